/*
 * Each loader asks the services SDK for the data by address and fills the view from the listener.
 * The callback runs only on success; a failure is logged, and neither the view nor the callback is
 * touched.
 */
package com.evrara.apm.utils;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.image.APMGetImageListener;
import com.evrara.apmservices.sdk.image.APMServicesImage;
import com.evrara.apmservices.sdk.json.APMJsonGetJsonFromUrlListener;
import com.evrara.apmservices.sdk.json.APMServicesJson;
import com.evrara.lottie.APMLottieAnimationView;

/**
 * Loads a media of the program (a picture, or a Lottie animation given by the address of its
 * JSON) into its view, and tells the callback once it is shown.
 */
public class MediaLoader {

    public interface LoadCallback {
        void onLoaded();
    }

    public static void loadMedia(String url, ImageView imageView) {
        loadMediaWithCallback(url, imageView, null);
    }

    public static void loadMediaWithCallback(String url, final ImageView imageView, final LoadCallback callback) {
        APMServicesImage.getImage(url, new APMGetImageListener() {
            @Override
            public void getImageSuccess(byte[] dataImage) {
                // A success without bytes still calls the callback and keeps the view's previous
                // picture; bytes that don't decode give a null bitmap, which clears the view.
                if (dataImage != null) {
                    imageView.setImageBitmap(BitmapFactory.decodeByteArray(dataImage, 0, dataImage.length));
                }
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void failure(APMException exception) {
                // Failures end here, so a caller waiting on onLoaded is never called back.
                DebugLog.log("media not loaded: " + exception.errorMessage);
            }
        });
    }

    /**
     * The Lottie variant fetches the JSON text and hands it to the view together with the address
     * it came from.
     */
    public static void loadMediaWithCallback(final String url, final APMLottieAnimationView lottieView, final LoadCallback callback) {
        APMServicesJson.getJsonFromUrl(url, new APMJsonGetJsonFromUrlListener() {
            @Override
            public void getJsonFromUrlSuccess(String json) {
                lottieView.setAnimationFromJson(json, url);
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void failure(APMException exception) {
                DebugLog.log("animation not loaded: " + exception.errorMessage);
            }
        });
    }
}
