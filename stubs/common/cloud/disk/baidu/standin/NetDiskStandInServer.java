/*
 * Stand-in for the Baidu net disk servers (pan.baidu.com file API, d.pcs.baidu.com upload, openapi.baidu.com
 * OAuth), which can't be had here: a small HTTP server on loopback that keeps uploaded files in memory and
 * answers what the app's client (BaiduPanApi) asks, computed from each request: sign-in (implicit-grant
 * authorize redirect with a fresh token), user info, folder listing, precreate / block upload / create,
 * file metas with download links, downloads, deletes and the user's avatar. Point the app at it with useForApp() (the
 * NetDiskEnv system properties). Written from the app's calls, not from Baidu's code.
 */
package common.cloud.disk.baidu.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * The stand-in net disk: one disk per user, users made on sign-in from the client id.
 */
public final class NetDiskStandInServer implements Closeable {

    /** Token lifetime handed out on sign-in, in seconds (30 days, like the real service). */
    public static final long EXPIRES_IN = 2592000L;

    private static final int ERRNO_OK = 0;
    private static final int ERRNO_BAD_TOKEN = -6;
    private static final int ERRNO_EXISTS = -8;
    private static final int ERRNO_NO_SUCH_FILE = -9;
    private static final int ERRNO_BAD_PARAM = 2;
    private static final int ERRNO_PARTIAL = 12;
    private static final int ERRNO_UPLOAD_MISMATCH = 31363;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextFsId = new AtomicLong(100000000L);
    private final AtomicLong nextRequestId = new AtomicLong(1L);

    private final HttpServer server;
    private final String baseUrl;

    /** token -> user number. */
    private final Map<String, Long> tokens = new HashMap<>();
    /** user number -> user. */
    private final Map<Long, User> users = new HashMap<>();
    /** upload id -> upload in progress. */
    private final Map<String, Upload> uploads = new HashMap<>();

    private static final class User {
        final long uk;
        final String clientId;
        /** full path -> file. */
        final TreeMap<String, StoredFile> files = new TreeMap<>();

        User(long uk, String clientId) {
            this.uk = uk;
            this.clientId = clientId;
        }
    }

    private static final class StoredFile {
        final long fsId;
        final String path;
        final byte[] content;
        final long ctime;
        final long mtime;
        final String md5;

        StoredFile(long fsId, String path, byte[] content, long ctime, long mtime, String md5) {
            this.fsId = fsId;
            this.path = path;
            this.content = content;
            this.ctime = ctime;
            this.mtime = mtime;
            this.md5 = md5;
        }
    }

    private static final class Upload {
        final long uk;
        final String path;
        final long size;
        final List<String> blockMd5s;
        final Map<Integer, byte[]> parts = new TreeMap<>();

        Upload(long uk, String path, long size, List<String> blockMd5s) {
            this.uk = uk;
            this.path = path;
            this.size = size;
            this.blockMd5s = blockMd5s;
        }
    }

    private NetDiskStandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /**
     * A stand-in on a free loopback port.
     */
    public static NetDiskStandInServer start() throws IOException {
        return new NetDiskStandInServer(0);
    }

    /**
     * A stand-in on the given loopback port.
     */
    public static NetDiskStandInServer start(int port) throws IOException {
        return new NetDiskStandInServer(port);
    }

    /**
     * E.g. "http://127.0.0.1:34567" (no trailing slash).
     */
    public String baseUrl() {
        return baseUrl;
    }

    /**
     * Points the app's net disk client at this stand-in (file API, upload and OAuth hosts).
     */
    public void useForApp() {
        System.setProperty("netdisk.api.url", baseUrl);
        System.setProperty("netdisk.upload.url", baseUrl);
        System.setProperty("netdisk.auth.url", baseUrl);
    }

    /**
     * The content of a user's file at a full disk path, or null when there is none.
     */
    public synchronized byte[] fileContent(long uk, String path) {
        User user = users.get(uk);
        StoredFile file = user == null ? null : user.files.get(path);
        return file == null ? null : file.content.clone();
    }

    /**
     * The full paths of a user's files, sorted.
     */
    public synchronized List<String> filePaths(long uk) {
        User user = users.get(uk);
        return user == null ? new ArrayList<>() : new ArrayList<>(user.files.keySet());
    }

    @Override
    public void close() {
        server.stop(0);
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = new HashMap<>(query);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        String method = form.get("method");

        if (path.equals("/oauth/2.0/authorize")) {
            authorize(exchange, form);
        } else if (path.equals("/oauth/2.0/login_success")) {
            send(exchange, 200, "text/html; charset=utf-8",
                    "<html><body>Signed in</body></html>".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/avatar/") && path.endsWith(".png")) {
            avatar(exchange, path.substring("/avatar/".length(), path.length() - ".png".length()));
        } else if (path.startsWith("/file/")) {
            download(exchange, path.substring("/file/".length()), form);
        } else if (path.equals("/rest/2.0/xpan/nas") && "uinfo".equals(method)) {
            sendJson(exchange, userInfo(form));
        } else if (path.equals("/rest/2.0/xpan/file") && "list".equals(method)) {
            sendJson(exchange, list(form));
        } else if (path.equals("/rest/2.0/xpan/file") && "precreate".equals(method)) {
            sendJson(exchange, precreate(form));
        } else if (path.equals("/rest/2.0/xpan/file") && "create".equals(method)) {
            sendJson(exchange, create(form));
        } else if (path.equals("/rest/2.0/xpan/file") && "filemanager".equals(method)) {
            sendJson(exchange, fileManager(form));
        } else if (path.equals("/rest/2.0/xpan/multimedia") && "filemetas".equals(method)) {
            sendJson(exchange, fileMetas(form));
        } else if (path.equals("/rest/2.0/pcs/superfile2") && "upload".equals(method)) {
            sendJson(exchange, uploadPart(form, contentType, body));
        } else {
            JsonObject error = error(ERRNO_BAD_PARAM, "no such api: " + path + " method=" + method);
            send(exchange, 404, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ OAuth

    /**
     * Implicit grant: a new token for the client's user, handed back in the redirect's fragment ("oob" goes to
     * the login_success page).
     */
    private void authorize(HttpExchange exchange, Map<String, String> form) throws IOException {
        String clientId = form.get("client_id");
        String redirectUri = form.get("redirect_uri");
        if (clientId == null || clientId.isEmpty() || redirectUri == null || redirectUri.isEmpty()) {
            send(exchange, 400, "application/json",
                    error(ERRNO_BAD_PARAM, "client_id and redirect_uri are required").toString()
                            .getBytes(StandardCharsets.UTF_8));
            return;
        }
        String target = "oob".equals(redirectUri) ? baseUrl + "/oauth/2.0/login_success" : redirectUri;
        String fragment;
        if (!"token".equals(form.get("response_type"))) {
            fragment = "error=unsupported_response_type";
        } else {
            String scope = form.get("scope") == null ? "basic" : form.get("scope");
            String token;
            // The real authorize page first has the person sign in and approve the app. Here a
            // token is issued at once to any request with a client id, and that client id alone
            // picks the user, so repeated sign-ins share one disk.
            synchronized (this) {
                long uk = ukOf(clientId);
                users.computeIfAbsent(uk, k -> new User(k, clientId));
                token = randomHex(16) + "." + uk;
                // Tokens stay in this map for the server's whole life and are never checked
                // against EXPIRES_IN. Tokens from the real service stop working once expires_in
                // has passed.
                tokens.put(token, uk);
            }
            fragment = "expires_in=" + EXPIRES_IN + "&access_token=" + encode(token)
                    + "&session_secret=" + randomHex(16) + "&session_key=" + randomHex(16)
                    + "&scope=" + encode(scope);
        }
        exchange.getResponseHeaders().set("Location", target + "#" + fragment);
        send(exchange, 302, "text/plain", new byte[0]);
    }

    /** The user number the stand-in gives a client's user: the same for the same client id. */
    private static long ukOf(String clientId) {
        // The user number is derived from the client id's hash, so one client id gives one user
        // for everyone who signs in, and two client ids give two users. On the real service the
        // user number belongs to the signed-in account, not to the app.
        return (clientId.hashCode() & 0x7fffffffL) + 1000L;
    }

    // ------------------------------------------------------------------ file API

    private synchronized JsonObject userInfo(Map<String, String> form) {
        User user = userOf(form);
        if (user == null) {
            return error(ERRNO_BAD_TOKEN, "access token invalid");
        }
        JsonObject json = ok();
        json.addProperty("uk", user.uk);
        json.addProperty("baidu_name", "user_" + user.uk);
        json.addProperty("netdisk_name", "disk_" + user.uk);
        json.addProperty("avatar_url", baseUrl + "/avatar/" + user.uk + ".png");
        // Always 0 here, whatever the user; the real service reports the account's membership
        // level.
        json.addProperty("vip_type", 0);
        return json;
    }

    /**
     * The entries directly in dir (files, and folders implied by deeper files), ordered by "order" (name,
     * time, size) and "desc", paged by "start" and "limit"; errno -9 when the folder does not exist.
     */
    private synchronized JsonObject list(Map<String, String> form) {
        User user = userOf(form);
        if (user == null) {
            return error(ERRNO_BAD_TOKEN, "access token invalid");
        }
        String dir = normalize(form.get("dir") == null ? "/" : form.get("dir"));
        String prefix = dir.equals("/") ? "/" : dir + "/";
        List<StoredFile> files = new ArrayList<>();
        TreeSet<String> folders = new TreeSet<>();
        for (StoredFile file : user.files.values()) {
            if (!file.path.startsWith(prefix)) {
                continue;
            }
            String rest = file.path.substring(prefix.length());
            int slash = rest.indexOf('/');
            if (slash < 0) {
                files.add(file);
            } else {
                folders.add(prefix + rest.substring(0, slash));
            }
        }
        if (!dir.equals("/") && files.isEmpty() && folders.isEmpty()) {
            return error(ERRNO_NO_SUCH_FILE, "no such directory: " + dir);
        }
        String order = form.get("order") == null ? "name" : form.get("order");
        Comparator<StoredFile> comparator;
        switch (order) {
            case "time":
                comparator = Comparator.comparingLong((StoredFile f) -> f.mtime).thenComparing(f -> f.path);
                break;
            case "size":
                comparator = Comparator.comparingInt((StoredFile f) -> f.content.length).thenComparing(f -> f.path);
                break;
            default:
                comparator = Comparator.comparing((StoredFile f) -> f.path);
        }
        if ("1".equals(form.get("desc"))) {
            comparator = comparator.reversed();
        }
        files.sort(comparator);

        JsonArray entries = new JsonArray();
        for (String folder : folders) {
            JsonObject entry = new JsonObject();
            // Folders are never stored here: one shows up only while some file lies beneath it,
            // and its fs_id is a hash of its path. An empty folder therefore cannot exist, though
            // the real service keeps folders as entries of their own.
            entry.addProperty("fs_id", (long) (folder.hashCode() & 0x7fffffff));
            entry.addProperty("path", folder);
            entry.addProperty("server_filename", folder.substring(folder.lastIndexOf('/') + 1));
            entry.addProperty("size", 0);
            entry.addProperty("isdir", 1);
            entries.add(entry);
        }
        for (StoredFile file : files) {
            entries.add(describe(file));
        }
        int start = parseInt(form.get("start"), 0);
        int limit = parseInt(form.get("limit"), 1000);
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < entries.size() && page.size() < limit; i++) {
            page.add(entries.get(i));
        }
        JsonObject json = ok();
        json.add("list", page);
        return json;
    }

    /** Starts an upload of path: every block is asked for. */
    private synchronized JsonObject precreate(Map<String, String> form) {
        User user = userOf(form);
        if (user == null) {
            return error(ERRNO_BAD_TOKEN, "access token invalid");
        }
        String path = form.get("path");
        List<String> blocks = parseStringArray(form.get("block_list"));
        long size = parseLong(form.get("size"), -1);
        if (path == null || !path.startsWith("/") || blocks == null || blocks.isEmpty() || size < 0
                || "1".equals(form.get("isdir"))) {
            return error(ERRNO_BAD_PARAM, "path, size and block_list are required");
        }
        String uploadId = "N1-" + randomHex(12);
        uploads.put(uploadId, new Upload(user.uk, normalize(path), size, blocks));
        JsonObject json = ok();
        json.addProperty("path", normalize(path));
        json.addProperty("uploadid", uploadId);
        json.addProperty("return_type", 1);
        JsonArray needed = new JsonArray();
        for (int i = 0; i < blocks.size(); i++) {
            needed.add(i);
        }
        json.add("block_list", needed);
        return json;
    }

    /** Keeps one block of an upload; answers its MD5. */
    private synchronized JsonObject uploadPart(Map<String, String> form, String contentType, byte[] body) {
        User user = userOf(form);
        if (user == null) {
            return pcsError(31045, "access token invalid");
        }
        Upload upload = uploads.get(form.get("uploadid"));
        if (upload == null || upload.uk != user.uk || !upload.path.equals(normalize(form.get("path")))) {
            return pcsError(31299, "no such upload");
        }
        int partSeq = parseInt(form.get("partseq"), -1);
        if (partSeq < 0 || partSeq >= upload.blockMd5s.size()) {
            return pcsError(31299, "bad partseq");
        }
        byte[] content = multipartFile(contentType, body);
        if (content == null) {
            return pcsError(31299, "no file part");
        }
        upload.parts.put(partSeq, content);
        JsonObject json = new JsonObject();
        json.addProperty("md5", md5Hex(content));
        json.addProperty("request_id", nextRequestId.getAndIncrement());
        return json;
    }

    /**
     * Joins an upload's blocks into the file (they must all be there and match the block list and size);
     * rtype 3 replaces a file at the path, 0 refuses, others rename the new one.
     */
    private synchronized JsonObject create(Map<String, String> form) {
        User user = userOf(form);
        if (user == null) {
            return error(ERRNO_BAD_TOKEN, "access token invalid");
        }
        Upload upload = uploads.get(form.get("uploadid"));
        String path = normalize(form.get("path"));
        List<String> blocks = parseStringArray(form.get("block_list"));
        if (upload == null || upload.uk != user.uk || !upload.path.equals(path) || blocks == null
                || !blocks.equals(upload.blockMd5s)) {
            return error(ERRNO_BAD_PARAM, "no such upload, or another block list");
        }
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (int i = 0; i < blocks.size(); i++) {
            byte[] part = upload.parts.get(i);
            if (part == null || !md5Hex(part).equals(blocks.get(i))) {
                return error(ERRNO_UPLOAD_MISMATCH, "block " + i + " missing or different");
            }
            joined.write(part, 0, part.length);
        }
        byte[] content = joined.toByteArray();
        if (content.length != parseLong(form.get("size"), -1) || content.length != upload.size) {
            return error(ERRNO_UPLOAD_MISMATCH, "size differs from the blocks");
        }
        String rtype = form.get("rtype") == null ? "1" : form.get("rtype");
        if (user.files.containsKey(path)) {
            if ("0".equals(rtype)) {
                return error(ERRNO_EXISTS, "file exists: " + path);
            } else if (!"3".equals(rtype)) {
                path = freeName(user, path);
            }
        }
        long now = System.currentTimeMillis() / 1000;
        StoredFile old = user.files.get(path);
        StoredFile file = new StoredFile(nextFsId.getAndIncrement(), path, content,
                old == null ? now : old.ctime, now, md5Hex(content));
        user.files.put(path, file);
        uploads.remove(form.get("uploadid"));
        JsonObject json = describe(file);
        json.addProperty("errno", ERRNO_OK);
        json.addProperty("ctime", file.ctime);
        json.addProperty("mtime", file.mtime);
        json.addProperty("name", path);
        return json;
    }

    /** "delete" of the paths in filelist (files, or folders with all in them); other operas are refused. */
    private synchronized JsonObject fileManager(Map<String, String> form) {
        User user = userOf(form);
        if (user == null) {
            return error(ERRNO_BAD_TOKEN, "access token invalid");
        }
        // The real filemanager also copies, moves and renames; here only delete is carried out,
        // and a folder is removed only by removing the files under it.
        String opera = form.get("opera");
        List<String> paths = parseStringArray(form.get("filelist"));
        if (!"delete".equals(opera) || paths == null) {
            return error(ERRNO_BAD_PARAM, "supported: opera=delete with a filelist of paths");
        }
        JsonArray info = new JsonArray();
        boolean all = true;
        for (String raw : paths) {
            String path = normalize(raw);
            boolean removed = user.files.remove(path) != null;
            String folder = path + "/";
            removed |= user.files.keySet().removeIf(p -> p.startsWith(folder));
            JsonObject item = new JsonObject();
            item.addProperty("errno", removed ? ERRNO_OK : ERRNO_NO_SUCH_FILE);
            item.addProperty("path", path);
            info.add(item);
            all &= removed;
        }
        JsonObject json = all ? ok() : error(ERRNO_PARTIAL, "some files were not found");
        json.add("info", info);
        json.addProperty("taskid", 0);
        return json;
    }

    /** The user's files among fsids, with download links when dlink=1. */
    private synchronized JsonObject fileMetas(Map<String, String> form) {
        User user = userOf(form);
        if (user == null) {
            return error(ERRNO_BAD_TOKEN, "access token invalid");
        }
        JsonElement ids;
        try {
            ids = JsonParser.parseString(form.get("fsids") == null ? "" : form.get("fsids"));
        } catch (RuntimeException e) {
            ids = null;
        }
        if (ids == null || !ids.isJsonArray()) {
            return error(ERRNO_BAD_PARAM, "fsids must be a JSON array");
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : ids.getAsJsonArray()) {
            StoredFile file = byFsId(user, id.getAsLong());
            if (file == null) {
                continue;
            }
            JsonObject meta = describe(file);
            meta.addProperty("filename", file.path.substring(file.path.lastIndexOf('/') + 1));
            if ("1".equals(form.get("dlink"))) {
                meta.addProperty("dlink", baseUrl + "/file/" + file.fsId + "?fid=" + user.uk + "-" + file.fsId);
            }
            list.add(meta);
        }
        JsonObject json = ok();
        json.add("list", list);
        return json;
    }

    /** The bytes of a file by its download link; the owner's token and the disk's user agent are required. */
    private void download(HttpExchange exchange, String fsId, Map<String, String> form) throws IOException {
        byte[] content;
        synchronized (this) {
            User user = userOf(form);
            StoredFile file = user == null ? null : byFsId(user, parseLong(fsId, -1));
            content = file == null ? null : file.content;
        }
        String agent = exchange.getRequestHeaders().getFirst("User-Agent");
        if (content == null || agent == null || !agent.contains("pan.baidu.com")) {
            send(exchange, 403, "text/plain", "forbidden".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", content);
    }

    /** A user's avatar: a 48 px square in a colour worked out from the user number. */
    private void avatar(HttpExchange exchange, String uk) throws IOException {
        boolean known;
        synchronized (this) {
            known = users.containsKey(parseLong(uk, -1));
        }
        if (!known) {
            send(exchange, 404, "text/plain", "no such user".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = (uk.hashCode() & 0x7f7f7f) | 0x404040;
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    // ------------------------------------------------------------------ helpers

    private User userOf(Map<String, String> form) {
        Long uk = tokens.get(form.get("access_token"));
        return uk == null ? null : users.get(uk);
    }

    private static StoredFile byFsId(User user, long fsId) {
        for (StoredFile file : user.files.values()) {
            if (file.fsId == fsId) {
                return file;
            }
        }
        return null;
    }

    /** "a/b.zip" taken gives "a/b_1.zip", then "a/b_2.zip", ... */
    private static String freeName(User user, String path) {
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        String stem = dot > slash ? path.substring(0, dot) : path;
        String ext = dot > slash ? path.substring(dot) : "";
        for (int i = 1; ; i++) {
            String candidate = stem + "_" + i + ext;
            if (!user.files.containsKey(candidate)) {
                return candidate;
            }
        }
    }

    private JsonObject describe(StoredFile file) {
        JsonObject json = new JsonObject();
        json.addProperty("fs_id", file.fsId);
        json.addProperty("path", file.path);
        json.addProperty("server_filename", file.path.substring(file.path.lastIndexOf('/') + 1));
        json.addProperty("size", file.content.length);
        json.addProperty("server_ctime", file.ctime);
        json.addProperty("server_mtime", file.mtime);
        json.addProperty("local_ctime", file.ctime);
        json.addProperty("local_mtime", file.mtime);
        json.addProperty("isdir", 0);
        json.addProperty("md5", file.md5);
        // Always 6 here, whatever the file holds; the real service sets category from the file's
        // type (video, audio, picture, document and so on).
        json.addProperty("category", 6);
        return json;
    }

    private JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("errno", ERRNO_OK);
        json.addProperty("request_id", nextRequestId.getAndIncrement());
        return json;
    }

    private JsonObject error(int errno, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("errno", errno);
        json.addProperty("errmsg", message);
        json.addProperty("request_id", nextRequestId.getAndIncrement());
        return json;
    }

    private JsonObject pcsError(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("error_code", code);
        json.addProperty("error_msg", message);
        json.addProperty("request_id", nextRequestId.getAndIncrement());
        return json;
    }

    private static String normalize(String path) {
        if (path == null || path.isEmpty()) {
            return "/";
        }
        String p = path.startsWith("/") ? path : "/" + path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.replaceAll("/+", "/");
    }

    private List<String> parseStringArray(String json) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonArray()) {
                return null;
            }
            List<String> values = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                values.add(item.getAsString());
            }
            return values;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The content of the multipart body's part named "file", or null.
     */
    private static byte[] multipartFile(String contentType, byte[] body) {
        if (contentType == null || !contentType.startsWith("multipart/form-data")) {
            return null;
        }
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headersStart = pos + delimiter.length + 2;
            int headersEnd = indexOf(body, headerEnd, headersStart);
            if (headersEnd < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + headerEnd.length;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), contentStart);
            if (next < 0) {
                return null;
            }
            if (headers.contains("name=\"file\"")) {
                byte[] content = new byte[next - contentStart];
                System.arraycopy(body, contentStart, content, 0, content.length);
                return content;
            }
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(decode(key), decode(value));
        }
        return values;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long parseLong(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
