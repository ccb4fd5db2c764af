/*
 * Starts the app's services on system events. On screen-on it starts the locker service when its
 * flag is 1, and after boot it starts the floater and locker services for whichever flags are 1.
 */
package zennevik.styllauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class StartUpListener extends BroadcastReceiver {

    SharedPreferences floater,locker;
    int floater_value,locker_value;

    @Override
    public void onReceive(Context context, Intent intent) {
        floater=context.getSharedPreferences("FloaterSettings",Context.MODE_PRIVATE);
        locker=context.getSharedPreferences("LockerSettings",Context.MODE_PRIVATE);

        // Both flags default to 0, so a missing setting starts nothing; a read that throws leaves
        // that field unchanged.
        try{
            locker_value=locker.getInt("LockerEnDis",0);
            floater_value=floater.getInt("FloaterValue",0);
        }catch(Exception e){}

        if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            if (locker_value == 1) {
                context.startService(new Intent(context, LockerService.class));
            }
        }else if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
            if (floater_value == 1) {
                context.startService(new Intent(context, FloaterService.class));
            }
            if (locker_value == 1) {
                context.startService(new Intent(context, LockerService.class));
            }
        }
    }
}
