/*
 * Drawing styles of a poly object; Poly sends the ordinal as shape.
 */
package com.obvovan.ptouch.lbxwrapper

enum class PolyStyle{
    Polygon,
    Polyline,
    Line;
}
