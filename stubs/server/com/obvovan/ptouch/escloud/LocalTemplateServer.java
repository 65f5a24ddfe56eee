/*
 * Stand-in for the template server that EsCloudConnection calls (the server can't be had): an HTTPS server on
 * 127.0.0.1 answering the four requests the app sends (categoryList, contentList, content, thumbnail) from a folder
 * of templates, stubs/server-data/<contentType>/<paperType>/<categoryId>/ holding category.properties (names by
 * language, release date, templates) and each template's <contentId>.lbx and <contentId>.png, in the JSON that
 * EsCloudConnection reads. Its key and certificate are the keystore the build makes (target/escloud.p12), which the
 * tests and the start command take as their trust store (pom.xml, escloud.trust).
 */
package com.obvovan.ptouch.escloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalTemplateServer {

    /** EsCloudConnection's path under its server's address. */
    private static final String PATH = "/es-contents/dlc/v10/bil/";
    /** The success code (EsCloudConnection.postPrintLog checks it). */
    private static final String OK = "E000000";
    /** This stand-in's codes: no category/template of the language asked for, no content/thumbnail of that id. */
    private static final String NO_LANGUAGE = "E000101";
    private static final String NOT_FOUND = "E000102";

    private final File dataDir;
    private final HttpsServer server;

    private LocalTemplateServer(File dataDir) throws Exception {
        this.dataDir = dataDir;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(PATH, this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1 over dataDir and points EsCloudConnection at it (escloud.url). */
    public static LocalTemplateServer start(File dataDir) throws Exception {
        LocalTemplateServer s = new LocalTemplateServer(dataDir);
        s.server.start();
        System.setProperty("escloud.url", s.url());
        return s;
    }

    /** The address EsCloudConnection is pointed at. */
    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** Stops the server; escloud.url stays, so the app's calls now find no server. */
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String request = exchange.getRequestURI().getPath().substring(PATH.length());
        try {
            switch (request) {
                case "categoryList":
                    json(exchange, categoryList(q.get("contentType"), q.get("paperType"), q.get("langId"),
                            q.get("defaultLangId")));
                    break;
                case "contentList":
                    json(exchange, contentList(q.get("contentType"), q.get("paperType"), q.get("categoryId"),
                            q.get("langId")));
                    break;
                case "content":
                    file(exchange, q.get("id") + ".lbx", "application/octet-stream");
                    break;
                case "thumbnail":
                    file(exchange, q.get("id") + ".png", "image/png");
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    /** The categories of a content and paper type that have a name in langId (else in defaultLangId). */
    private String categoryList(String contentType, String paperType, String langId, String defaultLangId)
            throws IOException {
        File[] dirs = new File(dataDir, contentType + File.separator + paperType).listFiles(File::isDirectory);
        List<File> categories = dirs == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(dirs));
        categories.sort(null);
        Map<File, Properties> props = new HashMap<>();
        for (File dir : categories) props.put(dir, properties(dir));
        String lang = served(props, langId) ? langId : served(props, defaultLangId) ? defaultLangId : null;
        if (lang == null && !categories.isEmpty()) return "{\"errorCode\":\"" + NO_LANGUAGE + "\"}";
        StringBuilder list = new StringBuilder();
        for (File dir : categories) {
            Properties p = props.get(dir);
            if (p.getProperty("displayName." + lang) == null) continue;
            String contentReleaseDate = p.getProperty("releaseDate");
            String firstTemplate = null;
            for (String id : templates(p)) {
                String released = template(p, id)[2];
                if (released.compareTo(contentReleaseDate) > 0) contentReleaseDate = released;
                if (firstTemplate == null) firstTemplate = id;
            }
            list.append(list.length() == 0 ? "" : ",").append('{')
                    .append(field("categoryId", dir.getName())).append(',')
                    .append(field("categoryName", p.getProperty("categoryName"))).append(',')
                    .append(field("langId", lang)).append(',')
                    .append(field("displayName", p.getProperty("displayName." + lang))).append(',')
                    .append(field("releaseDate", p.getProperty("releaseDate"))).append(',')
                    .append(field("contentReleaseDate", contentReleaseDate)).append(',')
                    .append(field("thumbnailUrl", url() + "thumbnail?id=" + firstTemplate)).append('}');
        }
        return "{\"errorCode\":\"" + OK + "\",\"list\":[" + list + "]}";
    }

    /** The templates of a category, when the category has a name in langId. */
    private String contentList(String contentType, String paperType, String categoryId, String langId)
            throws IOException {
        File dir = new File(dataDir, contentType + File.separator + paperType + File.separator + categoryId);
        if (!new File(dir, "category.properties").isFile()) return "{\"errorCode\":\"" + NOT_FOUND + "\"}";
        Properties p = properties(dir);
        if (p.getProperty("displayName." + langId) == null) return "{\"errorCode\":\"" + NO_LANGUAGE + "\"}";
        StringBuilder list = new StringBuilder();
        for (String id : templates(p)) {
            String[] t = template(p, id);
            list.append(list.length() == 0 ? "" : ",").append('{')
                    .append(field("contentId", id)).append(',')
                    .append(field("displayName", t[0])).append(',')
                    .append(field("version", t[1])).append(',')
                    .append(field("releaseDate", t[2])).append(',')
                    .append(field("thumbnailUrl", url() + "thumbnail?id=" + id)).append('}');
        }
        return "{\"errorCode\":\"" + OK + "\",\"list\":[" + list + "]}";
    }

    /** A file of the data folder by its name, or a JSON error when there is none. */
    private void file(HttpExchange exchange, String name, String type) throws IOException {
        Optional<Path> found;
        try (Stream<Path> files = Files.walk(dataDir.toPath())) {
            found = files.filter(f -> f.getFileName().toString().equals(name)).findFirst();
        }
        if (!found.isPresent()) {
            json(exchange, "{\"errorCode\":\"" + NOT_FOUND + "\"}");
            return;
        }
        send(exchange, Files.readAllBytes(found.get()), type);
    }

    private static boolean served(Map<File, Properties> categories, String langId) {
        return langId != null && categories.values().stream().anyMatch(p -> p.getProperty("displayName." + langId) != null);
    }

    private static List<String> templates(Properties p) {
        List<String> ids = new ArrayList<>();
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("template.")) ids.add(key.substring("template.".length()));
        }
        ids.sort(null);
        return ids;
    }

    /** displayName, version, releaseDate of a template. */
    private static String[] template(Properties p, String id) {
        return p.getProperty("template." + id).split(",");
    }

    private static Properties properties(File categoryDir) throws IOException {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(new File(categoryDir, "category.properties")),
                StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    /** "name":"value", non-ASCII written as JSON escapes, so that any reader's charset reads it alike. */
    private static String field(String name, String value) {
        StringBuilder json = new StringBuilder("\"" + name + "\":\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') json.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) json.append(String.format("\\u%04x", (int) c));
            else json.append(c);
        }
        return json.append('"').toString();
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        send(exchange, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
