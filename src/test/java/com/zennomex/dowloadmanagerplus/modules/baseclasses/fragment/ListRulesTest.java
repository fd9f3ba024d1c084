/*
 * Checks BaseFragment's static list rules directly, with no screen: how a list is sorted by the
 * Order, Time, Size and Name keys, where each time span starts relative to local midnight, and
 * which file names each category accepts.
 */
package com.zennomex.dowloadmanagerplus.modules.baseclasses.fragment;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Downloads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    @Test
    public void sortingKeepsTheQueueOrderOrSortsByTimeSizeOrName() {
        // By the asserted orders, Time puts the largest fourth argument first (3000, 2000, 1000)
        // and Size the largest third (300, 200, 100).
        Download zip = Downloads.of(1, "b.zip", 300, 1000);
        Download mp3 = Downloads.of(2, "C.mp3", 100, 3000);
        Download doc = Downloads.of(3, "a.doc", 200, 2000);
        List<Download> list = new ArrayList<>(Arrays.asList(zip, mp3, doc));
        // Order leaves the list as given, here zip, mp3, doc.
        BaseFragment.sort(list, "Order");
        assertEquals(Arrays.asList(zip, mp3, doc), list);
        BaseFragment.sort(list, "Time");
        assertEquals(Arrays.asList(mp3, doc, zip), list);
        BaseFragment.sort(list, "Size");
        assertEquals(Arrays.asList(zip, doc, mp3), list);
        // Name ignores case: String.compareTo would put C.mp3 first, since upper-case letters sort
        // before lower-case ones.
        BaseFragment.sort(list, "Name");
        assertEquals(Arrays.asList(doc, zip, mp3), list);
    }

    @Test
    public void timeSpansStartAtLocalMidnights() {
        // Today's local midnight; each span is checked at its first millisecond and at one
        // millisecond before it.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        assertTrue(BaseFragment.filterByTime(today, "Today"));
        assertFalse(BaseFragment.filterByTime(today - 1, "Today"));
        assertTrue(BaseFragment.filterByTime(today - 1, "Yesterday"));
        assertFalse(BaseFragment.filterByTime(today, "Yesterday"));
        // One day back and then five more: Week starts at midnight six days ago, covering today
        // and the six days before it.
        day.add(Calendar.DAY_OF_YEAR, -1);
        assertTrue(BaseFragment.filterByTime(day.getTimeInMillis(), "Yesterday"));
        assertFalse(BaseFragment.filterByTime(day.getTimeInMillis() - 1, "Yesterday"));
        day.add(Calendar.DAY_OF_YEAR, -5);
        assertTrue(BaseFragment.filterByTime(day.getTimeInMillis(), "Week"));
        assertFalse(BaseFragment.filterByTime(day.getTimeInMillis() - 1, "Week"));
        // Month and Year step back a calendar month or year from today's midnight, so their length
        // follows the calendar.
        day.setTimeInMillis(today);
        day.add(Calendar.MONTH, -1);
        assertTrue(BaseFragment.filterByTime(day.getTimeInMillis(), "Month"));
        assertFalse(BaseFragment.filterByTime(day.getTimeInMillis() - 1, "Month"));
        day.setTimeInMillis(today);
        day.add(Calendar.YEAR, -1);
        assertTrue(BaseFragment.filterByTime(day.getTimeInMillis(), "Year"));
        assertFalse(BaseFragment.filterByTime(day.getTimeInMillis() - 1, "Year"));
        assertTrue(BaseFragment.filterByTime(0, "All"));
    }

    @Test
    public void categoriesFollowTheExtensionMap() {
        // Matching is case-sensitive, so a.JPG is others, not images, while a bare mp3 with no dot
        // still counts as music.
        String[][] files = {{"images", "a.jpg"}, {"images", "a.png"}, {"archives", "a.zip"}, {"music", "a.mp3"},
                {"videos", "a.mp4"}, {"videos", "a.flv"}, {"videos", "a.avi"}, {"videos", "a.mov"}, {"videos", "a.mpg"},
                {"videos", "a.mpeg"}, {"videos", "a.wmv"}, {"videos", "a.3gp"}, {"programs", "a.exe"},
                {"documents", "a.doc"}, {"others", "a.JPG"}, {"music", "mp3"}, {"others", "a.txt"}};
        for (String[] file : files) {
            assertTrue(file[1], BaseFragment.filterByCategory(file[0], file[1]));
            assertTrue(file[1], BaseFragment.filterByCategory("all", file[1]));
        }
        // A known extension outside the category is refused.
        assertFalse(BaseFragment.filterByCategory("videos", "a.mp3"));
    }
}
