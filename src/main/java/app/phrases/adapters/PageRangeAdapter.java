/*
 * Shows one row per page of phrases from a cursor, turning each page number into a label and
 * choosing a row background from its flag column. newView picks a layout from the theme
 * preference, inflates it and stores a PageRangeArrowAdapter.PageRangeHolder as the view's tag.
 * bindView, which the cursor adapter calls afterwards for both new and recycled rows, reads that
 * holder back.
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

@SuppressWarnings("deprecation")
public class PageRangeAdapter extends CursorAdapter {

    Context context;
    Cursor cursor;

    public PageRangeAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, 0);

        this.context = context;
        this.cursor = cursor;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        PageRangeArrowAdapter.PageRangeHolder holder = (PageRangeArrowAdapter.PageRangeHolder) view.getTag();

        // The cursor must carry integer _id and flag columns; _id is the page number.
        int pageNumber = cursor.getInt(cursor.getColumnIndex("_id"));

        // Page 0 stands for favourites rather than a numbered range.
        if (pageNumber == 0) {
            holder.rangeText.setText(this.context.getString(R.string.favorite_text));
        } else {
            // Pages hold ten items each: page 3 gives rangeStart 20 and a label ending "21 to 30".
            int rangeStart = (pageNumber - 1) * 10;

            holder.rangeText.setText(this.context.getString(R.string.pages) + " " + (rangeStart + 1) + " to " + (rangeStart + 10));
        }

        int flag = cursor.getInt(cursor.getColumnIndex("flag"));

        // Both branches set the same image; only the background differs, white for flag 1 and
        // light gray for any other value.
        if (flag == 1) {

            holder.rowBackground.setImageResource(R.drawable.list_selector2);
            holder.rowBackground.setBackgroundResource(R.drawable.list_selector_background_white);
        } else {
            holder.rowBackground.setImageResource(R.drawable.list_selector2);
            holder.rowBackground.setBackgroundResource(R.drawable.list_selector_background_lightgray);
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        PageRangeArrowAdapter.PageRangeHolder holder = new PageRangeArrowAdapter.PageRangeHolder();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        String themepreferenceUpdated = sp.getString("theme_preference_updated", "1");

        // Only a stored "2" selects the alternative layout; a missing preference falls back to "1"
        // and the default layout.
        boolean alttheme = themepreferenceUpdated.equals("2");

        int layout = alttheme ? R.layout.page_range_item3 : R.layout.page_range_item;

        View view = LayoutInflater.from(context).inflate(layout, parent, false);

        holder.rangeText = (TextView) view.findViewById(R.id.pagerange_text);
        holder.rowBackground = (ImageView) view.findViewById(R.id.list_item_background);

        view.setTag(holder);

        return view;
    }


}
