/*
 * Wraps a native table object, a kind of IPtObj whose cells are ITableCell wrappers and whose
 * contents come back as IPtObj or ITextObj wrappers. Lookups by point take a CellSide that is sent
 * as its ordinal, and handle types come back as an int that is decoded into HandleType. Row,
 * column, merge and font operations run natively on the range or cells given.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Point;
import android.graphics.Rect;

// 表オブジェクトクラスのラップクラス
public class ITableObj extends IPtObj {
	
	static {
		// Repeats the library load; IPtObj's static block already runs first, because a superclass
		// is initialized before ITableObj.
		System.loadLibrary("lbxcoreJNI");
	}

	/**
	 * Ordinals INSIDE 0, OUTSIDE 1, SELECT 2 are what getObjAt and getCellAt send, so the constant
	 * order must stay fixed.
	 */
	public enum CellSide {
		INSIDE, OUTSIDE, SELECT
	};
	
	public IPtObj getObjAt(Point pt, CellSide cellSide) {
		return getObjAt(pt, cellSide.ordinal());
	}

	public enum HandleType {
		NO_WHERE, SIZE, CENTER, VERTICAL_LINE, HORIZONTAL_LINE, CELL, UNKNOWN
	};
	
	/**
	 * Decodes by explicit case rather than by HandleType.values(), so reordering the enum does not
	 * change the mapping; for example 3 gives VERTICAL_LINE, and 6 or -1 give UNKNOWN.
	 */
	public HandleType getHandleType(int n) {
		int handleType = getHandleTypeI(n);
	
		// The null start is always replaced, because the default branch covers every value not
		// matched above.
		HandleType htype = null;
		switch(handleType){
		case 0:
			htype = HandleType.NO_WHERE;
			break;
		case 1:
			htype = HandleType.SIZE;
			break;
		case 2:
			htype = HandleType.CENTER;
			break;
		case 3:
			htype = HandleType.VERTICAL_LINE;
			break;
		case 4:
			htype = HandleType.HORIZONTAL_LINE;
			break;
		case 5:
			htype = HandleType.CELL;
			break;
		default:
			htype = HandleType.UNKNOWN;
			break;
		}

		return htype;
	}
	
	native int getHandleTypeI(int n);

	public native int getCellHandleHasObj(IPtObj obj);

	public native ITableCell getCellHasObj(IPtObj obj);

	public native boolean importObjectAt(Point pt, IPtCanvas comp, int pgCellSpace,
			int priorty, IPtObj obj, boolean addToUndo);

	public native boolean importObject(IPtObj obj, ITableCell srcCell, boolean addToUndo);

	public native IPtObj releaseObj(int linkStatus, boolean isTracker);

	public native boolean canImportObjectAt(Point pt, IPtCanvas comp, int pgCellSpace,
			int priorty, IPtObj obj);
	
	native IPtObj getObjAt(Point pt, int cellSide);
	
	public ITableCell getCellAt(Point pt, CellSide cellSide) {
		return getCellAt(pt, cellSide.ordinal());
	}
	
	native ITableCell getCellAt(Point pt, int cellSide);

	/**
	 * Native lookups in opposite directions, from an int handle to a Point address and back; the
	 * Point form matches what ITableCell.getAddress returns.
	 */
	public native Point handleToAddress(int n);

	public native int adrToHandle(Point adr);

	/**
	 * NORMAL 0, MOVE_ONLY 1, HTML 2 reach native code through the wrapper below.
	 */
	public enum UcpMode {
		NORMAL, MOVE_ONLY, HTML
	};

	public boolean updateCellObjSize(UcpMode ucpMode) {
		return updateCellObjSize(ucpMode.ordinal());
	}

	/**
	 * Public as well, so callers may pass the int directly and bypass the enum.
	 */
	public native boolean updateCellObjSize(int ucpMode);
	
	public native void updateSize(int sx);

	public native void setProperties(TableProperties ps);

	public native void getProperties(TableProperties ps);

	public native Point getSize();

	public native int getRangeCellCount(int p1, int p2);

	public native IPtObj[] getRangeObjects(Rect rct);

	public native int removeRangeObjects(Rect rcRange);
	
	public native Rect getRangeCellRect(int p1, int p2);

	public native void drawSelectCell(IPtCanvas hdc, int ptsize, int nClength);

	//行挿入
	public native void insertRow(int nRow, Rect ptSize);
	//列挿入
	public native void insertClm(int h, Rect ptSize);
	//行削除
	public native void deleteRow(Rect ptSize);
	//列削除
	public native void deleteClm(Rect ptSize);
	//行等サイズ
	public native void equRow(Rect ptSize);
	//列等サイズ
	public native void equClm(Rect ptSize);

	//セルの高さを設定
	public native void setCellHeight(Rect ptSize, int height);
	//セルの幅を設定
	public native void setCellWidth(Rect ptSize, int width);

	//選択したセルの縦結合
	public native void cmbOn(Rect ptSize);
	//　縦結合したセルを分割
	public native void cmbOff(Rect ptSize);
	// 表オブジェクトのセルの縦結合の状態を確認する
	public native boolean isLine(int nLine);
	//　特定の場所の縦結合セルを取得
	public native ITableCell getCmbCell(Point pt);

	public native Point getCellSize(ITableCell cell);

	// セターの場合、セルオブジェクトの中のテキストに設定される
	public native void setFontEffect(FontProperties.FontEffect fontEffect);

	public native void setFontName(String fontName);

	public native void setFontSize(int fontSize);

	public native void setFontStyle(String fontStyle);

	public native void setFontProperties(FontProperties fontProperties);

	/**
	 * Overloads setFontStyle(String); this form takes bold and italic flags instead of a style
	 * string.
	 */
	public native void setFontStyle(boolean bold, boolean italic);
	
	public native void setTextCharSpace(int nEscapement);

	public native void setTextControl(TextProperties.TextControl wrapping);

	public native void setTextHAlign(TextProperties.TextHAlign halign);

	public native void setTextLineSpace(int rate);

	public native void setTextStrikeout(int strikeout);

	public native void setTextUnderLine(int underline);

	public native void setTextVAlign(TextProperties.TextVAlign valign);

	public native void setTextVertical(boolean vertical);

	public native void setFontColor(int r, int g, int b);

	// 指定したアドレスのセルオブジェクトを返す
	public native ITableCell getCell(int addr);
	
	//アドレスからセルを取得
	public native ITableCell getCellfromAdr(Point adr, boolean allCell);

	//指定したインデックスのオブジェクトを返す
	public native IPtObj getObject(int idx);

	public native ITextObj getTextObjectAt(Point pt, boolean allCell, boolean isPut,
			boolean checkuse);

	public native void clearLink();
}
