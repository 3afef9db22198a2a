/*
 * Exercises the review screen for one phrase group through Robolectric: the list and its labels in
 * the chosen language, the display filter, row taps with their popup and clip, the bar buttons
 * that flip saved settings, and the auto-play chain. Settings go into shared preferences before
 * review opens a screen, and the flags a test flips are read back from the Frphrases and Review
 * tables. Auto-play runs on Robolectric's paused main looper, so the tests advance virtual time by
 * exact sums of the row interval and the 1.1 s clip delay; changing either delay in the activity
 * breaks these sums.
 */
package com.bratedex.app.francephrases.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bratedex.app.francephrases.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.altatia.PrefsUtil;

public class ReviewPhraseActivityTest extends AppTestBase {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the resource id Robolectric records on the button's drawable, so an icon change is
     * seen as a change of resource.
     */
    static int imageOf(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.listView);
    }

    void language(String code) {
        // commit writes synchronously, so the screen opened next already reads the new language.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language_preference", code).commit();
    }

    /** Opens the audio menu from the bottom bar and taps its items in turn, while it stays open. */
    void audioMenu(ReviewPhraseActivity activity, int... positions) {
        ((BottomNavigationView) activity.findViewById(R.id.myBottomNav)).setSelectedItemId(R.id.item_play);
        idle();
        // Positions the tests use: 0 starts play, 1 opens the interval dialog, 2 toggles
        // keep-screen-on, 3 toggles repeat and 4 toggles shuffle.
        for (int position : positions) {
            clickPopupItem(position);
        }
    }

    /** One link of the chain: the interval passes, the row is picked, and 1.1 s later its clip plays. */
    void step() {
        // 4100 ms is the 3 s interval plus the 1.1 s wait before the clip; finishClip then ends
        // that clip so the chain moves to the next row, and a changed interval setting makes this
        // sum wrong.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        finishClip();
    }

    @Test
    public void listShowsTheGroupsPhrasesInTheChosenLanguage() {
        language("de");
        ReviewPhraseActivity page = review(2, 0);
        ListView list = list(page);
        // Group 2 lists 10 phrases and its label gives the range 11 -> 20.
        assertEquals(10, list.getCount());
        assertEquals("Je vais bien", text(list.getChildAt(0), R.id.favourite_french_phrase_row));
        assertEquals("Mir geht es gut", text(list.getChildAt(0), R.id.favourite_vietnamese_phrase_row));
        assertEquals("Phrases (11 -> 20)", text(page.getWindow().getDecorView(), R.id.group_label));

        language("fr");
        ReviewPhraseActivity favourites = review(0, 0);
        list = list(favourites);
        // With no filter set the favourites list holds 3 phrases.
        assertEquals(3, list.getCount());
        assertEquals("Merci", text(list.getChildAt(1), R.id.favourite_french_phrase_row));
        assertEquals("Thank you", text(list.getChildAt(1), R.id.favourite_vietnamese_phrase_row));
        assertEquals("Favourite phrases", text(favourites.getWindow().getDecorView(), R.id.group_label));
        // Only group pages show the flag button; the favourites view hides it.
        assertEquals(View.GONE, favourites.findViewById(R.id.item_flag).getVisibility());
    }

    @Test
    public void displayMenuFiltersTheListAndShowsTheTitleWhenEmpty() {
        ReviewPhraseActivity activity = review(1, 0);
        tap(activity.findViewById(R.id.item_view));
        // Each choice shows a toast and refilters the open list in place: group 1 has 4 remembered
        // and 6 not yet remembered, 10 in all.
        clickPopupItem(1);
        assertEquals("Remembered phrases only", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list(activity).getCount());

        tap(activity.findViewById(R.id.item_view));
        clickPopupItem(2);
        assertEquals("Phrases not yet remembered only", ShadowToast.getTextOfLatestToast());
        assertEquals(6, list(activity).getCount());

        tap(activity.findViewById(R.id.item_view));
        clickPopupItem(3);
        assertEquals("All phrases", ShadowToast.getTextOfLatestToast());
        assertEquals(10, list(activity).getCount());

        PrefsUtil.putInt(app, "pref_display_typeFR", 0);
        // Pref value 0 means remembered only, and group 3 has none, so the empty view appears
        // showing the filter's name.
        ReviewPhraseActivity empty = review(3, 0);
        assertEquals(0, list(empty).getCount());
        TextView emptyView = empty.findViewById(R.id.emptyView);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertEquals("Remembered phrases", emptyView.getText().toString());
        // The favourites still count 3 under this setting.
        assertEquals(3, list(review(0, 0)).getCount());
    }

    @Test
    public void tappingARowShowsItsTranslationAndPlaysItsClip() throws Exception {
        ReviewPhraseActivity activity = review(1, 0);
        ListView list = list(activity);
        // performItemClick calls the list's item listener as a tap would; idle then runs the
        // posted work that shows the popup and starts the clip.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        idle();
        assertTrue(activity.popup.isShowing());
        // With pref_PREF_DISPLAY_IN_REVIEWFR at its default the popup gives the English
        // translation, Good evening; set to false it gives the French, Bonsoir.
        assertEquals("Good evening", text(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.text_msg));
        Cursor row = db().rawQuery("SELECT data FROM Frphrases WHERE _id = 2", null);
        row.moveToFirst();
        assertArrayEquals(row.getBlob(0), lastPlayedBytes());
        row.close();

        activity.popup.dismiss();
        PrefsUtil.putBoolean(app, "pref_PREF_DISPLAY_IN_REVIEWFR", false);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        idle();
        assertEquals("Bonsoir", text(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.text_msg));
        // The popup closes itself within 4 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.popup.isShowing());
    }

    @Test
    public void languageAndAudioButtonsFlipTheirSettingsAndIcons() {
        language("ja");
        ReviewPhraseActivity activity = review(1, 0);
        ImageButton languageButton = activity.findViewById(R.id.item_language);
        ImageButton audioButton = activity.findViewById(R.id.item_audio_enable);
        // The icon follows pref_PREF_DISPLAY_IN_REVIEWFR: united_state_flag while true, the chosen
        // language's flag, flag_ja here, once false.
        assertEquals(R.drawable.united_state_flag, imageOf(languageButton));
        tap(languageButton);
        assertFalse(PrefsUtil.getBoolean(app, "pref_PREF_DISPLAY_IN_REVIEWFR", true));
        assertEquals(R.drawable.flag_ja, imageOf(languageButton));
        tap(languageButton);
        assertEquals(R.drawable.united_state_flag, imageOf(languageButton));

        tap(audioButton);
        assertFalse(PrefsUtil.getBoolean(app, "PREF_AUDIO_ENABLE_IN_REVIEW", true));
        assertEquals(R.drawable.ic_volume_off_black_24px, imageOf(audioButton));
        ListView list = list(activity);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        idle();
        assertTrue(activity.popup.isShowing());
        // With audio off a row tap still opens the popup but never creates a player, so lastPlayer
        // stays null.
        assertNull(lastPlayer);
        tap(audioButton);
        assertEquals(R.drawable.ic_volume_on_black_24px, imageOf(audioButton));
    }

    @Test
    public void flagButtonMarksThePageInTheReviewTable() {
        ReviewPhraseActivity activity = review(2, 0);
        tap(activity.findViewById(R.id.item_flag));
        // The flag is kept per group in the Review table, here row _id 2 for group 2, and a second
        // tap writes 0 back.
        assertEquals(1, intQuery("SELECT flag FROM Review WHERE _id = 2"));
        assertEquals(R.drawable.ic_flag_blue_500_24px, imageOf(activity.findViewById(R.id.item_flag)));
        tap(activity.findViewById(R.id.item_flag));
        assertEquals(0, intQuery("SELECT flag FROM Review WHERE _id = 2"));
    }

    @Test
    public void autoPlayWithRepeatWrapsToTheFirstRow() {
        ReviewPhraseActivity activity = review(3, 0);
        audioMenu(activity, 0);
        assertTrue(activity.isPlaying());
        // The first row is picked after the interval; its clip is posted 1.1 s later, not slept for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0, list(activity).getCheckedItemPosition());
        assertNull(lastPlayer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        finishClip();
        // Group 3 lists 3 rows, one step each; the third step wraps to row 0 because repeat is on
        // by default, and playing goes on.
        for (int row = 1; row < 3; row++) {
            step();
            assertEquals(row, list(activity).getCheckedItemPosition());
        }
        step();
        assertEquals(0, list(activity).getCheckedItemPosition());
        assertTrue(activity.isPlaying());
    }

    @Test
    public void autoPlayFollowsRepeatAndShuffleToggledInTheOpenMenu() {
        ReviewPhraseActivity activity = review(0, 0);
        // Repeat off, then Play in the same menu: the chain ends after the last row.
        audioMenu(activity, 3, 0);
        // The favourites hold 3 rows, so three steps play them all; the extra 3 s would pick
        // another row if the chain were still going.
        for (int row = 0; row < 3; row++) {
            step();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(activity.isPlaying());

        // Shuffle on, then Play: the chain goes on past the number of rows.
        audioMenu(activity, 4, 0);
        // Repeat stays off from the first menu and is not touched here, so only shuffle keeps the
        // chain alive on the fourth step past 3 rows.
        for (int row = 0; row < 4; row++) {
            step();
        }
        assertTrue(activity.isPlaying());
    }

    @Test
    public void autoPlayNeedsThreeRows() {
        // Remembered-only leaves group 3 with no rows, below the three auto-play requires; 10 s of
        // looper time then shows nothing was scheduled.
        PrefsUtil.putInt(app, "pref_display_typeFR", 0);
        ReviewPhraseActivity activity = review(3, 0);
        audioMenu(activity, 0);
        assertFalse(activity.isPlaying());
        assertEquals("Auto-play needs at least 3 phrases in the list", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(lastPlayer);
    }

    @Test
    public void intervalIsSavedAndUsedWhenTheScreenOpensAgain() {
        audioMenu(review(1, 0), 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.intervalSeekBar)).setProgress(4);
        tap(dialog.findViewById(R.id.playBtn));
        // Progress 4 is saved as 5 seconds, an offset of one.
        assertEquals(5, PrefsUtil.getInt(app, "pref_play_audio_interval_time", 3));

        ReviewPhraseActivity activity = review(1, 0);
        audioMenu(activity, 0);
        // At 4 s the 5 s interval has not passed, so no clip; by 5.2 s row 0 is picked while its
        // clip is still 1.1 s away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(lastPlayer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(0, list(activity).getCheckedItemPosition());
    }

    @Test
    public void screenItemSetsAndClearsKeepScreenOn() {
        ReviewPhraseActivity activity = review(1, 0);
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Keep-screen-on is set as the screen opens; audio menu position 2 clears it and a second
        // use sets it again.
        assertTrue((activity.getWindow().getAttributes().flags & keepOn) != 0);
        audioMenu(activity, 2);
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
        audioMenu(activity, 2);
        assertTrue((activity.getWindow().getAttributes().flags & keepOn) != 0);
    }

    @Test
    public void bottomBarBackAndStopFinish() {
        ReviewPhraseActivity back = review(1, 0);
        ((BottomNavigationView) back.findViewById(R.id.myBottomNav)).setSelectedItemId(R.id.item_back);
        // Selecting item_back or item_stop finishes the activity; only stop is checked for
        // RESULT_OK.
        assertTrue(back.isFinishing());

        ReviewPhraseActivity stop = review(1, 0);
        ((BottomNavigationView) stop.findViewById(R.id.myBottomNav)).setSelectedItemId(R.id.item_stop);
        assertTrue(stop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(stop).getResultCode());
    }

    @Test
    public void pausingLosingAudioFocusOrTappingARowEndsTheChain() {
        // The controller is kept so pause and resume can be driven, and the group comes from the
        // "group" extra.
        ActivityController<ReviewPhraseActivity> controller = launch(ReviewPhraseActivity.class,
                new Intent(app, ReviewPhraseActivity.class).putExtra("group", 1));
        ReviewPhraseActivity activity = controller.get();
        audioMenu(activity, 0);
        step();
        assertEquals(0, list(activity).getCheckedItemPosition());
        controller.pause();
        assertFalse(activity.isPlaying());
        // Pausing ends the chain and clears the checked row.
        assertEquals(ListView.INVALID_POSITION, list(activity).getCheckedItemPosition());

        controller.resume();
        audioMenu(activity, 0);
        step();
        // AUDIOFOCUS_LOSS delivered straight to the listener has the same effect as pausing.
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(activity.isPlaying());
        assertEquals(ListView.INVALID_POSITION, list(activity).getCheckedItemPosition());

        audioMenu(activity, 0);
        step();
        list(activity).performItemClick(list(activity).getChildAt(1), 1, list(activity).getItemIdAtPosition(1));
        // A manual row tap during the chain stops it too.
        assertFalse(activity.isPlaying());
    }

    @Test
    public void blueThemeOpensTheBlueLayout() {
        // Theme value "2" is written before the screen opens; it gives a blue colorPrimary and
        // white label text.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme_preference_updated", "2").commit();
        ReviewPhraseActivity activity = review(1, 0);
        TypedValue primary = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(app.getColor(R.color.blue), primary.data);
        TextView label = activity.findViewById(R.id.group_label);
        assertEquals(app.getColor(R.color.white), label.getCurrentTextColor());
    }

    @Test
    public void adBannerShowsUnlessAdFreeIsRecorded() {
        assertEquals(View.VISIBLE, review(1, 0).findViewById(R.id.adView).getVisibility());
        PrefsUtil.putBoolean(app, "pref_ad_free", true);
        // The banner is shown by default and hidden once pref_ad_free is true; only visibility is
        // checked.
        assertEquals(View.GONE, review(1, 0).findViewById(R.id.adView).getVisibility());
    }
}
