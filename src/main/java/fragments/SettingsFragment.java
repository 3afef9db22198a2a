/*
 * Loads R.xml.preferences and mirrors one of them. The display-mode list stores its value as a
 * string, so the listener parses it and writes an int under pref_display_lang through PrefsUtil.
 */
package fragments;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.bratedex.app.francephrases.R;

import app.altatia.PrefsUtil;

/**
 * The language shown beside the French text, the theme, and which of the two texts the review rows
 * show.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        // The rows read the display mode as an int through PrefsUtil: 0 French first, 1 the
        // translation first, 2 both.
        findPreference("display_lang_preference").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // parseInt throws unless every entry value of the list is a decimal string. For
                // example, choosing the value "2" writes 2.
                PrefsUtil.putInt(getActivity(), "pref_display_lang", Integer.parseInt((String) newValue));
                // Returning true also lets the preference save its string, so the string key and
                // the int key stay the same.
                return true;
            }
        });
    }
}
