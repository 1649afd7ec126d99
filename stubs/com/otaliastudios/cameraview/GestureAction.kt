// Stand-in for CameraView 1.x's GestureAction (a camera device is not here): the camera actions
// a gesture can be mapped to.
package com.otaliastudios.cameraview

enum class GestureAction {
    FOCUS_WITH_MARKER, ZOOM
}
