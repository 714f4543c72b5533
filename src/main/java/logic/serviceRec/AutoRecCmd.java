package logic.serviceRec;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import data.App;
import data.DataBase;
import data.ScheduledRecObj;

/**
 * Arms and cancels the alarms of scheduled recordings. Each alarm fires at the schedule's start
 * and its broadcast reaches SchediledRecReceiver; the schedule's id is the request code.
 */
public class AutoRecCmd {

    private static PendingIntent getAlarmIntent(int id) {
        Intent intent = new Intent(App.getAppCtx(), SchediledRecReceiver.class);
        return PendingIntent.getBroadcast(App.getAppCtx(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static AlarmManager getAlarmManager() {
        return (AlarmManager) App.getAppCtx().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The end time and camera stay in the database, where the service reads them when it starts.
     */
    public static void startAutoRec(int id, long timeStart, long timeEnd, int cameraId) {
        getAlarmManager().setExact(AlarmManager.RTC_WAKEUP, timeStart, getAlarmIntent(id));
    }

    public static void cancelScheduledRecAlarm(int id) {
        PendingIntent alarmIntent = getAlarmIntent(id);
        getAlarmManager().cancel(alarmIntent);
        alarmIntent.cancel();
    }

    /**
     * Cancels the alarms of the schedules that have started and deletes those schedules.
     */
    public static void cancelDeleteAllRunningScheduledRecAlarms() {
        DataBase dataBase = DataBase.getInstance(App.getAppCtx());
        for (ScheduledRecObj obj : dataBase.selectAllRunningSchedules()) {
            cancelScheduledRecAlarm(obj.getId());
        }
        dataBase.deleteAllRunningSchedules();
    }
}
