/*
 * Result codes returned by Lbx.open and Lbx.save.
 */
package com.obvovan.ptouch.lbxwrapper

enum class LbxError {
    /**
     * 正常終了
     */
    NoError,

    /**
     * ラベルオープン失敗
     */
    LBXOpenFailed,

    /**
     * ラベル保存失敗
     */
    LBXSaveFailed
}
