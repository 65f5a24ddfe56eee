/*
 * Sends the log files in a directory to the server named by branalytics.baseUrl in
 * BfLogger.properties. upload first pings the ping endpoint, then moves the directory's plain
 * files into a subdirectory named after the current thread, concatenates them into one gzip file
 * while swapping in the address learned from the ping, posts that file as multipart form data
 * along with the client id, and deletes the subdirectory. The singleton keeps the URLs and the
 * address across calls.
 */
package com.obvovan.bflog.adapter.impl;

import android.util.Log;

import com.obvovan.bflog.adapter.interfaces.IUploader;
import com.obvovan.bflog.adapter.utils.AdaptedResourceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class Uploader implements IUploader {
    private static final String TAG = "bflog.uploader";
    private static final Uploader instance = new Uploader();
    private String baseUrl;
    private String uploadUrl;
    private String pingUrl;
    private String ipAddres;

    private Uploader() {
        try {
            // The base URL is joined as it stands, so it must end with "/" for file/ and ping/ to
            // form proper paths. If the property file can't be read, the URLs stay null, every
            // ping fails and upload does nothing.
            this.baseUrl = AdaptedResourceUtils.getStringProperty("BfLogger.properties", "branalytics.baseUrl");
            this.uploadUrl = this.baseUrl + "file/";
            this.pingUrl = this.baseUrl + "ping/";
        } catch (IOException e) {
            Log.w(TAG, "Couldn't read property file to get URL");
        }
    }

    public static Uploader getInstance() {
        return instance;
    }

    @Override // com.obvovan.bflog.adapter.interfaces.IUploader
    public void upload(File targetDirectory) {
        // Nothing is moved or deleted when the ping fails, so the files remain for a later call.
        if (isServerConnective()) {
            try {
                File tempSubTargetDir = moveTargetFilesToTemporary(targetDirectory);
                File[] files = tempSubTargetDir.listFiles();
                File gzippedTemp = createGzip(files);
                if (gzippedTemp != null && gzippedTemp.exists()) {
                    uploadToServer(gzippedTemp);
                }
                // uploadToServer reports failures only to the log, so the moved files and the gzip
                // are deleted whether or not the server accepted them.
                FileUtils.deleteDirectory(tempSubTargetDir);
            } catch (Exception e) {
                Log.w(TAG, "Failure in uploading target log files");
            }
        }
    }

    private boolean isServerConnective() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(this.pingUrl).openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            // Both the device network check and a 200 from the ping are required.
            if (BfloggerBridge.isNetworkAvailable() && conn.getResponseCode() == 200) {
                if (this.ipAddres == null || this.ipAddres.isEmpty()) {
                    // Taken only once per process, from the Host header of the first successful
                    // ping response.
                    this.ipAddres = conn.getHeaderField("Host");
                }
                return true;
            }
            Log.d(TAG, "Connection is not available");
            return false;
        } catch (Exception e) {
            Log.w(TAG, "Exception in pinging to server");
            return false;
        }
    }

    private File moveTargetFilesToTemporary(File targetDir) throws IOException {
        File[] files = targetDir.listFiles();
        // For example, thread id 42 gives <targetDir>/42; the first move creates the directory.
        File tempDir = new File(targetDir.getPath(), String.valueOf(Thread.currentThread().getId()));
        for (File file : files) {
            // Directories are skipped, including an earlier temporary one, so only the loose log
            // files are moved.
            if (!tempDir.equals(file) && !file.isDirectory()) {
                FileUtils.moveFileToDirectory(file, tempDir, true);
            }
        }
        return tempDir;
    }

    private File createGzip(File[] files) throws IOException {
        FileInputStream fileInputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        // The gzip is named after the first file and placed beside it in the temporary directory,
        // so at least one file is needed.
        File gzipped = new File(files[0].getPath() + ".gz");
        // "Unknown" is used when no ping has yet supplied an address.
        if (this.ipAddres == null) {
            this.ipAddres = "Unknown";
        }
        try {
            gzipOutputStream = new GZIPOutputStream(new FileOutputStream(gzipped));
            for (File file : files) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                // Files are read as UTF-8 and written one after another into a single gzip stream,
                // with each line ended by CRLF.
                while (true) {
                    String nextLine = reader.readLine();
                    String line = nextLine;
                    if (nextLine == null) {
                        break;
                    }
                    // Fill in the address placeholder written by ClientController
                    gzipOutputStream.write(line.replace("____IP_ADDRESS_FOR_REPLACEMENT____", this.ipAddres).getBytes("UTF-8"));
                    gzipOutputStream.write("\r\n".getBytes());
                }
                reader.close();
            }
        } finally {
            IOUtils.closeQuietly(fileInputStream);
            IOUtils.closeQuietly(gzipOutputStream);
        }
        return gzipped;
    }

    private void uploadToServer(File targetFile) {
        try {
            String boundary = "BrBFLoggerBoundary" + new Date().getTime();
            String textPostFix = getTextBody(boundary, Collections.singletonMap("clientId", ClientController.getInstance().getClientId()));
            byte[] textPostFixBytes = textPostFix.getBytes(Charset.forName("utf8"));
            String fileInfoPrefix = getFileInfoBody("file", targetFile, boundary);
            byte[] prefixBytesForBrelic = fileInfoPrefix.getBytes(Charset.forName("utf8"));
            String brelicPostfix = getTerminateSign(boundary);
            byte[] postfixBytesForBrelic = brelicPostfix.getBytes(Charset.forName("utf8"));
            StringBuilder contentTypeBuilder = new StringBuilder().append("multipart/form-data; boundary=");
            HttpURLConnection connection = (HttpURLConnection) new URL(this.uploadUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.addRequestProperty("Content-Type", contentTypeBuilder.append(boundary).toString());
            FileInputStream inputStream = new FileInputStream(targetFile);
            OutputStream outputStream = connection.getOutputStream();
            // Body order: the clientId text part, the file part headers, the raw gzip bytes, then
            // the closing delimiter.
            outputStream.write(textPostFixBytes);
            outputStream.write(prefixBytesForBrelic);
            int len = 0;
            byte[] readBytes = new byte[1024];
            while (true) {
                // Copies in 1024-byte chunks until read returns -1.
                int read = inputStream.read(readBytes, 0, 1024);
                len = read;
                if (read < 0) {
                    break;
                }
                outputStream.write(readBytes, 0, len);
            }
            outputStream.write(postfixBytesForBrelic);
            outputStream.close();
            inputStream.close();
            // Reading the response code completes the request; any code other than 200 is only
            // logged.
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                Log.w(TAG, "upload file failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.w(TAG, "upload file is not available");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private String getTextBody(String boundary, Map<String, String> values) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Each entry becomes one part: a delimiter line, a Content-Disposition header, a blank
            // line, the value, then CRLF.
            result.append(String.format("--%s\r\n", boundary));
            result.append(String.format("Content-Disposition: form-data; name=\"%s\"\r\n\r\n", entry.getKey()));
            result.append(String.format("%s\r\n", entry.getValue()));
        }
        return result.toString();
    }

    private String getFileInfoBody(String variableKey, File fileObject, String boundary) {
        StringBuilder prefix = new StringBuilder();
        prefix.append(String.format("--%s\r\n", boundary));
        prefix.append(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\n", variableKey, fileObject.getName()));
        // The blank line ends the part's headers, and the gzip bytes follow directly.
        prefix.append("Content-Type: application/gzip\r\n\r\n");
        return prefix.toString();
    }

    private String getTerminateSign(String boundary) {
        StringBuilder postfix = new StringBuilder();
        // The leading CRLF ends the file content before the closing delimiter, which carries the
        // trailing "--".
        postfix.append(String.format("\r\n--%s--\r\n", boundary));
        return postfix.toString();
    }
}
