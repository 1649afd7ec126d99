// Stand-in for CameraView 1.x's CameraView (a camera device is not here): a FrameLayout whose
// "camera" sees one plain colour per facing. Opening it needs the CAMERA permission, as a device
// does; without it listeners get onCameraError. A capture while started hands listeners a real
// 640x480 JPEG of that colour on the main thread. Gestures are only recorded: a plain picture has
// nothing to focus on or zoom into.
package com.otaliastudios.cameraview

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import java.io.ByteArrayOutputStream
import java.util.EnumMap

class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val listeners = ArrayList<CameraListener>()
    private val gestures = EnumMap<Gesture, GestureAction>(Gesture::class.java)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var started = false
    private var facing = Facing.BACK

    var flash: Flash = Flash.OFF

    init {
        setBackgroundColor(Color.BLACK)
    }

    fun addCameraListener(listener: CameraListener) {
        listeners.add(listener)
    }

    fun mapGesture(gesture: Gesture, action: GestureAction): Boolean {
        gestures[gesture] = action
        return true
    }

    fun toggleFacing(): Facing {
        facing = if (facing == Facing.BACK) Facing.FRONT else Facing.BACK
        if (started) setBackgroundColor(sceneColor())
        return facing
    }

    fun isStarted(): Boolean = started

    fun start() {
        if (started) return
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            val error = CameraException(SecurityException("The CAMERA permission is not granted."))
            mainHandler.post { listeners.toList().forEach { it.onCameraError(error) } }
            return
        }
        started = true
        setBackgroundColor(sceneColor())
    }

    fun stop() {
        started = false
        setBackgroundColor(Color.BLACK)
    }

    fun destroy() {
        stop()
        listeners.clear()
    }

    fun capturePicture() {
        if (!started) return
        val picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
        picture.eraseColor(sceneColor())
        val jpeg = ByteArrayOutputStream()
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg)
        picture.recycle()
        val bytes = jpeg.toByteArray()
        mainHandler.post { listeners.toList().forEach { it.onPictureTaken(bytes) } }
    }

    private fun sceneColor(): Int =
        if (facing == Facing.BACK) Color.rgb(96, 128, 160) else Color.rgb(200, 170, 150)
}
