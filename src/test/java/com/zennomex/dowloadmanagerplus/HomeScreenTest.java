package com.zennomex.dowloadmanagerplus;

import android.support.design.widget.TabLayout;

import com.zennomex.dowloadmanagerplus.modules.downloader.home.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeScreenTest extends AppTest {

    @Test
    public void startShowsTheHomeScreen() {
        HomeActivity home = startHome(null);
        assertEquals("All", home.getSupportActionBar().getTitle());
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals("Queue", tabs.getTabAt(0).getText());
        assertEquals("Finished", tabs.getTabAt(1).getText());
    }
}
