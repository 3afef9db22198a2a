/*
 * Drives the main screen over the bundled database, using the same taps a user makes: tabs, the
 * page list, flagging in a review, theme, search highlighting, the history and settings tabs,
 * review display modes and the drawer. Each helper runs the main looper after acting, so the views
 * it checks are the ones drawn after the change.
 */
package com.bratedex.app.francephrases.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.francephrases.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.altatia.StoragePaths;
import fragments.HistoryFragment;
import fragments.PhrasesFragment;
import fragments.SettingsFragment;

public class MainActivityTest extends AppTestBase {

    MainActivity start() {
        return launch(MainActivity.class, new Intent(app, MainActivity.class)).get();
    }

    /**
     * Reads a laid-out row, so the position must be on screen.
     */
    static String pageLabel(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.pagerange_text)).getText().toString();
    }

    @Test
    public void startInstallsTheDatabaseAndShowsTheTabsAndPages() {
        // Deleting the file first shows that onCreate itself installs it.
        new File(StoragePaths.dbPath).delete();
        MainActivity activity = start();
        assertTrue(new File(StoragePaths.dbPath).exists());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Phrases", tabs.getTabAt(0).getText());
        assertEquals("History", tabs.getTabAt(1).getText());
        assertEquals("Settings", tabs.getTabAt(2).getText());
        ListView pages = activity.findViewById(R.id.phrases_list);
        // A Favourites row and three ranges of ten, taken from the Review table.
        assertEquals(4, pages.getCount());
        assertEquals("Favourites", pageLabel(pages, 0));
        assertEquals("Pages 1 to 10", pageLabel(pages, 1));
        assertEquals("Pages 11 to 20", pageLabel(pages, 2));
        assertEquals("Pages 21 to 30", pageLabel(pages, 3));
    }

    static int backgroundOf(View row) {
        // The background's source resource tells a flagged row from an unflagged one.
        return shadowOf(row.findViewById(R.id.list_item_background).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aPageOpensItsReviewAndShowsAsFlaggedOnceFlaggedThere() {
        ActivityController<MainActivity> main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        ListView pages = main.get().findViewById(R.id.phrases_list);
        // Page 2 starts unflagged, which the flag extra 0 below confirms.
        assertEquals(R.drawable.list_selector_background_lightgray, backgroundOf(pages.getChildAt(2)));
        pages.performItemClick(pages.getChildAt(2), 2, pages.getItemIdAtPosition(2));
        // Robolectric records the intent without starting the screen, so the test launches it
        // itself.
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ReviewPhraseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("group", 0));
        assertEquals(0, opened.getIntExtra("flag", -1));

        // Main is paused while the review covers it, as the app would do.
        main.pause();
        tap(launch(ReviewPhraseActivity.class, opened).get().findViewById(R.id.item_flag));
        // Resuming runs PhrasesFragment.onResume, which queries the pages again.
        main.resume();
        idle();
        assertEquals(R.drawable.list_selector_background_white, backgroundOf(pages.getChildAt(2)));
        pages.performItemClick(pages.getChildAt(2), 2, pages.getItemIdAtPosition(2));
        // The reloaded row now sends flag 1.
        assertEquals(1, shadowOf(main.get()).getNextStartedActivity().getIntExtra("flag", 0));
    }

    @Test
    public void blueThemeUsesTheThirdPageLayout() {
        // commit writes at once, so the adapter reads theme 2 when the screen starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme_preference_updated", "2").commit();
        ListView pages = start().findViewById(R.id.phrases_list);
        TextView label = pages.getChildAt(1).findViewById(R.id.pagerange_text);
        assertEquals(app.getColor(R.color.blue_dark), label.getCurrentTextColor());
    }

    @Test
    public void searchListsMatchesHighlightedAndClearingBringsThePagesBack() {
        MainActivity activity = start();
        EditText search = activity.findViewById(R.id.search_field);
        ListView list = activity.findViewById(R.id.phrases_list);
        // setText fires afterTextChanged, which runs showList with the new text.
        search.setText("merci");
        idle();
        assertEquals(2, list.getCount());
        // The match "Merci" spans indexes 0 to 5 of the second result.
        assertHighlighted(list.getChildAt(1), R.id.sl_french_phrase, "Merci beaucoup", 0, 5);

        search.setText("thank");
        idle();
        assertEquals(2, list.getCount());
        // The match is found in the translation, and the highlight covers "Thank".
        assertHighlighted(list.getChildAt(0), R.id.sl_vietnamese_phrase, "Thank you", 0, 5);

        // The translation column is now Vietnamese, so the next search and its results use it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language_preference", "vi").commit();
        search.setText("cam on");
        idle();
        assertEquals(2, list.getCount());
        // Accent stripping keeps the length, so "cam on" matches indexes 0 to 6 of "Cảm ơn".
        assertHighlighted(list.getChildAt(1), R.id.sl_vietnamese_phrase, "Cảm ơn rất nhiều", 0, 6);

        search.setText("");
        idle();
        // An empty field brings back the four page rows.
        assertEquals(4, list.getCount());
        assertEquals("Pages 1 to 10", pageLabel(list, 1));
    }

    /** Checks a result's text and the blue span on the match; a transparent one covers the whole text. */
    static void assertHighlighted(View row, int viewId, String text, int start, int end) {
        Spanned shown = (Spanned) ((TextView) row.findViewById(viewId)).getText();
        assertEquals(text, shown.toString());
        for (BackgroundColorSpan span : shown.getSpans(0, shown.length(), BackgroundColorSpan.class)) {
            // The full-text span is transparent, colour 0, so the first non-zero colour is the
            // highlight.
            if (span.getBackgroundColor() != 0) {
                assertEquals(start, shown.getSpanStart(span));
                assertEquals(end, shown.getSpanEnd(span));
                return;
            }
        }
        fail("no highlight in " + text);
    }

    /** Opens a tab and returns its fragment. */
    static <T extends Fragment> T tab(MainActivity activity, int position, Class<T> type) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        // Lets the pager attach the chosen tab's fragment before the search by class.
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    @Test
    public void historyTabShowsTheLabelledPictures() {
        ListView history = (ListView) tab(start(), 1, HistoryFragment.class).getView();
        // Twenty-one rows, one per history label.
        assertEquals(21, history.getCount());
        // A null convertView builds row 20 directly, because the list lays out only the rows that
        // fit.
        View last = history.getAdapter().getView(20, null, history);
        assertEquals("Ha Long Bay islands", ((TextView) last.findViewById(R.id.imagelabel)).getText().toString());
        assertEquals(R.drawable.halongbay1, shadowOf(((ImageView) last.findViewById(R.id.i_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsChangeTheNextReviewsLanguageAndTheme() {
        SettingsFragment settings = tab(start(), 2, SettingsFragment.class);
        ListPreference language = (ListPreference) settings.findPreference("language_preference");
        assertEquals("en", language.getValue());
        // Sixteen languages can be chosen.
        assertEquals(16, language.getEntryValues().length);
        // setValue saves the choice without opening the dialog.
        language.setValue("es");
        ListPreference theme = (ListPreference) settings.findPreference("theme_preference_updated");
        // Theme "1" is the default.
        assertEquals("1", theme.getValue());
        theme.setValue("2");

        // Group 1 opens unflagged, and with Spanish chosen its first row's translation is "Hola".
        ReviewPhraseActivity review = review(1, 0);
        View row = ((ListView) review.findViewById(R.id.listView)).getChildAt(0);
        assertEquals("Hola", ((TextView) row.findViewById(R.id.favourite_vietnamese_phrase_row)).getText().toString());
        // Under theme 2 the group label is drawn in white.
        assertEquals(app.getColor(R.color.white), ((TextView) review.findViewById(R.id.group_label)).getCurrentTextColor());
    }

    /** Taps a list preference, then one entry of its dialog. */
    static void choose(ListPreference preference, int entry) {
        // Opens the list preference's dialog, and idle lets it show before an entry is tapped.
        preference.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        idle();
    }

    /** Opens a page of the Phrases tab in its review, as a tap on it does. */
    ReviewPhraseActivity openPage(MainActivity main, int position) {
        // Switching to tab 0 first makes sure the pages list is on screen.
        ListView pages = tab(main, 0, PhrasesFragment.class).getView().findViewById(R.id.phrases_list);
        pages.performItemClick(pages.getChildAt(position), position, pages.getItemIdAtPosition(position));
        // Starts the screen from the intent the tap recorded.
        return launch(ReviewPhraseActivity.class, shadowOf(main).getNextStartedActivity()).get();
    }

    /** The row's French arrow, 0 when none shows, and whether its translation shows. */
    static void assertRow(View row, int arrow, boolean translationShown) {
        ImageView frArrow = row.findViewById(R.id.fr_indicator);
        // An arrow that is not visible counts as 0.
        assertEquals(arrow, frArrow.getVisibility() == View.VISIBLE ? shadowOf(frArrow.getDrawable()).getCreatedFromResId() : 0);
        assertEquals(translationShown, row.findViewById(R.id.favourite_vietnamese_phrase_row).getVisibility() == View.VISIBLE);
    }

    @Test
    public void displaySettingHidesTranslationsBehindArrowsThatExpandOneRowAtATime() {
        MainActivity main = start();
        ListPreference display = (ListPreference) tab(main, 2, SettingsFragment.class).findPreference("display_lang_preference");
        // Both is the default mode.
        assertEquals("Both", display.getEntry());
        // Entry 0 is French first, which SettingsFragment also writes as the int 0.
        choose(display, 0);
        assertEquals("French first", display.getEntry());

        ReviewPhraseActivity review = openPage(main, 1);
        // French-first rows start collapsed, with a right arrow and no translation.
        assertRow(row(review, 0), R.drawable.right_arrow, false);
        tap(row(review, 0).findViewById(R.id.fr_indicator));
        assertRow(row(review, 0), R.drawable.arrow_down, true);
        // Expanding row 1 collapses row 0, so only one row is open at a time.
        tap(row(review, 1).findViewById(R.id.fr_indicator));
        assertRow(row(review, 0), R.drawable.right_arrow, false);
        assertRow(row(review, 1), R.drawable.arrow_down, true);
        // Tapping an open row closes it again.
        tap(row(review, 1).findViewById(R.id.fr_indicator));
        assertRow(row(review, 1), R.drawable.right_arrow, false);

        choose((ListPreference) tab(main, 2, SettingsFragment.class).findPreference("display_lang_preference"), 2);
        // In Both mode no arrow shows and the translation is always visible.
        assertRow(row(openPage(main, 1), 0), 0, true);
    }

    @Test
    public void drawerRowsToggleTheirSubtitleAndOpenTheirTab() {
        MainActivity activity = start();
        ListView drawer = activity.findViewById(R.id.drawer_list);
        // One drawer row per tab.
        assertEquals(3, drawer.getCount());
        // getView builds a separate row, so its toggle is checked apart from the rows the list
        // lays out.
        View row = drawer.getAdapter().getView(1, null, drawer);
        TextView subtitle = row.findViewById(R.id.nav_drawer_subtitle);
        assertEquals("Pictures of Vietnam", subtitle.getText().toString());
        // The subtitle starts hidden, and each tap on the toggle flips it.
        assertEquals(View.GONE, subtitle.getVisibility());
        tap(row.findViewById(R.id.nav_drawer_toggle));
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        tap(row.findViewById(R.id.nav_drawer_toggle));
        assertEquals(View.GONE, subtitle.getVisibility());

        // The drawer's click listener moves the pager to the same index.
        drawer.performItemClick(row, 2, drawer.getItemIdAtPosition(2));
        idle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }
}
