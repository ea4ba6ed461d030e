/*
 * Ties one receiver to one activity. The same context is used both to register and to unregister.
 * The receiver field is the only handle to the registration, so each registBroad is meant to be
 * paired with one unregistBroad.
 */
package cn.talreren.qqmf.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Lets an activity be closed by a broadcast. registBroad
 * registers a receiver for the action that finishes the activity; unregistBroad removes it.
 */
public class BroadcastControl {
    public static final String FINISH_ACTIVITY = "cn.talreren.qqmf.FINISH_ACTIVITY";

    private Context context;
    private Activity activity;
    private BroadcastReceiver receiver;

    public BroadcastControl(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void registBroad(String action) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("BroadcastControl finish " + intent.getAction());
                activity.finish();
            }
        };
        // Only broadcasts whose action equals the given string reach the receiver; FINISH_ACTIVITY
        // is one action a caller can pass.
        context.registerReceiver(receiver, new IntentFilter(action));
    }

    public void unregistBroad() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field makes a second unregistBroad do nothing, rather than
            // unregistering a receiver that is already removed.
            receiver = null;
        }
    }
}
