package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the file server, which also serves the workbench pages, on loopback only:
 * GET /workbench?enterId=N answers the HTML workbench of that enterprise, 404 for an unknown one.
 * POST /upload stores the request body as a file named by the URL-encoded header file-name (the
 * header token must not be empty, else 401) and answers {"code":0,"url":...}, the URL under
 * which GET /files/&lt;id&gt;/&lt;name&gt; serves the same bytes. Stored files live in a temp folder.
 * Its enterprises come from file-seed.json beside it. Run it with `main [port]`, or start it
 * in-process.
 */
public class FileStandInServer {

    private final JsonObject mSeed;
    private final HttpServer mServer;
    private final File mFilesDir;
    private final AtomicInteger mNextFileId = new AtomicInteger(1);

    public FileStandInServer(int port) throws IOException {
        mSeed = JsonParser.parseReader(new InputStreamReader(
                FileStandInServer.class.getResourceAsStream("file-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/workbench", this::workbench);
        mServer.createContext("/upload", this::upload);
        mServer.createContext("/files/", this::files);
        mFilesDir = Files.createTempDirectory("file-standin").toFile();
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
        int id = mNextFileId.getAndIncrement();
        File dir = new File(mFilesDir, String.valueOf(id));
        dir.mkdirs();
        Files.copy(exchange.getRequestBody(), new File(dir, name).toPath());
        String url = getUrl("/files/" + id + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("url", url);
        answerJson(exchange, 200, answer.toString());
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
