/*
 * Carries out a popup choice for one favourites row, taking the phrase id, flags, text and
 * position from the OptionsClickListener it was built with. Each database change is followed by
 * the adapter's reloadList, so the list is re-queried rather than patched in place. Every branch
 * returns true, including unknown ids, which marks the click as handled.
 */
package app.phrases.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.bratedex.app.francephrases.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.francephrases.R;

import app.altatia.PhraseDatabase;

class OptionsMenuItemHandler implements PopupMenu.OnMenuItemClickListener {

    final OptionsClickListener listener;

    OptionsMenuItemHandler(OptionsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.PMremember:
                // Inverts the stored value: a remember of 1 writes false, and any other value
                // writes true.
                boolean remUpdate = listener.remember != 1;
                PhraseDatabase.getInstance().updateRemember(listener.id, remUpdate);
                listener.adapter.reloadList();
                return true;
            case R.id.PMfavorite:
                // Same inversion for the favourite flag: 1 becomes false, anything else true.
                boolean favUpdate = listener.flag != 1;
                PhraseDatabase.getInstance().updateFlag(listener.id, favUpdate);
                listener.adapter.reloadList();
                return true;
            case R.id.PMcopy:
                // The clipboard manager and clip are kept in the adapter's fields; only the French
                // text is copied.
                listener.adapter.clipboardManager = (ClipboardManager) listener.adapter.context
                        .getSystemService(Context.CLIPBOARD_SERVICE);

                listener.adapter.clipData = ClipData.newPlainText("text", listener.frText);

                listener.adapter.clipboardManager.setPrimaryClip(listener.adapter.clipData);
                Toast.makeText(listener.adapter.context, "Text Copied", Toast.LENGTH_SHORT).show();
                return true;
            case R.id.PMshowPhrase:
                // The phrase id, list position and group id travel as extras, with REQUEST_FROM
                // set to 3. The result returns under request code 100, and the cast means the
                // adapter's context must be an Activity.
                Intent showPhraseIntent = new Intent(listener.adapter.context, ShowPhraseActivityViewpager.class);
                Bundle extras = new Bundle();
                extras.putInt("VERB_ID", listener.id);
                extras.putInt("REQUEST_FROM", 3);
                extras.putInt("LISTPOSITION", listener.position);
                extras.putInt("GROUP_ID", listener.adapter.groupId);
                showPhraseIntent.putExtras(extras);

                ((Activity) listener.adapter.context).startActivityForResult(showPhraseIntent, 100);

                return true;
            default:
                return true;
        }
    }
}
