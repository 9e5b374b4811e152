/*
 * Lets a component listen for one broadcast action and hand matching intents to a callback. The
 * caller registers an action through the stored context and later unregisters the same receiver.
 * onReceive forwards only ACTION_SELECTED_HAIRSTYLE intents, and only when a listener is set.
 */
package com.dorvenor.hairfitapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

public class ExperienceRecevier extends BroadcastReceiver {
    public static final String ACTION_SELECTED_HAIRSTYLE = "ACTION_SELECTED_HAIRSTYLE";

    Context context;
    OnExperienceListener onExperienceListener;

    public interface OnExperienceListener {
        void OnSelectedHairStyleListener(Context context, Intent intent);
    }

    public ExperienceRecevier(Context context, OnExperienceListener onExperienceListener) {
        this.context = context;
        this.onExperienceListener = onExperienceListener;
    }

    public void RegisterReceiver(String action) {
        // An empty or null action registers nothing. In that case a later UnregisterRecevier call
        // fails, because the platform rejects unregistering a receiver that was never registered.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter(action);
        // From API 33 the receiver says it only hears this app, as API 34 targets require.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, intentFilter);
        }
    }

    public void UnregisterRecevier() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // TextUtils.equals treats a null action as unequal, so intents that carry no action are
        // ignored.
        if (TextUtils.equals(ACTION_SELECTED_HAIRSTYLE, action)) {
            if (onExperienceListener != null) {
                onExperienceListener.OnSelectedHairStyleListener(context, intent);
            }
        }
    }
}
