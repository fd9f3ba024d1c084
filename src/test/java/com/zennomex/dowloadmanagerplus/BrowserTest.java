/*
 * Tests the built-in browser on top of AppTest's server and helpers. One test opens the browser
 * from the drawer header, types an address, and fires the page's download listener, then checks
 * that the url handed back to the home screen finishes as a download. The other checks that Back
 * returns to the home screen.
 */
package com.zennomex.dowloadmanagerplus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.zennomex.dowloadmanagerplus.modules.browser.activity.BrowserActivity;
import com.zennomex.dowloadmanagerplus.modules.downloader.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowserTest extends AppTest {

    @Test
    public void aDownloadStartedInThePageIsQueuedOnTheHomeScreen() {
        HomeActivity home = startHome(null);
        // The drawer header's browser entry finishes the home screen and starts BrowserActivity,
        // which the next line builds from the intent that was recorded.
        header(home).findViewById(R.id.ll_browser).performClick();
        assertTrue(home.isFinishing());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        EditText address = browser.findViewById(R.id.et_address);
        address.setText(url("/page.html").substring("http://".length()));
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        WebView page = browser.findViewById(R.id.web_view);
        assertEquals(url("/page.html"), shadowOf(page).getLastLoadedUrl());

        // Acts as if the page started a download; the 2000 size matches what the server sends.
        shadowOf(page).getDownloadListener().onDownloadStart(url("/files/song.mp3"), "", "", "audio/mpeg", 2000);
        assertTrue(browser.isFinishing());
        // The browser passes the url back to HomeActivity in the same "url" extra that startHome
        // uses.
        Intent handedOver = shadowOf(browser).getNextStartedActivity();
        assertEquals(url("/files/song.mp3"), handedOver.getStringExtra("url"));
        // Stored in controller, so later helpers act on this home screen.
        controller = Robolectric.buildActivity(HomeActivity.class, handedOver).setup();
        RecyclerView finished = controller.get().findViewById(R.id.rvFinishedFiles);
        waitFor("the finished row", () -> rows(finished).equals(Collections.singletonList("song.mp3 Done 100%")));
    }

    @Test
    public void backLeavesThePageForTheHomeScreen() {
        startHome(null);
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("url", url("/page.html"));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals(url("/page.html"), shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Back must start HomeActivity and finish the browser, not just close it.
        browser.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(browser.isFinishing());
    }
}
