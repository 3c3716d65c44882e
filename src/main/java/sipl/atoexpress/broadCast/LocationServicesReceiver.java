/*
 * Reacts to a broadcast by reading the device's current location mode. High-accuracy and
 * sensors-only modes are left alone. Battery-saving and off both open LocationServicesActivity so
 * the user can change the setting.
 */
package sipl.atoexpress.broadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class LocationServicesReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing setting defaults to 0, the value of LOCATION_MODE_OFF, so it is treated as
        // location being off.
        int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0);

        switch (locationMode) {
            case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                break;
            case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                break;
            case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                Intent i = new Intent(context, LocationServicesActivity.class);
                // NEW_TASK is needed because a receiver's context is not an activity and cannot
                // start one into an existing task.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                break;
            case Settings.Secure.LOCATION_MODE_OFF:

                Intent i1 = new Intent(context, LocationServicesActivity.class);
                i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i1);

                break;
        }
    }
}
