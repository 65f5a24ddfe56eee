/*
 * Three outline styles: plain rectangle, rounded rectangle or ellipse.
 */
package com.obvovan.ptouch.lbxwrapper

enum class RectStyle{
    Rectangle,
    RoundRectangle,
    Ellipse;
}
