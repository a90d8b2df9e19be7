// Stand-in for the app's servers (m.audio-books.example API, so.audio-books.example search, media and cover
// hosts, the JPush SMS-code service): one local HTTP server that answers by host and path from server/data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ReplacementServer implements HttpHandler {
    private static final String API_HOST = "m.audio-books.example";
    private static final String MP3_URL = "http://pp.audio-books.example:88";
    private static final String COVER_URL = "http://cover2.audio-books.example";
    private static final Set<String> MEDIA_HOSTS = new LinkedHashSet<>(Arrays.asList(
            "pp.audio-books.example", "media-new.example", "media.new-host.example", "pp.media.example"));
    private static final Pattern SMS_VALID = Pattern.compile("/v1/codes/([^/]+)/valid");
    private static final int PAGE = 20;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class Cat { String cn; String ci; List<Cat> subs = new ArrayList<>(); }

    static class Book {
        String bid, bname, bauthor, bbyname, date, xxdesc;
        int cid, hits, breset, chapters, price;
        List<String> tags = new ArrayList<>();
        List<Integer> vip = new ArrayList<>();
    }

    static class User {
        int userid, tb;
        String un = "", pw = "", alias = "", meid = "", stby = "", xzby = "", aphoto = "";
        List<String> fav = new ArrayList<>(), xf = new ArrayList<>();
    }

    static class Version { int verCode; String verName; String desc; int apkBytes; }

    /** count books made from one, with consecutive bids and numbered names. */
    static class Series { int count; Book book; }

    static class Data {
        List<Cat> cats;
        List<String> hot;
        List<Book> books;
        Series series;
        List<User> users;
        Map<String, Map<String, String>> prices;
        Version version;
    }

    static class Order { User user; String type; int value; boolean paid; }

    private final HttpServer server;
    private final Data data;
    private final byte[] cover;
    private final Map<String, Book> books = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<Integer, byte[]> mp3s = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int orderCount;
    private boolean audioHeld;
    private volatile boolean down;

    private ReplacementServer(Data data, byte[] cover) throws IOException {
        this.data = data;
        this.cover = cover;
        for (Book b : data.books) books.put(b.bid, b);
        for (int i = 0; data.series != null && i < data.series.count; i++) {
            Book b = GSON.fromJson(GSON.toJson(data.series.book), Book.class);
            b.bid = String.valueOf(Integer.parseInt(b.bid) + i);
            b.bname += i + 1;
            books.put(b.bid, b);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static ReplacementServer start() {
        ClassLoader cl = ReplacementServer.class.getClassLoader();
        try (Reader in = new InputStreamReader(cl.getResourceAsStream("server/data.json"), UTF_8);
             InputStream png = cl.getResourceAsStream("server/cover.png")) {
            return new ReplacementServer(GSON.fromJson(in, Data.class), png.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdownNow();
    }

    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** While held, .mp3 answers wait, as over a slow network, so that a test can act during a download. */
    public synchronized void holdAudio(boolean hold) {
        audioHeld = hold;
        notifyAll();
    }

    /** While down, every request is dropped unanswered, as when the network fails. */
    public void setDown(boolean down) {
        this.down = down;
    }

    public synchronized void setLatestVersion(int versionCode, String versionName) {
        data.version.verCode = versionCode;
        data.version.verName = versionName;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            if (down) return;
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            host = host.toLowerCase(Locale.ROOT);
            String path = uri.getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            parseForm(uri.getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) parseForm(new String(body, UTF_8), p);

            if (host.equals("sms.jpush.example")) {
                sms(ex, path, body);
            } else if (host.equals("so.audio-books.example") && path.equals("/tools/json.aspx")) {
                send(ex, 200, "text/xml; charset=utf-8", search(p).getBytes(UTF_8));
            } else if (host.equals(API_HOST) || host.equals("api.audiobooks.example")) {
                api(ex, path, p);
            } else if (MEDIA_HOSTS.contains(host) && path.endsWith(".mp3")) {
                synchronized (this) {
                    while (audioHeld) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }
                String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
                sendRange(ex, "audio/mpeg", mp3(bookOf(name) != null ? seconds(index(name)) : 3));
            } else if (host.startsWith("cover") && host.endsWith(".example") || host.equals("m.bookapp.example")) {
                send(ex, 200, "image/png", cover);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        Object out;
        synchronized (this) {
            switch (path) {
                case "/inc/api_find.asp":
                    out = find(p.getOrDefault("mt", ""), num(p.get("cid")), num(p.get("page")));
                    break;
                case "/inc/api_me_2018.asp":
                    out = me(p.getOrDefault("mt", ""), user(num(p.get("uid"))), num(p.get("pg")));
                    break;
                case "/inc/api_book_2018.asp":
                    out = book(p.get("pt"), books.get(p.get("bid")), num(p.get("pg")));
                    break;
                case "/inc/api_so_2018.asp":
                    out = hints(p.getOrDefault("kw", "").trim());
                    break;
                case "/inc/api_fav.asp":
                    out = fav(p.get("dt"), p.get("bcid"), user(num(p.get("userid"))));
                    break;
                case "/inc/api_user_2018.asp":
                    out = sign(p);
                    break;
                case "/inc/api_batdown.asp":
                    out = batdown(books.get(p.get("bid")), p.getOrDefault("aids", ""), user(num(p.get("userid"))));
                    break;
                case "/inc/audio.asp":
                    out = audioCheck(p.get("aid"), user(num(p.get("userid"))));
                    break;
                case "/up/update.asp":
                    Version v = data.version;
                    out = obj("verCode", v.verCode, "verName", v.verName, "apkName", apkName(), "desc", v.desc,
                            "size", String.format(Locale.ROOT, "%.2f", v.apkBytes / 1048576.0));
                    break;
                case "/wxpay/prepay_2018.php":
                case "/aliws/prepay_2018.php":
                    out = prepay(path.substring(1, path.indexOf('/', 1)), p);
                    break;
                case "/wxpay/notify_2018.php":
                case "/aliws/notify_2018.php":
                    out = notifyPaid(p.get("tradeNo"));
                    break;
                default:
                    out = path.equals("/up/" + apkName()) ? new byte[data.version.apkBytes] : null;
            }
        }
        if (out == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
        else if (out instanceof byte[]) sendRange(ex, "application/vnd.android.package-archive", (byte[]) out);
        else if (out instanceof String) send(ex, 200, "text/plain; charset=utf-8", ((String) out).getBytes(UTF_8));
        else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
    }

    private Object find(String mt, int cid, int page) {
        List<Book> all = new ArrayList<>(books.values());
        switch (mt) {
            case "ct":
                List<List<Object>> cats = new ArrayList<>();
                for (Cat g : data.cats) {
                    List<Object> group = new ArrayList<>();
                    group.add(obj("cn", g.cn, "ci", "0"));
                    for (Cat c : g.subs) group.add(obj("cn", c.cn, "ci", c.ci));
                    cats.add(group);
                }
                return obj("cats", cats);
            case "zz":
                return obj("yz_n", distinct(all, b -> Collections.singletonList(b.bauthor)),
                        "by_n", distinct(all, b -> Collections.singletonList(b.bbyname)));
            case "hs":
                return obj("hsn", distinct(all, b -> b.tags));
            case "gx":
                all.sort(Comparator.comparing((Book b) -> b.date).reversed());
                return bookList("最近更新", "", all, page);
            case "tp":
                all.sort(Comparator.comparingInt((Book b) -> b.hits).reversed());
                return bookList("热门推荐", "", all, page);
            case "cl":
                String name = "";
                for (Cat g : data.cats) for (Cat c : g.subs) if (c.ci.equals(String.valueOf(cid))) name = c.cn;
                return bookList(name, String.valueOf(cid), all.stream().filter(b -> b.cid == cid).collect(Collectors.toList()), page);
        }
        return obj();
    }

    private Object me(String mt, User u, int pg) {
        switch (mt) {
            case "me":
                if (u == null) return obj("result", obj("alias", "", "aname", "", "stby", "", "xzby", "", "tb", "0", "utype", "0", "aphoto", ""));
                return obj("result", obj("alias", u.alias, "aname", u.un, "stby", until(u.stby), "xzby", until(u.xzby),
                        "tb", String.valueOf(u.tb), "utype", active(u.stby) || active(u.xzby) ? "1" : "0", "aphoto", u.aphoto));
            case "sj":
            case "xf":
                List<Book> list = new ArrayList<>();
                if (u != null) for (String bid : mt.equals("sj") ? u.fav : u.xf) list.add(books.get(bid));
                // The shelf and purchase lists take an empty "books": [] as their empty page.
                Map<String, Object> out = bookList(mt.equals("sj") ? "我的书架" : "我的消费", "", list, pg);
                out.putIfAbsent("books", Collections.emptyList());
                return out;
        }
        return obj();
    }

    // An empty "books": [] makes the app take the whole Discover page as empty, so an empty page has no "books".
    private Map<String, Object> bookList(String title, String ci, List<Book> list, int pg) {
        pg = Math.max(1, pg);
        Map<String, Object> out = obj("h1str", title, "sinfo", obj("pg", pg, "pnum", Math.max(1, pages(list.size(), PAGE)),
                "MaxPerPage", String.valueOf(PAGE), "totalput", String.valueOf(list.size()), "cn", title, "ci", ci));
        List<Object> rows = new ArrayList<>();
        for (Book b : slice(list, pg, PAGE))
            rows.add(obj("gx_bt", b.bname, "gx_ba", b.bauthor, "gx_bp", cover(b), "gx_at", "第" + b.chapters + "集",
                    "gx_bn", b.bid, "gx_bd", b.date, "gx_by", b.bbyname, "cid", b.cid));
        if (!rows.isEmpty()) out.put("books", rows);
        return out;
    }

    private Object book(String pt, Book b, int pg) {
        if (b == null) return obj();
        if ("getreset".equals(pt)) return obj("breset", b.breset);
        List<Object> chaps = new ArrayList<>();
        for (int i = 1; i <= b.chapters; i++) {
            chaps.add(obj("aid", aid(b, i), "title", "第" + i + "集", "time", String.format(Locale.ROOT, "00:%02d", seconds(i)),
                    "vip", b.vip.contains(i) ? 1 : 0, "src", src(b, i), "pg", (i - 1) / PAGE + 1, "size", mp3(seconds(i)).length,
                    "order", i, "bid", b.bid));
        }
        if ("allaudio".equals(pt)) return obj("blist", chaps);
        pg = Math.max(1, pg);
        String btype = "";
        for (Cat g : data.cats) for (Cat c : g.subs) if (c.ci.equals(String.valueOf(b.cid))) btype = c.cn;
        return obj("binfo", obj("bid", b.bid, "bname", b.bname, "cover", cover(b), "coverhost", "", "xxdesc", b.xxdesc,
                "bauthor", b.bauthor, "bbyname", b.bbyname, "btype", btype, "bgengxin", "更新至" + b.chapters + "集",
                "breset", b.breset, "dnum", 0, "pg", pg, "pnum", pages(b.chapters, PAGE), "MaxPerPage", String.valueOf(PAGE),
                "totalput", String.valueOf(b.chapters)), "blist", slice(chaps, pg, PAGE));
    }

    private Object hints(String kw) {
        List<String> words = data.hot;
        if (!kw.isEmpty()) {
            List<String> all = new ArrayList<>(data.hot);
            all.addAll(distinct(new ArrayList<>(books.values()), b -> Arrays.asList(b.bname, b.bauthor, b.bbyname)));
            all.addAll(distinct(new ArrayList<>(books.values()), b -> b.tags));
            words = all.stream().distinct().filter(w -> w.toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT)))
                    .limit(10).collect(Collectors.toList());
        }
        List<Object> out = new ArrayList<>();
        for (String w : words) out.add(obj("kw", w));
        return out;
    }

    private synchronized String search(Map<String, String> p) {
        String q = p.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        int ps = num(p.get("ps")) > 0 ? num(p.get("ps")) : PAGE;
        List<Book> hits = new ArrayList<>();
        for (Book b : books.values()) {
            List<String> fields = new ArrayList<>(Arrays.asList(b.bname, b.bauthor, b.bbyname));
            fields.addAll(b.tags);
            if (!q.isEmpty() && fields.stream().anyMatch(f -> f.toLowerCase(Locale.ROOT).contains(q))) hits.add(b);
        }
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<searchresult><params><pagecount>")
                .append(pages(hits.size(), ps)).append("</pagecount><totalrecord>").append(hits.size())
                .append("</totalrecord><searchtime>").append(LocalDate.now()).append("</searchtime></params><results>");
        for (Book b : slice(hits, Math.max(1, num(p.get("pi"))), ps)) {
            x.append("<doc><infoid>").append(b.bid).append("</infoid><title>").append(xml(b.bname))
                    .append("</title><content>").append(xml(b.xxdesc.replaceAll("<[^>]*>", ""))).append("</content><author>")
                    .append(xml(b.bauthor)).append("</author><tag>").append(xml(String.join(",", b.tags)))
                    .append("</tag><thumbpicurl>").append(cover(b)).append("</thumbpicurl><publishdate>").append(b.date)
                    .append("</publishdate></doc>");
        }
        return x.append("</results></searchresult>").toString();
    }

    private Object fav(String dt, String bid, User u) {
        if (u == null) return result("NO", "请先登录", "/me/login");
        if (!"bookfav".equals(dt) || !books.containsKey(bid)) return result("NO", "参数错误", "");
        if (u.fav.contains(bid)) return result("OK", "已经收藏过了", "");
        u.fav.add(0, bid);
        return result("OK", "收藏成功", "");
    }

    private Object sign(Map<String, String> p) {
        String act = p.getOrDefault("act", ""), un = p.getOrDefault("un", ""), pw = p.getOrDefault("pw", "");
        String meid = given(p.get("meid")), alias = given(p.get("alias"));
        User u = null;
        switch (act) {
            case "isnamebeing":
                return un.isEmpty() || byName(un) != null ? obj("state", "NO", "msg", "账号已经存在") : obj("state", "OK", "msg", "");
            case "reg":
                if (un.isEmpty() || pw.isEmpty() || byName(un) != null) return obj("state", "NO", "msg", "账号已经存在或信息不全");
                u = newUser(un, pw, alias);
                break;
            case "login":
                u = byName(un);
                if (u == null || !u.pw.equals(pw)) return obj("state", "NO", "msg", "用户名或密码错误");
                break;
            case "checkmeid":
            case "meidlogin":
                for (User o : data.users) if (!meid.isEmpty() && o.meid.equals(meid)) u = o;
                if (u == null && (act.equals("checkmeid") || meid.isEmpty())) return obj("state", "NO", "msg", "该账号尚未绑定");
                if (u == null) u = newUser(meid, "", alias);
                break;
            default:
                return obj("state", "NO", "msg", "未知操作");
        }
        if (!meid.isEmpty()) u.meid = meid;
        if (u.alias.isEmpty()) u.alias = alias;
        return obj("userid", u.userid, "state", "OK", "aname", u.un, "meid", u.meid, "aphoto", u.aphoto, "islogined", 1,
                "istdf", num(p.get("istdf")), "msg", "", "binded", u.meid.isEmpty() ? "NO" : "YES");
    }

    private String audioCheck(String aid, User u) {
        Book b = bookOf(aid);
        if (b == null) return "no such audio";
        if (!b.vip.contains(index(aid))) return src(b, index(aid));
        if (u == null) return "/mine/log";
        return active(u.stby) || u.xf.contains(b.bid) ? src(b, index(aid)) : "/mine/zf";
    }

    private Object batdown(Book b, String aids, User u) {
        if (u == null) return result("NO", "请先登录后再下载", "/me/login");
        if (b == null) return result("NO", "图书不存在", "");
        boolean vip = false;
        for (String aid : aids.split(",")) {
            aid = aid.replace("'", "").trim();
            vip |= bookOf(aid) == b && b.vip.contains(index(aid));
        }
        if (!vip || active(u.xzby) || u.xf.contains(b.bid)) return result("OK", "", "download");
        if (u.tb < b.price) return result("NO", "VIP章节需要购买，下载币不足，请先充值", "/me/zf");
        u.tb -= b.price;
        u.xf.add(0, b.bid);
        return result("OK", "已用" + b.price + "个下载币购买本书", "download");
    }

    private Object prepay(String channel, Map<String, String> p) {
        User u = user(num(first(p, "uid", "userid")));
        if (u == null) return result("NO", "请先登录", "/me/login");
        String type = "tb";
        for (String k : Arrays.asList("pt", "type", "paytype")) if (data.prices.containsKey(p.get(k))) type = p.get(k);
        Order o = new Order();
        o.user = u;
        o.type = type;
        o.value = Math.max(1, num(p.get("value")));
        String price = data.prices.get(type).get(String.valueOf(o.value));
        if (price == null) return result("NO", "没有这个商品", "");
        String tradeNo = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++orderCount);
        orders.put(tradeNo, o);
        String subject = type.equals("tb") ? "下载币 " + o.value + "个" : (type.equals("st") ? "畅听包月 " : "下载包月 ") + o.value + "个月";
        String nonce = new BigInteger(64, random).toString(16), time = String.valueOf(System.currentTimeMillis() / 1000);
        String appid = "audio-books-app", partnerid = "audio-books", prepayid = channel + tradeNo;
        return obj("appid", appid, "partnerid", partnerid, "prepayid", prepayid, "noncestr", nonce, "timestamp", time,
                "sign", md5("appid=" + appid + "&noncestr=" + nonce + "&partnerid=" + partnerid + "&prepayid=" + prepayid + "&timestamp=" + time),
                "tradeNo", tradeNo, "subject", subject, "body", subject, "price", price,
                "notifyUrl", "http://" + API_HOST + "/" + channel + "/notify_2018.php");
    }

    private String notifyPaid(String tradeNo) {
        Order o = orders.get(tradeNo);
        if (o == null) return null;
        if (!o.paid) {
            o.paid = true;
            if (o.type.equals("tb")) o.user.tb += o.value;
            else if (o.type.equals("st")) o.user.stby = extend(o.user.stby, o.value);
            else o.user.xzby = extend(o.user.xzby, o.value);
        }
        return "success";
    }

    /**
     * No text message is sent and no Authorization header or template id is checked, unlike the
     * JPush service, which needs Basic authentication. The code is kept so that a test can read it
     * through lastSmsCode.
     */
    private void sms(HttpExchange ex, String path, byte[] body) throws IOException {
        JsonObject in = body.length == 0 ? new JsonObject() : GSON.fromJson(new String(body, UTF_8), JsonObject.class);
        Matcher valid = SMS_VALID.matcher(path);
        int status = 200;
        Object out;
        synchronized (this) {
            if (path.equals("/v1/codes")) {
                String mobile = str(in, "mobile");
                if (mobile.matches("\\d{11}")) {
                    String id = UUID.randomUUID().toString(), code = String.format("%06d", random.nextInt(1000000));
                    smsCodes.put(id, code);
                    lastCodes.put(mobile, code);
                    out = obj("msg_id", id);
                } else {
                    status = 400;
                    out = obj("error", obj("code", 50006, "message", "invalid mobile"));
                }
            } else if (valid.matches()) {
                String code = smsCodes.get(valid.group(1));
                if (code == null) {
                    status = 400;
                    out = obj("is_valid_code", false, "error", obj("code", 50012, "message", "invalid msg_id"));
                } else if (code.equals(str(in, "code"))) {
                    out = obj("is_valid_code", true);
                } else {
                    out = obj("is_valid_code", false, "error", obj("code", 50011, "message", "验证码错误"));
                }
            } else {
                status = 404;
                out = obj("error", obj("code", 404, "message", "not found"));
            }
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
    }

    // Silent MPEG-1 Layer III, 44.1 kHz, 128 kbps, mono: headers followed by zero side info and zero data.
    private byte[] mp3(int seconds) {
        return mp3s.computeIfAbsent(seconds, s -> {
            int frames = s * 44100 / 1152, rest = 0, pos = 0;
            byte[] out = new byte[frames * 418];
            for (int f = 0; f < frames; f++) {
                rest += 144 * 128000 % 44100;
                int pad = rest >= 44100 ? 1 : 0;
                rest -= pad * 44100;
                out[pos] = (byte) 0xFF;
                out[pos + 1] = (byte) 0xFB;
                out[pos + 2] = (byte) (0x90 | pad << 1);
                out[pos + 3] = (byte) 0xC0;
                pos += 417 + pad;
            }
            return Arrays.copyOf(out, pos);
        });
    }

    private void sendRange(HttpExchange ex, String type, byte[] bytes) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=") || range.startsWith("bytes=-")) {
            send(ex, 200, type, bytes);
            return;
        }
        String[] r = range.substring(6).split("[-,]", 3);
        int from = num(r[0]), to = r.length > 1 && !r[1].trim().isEmpty() ? Math.min(num(r[1]), bytes.length - 1) : bytes.length - 1;
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        send(ex, 206, type, Arrays.copyOfRange(bytes, from, to + 1));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private User user(int userid) {
        for (User u : data.users) if (userid != 0 && u.userid == userid) return u;
        return null;
    }

    private User byName(String un) {
        for (User u : data.users) if (u.un.equals(un)) return u;
        return null;
    }

    private User newUser(String un, String pw, String alias) {
        User u = new User();
        for (User o : data.users) u.userid = Math.max(u.userid, o.userid);
        u.userid++;
        u.un = un;
        u.pw = pw;
        u.alias = alias;
        u.aphoto = "http://cover.bookapp.example/head/user_default.jpg";
        data.users.add(u);
        return u;
    }

    private Book bookOf(String aid) {
        if (aid == null || aid.length() < 4) return null;
        Book b = books.get(aid.substring(0, aid.length() - 3));
        return b != null && index(aid) >= 1 && index(aid) <= b.chapters ? b : null;
    }

    private static int index(String aid) {
        return num(aid.substring(aid.length() - 3));
    }

    private static String aid(Book b, int i) {
        return b.bid + String.format("%03d", i);
    }

    private static String src(Book b, int i) {
        return MP3_URL + "/" + b.bid + "/" + aid(b, i) + ".mp3";
    }

    private static String cover(Book b) {
        return COVER_URL + "/cover/" + b.bid + ".png";
    }

    private static int seconds(int i) {
        return 2 + i % 4;
    }

    private String apkName() {
        return "gyts-" + data.version.verName + ".apk";
    }

    private static boolean active(String date) {
        return !date.isEmpty() && !LocalDate.parse(date).isBefore(LocalDate.now());
    }

    private static String until(String date) {
        return active(date) ? date : "未开通";
    }

    private static String extend(String date, int months) {
        return (active(date) ? LocalDate.parse(date) : LocalDate.now()).plusMonths(months).toString();
    }

    private static int pages(int count, int size) {
        return (count + size - 1) / size;
    }

    private static <T> List<T> slice(List<T> list, int pg, int size) {
        int from = (pg - 1) * size;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static List<String> distinct(List<Book> list, Function<Book, List<String>> field) {
        return list.stream().flatMap(b -> field.apply(b).stream()).distinct().collect(Collectors.toList());
    }

    private static Map<String, Object> result(String state, String msg, String tourl) {
        return obj("state", state, "msg", msg, "tourl", tourl);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) != null && !p.get(k).isEmpty()) return p.get(k);
        return null;
    }

    private static String given(String s) {
        return s == null || s.equals("null") ? "" : s;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int num(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
