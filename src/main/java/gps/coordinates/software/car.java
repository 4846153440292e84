/*
 * Shows a GPS speedometer. A listener registered with the GPS provider (at most every 1000 ms or
 * 10 m) turns each fix's speed into km/h or mph, keeps the highest value seen, and writes the
 * speed plus latitude, longitude, altitude and top speed into two text views. The unit flag is
 * read from the default shared preferences once, in onCreate, while the keep-screen-on flag is
 * applied in both onCreate and onResume. Updates are removed in onPause and requested again in
 * onResume, and the options menu opens the settings activity.
 */
package gps.coordinates.software;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import java.text.DecimalFormat;

import klb.gps.speedometer.kmh.mph.R;

public class car extends Activity {

    public TextView speed;
    public int HUD1 = 123;
    /**
     * Highest speed seen so far, in whichever unit is active; it starts at 0 and is only ever
     * raised for the life of the activity.
     */
    public float topSpeed = 0;
    public String speedRev;
    /**
     * false means km/h and metres, true means mph and feet; only onCreate assigns it, so one
     * activity instance keeps one unit.
     */
    public boolean units = false;
    private LocationManager locmgr = null;
    public TextView infoText;
    private SensorManager sensorManager;
    /**
     * Request code passed along with the settings intent.
     */
    private static final int RESULT_SETTINGS = 1;
    public Typeface type;

    public String spReverse;
    public StringBuffer speedBuff;


    LocationListener onLocationChange = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (units == false) {
                ImageView unit = findViewById(R.id.un);
                unit.setImageResource(R.drawable.kmh1);
                DecimalFormat decimalFormat = new DecimalFormat("#");
                DecimalFormat latlngFormat = new DecimalFormat("#.###");
                // Location speed is in metres per second, and multiplying by 3600/1000 gives km/h:
                // 10 m/s becomes 36, shown as "36" because the "#" pattern prints no decimals.
                if (location.getSpeed() * 3600 / 1000 > topSpeed) {
                    topSpeed = location.getSpeed() * 3600 / 1000;
                }
                // Latitude and longitude keep three decimals, while altitude has 38 subtracted and
                // is shown in whole metres; topSpeed was already raised above, so a new maximum
                // appears in this same update.
                String info = " " + getResources().getString(R.string.latitude) + " " +
                        latlngFormat.format(location.getLatitude()) + "\n " + getResources().getString(R.string.longitude) + " " + latlngFormat.format(location.getLongitude()) +
                        "\n " + getResources().getString(R.string.altitude) + " " + decimalFormat.format(location.getAltitude() - 38) + " m\n " + getResources().getString(R.string.topSpeedText) + " " + decimalFormat.format(topSpeed) + " km/h";
                infoText.setText(info);
                speed.setText(decimalFormat.format(location.getSpeed() * 3600 / 1000));
                // Requests updates again for this same listener with the same 1000 ms / 10 m
                // settings.
                locmgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, onLocationChange);
            }
            if (units == true) {
                ImageView unit = findViewById(R.id.un);
                unit.setImageResource(R.drawable.mph1);
                DecimalFormat decimalFormat = new DecimalFormat("#");
                DecimalFormat latlngFormat = new DecimalFormat("#.###");
                // 22369/10000 is about 2.2369 and converts m/s to mph: 10 m/s gives 22.369, shown
                // as "22".
                if (location.getSpeed() * 22369 / 10000 > topSpeed) {
                    topSpeed = location.getSpeed() * 22369 / 10000;
                }
                String info = " " + getResources().getString(R.string.latitude) + " " +
                        latlngFormat.format(location.getLatitude()) + "\n " + getResources().getString(R.string.longitude) + " " + latlngFormat.format(location.getLongitude()) +
                        "\n " + getResources().getString(R.string.altitude) + " " + decimalFormat.format((location.getAltitude() - 38) * 3.28) + " ft\n " + getResources().getString(R.string.topSpeedText) + " " + decimalFormat.format(topSpeed) + " mph\n";
                infoText.setText(info);

                speed.setText(decimalFormat.format(location.getSpeed() * 22369 / 10000));
                locmgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, onLocationChange);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
            Toast.makeText(getApplicationContext(), "Gps Disabled",
                    Toast.LENGTH_SHORT).show();

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car);
        locmgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        speed = findViewById(R.id.speed);
        type = ResourcesCompat.getFont(this,R.font.digii);
        speed.setTypeface(type);
        // GPS updates need the location permission granted to the app, and without it this call
        // throws a SecurityException.
        locmgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, onLocationChange);
        infoText = findViewById(R.id.text);
        // This placeholder text stays until the first fix arrives.
        infoText.setText(getResources().getString(R.string.waitingForCoordinates));
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both checks read the same key with opposite defaults: a stored false selects km/h, a
        // stored true selects mph, and when the key is absent both checks pass and the second
        // leaves mph.
        if (!sharedPrefs.getBoolean("prefSendReport", false)){
            units = false;
            ((ImageView) findViewById(R.id.un)).setImageResource(R.drawable.kmh1);
        }
        if (sharedPrefs.getBoolean("prefSendReport", true)){
            units = true;
            ((ImageView) findViewById(R.id.un)).setImageResource(R.drawable.mph1);
        }
        // Keep-screen-on counts as true when the key has never been set.
        if (sharedPrefs.getBoolean("screenOn", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops GPS updates while the activity is out of the foreground; onResume registers them
        // again.
        locmgr.removeUpdates(onLocationChange);
    }

    @Override
    public void onResume() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // This is checked again on every resume, but the code only adds the flag and never clears
        // it.
        if (sharedPrefs.getBoolean("screenOn", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onResume();
        locmgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, onLocationChange);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single Settings item, so onOptionsItemSelected opens settings for any selection
        // without looking at the item.
        menu.add(R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivityForResult(new Intent(this, UserSettingActivity.class), RESULT_SETTINGS);
        return true;
    }
}
