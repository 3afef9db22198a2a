/*
 * Shared setup for screen tests. Before each test, freshDatabase replaces the installed database
 * with the bundled copy and sets up ShadowMediaPlayer. The helpers launch screens, run the main
 * looper, tap views and popup items, and find the bytes last given to a player. Launched
 * controllers are kept and paused in leaveScreens, so every screen reaches onPause after each
 * test.
 */
package com.bratedex.app.francephrases.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bratedex.app.francephrases.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;
import java.time.Duration;

import app.altatia.PhraseDatabase;
import app.altatia.StoragePaths;

/**
 * Every test starts on a fresh copy of the bundled database. The device's media is the host's
 * part: each clip is one second long, and a test plays it to the end with finishClip.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    Application app;
    List<ActivityController<?>> controllers = new ArrayList<>();
    MediaPlayer lastPlayer;

    @Before
    public void freshDatabase() {
        app = RuntimeEnvironment.getApplication();
        // Makes sure the file exists before the singleton's database is fetched and closed below.
        MainActivity.installDatabase(app);
        // Closes the singleton's connection before its file is deleted and copied again.
        PhraseDatabase.getInstance().getDatabase(app).close();
        new File(StoragePaths.dbPath).delete();
        // installDatabase copies only when the file is missing, so the delete above is what forces
        // a fresh copy.
        MainActivity.installDatabase(app);
        // Every clip reports 1000 ms with no preparation delay, which finishClip relies on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each new MediaPlayer replaces the last, so lastPlayer is always the most recently made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
    }

    SQLiteDatabase db() {
        return PhraseDatabase.getInstance().getDatabase(app);
    }

    int intQuery(String sql) {
        // longForQuery reads the first column of the first row, so the SQL must return one number.
        return (int) android.database.DatabaseUtils.longForQuery(db(), sql, null);
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so posted UI work such as list layout finishes
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen as the app would; each one is paused after the test, as leaving it would. */
    <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume, and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller;
    }

    ReviewPhraseActivity review(int group, int flag) {
        return launch(ReviewPhraseActivity.class, new Intent(app, ReviewPhraseActivity.class).putExtra("group", group).putExtra("flag", flag)).get();
    }

    /** A row of the review's phrase list, as laid out now. */
    static View row(ReviewPhraseActivity activity, int position) {
        // getChildAt counts the rows laid out now, so it matches a list position only while the
        // list is scrolled to the top.
        return ((ListView) activity.findViewById(R.id.listView)).getChildAt(position);
    }

    @After
    public void leaveScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.pause();
        }
    }

    /** Taps an item of the AppCompat popup menu that is showing. */
    void clickPopupItem(int position) {
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) window.getContentView();
        // No row view is passed. The id comes from the popup's own adapter.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        idle();
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** The bytes of the file that the last player was given. */
    byte[] lastPlayedBytes() throws IOException {
        // Looks in the cache folder for the file the last player was given. Returns null when none
        // matches.
        for (File file : app.getCacheDir().listFiles()) {
            if (DataSource.toDataSource(app, Uri.fromFile(file)).equals(shadowOf(lastPlayer).getDataSource()))
                return Files.readAllBytes(file.toPath());
        }
        return null;
    }

    /** The device prepares the last clip, which then plays to its end. */
    void finishClip() {
        shadowOf(lastPlayer).invokePreparedListener();
        // One second equals the clip length set in freshDatabase, so playback reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
