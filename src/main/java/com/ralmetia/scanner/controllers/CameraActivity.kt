/*
 * Runs a live document-scanning camera screen on the legacy android.hardware.Camera API. Once the
 * camera permission request emits, a plain frame gets three children: a transparent overlay
 * surface, a preview surface that opens, configures and releases the camera, and a hidden image
 * view. Each preview frame becomes a rotated grayscale OpenCV Mat for the injected detector, and
 * the detected corners are scaled to view pixels and drawn on the overlay, sometimes over the
 * detector's intermediate image. The activity and both inner classes share the camera and
 * canAutoFocus fields, and canAutoFocus decides whether a capture tap focuses and shoots or
 * restarts the preview. Flash state is kept in prefs and applied again whenever the preview
 * surface is created.
 */
package com.ralmetia.scanner.controllers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.PorterDuff
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.di.AppComponent
import app.util.showLongToastText
import detection.DocumentDetector
import detection.ScanSettings
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.loans.client.appresources.R
import cv.MatTypes
import java.io.IOException
import javax.inject.Inject
import dialogs.ProgressDialog2
import permissions.PermissionRequester
import cv.LoanApp
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

/**
 * Camera based class for scanning documents
 */
class CameraActivity : ScannerActivity(), SensorEventListener {

    /**
     * Null until the preview surface is created, and null again after releaseCamera; every use
     * goes through a null check or safe call.
     */
    private var camera: Camera? = null
    private var capturedImage: ImageView? = null
    private var overlay: DetectionOverlay? = null
    /**
     * True only while the preview is running. configureCamera's result sets it, resumePreview sets
     * it, releaseCamera and requestCapture clear it.
     */
    private var canAutoFocus: Boolean = false
    private lateinit var sm: SensorManager
    private lateinit var cameraFrame: FrameLayout
    /**
     * CameraPreview reads this during construction, so injection has to happen before the views
     * are built.
     */
    @Inject
    lateinit var documentDetector: DocumentDetector

    /**
     * Stopping the preview and detaching the frame callback before release keeps previewFrame from
     * running on a released camera. Nulling the field lets surfaceCreated open a new one, and a
     * second call does nothing.
     */
    private fun releaseCamera() {
        if (camera != null) {
            camera!!.stopPreview()
            camera!!.setPreviewCallback(null)
            camera!!.release()
            camera = null
            canAutoFocus = false
        }
    }

    private fun setupViews() {
        // Clearing first keeps repeated calls from stacking duplicate children; they are added as
        // overlay, preview, then image view, which is their drawing order in the frame.
        cameraFrame.removeAllViews()
        overlay = addOverlay()
        val cameraPreview = addCameraPreview()
        capturedImage = addCapturedImageView()

        setupListeners(cameraPreview)
    }

    private fun setupListeners(preview: CameraPreview) {
        setBackClickListener { onBackPressed() }
        setCaptureClickListener { preview.requestCapture() }
        // The flash listener yields the new flash state, or false when no camera is open.
        setFlashButtonListener {
            val camera = this.camera
            camera?.let {
                toggleFlash(it)
            } ?: false
        }
    }

    private fun addCameraPreview(): CameraPreview {
        val cameraPreview = CameraPreview(this)
        cameraFrame.addView(cameraPreview)
        return cameraPreview
    }

    private fun addOverlay(): DetectionOverlay {
        val detectionOverlay = DetectionOverlay(this)
        cameraFrame.addView(detectionOverlay)
        return detectionOverlay
    }

    /**
     * Fills the frame and starts hidden; resumePreview hides it again.
     */
    private fun addCapturedImageView(): ImageView {
        val capturedImage = ImageView(this)
        capturedImage.setLayoutParams(
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        capturedImage.setScaleType(ImageView.ScaleType.FIT_CENTER)
        capturedImage.setVisibility(View.GONE)
        cameraFrame.addView(capturedImage)
        return capturedImage
    }

    /**
     * Second surface that is fully redrawn for each preview frame; surfaceReady tracks whether its
     * surface exists so drawing is skipped otherwise.
     */
    inner class DetectionOverlay constructor(context: Context) : SurfaceView(context), SurfaceHolder.Callback {
        /**
         * Thin strokes are used when the outline is drawn over a bitmap, so less of the image is
         * covered.
         */
        private val thinPaint: Paint
        private val thickPaint: Paint
        private var surfaceReady: Boolean = false

        init {
            this.thinPaint = Paint().apply {
                color = Color.RED
                alpha = 128
                style = Paint.Style.STROKE
                strokeWidth = 2f
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
            }

            // Used for the outline alone and also when drawing the bitmap, so its alpha of 150
            // makes that bitmap translucent.
            this.thickPaint = Paint().apply {
                color = Color.RED
                alpha = 150
                style = Paint.Style.STROKE
                strokeWidth = 10f
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
            }

            holder.addCallback(this@DetectionOverlay)
            // A format with an alpha channel lets the CLEAR fill in drawQuad leave transparent
            // pixels.
            holder.setFormat(PixelFormat.RGBA_8888)
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
            holder.setSizeFromLayout()
        }

        /**
         * Each call clears the whole surface, paints the optional bitmap at the origin, then
         * strokes a closed path through the first four points. Non-null points needs at least four
         * entries, and extras are ignored. Null points leaves only the cleared surface or bitmap,
         * so a stale outline disappears when nothing is detected.
         */
        fun drawQuad(points: List<PointF>?, bitmap: Bitmap? = null) {
            if (surfaceReady) {
                val canvas = holder.lockCanvas()
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                bitmap?.let { canvas.drawBitmap(it, 0F, 0F, thickPaint) }
                val path = Path()
                points?.let {
                    path.moveTo(it[0].x, it[0].y)
                    path.lineTo(it[1].x, it[1].y)
                    path.lineTo(it[2].x, it[2].y)
                    path.lineTo(it[3].x, it[3].y)
                    path.close()
                    if (bitmap != null) {
                        canvas.drawPath(path, thinPaint)
                    } else {
                        canvas.drawPath(path, thickPaint)
                    }
                }
                // Pairs with lockCanvas in the same call, releasing the surface for the next
                // frame.
                holder.unlockCanvasAndPost(canvas)
            }
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            surfaceReady = true
        }

        override fun surfaceChanged(holder: SurfaceHolder, i: Int, i1: Int, i2: Int) {

        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            surfaceReady = false
        }
    }

    /**
     * Its surface callbacks drive the camera: surfaceCreated opens it and attaches the frame
     * callback, surfaceChanged places the guides and starts or stops the preview, and
     * surfaceDestroyed releases it. Construction also starts the detector in TYPE_RESULT mode with
     * its preview disabled.
     */
    inner class CameraPreview constructor(context: Context) : SurfaceView(context), SurfaceHolder.Callback {
        private var outputBitmap: Bitmap? = null

        init {
            documentDetector.settings.scanType = ScanSettings.ScanModes.ScanType.TYPE_RESULT
            documentDetector.settings.setIsPreviewEnabled(false)
            documentDetector.start()
            holder.addCallback(this)
            holder.setKeepScreenOn(true)
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
            holder.setSizeFromLayout()

            // Each tap moves scanType to the next enum value and wraps around; with three values
            // and current index 2, (2 + 1) % 3 gives 0. The settings are then reset and committed.
            this.setOnClickListener({ view ->
                //Cycle through the different modes that preview is displayed
                val options = ScanSettings.ScanModes.ScanType.values()
                val currentIndex = options.indexOf(documentDetector.settings.scanType)
                documentDetector.settings.scanType = options[((currentIndex + 1) % options.size)]
                documentDetector.settings.reset()
                documentDetector.settings.commit()
            })
        }

        /**
         * Creates a gray OpenCV Mat from a byte array
         * @param data byte array to convert'
         * @param width width of the frame to convert
         * @param height height of the frame to convert
         * @return A gray OpenCV Mat
         */
        private fun toGrayMat(data: ByteArray, width: Int, height: Int): Mat {
            // NV21 stores a full-size Y plane followed by a half-height interleaved VU plane, so a
            // 640x480 frame needs 720 rows of 640 bytes. The gray conversion keeps only Y, and the
            // rotation swaps width and height to give portrait.
            val yuv = Mat(height + height / 2, width, MatTypes.CV_8UC1)
            yuv.put(0, 0, data)

            val mat = Mat()
            Imgproc.cvtColor(yuv, mat, Imgproc.COLOR_YUV2GRAY_NV21)
            Core.rotate(mat, mat, Core.ROTATE_90_CLOCKWISE)
            // Only the temporary YUV Mat is released here; the caller owns and releases the
            // returned Mat.
            yuv.release()
            return mat
        }

        /**
         * Pick the best size for camera preview based on memory and aspect ratio
         * @param previewSizes List of supported preview sizes
         * @return best size to use
         */
        private fun pickBestSize(previewSizes: List<Camera.Size>): Camera.Size {
            // Keeps the widest size whose integer width / 4 equals height / 3 and whose estimate
            // of 16 bytes per pixel fits in the heap headroom. 1600x1200 gives 400 == 400 and
            // needs 30,720,000 bytes; 1280x720 gives 320 vs 240 and is rejected. If no size
            // qualifies, the first listed size is used, and an empty list throws.
            var supportedSize: Camera.Size? = null
            val usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
            // Headroom is the heap maximum minus what is used now, which counts memory the heap
            // could still grow into.
            val availMemory = Runtime.getRuntime().maxMemory() - usedMemory
            for (size in previewSizes) {
                val currentSize = size.width
                val currentHeight = size.height

                val bytesRequired = (currentSize * currentHeight * 4 * 4).toLong()

                val correctRatio = currentSize / 4 == currentHeight / 3
                val largerThanBestFound = supportedSize == null || currentSize > supportedSize.width
                val fitsInMemory = bytesRequired < availMemory

                if (fitsInMemory && largerThanBestFound && correctRatio) {
                    supportedSize = size
                }
            }
            return supportedSize ?: previewSizes[0]
        }

        /**
         * Find the camera with the given facing
         * @param cameraFacing camera to search for
         * @return CameraInfo of the found camera
         */
        private fun findCameraInfo(cameraFacing: Int): Camera.CameraInfo? {
            // Returns info for the first camera whose facing matches, or null when none matches or
            // no cameras exist.
            val nNumberofCameras = Camera.getNumberOfCameras()
            if (nNumberofCameras > 0) {
                var camInfo: Camera.CameraInfo
                for (i in 0 until nNumberofCameras) {
                    camInfo = Camera.CameraInfo()
                    Camera.getCameraInfo(i, camInfo)
                    if (camInfo.facing == cameraFacing) {
                        return camInfo
                    }
                }
            }
            return null
        }

        /**
         * Configure a camera for use
         *
         * @param camera camera to configure for use
         * @param isScanning if the camera is currently scanning
         * @return if the camera is still scanning
         */
        private fun configureCamera(camera: Camera, isScanning: Boolean): Boolean {
            // When not scanning, it applies the parameters, orientation and sizes, starts the
            // preview and returns true. When scanning, it stops the preview and returns false, so
            // a call while the preview runs stops it instead of restarting it. An IOException from
            // setPreviewDisplay is logged and yields false.
            try {
                if (!isScanning) {
                    camera.setPreviewDisplay(this.holder)
                    val params = camera.getParameters()

                    // JPEG quality is on a 0 to 100 scale.
                    params.setJpegQuality(80)
                    if (params.getSupportedColorEffects() != null) {
                        params.setColorEffect(Camera.Parameters.EFFECT_NONE)
                    }

                    setBestPictureSize(params)
                    setBestPreviewSize(params)
                    camera.setParameters(params)
                    // Orientation is set before startPreview so the first displayed frames are
                    // already rotated.
                    setCameraDisplayOrientation(camera)
                    camera.startPreview()
                    return true
                } else {
                    camera.stopPreview()
                }
            } catch (ioe: IOException) {
                ioe.printStackTrace()
                errorLogger.log(ioe)
                return false
            }

            return false
        }

        /**
         * Our preview frame callback, run document detection
         */
        private fun previewFrame(data: ByteArray, previewWidth: Int, previewHeight: Int) {
            //Raw image is always in landscape, so convert to portrait
            val mat = toGrayMat(data, previewWidth, previewHeight)
            // The detector works on the portrait grayscale Mat, so any corners it returns are in
            // that Mat's pixel coordinates.
            val documentData = documentDetector.detect(mat)

            // Per-axis scales map Mat pixels to view pixels; a rotated 480x640 Mat in a 1080x1440
            // view gives 1080 / 480 = 2.25 and 1440 / 640 = 2.25.
            val scaleX = width.toFloat() / mat.width()
            val scaleY = height.toFloat() / mat.height()

            // Null when the detector returns null or has no corners, which leads drawQuad to draw
            // no outline.
            val quadPoints = documentData?.corners()?.map { PointF(it.x.toFloat() * scaleX, it.y.toFloat() * scaleY) }

            val settings = documentDetector.settings
            // Outside TYPE_RESULT with settings enabled, the detector's result Mat is cloned,
            // resized to the view, converted from BGR to RGB and copied into the reusable
            // outputBitmap under the outline. Working on a clone leaves the detector's Mat
            // unchanged.
            if (settings.isEnabled && settings.scanType != ScanSettings.ScanModes.ScanType.TYPE_RESULT) {
                val tempMat = settings.resultMat?.clone()

                tempMat?.let { mat ->
                    outputBitmap?.let {
                        Imgproc.resize(tempMat, tempMat, Size(width.toDouble(), height.toDouble()))
                        Imgproc.cvtColor(tempMat, tempMat, Imgproc.COLOR_BGR2RGB)
                        LoanApp.matToBitmap(tempMat, it)
                        this@CameraActivity.overlay?.drawQuad(quadPoints, it)
                    }
                    // The clone is released whether or not a bitmap existed.
                    tempMat.release()
                }
            } else {
                this@CameraActivity.overlay?.drawQuad(quadPoints)
            }

            // Frees the Mat's native memory, which is allocated once per frame.
            mat.release()
        }

        /**
         * Picture and preview sizes are picked separately by the same rule, so they can differ.
         */
        private fun setBestPictureSize(params: Camera.Parameters) {
            val sizes = params.getSupportedPictureSizes()
            val selectedPictureSize = pickBestSize(sizes)
            params.setPictureSize(selectedPictureSize.width, selectedPictureSize.height)
        }

        private fun setBestPreviewSize(params: Camera.Parameters) {
            val previewSizes = params.supportedPreviewSizes
            val bestSize = pickBestSize(previewSizes)
            params.setPreviewSize(bestSize.width, bestSize.height)
        }

        /**
         * Nothing changes when no back camera is found. For a back camera with sensor orientation
         * 90, ROTATION_0 gives (90 - 0 + 360) % 360 = 90, and ROTATION_90 gives 0.
         */
        private fun setCameraDisplayOrientation(camera: Camera) {
            val info = findCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK)
                ?: return

            val rotation = windowManager.defaultDisplay.rotation

            var degrees = 0
            when (rotation) {
                Surface.ROTATION_0 -> degrees = 0
                Surface.ROTATION_90 -> degrees = 90
                Surface.ROTATION_180 -> degrees = 180
                Surface.ROTATION_270 -> degrees = 270
            }

            var result: Int
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360
                result = (360 - result) % 360  // compensate the mirror
            } else {  // back-facing
                result = (info.orientation - degrees + 360) % 360
            }
            camera.setDisplayOrientation(result)
        }

        /**
         * Applying the stored flag here carries the flash choice over to a freshly opened camera.
         */
        private fun setFlash(camera: Camera) {
            val params = camera.getParameters()
            params.setFlashMode(if (prefs.getBoolean(DocRefreshFlag.SCANNER_FLASH_ON)) Camera.Parameters.FLASH_MODE_ON else Camera.Parameters.FLASH_MODE_OFF)
            camera.setParameters(params)
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            try {
                // An already-open camera is reused. Otherwise Camera.open(), which returns null
                // when there is no back-facing camera, is tried before Camera.open(0).
                val openedCamera = camera ?: Camera.open() ?: Camera.open(0)
                camera = openedCamera
                openedCamera?.let { cam ->
                    val params = cam.getParameters()
                    // Continuous-picture focus is only set when the camera lists it as supported.
                    if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                    }
                    cam.setParameters(params)
                    // The bitmap is rebuilt at the view's current size for each new surface,
                    // matching the size previewFrame resizes the result image to.
                    outputBitmap?.recycle()
                    outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    cam.setPreviewDisplay(holder)
                    setFlash(cam)
                    // Preview size is read from the camera parameters on every frame.
                    cam.setPreviewCallback({ data, camera ->
                        previewFrame(data, camera.parameters.previewSize.width, camera.parameters.previewSize.height)
                    })
                }
                camera = openedCamera
            } catch (e: Exception) {
                e.printStackTrace()
                errorLogger.log(e)
            }
        }

        /**
         * Center a view at the given x,y coordinate
         *
         * @param view view to center
         * @param centerX x coordinate to center view at
         * @param centerY y coordinate to center view at
         */
        private fun centerView(view: ImageView, centerX: Int, centerY: Int) {
            // Margins put the view's center on the given point using its current size; a 48-pixel
            // view centered at (100, 200) gets left and right margins of 76 and top and bottom
            // margins of 176.
            val leftMargin = centerX - view.width / 2
            val topMargin = centerY - view.height / 2

            val layoutParams = ViewGroup.MarginLayoutParams(view.layoutParams)
            layoutParams.setMargins(
                leftMargin,
                topMargin,
                leftMargin,
                topMargin
            )
            view.layoutParams = FrameLayout.LayoutParams(layoutParams)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            //setup scan guide based on width and height
            var guideHeight = height * 0.75
            var guideWidth = (8.5 / 11) * guideHeight
            if (guideWidth > width * 0.75) {
                guideWidth = width * 0.75
                guideHeight = (11.0 / 8.5) * guideWidth
            }

            val x = (width - guideWidth.toInt()) / 2
            val y = (height - guideHeight.toInt()) / 2

            centerView(binding.scanGuideTopLeft, x, y)
            centerView(binding.scanGuideTopRight, x + guideWidth.toInt(), y)
            centerView(binding.scanGuideBottomLeft, x, y + guideHeight.toInt())
            centerView(binding.scanGuideBottomRight, x + guideWidth.toInt(), y + guideHeight.toInt())

            // The current canAutoFocus is passed as isScanning; with no camera open the flag
            // becomes false.
            canAutoFocus = camera?.let { configureCamera(it, canAutoFocus) } ?: false
        }

        /**
         * outputBitmap keeps its recycled reference; surfaceCreated replaces it before
         * previewFrame can use it again.
         */
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            releaseCamera()
            outputBitmap?.recycle()
        }

        /**
         * Hides the captured image, restarts the preview and sets canAutoFocus so the next tap
         * takes a picture.
         */
        private fun resumePreview() {
            capturedImage?.setVisibility(View.GONE)
            camera?.startPreview()
            canAutoFocus = true
        }

        /**
         * Shows a progress dialog that can't be cancelled, then, in the JPEG callback, releases
         * the camera before saving the data. Only IllegalArgumentException from saveImage is
         * caught here; it closes the dialog and shows an error toast.
         */
        fun takePicture() {
            showDialog(ProgressDialog2.show(this@CameraActivity, R.string.progress_processing))
            progressDialog?.setCancelable(false)
            // Called when the picture is done being taken
            camera?.takePicture(null, null) { data, _ ->
                releaseCamera()
                try {
                    saveImage(data)
                } catch (ex: IllegalArgumentException) {
                    dismissProgress()
                    ex.printStackTrace()
                    errorLogger.log(ex)

                    val string = getString(R.string.scanner_save_image_error)
                    showLongToastText(string)
                }
            }
        }

        fun requestCapture() {
            // With autofocus hardware and a running preview, it focuses and shoots, clearing
            // canAutoFocus at once so the next tap takes the resume branch. With the flag false,
            // it restarts the preview instead of shooting. With no autofocus hardware but a
            // running preview, it shoots directly.
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS) && canAutoFocus
            ) {
                // Take the picture once auto-focus is done
                camera?.autoFocus { _, _ ->
                    takePicture()
                }
                canAutoFocus = false
                resetAutoFocus()
            } else if (!canAutoFocus) {
                resumePreview()
            } else {
                takePicture()
            }
        }
    }

    override fun injectComponent(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * The frame and sensor manager are set up right away, but the views, and with them the camera,
     * are only built when the permission request emits.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addCameraFrame()
        initSensorManager()
        PermissionRequester(this).request(Manifest.permission.CAMERA)
            .subscribe {
                setupViews()
            }
        finishSetup()
    }

    private fun addCameraFrame() {
        cameraFrame = FrameLayout(this)
        binding.cameraContainer.addView(cameraFrame)
    }

    private fun initSensorManager() {
        sm =
            getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    private fun finishSetup() {}

    /**
     * Switches between ON and OFF and stores the choice; when the camera reports no flash mode,
     * the parameters are written back unchanged. The result is read back from the camera, so it
     * reflects what the camera accepted.
     */
    private fun toggleFlash(camera: Camera): Boolean {
        val params = camera.getParameters()
        params.getFlashMode()?.let { _ ->
            if (params.getFlashMode() == Camera.Parameters.FLASH_MODE_ON) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF)
                prefs.putBoolean(DocRefreshFlag.SCANNER_FLASH_ON, false)
            } else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_ON)
                prefs.putBoolean(DocRefreshFlag.SCANNER_FLASH_ON, true)
            }
        }
        camera.setParameters(params)

        return camera.getParameters().getFlashMode() == Camera.Parameters.FLASH_MODE_ON
    }

    /**
     * The sensor listener is removed, the drawable callback detached and the camera released
     * before the superclass pause.
     */
    override fun onPause() {
        sm.unregisterListener(this)
        capturedImage?.drawable?.let {
            it.setCallback(null)
        }
        releaseCamera()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Registers for every sensor type at game rate, while onSensorChanged ignores the events.
        sm.registerListener(
            this, sm.getDefaultSensor(Sensor.TYPE_ALL),
            SensorManager.SENSOR_DELAY_GAME
        )
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }


    override fun onSensorChanged(sensorEvent: SensorEvent) {

    }
}
