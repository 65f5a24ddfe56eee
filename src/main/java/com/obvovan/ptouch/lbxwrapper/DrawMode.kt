package com.obvovan.ptouch.lbxwrapper

import com.obvovan.pns.lbxcore.ILbx

/**
 * 描画モード
 */
enum class DrawMode(internal val flag: Int) {
  // 表示モード
  Display(
    ILbx.DrawFlag.DEFAULT.Value()
      and ILbx.DrawFlag.LOCK_ICON.Value().inv()
      and ILbx.DrawFlag.MERGE_ICON.Value().inv()
      or ILbx.DrawFlag.LINK_ICON.Value()
      or ILbx.DrawFlag.MONO_WITH_PAPER_COLOR.Value()
  ),
  // サムネイルモード
  Thumbnail(
    ILbx.DrawFlag.DEFAULT.Value()
      and ILbx.DrawFlag.ICON.Value().inv()
      and ILbx.DrawFlag.LOCK_ICON.Value().inv()
      and ILbx.DrawFlag.MERGE_ICON.Value().inv()
      or ILbx.DrawFlag.MONO_WITH_PAPER_COLOR.Value()
  ),
  // 印刷モード
  Print(
    ILbx.DrawFlag.PRINT.Value()
  ),
}
