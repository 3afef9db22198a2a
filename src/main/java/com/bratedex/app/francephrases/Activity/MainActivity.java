/*
 * installDatabase runs before setContentView, so the database file exists before any tab queries
 * it. The pager gets one tab per entry of R.array.tab_titles. The drawer gets one ListItem per
 * title, so a drawer position equals a tab index and a click moves the pager there.
 * installDatabase is static, so tests can call it without an activity.
 */
package com.bratedex.app.francephrases.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bratedex.app.francephrases.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.altatia.AccentRemover;
import app.phrases.adapters.TabPagerAdapter;
import app.phrases.adapters.ToggleItemAdapter;
import app.viewholder.ListItem;

/**
 * The start: installs the database, then shows the tabs and a drawer that opens each of them.
 */
public class MainActivity extends AppCompatActivity {

    ViewPager viewPager;
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        installDatabase(this);
        setContentView(R.layout.activity_main);

        String[] titles = getResources().getStringArray(R.array.tab_titles);
        String[] subtitles = getResources().getStringArray(R.array.tab_subtitles);
        // The loop reads subtitles and icons at each title's index, so these arrays need at least
        // as many entries as tab_titles. Otherwise an ArrayIndexOutOfBoundsException is thrown.
        int[] icons = {R.drawable.flag_fr, R.drawable.hoankiemlake, android.R.drawable.ic_menu_preferences};

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), new ArrayList(Arrays.asList(titles)), new ArrayList()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        ArrayList items = new ArrayList();
        for (int i = 0; i < titles.length; i++) {
            items.add(new ListItem(titles[i], subtitles[i], icons[i]));
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        ListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ToggleItemAdapter(this, R.layout.toggle_item_row, items));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works only because drawer rows and tabs are built from the same titles in the
                // same order.
                viewPager.setCurrentItem(position);
                drawerLayout.closeDrawers();
            }
        });
    }

    /**
     * Copies the bundled database on first start; later starts keep the learner's flags.
     */
    public static void installDatabase(Context context) {
        File database = new File(AccentRemover.getDatabaseDir(context), "francephrases");
        // Only the file's existence decides, so a copy made on an earlier start is never
        // overwritten.
        if (database.exists()) return;
        // try-with-resources closes both streams even when the copy throws.
        try (InputStream in = context.getAssets().open("francephrases");
             OutputStream out = new FileOutputStream(database)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the asset, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            // A failure is only logged, and onCreate goes on to setContentView either way.
            ex.printStackTrace();
        }
    }
}
