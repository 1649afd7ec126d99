// Stand-in for CameraView 1.x's Flash (a camera device is not here): the flash modes.
package com.otaliastudios.cameraview

enum class Flash {
    OFF, ON, AUTO
}
