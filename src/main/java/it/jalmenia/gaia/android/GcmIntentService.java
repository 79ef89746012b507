/*
 * Turns each incoming GCM intent into a single status-bar notification that opens MainHomeActivity
 * with the message and a ship ID as extras. onHandleIntent classifies the message type, takes the
 * text and ID from the extras, and passes them to sendNotification, which builds and posts the
 * notification. The wake lock is released afterwards in every case, including when the extras are
 * empty and nothing is shown.
 */
package it.jalmenia.gaia.android;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
	
	/**
	 * Identifica la notifica
	 */
	public static final int NOTIFICATION_ID = 1;	
	private NotificationManager mNotificationManager;
	private static final String TAG = GcmIntentService.class.getSimpleName();

	/**
	 * Costruttore del servizio
	 */
	public GcmIntentService() {
		super("GcmIntentService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Log.i(TAG, "----------------------------------------------------->ENTRATO");
		Bundle extras = intent.getExtras();
		// recupero l' oggetto GoogleCloudMessaging singleton
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// recupero il tipo di messaggio
		String messageType = gcm.getMessageType(intent);

		// se non vuoto
		if (!extras.isEmpty()) { 

			// The send-error and deleted types prefix a fixed string to the dumped extras and
			// reuse that dump as the ID, so no real ship ID reaches the notification.
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("2131624173"
						+ extras.toString(), extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("2131624025"
						+ extras.toString(), extras.toString());
				// se stato ricevute un messaggio
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {

				
				// Concatenating with "" turns a missing key into the text "null" rather than a
				// null reference.
				String messaggioRicevuto = "" + extras.get("msg");
				String id = "" + extras.get("id");
				
				sendNotification(messaggioRicevuto, id);
			}
		}

		// rilascia il wake lock
		GcmBroadcastReceiver.completeWakefulIntent(intent);

	}

	/**
	 * Crea la notifica
	 */
	private void sendNotification(String msg, String id) {
		
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		 
		Intent intent = new Intent(this, MainHomeActivity.class);
		
		intent.putExtra("msg", msg);
		// The extras are named msg and IdNave for MainHomeActivity to read.
		intent.putExtra("IdNave", id);
		
		// CLEAR_TOP closes activities above an existing MainHomeActivity in the task and delivers
		// the intent to it, instead of stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent, so a tap
		// opens the app with the latest message's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
        
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("Notifica Gaia")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);
		
		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(true);
		// The LED blinks 800 ms on and 800 ms off; the vibrate pattern waits 1000 ms and then
		// vibrates for 1000 ms.
		builder.setLights(Color.CYAN, 800, 800);
		builder.setVibrate(new long[] { 1000, 1000});
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);        
        builder.setSound(alarmSound);
        // NOTIFICATION_ID is constant, so each new message replaces the previous notification
        // instead of adding another.
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        
	
	}
}
