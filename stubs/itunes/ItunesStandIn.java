// Stand-in for the iTunes Search API server (Apple's server can't be had here), JDK only.
// HTTPS on 127.0.0.1:443 answers GET /search from catalogue.json; plain HTTP on 127.0.0.1:8091
// serves a placeholder JPEG for any .../100x100bb.jpg or .../300x300bb.jpg artwork path.
// Run: java ItunesStandIn.java <keystore.p12> <password> <catalogue.json>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ItunesStandIn {

    static final int ART_PORT = 8091;
    static final List<Map<String, String>> catalogue = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        // The catalogue is a flat array of objects with string fields.
        String json = Files.readString(Path.of(args[2]));
        Matcher entry = Pattern.compile("\\{([^}]*)\\}").matcher(json);
        while (entry.find()) {
            Map<String, String> fields = new HashMap<>();
            Matcher field = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"").matcher(entry.group(1));
            while (field.find()) {
                fields.put(field.group(1), field.group(2));
            }
            catalogue.add(fields);
        }

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(args[0]), args[1].toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, args[1].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer search = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        search.setHttpsConfigurator(new HttpsConfigurator(ssl));
        search.createContext("/search", ItunesStandIn::search);
        search.start();

        HttpServer art = HttpServer.create(new InetSocketAddress("127.0.0.1", ART_PORT), 0);
        art.createContext("/", ItunesStandIn::artwork);
        art.start();
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    /** Every word of term must occur, case-insensitively, in artistName + " " + trackName. */
    static void search(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        // Only term and limit are read here; parameters the iTunes Search API uses to narrow
        // results, such as media, entity or country, are ignored.
        String[] words = params.getOrDefault("term", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        int limit = Integer.parseInt(params.getOrDefault("limit", "50"));
        List<String> results = new ArrayList<>();
        for (int i = 0; i < catalogue.size() && results.size() < limit; i++) {
            Map<String, String> item = catalogue.get(i);
            // Matching looks only at the artist and track names as substrings, whereas the real
            // API also matches other fields such as album names.
            String haystack = (item.get("artistName") + " " + item.get("trackName")).toLowerCase(Locale.ROOT);
            boolean all = !words[0].isEmpty();
            for (String word : words) {
                all &= haystack.contains(word);
            }
            if (all) {
                // Each result carries just these three fields, while the iTunes Search API returns
                // many more per track (ids, prices, preview and other artwork URLs); a client
                // reading any other field finds it missing here.
                results.add("{\"artistName\":\"" + item.get("artistName") + "\",\"trackName\":\"" + item.get("trackName")
                        + "\",\"artworkUrl100\":\"http://127.0.0.1:" + ART_PORT + "/art/" + i + "/100x100bb.jpg\"}");
            }
        }
        send(exchange, "application/json", ("{\"resultCount\":" + results.size() + ",\"results\":["
                + String.join(",", results) + "]}").getBytes(StandardCharsets.UTF_8));
    }

    static void artwork(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith("/100x100bb.jpg") && !path.endsWith("/300x300bb.jpg")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // Every accepted path gets a flat single-colour JPEG of that size rather than the track's
        // real artwork, and sizes other than 100 and 300, which Apple's artwork host serves when
        // the size in the name is changed, get 404.
        int size = path.endsWith("/300x300bb.jpg") ? 300 : 100;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x6A1B9A));
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        send(exchange, "image/jpeg", jpeg.toByteArray());
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
