// Stand-in for the app's own API server (https://HOST/hades/): sign-in, sessions, uploads and albums, kept in memory.
package com.ixvira.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The API answers on https (loopback only) and the stored files on plain http, the port after it.
 * Each server handles one request at a time on its own thread; only the file store is shared.
 */
public class HadesServer {
    static final int PAGE_SIZE = 10;

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Map<String, User> usersByAccount = new HashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    final Map<Long, Album> albums = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    HttpsServer api;
    HttpServer fileServer;

    /** Starts both servers; a port of 0 takes any free one. */
    public void start(int port, int filePort, String keyStore, String storePass) throws Exception {
        api = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(ssl(keyStore, storePass)));
        api.createContext("/hades/", this::handleApi);
        fileServer = HttpServer.create(new InetSocketAddress("127.0.0.1", filePort), 0);
        fileServer.createContext("/files/", this::handleFile);
        api.start();
        fileServer.start();
    }

    /** The server side of TLS with the key in the PKCS12 store. */
    public static SSLContext ssl(String keyStore, String storePass) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, storePass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, storePass.toCharArray());
        // Conscrypt's TLS, not the JDK's: once Robolectric puts Conscrypt first among the JVM's
        // providers, the JDK's own TLS server fails (EC parameters, XDH keys).
        SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public int port() {
        return api.getAddress().getPort();
    }

    public int filePort() {
        return fileServer.getAddress().getPort();
    }

    static class User {
        int id;
        int userId;
        String userName;
        String avatar;
    }

    static class Pic {
        String picUrl;
        int height;
        int width;
        String picShape;
        String soundUrl;
        int template;
        String words;
    }

    static class Album {
        long albumId;
        String previewUrl;
        int photoCount;
        int pv;
        int userId;
        List<Pic> elements;
        String author;
        String avatar;
        String coverImg;
        String title;
        long createTime;
        long lastUpdateTime;
        int listTemplate;
    }

    static class Page {
        List<Album> result;
        int totalPage;
        int page;
    }

    static class AlbumList {
        String avatar;
        String nick;
        Page page;
        int start;
        String tip;
        int userId;
    }

    static class Answer {
        String status;
        Object data;
        String error;
    }

    static class StoredFile {
        final String type;
        final byte[] bytes;

        StoredFile(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A refused request: answered as an FFResponse error. */
    static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    void handleApi(HttpExchange ex) throws IOException {
        String call = ex.getRequestMethod() + " " + ex.getRequestURI().getPath().substring("/hades/".length());
        User user = sessions.get(ex.getRequestHeaders().getFirst("sid"));
        Answer answer = new Answer();
        int code = 200;
        String[] g;
        try {
            if ((g = groups(call, "GET wx_auth/([^/]+)/([^/]+)")) != null) {
                // A WeChat code "account.nonce" names its account; one without a dot is its own.
                answer.data = signIn(ex, g[0] + "/" + g[1].replaceFirst("\\.[^.]*$", ""));
            } else if ((g = groups(call, "POST logout/([^/]+)")) != null) {
                if (sessions.remove(g[0]) == null) throw new Refusal("no such session");
            } else if (call.equals("POST upload/file")) {
                answer.data = upload(ex, signedIn(user));
            } else if (call.equals("POST ict/album/save")) {
                answer.data = save(ex, signedIn(user));
            } else if ((g = groups(call, "GET ict/album/my_album/(\\d+)")) != null) {
                answer.data = albumPage(user, signedIn(user).id, Integer.parseInt(g[0]));
            } else if ((g = groups(call, "GET ict/album/hot_album/(\\d+)")) != null) {
                answer.data = albumPage(user, 0, Integer.parseInt(g[0]));
            } else if (call.equals("GET ict/album/list")) {
                answer.data = listByUser();
            } else if ((g = groups(call, "GET ict/album/(\\d+)/get")) != null) {
                answer.data = view(Long.parseLong(g[0]));
            } else {
                code = 404;
                throw new Refusal("no such api: " + call);
            }
            answer.status = "success";
        } catch (Refusal | RuntimeException e) {
            answer.status = "error";
            answer.error = e instanceof Refusal ? e.getMessage() : e.toString();
        }
        send(ex, code, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The groups of a whole match, or null. */
    static String[] groups(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        if (!m.matches()) return null;
        String[] g = new String[m.groupCount()];
        for (int i = 0; i < g.length; i++) g[i] = m.group(i + 1);
        return g;
    }

    static User signedIn(User user) throws Refusal {
        if (user == null) throw new Refusal("not logged in");
        return user;
    }

    /** The same account always signs in the same user; every sign-in opens a new session. */
    User signIn(HttpExchange ex, String account) throws IOException {
        User user = usersByAccount.get(account);
        if (user == null) {
            user = new User();
            user.id = user.userId = usersByAccount.size() + 1;
            user.userName = "微信用户" + user.id;
            user.avatar = store("avatar", ".png", "image/png", avatar(user.id));
            usersByAccount.put(account, user);
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user);
        ex.getResponseHeaders().set("sid", sid);
        return user;
    }

    /** A plain square of the user's own colour. */
    static byte[] avatar(int id) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 0.137f) % 1, 0.5f, 0.9f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Keeps the bytes and answers their http URL. */
    String store(String folder, String ext, String type, byte[] bytes) {
        String path = folder + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
        files.put(path, new StoredFile(type, bytes));
        return "http://127.0.0.1:" + filePort() + "/files/" + path;
    }

    /** Multipart fields fileFolder and file (the first part of that name). */
    String upload(HttpExchange ex, User user) throws IOException, Refusal {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!b.find()) throw new Refusal("not a multipart request");
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        String boundary = "--" + b.group(1);
        String folder = null, fileName = null, fileType = null;
        byte[] file = null;
        for (int i = body.indexOf(boundary); i >= 0 && !body.startsWith("--", i + boundary.length()); ) {
            int next = body.indexOf("\r\n" + boundary, i);
            int headEnd = body.indexOf("\r\n\r\n", i);
            if (next < 0 || headEnd < 0 || headEnd > next) throw new Refusal("broken multipart body");
            String head = body.substring(i + boundary.length(), headEnd);
            String content = body.substring(headEnd + 4, next);
            String name = match(head, "[;:]\\s*name=\"([^\"]*)\"");
            if ("fileFolder".equals(name)) {
                folder = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            } else if ("file".equals(name) && file == null) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
                fileName = match(head, "filename=\"([^\"]*)\"");
                fileType = match(head, "(?i)content-type:\\s*([^\\r\\n]+)");
            }
            i = next + 2;
        }
        if (folder == null || !folder.matches("[A-Za-z0-9_-]+")) throw new Refusal("bad fileFolder");
        if (file == null) throw new Refusal("no file");
        String ext = fileName == null ? "" : match(fileName.toLowerCase(), "(\\.[a-z0-9]{1,5})$");
        return store(folder, ext == null ? "" : ext,
                fileType == null ? "application/octet-stream" : fileType.trim(), file);
    }

    static String match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    /** Stores the album for the user and answers its preview URL. */
    String save(HttpExchange ex, User user) throws IOException, Refusal {
        Album album = gson.fromJson(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), Album.class);
        if (album == null || album.elements == null || album.elements.isEmpty()) {
            throw new Refusal("an album needs pictures");
        }
        long now = System.currentTimeMillis();
        album.albumId = albums.size() + 1;
        album.userId = user.id;
        album.author = user.userName;
        album.avatar = user.avatar;
        album.pv = 0;
        album.photoCount = album.elements.size();
        if (album.createTime <= 0) album.createTime = now;
        album.lastUpdateTime = now;
        // The covers are the album's first pictures as stored here, as many as the app named.
        int covers = Math.min(album.coverImg == null ? 1 : album.coverImg.split("###").length, album.photoCount);
        StringBuilder cover = new StringBuilder();
        for (int i = 0; i < covers; i++) {
            cover.append(i > 0 ? "###" : "").append(album.elements.get(i).picUrl);
        }
        album.coverImg = cover.toString();
        album.previewUrl = "https://" + ex.getRequestHeaders().getFirst("Host") + "/hades/ict/d/" + album.albumId;
        albums.put(album.albumId, album);
        return album.previewUrl;
    }

    /** One album with its pictures; each call counts a view. */
    Album view(long albumId) throws Refusal {
        Album album = albums.get(albumId);
        if (album == null) throw new Refusal("no such album");
        album.pv++;
        return album;
    }

    /**
     * A page of one user's albums, newest first, or with owner 0 of everyone's, most viewed first.
     * The signed-in user's own details come with it.
     */
    AlbumList albumPage(User user, int owner, int pageNumber) {
        List<Album> chosen = new ArrayList<>();
        for (Album album : albums.values()) {
            if (owner == 0 || album.userId == owner) chosen.add(album);
        }
        Comparator<Album> newest = (a, b) -> Long.compare(b.createTime, a.createTime);
        Collections.sort(chosen, owner == 0 ? Comparator.<Album>comparingInt(a -> -a.pv).thenComparing(newest) : newest);
        AlbumList list = new AlbumList();
        int page = Math.max(1, pageNumber);
        list.start = (page - 1) * PAGE_SIZE;
        list.page = page(chosen.subList(Math.min(list.start, chosen.size()),
                Math.min(list.start + PAGE_SIZE, chosen.size())), page, chosen.size());
        if (user != null) {
            list.userId = user.id;
            list.nick = user.userName;
            list.avatar = user.avatar;
        }
        return list;
    }

    /** The albums without their pictures, as lists show them. */
    Page page(List<Album> albums, int page, int total) {
        Page p = new Page();
        p.result = new ArrayList<>();
        for (Album album : albums) {
            Album summary = gson.fromJson(gson.toJson(album), Album.class);
            summary.elements = null;
            p.result.add(summary);
        }
        p.page = page;
        p.totalPage = Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
        return p;
    }

    /** Every user with albums, each with all of them on one page. */
    List<AlbumList> listByUser() {
        Map<Integer, List<Album>> byUser = new LinkedHashMap<>();
        for (Album album : albums.values()) {
            byUser.computeIfAbsent(album.userId, k -> new ArrayList<>()).add(album);
        }
        List<AlbumList> lists = new ArrayList<>();
        for (List<Album> own : byUser.values()) {
            AlbumList list = new AlbumList();
            list.userId = own.get(0).userId;
            list.nick = own.get(0).author;
            list.avatar = own.get(0).avatar;
            list.page = page(own, 1, own.size());
            list.page.totalPage = 1;
            lists.add(list);
        }
        return lists;
    }

    void handleFile(HttpExchange ex) throws IOException {
        StoredFile file = "GET".equals(ex.getRequestMethod())
                ? files.get(ex.getRequestURI().getPath().substring("/files/".length())) : null;
        if (file == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, file.type, file.bytes);
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
