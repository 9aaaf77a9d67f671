// Stands in for the app's web backend, which cannot be had here: the member site's
// {domain}/wp-admin/admin-ajax.php actions that CustomAppFragment posts (custom_app_login,
// custom_app_change_password, custom_app_meeting, custom_app_check_auto_logout), the remote-domain JSON that
// Config.REMOTE_URL names, and the update file at an account's apk_url. A JDK HttpServer on loopback that keeps
// the accounts in a JSON data file (see stubs/backend/accounts.json) and encodes the data the way
// CustomCryptographyHelper.decrypt reads it. Run alone with main(): prints its address and the settings to use.
package com.dortaria.universal.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendStandIn {
    /** The AES key CustomCryptographyHelper uses (both sides must share it). */
    private static final byte[] AES_KEY = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
    public static final String AJAX_PATH = "/wp-admin/admin-ajax.php";
    public static final String REMOTE_PATH = "/remote-domain.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final HttpServer server;
    private File dataFile;
    private JsonObject store;
    private String remoteDomain;
    private final Map<String, String> lastDevice = new HashMap<>();
    private final List<String> actions = new ArrayList<>();

    public BackendStandIn(File dataFile) throws IOException {
        useAccounts(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(AJAX_PATH, this::ajax);
        server.createContext(REMOTE_PATH, exchange -> send(exchange, 200, json("domain", remoteDomain != null ? remoteDomain : url())));
        server.createContext("/updates/", this::update);
        server.start();
    }

    /** Base address, e.g. http://localhost:41234: what the app's custom_domain setting takes. */
    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostName() + ":" + server.getAddress().getPort();
    }

    /** Reads the accounts from this data file from now on (changes are written back to it). */
    public synchronized void useAccounts(File file) throws IOException {
        dataFile = file;
        store = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
        actions.clear();
    }

    /** The domain the remote-domain JSON hands out (default: this server). */
    public synchronized void setRemoteDomain(String domain) {
        remoteDomain = domain;
    }

    /** Another device logs in as this user: the earlier device's auto-logout check then gets 401. */
    public synchronized void loginFromDevice(String username, String uuid) {
        lastDevice.put(username, uuid);
    }

    /** The actions (and update file paths) answered so far, in order. */
    public synchronized List<String> actions() {
        return new ArrayList<>(actions);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void ajax(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String action = form.getOrDefault("action", "");
        actions.add(action);
        JsonObject account = account(form.get("username"));
        boolean signedIn = account != null && account.get("password").getAsString().equals(form.get("password"));
        JsonObject reply = new JsonObject();
        int code = 200;
        switch (action) {
            case "custom_app_login":
                if (signedIn) {
                    lastDevice.put(form.get("username"), deviceOf(form.get("data")));
                    reply.addProperty("status", true);
                    reply.addProperty("data", encrypt(GSON.toJson(accountData(account))));
                } else {
                    fail(reply, "Wrong username or password");
                }
                break;
            case "custom_app_change_password":
                if (account != null && account.get("password").getAsString().equals(form.get("old_password"))) {
                    account.addProperty("password", form.get("new_password"));
                    Files.writeString(dataFile.toPath(), GSON.toJson(store));
                    reply.addProperty("status", true);
                    reply.addProperty("data", encrypt("{}"));
                } else {
                    fail(reply, "Wrong username or old password");
                }
                break;
            case "custom_app_meeting": {
                JsonObject meeting = signedIn ? meeting(account, form.get("meeting")) : null;
                if (meeting != null) {
                    JsonObject data = new JsonObject();
                    data.add("meeting", meeting);
                    reply.addProperty("status", true);
                    reply.addProperty("data", encrypt(GSON.toJson(data)));
                } else {
                    fail(reply, signedIn ? "Meeting not found" : "Wrong username or password");
                }
                break;
            }
            case "custom_app_check_auto_logout":
                if (signedIn && deviceOf(form.get("data")).equals(lastDevice.get(form.get("username")))) {
                    reply.addProperty("status", true);
                } else {
                    code = 401;
                    fail(reply, signedIn ? "Your account logged-in from another device" : "Wrong username or password");
                }
                break;
            default:
                code = 400;
                fail(reply, "Unknown action: " + action);
        }
        send(exchange, code, reply.toString());
    }

    private synchronized void update(HttpExchange exchange) throws IOException {
        actions.add(exchange.getRequestURI().getPath());
        File file = new File(new File(dataFile.getAbsoluteFile().getParentFile(), "updates"),
                new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            send(exchange, 404, json("message", "No such update"));
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject account(String username) {
        for (JsonElement element : store.getAsJsonArray("accounts")) {
            if (element.getAsJsonObject().get("username").getAsString().equals(username)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** What login hands the app: app settings (apk_url made absolute), user, meetings without join details, streamings, fixtures. */
    private JsonObject accountData(JsonObject account) {
        JsonObject data = new JsonObject();
        JsonObject app = account.getAsJsonObject("app").deepCopy();
        if (app.has("apk_url") && app.get("apk_url").getAsString().startsWith("/")) {
            app.addProperty("apk_url", url() + app.get("apk_url").getAsString());
        }
        data.add("app", app);
        data.add("user", account.get("user"));
        JsonArray meetings = new JsonArray();
        for (JsonElement element : account.getAsJsonArray("meetings")) {
            JsonObject meeting = element.getAsJsonObject().deepCopy();
            meeting.remove("join");
            meetings.add(meeting);
        }
        data.add("meetings", meetings);
        data.add("streamings", account.get("streamings"));
        data.add("fixtures_html", account.get("fixtures_html"));
        return data;
    }

    /** The member's meeting with its join details and a fresh SDK JWT, or null. */
    private JsonObject meeting(JsonObject account, String id) {
        for (JsonElement element : account.getAsJsonArray("meetings")) {
            JsonObject meeting = element.getAsJsonObject();
            if (meeting.get("id").getAsString().equals(id)) {
                JsonObject details = meeting.deepCopy();
                details.remove("join");
                if (meeting.has("join")) {
                    meeting.getAsJsonObject("join").entrySet().forEach(e -> details.add(e.getKey(), e.getValue()));
                }
                details.addProperty("username", account.get("username").getAsString());
                details.addProperty("jwt_token", sdkJwt());
                return details;
            }
        }
        return null;
    }

    /** HS256 JWT for the meeting SDK: sdkKey/appKey from the data file, valid for two hours. */
    private String sdkJwt() {
        long now = System.currentTimeMillis() / 1000;
        JsonObject payload = new JsonObject();
        payload.addProperty("sdkKey", store.get("sdk_key").getAsString());
        payload.addProperty("appKey", store.get("sdk_key").getAsString());
        payload.addProperty("iat", now);
        payload.addProperty("exp", now + 7200);
        payload.addProperty("tokenExp", now + 7200);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(store.get("jwt_secret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The uuid in the request data the app sends ("<iv hex>:<cipher hex>", or plain JSON if it could not encrypt). */
    private static String deviceOf(String data) {
        try {
            String json = data;
            if (data.contains(":") && !data.trim().startsWith("{")) {
                String[] chunks = data.split(":");
                json = aes(Cipher.DECRYPT_MODE, hex(chunks[0]), hex(chunks[1]));
            }
            JsonElement uuid = JsonParser.parseString(json).getAsJsonObject().get("uuid");
            return uuid == null ? "" : uuid.getAsString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The inverse of CustomCryptographyHelper.decrypt: AES/CBC (PKCS#7 padding), "<iv hex>:<cipher hex>". */
    static String encrypt(String text) {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(iv));
            return hex(iv) + ":" + hex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String aes(int mode, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(iv));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void fail(JsonObject reply, String message) {
        reply.addProperty("status", false);
        reply.addProperty("message", message);
    }

    private static String json(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object.toString();
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in alone: args[0] = accounts file (default stubs/backend/accounts.json). */
    public static void main(String[] args) throws IOException {
        BackendStandIn backend = new BackendStandIn(new File(args.length > 0 ? args[0] : "stubs/backend/accounts.json"));
        System.out.println("Backend stand-in at " + backend.url());
        System.out.println("  app setting custom_domain = " + backend.url());
        System.out.println("  system property app.remote_url = " + backend.url() + REMOTE_PATH);
    }
}
