/*
 * Supplies the tabs of a view pager, taking titles from the list given to the constructor and
 * using its size as the page count. Each position builds a fresh fragment: 0 is phrases, 1
 * history, 2 settings, and any other position falls back to phrases.
 */
package app.phrases.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import fragments.HistoryFragment;
import fragments.PhrasesFragment;
import fragments.SettingsFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    ArrayList fragmentList;
    ArrayList titles;

    public TabPagerAdapter(FragmentManager fm, ArrayList titles, ArrayList fragments) {
        super(fm);

        this.fragmentList = fragments;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Positions beyond the titles list get a null title.
        if (position < titles.size()) {
            return (CharSequence) titles.get(position);
        }

        return null;
    }

    @Override
    public Fragment getItem(int pos) {

        // FragmentPagerAdapter asks for a page only when its fragment is not already held by the
        // fragment manager.
        switch (pos) {

            // PhrasesFragment is the first and default tab
            case 0:
                return PhrasesFragment.newInstance();
            // HistoryFragment
            case 1:
                return HistoryFragment.newInstance();
            case 2:
                return SettingsFragment.newInstance();
        }
        return PhrasesFragment.newInstance();
    }

    @Override
    public int getCount() {

        return titles.size();
    }

}
