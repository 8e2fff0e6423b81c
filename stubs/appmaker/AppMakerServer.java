/*
 * Stand-in for the app-maker web server (the .example hosts in the app's code), which can't be
 * had here. It answers the app's forms from data.tsv beside it and serves the placeholder images
 * there. The app reaches it as its HTTP proxy (http.proxyHost and http.proxyPort), so request
 * lines carry absolute URLs.
 *
 * From the project's root: java stubs/appmaker/AppMakerServer.java [port]   (default 8080)
 */
package appmaker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMakerServer {

    private final File folder;
    /** Rows of data.tsv: kind, id, lang, package, title, image. */
    private final List<String[]> rows = new ArrayList<>();
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private final HttpServer http;

    public AppMakerServer(File folder, int port) throws IOException {
        this.folder = folder;
        for (String line : Files.readAllLines(new File(folder, "data.tsv").toPath())) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                rows.add(line.split("\t"));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** How often the package was clicked in the other-apps list. */
    public int clicks(String pkg) {
        return clicks.getOrDefault(pkg, 0);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            File image = new File(folder, new File(path).getName());
            if (image.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String images = "http://" + exchange.getRequestURI().getHost() + "/images/";
        String answer;
        if ("adsTracking".equals(form.get("action"))) {
            int count = clicks.merge(form.get("click"), 1, Integer::sum);
            System.out.println("click from " + form.get("source") + " on " + form.get("click") + ": " + count);
            answer = "{\"status\":\"ok\",\"clicks\":" + count + "}";
        } else {
            boolean interstitials = form.containsKey("data");
            StringBuilder list = new StringBuilder("[");
            for (String[] row : rows) {
                if (!row[0].equals(interstitials ? "interstitial" : "app") || !row[2].equals(form.get("lang"))
                        || row[3].equals(form.get("pkg"))) {
                    continue;
                }
                list.append(list.length() > 1 ? "," : "").append(interstitials
                        ? "{\"id\":" + row[1] + ",\"title\":" + quote(row[4]) + ",\"imageurl\":" + quote(images + row[5])
                                + ",\"gotolink\":" + quote("market://details?id=" + row[3]) + "}"
                        : "{\"title\":" + quote(row[4]) + ",\"icon\":" + quote(images + row[5]) + ",\"pkg\":" + quote(row[3]) + "}");
            }
            answer = list.append("]").toString();
        }
        System.out.println(form + " -> " + answer);
        send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AppMakerServer server = new AppMakerServer(new File("stubs/appmaker"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("App-maker stand-in listening on 127.0.0.1:" + server.port());
    }
}
