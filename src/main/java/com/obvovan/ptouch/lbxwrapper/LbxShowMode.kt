/*
 * Color display modes that Lbx maps one-to-one onto the core's show modes.
 */
package com.obvovan.ptouch.lbxwrapper

enum class LbxShowMode {
    Unknown,
    FullColor,
    PrintColor,
    Mono
}
