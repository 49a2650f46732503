/*
 * Stand-in for the app's backend, which cannot be had. Plain JDK (com.sun.net.httpserver): it keeps
 * its state in memory, loaded from stubs/server/seed.json (or the file named by -Dbackend.seed),
 * and computes every answer from that state and the request.
 *
 * The app reaches it through the JVM's proxy settings (http.proxyHost=127.0.0.1,
 * http.proxyPort=PORT), so any host name works; the path after /busapp-web/ picks the answer.
 * Run from the project root:
 *   javac -encoding UTF-8 -d /tmp/srv $(find stubs/server/src -name '*.java')
 *   java -cp /tmp/srv backend.BackendServer 18080
 * Tests start it in-process with BackendServer.start(0) and read port().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each instance keeps every seed table in memory as lists of string-keyed maps and answers all
 * dispatch under one lock on itself, so the endpoints below change those lists and maps in place
 * with no further synchronisation.
 */
public final class BackendServer {
    /** Base of the image and page links in the answers. */
    private static final String BASE = "http://www.app-server.example/busapp-web/";
    /** Items per page wherever a request carries nowPage. */
    public static final int PAGE_SIZE = 10;
    /**
     * Matches page paths such as html/special/12-nosub.html: group 1 is the kind, group 2 the
     * numeric id, and group 3 the optional variant suffix, which is null when absent.
     */
    private static final Pattern HTML = Pattern.compile("html/(special|daily|action|ad)/(\\d+)(-simple|-share|-nosub)?\\.html");

    private final HttpServer server;
    /**
     * Seed tables; likes, comments and collects hold records with user, kind ("special" or
     * "daily"), id and time, and comment records add a note.
     */
    private final List<Map<String, Object>> users, sections, magazines, articles, dailies, actions;
    private final List<Map<String, Object>> likes, comments, collects, products, advertisements;
    /**
     * The last check code issued per userName; app/getCheckCode overwrites it and a successful
     * app/updatePass removes it.
     */
    private final Map<String, String> checkCodes = new HashMap<>();
    /**
     * Rendered PNG bytes per image name, filled lazily by image() so each name is encoded once.
     */
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();
    /**
     * Counter for order numbers in orderInfo; it starts at 0, so the first order ends in 0001, and
     * it is never reset.
     */
    private int orders;

    private BackendServer(int port, Map<String, Object> seed) throws IOException {
        users = table(seed, "users");
        sections = table(seed, "sections");
        magazines = table(seed, "magazines");
        articles = table(seed, "articles");
        dailies = table(seed, "dailies");
        actions = table(seed, "actions");
        likes = table(seed, "likes");
        comments = table(seed, "comments");
        collects = table(seed, "collects");
        products = table(seed, "products");
        advertisements = table(seed, "advertisements");
        // Newest pressTime first, which makes magazines.get(0) the current issue for getSpecialSub
        // and the isPast flag, and lets byDate get oldest-first by reversing. The comparison is on
        // text, which follows date order for zero-padded yyyy-MM-dd values.
        magazines.sort(Comparator.comparing((Map<String, Object> m) -> str(m, "pressTime")).reversed());
        // Bound to the loopback address only; port 0 lets the OS choose a free port, which port()
        // then reports.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // A single context on / receives every path; handle() chooses the answer from what follows
        // /busapp-web/.
        server.createContext("/", this::handle);
    }

    /** Loads the seed and starts listening on the port (0 = a free one). */
    public static BackendServer start(int port) {
        try {
            // The default seed path is relative, so it resolves against the working directory.
            String path = System.getProperty("backend.seed", "stubs/server/seed.json");
            @SuppressWarnings("unchecked")
            Map<String, Object> seed = (Map<String, Object>) ints(Json.parse(new String(Files.readAllBytes(Paths.get(path)), UTF_8)));
            BackendServer backend = new BackendServer(port, seed);
            // Listening begins only after the constructor has loaded every table and bound the
            // socket.
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        // Reports the bound port, which differs from the argument when start(0) chose a free one.
        return server.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 closes the listener without waiting for exchanges still in progress.
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("BackendServer listening on " + backend.port());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // at is -1 when the marker is missing; p is then empty and every branch below is
            // skipped, so the answer is 404.
            int at = path.indexOf("/busapp-web/");
            // Everything before /busapp-web/ is ignored, runs of slashes collapse and one leading
            // slash is dropped: /x/busapp-web//special/getActionList gives special/getActionList.
            String p = at < 0 ? "" : path.substring(at + "/busapp-web/".length()).replaceAll("/+", "/").replaceFirst("^/", "");
            Map<String, String> q = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), q);
            // Query and body fill one map; the body is read second, so a key present in both keeps
            // the body's value.
            form(new String(ex.getRequestBody().readAllBytes(), UTF_8), q);
            Object answer = null;
            String html = null;
            byte[] png = null;
            // Only the work that reads or changes state runs under the lock; parsing and writing
            // the response happen outside it.
            synchronized (this) {
                // The name passed on still ends in .png, e.g. daily-3-thumb.png, and image()
                // caches under that full name.
                if (at >= 0 && p.startsWith("image/")) png = image(p.substring(6));
                else if (at >= 0 && p.startsWith("html/")) html = page(p);
                else if (at >= 0) answer = answer(p, q);
            }
            // A null from every branch means an unknown path or item and becomes 404; an
            // endpoint's own failure is still a 200 with result fail.
            if (png != null) send(ex, 200, "image/png", png);
            else if (html != null) send(ex, 200, "text/html;charset=UTF-8", html.getBytes(UTF_8));
            else if (answer != null) send(ex, 200, "application/json;charset=UTF-8", Json.write(answer).getBytes(UTF_8));
            else send(ex, 404, "text/plain;charset=UTF-8", ("Not found: " + path).getBytes(UTF_8));
        } catch (RuntimeException e) {
            // Any RuntimeException thrown while building the answer becomes a 500 whose body is
            // the exception's text.
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            // Closing in finally releases the exchange even when send itself threw.
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Passing the exact byte count sends the body with a Content-Length; HttpExchange treats 0
        // as chunked and -1 as no body.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Splits urlencoded text into the map; a pair without = maps to an empty string and a later
     * duplicate overwrites an earlier one, so a=1&b&a=2 leaves a=2 and b="".
     */
    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            // URLDecoder turns + into a space and %XX sequences into UTF-8, and throws
            // IllegalArgumentException on a malformed escape, which handle() answers with a 500.
            into.put(URLDecoder.decode(k, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    // ---- the endpoints ----

    private Object answer(String path, Map<String, String> q) {
        // A missing or non-numeric userId gives 0, and user is then null unless some record has id
        // 0; endpoints that need a user check it for null.
        int uid = num(q, "userId");
        Map<String, Object> user = find(users, uid);
        switch (path) {
            case "special/getDailyGroomListTest": {
                List<Object> list = new ArrayList<>(), covers = new ArrayList<>();
                // Dailies flagged cover go to their own list and the rest are paged; the cover
                // list is sent only with page 1 and is empty otherwise.
                for (Map<String, Object> d : dailies) (Boolean.TRUE.equals(d.get("cover")) ? covers : list).add(daily(d, uid));
                return obj("messageBeanList", page(list, q), "messageBeanCoverList", firstPage(q) ? covers : List.of());
            }
            case "special/getActionList": {
                List<Object> list = new ArrayList<>(), banners = new ArrayList<>();
                // Banner actions are split out the same way, sent only with the first page.
                for (Map<String, Object> a : actions) (Boolean.TRUE.equals(a.get("banner")) ? banners : list).add(action(a));
                return obj("action", page(list, q), "bannerAction", firstPage(q) ? banners : List.of());
            }
            case "special/getSpecialSub": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> s : sections) {
                    // Every section is labelled with the current issue, magazines.get(0), which
                    // throws when the seed has no magazines.
                    list.add(obj("id", str(s, "id"), "specialCode", s.get("code"), "specialName", s.get("name"),
                            "issueName", magazines.get(0).get("issue")));
                }
                return obj("specialSubList", list);
            }
            case "special/getSpecialSubClass": {
                List<Object> list = new ArrayList<>();
                // byIssue puts the newest issue first, so page 1 starts with the current issue's
                // articles; SpecialCode must equal the article's section code exactly.
                for (Map<String, Object> a : byIssue(articles)) {
                    if (a.get("section").equals(q.get("SpecialCode"))) list.add(sectionArticle(a, uid));
                }
                return obj("specialSubClassList", page(list, q));
            }
            case "special/getCurrentDays":
                // The server's current date in ISO yyyy-MM-dd form.
                return obj("currentDays", LocalDate.now().toString());
            case "special/getOsSpecialInfo":
                // A non-zero id asks for an article; otherwise dailyId selects a daily, as
                // specialInfo decides.
                return specialInfo(num(q, "id"), num(q, "dailyId"), uid);
            case "special/getMagazineInfoList": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> m : magazines) {
                    // "1" when the user's subscriptions contain this magazine's id; with no user
                    // it is always "0".
                    String held = holds(user, m) ? "1" : "0";
                    // Only the first magazine, the newest after the constructor's sort, gets
                    // isPast "0". subscribeCode is M followed by the year and month of pressTime
                    // with the dash removed, six digits, and subscribeId is userId-magazineId,
                    // e.g. 5-2, only when held.
                    list.add(obj("id", str(m, "id"), "buyInDate", held, "indexImageUrl", img("magazine-" + m.get("id")),
                            "isPast", m == magazines.get(0) ? "0" : "1", "issue", m.get("issue"), "magazineName", m.get("name"),
                            "price", m.get("price"), "subscribeCode", "M" + str(m, "pressTime").substring(0, 7).replace("-", ""),
                            "subscribeId", held.equals("1") ? uid + "-" + m.get("id") : "", "subscribe_flg", held,
                            "pressTime", m.get("pressTime")));
                }
                return obj("magaList", page(list, q));
            }
            case "special/getMagaDetail":
                // An unknown magazineId yields an empty bean and article list rather than a fail
                // answer.
                return magazineDetail(find(magazines, num(q, "magazineId")), user);
            case "special/getMySubscriptionList": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> m : magazines) {
                    // Only issues the user holds, kept in the constructor's newest-first order; a
                    // missing user gives an empty list.
                    if (holds(user, m)) {
                        list.add(obj("id", m.get("id"), "magazineName", m.get("name"), "issue", m.get("issue"),
                                "pressTime", m.get("pressTime"), "buyInDate", "1", "indexImageUrl", img("magazine-" + m.get("id"))));
                    }
                }
                return obj("magaList", page(list, q));
            }
            case "app/getCollectionList":
                // collections() is already newest first, so page 1 shows the latest saves.
                return obj("userCollectList", page(collections(uid), q));
            case "app/userLike":
                // Likes and collects share toggle(); they differ only in the table and in the
                // parameter names that carry the target.
                return toggle(likes, user, target(q, "dailyId", "specialId"));
            case "app/userCollect":
                return toggle(collects, user, target(q, "collectDailyId", "collectSpecialId"));
            case "app/userComment": {
                Object[] t = target(q, "dailyId", "specialId");
                // The note is trimmed first, so a note of only spaces counts as empty; the checks
                // then run login, target, note in that order.
                String note = q.getOrDefault("commentNote", "").trim();
                if (user == null) return fail("请先登录");
                if (t == null) return fail("内容不存在");
                if (note.isEmpty()) return fail("评论内容不能为空");
                // Comment records carry a note besides the like and collect fields; people()
                // copies it out as commentNote.
                comments.add(obj("user", uid, "kind", t[0], "id", t[1], "time", now(), "note", note));
                return obj("result", "success", "info", "评论成功");
            }
            case "dynamic/getLikeList":
                // The same reader serves likes and comments; only the time key in each row,
                // likesTime or commentTime, differs.
                return obj("likeList", people(likes, target(q, "dailyId", "specialId"), "likesTime"));
            case "dynamic/getCommentList":
                return obj("commentList", people(comments, target(q, "dailyId", "specialId"), "commentTime"));
            case "androidApp/getProductIdList":
                // The seed's product records are sent as stored.
                return obj("productIdList", products);
            case "androidApp/checkSubscribe":
                // Info holds the result as a JSON string inside the JSON answer, so the client
                // parses it a second time.
                return obj("result", "success", "Info", Json.write(checkSubscribe(user, q)));
            case "alipay/postOrderSign":
                return obj("result", "success", "orderInfo", orderInfo(q));
            case "app/getCheckCode": {
                // A random code of six digits, zero-padded, so 42 becomes 000042; a new request
                // for the same userName replaces the stored code.
                String code = String.format("%06d", random.nextInt(1000000));
                checkCodes.put(q.getOrDefault("userName", ""), code);
                return obj("result", "success", "checkCode", code);
            }
            case "app/updatePass": {
                String phone = q.getOrDefault("userName", ""), password = q.getOrDefault("passWord", "");
                Map<String, Object> u = byPhone(phone);
                if (u == null) return fail("该手机号尚未注册");
                // A stored code for the phone must exist; the successful update below removes it,
                // so each password change needs a fresh getCheckCode.
                if (!checkCodes.containsKey(phone)) return fail("请先获取验证码");
                if (password.isEmpty()) return fail("密码不能为空");
                u.put("password", password);
                checkCodes.remove(phone);
                return obj("result", "success", "info", "密码修改成功，请重新登录");
            }
            case "app/getUserInfo":
                if (user == null) return fail("用户不存在");
                return obj("result", "success", "userInfo", obj("userName", user.get("userName"), "nickname", user.get("nickname"),
                        "sexCode", user.get("sexCode"), "location", user.get("location"), "createTime", user.get("createTime")));
            case "app/updateUserInfo":
                if (user == null) return fail("用户不存在");
                for (String k : new String[] {"nickname", "sexCode", "location"}) {
                    // Only non-empty values overwrite, so a client may send just the fields it
                    // changes; an empty value leaves the field as it was.
                    if (!q.getOrDefault(k, "").isEmpty()) user.put(k, q.get(k));
                }
                return obj("result", "success", "info", "保存成功");
            case "app/getFansList": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> f : users) {
                    // A fan is any user whose follows list contains uid; isFocus tells whether the
                    // requester follows that fan back.
                    if (follows(f, uid)) {
                        list.add(obj("fansId", f.get("id"), "fansHead", f.get("head"), "fansNickName", f.get("nickname"),
                                "fansFansCount", fansCount(f), "isFocus", follows(user, num(f, "id")) ? "1" : "0"));
                    }
                }
                return obj("userFansList", list);
            }
            case "app/getFocusList": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> f : users) {
                    // follows() is false for a null user, so a request without a known user gets
                    // an empty list.
                    if (follows(user, num(f, "id"))) {
                        list.add(obj("focusId", f.get("id"), "focusHead", f.get("head"), "focusNickName", f.get("nickname"),
                                "focusFansCount", fansCount(f)));
                    }
                }
                return obj("userFocusList", list);
            }
            case "app/focusUser": {
                // Kept as an Integer so that follows.remove(focusId) below calls
                // List.remove(Object) and drops the value; an int would pick remove(int) and
                // remove by position.
                Integer focusId = num(q, "focusId");
                // focusId == uid unboxes to an int comparison, so a user cannot follow themselves;
                // an unknown focusId or missing user also fails.
                if (user == null || find(users, focusId) == null || focusId == uid) return fail("无法关注该用户");
                List<Object> follows = list(user, "follows");
                // remove() returns true when the id was present, so one call both tests and
                // unfollows: with follows [3, 7] and focusId 7, now is false and info is 1; info 0
                // means now following.
                boolean now = !follows.remove(focusId);
                if (now) follows.add(focusId);
                return obj("result", "success", "info", now ? 0 : 1);
            }
            case "app/login": {
                Map<String, Object> u = byPhone(q.getOrDefault("userName", ""));
                // A missing passWord compares unequal to the stored password and fails the same
                // way as a wrong one.
                if (u == null || !u.get("password").equals(q.get("passWord"))) return fail("用户名或密码错误");
                // focusCount is the size of the user's own follows list, while fansCount scans
                // every user.
                return obj("result", "success", "info", "登录成功", "userInfo", obj("userId", u.get("id"),
                        "userName", u.get("userName"), "nickname", u.get("nickname"), "userHead", u.get("head"),
                        "focusCount", list(u, "follows").size(), "fansCount", fansCount(u), "sexCode", u.get("sexCode"),
                        "location", u.get("location"), "createTime", u.get("createTime")));
            }
            case "app/updateUserHead":
                if (user == null) return fail("用户不存在");
                if (q.getOrDefault("userHead", "").isEmpty()) return fail("头像不能为空");
                // The head value is stored as given; nothing checks that it names an image.
                user.put("head", q.get("userHead"));
                return obj("result", "success", "info", "头像修改成功");
            case "app/getAdvertisementList": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> a : advertisements) {
                    // advUrl points at html/ad/<id>.html, which page() renders from the
                    // advertisement's title and description.
                    list.add(obj("id", str(a, "id"), "title", a.get("title"), "adverCont", a.get("adverCont"),
                            "advUrl", BASE + "html/ad/" + a.get("id") + ".html", "advType", a.get("advType"),
                            "description", a.get("description"), "imageUrl", img("ad-" + a.get("id"))));
                }
                return obj("advertisementList", list);
            }
            default:
                // Unknown paths return null, which handle() turns into a 404.
                return null;
        }
    }

    /**
     * Counts go out as strings, and the isLike and isCollect flags come from mark(), where "0"
     * means the user has a record on this daily.
     */
    private Map<String, Object> daily(Map<String, Object> d, int uid) {
        int id = num(d, "id");
        return obj("id", str(d, "id"), "imageUrl", img("daily-" + id), "thumbnail", img("daily-" + id + "-thumb"),
                "bTitle", d.get("title"), "simDescription", d.get("desc"),
                "speCommentCount", str(count(comments, "daily", id)), "speLikesCount", str(count(likes, "daily", id)),
                "isLike", mark(likes, uid, "daily", id), "isCollect", mark(collects, uid, "daily", id),
                "bigImageUrl", img("daily-" + id + "-big"), "dailyType", d.get("type"));
    }

    private Map<String, Object> action(Map<String, Object> a) {
        Object id = a.get("id");
        // stats is "1" while outTime is today or later, compared as text; an outTime equal to
        // today's date still counts as open.
        boolean open = str(a, "outTime").compareTo(LocalDate.now().toString()) >= 0;
        return obj("id", str(a, "id"), "imageUrl", img("action-" + id), "author", a.get("author"), "bTitle", a.get("title"),
                "coverimageUrl", img("action-" + id + "-cover"), "htmlPath", BASE + "html/action/" + id + ".html",
                "htmlPathShare", BASE + "html/action/" + id + "-share.html", "outTime", a.get("outTime"), "putawayFlg", "1",
                "bannerFlag", Boolean.TRUE.equals(a.get("banner")) ? "1" : "0", "releaseTime", a.get("releaseTime"),
                "releaseTimeHour", a.get("releaseTimeHour"), "stats", open ? "1" : "0", "videoUrl", a.get("videoUrl"));
    }

    private Map<String, Object> sectionArticle(Map<String, Object> a, int uid) {
        int id = num(a, "id");
        // section() gives null for a code not in the sections table, and the description lookup
        // below then throws, which becomes a 500. buyInDate is "1" only when the requester holds
        // the article's magazine.
        Map<String, Object> section = section(str(a, "section"));
        return obj("id", str(a, "id"), "bTitle", a.get("title"), "buyInDate", holds(find(users, uid), magazine(a)) ? "1" : "0",
                "descriptionNote", section.get("description"), "simDescription", a.get("desc"), "thumbnail", img("special-" + id),
                "imageUrl", img("section-" + section.get("code")), "isCollect", mark(collects, uid, "special", id),
                "isLike", mark(likes, uid, "special", id), "magazineId", str(a, "magazine"),
                "speCommentCount", str(count(comments, "special", id)), "speLikesCount", str(count(likes, "special", id)),
                "speShareCount", "0", "indexImageUrl", img("magazine-" + a.get("magazine")));
    }

    private Map<String, Object> specialInfo(int id, int dailyId, int uid) {
        Map<String, Object> info;
        // id wins over dailyId: any non-zero id selects an article, and only id 0 falls through to
        // the daily lookup.
        if (id != 0) {
            Map<String, Object> a = find(articles, id);
            if (a == null) return fail("内容不存在");
            // putawayTime is the magazine's pressTime and outTime one month later via LocalDate,
            // which clamps month ends: day 31 before a 30-day month becomes day 30. A pressTime
            // not in yyyy-MM-dd form makes parse throw and gives a 500.
            String put = str(magazine(a), "pressTime");
            String html = BASE + "html/special/" + id;
            info = obj("id", str(a, "id"), "htmlPath", html + ".html", "htmlPathSimple", html + "-simple.html",
                    "isLike", mark(likes, uid, "special", id), "isCollect", mark(collects, uid, "special", id),
                    "speCommentCount", str(count(comments, "special", id)), "htmlPathShare", html + "-share.html",
                    "htmlPathShareNoSub", html + "-nosub.html", "outTime", LocalDate.parse(put).plusMonths(1).toString(),
                    "putawayTime", put, "bTitle", a.get("title"), "simDescription", a.get("desc"));
        } else {
            Map<String, Object> d = find(dailies, dailyId);
            if (d == null) return fail("内容不存在");
            String put = str(d, "date");
            String html = BASE + "html/daily/" + dailyId;
            // The daily branch builds the same fields from the daily's date; its
            // htmlPathShareNoSub repeats the -share link.
            info = obj("id", str(d, "id"), "htmlPath", html + ".html", "htmlPathSimple", html + "-simple.html",
                    "isLike", mark(likes, uid, "daily", dailyId), "isCollect", mark(collects, uid, "daily", dailyId),
                    "speCommentCount", str(count(comments, "daily", dailyId)), "htmlPathShare", html + "-share.html",
                    "htmlPathShareNoSub", html + "-share.html", "outTime", LocalDate.parse(put).plusMonths(1).toString(),
                    "putawayTime", put, "bTitle", d.get("title"), "simDescription", d.get("desc"));
        }
        // Missing items return fail above; otherwise the info is wrapped with result success.
        return obj("result", "success", "specialInfo", info);
    }

    private Map<String, Object> magazineDetail(Map<String, Object> m, Map<String, Object> user) {
        if (m == null) return obj("magazineMessageBean", obj(), "articleList", List.of());
        // Without a user, uid 0 makes mark() look for records of user 0.
        int uid = user == null ? 0 : num(user, "id");
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> a : articles) if (a.get("magazine").equals(m.get("id"))) own.add(a);
        // Articles follow their section's position in the sections table, then id; a section code
        // not in the table gives indexOf(null) = -1, so such articles sort first.
        own.sort(Comparator.comparing((Map<String, Object> a) -> sections.indexOf(section(str(a, "section")))).thenComparing(a -> num(a, "id")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : own) {
            int id = num(a, "id");
            Map<String, Object> s = section(str(a, "section"));
            list.add(obj("specialCode", s.get("code"), "specialName", s.get("name"), "thumbnail", img("special-" + id),
                    "bTitle", a.get("title"), "author", a.get("author"), "isLike", mark(likes, uid, "special", id),
                    "isCollect", mark(collects, uid, "special", id), "simDescription", a.get("desc"), "specialId", str(a, "id")));
        }
        return obj("magazineMessageBean", obj("id", str(m, "id"), "magazineName", m.get("name"), "issue", m.get("issue"),
                "indexImageUrl", img("magazine-" + m.get("id")), "specialCount", str(own.size()),
                "subscribe_flg", holds(user, m) ? "1" : "0"), "articleList", list);
    }

    /** The user's collections, the newest first. */
    private List<Object> collections(int uid) {
        List<Object> list = new ArrayList<>();
        // Walking backwards lists the newest first, because toggle() appends new records at the
        // end.
        for (int k = collects.size() - 1; k >= 0; k--) {
            Map<String, Object> c = collects.get(k);
            // Other users' records are skipped; kind "special" reads an article and anything else
            // a daily.
            if (num(c, "user") != uid) continue;
            int id = num(c, "id");
            if ("special".equals(c.get("kind"))) {
                Map<String, Object> a = find(articles, id);
                // The unused id is sent as "0", matching the zero checks in target(); buyInDate
                // depends on holding the article's magazine.
                list.add(obj("collectSpecialId", str(id), "collectDailyId", "0", "bTitle", a.get("title"),
                        "simDescription", a.get("desc"), "isLike", mark(likes, uid, "special", id),
                        "buyInDate", holds(find(users, uid), magazine(a)) ? "1" : "0",
                        "pressTime", magazine(a).get("pressTime"), "thumbnail", img("special-" + id)));
            } else {
                Map<String, Object> d = find(dailies, id);
                // Daily rows always carry buyInDate "1", with no subscription check.
                list.add(obj("collectSpecialId", "0", "collectDailyId", str(id), "bTitle", d.get("title"),
                        "simDescription", d.get("desc"), "isLike", mark(likes, uid, "daily", id), "buyInDate", "1",
                        "pressTime", d.get("date"), "thumbnail", img("daily-" + id + "-thumb")));
            }
        }
        return list;
    }

    /** Adds the user's record for the target, or removes it: info "0" when set, "1" when removed. */
    private Map<String, Object> toggle(List<Map<String, Object>> records, Map<String, Object> user, Object[] t) {
        // Login is checked before the target, so a logged-out user gets the login message even for
        // a missing item.
        if (user == null) return fail("请先登录");
        if (t == null) return fail("内容不存在");
        int uid = num(user, "id");
        // equals on ids needs both sides to be Integer; seed records pass through ints() and new
        // records store the int from target(), boxed to Integer.
        for (Map<String, Object> r : records) {
            if (num(r, "user") == uid && r.get("kind").equals(t[0]) && r.get("id").equals(t[1])) {
                // Returning right after remove() keeps the loop from stepping the iterator again,
                // which would throw ConcurrentModificationException.
                records.remove(r);
                return obj("result", "success", "info", "1");
            }
        }
        // New records go at the end, the order that the newest-first readers walk backwards.
        records.add(obj("user", uid, "kind", t[0], "id", t[1], "time", now()));
        return obj("result", "success", "info", "0");
    }

    /** The likes or comments on the target, the newest first, with who made them. */
    private List<Object> people(List<Map<String, Object>> records, Object[] t, String timeKey) {
        List<Object> list = new ArrayList<>();
        if (t == null) return list;
        // Newest first by walking backwards, as records are appended in time order.
        for (int k = records.size() - 1; k >= 0; k--) {
            Map<String, Object> r = records.get(k);
            Map<String, Object> u = find(users, num(r, "user"));
            // Records whose user is not in the users table are skipped along with records on other
            // items.
            if (u == null || !r.get("kind").equals(t[0]) || !r.get("id").equals(t[1])) continue;
            Map<String, Object> row = obj("userId", str(u, "id"), timeKey, r.get("time"), "userHead", u.get("head"),
                    "userNickName", u.get("nickname"));
            // Only comment records hold a note, so like rows have no commentNote key.
            if (r.containsKey("note")) row.put("commentNote", r.get("note"));
            list.add(row);
        }
        return list;
    }

    /** "1" with a message when the user holds an issue in the months asked for, else "0" echoing the request. */
    private Map<String, Object> checkSubscribe(Map<String, Object> user, Map<String, String> q) {
        String begin = q.getOrDefault("beginDate", "");
        // A number below 1 or not a number counts as one month.
        int months = Math.max(1, num(q, "number"));
        List<String> held = new ArrayList<>();
        try {
            // Only the year and month count: the first seven characters of beginDate, or the whole
            // text when shorter, which then fails to parse and holds nothing.
            YearMonth from = YearMonth.parse(begin.length() >= 7 ? begin.substring(0, 7) : begin);
            // byDate is oldest first, so held issues appear in date order in the message.
            for (Map<String, Object> m : byDate(magazines)) {
                YearMonth month = YearMonth.parse(str(m, "pressTime").substring(0, 7));
                // A magazine counts when its month lies in [from, from + months): starting in
                // month M for 3 months covers M, M+1 and M+2 but not M+3.
                if (!month.isBefore(from) && month.isBefore(from.plusMonths(months)) && holds(user, m)) held.add(str(m, "issue"));
            }
        } catch (DateTimeParseException e) {
            // not a date: nothing is held for it
        }
        if (!held.isEmpty()) return obj("result", "1", "info", "您已订阅" + String.join("、", held) + "，无需重复订阅");
        // Otherwise the request values are echoed as sent, including the raw number rather than
        // the clamped month count.
        return obj("result", "0", "beginDate", begin, "number", q.getOrDefault("number", ""), "userId", q.getOrDefault("userId", ""));
    }

    /** The order string for the payment: the given values joined as key=value&..., then their SHA-256 as sign. */
    private String orderInfo(Map<String, String> q) {
        // Order number: the current time to the second, then the counter as four digits, e.g. the
        // third order ends in 0003; past 9999 the counter just gets wider.
        String no = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++orders);
        // Each value is URL-encoded, so an & or = inside one cannot add fields; a missing key
        // encodes as an empty value.
        String order = "out_trade_no=" + no + "&user_id=" + enc(q, "userId") + "&total_amount=" + enc(q, "total_amount")
                + "&begin_date=" + enc(q, "beginDate") + "&number=" + enc(q, "number") + "&is_sandbox=" + enc(q, "isSandbox")
                + "&subject=" + enc(q, "info");
        try {
            StringBuilder sign = new StringBuilder();
            // The sign is the lowercase hex SHA-256 of the order string's UTF-8 bytes, 64
            // characters; SHA-256 is a digest every Java platform must provide, so the catch below
            // is not reached in practice.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(order.getBytes(UTF_8))) sign.append(String.format("%02x", b));
            return order + "&sign=" + sign;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- pages and images behind the links ----

    /** A small HTML page built from the item's title and text; null when there is no such item. */
    private String page(String path) {
        Matcher m = HTML.matcher(path);
        // Paths the pattern rejects, such as an unknown kind or variant, give null and so a 404.
        if (!m.matches()) return null;
        String kind = m.group(1), variant = m.group(3) == null ? "" : m.group(3);
        // The id group holds only digits, but a value beyond int range makes parseInt throw and
        // the request a 500.
        int id = Integer.parseInt(m.group(2));
        String title, meta, body;
        if (kind.equals("special")) {
            Map<String, Object> a = find(articles, id);
            if (a == null) return null;
            title = str(a, "title");
            meta = a.get("author") + " · " + magazine(a).get("issue");
            // The -nosub variant replaces the section text with a subscribe prompt, -simple drops
            // it, and the plain and -share variants append the section description.
            body = p(a.get("desc")) + (variant.equals("-nosub") ? p("订阅后阅读全文") : variant.equals("-simple") ? ""
                    : p(section(str(a, "section")).get("description")));
        } else if (kind.equals("daily")) {
            Map<String, Object> d = find(dailies, id);
            if (d == null) return null;
            title = str(d, "title");
            meta = str(d, "date");
            // -simple shows only the summary; every other variant, -nosub included, adds the full
            // text.
            body = p(d.get("desc")) + (variant.equals("-simple") ? "" : p(d.get("text")));
        } else if (kind.equals("action")) {
            Map<String, Object> a = find(actions, id);
            if (a == null) return null;
            title = str(a, "title");
            // Actions and advertisements ignore the variant.
            meta = a.get("releaseTime") + " " + a.get("releaseTimeHour") + " · " + a.get("author");
            body = p(a.get("text"));
        } else {
            Map<String, Object> a = find(advertisements, id);
            if (a == null) return null;
            title = str(a, "title");
            meta = "";
            body = p(a.get("description"));
        }
        // Title and meta are escaped here; the body parts were already escaped by p().
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2><p><small>" + esc(meta)
                + "</small></p>" + body + "</body></html>";
    }

    private static String p(Object text) {
        // String.valueOf makes a missing field print as null instead of throwing.
        return "<p>" + esc(String.valueOf(text)) + "</p>";
    }

    private static String esc(String s) {
        // & is replaced first so the entities added after it are not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A solid-colour PNG for any image name: 2:1 for "-big", portrait for magazine covers. */
    private byte[] image(String name) {
        // computeIfAbsent renders and encodes a name once and reuses the bytes on later requests.
        return images.computeIfAbsent(name, n -> {
            // Names containing -big are 640x320, magazine covers 240x320, all others 320x230.
            int w = n.contains("-big") ? 640 : n.startsWith("magazine-") ? 240 : 320;
            int h = n.contains("-big") ? 320 : n.startsWith("magazine-") ? 320 : 230;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            // The hue comes from the low 16 bits of the name's String hash, which Java fixes, so a
            // name gets the same colour on every run; saturation and brightness are fixed.
            g.setColor(Color.getHSBColor((n.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    // ---- state helpers ----

    /** {kind, id} of the article (specialKey not "0") or else the daily (dailyKey); null when it does not exist. */
    private Object[] target(Map<String, String> q, String dailyKey, String specialKey) {
        int special = num(q, specialKey);
        // A non-zero specialKey selects an article even when dailyKey is set too; an unknown
        // article gives null rather than falling back to the daily.
        if (special != 0) return find(articles, special) == null ? null : new Object[] {"special", special};
        int daily = num(q, dailyKey);
        // With neither key given, daily is 0 and the result is null unless a daily has id 0.
        return find(dailies, daily) == null ? null : new Object[] {"daily", daily};
    }

    /** "0" when the user has a record on the item (liked / collected), "1" when not. */
    private static String mark(List<Map<String, Object>> records, int uid, String kind, int id) {
        for (Map<String, Object> r : records) {
            // num() reads the record's id, so ids stored as Integer or as digit strings both
            // match.
            if (num(r, "user") == uid && r.get("kind").equals(kind) && num(r, "id") == id) return "0";
        }
        return "1";
    }

    private static int count(List<Map<String, Object>> records, String kind, int id) {
        int n = 0;
        // Counts every user's records on the item of that kind.
        for (Map<String, Object> r : records) if (r.get("kind").equals(kind) && num(r, "id") == id) n++;
        return n;
    }

    private static boolean holds(Map<String, Object> user, Map<String, Object> magazine) {
        // False for a missing user or magazine; contains compares the magazine's id object with
        // the Integer ids in subscriptions.
        return user != null && magazine != null && list(user, "subscriptions").contains(magazine.get("id"));
    }

    private static boolean follows(Map<String, Object> user, int other) {
        // contains(other) boxes the int to Integer, matching the Integer ids that ints() left in
        // follows.
        return user != null && list(user, "follows").contains(other);
    }

    private int fansCount(Map<String, Object> user) {
        int n = 0;
        // A full scan of users per call, so getFansList does work quadratic in the number of
        // users.
        for (Map<String, Object> f : users) if (follows(f, num(user, "id"))) n++;
        return n;
    }

    private Map<String, Object> byPhone(String phone) {
        // userName holds the phone number; the first user with an equal userName wins.
        for (Map<String, Object> u : users) if (u.get("userName").equals(phone)) return u;
        return null;
    }

    private Map<String, Object> section(String code) {
        for (Map<String, Object> s : sections) if (s.get("code").equals(code)) return s;
        return null;
    }

    private Map<String, Object> magazine(Map<String, Object> article) {
        // null when the article's magazine id is not in the magazines table.
        return find(magazines, num(article, "magazine"));
    }

    /** Articles of the newest issue first, by id within an issue. */
    private List<Map<String, Object>> byIssue(List<Map<String, Object>> list) {
        List<Map<String, Object>> sorted = new ArrayList<>(list);
        // pressTime descending, then id ascending, so articles of one issue stay together in id
        // order; works on a copy and leaves the table untouched.
        sorted.sort(Comparator.comparing((Map<String, Object> a) -> str(magazine(a), "pressTime")).reversed()
                .thenComparing(a -> num(a, "id")));
        return sorted;
    }

    private static List<Map<String, Object>> byDate(List<Map<String, Object>> magazines) {
        List<Map<String, Object>> sorted = new ArrayList<>(magazines);
        // Reversing the constructor's newest-first order gives oldest first without another sort.
        Collections.reverse(sorted);
        return sorted;
    }

    private static Map<String, Object> find(List<Map<String, Object>> table, int id) {
        // Linear search by numeric id; a record without an id counts as id 0.
        for (Map<String, Object> m : table) if (num(m, "id") == id) return m;
        return null;
    }

    private static List<Object> page(List<Object> all, Map<String, String> q) {
        // nowPage is 1-based and values below 1 or non-numeric count as page 1: page 3 starts at
        // index 20. A page past the end gives an empty list.
        int from = (Math.max(1, num(q, "nowPage")) - 1) * PAGE_SIZE;
        // Returns a subList view of all; each caller builds all afresh for the request.
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static boolean firstPage(Map<String, String> q) {
        return Math.max(1, num(q, "nowPage")) == 1;
    }

    private static String img(String name) {
        // Every image link points back at this server's image/ path, which image() answers for any
        // name.
        return BASE + "image/" + name + ".png";
    }

    private static String now() {
        // Record times are local time to the second, a format whose text order is also time order.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String enc(Map<String, String> q, String key) {
        // A missing key encodes as an empty string; URLEncoder writes spaces as +.
        return URLEncoder.encode(q.getOrDefault(key, ""), UTF_8);
    }

    private static Map<String, Object> fail(String info) {
        // A fail answer carries result fail and a message; the HTTP status stays 200.
        return obj("result", "fail", "info", info);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments alternate key, value; LinkedHashMap keeps that order in the JSON. An odd count
        // leaves the last key without a value and throws ArrayIndexOutOfBoundsException.
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private static int num(Map<String, ?> m, String key) {
        Object v = m.get(key);
        // Numbers are truncated to int; other values are trimmed and parsed, and missing or
        // unparsable ones give 0: " 12 " gives 12, "abc" gives 0.
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? 0 : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(Map<String, Object> m, String key) {
        // A missing key yields the text "null", not a null reference.
        return String.valueOf(m.get(key));
    }

    private static String str(int n) {
        return String.valueOf(n);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> m, String key) {
        // The cast is unchecked, so a field holding something other than a list fails only where
        // its elements are used.
        return (List<Object>) m.get(key);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> table(Map<String, Object> seed, String key) {
        // A table missing from the seed becomes a new empty list, so later add() calls on it work.
        return (List<Map<String, Object>>) (List<?>) seed.getOrDefault(key, new ArrayList<>());
    }

    /** The seed's whole numbers as Integer, so ids compare with equals and contains. */
    @SuppressWarnings("unchecked")
    private static Object ints(Object v) {
        // Long values narrow to int, keeping the low 32 bits; maps and lists are changed in place,
        // which needs them to be mutable.
        if (v instanceof Long) return ((Long) v).intValue();
        if (v instanceof Map) ((Map<String, Object>) v).replaceAll((k, x) -> ints(x));
        if (v instanceof List) ((List<Object>) v).replaceAll(BackendServer::ints);
        return v;
    }
}
