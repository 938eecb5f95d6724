/*
 * Receives Firebase Cloud Messaging events for the app. When a new token arrives, it stores the
 * instance token in private shared preferences and passes it to sendRegistrationToServer. For each
 * incoming message, it reads pushTitle, pushBody, badge and is_leave from the data payload and
 * builds a notification that opens MainActivity when tapped. On Android 8.0 and later, it creates
 * the notification channel before posting. If is_leave is "1", it also opens LoginActivity in a
 * new task, and the notification is still posted afterwards.
 */
package tw.com.belsanex.cpemcca.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import tw.com.belsanex.cpemcca.Login.LoginActivity;
import tw.com.belsanex.cpemcca.Main.MainActivity;
import tw.com.belsanex.cpemcca.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("MyFirebaseMessagingService","......");
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        saveToken(deviceToken);
        sendRegistrationToServer(deviceToken);
    }

    /**
     * Writes the token under the resource-named key, replacing any earlier value. apply saves in
     * the background and does not wait for the disk write.
     */
    private void saveToken(String token){
        SharedPreferences pref = getApplicationContext().getSharedPreferences(getString(R.string.cpemToken), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(getString(R.string.token), token);
        editor.apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        sendNotification(remoteMessage);
    }


    private void sendNotification(RemoteMessage remoteMessage) {
        Log.e("TAG", "Message data payload: " + remoteMessage.getData());
        // CLEAR_TOP brings back an existing MainActivity instead of stacking a second copy.
        // FLAG_ONE_SHOT lets the pending intent fire only once.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Map<String, String> messageData = remoteMessage.getData();
        String messageTitle;
        String messageText;
        String isLeave;
        String messageNumber;
        String channelId = getString(R.string.notificationChannelId);
        // Each missing key becomes "", so a message without pushTitle shows an empty title instead
        // of failing.
        if (messageData.containsKey("pushTitle"))
            messageTitle = messageData.get("pushTitle");
        else
            messageTitle = "";
        if (messageData.containsKey("pushBody"))
            messageText = messageData.get("pushBody");
        else
            messageText = "";
        if (messageData.containsKey("badge"))
            messageNumber = messageData.get("badge");
        else
            messageNumber = "";

        if (messageData.containsKey("is_leave"))
            isLeave = messageData.get("is_leave");
        else
            isLeave = "";

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(messageTitle)
                .setContentText(messageText)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setColor(getResources().getColor(R.color.themeColor))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification must name an existing channel. Creating a channel whose
        // id already exists keeps that channel, so repeating this for every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //若在8.0以上
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.notificationChannelId),"訊息通知", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(true);
            notificationChannel.setDescription("");           // 設定說明
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // A missing is_leave is already "", but the catch also covers a key present with a null
        // value.
        try {
            if (isLeave.equals("1")){
                stopAccount();
            }
        } catch (NullPointerException e) {
            Log.e("TAG", "MyFirebaseMessagingService" + e.toString());
        }
        Log.e("TAG/怎麼可能",messageNumber+"測爽沒"+isLeave);

        // Id 0 is used every time, so each new message replaces the previous notification instead
        // of adding another one.
        notificationManager.notify(0, notificationBuilder.build());


    }

    /**
     * A service has no activity task of its own, so the activity must be started with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void stopAccount(){
        Intent loginPage = new Intent(this, LoginActivity.class);
        loginPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginPage);
    }


    //傳送token
    private void sendRegistrationToServer(String token) {
    }



}
