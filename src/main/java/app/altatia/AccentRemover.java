/*
 * Static helpers used across the app: the database folder, letter-by-letter accent stripping, the
 * ad-free flag read through PrefsUtil, short toasts and hiding the soft keyboard. The methods
 * share no state, so they can be called in any order.
 */
package app.altatia;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.text.Normalizer;

public abstract class AccentRemover {

    /**
     * The folder named by StoragePaths.dbDir, made when it is missing.
     */
    public static File getDatabaseDir(Context context) {
        File dir = new File(StoragePaths.dbDir);
        // mkdirs also returns false when the folder already exists, so its result cannot serve as
        // a success test.
        dir.mkdirs();
        return dir;
    }

    /**
     * Strips the marks from each letter one by one, so the result has the input's length and an
     * index found in it lines up with the original text. đ and Đ become d and D.
     */
    public static String removeAccents(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // NFD leaves đ and Đ whole because they carry a stroke, not a combining mark, so they
            // need their own cases.
            if (c == 'đ') {
                builder.append('d');
            } else if (c == 'Đ') {
                builder.append('D');
            } else {
                // NFD splits a letter into its base and its combining marks, and charAt(0) keeps
                // only the base. For example, ả becomes a plus a hook and gives a, and ơ gives o.
                // A letter with no decomposition passes unchanged.
                builder.append(Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).charAt(0));
            }
        }
        return builder.toString();
    }

    /**
     * Whether the ad-free purchase is recorded. The app has no purchase code, so nothing in it
     * sets this flag.
     */
    public static boolean isAdFree(Context context) {
        // A missing key reads as false.
        return PrefsUtil.getBoolean(context, "pref_ad_free", false);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token covers the whole window. Flag 0 asks for no special hide
        // behaviour.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
