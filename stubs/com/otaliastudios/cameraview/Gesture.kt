// Stand-in for CameraView 1.x's Gesture (a camera device is not here): the touch gestures that
// can be mapped to a camera action.
package com.otaliastudios.cameraview

enum class Gesture {
    TAP, PINCH
}
