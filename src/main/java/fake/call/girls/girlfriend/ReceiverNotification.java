/*
 * Turns each broadcast it receives into a notification showing the app icon, a large icon scaled
 * to 64 units, and localized ticker, title and text. It also plays the default notification sound
 * and vibrates, and tapping it opens Aviso and removes it.
 */
package fake.call.girls.girlfriend;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class ReceiverNotification extends BroadcastReceiver{
/**
     * Notification ID
     */
    public static final int NOTIF_ALERTA_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {


        /** Obtenemos una referencia al servicio de notificaciones */
        String nombreServicio = Context.NOTIFICATION_SERVICE;
        
        /** Construimos el icono grande */
        Resources res = context.getResources();
		Bitmap currentBitmap = BitmapFactory.decodeResource(res, context.getApplicationInfo().icon);

		// scaledDensity converts the 64 units to pixels; for example, 2.0 gives Math.round(128.0)
		// = 128, and the icon is square because both sides use px.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;

		int px = Math.round(64 * scale);

		final Bitmap incomingBitmap = Bitmap.createScaledBitmap(
				currentBitmap, px, px, true);
	
	        Uri sonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			/** Construimos la notificacion */
			NotificationCompat.Builder notif = new NotificationCompat.Builder(
					context)
					.setSmallIcon(context.getApplicationInfo().icon)
					.setLargeIcon(incomingBitmap)
					.setTicker(
							context.getResources().getString(
									R.string.service_notification_ticker))
					.setContentTitle(
							context.getResources().getString(
									R.string.service_notification_title))
					.setContentText(
							context.getResources().getString(
									R.string.service_notification_text))
					.setWhen(System.currentTimeMillis())				
					.setVibrate(new long[] {500, 500, 500})
					.setAutoCancel(true)
					
					.setSound(sonido);

			/** Al hacer clic sobre la notificación, se lanza Aviso */
			Intent resultIntent = new Intent(context, Aviso.class);
			
			// Request code 0 with no flags means every notification reuses the same PendingIntent
			// that opens Aviso.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

			notif.setContentIntent(resultPendingIntent);

			/** Pasamos la notificacion al servicio de notificaciones */
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(nombreServicio);


			// The fixed ID 1 makes a new notification replace one from this receiver that is still
			// shown, instead of adding a second.
			mNotificationManager.notify(NOTIF_ALERTA_ID, notif.build());

    }

}
