/*
 * Takes a photo with a CameraView, writes its JPEG bytes to the path given in the starting Intent,
 * then opens ImageViewerActivity in confirm mode to preview it. The camera starts in onStart or
 * onResume, stops in onStop and is destroyed in onDestroy. A tap on capture leads to
 * onPictureTaken, then savePhoto, then the preview. When the preview returns RESULT_OK this
 * activity finishes with RESULT_OK. Back, a camera error or a failed write finish it with
 * RESULT_CANCELED. Both results carry the same path under FILE_PATH.
 */
package my.net.pelvotro.rcs.assistant.activities.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.Toast
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.Flash
import com.otaliastudios.cameraview.Gesture
import com.otaliastudios.cameraview.GestureAction
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import my.net.pelvotro.rcs.assistant.R

class CameraActivity : AppCompatActivity () {

    /**
     * Target path, read once in onCreate and returned in every result. When it is null, a taken
     * picture is not saved and a toast is shown instead.
     */
    var filePath: String? = null
    var camera: CameraView? = null
    var switchCamera: ImageButton? = null
    var switchFlash: ImageButton? = null
    var capture: FloatingActionButton? = null

    companion object {
        /**
         * The same key is read from the incoming Intent and written into both result Intents.
         */
        const val FILE_PATH: String = "file_image_path"
        /**
         * Matched in onActivityResult so that only the preview's answer can end this screen
         * successfully.
         */
        private const val PREVIEW_REQ_CODE: Int = 4077
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)

        filePath = if (intent.hasExtra(FILE_PATH)) intent.getStringExtra(FILE_PATH) else null
        camera = findViewById<CameraView>(R.id.camera_surface_view)
        // onPictureTaken fires after capturePicture from the capture button, with the JPEG bytes,
        // which may be null.
        camera?.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(jpeg: ByteArray?) {
                Log.d("photosTracker", "filepath : $filePath")
                if (filePath != null){
                    this@CameraActivity.savePhoto(jpeg)
                } else {
                    val toast = Toast.makeText(this@CameraActivity, "Sorry, cannot save your photo, file not found.", Toast.LENGTH_LONG)
                    toast.show()
                }
            }

            override fun onCameraError(exception: CameraException) {
                super.onCameraError(exception)
                exception.printStackTrace()
                // Leaving through onBackPressed makes a camera error reach the caller as
                // RESULT_CANCELED, with the path attached.
                this@CameraActivity.onBackPressed()
            }
        })
        camera?.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER)
        camera?.mapGesture(Gesture.PINCH, GestureAction.ZOOM)

        switchCamera = findViewById<ImageButton>(R.id.switch_camera_button)
        switchCamera?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                camera?.toggleFacing()
            }
        })

        switchFlash = findViewById<ImageButton>(R.id.flash_camera_button)
        switchFlash?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                this@CameraActivity.toggleCameraFlash()
            }
        })

        capture = findViewById<FloatingActionButton>(R.id.capture_button)
        capture?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                camera?.capturePicture()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Both onStart and onResume run when the screen appears, so the isStarted check keeps
        // start from being called on a camera that is already running.
        if (camera != null && !camera!!.isStarted()) {
            camera!!.start()
        }
    }

    override fun onResume() {
        super.onResume()
        if (camera != null && !camera!!.isStarted()) {
            camera!!.start()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops only a running camera. onStart or onResume restart it when the screen returns.
        if (camera != null && camera!!.isStarted()) {
            camera!!.stop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (camera != null) {
            camera!!.destroy()
        }
    }

    /**
     * Cycles the flash OFF to ON to AUTO to OFF and swaps the button icon to match. Any other
     * flash mode, or a null camera, leaves both unchanged.
     */
    private fun toggleCameraFlash() {
        val flash: Flash? = camera?.flash
        when(flash) {
            Flash.OFF -> {
                camera?.flash = Flash.ON
                switchFlash?.setImageResource(R.drawable.ic_flash_on)
            }
            Flash.ON -> {
                camera?.flash = Flash.AUTO
                switchFlash?.setImageResource(R.drawable.ic_flash_auto)
            }
            Flash.AUTO -> {
                camera?.flash = Flash.OFF
                switchFlash?.setImageResource(R.drawable.ic_flash_off)
            }
            else -> {}
        }
    }

    /**
     * A null jpeg does nothing. An existing file at the path is deleted first, so a retake
     * replaces the old photo. A successful write opens the preview with a one-element path list
     * and the confirm flag set. Any exception shows its message and exits through onBackPressed.
     */
    private fun savePhoto(jpeg: ByteArray?) {
        if (jpeg != null) {
            val file = File(filePath)

            if (file.exists()) {
                file.delete()
            }

            try {
                val stream: OutputStream = FileOutputStream(file)
                // use closes the stream also when the write fails.
                stream.use {
                    stream.write(jpeg)
                    stream.flush()
                }

                // The path is passed as a one-item ArrayList because ImageViewerActivity reads
                // FILES_PATH as a string list.
                if (filePath != null) {
                    val intent = Intent(applicationContext, ImageViewerActivity::class.java)
                    val list: ArrayList<String> = ArrayList()
                    list.add(filePath!!)
                    intent.putStringArrayListExtra(ImageViewerActivity.FILES_PATH, list)
                    intent.putExtra(ImageViewerActivity.CONFIRM_VIEW, true)
                    startActivityForResult(intent, PREVIEW_REQ_CODE)
                }

            } catch (e: Exception) {
                val toast = Toast.makeText(this, e.localizedMessage, Toast.LENGTH_LONG)
                toast.show()
                onBackPressed()
            }
        }
    }

    /**
     * Back always reports RESULT_CANCELED, even after a photo was written, and still hands back
     * the path.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra(FILE_PATH, filePath)
        setResult(Activity.RESULT_CANCELED, intent)
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK from the preview finishes this screen. A cancelled preview leaves the
        // camera open for a retake.
        if (resultCode == Activity.RESULT_OK && requestCode == PREVIEW_REQ_CODE) {
            success()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun success() {
        val intent = Intent()
        intent.putExtra(FILE_PATH, filePath)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
