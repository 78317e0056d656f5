package com.meltenex.stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's routes by method and path. A path ending in "/" matches every path under it.
 */
public class Routes {

    /**
     * Returns the envelope's data (never null: the app's Rx chain can't carry null), or a {@link Raw} answer;
     * throws {@link Fail} for a failure envelope.
     */
    public interface Handler {
        Object handle(Request req) throws Fail;
    }

    /**
     * An answer sent as is, without the envelope (files).
     */
    public static class Raw {
        public final int status;
        public final String contentType;
        public final byte[] data;

        public Raw(int status, String contentType, byte[] data) {
            this.status = status;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final Map<String, Handler> handlers = new HashMap<>();

    public void post(String path, Handler handler) {
        add("POST " + path, handler);
    }

    public void get(String path, Handler handler) {
        add("GET " + path, handler);
    }

    private void add(String key, Handler handler) {
        if (handlers.put(key, handler) != null) {
            throw new IllegalStateException("route registered twice: " + key);
        }
    }

    /**
     * The exact route, else the longest registered folder route above the path; null if none.
     */
    Handler find(String method, String path) {
        Handler handler = handlers.get(method + " " + path);
        for (int i = path.lastIndexOf('/'); handler == null && i >= 0; i = path.lastIndexOf('/', i - 1)) {
            handler = handlers.get(method + " " + path.substring(0, i + 1));
        }
        return handler;
    }
}
