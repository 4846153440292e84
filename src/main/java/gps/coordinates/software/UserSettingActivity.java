/*
 * Shows the settings screen from the settings resource and keeps the route-distance list usable
 * only while the record-route checkbox is ticked. It sets that state once on creation and again on
 * every click of the checkbox.
 */
package gps.coordinates.software;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import klb.gps.speedometer.kmh.mph.R;

public class UserSettingActivity extends PreferenceActivity {

    CheckBoxPreference recordRoute;
    ListPreference distance;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.layout.settings);
        recordRoute = (CheckBoxPreference)findPreference("recordRoute");
        distance = (ListPreference)findPreference("recordRouteValues");
        // The starting state mirrors the stored checkbox value, so the list is greyed out from the
        // start when recording is off.
        if (recordRoute.isChecked()){
            distance.setEnabled(true);
        } else {
            distance.setEnabled(false);
        }
        recordRoute.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


            @Override
            public boolean onPreferenceClick(Preference pref) {
                // The checkbox state read here decides both whether the list is enabled and the
                // value this listener returns.
                if(recordRoute.isChecked()){
                    distance.setEnabled(true);
                    return true;
                } else {
                    distance.setEnabled(false);
                    return false;
                }

            }
        });
    }
}
