/*
 * Launches StartStopServiceActivity on any broadcast it receives, but only while BkgRecService is
 * not already running.
 */
package logic.serviceRec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import view.activity.StartStopServiceActivity;

public class SchediledRecReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

       if(!BkgRecService.isServiceRunning(BkgRecService.class)) {
           Intent startServiceActivity = new Intent(context, StartStopServiceActivity.class);
           // NEW_TASK is needed because the receiver's context is not an activity.
           startServiceActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           startServiceActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           context.startActivity(startServiceActivity);
       }
    }
}
