/*
 * Holds the views of one row: the French and translated texts, their icons, the favourite icon,
 * the options button and the row layout.
 */
package app.viewholder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FavoriteViewHolder {
    public TextView frText;
    public TextView langText;
    public ImageView favoriteIcon;
    public ImageView optionsButton;
    public ImageView frIcon;
    public ImageView langIcon;
    public RelativeLayout rowLayout;
}
