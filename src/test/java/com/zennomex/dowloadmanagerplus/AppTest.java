package com.zennomex.dowloadmanagerplus;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.HomeActivity;
import com.zennomex.dowloadmanagerplus.utils.fetch.FetchHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does and serves files on 127.0.0.1: /slow/ paths trickle their
 * bytes, /missing/ paths answer 404, any other path its 2000 bytes at once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected HttpServer server;
    protected ActivityController<HomeActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/missing/")) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = body();
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    for (int i = 0; i < body.length; i += 100) {
                        out.write(body, i, 100);
                        out.flush();
                        if (path.startsWith("/slow/")) {
                            sleep(100);
                        }
                    }
                } catch (Exception ignored) {
                    // the client went away: pause and remove do that
                }
            }
            exchange.close();
        });
        server.start();
    }

    /**
     * Ends the downloads and forgets the singletons, as a new process would.
     */
    @After
    public void stopApp() throws Exception {
        FetchHelper.getInstance().getFetchInstance().removeAll();
        server.stop(0);
        for (String name : new String[]{"models.Filter", "models.DownloadConfiguration", "utils.fetch.FetchHelper",
                "utils.preferences.PreferencesHelper", "utils.storage.FileUtils", "utils.ads.AdsHelper"}) {
            Field field = Class.forName("com.zennomex.dowloadmanagerplus." + name).getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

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
     * Runs the main looper, its clock with it, for about that many milliseconds.
     */
    protected static void idle(long millis) {
        for (long i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Timed out waiting for " + what);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The rows of a list as they are bound: title, status and progress text each.
     */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(text(holder.itemView, R.id.titleTextView) + " " + text(holder.itemView, R.id.status_TextView)
                    + " " + text(holder.itemView, R.id.progress_TextView));
        }
        return rows;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
