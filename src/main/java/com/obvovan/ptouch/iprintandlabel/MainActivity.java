/*
 * Startup screen that first lets com.obvovan.pns.Common.saveFontFiles write into the font
 * directory. It then copies four bundled dingbat fonts and eight frame bitmaps from raw resources
 * into the font and frame directories, and drops a .nomedia marker in the frame directory. Finally
 * it hands off to LauncherActivity. Files already on disk are left alone, so later starts only do
 * existence checks, and the activity finishes as soon as it is paused.
 */
package com.obvovan.ptouch.iprintandlabel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity {

    /**
     * Bytes moved per read and write step in raw2file.
     */
    private static final int BUFFER_SIZE = 4096;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        com.obvovan.pns.Common.saveFontFiles(this, Common.FONTPATH);

        // One failing copy skips every later copy and the .nomedia marker, but the launcher below
        // still starts.
        try {
            raw2file( "ptmdingbats1.otf", Common.FONTPATH, R.raw.ptmdingbats1 );
            raw2file( "ptmdingbats2.otf", Common.FONTPATH, R.raw.ptmdingbats2 );
            raw2file( "ptmdingbats3.otf", Common.FONTPATH, R.raw.ptmdingbats3 );
            raw2file( "ptmdingbats4.otf", Common.FONTPATH, R.raw.ptmdingbats4 );

            raw2file( "frmbasic8.bmp", Common.FRAMEPATH, R.raw.frmbasic8 );
            raw2file( "frmbasic16.bmp", Common.FRAMEPATH, R.raw.frmbasic16 );
            raw2file( "frmhorz16.bmp", Common.FRAMEPATH, R.raw.frmhorz16 );
            raw2file( "frmhorz32.bmp", Common.FRAMEPATH, R.raw.frmhorz32 );
            raw2file( "frmthin.bmp", Common.FRAMEPATH, R.raw.frmthin );
            raw2file( "frmthin2.bmp", Common.FRAMEPATH, R.raw.frmthin2 );
            raw2file( "frmthick.bmp", Common.FRAMEPATH, R.raw.frmthick );
            raw2file( "frmthick2.bmp", Common.FRAMEPATH, R.raw.frmthick2 );

            // keeps the frame images out of the media gallery
            File nonmediaFile = new File(Common.FRAMEPATH + ".nomedia");
            // If the marker already exists, createNewFile just returns false and nothing is
            // thrown.
            nonmediaFile.createNewFile();
        } catch( Exception e ) {
            e.printStackTrace();
        }

        Intent launcher = new Intent(this, LauncherActivity.class);
        startActivity(launcher);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Finishing on pause keeps this screen off the back stack once the launcher covers it.
        finish();
    }

    /**
     * dir is joined to fileName by plain concatenation, so it must end with a separator, and mkdir
     * creates only the last directory level. An existing destination file is never overwritten,
     * even if the bundled resource differs.
     */
    private void raw2file( String fileName,String dir,int fileID) throws Exception {
        File newdir = new File(dir);
        if (!newdir.exists()) {
            newdir.mkdir();
        }
        File dstFile = new File(dir + fileName);
        if (!dstFile.exists()) {
            InputStream input = this.getResources().openRawResource(
                    fileID);
            OutputStream output = new FileOutputStream(dstFile);
            byte[] buffer = new byte[BUFFER_SIZE];
            while (true) {
                int size = input.read(buffer);
                if (-1 == size) {
                    break;
                }
                output.write(buffer, 0, size);
            }
            input.close();
            output.close();
        }
    }

}
