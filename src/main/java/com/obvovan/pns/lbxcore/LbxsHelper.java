package com.obvovan.pns.lbxcore;

/**
 * LBXS関係の処理用.
 */
public class LbxsHelper {
	static {
		System.loadLibrary("lbxcoreJNI");
	}
	
	/**
	 * These ordinals index the three-element array returned by LoadLbxs: 0 is the LBX path, 1 the
	 * CSV path, 2 the config path.
	 */
	public enum LoadLbxsIndex {
		LBX_PATH,
		CSV_PATH,
		CONFIG_PATH
	}
	
	/**
	 * 保存されているLBXSからLBXを読み込む
	 * @param filepath フルパスを指定
	 * @return 正常に読み込めた場合、3つのフルパス、失敗の場合はnullを返す。（最初の一つのみnullならLBX生成失敗）
	 */
	public static native String[] LoadLbxs(String filepath);
	
	/**
	 * LBX/CSV/保存位置コンフィグファイルからLBXSを作成する
	 * @param filepath_out		保存先ファイルのフルパスを指定
	 * @param filepath_lbx		LBXファイルのフルパスを指定
	 * @param filepath_csv		CSVファイルのフルパスを指定
	 * @param filepath_config	保存位置コンフィグファイルのフルパスを指定
	 * @return 成功:true, 失敗:false
	 */
	public static native boolean SaveLbxs(String filepath_out, String filepath_lbx, String filepath_csv, String filepath_config);
}
