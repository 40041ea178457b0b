/*
 * A Picasso target that stores a loaded bitmap in the disk cache under imageFileName on an
 * AsyncTask, then reports success to the listener on the main thread. A failed load reports the
 * error to the listener directly. The listener field is cleared after the first callback, so each
 * target reports at most once. Both callbacks pass the target itself, so the listener can drop
 * whatever reference keeps the target alive.
 */
package com.peldeto.mmx.userprofile.implementation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class DownloadImageTarget implements Target
{
    /**
     * The application context is kept so a long download cannot retain an Activity; it is later
     * passed to the cache singleton.
     */
    private Context context;
    private String imageFileName;
    private DownloadImageListener downloadImageListener;

    public DownloadImageTarget(Context context, String imageFileName, DownloadImageListener csaListener) {
        this.context = context.getApplicationContext();
        this.imageFileName = imageFileName;
        this.downloadImageListener = csaListener;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom)
    {
        // The listener moves to the task, and only the task reports success, after the write.
        new ImageCachingTask(this.downloadImageListener).execute(bitmap);
        this.downloadImageListener = null;
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable)
    {
        if (this.downloadImageListener != null) {
            this.downloadImageListener.onDownloadError(this.imageFileName, this);
        }
        this.downloadImageListener = null;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) { }




    //////////////////////////////////////////////////////////
    ////////////= Async Task to cache the image =////////////
    //////////////////////////////////////////////////////////

    private class ImageCachingTask extends AsyncTask<Bitmap, Void, Void>
    {
        private DownloadImageListener listener;

        public ImageCachingTask(DownloadImageListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Bitmap... params) {
            // Runs off the main thread, so compressing and writing to disk do not block the UI.
            // putBitmap returns nothing, so the success report below follows the write attempt
            // whether or not the entry was stored.
            DiskLruBitmapCache.getInstance(context).putBitmap(imageFileName, params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (this.listener != null) {
                // onPostExecute runs on the main thread, so the listener may touch views.
                this.listener.onDownloadSuccess(imageFileName, DownloadImageTarget.this);
            }
            this.listener = null;
        }
    }


    //////////////////////////////////////////////////////////
    //////////////////= Downloading listener =///////////////
    //////////////////////////////////////////////////////////

    public interface DownloadImageListener
    {
        /**
         * Fire when the downloading fails
         * @param fileName file name
         * @param target caller of the listener, to release object references
         */

        void onDownloadError(String fileName, DownloadImageTarget target);

        /**
         * Fire when the downloading succeeds
         * @param fileName file name
         * @param target caller of the listener, to release object references
         */
        void onDownloadSuccess(String fileName, DownloadImageTarget target);
    }
}
