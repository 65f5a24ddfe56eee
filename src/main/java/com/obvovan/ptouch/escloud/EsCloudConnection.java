/*
 * Fetches label categories, content lists, content files and thumbnails from a remote label
 * service over HTTPS, and posts print history back to it. Each blocking getX method builds a GET
 * URL from the base address, opens a TLS connection whose User-Agent is built from the shared
 * static identity fields, and either parses a JSON reply (an errorCode plus a "list" array) or
 * saves a binary body through a temporary file. Each requestX method runs the matching getX on an
 * AsyncTask and hands the outcome to an overridable on...Result callback on the UI thread. The
 * static fields appName, clientId, printerName and printerId go into the header of every request,
 * so they should be set before the first call. The blocking methods do network I/O, so they belong
 * on a worker thread, as the requestX wrappers arrange.
 */
package com.obvovan.ptouch.escloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Cloud connection process.
 *
 */
public class EsCloudConnection {

    /**
     * Base address used when the escloud.url system property is absent; endpoint names and query
     * strings are appended directly, so it must end with "/".
     */
    private static final String genuine_url = "https://labels.example/es-contents/dlc/v10/bil/";
    private static final String trial_url = "https://qas-labels.example/es-contents/dlc/v10/bil/";

    /**
     * Read on every request, so a change to the system property takes effect on the next call
     * without rebuilding this object.
     */
    private String getURL() {
        // -Descloud.url=... points the app at another server (the start command and tests: the stand-in of stubs/server)
        return System.getProperty("escloud.url", genuine_url);
    }

    /**
     * Shared by every instance and read by setUserAgent on each connect; a null value appears as
     * the text "null" in the header because it is joined by string concatenation.
     */
    public static String appName;
    public static String clientId;
    /**
     * Default printer identity for the header; postPrintLog replaces it with the identity stored
     * in its PrintLogInfo.
     */
    public static String printerName;
    public static String printerId;

    /**
     * When true, every CategoryInfo and ContentInfo built from a JSON list downloads its thumbnail
     * synchronously while the list is parsed, which costs one extra request per entry; when false,
     * thumbnail stays null.
     */
    public static boolean isCategoryOrContentsListWithThumnail = true;

    /**
     * Result of connecting to cloud.
     */
    public class Result {
        /**
         * Set true only after a reply has been fully handled; errorCode is stored before the list
         * is parsed, so a later parse failure can leave errorCode filled while success stays
         * false.
         */
        public boolean success = false;
        public String errorCode;

        @Override
        public String toString() {
            return "success:" + success + ", errorCode:" + errorCode;
        }

        /**
         * Called at the start of getCategoryList, getContentList and getThumbnail, so a Result
         * reused across calls does not report the previous outcome.
         */
        protected void reset() {
            success = false;
            errorCode = null;
        }
    }

    /**
     * Category information.
     */
    public class CategoryInfo {
        public String categoryId;
        public String categoryName;
        public String langId;
        public String displayName;
        public Date releaseDate;
        public Date contentReleaseDate;
        public Bitmap thumbnail;

        /**
         * Any missing key or malformed date throws, and the list parser catches it, so one bad
         * entry makes the whole list come back null; a failed thumbnail download only leaves
         * thumbnail null because getBitmap swallows its errors.
         */
        protected CategoryInfo(JSONObject jobj) throws Exception {
            categoryId = jobj.getString("categoryId");
            categoryName = jobj.getString("categoryName");
            langId = jobj.getString("langId");
            displayName = jobj.getString("displayName");
            releaseDate = getReleaseDate(jobj, "releaseDate");
            contentReleaseDate = getReleaseDate(jobj, "contentReleaseDate");
            if (isCategoryOrContentsListWithThumnail)
                thumbnail = getBitmap(jobj.getString("thumbnailUrl"));
        }

        @Override
        public String toString() {
            return "categoryId:" + categoryId
                    + ", langId:" + langId
                    + ", categoryName:" + categoryName
                    + ", displayName:" + displayName
                    + ", releaseDate:" + releaseDate
                    + ", contentReleaseDate:" + contentReleaseDate
                    + ", thumbnail:" + thumbnail
            ;
        }
    }

    /**
     * Content Information.
     */
    public static class ContentInfo implements Parcelable {
        public String contentId;
        public String displayName;
        public String version;
        public Date releaseDate;
        public Bitmap thumbnail;

        /**
         * Same rules as CategoryInfo: missing keys or a bad releaseDate throw to the list parser,
         * while a thumbnail failure just leaves thumbnail null.
         */
        protected ContentInfo(JSONObject jobj) throws Exception {
            contentId = jobj.getString("contentId");
            displayName = jobj.getString("displayName");
            version = jobj.getString("version");
            releaseDate = getReleaseDate(jobj, "releaseDate");
            if (isCategoryOrContentsListWithThumnail)
                thumbnail = getBitmap(jobj.getString("thumbnailUrl"));
        }

        /**
         * Rebuilds the fields from the last path segment of a file URI; for ".../Tag,ab12,3_7.lbx"
         * name becomes "Tag,ab12,3", so version is "3", contentId "ab12" and displayName "Tag".
         * The segment must contain "_" (after the strip below), or substring(0, -1) throws
         * StringIndexOutOfBoundsException.
         */
        public ContentInfo(String uri) {
            displayName = "unknown";
            String[] surl = uri.split("/");
            String fname = surl[surl.length-1];
            // A name ending in "_.lbx" first loses that suffix, so "Tag,ab12,3_7_.lbx" becomes
            // "Tag,ab12,3_7" and then parses as in the example above.
            if( fname.endsWith("_.lbx") ) {
                fname = fname.substring( 0, fname.lastIndexOf("_"));
            }
            // file name is "<displayName>,<contentId>,<version>_..."
            String name = fname.substring( 0, fname.lastIndexOf("_") );
            // Commas are searched from the right, so a display name that itself contains commas
            // stays whole; with only one comma, version is set but contentId stays null and
            // displayName stays "unknown", and with none, only displayName is set.
            int versionSep = name.lastIndexOf(",");
            if ( versionSep >= 0 ) {
                String rest = name.substring( 0, versionSep );
                version = name.substring( versionSep + 1 );
                int idSep = rest.lastIndexOf(",");
                if ( idSep >= 0 ) {
                    displayName = rest.substring( 0, idSep );
                    contentId = rest.substring( idSep + 1 );
                }
            }
        }

        public String toString() {
            return "contentId:" + contentId
                    + ", displayName:" + displayName
                    + ", version:" + version
                    + ", releaseDate:" + releaseDate
                    + ", thumbnail:" + thumbnail
            ;
        }

        // LabelItem carries its ContentInfo through a Parcel
        protected ContentInfo(Parcel in) {
            // Fields must be read in exactly the order writeToParcel writes them.
            contentId = in.readString();
            displayName = in.readString();
            version = in.readString();
            long date = in.readLong();
            // Long.MIN_VALUE is the marker writeToParcel uses for a null releaseDate.
            releaseDate = date == Long.MIN_VALUE ? null : new Date(date);
            thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(contentId);
            dest.writeString(displayName);
            dest.writeString(version);
            // A null date cannot be written as a long, so Long.MIN_VALUE stands for it and the
            // Parcel constructor maps it back to null.
            dest.writeLong(releaseDate == null ? Long.MIN_VALUE : releaseDate.getTime());
            dest.writeParcelable(thumbnail, flags);
        }

        @Override
        public int describeContents() {
            // Zero because the parcel carries no file descriptors.
            return 0;
        }

        /**
         * Android's Parcelable contract needs this static CREATOR to rebuild ContentInfo objects
         * and arrays from a Parcel.
         */
        public static final Creator<ContentInfo> CREATOR = new Creator<ContentInfo>() {
            @Override
            public ContentInfo createFromParcel(Parcel in) {
                return new ContentInfo(in);
            }

            @Override
            public ContentInfo[] newArray(int size) {
                return new ContentInfo[size];
            }
        };
    }

    /**
     * Print history information
     */
    public static class PrintLogInfo {
        /**
         * The printer identity is not put in the JSON body; postPrintLog sends it in the
         * User-Agent header instead.
         */
        public String printerName;
        public String printerId;
        /**
         * The single log record that postPrintLog wraps in a one-element "list" array.
         */
        public JSONObject jsonObject;

        /**
         * Builds a print record; the date keeps only year, month and day in the device's default
         * time zone.
         */
        public PrintLogInfo(String printerName, String printerId, Date date, int printCount, String contentName, String paperType, String paperColor, int paperLength, String paperId) throws JSONException {
            this.printerName = printerName;
            this.printerId = printerId;
            jsonObject = new JSONObject();
            Calendar c = Calendar.getInstance();
            c.setTime( date );
            // Calendar.MONTH is zero-based, hence the +1; parts are not zero-padded, so
            // single-digit months and days appear with one digit.
            jsonObject.put( "printDate", c.get( Calendar.YEAR ) + "/" + ( c.get( Calendar.MONTH ) + 1 ) + "/" + c.get( Calendar.DATE ) );
            jsonObject.put( "printCount", printCount );
            jsonObject.put( "contentName", contentName );
            jsonObject.put( "paperType", paperType );
            jsonObject.put( "paperColor", paperColor );
            jsonObject.put( "paperLength", paperLength );
            jsonObject.put( "paperId", paperId );
        }

        /**
         * Builds a firmware-setting record with setDate, printerFirm and setResult in place of the
         * print fields, using the same unpadded date format.
         */
        public PrintLogInfo (String printerName, String printerId, Date date, String printerFirm, int setResult) throws JSONException {
            this.printerName = printerName;
            this.printerId = printerId;
            jsonObject = new JSONObject();
            Calendar c = Calendar.getInstance();
            c.setTime( date );
            jsonObject.put( "setDate", c.get( Calendar.YEAR ) + "/" + ( c.get( Calendar.MONTH ) + 1 ) + "/" + c.get( Calendar.DATE ) );
            jsonObject.put( "printerFirm", printerFirm );
            jsonObject.put( "setResult", setResult );
        }

        /**
         * Restores a record from stored JSON text; malformed text throws JSONException and a
         * top-level value that is not an object throws ClassCastException.
         */
        public PrintLogInfo( String printerName, String printerId, String jsonData ) throws JSONException {
            this.printerName = printerName;
            this.printerId = printerId;
            Object object = new JSONTokener( jsonData ).nextValue();
            jsonObject = (JSONObject) object;
        }

        public String toString() {
            return "PrinterName:" + printerName
                    + ", PrinterId:" + printerId
                    + ", " + jsonObject.toString()
                    ;
        }
    }

    /**
     * Reads the named value as yyyyMMdd, taking year from characters 0 to 3, month from 4 to 5 and
     * day from 6 to 7; a shorter string throws StringIndexOutOfBoundsException and non-digits
     * throw NumberFormatException, both of which make the calling list parser return null.
     */
    private static Date getReleaseDate(JSONObject obj, String name) throws JSONException {
        // yyyyMMdd format date
        String strDate = obj.getString(name);
        int year = Integer.parseInt(strDate.substring(0, 4));
        int month = Integer.parseInt(strDate.substring(4, 6));
        int day = Integer.parseInt(strDate.substring(6, 8));
        // set(year, month, day) leaves the other fields alone, so the returned Date carries the
        // current time of day, and the lenient Calendar rolls an out-of-range month or day over
        // instead of rejecting it.
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based
        c.set(year, month - 1, day);
        return new Date(c.getTimeInMillis());
    }

    //---------------
    // API to send request to cloud.
    //
    // connect
    private static HttpURLConnection connect(String url) throws Exception {
        // Null key managers, trust managers and random source make the context use the platform
        // defaults.
        SSLContext sslcontext = SSLContext.getInstance( "TLS" );
        sslcontext.init( null, null, null);
        // The cast requires an https URL; an http base address from the system property throws
        // ClassCastException, which every caller catches as a failed request.
        HttpsURLConnection conn = (HttpsURLConnection)(new URL( url ).openConnection() );
        conn.setSSLSocketFactory( sslcontext.getSocketFactory() );
        // The connection is not opened yet, so callers can still change headers and the method, as
        // postPrintLog does.
        setUserAgent(conn);
        return conn;
    }

    private static void setUserAgent(HttpURLConnection connection) {
        setUserAgent( connection, printerName, printerId );
    }

    private static void setUserAgent(HttpURLConnection connection, String printerName, String printerId) {
        // The header is a space-separated run of key/value pairs: os, appName, printerName,
        // localeId from MSlocale, clientId and printerId.
        String os = "android " + Build.VERSION.RELEASE;
        String localeId = MSlocale.getCountry();
        connection.setRequestProperty("User-Agent",
                "os/"           + os
                        + " appName/"   + appName
                        + " printerName/"  + printerName
                        + " localeId/"  + localeId
                        + " clientId/"  + clientId
                        + " printerId/" + printerId
        );
    }

    // JSON Parcer
    private JSONObject getJSONObject( InputStream is ) {
        try {
            // Reads with the platform default charset; the whole body is collected before parsing.
            BufferedReader reader = new BufferedReader( new InputStreamReader( is ) );
            String js = "";
            String text;
            while (( text = reader.readLine()) != null) {
                js += text + (js.length() > 0 ? "\n" : "");
            }
            // Any read or parse error, or a top-level value that is not an object, yields null;
            // callers then throw NullPointerException on getString, which their own catch turns
            // into a failed result.
            return (JSONObject)( new JSONTokener(js).nextValue()) ;
        } catch(Exception e) {
            return null;
        }
    }

    // ImageData Parcer
    private static Bitmap getBitmap(String url) {
        // Returns null on any failure, including a body that BitmapFactory cannot decode.
        Bitmap bitmap = null;
        try {
            InputStream in = connect(url).getInputStream();
            // The body is written to a temporary file, decoded from there and then deleted.
            File tmpFile = File.createTempFile("tmp", null);
            BufferedInputStream bis = new BufferedInputStream(in);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
            byte[] buf = new byte[1024];
            int size;
            while((size = bis.read(buf)) != -1) {
                bos.write(buf, 0, size);
            }
            bis.close();
            bos.close();
            bitmap = BitmapFactory.decodeFile(tmpFile.getAbsolutePath());
            tmpFile.delete();
        } catch(Exception e) {
        }
        return bitmap;
    }

    // Category list Parcer
    private CategoryInfo[] acquireCategoryListFrom(String url, Result result) {
        // On any exception this returns null and leaves success false, though errorCode may
        // already hold the server's code.
        try {
            JSONObject jobj = getJSONObject(connect(url).getInputStream());
            if (result != null) result.errorCode = jobj.getString("errorCode");
            JSONArray jary = jobj.getJSONArray("list");
            CategoryInfo[] clist = new CategoryInfo[jary.length()];
            for (int i = 0; i < jary.length(); i++) {
                clist[i] = new CategoryInfo(jary.getJSONObject(i));
            }
            if (result != null) result.success = true;
            return clist;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get category list
     * @param result    instance of Result
     * @param contentType   content type
     * @param langId    language
     * @param paperType paper type
     * @param defaultLangId default language id for data when langId doesn't exist.
     * @return Array of CategoryInfo
     */
    public CategoryInfo[] getCategoryList(Result result, String contentType, String langId, String paperType, String defaultLangId) {
        // Query values are concatenated without URL encoding, so they must not contain reserved
        // characters; a null argument is sent as the text "null".
        if (result != null) result.reset();
        return acquireCategoryListFrom(getURL() + "categoryList"
                + "?contentType=" + contentType
                + "&langId="      + langId
                + "&defaultLangId=" + defaultLangId
                + "&paperType="   + paperType
                , result);
    }

    /**
     * Get category list
     * @param result    instance of Result
     * @param contentType   content type
     * @param langId    language
     * @param paperType paper type
     * @return Array of CategoryInfo
     */
    public CategoryInfo[] getCategoryList(Result result, String contentType, String langId, String paperType) {
        // Same request as above without defaultLangId; values are likewise not URL-encoded.
        if (result != null) result.reset();
        return acquireCategoryListFrom(getURL() + "categoryList"
                + "?contentType=" + contentType
                + "&langId="      + langId
                + "&paperType="   + paperType
                , result);
    }


    /**
     * Request category
     * @param contentType   content type
     * @param langId    language
     * @param paperType paper type
     * @param defaultLangId default language id for data when langId doesn't exist.
     */
    public boolean requestCategoryList(final String contentType, final String langId, final String paperType, final String defaultLangId) {
        // Post the result to the UI thread
        new AsyncTask<Void, Void, Void>() {
            // Written by doInBackground on a worker thread and read by onPostExecute on the UI
            // thread; AsyncTask makes the background writes visible to onPostExecute.
            CategoryInfo[] categoryInfos;
            Result result = new Result();

            @Override
            protected Void doInBackground(Void... params) {
                categoryInfos = getCategoryList(result, contentType, langId, paperType, defaultLangId);
                return null;
            }

            @Override
            protected void onPostExecute(Void resultObject) {
                onCategoryListResult(result, categoryInfos);
            }
        }.execute();
        // Always true; whether the request succeeded is reported only through
        // onCategoryListResult.
        return true;
    }


    /**
     * Request category
     * @param contentType   content type
     * @param langId    language
     * @param paperType paper type
     */
    public boolean requestCategoryList(final String contentType, final String langId, final String paperType) {
        // Post the result to the UI thread
        new AsyncTask<Void, Void, Void>() {
            // Filled in the background and passed to onCategoryListResult on the UI thread, as in
            // the overload above.
            CategoryInfo[] categoryInfos;
            Result result = new Result();

            @Override
            protected Void doInBackground(Void... params) {
                categoryInfos = getCategoryList(result, contentType, langId, paperType);
                return null;
            }

            @Override
            protected void onPostExecute(Void resultObject) {
                onCategoryListResult(result, categoryInfos);
            }
        }.execute();
        // Always true; the outcome arrives only through the callback.
        return true;
    }


    // Content List Parcer
    public ContentInfo[] getContentList(Result result, String categoryId, String contentType, String langId, String paperId, String paperType, String keyword) {
        // A null return means a network, parse or entry error; success then stays false.
        if (result != null) result.reset();
        try {
            // Only keyword is URL-encoded as UTF-8; a null keyword is sent as the text "null", and
            // the other values are concatenated as they are.
            JSONObject jobj = getJSONObject(connect(getURL() + "contentList"
                    + "?categoryId=" + categoryId
                    + "&contentType="+ contentType
                    + "&langId="     + langId
                    + "&paperId="    + paperId
                    + "&paperType="  + paperType
                    + "&keyword="    + (keyword == null ? null : URLEncoder.encode(keyword, "UTF-8"))
            ).getInputStream());
            // Stored before the list is parsed, so a later failure can leave errorCode set with
            // success false.
            if (result != null) result.errorCode = jobj.getString("errorCode");
            JSONArray jary = jobj.getJSONArray("list");
            ContentInfo[] clist = new ContentInfo[jary.length()];
            for(int i = 0; i < jary.length(); i++) {
                clist[i] = new ContentInfo(jary.getJSONObject(i));
            }
            if (result != null) result.success = true;
            return clist;
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Request contents information
     * @param categoryId    Category ID
     * @param contentType   content type
     * @param langId    language
     * @param paperId   paper ID
     * @param paperType paper type
     * @param keyword   keyword
     * @return always true
     */
    public boolean requestContentList(final String categoryId, final String contentType, final String langId, final String paperId, final String paperType, final String keyword) {
        // Post the result to the UI thread
        new AsyncTask<Void, Void, Void>() {
            // Filled in the background and handed to onContentListResult on the UI thread.
            ContentInfo[] contentInfos;
            Result result = new Result();

            @Override
            protected Void doInBackground(Void... params) {
                contentInfos = getContentList(result, categoryId, contentType, langId, paperId, paperType, keyword);
                return null;
            }

            @Override
            protected void onPostExecute(Void resultObject) {
                onContentListResult(result, contentInfos);
            }
        }.execute();
        // Always true; results come only through onContentListResult.
        return true;
    }

    // Content Image Parcer
    public Result getContent(String id, String saveFilePath) {
        // Never returns null: a JSON content type marks an error reply, whose errorCode is stored
        // with success false; any other body counts as content and sets success true.
        Result result = new Result();
        File tmpFile = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            HttpURLConnection conn = connect( getURL() + "content"
                    + "?id=" + id
            );
            String contentType = conn.getContentType();
            InputStream is = conn.getInputStream();
            if (contentType != null && contentType.contains("json")) {
                JSONObject jobj = getJSONObject(is);
                result.errorCode = jobj.getString("errorCode");
            } else {
                // With a null saveFilePath the body is not read, yet the request still counts as a
                // success.
                if( saveFilePath != null ) {
                    // The body is buffered in a temporary file first and then copied to
                    // saveFilePath, so the target file is opened only after the whole download has
                    // been written.
                    tmpFile = File.createTempFile("tmp", null);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
                    byte[] buf = new byte[1024];
                    int size;
                    while ((size = bis.read(buf)) != -1) {
                        bos.write(buf, 0, size);
                    }
                    bis.close();
                    bos.close();

                    in = new FileInputStream(tmpFile).getChannel();
                    out = new FileOutputStream(saveFilePath).getChannel();
                    // A single transferTo call copies up to in.size() bytes from the temporary
                    // file to the target.
                    in.transferTo(0, in.size(), out);
                }
                // Reached only after the copy finished, so any earlier exception leaves success
                // false.
                result.success = true;
            }
        } catch(Exception e) {
        } finally {
            try {
                if (in != null)  in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                // A failure while closing either channel turns a finished download back into a
                // failure.
                result.success = false;
            }
        }
        // Deleted only after both channels are closed in the finally block.
        if ( tmpFile != null ) tmpFile.delete();
        return result;
    }

    /**
     * Request contents.
     * @param id    Contents Id
     * @param saveFilePath file path to save
     */
    public boolean requestContent(final String id, final String saveFilePath) {
        // Post the result to the UI thread
        new AsyncTask<Void, Void, Void>() {
            // Assigned in the background from getContent, which always returns a Result, so
            // onContentResult never receives null.
            Result result;

            @Override
            protected Void doInBackground(Void... params) {
                result = getContent(id, saveFilePath);
                return null;
            }

            @Override
            protected void onPostExecute(Void resultObject) {
                onContentResult(result, id, saveFilePath);
            }
        }.execute();
        // Always true; the outcome is delivered only to onContentResult.
        return true;
    }

    // Thumbnail Friends

    /**
     * Get Thumbnail
     * @param result Instance of Result
     * @param contentsId Contents Id
     * @return Thumbnail(Bitmap)
     */
    public Bitmap getThumbnail(Result result, String contentsId) {
        // Returns null both for a JSON error reply and for any exception; success can be true with
        // a null bitmap if the bytes are not a decodable image.
        if (result != null) result.reset();
        try {
            HttpURLConnection conn = connect( getURL() + "thumbnail"
                    + "?id=" + contentsId
            );
            String contentType = conn.getContentType();
            InputStream is = conn.getInputStream();
            // A JSON content type marks an error reply instead of image bytes.
            if (contentType != null && contentType.contains("json")) {
                JSONObject json =getJSONObject(is);
                if (result != null) result.errorCode = json.getString("errorCode");
            } else {
                File tmpFile = File.createTempFile("tmp", null);
                BufferedInputStream bis = new BufferedInputStream(is);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
                byte[] buf = new byte[1024];
                int size;
                while((size = bis.read(buf)) != -1) {
                    bos.write(buf, 0, size);
                }
                bis.close();
                bos.close();
                // Decoded from the temporary file, which is deleted right after, so the Bitmap
                // holds the only copy.
                Bitmap bitmap = BitmapFactory.decodeFile(tmpFile.getAbsolutePath());
                tmpFile.delete();
                if (result != null) result.success = true;
                return bitmap;
            }
        } catch(Exception e) {
        }
        return null;
    }

    /**
     * Request thumbnail.
     * @param id Contents Id
     */
    public boolean requestThumbnail(final String id) {
        // Post the result to the UI thread
        new AsyncTask<Void, Void, Void>() {
            // Written in the background and passed with id to onThumbnailResult on the UI thread.
            Bitmap bitmap;
            Result result = new Result();

            @Override
            protected Void doInBackground(Void... params) {
                bitmap = getThumbnail(result, id);
                return null;
            }

            @Override
            protected void onPostExecute(Void resultObject) {
                onThumbnailResult(result, id, bitmap);
            }
        }.execute();
        // Always true; the thumbnail arrives only through onThumbnailResult.
        return true;
    }

    /**
     * Post print history log
     * @param info Print history information(PrintLogInfo instance)
     * @return true if the server answered with error code E000000
     */
    public boolean postPrintLog(PrintLogInfo info) {
        try {
            // The request body has the form {"list":[record]} with the single record from info.
            JSONArray jary = new JSONArray();
            jary.put(info.jsonObject);
            JSONObject jobj = new JSONObject();
            jobj.put("list", jary);
            HttpURLConnection urlConnection = connect( getURL() + "printlog");
            // Replaces the header set inside connect so it carries the log's own printer identity
            // instead of the static one.
            setUserAgent( urlConnection, info.printerName, info.printerId );
            // POST with output enabled must be set before getOutputStream opens the connection.
            urlConnection.setRequestMethod( "POST" );
            urlConnection.setRequestProperty( "Content-Type", "application/json" );
            urlConnection.setDoOutput( true );
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter( urlConnection.getOutputStream() );
            outputStreamWriter.write( jobj.toString() );
            outputStreamWriter.flush();
            outputStreamWriter.close();
            // True only when the reply's errorCode equals "E000000"; any exception, including a
            // reply that does not parse, ends in false.
            return getJSONObject(urlConnection.getInputStream()).getString("errorCode").equals("E000000");
        } catch(Exception e) {
        }
        return false;
    }

    //----------
    // Overridable callbacks.

    /**
     * JSON-acquired callback.
     * @param result result status
     * @param categoryInfos CategoryInfo instances of categories
     */
    protected void onCategoryListResult(Result result, CategoryInfo[] categoryInfos) {
    }

    /**
     * JSON-acquired callback.
     * @param result result status
     * @param contentInfos ContentInfo instances of contents
     */
    protected void onContentListResult(Result result, ContentInfo[] contentInfos) {
    }

    /**
     * Content retrieved callback.
     * @param result result status
     * @param id content id
     * @param savedFilePath path where the content is saved
     */
    protected void onContentResult(Result result, String id, String savedFilePath) {
    }

    /**
     * Thumbnail retrieved callback.
     * @param result Result
     * @param id content id
     * @param thumbnail thumbnail bitmap
     */
    protected void onThumbnailResult(Result result, String id, Bitmap thumbnail) {
    }

}
