/*
 * Starts the two Firebase services directly through Robolectric to check what the app does with a
 * push. A data message's title and body become one notification, and tapping it opens the splash
 * screen carrying the request ID. A token refresh logs the current token. The message arrives as
 * intent extras passed to startCommand, not through Firebase delivery.
 */
package sipl.atoexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import sipl.atoexpress.FirebaseCloudMessaging.MyFirebaseInstanceIDService;
import sipl.atoexpress.FirebaseCloudMessaging.MyFirebaseMessagingService;
import sipl.atoexpress.baseactivities.SplashScreenActivity;

/** Job 15: push messages and the push token. */
public class PushTest extends AppTest {

    @Test
    public void dataMessagePostsANotificationThatOpensTheApp() {
        // These are the extra keys the service reads. initiateActivity comes back as REQUESTID on
        // the intent the notification opens.
        Intent message = new Intent(app, MyFirebaseMessagingService.class).putExtra("initiatetitle", "New pickup")
                .putExtra("initiatebody", "PRS1004 is waiting at Sun Books").putExtra("initiateActivity", "R-77");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New pickup", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("PRS1004 is waiting at Sun Books", notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent is the one the notification's PendingIntent would launch. It names the
        // splash and carries FROMPAGE and REQUESTID.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("NOTIFICATION", opens.getStringExtra("FROMPAGE"));
        assertEquals("R-77", opens.getStringExtra("REQUESTID"));
    }

    @Test
    public void tokenRefreshLogsTheTokenThatLoginSends() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        // The logged token, the value of getDeviceToken and the DeviceID sent at login (see
        // LoginTest) are all the same FirebaseInstanceId token.
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg.equals("Refreshed token: " + token));
        assertEquals(token, new MyFirebaseInstanceIDService().getDeviceToken());
    }
}
