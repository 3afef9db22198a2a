package fragments;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.bratedex.app.francephrases.R;

/**
 * The language shown beside the French text, and the theme.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}
