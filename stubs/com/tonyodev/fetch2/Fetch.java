// Part of a small stand-in for the com.tonyodev.fetch2 download engine (not served by any
// registry), written from this project's callers.

package com.tonyodev.fetch2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handle on the process-wide download engine. All instances share one store of downloads, one
 * worker pool and the settings; an instance only owns its listeners. Listener callbacks and
 * {@link Func} results are always delivered on the main thread.
 */
public class Fetch {

    private static final int TIMEOUT_MS = 30_000;
    private static final int MAX_REDIRECTS = 5;
    private static final long PROGRESS_INTERVAL_MS = 250;
    /** The downloads as last saved, in the app's files folder. */
    private static final String STORE_FILE = "fetch-downloads.json";
    private static final Gson GSON = new Gson();

    /** Guards every static field below, every {@link Entry} and every instance's state. */
    private static final Object LOCK = new Object();
    /** All downloads, in enqueue order; saved to {@link #STORE_FILE} at every change but progress. */
    private static final Map<Integer, Entry> DOWNLOADS = new LinkedHashMap<>();
    private static final List<Fetch> OPEN = new ArrayList<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "fetch-download");
        thread.setDaemon(true);
        return thread;
    });
    private static final BroadcastReceiver NETWORK_RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (LOCK) {
                schedule();
            }
        }
    };
    private static int nextId = 1;
    private static int concurrentLimit = 1;
    private static NetworkType globalNetworkType;
    private static Context appContext;
    private static Handler mainHandler;

    private final List<FetchListener> listeners = new ArrayList<>();
    private boolean closed;

    /** Opens a handle on the shared engine; the first one in a process loads the saved downloads. */
    @SuppressWarnings("deprecation")
    public Fetch(Context context) {
        Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        boolean register;
        // This stub keeps one store, pool and limit for the whole process; Fetch2 keeps downloads
        // apart by the namespace an instance is built with.
        synchronized (LOCK) {
            OPEN.add(this);
            register = appContext != app;
            appContext = app;
            if (register) load();
        }
        if (register) {
            app.registerReceiver(NETWORK_RECEIVER,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public Fetch addListener(FetchListener listener) {
        return locked(() -> {
            if (listener != null && !listeners.contains(listener)) listeners.add(listener);
        });
    }

    public Fetch removeListener(FetchListener listener) {
        return locked(() -> listeners.remove(listener));
    }

    /** Hands {@code func} snapshots of the group's downloads, in enqueue order. */
    public Fetch getDownloadsInGroup(int groupId, Func<List<Download>> func) {
        return locked(() -> {
            List<Download> result = new ArrayList<>();
            for (Entry e : DOWNLOADS.values()) {
                if (e.group == groupId) result.add(e.snapshot());
            }
            if (func != null) post(() -> func.call(result));
        });
    }

    /**
     * Queues a download. {@code func} gets the request back once it is queued; {@code func2}
     * gets {@link Error#REQUEST_NOT_SUCCESSFUL} instead when the URL is not a valid http(s) one
     * or the file path is empty. Either may be null.
     */
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        return locked(() -> {
            if (request == null || !isHttpUrl(request.getUrl()) || request.getFile() == null
                    || request.getFile().trim().isEmpty()) {
                if (func2 != null) post(() -> func2.call(Error.REQUEST_NOT_SUCCESSFUL));
                return;
            }
            Entry e = new Entry(nextId++, request);
            DOWNLOADS.put(e.id, e);
            if (func != null) post(() -> func.call(request));
            queue(e);
            schedule();
        });
    }

    /** Stops a QUEUED or DOWNLOADING download: PAUSED, onPaused. */
    public Fetch pause(int id) {
        return locked(() -> {
            Entry e = DOWNLOADS.get(id);
            if (e == null || (e.status != Status.QUEUED && e.status != Status.DOWNLOADING)) return;
            stop(e);
            e.status = Status.PAUSED;
            emit(e, FetchListener::onPaused);
            schedule();
        });
    }

    /** Puts a PAUSED download back in the queue (onResumed); it continues where it can. */
    public Fetch resume(int id) {
        return locked(() -> {
            Entry e = DOWNLOADS.get(id);
            if (e == null || e.status != Status.PAUSED) return;
            e.status = Status.QUEUED;
            e.waitingOnNetwork = false;
            emit(e, FetchListener::onResumed);
            schedule();
        });
    }

    /** Puts a FAILED download back in the queue (onQueued). */
    public Fetch retry(int id) {
        return locked(() -> {
            Entry e = DOWNLOADS.get(id);
            if (e == null || e.status != Status.FAILED) return;
            queue(e);
            schedule();
        });
    }

    /** Stops the download if needed and forgets it (onRemoved); the file stays on disk. */
    public Fetch remove(int id) {
        return locked(() -> {
            Entry e = DOWNLOADS.remove(id);
            if (e == null) return;
            drop(e);
            schedule();
        });
    }

    /** Removes every download, as {@link #remove} does. */
    public Fetch removeAll() {
        return removeMatching(true, null);
    }

    /** Removes the downloads whose status is {@code status}, as {@link #remove} does. */
    public Fetch removeAllWithStatus(Status status) {
        return removeMatching(false, status);
    }

    /** Overrides the network type of every download from now on (null: back to their own). */
    public Fetch setGlobalNetworkType(NetworkType networkType) {
        return locked(() -> {
            globalNetworkType = networkType;
            schedule();
        });
    }

    /** How many downloads may transfer at once; at least 1, running ones are not stopped. */
    public Fetch setDownloadConcurrentLimit(int limit) {
        return locked(() -> {
            concurrentLimit = Math.max(1, limit);
            schedule();
        });
    }

    /** Detaches this instance and its listeners; downloads keep running. Safe to repeat. */
    public void close() {
        synchronized (LOCK) {
            closed = true;
            listeners.clear();
            OPEN.remove(this);
        }
    }

    public boolean isClosed() {
        synchronized (LOCK) {
            return closed;
        }
    }

    // ---- Engine. Methods not named as worker steps expect LOCK to be held. ----

    /** Mutable record of one download; read and written only under LOCK. */
    private static final class Entry {
        final int id;
        final String url;
        final String file;
        final int group;
        final NetworkType networkType;
        final long created = System.currentTimeMillis();
        Status status = Status.QUEUED;
        long downloaded;
        long total = -1;
        transient boolean waitingOnNetwork;
        /** Bumped at every start and stop; a worker holding an older value is stale. */
        transient int run;
        transient HttpURLConnection connection;

        /**
         * Only the URL, file, group and network type are read from the request; Fetch2 also sends
         * a request's headers and orders by its priority, which this stub never reads.
         */
        Entry(int id, Request request) {
            this.id = id;
            this.url = request.getUrl().trim();
            this.file = new File(request.getFile()).getAbsolutePath();
            this.group = request.getGroupId();
            this.networkType = request.getNetworkType();
        }

        Download snapshot() {
            int progress = status == Status.COMPLETED ? 100 : total < 0 ? -1
                    : total == 0 ? 0 : (int) Math.min(100, downloaded * 100 / total);
            return new Download(id, url, file, status, progress, total, created);
        }
    }

    private interface Event {
        void fire(FetchListener listener, Download download);
    }

    /** Runs {@code action} under LOCK on this open instance. */
    private Fetch locked(Runnable action) {
        synchronized (LOCK) {
            checkOpen();
            action.run();
        }
        return this;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("Fetch instance is closed");
    }

    private Fetch removeMatching(boolean all, Status status) {
        return locked(() -> {
            for (Iterator<Entry> it = DOWNLOADS.values().iterator(); it.hasNext(); ) {
                Entry e = it.next();
                if (all || e.status == status) {
                    it.remove();
                    drop(e);
                }
            }
            schedule();
        });
    }

    /** Stops an entry already taken out of the store and reports it REMOVED. */
    private static void drop(Entry e) {
        stop(e);
        e.status = Status.REMOVED;
        emit(e, FetchListener::onRemoved);
    }

    /** Sets an entry QUEUED and reports it, saying whether it waits for Wi-Fi. */
    private static void queue(Entry e) {
        e.status = Status.QUEUED;
        boolean waiting = needsWifi(e) && !isOnWifi();
        e.waitingOnNetwork = waiting;
        emit(e, (l, d) -> l.onQueued(d, waiting));
    }

    /** Makes the entry's worker, if any, stale and cuts its connection. */
    private static void stop(Entry e) {
        e.run++;
        HttpURLConnection connection = e.connection;
        e.connection = null;
        if (connection != null) {
            EXECUTOR.execute(() -> {
                try {
                    connection.disconnect();
                } catch (RuntimeException ignored) {
                    // The stale worker then ends at its next read.
                }
            });
        }
    }

    /**
     * Puts Wi-Fi-only downloads back to QUEUED while Wi-Fi is missing, then starts queued ones
     * in enqueue order while fewer than the limit are downloading.
     */
    private static void schedule() {
        boolean wifi = true;
        for (Entry e : DOWNLOADS.values()) {
            if ((e.status == Status.QUEUED || e.status == Status.DOWNLOADING) && needsWifi(e)) {
                wifi = isOnWifi();
                break;
            }
        }
        int running = 0;
        for (Entry e : DOWNLOADS.values()) {
            if (e.status != Status.DOWNLOADING) continue;
            if (wifi || !needsWifi(e)) {
                running++;
                continue;
            }
            stop(e);
            e.status = Status.QUEUED;
            e.waitingOnNetwork = true;
            emit(e, (l, d) -> l.onQueued(d, true));
        }
        for (Entry e : DOWNLOADS.values()) {
            if (e.status != Status.QUEUED) continue;
            if (!wifi && needsWifi(e)) {
                if (!e.waitingOnNetwork) {
                    e.waitingOnNetwork = true;
                    emit(e, (l, d) -> l.onQueued(d, true));
                }
            } else if (running < concurrentLimit) {
                running++;
                e.waitingOnNetwork = false;
                e.status = Status.DOWNLOADING;
                int token = ++e.run;
                emit(e, (l, d) -> l.onProgress(d, -1, 0));
                // The entry's monitor keeps a stale worker of it off the file until it has ended.
                EXECUTOR.execute(() -> {
                    synchronized (e) {
                        transfer(e, token);
                    }
                });
            }
        }
    }

    private static boolean needsWifi(Entry e) {
        NetworkType type = globalNetworkType != null ? globalNetworkType : e.networkType;
        return type == NetworkType.WIFI_ONLY;
    }

    @SuppressWarnings("deprecation")
    private static boolean isOnWifi() {
        try {
            Object service = appContext == null ? null
                    : appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = service == null ? null
                    : ((ConnectivityManager) service).getActiveNetworkInfo();
            return info != null && info.isConnected()
                    && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (SecurityException e) {
            return false;
        }
    }

    private static boolean isHttpUrl(String url) {
        try {
            String protocol = new URL(url.trim()).getProtocol();
            return "http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol);
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Posts to the main thread. Done under LOCK, so events keep the order of the changes. */
    private static void post(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        if (mainHandler == null || mainHandler.getLooper() != main) mainHandler = new Handler(main);
        mainHandler.post(runnable);
    }

    /**
     * Adds the saved downloads to the store, after any it holds. One that was QUEUED or
     * DOWNLOADING when its process ended is queued again, to continue as resume does.
     */
    private static void load() {
        File store = new File(appContext.getFilesDir(), STORE_FILE);
        if (!store.isFile()) return;
        try (Reader reader = new FileReader(store)) {
            Entry[] saved = GSON.fromJson(reader, Entry[].class);
            for (Entry e : saved == null ? new Entry[0] : saved) {
                if (e.status == Status.DOWNLOADING) e.status = Status.QUEUED;
                DOWNLOADS.put(e.id, e);
                nextId = Math.max(nextId, e.id + 1);
            }
        } catch (IOException | RuntimeException ex) {
            android.util.Log.w("Fetch", "Cannot read " + store, ex);
        }
        schedule();
    }

    /** Writes every download to the app's files folder. */
    private static void save() {
        // This stub saves the store as JSON in one file; Fetch2 keeps its downloads in a SQLite
        // database.
        File store = new File(appContext.getFilesDir(), STORE_FILE);
        try (Writer writer = new FileWriter(store)) {
            GSON.toJson(DOWNLOADS.values().toArray(new Entry[0]), writer);
        } catch (IOException | RuntimeException ex) {
            android.util.Log.w("Fetch", "Cannot write " + store, ex);
        }
    }

    /** Saves the store after a change of {@code e}, then announces the change. */
    private static void emit(Entry e, Event event) {
        save();
        announce(e, event);
    }

    /**
     * Posts an event with a snapshot of {@code e} taken now, for the listeners of the instances
     * still open when it is delivered.
     */
    private static void announce(Entry e, Event event) {
        Download d = e.snapshot();
        post(() -> {
            Set<FetchListener> targets = new LinkedHashSet<>();
            synchronized (LOCK) {
                for (Fetch fetch : OPEN) targets.addAll(fetch.listeners);
            }
            for (FetchListener listener : targets) event.fire(listener, d);
        });
    }

    /** Whether the worker holding {@code token} still owns the transfer of {@code e}. */
    private static boolean alive(Entry e, int token) {
        return DOWNLOADS.get(e.id) == e && e.run == token && e.status == Status.DOWNLOADING;
    }

    /** Worker step: runs one transfer; every change it makes is checked with alive() first. */
    private static void transfer(Entry e, int token) {
        File file;
        long offset;
        synchronized (LOCK) {
            if (!alive(e, token)) return;
            file = new File(e.file);
            offset = e.total >= 0 && e.downloaded >= e.total ? 0 : e.downloaded;
        }
        HttpURLConnection connection = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                throw new IOException("Cannot create folder " + parent);
            }
            if (file.length() < offset) {
                offset = 0;
            } else if (offset > 0 && file.length() > offset) {
                try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                    raf.setLength(offset); // drop bytes a stopped worker wrote but never counted
                }
            }
            URL target = new URL(e.url);
            int code;
            for (int hop = 0; ; hop++) {
                // This stub reads the body over one connection from the start or the offset;
                // Fetch2 can split it over several when its parallel downloader type is chosen.
                connection = (HttpURLConnection) target.openConnection();
                connection.setInstanceFollowRedirects(true);
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                if (offset > 0) connection.setRequestProperty("Range", "bytes=" + offset + "-");
                synchronized (LOCK) {
                    if (!alive(e, token)) return;
                    e.connection = connection;
                }
                code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (code / 100 != 3 || location == null || hop == MAX_REDIRECTS) break;
                // A redirect the connection does not follow itself, such as http to https.
                connection.disconnect();
                target = new URL(target, location);
            }
            if (code / 100 != 2) {
                fail(e, token, Error.REQUEST_NOT_SUCCESSFUL,
                        new IOException("HTTP " + code + " from " + target));
                return;
            }
            boolean append = offset > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) offset = 0;
            long length = contentLength(connection);
            long total = length < 0 ? -1 : offset + length;
            synchronized (LOCK) {
                if (!alive(e, token)) return;
                e.downloaded = offset;
                e.total = total;
            }
            long done = offset;
            long lastBytes = offset;
            long lastTime = now();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[16 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long time = now();
                    boolean report = time - lastTime >= PROGRESS_INTERVAL_MS;
                    long speed = report ? (done - lastBytes) * 1000 / (time - lastTime) : 0;
                    if (report) {
                        lastTime = time;
                        lastBytes = done;
                    }
                    synchronized (LOCK) {
                        if (!alive(e, token)) return;
                        e.downloaded = done;
                        if (report) {
                            long eta = total >= 0 && speed > 0
                                    ? Math.max(0, total - done) * 1000 / speed : -1;
                            announce(e, (l, d) -> l.onProgress(d, eta, speed));
                        }
                    }
                }
            }
            if (total >= 0 && done < total) {
                throw new IOException("Connection closed after " + done + " of " + total
                        + " bytes");
            }
            complete(e, token, done);
        } catch (IOException | RuntimeException ex) {
            fail(e, token, Error.UNKNOWN_IO_ERROR, ex);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** Worker step: the whole body is on disk. */
    private static void complete(Entry e, int token, long done) {
        synchronized (LOCK) {
            if (!alive(e, token)) return;
            e.connection = null;
            e.downloaded = done;
            e.total = done;
            e.status = Status.COMPLETED;
            emit(e, FetchListener::onCompleted);
            schedule();
        }
    }

    /** Worker step: the transfer failed (ignored when the worker is stale). */
    private static void fail(Entry e, int token, Error error, Throwable cause) {
        synchronized (LOCK) {
            if (!alive(e, token)) return;
            e.connection = null;
            e.status = Status.FAILED;
            emit(e, (l, d) -> l.onError(d, error, cause));
            schedule();
        }
    }

    /** Body length from the Content-Length header, or -1 (the long getter needs API 24). */
    private static long contentLength(HttpURLConnection connection) {
        String value = connection.getHeaderField("Content-Length");
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long now() {
        return System.nanoTime() / 1_000_000;
    }
}
