/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived takes the
 * title, body and a request value out of the data map and passes them to sendNotification. Tapping
 * the notification opens SplashScreenActivity with FROMPAGE set to NOTIFICATION and REQUESTID set
 * to that value. The notificationId field serves as both the PendingIntent request code and the
 * notification id.
 */
package sipl.atoexpress.FirebaseCloudMessaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;

import sipl.atoexpress.R;
import sipl.atoexpress.SharedPreferences.SharedPreferenceManger;
import sipl.atoexpress.baseactivities.SplashScreenActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * This is seconds since the epoch, reduced modulo Integer.MAX_VALUE so the int cast stays
     * non-negative; for example, 1,700,000,000,000 ms becomes 1,700,000,000, which already fits.
     */
    int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage != null) {
            try {
                Map<String, String> params = remoteMessage.getData();
                // A missing key yields null, which is passed through as the title, body or request
                // value. An exception thrown while building the notification is only printed.
                sendNotification(params.get("initiatetitle"), params.get("initiatebody"), params.get("initiateActivity"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendNotification(String Title, String Body, String requestID) {
        boolean isLogin = SharedPreferenceManger.getSharedPreferenceExistence(this);
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.putExtra("FROMPAGE","NOTIFICATION");
        intent.putExtra("REQUESTID",requestID);
        // A distinct action per call stops Intents from comparing equal, so one notification's
        // extras are not reused for another.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSound(defaultSoundUri)
                .setContentTitle(Title)
                .setTicker(Title)
                .setContentText(Body)
                .setContentIntent(pendingIntent)
                .setOngoing(false);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(Title);
        bigTextStyle.bigText(Body);
        notificationBuilder.setStyle(bigTextStyle);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts under the current id and then increments it, so the next notification gets a new
        // id and request code instead of replacing this one.
        notificationManager.notify(notificationId++, notificationBuilder.build());
    }
}
