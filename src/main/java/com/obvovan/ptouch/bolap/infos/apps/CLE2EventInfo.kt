/*
 * Turns a camera rotation into a one-entry log map.
 */
package com.obvovan.ptouch.bolap.infos.apps

data class CLE2EventInfo (val cameraRotate: CameraRotate) {

    fun toLog() : Map<String, String> {
        // Logs sendValue rather than the enum name, so renaming a constant keeps the logged text
        // unchanged.
        return mutableMapOf(BfCameraRotateKey       to cameraRotate.sendValue)
    }

    enum class CameraRotate(val sendValue: String)
    {
        Vertical("Vertical"),
        Horizontal("Horizontal"),
        Mix("Mix")
    }

    companion object {
        private const val BfCameraRotateKey = "cle2.photobooth.camera.rotate"
    }

}
