package com.c3733.real.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the real-name API server, which verifies players' identities and can't be had here.
 * It listens on loopback and answers the two calls of request/Authenticator from what it is sent:
 * api/danji/text tells whether the player must authenticate, api/danji/certification checks a name
 * and an ID number and records the player's status by uuid.
 */
public final class ApiServer {

    private final HttpServer server;
    private final int needAuth;
    private final String[] boxPackages;
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();

    /**
     * @param needAuth    the need_auth that api/danji/text answers
     * @param boxPackages the box apps named in android_push_url
     */
    public ApiServer(int port, int needAuth, String... boxPackages) throws IOException {
        this.needAuth = needAuth;
        this.boxPackages = boxPackages;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/danji/text", new Handler() {
            @Override
            JSONObject answer(JSONObject request) throws JSONException {
                return text(request);
            }
        });
        server.createContext("/api/danji/certification", new Handler() {
            @Override
            JSONObject answer(JSONObject request) throws JSONException {
                return certification(request);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject text(JSONObject request) throws JSONException {
        Integer status = statuses.get(request.optString("uuid"));
        JSONObject data = new JSONObject()
                .put("need_auth", needAuth)
                .put("auth_status", status == null ? 0 : status)
                .put("title", "实名认证")
                .put("have_box_show", "可通过游戏盒一键认证，或手动填写姓名和身份证号。")
                .put("no_box_show", "请填写真实姓名和身份证号。")
                .put("choice_1", "游戏盒认证")
                .put("choice_2", "手动认证")
                .put("android_push_url", new JSONArray(Arrays.asList(boxPackages)));
        return new JSONObject().put("code", 1).put("msg", "").put("data", data);
    }

    private JSONObject certification(JSONObject request) throws JSONException {
        LocalDate birth;
        try {
            String name = decode(request.optString("rn"));
            String idNumber = decode(request.optString("ic"));
            if (name.isEmpty() || !idNumber.matches("\\d{17}[\\dX]")) {
                throw new IllegalArgumentException("empty name or malformed ID number");
            }
            birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return new JSONObject().put("code", 0).put("msg", "姓名或身份证号有误");
        }
        boolean adult = !birth.plusYears(18).isAfter(LocalDate.now());
        int status = adult ? 2 : 4;
        statuses.put(request.optString("uuid"), status);
        return new JSONObject().put("code", 1).put("msg", adult ? "认证成功" : "认证成功，未成年")
                .put("data", new JSONObject().put("auth_status", status));
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    private abstract static class Handler implements HttpHandler {

        abstract JSONObject answer(JSONObject request) throws JSONException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                byte[] body = answer(new JSONObject(read(exchange.getRequestBody()))).toString()
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            } catch (JSONException e) {
                exchange.sendResponseHeaders(400, -1);
            } finally {
                exchange.close();
            }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

}
