package com.obvovan.ptouch.lbxwrapper

import com.obvovan.pns.lbxcore.IGrpObj
import com.obvovan.pns.lbxcore.ILbx
import com.obvovan.pns.lbxcore.IPtObj

/**
 * Lbxドキュメント内のグループオブジェクトに対応したラッパークラス。
 * 今のところ実装はエレメントオブジェクトと大差ありませんが、コンストラクタ以外ではエレメントと異なり
 * IGrpObjを参照するメンバを定義、使用できます。
 * @param iGrpObj = コアライブラリのグループオブジェクトのインターフェイス。
 * @param iLbx = LbxDocumentに対応するコアライブラリのILbxインターフェイス
 */
class Group(val iGrpObj: IGrpObj, iLbx: ILbx) : LbxObject(iGrpObj as IPtObj, iLbx) {
}
