package com.bratedex.app.francephrases.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.francephrases.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.io.File;

import app.altatia.StoragePaths;

public class MainActivityTest extends AppTestBase {

    MainActivity start() {
        return launch(MainActivity.class, new Intent(app, MainActivity.class)).get();
    }

    static String pageLabel(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.pagerange_text)).getText().toString();
    }

    @Test
    public void startInstallsTheDatabaseAndShowsTheTabsAndPages() {
        new File(StoragePaths.dbPath).delete();
        MainActivity activity = start();
        assertTrue(new File(StoragePaths.dbPath).exists());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Phrases", tabs.getTabAt(0).getText());
        assertEquals("History", tabs.getTabAt(1).getText());
        assertEquals("Settings", tabs.getTabAt(2).getText());
        ListView pages = activity.findViewById(R.id.phrases_list);
        assertEquals(4, pages.getCount());
        assertEquals("Favourites", pageLabel(pages, 0));
        assertEquals("Pages 1 to 10", pageLabel(pages, 1));
        assertEquals("Pages 11 to 20", pageLabel(pages, 2));
        assertEquals("Pages 21 to 30", pageLabel(pages, 3));
    }
}
