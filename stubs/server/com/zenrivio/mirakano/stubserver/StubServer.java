// Stands in for the app's backend API, which can't be had here: a small HTTP server on loopback
// (127.0.0.1) with its state in memory, answering every call of the app's ApiClient in the shapes
// its callbacks parse. Plain JDK (com.sun.net.httpserver); run it alone with main.
package com.zenrivio.mirakano.stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Routes (paths under getBaseUrl(); the session key comes in the "x-key" header):
 * <pre>
 * POST   accounts       register: fields + file profileImage        -> data.id, data.sessionKey
 * POST   profile        update own profile (session)               -> result
 * GET    users          request_code 0 users, 1 posts, 2 by age/gender, page from 0 -> data[]
 * GET    users/{id}     user detail; a signed-in other user leaves a visit -> data
 * DELETE users/{id}     unregister own account (session)           -> result
 * POST   posts          content, type, file image (session; -3 within 4 hours) -> result
 * GET    badges         visitCount, typeCount, visitIndex, typeIndex (session)
 * POST   badges/{kind}  kind visit|type read up to index (session) -> result
 * GET    logs           kind 1 visits, 2 types, page from 1 (session) -> data[]
 * GET    banners        type, page from 1                          -> data[] imageUrl, url
 * POST   devices        registrationId for the x-device header     -> result
 * POST   reports        userId (session); three reporters suspend  -> result
 * POST   types          userId, "you are my type" (session)        -> result
 * GET    images/{name}  an uploaded image or a banner image
 * </pre>
 * Results: 1 done, 0 refused (unknown user, bad request), -2 session needed and missing or
 * unknown, -3 posting again within 4 hours, -9 the session's account is suspended.
 */
public class StubServer {

    static final int LIST_PAGE_SIZE = 37;
    static final int LOG_PAGE_SIZE = 20;
    static final int BANNER_PAGE_SIZE = 20;
    static final long POST_INTERVAL_MILLIS = 4L * 60 * 60 * 1000;
    static final int REPORTS_TO_SUSPEND = 3;

    static final String[] TEXT_FIELDS = {"nickname", "comment", "wechatId", "skypeId", "lineId", "kakaoId"};

    /** One account; text fields are kept as the client sent them (Base64). */
    static final class Account {
        final int id;
        final Map<String, String> text = new HashMap<String, String>();
        String gender;
        String birth;
        int region;
        String profileURL = "";
        final List<String> profileImages = new ArrayList<String>();
        long lastPostAt;
        int visitReadIndex;
        int typeReadIndex;
        final Set<Integer> reportedBy = new HashSet<Integer>();

        Account(int id) {
            this.id = id;
        }
    }

    static final class Post {
        final int userId;
        final String content;
        final String image;
        final long at;

        Post(int userId, String content, String image, long at) {
            this.userId = userId;
            this.content = content;
            this.image = image;
            this.at = at;
        }
    }

    /** A visit or a "you are my type"; index counts up per kind. */
    static final class Event {
        final int index;
        final int from;
        final int to;
        final long at;

        Event(int index, int from, int to, long at) {
            this.index = index;
            this.from = from;
            this.to = to;
            this.at = at;
        }
    }

    private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final Map<String, String> devices = new HashMap<String, String>();
    private final Map<String, Integer> deviceUsers = new HashMap<String, Integer>();
    private final List<Post> posts = new ArrayList<Post>();
    private final List<Event> visits = new ArrayList<Event>();
    private final List<Event> types = new ArrayList<Event>();
    private final Set<Integer> suspended = new HashSet<Integer>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
    private final List<Integer> bannerTypes = new ArrayList<Integer>();
    private int nextAccountId = 1;
    private int nextImageId = 1;
    private HttpServer server;

    /** Listens on 127.0.0.1; port 0 takes a free port. */
    public synchronized void start(int port) throws IOException {
        loadBanners();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer();
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.getBaseUrl());
    }

    /**
     * Banners are data shipped next to this class: banners.txt, one "type TAB imageUrl TAB url" a
     * line. Each banner's image is drawn here and served under its imageUrl.
     */
    private void loadBanners() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("banners.txt");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cols = line.split("\t");
            bannerTypes.add(Integer.valueOf(cols[0].trim()));
            banners.add(Json.object("imageUrl", cols[1].trim(), "url", cols[2].trim()));
            images.put(cols[1].trim(), drawBanner(banners.size()));
        }
        reader.close();
    }

    private static byte[] drawBanner(int number) throws IOException {
        BufferedImage image = new BufferedImage(640, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((number * 0.27f) % 1f, 0.5f, 0.9f));
        g.fillRect(0, 0, 640, 100);
        g.setColor(Color.WHITE);
        for (int i = 0; i < number; i++) {
            g.fillOval(20 + i * 70, 25, 50, 50);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String contentType = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (exchange.getRequestMethod().equals("GET") && path.startsWith("images/")) {
                synchronized (this) {
                    body = images.get(path);
                }
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                } else {
                    contentType = URLConnection.guessContentTypeFromName(path);
                }
            } else {
                Form form = Form.read(exchange);
                Map<String, Object> answer;
                synchronized (this) {
                    answer = answer(exchange.getRequestMethod(), path.split("/"), form, exchange.getRequestHeaders());
                }
                if (answer == null) {
                    status = 404;
                    answer = result(0);
                }
                body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            // A missing or malformed field
            status = 400;
            body = Json.write(result(0)).getBytes(StandardCharsets.UTF_8);
        }
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The answer of one API call, or null for an unknown route. */
    private Map<String, Object> answer(String method, String[] path, Form form, Headers headers) {
        Integer userId = headers.getFirst("x-key") == null ? null : sessions.get(headers.getFirst("x-key"));
        Account me = userId == null ? null : accounts.get(userId);
        if (me != null && suspended.contains(me.id)) {
            return result(-9);
        }
        String route = method + " " + path[0] + (path.length > 1 ? "/" : "");
        // Calls open to a client without a session
        if (route.equals("POST accounts")) {
            return register(form);
        } else if (route.equals("GET users")) {
            return list(form);
        } else if (route.equals("GET users/")) {
            return userInfo(me, Integer.parseInt(path[1]));
        } else if (route.equals("GET banners")) {
            return bannerPage(form.getInt("type"), form.getInt("page"));
        } else if (route.equals("POST devices")) {
            devices.put(headers.getFirst("x-device"), form.get("registrationId"));
            if (me != null) {
                deviceUsers.put(headers.getFirst("x-device"), me.id);
            }
            return result(1);
        }
        if (!route.equals("POST profile") && !route.equals("DELETE users/") && !route.equals("POST posts")
                && !route.equals("GET badges") && !route.equals("POST badges/") && !route.equals("GET logs")
                && !route.equals("POST reports") && !route.equals("POST types")) {
            return null;
        }
        if (me == null) {
            return result(-2);
        }
        if (route.equals("POST profile")) {
            setProfile(me, form, "true".equals(form.get("newProfileImage")));
            return result(1);
        } else if (route.equals("DELETE users/")) {
            return unregister(me, Integer.parseInt(path[1]));
        } else if (route.equals("POST posts")) {
            return writePost(me, form);
        } else if (route.equals("GET badges")) {
            return badges(me);
        } else if (route.equals("POST badges/")) {
            return markRead(me, path[1], form.getInt("index"));
        } else if (route.equals("GET logs")) {
            return logs(me, form.getInt("kind"), form.getInt("page"));
        } else if (route.equals("POST reports")) {
            return report(me, form.getInt("userId"));
        } else {
            Account to = accounts.get(form.getInt("userId"));
            if (to == null) {
                return result(0);
            }
            types.add(new Event(types.size() + 1, me.id, to.id, System.currentTimeMillis()));
            return result(1);
        }
    }

    private static Map<String, Object> result(int result) {
        return Json.object("result", result);
    }

    private Map<String, Object> register(Form form) {
        Account account = new Account(nextAccountId++);
        setProfile(account, form, true);
        accounts.put(account.id, account);
        String sessionKey = UUID.randomUUID().toString();
        sessions.put(sessionKey, account.id);
        return Json.object("result", 1, "data", Json.object("id", String.valueOf(account.id), "sessionKey", sessionKey));
    }

    /** Fields the form leaves out keep their value; a new profile image goes first. */
    private void setProfile(Account account, Form form, boolean newImage) {
        for (String field : TEXT_FIELDS) {
            if (form.get(field) != null) {
                account.text.put(field, form.get(field));
            } else if (!account.text.containsKey(field)) {
                account.text.put(field, "");
            }
        }
        if (form.get("gender") != null) {
            account.gender = form.get("gender");
        }
        if (form.get("birth") != null) {
            // The app sends "yyyy-MM-dd HH:mm" (the day may be one digit); it reads "yyyy-MM-ddTHH:mm:ss".
            account.birth = LocalDateTime.parse(form.get("birth"), DateTimeFormatter.ofPattern("y-M-d H:mm"))
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        }
        if (form.get("region") != null) {
            account.region = form.getInt("region");
        }
        Form.Upload upload = form.files.get("profileImage");
        if (newImage && upload != null) {
            String name = storeImage(upload);
            account.profileURL = name;
            account.profileImages.add(0, name);
        }
    }

    private String storeImage(Form.Upload upload) {
        int dot = upload.filename.lastIndexOf('.');
        String name = "images/" + (nextImageId++) + (dot < 0 ? ".jpg" : upload.filename.substring(dot));
        images.put(name, upload.data);
        return name;
    }

    /** The row of the users and posts lists. */
    private static Map<String, Object> row(Account a, String comment, String imageURL) {
        return Json.object("imageCount", a.profileImages.size(), "region", a.region,
                "nickname", a.text.get("nickname"), "wechatId", a.text.get("wechatId"),
                "skypeId", a.text.get("skypeId"), "lineId", a.text.get("lineId"),
                "kakaoId", a.text.get("kakaoId"), "birth", a.birth, "UserId", a.id,
                "gender", a.gender, "profileURL", a.profileURL, "comment", comment, "imageURL", imageURL);
    }

    /** request_code 0 users, 1 posts, 2 users of an age code and gender; newest first, page from 0. */
    private Map<String, Object> list(Form form) {
        int code = form.getInt("request_code");
        int page = form.getInt("page");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        if (code == 1) {
            for (int i = posts.size() - 1; i >= 0; i--) {
                Post post = posts.get(i);
                Account author = accounts.get(post.userId);
                if (author != null) {
                    rows.add(row(author, post.content, post.image));
                }
            }
        } else if (code == 0 || code == 2) {
            List<Account> all = new ArrayList<Account>(accounts.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Account a = all.get(i);
                if (code == 0 || (a.gender.equals(form.get("gender")) && ageCode(a) == form.getInt("age"))) {
                    rows.add(row(a, a.text.get("comment"), ""));
                }
            }
        } else {
            return result(0);
        }
        return Json.object("result", 1, "data", page(rows, page * LIST_PAGE_SIZE, LIST_PAGE_SIZE));
    }

    /** 0 for the teens up to 4 for fifty and over, by calendar years as the app counts age. */
    private static int ageCode(Account a) {
        int age = Year.now().getValue() - Integer.parseInt(a.birth.substring(0, 4));
        return Math.min(Math.max(age / 10 - 1, 0), 4);
    }

    private static <T> List<T> page(List<T> rows, int from, int size) {
        return new ArrayList<T>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    private Map<String, Object> userInfo(Account viewer, int id) {
        Account a = accounts.get(id);
        if (a == null) {
            return result(0);
        }
        if (viewer != null && viewer.id != id) {
            visits.add(new Event(visits.size() + 1, viewer.id, id, System.currentTimeMillis()));
        }
        return Json.object("result", 1, "data", Json.object("id", a.id, "region", a.region,
                "nickname", a.text.get("nickname"), "wechatId", a.text.get("wechatId"),
                "skypeId", a.text.get("skypeId"), "lineId", a.text.get("lineId"),
                "kakaoId", a.text.get("kakaoId"), "birth", a.birth, "gender", a.gender,
                "profileURL", a.profileURL, "comment", a.text.get("comment"),
                "profileImages", new ArrayList<String>(a.profileImages)));
    }

    /** Only the session's own account; it and all its sessions stop working. */
    private Map<String, Object> unregister(Account me, int id) {
        if (me.id != id) {
            return result(0);
        }
        accounts.remove(me.id);
        for (Iterator<Integer> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next() == me.id) {
                it.remove();
            }
        }
        return result(1);
    }

    private Map<String, Object> writePost(Account me, Form form) {
        long now = System.currentTimeMillis();
        if (me.lastPostAt != 0 && now - me.lastPostAt < POST_INTERVAL_MILLIS) {
            return result(-3);
        }
        String image = "";
        if (form.getInt("type") == 1 && form.files.get("image") != null) {
            image = storeImage(form.files.get("image"));
        }
        posts.add(new Post(me.id, form.get("content"), image, now));
        me.lastPostAt = now;
        return result(1);
    }

    private Map<String, Object> badges(Account me) {
        int visitIndex = newestIndex(visits, me.id);
        int typeIndex = newestIndex(types, me.id);
        return Json.object("result", 1, "data", Json.object(
                "visitCount", countSince(visits, me.id, me.visitReadIndex),
                "typeCount", countSince(types, me.id, me.typeReadIndex),
                "visitIndex", visitIndex, "typeIndex", typeIndex));
    }

    private int newestIndex(List<Event> events, int to) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).to == to && accounts.containsKey(events.get(i).from)) {
                return events.get(i).index;
            }
        }
        return 0;
    }

    private int countSince(List<Event> events, int to, int readIndex) {
        int count = 0;
        for (Event e : events) {
            if (e.to == to && e.index > readIndex && accounts.containsKey(e.from)) {
                count++;
            }
        }
        return count;
    }

    private Map<String, Object> markRead(Account me, String kind, int index) {
        if (kind.equals("visit")) {
            me.visitReadIndex = index;
        } else if (kind.equals("type")) {
            me.typeReadIndex = index;
        } else {
            return result(0);
        }
        return result(1);
    }

    /** kind 1 visits, 2 types to the session's user, newest first, page from 1. */
    private Map<String, Object> logs(Account me, int kind, int page) {
        List<Event> events;
        if (kind == 1) {
            events = visits;
        } else if (kind == 2) {
            events = types;
        } else {
            return result(0);
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = events.size() - 1; i >= 0; i--) {
            Event e = events.get(i);
            Account from = accounts.get(e.from);
            if (e.to == me.id && from != null) {
                rows.add(Json.object("userId", from.id, "nickname", from.text.get("nickname"),
                        "photoPath", from.profileURL, "regionId", String.valueOf(from.region),
                        "birth", from.birth, "createdAt", utc.format(new Date(e.at))));
            }
        }
        return Json.object("result", 1, "data", page(rows, (page - 1) * LOG_PAGE_SIZE, LOG_PAGE_SIZE));
    }

    private Map<String, Object> bannerPage(int type, int page) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < banners.size(); i++) {
            if (bannerTypes.get(i) == type) {
                rows.add(banners.get(i));
            }
        }
        return Json.object("result", 1, "data", page(rows, (page - 1) * BANNER_PAGE_SIZE, BANNER_PAGE_SIZE));
    }

    /** Three different reporters suspend the user. */
    private Map<String, Object> report(Account me, int userId) {
        Account target = accounts.get(userId);
        if (target == null) {
            return result(0);
        }
        target.reportedBy.add(me.id);
        if (target.reportedBy.size() >= REPORTS_TO_SUSPEND) {
            suspended.add(target.id);
        }
        return result(1);
    }
}
