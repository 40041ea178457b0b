/*
 * Serves car pictures from a disk LRU bitmap cache and downloads them when they are missing.
 * getCarImage returns a cached bitmap at once. On a miss while online, it starts an asynchronous
 * Picasso download into a DownloadImageTarget and returns null. A successful download posts
 * ImageCarAvailableEvent with the cache file name, so callers learn about the image later through
 * the bus. Each pending target is held in downloadedImagesList until its listener fires. Deletion
 * goes through CarDAO first and only then touches the cache.
 */
package com.peldeto.mmx.userprofile.implementation.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.event.ImageCarAvailableEvent;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.pushnotification.sender.util.Connectivity;
import com.peldeto.mmx.userprofile.implementation.util.DiskLruBitmapCache;
import com.peldeto.mmx.userprofile.implementation.util.DownloadImageTarget;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * This helper class :
 * Disk LRU cache lookup of car images
 * Download of car images
 */
final class CarImageHelper {

    /**
     * Prefix for cache keys, so an lcdv of "ABC" is stored under "car_lcdv_ABC".
     */
    private static final String IMAGE_PATTERN = "car_lcdv_";
    private final CarDAO carDAO;
    private Context context;
    /**
     * Keeps a strong reference to each pending download target; each listener callback removes its
     * own target.
     */
    private List<DownloadImageTarget> downloadedImagesList;

    public CarImageHelper(Context context) {
        this.context = context;
        carDAO = KoinJavaComponent.get(CarDAO.class);
        downloadedImagesList = new ArrayList<>();
    }

    /**
     * Reads the default display's width in pixels through WindowManager; UserCarsDelegate passes
     * this width to the backend vehicle calls.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) (context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Returns null both on a cache miss and when offline; a miss while online also starts a
     * download whose success is signalled by ImageCarAvailableEvent, after which a second call can
     * find the bitmap in the cache.
     */
    public Bitmap getCarImage(String lcdv, String carImageUrl) {

        DiskLruBitmapCache diskLruBitmapCache = DiskLruBitmapCache.getInstance(context);
        // A null lcdv gives a null key here.
        final String imageFileName = generateCarImageFilename(lcdv);
        Bitmap carImage = diskLruBitmapCache.getBitmap(imageFileName);
        if (carImage != null) {
            return carImage;
        }
        try {

            // No internet connectivity ; no need to try calling backend
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }

            // The target is given the same file name used for the cache lookup, and the listener
            // reports back using that name.
            DownloadImageTarget target = new DownloadImageTarget(context, imageFileName, new DownloadImageTarget.DownloadImageListener() {
                @Override
                public void onDownloadSuccess(String fileName, DownloadImageTarget downloadImageTarget) {
                    MyMLogger.INSTANCE.i("Image downloaded with success : " + imageFileName);
                    ImageCarAvailableEvent event = new ImageCarAvailableEvent(imageFileName);
                    EventBus.getDefault().post(event);
                    // Removing the finished target from the list lets it be released;
                    // onDownloadError does the same.
                    downloadedImagesList.remove(downloadImageTarget);
                }

                @Override
                public void onDownloadError(String message, DownloadImageTarget downloadImageTarget) {
                    MyMLogger.INSTANCE.e("Failed download image : " + message);
                    downloadedImagesList.remove(downloadImageTarget);
                }
            });

            // The target is added before load() because Picasso can call it back from into() right
            // away when its memory cache already holds the image; adding it afterwards would leave
            // a finished target in the list.
            downloadedImagesList.add(target);
            Picasso.get().load(carImageUrl).into(target);

        } catch (NoConnectivityException e) {
            // No need to do anything further
            MyMLogger.INSTANCE.e(e, "No internet connection to fetch car image");
        }

        return null;
    }

    /**
     * A null input gives null; otherwise the result is the prefix plus the given string.
     */
    public String generateCarImageFilename(String lcdv) {
        if (lcdv == null)
            return null;
        return IMAGE_PATTERN + lcdv;
    }

    /**
     * A null VIN returns false without touching the DAO. The cache entry is dropped only when the
     * DAO delete succeeds and usersOwnCarImage is false. The return value is the DAO result and
     * ignores whether cache removal worked.
     */
    public boolean deleteCarImage(String vin) {
        if (vin == null) {
            return false;
        }

        boolean success = carDAO.deleteCarImage(vin);
        if (success) {

            if(!carDAO.usersOwnCarImage(vin)){

                DiskLruBitmapCache diskLruBitmapCache = DiskLruBitmapCache.getInstance(context);
                final String imageFileName = generateCarImageFilename(vin);
                if(diskLruBitmapCache.remove(imageFileName)) {
                    MyMLogger.INSTANCE.i("Image deleted from cache");
                } else {
                    MyMLogger.INSTANCE.e("Image not deleted from cache");
                }

            }
        }
        return success;
    }

    /**
     * Cancels every pending Picasso request, then clears the list and sets it to null; the null
     * check makes a second call do nothing.
     */
    private void cancelDownloadRequests(){
        if(downloadedImagesList != null){
            // Cancel ongoing requests
            for (DownloadImageTarget itemImage : downloadedImagesList) {
                Picasso.get().cancelRequest(itemImage);
            }
            downloadedImagesList.clear();
            downloadedImagesList = null;
        }
    }
}
