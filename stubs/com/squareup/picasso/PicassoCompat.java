/*
 * Shim for Picasso 2.5's Picasso.with(Context), which Picasso 2.71828 (the served artifact) no longer
 * has: the shared instance is built from the given context the first time, then returned as
 * Picasso.get() returns it. Written from the callers; not the library's code.
 */
package com.squareup.picasso;

import android.content.Context;

public final class PicassoCompat {

    private PicassoCompat() {
    }

    /**
     * The shared Picasso instance, built for the application of this context when none exists yet.
     */
    public static Picasso with(Context context) {
        synchronized (PicassoCompat.class) {
            try {
                Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext()).build());
            } catch (IllegalStateException alreadySet) {
                // Picasso.get() or an earlier call already made the shared instance.
            }
        }
        return Picasso.get();
    }
}
