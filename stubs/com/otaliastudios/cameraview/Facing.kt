// Stand-in for CameraView 1.x's Facing (a camera device is not here): which camera is in use.
package com.otaliastudios.cameraview

enum class Facing {
    BACK, FRONT
}
