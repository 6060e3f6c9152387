// Stand-in for the app's REST server (api/ApiInterface, the paths after BASE_URL) and the whiteboard's file
// server (sharing/...): accounts, cookie sessions, contacts, friend requests, groups, faces and shared files,
// all kept in memory. Every reply is HTTP 200 with {"state":…, "data":{…}} in UTF-8.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestServer {

    /** The session cookie of auth/signin, and the one that ties a shared file to its progress polls. */
    static final String COOKIE = "sid", FILE_COOKIE = "fsid";

    static class Account {
        int id;
        String name, email, pwd, face = "default", cube;
        final Set<Integer> contacts = new LinkedHashSet<>();
    }

    static class Apply {
        long index, time;
        int from, to, state = 11;
    }

    static class Group {
        String id, name;
        int owner;
        final Set<Integer> members = new LinkedHashSet<>();
    }

    static class Session {
        int user;
        String token;
    }

    static class Shared {
        String origin, alias;
        byte[] data;
    }

    private HttpServer server;
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Apply> applies = new ArrayList<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Shared> files = new HashMap<>();
    /** Last shared file per FILE_COOKIE: HttpFileUtils gets one first, then uploads and polls with it. */
    private final Map<String, Shared> lastUpload = new HashMap<>();
    private final Map<String, byte[]> faces = new HashMap<>();
    private long nextCube = 10001, nextIndex = 1;
    private int nextGroup = 1;

    public RestServer() {
    }

    /** Binds the loopback port (0 = a free one) and returns the port bound. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The default executor runs every exchange on one thread, so the state needs no locks.
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                ex.sendResponseHeaders(500, -1);
            } finally {
                ex.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** One request: a reply object is {"state", "data"}; files and faces are sent as bytes. */
    private void handle(HttpExchange ex) throws Exception {
        URI uri = ex.getRequestURI();
        String path = uri.getRawPath().replaceAll("^/|/$", "");
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> p = new HashMap<>();
        decodeForm(uri.getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        List<Shared> uploads = new ArrayList<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), p, uploads);
        } else {
            decodeForm(new String(body, StandardCharsets.ISO_8859_1), p);
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Session session = sessions.get(cookieValue(cookie, COOKIE));
        String fileSession = cookieValue(cookie, FILE_COOKIE);
        if (path.startsWith("sharing/") && fileSession == null) {
            fileSession = UUID.randomUUID().toString();
            ex.getResponseHeaders().add("Set-Cookie", FILE_COOKIE + "=" + fileSession + "; Path=/");
        }
        Account me = session == null ? null : accounts.get(session.user);

        if (path.startsWith("face/") && path.endsWith(".png")) {
            sendBytes(ex, "image/png", faces.computeIfAbsent(path.substring(5, path.length() - 4), RestServer::drawFace));
            return;
        }
        if (path.startsWith("sharing/file/") && files.containsKey(path.substring(13))) {
            Shared f = files.get(path.substring(13));
            String mime = URLConnection.guessContentTypeFromName(f.origin);
            sendBytes(ex, mime == null ? "application/octet-stream" : mime, f.data);
            return;
        }
        JSONObject data = new JSONObject();
        int state = 200;
        switch (path) {
            case "auth/signup":
                state = signUp(p, data);
                break;
            case "auth/signin":
                state = 2001;
                for (Account a : accounts.values()) {
                    if (a.email.equalsIgnoreCase(String.valueOf(p.get("email")))) {
                        state = a.pwd.equals(p.get("pwd")) ? 200 : 2003;
                        if (state == 200) {
                            String sid = UUID.randomUUID().toString();
                            Session s = new Session();
                            s.user = a.id;
                            s.token = UUID.randomUUID().toString();
                            sessions.put(sid, s);
                            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
                            data.put("token", s.token).put("tenant", user(a, base, null));
                        }
                    }
                }
                break;
            case "sharing/uploadfile":
                for (Shared f : uploads) {
                    f.alias = (files.size() + 1) + f.origin.replaceAll("^.*?(\\.[A-Za-z0-9]{1,8})?$", "$1");
                    files.put(f.alias, f);
                    lastUpload.put(fileSession, f);
                    data.put("file", shared(f, base));
                }
                state = uploads.isEmpty() ? 400 : 200;
                break;
            case "sharing/upload_process":
            case "sharing/convert_process":
                // Nothing is converted here: a stored file is ready as it is, at its own URL.
                Shared last = lastUpload.get(fileSession);
                if (last == null) {
                    state = 404;
                } else {
                    data.put("converting", false).put("state", 200).put("file", shared(last, base));
                }
                break;
            default:
                if (me == null) {
                    // Every other path is known by the session cookie of auth/signin.
                    state = path.matches("auth/\\w+|tenant(/\\w+)?|contacts(/.+)?|group/\\w+") ? 401 : 0;
                } else {
                    state = signedIn(path, p, me, session, base, data, ex);
                }
        }
        if (state == 0) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] out = new JSONObject().put("state", state).put("data", data).toString().getBytes(StandardCharsets.UTF_8);
        sendBytes(ex, "application/json; charset=utf-8", out);
    }

    private int signUp(Map<String, String> p, JSONObject data) throws JSONException {
        String email = p.get("email"), name = p.get("name"), pwd = p.get("pwd");
        if (email == null || !email.contains("@") || pwd == null || pwd.isEmpty()) {
            return 400;
        }
        boolean named = name != null && !name.trim().isEmpty();
        name = named ? name.trim() : email.substring(0, email.indexOf('@'));
        if (name.length() > 20) {
            return 3001;
        }
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(email)) {
                return 2004;
            }
            if (named && a.name.equals(name)) {
                return 2002;
            }
        }
        Account a = new Account();
        a.id = accounts.size() + 1;
        a.email = email;
        a.name = name;
        a.pwd = pwd;
        a.cube = String.valueOf(nextCube++);
        accounts.put(a.id, a);
        data.put("id", a.id);
        return 200;
    }

    /** The paths for a signed-in user; 0 = no such path. */
    private int signedIn(String path, Map<String, String> p, Account me, Session session, String base,
                         JSONObject data, HttpExchange ex) throws JSONException {
        Account other;
        Group g;
        JSONArray list = new JSONArray();
        switch (path) {
            case "auth/refreshtoken":
                session.token = UUID.randomUUID().toString();
                data.put("refreshToken", session.token);
                return 200;
            case "auth/signout":
                sessions.values().remove(session);
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
                return 200;
            case "tenant/search":
                String key = String.valueOf(p.get("key")).toLowerCase();
                for (Account a : accounts.values()) {
                    if (a != me && matches(a, key)) {
                        list.put(user(a, base, me));
                    }
                }
                data.put("tenants", list);
                return list.length() == 0 ? 404 : 200;
            case "tenant":
                other = accounts.get(number(p.get("id")));
                if (other == null) {
                    return 404;
                }
                data.put("tenant", user(other, base, me));
                return 200;
            case "tenant/update":
                if (number(p.get("id")) != me.id) {
                    return 403;
                }
                if (p.get("face") != null) {
                    me.face = p.get("face");
                }
                data.put("tenant", user(me, base, null));
                return 200;
            case "contacts":
                // next_contactid (the app sends its own id) is not a cursor here: one page holds all.
                data.put("total", me.contacts.size()).put("contactIds", new JSONArray(me.contacts));
                return 200;
            case "contacts/batch":
                for (int id : ids(p.get("contactIds"))) {
                    if (accounts.containsKey(id)) {
                        list.put(user(accounts.get(id), base, me));
                    }
                }
                data.put("contacts", list);
                return 200;
            case "contacts/search":
                key = String.valueOf(p.get("key")).toLowerCase();
                for (int id : me.contacts) {
                    other = accounts.get(id);
                    if (matches(other, key)) {
                        list.put(user(other, base, me));
                    }
                }
                data.put("contacts", list);
                return 200;
            case "contacts/apply":
                other = accounts.get(number(p.get("id")));
                if (other == null || other == me) {
                    return 404;
                }
                if (me.contacts.contains(other.id)) {
                    return 3103;
                }
                for (Apply a : applies) {
                    if (a.from == me.id && a.to == other.id && a.state == 11) {
                        return 3104;
                    }
                }
                Apply a = new Apply();
                a.index = nextIndex++;
                a.from = me.id;
                a.to = other.id;
                a.time = System.currentTimeMillis();
                applies.add(a);
                data.put("index", a.index);
                return 200;
            case "contacts/apply_history":
                for (Apply h : applies) {
                    if (h.from == me.id || h.to == me.id) {
                        list.put(user(accounts.get(h.from == me.id ? h.to : h.from), base, me)
                                .put("type", h.from == me.id ? 1 : 2).put("state", h.state)
                                .put("index", h.index).put("applyTime", h.time));
                    }
                }
                data.put("total", list.length()).put("history", list);
                return 200;
            case "contacts/apply_deal":
                int action = number(p.get("action"));
                for (Apply h : applies) {
                    if (h.index == number(p.get("index")) && h.to == me.id) {
                        if (h.state != 11 || (action != 12 && action != 13)) {
                            return 400;
                        }
                        h.state = action;
                        if (action == 12) {
                            me.contacts.add(h.from);
                            accounts.get(h.from).contacts.add(me.id);
                        }
                        return 200;
                    }
                }
                return 404;
            case "contacts/apply_ndeal/num":
                int num = 0;
                for (Apply h : applies) {
                    num += h.to == me.id && h.state == 11 ? 1 : 0;
                }
                data.put("num", num);
                return 200;
            case "contacts/group/list":
                for (Group each : groups.values()) {
                    if (each.members.contains(me.id)) {
                        list.put(group(each, base, me));
                    }
                }
                data.put("total", list.length()).put("groups", list);
                return 200;
            case "group/create":
                g = new Group();
                g.id = String.valueOf(nextGroup++);
                g.name = p.get("name");
                g.owner = me.id;
                g.members.add(me.id);
                addMembers(g, p.get("members"));
                groups.put(g.id, g);
                data.put("group", group(g, base, me));
                return 200;
            default:
                g = groups.get(p.get("id"));
                if (!path.matches("group/(add_members|remove_members|delete|update)")) {
                    return 0;
                }
                if (g == null || !g.members.contains(me.id)) {
                    return 404;
                }
        }
        switch (path) {
            case "group/add_members":
                addMembers(g, p.get("members"));
                break;
            case "group/remove_members":
                for (int id : ids(p.get("members"))) {
                    if (id != g.owner) {
                        g.members.remove(id);
                    }
                }
                break;
            case "group/delete":
                if (g.owner != me.id) {
                    return 403;
                }
                groups.remove(g.id);
                return 200;
            default:
                if (p.get("name") != null) {
                    g.name = p.get("name");
                }
        }
        data.put("group", group(g, base, me));
        return 200;
    }

    /** A search key (lower case) finds an account by part of its name or email, or by its whole cube. */
    private static boolean matches(Account a, String key) {
        return a.name.toLowerCase().contains(key) || a.email.toLowerCase().contains(key) || a.cube.equals(key);
    }

    /** Adds the ids of the app's members parameter that are accounts. */
    private void addMembers(Group g, String members) throws JSONException {
        for (int id : ids(members)) {
            if (accounts.containsKey(id)) {
                g.members.add(id);
            }
        }
    }

    /** A User as bean.User reads it; with a viewer, isFriend tells whether it is one of the viewer's contacts. */
    private JSONObject user(Account a, String base, Account viewer) throws JSONException {
        return new JSONObject().put("id", a.id).put("name", a.name).put("nickname", a.name).put("email", a.email)
                .put("face", a.face.startsWith("http") ? a.face : base + "face/" + a.face + ".png")
                .put("mobile", "").put("sex", 0).put("status", 0).put("cube", a.cube)
                .put("isFriend", viewer != null && viewer.contacts.contains(a.id));
    }

    private JSONObject group(Group g, String base, Account viewer) throws JSONException {
        JSONArray members = new JSONArray();
        for (int id : g.members) {
            members.put(user(accounts.get(id), base, viewer));
        }
        return new JSONObject().put("id", g.id).put("name", g.name).put("owner", g.owner).put("members", members);
    }

    private static JSONObject shared(Shared f, String base) throws JSONException {
        return new JSONObject().put("origin", f.origin).put("alias", f.alias).put("size", f.data.length)
                .put("urls", new JSONArray().put(base + "sharing/file/" + f.alias));
    }

    /** A JSON array of ids as the app sends it ("[3,7]"); numbers may come as strings. */
    private static List<Integer> ids(String text) throws JSONException {
        List<Integer> out = new ArrayList<>();
        JSONArray array = new JSONArray(text == null ? "[]" : text);
        for (int i = 0; i < array.length(); i++) {
            out.add(number(array.getString(i)));
        }
        return out;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String cookieValue(String header, String name) {
        for (String part : String.valueOf(header).split(";")) {
            if (part.trim().startsWith(name + "=")) {
                return part.trim().substring(name.length() + 1);
            }
        }
        return null;
    }

    /**
     * Form or query text, read as ISO-8859-1 (the request line is): raw non-ASCII bytes in it are UTF-8. GET
     * values come unencoded from CustomRequest, so an undecodable one is kept raw.
     */
    private static void decodeForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        text = new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // kept as sent
            }
            into.put(key, value);
        }
    }

    /** Parts with a filename become files, the others form fields. */
    private static void multipart(byte[] body, String boundary, Map<String, String> fields, List<Shared> out) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-') {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = head.replaceAll("(?s).*[^e]name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                Shared f = new Shared();
                f.origin = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                f.data = content;
                out.add(f);
            } else {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A plain face for any code: a head and shoulders in white on a colour taken from the code. */
    private static byte[] drawFace(String code) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((code.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(30, 16, 36, 36);
        g.fillOval(14, 58, 68, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void sendBytes(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
