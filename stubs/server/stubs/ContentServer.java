package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for the publisher's content server and its membership service, on localhost:8089.
 * It serves from the data files in stubs/data: the publication list (publications.xml), the
 * publications that a voucher code unlocks (vouchers.xml), each issue's cover and page files
 * (stubs/data/PATH), search hits found in each page's text (pageN.txt) and a page's thumbnail.
 * The membership service knows no member until a test calls addMember.
 */
public class ContentServer {

    public static final int PORT = 8089;
    private static final File DATA = new File("stubs/data");
    private static final Set<String> members = new HashSet<String>();
    private static HttpServer server;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", ContentServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static synchronized void addMember(String id) {
        members.add(id);
    }

    private static void handle(HttpExchange exchange) {
        try {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            String type = "text/plain";
            if (path.equals("/ListPubIssues")) {
                body = listPublications(q.get("pubID"), q.getOrDefault("invite", "")).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/Document")) {
                File file = new File(new File(DATA, q.get("path")), q.get("file"));
                if (!file.isFile()) {
                    reply(exchange, 404, "text/plain", "not found".getBytes());
                    return;
                }
                body = Files.readAllBytes(file.toPath());
                type = "image/jpeg";
            } else if (path.equals("/GMSearchText/Search")) {
                body = search(new JSONObject(read(exchange))).toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if (path.equals("/GMSearchText/GetThumbnail")) {
                body = thumbnail(new JSONObject(read(exchange)));
                type = "image/png";
            } else if (path.equals("/member")) {
                synchronized (ContentServer.class) {
                    body = (members.contains(q.get("id")) ? "1" : "0").getBytes();
                }
            } else if (path.equals("/site")) {
                body = Files.readAllBytes(new File(DATA, "site.html").toPath());
                type = "text/html";
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes());
                return;
            }
            reply(exchange, 200, type, body);
        } catch (Exception e) {
            try {
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes());
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }

    /** The app's publication of pubID, or the publications that the voucher code unlocks. */
    private static String listPublications(String pubID, String invite) throws Exception {
        if (invite.isEmpty()) {
            StringBuilder out = new StringBuilder();
            for (String pub : blocks("pub", text("publications.xml"))) {
                if (tag(pub, "id").equals(pubID)) out.append("<pub>").append(pub).append("</pub>");
            }
            return out.toString();
        }
        for (String voucher : blocks("voucher", text("vouchers.xml"))) {
            if (tag(voucher, "code").equals(invite)) return voucher.substring(voucher.indexOf("<pub>"));
        }
        return "-1^Unknown voucher code";
    }

    /** Each issue of every data file, by its id, with its publication's id added as "pub". */
    private static Map<String, Map<String, String>> issues() throws Exception {
        Map<String, Map<String, String>> issues = new LinkedHashMap<String, Map<String, String>>();
        for (String pub : blocks("pub", text("publications.xml") + text("vouchers.xml"))) {
            for (String block : blocks("issue", pub)) {
                Map<String, String> issue = new HashMap<String, String>();
                for (String name : new String[]{"id", "name", "path", "orientation", "pages"}) {
                    issue.put(name, tag(block, name));
                }
                issue.put("pub", tag(pub, "id"));
                issues.put(issue.get("id"), issue);
            }
        }
        return issues;
    }

    /** A hit for each page whose text holds the query, in one issue or in all of a publication's. */
    private static JSONArray search(JSONObject request) throws Exception {
        JSONArray hits = new JSONArray();
        String words = request.optString("search").trim().toLowerCase();
        String issueID = String.valueOf(request.optInt("issueID", -1));
        String pubID = String.valueOf(request.optInt("pubID"));
        if (words.isEmpty()) return hits;
        for (Map<String, String> issue : issues().values()) {
            if (issueID.equals("-1") ? !issue.get("pub").equals(pubID) : !issue.get("id").equals(issueID)) continue;
            int pages = Integer.parseInt(issue.get("pages"));
            for (int page = 1; page <= pages; page++) {
                File file = new File(new File(DATA, issue.get("path")), "page" + page + ".txt");
                String text = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "";
                if (!text.toLowerCase().contains(words)) continue;
                hits.put(new JSONObject()
                        .put("issueName", issue.get("name"))
                        .put("title", "Page " + page)
                        .put("text", text)
                        .put("pubID", issue.get("pub"))
                        .put("issueID", issue.get("id"))
                        .put("docID", "page" + page)
                        .put("segment", page)
                        .put("isLandscape", issue.get("orientation").equals("2") ? 1 : 0));
            }
        }
        return hits;
    }

    /** The page's image scaled to the asked width and height, as PNG. */
    private static byte[] thumbnail(JSONObject request) throws Exception {
        Map<String, String> issue = issues().get(request.optString("issueID"));
        File file = new File(new File(DATA, issue.get("path")), "page" + request.optInt("segment") + ".jpg");
        BufferedImage page = ImageIO.read(file);
        BufferedImage thumb = new BufferedImage(request.getInt("width"), request.getInt("height"), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.drawImage(page, 0, 0, thumb.getWidth(), thumb.getHeight(), null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "png", out);
        return out.toByteArray();
    }

    private static String text(String name) throws Exception {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    private static List<String> blocks(String name, String text) {
        List<String> found = new ArrayList<String>();
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(text);
        while (m.find()) found.add(m.group(1));
        return found;
    }

    private static String tag(String block, String name) {
        List<String> found = blocks(name, block);
        return found.isEmpty() ? "" : found.get(0).trim();
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static String read(HttpExchange exchange) throws Exception {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
