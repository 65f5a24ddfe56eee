/*
 * Stand-in for the usage-log server that bflog's Uploader posts to (the server can't be had): a plain HTTP server at
 * the address of branalytics.baseUrl in the app's assets/BfLogger.properties (http://127.0.0.1:8088/bflog/).
 * GET <base>ping/ answers 200 with the caller's address in the Host header (the Uploader puts it in the logs);
 * POST <base>file/ reads the multipart form (a clientId part, then a file part holding the gzipped log lines) and
 * keeps each uploaded file, un-gzipped, in a folder: <folder>/<file name without .gz>.
 */
package com.obvovan.bflog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class UsageLogReceiver {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\\S+)");
    private static final Pattern FILE_NAME = Pattern.compile("name=\"file\"; filename=\"([^\"/\\\\]+)\"");

    private final HttpServer server;
    private final File folder;

    private UsageLogReceiver(URI base, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext(base.getPath() + "ping/", this::ping);
        server.createContext(base.getPath() + "file/", this::file);
    }

    /** Starts a receiver at the branalytics.baseUrl of the properties file given, keeping the uploads in folder. */
    public static UsageLogReceiver start(File properties, File folder) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(properties)) {
            p.load(in);
        }
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot create " + folder);
        UsageLogReceiver r = new UsageLogReceiver(URI.create(p.getProperty("branalytics.baseUrl")), folder);
        r.server.start();
        return r;
    }

    public void stop() {
        server.stop(0);
    }

    private void ping(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().add("Host", ex.getRemoteAddress().getAddress().getHostAddress());
        ex.sendResponseHeaders("GET".equals(ex.getRequestMethod()) ? 200 : 405, -1);
        ex.close();
    }

    /** The form's file part, un-gzipped into the folder; 400 for a body that is not such a form. */
    private void file(HttpExchange ex) throws IOException {
        int status = 400;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        byte[] body = ex.getRequestBody().readAllBytes();
        if ("POST".equals(ex.getRequestMethod()) && boundary.find()) {
            byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            for (int at = indexOf(body, delimiter, 0); at >= 0; ) {
                int next = indexOf(body, delimiter, at + delimiter.length);
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
                if (next < 0 || headersEnd < 0 || headersEnd > next) break;
                String headers = new String(body, at, headersEnd - at, StandardCharsets.ISO_8859_1);
                Matcher name = FILE_NAME.matcher(headers);
                if (name.find()) {
                    // the part's content ends with the CRLF before the next delimiter
                    ByteArrayInputStream part = new ByteArrayInputStream(body, headersEnd + 4, next - 2 - headersEnd - 4);
                    try (InputStream in = new GZIPInputStream(part)) {
                        Files.write(new File(folder, name.group(1).replaceFirst("\\.gz$", "")).toPath(), in.readAllBytes());
                        status = 200;
                    } catch (IOException notGzip) {
                        status = 400;
                    }
                }
                at = next;
            }
        }
        ex.sendResponseHeaders(status, -1);
        ex.close();
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
