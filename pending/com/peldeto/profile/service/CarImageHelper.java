package com.peldeto.profile.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.peldeto.profile.dao.CarDAO;
import com.peldeto.profile.interfaces.event.ImageCarAvailableEvent;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.peldeto.profile.util.Connectivity;
import com.peldeto.profile.util.DiskLruBitmapCache;
import com.peldeto.profile.util.DownloadImageTarget;
import com.peldeto.profile.util.LibLogger;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Class: CarImageHelper<br/>
 * Class downloading the car image from the given url
 *
 */
final class CarImageHelper {

	//region CONST

	private static final String IMAGE_PATTERN = "car_lcdv_";

	//endregion

	//region FIELDS

	private Context context;

	private CarDAO carDAO;

	/*
	 * List of current downloaded images
	 */
	private List<DownloadImageTarget> downloadedImagesList;

	//endregion

	//region CONSTRUCTOR

	/**
	 * Constructor of the CarImageHelper class
	 *
	 * @param context
	 */
	public CarImageHelper(Context context) {
		this.context = context;
		carDAO = new CarDAO(context);
		this.downloadedImagesList = new ArrayList<>();
	}

	//endregion

	public static int getScreenWidth(Context context) {
		// Width in pixels of the default display at call time.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.widthPixels;
	}


	public Bitmap getCarImage(String lcdv, String urlImage) {
		DiskLruBitmapCache bitmapCache = DiskLruBitmapCache.getInstance(context);
		final String imageFileName = generateCarImageFilename(lcdv);

		// try to get the image from the cache
		Bitmap bitmap = bitmapCache.getBitmap(imageFileName);
		if (bitmap == null) {
			//else downloads the car image
			try {
				if (Connectivity.isOnline(context)) {
					// The target is kept in downloadedImagesList while loading because Picasso
					// holds targets only weakly. Without that strong reference the target could be
					// collected and neither callback would fire.
					DownloadImageTarget downloadImageTarget = new DownloadImageTarget(context, imageFileName,
                            new DownloadImageTarget.DownloadImageListener() {

                        @Override
                        public void onDownloadSuccess(String fileName,
                                                      DownloadImageTarget downloadImageTarget) {
                            LibLogger
                                    .get()
                                    .i(getClass(), "onDownloadSuccess",
                                            "Image downloaded with success : "
                                                    + imageFileName);
                            //sends the event that the image is available
                            // in the cache
                            ImageCarAvailableEvent imageCarEvent = new ImageCarAvailableEvent(imageFileName);
                            // The event carries the cache file name, not the bitmap. Receivers
                            // read the image back from DiskLruBitmapCache.
                            EventBus.getDefault().post(imageCarEvent);
                            //removes the target
                            downloadedImagesList.remove(downloadImageTarget);
                        }

                        @Override
                        public void onDownloadError(String fileName,
                                                    DownloadImageTarget downloadImageTarget) {
                            LibLogger.get().e(getClass(), "onDownloadError",
                                    "Failed download image : "
                                            + fileName);
                            //removes the target
                            downloadedImagesList.remove(downloadImageTarget);
                        }
                    });

                    //adds the downloading to the current list
                    downloadedImagesList.add(downloadImageTarget);

                    //downloads the image in the disk and image cache
                    Picasso.with(context).load(urlImage).into(downloadImageTarget);
				} else {
					// Thrown only to reach the catch below, which logs it. The offline case never
					// propagates to the caller.
					throw new NoConnectivityException();
				}
			} catch (NoConnectivityException e1) {
				LibLogger.get().i(this.getClass(), "getCarImage", "No internet connection to fetch car image");
			}
			// Null is returned both when offline and when a download has just started. Callers
			// must wait for ImageCarAvailableEvent and then ask again, which hits the cache.
			return null; // return null because the async image download
		} else {
			return bitmap;
		}
	}

	/**
	 * Generate car image filename with given lcdv
	 *
	 * @param lcdv lcdv of the car
	 * @return
	 */
	public String generateCarImageFilename(String lcdv) {
		// A null lcdv gives a null name; otherwise the prefix is prepended, e.g. "ABC" becomes
		// "car_lcdv_ABC". Cache keys elsewhere in this class must be built here to match.
		if (lcdv == null) return null;
		else return IMAGE_PATTERN + lcdv;
	}

	/**
	 * Delete car image for I&O Cache
	 *
	 * @param lcdv lcdv of the car
	 * @return
	 */
	public boolean deleteCarImage(String lcdv) {
		boolean statusDelete = false;
		if (lcdv == null) {
			statusDelete = false;
		} else {
			statusDelete = carDAO.deleteCarImage(lcdv);
			if (statusDelete) {
				//get state of referenced images
				boolean isStillReferenced = carDAO.usersOwnCarImage(lcdv);
				if (!isStillReferenced) {
					//get disk lru cache instance
					DiskLruBitmapCache instance = DiskLruBitmapCache.getInstance(context);
					// The cache entry is touched only when the DAO deletion succeeded and
					// usersOwnCarImage returned false.
					boolean removeImage = instance.remove(generateCarImageFilename(lcdv));
					if (removeImage) {
						LibLogger.get().i(getClass(), "deleteCarImage", "Image deleted from cache");
					} else {
						LibLogger.get().e(getClass(), "deleteCarImage", "Image not deleted from cache");
					}
				}
			}
		}
		// Reflects only the DAO deletion. The cache removal result is logged, never returned.
		return statusDelete;
	}

	/**
	 * Cancel all download request
	 */
	private void cancelDownloadRequests() {
		if (downloadedImagesList != null) {
			for (DownloadImageTarget target : downloadedImagesList) {
				Picasso.with(context).cancelRequest(target);
			}

			downloadedImagesList.clear();
			// Setting the list to null makes a second call a no-op through the check above.
			downloadedImagesList = null;
		}
	}
}
