package com.peldeto.profile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;
import com.peldeto.mmx.loginfo.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Process-wide cache wrapping DiskLruCache. Keys are lowercased with Locale.ENGLISH on every
 * access, so keys differing only in case share one entry.
 */
public final class DiskLruBitmapCache {

	private static DiskLruBitmapCache sInstance;
	
	private DiskLruCache mDiskCache;
	
	// Default disk cache size in bytes
	private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;
	private static int IO_BUFFER_SIZE = 8 * 1024;

	// Compression settings when writing images to disk cache
	private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;		

	/**
	 * VALUE_COUNT 1 gives each entry a single file at index 0, which writeBitmapToFile and
	 * getBitmap use. A different APP_VERSION makes DiskLruCache discard existing entries on open.
	 */
	private static final int APP_VERSION = 1;
	private static final int VALUE_COUNT = 1;

	// Compression quality set from range (0-100)
	private int mCompressQuality = 90;

	/**
	 * A constructor that requires supplying the context.
	 * This can be a Application Context.
	 * 
	 * @param context Context to use
	 */
	private DiskLruBitmapCache(Context context) {
		try {
			// If opening fails, mDiskCache stays null and the failure is only logged.
			final File diskCacheDir = getDiskCacheDir(context, context.getPackageCodePath());
			mDiskCache = DiskLruCache.open(diskCacheDir, APP_VERSION, VALUE_COUNT, DISK_IMAGECACHE_SIZE);
		} catch (IOException e) {
			Logger.get().e(DiskLruBitmapCache.class, "DiskLruBitmapCache", "Error when opening cache.", e);
		}
	}

	/**
	 * A slightly more complicated constructor giving flexibility over
	 * cache settings. Note that because this does disk access it should
	 * not be called on the UI thread.
	 * 
	 * @param context The context to use.
	 * @param uniqueName The name of the cache directory.
	 * @param diskCacheSize The disk cache size in bytes.
	 * @param compressFormat The format used to write images.
	 * @param quality The compression quality (0-100).
	 */
	private DiskLruBitmapCache(Context context, String uniqueName, int diskCacheSize, Bitmap.CompressFormat compressFormat,int quality) {
		try {
			final File diskCacheDir = getDiskCacheDir(context, uniqueName);
			mDiskCache = DiskLruCache.open(diskCacheDir, APP_VERSION, VALUE_COUNT, diskCacheSize);
			mCompressFormat = compressFormat;
			mCompressQuality = quality;
		} catch (IOException e) {
			Logger.get().e(DiskLruBitmapCache.class, "DiskLruBitmapCache", "Error when opening cache.", e);
		}
	}

	/**
	 * The main static initialisation
	 * 
	 * @param context The context to use
	 */
	public static synchronized DiskLruBitmapCache getInstance(Context context){
		// Uses the application context so the cached instance does not keep an Activity alive.
		if(sInstance == null){
			sInstance = new DiskLruBitmapCache(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Add a bitmap to the disk cache.
	 * 
	 * @param key A unique identifier for the bitmap.
	 * @param data The bitmap to store.
	 */
	public synchronized void putBitmap(String key, Bitmap data) {
		if (key != null) {
			key = key.toLowerCase(Locale.ENGLISH); 
			DiskLruCache.Editor editor = null;
			try {
				try {
					editor = mDiskCache.edit(key);
					// edit returns null while another edit of the same key is open, and the put is
					// then skipped without logging.
					if (editor != null) {

						if(writeBitmapToFile(data, editor)){		
							mDiskCache.flush();
							editor.commit();
							Logger.get().d(getClass(), "putBitmap", "Cached image with key %s", (Object) key);
						}else{
							// Aborting discards the partial write, so any earlier value for the
							// key stays readable.
							editor.abort();
							Logger.get().e(getClass(), "putBitmap", "Could not write image with key %s", (Object) key);
						}
					}
				} catch (IOException e) {
					Logger.get().e(getClass(), "putBitmap", "Error on image with key %s", key, e);
					try {
						if (editor != null) {
							editor.abort();
						}
					} catch (IOException ignored) {
					}
				}
			} catch (Exception e) {
				Logger.get().e(getClass(), "putBitmap", "Error on image with incorrect key %s", key, e);
				try {
					if (editor != null) {
						editor.abort();
					}
				} catch (Exception ignored) {
				}
			}


		}
	}

	/**
	 * Get an image from the disk cache.
	 * 
	 * @param key The unique identifier for the bitmap
	 * @return The bitmap or null if not found
	 */
	public synchronized Bitmap getBitmap(String key) {

		if(key == null){
			return null;
		}

		key = key.toLowerCase(Locale.ENGLISH);

		Bitmap bitmap = null;
		DiskLruCache.Snapshot snapshot = null;
		try {
			try {			

				snapshot = mDiskCache.get(key);
				if (snapshot == null) {
					return null;
				}
				final InputStream in = snapshot.getInputStream(0);
				if (in != null) {
					final BufferedInputStream buffIn =  new BufferedInputStream(in, IO_BUFFER_SIZE);
					// decodeStream returns null when the stored bytes are not a decodable image.
					bitmap = BitmapFactory.decodeStream(buffIn);
				}
			} catch (IOException e) {
				Logger.get().e(DiskLruBitmapCache.class, "getBitmap", "Error getting snapshot", e);
			} finally {
				// Closing the snapshot in finally releases its stream even when decoding fails.
				if (snapshot != null) {
					snapshot.close();
				}
			}
		} catch (Exception e) {
			Logger.get().e(getClass(), "getBitmap", "Error on image with key %s", key, e);
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * @param key
	 * @return <code>true</code> if key exists in cache
	 */
	public boolean containsKey(String key) {

		boolean contained = false;
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = mDiskCache.get(key.toLowerCase(Locale.ENGLISH));
			contained = snapshot != null;
		} catch (IOException e) {
			Logger.get().e(getClass(), "containsKey", "Error =>", e);
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}
		return contained;

	}


	/**
	 * 
	 * @param key
	 * @return true if the key is removed
	 */
	public boolean remove(String key) {
		boolean removed = false;
		try {
			key = key.toLowerCase(Locale.ENGLISH);
			removed = mDiskCache.remove(key);
		} catch (IOException e) {

			Logger.get().e(getClass(), "remove", "Error =>", e);
		}
		return removed;
	}

	/**
	 * Clears the disk cache associated with this object. Note
	 * that this includes disk access so this should not be executed on the
	 * main/UI thread.
	 */
	public void clearCache() {
		Logger.get().d(getClass(), "clearCache", "disk cache CLEARED");
		try {
			final File directory = mDiskCache.getDirectory();
			final long maxSize = mDiskCache.getMaxSize();
			mDiskCache.delete();
			mDiskCache = DiskLruCache.open(directory, APP_VERSION, VALUE_COUNT, maxSize);
		} catch (IOException e) {
			Logger.get().e(getClass(), "clearCache", "Error =>", e);
		}
	}


	/**
	 * Returns the result of compress(). The stream is closed even if compression throws. PNG
	 * ignores mCompressQuality.
	 */
	private boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException{
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(editor.newOutputStream(0), IO_BUFFER_SIZE);
			return bitmap.compress(mCompressFormat, mCompressQuality, out);    		
		} finally{
			if (out != null) {
				out.close();
			}
		}

	}

	/**
	 * Get the cache directory inside the internal cache dir, with the unique name.
	 * 
	 * @param context
	 *            The context to use
	 * @return The cache dir
	 */
	private File getDiskCacheDir(Context context, String uniqueName) {

		String cachePath;

		cachePath = context.getCacheDir().getPath();

		return new File(cachePath + File.separator + uniqueName);
	}

	public File getCacheFolder(){
		return mDiskCache.getDirectory();
	}
}
