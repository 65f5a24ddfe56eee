/*
 * Wraps a core-library frame object and keeps a local copy of its properties. Construction and
 * updateProperties pull the properties from the core object into that copy, while each setter
 * changes one field and pushes the whole copy back. Getters read only the cached copy, so they
 * reflect the last load or set, not later changes made directly on the core object. Property
 * snapshots category, style and stretchCenterOnly so that callers can detect edits, and getImage
 * renders the cached category and style into a new transparent ARGB bitmap through an LbxCanvas.
 */
package com.obvovan.ptouch.lbxwrapper

import android.graphics.Bitmap
import android.graphics.Rect

import com.obvovan.pns.lbxcore.FrameProperties
import com.obvovan.pns.lbxcore.IFrameObj
import com.obvovan.pns.lbxcore.ILbx
import com.obvovan.pns.lbxcore.IPtObj

/**
 * フレームオブジェクト。
 * @param iFrameObj = コアライブラリのフレームオブジェクトのインターフェイス。
 * @param iLbx = LbxDocumentに対応するコアライブラリのILbxインターフェイス
 */
class Frame(val iFrameObj: IFrameObj, iLbx: ILbx) : LbxObject(iFrameObj as IPtObj, iLbx) {
  // コアライブラリのフレームプロパティローカル変数。
  private val frameProperties = FrameProperties()

  // プロパティのバックアップを持つ。
  data class Property(
    val frame: Frame
  ) {
    // These values are read from the frame when the snapshot is built, so later changes to the
    // frame do not alter them.
    val category = frame.category
    val style = frame.style
    val stretchCenterOnly = frame.stretchCenterOnly

    // Returns true if any of the three captured values differs from oldProperty. For example, the
    // same category and style with stretchCenterOnly flipped gives true.
    fun hasChanged(oldProperty: Property): Boolean {
      return (
        oldProperty.category != category
          || oldProperty.style != style
          || oldProperty.stretchCenterOnly != stretchCenterOnly
        )
    }
  }

  // フレームカテゴリ。
  enum class FrameCategory {
    simple, // 線フレーム。
    thinFrames, // 細線フレーム。
    thickFrames, // 太線フレーム。
    special, // 上記以外のフレーム。
    special2,
    special3;

    /**
     * Maps each wrapper category one-to-one onto the core enum and is used by the category setter.
     */
    internal val coreFrameCategory: FrameProperties.FrameCategory
      get() {
        return when (this) {
          simple -> FrameProperties.FrameCategory.SIMPLE
          thinFrames -> FrameProperties.FrameCategory.THIN_FRAMES
          thickFrames -> FrameProperties.FrameCategory.THICK_FRAMES
          special -> FrameProperties.FrameCategory.SPECIAL
          special2 -> FrameProperties.FrameCategory.SPECIAL2
          special3 -> FrameProperties.FrameCategory.SPECIAL3
        }
      }
  }

  /**
   * Fills the local copy once at construction so that the getters have values before any
   * updateProperties call.
   */
  init {
    // プロパティをコアライブラリのオブジェクトから取得。
    iFrameObj.getProperties(frameProperties)
  }

  /**
   * コアライブラリからプロパティを更新。LbxObjectのプロパティ更新も呼び出す。
   */
  override fun updateProperties() {
    // The base-class refresh runs first, and then the frame-specific properties are reloaded into
    // the local copy.
    super.updateProperties()
    iFrameObj.getProperties(frameProperties)
  }

  /**
   * フレームのカテゴリ。
   */
  var category: FrameCategory
    get() {
      // Translates the core category, and any core value not listed here falls back to thinFrames.
      val result = when (frameProperties.category) {
        FrameProperties.FrameCategory.SIMPLE -> FrameCategory.simple
        FrameProperties.FrameCategory.THIN_FRAMES -> FrameCategory.thinFrames
        FrameProperties.FrameCategory.THICK_FRAMES -> FrameCategory.thickFrames
        FrameProperties.FrameCategory.SPECIAL -> FrameCategory.special
        FrameProperties.FrameCategory.SPECIAL2 -> FrameCategory.special2
        FrameProperties.FrameCategory.SPECIAL3 -> FrameCategory.special3

        else -> {
          FrameCategory.thinFrames
        }
      }
      return result
    }
    set(value) {
      // Only the category field changes locally, but the whole property set, including style and
      // stretchCenterOnly, is written back.
      frameProperties.category = value.coreFrameCategory
      iFrameObj.setProperties(frameProperties)
    }

  /**
   * カテゴリ内のスタイル番号。
   */
  var style: Int
    get() = frameProperties.style
    set(value) {
      // スタイルを設定。
      frameProperties.style = value
      // コアライブラリオブジェクトに設定。
      iFrameObj.setProperties(frameProperties)
    }

  /**
   * 中心のみストレッチかどうか。
   */
  var stretchCenterOnly: Boolean
    get() = frameProperties.stretchCenterOnly
    set(value) {
      // 中心のみストレッチを設定。
      frameProperties.stretchCenterOnly = value
      // コアライブラリオブジェクトに設定。
      iFrameObj.setProperties(frameProperties)
    }

  /**
   * イメージを取得。
   * @param size サイズをRect型で指定。
   * 　RectはAndroid固有オブジェクト型のため、現在のサイズを保持しておき、
   * 　再生成しないことをお勧めします。
   * @param densityDpi: ディスプレイのLogical Density(DPI)
   * @return Android固有の型のBitmapを返す、
   * 失敗時にはnullを返す。
   */
  fun getImage(size: Rect, densityDpi: Int): Bitmap? {
    // Uses the cached category and style, so the image shows the last loaded or set values.
    val category = frameProperties.category
    val result = createImage(size, densityDpi, category, frameProperties.style)
      return result
  }

  /**
   * Draws the frame part chosen by category and index into a new bitmap whose width and height
   * match size, using a viewport of densityDpi units per inch.
   */
  internal fun createImage(
    size: Rect,
    densityDpi: Int,
    category: FrameProperties.FrameCategory,
    index: Int
  ): Bitmap? {
    // Bitmapを[サイズ]×[ARGBフォーマット]で．透明フルで作成。
    val result = Bitmap.createBitmap(size.width(), size.height(), Bitmap.Config.ARGB_8888)
    if (result == null) {
      return null
    }

    // LbxCanvasを作成。
    val lbxCanvas = LbxCanvas()
    // LbxCanvasにBitmapを接続。
    if (!lbxCanvas.attach(result, densityDpi)) {
      // If attaching fails, null is returned and the new bitmap is dropped.
      return null
    }
    // Viewport座標系を1インチあたりのドット数とする。
    lbxCanvas.setViewportExt(densityDpi, densityDpi)
    // 描画範囲を作成。
    val rect = Rect(0, 0, result.width, result.height)
    // キャンバス(Bitmap)の描画範囲を無効化(描き直し)。
    lbxCanvas.invalidateRect(rect)
    // イメージを描画。
    iFrameObj.drawPart(lbxCanvas.iPtCanvas, rect, category, index)
    // LbxCanvasをデタッチ。
    lbxCanvas.detach()
    return result
  }
}
