/*
 * Opens the options popup for one favourites row, using values captured when PhraseFavoriteAdapter
 * bound that row. The chosen item goes to an OptionsMenuItemHandler, which reads those same fields
 * back.
 */
package app.phrases.adapters;

import android.view.View;
import android.widget.PopupMenu;

import com.bratedex.app.francephrases.R;

class OptionsClickListener implements View.OnClickListener {

    final int remember;
    final int flag;
    final int id;
    final String frText;
    final int position;
    final PhraseFavoriteAdapter adapter;

    OptionsClickListener(PhraseFavoriteAdapter adapter, int remember, int flag, int id, String frText, int position) {
        this.adapter = adapter;
        this.remember = remember;
        this.flag = flag;
        this.id = id;
        this.frText = frText;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(adapter.context, view);
        popupMenu.inflate(R.menu.favorite_listitem_menu);

        // Item 0 shows as checked only when the row's remember value is 1.
        if (remember == 1) popupMenu.getMenu().getItem(0).setChecked(true);
        else popupMenu.getMenu().getItem(0).setChecked(false);

        // Item 2 offers removal when the row is already a favourite (flag 1) and adding otherwise.
        if (flag == 1)
            popupMenu.getMenu().getItem(2).setTitle(adapter.context.getString(R.string.remove_from_favorites));
        else
            popupMenu.getMenu().getItem(2).setTitle(adapter.context.getString(R.string.add_to_favorites));

        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new OptionsMenuItemHandler(this));
    }
}
