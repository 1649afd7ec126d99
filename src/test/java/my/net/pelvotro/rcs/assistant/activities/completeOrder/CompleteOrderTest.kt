/*
 * Completes orders through CompleteOrderActivity's photo grid while driving the camera and preview
 * screens by hand. `takePhoto` starts each screen from the intent the previous one asked for and
 * hands each result back with receiveResult, since Robolectric does not pass results between
 * activities by itself. The grid's last child is the add slot, so with one photo it has two
 * children and with none it has one. The tests check the server's order status and photo count and
 * the shared preferences that mark work in progress.
 */
package my.net.pelvotro.rcs.assistant.activities.completeOrder

import android.Manifest
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import my.net.pelvotro.rcs.assistant.Host
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.activities.camera.CameraActivity
import my.net.pelvotro.rcs.assistant.activities.camera.ImageViewerActivity
import my.net.pelvotro.rcs.assistant.activities.dashboard.DashboardActivity
import my.net.pelvotro.rcs.assistant.activities.inProgressOrder.InProgressOrderActivity
import my.net.pelvotro.rcs.assistant.activities.orderDetail.openOrder
import my.net.pelvotro.rcs.assistant.activities.orderDetail.orderUuid
import my.net.pelvotro.rcs.assistant.activities.orderDetail.shows
import my.net.pelvotro.rcs.assistant.activities.orderDetail.text
import my.net.pelvotro.rcs.assistant.activities.orderDetail.visible
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CompleteOrderTest {
    private fun CompleteOrderActivity.grid(): RecyclerView {
        // Drains 100 ms of the main looper before every read, so pending grid changes are laid out
        // first.
        Host.idle(100)
        return findViewById(R.id.recycler_photo_complete_order_activity)
    }

    /**
     * The dashboard is a parameter so a test that has already prepared one, such as by writing
     * preferences, can reuse it.
     */
    private fun openComplete(n: Int, dashboard: DashboardActivity = Host.login()): CompleteOrderActivity {
        val order: InProgressOrderActivity = openOrder(n, dashboard)
        order.findViewById<View>(R.id.button_complete_order_activity_order_in_progress).performClick()
        return Host.next(order)
    }

    /** Taps the add slot, captures, answers the preview, and hands the camera's result back. */
    private fun takePhoto(complete: CompleteOrderActivity, keep: Boolean): File {
        // The add slot is the last child, and tapping it asks for the camera for a result.
        complete.grid().let { it.getChildAt(it.childCount - 1).performClick() }
        val toCamera = shadowOf(complete).nextStartedActivityForResult
        // The permission is granted before the camera starts, so it can capture straight away.
        shadowOf(complete.application).grantPermissions(Manifest.permission.CAMERA)
        val camera: CameraActivity = Host.launch(toCamera.intent)
        camera.findViewById<View>(R.id.capture_button).performClick()
        Host.idle()
        val toPreview = shadowOf(camera).nextStartedActivityForResult
        val preview: ImageViewerActivity = Host.launch(toPreview.intent)
        preview.findViewById<View>(if (keep) R.id.confirm_yes else R.id.confirm_no).performClick()
        // The preview's answer goes to the camera first; on a decline the camera is then backed
        // out of, so the complete screen receives the camera's cancel.
        shadowOf(camera).receiveResult(toPreview.intent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        if (!keep) camera.onBackPressed()
        shadowOf(complete).receiveResult(toCamera.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        // The returned file is the path the complete screen put in its camera intent, whether or
        // not the photo was kept.
        return File(toCamera.intent.getStringExtra(CameraActivity.FILE_PATH))
    }

    @Test
    fun photosCompleteTheOrderAndEndTheWork() {
        val dashboard: DashboardActivity = Host.login()
        val prefs = dashboard.getSharedPreferences("my.net.pelvotro.preferences.shared", Context.MODE_PRIVATE)
        // Marks order 23 as the work in progress, so the test can later see completion reset the
        // flag to 0 and remove the uuid.
        prefs.edit().putInt("work-is-in-progress", 1).putString("uuid", orderUuid(23)).commit()
        val complete = openComplete(23, dashboard)
        val button = complete.findViewById<View>(R.id.button_complete_activity_complete_order)
        // With no photos the completion is refused on the screen and the server keeps the order
        // Working.
        button.performClick()
        assertTrue(complete.shows("Please take 4 photos before complete your job."))
        assertEquals("Working", Host.server.orderStatus(orderUuid(23)))

        val photo = takePhoto(complete, keep = true)
        assertTrue(photo.length() > 0)
        assertEquals(2, complete.grid().childCount)
        // With one photo the completion goes through even though the message asked for 4: the
        // status becomes Done, one photo is uploaded and the work-in-progress keys are reset.
        button.performClick()
        assertEquals("Done", Host.server.orderStatus(orderUuid(23)))
        assertEquals(1, Host.server.photoCount(orderUuid(23)))
        assertEquals(0, prefs.getInt("work-is-in-progress", -1))
        assertNull(prefs.getString("uuid", null))

        // Host.next(complete) is the dashboard that completion opened; the order reopened from
        // there shows Done with no rating.
        val done: InProgressOrderActivity = openOrder(23, Host.next(complete))
        assertEquals("Done", done.text(R.id.status_view_order_details))
        assertFalse(done.visible(R.id.activity_order_history_rating_title))
        assertEquals(done.getString(R.string.no_rating_message), done.text(R.id.activity_order_history_rating_info))
    }

    @Test
    fun declinedAndDeletedPhotosLeaveTheGridAndTheCache() {
        val complete = openComplete(33)
        // A declined photo's file is deleted and the grid falls back to the add slot alone.
        val declined = takePhoto(complete, keep = false)
        assertFalse(declined.exists())
        assertEquals(1, complete.grid().childCount)

        val kept = takePhoto(complete, keep = true)
        // Tapping the thumbnail opens the viewer with only that photo's path.
        complete.grid().getChildAt(0).findViewById<View>(R.id.img_item).performClick()
        val viewer = shadowOf(complete).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals(listOf(kept.path), viewer.getStringArrayListExtra(ImageViewerActivity.FILES_PATH))

        // Deleting removes both the file and the cell, and with no photos left the complete button
        // is refused again, so the order stays Working.
        complete.grid().getChildAt(0).findViewById<View>(R.id.img_delete).performClick()
        assertFalse(kept.exists())
        assertEquals(1, complete.grid().childCount)
        complete.findViewById<View>(R.id.button_complete_activity_complete_order).performClick()
        assertEquals("Working", Host.server.orderStatus(orderUuid(33)))
    }
}
