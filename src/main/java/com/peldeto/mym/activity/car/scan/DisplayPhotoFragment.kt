/*
 * Shows the photo at a given file path, turned upright from its EXIF orientation, and lets the
 * user send it or retake it. newInstance puts the path into the arguments and the lazy photoPath
 * reads it back. onStart decodes, rotates and displays the photo, then wires both buttons to one
 * click listener. Each tap calls the host's OnDisplayPhotoListener and also pushes a click
 * analytics event.
 */
package com.peldeto.mym.activity.car.scan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.view.CustomButton
import java.io.IOException

class DisplayPhotoFragment : BaseFragment() {

    // region CONSTANTS
    companion object {
        const val ARG_PHOTO = "ARG_PHOTO"

        fun newInstance(photoPath: String): DisplayPhotoFragment {
            val args = Bundle()
            args.putString(ARG_PHOTO, photoPath)
            val fragment = DisplayPhotoFragment()
            fragment.arguments = args
            return fragment
        }
    }
    // endregion

    // region LIFECYCLE
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_display_photo, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pushClickEvent("SCAN_VIN_PICTURE_OK", "SCAN_VIN_PICTURE_OK", "SCAN_VIN_PICTURE_OK", "")
    }

    override fun onStart() {
        super.onStart()
        // With no path argument nothing is decoded and the image stays empty, but the buttons are
        // still wired below.
        photoPath?.let { path ->
            try {
                // First tries a full-size decode. A null result, as when the file cannot be
                // decoded, leads to the half-size retry below.
                var bitmap: Bitmap? = BitmapFactory.decodeFile(path)
                var rotatedBitmap: Bitmap? = null
                if (bitmap == null) {
                    MyMLogger.w("bitmap is null")
                    // Decodes pixels at half size.
                    val options = BitmapFactory.Options()
                    // An inSampleSize of 2 halves each side, so a 4000 x 3000 photo decodes as
                    // 2000 x 1500, a quarter of the pixels.
                    options.inSampleSize = 2
                    bitmap = BitmapFactory.decodeFile(path, options)
                    try {
                        val exif = if (path != null) {
                            ExifInterface(path)
                        } else {
                            null
                        }
                        // A file with no orientation tag returns ORIENTATION_UNDEFINED and is
                        // shown as decoded. The NORMAL default applies only when exif is null.
                        val orientation = exif?.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED
                        ) ?: ExifInterface.ORIENTATION_NORMAL
                        // Any value not listed here, such as undefined or mirrored, shows the
                        // bitmap unrotated.
                        when (orientation) {
                            ExifInterface.ORIENTATION_NORMAL -> rotatedBitmap = bitmap
                            // The half-size decode can still be null. In that case no rotation
                            // runs and the image view is set to null.
                            ExifInterface.ORIENTATION_ROTATE_90 -> rotatedBitmap = bitmap?.let { rotateImage(it, 90f) }
                            ExifInterface.ORIENTATION_ROTATE_180 -> rotatedBitmap = bitmap?.let { rotateImage(it, 180f) }
                            ExifInterface.ORIENTATION_ROTATE_270 -> rotatedBitmap = bitmap?.let { rotateImage(it, 270f) }
                            else -> rotatedBitmap = bitmap
                        }
                        // requireView throws IllegalStateException when the view is gone, and the
                        // outer catch below absorbs it. An IOException from reading EXIF is only
                        // printed, which leaves the image unset.
                        requireView().findViewById<ImageView>(R.id.ivPhoto).setImageBitmap(rotatedBitmap)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }


                } else {
                    MyMLogger.w("bitmap is not null")
                    try {
                        val exif = if (path != null) {
                            ExifInterface(path)
                        } else {
                            null
                        }
                        val orientation = exif?.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED
                        ) ?: ExifInterface.ORIENTATION_NORMAL
                        when (orientation) {
                            ExifInterface.ORIENTATION_NORMAL -> rotatedBitmap = bitmap
                            // Here bitmap is known to be non-null, so rotateImage receives it
                            // directly.
                            ExifInterface.ORIENTATION_ROTATE_90 -> rotatedBitmap = rotateImage(bitmap, 90f)
                            ExifInterface.ORIENTATION_ROTATE_180 -> rotatedBitmap = rotateImage(bitmap, 180f)
                            ExifInterface.ORIENTATION_ROTATE_270 -> rotatedBitmap = rotateImage(bitmap, 270f)
                            else -> rotatedBitmap = bitmap
                        }
                        requireView().findViewById<ImageView>(R.id.ivPhoto).setImageBitmap(rotatedBitmap)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }


        }
        // One listener serves both buttons and dispatches on view id. It is rebuilt on every
        // onStart because onStop clears it.
        onClickListener = View.OnClickListener { view ->
            when (view?.id) {
                R.id.btnValidate -> {
                    // If the host listener is null, as after onDetach, the tap reaches no host but
                    // still sends its analytics event.
                    onDisplayPhotoListener?.onSendPhoto()
                    pushClickEvent("SCAN_VIN_PICTURE_PICTURE", "SCAN_VIN_PICTURE_PICTURE", "SCAN_VIN_PICTURE_PICTURE", "")
                }
                R.id.btnRetry -> {
                    onDisplayPhotoListener?.onLaunchCamera()
                    pushClickEvent("SCAN_VIN_PICTURE_FAILED", "SCAN_VIN_PICTURE_FAILED", "SCAN_VIN_PICTURE_RESTART", "")
                }
            }
        }
        requireView().findViewById<CustomButton>(R.id.btnValidate).setOnClickListener(onClickListener)
        requireView().findViewById<CustomButton>(R.id.btnRetry).setOnClickListener(onClickListener)
    }


    override fun onDetach() {
        super.onDetach()
        // Clears the host callback so the fragment keeps no reference to it once detached.
        // setOnDisplayPhotoListener must be called again after a re-attach.
        onDisplayPhotoListener = null
    }
    // endregion

    // region METHODS
    private fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        // A 90 or 270 degree rotation swaps width and height, so a 4000 x 3000 source becomes 3000
        // x 4000. Filtering is on, for smoother resampling.
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    // endregion

    // region INNER CLASS
    interface OnDisplayPhotoListener {
        fun onLaunchCamera()
        fun onSendPhoto()
    }
    // endregion

    // region GETTER - SETTER
    private val photoPath: String? by lazy { this.arguments?.getString(ARG_PHOTO) }
    private var onClickListener: View.OnClickListener? = null
    private var onDisplayPhotoListener: OnDisplayPhotoListener? = null

    public fun setOnDisplayPhotoListener(onDisplayPhotoListener: OnDisplayPhotoListener) {
        this.onDisplayPhotoListener = onDisplayPhotoListener
    }
    // endregion

    override fun onStop() {
        super.onStop()
        onClickListener = null
    }
}
