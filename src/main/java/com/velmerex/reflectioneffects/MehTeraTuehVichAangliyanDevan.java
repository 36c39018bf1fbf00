/*
 * Receives Google Cloud Messaging callbacks in a background service and passes each event to
 * Utils.displayMessage. Registration and unregistration also forward the registration ID to
 * ServerUtilities. Incoming messages and deleted-message counts become system notifications
 * through generateNotification. That method splits the payload into four parts and picks one of
 * two targets for a tap: a view intent on the link, or the SooleMaga screen. Any payload it cannot
 * parse is logged and produces no notification.
 */
package com.velmerex.reflectioneffects;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.velmerex.reflectioneffects.Bewarsi.SooleMaga;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.Utils;

import java.util.StringTokenizer;

public class MehTeraTuehVichAangliyanDevan extends GCMBaseIntentService {

    @SuppressWarnings("hiding")
	private static final String TAG = "MehTeraTuehVichAangliyanDevan";
    /**
     * Raised only in generateNotification, when a notification targets SooleMaga rather than a
     * link. Being static, it is shared across service instances for the life of the process.
     */
    public static int notification_count = 0;

    public MehTeraTuehVichAangliyanDevan() {
        // Sender ID handed to GCMBaseIntentService, which registers for messages from that sender.
        super("YOUR_GCM_SENDER_ID");
    }

    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String regId) {
        Log.i(TAG, "Device registered: regId = " + regId);
        Utils.displayMessage(context, "Your device registred with GCM");
        // Passes empty strings for the two values before the registration ID.
        ServerUtilities.register(context, "", "",regId);
    }

    /**
     * Method called on device un registred
     * */
    @Override
    protected void onUnregistered(Context context, String regId) {
        Log.i(TAG, "Device unregistered");
        Utils.displayMessage(context, getString(R.string.gcm_unregistered));
        ServerUtilities.unregister(context, regId);
    }

    /**
     * Method called on Receiving a new message
     * */
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        // The whole "$"-separated payload arrives in the "price" extra. The same string is both
        // displayed raw and parsed for the notification.
        String message = intent.getExtras().getString("price");
        Utils.displayMessage(context, message);
        generateNotification(context, message);
    }

    /**
     * Method called on receiving a deleted message
     * */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        // total is the number of messages the server discarded. It is formatted into the
        // gcm_deleted string resource.
        String message = getString(R.string.gcm_deleted, total);
        Utils.displayMessage(context, message);
        generateNotification(context, message);
    }

    /**
     * Method called on Error
     * */
    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        Utils.displayMessage(context, getString(R.string.gcm_error, errorId));
    }
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        Utils.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
        // Returning the base class result keeps its decision on whether to retry.
        return super.onRecoverableError(context, errorId);
    }


    /**
     * Create a notification to inform the user that server has sent a message.
     * The message is "$"-separated: open-link flag, title, text, link.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void generateNotification(Context context, String message) {
    	
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();

        try {
            // StringTokenizer skips empty tokens, so "$$" counts as one separator. For example,
            // "false$Hi$Body$x" yields openLink "false", title "Hi", text "Body" and link "x".
            // With fewer than four tokens, nextToken throws and the catch below logs it. Tokens
            // after the fourth are ignored.
            StringTokenizer tokens = new StringTokenizer(message, "$");
            String openLink = tokens.nextToken();
            String title = tokens.nextToken();
            String text = tokens.nextToken();
            String link = tokens.nextToken();
            Intent intent;
            // Only the exact lowercase "true" opens the link; any other value opens SooleMaga.
            if(openLink.equals("true"))
            {
            	intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            }
            else
            {
                notification_count++;
                intent = new Intent(context, SooleMaga.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        	Notification notification = new Notification(icon, title + "\n" + text, when);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 0 and flags 0 mean an existing matching PendingIntent is reused.
            PendingIntent i = PendingIntent.getActivity(context, 0, intent, 0);

            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        	Notification.Builder mBuilder = new Notification.Builder(context)
                   .setContentTitle(title)
                   .setContentText(text)
                   .setSmallIcon(R.drawable.ic_launcher)
                   .setLargeIcon(bm)
                   .setContentIntent(i);

            notification = mBuilder.build();
            // Auto-cancel removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            // The fixed ID 0 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(0, notification);
        } catch (Exception e) {
            // Also reached when message is null, since StringTokenizer cannot tokenize null.
            Log.e(TAG, "Message without flag, title, text and link: " + message, e);
        }
    }
}
