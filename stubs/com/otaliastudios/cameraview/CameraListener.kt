// Stand-in for CameraView 1.x's CameraListener (a camera device is not here): the camera's
// callbacks, run on the main thread. By default they do nothing, as in the library.
package com.otaliastudios.cameraview

abstract class CameraListener {

    open fun onPictureTaken(jpeg: ByteArray?) {
    }

    open fun onCameraError(exception: CameraException) {
    }
}
