package detection

import org.opencv.core.Mat

/**
 * What the live detector shows besides the outline. Changes to [scanType] and the preview flag
 * take effect at [commit]; [resultMat] holds the last intermediate image of the current mode.
 */
class ScanSettings {

    class ScanModes {
        enum class ScanType { TYPE_RESULT, TYPE_EDGES, TYPE_THRESHOLD }
    }

    var scanType: ScanModes.ScanType = ScanModes.ScanType.TYPE_RESULT
    private var previewEnabled = false
    private var committedType = scanType

    /** True when the preview of the committed mode is on. */
    var isEnabled: Boolean = false
        private set

    var resultMat: Mat? = null
        internal set

    fun setIsPreviewEnabled(enabled: Boolean) {
        previewEnabled = enabled
    }

    /** The mode the detector works in, as of the last commit. */
    fun activeType(): ScanModes.ScanType = committedType

    fun reset() {
        resultMat?.release()
        resultMat = null
    }

    fun commit() {
        committedType = scanType
        // A mode other than the plain outline implies its preview.
        isEnabled = previewEnabled || committedType != ScanModes.ScanType.TYPE_RESULT
    }
}
