/*
 * Polls the queue list every 100 ms until no row is Downloading or Waiting in Queue, then writes
 * title, subtitle, tab labels, both lists' rows, the folder and the notification text to standard
 * output; nothing is asserted.
 */
package com.zennomex.dowloadmanagerplus;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.zennomex.dowloadmanagerplus.models.DownloadConfiguration;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.HomeActivity;

import org.junit.Test;

import java.util.List;

/**
 * Starts the app as its launcher does, with the -Durl=... link as the "url" extra when one is
 * given, starts the progress service it asks for, waits up to two minutes for the downloads to
 * end and prints what the home screen and the notification show.
 * The README runs it: mvn -B test -Dtest=StartApp [-Durl=...].
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        // Without -Durl the property is null and the screen starts with nothing queued.
        HomeActivity home = startHome(System.getProperty("url"));
        startProgressService();
        RecyclerView queue = home.findViewById(R.id.rvQueuedFiles);
        // 1200 polls of 100 ms give the two minutes; an empty queue skips the loop, and a row held
        // for Wi-Fi keeps it going to the end.
        for (int i = 0; i < 1200 && rows(queue).stream().anyMatch(row -> row.contains(" Downloading ")
                || row.contains(" Waiting in Queue ")); i++) {
            idle(100);
        }
        // The service may not have posted yet even when the lists are settled.
        waitFor("the notification", () -> notificationText() != null);
        TabLayout tabs = home.findViewById(R.id.tabs);
        System.out.println("Title:    " + home.getSupportActionBar().getTitle());
        System.out.println("Subtitle: " + home.getSupportActionBar().getSubtitle());
        System.out.println("Tabs:     " + tabs.getTabAt(0).getText() + " | " + tabs.getTabAt(1).getText());
        print("Queue", rows(queue));
        print("Finished", rows(home.findViewById(R.id.rvFinishedFiles)));
        System.out.println("Folder:   " + DownloadConfiguration.getInstance().getParentPath());
        System.out.println("Notification: " + notificationText());
    }

    private static void print(String list, List<String> rows) {
        System.out.println(list + ": " + rows.size() + " row(s)");
        rows.forEach(row -> System.out.println("  " + row));
    }
}
