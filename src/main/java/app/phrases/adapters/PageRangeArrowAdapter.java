/*
 * Shows the same page-range rows as PageRangeAdapter, but labels them with an arrow and never sets
 * the row image. It also defines PageRangeHolder, the tag type both adapters store on their views,
 * so newView must have run on a view before bindView reads it.
 */
package app.phrases.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bratedex.app.francephrases.R;

@SuppressWarnings("all")
public class PageRangeArrowAdapter extends CursorAdapter {
    Context context;
    Cursor cursor;

    public PageRangeArrowAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, 0);

        this.context = context;
        this.cursor = cursor;
    }

    /**
     * Shared with PageRangeAdapter, so a change to these fields affects both adapters.
     */
    public static class PageRangeHolder {
        public TextView rangeText;
        public ImageView rowBackground;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        PageRangeHolder holder = (PageRangeHolder) view.getTag();

        int pageNumber = cursor.getInt(cursor.getColumnIndex("_id"));

        if (pageNumber == 0) {
            holder.rangeText.setText(this.context.getString(R.string.favorite_text));
        } else {
            // Page 1 gives rangeStart 0 and "1 -> 10"; page 2 gives "11 -> 20".
            int rangeStart = (pageNumber - 1) * 10;

            holder.rangeText.setText(this.context.getString(R.string.pages) + " " + (rangeStart + 1) + " -> " + (rangeStart + 10));
        }

        int flag = cursor.getInt(cursor.getColumnIndex("flag"));

        // Flag 1 gets the white background and any other value light gray; the ImageView's own
        // image stays as the layout defines it.
        holder.rowBackground.setBackgroundResource(flag == 1 ? R.drawable.list_selector_background_white : R.drawable.list_selector_background_lightgray);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        PageRangeHolder holder = new PageRangeHolder();

        // The theme is read only when a row is inflated, so a changed preference reaches new rows
        // while recycled rows keep their old layout.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        String themepreferenceUpdated = sp.getString("theme_preference_updated", "1");

        boolean alttheme = themepreferenceUpdated.equals("2");
        int layout = alttheme ? R.layout.page_range_item3 : R.layout.page_range_item;

        View view = LayoutInflater.from(context).inflate(layout, parent, false);

        holder.rangeText = (TextView) view.findViewById(R.id.pagerange_text);
        holder.rowBackground = (ImageView) view.findViewById(R.id.list_item_background);

        view.setTag(holder);

        return view;
    }

}
