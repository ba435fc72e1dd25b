/*
 * Stand-in for the two web servers the app talks to, which cannot be had here:
 * the blog host (config page, where-is-the-ball page, read with Jsoup by glb_getWdata and
 * glb_getWdata2) and the score server (post_rcv.php that FrgSendGrd posts to, index.php that
 * FrgWeb shows). Point the app at it with the pref "web_host" (Globalvar.webUrl), e.g.
 * "http://127.0.0.1:8080". Listens on 127.0.0.1 only.
 *
 * Blog: a GET of any other path serves a post file of the posts folder. The file name is the
 * request path without its leading '/' and with every '/' turned into '_' (the query is ignored):
 * /2019/08/world-cup-where-is-ball.html?m=1 -> 2019_08_world-cup-where-is-ball.html,
 * /p/cfgdata.html?m=1 -> p_cfgdata.html. A post file is UTF-8 text:
 *   line 1: the post date, shown in the class "date-header" and the class "published" elements
 *   line 2: the id of the post body div (e.g. post-body-6200994266587463078; the div also has
 *           itemprop="description articleBody")
 *   lines 3..: the body, one <br /> after each line (the app reads the lines between [s] and [e])
 * A missing post gives 404.
 *
 * Scores: POST .../post_rcv.php with the form fields appno, nm, cty, cntry_txt, level, grd, typ
 * stores the score in memory and answers "ok,<id>" (ids 1, 2, ...), or "err: <field>" when a
 * field is missing or grd is not a number. GET .../index.php?typ=T&level=L lists the scores of
 * that typ and level, highest grade first, as an HTML table. Any directory prefix works.
 *
 * Run: java -cp target/classes com.evdanix.world_cup2018.stub.WebStandIn <postsDir> <port>
 * (port 0 = any free port); it prints its base address.
 */
package com.evdanix.world_cup2018.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebStandIn {

    static final String[] FIELDS = {"appno", "nm", "cty", "cntry_txt", "level", "grd", "typ"};

    final Path postsDir;
    final List<Map<String, String>> scores = new ArrayList<>();
    HttpServer server;

    public WebStandIn(String postsDir) {
        this.postsDir = Paths.get(postsDir);
    }

    /** Starts on 127.0.0.1 and the given port (0 = any free port); returns the base address. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The stored scores, each a map of the posted fields plus "id". */
    public synchronized List<Map<String, String>> scores() {
        return new ArrayList<>(scores);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.equals("post_rcv.php") && ex.getRequestMethod().equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, "text/plain", addScore(form(body)));
            } else if (name.equals("index.php")) {
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                send(ex, 200, "text/html", table(q.get("typ"), q.get("level")));
            } else {
                Path f = postsDir.resolve(path.replaceFirst("^/", "").replace('/', '_'));
                if (!Files.isRegularFile(f)) {
                    send(ex, 404, "text/plain", "not found: " + path);
                } else {
                    send(ex, 200, "text/html", post(Files.readAllLines(f, StandardCharsets.UTF_8)));
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", "err: " + e);
        }
    }

    synchronized String addScore(Map<String, String> f) {
        for (String k : FIELDS) {
            if (f.getOrDefault(k, "").trim().isEmpty()) return "err: missing " + k;
        }
        try {
            Double.parseDouble(f.get("grd"));
        } catch (NumberFormatException e) {
            return "err: grd is not a number";
        }
        Map<String, String> s = new HashMap<>(f);
        s.put("id", "" + (scores.size() + 1));
        scores.add(s);
        return "ok," + s.get("id");
    }

    synchronized String table(String typ, String level) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> s : scores) {
            if (s.get("typ").equals(typ) && s.get("level").equals(level)) rows.add(s);
        }
        rows.sort(Comparator.comparingDouble((Map<String, String> s) -> -Double.parseDouble(s.get("grd"))));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Scores</title></head><body>\n");
        b.append("<h3>typ ").append(esc(typ)).append(", level ").append(esc(level)).append("</h3>\n");
        b.append("<table border=\"1\"><tr><th>#</th><th>name</th><th>city</th><th>country</th><th>grade</th></tr>\n");
        int i = 1;
        for (Map<String, String> s : rows) {
            b.append("<tr><td>").append(i++).append("</td><td>").append(esc(s.get("nm")))
                    .append("</td><td>").append(esc(s.get("cty"))).append("</td><td>").append(esc(s.get("cntry_txt")))
                    .append("</td><td>").append(esc(s.get("grd"))).append("</td></tr>\n");
        }
        return b.append("</table></body></html>\n").toString();
    }

    static String post(List<String> lines) {
        String date = lines.size() > 0 ? esc(lines.get(0).trim()) : "";
        String id = lines.size() > 1 ? esc(lines.get(1).trim()) : "";
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>post</title></head><body>\n");
        b.append("<h2 class=\"date-header\"><span>").append(date).append("</span></h2>\n");
        b.append("<div class=\"post\">\n<div class=\"post-body entry-content\" id=\"").append(id)
                .append("\" itemprop=\"description articleBody\">\n");
        for (int i = 2; i < lines.size(); i++) {
            b.append(esc(lines.get(i))).append("<br />\n");
        }
        b.append("</div>\n<div class=\"post-footer\"><abbr class=\"published\">").append(date).append("</abbr></div>\n");
        return b.append("</div></body></html>\n").toString();
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String p : s.split("&")) {
            int e = p.indexOf('=');
            if (e > 0) {
                m.put(URLDecoder.decode(p.substring(0, e), StandardCharsets.UTF_8),
                        URLDecoder.decode(p.substring(e + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: WebStandIn <postsDir> <port>   (port 0 = any free port)");
            System.exit(2);
        }
        WebStandIn s = new WebStandIn(args[0]);
        System.out.println(s.start(Integer.parseInt(args[1])));
    }
}
