// Stand-in for CameraView 1.x's CameraException (a camera device is not here): the error handed
// to CameraListener.onCameraError.
package com.otaliastudios.cameraview

class CameraException(cause: Throwable) : RuntimeException(cause)
