// Stand-in for the outside item generation service (not the real service): every answer is computed
// from the request. Listens on 127.0.0.1 at the port given as its argument.
//   GET /generate?username=U&prompt=P[&server=ID]  an item from the prompt and that server's new pack
//   GET /getItem?username=U&prompt=P&server=       a material and a count from the prompt
//   GET /getRP?server=ID                           that server's current pack, 404 for an unknown server
//   GET|HEAD /packs/ID/VERSION                     200 for a server's current pack, 404 once replaced
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import kong.unirest.json.JSONArray;
import kong.unirest.json.JSONObject;
import org.bukkit.Material;

public final class GenerationService {
    /** A server's items and the version of the pack that lists them. */
    private static final class Pack {
        final List<String> items = new ArrayList<>();
        int version;
        String sha1;
    }

    private final Map<String, Pack> packs = new ConcurrentHashMap<>();
    private final AtomicInteger modelData = new AtomicInteger(1000);
    private final HttpServer http;

    public GenerationService(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/generate", exchange -> reply(exchange, generate(query(exchange))));
        http.createContext("/getItem", exchange -> reply(exchange, quick(query(exchange))));
        http.createContext("/getRP", exchange -> reply(exchange, pack(query(exchange).get("server"))));
        http.createContext("/packs/", this::download);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        GenerationService service = new GenerationService(Integer.parseInt(args[0]));
        System.out.println("Generation service stand-in on " + service.address());
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized JSONObject generate(Map<String, String> query) {
        List<String> words = words(query.get("prompt"));
        List<String> material = material(words);
        if (material == null) {
            return new JSONObject().put("success", false);
        }
        String server = query.getOrDefault("server", "");
        server = server.isEmpty() ? UUID.randomUUID().toString() : server;
        JSONArray enchantments = new JSONArray();
        List<String> name = new ArrayList<>();
        for (String word : words) {
            String[] setting = word.split("=");
            if (setting.length != 2 || !setting[1].matches("\\d+")) {
                name.add(title(word));
            } else {
                enchantments.put(new JSONObject().put("enchantment", title(setting[0].replace('_', ' ')))
                        .put("level", Integer.parseInt(setting[1])));
            }
        }
        String materialName = String.join("_", material).toUpperCase();
        int customModelData = modelData.incrementAndGet();
        Pack pack = packs.computeIfAbsent(server, id -> new Pack());
        pack.items.add(customModelData + " " + materialName + " " + String.join(" ", name));
        pack.version++;
        pack.sha1 = sha1(String.join("\n", pack.items));
        return pack(server).put("success", true).put("serverID", server)
                .put("itemName", "&b" + String.join(" ", name))
                .put("itemLore", "&7Made for " + query.get("username") + "\n&7" + query.get("prompt"))
                .put("itemMaterial", materialName).put("customModelData", customModelData)
                .put("itemEnchantments", enchantments);
    }

    private JSONObject quick(Map<String, String> query) {
        List<String> words = words(query.get("prompt"));
        String count = words.stream().filter(word -> word.matches("\\d+")).findFirst().orElse("1");
        words.removeIf(word -> word.matches("\\d+"));
        List<String> material = material(words);
        return new JSONObject().put("success", !words.isEmpty())
                .put("itemName", String.join(" ", material == null ? words : material))
                .put("itemCount", Integer.parseInt(count));
    }

    private synchronized JSONObject pack(String server) {
        Pack pack = server == null ? null : packs.get(server);
        if (pack == null) {
            return null;
        }
        return new JSONObject().put("downloadURL", address() + "/packs/" + server + "/" + pack.version).put("sha1", pack.sha1);
    }

    private void download(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Pack pack = path.length == 4 ? packs.get(path[2]) : null;
        byte[] body;
        synchronized (this) {
            body = pack != null && path[3].equals(String.valueOf(pack.version))
                    ? String.join("\n", pack.items).getBytes(StandardCharsets.UTF_8) : null;
        }
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(body == null ? 404 : 200, head || body == null ? -1 : body.length);
        if (!head && body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** The longest run of the words that is a material's exact name, or null. */
    private static List<String> material(List<String> words) {
        for (int length = words.size(); length > 0; length--) {
            for (int start = 0; start + length <= words.size(); start++) {
                List<String> run = words.subList(start, start + length);
                if (Material.getMaterial(String.join("_", run).toUpperCase()) != null) {
                    return run;
                }
            }
        }
        return null;
    }

    private static List<String> words(String prompt) {
        return new ArrayList<>(Arrays.asList(prompt == null || prompt.isBlank() ? new String[0] : prompt.trim().split("\\s+")));
    }

    private static String title(String words) {
        StringBuilder title = new StringBuilder();
        for (String word : words.split(" ")) {
            title.append(title.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return title.toString();
    }

    private static String sha1(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void reply(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] body = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
