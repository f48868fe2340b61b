/*
 * Serves seeded workbench pages and share-space listings over the JDK HttpServer. Seeded and
 * uploaded file bytes are kept in one subfolder per file id inside a temp folder. Their listing
 * entries are kept in one in-memory list, which the constructor fills from the seed and each share
 * upload adds to at the front. Both listing handlers first check the form and headers through
 * shareForm, then call page, which filters that list and slices out the requested page.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the file server, which also serves the workbench pages, on loopback only:
 * GET /workbench?enterId=N answers the HTML workbench of that enterprise, 404 for an unknown one.
 * POST /upload stores the request body as a file named by the URL-encoded header file-name (the
 * header token must not be empty, else 401) and answers {"code":0,"url":...}, the URL under
 * which GET /files/&lt;id&gt;/&lt;name&gt; serves the same bytes. Stored files live in a temp folder.
 * With the header clan_id (and fold_id, 0 the top) the upload also joins that group's share space
 * as the user acc_nbr's file; a share-space upload (header viewfold) without clan_id joins the
 * all-files list only.
 * POST /mySharingSpaceServlet (type getSharingFilesPages; getSharingFiles: fileName, page, over all
 * groups; getSharingFolderFiles: clan_id, fold_id, page, pageSize) and POST /SharingSpaceServlet
 * (clan_id, fold_id, page, pagesize) answer {"code":0,"page":p,"pageCount":n,"folders":[..],
 * "files":[..]}, folders first, page 0 or 1 the first. They need a token (else 401) and the app's
 * headers: user-agent "Simba::..", a sid, valid-code = md5("simba-uc::" + endTimestamp + "::" +
 * version) (else 403).
 * Its enterprises and share spaces (folders, and files whose bytes it makes) come from
 * file-seed.json beside it. Run it with `main [port]`, or start it in-process.
 */
public class FileStandInServer {

    private final JsonObject mSeed;
    private final HttpServer mServer;
    private final File mFilesDir;
    private final AtomicInteger mNextFileId = new AtomicInteger(1);
    private final JsonObject mShare;
    /** Folders (with "parent") and files (with "url"), newest first. */
    private final List<JsonObject> mShareItems = new ArrayList<>();

    public FileStandInServer(int port) throws IOException {
        mSeed = JsonParser.parseReader(new InputStreamReader(
                FileStandInServer.class.getResourceAsStream("file-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/workbench", this::workbench);
        mServer.createContext("/upload", this::upload);
        mServer.createContext("/files/", this::files);
        mServer.createContext("/mySharingSpaceServlet", this::mySharingSpace);
        mServer.createContext("/SharingSpaceServlet", this::sharingSpace);
        mFilesDir = Files.createTempDirectory("file-standin").toFile();
        mShare = mSeed.getAsJsonObject("share");
        long time = System.currentTimeMillis();
        for (JsonElement group : mShare.getAsJsonArray("groups")) {
            int clanId = group.getAsJsonObject().get("clanId").getAsInt();
            for (JsonElement e : group.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject seed = e.getAsJsonObject();
                String name = seed.get("name").getAsString();
                long by = seed.get("by").getAsLong();
                if (seed.has("foldId")) {
                    JsonObject folder = shareItem("fold" + seed.get("foldId"), clanId, seed.get("foldId").getAsLong(), name, time, by);
                    folder.addProperty("parent", seed.get("fold").getAsLong());
                    mShareItems.add(folder);
                } else {
                    int id = storeFile(name, new ByteArrayInputStream(new byte[seed.get("size").getAsInt()]));
                    mShareItems.add(shareFile(id, clanId, seed.get("fold").getAsLong(), name, time -= 60000, by));
                }
            }
        }
    }

    /**
     * Starts; the port is already open once the constructor returns.
     */
    public void startAndWait() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getUrl(String path) {
        return "http://127.0.0.1:" + getPort() + path;
    }

    private void workbench(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String enterId = query != null && query.startsWith("enterId=") ? query.substring("enterId=".length()) : "";
        JsonObject enterprise = null;
        for (JsonElement e : mSeed.getAsJsonArray("enterprises")) {
            if (e.getAsJsonObject().get("enterId").getAsString().equals(enterId)) {
                enterprise = e.getAsJsonObject();
            }
        }
        if (enterprise == null) {
            answer(exchange, 404, "no enterprise " + enterId);
            return;
        }
        String name = enterprise.get("enterName").getAsString();
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(name).append("</title></head><body><h1>").append(name).append("</h1><ul>");
        for (JsonElement app : enterprise.getAsJsonArray("apps")) {
            html.append("<li>").append(app.getAsString()).append("</li>");
        }
        answer(exchange, 200, html.append("</ul></body></html>").toString());
    }

    private void upload(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            answerJson(exchange, 401, "{\"code\":1,\"msg\":\"no token\"}");
            return;
        }
        String fileName = exchange.getRequestHeaders().getFirst("file-name");
        String name = fileName == null ? "file" : new File(URLDecoder.decode(fileName, "UTF-8")).getName();
        String clanId = exchange.getRequestHeaders().getFirst("clan_id");
        String accNbr = exchange.getRequestHeaders().getFirst("acc_nbr");
        if (clanId != null && accNbr == null) {
            answerJson(exchange, 400, "{\"code\":1,\"msg\":\"no acc_nbr\"}");
            return;
        }
        int id = storeFile(name, exchange.getRequestBody());
        if (clanId != null || exchange.getRequestHeaders().containsKey("viewfold")) {
            String foldId = exchange.getRequestHeaders().getFirst("fold_id");
            mShareItems.add(0, shareFile(id, clanId == null ? 0 : Integer.parseInt(clanId), foldId == null ? 0 : Long.parseLong(foldId), name,
                    System.currentTimeMillis(), Long.parseLong(accNbr)));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("url", fileUrl(id, name));
        answerJson(exchange, 200, answer.toString());
    }

    private int storeFile(String name, InputStream in) throws IOException {
        int id = mNextFileId.getAndIncrement();
        File dir = new File(mFilesDir, String.valueOf(id));
        dir.mkdirs();
        Files.copy(in, new File(dir, name).toPath());
        return id;
    }

    private String fileUrl(int id, String name) throws IOException {
        return getUrl("/files/" + id + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
    }

    private JsonObject shareItem(String id, int clanId, long foldId, String name, long time, long authorId) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("clanId", clanId);
        item.addProperty("foldId", foldId);
        item.addProperty("name", name);
        item.addProperty("time", time);
        item.addProperty("authorId", authorId);
        JsonElement author = mShare.getAsJsonObject("users").get(String.valueOf(authorId));
        item.addProperty("authorName", author == null ? String.valueOf(authorId) : author.getAsString());
        return item;
    }

    private JsonObject shareFile(int id, int clanId, long foldId, String name, long time, long authorId) throws IOException {
        JsonObject file = shareItem("file" + id, clanId, foldId, name, time, authorId);
        file.addProperty("size", new File(new File(mFilesDir, String.valueOf(id)), name).length());
        file.addProperty("url", fileUrl(id, name));
        return file;
    }

    private void mySharingSpace(HttpExchange exchange) throws IOException {
        Map<String, String> form = shareForm(exchange);
        if (form == null) {
            return;
        }
        String type = form.get("type");
        int pageSize = mShare.get("pageSize").getAsInt();
        if ("getSharingFilesPages".equals(type)) {
            int total = page(form, null, -1, pageSize).get("total").getAsInt();
            answerJson(exchange, 200, "{\"code\":0,\"msg\":\"\",\"result\":{\"pageCount\":"
                    + Math.max(1, (total + pageSize - 1) / pageSize) + ",\"total\":" + total + "}}");
        } else if ("getSharingFiles".equals(type)) {
            answerJson(exchange, 200, page(form, form.get("fileName"), -1, pageSize).toString());
        } else if ("getSharingFolderFiles".equals(type)) {
            answerJson(exchange, 200, page(form, null, Long.parseLong(form.get("fold_id")), Integer.parseInt(form.get("pageSize"))).toString());
        } else {
            answerJson(exchange, 400, "{\"code\":1,\"msg\":\"unknown type\"}");
        }
    }

    private void sharingSpace(HttpExchange exchange) throws IOException {
        Map<String, String> form = shareForm(exchange);
        if (form != null) {
            answerJson(exchange, 200, page(form, null, Long.parseLong(form.get("fold_id")), Integer.parseInt(form.get("pagesize"))).toString());
        }
    }

    /**
     * The form of a share request with a token and the app's headers; null once refused.
     */
    private static Map<String, String> shareForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Headers headers = exchange.getRequestHeaders();
        String sid = headers.getFirst("sid");
        String validCode = md5("simba-uc::" + headers.getFirst("endTimestamp") + "::" + headers.getFirst("version"));
        if (form.get("token") == null || form.get("token").isEmpty()) {
            answerJson(exchange, 401, "{\"code\":1,\"msg\":\"no token\"}");
        } else if (!String.valueOf(headers.getFirst("user-agent")).startsWith("Simba::") || sid == null || sid.isEmpty()
                || !validCode.equals(headers.getFirst("valid-code"))) {
            answerJson(exchange, 403, "{\"code\":1,\"msg\":\"bad headers\"}");
        } else {
            return form;
        }
        return null;
    }

    /**
     * A page of the files whose names hold namePart, of all groups (foldId -1, no folders), or of
     * the folders then files in folder foldId of group clan_id.
     */
    private JsonObject page(Map<String, String> form, String namePart, long foldId, int pageSize) {
        List<JsonObject> rows = new ArrayList<>();
        for (int folders = foldId < 0 ? 0 : 1; folders >= 0; folders--) {
            for (JsonObject item : mShareItems) {
                boolean isFolder = item.has("parent");
                if (foldId < 0 ? !isFolder && (namePart == null || item.get("name").getAsString().contains(namePart))
                        : isFolder == (folders == 1) && item.get("clanId").getAsString().equals(form.get("clan_id"))
                        && item.get(isFolder ? "parent" : "foldId").getAsLong() == foldId) {
                    rows.add(item);
                }
            }
        }
        int page = Math.max(1, Integer.parseInt(form.getOrDefault("page", "1")));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("page", page);
        answer.addProperty("pageCount", Math.max(1, (rows.size() + pageSize - 1) / pageSize));
        answer.addProperty("total", rows.size());
        answer.add("files", new JsonArray());
        if (foldId >= 0) {
            answer.add("folders", new JsonArray());
        }
        for (JsonObject row : rows.subList(Math.min((page - 1) * pageSize, rows.size()), Math.min(page * pageSize, rows.size()))) {
            answer.getAsJsonArray(row.has("url") ? "files" : "folders").add(row);
        }
        return answer;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void files(HttpExchange exchange) throws IOException {
        File file = new File(mFilesDir, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.getCanonicalPath().startsWith(mFilesDir.getCanonicalPath() + File.separator) || !file.isFile()) {
            answer(exchange, 404, "no file");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static void answerJson(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void answer(HttpExchange exchange, int status, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        FileStandInServer server = new FileStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8766);
        server.startAndWait();
        System.out.println("File stand-in listening on " + server.getUrl("/"));
    }
}
