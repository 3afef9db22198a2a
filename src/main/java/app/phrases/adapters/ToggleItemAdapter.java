/*
 * Shows list rows with an icon, a title and a collapsible subtitle, taking each row's content from
 * ListItem objects. getView reuses recycled rows through a ToggleViewHolder tag, fills the row
 * from the item at its position and resets it to collapsed. It then attaches a click listener to
 * the arrow that flips the subtitle open or shut.
 */
package app.phrases.adapters;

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

import app.viewholder.ListItem;
import app.viewholder.ToggleViewHolder;

@SuppressWarnings("deprecation")
public class ToggleItemAdapter extends ArrayAdapter {

    private ArrayList items;
    Context context;
    int layoutResId;
    Typeface robotoTypeface;

    public ToggleItemAdapter(Context context, int layoutResourceId, ArrayList items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResourceId;
        // The font is read from assets once per adapter, not once per row.
        this.robotoTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        View row = v;
        // Final so the click listener below can reach it. The listener is replaced on every bind,
        // so it always acts on the views of the row being bound.
        final ToggleViewHolder toggleHolder;

        if (row == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            // The row layout is fixed to toggle_item_row here.
            row = inflater.inflate(R.layout.toggle_item_row, parent, false);

            toggleHolder = new ToggleViewHolder();
            toggleHolder.icon = (ImageView) row.findViewById(R.id.nav_icon);
            toggleHolder.title = (TextView) row.findViewById(R.id.nav_drawer_title);
            toggleHolder.subtitle = (TextView) row.findViewById(R.id.nav_drawer_subtitle);
            toggleHolder.toggle = (ImageView) row.findViewById(R.id.nav_drawer_toggle);

            row.setTag(toggleHolder);
        } else {
            toggleHolder = (ToggleViewHolder) row.getTag();
        }

        // Each element is cast to ListItem, so the list must hold only ListItem objects. A null
        // entry keeps the recycled row's old title, subtitle and icon.
        final ListItem listItem = (ListItem) items.get(position);


        if (listItem != null) {


            toggleHolder.title.setText(listItem.getTitle());
            toggleHolder.subtitle.setText(listItem.getSubtitle());
            toggleHolder.icon.setImageResource(listItem.getIconResId());

        }
        // A reused row starts collapsed, so it does not carry the previous item's expansion.
        toggleHolder.subtitle.setVisibility(View.GONE);
        toggleHolder.toggle.setImageResource(R.drawable.down_arrow);

        // Toggles the subtitle's visibility and swaps the arrow icon
        toggleHolder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The expanded state lives in the view until the row is bound to an item again.
                if (toggleHolder.subtitle.getVisibility() == View.GONE) {
                    // First tap opens the subtitle and points the arrow up; a second tap closes it
                    // and points the arrow down again.
                    toggleHolder.subtitle.setVisibility(View.VISIBLE);
                    toggleHolder.toggle.setImageResource(R.drawable.up_arrow);

                } else {
                    toggleHolder.subtitle.setVisibility(View.GONE);
                    toggleHolder.toggle.setImageResource(R.drawable.down_arrow);
                }

            }
        });
        return row;
    }

}
