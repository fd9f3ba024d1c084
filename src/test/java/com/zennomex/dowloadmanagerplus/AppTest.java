/*
 * Base class for Robolectric tests that drive the real home screen against a local HTTP server.
 * Each test gets a fresh server on a free port. It also gets helpers that start or restart
 * HomeActivity, advance the main looper, and read the visible rows of a RecyclerView as text.
 * Between tests, and on restart, the download engine's static state and the app's singletons are
 * cleared by reflection, so every run starts like a new process. Timing depends on both simulated
 * looper time and real sleeps, because the server and downloads run on real threads.
 */
package com.zennomex.dowloadmanagerplus;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tonyodev.fetch2.Fetch;
import com.zennomex.DownloadManagerPlusApp;
import com.zennomex.dowloadmanagerplus.backgroundservices.DownloadProgressService;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.HomeActivity;
import com.zennomex.dowloadmanagerplus.utils.fetch.FetchHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does and serves files on 127.0.0.1: /slow/ paths trickle their
 * 2000 bytes over four seconds, /missing/ paths answer 404, /flaky/ ones the first time only, any
 * other path sends them at once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Bound to an ephemeral port; url() reads the actual port back from it.
     */
    protected HttpServer server;
    /**
     * Holds the /flaky/ paths already answered with 404. It is a fresh set for each test instance.
     */
    private final Set<String> failedOnce = new HashSet<>();
    protected ActivityController<HomeActivity> controller;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so parallel or repeated runs do not clash.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // && binds tighter than ||, and add() is true only for a new path, so /flaky/x gets a
            // 404 the first time and 200 afterwards, while /missing/ always gets 404.
            if (path.startsWith("/missing/") || path.startsWith("/flaky/") && failedOnce.add(path)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = body();
                // Declares the full 2000-byte length up front, so the client knows the expected
                // size.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    // 2000 splits into exactly 20 chunks of 100, so write never runs past the end;
                    // with 200 ms after each chunk, a /slow/ path takes about 4 seconds.
                    for (int i = 0; i < body.length; i += 100) {
                        out.write(body, i, 100);
                        out.flush();
                        if (path.startsWith("/slow/")) {
                            sleep(200);
                        }
                    }
                } catch (Exception ignored) {
                    // the client went away: pause and remove do that
                }
            }
            // Also closes the exchange after a 404 sent with no body (length -1).
            exchange.close();
        });
        // A cached pool serves each request on its own thread, so a slow transfer does not hold up
        // other downloads.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * Ends the downloads and forgets the engine's state and the singletons, as a new process would.
     */
    @After
    public void stopApp() throws Exception {
        // Removes the downloads while the server is still up, so running transfers end through the
        // engine rather than through a dropped connection.
        FetchHelper.getInstance().getFetchInstance().removeAll();
        server.stop(0);
        resetSingletons();
    }

    /**
     * Each field name must exist as written, or getDeclaredField throws NoSuchFieldException and
     * fails the test.
     */
    protected static void resetSingletons() throws Exception {
        ((Map<?, ?>) staticField(Fetch.class, "DOWNLOADS").get(null)).clear();
        ((List<?>) staticField(Fetch.class, "OPEN").get(null)).clear();
        staticField(Fetch.class, "appContext").set(null, null);
        // Ids start again at 1, as they would in a new process.
        staticField(Fetch.class, "nextId").setInt(null, 1);
        // Every listed class must have a static mInstance field; setting it to null forces the
        // next getInstance or initialization to build a new one.
        for (String name : new String[]{"models.Filter", "models.DownloadConfiguration", "utils.fetch.FetchHelper",
                "utils.preferences.PreferencesHelper", "utils.storage.FileUtils", "utils.ads.AdsHelper"}) {
            staticField(Class.forName("com.zennomex.dowloadmanagerplus." + name), "mInstance").set(null, null);
        }
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // Needed because these fields are private.
        field.setAccessible(true);
        return field;
    }

    /**
     * Returns a new array each call. The byte cast wraps, so index 256 holds 0 and index 300 holds
     * 44; the pattern lets a byte comparison catch misplaced or duplicated chunks.
     */
    protected static byte[] body() {
        byte[] body = new byte[2000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        return body;
    }

    protected String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Starts HomeActivity as the launcher would, optionally carrying a url extra to download. It
     * then runs 1.5 seconds of looper time so the screen settles, and keeps the controller for
     * restart().
     */
    protected HomeActivity startHome(String url) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (url != null) {
            intent.putExtra("url", url);
        }
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        idle(1500);
        return controller.get();
    }

    /**
     * Ends the home screen and starts the app again as a new process would.
     */
    protected HomeActivity restart() throws Exception {
        // Takes the activity through its full shutdown before the singletons are dropped.
        controller.pause().stop().destroy();
        resetSingletons();
        ((DownloadManagerPlusApp) RuntimeEnvironment.getApplication()).onCreate();
        return startHome(null);
    }

    /**
     * Creates the progress service that the home screen started and hands it its intent, as
     * Android does.
     */
    protected static ServiceController<DownloadProgressService> startProgressService() {
        // Consumes the next started-service intent; if no service was started, this returns null
        // and the next line throws.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (!DownloadProgressService.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("Started " + started);
        }
        // create() and then startCommand with flags 0 and startId 1 follow the order Android uses.
        return Robolectric.buildService(DownloadProgressService.class, started).create().startCommand(0, 1);
    }

    /**
     * The text of the progress service's notification, null while there is none.
     */
    protected static CharSequence notificationText() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is the id FileUploadNotification posts under.
        Notification notification = shadowOf(manager).getNotification(1);
        return notification == null ? null : shadowOf(notification).getContentText();
    }

    /**
     * Runs the main looper, its clock with it, for about that many milliseconds.
     */
    protected static void idle(long millis) {
        // Runs in 10 ms steps, so 1500 gives 150 steps and 15 gives 2 steps (20 ms).
        for (long i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Each round runs 10 ms of looper time and also sleeps 10 ms of real time, so server and
     * download threads can progress; after 2000 rounds, about 20 seconds of sleep, it fails.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(10);
        }
        // Checked once more after the loop, so a condition that became true on the last round
        // still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Timed out waiting for " + what);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The rows a list shows: title, status and progress text each.
     */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Counts adapter items, not laid-out rows; an item with no bound view holder shows as "?".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            rows.add(row == null ? "?" : text(row, R.id.titleTextView) + " " + text(row, R.id.status_TextView)
                    + " " + text(row, R.id.progress_TextView));
        }
        return rows;
    }

    protected static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Taps an item of the list dialog shown last, such as the long-press menu.
     */
    protected static void chooseItem(int position) {
        // Relies on the last shown dialog being an AlertDialog with a list; any other dialog makes
        // the cast throw.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Passes no row view, which item-click handlers that only read the position accept.
        items.performItemClick(null, position, 0);
        idle(500);
    }

    protected static View header(HomeActivity home) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    /**
     * Picks a drawer item as a tap on it does.
     */
    protected static void navigate(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Gives the screen the drawer item opens time to appear.
        idle(500);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
