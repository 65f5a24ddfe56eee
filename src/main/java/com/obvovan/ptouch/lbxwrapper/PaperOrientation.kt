/*
 * Two page orientations; Paper maps Portrait to the core's portrait flag.
 */
package com.obvovan.ptouch.lbxwrapper

enum class PaperOrientation{
    Portrait,
    LandScape;
}
