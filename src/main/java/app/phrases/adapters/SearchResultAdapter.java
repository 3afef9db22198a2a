/*
 * Searches the phrase table as the user types and shows each hit with the typed text highlighted
 * in both the French and the translation. The filter provider runs the query and stores the typed
 * text and the language code in fields. bindView reads those same fields to pick the translation
 * column and the text to highlight, so a filter must have run before any row is highlighted.
 * Vietnamese gets extra handling on both sides: the query also matches an unaccented column, and
 * highlighting compares unaccented copies.
 */
package app.phrases.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.preference.PreferenceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bratedex.app.francephrases.R;

import app.altatia.AccentRemover;
import app.altatia.PhraseDatabase;
import app.viewholder.SearchResultHolder;

@SuppressWarnings("deprecation")
public class SearchResultAdapter extends CursorAdapter {


    Context context;
    Cursor cursor;
    /**
     * Empty until the first filter run, which leaves rows unhighlighted; languageCode likewise
     * starts as "en".
     */
    String query = "";
    String languageCode = "en";


    FilterQueryProvider filterProvider = new FilterQueryProvider() {
        @Override
        public Cursor runQuery(CharSequence constraint) {

            Cursor newCursor = null;

            // A null constraint yields a null cursor without touching the database.
            if (constraint == null) {
                return null;
            }

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // The language is re-read on each filter, so a change takes effect at the next
            // keystroke and also changes the column bindView reads.
            languageCode = sp.getString("language_preference", "en");

            try {

                query = constraint.toString();
                SQLiteDatabase db = PhraseDatabase.getInstance().getDatabase(context);
                String sql;
                // The language code is spliced into the SQL as a column name, while the typed text
                // is bound through ? placeholders. Each pattern ends in %, so "bon" matches text
                // starting with bon, such as "bonjour", but not "au bon".
                if (languageCode.equals("vi")) {
                    // The extra condition matches the vi_unaccent column against the query with
                    // accents stripped, so typing without diacritics still finds accented phrases.
                    String unaccented = AccentRemover.removeAccents(constraint.toString());
                    sql = "SELECT _id, " + languageCode + ", fr" +
                            "  FROM  Frphrases where fr like ? or " + languageCode + " like ? or vi_unaccent like ? ";
                    newCursor = db.rawQuery(sql, new String[]{query + "%", query + "%",  unaccented + "%"});
                } else {
                    sql = "SELECT _id, " + languageCode + ", fr" +
                            "  FROM  Frphrases where fr like ? or " + languageCode + " like ? ";
                    newCursor  = db.rawQuery(sql, new String[]{query + "%", constraint.toString() + "%"});
                }


            } catch (Exception e) {
                // On any failure the stack trace is printed, and the method returns the cursor,
                // which is still null.
                e.printStackTrace();
            }

            return newCursor;

        }
    };

    public SearchResultAdapter(Context con, Cursor c, String query) {

        // false turns off auto-requery; new results arrive only through the filter provider.
        super(con, c, false);
        this.cursor = c;
        this.context = con;

        setFilterQueryProvider(filterProvider);

    }

    @Override
    public void bindView(View view, Context context, Cursor c) {

        try {

            SearchResultHolder holder = (SearchResultHolder) view.getTag();

            String translation;
            String fr;
            SpannableString highlightedTranslation = null, highlightedFrench = null;


            // Outside Vietnamese, both texts are matched directly against the typed query.
            if (!languageCode.equals("vi")) {

                translation = c.getString(c.getColumnIndexOrThrow(languageCode));
                fr = c.getString(c.getColumnIndexOrThrow("fr"));

                if (query != null && !query.isEmpty()) {
                    highlightedFrench = new SpannableString(fr);
                    // Pattern.quote makes the query literal, so "?" or "." match only themselves.
                    // Matching ignores case and finds every occurrence anywhere, not just the
                    // prefix the SQL required: "on" lights up two places in "bonjour mon ami".
                    Pattern p2 = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
                    Matcher m2 = p2.matcher(fr);
                    // A transparent span covers the whole text first, and each match then gets a
                    // blue background span on top of it.
                    highlightedFrench.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, highlightedFrench.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    while (m2.find()) {
                        highlightedFrench.setSpan(new BackgroundColorSpan(Color.parseColor("#0288D1")), m2.start(), m2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // Highlighted text
                if (highlightedFrench != null) {
                    holder.frText.setText(highlightedFrench);
                } else {
                    holder.frText.setText(fr);
                }

                if (query != null && !query.isEmpty()) {
                    highlightedTranslation = new SpannableString(translation);
                    Pattern p = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
                    Matcher m = p.matcher(translation);
                    highlightedTranslation.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, highlightedTranslation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    while (m.find()) {
                        highlightedTranslation.setSpan(new BackgroundColorSpan(Color.parseColor("#0288D1")), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // Highlighted text
                if (highlightedTranslation != null) {
                    holder.langText.setText(highlightedTranslation);
                    return;
                } else {
                    holder.langText.setText(translation);
                    return;
                }

            } else {
                // Vietnamese

                translation = c.getString(c.getColumnIndexOrThrow(languageCode));
                fr = c.getString(c.getColumnIndexOrThrow("fr"));

                // The French side is highlighted exactly as in the other branch, using the query
                // as typed.
                if (query != null && !query.isEmpty()) {
                    highlightedFrench = new SpannableString(fr);
                    Pattern p2 = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
                    Matcher m2 = p2.matcher(fr);
                    highlightedFrench.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, highlightedFrench.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    while (m2.find()) {
                        highlightedFrench.setSpan(new BackgroundColorSpan(Color.parseColor("#0288D1")), m2.start(), m2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // Highlighted text
                if (highlightedFrench != null) {
                    holder.frText.setText(highlightedFrench);
                } else {
                    holder.frText.setText(fr);
                }

                // Accents: match on unaccented text, highlight the original

                String queryUnaccented = AccentRemover.removeAccents(query.replace("\u00A0", " "));
                // Matches are found in the unaccented copy but spans go on the translation itself, so
                // both must have the same length for the highlight to line up.
                String translationUnaccented = AccentRemover.removeAccents(translation);

                // Match indexes come from translationUnaccented but are applied to the original
                // translation. A phrase typed without tone marks therefore still lights up the
                // accented letters shown.
                if (queryUnaccented != null && !queryUnaccented.isEmpty()) {
                    highlightedTranslation = new SpannableString(translation);
                    Pattern p = Pattern.compile(Pattern.quote(queryUnaccented), Pattern.CASE_INSENSITIVE);
                    Matcher m = p.matcher(translationUnaccented);
                    highlightedTranslation.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, highlightedTranslation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    while (m.find()) {
                        highlightedTranslation.setSpan(new BackgroundColorSpan(Color.parseColor("#0288D1")), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // Highlighted text
                if (highlightedTranslation != null) {
                    holder.langText.setText(highlightedTranslation);
                    return;
                } else {
                    holder.langText.setText(translation);
                    return;
                }

            }


        } catch (Exception e) {
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // Every row uses search_listitem whatever the language; only the holder's two text views
        // are looked up.
        View view = LayoutInflater.from(context).inflate(R.layout.search_listitem, parent, false);
        SearchResultHolder holder = new SearchResultHolder();

        holder.frText = (TextView) view.findViewById(R.id.sl_french_phrase);
        holder.langText = (TextView) view.findViewById(R.id.sl_vietnamese_phrase);
        view.setTag(holder);

        return view;
    }


}
