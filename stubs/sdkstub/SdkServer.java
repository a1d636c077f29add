// Stand-in for the SDK's platform server: in-process HTTP on 127.0.0.1, accounts/orders/roles in memory, games from games.json.
package sdkstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings("unchecked")
public class SdkServer {
    static class Acc { String uid, uname, pwd, token = "", phone = "", mail = ""; }

    static class Refuse extends RuntimeException {
        final int ret; final Object msg;
        Refuse(int r, Object m) { ret = r; msg = m; }
    }

    static String base;
    static Map<String, Object> data;
    static final Random RND = new Random();
    static final List<String> log = new ArrayList<>();
    static final Map<String, List<String>> fieldLog = new HashMap<>(), roles = new HashMap<>();
    static final Map<String, Map<String, String>> formLog = new HashMap<>();
    static final Map<String, Acc> accs = new LinkedHashMap<>();
    static final Map<String, String> codes = new HashMap<>(), pastes = new HashMap<>(), thirds = new HashMap<>();
    static final Map<String, LocalDate> births = new HashMap<>();
    static final Map<String, Integer> alive = new HashMap<>();
    static final Map<String, Map<String, Object>> orders = new HashMap<>();
    static int seq;

    /** Starts the server once; answers its base URL "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        if (base == null) {
            try {
                data = m(parse(new String(Files.readAllBytes(Paths.get("stubs/sdkstub/games.json")), UTF_8), new int[1]));
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                s.createContext("/", SdkServer::handle);
                Thread t = new Thread(s::start); // a daemon starter makes the dispatcher a daemon too
                t.setDaemon(true);
                t.start();
                t.join();
                base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return base;
    }

    public static synchronized List<String> paths() { return new ArrayList<>(log); }
    public static synchronized List<String> fields(String path) { List<String> f = fieldLog.get(path); return f == null ? null : new ArrayList<>(f); }
    public static synchronized Map<String, String> form(String path) { Map<String, String> f = formLog.get(path); return f == null ? null : new LinkedHashMap<>(f); }
    public static synchronized String smsCode(String phone) { return codes.get(phone); }
    public static synchronized String pasteToken(String uname) { Acc a = byName(uname); return a == null ? null : paste(a); }

    public static synchronized void reset() {
        for (Map<?, ?> c : Arrays.asList(fieldLog, roles, formLog, accs, codes, pastes, thirds, births, alive, orders)) c.clear();
        log.clear();
        seq = 0;
    }

    static synchronized void handle(HttpExchange x) {
        String path = x.getRequestURI().getPath().substring(1), type = "text/html; charset=utf-8";
        log.add(path);
        Object r;
        try {
            Map<String, String> form = new LinkedHashMap<>();
            query(x.getRequestURI().getRawQuery(), form);
            query(new String(x.getRequestBody().readAllBytes(), UTF_8), form);
            formLog.put(path, form);
            r = answer(path, form);
        } catch (Refuse e) {
            r = e;
        } catch (Exception e) {
            r = new Refuse(-3, "bad request: " + e);
        }
        try {
            if (r instanceof byte[]) type = "application/octet-stream";
            else if (!(r instanceof String)) {
                r = json(r instanceof Refuse ? map("ret", ((Refuse) r).ret, "msg", ((Refuse) r).msg) : map("ret", 0, "msg", r));
                type = "application/json; charset=utf-8";
            }
            byte[] b = r instanceof byte[] ? (byte[]) r : ((String) r).getBytes(UTF_8);
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
        } catch (Exception ignored) {
        }
        x.close();
    }

    static Object answer(String path, Map<String, String> form) throws Exception {
        if (path.equals("user/paste_page")) {
            Acc a = byName(form.get("uname"));
            if (a == null) throw new Refuse(1, "unknown account");
            return page("Paste login", "<p id=\"token\">" + paste(a) + "</p>");
        }
        if (path.startsWith("page/")) {
            for (Object o : (List<Object>) m(data.get("default")).get("float"))
                if (m(o).get("url").equals(path)) return page(esc(m(o).get("name")), "<p>Section " + esc(path.substring(5)) + "</p>");
            throw new Refuse(1, "unknown page");
        }
        if (path.startsWith("update/")) {
            Object f = m(data.get("files")).get(path.substring(7));
            if (f == null) throw new Refuse(1, "no such file");
            return ((String) f).getBytes(UTF_8);
        }
        if (path.startsWith("pay/") && !path.equals("pay/ini")) {
            String o = form.getOrDefault("o_num", "");
            Map<String, Object> ord = orders.get(o);
            if (ord == null) throw new Refuse(1, "unknown order");
            if (path.equals("pay/result")) return page("Pay result", "<p id=\"status\">Order " + esc(o) + ": " + ord.get("status") + "</p>");
            if (path.equals("pay/page")) return page("Pay", "<p>" + esc(ord.get("product")) + ": " + ord.get("money") + ", " + ord.get("status") + "</p>");
            throw new Refuse(-4, "unknown path");
        }
        String p = form.getOrDefault("param", "").replace(' ', '+').replaceAll("\\s", ""), s;
        List<String> f = new ArrayList<>();
        if (!p.isEmpty() || !path.equals("index/package_tg_params")) {
            try {
                s = new String(Base64.getDecoder().decode(p), UTF_8);
            } catch (IllegalArgumentException e) {
                throw new Refuse(-2, "bad param");
            }
            int k = s.lastIndexOf(',');
            if (k < 0 || !md5(s.substring(0, k) + "YOUR_SIGN_KEY").equals(s.substring(k + 1))) throw new Refuse(-2, "bad signature");
            for (String v : s.substring(0, k).split(",", -1)) f.add(URLDecoder.decode(v, UTF_8));
        }
        fieldLog.put(path, f);
        boolean pkg = path.equals("package/login") || path.equals("ad/get_all_ad") || path.equals("user/float_icon_login");
        Map<String, Object> g = game(f.isEmpty() ? "1001" : f.get(pkg ? 1 : 0));
        Acc a = path.startsWith("userExt/") || path.equals("nav/redpoint") ? token(f.get(2)) : null;
        switch (path) {
            case "index/activate": {
                Map<String, Object> r = map();
                for (String key : "third_login third_pay phone_register privacy_policy kf_phone kf_qq kf_weixin kf_time kf_qqun lb_title lb_content".split(" ")) r.put(key, g.get(key));
                Map<String, Object> fu = m(g.get("forceupdate"));
                r.put("forceupdate", map("url", abs(fu.get("url")), "md5", fu.get("md5")));
                r.put("bswitch", g.get("bswitch"));
                return r;
            }
            case "index/inapp": return map();
            case "index/package_tg_params": return g.get("ad_params");
            case "index/hotfix": {
                Map<String, Object> h = m(g.get("hotfix"));
                return h == null ? map() : map("url", abs(h.get("url")), "md5", h.get("md5"));
            }
            case "ad/get_all_ad": return g.get("ads");
            case "user/float_icon_login":
                for (Map.Entry<String, String> e : pastes.entrySet()) {
                    if (!form.getOrDefault("get_text", "").contains(e.getKey())) continue;
                    a = accs.get(e.getValue());
                    return map("u", "xyz" + b64("ab" + a.uname + "cde"), "p", "xyz" + b64("abcde" + a.pwd + "fghijk"));
                }
                throw new Refuse(1, "no paste login");
            case "user/register": return login(newAcc(f.get(3), f.get(4)));
            case "user/login":
                a = byName(f.get(3));
                if (a == null || !a.pwd.equals(f.get(4))) throw new Refuse(1, "wrong account or password");
                return login(a);
            case "user/send_code":
                if (!f.get(2).matches("\\+?\\d{6,15}")) throw new Refuse(1, "invalid phone");
                codes.put(f.get(2), String.format("%06d", RND.nextInt(1000000)));
                return map();
            case "user/phone_register":
                code(f.get(3), f.get(4));
                a = newAcc(f.get(3), f.get(5));
                a.phone = f.get(3);
                codes.remove(a.phone);
                return login(a);
            case "package/login": {
                String tm = f.get(6);
                if (tm.isEmpty()) throw new Refuse(1, "empty third-party user");
                boolean isNew = !thirds.containsKey(tm);
                a = isNew ? newAcc(tm, UUID.randomUUID().toString().substring(0, 8)) : accs.get(thirds.get(tm));
                thirds.put(tm, a.uid);
                login(a);
                return map("uid", a.uid, "tokenid", a.token, "plat_uid", tm, "is_register", isNew, "isrealname", births.containsKey(a.uid) ? 1 : 0, "t", a.pwd);
            }
            case "user/underage": {
                a = user(f.get(2));
                LocalDate b = births.get(a.uid), today = LocalDate.now();
                if (b == null || !b.plusYears(18).isAfter(today)) return map("adult", true);
                long left = Math.max(0, 3600 - 600L * alive.getOrDefault(a.uid + today, 0));
                return map("adult", false, "left_time", left, "sleep_time", Math.max(0, Duration.between(LocalDateTime.now(), today.atTime(22, 0)).getSeconds()));
            }
            case "user/alive":
                alive.merge(user(f.get(2)).uid + LocalDate.now(), 1, Integer::sum);
                return map();
            case "game/createrole": case "game/roleuplevel": case "game/entergame":
                a = user(f.get(5));
                roles.put(a.uid + "|" + f.get(9) + "|" + f.get(6), new ArrayList<>(f.subList(5, 14)));
                return path.equals("game/entergame") && !births.containsKey(a.uid) ? map("sm", json(sm(g))) : map();
            case "pay/ini": {
                a = user(f.get(5));
                long money = Long.parseLong(f.get(7));
                if (money <= 0) throw new Refuse(1, "invalid amount");
                if (money > ((Number) g.get("pay_limit")).longValue()) throw new Refuse(-12, "amount over limit");
                if (Boolean.TRUE.equals(g.get("pay_realname")) && !births.containsKey(a.uid)) throw new Refuse(1, map("sm", json(sm(g))));
                String o = "O" + f.get(0) + String.format("%06d", ++seq);
                orders.put(o, map("uid", a.uid, "game_no", f.get(6), "money", money, "product", f.get(8), "role_id", form.get("role_id"), "status", "unpaid"));
                return map("tp", g.get("third_pay"), "data", map("o_num", o, "3rdext", ""));
            }
            case "nav/lists": {
                List<Object> l = new ArrayList<>();
                for (Object o : (List<Object>) g.get("float")) {
                    Map<String, Object> e = new LinkedHashMap<>(m(o));
                    e.put("url", abs(e.get("url")));
                    l.add(e);
                }
                return map("isOn", g.get("float_on"), "float", l);
            }
            case "nav/redpoint": return map("list", g.get("redpoint"));
            case "userExt/info":
                return map("uid", a.uid, "uname", a.uname, "bPhoneBind", !a.phone.isEmpty(), "bMailBind", !a.mail.isEmpty(), "phone", a.phone, "mail", a.mail);
            case "userExt/act_realname":
                return page("Real name", "<p>Account " + esc(a.uname) + ": <span id=\"state\">" + (births.containsKey(a.uid) ? "verified" : "not verified") + "</span></p>");
            case "userExt/realname":
                if (f.get(3).trim().isEmpty()) throw new Refuse(1, "empty name");
                births.put(a.uid, birth(f.get(4)));
                return map();
            case "userExt/modify_pwd":
                if (!a.pwd.equals(f.get(3))) throw new Refuse(1, "wrong password");
                if (f.get(4).isEmpty()) throw new Refuse(1, "empty password");
                a.pwd = f.get(4);
                return map();
            case "userExt/bind_mail":
                if (!f.get(3).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refuse(1, "invalid mail");
                a.mail = f.get(3);
                return map();
            case "userExt/unbind_mail":
                if (a.mail.isEmpty()) throw new Refuse(1, "mail not bound");
                a.mail = "";
                return map();
            case "userExt/bind_phone":
                code(f.get(3), f.get(4));
                a.phone = f.get(3);
                codes.remove(a.phone);
                return map();
            case "userExt/unbind_phone":
                if (a.phone.isEmpty()) throw new Refuse(1, "phone not bound");
                a.phone = "";
                return map();
            default: throw new Refuse(-4, "unknown path");
        }
    }

    static Map<String, Object> game(String id) {
        Map<String, Object> games = m(data.get("games")), g = new LinkedHashMap<>(m(data.get("default")));
        if (!games.containsKey(id)) throw new Refuse(-1, "unknown game");
        g.putAll(m(games.get(id)));
        return g;
    }

    static Map<String, Object> sm(Map<String, Object> g) { return map("force", g.get("realname_force"), "show_text", g.get("realname_text")); }

    /** Birth date of an 18-character ID number (17 digits, then a digit or X). */
    static LocalDate birth(String id) {
        try {
            LocalDate b = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (id.matches("\\d{17}[\\dX]") && b.getYear() >= 1900 && !b.isAfter(LocalDate.now())) return b;
        } catch (RuntimeException ignored) {
        }
        throw new Refuse(1, "invalid ID number");
    }

    static Acc newAcc(String uname, String pwd) {
        if (uname.isEmpty() || pwd.isEmpty()) throw new Refuse(1, "empty account or password");
        for (Acc a : accs.values()) if (a.uname.equals(uname)) throw new Refuse(1, "account exists");
        Acc a = new Acc();
        a.uid = String.valueOf(10001 + accs.size());
        a.uname = uname;
        a.pwd = pwd;
        accs.put(a.uid, a);
        return a;
    }

    static Map<String, Object> login(Acc a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        return map("uid", a.uid, "uname", a.uname, "token", a.token, "isrealname", births.containsKey(a.uid) ? 1 : 0);
    }

    static Acc byName(String n) {
        for (Acc a : accs.values()) if (a.uname.equals(n)) return a;
        return n == null ? null : accs.get(n);
    }

    static Acc user(String uid) {
        if (!accs.containsKey(uid)) throw new Refuse(1, "unknown user");
        return accs.get(uid);
    }

    static Acc token(String t) {
        for (Acc a : accs.values()) if (!t.isEmpty() && a.token.equals(t)) return a;
        throw new Refuse(1, "invalid token");
    }

    static void code(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) throw new Refuse(1, "wrong code");
    }

    static String paste(Acc a) {
        for (Map.Entry<String, String> e : pastes.entrySet()) if (e.getValue().equals(a.uid)) return e.getKey();
        String t = "PL" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        pastes.put(t, a.uid);
        return t;
    }

    static Object abs(Object url) { return url == null || url.toString().startsWith("http") ? url : base + url; }

    static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    static String esc(Object s) { return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(UTF_8)); }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) b.append(String.format("%02x", x & 0xff));
        return b.toString();
    }

    static void query(String raw, Map<String, String> out) {
        if (raw != null && !raw.isEmpty()) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            out.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    static Map<String, Object> m(Object o) { return (Map<String, Object>) o; }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof List) {
            for (Object e : (List<?>) o) b.append(b.length() == 0 ? "[" : ",").append(json(e));
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        if (!(o instanceof String)) return String.valueOf(o);
        for (char c : ((String) o).toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
        return "\"" + b + "\"";
    }

    /** Minimal JSON reader for games.json: objects, arrays, strings, numbers, true/false/null. */
    static Object parse(String t, int[] i) {
        ws(t, i);
        char c = t.charAt(i[0]);
        if (c == '{' || c == '[') {
            Map<String, Object> mp = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            for (i[0]++;;) {
                ws(t, i);
                char d = t.charAt(i[0]);
                if (d == '}' || d == ']') { i[0]++; return c == '{' ? mp : l; }
                if (d == ',') { i[0]++; continue; }
                Object v = parse(t, i);
                if (c == '[') { l.add(v); continue; }
                ws(t, i);
                i[0]++;
                mp.put((String) v, parse(t, i));
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (char d = t.charAt(++i[0]); d != '"'; d = t.charAt(++i[0])) {
                if (d == '\\') {
                    d = t.charAt(++i[0]);
                    if (d == 'u') { d = (char) Integer.parseInt(t.substring(i[0] + 1, i[0] + 5), 16); i[0] += 4; }
                    else if (d == 'n') d = '\n';
                }
                b.append(d);
            }
            i[0]++;
            return b.toString();
        }
        int j = i[0];
        while (j < t.length() && ",}] \t\r\n".indexOf(t.charAt(j)) < 0) j++;
        String w = t.substring(i[0], j);
        i[0] = j;
        return w.equals("null") ? null : w.matches("true|false") ? (Object) Boolean.valueOf(w) : w.contains(".") ? (Object) Double.valueOf(w) : (Object) Long.valueOf(w);
    }

    static void ws(String t, int[] i) { while (Character.isWhitespace(t.charAt(i[0]))) i[0]++; }
}
