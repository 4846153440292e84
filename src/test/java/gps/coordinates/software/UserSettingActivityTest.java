/*
 * Robolectric tests for the settings screen that click list rows the way a user would. They check
 * that the distance preference is enabled only while recordRoute is checked, and that the unit and
 * screen checkboxes write to the default shared preferences that car reads.
 */
package gps.coordinates.software;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

    private static void tap(UserSettingActivity activity, String key) {
        ListView list = activity.getListView();
        // The preference's order is used as its row index in the list, so the test relies on the
        // two matching.
        int position = activity.findPreference(key).getOrder();
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void distanceListIsEnabledOnlyWhileRecordRouteIsChecked() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertFalse(activity.distance.isEnabled());
        tap(activity, "recordRoute");
        assertTrue(activity.distance.isEnabled());
        assertTrue(prefs.getBoolean("recordRoute", false));

        // A second instance reads the stored true value, so distance must start enabled before the
        // tap turns it off.
        activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertTrue(activity.distance.isEnabled());
        tap(activity, "recordRoute");
        assertFalse(activity.distance.isEnabled());
    }

    @Test
    public void unitAndScreenCheckboxesStartCheckedAndSaveWhatCarReads() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        tap(activity, "prefSendReport");
        tap(activity, "screenOn");
        // The getBoolean default is true, so a false result proves that the tap stored false.
        assertFalse(prefs.getBoolean("prefSendReport", true));
        assertFalse(prefs.getBoolean("screenOn", true));
    }
}
