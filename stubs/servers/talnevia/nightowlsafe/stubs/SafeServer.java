// Stand-in for the safe itself (the device), as the app reaches it while the phone is on the
// safe's own Wi-Fi (base URL setting nowlsafe.device.url). Not part of the app: tests and the
// start run it on a loopback port. It answers the provisioning calls of ProvisioningService
// (Basic credentials serial:serial), joins the home Wi-Fi it was given when that network is in
// its range with that password, and then reports to the cloud stand-in; its events (opened, low
// battery, ...) go to the cloud's history and push path.
package talnevia.nightowlsafe.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class SafeServer {
    /** Wi-Fi networks in the safe's range: SSID -> password. */
    public final Map<String, String> networksInRange = new HashMap<>();
    /** What the safe reports as its product version (R1.0 or R2.0 firmware). */
    public volatile String version = "R2.0";
    /** The home network the safe is on, or null while it is offline. */
    public volatile String network;

    private final SmallSafeServer cloud;
    private final String serial;
    private final Map<String, String> profile = new HashMap<>();
    private HttpServer http;

    public SafeServer(SmallSafeServer cloud, String serial) {
        this.cloud = cloud;
        this.serial = serial;
    }

    /** The name of the safe's own access point. */
    public String ssid() {
        return "NOwlSafe-" + serial;
    }

    /** Starts on an ephemeral loopback port and returns the base URL. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** A safe event happens now (a history kind of the cloud, e.g. "opened"); offline it is lost. */
    public void event(String kind) {
        if (network != null) cloud.reportEvent(serial, kind);
    }

    /** The safe measures its battery ("0" = low). */
    public void battery(String level) {
        if (network != null) cloud.setBattery(serial, level);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String expected = "Basic " + Base64.getEncoder().encodeToString((serial + ":" + serial).getBytes(StandardCharsets.UTF_8));
        String path = ex.getRequestURI().getPath();
        String reply = "";
        int code = 200;
        if (!expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            code = 401;
        } else if (path.equals("/param_product_version.txt")) {
            reply = version;
        } else if (path.equals("/param_device_name.txt")) {
            reply = ssid();
        } else if (path.equals("/profiles_add.html") || path.equals("/api/1/wlan/profile_add")) {
            profile.clear();
            Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("&");
            while (body.hasNext()) {
                String[] field = body.next().split("=", 2);
                profile.put(URLDecoder.decode(field[0], "UTF-8"), field.length > 1 ? URLDecoder.decode(field[1], "UTF-8") : "");
            }
        } else if (path.equals("/add_profile.html") || path.equals("/api/1/wlan/confirm_req")) {
            // The safe leaves its access point for the profile's network; only the right password joins it
            String ssid = profile.get("__SL_P_P.A");
            boolean joins = ssid != null && networksInRange.containsKey(ssid)
                    && networksInRange.get(ssid).equals(profile.get("__SL_P_P.C"));
            network = joins ? ssid : null;
            cloud.deviceOnline(serial, joins);
        } else {
            code = 404;
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }
}
