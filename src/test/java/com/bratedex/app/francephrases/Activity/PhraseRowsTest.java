/*
 * Drives the phrase rows of the review list and the swipeable phrase pages through Robolectric,
 * and checks each effect both on screen and in the flag and isremember columns of Frphrases. Small
 * static helpers read a row's star drawable, open a row's popup menu and fire one of its items,
 * and find a pager page by its French text. clip reads a phrase's stored audio blob so it can be
 * compared with the bytes the player was given. Tests that change favourites or remembered flags
 * then open a fresh review screen to see the new counts, so each check depends on the steps before
 * it.
 */
package com.bratedex.app.francephrases.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.francephrases.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;

import app.altatia.PrefsUtil;
import app.altatia.StoragePaths;

public class PhraseRowsTest extends AppTestBase {

    /**
     * Compares the resource id Robolectric records on the star drawable, not the bitmaps, so it
     * only works while the row sets that drawable from a resource.
     */
    static int starOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.favguru_imageview)).getDrawable()).getCreatedFromResId();
    }

    /** Opens a row's menu and returns its item with the given id. */
    static MenuItem menuItem(View row, int id) {
        tap(row.findViewById(R.id.favorite_options_button));
        // The popup is taken as the latest one Robolectric saw, so this must run right after the
        // tap, before any other menu opens.
        return ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(id);
    }

    static void choose(MenuItem item) {
        // Robolectric popups have no item views to click, so the listener of the latest popup is
        // called directly; the item must come from that same popup, which holds when menuItem was
        // called just before, and idle then runs what the handler posted.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(item);
        idle();
    }

    byte[] clip(int id) {
        // The id must name an existing row: moveToFirst is not checked, so with no row getBlob
        // reads an empty cursor and throws.
        Cursor cursor = db().rawQuery("SELECT data FROM Frphrases WHERE _id = ?", new String[]{"" + id});
        cursor.moveToFirst();
        byte[] data = cursor.getBlob(0);
        cursor.close();
        return data;
    }

    ShowPhraseActivityViewpager showPhrase(int group, int phraseId) {
        // GROUP_ID picks the group and VERB_ID carries the phrase's _id, not its position; the
        // pager works out the position itself.
        Intent intent = new Intent(app, ShowPhraseActivityViewpager.class).putExtra("GROUP_ID", group).putExtra("VERB_ID", phraseId);
        return launch(ShowPhraseActivityViewpager.class, intent).get();
    }

    static View page(ShowPhraseActivityViewpager activity, String text) {
        ViewPager pager = activity.findViewById(R.id.phrase_pager);
        // Only pages the ViewPager has created as children are searched, the current item and its
        // neighbours, so a phrase far from the current item gives null; the match is by text
        // because the child index is not the page position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.phrase_text)).getText().toString().equals(text)) return page;
        }
        return null;
    }

    @Test
    public void starTogglesTheFavouriteAndRedrawsTheRow() {
        ReviewPhraseActivity activity = review(1, 0);
        assertEquals(R.drawable.star_outline, starOf(row(activity, 1)));
        // The row is looked up again after each tap so the check sees it as redrawn; row 1 of
        // group 1 is _id 2.
        tap(row(activity, 1).findViewById(R.id.favguru_imageview));
        assertEquals(1, intQuery("SELECT flag FROM Frphrases WHERE _id = 2"));
        assertEquals(R.drawable.star, starOf(row(activity, 1)));
        // The fixture favourites hold 3 phrases, so starring _id 2 makes 4 and unstarring it
        // brings back 3.
        assertEquals(4, ((ListView) review(0, 0).findViewById(R.id.listView)).getCount());

        tap(row(activity, 1).findViewById(R.id.favguru_imageview));
        assertEquals(R.drawable.star_outline, starOf(row(activity, 1)));
        assertEquals(3, ((ListView) review(0, 0).findViewById(R.id.listView)).getCount());
    }

    @Test
    public void rowMenuRemembersFavouritesCopiesAndShowsThePhrase() {
        ReviewPhraseActivity activity = review(2, 0);
        // Row 2 of group 2 is already a favourite, so its item reads Remove; row 1, _id 12, is
        // not.
        assertEquals("Remove from favourites", menuItem(row(activity, 2), R.id.PMfavorite).getTitle());
        MenuItem favourite = menuItem(row(activity, 1), R.id.PMfavorite);
        assertEquals("Add to favourites", favourite.getTitle());
        choose(favourite);
        assertEquals(1, intQuery("SELECT flag FROM Frphrases WHERE _id = 12"));

        choose(menuItem(row(activity, 1), R.id.PMcopy));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Comment vous appelez-vous ?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

        choose(menuItem(row(activity, 1), R.id.PMshowPhrase));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The phrase screen is started for a result with request code 100, carrying the row's _id
        // and the open group.
        assertEquals(100, started.requestCode);
        assertEquals(ShowPhraseActivityViewpager.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(12, started.intent.getIntExtra("VERB_ID", 0));
        assertEquals(2, started.intent.getIntExtra("GROUP_ID", -1));

        choose(menuItem(row(activity, 0), R.id.PMremember));
        // After these two choices only _id 12 is remembered in group 2, which the remembered-only
        // display, pref value 0, then shows as its single row.
        assertEquals(0, intQuery("SELECT isremember FROM Frphrases WHERE _id = 11"));
        choose(menuItem(row(activity, 1), R.id.PMremember));
        assertEquals(1, intQuery("SELECT isremember FROM Frphrases WHERE _id = 12"));
        PrefsUtil.putInt(app, "pref_display_typeFR", 0);
        ListView remembered = review(2, 0).findViewById(R.id.listView);
        assertEquals(1, remembered.getCount());
        assertEquals(12, remembered.getItemIdAtPosition(0));
    }

    @Test
    public void showPhraseOpensOnTheChosenPhraseSwipesAndPlays() throws Exception {
        ShowPhraseActivityViewpager activity = showPhrase(2, 13);
        ViewPager pager = activity.findViewById(R.id.phrase_pager);
        // Group 2 holds ids 11 to 20, so _id 13 sits at position 2.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("My name is Marie", ((TextView) page(activity, "Je m'appelle Marie").findViewById(R.id.translation_text)).getText().toString());

        pager.setCurrentItem(3);
        // Moving to item 3 makes the pager build the next neighbour, found then by its text.
        idle();
        View next = page(activity, "Enchanté");
        tap(next.findViewById(R.id.play_icon));
        // The played bytes match the blob only while MyJNIService.PlayBuffer returns its input
        // unchanged, as the one in stubs does.
        assertArrayEquals(clip(14), lastPlayedBytes());
        // Calling the prepared listener by hand plays the part of the asynchronous prepare
        // finishing, so the app's prepared code runs before stop is tapped.
        shadowOf(lastPlayer).invokePreparedListener();
        tap(next.findViewById(R.id.stop_icon));
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(lastPlayer).getState());

        // Asking for _id 13 from the favourites, group 0, also lands on item 2.
        assertEquals(2, showPhrase(0, 13).<ViewPager>findViewById(R.id.phrase_pager).getCurrentItem());
    }

    /** The device's recorder, whose prepare fails when it cannot open its output file. */
    @Implements(MediaRecorder.class)
    public static class FileRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void prepare() {
            try {
                // Opening the output path in rw mode creates the file, or throws when the path is
                // a directory, which is how the test makes prepare fail; only after that does
                // Robolectric's own prepare run and track state.
                new RandomAccessFile(getOutputPath(), "rw").close();
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
            super.prepare();
        }
    }

    @Test
    @Config(shadows = FileRecorder.class)
    public void recordCountsDownStopsAndPlaysTheRecording() {
        // The permission is granted first so the record tap goes straight to recording.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View page = page(showPhrase(1, 1), "Bonjour");
        TextView countdown = page.findViewById(R.id.record_time);
        File recording = new File(StoragePaths.recordDir, "record.mp4");
        // The output cannot be written: nothing is recorded and no countdown starts.
        recording.mkdirs();
        tap(page.findViewById(R.id.record_button));
        assertEquals("", countdown.getText().toString());
        // The directory is removed so the next prepare can create the file.
        recording.delete();

        tap(page.findViewById(R.id.record_button));
        // The countdown ticks on the main looper, one second per tick: 00:07, then 00:06 after
        // 1000 ms, and 7 more seconds run it out and clear the label.
        assertEquals("00:07", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("00:06", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("", countdown.getText().toString());

        tap(page.findViewById(R.id.record_button));
        tap(page.findViewById(R.id.record_button));
        // A second tap at once stops recording, so two seconds later the label still reads 00:07
        // rather than 00:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:07", countdown.getText().toString());

        tap(page.findViewById(R.id.play_record_button));
        // The recording is played back from a file Uri of record.mp4, compared as Robolectric
        // DataSource keys.
        assertEquals(DataSource.toDataSource(app, android.net.Uri.fromFile(recording)), shadowOf(lastPlayer).getDataSource());
    }
}
