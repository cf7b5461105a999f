// Stand-in for cn.jpush.android.api.JPushInterface (JPush push service, not served by any
// registry). There is no push service here: the alias the app sets is kept in the "jpush"
// preferences (key "alias") until it is deleted, and clearing notifications clears the app's own.
// A push reaches the app's receiver as a broadcast with the actions and extras named below (the run
// command's device sends them, see its push step).
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** The notification's title. */
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    /** The sender's own fields, a JSON object as text. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush";
    private static final String KEY_ALIAS = "alias";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /**
     * The sequence is ignored and no result comes back for it, unlike JPush, which reports the
     * outcome of the alias operation with that sequence.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ALIAS, alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_ALIAS).apply();
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
