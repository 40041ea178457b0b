/*
 * Shows a CameraX preview and runs camera frames through a TensorFlow Lite detector, passing the
 * qualified detections as JSON to `scanObjectDetector`. `onResume` checks the camera permission
 * and then `bindCameraUseCases` binds a `Preview` and an `ImageAnalysis`. The analyzer converts
 * each frame into `bitmapBuffer`, and `makeImageProcessor` crops, scales and rotates it to the
 * model's square input before `detector.recognizeImage` runs. `reportPrediction` filters the
 * results on the main thread, and `toJsonObject` maps each box back to `widthWebView` by
 * `heightWebView` coordinates. `createDetector` and `scanObjectDetector` must be set before frames
 * arrive, because both are lateinit and the analyzer reads them.
 */
package fr.cynenex.scan

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.io.IOException
import java.util.concurrent.Executors
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.tensorflow.lite.DataType
import org.tensorflow.lite.support.common.ops.NormalizeOp
import org.tensorflow.lite.support.image.ImageProcessor
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.support.image.ops.ResizeOp
import org.tensorflow.lite.support.image.ops.ResizeWithCropOrPadOp
import org.tensorflow.lite.support.image.ops.Rot90Op

class CameraFragment : Fragment() {

    private lateinit var container: ConstraintLayout
    /**
     * Read inside `reportPrediction` on the main thread; it must be assigned by the owner before
     * the first frame is reported.
     */
    lateinit var scanObjectDetector: ScanObjectDetectorPlugin

    /**
     * One thread runs the analyzer, so frames are handled in order and never in parallel;
     * `onDestroy` shuts it down.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val permissions = listOf(Manifest.permission.CAMERA) // Pour la permission de la 'Camera'
    /**
     * Random code sent with the permission request and compared in `onRequestPermissionsResult` to
     * recognise the reply.
     */
    private val permissionsRequestCode = Random.nextInt(0, 10000)

    private lateinit var viewFinder: PreviewView
    private lateinit var preview: Preview
    private lateinit var displayManager: DisplayManager
    private lateinit var imageAnalysis: ImageAnalysis
    private lateinit var bitmapBuffer: Bitmap
    private var imageRotationDegrees: Int = 0
    /**
     * Set and cleared on the analyzer thread; frames that arrive while it is true return without
     * inference.
     */
    private var isProcessing: Boolean = false

    /**
     * Stays null until the camera is bound, so the flashlight methods do nothing before then.
     */
    var cameraControl: CameraControl? = null // la torche

    private var lensFacing: Int = CameraSelector.LENS_FACING_BACK
    private lateinit var detector: Classifier

    /**
     * When false, the next frame re-reads the rotation and reallocates `bitmapBuffer`; the display
     * listener clears it on rotation.
     */
    var isInitialize: Boolean = false

    /**
     * Side of the square model input, used both when preparing frames and when mapping boxes back
     * to frame pixels.
     */
    private val TF_OD_API_INPUT_SIZE = 300
    private val TF_OD_API_IS_QUANTIZED = true
    /**
     * Predictions scoring below this are dropped; 0.74 is discarded and 0.75 kept.
     */
    private val ACCURACY_THRESHOLD = 0.75f

    /**
     * Reused for every frame; `load` refills it from `bitmapBuffer` before processing.
     */
    private val tfImageBuffer = TensorImage(DataType.UINT8)

    /**
     * Target size for the reported boxes; while they stay 0 every mapped box collapses to zero
     * width and height.
     */
    var widthWebView: Int = 0
    var heightWebView: Int = 0

    // [START Call Backs]
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance survives configuration changes, so the detector and callbacks set
        // by the owner are kept.
        retainInstance = true
        isProcessing = false
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // The layout is resolved by name at run time; if the name is not found `getIdentifier`
        // returns 0 and inflation fails.
        return inflater.inflate(
                resources.getIdentifier(
                        "fragment_camera",
                        "layout",
                        context?.applicationContext?.packageName
                ),
                container,
                false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val resources = this.resources
        val packageName = context?.applicationContext?.packageName

        container = view.findViewById(
                resources.getIdentifier(
                        "camera_container",
                        "id",
                        packageName
                )
        )
        viewFinder = container.findViewById(
                resources.getIdentifier(
                        "view_finder",
                        "id",
                        packageName
                )
        )

        displayManager = viewFinder.context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager // Mainly used to detect screen configuration changes such as rotation
        // A null handler delivers display events on the calling thread's looper, here the main
        // thread.
        displayManager.registerDisplayListener(displayListener, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the registration in `onViewCreated`, so the listener does not outlive the
        // view.
        displayManager.unregisterDisplayListener(displayListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
    }

    /**
     * Initialize CameraX, and prepare to bind the camera use cases
     */
    private fun bindCameraUseCases() = viewFinder.post {

        // Get the instance of the camera
        val cameraProviderFuture = context?.let { ProcessCameraProvider.getInstance(it) }

        // Runs on the main executor once the provider future completes, so `get()` returns without
        // blocking.
        cameraProviderFuture?.addListener(Runnable {
            // CameraProvider
            val cameraProvider = cameraProviderFuture.get()

            // Preview configuration
            preview =
                    Preview.Builder()
                            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                            .setTargetRotation(viewFinder.display.rotation)
                            .build()

            // Image Analysis configuration
            imageAnalysis =
                    ImageAnalysis.Builder()
                            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                            .setTargetRotation(viewFinder.display.rotation)
                            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                            .build()

            val yuvToRgbConverter = YuvToRgbConverter(context!!)

            imageAnalysis.setAnalyzer(executor, { image ->

                if (isProcessing) {
                    return@setAnalyzer
                }
                isProcessing = true


                // The buffer takes the first frame's size, and the rotation is captured once and
                // reused until `isInitialize` is reset.
                if (!::bitmapBuffer.isInitialized || !isInitialize) {

                    isInitialize = true
                    imageRotationDegrees = image.imageInfo.rotationDegrees
                    bitmapBuffer =
                            Bitmap.createBitmap(
                                    image.width,
                                    image.height,
                                    Bitmap.Config.ARGB_8888
                            )
                }

                // Read before `use` closes the image, since the sizes are needed afterwards for
                // mapping the boxes.
                val heightImage = image.image!!.height
                val widthImage = image.image!!.width

                image.use {
                    yuvToRgbConverter.yuvToRgb(image.image!!, bitmapBuffer)
                }

                // Rebuilt for each frame because the crop size and the rotation come from the
                // current buffer and the captured rotation.
                val tfImage = makeImageProcessor()
                tfImageBuffer.load(bitmapBuffer)
                val tensorImage = tfImage.process(tfImageBuffer)
                // Only the detector call is timed; the conversion and preprocessing are not
                // included in `timeInfer`.
                val startTime = System.currentTimeMillis()
                val predictions = detector.recognizeImage(tensorImage)
                val timeInfer = System.currentTimeMillis() - startTime
                reportPrediction(
                        predictions,
                        widthImage,
                        heightImage,
                        imageRotationDegrees,
                        timeInfer
                )
                isProcessing = false
                image.close()
            })

            // Select back camera
            val cameraSelector =
                    CameraSelector.Builder().requireLensFacing(lensFacing)
                            .build()

            // Clears earlier bindings, because this runs again on every resume and after the
            // permission is granted.
            cameraProvider.unbindAll()

            // Bind use cases to camera
            val camera = cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview,
                    imageAnalysis
            )

            cameraControl = camera.cameraControl

            // The surface is attached after binding so the preview starts drawing into the view
            // finder.
            preview.setSurfaceProvider(viewFinder.surfaceProvider)

        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun makeImageProcessor(): ImageProcessor {

        // A 640x480 buffer gives 480, so the middle 480x480 is kept, shrunk to 300x300, turned by
        // -rotation/90 quarter turns (90 gives -1), and `NormalizeOp(0f, 1f)` leaves the values
        // unchanged.
        val cropSize = bitmapBuffer.width.coerceAtMost(bitmapBuffer.height)

        return ImageProcessor.Builder()
            .add(ResizeWithCropOrPadOp(cropSize, cropSize))
            .add(
                ResizeOp(
                    TF_OD_API_INPUT_SIZE,
                    TF_OD_API_INPUT_SIZE,
                    ResizeOp.ResizeMethod.NEAREST_NEIGHBOR
                )
            )
            .add(Rot90Op(-imageRotationDegrees / 90))
            .add(NormalizeOp(0f, 1f))
            .build()
    }

    private fun reportPrediction(
        predictions: List<Classifier.Recognition>,
        widthImage: Int,
        heightImage: Int,
        imageRotationDegrees: Int,
        timeInfer: Long
    ): Boolean = viewFinder.post {

        val root = JSONObject()

        val detectedObjects = JSONArray()

        for (prediction in predictions) {

            // discard unqualified rect
            if (prediction.confidence >= ACCURACY_THRESHOLD && isValidRect(prediction.location)) {
                detectedObjects.put(
                    toJsonObject(
                        prediction,
                        widthImage,
                        heightImage,
                        imageRotationDegrees
                    )
                )
            }
        }
        // An empty array is still sent when nothing qualifies, so the receiver gets `timeInfer`
        // for every processed frame.
        root.put("detectedObjects", detectedObjects)
        root.put("timeInfer", timeInfer)
        scanObjectDetector.onFoundObjects(root)
    }

    private fun toJsonObject(
        prediction: Classifier.Recognition,
        widthImage: Int,
        heightImage: Int,
        imageRotationDegrees: Int
    ): JSONObject {
        val jsonObject = JSONObject()

        try {

            val boundingBox = JSONObject()

            // Works on a copy, so the prediction's own rectangle keeps its model-space values.
            val location = RectF(prediction.location)
            var heightRect: Float
            var widthRect: Float

            // For 90 and 270 the frame's width and height are exchanged before scaling.
            if (imageRotationDegrees == 90 || imageRotationDegrees == 270) {
                widthRect = heightImage.toFloat()
                heightRect = widthImage.toFloat()
            } else {
                widthRect = widthImage.toFloat()
                heightRect = heightImage.toFloat()
            }

            val matrixToImage = Matrix()

            // Maps from the 300x300 model space to frame pixels. With a 640x480 frame the factor is
            // 480/300, 1.6, and the box is shifted right by 80, so x = 150 becomes 320.
            val cropSize = widthRect.coerceAtMost(heightRect)
            matrixToImage.postScale(
                cropSize / TF_OD_API_INPUT_SIZE,
                cropSize / TF_OD_API_INPUT_SIZE
            ) // scale bounding box to points of image
            // Centres the square back in the frame; for 640x480 the x offset is (640-480)/2 = 80
            // and the y offset is 0.
            matrixToImage.postTranslate((widthRect - cropSize) / 2f, (heightRect - cropSize) / 2f)

            val matrixToViewFinder = Matrix()

            // Stretches each axis on its own; with widthRect 480 and widthWebView 1080 the x
            // factor is 2.25.
            matrixToViewFinder.postScale(
                widthWebView.toFloat() / widthRect,
                heightWebView.toFloat() / heightRect
            ) // scale bounding box to points of view finder

            // The order matters: the box must be in frame pixels before the view scaling is
            // applied.
            matrixToImage.mapRect(location)
            matrixToViewFinder.mapRect(location)

            // If the mapped box has NaN or infinite values, an empty object is returned and
            // `reportPrediction` still puts it in the array.
            if (isValidRect(location)) {
                boundingBox.put("x", location.left)
                boundingBox.put("y", location.top)
                boundingBox.put("width", location.width())
                boundingBox.put("height", location.height())

                jsonObject.put("boundingBox", boundingBox)
                jsonObject.put("categoryName", prediction.title)
                jsonObject.put("categoryScore", prediction.confidence)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }

    /**
     * Rejects NaN and infinity, which appear for example when a division by a zero frame size
     * produces an infinite scale.
     */
    private fun isValidRect(rectF: RectF): Boolean {
        return (isValidNumber(rectF.left)
                && isValidNumber(rectF.top)
                && isValidNumber(rectF.width())
                && isValidNumber(rectF.height()))
    }

    private fun isValidNumber(value: Float): Boolean {
        return !value.isNaN() && !value.isInfinite()
    }

    override fun onResume() {
        super.onResume()

        // Before setting up the use cases, ensure camera permissions are granted
        if (!hasPermissions(context!!)) {

            // Request camera permissions
            requestPermissions(permissions.toTypedArray(), permissionsRequestCode)
        } else {

            bindCameraUseCases()
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Binds only for this fragment's own request code, and only if every permission in the
        // list is now granted.
        if (requestCode == permissionsRequestCode && hasPermissions(context!!)) {

            bindCameraUseCases()
        }
    }

    /**
     * True only if each permission in `permissions` is granted; an empty list would give true.
     */
    private fun hasPermissions(context: Context) = permissions.all {

        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
    // [END Call Backs]

    // [START methods to be called]
    fun autoFlashLight() {
    }

    fun turnOffFlashLight() {
        // The torch change is sent through the bound camera's control, and nothing happens if no
        // camera is bound yet.
        cameraControl?.enableTorch(false)
    }

    fun turnOnFlashLight() {
        cameraControl?.enableTorch(true)
    }

    @Throws(IOException::class)
    fun createDetector(pathToScanModelFile: String) {
        // Loads the model from the given path with the input size and quantization flag used in
        // preprocessing; it must run before the first frame is analyzed.
        detector = ScanDetection.getInstance()
                .create(pathToScanModelFile, TF_OD_API_INPUT_SIZE, TF_OD_API_IS_QUANTIZED)
    }

    /**
     * Throws if `createDetector` has not run, since `detector` is lateinit.
     */
    fun getLabels(): List<String> = detector.labels
    // [END methods to be called]

    // [START Utilities]
    companion object {
        private val TAG = CameraFragment::class.java.simpleName
    }
    // [END Utilities]

    // [START Listener]
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}

        override fun onDisplayRemoved(displayId: Int) {}

        override fun onDisplayChanged(displayId: Int) {
            // Display events can arrive before the first bind; `preview` is assigned just before
            // `imageAnalysis`, so this check also covers it.
            if (!this@CameraFragment::imageAnalysis.isInitialized) return
            view?.let { view ->
                preview.targetRotation = view.display.rotation
                imageAnalysis.targetRotation = view.display.rotation
                // Makes the next frame re-read the rotation and resize `bitmapBuffer` for the new
                // orientation.
                isInitialize = false
            }
        }
    }
    // [END Listener]
}
