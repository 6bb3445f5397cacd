/*
 * Handles push broadcasts by parsing the push's JSON extra and, only when the action is the
 * notification-opened one, choosing a screen by pushUseType. A value of "2" opens the system
 * message list, and "1" restarts the home screen with from set to click. Any other value or action
 * opens nothing.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;

import org.json.JSONObject;

public class MessageReceiver  extends BroadcastReceiver {
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    Vibrator    mVibrator;
    MediaPlayer mp;
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            // Any missing extras, null extra JSON or parse error throws; the catch prints it and
            // the broadcast opens nothing.
            String contents=intent.getExtras().getString("cn.jpush.android.EXTRA");
            JSONObject jo=new JSONObject(contents);
            // The constant comes first, so a broadcast with no action compares false instead of
            // throwing.
            if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                System.out.println("rid==========点击通知:"+jo.toString());
                System.out.println("rid==========点击通知:"+jo.optString("pushUseType"));
                if(jo.optString("pushUseType").equals("2")){
                    // 打开自定义的Activity
                    Intent i = new Intent(context, SystemMessageListActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                    // activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else if(jo.optString("pushUseType").equals("1")){
                    Intent i = new Intent(context, HomeActivity.class);
                    // Adding CLEAR_TASK to NEW_TASK clears the app's current task, so HomeActivity
                    // becomes its only activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("from","click");
                    context.startActivity(i);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
