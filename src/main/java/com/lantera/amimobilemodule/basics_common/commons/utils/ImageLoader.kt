package com.lantera.amimobilemodule.basics_common.commons.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.lantera.amimobilemodule.arch_sub_module_structure.model.ImageBundle
import timber.log.Timber

/**
 * Image loader
 */
object ImageLoader {
    /**
     * 20971520 bytes is 20 × 1024 × 1024, a 20 MiB disk cache for the OkHttp downloader.
     */
    private const val DISK_CACHE_SIZE = 20971520L
    // Picasso holds a Target only weakly, so loadBitmap's targets are kept here until a callback fires.
    private val pendingTargets = mutableSetOf<Target>()
    /**
     * Inits the Picasso
     *
     * @param context Android context
     * @param isLogEnabled boolean to activate Picasso logs or not.
     */
    fun init(context: Context, isLogEnabled: Boolean) {
        // Picasso throws if a singleton instance already exists, so a repeated init is swallowed
        // here and the first configuration stays in place.
        runCatching {
            Picasso.setSingletonInstance(
                Picasso.Builder(context)
                    .downloader(OkHttp3Downloader(context, DISK_CACHE_SIZE))
                    .build()
            )
            // This is skipped when setSingletonInstance throws, so the logging flag only applies
            // on the first successful init.
            Picasso.get().setLoggingEnabled(isLogEnabled)
        }
    }

    /**
     * Load image
     *
     * @param imageView image view to place the image
     * @param imgUrl image url
     * @param placeholderResId placeholder resource identifier
     * @param errorResId error resource identifier
     * @param fit apply fit transform to the image
     * @param maxDimen max image dimension (resize it)
     * @param noDiskCache true to disable Disk Cache store and get
     * @param callback action to do after image is loaded
     */
    fun loadImage(
        imageView: ImageView,
        imgUrl: String?,
        @DrawableRes placeholderResId: Int = 0,
        @DrawableRes errorResId: Int = 0,
        fit: Boolean = false,
        maxDimen: Int = 1000,
        noDiskCache: Boolean = false,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // For a null or empty url, the error image wins over the placeholder, and 0 means none.
        // With neither, the view is cleared so no earlier image stays visible. The callback is not
        // called on this path.
        if (imgUrl.isNullOrEmpty()) {
            Timber.d("imgUrl value is null, image not loaded")
            listOf(errorResId, placeholderResId)
                .firstNotNullOfOrNull { placeholderId -> placeholderId.takeIf { it != 0 } }
                ?.let { imageView.setImageResource(it) }
                ?: kotlin.run {
                    imageView.setImageDrawable(null)
                }
            return
        }

        Picasso.get()
            .load(imgUrl)
            .apply {
                if (placeholderResId != 0) {
                    placeholder(placeholderResId)
                }
                if (errorResId != 0) {
                    error(errorResId)
                }
                // maxDimen takes precedence over fit, so with the default 1000 fit is ignored
                // unless maxDimen is 0 or less. For example, a 4000x3000 image becomes 1000x750,
                // while a 600x400 image stays as it is because of onlyScaleDown.
                if (maxDimen > 0) {
                    resize(maxDimen, maxDimen)
                    centerInside()
                    onlyScaleDown()
                } else if (fit) {
                    // fit waits for the view to be measured. Picasso rejects fit combined with
                    // resize, which is why the two are exclusive.
                    fit()
                    centerInside()
                }
                if (noDiskCache) {
                    // NO_CACHE skips reading from the disk cache and NO_STORE skips writing to it.
                    // The memory cache is not affected.
                    networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                }
            }
            .into(imageView, object : Callback {
                override fun onSuccess() {
                    callback?.invoke(true)
                }

                // The exception is dropped; callers only get false.
                override fun onError(e: Exception?) {
                    callback?.invoke(false)
                }
            })
    }

    /**
     * Load image
     *
     * @param imageView image view to place the image
     * @param imgUrl image url
     * @param placeholderDrawable placeholder drawable
     * @param errorDrawable error drawable
     * @param fit apply fit transform to the image
     * @param maxDimen max image dimension (resize it)
     * @param noDiskCache true to disable Disk Cache store and get
     * @param callback action to do after image is loaded
     */
    fun loadImage(
        imgUrl: String?,
        imageView: ImageView,
        placeholderDrawable: Drawable? = null,
        errorDrawable: Drawable? = null,
        fit: Boolean = false,
        maxDimen: Int = 1000,
        noDiskCache: Boolean = false,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // This overload prefers the placeholder over the error drawable, the opposite order from
        // the resource-id overload.
        if (imgUrl.isNullOrEmpty()) {
            Timber.d("imgUrl value is null, image not loaded")
            imageView.setImageDrawable(placeholderDrawable ?: errorDrawable)
            return
        }

        Picasso.get()
            .load(imgUrl)
            .apply {
                if (placeholderDrawable != null) {
                    placeholder(placeholderDrawable)
                }
                if (errorDrawable != null) {
                    error(errorDrawable)
                }
                if (maxDimen > 0) {
                    resize(maxDimen, maxDimen)
                    centerInside()
                    onlyScaleDown()
                } else if (fit) {
                    fit()
                    centerInside()
                }
                if (noDiskCache) {
                    networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                }
            }
            .into(imageView, object : Callback {
                override fun onSuccess() {
                    callback?.invoke(true)
                }

                override fun onError(e: Exception?) {
                    callback?.invoke(false)
                }
            })
    }

    /**
     * Load image
     *
     * @param imageView image view to place the image
     * @param imageBundle bundle containing the image resource, drawable or url
     * @param placeholderResId placeholder resource identifier
     * @param errorResId error resource identifier
     * @param fit apply fit transform to the image
     * @param maxDimen max image dimension (resize it)
     * @param noDiskCache true to disable Disk Cache store and get
     * @param callback action to do after image is loaded
     */
    fun loadImage(
        imageView: ImageView,
        imageBundle: ImageBundle,
        @DrawableRes placeholderResId: Int = 0,
        @DrawableRes errorResId: Int = 0,
        fit: Boolean = false,
        maxDimen: Int = 1000,
        noDiskCache: Boolean = false,
        callback: ((Boolean) -> Unit)? = null
    ) {
        when {
            // Only the first non-null source is used: resource id, then drawable, then url. The
            // callback is not called for the first two.
            imageBundle.imageResId != null -> {
                imageView.setImageResource(imageBundle.imageResId!!)
            }
            imageBundle.imageDrawable != null -> {
                imageView.setImageDrawable(imageBundle.imageDrawable)
            }
            imageBundle.imageUrl != null -> {
                loadImage(
                    imageView = imageView,
                    imgUrl = imageBundle.imageUrl,
                    placeholderResId = placeholderResId,
                    errorResId = errorResId,
                    fit = fit,
                    maxDimen = maxDimen,
                    noDiskCache = noDiskCache,
                    callback = callback
                )
            }
            else -> {
                // With no source at all, the error image is preferred over the placeholder. The
                // callback reports true when a fallback image is shown and false when the view is
                // cleared.
                listOf(errorResId, placeholderResId)
                    .firstNotNullOfOrNull { placeholderId -> placeholderId.takeIf { it != 0 } }
                    ?.let { resId ->
                        imageView.setImageResource(resId)
                        callback?.invoke(true)
                        // Without this explicit Unit, a null callback would make the let block
                        // return null and the elvis branch would clear the image just set.
                        Unit
                    } ?: kotlin.run {
                    imageView.setImageDrawable(null)
                    callback?.invoke(false)
                }
            }
        }
    }


    /**
     * Load bitmap
     *
     * @param url image url
     * @param success called with the loaded bitmap
     * @param loading called when the load starts
     * @param failed called with the error when the load fails
     */
    fun loadBitmap(
        url: String?,
        success: (Bitmap) -> Unit,
        loading: () -> Unit = {},
        failed: (Exception?) -> Unit = {}
    ) {
        // For a null or empty url, none of success, loading or failed is called.
        if (!url.isNullOrEmpty()) {
            val target = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
                    pendingTargets.remove(this)
                    success(bitmap)
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    pendingTargets.remove(this)
                    failed(e)
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    loading()
                }
            }
            pendingTargets.add(target)
            Picasso.get().load(url).into(target)
        }
    }
}
