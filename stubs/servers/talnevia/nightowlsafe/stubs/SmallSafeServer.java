// Stand-in for the cloud REST API that SmallSafeApi calls (base URL setting nowlsafe.api.url).
// Not part of the app: tests and the start run it on a loopback port. Every reply comes from the
// in-memory state that earlier calls and the hooks below made, kept per user (from the bearer token).
package talnevia.nightowlsafe.stubs;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class SmallSafeServer {
    private static final String[] EVENT_KINDS = {"battery", "closed", "connected", "disconnected", "keypadTouched", "movement", "opened", "security"};
    private static final String[] FLAGS = {"connection", "keypad", "movement", "openClose", "battery"};
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Bearer token -> user name; null refuses the call. The default asks the user-pool stand-in. */
    public volatile Function<String, String> users = CognitoUserPool::getUserOfToken;
    /** Receives (SNS endpoint ARN, push data {message, status}) for each event of a subscribed owner's safe. */
    public volatile BiConsumer<String, Map<String, String>> pushSender = (arn, data) -> { };

    private final Map<String, JsonObject> safes = new HashMap<>();
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> pendingAliases = new HashMap<>();
    private HttpServer http;

    /** Starts on an ephemeral loopback port and returns the base URL (ends with "/"). */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/v2/", this::handle);
        http.start();
        return getUrl();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/v2/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- hooks for tests and the safe's stand-in ----

    /** The safe reaches (or loses) the cloud: its "con" status changes and the event is recorded. */
    public void deviceOnline(String serial, boolean online) {
        reportEvent(serial, online ? "connected" : "disconnected");
    }

    /** A safe event (one of the history kinds) happens now: status, history and push follow it. */
    public synchronized void reportEvent(String serial, String kind) {
        JsonObject safe = safe(serial);
        JsonObject status = safe.getAsJsonObject("status");
        String now = now();
        safe.getAsJsonObject("events").getAsJsonArray(kind).add(now);
        status.addProperty("last_event", now);
        if (kind.equals("opened") || kind.equals("closed")) status.addProperty("sta", kind.equals("opened") ? "1" : "0");
        if (kind.equals("connected") || kind.equals("disconnected")) status.addProperty("con", kind.equals("connected") ? "1" : "0");
        if (kind.equals("movement")) status.addProperty("mov", "1");
        if (kind.equals("keypadTouched")) status.addProperty("key", "1");
        if (kind.equals("battery")) status.addProperty("bat", "0");
        push(safe, kind);
    }

    /** The safe reports its battery level ("0" = low, which is also a battery event). */
    public synchronized void setBattery(String serial, String level) {
        if (level.equals("0")) {
            reportEvent(serial, "battery");
        } else {
            safe(serial).getAsJsonObject("status").addProperty("bat", level);
        }
    }

    /** The last confirmation code sent for an alias ("email" or "phone_number") of a user. */
    public synchronized String confirmationCode(String user, String aliasType) {
        return codes.get(user + "/" + aliasType);
    }

    /**
     * A user's account record, made on first use with the e-mail and phone the user pool holds and
     * whether the pool has them verified.
     */
    public synchronized JsonObject account(String user) {
        return accounts.computeIfAbsent(user, u -> {
            JsonObject account = GSON.fromJson(
                    "{emailVerified:false,phoneNumberVerified:false,snsArn:[],securityQuestions:[]}", JsonObject.class);
            Map<String, String> attributes = CognitoUserPool.getUserAttributes(u);
            if (attributes != null) {
                account.addProperty("email", attributes.get("email"));
                account.addProperty("phoneNumber", attributes.get("phone_number"));
                account.addProperty("emailVerified", "true".equals(attributes.get("email_verified")));
                account.addProperty("phoneNumberVerified", "true".equals(attributes.get("phone_number_verified")));
            }
            return account;
        });
    }

    // ---- the REST API ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement reply;
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String user = auth != null && auth.startsWith("Bearer ") ? users.apply(auth.substring(7)) : null;
            if (user == null) throw new Fault(401, "not_authorized");
            JsonElement body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
            String[] path = ex.getRequestURI().getPath().substring(4).split("/");
            String method = ex.getRequestMethod().equals("PUT") ? "PATCH" : ex.getRequestMethod();
            synchronized (this) {
                reply = route(user, method, path, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            }
        } catch (Fault f) {
            code = f.code;
            reply = message(f.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            reply = message("bad_request");
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonElement route(String user, String method, String[] p, JsonObject body) {
        boolean device = p[0].equals("device") && p.length > 1;
        String serial = device ? p[1] : null;
        String key = method + " " + (device ? "device/{s}" + (p.length > 2 ? "/" + p[2] : "") : String.join("/", p));
        switch (key) {
            case "GET device": {
                JsonArray list = new JsonArray();
                for (JsonObject safe : safes.values()) {
                    if (user.equals(str(safe, "owner"))) {
                        list.add(deviceJson(safe));
                    } else if (isGuest(user, safe)) {
                        // An invited guest sees the safe too, in the guest role
                        JsonObject shared = deviceJson(safe).deepCopy();
                        shared.getAsJsonObject("settings").addProperty("user_role", "2");
                        list.add(shared);
                    }
                }
                return list;
            }
            case "POST device/{s}": {
                JsonObject safe = safe(serial);
                if (safe.has("owner") && !user.equals(str(safe, "owner"))) throw new Fault(409, "device_already_registered");
                safe.addProperty("owner", user);
                JsonObject settings = safe.getAsJsonObject("settings");
                settings.addProperty("userId", user);
                settings.addProperty("deviceName", str(body, "deviceName"));
                return status();
            }
            case "PATCH device/{s}": {
                JsonObject settings = owned(user, serial).getAsJsonObject("settings");
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (!e.getKey().equals("user_role") && !e.getKey().equals("userId") && !e.getKey().equals("deviceId")) settings.add(e.getKey(), e.getValue());
                }
                return status();
            }
            case "DELETE device/{s}":
                owned(user, serial);
                safes.remove(serial);
                return status();
            case "GET device/{s}/history": {
                JsonObject safe = safes.get(serial);
                if (safe != null && isGuest(user, safe)) return safe.get("events");
                return owned(user, serial).get("events");
            }
            case "GET device/{s}/guests":
                return owned(user, serial).get("guests");
            case "POST device/{s}/guests": {
                JsonArray guests = owned(user, serial).getAsJsonArray("guests");
                if (indexOfGuest(guests, str(body, "email")) >= 0) throw new Fault(409, "guest_already_invited");
                JsonObject guest = new JsonObject();
                guest.addProperty("name", str(body, "name"));
                guest.addProperty("email", str(body, "email"));
                guest.addProperty("pending", true);
                guests.add(guest);
                owned(user, serial).getAsJsonObject("settings").getAsJsonArray("guest_email_list").add(str(body, "email"));
                return status();
            }
            case "DELETE device/{s}/guests": {
                JsonObject safe = owned(user, serial);
                int i = indexOfGuest(safe.getAsJsonArray("guests"), str(body, "email"));
                if (i < 0) throw new Fault(404, "guest_not_found");
                safe.getAsJsonArray("guests").remove(i);
                safe.getAsJsonObject("settings").getAsJsonArray("guest_email_list").remove(body.get("email"));
                return status();
            }
            case "GET device/{s}/connection-status": {
                JsonObject safe = safes.get(serial);
                if (safe == null) throw new Fault(404, "device_not_found");
                JsonObject reply = new JsonObject();
                reply.addProperty("connection", str(safe.getAsJsonObject("status"), "con"));
                reply.addProperty("success", "1");
                return reply;
            }
            case "GET user":
                return account(user);
            case "PATCH user/profile": {
                JsonObject account = account(user);
                for (String field : new String[]{"firstName", "lastName", "address", "securityQuestions"}) {
                    if (body.has(field)) account.add(field, body.get(field));
                }
                return account;
            }
            case "PATCH user/subscriptions": {
                JsonArray arns = account(user).getAsJsonArray("snsArn");
                String action = str(body, "sns_action");
                if ("add".equals(action)) {
                    if (!arns.contains(body.get("sns_arn"))) arns.add(body.get("sns_arn"));
                } else if ("remove".equals(action)) {
                    arns.remove(body.get("sns_arn"));
                } else {
                    throw new Fault(400, "invalid_sns_action");
                }
                return status();
            }
            case "PATCH user/alias": {
                String type = aliasType(body);
                String value = str(body, "newValue");
                if (value == null || value.isEmpty()) throw new Fault(400, "invalid_alias_value");
                pendingAliases.put(user + "/" + type, value);
                codes.put(user + "/" + type, String.format(Locale.US, "%06d", RANDOM.nextInt(1000000)));
                JsonArray reply = new JsonArray();
                reply.add(status());
                return reply;
            }
            case "POST user/alias/confirmation-code":
                codes.put(user + "/" + aliasType(body), String.format(Locale.US, "%06d", RANDOM.nextInt(1000000)));
                return status();
            case "POST user/alias/confirm": {
                String type = aliasType(body);
                String code = codes.get(user + "/" + type);
                if (code == null || !code.equals(str(body, "confirmationCode"))) throw new Fault(400, "invalid_confirmation_code");
                codes.remove(user + "/" + type);
                String field = type.equals("email") ? "email" : "phoneNumber";
                String value = pendingAliases.remove(user + "/" + type);
                if (value != null) account(user).addProperty(field, value);
                account(user).addProperty(field + "Verified", true);
                // The cloud changes the user pool too, so the new alias signs the user in
                CognitoUserPool.setVerifiedAttribute(user, type, value);
                return status();
            }
            default:
                throw new Fault(404, "not_found");
        }
    }

    // ---- state helpers ----

    /** The safe's record, made when the cloud first hears of it (its stand-in or a registration). */
    private JsonObject safe(String serial) {
        return safes.computeIfAbsent(serial, s -> {
            JsonObject safe = GSON.fromJson("{status:{sta:'0',bat:'100',req:'0',mov:'0',key:'0',con:'0'},"
                    + "settings:{user_role:'1',guest_email_list:[]},guests:[],events:{}}", JsonObject.class);
            safe.addProperty("serial", s);
            safe.getAsJsonObject("status").addProperty("id", s);
            safe.getAsJsonObject("status").addProperty("last_event", now());
            safe.getAsJsonObject("settings").addProperty("deviceId", s);
            for (String flag : FLAGS) {
                safe.getAsJsonObject("settings").addProperty(flag + "Push", "1");
                safe.getAsJsonObject("settings").addProperty(flag + "Email", "1");
            }
            for (String kind : EVENT_KINDS) safe.getAsJsonObject("events").add(kind, new JsonArray());
            return safe;
        });
    }

    private JsonObject owned(String user, String serial) {
        JsonObject safe = safes.get(serial);
        if (safe == null || !user.equals(str(safe, "owner"))) throw new Fault(404, "device_not_found");
        return safe;
    }

    private boolean isGuest(String user, JsonObject safe) {
        return indexOfGuest(safe.getAsJsonArray("guests"), str(account(user), "email")) >= 0;
    }

    private static JsonObject deviceJson(JsonObject safe) {
        JsonObject device = new JsonObject();
        device.add("serial", safe.get("serial"));
        device.add("status", safe.get("status"));
        device.add("settings", safe.get("settings"));
        return device;
    }

    /** Pushes an event of a registered safe whose push switch for that kind is on ("1"). */
    private void push(JsonObject safe, String kind) {
        String flag = pushFlag(kind);
        if (!safe.has("owner") || flag != null && !"1".equals(str(safe.getAsJsonObject("settings"), flag + "Push"))) return;
        JsonObject status = safe.getAsJsonObject("status").deepCopy();
        for (String list : new String[]{"sta", "con"}) {
            JsonArray values = new JsonArray();
            values.add(status.get(list));
            status.add(list, values);
        }
        status.add("device_name", safe.getAsJsonObject("settings").get("deviceName"));
        Map<String, String> data = new HashMap<>();
        data.put("message", kind + " serial:" + str(safe, "serial"));
        data.put("status", GSON.toJson(status));
        for (JsonElement arn : account(str(safe, "owner")).getAsJsonArray("snsArn")) pushSender.accept(arn.getAsString(), data);
    }

    /** The settings flag that switches an event kind's push; null for security events, which have none. */
    private static String pushFlag(String kind) {
        switch (kind) {
            case "opened":
            case "closed":
                return "openClose";
            case "connected":
            case "disconnected":
                return "connection";
            case "keypadTouched":
                return "keypad";
            case "movement":
            case "battery":
                return kind;
            default:
                return null;
        }
    }

    private static int indexOfGuest(JsonArray guests, String email) {
        for (int i = 0; i < guests.size(); i++) {
            if (guests.get(i).getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return i;
        }
        return -1;
    }

    private static String aliasType(JsonObject body) {
        String type = str(body, "aliasType");
        if (!"email".equals(type) && !"phone_number".equals(type)) throw new Fault(400, "invalid_alias_type");
        return type;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject status() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static String now() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(new Date());
    }

    private static class Fault extends RuntimeException {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
