/*
 * Holds the French and translated text views of one result row.
 */
package app.viewholder;

import android.widget.TextView;

public class SearchResultHolder {
    public TextView frText;
    public TextView langText;
}
