package com.obreno.mmx.adsdcommunication.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Implements the logic for broadcast receiver used for registering.
 */
public abstract class MyBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "MyBroadcastReceiver";

    private boolean isRegistered;

    /**
     * Registers this broadcast receiver.
     *
     * @param ctx    the application context.
     * @param intent the broadcast intent filter.
     * @return {@code true} if receiver is registered, or {@code false} if not.
     */
    public boolean register(@NonNull final Context ctx, @NonNull final IntentFilter intent) {
        if (!this.isRegistered) {
            Log.d(TAG, "Registering broadcast receiver:" + intent.getAction(0));

            try {
                ctx.registerReceiver(this, intent);
                this.isRegistered = true;
            } catch (Exception e) {
                Log.e(TAG, "Registering failed", e);
                this.isRegistered = false;
            }
        }

        return this.isRegistered;
    }

    /**
     * Unregisters this broadcast receiver.
     *
     * @param ctx the application context.
     * @return {@code true} if receiver is unregistered, or {@code false} if not.
     */
    public boolean unregister(@NonNull final Context ctx) {
        if (this.isRegistered) {
            Log.d(TAG, "Unregistering broadcast receiver");

            try {
                ctx.unregisterReceiver(this);
                this.isRegistered = false;
            } catch (Exception e) {
                Log.e(TAG, "Unregistering failed", e);
                this.isRegistered = true;
            }
        }

        return !this.isRegistered;
    }
}
