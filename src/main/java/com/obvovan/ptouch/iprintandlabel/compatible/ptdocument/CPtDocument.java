/*
 * Opens and writes LBX packages, which are zip archives holding label.xml, prop.xml and image
 * files. readLbx extracts the archive into its own folder, keeps the extracted paths in mFileList,
 * and parses the two XML files into CLabel and CProp. saveLbx writes them back to those paths and
 * rebuilds the archive from the list, so readLbx must run before saveLbx. Empty text objects are
 * saved as a single space and turned back into empty text after loading and after a successful
 * save.
 */
package com.obvovan.ptouch.iprintandlabel.compatible.ptdocument;

import android.content.res.AssetManager;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CPtDocument {
    
    private CLabel mLabel = new CLabel();                    // 【フィールド】 ラベルオブジェクト
    private CProp mProp = new CProp();                        // 【フィールド】 プロパティオブジェクト
    private CDeviceInfo mDi = new CDeviceInfo();            // 【内部実装】  他レイヤーアクセスクラス
    /**
     * Paths of the extracted files, each made of the archive's folder plus the entry name;
     * replaced by unzipFile and pruned or extended by updateFileList.
     */
    private ArrayList<String> mFileList;                    // 【フィールド】 ファイルパスリスト
    
    /**
     * コンストラクタ
     * @param dd DisplayMetrics
     */
    public CPtDocument(DisplayMetrics dd, AssetManager assets) {
        mDi.setDisplayMetrics(dd);
        mDi.setAssetManager(assets);
    }  
    
    /**
     * フォントパスの設定
     * @param path フォントの設定ファイル名 
     * @return boolean
     */
    public boolean setFontpath(String path) {
        mDi.setFontPath(path);
        return true;
    }
    
    public void setDisplayDpi(PointF dpi) {
        mDi.setDisplayDpi(dpi);
    }
    
    /**
     * LBXファイルの読み込み
     * @param path ファイルのフルパス
     * @return Boolean
     */
    public Boolean readLbx(String path) {
        // ラベルとプロパティのオブジェクトを作成
        mLabel = new CLabel();
        // New objects are created so nothing from an earlier file remains; a failing step returns
        // false and leaves them partly filled.
        mProp = new CProp();
        // LBXファイルを解凍する
        if(!unzipFile(path)) return false;
        
        // ラベルファイルの読み込み
        if(!mLabel.readDocument(getFilePath("label.xml"))) return false;
        // プロパティファイルの読み込み
        if(!mProp.readDocument(getFilePath("prop.xml"))) return false;
        
        // ラベルファイルからライブラリバージョンの取得
        mDi.setLibraryVersion(mLabel.getLibraryVersion());
        //文字列のからスペースを消す
        deleteSpaceInText();

        return true;
    }

    /**
     * LBXファイルの書き込み
     * @param path ファイルのフルパス
     * @return Boolean
     */
    public Boolean saveLbx(String path) {
        //空のテキストオブジェクトにスペースを挿入するs
        addSpaceInText();

        //ライブラリバージョンの設定
        mLabel.setLibraryVersion("BrotherLbxLibrary For Android Ver.1.0.1");
        
        // ラベルファイルの保存
        if(!mLabel.saveDocument(getFilePath("label.xml"))) return false;
        
        // プロパティファイルの保存
        if(!mProp.saveDocument(getFilePath("prop.xml"))) return false;
        
        // A failed zip removes any partial archive at path; the rewritten label.xml and prop.xml
        // stay on disk.
        if(!zipFile(path)) {
            // LBXファイルの保存に失敗した場合は、ファイルを削除する
            File file = new File(path);
            if (file.exists()) file.delete();
            return false;
        }else{
            //テキストするスペースを消す
            deleteSpaceInText();
        }
        return true;
    }
    
    /**
     * オブジェクトリストの取得
     * @return CObject[]
     */
    public CObject[] getObjectList() {
    	return mLabel.getObjectList();
    }

    /**
     * ラベルサイズの取得
     * 左余白＋印字幅＋右余白/上余白＋印字幅＋下余白
     * @return PointF
     */
    public PointF getLabelSize() {
    	return mLabel.getLabelSize();
    }
    
    /**
     * 印刷方向設定
     * @return String（"up｜down｜left｜right"）
     */
    public String getOrientation() {
        return mLabel.getOrientation();
    }
    /**
     * 印刷方向変更
     * @param value String
     */
    public void setOrientation(String value) {
        mLabel.setOrientation(value);
    }

    /**
     * 印刷方向変更(シンプルラベル用)
     * オブジェクトの座標を変換しない
     * @param value String
     */
    public void setOrientationForSimpleLabel(String value) {
        mLabel.setOrientationForSimpleLabel(value);
    }

    /**
     * ファイルのクリア
     */
    public void fileClear() {
    	// Deletes the extracted files but keeps the list, so a repeated call finds nothing to
    	// delete.
    	if(mFileList != null) {
    	    for(int i=0; i < mFileList.size(); i++) {
    	        File file = new File(mFileList.get(i));
    	        if(file.exists()) file.delete();
    	    }
    	}
    }
    
    /**
     * LBXファイルを解凍
     * @param filePath lbxファイルパス
     * @return boolean
     */
    private boolean unzipFile(String filePath) {
        ZipInputStream zipStream = null;
        mFileList = new ArrayList<String>();
        try {
            zipStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(filePath)));
            // This is the folder part including the trailing slash, e.g. dir/a.lbx gives dir/; a
            // path without a slash gives an empty string, so entries are checked against the
            // working directory.
            String extractedFolder = filePath.substring(0, filePath.lastIndexOf("/", filePath.length()) + 1);
            new CDeviceInfo().setFolderPath(extractedFolder);
            File baseFolder = new File(extractedFolder.isEmpty() ? "." : extractedFolder);
            for (; ; ) {
                ZipEntry zipEntry = zipStream.getNextEntry();
                if (zipEntry == null) break;
                String toFileName = extractedFolder + zipEntry.getName();
                File file = new File(toFileName);
                // An entry whose canonical path falls outside the folder, such as ../x, ends
                // extraction with false, and files already written stay on disk.
                if (!isInsideFolder(baseFolder, file)) {
                    zipStream.close();
                    throw new IOException("Invalid entry name: " + zipEntry.getName());
                }
                // An existing file of the same name is replaced.
                if (file.exists()) file.delete();
                FileOutputStream hFile = null;
                hFile = new FileOutputStream(toFileName);
                BufferedOutputStream destWriteFile = new BufferedOutputStream(hFile);
                int val = 0;
                byte[] data = new byte[1024];
                while ((val = zipStream.read(data)) != -1) {
                    destWriteFile.write(data, 0, val);
                }
                zipStream.closeEntry();
                destWriteFile.close();
                // A path is recorded only after its entry has been fully written.
                mFileList.add(toFileName);
            }
            zipStream.close();
        } catch (IOException e) {
            return false;
        }

        return true;
    }
    
    /**
     * ファイルがフォルダ配下にあるかを判定
     * @param base フォルダ
     * @param file ファイル
     * @return boolean
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        // The separator is appended so that a sibling such as /a/bc is not taken as inside /a/b.
        if (!basePath.endsWith(File.separator)) basePath += File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * LBXファイルを圧縮
     * @param filePath lbxファイルパス
     * @return boolean
     */
    private boolean zipFile(String filePath) {
        // The list is first cut down to label and prop files plus images that image objects still
        // link and that exist on disk.
        updateFileList();
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream zipOutputStream = null;
        ZipOutputStream out = null;
        InputStream in = null;
        byte[] buf = new byte[1024];
        int len = 0;
        try {
            zipOutputStream = new FileOutputStream(filePath);
            out = new ZipOutputStream(zipOutputStream);
            for (int i = 0; i < mFileList.size(); i++) {
                // Entries are stored flat, using only the name after the last slash.
                String fileName = mFileList.get(i).substring(mFileList.get(i).lastIndexOf("/", mFileList.get(i).length()) + 1);
                in = new FileInputStream(mFileList.get(i));
                out.putNextEntry(new ZipEntry(fileName));
                while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
                in.close();
                out.closeEntry();
                File extractFile = new File(mFileList.get(i));
            }
            out.close();
        } catch (IOException e) {
            return false;
        }

        return true;
    }
    
    /**
     * 解凍したファイルのパスを取得
     * @param fileName ファイル名
     * @return String
     */
    private String getFilePath(String fileName) {
        for(int i=0; i < mFileList.size(); i++) {
            // This is a substring match: the first path containing the name wins, and null is
            // returned when none does.
            if(mFileList.get(i).contains(fileName)) return mFileList.get(i);
        }
        return null;
    }
    
    /**
     * ファイルパスリストの更新
     */
    private void updateFileList() {
        // 画像ファイルを更新
        ArrayList<String> deleteArrayList = new ArrayList<String>(mFileList);
        for(String  srclocalFileStr : deleteArrayList){
            String srcFileName = srclocalFileStr.substring(srclocalFileStr.lastIndexOf("/", srclocalFileStr.length())+1);
            // Keeps only paths whose file name contains label or prop.
            if(!srcFileName.contains("label") && !srcFileName.contains("prop")){
                mFileList.remove(srclocalFileStr);
            }
        }

        ArrayList<String> copyArrayList = new ArrayList<String>(mFileList);

        CObject[] ob = getObjectList();
        for (CObject o : ob) {
            if(o instanceof CImage) {
                // Linkノードの値を取得：オリジナルファイル名（フォルダも）
                String CimageFileName = ((CImage) o).getFileName();
                // This is the base name without its extension, e.g. logo.png gives logo; a
                // retained entry whose name contains it is replaced by the linked file in the same
                // folder, if that file exists.
                String fileNameonly = CimageFileName.substring(0,CimageFileName.lastIndexOf("."));
                int j =0;
                boolean isBreak = true;
                for (String localFileStr : copyArrayList) {
                    //比べるローカルファイルと、その上位フォルダ
                    String localFileName = localFileStr.substring(localFileStr.lastIndexOf("/", localFileStr.length())+1);
                    String folderFolder= localFileStr.substring(0,localFileStr.lastIndexOf("/", localFileStr.length())+1);

                    //画像ファイル名があるか
                    if(localFileName.contains(fileNameonly)){
                        //比べるオリジナルのファイル名
                        String ObjFileName= folderFolder+CimageFileName;
                        File fileObj = new File(ObjFileName);
                        if(fileObj.exists()){
                            // j counts positions in the copy, which match mFileList because
                            // additions only go to its end.
                            mFileList.set(j,ObjFileName);
                        }
                        isBreak = false;
                    }
                    j = j+1 ;
                }

                // With no matching entry, the linked file is looked up in the folder of the first
                // list entry and is added only if it exists.
                if(isBreak){
                    String ObjFileName = mFileList.get(0)
                            .substring(0, mFileList.get(0).lastIndexOf("/", mFileList.get(0).length()) + 1) + CimageFileName;

                    File fileObj = new File(ObjFileName);
                    if (fileObj.exists()) {
                        //ここに新たに追加をする
                        mFileList.add(ObjFileName);
                    }
                }
            }
        }
    }
    // 空白1文字のテキストを空文字に戻す
    private void deleteSpaceInText(){
        CObject[] ob = getObjectList();
        for (CObject o : ob ) {
            // A single space and a null text both become empty text; other texts are left
            // unchanged.
            if(o.mObjectType == CObject.ObjectType.Text){
                CText ctext =(CText)o;
                if(ctext.getText()!=null){
                    if(ctext.getText().equals(" ")){
                        ctext.setText("");
                    }
                }
                else if(ctext.getText()==null){
                    ctext.setText("");
                }
            }
        }
    }
    // 空のテキストに空白1文字を入れる
    private void addSpaceInText(){
        CObject[] ob = getObjectList();
        for (CObject o : ob ) {
            if(o.mObjectType == CObject.ObjectType.Text){
                CText ctext =(CText)o;
                // Only empty strings get a space; after loading, deleteSpaceInText has already
                // turned null texts into empty ones.
                if(ctext.getText().isEmpty()){
                    ctext.setText(" ");
                }
            }
        }
    }

    /**
     * ラベル色の取得
     * @return String
     */
    public String getLabelColor() {
        return mLabel.getLabelColor();
    }

    /**
     * ラベル色の設定
     * @param value String
     */
    public void setLabelColor(String value) {
        mLabel.setLabelColor(value);
    }
}
