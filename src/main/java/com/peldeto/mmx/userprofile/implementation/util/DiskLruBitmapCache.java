/*
 * Stores and reads bitmaps in an on-disk LRU cache backed by the DiskLruCache library, with one
 * compressed file per key. getInstance creates a single instance lazily and opens it in the app
 * cache directory with a 10 MB limit. putBitmap, getBitmap and clearCache are synchronized, so the
 * Picasso targets can write from background threads. Keys are lowercased with an English locale
 * before writing, reading and removal, and failures are logged rather than thrown.
 */
package com.peldeto.mmx.userprofile.implementation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;
import com.peldeto.logger.MyMLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Tools for caching images on disk
 */
public final class DiskLruBitmapCache
{

    /**
     * Buffer size of 8 KB (8192 bytes), used by both the write stream in writeBitmapToFile and the
     * read stream in getBitmap.
     */
    private static int IO_BUFFER_SIZE = 8 * 1024;
    /**
     * Each entry holds one value, so streams are always opened at index 0.
     */
    private static final int VALUE_COUNT = 1;




    ///////////////////////////////////////////////////
    ////////////////////= SINGLETON =///////////////////
    ///////////////////////////////////////////////////

    private static DiskLruBitmapCache sInstance;

    /**
     * Synchronized so two first calls from different threads cannot create two instances; the
     * application context is kept so the singleton holds no Activity.
     */
    public static synchronized DiskLruBitmapCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DiskLruBitmapCache(context.getApplicationContext());
        }

        return sInstance;
    }

    ///////////////////////////////////////////////////

    private static int DISK_IMAGECACHE_SIZE = 1024*1024*10;
    /**
     * Passed to DiskLruCache.open; the library discards an existing cache whose journal was
     * written with a different version.
     */
    private static final int APP_VERSION = 1;
    private DiskLruCache mDiskCache;
    /**
     * Defaults used by the one-argument constructor. PNG is lossless and ignores quality, so the
     * 90 only matters for other formats.
     */
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;
    private int mCompressQuality = 90;

    private DiskLruBitmapCache(Context context)
    {
        try {
            // The directory is the app cache path joined with the package code path string. If
            // open fails, mDiskCache stays null and the error is only logged.
            final File diskCacheDir = getDiskCacheDir(context, context.getPackageCodePath());
            this.mDiskCache = DiskLruCache.open( diskCacheDir, APP_VERSION, VALUE_COUNT, DISK_IMAGECACHE_SIZE );
        } catch (final IOException e) {
            MyMLogger.INSTANCE.e( e, "Error when opening cache." );
        }
    }

    private DiskLruBitmapCache(Context context, String uniqueName, int diskCacheSize, Bitmap.CompressFormat compressFormat, int quality)
    {
        try {
            final File diskCacheDir = getDiskCacheDir(context, uniqueName);
            this.mDiskCache = DiskLruCache.open( diskCacheDir, APP_VERSION, VALUE_COUNT, diskCacheSize );
            this.mCompressFormat = compressFormat;
            this.mCompressQuality = quality;
        } catch (final IOException e) {
            MyMLogger.INSTANCE.e( e, "Error when opening cache." );
        }
    }

    public synchronized void putBitmap(String key, Bitmap data) {
        if( key == null )
            return;

        // Lowercasing with a fixed locale keeps keys the same on every device language, so
        // "Avatar_01" becomes "avatar_01" everywhere; it also fits the library's lowercase key
        // rule.
        key = key.toLowerCase(Locale.ENGLISH);
        DiskLruCache.Editor editor = null;

        try {
            // edit returns null while another edit of the same key is open, and in that case the
            // bitmap is skipped.
            editor = this.mDiskCache.edit(key);
            if (editor == null)
                return;

            if( this.writeBitmapToFile( data, editor ) ) {
                // writeBitmapToFile has already closed the write stream here; flushing writes the
                // journal to disk before the entry is committed.
                this.mDiskCache.flush();
                editor.commit();
                MyMLogger.INSTANCE.d("Cached image with key " + key );
            }
            else {
                // Aborting releases the entry so a later edit of the same key can start.
                editor.abort();
                MyMLogger.INSTANCE.e("Could not write image with key " + key );
            }
        } catch (final IOException e) {
            MyMLogger.INSTANCE.e( e, "Error on image with key " + key );
            try {
                if(editor != null)
                    editor.abort();
            } catch (final IOException ignored) {}
        }catch(final Exception e) {
            // Unchecked exceptions land here, such as the library rejecting a key with characters
            // it does not allow.
            MyMLogger.INSTANCE.e( e, "Error on image with incorrect key " + key );
            try {
                if(editor != null)
                    editor.abort();
            } catch (final Exception ignored) {}
        }
    }

    public synchronized Bitmap getBitmap(final String key ) {
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;

        if( key == null )
            return null;

        final String hashKey = key.toLowerCase(Locale.ENGLISH);

        try {
            snapshot = this.mDiskCache.get( hashKey );
            if ( snapshot == null ) {
                return null;
            }
            final InputStream in = snapshot.getInputStream( 0 );
            if ( in != null ) {
                final BufferedInputStream buffIn = new BufferedInputStream( in, IO_BUFFER_SIZE );
                // decodeStream returns null for data it cannot decode, which the caller sees the
                // same as a cache miss.
                bitmap = BitmapFactory.decodeStream( buffIn );
            }
        } catch ( IOException e ) {
            MyMLogger.INSTANCE.e(e, "Error getting snapshot" );
        } catch ( final Exception e ) {
            MyMLogger.INSTANCE.e(e, "Error on image with key " + hashKey );
        }
        finally {
            try
            {
                // Closing the snapshot releases the entry's file; if closing fails, the decoded
                // bitmap is dropped and null is returned.
                if ( snapshot != null )
                    snapshot.close();
            } catch(final Exception e) {
                MyMLogger.INSTANCE.e(e, "Error on image with key " + hashKey );
                bitmap = null;
            }
        }

        return bitmap;
    }

    public boolean containsKey(final String key ) {
        boolean contained = false;
        DiskLruCache.Snapshot snapshot = null;
        try {
            // Opens and closes a snapshot only to test whether the entry exists; here the key is
            // used exactly as given.
            snapshot = this.mDiskCache.get( key );
            contained = snapshot != null;
        } catch ( IOException e ) {
            MyMLogger.INSTANCE.e( e, "Error =>" );
        }
        finally {
            if ( snapshot != null ) {
                snapshot.close();
            }
        }

        return contained;
    }

    public boolean remove(final String key)
    {
        boolean ret = false;
        try
        {
            // Returns false when no entry exists for the lowercased key, or on an I/O error.
            ret = this.mDiskCache.remove(key.toLowerCase(Locale.ENGLISH));
        }
        catch (IOException e)
        {
            MyMLogger.INSTANCE.e( e, "Error =>" );
        }

        return ret;
    }

    public synchronized void clearCache()
    {
        MyMLogger.INSTANCE.d("disk cache CLEARED");
        try
        {
            // The directory and size limit are read before delete, which closes the cache, so the
            // cache can be reopened with the same settings.
            final File dir = this.mDiskCache.getDirectory();
            final long maxSize = this.mDiskCache.getMaxSize();
            // Deletes every entry and the directory, and closes the cache, which is then opened again empty.
            this.mDiskCache.delete();
            this.mDiskCache = DiskLruCache.open( dir, APP_VERSION, VALUE_COUNT, maxSize );
        }
        catch (IOException e)
        {
            MyMLogger.INSTANCE.e( e, "Error =>" );
        }
    }
    
    private boolean writeBitmapToFile( final Bitmap bitmap, final DiskLruCache.Editor editor )
            throws IOException {

        OutputStream out = null;

        try {
            // Closing in the finally block finishes the entry file before putBitmap commits or
            // aborts, even if compress throws.
            out = new BufferedOutputStream( editor.newOutputStream( 0 ), IO_BUFFER_SIZE );
            // compress returns false when the bitmap cannot be encoded, which makes putBitmap
            // abort the edit.
            return bitmap.compress( this.mCompressFormat, this.mCompressQuality, out );
        } finally {
            if ( out != null ) {
                out.close();
            }
        }
    }

    /**
     * Builds the path as a string under getCacheDir; a uniqueName that contains separators yields
     * nested directories.
     */
    private File getDiskCacheDir(final Context context, final String uniqueName) {
        final String cachePath = context.getCacheDir().getPath();
        return new File( cachePath + File.separator + uniqueName );
    }

    public File getCacheFolder() {
        return this.mDiskCache.getDirectory();
    }

}
