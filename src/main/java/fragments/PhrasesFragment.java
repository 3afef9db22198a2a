/*
 * showList is the only path that fills the list, and it runs after every edit of the search field
 * and on each resume. An empty field shows the Review table's pages through pagesAdapter, and a
 * tap opens ReviewPhraseActivity. Any other text swaps in searchAdapter with the matching rows and
 * removes the tap action. Both adapters are made once per view and only get new cursors.
 */
package fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bratedex.app.francephrases.Activity.ReviewPhraseActivity;
import com.bratedex.app.francephrases.R;

import app.altatia.PhraseDatabase;
import app.phrases.adapters.PageRangeAdapter;
import app.phrases.adapters.SearchResultAdapter;

/**
 * A search field over a list: the pages while the field is empty, the matching phrases otherwise.
 */
public class PhrasesFragment extends Fragment {

    EditText searchField;
    ListView listView;
    PageRangeAdapter pagesAdapter;
    SearchResultAdapter searchAdapter;

    /**
     * Reads _id and flag by name, the two columns of the pages query. For example, a row with _id
     * 2 and flag 0 sends group 2 and flag 0. It is set only while pagesAdapter is shown.
     */
    AdapterView.OnItemClickListener openReview = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Cursor cursor = (Cursor) parent.getItemAtPosition(position);
            Intent intent = new Intent(getActivity(), ReviewPhraseActivity.class);
            intent.putExtra("group", cursor.getInt(cursor.getColumnIndex("_id")));
            intent.putExtra("flag", cursor.getInt(cursor.getColumnIndex("flag")));
            startActivity(intent);
        }
    };

    public static PhrasesFragment newInstance() {
        return new PhrasesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phrases, container, false);
        searchField = view.findViewById(R.id.search_field);
        listView = view.findViewById(R.id.phrases_list);
        // Starts with no cursor. onResume, which follows onCreateView, gives it the first one.
        pagesAdapter = new PageRangeAdapter(getActivity(), null, 0);
        searchAdapter = new SearchResultAdapter(getActivity(), null, "");
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every keystroke, so each change queries again.
                showList(s.toString());
            }
        });
        return view;
    }

    /**
     * Runs when the main screen resumes, for example back from a review, so a page flagged there
     * shows as flagged. Swiping back to this tab does not run it: the pager keeps the neighbouring
     * tab resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // searchField exists here because onResume always follows onCreateView.
        showList(searchField.getText().toString());
    }

    /**
     * Setting the adapter again drops the recycled rows, so a changed theme applies to new rows.
     */
    void showList(String text) {
        if (text.isEmpty()) {
            // Selects only _id and flag, so the page rows and openReview can use no other columns.
            pagesAdapter.changeCursor(PhraseDatabase.getInstance().getDatabase(getActivity())
                    .rawQuery("SELECT _id, flag FROM Review ORDER BY _id ASC", null));
            listView.setAdapter(pagesAdapter);
            listView.setOnItemClickListener(openReview);
        } else {
            // The query runs at once inside the text-change callback, and its cursor replaces the
            // previous results.
            searchAdapter.changeCursor(searchAdapter.runQueryOnBackgroundThread(text));
            listView.setAdapter(searchAdapter);
            // A null listener makes taps on search results do nothing.
            listView.setOnItemClickListener(null);
        }
    }
}
