/*
 * Binds favourite phrases from a cursor to rows showing French text, a translation, a favourite
 * star, expand arrows and an options button. A display-language setting decides which text stays
 * visible. newView builds each row with a FavoriteViewHolder tag, and bindView fills it and
 * attaches listeners that capture that row's id, flags and position. The options button hands off
 * to OptionsClickListener and OptionsMenuItemHandler, which reach back into this adapter's
 * context, group id and clipboard fields.
 */
package app.phrases.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.bratedex.app.francephrases.R;

import callback.Callback;
import app.altatia.FontLoader;
import app.altatia.PhraseDatabase;
import app.altatia.PrefsUtil;
import app.viewholder.FavoriteViewHolder;

/**
 * Favourites rows showing a French phrase and its translation from langColumn. At most one row is
 * expanded at a time, and every change made from a row ends in a RELOAD_LIST_REVIEW broadcast, which
 * makes the review screen re-query the list, rather than a direct redraw.
 */
@SuppressWarnings("deprecation")
public class PhraseFavoriteAdapter extends CursorAdapter {
    final private LayoutInflater inflater;
    /**
     * -2 means no row: cursor row positions are 0 or more, so -2 never matches one. The same
     * sentinel is used for changedPosition and expandedPosition.
     */
    int clickedPosition = -2;
    int changedPosition = -2;
    // expanded_listitem position
    int expandedPosition = -2;
    int displayLang = 0;
    int groupId;
    String langColumn;
    Context context;
    ClipboardManager clipboardManager;
    ClipData clipData;


    /**
     * Each callback clears only its own position and then invalidates the data set, forcing every
     * visible row to rebind.
     */
    Callback resetChangedCallback = new Callback() {
        @Override
        public void onReset() {
            changedPosition = -2;
            notifyDataSetInvalidated();
        }
    };
    Callback resetClickedCallback = new Callback() {
        @Override
        public void onReset() {
            clickedPosition = -2;
            notifyDataSetInvalidated();
        }
    };
    /**
     * Read once in the constructor, so a theme change reaches only adapters created afterwards.
     */
    String themePreference;

    public PhraseFavoriteAdapter(Cursor c, Context context, String langColumn, int groupId) {
        super(context, c, 0);
        this.inflater = LayoutInflater.from(context);
        this.groupId = groupId;
        this.langColumn = langColumn;
        this.context = context;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        this.themePreference = sp.getString("theme_preference_updated", "1");
    }

    @Override
    public void bindView(View view, Context ctx, Cursor cs) {


        FavoriteViewHolder holder = (FavoriteViewHolder) view.getTag();

        if (holder != null) {

            holder.frText.setText(cs.getString(cs.getColumnIndex("fr")));
            holder.langText.setText(cs.getString(cs.getColumnIndex(langColumn)));

        }

        String french = cs.getString(cs.getColumnIndex("fr"));
        String translation = cs.getString(cs.getColumnIndex(this.langColumn));
        // Held as finals so the listeners created below keep acting on this row's phrase, even if
        // the view is later reused for another row.
        final int flag = cs.getInt(cs.getColumnIndex("flag"));
        final int id = cs.getInt(cs.getColumnIndex("_id"));
        final int remember = cs.getInt(cs.getColumnIndex("isremember"));
        final int position = cs.getPosition();

        // The setting is read on every bind, so a change shows at the next redraw; a missing value
        // means 2.
        displayLang = PrefsUtil.getInt(context, "pref_display_lang", 2);

        // Mode 0 always shows the French text with its arrow, and shows the translation only on
        // the expanded row.
        if (displayLang == 0) {
            holder.frText.setVisibility(View.VISIBLE);
            holder.frIcon.setVisibility(View.VISIBLE);
            holder.langIcon.setVisibility(View.GONE);

            // With expandedPosition 4, row 4 shows its translation and a down arrow, and every
            // other row shows a right arrow.
            if (position != expandedPosition) {
                holder.frIcon.setImageResource(R.drawable.right_arrow);
                holder.langText.setVisibility(View.GONE);
            } else {

                holder.langText.setVisibility(View.VISIBLE);
                holder.frIcon.setImageResource(R.drawable.arrow_down);
            }

        } else if (displayLang == 1) {
            holder.langIcon.setVisibility(View.VISIBLE);
            holder.langText.setVisibility(View.VISIBLE);
            holder.frIcon.setVisibility(View.GONE);

            // Mode 1 mirrors mode 0: the translation is always shown and the French appears only
            // on the expanded row.
            if (position != expandedPosition) {
                holder.langIcon.setImageResource(R.drawable.right_arrow);
                holder.frText.setVisibility(View.GONE);
            } else {
                holder.frText.setVisibility(View.VISIBLE);
                holder.langIcon.setImageResource(R.drawable.arrow_down);

            }

        } else if (displayLang == 2) {
            // Mode 2 shows both texts and hides both arrows, so rows cannot be expanded.
            holder.frText.setVisibility(View.VISIBLE);
            holder.frIcon.setVisibility(View.GONE);
            holder.langIcon.setVisibility(View.GONE);
            holder.langText.setVisibility(View.VISIBLE);

        } else {
            // Any other value only forces the translation visible; the other views keep whatever
            // state the previous bind of this view left.
            holder.langText.setVisibility(View.VISIBLE);
        }

        // Non-breaking spaces are turned into ordinary spaces before display.
        holder.frText.setText(french.replace("\u00A0", " "));
        holder.langText.setText(translation.replace("\u00A0", " "));
        holder.frText.setTypeface(FontLoader.load(ctx, "fonts/RobotoCondensed-Regular.ttf"));
        holder.langText.setTypeface(FontLoader.load(ctx, "fonts/RobotoCondensed-Regular.ttf"));


        holder.favoriteIcon.setImageResource(flag == 1 ? R.drawable.star : R.drawable.star_outline);

        holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The star writes the opposite of the flag read at bind time; the new icon appears
                // only after the reload rebinds the row.
                if (flag == 1) {
                    PhraseDatabase.getInstance().updateFlag(id, false);
                } else {
                    PhraseDatabase.getInstance().updateFlag(id, true);
                }

                reloadList();

            }
        });

        holder.frIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the open row closes it, and tapping another row moves the expansion
                // there, so at most one row is open. The change shows after the reload re-queries
                // and rebinds.
                if (expandedPosition == position) {
                    expandedPosition = -2;
                } else {
                    expandedPosition = position;
                }

                reloadList();


            }
        });

        holder.langIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandedPosition == position) {
                    expandedPosition = -2;
                } else {
                    expandedPosition = position;
                }
                reloadList();

            }
        });

        //favorite_options_button
        holder.optionsButton.setOnClickListener(new OptionsClickListener(this, remember, flag, id, french, position));


    }


    @Override
    public View newView(Context ctx, Cursor cursor, ViewGroup parent) {


        // Any value other than "1" picks list_item3, whereas the page-range adapters test for "2".
        final int layout;
        if (themePreference.equals("1")) {
            layout = R.layout.list_item;
        } else {
            layout = R.layout.list_item3;
        }

        View view = inflater.inflate(layout, parent, false);

        FavoriteViewHolder holder = new FavoriteViewHolder();
        holder.frText = (TextView) view.findViewById(R.id.favourite_french_phrase_row);
        holder.langText = (TextView) view.findViewById(R.id.favourite_vietnamese_phrase_row);
        holder.favoriteIcon = (ImageView) view.findViewById(R.id.favguru_imageview);
        holder.rowLayout = (RelativeLayout) view.findViewById(R.id.list_lay);

        holder.optionsButton = (ImageView) view.findViewById(R.id.favorite_options_button);

        holder.frIcon = (ImageView) view.findViewById(R.id.fr_indicator);
        holder.langIcon = (ImageView) view.findViewById(R.id.lang_indicator);


        view.setTag(holder);

        return view;
    }

    void reloadList() {
        Intent favintent = new Intent("RELOAD_LIST_REVIEW");
        favintent.putExtra("xxx", "XXX");
        // LocalBroadcastManager delivers the intent only to receivers registered within this app's
        // process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(favintent);
    }


}
