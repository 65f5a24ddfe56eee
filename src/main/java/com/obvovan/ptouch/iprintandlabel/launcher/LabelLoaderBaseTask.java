/*
 * Background task that turns .lbx label files into LabelItem entries with PNG thumbnails, and adds
 * placeholders for cloud contents that are still downloading. doInBackground takes a File array,
 * an optional OrderBy and an optional cloud content list. It sorts the files, marks the folder
 * with .nomedia, and rebuilds any thumbnail that is missing or older than its label.
 * createThumbnail renders the label into a size-capped RGB_565 bitmap, saves it as a PNG, and
 * writes a media-name file beside the label. An out-of-memory failure sets mErrorMessageId, and
 * onPostExecute shows that message as a single alert.
 */
package com.obvovan.ptouch.iprintandlabel.launcher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.obvovan.ptouch.escloud.EsCloudConnection;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.ReturnCode;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.cloud.CloudDownloader;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.object.LabelItem;
import com.obvovan.ptouch.iprintandlabel.utils.MobileInfoUtility;
import com.obvovan.ptouch.lbxwrapper.DrawMode;
import com.obvovan.ptouch.lbxwrapper.Lbx;
import com.obvovan.ptouch.lbxwrapper.LbxCanvas;
import com.obvovan.ptouch.lbxwrapper.LbxError;
import com.obvovan.ptouch.lbxwrapper.Paper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LabelLoaderBaseTask extends AsyncTaskWithTPE<Object, Void, Boolean> {
    /**
     * Suffix of the text file that stores the two media names of a label, separated by a comma.
     */
    public static final String MEDIA_NAME = ".mediaName";

    public enum OrderBy {
        NOTHING, NAME, DATE_DESC
    }

    private static final String TAG = LabelLoaderBaseTask.class.getSimpleName();
    private static final int NUMBER_2 = 2;
    public static final String SUFFIX_PNG = ".png";
    private static final String SUFFIX_LBX = ".lbx";
    private static final String ALERT_DIALOG_FLAG = "alert.dialog.tag";
    /**
     * Nonzero string resource id of an error to show in onPostExecute; it is set only when both
     * thumbnail allocations fail.
     */
    protected int mErrorMessageId = 0;

    private final Activity mActivity;
    /**
     * Screen density captured at construction; it serves as the canvas viewport and converts label
     * units to pixels.
     */
    private final int densityDpi;
    /**
     * Maximum bitmap side length in pixels.
     */
    private static final int LIMITED_THUMBNAIL_SIZE = 4096;
    protected List<LabelItem> mLabelItems;

    private List<EsCloudConnection.ContentInfo> infoList = null;

    public LabelLoaderBaseTask(Activity activity) {
        this.mActivity = activity;
        this.densityDpi = this.mActivity.getResources().getConfiguration().densityDpi;
        this.mLabelItems = new ArrayList();
    }

    /**
     * View Label Thumbnail
     *
     * @param params params
     * @return  result
     */
    protected Boolean doInBackground(Object... params) {
        // params[0] must be a File array and params[1] an OrderBy or null; params[2] is optional.
        if (params == null) return false;

        File[] files = (File[])params[0];
        if (files == null || files.length < 1) {
            return false;
        }

        // A null order or NOTHING keeps the array in the order it was given.
        OrderBy orderBy = (OrderBy) params[1];
        if (orderBy != null) {
            switch (orderBy) {
                case NAME:
                    // sort by name
                    Arrays.sort(files, new Comparator<File>() {
                        public int compare(File file, File t1) {
                            // Plain String compareTo is case-sensitive, so "B.lbx" sorts before
                            // "a.lbx".
                            return file.getName().compareTo(t1.getName());
                        }
                    });
                    break;
                case DATE_DESC:
                    // sort by date(latest top)
                    Arrays.sort(files, new Comparator<File>() {
                        public int compare(File file, File t1) {
                            // Newest first; signum keeps the sign of the long difference, because
                            // a direct cast to int could flip it for large gaps.
                            int result = (int)Math.signum(t1.lastModified() - file.lastModified());
                            // When both files are in a "history" folder, the timestamp parsed from
                            // each name, without its 4-character extension, overrides the
                            // modification time; a later timestamp sorts first, and a parse
                            // failure falls back to the modification-time result.
                            if (file.getParent().endsWith("history") && t1.getParent().endsWith("history")) {
                                DateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmssSSSS", Locale.US);
                                boolean result2 = false;
                                try {
                                    result2 = simpleDateFormat.parse(Preconditions.checkNotNull(file.getName())
                                            .substring(0, file.getName().length() - 4)).before(simpleDateFormat.parse(
                                            Preconditions.checkNotNull(t1.getName())
                                                    .substring(0, (t1.getName().length() - 4))));
                                } catch (ParseException pe) {
                                    pe.printStackTrace();
                                    return result;
                                }
                                if (result2) {
                                    result = 1;
                                } else {
                                    result = -1;
                                }
                            }
                            return result;
                        }
                    });
                    break;
            }
        }

        // Add Nomedia
        final File noMediaFile = new File(files[0].getParent() + "/.nomedia");
        try {
            noMediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (params.length > 2) {
            this.infoList = (List) params[2];
        }

        for (File file : files) {

            String path = file.getAbsolutePath();
            String name = file.getName();

            String strThumbPath;
            // Only .lbx files, in any letter case, become items; the PNG and media-name files
            // beside them are skipped.
            if (name.toLowerCase().endsWith(SUFFIX_LBX)) {
                strThumbPath = this.createSubInfoFilePath(path) + SUFFIX_PNG;
                // Stops the whole task with false while a label is being edited; items added so
                // far remain in mLabelItems.
                if (BrPrintLabelApp.getInstance().isInEditing()) {
                    return false;
                }

                File thumbFile = new File(strThumbPath);
                // Renders only when the thumbnail is missing or older than the label, so unchanged
                // labels reuse their PNG.
                if (!thumbFile.exists() || thumbFile.lastModified() < file.lastModified()) {
                    if (isCancelled()) {
                        return false;
                    }

                    ReturnCode returnCode = createThumbnail(path);
                    // When memory runs out, the loop stops without adding this label, and the task
                    // still returns true with the items already collected; other failure codes
                    // still add the item.
                    if (returnCode == ReturnCode.ERROR_FULL_MEMORY) {
                        break;
                    }
                }

                LabelItem li = new LabelItem(this.mActivity, path, strThumbPath);
                mLabelItems.add(li);
            }
        }
        // add placeholders for cloud contents that are still downloading
        if (null != infoList && infoList.size() > files.length) {
            boolean isRunning = CloudDownloader.getInstance().isDownloadRunning();
            if (isRunning) {
                for (EsCloudConnection.ContentInfo info : infoList) {
                    boolean hasDownloaded = false;
                    for (File file : files) {
                        String fileName = file.getAbsolutePath();
                        if (fileName.contains(info.contentId)) {
                            hasDownloaded = true;
                            break;
                        }
                    }
                    if (!hasDownloaded) {
                        LabelItem item = new LabelItem(info);
                        mLabelItems.add(item);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Drops the last 4 characters and then one trailing underscore, so "/d/x_.lbx" becomes "/d/x".
     */
    private String createSubInfoFilePath(String filePath) {
        String strSubInfoFilePath = filePath.substring(0, filePath.length() - 4);

        if (strSubInfoFilePath.endsWith("_")) {
            strSubInfoFilePath = strSubInfoFilePath.substring(0, strSubInfoFilePath.length() - 1);
        }

        return strSubInfoFilePath;
    }

    /**
     * create the thumbnail
     *
     * @param filePath path of the label file
     * @return result code
     */
    public ReturnCode createThumbnail(String filePath) {
        // The app-wide flag marks that a thumbnail is being rendered and is cleared once rendering
        // finishes.
        BrPrintLabelApp.getInstance().setCreateThumbnail(true);
        Lbx lbxFile = new Lbx(this.mActivity, BrPrintLabelApp.getAppName());
        Log.i(TAG, "Thumbnail = " + filePath);
        // If the label cannot be opened, the simple label file is drawn in its place; rc keeps the
        // error, so no media-name file is written.
        LbxError error = lbxFile.open(filePath);
        ReturnCode rc;
        if (error == LbxError.NoError) {
            rc = ReturnCode.OK;
        } else {
            rc = ReturnCode.ERROR_CREATE_THUMBNAIL;
            LbxError err = lbxFile.open(TheDir.getSimpleLabelFilePath());
            if (err != LbxError.NoError) {
                BrPrintLabelApp.getInstance().setCreateThumbnail(false);
                return ReturnCode.ERROR_CREATE_THUMBNAIL;
            }
        }

        LbxCanvas lbxCanvas = new LbxCanvas();
        lbxCanvas.setViewportExt(this.densityDpi, this.densityDpi);
        Paper paper = lbxFile.getSheet().getPaper();
        // Keeps the horizontal margin but zeroes the vertical one before the sheet rectangle is
        // measured.
        PointF margin = new PointF(paper.getMargin().x, 0);
        paper.setMargin(margin);
        Rect rc2 = lbxFile.getSheet().getPaper().getRealSheetRect();
        // Rectangle values are read as tenths of a point and converted to pixels at densityDpi:
        // 720 units at 320 dpi gives 72 points, which is 320 px.
        double labelWidthInches = (float)(Math.abs(rc2.right - rc2.left) / 10.0F) * (float)this.densityDpi / 72.0F;
        double labelHeightInches = (float)(Math.abs(rc2.bottom - rc2.top) / 10.0F) * (float)this.densityDpi / 72.0F;
        // The scale factor maps the label height onto the display height from getDisplayHeight,
        // and both sides use it, so the aspect ratio is kept.
        double ratio = this.getDisplayHeight(Math.abs(rc2.bottom - rc2.top)) / labelHeightInches;
        Bitmap bmp;
        try {
            bmp = Bitmap.createBitmap(convertScaledSize(labelWidthInches, ratio), convertScaledSize(labelHeightInches, ratio), Bitmap.Config.RGB_565);
            android.graphics.Canvas tempCanvas = new android.graphics.Canvas(bmp);
            tempCanvas.drawColor(this.mActivity.getResources().getColor(R.color.cor_template_item_background, this.mActivity.getTheme()));
        } catch (OutOfMemoryError | RuntimeException e) {
            // halve the thumbnail's size
            ratio = ratio / NUMBER_2;
            labelWidthInches = labelWidthInches / NUMBER_2;
            labelHeightInches = labelHeightInches / NUMBER_2;
            // Second attempt at the reduced size; if it also fails, the out-of-memory message is
            // recorded and ERROR_FULL_MEMORY stops the loop in doInBackground.
            try {
                bmp = Bitmap.createBitmap(convertScaledSize(labelWidthInches, ratio), convertScaledSize(labelHeightInches, ratio), Bitmap.Config.RGB_565);
                android.graphics.Canvas tempCanvas = new android.graphics.Canvas(bmp);
                tempCanvas.drawColor(this.mActivity.getResources().getColor(R.color.cor_template_item_background, this.mActivity.getTheme()));
            } catch (OutOfMemoryError | RuntimeException e2) {
                mErrorMessageId = R.string.out_of_memory;
                BrPrintLabelApp.getInstance().setCreateThumbnail(false);
                return ReturnCode.ERROR_FULL_MEMORY;
            }
        }
        // Scales the viewport by the same factor as the bitmap, so the drawing fills it.
        lbxCanvas.setViewportExt((int) (this.densityDpi * ratio), (int) (this.densityDpi * ratio));
        if (!lbxCanvas.attach(bmp, this.densityDpi)) {
            return ReturnCode.ERROR_CREATE_THUMBNAIL;
        }
        lbxFile.draw(lbxCanvas, DrawMode.Thumbnail);
        String subInfoFilePath = this.createSubInfoFilePath(filePath);
        String thumbnailFilePath = subInfoFilePath + SUFFIX_PNG;
        // createLabelImage recycles bmp after writing, so the bitmap must not be drawn on
        // afterwards.
        createLabelImage(thumbnailFilePath, bmp);

        lbxCanvas.detach();
        BrPrintLabelApp.getInstance().setCreateThumbnail(false);
        bmp.recycle();
        // The media-name file is written only for labels that opened themselves, not for the
        // fallback, and a failed write turns the result into ERROR_CREATE_THUMBNAIL.
        if (rc != ReturnCode.OK) {
            Log.i(TAG, "Failed to create the thumbnail");
        } else {
            String mediaNamePath = subInfoFilePath + MEDIA_NAME;
            if (!this.createMediaFile(lbxFile, mediaNamePath)) return ReturnCode.ERROR_CREATE_THUMBNAIL;
        }
        return rc;
    }

    /**
     * Writes getMediaName(true), a comma, then getMediaName(false); any exception returns false,
     * and the writer is closed in every case.
     */
    private boolean createMediaFile(final Lbx lbxFile, final String filePath) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(filePath));
            StringBuilder sbWriterMediaName = new StringBuilder()
                    .append(lbxFile.getSheet().getPaper().getMediaName(true)).append(",")
                    .append(lbxFile.getSheet().getPaper().getMediaName(false));

            writer.write(sbWriterMediaName.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "Failed to create the mediaName file");
            return false;
        }  finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Rounds, then caps at the limit: 199.6 becomes 200, and 5000.4 becomes 4096.
     */
    private int convertScaledSize(double originalSize, double scale) {
        int scaledSize = (int)Math.round( originalSize * scale);
        if (scaledSize > LIMITED_THUMBNAIL_SIZE) {
            scaledSize = LIMITED_THUMBNAIL_SIZE;
        }
        return scaledSize;
    }

    protected void onPostExecute(Boolean result) {
        // Nothing is shown for a cancelled task.
        if (isCancelled()) {
            return;
        }

        // The alert appears only if an error was recorded, the activity is a FragmentActivity, and
        // no dialog with the same tag is showing, so several failures yield one alert.
        if (this.mErrorMessageId != 0
                && this.mActivity instanceof FragmentActivity
                && !CommonUtility.isDialogFragmentShow(((FragmentActivity) this.mActivity), ALERT_DIALOG_FLAG)) {
            DialogFactory.createAlertDialog(this.mActivity, this.mErrorMessageId)
                    .show(((AppCompatActivity) this.mActivity).getSupportFragmentManager(), ALERT_DIALOG_FLAG);
        }

        super.onPostExecute(result);
    }

    /**
     * Converts label units to millimetres (÷10, ÷72, ×25.4), raises the result to the 2/3 power,
     * and converts back to pixels, doubling on tablets. For 720 units at 320 dpi: 25.4 mm gives
     * about 8.64, which is about 108.9 px, so the scale ratio is about 0.34 and larger labels
     * shrink more.
     */
    private double getDisplayHeight(double displayWidth) {
        double rc = displayWidth / 10.0d;
        rc = rc / 72.0d;
        double value = 25.4f * rc;
        if (MobileInfoUtility.isTabletDevice(this.mActivity)) {
            rc = Math.pow(value, (double) (2f / 3));
            return ((rc * ((double) this.densityDpi)) / 25.4d) * 2.0d;
        }
        rc = Math.pow(value, (double) (2f / 3));
        return (rc * ((double) this.densityDpi)) / 25.4d;
    }

    private void createLabelImage(String filePath, Bitmap bmp) {
        try {
            FileOutputStream fos;
            fos = new FileOutputStream(filePath);
            try {
                // PNG is lossless, so the quality value has no effect; write errors are only
                // logged, and the bitmap is recycled whatever happens.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }  finally {
            bmp.recycle();
        }
    }

}
