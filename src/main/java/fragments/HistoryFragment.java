/*
 * Builds its ListView in code, with no layout file. It gives ImageListAdapter the labels from
 * R.array.history_labels, and the adapter supplies the picture for each row.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

import com.bratedex.app.francephrases.R;

import app.phrases.adapters.ImageListAdapter;

/**
 * The pictures of ImageListAdapter, one row each with its label.
 */
public class HistoryFragment extends Fragment {

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity serves as the context, so this works only while the fragment is attached.
        ListView listView = new ListView(getActivity());
        // The row count follows this array. MainActivityTest expects 21 labels.
        ArrayList labels = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.history_labels)));
        listView.setAdapter(new ImageListAdapter(getActivity(), R.layout.image_list_item, labels));
        return listView;
    }
}
