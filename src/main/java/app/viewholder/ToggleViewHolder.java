/*
 * Holds the views of one row: icon, title, subtitle and the toggle image.
 */
package app.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class ToggleViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public ImageView toggle;
}
