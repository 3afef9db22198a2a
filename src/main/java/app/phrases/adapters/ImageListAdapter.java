/*
 * Fills a list whose rows each show a string label and a picture chosen by the row's position from
 * a fixed table of drawables. getView inflates a row only when no recycled view is offered. It
 * keeps the label and icon in a holder stored as the view's tag, so later binds skip the lookups.
 * getItem, getCount and getItemId all read the list held by the adapter, and an item's id is
 * simply its position.
 */
package app.phrases.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.bratedex.app.francephrases.R;

import app.altatia.FontLoader;

public class ImageListAdapter extends ArrayAdapter {

    private ArrayList items;
    private Context context;
    int layoutResId;

    public ImageListAdapter(Context context, int layoutResourceId, ArrayList items) {
        super(context, layoutResourceId, items);
        this.items = items;
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    /**
     * Casts the stored element, so the list passed in must hold only strings.
     */
    @Override
    public String getItem(int position) {
        return (String) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "ResourceType", "NewApi" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ImageItemHolder holder = null;

        if (row == null) {
            // The context is cast to Activity to reach its inflater, so the adapter must be built
            // with an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new ImageItemHolder();
            holder.label = (TextView) row.findViewById(R.id.imagelabel);
            holder.icon = (ImageView) row.findViewById(R.id.i_icon);

            // The bold font is applied only when a row is first inflated; recycled rows keep the
            // typeface they already carry.
            Typeface typeface = FontLoader.load(context, "fonts/RobotoCondensed-Bold.ttf");

            holder.label.setTypeface(typeface);

            row.setTag(holder);

        } else {

            holder = (ImageItemHolder) row.getTag();

        }

        String str = (String) items.get(position);
        // A null entry leaves the label as it was, so a recycled row would keep the text it was
        // last bound to.
        if (str != null) {
            holder.label.setText(str);
        }

        Integer[] imgArray = {
                R.drawable.hoankiemlake, R.drawable.dienbienphu, R.drawable.vanmieu, R.drawable.tranquocpagoda,
                R.drawable.hcmmausoleum, R.drawable.tranquocpagoda2, R.drawable.station, R.drawable.thacbacloop,
                R.drawable.phanxipan, R.drawable.golden1, R.drawable.station2, R.drawable.alphabet,
                R.drawable.ho_hoanlake, R.drawable.tamcoislamd, R.drawable.chungcake, R.drawable.litlekorea,
                R.drawable.perfpagoda, R.drawable.flagtower, R.drawable.vanmieu, R.drawable.halongbay,
                R.drawable.halongbay1
        };

        // The position indexes straight into the 21-entry table: row 0 gets hoankiemlake and row
        // 20 gets halongbay1, so the list can show at most 21 rows.
        holder.icon.setImageResource(imgArray[position]);


        return row;
    }

    private class ImageItemHolder {
        public TextView label;
        public ImageView icon;
    }

}
