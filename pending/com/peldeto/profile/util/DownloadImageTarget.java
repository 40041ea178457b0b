/*
 * A Picasso Target that copies a loaded bitmap into the shared DiskLruBitmapCache under
 * imageFileName, then reports to a DownloadImageListener. The write runs in an AsyncTask
 * background step, and the success callback runs in onPostExecute, while a failed load reports the
 * error straight away. Each target reports at most once, since the listener field is cleared after
 * the first load or failure.
 */
package com.peldeto.profile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class DownloadImageTarget implements Target {
	
	private Context context;
	private String imageFileName;
	private DownloadImageListener downloadImageListener;
	
	public DownloadImageTarget(Context context, String imageFileName, DownloadImageListener downloadImageListener) {
		super();
		// Only the application context is kept, and that is all the disk cache needs.
		this.context = context.getApplicationContext();
		this.imageFileName = imageFileName;
		this.downloadImageListener = downloadImageListener;
	}
	
	@Override
	public void onPrepareLoad(Drawable drawable) {}
	
	@Override
	public void onBitmapLoaded(Bitmap userCarBitmap, Picasso.LoadedFrom from) {
		// The listener is handed to the task before the field is cleared, so a later failure
		// callback finds null and stays silent.
		new ImageCachingTask(downloadImageListener).execute(userCarBitmap);
		downloadImageListener = null;
	}
	
	@Override
	public void onBitmapFailed(Drawable drawable) {
		if (downloadImageListener != null) {
			downloadImageListener.onDownloadError(imageFileName, DownloadImageTarget.this);
		}
		downloadImageListener = null;
	}
	
	private class ImageCachingTask extends AsyncTask<Bitmap, Void, Void> {

		private DownloadImageListener listener;
		
		public ImageCachingTask(DownloadImageListener listener) {
			this.listener = listener;
		}
		
		@Override
		protected Void doInBackground(Bitmap... params) {
			DiskLruBitmapCache bitmapCache = DiskLruBitmapCache.getInstance(context);
			// The file name is the cache key, and putBitmap lowercases it, so names that differ
			// only in case share one entry.
			bitmapCache.putBitmap(imageFileName, params[0]);
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void params) {
			if (listener != null) {
				listener.onDownloadSuccess(imageFileName, DownloadImageTarget.this);
			}
			listener = null;
		}
  	}
	
    public interface DownloadImageListener {
        void onDownloadSuccess(String imageName, DownloadImageTarget downloadImageTarget);
        void onDownloadError(String imageFileName, DownloadImageTarget downloadImageTarget);
    }
    
}
