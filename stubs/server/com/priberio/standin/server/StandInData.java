// Part of the backend's stand-in (see StandInServer): the data file read into memory, where the
// server keeps its state (passwords, current companies, read marks, pictures, use counts), and the
// files it serves, built at start from what the data lists: each webapp version a real zip with an
// index.html at its root, the tenants' logos and webapp icons, notification attachments, the app
// packages of the version records, and the uploads as they come.
package com.priberio.standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class StandInData {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final JsonObject root;
    /** Served files by path ("files/..."), decoded. */
    final Map<String, Served> files = new HashMap<>();
    private int nextId = 1000;

    static final class Served {
        final byte[] bytes;
        final String type;

        Served(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    StandInData(Path dataFile) throws IOException {
        root = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonObject tenant : list(root, "tenants")) {
            if (s(tenant, "logoColor") != null) {
                files.put(logoPath(tenant), new Served(png(120, 120, s(tenant, "logoColor")), "image/png"));
            }
            for (JsonObject record : list(tenant, "notifications")) {
                for (JsonObject attachment : list(record, "attachments")) {
                    byte[] bytes = s(attachment, "color") != null
                            ? png(320, 240, s(attachment, "color"))
                            : s(attachment, "content").getBytes(StandardCharsets.UTF_8);
                    files.put(attachmentPath(attachment), new Served(bytes, typeOf(s(attachment, "fileName"))));
                }
            }
        }
        for (JsonObject webapp : list(root, "webapps")) {
            files.put(iconPath(webapp), new Served(png(96, 96, s(webapp, "iconColor")), "image/png"));
            for (JsonObject version : list(webapp, "versions")) {
                JsonObject content = version.getAsJsonObject("files");
                if (content == null || !content.has("index.html")) {
                    throw new IOException("webapp " + s(webapp, "appId") + " " + s(version, "appVersion") + " has no index.html");
                }
                Map<String, byte[]> entries = new java.util.LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> entry : content.entrySet()) {
                    entries.put(entry.getKey(), entry.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                }
                files.put(zipPath(webapp, version), new Served(zip(entries), "application/zip"));
            }
        }
        for (JsonObject record : list(root, "versions")) {
            String file = s(record, "file");
            Map<String, byte[]> apk = new HashMap<>();
            apk.put("AndroidManifest.xml", ("package " + s(record, "appId") + " " + s(record, "appVersion")).getBytes(StandardCharsets.UTF_8));
            byte[] bytes = zip(apk);
            if (file.endsWith(".zip")) {
                Map<String, byte[]> packed = new HashMap<>();
                packed.put(file.substring(0, file.length() - 4) + ".apk", bytes);
                bytes = zip(packed);
            }
            files.put("files/apk/" + file, new Served(bytes, typeOf(file)));
        }
    }

    // ---- lookups

    JsonObject tenant(String tenantId) {
        return find(list(root, "tenants"), "tenantId", tenantId);
    }

    JsonObject userByName(JsonObject tenant, String userName) {
        return tenant == null ? null : find(list(tenant, "users"), "userName", userName);
    }

    JsonObject userById(JsonObject tenant, String id) {
        return tenant == null ? null : find(list(tenant, "users"), "id", id);
    }

    JsonObject company(JsonObject tenant, String id) {
        return find(list(tenant, "companies"), "id", id);
    }

    /** The tenant's main company (parentId "0"). */
    JsonObject mainCompany(JsonObject tenant) {
        return find(list(tenant, "companies"), "parentId", "0");
    }

    /** The company the user works in now; the main company until the user switches. */
    JsonObject currentCompany(JsonObject tenant, JsonObject user) {
        JsonObject company = company(tenant, s(user, "currentCompanyId"));
        return company != null ? company : mainCompany(tenant);
    }

    /** The companies the user may switch to: the listed companyIds, or every company. */
    List<JsonObject> companiesOf(JsonObject tenant, JsonObject user) {
        List<JsonObject> result = new ArrayList<>();
        JsonArray allowed = user.getAsJsonArray("companyIds");
        for (JsonObject company : list(tenant, "companies")) {
            if (allowed == null || allowed.contains(company.get("id"))) {
                result.add(company);
            }
        }
        return result;
    }

    /** The vid/cid list of the user's current company, else the tenant's. */
    JsonArray vidCids(JsonObject tenant, JsonObject user) {
        JsonObject company = currentCompany(tenant, user);
        JsonArray list = company != null ? company.getAsJsonArray("vidCids") : null;
        return list != null ? list : arrayOrEmpty(tenant, "vidCids");
    }

    /** A webapp by its appId or its id. */
    JsonObject webapp(String key) {
        JsonObject webapp = find(list(root, "webapps"), "appId", key);
        return webapp != null ? webapp : find(list(root, "webapps"), "id", key);
    }

    boolean userHasWebapp(JsonObject user, JsonObject webapp) {
        JsonElement appId = webapp.get("appId");
        return arrayOrEmpty(user, "webapps").contains(appId) || arrayOrEmpty(user, "userApps").contains(appId);
    }

    JsonObject latestVersion(JsonObject webapp) {
        JsonObject latest = null;
        for (JsonObject version : list(webapp, "versions")) {
            if (latest == null || compareVersions(s(version, "appVersion"), s(latest, "appVersion")) > 0) {
                latest = version;
            }
        }
        return latest;
    }

    JsonObject version(JsonObject webapp, String appVersion) {
        return find(list(webapp, "versions"), "appVersion", appVersion);
    }

    // ---- files

    static String logoPath(JsonObject tenant) {
        return "files/logos/" + s(tenant, "tenantId") + ".png";
    }

    static String iconPath(JsonObject webapp) {
        return "files/icons/" + s(webapp, "appId") + ".png";
    }

    static String zipPath(JsonObject webapp, JsonObject version) {
        String name = s(webapp, "zipName") != null ? s(webapp, "zipName") : s(webapp, "appId");
        return "files/webapps/" + s(webapp, "appId") + "/" + s(version, "appVersion") + "/" + name + ".zip";
    }

    static String attachmentPath(JsonObject attachment) {
        return "files/attachments/" + s(attachment, "fileId") + "/" + s(attachment, "fileName");
    }

    /** The absolute URL of a served path, each segment encoded. */
    static String url(String baseUrl, String path) {
        StringBuilder url = new StringBuilder(baseUrl);
        String[] segments = path.split("/");
        for (int i = 0; i < segments.length; i++) {
            try {
                url.append(i > 0 ? "/" : "").append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return url.toString();
    }

    /** Keeps an upload and answers its file id and path. */
    String[] store(String fileName, String type, byte[] bytes) {
        String id = String.valueOf(++nextId);
        String name = fileName == null || fileName.isEmpty() ? "file" : fileName.replace('/', '_');
        String path = "files/uploads/" + id + "/" + name;
        files.put(path, new Served(bytes, type != null ? type : typeOf(name)));
        return new String[]{id, path};
    }

    String nextId() {
        return String.valueOf(++nextId);
    }

    static String typeOf(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (lower.endsWith(".html")) return "text/html; charset=utf-8";
        if (lower.endsWith(".pdf")) return "application/pdf";
        if (lower.endsWith(".zip")) return "application/zip";
        if (lower.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** A PNG of one solid colour. */
    static byte[] png(int width, int height, String color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color != null ? color : "#808080").getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- JSON helpers

    static String s(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static int i(JsonObject object, String key, int fallback) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsInt();
    }

    static boolean b(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    static JsonArray arrayOrEmpty(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> list(JsonObject object, String key) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : arrayOrEmpty(object, key)) {
            result.add(element.getAsJsonObject());
        }
        return result;
    }

    static JsonObject find(List<JsonObject> objects, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject object : objects) {
            if (value.equals(s(object, key))) {
                return object;
            }
        }
        return null;
    }

    /** Copies the named fields that are present. */
    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            to.add(key, from.has(key) ? from.get(key) : com.google.gson.JsonNull.INSTANCE);
        }
        return to;
    }

    /** Compares dotted version names part by part as numbers ("1.0.10" after "1.0.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? parse(x[k]) : 0;
            int q = k < y.length ? parse(y[k]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Pages a list: current starts at 1. */
    static <T> List<T> page(List<T> all, int current, int rows) {
        int from = Math.max(0, (Math.max(1, current) - 1) * Math.max(1, rows));
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(1, rows))));
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (int k = 0; k < pairs.length; k += 2) {
            map.put((String) pairs[k], pairs[k + 1]);
        }
        return map;
    }
}
