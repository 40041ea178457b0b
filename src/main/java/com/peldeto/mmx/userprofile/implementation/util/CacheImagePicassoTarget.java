package com.peldeto.mmx.userprofile.implementation.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target that shows the loaded image and writes it to the disk cache under key. Picasso
 * holds targets only weakly, so the owner must keep a reference until releaseTargetReference hands
 * this target back.
 */
public class CacheImagePicassoTarget implements Target
{
    private String key;
    private ImageView imageView;
    private OnReleaseCallback callbackRelease;

    /**
     * Constructor by default
     * @param imageView image view where the recovered image has to be placed
     * @param key cache Key of the image
     * @param listener Listener to release the reference to the target, when the downloading finishes
     */
    public CacheImagePicassoTarget(ImageView imageView, String key, OnReleaseCallback listener)
    {
        this.key = key;
        this.imageView = imageView;
        this.callbackRelease = listener;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom)
    {
        this.imageView.setImageBitmap(bitmap);
        // Compressing and writing happen off the main thread. The thread keeps its own bitmap and
        // key, so releasing the target right after is allowed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DiskLruBitmapCache.getInstance(imageView.getContext()).putBitmap(key, bitmap);
            }
        }).start();
        releaseTargetReference();
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable)
    {
        releaseTargetReference();
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) { }

    private void releaseTargetReference()
    {
        if (this.callbackRelease != null) {
            this.callbackRelease.releaseTargetReference(this);
        }
    }

    public interface OnReleaseCallback {
        void releaseTargetReference(CacheImagePicassoTarget target);
    }
}
