// Part of the backend's stand-in (see StandInServer): one request as the endpoints read it, with
// its query, path parameters, JSON, form and multipart bodies.
package com.priberio.standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Call {

    final String method;
    final Map<String, String> params;
    final byte[] body;
    /** The server's base URL as this client reached it, ending in "/". */
    final String baseUrl;
    StandInServer.Session session;
    private final HttpExchange exchange;
    private final Map<String, String> query;
    private List<Part> parts;

    Call(HttpExchange exchange, String[] segments, Map<String, String> params, byte[] body, int port) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.params = params;
        this.body = body;
        this.query = decodePairs(exchange.getRequestURI().getRawQuery());
        String host = exchange.getRequestHeaders().getFirst("Host");
        this.baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + port) + "/";
    }

    /** The decoded path segments, without the leading slash. */
    static String[] segments(String rawPath) {
        String path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        String[] segments = path.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            segments[i] = decode(segments[i].replace("+", "%2B"));
        }
        return segments;
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    String query(String name) {
        return query.get(name);
    }

    int queryInt(String name, int fallback) {
        try {
            return Integer.parseInt(query.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The body as a JSON object; an empty or non-object body reads as {}. */
    JsonObject json() {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** The body as form fields (application/x-www-form-urlencoded). */
    Map<String, String> form() {
        return decodePairs(new String(body, StandardCharsets.UTF_8));
    }

    /** One part of a multipart/form-data body by its field name, or null. */
    Part part(String name) {
        if (parts == null) {
            parts = parseMultipart();
        }
        for (Part part : parts) {
            if (name.equals(part.name)) {
                return part;
            }
        }
        return null;
    }

    /** A multipart field: its name, file name, content type and bytes. */
    static final class Part {
        String name;
        String fileName;
        String contentType = "application/octet-stream";
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private List<Part> parseMultipart() {
        List<Part> result = new ArrayList<>();
        String type = header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return result;
        }
        String boundaryValue = type.substring(at + "boundary=".length()).split(";")[0].trim();
        if (boundaryValue.startsWith("\"")) {
            boundaryValue = boundaryValue.substring(1, boundaryValue.length() - 1);
        }
        byte[] boundary = ("--" + boundaryValue).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerStart = start + boundary.length;
            if (headerStart + 1 < body.length && body[headerStart] == '-' && body[headerStart + 1] == '-') {
                break;
            }
            headerStart += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, boundary, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            Part part = new Part();
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring("content-type:".length()).trim();
                }
            }
            part.bytes = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            result.add(part);
            start = next;
        }
        return result;
    }

    private static String attribute(String line, String name) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(name + "=")) {
                String value = piece.substring(name.length() + 1).trim();
                return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> decodePairs(String raw) {
        Map<String, String> pairs = new HashMap<>();
        if (raw == null) {
            return pairs;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            pairs.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return pairs;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
