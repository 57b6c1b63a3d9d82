/*
 * The class drives document scanning and PDF import. It turns camera bytes into a full-size image
 * and a thumbnail, finds and crops the page outline, filters the crop and saves a final image with
 * its own thumbnail. Images are written and read through cryptoUtils, and DocData and ScanPage
 * records are stored through docsDatabase and scansDatabase. Most steps are RxJava Singles that do
 * image work on computation threads and file work on io threads, then deliver on the main thread.
 * Steps share images through ScanPage fields such as processedImage and finalMat, so filtering has
 * to run before a final save. Background final saves are tracked per scan row id, so whenIdle can
 * wait until none is pending.
 */
package com.ralmetia.scanner.utils

import detection.ColorCleaner
import docstore.DocsDatabase
import detection.DocumentFilter
import detection.EdgeDetectUtil
import geometry.IdScalar
import cv.LoanApp
import cv.OManager
import docstore.ScansDatabase
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Pair
import android.webkit.MimeTypeMap
import detection.DocumentDetector
import docstore.EncryptionChecker
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.appresources.R
import app.documents.BackgroundRunner
import app.documents.DocUploader
import app.logging.Logger
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.ReplaySubject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import okio.buffer
import okio.sink
import okio.source
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.imgcodecs.Imgcodecs
import org.opencv.imgproc.Imgproc
import app.util.ScanFlags
import app.analytics.LogUtils
import app.loan.docs.DocData
import app.loan.docs.ScanPage
import cv.MatTypes

/**
 * OpenCV is loaded during construction, before any method of the instance builds a Mat; the other
 * constructor values are kept for use by the members and companion helpers.
 */
class ScannerUtils (openCVLoaderUtil: OManager, private val documentDetector: DocumentDetector, private val documentFilter: DocumentFilter,
                    private val edgeDetectUtil: EdgeDetectUtil, private val application: GlobalApplication,
                    private val docsDatabase: DocsDatabase, private val scansDatabase: ScansDatabase,
                    private val logUtils: LogUtils, private val cryptoUtils: DocUploader) {

    /**
     * Holds the subscription of the latest final save for each scan, keyed by rowId.
     * startSaveFinal and clearPending change it only while synchronized on this map, and they
     * update idleSubject inside the same block.
     */
    private val pendingSaves: MutableMap<Long, Disposable> = LinkedHashMap<Long, Disposable>()
    /**
     * A ReplaySubject of size 1 keeps only the latest value, so a late subscriber in whenIdle sees
     * the current state. That state is false once a save starts and true after the last pending
     * save clears.
     */
    private var idleSubject: ReplaySubject<Boolean>

    private val docsDirPath: kotlin.String

    init {
        idleSubject = ReplaySubject.createWithSize(1)
        // Starting with true lets whenIdle complete at once when no save was ever started.
        idleSubject.onNext(true)
        // Scan images, copied PDFs and the default PDF path all live under this directory, and
        // deleteTempFiles scans it.
        docsDirPath = application.filesDir.toString() + "/data/doc_scans"

        openCVLoaderUtil.load()
    }

    /**
     * getColumnIndex returns -1 for a column the cursor lacks, which gives null here instead of an
     * exception from getString.
     */
    private fun getColumnString(column: kotlin.String, cursor: Cursor): kotlin.String? {
        val index = cursor.getColumnIndex(column)
        return (if (index >= 0) cursor.getString(index) else null)
    }

    /**
     * The DocData is upserted first so its rowId is known, then upsertScanRecord links the scan to
     * it and upserts the scan. The result pairs both saved records.
     */
    private fun upsertPair(pair: Pair<DocData, ScanPage>): Single<Pair<DocData, ScanPage>> {
        return docsDatabase.upsert(pair.first)
            .flatMap { savedDocData: DocData -> upsertScanRecord(pair, this, savedDocData) }
    }

    /**
     * Writes the final Mat at path kind 5 and a thumbnail at path kind 2, then upserts the scan
     * record. A three-channel Mat is converted from BGR to RGB in place, so the caller's Mat is
     * changed too.
     */
    private fun saveImagesAndThumb(mat: Mat, scanData: ScanPage) {
        val finalPath = scanData.getFilePath(5)
        val finalFile = File(finalPath)

        val channels = mat.channels()
        if (channels == 3) {
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGB)
        }

        val thumbWidth = 150
        // Integer arithmetic: with cols() 3000 and rows() 2000 the thumb is 150 x 225; a rows() of 0 throws
        // ArithmeticException, which is outside the try below.
        val thumbHeight = thumbWidth * mat.cols() / mat.rows()

        // Mat.zeros takes rows then columns, and resize takes only its target size from matThumb.
        val matThumb = Mat.zeros(thumbWidth, thumbHeight, mat.type())
        Imgproc.resize(mat, matThumb, matThumb.size())

        val thumbPath = scanData.getFilePath(2)
        val thumbFile = File(thumbPath)

        try {
            if (finalFile.exists()) {
                finalFile.delete()
            }

            cryptoUtils.write(finalPath, mat)

            if (thumbFile.exists()) {
                thumbFile.delete()
            }

            cryptoUtils.write(thumbPath, matThumb)
        } catch (ex: Exception) {
            ex.printStackTrace()
            // The rethrow fails the map step in saveFinalImageAsync, and the finally still
            // releases matThumb.
            throw ex
        } finally {
            matThumb.release()
        }

        // The scan record is upserted only when both writes above succeeded, and the result is
        // not observed.
        scansDatabase.upsert(scanData)
            .subscribe()
    }

    /**
     * A file URI uses its last path segment as the name. A content URI queries title and falls
     * back to the display name. Any other scheme or failure leaves the unnamed_document string. A
     * name ending in ".pdf" loses the extension. Any other name is accepted only when the
     * resolver's MIME type maps to pdf, png, jpg or jpeg; otherwise it fails with
     * NotAPdfException.
     */
    private fun attemptNameExtract(context: Context, uri: Uri): Single<kotlin.String> {
        return BackgroundRunner.single { subscriber: SingleEmitter<kotlin.String> ->
            var docName: String? = null
            try {
                val scheme = uri.scheme
                when {
                    scheme == "file" -> docName = uri.lastPathSegment
                    scheme == "content" -> {
                        val projection = arrayOf("title", MediaStore.MediaColumns.DISPLAY_NAME)
                        val cursor = application.contentResolver.query(uri, projection, null, null, null)

                        // A null or empty cursor leaves docName null, so the fallback name below
                        // is used.
                        if (cursor != null && cursor.count != 0) {
                            cursor.moveToFirst()

                            docName = getColumnString("title", cursor)
                            if (docName.isNullOrEmpty()) {
                                docName = getColumnString(MediaStore.MediaColumns.DISPLAY_NAME, cursor)
                            }
                        }

                        cursor?.close()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            if (docName == null) {
                docName = context.getString(R.string.unnamed_document)
            }

            // Only a lowercase ".pdf" suffix matches, so "REPORT.PDF" goes through the MIME check
            // and keeps its extension.
            if (!docName!!.endsWith(".pdf")) {
                val mimeType = context.contentResolver.getType(uri)
                val type = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                if (!("pdf" == type
                            || "png" == type
                            || "jpg" == type
                            || "jpeg" == type)
                ) {
                    subscriber.onError(NotAPdfException())
                } else {
                    subscriber.onSuccess(docName)
                }
            } else {
                // For "loan.pdf", length 8 gives substring(0, 4), which is "loan".
                docName = docName!!.substring(0, docName!!.length - 4)
                subscriber.onSuccess(docName)
            }
        }
    }

    /**
     * Removes only files ending in .jpg, .pdf or .jpeg directly inside docsDirPath; subdirectories
     * are not entered. A missing directory makes listFiles return null, which is treated as empty.
     */
    private fun deleteTempFiles() {
        val directory = File(docsDirPath)
        val tempFiles = directory.listFiles() ?: arrayOf<File>()
        for (file in tempFiles) {
            val fileName = file.name
            if (fileName.endsWith(".jpg") || fileName.endsWith(".pdf") || fileName.endsWith(".jpeg")) {
                file.delete()
            }
        }
    }

    /**
     * Replaces whatever is at path with mat through cryptoUtils and logs the thread before and
     * after; loadMatFromPath uses it to store rotated images.
     */
    private fun writeMat(mat: Mat, path: kotlin.String) {
        val utils = Logger
        utils.info("SAVING: $path on thread: ${Thread.currentThread().name}")

        val file = File(path)
        if (file.exists()) {
            file.delete()
        }

        cryptoUtils.write(path, mat)

        utils.info("SAVING COMPLETE: $path on thread: ${Thread.currentThread().name}")
    }

    /**
     * Uses the stored pdfPath when hasPdfPath is set. Otherwise the path is built from the guid,
     * so guid "abc" gives docsDirPath + "/abc.pdf".
     */
    private fun getPdfPath(docData: DocData): kotlin.String? {
        return if (docData.hasPdfPath) {
            docData.pdfPath
        } else {
            "$docsDirPath/" + docData.guid + ".pdf"
        }
    }

    /**
     * A null or empty path returns null without touching disk. Otherwise the image is read,
     * rotated in place and written back.
     */
    private fun loadMatFromPath(path: kotlin.String?): Mat? {
        return if (path != null && !path.isEmpty()) {
            val imagePath = path
            val mat = cryptoUtils.read(imagePath)
            Core.rotate(mat, mat, Core.ROTATE_90_CLOCKWISE)
            // Each load writes the result of Core.rotate back to the same path, so the stored file
            // changes on every load.
            writeMat(mat, imagePath)
            mat
        } else {
            null
        }
    }

    /**
     * Returns true only when the file existed and was deleted. A missing file or any exception
     * gives false.
     */
    private fun deleteFile(path: kotlin.String): kotlin.Boolean {
        var success = false
        try {
            val file = File(path)
            if (file.exists() && file.delete()) {
                success = true
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return success
    }

    /**
     * detectOutline fills this: hasOutline tells whether the detector found a document, quad holds
     * the detected corners or defaultQuad, and bitmap holds the RGB image. Being inner, it is
     * created through an instance, as utils.DetectionResult().
     */
    inner class DetectionResult {
        var hasOutline: kotlin.Boolean = false
        var bitmap: Bitmap? = null
        var quad: IdScalar? = null
    }

    /**
     * These lookups pass straight through to docsDatabase.
     */
    fun findDocsByLoanGuid(loanGuid: kotlin.String): Single<MutableList<DocData>> {
        return docsDatabase.findByLoanGuid(loanGuid)
    }

    fun findDocsByLoanAppGuid(loanAppGuid: kotlin.String): Single<MutableList<DocData>> {
        return docsDatabase.findByLoanAppGuid(loanAppGuid)
    }

    fun findDocsByGuidRange(folderGuid: kotlin.String, loanAppGuid: kotlin.String?, loanGuid: kotlin.String?): Single<MutableList<DocData>> {
        return docsDatabase.findByGuidRange(folderGuid, loanAppGuid, loanGuid)
    }

    fun findDocsByRange(loanAppGuid: kotlin.String?, loanGuid: kotlin.String?): Single<MutableList<DocData>> {
        return docsDatabase.findByRange(loanAppGuid, loanGuid)
    }

    /**
     * Removes the _post, _temp and _encoded files next to the PDF path. The database record is
     * deleted only when isLocal is false and the doc is deletable. deleteTempFiles then runs
     * either way.
     */
    fun deleteDocFiles(docData: DocData, isLocal: kotlin.Boolean = false) {
        try {
            // A null path becomes "", so the names tried are the bare "_post", "_temp" and
            // "_encoded".
            val path = getPdfPath(docData) ?: ""
            deleteFile(path + "_post")
            deleteFile(path + "_temp")
            deleteFile(path + "_encoded")
            
            if (!isLocal && docData.isDeletable) {
                deleteDocAsync(docData)
            }
            deleteTempFiles()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The picker accepts only PDFs. OPENABLE asks for URIs that can be opened as streams, which
     * copyPdfAndValidate reads through openInputStream.
     */
    fun createPdfPickerIntent(): Intent {
        val chooseFile = Intent("android.intent.action.GET_CONTENT")
        chooseFile.type = "application/pdf"
        chooseFile.addCategory("android.intent.category.OPENABLE")

        val title = application.getString(R.string.choose_pdf_file)
        return Intent.createChooser(chooseFile, title)
    }

    /**
     * The GET_CONTENT picker is the main choice and the gallery PICK intent is offered as an extra
     * initial intent. This chooser title is a literal, unlike the PDF chooser's string resource.
     */
    fun createImagePickerIntent(): Intent {
        val getContentIntent = Intent("android.intent.action.GET_CONTENT")
        getContentIntent.type = "image/*"

        val pickIntent = Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        pickIntent.type = "image/*"

        val chooserIntent = Intent.createChooser(getContentIntent, "Select Image")
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", arrayOf(pickIntent))
        return chooserIntent
    }

    /**
     * Runs name extraction, then the copy and encryption check, then the upsert. Any error ends
     * the chain. The default DocData() makes a new record.
     */
    fun importPdf(context: Context, uri: Uri, docData: DocData = DocData()): Single<DocData> {
        return attemptNameExtract(context, uri)
            .flatMap { s: kotlin.String -> copyPdfAndValidate(docData, this, uri, s) }
            .flatMap(this::upsertDocData)
    }

    /**
     * Loads both crop files, keeps the one chosen by the clean flag as processedImage and converts
     * it to RGB. It then runs saveFinalImageAsync, whose returned final Mat is turned into a
     * Bitmap on a computation thread.
     */
    fun getFilteredScan(scanData: ScanPage): Single<Bitmap> {

        val cropSubject = Single.create<Mat> { subscriber: SingleEmitter<Mat> ->
            val clean = ScanFlags.isSet(scanData.filterCleanCrop)
            val cropPath = scanData.getFilePath(3)
            val cleanCropPath = scanData.getFilePath(4)

            var cropMat = loadMatFromPath(cropPath)
            val cleanCropMat = loadMatFromPath(cleanCropPath)

            // The previous processedImage is released before it is replaced so its native memory
            // is freed.
            scanData.processedImage?.release()
            // With the clean flag set, processedImage and cropMat are the same Mat afterwards.
            if (clean) {
                scanData.processedImage = cleanCropMat
                cropMat?.release()
                cropMat = cleanCropMat
            } else {
                scanData.processedImage = cropMat
                cleanCropMat?.release()
            }

            Imgproc.cvtColor(cropMat, cropMat, Imgproc.COLOR_BGR2RGB)
            if (cropMat != null) {
                subscriber.onSuccess(cropMat)
            } else {
                subscriber.onError(Throwable("mat cannot be null"))
            }
        }

        // subscribeOn(io) moves the file loads above onto an io thread, and the result is
        // delivered on the main thread.
        return cropSubject
            .flatMap { mat: Mat -> saveFinalImageAsync(scanData) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .flatMap { mat: Mat -> toBitmapAsync(mat) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Used with the result of the PDF picker and imports the picked URI into docData.
     */
    fun importFromIntent(context: Context, data: Intent, resultCode: Int, docData: DocData): Single<DocData> {
        val uri = data.data

        return when {
            // A cancelled pick or missing data URI also ends in NotAPdfException.
            resultCode == Activity.RESULT_OK && uri != null -> {
                importPdf(context, uri, docData)
            }
            else -> Single.error(NotAPdfException())
        }
    }

    /**
     * Decodes and resizes on a computation thread, writes both images on io, upserts doc then
     * scan, and delivers on the main thread.
     */
    fun processImage(scanData: ScanPage, docData: DocData, img: ByteArray): Single<Pair<DocData, ScanPage>> {
        return createImages(img)
            .flatMap { pair: Pair<Mat, Mat> -> chainImageSave(this, scanData, docData, pair) }
            .flatMap { pair: Pair<DocData, ScanPage> -> upsertFromPair(this, pair) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Marks the instance busy, cancels an earlier save of the same scan and subscribes a new one.
     * Success and failure both reach clearPending, which signals idle once the map is empty.
     */
    fun startSaveFinal(scanData: ScanPage) {
        synchronized(pendingSaves) {
            idleSubject.onNext(false)

            val top = pendingSaves[scanData.rowId]
            if (top != null && !top.isDisposed) {
                // Disposing runs neither callback, so the old save never calls clearPending. Its
                // map entry is overwritten just below by the new save under the same key.
                top.dispose()
            }

            // The map key is the scan's rowId.
            val disposable = scanData.rowId

            pendingSaves[disposable] = saveFinalImageAsync(scanData)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { mat: Mat -> removePendingOnSuccess(this, scanData, mat) },
                    { error: Throwable -> onSaveFailed(this, scanData, error) }
                )
        }
    }

    fun getAllDocs(): Single<MutableList<DocData>> {
        return docsDatabase.getAll()
    }

    fun getScan(rowId: kotlin.Long): Single<ScanPage> {
        return scansDatabase.getScan(rowId)
    }

    fun upsertDocData(docData: DocData): Single<DocData> {
        return docsDatabase.upsert(docData)
    }

    fun deleteDoc(docData: DocData): Completable {
        return docsDatabase.delete(docData)
    }

    fun getScansForDoc(docId: kotlin.Long): Single<MutableList<ScanPage>> {
        return scansDatabase.getScansForDoc(docId)
    }

    fun deleteScan(scanData: ScanPage): Completable {
        return scansDatabase.delete(scanData)
    }

    /**
     * Completes on the first true from idleSubject. Because the latest value is replayed, it
     * completes at once when nothing is pending.
     */
    fun whenIdle(): Completable {
        return BackgroundRunner.completable { comp: CompletableEmitter ->
            idleSubject.filter { value: kotlin.Boolean -> value }
                .take(1)
                .subscribe { comp.onComplete() }
        }
    }

    /**
     * Only the two databases are cleared here; files under docsDirPath are not touched by this
     * method.
     */
    fun clearAll() {
        docsDatabase.clear()
        scansDatabase.clear()
    }

    /**
     * The file is read through getMat and detection runs on a computation thread. The
     * DetectionResult arrives on the main thread.
     */
    fun loadDetection(filePath: kotlin.String): Single<DetectionResult> {
        return getMat(filePath)
            .observeOn(Schedulers.computation())
            .flatMap { mat: Mat -> detectOutlineAsync(this, mat) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the full image (path kind 1). It crops along the quad and makes a color-cleaned copy
     * on a computation thread, writes both crops (kinds 3 and 4) on io, then upserts the scan.
     */
    fun cropScan(scanData: ScanPage, crop: IdScalar): Single<ScanPage> {
        val readSingle = getMat(scanData.getFilePath(1))
            .observeOn(Schedulers.computation())
        val cropSingle = readSingle.flatMap { mat: Mat -> ScannerUtils.cropSingle(this, crop, mat) }
            .observeOn(Schedulers.io())

        return cropSingle.flatMap { croppedMats: Pair<Mat, Mat> -> saveCroppedAsync(scanData, this, croppedMats) }
            .flatMap { scan: ScanPage -> updateScanRecord(this, scan) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the path-kind-2 image, and colorCorrectAsync converts it to a Bitmap.
     */
    fun loadColorCorrected(scanData: ScanPage): Single<Bitmap> {
        return getMat(scanData.getFilePath(2))
            .observeOn(Schedulers.computation())
            .flatMap { mat: Mat -> colorCorrectAsync(scanData, mat) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Insets the corners by 10% on each side. A 1000 x 2000 image gives (100,200), (900,200),
     * (900,1800) and (100,1800), clockwise from top-left.
     */
    fun defaultQuad(mat: Mat): IdScalar {
        val width = mat.width()
        val height = mat.height()
        return IdScalar().apply {
            setPoints(
                arrayOf(
                    org.opencv.core.Point(width * 0.1, height * 0.1),
                    org.opencv.core.Point(width * 0.9, height * 0.1),
                    org.opencv.core.Point(width * 0.9, height * 0.9),
                    org.opencv.core.Point(width * 0.1, height * 0.9)
                )
            )
        }
    }

    /**
     * Reads through cryptoUtils on a BackgroundRunner thread. Unlike loadMatFromPath, it neither
     * rotates nor rewrites the file.
     */
    fun getMat(filepath: kotlin.String): Single<Mat> {
        return BackgroundRunner.single { subscriber: SingleEmitter<Mat> ->
            val utils = Logger
            utils.info("GETTING MAT ON THREAD: ${Thread.currentThread().name}")

            val mat = cryptoUtils.read(filepath)
            // Treated as unreadable only when both width() and height() are 0.
            if (mat.width() == 0 && mat.height() == 0) {
                subscriber.onError(Throwable("Could not read file."))
            } else {
                subscriber.onSuccess(mat)
            }
        }
    }

    fun getFilteredBitmap(scanData: ScanPage): Single<Bitmap> {
        // The in-memory image is used when present, otherwise the crop is read from disk
        val single = scanData.processedImage?.let { Single.just(it) } ?: run {
            // The clean crop (kind 4) is used when the filterCleanCrop flag is set, otherwise the
            // plain crop (kind 3).
            val path = if (ScanFlags.isSet(scanData.filterCleanCrop)) {
                scanData.getFilePath(4)
            } else {
                scanData.getFilePath(3)
            }

            getMat(path)
        }

        return single
            .observeOn(Schedulers.computation())
            .flatMap { mat: Mat -> filterAsync(scanData, this, mat) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Filtering runs first, so applyFilter sets finalMat before saveFinalMat writes it. The Bitmap
     * is dropped, and the emitted value is the finalMat; a null there fails the map, because
     * RxJava 2 rejects null values.
     */
    fun saveFinalImageAsync(scanData: ScanPage): Single<Mat> {
        return getFilteredBitmap(scanData)
            .map { bitmap: Bitmap -> saveFinalMat(scanData, this, bitmap) }
    }

    fun getDocsDirPath(): kotlin.String {
        return docsDirPath
    }

    /**
     * The helpers are static and reach instance state through the utils parameter.
     */
    companion object {
        private fun upsertScanRecord(
            pair: Pair<DocData, ScanPage>,
            utils: ScannerUtils,
            savedDocData: DocData
        ): Single<Pair<DocData, ScanPage>> {
            // This links the scan to the doc's rowId as returned by the upsert, so a newly
            // inserted doc supplies its new id.
            pair.second.setDocId(savedDocData.rowId)
            return utils.scansDatabase.upsert(pair.second)
                .flatMap { savedScanData: ScanPage -> emitSavedPair(savedDocData, savedScanData) }
        }

        private fun emitSavedPair(
            savedDocData: DocData,
            savedScanData: ScanPage
        ): SingleSource<Pair<DocData, ScanPage>> {
            return Single.just(Pair<DocData, ScanPage>(savedDocData, savedScanData))
        }

        /**
         * Writing is skipped when finalMat is null or has a zero width() or height(); the finalMat is
         * returned either way.
         */
        private fun saveFinalMat(scanData: ScanPage, utils: ScannerUtils, bitmap: Bitmap): Mat? {
            val mat = scanData.finalMat
            if (mat != null) {
                Logger.info("SAVING FINAL ON THREAD: ${Thread.currentThread().name}")

                if (mat.width() > 0 && mat.height() > 0) {
                    utils.saveImagesAndThumb(mat, scanData)
                }
            }
            return scanData.finalMat
        }

        private fun upsertFromPair(utils: ScannerUtils, it: Pair<DocData, ScanPage>): Single<Pair<DocData, ScanPage>> {
            return utils.upsertPair(it)
        }

        /**
         * Creates docsDirPath when missing, then writes the full image (kind 1) and the gray
         * thumbnail (kind 2). The finally releases both Mats whether or not the writes succeed.
         */
        private fun writeImagesOnThread(
            utils: ScannerUtils,
            scanData: ScanPage,
            pair: Pair<Mat, Mat>,
            docData: DocData,
            subscriber: SingleEmitter<Pair<DocData, ScanPage>>
        ) {
            try {
                Logger.info("Saving images on thread ${Thread.currentThread().name}")
                val docDir = File(utils.docsDirPath)
                if (!docDir.exists()) {
                    docDir.mkdirs()
                }

                val matImage = File(scanData.getFilePath(1))
                val smallImage = File(scanData.getFilePath(2))

                try {
                    if (matImage.exists()) {
                        matImage.delete()
                    }
                    utils.cryptoUtils.write(scanData.getFilePath(1), pair.first)

                    if (smallImage.exists()) {
                        smallImage.delete()
                    }
                    utils.cryptoUtils.write(scanData.getFilePath(2), pair.second)
                } catch (ex: Exception) {
                    subscriber.onError(ex)
                } finally {
                    pair.first.release()
                    pair.second.release()
                }

                subscriber.onSuccess(Pair<DocData, ScanPage>(docData, scanData))
            } catch (ex: Exception) {
                subscriber.onError(ex)
            }
        }

        /**
         * A blank guid takes the extracted name. The URI's content is copied with okio into
         * docsDirPath under the doc's fileName, and the copy is checked for length and for an
         * /Encrypt marker. On acceptance pdfPath is set to the copy's path before writeStream
         * runs.
         */
        private fun copyPdfAndValidate(
            docData: DocData,
            utils: ScannerUtils,
            uri: Uri,
            name: kotlin.String
        ): SingleSource<DocData> {
            return BackgroundRunner.single { subscriber: SingleEmitter<DocData> ->
                if (docData.guid.isBlank()) {
                    docData.guid = name
                }

                val docDir = File(utils.docsDirPath)
                if (!docDir.exists()) {
                    docDir.mkdirs()
                }

                val file = File(utils.docsDirPath, docData.fileName)
                try {
                    val stream = utils.application.contentResolver.openInputStream(uri)
                    // A null stream copies nothing. The file then has length 0 (File.length of a
                    // missing file is 0), so the check below rejects it.
                    if (stream != null) {
                        stream.use { input ->
                            FileOutputStream(file).sink().buffer().use { sink ->
                                sink.writeAll(input.source())
                            }
                        }
                    }
                } catch (ex: IOException) {
                    ex.printStackTrace()
                    utils.logUtils.logException(ex)
                    subscriber.onError(ex)
                }

                // A 5-byte copy, for example, is deleted and reported as an IllegalStateException.
                if (file.length() < 8) {
                    file.delete()
                    subscriber.onError(IllegalStateException("Cannot determine encryption status of PDF"))
                } else {
                    // Only a file in which no /Encrypt marker is found is accepted
                    val position = EncryptionChecker().indexOf(file, "/Encrypt".toByteArray())
                    if (position == null || position != -1L) {
                        file.delete()
                        subscriber.onError(SecurityException("PDF is encrypted or password-protected"))
                    } else {
                        docData.pdfPath = file.path
                        utils.cryptoUtils.writeStream(FileInputStream(file), file.path)
                        file.delete()
                        subscriber.onSuccess(docData)
                    }
                }
            }
        }

        private fun chainImageSave(
            utils: ScannerUtils,
            scanData: ScanPage,
            docData: DocData,
            pair: Pair<Mat, Mat>
        ): Single<Pair<DocData, ScanPage>> {
            return utils.writeImagesAsync(scanData, docData, pair)
        }

        /**
         * Both outcomes of a final save end here or in onSaveFailed, so the pending entry always
         * leaves the map; the emitted Mat is not used.
         */
        private fun removePendingOnSuccess(utils: ScannerUtils, scanData: ScanPage, mat: Mat?) {
            utils.clearPending(scanData)
        }

        /**
         * Clears the pending entry like a success, so whenIdle is not held up by a failed save,
         * and logs the error.
         */
        private fun onSaveFailed(utils: ScannerUtils, scanData: ScanPage, e: Throwable) {
            utils.clearPending(scanData)
            Logger.error(e)
        }

        /**
         * Decodes the bytes as a color image. It transposes and then flips around the y axis (code
         * 1) or the x axis (code 0), which rotates by 90 degrees clockwise or counter-clockwise.
         * It then emits a 2048-row scan and a 150-row grayscale thumbnail.
         */
        private fun resizeImage(img: ByteArray, subscriber: SingleEmitter<Pair<Mat, Mat>>) {
            try {
                Logger.info("Resizing on thread " + Thread.currentThread().name)
                Logger.info("Runtime.getRuntime ().totalMemory() = " + Runtime.getRuntime().totalMemory())

                // A one-row Mat wraps the encoded bytes so imdecode can read them.
                val rawImage = Mat(1, img.size, MatTypes.BYTE_TYPE)
                rawImage.put(0, 0, img)
                val matImage = Imgcodecs.imdecode(rawImage, Imgcodecs.IMREAD_COLOR)
                rawImage.release()

                val croppedImage = Mat.zeros(matImage.size(), matImage.type())
                Core.transpose(matImage, croppedImage)

                // This is needed to fix the rotation on the nexus 5x
                val rotateCode = if ("Nexus 5X" == Build.MODEL) 0 else 1
                Core.flip(croppedImage, croppedImage, rotateCode)

                Logger.info("Runtime.getRuntime ().totalMemory() = " + Runtime.getRuntime().totalMemory())
                Logger.info("matImage.size().width = " + matImage.size().width)
                matImage.release()

                // Height keeps the ratio in integer arithmetic: with cols() 3000 and rows() 4000 this
                // gives 2048 x 1536; a rows() of 0 throws, and the catch below reports it as an
                // error.
                val scanWidth = 2048
                val scanImage = Mat.zeros(scanWidth, croppedImage.cols() * scanWidth / croppedImage.rows(), croppedImage.type())
                Imgproc.resize(croppedImage, scanImage, scanImage.size())

                val thumbWidth = 150
                // With cols() 3000 and rows() 4000, the thumbnail gets 150 rows and 3000 * 150 /
                // 4000 = 112 columns after truncation.
                val thumbImage = Mat.zeros(thumbWidth, croppedImage.cols() * thumbWidth / croppedImage.rows(), croppedImage.type())
                Imgproc.resize(croppedImage, thumbImage, thumbImage.size())

                val smallerMat = Mat.zeros(thumbImage.size(), thumbImage.type())
                Imgproc.cvtColor(thumbImage, smallerMat, Imgproc.COLOR_BGR2GRAY)

                // thumbImage and croppedImage are released after emission. scanImage and
                // smallerMat pass to the receiver, and writeImagesOnThread releases them.
                subscriber.onSuccess(Pair<Mat, Mat>(scanImage, smallerMat))

                thumbImage.release()
                croppedImage.release()
            } catch (e: Throwable) {
                e.printStackTrace()
                subscriber.onError(e)
            }
        }

        /**
         * The plain crop along the quad and its ColorCleaner copy are both passed on, and
         * saveCroppedAsync writes them.
         */
        private fun cropSingle(utils: ScannerUtils, crop: IdScalar, mat: Mat): SingleSource<Pair<Mat, Mat>> {
            return Single.create<Pair<Mat, Mat>> { subscriber: SingleEmitter<Pair<Mat, Mat>> ->
                Logger.info("CROPPING ON THREAD: ${Thread.currentThread().name}")

                val cropped = utils.edgeDetectUtil.crop(mat, crop)
                val colored = ColorCleaner().clean(cropped)
                subscriber.onSuccess(Pair<Mat, Mat>(cropped, colored))
            }
        }

        /**
         * Writes the plain crop to kind 3 and the cleaned crop to kind 4, replacing existing
         * files. The Mats are not released here.
         */
        private fun saveCroppedAsync(
            scanData: ScanPage,
            utils: ScannerUtils,
            croppedMats: Pair<Mat, Mat>
        ): SingleSource<ScanPage> {
            val croppedMat = croppedMats.first
            val cleanedCroppedMat = croppedMats.second
            return Single.create<ScanPage> { subscriber: SingleEmitter<ScanPage> ->
                Logger.info("SAVING CROP ON THREAD: ${Thread.currentThread().name}")

                val imageDir = scanData.getFilePath(3)
                val croppedFile = File(imageDir)

                val cleanCroppedDir = scanData.getFilePath(4)
                val cleanCroppedFile = File(cleanCroppedDir)

                try {
                    if (croppedFile.exists()) {
                        croppedFile.delete()
                    }
                    if (cleanCroppedFile.exists()) {
                        cleanCroppedFile.delete()
                    }

                    utils.cryptoUtils.write(imageDir, croppedMat)
                    utils.cryptoUtils.write(cleanCroppedDir, cleanedCroppedMat)
                    subscriber.onSuccess(scanData)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    subscriber.onError(ex)
                }
            }
        }

        private fun updateScanRecord(utils: ScannerUtils, it: ScanPage): SingleSource<ScanPage> {
            return utils.scansDatabase.upsert(it)
        }

        private fun detectOutlineAsync(utils: ScannerUtils, mat: Mat): SingleSource<DetectionResult> {
            return Single.create<DetectionResult> { subscriber: SingleEmitter<DetectionResult> ->
                detectOutline(utils, mat, subscriber)
            }
        }

        /**
         * Falls back to defaultQuad when nothing is detected, so quad is never null on success.
         * The Mat is converted to RGB in place before the Bitmap is made, so the caller's Mat
         * changes.
         */
        private fun detectOutline(utils: ScannerUtils, mat: Mat, subscriber: SingleEmitter<DetectionResult>) {
            try {
                Logger.info("DETECTING OUTLINE ON THREAD:" + Thread.currentThread().name)
                val result = utils.DetectionResult()

                val detectedDoc = utils.documentDetector.detect(mat, true)
                result.hasOutline = detectedDoc != null

                if (detectedDoc != null) {
                    val detectedShape = detectedDoc.detectedShape()
                    result.quad = IdScalar().apply {
                        setPoints(detectedShape.points().toTypedArray())
                    }
                } else {
                    result.quad = utils.defaultQuad(mat)
                }

                Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGB)
                result.bitmap = LoanApp.toBitmap(mat)
                subscriber.onSuccess(result)
            } catch (e: java.lang.Exception) {
                subscriber.onError(e)
            }
        }

        /**
         * processedImage is set only when empty, so an existing one stays, while the filter always
         * runs on the given mat.
         */
        private fun filterAsync(scanData: ScanPage, utils: ScannerUtils, mat: Mat): SingleSource<Bitmap> {
            if (scanData.processedImage == null) {
                scanData.processedImage = mat
            }

            return Single.create<Bitmap> { subscriber: SingleEmitter<Bitmap> ->
                applyFilter(utils, scanData, mat, subscriber)
            }
        }

        /**
         * The filtered Mat replaces finalMat, and the previous finalMat is released first.
         * saveFinalMat later writes finalMat.
         */
        private fun applyFilter(utils: ScannerUtils, scanData: ScanPage, mat: Mat, subscriber: SingleEmitter<Bitmap>) {
            try {
                Logger.info("FILTERING ON THREAD: " + Thread.currentThread().name)
                val filtered = utils.documentFilter.filter(scanData.filterFactor, scanData.filterType, mat)
                val result = LoanApp.toBitmap(filtered)

                scanData.finalMat?.release()
                scanData.finalMat = filtered
                subscriber.onSuccess(result)
            } catch (ex: java.lang.Exception) {
                subscriber.onError(ex)
            }
        }

        private fun colorCorrectAsync(scanData: ScanPage, mat: Mat): SingleSource<Bitmap> {
            return Single.create<Bitmap> { subscriber: SingleEmitter<Bitmap> ->
                colorCorrect(scanData, mat, subscriber)
            }
        }

        /**
         * filterType 1 converts BGR to RGB into a new Mat, released after the Bitmap is made. Any
         * other type converts the Mat as it is. The input Mat is released in both cases.
         */
        private fun colorCorrect(scanData: ScanPage, mat: Mat, subscriber: SingleEmitter<Bitmap>) {
            if (scanData.filterType == 1) {
                val colorCorrected = Mat.zeros(mat.size(), mat.type())
                Imgproc.cvtColor(mat, colorCorrected, Imgproc.COLOR_BGR2RGB)
                subscriber.onSuccess(LoanApp.toBitmap(colorCorrected))
                colorCorrected.release()
            } else {
                subscriber.onSuccess(LoanApp.toBitmap(mat))
            }

            mat.release()
        }

        private fun toBitmapAsync(it: Mat): SingleSource<Bitmap> {
            return LoanApp.toBitmapSingle(it)
        }
    }

    /**
     * Decoding and resizing run on a computation thread.
     */
    private fun createImages(img: ByteArray): Single<Pair<Mat, Mat>> {
        return Single.create<Pair<Mat, Mat>> { subscriber: SingleEmitter<Pair<Mat, Mat>> ->
            resizeImage(img, subscriber)
        }.subscribeOn(Schedulers.computation())
    }

    /**
     * Writing happens on an io thread.
     */
    private fun writeImagesAsync(scanData: ScanPage, docData: DocData, pair: Pair<Mat, Mat>): Single<Pair<DocData, ScanPage>> {
        return Single.create<Pair<DocData, ScanPage>> { subscriber: SingleEmitter<Pair<DocData, ScanPage>> ->
            writeImagesOnThread(this, scanData, pair, docData, subscriber)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * The idle signal is sent only once no row remains pending; other pending rows keep it false.
     */
    private fun clearPending(scanData: ScanPage) {
        synchronized(pendingSaves) {
            pendingSaves.remove(scanData.rowId)
            if (pendingSaves.isEmpty()) {
                idleSubject.onNext(true)
            }
        }
    }

    /**
     * Errors are turned into completion and the result is not observed, so a failed delete is
     * silent.
     */
    private fun deleteDocAsync(docData: DocData) {
        deleteDoc(docData)
            .onErrorComplete()
            .subscribe()
    }

    /**
     * Being inner, it is created through an instance. It covers unaccepted MIME types and a pick
     * that is not RESULT_OK or has no URI.
     */
    inner class NotAPdfException : IllegalArgumentException()
}
