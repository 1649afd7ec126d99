/*
 * Drives CameraActivity and ImageViewerActivity launched straight from intents, without going
 * through the rest of the app. `camera()` grants the camera permission before each launch. The
 * tests cover the flash button's cycle, a capture with no file path, and the viewer's paging and
 * cancel result.
 */
package my.net.pelvotro.rcs.assistant.activities.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageButton
import com.otaliastudios.cameraview.Flash
import my.net.pelvotro.rcs.assistant.Host
import my.net.pelvotro.rcs.assistant.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun camera(): CameraActivity {
        // The permission is granted before launch, so the activity finds it already held when it
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        return Host.launch(Intent(app, CameraActivity::class.java))
    }

    @Test
    fun flashButtonCyclesOffOnAuto() {
        val camera = camera()
        val button = camera.findViewById<ImageButton>(R.id.flash_camera_button)
        // Starting from off, each click moves the flash one step, ON then AUTO then back to OFF,
        // and every step checks both the camera's flash mode and the icon resource on the button.
        for ((flash, icon) in listOf(Flash.ON to R.drawable.ic_flash_on, Flash.AUTO to R.drawable.ic_flash_auto, Flash.OFF to R.drawable.ic_flash_off)) {
            button.performClick()
            assertEquals(flash, camera.camera!!.flash)
            assertEquals(icon, shadowOf(button.drawable).createdFromResId)
        }
    }

    @Test
    fun captureWithoutAFilePathCannotSave() {
        val camera = camera()
        // No FILE_PATH extra was given, so the capture has nowhere to write: the test expects the
        // error toast and no activity started after it.
        camera.findViewById<View>(R.id.capture_button).performClick()
        Host.idle()
        assertEquals("Sorry, cannot save your photo, file not found.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(camera).nextStartedActivity)
    }

    @Test
    fun viewerPagesThroughExistingFilesAndCancelReturnsThem() {
        // Of the three paths only the first and last are written; the middle one never exists.
        val files = listOf("a", "missing", "c").map { File(app.cacheDir, "$it.jpeg").path }
        File(files[0]).writeBytes(byteArrayOf(1))
        File(files[2]).writeBytes(byteArrayOf(1))
        val viewer: ImageViewerActivity = Host.launch(Intent(app, ImageViewerActivity::class.java)
                .putStringArrayListExtra(ImageViewerActivity.FILES_PATH, ArrayList(files))
                .putExtra(ImageViewerActivity.START_INDEX, 1))
        val pager = viewer.findViewById<ViewPager>(R.id.image_viewer_pager)
        // Only the two existing files become pages, so the count is 2, and START_INDEX 1 leaves
        // the pager on its second page.
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        // The confirm bar is expected to stay GONE for a launch that only pages through files.
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.image_viewer_confirm_view).visibility)

        viewer.findViewById<View>(R.id.image_viewer_cancel).performClick()
        assertTrue(viewer.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).resultCode)
        // Cancel hands back RESULT_CANCELED together with the full list it was given, including
        // the missing path.
        assertEquals(files, shadowOf(viewer).resultIntent.getStringArrayListExtra(ImageViewerActivity.FILES_PATH))
    }
}
