/*
 * Whenever it receives a broadcast, schedules two wake-up alarms that send a broadcast to
 * ReceiverNotification: one fires once after INTERVAL1, the other repeats every INTERVAL2. The
 * action of the incoming intent is not checked.
 */
package fake.call.girls.girlfriend;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverBootCompleted extends BroadcastReceiver{
    /**
     * 1000*60*60*24 = 86,400,000 ms, one day; INTERVAL2 is five times that, 432,000,000 ms.
     */
    static final long INTERVAL1 = 1000 * 60 * 60 * 24;
    static final long INTERVAL2 = 1000 * 60 * 60 * 5 * 24;

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent secondIntent = new Intent(context, ReceiverNotification.class);
        // Request codes 1 and 2 keep the two PendingIntents apart even though they wrap the same
        // intent; FLAG_UPDATE_CURRENT reuses and updates them when a later broadcast schedules
        // them again.
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 1, secondIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context,2, secondIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am1.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL1, pendingIntent1);

        AlarmManager am2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am2.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL2, INTERVAL2, pendingIntent2);
    }

}
