package com.bratedex.app.francephrases.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;

import app.altatia.PhraseDatabase;
import app.altatia.StoragePaths;

/**
 * Every test starts on a fresh copy of the bundled database. The device's media is the host's
 * part: each clip is one second long, and a test plays it to the end with finishClip.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    Application app;
    MediaPlayer lastPlayer;

    @Before
    public void freshDatabase() {
        app = RuntimeEnvironment.getApplication();
        SQLiteDatabase open = PhraseDatabase.getInstance().getDatabase(app);
        if (open != null) open.close();
        new File(StoragePaths.dbPath).delete();
        MainActivity.installDatabase(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
    }

    SQLiteDatabase db() {
        return PhraseDatabase.getInstance().getDatabase(app);
    }

    int intQuery(String sql) {
        return (int) android.database.DatabaseUtils.longForQuery(db(), sql, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ReviewPhraseActivity review(int group, int flag) {
        Intent intent = new Intent(app, ReviewPhraseActivity.class).putExtra("group", group).putExtra("flag", flag);
        ReviewPhraseActivity activity = Robolectric.buildActivity(ReviewPhraseActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps an item of the AppCompat popup menu that is showing. */
    void clickPopupItem(int position) {
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) window.getContentView();
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        idle();
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** The bytes of the file that the last player was given. */
    byte[] lastPlayedBytes() throws IOException {
        URI uri = URI.create(shadowOf(lastPlayer).getDataSource().toString());
        return Files.readAllBytes(new File(uri).toPath());
    }

    /** The device prepares, plays and ends the last clip. */
    void finishClip() {
        shadowOf(lastPlayer).invokePreparedListener();
        shadowOf(lastPlayer).invokeCompletionListener();
        idle();
    }
}
