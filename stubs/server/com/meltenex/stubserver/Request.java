package com.meltenex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request: its JSON body, form fields (query string, url-encoded body, multipart text parts) and multipart files.
 */
public class Request {

    public final String method;
    public final String path;
    public final State state;
    private JsonObject json = new JsonObject();
    private final Map<String, String> form = new HashMap<>();
    private final Map<String, Part> files = new HashMap<>();

    /**
     * A multipart file part.
     */
    public static class Part {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    Request(HttpExchange exchange, State state) throws IOException, Fail {
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        this.state = state;
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("application/json") && body.length > 0) {
            try {
                JsonElement element = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (!element.isJsonObject()) {
                    throw new Fail("请求体不是 JSON 对象");
                }
                json = element.getAsJsonObject();
            } catch (JsonParseException e) {
                throw new Fail("请求体不是 JSON: " + e.getMessage());
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            String header = exchange.getRequestHeaders().getFirst("Content-Type");
            parseMultipart(body, header.substring(header.toLowerCase().indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    /**
     * The named value from the JSON body (a non-string value as its JSON text) or from the form fields; null if absent.
     */
    public String str(String key) {
        JsonElement element = json.get(key);
        if (element != null && !element.isJsonNull()) {
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }
        return form.get(key);
    }

    /**
     * The named value; fails when it is absent or empty.
     */
    public String need(String key) throws Fail {
        String value = str(key);
        if (value == null || value.isEmpty()) {
            throw new Fail("缺少参数 " + key);
        }
        return value;
    }

    /**
     * The JSON body (empty when the request had none), for lists and nested values.
     */
    public JsonObject json() {
        return json;
    }

    /**
     * The multipart file part of that name, or null.
     */
    public Part file(String name) {
        return files.get(name);
    }

    /**
     * The logged-in caller, named by "userId" (HttpParams.create() puts it); fails when unknown.
     */
    public Account user() throws Fail {
        Account account = state.account(str("userId"));
        if (account == null) {
            throw new Fail(401, "请先登录");
        }
        return account;
    }

    private void parseForm(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                // the part's data ends with the CRLF before the next delimiter
                byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                String name = headerValue(headers, "name");
                String fileName = headerValue(headers, "filename");
                if (fileName == null) {
                    form.put(name, new String(data, StandardCharsets.UTF_8));
                } else {
                    String contentType = null;
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            contentType = line.substring(13).trim();
                        }
                    }
                    files.put(name, new Part(fileName, contentType, data));
                }
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        // (?<![a-z]) keeps "name" from matching inside "filename"
        Matcher matcher = Pattern.compile("(?<![a-z])" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
