/*
 * Converts lengths into either unit, where each constant gives values already in its own unit back
 * unchanged and 10 core pixels make one PT; for example, 12 PT gives 120 core pixels.
 */
package com.obvovan.ptouch.lbxwrapper

enum class Unit {
    CorePixel {
        override fun convertFromCorePixel(corePixel: Float): Float {
            return corePixel
        }

        override fun convertFromPT(pt: Float): Float {
            return pt * 10
        }
    },
    PT {
        override fun convertFromCorePixel(corePixel: Float): Float {
            return corePixel / 10
        }

        override fun convertFromPT(pt: Float): Float {
            return pt
        }
    };

    abstract fun convertFromCorePixel(corePixel: Float): Float
    abstract fun convertFromPT(pt: Float): Float
}
