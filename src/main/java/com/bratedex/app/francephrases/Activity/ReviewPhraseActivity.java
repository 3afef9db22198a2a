/*
 * Shows one group of phrases from the Frphrases table and can step through them, reading each
 * aloud. A group is ten ids; when the group is below 1, the flagged rows are shown instead.
 * Auto-play is a loop on one main-thread Handler: advanceRunnable picks the next row, and
 * selectRunnable highlights it and posts playAudioRunnable 1.1 s later. That step shows
 * ReviewPopup on the row and starts its audio, and playbackCallback posts advanceRunnable again
 * once the audio ends. The playing flag gates the loop, and stopPlayback clears it along with all
 * pending posts. Display-filter changes are saved to prefs and broadcast as RELOAD_LIST_REVIEW,
 * which reloadReceiver answers by requerying the list.
 */
package com.bratedex.app.francephrases.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.bratedex.app.francephrases.R;
import com.bratedex.app.francephrases.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.Random;

import base.BaseActivity;
import callback.Callback;
import app.altatia.AccentRemover;
import app.altatia.LanguageIcons;
import app.altatia.PhraseAudioPlayer;
import app.altatia.PhraseDatabase;
import app.altatia.PrefsUtil;
import app.altatia.ReviewPopup;
import app.phrases.adapters.PhraseFavoriteAdapter;

/**
 * The activity is its own listener three ways: onClick serves the toolbar buttons,
 * onNavigationItemSelected serves the bottom bar, and onAudioFocusChange stops auto-play when
 * focus is lost.
 */
public class ReviewPhraseActivity extends BaseActivity implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * A new popup is built each time the bottom-bar play item is chosen. This field keeps only the
     * latest one.
     */
    PopupMenu popupMenu;

    TextView intervalLabel;
    SeekBar intervalSeekBar;
    Button okButton, cancelButton;
    /**
     * The dialog and its widgets are rebuilt on every showIntervalDialog call. The button
     * listeners reach them through these fields.
     */
    AlertDialog intervalDialog;

    private AudioManager audioManager;
    ListView listView;
    private View footerView;
    ArrayList phraseList;
    /**
     * The adapter's single cursor is shared. The runnables and the item-click handler all call
     * moveToPosition on it before reading, so its position is always the last row read, and
     * reloadList swaps it for a new cursor.
     */
    PhraseFavoriteAdapter cursorAdapter;
    private SQLiteDatabase database;
    ReviewPopup popup;
    BottomNavigationView bottomNav;
    ImageButton backButton, flagButton, displayButton, typeButton, audioButton;
    /**
     * Mirrors the PREF_AUDIO_ENABLE_IN_REVIEW pref and is checked before every audio play.
     * Starting auto-play forces it to true.
     */
    boolean audioEnabled;

    Context context;
    View emptyView;
    TextView titleView;
    /**
     * Comes from the "group" extra. A value of 1 or more selects ids from (group-1)*10+1 to
     * (group-1)*10+10, so group 3 gives ids 21 to 30. Any value below 1 selects the rows where
     * flag = 1.
     */
    private int group = 0;
    /**
     * Names the translation column that is read beside "fr". It is joined into the SQL text in
     * both onCreate and reloadList.
     */
    String language = "";
    boolean flagged = false;
    /**
     * The pause after one phrase's audio ends and before the next row is chosen. It is the seconds
     * pref times 1000, so the default of 3 s gives 3000.
     */
    private int intervalMs = 3000;
    /**
     * The sequential cursor used by the repeat and plain modes. currentIndex is the row actually
     * shown, which shuffle sets without touching position.
     */
    private int position = 0;
    /**
     * advanceRunnable and playAudioRunnable read playing. repeat and shuffle are reloaded from
     * prefs whenever the audio menu opens.
     */
    boolean repeat = false, shuffle = false, screenOn = false, playing = false;
    /**
     * Created in onCreate on the main thread, so all three runnables run there and may touch views
     * directly.
     */
    private Handler handler;
    int currentIndex = 0;

    /**
     * First step of the auto-play loop: it chooses the row to show and hands over to
     * selectRunnable. Random.nextInt needs a positive bound, so an empty adapter makes it throw.
     * The play item only starts the loop when the list has at least three rows.
     */
    Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            // setPlaying(false) alone cancels nothing. A run that was already posted still arrives
            // and ends here without starting a new step.
            if (!isPlaying()) {
                return;
            }

            int totalItems = listView.getAdapter().getCount();
            Random rnd = new Random();
            int nextIndex = rnd.nextInt(totalItems);

            // Shuffle takes precedence over repeat. A random row is drawn on every step, but only
            // shuffle mode uses it, so the same row can come up twice in a row.
            if (isShuffle()) {
                currentIndex = nextIndex;
            } else if (isRepeat()) {
                // In repeat mode the index wraps. With 5 rows, position 3 becomes 4, and position
                // 4 becomes 0, so play loops forever.
                if (totalItems != position +1)
                    position++;
                else
                    position = 0;
                currentIndex = position;

            } else {
                // Without repeat or shuffle, reaching the last row clears the playing flag and
                // returns without posting, which ends the chain.
                if (totalItems != position +1)
                    position++;
                else {
                    setPlaying(false);
                    return;
                }
                currentIndex = position;
            }

            // Posting rather than calling directly lets the list process pending layout before the
            // row is highlighted.
            handler.post(selectRunnable);
        }
    };
    Runnable selectRunnable = new Runnable() {
        @Override
        public void run() {
            // The row is checked and scrolled into view before the popup step. That step needs the
            // row's child view to exist on screen.
            listView.setItemChecked(currentIndex,true);
            listView.setSelection(currentIndex);
            listView.setSelected(true);
            // The row stays highlighted about 1.1 s before its audio step runs. The step is posted
            // with that delay, so the main thread keeps drawing and taking touches meanwhile.
            handler.postDelayed(playAudioRunnable,1100);
        }
    };
    /**
     * Third step of the loop. It locates the on-screen child view for currentIndex as the popup
     * anchor, shows the phrase text, and plays the row's audio. Any exception in this step is
     * caught and logged, so the loop can stall but the activity keeps running.
     */
    Runnable playAudioRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // True when the row is the last visible one. It is also true for the row just
                // before it, but only when the last child reaches or passes the list's bottom
                // edge. The value is passed to ReviewPopup.show as its third argument.
                boolean isLastItemVisible = currentIndex == listView.getLastVisiblePosition() ||
                        (currentIndex == listView.getLastVisiblePosition() - 1 &&
                        listView.getChildAt(listView.getChildCount() - 1).getBottom() >= listView.getHeight());
                // The cursor must sit on currentIndex before the text and "data" columns are read
                // below.
                cursorAdapter.getCursor().moveToPosition(currentIndex);
                // index of the current row among the visible children
                int childIndex = 0;
                // Child views are indexed from the first visible position. When the list is
                // scrolled to its end and the last child fits, the offset is currentIndex minus
                // the first visible position; otherwise one more is subtracted. With first visible
                // 4 and currentIndex 6, that gives child 2 or child 1. A negative result is
                // clamped to 0.
                if (listView != null && listView.getAdapter() != null
                        && listView.getChildAt(listView.getChildCount() - 1) != null
                        && listView.getLastVisiblePosition() == listView.getAdapter().getCount()-1
                        && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
                    childIndex = currentIndex - listView.getFirstVisiblePosition();
                }else
                    childIndex = currentIndex - listView.getFirstVisiblePosition() - 1;

                childIndex = childIndex < 0 ? 0 : childIndex;
               // The earlier popup is dismissed first, so only one is ever on screen during
               // auto-play.
               if(popup.isShowing())
                    popup.dismiss();
                // When the pref is true (the default), the translation column is shown; when
                // false, the "fr" column is shown. Non-breaking spaces (U+00A0) are turned into
                // plain spaces before display.
                if(!PrefsUtil.getBoolean(context,"pref_PREF_DISPLAY_IN_REVIEWFR",true))
                    popup.show(listView.getChildAt(childIndex), cursorAdapter.getCursor().getString(cursorAdapter.getCursor().getColumnIndex("fr")).replace("\u00A0", " "), isLastItemVisible);
               else
                popup.show(listView.getChildAt(childIndex), cursorAdapter.getCursor().getString(cursorAdapter.getCursor().getColumnIndex(language)).replace("\u00A0", " "), isLastItemVisible);
                // The row's "data" blob goes through MyJNIService.prepare and PlayBuffer, and the
                // returned bytes are given to PhraseAudioPlayer.
                if (audioEnabled) {
                    try {
                        MyJNIService.prepare();
                        byte[] buffer = MyJNIService.PlayBuffer(cursorAdapter.getCursor().getBlob(cursorAdapter.getCursor().getColumnIndex("data")));
                        // The callback is passed only while playing, since it is what chains the
                        // next step. If playing was cleared before this point, a null callback
                        // means no further step gets posted.
                        if (isPlaying()) {
                            PhraseAudioPlayer.getInstance().playBytes(buffer, ((Activity)context), playbackCallback);
                        } else {
                            PhraseAudioPlayer.getInstance().playBytes(buffer, ((Activity)context), null);
                        }
                    } catch (Error err) {
                        err.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Closes the loop. When the audio ends, it waits intervalMs and then advances. One step
     * therefore takes about 1.1 s of highlight, plus the audio length, plus the interval; at 3 s,
     * a 2 s clip gives roughly 6.1 s per phrase.
     */
    final Callback playbackCallback = new Callback() {
        @Override
        public void onComplete() {
            if (isPlaying()) {
                handler.postDelayed(advanceRunnable, intervalMs);
            }
        }
    };
    /**
     * Registered in onCreate and unregistered in onDestroy. Its broadcasts come from the display
     * menu and from onResume.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadList();
        }
    };
    /**
     * Opening the audio menu hides the ad view. This listener shows it again when the menu closes,
     * unless AccentRemover.isAdFree returns true.
     */
    PopupMenu.OnDismissListener adListener = new PopupMenu.OnDismissListener() {
        @Override
        public void onDismiss(PopupMenu menu) {
            if (findViewById(R.id.adView) != null && !AccentRemover.isAdFree(context)) {
                ((AdView) findViewById(R.id.adView)).setVisibility(View.VISIBLE);
            }
        }
    };
    PopupMenu.OnMenuItemClickListener menuItemListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // Each toggle writes its pref. Repeat and shuffle also set their fields at once, since
            // the menu stays open and play may be started from it with the values it shows.
            switch (item.getItemId()) {
                case R.id.item_interval:
                    showIntervalDialog(context, item);
                    // The item gets a collapsible action view whose expand listener returns false,
                    // which keeps the popup menu open after the click. The same three calls are
                    // repeated for each toggle item.
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false;
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false;
                        }
                    });

                    break;
                case R.id.item_screen:
                    if (item.isChecked()) {
                        item.setChecked(false);
                        PrefsUtil.putBoolean(context, "PREF_SCREEN_ON", false);
                        // The keep-screen-on flag is applied to the window at once, not just
                        // saved. onCreate applies the saved value on the next launch.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        item.setChecked(true);
                        PrefsUtil.putBoolean(context, "PREF_SCREEN_ON", true);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false;
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false;
                        }
                    });
                    break;
                case R.id.item_menu_repeat:
                    if (item.isChecked()) {
                        item.setChecked(false);
                        PrefsUtil.putBoolean(context, "PREF_AUDIO_REPEAT", false);
                    } else {
                        item.setChecked(true);
                        PrefsUtil.putBoolean(context, "PREF_AUDIO_REPEAT", true);
                    }
                    repeat = item.isChecked();
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false;
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false;
                        }
                    });
                    break;
                case R.id.item_menu_shuttle:
                    if (item.isChecked()) {
                        item.setChecked(false);
                        PrefsUtil.putBoolean(context, "PREF_AUDIO_SHUTTLE", false);
                    } else {
                        item.setChecked(true);
                        PrefsUtil.putBoolean(context, "PREF_AUDIO_SHUTTLE", true);
                    }
                    shuffle = item.isChecked();
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false;
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false;
                        }
                    });
                    break;
                case R.id.item_menu_play:
                    // Auto-play needs at least three rows. With fewer, only the
                    // audio_error_empty_run message is shown.
                    if (listView != null && listView.getCount() >= 3) {
                        AccentRemover.showMessage(context, getString(R.string.audio_on));
                        setPlaying(true);
                        audioEnabled = true;
                        audioButton.setImageResource(R.drawable.ic_volume_on_black_24px);
                        PrefsUtil.putBoolean(context, "PREF_AUDIO_ENABLE_IN_REVIEW", true);
                        // -1 so the first advance in sequential mode increments to row 0. In
                        // shuffle mode the value is ignored.
                        position = -1;
                        if (handler != null) {
                            // All pending steps are cleared before the new chain starts, so two
                            // loops never run side by side. The first advance waits one full
                            // interval.
                            handler.removeCallbacks(advanceRunnable);
                            handler.removeCallbacks(selectRunnable);
                            handler.removeCallbacks(playAudioRunnable);
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(advanceRunnable,intervalMs);
                        }
                        audioEnabled = true;
                        audioButton.setImageResource(R.drawable.ic_volume_on_black_24px);
                        PrefsUtil.putBoolean(context, "PREF_AUDIO_ENABLE_IN_REVIEW", true);
                        // Bottom-bar item 2 now shows the stop state. Choosing it goes through
                        // onNavigationItemSelected, which stops playback before reopening the
                        // menu. stopPlayback restores its play icon and title.
                        MenuItem itemBottom = bottomNav.getMenu().getItem(2);
                        itemBottom.setIcon(R.drawable.ic_volume_black_24px);
                        itemBottom.setTitle(getString(R.string.stop_audio));
                    }
                    else
                        AccentRemover.showMessage(context, getString(R.string.audio_error_empty_run));

                    break;
            }
            return false;
        }
    };
    /**
     * The seek bar is zero-based, so seconds equal progress plus 1. A stored 3 sets progress 2,
     * and dragging to 4 saves 5 s. OK saves the pref, renames the menu item and sets intervalMs,
     * which the next onComplete uses, even during play.
     */
    private void showIntervalDialog( Context context, MenuItem item){
        try {

            View promptView = LayoutInflater.from(context).inflate(R.layout.interval_dialog, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setView(promptView);
            alertDialogBuilder.setCancelable(true);

            intervalLabel = (TextView) promptView.findViewById(R.id.intervalLabel);
            intervalSeekBar = (SeekBar) promptView.findViewById(R.id.intervalSeekBar);
            okButton = (Button) promptView.findViewById(R.id.playBtn);
            cancelButton = (Button) promptView.findViewById(R.id.dismissBtn);
            intervalDialog = alertDialogBuilder.create();
            int progress = PrefsUtil.getInt(this.context,"pref_play_audio_interval_time",3);
            intervalLabel.setText(progress+" "+getString(R.string.seconds));
            intervalSeekBar.setProgress(progress - 1);
            intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    intervalLabel.setText((progress + 1) + " " + getString(R.string.seconds));
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int progress = intervalSeekBar.getProgress() + 1;
                    PrefsUtil.putInt(ReviewPhraseActivity.this.context,"pref_play_audio_interval_time",progress);
                    item.setTitle(getString(R.string.menu_audio_interval)+": "+progress+" "+getString(R.string.seconds));
                    intervalMs = progress * 1000;
                    try {
                        if (intervalDialog.isShowing()){
                            intervalDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (intervalDialog.isShowing()){
                            intervalDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Showing a dialog on a finishing activity fails, so the show is skipped in that case.
            if (intervalDialog != null && !((Activity)this.context).isFinishing()){
                intervalDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Only flips the flag. Pending posts stay queued until stopPlayback removes them.
     */
    public void setPlaying(boolean val) {
        this.playing = val;
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Choosing this item always stops any running loop and resets the item to its start
            // state. It then opens the audio menu with check marks read fresh from prefs, so a tap
            // while playing both stops and reopens the menu.
            case R.id.item_play:
                if (findViewById(R.id.adView) != null) {
                    ((AdView) findViewById(R.id.adView)).setVisibility(View.GONE);
                }
                setPlaying(false);
                clearSelection();
                item.setIcon(R.drawable.ic_play_arrow_black_24px);
                item.setTitle(getString(R.string.start_audio));
                PhraseAudioPlayer.getInstance().stop();
                if (handler != null){
                    handler.removeCallbacks(advanceRunnable);
                    handler.removeCallbacks(selectRunnable);
                    handler.removeCallbacks(playAudioRunnable);
                    handler.removeCallbacksAndMessages(null);
                }
                popupMenu = new PopupMenu(context, findViewById(R.id.item_play));
                popupMenu.inflate(R.menu.audio_menu);

                // These defaults (repeat on, shuffle off, screen on) must match the ones used
                // elsewhere for the same keys, or the menu check marks disagree with behaviour.
                repeat = PrefsUtil.getBoolean(context, "PREF_AUDIO_REPEAT", true);
                shuffle = PrefsUtil.getBoolean(context, "PREF_AUDIO_SHUTTLE", false);
                screenOn = PrefsUtil.getBoolean(context,"PREF_SCREEN_ON",true);
                // Menu positions 1 to 4 are interval, screen, repeat and shuffle, in the order of
                // audio_menu.
                if(screenOn)
                    popupMenu.getMenu().getItem(2).setChecked(true);
                else
                    popupMenu.getMenu().getItem(2).setChecked(false);
                if (isRepeat()) {
                    popupMenu.getMenu().getItem(3).setChecked(true);
                } else {
                    popupMenu.getMenu().getItem(3).setChecked(false);
                }
                if (isShuffle()) {
                    popupMenu.getMenu().getItem(4).setChecked(true);
                } else {
                    popupMenu.getMenu().getItem(4).setChecked(false);
                }
                int progress = PrefsUtil.getInt(context,"pref_play_audio_interval_time",3);
                // Menu position 1 is the interval item. Its title shows the saved seconds, 3 by
                // default.
                popupMenu.getMenu().getItem(1).setTitle(getString(R.string.menu_audio_interval)+": "+progress+" sec");
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(menuItemListener);
                popupMenu.setOnDismissListener(adListener);
                break;
            case R.id.item_back:
                finish();
                break;
            // Unlike item_back, this item returns RESULT_OK, so the caller can tell the two exits
            // apart.
            case R.id.item_stop:
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
        return true;
    }
    /**
     * Removes the three runnables by name, then removeCallbacksAndMessages(null) clears anything
     * else queued on the handler. It also closes the popup, drops the flag and restores the
     * bottom-bar item 2 icon and title. This is the full stop; setPlaying alone is not.
     */
    public void stopPlayback() {
        try {
            if (handler != null) {
                handler.removeCallbacks(advanceRunnable);
                handler.removeCallbacks(playAudioRunnable);
                handler.removeCallbacks(selectRunnable);
                handler.removeCallbacksAndMessages(null);
                if (popup != null)
                    popup.dismiss();
            }
            setPlaying(false);
            if (bottomNav != null) {
                MenuItem item = bottomNav.getMenu().getItem(2);
                item.setIcon(R.drawable.ic_play_arrow_black_24px);
                item.setTitle(getString(R.string.start_audio));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Repeats the query-building in onCreate, using the current filter pref. Any change to the SQL
     * must be made in both places. When the group is below 1, all three filters run the same flag
     * = 1 query and only the title differs. changeCursor closes the previous cursor.
     */
    void reloadList() {
        try {
            String str="";
            database = PhraseDatabase.getInstance().getDatabase(context);
            int type = PrefsUtil.getInt(context,"pref_display_typeFR",2); // 0 = remember , 1 = not remember , 2 = all
            switch (type) {
                case 0:
                    if (group >= 1)
                        str = "SELECT _id, fr, " + language + ", flag , isremember,data FROM Frphrases where  (_id >= " + ((group - 1) * 10 + 1) + ") AND  (_id <= " + ((group - 1) * 10 + 10) + ") AND (isremember = 1) ORDER by _id ASC";
                    else
                        str = "SELECT _id, fr, " + language + ", flag ,isremember,data FROM Frphrases where flag = 1  ORDER by _id ASC ";
                    titleView.setText(getString(R.string.title_list_remember));
                    break;
                case 1:
                    if (group >= 1)
                        str = "SELECT _id, fr, " + language + ", flag , isremember,data FROM Frphrases where  (_id >= " + ((group - 1) * 10 + 1) + ") AND  (_id <= " + ((group - 1) * 10 + 10) + ") AND (isremember = 0) ORDER by _id ASC";
                    else
                        str = "SELECT _id, fr, " + language + ", flag ,isremember,data FROM Frphrases where flag = 1  ORDER by _id ASC ";
                    titleView.setText(getString(R.string.title_list_not_remember));
                    break;
                case 2:
                    if (group >= 1)
                        str = "SELECT _id, fr, " + language + ", flag , isremember,data FROM Frphrases where  (_id >= " + ((group - 1) * 10 + 1) + ") AND  (_id <= " + ((group - 1) * 10 + 10) + ") ORDER by _id ASC";
                    else
                        str = "SELECT _id, fr, " + language + ", flag ,isremember,data FROM Frphrases where flag = 1 ORDER by _id ASC ";
                    titleView.setText(getString(R.string.title_list_all));
                    break;
            }
            Cursor newCursor = database.rawQuery(str, null);
            if (newCursor != null && cursorAdapter != null) {
                cursorAdapter.changeCursor(newCursor);
                cursorAdapter.notifyDataSetChanged();
            }



        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    public boolean isPlaying() {
        return this.playing;
    }

    public boolean isRepeat() {
        return this.repeat;
    }

    public boolean isShuffle() {
        return this.shuffle;
    }

    /**
     * Clears the checked-row highlight left by selectRunnable and asks for a layout pass so the
     * list redraws.
     */
    void clearSelection() {
        try {
            if (listView != null) {
                listView.clearChoices();
                listView.setItemChecked(listView.getCheckedItemPosition(), false);
                listView.setSelected(false);
                listView.requestLayout();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
  
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK is passed on as RESULT_OK, and this screen closes, the
        // same as item_stop.
        if(requestCode == 100 && resultCode == RESULT_OK){

            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus losses are negative constants (LOSS -1, LOSS_TRANSIENT -2, CAN_DUCK -3), and gains
        // are positive. So every kind of loss stops auto-play, including the duckable one.
        if (focusChange <= 0) {
            if (isPlaying()) {
                stopPlayback();
            }
            clearSelection();
        }
    }
    /**
     * Flag writes go to the "Review" table for this group, using 1 for flagged and 0 otherwise.
     * The other three buttons stop auto-play and clear the selection before acting.
     */
    @Override
    public void onClick(View v) {

        int flag = 0;
        switch (v.getId()) {
            case R.id.item_flag:
                if (flagged) {
                    flagged = false;
                    flagButton.setImageResource(R.drawable.ic_flag_grey_500_24px);

                } else {
                    flagged = true;
                    flagButton.setImageResource(R.drawable.ic_flag_blue_500_24px);
                    flag = 1;
                }
                PhraseDatabase.getInstance().updateFlagInTable("Review", flag, group);
                break;
            case R.id.item_view:
                if (isPlaying()) {
                    stopPlayback();
                }
                clearSelection();
                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.inflate(R.menu.display_menu);
                int type = PrefsUtil.getInt(context,"pref_display_typeFR",2);// 0 = remember , 1 = not remember , 2 = all
                // Positions are offset by one from the stored type, so type 0 checks item 1 and
                // type 2 checks item 3.
                popupMenu.getMenu().getItem(type+1).setChecked(true);
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.item_menu_remember:
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }
                                // Each choice saves the type and broadcasts RELOAD_LIST_REVIEW;
                                // reloadReceiver then calls reloadList, which requeries and
                                // retitles the list.
                                PrefsUtil.putInt(context,"pref_display_typeFR",0);
                                Intent intent0 = new Intent("RELOAD_LIST_REVIEW");
                                intent0.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent0);
                                Toast.makeText(context, getString(R.string.remember_only), Toast.LENGTH_SHORT).show();
                                return true;
                            case R.id.item_menu_not_remember:
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }
                                PrefsUtil.putInt(context,"pref_display_typeFR",1);
                                Intent intent1 = new Intent("RELOAD_LIST_REVIEW");
                                intent1.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                                Toast.makeText(context, getString(R.string.not_remember_only), Toast.LENGTH_SHORT).show();
                                return true;
                            case R.id.item_menu_all:
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }
                                PrefsUtil.putInt(context,"pref_display_typeFR",2);
                                Intent intent2 = new Intent("RELOAD_LIST_REVIEW");
                                intent2.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                                Toast.makeText(context, getString(R.string.remember_and_not_remember), Toast.LENGTH_SHORT).show();
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                break;

            case R.id.item_language:
                if (isPlaying()) {
                    stopPlayback();
                }
                clearSelection();
                // Flips which column the popup shows. The icon shows the other choice: a language
                // icon while "fr" is displayed, and the flag image while the translation is.
                // notifyDataSetChanged redraws the rows.
                if (PrefsUtil.getBoolean(context,"pref_PREF_DISPLAY_IN_REVIEWFR",true)) {
                    PrefsUtil.putBoolean(context,"pref_PREF_DISPLAY_IN_REVIEWFR",false);
                    LanguageIcons.setLanguageIcon(displayButton, language);
                } else {
                    PrefsUtil.putBoolean(context,"pref_PREF_DISPLAY_IN_REVIEWFR",true);
                    displayButton.setImageResource(R.drawable.united_state_flag);

                }
                if (cursorAdapter != null) {
                    cursorAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.item_audio_enable:
                if (isPlaying()) {
                    stopPlayback();
                }
                clearSelection();
                // Only later plays are affected. Auto-play was already stopped above, and starting
                // it again turns audio back on.
                if (audioEnabled) {
                    audioEnabled = false;
                    audioButton.setImageResource(R.drawable.ic_volume_off_black_24px);
                    PrefsUtil.putBoolean(context, "PREF_AUDIO_ENABLE_IN_REVIEW", false);
                } else {
                    audioEnabled = true;
                    audioButton.setImageResource(R.drawable.ic_volume_on_black_24px);
                    PrefsUtil.putBoolean(context, "PREF_AUDIO_ENABLE_IN_REVIEW", true);

                }
                break;
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Only portrait and landscape stop playback. Rotation moves the child views the popup is
        // anchored to.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE && orientation != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        if (isPlaying()) {
            stopPlayback();
        }
        clearSelection();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = prefs.getString("theme_preference_updated","1");
        // Theme "2" selects the blue style and layout; any other value selects the default.
        // setTheme must come before setContentView for the layout to use it.
        if(theme.equals("2")) {
            setTheme(R.style.AppThemeBlue);
            setContentView(R.layout.activity_review_blue);
        }else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_review);
        }

        flagButton = (ImageButton) findViewById(R.id.item_flag);
        typeButton = (ImageButton) findViewById(R.id.item_view);
        flagButton.setVisibility(View.VISIBLE);
        typeButton.setVisibility(View.VISIBLE);
        flagButton.setOnClickListener(ReviewPhraseActivity.this);
        typeButton.setOnClickListener(ReviewPhraseActivity.this);
        context = this;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested once for the whole activity life and abandoned in onDestroy. Losses
        // arrive in onAudioFocusChange.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        intervalMs = PrefsUtil.getInt(context, "pref_play_audio_interval_time",3) * 1000;
        screenOn = PrefsUtil.getBoolean(context,"PREF_SCREEN_ON",true);
        if(screenOn)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler = new Handler();
        bottomNav = (BottomNavigationView) findViewById(R.id.myBottomNav);
        bottomNav.setOnNavigationItemSelectedListener(this);
        // The language pref defaults to "en". A value of "fr" is mapped to "en", because French is
        // already the fixed "fr" column and the query would otherwise read the same column twice.
        language = prefs.getString("language_preference", "en");
        if (language.toLowerCase().equals("fr"))
            language = "en";
        Bundle extras = getIntent().getExtras();
        // getInt returns 0 when "group" is missing, which selects the flagged-rows view.
        group = extras.getInt("group");
        if (extras.getInt("flag") == 0) {
            flagged = false;
            flagButton.setImageResource(R.drawable.ic_flag_grey_500_24px);
        } else {
            flagged = true;
            flagButton.setImageResource(R.drawable.ic_flag_blue_500_24px);
        }

        TextView label = (TextView) findViewById(R.id.group_label);
        // Group 2 gets the label range "(11 -> 20)". Below 1, the review label is used and the
        // flag button is hidden, since the flag applies to a numbered group.
        if (group > 0) {
            label.setText(getString(R.string.group_label) + "(" + (((group - 1) * 10 + 1)) + " -> " + (((group - 1) * 10 + 10)) + ")");
        } else {
            label.setText(getString(R.string.group_label_review));
            flagButton.setVisibility(View.GONE);
        }
        if(theme.equals("2"))
            label.setTextColor(getResources().getColor(R.color.white));
        else
            label.setTextColor(getResources().getColor(R.color.black));
        audioButton = (ImageButton) findViewById(R.id.item_audio_enable);
        audioButton.setVisibility(View.VISIBLE);
        audioButton.setOnClickListener(this);
        audioEnabled = PrefsUtil.getBoolean(context,"PREF_AUDIO_ENABLE_IN_REVIEW",true);
        if (audioEnabled)
            audioButton.setImageResource(R.drawable.ic_volume_on_black_24px);
        else
            audioButton.setImageResource(R.drawable.ic_volume_off_black_24px);
        backButton = (ImageButton) findViewById(R.id.back_button);
        displayButton = (ImageButton) findViewById(R.id.item_language);
        if (!PrefsUtil.getBoolean(context,"pref_PREF_DISPLAY_IN_REVIEWFR",true))
            LanguageIcons.setLanguageIcon(displayButton, language);
        else
            displayButton.setImageResource(R.drawable.united_state_flag);
        displayButton.setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        popup = new ReviewPopup(this);


        listView = findViewById(R.id.listView);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, null);
        phraseList = new ArrayList();
        String str = "";
        titleView = findViewById(R.id.emptyView);
        database = PhraseDatabase.getInstance().getDatabase(context);
        int type = PrefsUtil.getInt(context,"pref_display_typeFR",2); // 0 = remember , 1 = not remember , 2 = all
        switch (type) {
            case 0:
                if (group >= 1)
                    str = "SELECT _id, fr, " + language + ", flag , isremember,data FROM Frphrases where  (_id >= " + ((group - 1) * 10 + 1) + ") AND  (_id <= " + ((group - 1) * 10 + 10) + ") AND (isremember = 1) ORDER by _id ASC";
                else
                    str = "SELECT _id, fr, " + language + ", flag ,isremember,data FROM Frphrases where flag = 1  ORDER by _id ASC ";
                titleView.setText(getString(R.string.title_list_remember));
                break;
            case 1:
                if (group >= 1)
                    str = "SELECT _id, fr, " + language + ", flag , isremember,data FROM Frphrases where  (_id >= " + ((group - 1) * 10 + 1) + ") AND  (_id <= " + ((group - 1) * 10 + 10) + ") AND (isremember = 0) ORDER by _id ASC";
                else
                    str = "SELECT _id, fr, " + language + ", flag ,isremember,data FROM Frphrases where flag = 1  ORDER by _id ASC ";
                titleView.setText(getString(R.string.title_list_not_remember));
                break;
            case 2:
                if (group >= 1)
                    str = "SELECT _id, fr, " + language + ", flag , isremember,data FROM Frphrases where  (_id >= " + ((group - 1) * 10 + 1) + ") AND  (_id <= " + ((group - 1) * 10 + 10) + ") ORDER by _id ASC";
                else
                    str = "SELECT _id, fr, " + language + ", flag ,isremember,data FROM Frphrases where flag = 1 ORDER by _id ASC ";
                titleView.setText(getString(R.string.title_list_all));
                break;
        }
        // This cursor is owned by the adapter from here on. Later cursors replace it through
        // changeCursor.
        Cursor cursor = database.rawQuery(str, null);
        cursorAdapter = new PhraseFavoriteAdapter(cursor, this, language, group);
        listView.setAdapter(cursorAdapter);
        emptyView = findViewById(R.id.emptyView);
        listView.setEmptyView(emptyView);
        // Hides the keyboard on any touch. Returning false lets the list still scroll and receive
        // clicks.
        listView.setOnTouchListener(new ListView.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent motionEvent) {

                AccentRemover.hideKeyboard((Activity)context);
                return false;
            }
        });
        // A tap stops auto-play and then shows the tapped row much as playAudioRunnable does,
        // except the popup anchors on the tapped view. It plays audio with a null callback, so
        // nothing chains. When a popup is already showing, the tap does nothing more here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (isPlaying()) {
                    stopPlayback();
                }
                clearSelection();
                // Unlike the auto-play check, both the last visible row and the one before it
                // count here only when the last child reaches or passes the list's bottom edge.
                boolean isLast = (position == listView.getLastVisiblePosition() || position == listView.getLastVisiblePosition() - 1) &&
                        listView.getChildAt(listView.getChildCount() - 1).getBottom() >= listView.getHeight();
                if(!popup.isShowing()){
                cursorAdapter.getCursor().moveToPosition(position);
                    if (!PrefsUtil.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEWFR", true)) {
                        popup.show(view, cursorAdapter.getCursor().getString(cursorAdapter.getCursor().getColumnIndex("fr")).replace("\u00A0", " "), isLast);
                    } else {
                        popup.show(view, cursorAdapter.getCursor().getString(cursorAdapter.getCursor().getColumnIndex(language)).replace("\u00A0", " "), isLast);
                    }

                if (audioEnabled) {
                    try {
                        MyJNIService.prepare();
                        byte[] buffer = MyJNIService.PlayBuffer(cursorAdapter.getCursor().getBlob(cursorAdapter.getCursor().getColumnIndex("data")));
                        PhraseAudioPlayer.getInstance().playBytes(buffer, ((Activity) context), null);

                    } catch (Error | Exception e) {
                        e.printStackTrace();
                    }
                }
               }
            }
        });

        initBase();
        initWithContext(this);
        // LocalBroadcastManager.getInstance keeps the application context, so this registration
        // and the activity-context sends share one manager.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_LIST_REVIEW"));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        audioManager.abandonAudioFocus(this);
        // changeCursor closes the list's open cursor.
        cursorAdapter.changeCursor(null);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends auto-play and pending posts. cancelPending is then called on the
        // popup.
        stopPlayback();
        clearSelection();
        if(popup!=null)
         popup.cancelPending();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Forces a requery each time the screen returns, picking up flag or filter changes made
        // elsewhere. It also runs right after onCreate, so the list is queried twice at startup.
        Intent intent0 = new Intent("RELOAD_LIST_REVIEW");
        intent0.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent0);
    }
}
