/*
 * Writes log maps as one JSON object per CRLF-terminated line into a single current file, rotating
 * it into a "ready" directory at a row limit and passing that directory to the uploader. Files in
 * "ready" older than the retention period are deleted at construction and on each flush. append
 * opens and closes a FileWriter per entry, flush moves the current file to a UTC-stamped name, and
 * clear deletes the current file plus everything awaiting upload.
 */
package com.obvovan.bflog.queue;

import com.obvovan.bflog.adapter.impl.Uploader;
import com.obvovan.bflog.adapter.interfaces.IUploader;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.io.FileUtils;

public class JSONLogFileController {
    private static final String UPLOAD_DIR_NAME = "ready";

    private final ObjectMapper mapper = new ObjectMapper();
    private final IUploader uploader = Uploader.getInstance();
    private final String _path;
    private final String _fileBase;
    private final long _remainingMilliSeconds;
    private final long _rowsInFile;
    private final SimpleDateFormat sdf;
    private final File currentLogFile;

    private FileWriter appendWriter;
    /**
     * Lazily read from disk on the first append, so rows left by an earlier run count toward the
     * limit.
     */
    private Integer currentLines;

    public JSONLogFileController(String path, String fileBase, long rowsInFile, long remainingMilliSeconds) {
        _path = path;
        _fileBase = fileBase;
        _remainingMilliSeconds = remainingMilliSeconds;
        _rowsInFile = rowsInFile;

        // Rotated names end in a 17-digit UTC stamp down to milliseconds.
        sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        deleteOldFiles();

        // Keeps Jackson from closing appendWriter after each value, so the CRLF can still be
        // written before close().
        mapper.configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);
        currentLogFile = getCurrentLogFile();
    }

    public String getLogfilePath() {
        return currentLogFile.getPath();
    }

    void append(Map<String, String> value) throws Exception {
        synchronized (this) {
            if (currentLines == null) {
                currentLines = currentLogFile.exists() ? FileUtils.readLines(currentLogFile).size() : 0;
            }
            checkAndRotate();

            open();
            try {
                mapper.writeValue(appendWriter, value);
                appendWriter.write("\r\n");
                currentLines++;
            } finally {
                close();
            }
        }
    }

    void flush() throws IOException {
        deleteOldFiles();
        if (currentLogFile.exists()) {
            FileUtils.moveFile(
                    currentLogFile,
                    getRotatedFile());
        }
        // The count is reset even when no file existed, and all of "ready", earlier rotations
        // included, is handed to the uploader.
        currentLines = 0;
        uploader.upload(getUploadDir());
    }

    void clear() {
        FileUtils.deleteQuietly(currentLogFile);
        currentLines = 0;
        for (File toBeDeleted : getUploadDir().listFiles()) {
            FileUtils.deleteQuietly(toBeDeleted);
        }
    }

    private void checkAndRotate() throws IOException {
        if (currentLines >= _rowsInFile) {
            flush();
        }
    }

    private void open() throws IOException {
        if (!currentLogFile.exists()) {
            currentLogFile.getParentFile().mkdirs();
            currentLogFile.createNewFile();
        }
        appendWriter = new FileWriter(currentLogFile, true);
    }

    private void close() throws IOException {
        if (appendWriter != null) {
            appendWriter.close();
        }
    }

    private File getCurrentLogFile() {
        return new File(_path, _fileBase);
    }

    private File getRotatedFile() {
        File uploadDir = getUploadDir();
        return new File(uploadDir.getPath(), String.format("%s.%s", _fileBase, sdf.format(new Date())));
    }

    private File getUploadDir() {
        File uploadDir = new File(_path, UPLOAD_DIR_NAME);
        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }
        return uploadDir;
    }

    private void deleteOldFiles() {
        for (File file : getUploadDir().listFiles()
        ) {
            if (isDeleteTargetFile(file)) {
                file.delete();
            }
        }
    }

    private boolean isDeleteTargetFile(File file) {
        long now = System.currentTimeMillis();
        long modified = file.lastModified();
        // A file exactly at the retention age is kept; only strictly older files are removed.
        return now - modified > _remainingMilliSeconds;
    }
}
