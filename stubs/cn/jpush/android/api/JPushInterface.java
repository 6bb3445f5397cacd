// Stand-in for cn.jpush.android.api.JPushInterface (the push service's SDK; no registry serves
// it): the broadcast actions its pushes arrive under, and the calls that bind this device to the
// seller. There is no push service here, so nothing is ever pushed and the calls change nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    /** In the SDK: takes pushes again after stopPush. */
    public static void resumePush(Context context) {
    }

    /** In the SDK: names this device alias, so pushes sent to alias reach it. */
    public static void setAlias(Context context, int sequence, String alias) {
    }
}
