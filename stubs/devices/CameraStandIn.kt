/*
 * Stand-in for the device's camera (android.hardware.Camera) where Robolectric's own shadow falls
 * short: ShadowCamera opens, configures and previews, but its pictures are empty. Not part of the
 * app: a Robolectric shadow for the tests and the start runner (src/test/resources/
 * robolectric.properties; README: Stand-ins). A picture taken is the JPEG of an image file:
 * [picture], a photo of a page on a desk (stubs/devices/page.jpg) unless a test names another.
 */
package devices

import android.hardware.Camera
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamera

@Implements(Camera::class)
class CameraStandIn : ShadowCamera() {

    @RealObject
    private lateinit var camera: Camera

    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        shutter?.onShutter()
        raw?.onPictureTaken(null, camera)
        jpeg?.onPictureTaken(picture.readBytes(), camera)
    }

    companion object {
        @JvmStatic
        var picture = File(System.getProperty("camera.picture") ?: "stubs/devices/page.jpg")
    }
}
