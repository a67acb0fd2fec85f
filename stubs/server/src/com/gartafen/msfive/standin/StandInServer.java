// Stand-in for the app's own PHP backend, which does not exist here: a small working replacement for
// local runs and tests. It answers http://127.0.0.1:<port>/booking<appID>/<endpoint> in the shapes the
// app's callers parse, computed from the request and the state it keeps in memory, seeded from
// stubs/server/seed.json; image/<name> serves the placeholder PNGs in stubs/server/images/.
// Sign-in codes are not sent anywhere: they are printed on the console and kept for tests (lastCode).
// Run from the project root (default ports 8431 8432; the folder can be moved with -Dstandin.dir=...):
//   mvn -B -q test-compile exec:java -Dexec.mainClass=com.gartafen.msfive.standin.StandInServer -Dexec.classpathScope=test
// Only the JDK and org.json are used.
package com.gartafen.msfive.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    public static final File DIR = new File(System.getProperty("standin.dir", "stubs/server"));

    /** The shop's live data from seed.json (notis, smsPlaces, appVariables, questions, terms, ...); tests may change it. */
    public final JSONObject config;
    /** Members by account (the app's Unm). */
    public final Map<String, Member> members = new LinkedHashMap<>();
    /** Push tokens by device id (memRegPN.php), members' and guests'. */
    public final Map<String, String> deviceTokens = new HashMap<>();
    /** Images the app uploaded (a receipt, uploadImgaeAndroid.php), by file name: image/<name> serves them too. */
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
    /** Each request's endpoint and raw query, as it came, for tests (the app sends credentials in a POST body). */
    public final List<String> queries = Collections.synchronizedList(new ArrayList<>());

    final String appID;
    /** Where the request being answered came to, "http://<host>:<port>/booking<appID>/", for answers that link back. */
    String base;
    final HomeApi home = new HomeApi(this);
    final ShopApi shop = new ShopApi(this);
    final OrderApi orders = new OrderApi(this);
    final FeedApi feeds = new FeedApi(this);
    final BookingApi bookings = new BookingApi(this);
    final CouponApi coupons = new CouponApi(this);
    final ProfileApi profiles = new ProfileApi(this);
    /** The other parts of the backend, each answering its own endpoints. */
    private final List<Api> apis = Arrays.asList(home, shop, orders, feeds, bookings, coupons, profiles);
    private final List<HttpServer> servers = new ArrayList<>();
    private final Random random = new Random();

    public static void main(String[] args) throws Exception {
        int[] ports = args.length == 0 ? new int[] {8431, 8432} : Arrays.stream(args).mapToInt(Integer::parseInt).toArray();
        StandInServer s = start(ports);
        for (int port : ports) {
            System.out.println("[stand-in] serving http://127.0.0.1:" + port + "/booking" + s.appID + "/");
        }
    }

    /** Starts one server, with fresh state from seed.json, listening on 127.0.0.1 at each port given. */
    public static StandInServer start(int... ports) throws IOException, JSONException {
        String seed = new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8);
        StandInServer s = new StandInServer(new JSONObject(seed));
        try {
            for (int port : ports) {
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
                http.createContext("/", s::handle);
                http.start();
                s.servers.add(http);
            }
        } catch (IOException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    private StandInServer(JSONObject seed) throws JSONException {
        config = seed;
        appID = seed.getString("appID");
        JSONArray list = seed.getJSONArray("members");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Member m = newMember(o.getString("account"));
            m.nickName = o.optString("nickName");
            m.password = o.optString("password");
            m.code = m.password;
            m.approved = o.optBoolean("approved", true);
            m.title = o.optString("title");
            m.cardID = o.optString("cardID", "1");
            m.points = o.optInt("points");
            JSONArray answers = o.optJSONArray("answers");
            for (int k = 0; answers != null && k < answers.length(); k++) {
                m.answers.add(answers.getString(k));
            }
        }
    }

    /** A data file of stubs/server (e.g. the seed of one part), as JSON. */
    static JSONObject data(String file) throws JSONException {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(DIR, file).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public void stop() {
        for (HttpServer http : servers) {
            http.stop(0);
        }
        servers.clear();
    }

    /** The last code made for this account by memregister2.php, or null if there is no such member. */
    public synchronized String lastCode(String account) {
        Member m = members.get(account);
        return m == null ? null : m.code;
    }

    public synchronized Member member(String account) {
        return members.get(account);
    }

    /** Sets one value of Notis_get.php's [0] (notisShow, appOpen, logInRequest, appOtherInfo1, appOtherInfo3, appLogInType, ...). */
    public synchronized void set(String key, String value) throws JSONException {
        config.getJSONObject("notis").put(key, value);
    }

    /** The config variable of Notis_get.php's [2] by that varName (added, closed, if absent), to read or change. */
    public synchronized JSONObject appVariable(String varName) throws JSONException {
        JSONArray vars = config.getJSONArray("appVariables");
        for (int i = 0; i < vars.length(); i++) {
            if (vars.getJSONObject(i).getString("varName").equals(varName)) {
                return vars.getJSONObject(i);
            }
        }
        JSONObject v = new JSONObject().put("varName", varName).put("varStatus", "close");
        for (int k = 1; k <= 7; k++) {
            v.put("varVar" + k, "");
        }
        vars.put(v);
        return v;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String prefix = "/booking" + appID + "/";
            String path = ex.getRequestURI().getRawPath();
            if (!path.startsWith(prefix)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = path.substring(prefix.length());
            if (name.startsWith("image/")) {
                File f = new File(new File(DIR, "images"), name.substring(6));
                if (images.containsKey(name.substring(6))) {
                    send(ex, 200, "image/png", images.get(name.substring(6)));
                } else if (name.indexOf('/', 6) < 0 && !name.startsWith("image/.") && f.isFile()) {
                    send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Map<String, String> p = new HashMap<>();
            queries.add(name + "?" + ex.getRequestURI().getRawQuery());
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(ex.getRequestMethod())) {
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            String answer;
            synchronized (this) {
                base = "http://" + ex.getRequestHeaders().getFirst("Host") + prefix;
                answer = route(name, p);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, answer.startsWith("<!DOCTYPE html>") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The router: endpoint name → handler; null for names it does not know. */
    private String route(String name, Map<String, String> p) throws JSONException {
        for (Api api : apis) {
            String answer = api.route(name, p);
            if (answer != null) {
                return answer;
            }
        }
        switch (name) {
            case "Notis_get.php": return notisGet(p);
            case "memregister2.php": return memRegister(p);
            case "memVerify.php": return memVerify(p);
            case "changeProfile.php": return changeProfile(p);
            case "checkLoginApprove.php": return checkLoginApprove(p);
            case "memRegPN.php": return memRegPN(p);
            case "deClare.php": return config.getString("terms");
            default: return null;
        }
    }

    // ---- endpoints ----

    /** [0] the notice / open / login / home type / version / login type values, [1] SMS country codes, [2] config variables. */
    private String notisGet(Map<String, String> p) throws JSONException {
        return new JSONArray()
                .put(config.getJSONObject("notis"))
                .put(config.getJSONArray("smsPlaces"))
                .put(config.getJSONArray("appVariables"))
                .toString();
    }

    /** Finds or makes the member, makes a new 6-digit code; answers [{result, var: the registration questions}]. */
    private String memRegister(Map<String, String> p) throws JSONException {
        String lang = lang(p);
        String input = p.getOrDefault("memberName", "");
        String place = p.getOrDefault("smsplace", "");
        JSONObject reply = new JSONObject().put("var", localized(config.getJSONArray("questions"), lang));
        if (input.isEmpty()) {
            return new JSONArray().put(reply.put("result", text(lang, "Please enter your phone number or e-mail.", "請輸入電話號碼或電郵。"))).toString();
        }
        String account = place.isEmpty() || place.equals("852") ? input : place + input;
        Member m = members.get(account);
        if (m == null) {
            m = newMember(account);
            m.approved = !"No".equals(config.optString("newMemberApproved"));
            reply.put("result", "Registration is completed!");
        } else {
            reply.put("result", "done resent");
        }
        m.phoneId = p.getOrDefault("memberPhoneId", "");
        m.code = String.format("%06d", random.nextInt(1000000));
        System.out.println("[stand-in] code for " + account + ": " + m.code);
        return new JSONArray().put(reply).toString();
    }

    /** Checks the code; answers [{name}] ("" for a member who has not answered the questions yet), else a plain message. */
    private String memVerify(Map<String, String> p) throws JSONException {
        Member m = members.get(p.getOrDefault("memberName", ""));
        String code = p.getOrDefault("verfyCode", "");
        if (m == null || m.code.isEmpty() || !m.code.equals(code)) {
            return text(lang(p), "The code is not correct. Please try again.", "驗證碼不正確，請再試一次。");
        }
        m.password = code;
        return new JSONArray().put(new JSONObject().put("name", m.nickName)).toString();
    }

    /** Stores the nickname (var1) and the other answers (otherInfo, joined by *^^*); answers "done". */
    private String changeProfile(Map<String, String> p) {
        Member m = auth(p);
        if (m == null) {
            return "wrong account or password";
        }
        if (p.containsKey("var1")) {
            m.nickName = p.get("var1");
        }
        if (p.containsKey("otherInfo")) {
            String other = p.get("otherInfo");
            m.answers = other.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(other.split("\\*\\^\\^\\*", -1)));
        }
        return "done";
    }

    /** {"result":"done"} when the member is approved, else "waiting" ("fail" for a wrong account or password). */
    private String checkLoginApprove(Map<String, String> p) throws JSONException {
        Member m = auth(p);
        return new JSONObject().put("result", m == null ? "fail" : m.approved ? "done" : "waiting").toString();
    }

    /** Records the device's push token, for the member when logged in. */
    private String memRegPN(Map<String, String> p) {
        String token = p.getOrDefault("deviceToken", "");
        deviceTokens.put(p.getOrDefault("devicePhoneID", ""), token);
        Member m = auth(p);
        if (m != null) {
            m.pushToken = token;
        }
        return "done";
    }

    // ---- helpers ----

    /** The member named by memberName whose loginPW is its last verified code, or null. */
    Member auth(Map<String, String> p) {
        Member m = members.get(p.getOrDefault("memberName", ""));
        String pw = p.getOrDefault("loginPW", "");
        return m != null && !pw.isEmpty() && pw.equals(m.password) ? m : null;
    }

    private Member newMember(String account) {
        Member m = new Member(members.size() + 1, account);
        members.put(account, m);
        return m;
    }

    /** "stringChi" or "stringEng", as the app sends languge. */
    private static String lang(Map<String, String> p) {
        return "stringChi".equals(p.get("languge")) ? "stringChi" : "stringEng";
    }

    private static String text(String lang, String eng, String chi) {
        return lang.equals("stringChi") ? chi : eng;
    }

    /** A copy of the array of objects where each value given per language ({"stringEng":..,"stringChi":..}) is resolved. */
    private static JSONArray localized(JSONArray list, String lang) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            JSONObject copy = new JSONObject();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String k = keys.next();
                Object v = o.get(k);
                copy.put(k, v instanceof JSONObject ? ((JSONObject) v).optString(lang, ((JSONObject) v).optString("stringEng")) : v);
            }
            out.put(copy);
        }
        return out;
    }

    /** Adds a=b pairs; '+' and valid %xx are decoded, anything else is kept as sent (the app does not always encode). */
    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                into.put(decode(pair), "");
            } else {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c == '+') {
                out.write(' ');
                i++;
            } else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                byte[] b = new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i += Character.charCount(c);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
