/*
 * Robolectric tests that the app schedules its two reminder alarms on the first launch and after a
 * boot broadcast, and that a fired alarm posts a notification opening Aviso. Before each test,
 * setUp takes the application and alarm service and makes the connectivity service report no
 * active network. The helpers count broadcasts addressed to ReceiverBootCompleted and check the
 * timing of the scheduled alarms.
 */
package fake.call.girls.girlfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends AppTest {

	private Application app;
	private AlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// With a null active network, code under test that checks connectivity sees none.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private long bootBroadcasts() {
		// The null check skips implicit broadcasts, which carry no component, so only intents sent
		// explicitly to ReceiverBootCompleted are counted.
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getComponent() != null
				&& i.getComponent().getClassName().equals(ReceiverBootCompleted.class.getName())).count();
	}

	private void assertTwoReminderAlarms() {
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// Taken after scheduling, so each remaining delay can only have shrunk; the 60000 ms
		// margin below allows for that elapsed time.
		long now = System.currentTimeMillis();
		for (ScheduledAlarm alarm : scheduled) {
			assertEquals(ReceiverNotification.class.getName(),
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			long in = alarm.getTriggerAtMs() - now;
			// An interval of 0 marks the one-shot alarm: its delay must lie in (INTERVAL1 − 60000,
			// INTERVAL1]. The repeating alarm must repeat every 5 × INTERVAL1 and first fire
			// within a minute below that.
			if (alarm.getIntervalMs() == 0) {
				assertTrue(in > ReceiverBootCompleted.INTERVAL1 - 60000 && in <= ReceiverBootCompleted.INTERVAL1);
			} else {
				assertEquals(5 * ReceiverBootCompleted.INTERVAL1, alarm.getIntervalMs());
				assertTrue(in > alarm.getIntervalMs() - 60000 && in <= alarm.getIntervalMs());
			}
		}
	}

	@Test
	public void firstLaunchOnlySetsTheTwoReminderAlarms() throws Exception {
		AppDriver.launch();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, bootBroadcasts());
		assertTwoReminderAlarms();

		AppDriver.newProcess();
		AppDriver.launch();
		shadowOf(Looper.getMainLooper()).idle();
		// Still 1: the launch in a new process must not send the boot broadcast again.
		assertEquals(1, bootBroadcasts());
	}

	@Test
	public void bootCompletedSetsTheAlarmsThroughTheManifest() {
		// The intent has no component, so it reaches the receiver only through its manifest
		// registration.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTwoReminderAlarms();
	}

	@Test
	public void alarmPostsTheNotificationThatOpensAviso() throws Exception {
		new ReceiverBootCompleted().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Sends the earliest alarm's PendingIntent directly; idling the main looper then runs the
		// resulting receiver work.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(ReceiverNotification.NOTIF_ALERTA_ID);
		assertEquals(app.getString(R.string.service_notification_ticker), n.tickerText.toString());
		assertEquals(app.getString(R.string.service_notification_title), shadowOf(n).getContentTitle().toString());
		assertEquals(app.getString(R.string.service_notification_text), shadowOf(n).getContentText().toString());
		assertEquals(R.drawable.ic_launcher, n.icon);
		assertEquals(Aviso.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

}
