package com.evrara.apmservices.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evrara.apmservices.animations.APMAnimationsUtils;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.APMSdk;
import com.evrara.apmservices.sdk.image.APMGetImageListener;
import com.evrara.apmservices.sdk.image.APMServicesImage;
import com.evrara.apmservices.zxing.BarcodeBitmapWriter;
import com.evrara.apmservices.zxing.BarcodeFormat;
import com.evrara.apmservices.zxing.WriterException;

import java.util.EnumSet;

/**
 * APMServices Image Utils class
 */
public class APMImageUtils {

    /**
     * Convert a colored bitmap to a grayscale one
     *
     * @param imageColored Bitmap with colors to be converted
     * @return the grayscale bitmap when the conversion succeeded
     */
    private static Bitmap toGrayscale(Bitmap imageColored) {
        if (imageColored != null) {
            int height = imageColored.getHeight();
            int width = imageColored.getWidth();

            Bitmap grayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(grayscale);
            Paint p = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            p.setColorFilter(f);
            c.drawBitmap(imageColored, 0, 0, p);

            return grayscale;
        }
        return null;
    }

    /**
     * LargeMedia downloaded binding
     */
    public interface APMLargeMediaProtocol {
        /**
         * Get the url to download largeMedia
         *
         * @return the url
         */
        public String getLargeMedia();

        /**
         * Set the url to download largeMedia
         *
         * @param url: the url of the image
         */
        public void setLargeMedia(String url);

        /**
         * Get the downloaded bitmap large media
         *
         * @return the image
         */
        public Bitmap getBitmapLargeMedia();

        /**
         * Set the downloaded bitmap large media
         *
         * @param image bitmap of the downloaded largeMedia
         */
        public void setBitmapLargeMedia(Bitmap image);

        /**
         * Get the downloaded image byte array
         *
         * @return the image
         */
        public byte[] getImageLargeMedia();

        /**
         * Set the downloaded image byte array
         *
         * @param imageData byte array of the downloaded large media
         */
        public void setImageLargeMedia(byte[] imageData);

        /**
         * Get the count number for the LargeMedia loaded
         *
         * @return the count number
         */
        public int getCountImageLargeMediaLoad();

        /**
         * Set the count number for the LargeMedia loaded
         *
         * @param count number of the loaded
         */
        public void setCountImageLargeMediaLoad(int count);

        /**
         * Get the flag isLoading for the LargeMedia
         *
         * @return isLoading flag
         */
        public boolean isImageLargeMediaLoading();

        /**
         * Set the flag isLoading for the LargeMedia
         *
         * @param loading flag
         */
        public void setIsImageLargeMediaLoading(boolean loading);
    }
    
    /**
     * Medias downloaded binding
     */
    public interface APMMediaProtocol {
        /**
         * Get the url to download media
         *
         * @return the url
         */
        public String getMedia();
        
        /**
         * Set the url to download media
         *
         * @param url: the url of the image
         */
        public void setMedia(String url);
        
        /**
         * Get the downloaded bitmap media
         *
         * @return the image
         */
        public Bitmap getBitmapMedia();
        
        /**
         * Set the downloaded bitmap media
         *
         * @param image bitmap of the downloaded media
         */
        public void setBitmapMedia(Bitmap image);
        
        /**
         * Get the downloaded image byte array
         *
         * @return the image
         */
        public byte[] getImageMedia();
        
        /**
         * Set the downloaded image byte array
         *
         * @param imageData byte array of the downloaded media
         */
        public void setImageMedia(byte[] imageData);
        
        /**
         * Get the count number for the Media loaded
         *
         * @return the count number
         */
        public int getCountImageMediaLoad();
        
        /**
         * Set the count number for the Media loaded
         *
         * @param count number of the loaded
         */
        public void setCountImageMediaLoad(int count);
        
        /**
         * Get the flag isLoading for the Media
         *
         * @return isLoading flag
         */
        public boolean isImageMediaLoading();
        
        /**
         * Set the flag isLoading for the Media
         *
         * @param loading flag
         */
        public void setIsImageMediaLoading(boolean loading);
    }

    /**
     * Images Utils options
     */
    public enum APMImagesUtilsOptions {
        /**
         * No option selected
         */
        NONE(0L),
        /**
         * Grayscale conversion selected
         */
        FILTER_GRAYSCALE(1 << 0);

        private final long value;
        public static final EnumSet<APMImagesUtilsOptions> NO_OPTIONS = EnumSet.of(NONE);

        APMImagesUtilsOptions(long value) {
            this.value = value;
        }
    }

    /**
     * Build LargeMedia with default behavior
     *
     * @param protocol      protocol binding
     * @param imageView     ImageView to fill with largeMedia
     * @param viewID        ViewID of the ImageView in the cell view
     * @param cornerRadius  CornerRadius when rounded largeMedia is needed
     * @param loadingView   view to display while downloading
     * @param loadingViewID loadingView ID
     * @param errorView     view to display when the downloading failed
     * @param errorViewID   errorView ID
     * @param list          the listview or gridview containing the displayed cell
     * @param index         the index cell position in cell view
     */
    public static void buildLargeMedia(final APMLargeMediaProtocol protocol,
                                       final ImageView imageView,
                                       final int viewID,
                                       final float cornerRadius,
                                       final View loadingView,
                                       final int loadingViewID,
                                       final View errorView,
                                       final int errorViewID,
                                       final AdapterView list,
                                       final int index) {
        APMImageUtils.buildLargeMedia(protocol,
                imageView,
                viewID,
                cornerRadius,
                loadingView,
                loadingViewID,
                errorView,
                errorViewID,
                list,
                index,
                0.8f, 0.0f, 1.0f, 1000,
                APMImageUtils.APMImagesUtilsOptions.NO_OPTIONS);
    }

    /**
     * Build LargeMedia with custom behavior
     *
     * @param protocol        protocol binding
     * @param imageView       ImageView to fill with largeMedia
     * @param viewID          ViewID of the ImageView in the cell view
     * @param cornerRadius    CornerRadius when rounded largeMedia is needed
     * @param loadingView     view to display while downloading
     * @param loadingViewID   loadingView ID
     * @param errorView       view to display when the downloading failed
     * @param errorViewID     errorView ID
     * @param list            the listview or gridview containing the displayed cell
     * @param index           the index cell position in cell view
     * @param scaleFrom       float value in [0.0 ; 1.0]
     * @param scaleTo         float value in [0.0 ; 1.0]
     * @param alphaTo         float value in [0.0 ; 1.0]
     * @param duration        the animation duration
     * @param apmImageUtilsOptions list of options to custom behavior
     */
    public static void buildLargeMedia(final APMLargeMediaProtocol protocol,
                                       final ImageView imageView,
                                       final int viewID,
                                       final float cornerRadius,
                                       final View loadingView,
                                       final int loadingViewID,
                                       final View errorView,
                                       final int errorViewID,
                                       final AdapterView list,
                                       final int index,
                                       final float scaleFrom,
                                       final float scaleTo,
                                       final float alphaTo,
                                       final long duration,
                                       final EnumSet<APMImagesUtilsOptions> apmImageUtilsOptions
    ) {
        imageView.setImageBitmap(protocol.getBitmapLargeMedia());
        if (protocol.getBitmapLargeMedia() == null) {
            if (protocol.getCountImageLargeMediaLoad() < 3) {

                APMAnimationsUtils.animateShowWithAlpha(loadingView, false, 500, null);
                if (errorView != null)
                    errorView.setVisibility(View.INVISIBLE);

                if (!protocol.isImageLargeMediaLoading()) {
                    protocol.setIsImageLargeMediaLoading(true);
                    protocol.setCountImageLargeMediaLoad(protocol.getCountImageLargeMediaLoad() + 1);

                    APMServicesImage.getImage(protocol.getLargeMedia(), new APMGetImageListener() {
                        @Override
                        public void failure(APMException error) {
                            protocol.setIsImageLargeMediaLoading(false);

                            if (list != null && index != -1) {
                                final View viewToUpdate = APMServicesUtils.getViewInAdapterViewIfVisible(list, index);

                                if (viewToUpdate != null) {
                                    final ImageView imageViewToUpdate = (ImageView) viewToUpdate.findViewById(viewID);

                                    final View loadingViewToUpdate = viewToUpdate.findViewById(loadingViewID);
                                    final View errorViewToUpdate = viewToUpdate.findViewById(errorViewID);

                                    APMSdk.getInstance().handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            APMImageUtils.buildLargeMedia(protocol, imageViewToUpdate, viewID, cornerRadius, loadingViewToUpdate, loadingViewID, errorViewToUpdate, errorViewID, list, index, scaleFrom, scaleTo, alphaTo, duration, apmImageUtilsOptions);
                                        }
                                    });
                                }
                            } else {
                                APMSdk.getInstance().handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        APMImageUtils.buildLargeMedia(protocol, imageView, viewID, cornerRadius, loadingView, loadingViewID, errorView, errorViewID, list, index, scaleFrom, scaleTo, alphaTo, duration, apmImageUtilsOptions);
                                    }
                                });
                            }
                        }

                        @Override
                        public void getImageSuccess(byte[] imageData) {
                            protocol.setIsImageLargeMediaLoading(false);

                            try {
                                protocol.setImageLargeMedia(imageData);
                                Bitmap image = BitmapFactory.decodeByteArray(protocol.getImageLargeMedia(), 0, protocol.getImageLargeMedia().length);

                                if (image != null) {
                                    if (apmImageUtilsOptions.contains(APMImagesUtilsOptions.FILTER_GRAYSCALE)) {
                                        Bitmap grayscaleBitmap = APMImageUtils.toGrayscale(image);
                                        if (grayscaleBitmap != null) {
                                            image = grayscaleBitmap;
                                        }
                                    }

                                    if (cornerRadius > 0) {
                                        Bitmap roundedBitmap = APMServicesUtils.getRoundedCornerBitmap(cornerRadius, image);
                                        if (roundedBitmap != null) {
                                            image = roundedBitmap;
                                        }
                                    }

                                    protocol.setBitmapLargeMedia(image);
                                } else {
                                    protocol.setImageLargeMedia(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (list != null && index != -1) {
                                if (protocol.getBitmapLargeMedia() == null) {
                                    failure(null);
                                    return;
                                }
                                View viewToUpdate = APMServicesUtils.getViewInAdapterViewIfVisible(list, index);

                                if (viewToUpdate != null) {
                                    final ImageView imageViewToUpdate = (ImageView) viewToUpdate.findViewById(viewID);
                                    final View loadingViewToUpdate = viewToUpdate.findViewById(loadingViewID);

                                    if (imageViewToUpdate != null) {
                                        APMSdk.getInstance().handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                imageViewToUpdate.setVisibility(View.INVISIBLE);
                                                imageViewToUpdate.setImageBitmap(protocol.getBitmapLargeMedia());
                                                APMAnimationsUtils.animateScaleFade(imageViewToUpdate, duration, scaleFrom, scaleTo, alphaTo);
                                                APMAnimationsUtils.animateHideWithAlpha(loadingViewToUpdate, false, 500, null);
                                            }
                                        });
                                    }
                                }
                            } else {
                                APMSdk.getInstance().handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setVisibility(View.INVISIBLE);
                                        imageView.setImageBitmap(protocol.getBitmapLargeMedia());
                                        APMAnimationsUtils.animateScaleFade(imageView, duration, scaleFrom, scaleTo, alphaTo);
                                        APMAnimationsUtils.animateHideWithAlpha(loadingView, false, 500, null);
                                    }
                                });
                            }
                        }
                    });
                    return;
                } else {
                    APMServicesUtils.debugLog("Image is currently in loading...");
                    return;
                }
            } else {
                APMServicesUtils.debugLog("Impossible to retrieve image...");
                APMAnimationsUtils.animateShowWithAlpha(errorView, true, 500, null);
            }
        }

        APMAnimationsUtils.animateHideWithAlpha(loadingView, false, 500, null);
    }
    
    
    /**
     * Build Media with default behavior
     *
     * @param protocol      protocol binding
     * @param imageView     ImageView to fill with media
     * @param viewID        ViewID of the ImageView in the cell view
     * @param cornerRadius  CornerRadius when rounded media is needed
     * @param loadingView   view to display while downloading
     * @param loadingViewID loadingView ID
     * @param errorView     view to display when the downloading failed
     * @param errorViewID   errorView ID
     * @param list          the listview or gridview containing the displayed cell
     * @param index         the index cell position in cell view
     */
    public static void buildMedia(final APMMediaProtocol protocol,
                                  final ImageView imageView,
                                  final int viewID,
                                  final float cornerRadius,
                                  final View loadingView,
                                  final int loadingViewID,
                                  final View errorView,
                                  final int errorViewID,
                                  final AdapterView list,
                                  final int index) {
        APMImageUtils.buildMedia(protocol,
                imageView,
                viewID,
                cornerRadius,
                loadingView,
                loadingViewID,
                errorView,
                errorViewID,
                list,
                index,
                0.8f, 0.0f, 1.0f, 1000,
                APMImageUtils.APMImagesUtilsOptions.NO_OPTIONS);
    }
    
    /**
     * Build Media with custom behavior
     *
     * @param protocol        protocol binding
     * @param imageView       ImageView to fill with media
     * @param viewID          ViewID of the ImageView in the cell view
     * @param cornerRadius    CornerRadius when rounded media is needed
     * @param loadingView     view to display while downloading
     * @param loadingViewID   loadingView ID
     * @param errorView       view to display when the downloading failed
     * @param errorViewID     errorView ID
     * @param list            the listview or gridview containing the displayed cell
     * @param index           the index cell position in cell view
     * @param scaleFrom       float value in [0.0 ; 1.0]
     * @param scaleTo         float value in [0.0 ; 1.0]
     * @param alphaTo         float value in [0.0 ; 1.0]
     * @param duration        the animation duration
     * @param apmImageUtilsOptions list of options to custom behavior
     */
    public static void buildMedia(final APMMediaProtocol protocol,
                                  final ImageView imageView,
                                  final int viewID,
                                  final float cornerRadius,
                                  final View loadingView,
                                  final int loadingViewID,
                                  final View errorView,
                                  final int errorViewID,
                                  final AdapterView list,
                                  final int index,
                                  final float scaleFrom,
                                  final float scaleTo,
                                  final float alphaTo,
                                  final long duration,
                                  final EnumSet<APMImagesUtilsOptions> apmImageUtilsOptions
    ) {
        imageView.setImageBitmap(protocol.getBitmapMedia());
        if (protocol.getBitmapMedia() == null) {
            if (protocol.getCountImageMediaLoad() < 3) {
                
                APMAnimationsUtils.animateShowWithAlpha(loadingView, false, 500, null);
                if (errorView != null)
                    errorView.setVisibility(View.INVISIBLE);
                
                if (!protocol.isImageMediaLoading()) {
                    protocol.setIsImageMediaLoading(true);
                    protocol.setCountImageMediaLoad(protocol.getCountImageMediaLoad() + 1);
                    
                    APMServicesImage.getImage(protocol.getMedia(), new APMGetImageListener() {
                        @Override
                        public void failure(APMException error) {
                            protocol.setIsImageMediaLoading(false);
                            
                            if (list != null && index != -1) {
                                final View viewToUpdate = APMServicesUtils.getViewInAdapterViewIfVisible(list, index);
                                
                                if (viewToUpdate != null) {
                                    final ImageView imageViewToUpdate = (ImageView) viewToUpdate.findViewById(viewID);
                                    
                                    final View loadingViewToUpdate = viewToUpdate.findViewById(loadingViewID);
                                    final View errorViewToUpdate = viewToUpdate.findViewById(errorViewID);
                                    
                                    APMSdk.getInstance().handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            APMImageUtils.buildMedia(protocol, imageViewToUpdate, viewID, cornerRadius, loadingViewToUpdate, loadingViewID, errorViewToUpdate, errorViewID, list, index, scaleFrom, scaleTo, alphaTo, duration, apmImageUtilsOptions);
                                        }
                                    });
                                }
                            } else {
                                APMSdk.getInstance().handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        APMImageUtils.buildMedia(protocol, imageView, viewID, cornerRadius, loadingView, loadingViewID, errorView, errorViewID, list, index, scaleFrom, scaleTo, alphaTo, duration, apmImageUtilsOptions);
                                    }
                                });
                            }
                        }
                        
                        @Override
                        public void getImageSuccess(byte[] imageData) {
                            protocol.setIsImageMediaLoading(false);
                            
                            try {
                                protocol.setImageMedia(imageData);
                                Bitmap image = BitmapFactory.decodeByteArray(protocol.getImageMedia(), 0, protocol.getImageMedia().length);
                                
                                if (image != null) {
                                    if (apmImageUtilsOptions.contains(APMImagesUtilsOptions.FILTER_GRAYSCALE)) {
                                        Bitmap grayscaleBitmap = APMImageUtils.toGrayscale(image);
                                        if (grayscaleBitmap != null) {
                                            image = grayscaleBitmap;
                                        }
                                    }
                                    
                                    if (cornerRadius > 0) {
                                        Bitmap roundedBitmap = APMServicesUtils.getRoundedCornerBitmap(cornerRadius, image);
                                        if (roundedBitmap != null) {
                                            image = roundedBitmap;
                                        }
                                    }
                                    
                                    protocol.setBitmapMedia(image);
                                } else {
                                    protocol.setImageMedia(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            if (list != null && index != -1) {
                                if (protocol.getBitmapMedia() == null) {
                                    failure(null);
                                    return;
                                }
                                View viewToUpdate = APMServicesUtils.getViewInAdapterViewIfVisible(list, index);
                                
                                if (viewToUpdate != null) {
                                    final ImageView imageViewToUpdate = (ImageView) viewToUpdate.findViewById(viewID);
                                    final View loadingViewToUpdate = viewToUpdate.findViewById(loadingViewID);
                                    
                                    if (imageViewToUpdate != null) {
                                        APMSdk.getInstance().handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                imageViewToUpdate.setVisibility(View.INVISIBLE);
                                                imageViewToUpdate.setImageBitmap(protocol.getBitmapMedia());
                                                APMAnimationsUtils.animateScaleFade(imageViewToUpdate, duration, scaleFrom, scaleTo, alphaTo);
                                                APMAnimationsUtils.animateHideWithAlpha(loadingViewToUpdate, false, 500, null);
                                            }
                                        });
                                    }
                                }
                            } else {
                                APMSdk.getInstance().handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setVisibility(View.INVISIBLE);
                                        imageView.setImageBitmap(protocol.getBitmapMedia());
                                        APMAnimationsUtils.animateScaleFade(imageView, duration, scaleFrom, scaleTo, alphaTo);
                                        APMAnimationsUtils.animateHideWithAlpha(loadingView, false, 500, null);
                                    }
                                });
                            }
                        }
                    });
                    return;
                } else {
                    APMServicesUtils.debugLog("Image is currently in loading...");
                    return;
                }
            } else {
                APMServicesUtils.debugLog("Impossible to retrieve image...");
                APMAnimationsUtils.animateShowWithAlpha(errorView, true, 500, null);
            }
        }
        
        APMAnimationsUtils.animateHideWithAlpha(loadingView, false, 500, null);
    }

	/**
     * Generate Bitmap image of barcode with text value in input
     *
     * @param barcodeValue String text value of the barcode
     * @param width        int desired barcode image width
     * @param height       int desired barcode image height
     * @return Bitmap of the generated barcode image or null if no text value
     */
    public static Bitmap generateBarcodeImageWithValue(String barcodeValue, int width, int height) {
        if (barcodeValue != null) {
            try {
                Bitmap bitmap = BarcodeBitmapWriter.encode(barcodeValue, BarcodeFormat.CODE_128, width, height);
                return bitmap;
            }
            catch(WriterException e){
                e.printStackTrace();
            }
        }
        
        return null;
    }
}
