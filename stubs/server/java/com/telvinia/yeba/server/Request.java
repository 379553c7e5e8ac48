// Stand-in for Yeba's REST server (see stubs/server): one parsed request (path parameters, query, form or JSON body,
// and the token it was authorised with).
package com.telvinia.yeba.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

final class Request {

    final String method;
    final String path;
    final Headers headers;
    final Map<String, String> query;
    final JsonObject body;
    final Map<String, String> params = new LinkedHashMap<>();
    /** the body as sent (a multipart upload's bytes) */
    byte[] raw = new byte[0];
    /** the token of the Authorization header, once checked; null on open endpoints */
    Store.Token token;

    Request(String method, String path, String rawQuery, Headers headers, String rawBody) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.query = decodeForm(rawQuery);
        String b = rawBody == null ? "" : rawBody.trim();
        String type = headers.getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            this.body = new JsonObject();
        } else if (b.startsWith("{")) {
            JsonElement parsed;
            try {
                parsed = new JsonParser().parse(b);
            } catch (JsonParseException e) {
                throw ApiException.badRequest("bad JSON body");
            }
            this.body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } else {
            this.body = new JsonObject();
            for (Map.Entry<String, String> e : decodeForm(b).entrySet()) {
                body.add(e.getKey(), new JsonPrimitive(e.getValue()));
            }
        }
    }

    /** form and query decoding; for a repeated key the first value wins (paths like "?anonymous=0" come first) */
    static Map<String, String> decodeForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            try {
                String key = URLDecoder.decode(kv[0], "UTF-8");
                if (!map.containsKey(key)) {
                    map.put(key, kv.length == 2 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                throw ApiException.badRequest("bad encoding: " + pair);
            }
        }
        return map;
    }

    String param(String name) {
        return params.get(name);
    }

    String q(String name) {
        String v = query.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    int qInt(String name, int def) {
        String v = q(name);
        try {
            return v == null ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw ApiException.badRequest(name + " is not a number");
        }
    }

    double qDouble(String name, double def) {
        String v = q(name);
        try {
            return v == null ? def : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw ApiException.badRequest(name + " is not a number");
        }
    }

    boolean has(String name) {
        JsonElement e = body.get(name);
        return e != null && !e.isJsonNull();
    }

    /** a body field as text (numbers and booleans too), null when absent */
    String field(String name) {
        JsonElement e = body.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    String required(String name) {
        String v = field(name);
        if (v == null || v.trim().isEmpty()) {
            throw ApiException.badRequest(name + " is required");
        }
        return v.trim();
    }

    double number(String name, double def) {
        String v = field(name);
        try {
            return v == null || v.isEmpty() ? def : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw ApiException.badRequest(name + " is not a number");
        }
    }

    /** the id of the logged-in user; a client token here answers 1004 */
    String me() {
        if (token == null || token.userId == null) {
            throw new ApiException(401, ApiException.LOGIN_REQUIRED, "请先登录");
        }
        return token.userId;
    }

    /** the logged-in user's id, or null for a client token */
    String viewer() {
        return token == null ? null : token.userId;
    }
}
