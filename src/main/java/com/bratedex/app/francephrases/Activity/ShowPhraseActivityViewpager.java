/*
 * The pages are built from the GROUP_ID and VERB_ID extras. One query fills phrases, the adapter
 * inflates one page per entry, and the pager opens on the entry whose _id equals VERB_ID. Every
 * page shares recordFile and the PhraseAudioPlayer and VoiceRecorder singletons. So playing,
 * stopping or recording on any page acts on the same player, recorder and file. Stored clip bytes
 * pass through MyJNIService.prepare and PlayBuffer before they are played.
 */
package com.bratedex.app.francephrases.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.francephrases.R;
import com.bratedex.app.francephrases.Utils.MyJNIService;

import java.io.File;
import java.util.ArrayList;

import app.altatia.PhraseAudioPlayer;
import app.altatia.PhraseDatabase;
import app.altatia.StoragePaths;
import app.altatia.VoiceRecorder;
import app.viewholder.PhraseRecord;
import callback.RecordCallback;

/**
 * One page per phrase of the group, opened on the chosen phrase. Each page plays its clip and
 * records the learner for comparison.
 */
public class ShowPhraseActivityViewpager extends AppCompatActivity {

    /**
     * Filled once in onCreate. The adapter's page count and pages read it by position.
     */
    ArrayList<PhraseRecord> phrases = new ArrayList<>();
    ViewPager viewPager;
    /**
     * One file for all pages, so each recording replaces the last. Play-record plays the most
     * recent recording, whichever page made it.
     */
    final File recordFile = new File(StoragePaths.recordDir, "record.mp4");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_phrase);
        Bundle extras = getIntent().getExtras();
        // getInt gives 0 for a missing key, so a missing GROUP_ID selects the flagged-phrase
        // query.
        int group = extras.getInt("GROUP_ID");
        int phraseId = extras.getInt("VERB_ID");
        // As in the review, French falls back to English for the translation column.
        String language = PreferenceManager.getDefaultSharedPreferences(this).getString("language_preference", "en");
        if (language.equals("fr"))
            language = "en";

        // The review's rows: the page's ids, or the flagged phrases for group 0.
        SQLiteDatabase database = PhraseDatabase.getInstance().getDatabase(this);
        // The translation column is named by the language code itself, so every code the
        // preference can hold must be a column of Frphrases. The loop below reads columns 0 to 5
        // by index in this order.
        String columns = "SELECT _id, fr, " + language + ", flag, isremember, data FROM Frphrases ";
        // Group g covers ids (g-1)*10+1 to (g-1)*10+10. For example, group 3 gives 21 to 30.
        Cursor cursor = group >= 1
                ? database.rawQuery(columns + "WHERE _id >= ? AND _id <= ? ORDER BY _id ASC",
                        new String[]{"" + ((group - 1) * 10 + 1), "" + ((group - 1) * 10 + 10)})
                : database.rawQuery(columns + "WHERE flag = 1 ORDER BY _id ASC", null);
        // Stays 0 when no row has the requested _id, so the pager then opens on the first page.
        int start = 0;
        while (cursor.moveToNext()) {
            if (cursor.getInt(0) == phraseId)
                start = cursor.getPosition();
            // Column 5 is the clip blob. Flag and isremember, columns 3 and 4, count as true only
            // when they equal 1.
            phrases.add(new PhraseRecord(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getBlob(5),
                    cursor.getInt(3) == 1, cursor.getInt(4) == 1));
        }
        cursor.close();

        viewPager = findViewById(R.id.phrase_pager);
        viewPager.setAdapter(new PhrasePagerAdapter());
        // Must follow setAdapter, because before that the pager has no pages to move to.
        viewPager.setCurrentItem(start);
    }

    /**
     * A second tap while recording stops it, as VoiceRecorder.start toggles.
     */
    void record(final TextView countdown) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // The result of the request is not handled here, so recording starts only on a later
            // tap after access is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        // Makes the record folder before the recorder writes the file.
        recordFile.getParentFile().mkdirs();
        VoiceRecorder.getInstance().start(this, recordFile, new RecordCallback() {
            @Override
            public void onTick(String time) {
                // Each page passes its own countdown view, so the ticks show on the page that was
                // tapped.
                countdown.setText(time);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Reads the outer activity's phrases list, so it must not be set before onCreate has filled
     * it.
     */
    class PhrasePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return phrases.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object for each page is the page view itself, returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // final, so the click listeners below can capture this page's record.
            final PhraseRecord record = phrases.get(position);
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.show_phrase_page, container, false);
            PhraseRecord.WordAudioHolder holder = new PhraseRecord.WordAudioHolder();
            holder.wordText = page.findViewById(R.id.phrase_text);
            holder.playIcon = page.findViewById(R.id.play_icon);
            holder.stopIcon = page.findViewById(R.id.stop_icon);
            holder.wordText.setText(record.getText());
            ((TextView) page.findViewById(R.id.translation_text)).setText(record.getTranslation());
            holder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // prepare runs on every tap, just before PlayBuffer turns the stored blob into
                    // the bytes given to the player.
                    MyJNIService.prepare();
                    // A null callback means nothing is told when the clip ends.
                    PhraseAudioPlayer.getInstance().playBytes(MyJNIService.PlayBuffer(record.getAudio()), ShowPhraseActivityViewpager.this, null);
                }
            });
            holder.stopIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the shared player, whichever page started it.
                    PhraseAudioPlayer.getInstance().stop();
                }
            });
            final TextView countdown = page.findViewById(R.id.record_time);
            page.findViewById(R.id.record_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    record(countdown);
                }
            });
            page.findViewById(R.id.play_record_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhraseAudioPlayer.getInstance().play(recordFile, ShowPhraseActivityViewpager.this, null);
                }
            });
            // ViewPager expects the page to be added to the container here. The returned view is
            // what isViewFromObject matches.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }
}
