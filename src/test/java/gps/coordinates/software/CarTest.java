/*
 * Robolectric tests for the car speedometer screen, which is opened through the app's launcher
 * intent after an optional boolean setting is stored. GPS fixes are pushed through the shadowed
 * LocationManager, and the main looper is drained so the activity handles each one before its
 * speed text, info text, unit image, window flags or menu are checked. The time field is shared by
 * the fixes so that each one carries a later timestamp.
 */
package gps.coordinates.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import klb.gps.speedometer.kmh.mph.R;

@RunWith(RobolectricTestRunner.class)
public class CarTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocationManager gps = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Each test gets a fresh instance, so the first fix in a test is always stamped 1005000 and
     * each later one 5000 ms after the previous one.
     */
    private long time = 1000000;

    /** Opens car from the launcher intent, with the given setting stored first (null stores none). */
    private ActivityController<car> open(String key, boolean value) {
        // With no stored setting, the tests expect mph units and the screen kept on, which match
        // the true values of prefSendReport and screenOn.
        if (key != null) {
            // commit writes synchronously, so the value is stored before the activity's create
            // step reads it.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Checks that the manifest's launcher entry resolves to car, not only that car can be
        // built.
        assertEquals(car.class.getName(), launch.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so its location updates are
        // registered before any fix arrives.
        return Robolectric.buildActivity(car.class, launch).setup();
    }

    private void fix(float metresPerSecond, double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(13.4054321);
        location.setAltitude(100);
        location.setSpeed(metresPerSecond);
        // The compound assignment advances the shared clock and stamps the fix with the new value.
        location.setTime(time += 5000);
        shadowOf(gps).simulateLocation(location);
        // Without idling, the simulated location stays queued and the assertions would see the
        // previous state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int unitImage(car activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.un)).getDrawable()).getCreatedFromResId();
    }

    private static int keepScreenOn(car activity) {
        return activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    @Test
    public void launcherOpensCarWaitingForCoordinatesInMph() {
        car activity = open(null, false).get();
        assertEquals(activity.getString(R.string.waitingForCoordinates), activity.infoText.getText().toString());
        assertNotNull(activity.speed.getTypeface());
        assertSame(ResourcesCompat.getFont(activity, R.font.digii), activity.speed.getTypeface());
        assertEquals(R.drawable.mph1, unitImage(activity));
    }

    @Test
    public void kmhFixesShowSpeedPositionAltitudeAndKeepTopSpeed() {
        car activity = open("prefSendReport", false).get();
        fix(10, 52.5200066);
        // 10 m/s × 3.6 = 36 km/h; the latitude 52.5200066 is expected to be shown as 52.52.
        assertEquals("36", activity.speed.getText().toString());
        assertEquals(" Latitude: 52.52\n Longitude: 13.405\n Altitude: 62 m\n Top speed: 36 km/h",
                activity.infoText.getText().toString());
        assertEquals(R.drawable.kmh1, unitImage(activity));
        // A slower fix of 5 m/s gives 18 km/h, while the top speed must stay at the earlier 36.
        fix(5, 52.53);
        assertEquals("18", activity.speed.getText().toString());
        assertEquals(" Latitude: 52.53\n Longitude: 13.405\n Altitude: 62 m\n Top speed: 36 km/h",
                activity.infoText.getText().toString());
    }

    @Test
    public void mphFixShowsSpeedAltitudeInFeetAndTopSpeed() {
        car activity = open("prefSendReport", true).get();
        fix(10, 52.5200066);
        // 10 m/s × 2.23694 ≈ 22.4, shown as 22 mph; 203 ft matches the 62 m of the km/h test times
        // 3.2808. The expected mph text ends with a newline, unlike the km/h text.
        assertEquals("22", activity.speed.getText().toString());
        assertEquals(" Latitude: 52.52\n Longitude: 13.405\n Altitude: 203 ft\n Top speed: 22 mph\n",
                activity.infoText.getText().toString());
        assertEquals(R.drawable.mph1, unitImage(activity));
    }

    @Test
    public void disabledGpsShowsToast() {
        open(null, false);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gps Disabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pausedCarGetsNoUpdatesUntilResumed() {
        ActivityController<car> controller = open("prefSendReport", false);
        // A fix sent while paused must leave the speed text empty, and a fix sent after resume
        // must be shown again.
        controller.pause();
        fix(10, 52.52);
        assertEquals("", controller.get().speed.getText().toString());
        controller.resume();
        fix(10, 52.53);
        assertEquals("36", controller.get().speed.getText().toString());
    }

    @Test
    public void keepScreenOnFollowsScreenOnSetting() {
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, keepScreenOn(open(null, false).get()));
        // Masking the window flags gives either the FLAG_KEEP_SCREEN_ON bit or 0.
        assertEquals(0, keepScreenOn(open("screenOn", false).get()));
    }

    @Test
    public void settingsMenuItemStartsUserSettingActivityForResult() {
        car activity = open(null, false).get();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(activity.getString(R.string.settings), menu.getItem(0).getTitle().toString());
        activity.onOptionsItemSelected(menu.getItem(0));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UserSettingActivity.class.getName(), started.intent.getComponent().getClassName());
        // The settings screen must be started for a result with request code 1.
        assertEquals(1, started.requestCode);
    }
}
