// Stands in for the app's web API (http and https www.*.example/api/...): one in-memory server on 127.0.0.1:80 and :443.
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    /** A city, street, cityspot or shop of the data file. */
    static class P {
        String id, kind;
        JsonObject o;
        P city;
        List<P> kids = new ArrayList<>();

        String name() { return o.get("Name").getAsString(); }
        String s(String key) { return o.has(key) ? o.get(key).getAsString() : ""; }
    }

    static final String IMAGE = "http://www.city-guide.example/api/image.php?id=";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, P> places = new LinkedHashMap<>();
    static final Map<String, P> newsPlace = new HashMap<>();
    static final List<JsonObject> news = new ArrayList<>();
    static JsonArray categories;
    static final Map<String, String[]> users = new HashMap<>(); // email -> name, pwd, fbuserid
    static final Map<String, String> tokens = new HashMap<>(); // token -> email
    static final Map<String, Integer> votes = new HashMap<>();
    static final Map<String, Set<String>> follows = new HashMap<>(), reads = new HashMap<>(); // by regId
    static final Set<String> devices = new HashSet<>();
    static final List<String> requests = Collections.synchronizedList(new ArrayList<>()); // "http(s) /api/...?query" of each call
    static boolean started;

    public static synchronized void start() {
        if (started) return;
        try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("data.json"), UTF_8)) {
            JsonObject d = JsonParser.parseReader(r).getAsJsonObject();
            categories = d.getAsJsonArray("Categories");
            for (JsonElement c : d.getAsJsonArray("Cities")) add(c.getAsJsonObject(), "city", null);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            for (HttpServer s : new HttpServer[] {http, https}) {
                s.createContext("/", ApiServer::handle);
                s.start();
            }
            started = true;
        } catch (Exception e) {
            throw new RuntimeException("API stand-in did not start", e);
        }
    }

    static P add(JsonObject o, String kind, P up) {
        P p = new P();
        p.id = o.get("id").getAsString();
        p.kind = kind;
        p.o = o;
        p.city = up == null ? p : up.city;
        places.put(p.id, p);
        if (o.has("News")) for (JsonElement n : o.getAsJsonArray("News")) {
            news.add(n.getAsJsonObject());
            newsPlace.put(id(n), p);
        }
        for (String[] k : new String[][] {{"Streets", "street"}, {"Cityspots", "cityspot"}, {"Shops", "shop"}})
            if (o.has(k[0])) for (JsonElement c : o.getAsJsonArray(k[0])) p.kids.add(add(c.getAsJsonObject(), k[1], p));
        return p;
    }

    static String id(JsonElement n) { return n.getAsJsonObject().get("id").getAsString(); }

    static synchronized void handle(HttpExchange x) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        requests.add((x instanceof HttpsExchange ? "https " : "http ") + x.getRequestURI());
        try {
            Map<String, String> q = params(x.getRequestURI().getRawQuery());
            q.putAll(params(new String(x.getRequestBody().readAllBytes(), UTF_8)));
            String file = x.getRequestURI().getPath().replaceFirst("^/api/", "").replaceFirst("\\.php$", "");
            if (file.equals("image")) {
                out = png(q.getOrDefault("id", ""));
                type = "image/png";
            } else {
                JsonElement a = answer(file, q);
                out = a == null ? null : GSON.toJson(a).getBytes(UTF_8);
            }
            if (out == null) {
                code = 404;
                out = "Onbekend adres".getBytes(UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    static JsonElement answer(String f, Map<String, String> q) {
        String regId = q.getOrDefault("regId", ""), email = q.getOrDefault("email", "");
        Set<String> followed = follows.computeIfAbsent(regId, k -> new HashSet<>());
        switch (f) {
            case "award_register_2014":
                if (blank(q, "name", "email", "pwd")) return no("Vul alle velden in");
                if (users.containsKey(email)) return no("Dit e-mailadres is al in gebruik");
                users.put(email, new String[] {q.get("name"), q.get("pwd"), null});
                return token(email);
            case "award_login_2014": {
                String[] u = users.get(email);
                if (u == null) return no("Onbekend e-mailadres");
                if (!q.getOrDefault("pwd", "").equals(u[1])) return no("Onjuist wachtwoord");
                return token(email);
            }
            case "award_fbauth_2014": {
                if (blank(q, "name", "email", "fbuserid")) return no("Aanmelden met Facebook is mislukt");
                String[] u = users.computeIfAbsent(email, k -> new String[] {q.get("name"), null, null});
                if (u[2] == null) u[2] = q.get("fbuserid");
                if (!u[2].equals(q.get("fbuserid"))) return no("Dit e-mailadres hoort bij een ander Facebook-account");
                return token(email);
            }
            case "award_shopprep_2014": case "award_streetprep_2014":
                if (!tokens.containsKey(q.get("token"))) return no("Niet ingelogd");
                return ok("cities", idNames(of(p -> p.kind.equals("city"))));
            case "award_shopprep2_2014": case "award_streetprep2_2014": {
                if (!tokens.containsKey(q.get("token"))) return no("Niet ingelogd");
                P c = find(q.get("cityid"), "city");
                if (c == null) return no("Onbekende stad");
                return ok("cities", idNames(f.startsWith("award_shop") ? of(p -> p.kind.equals("shop") && p.city == c) : c.kids));
            }
            case "award_shopsubmit_2014": case "award_streetsubmit_2014": {
                if (!tokens.containsKey(q.get("token"))) return no("Niet ingelogd");
                boolean shop = f.startsWith("award_shop");
                P p = places.get(q.getOrDefault(shop ? "shopid" : "streetid", ""));
                if (p == null || p.kind.equals("city") || shop != p.kind.equals("shop"))
                    return no(shop ? "Kies eerst een winkel" : "Kies eerst een straat");
                votes.merge(p.id, 1, Integer::sum);
                return ok();
            }
            case "award_top_2014": {
                JsonArray shops = new JsonArray(), streets = new JsonArray();
                for (P p : ranked(p -> p.kind.equals("shop")))
                    shops.add(obj("name", p.name(), "nr", shops.size() + 1, "votes", votes.getOrDefault(p.id, 0), "shopID", p.id));
                for (P p : ranked(p -> p.kind.equals("street") || p.kind.equals("cityspot")))
                    streets.add(obj("name", p.name(), "nr", streets.size() + 1, "votes", votes.getOrDefault(p.id, 0),
                            "streetID", p.kind.equals("street") ? p.id : "0", "cityspotID", p.kind.equals("cityspot") ? p.id : "0"));
                return ok("top_shops", shops, "top_streets", streets);
            }
            case "getcitiesv2a": {
                JsonArray a = new JsonArray();
                for (P c : of(p -> p.kind.equals("city"))) a.add(obj("Name", c.name(), "LocationID", c.id, "ImageUrl", IMAGE + c.id));
                return a;
            }
            case "getcityv2a": case "getstreetv2a": case "getcityspotv2a": case "getstorev2a": {
                P p = find(q.get("id"), f.substring(3, f.length() - 3).replace("store", "shop"));
                if (p == null) return no("Onbekende plaats");
                JsonObject a = strings(p.o);
                a.add("ImageUrl", el(IMAGE + p.id));
                a.add("Link", el("http://www.city-guide.example/" + p.kind + "/" + p.id));
                a.add("isfollowing", el(followed.contains(p.id)));
                JsonArray locations = new JsonArray(), items = new JsonArray();
                for (P k : p.kids) {
                    JsonObject l = location(k);
                    if (p.kind.equals("street")) l.add("Textonly", el(k.s("Textonly").equals("1") ? "1" : "0"));
                    locations.add(l);
                }
                for (JsonObject n : newest(n -> newsPlace.get(id(n)) == p)) items.add(newsItem(n));
                if (p.kind.equals("shop")) a.add("City", el(p.city.name())); else a.add("Locations", locations);
                a.add("News", items);
                return a;
            }
            case "follow_set": {
                P p = find(q.get("follow_unfollow_id"), q.getOrDefault("follow_unfollow_type", "").replace("cityspots", "cityspot"));
                if (p == null) return no("Onbekende plaats");
                if (Boolean.parseBoolean(q.get("isfollowing"))) followed.remove(p.id); else followed.add(p.id);
                return ok();
            }
            case "follow_getalla": {
                Set<String> read = reads.getOrDefault(regId, Set.of());
                JsonArray messages = new JsonArray();
                for (JsonObject n : newest(n -> followed.contains(newsPlace.get(id(n)).id) && !read.contains(id(n)))) {
                    P p = newsPlace.get(id(n));
                    messages.add(obj("id", p.id, "name", p.name(), "message", n.get("Title").getAsString(), "type", p.kind, "pid", id(n)));
                }
                JsonObject a = obj("Messages", messages);
                for (String[] g : new String[][] {{"Cities", "city"}, {"Cityspots", "cityspot"}, {"Streets", "street"}, {"Shops", "shop"}}) {
                    JsonArray l = new JsonArray();
                    for (P p : of(p -> p.kind.equals(g[1]) && followed.contains(p.id)))
                        l.add(p.kind.equals("city") ? obj("id", p.id, "name", p.name()) : obj("id", p.id, "name", p.name(), "city", p.city.name()));
                    a.add(g[0], l);
                }
                return a;
            }
            case "setreada":
                if (!newsPlace.containsKey(q.getOrDefault("pid", ""))) return no("Onbekend bericht");
                reads.computeIfAbsent(regId, k -> new HashSet<>()).add(q.get("pid"));
                return ok();
            case "getnearbyv2": {
                double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("long"));
                double cos = Math.cos(Math.toRadians(lat));
                String search = q.getOrDefault("search", "").toLowerCase();
                JsonArray a = new JsonArray();
                of(p -> p.kind.equals("shop") && p.name().toLowerCase().contains(search)).stream()
                        .sorted(Comparator.comparingDouble(p -> Math.pow(num(p, "Latitude") - lat, 2) + Math.pow((num(p, "Longitude") - lng) * cos, 2)))
                        .limit(20)
                        .forEach(p -> a.add(obj("Name", p.name(), "LocationID", p.id, "Latitude", p.s("Latitude"), "Longitude", p.s("Longitude"))));
                return a;
            }
            case "searchprepv2":
                return obj("Locations", idNames(of(p -> p.kind.equals("city"))), "Categories", categories);
            case "searchv2a": {
                String cat = q.getOrDefault("catid", ""), loc = q.getOrDefault("locid", "");
                String key = q.getOrDefault("key", "").replace('+', ' ').toLowerCase();
                JsonArray a = new JsonArray();
                for (P p : of(p -> p.kind.equals("shop") && (cat.isEmpty() || cat.equals(p.s("Category")))
                        && (loc.isEmpty() || loc.equals(p.city.id)) && p.name().toLowerCase().contains(key)))
                    a.add(location(p));
                return a;
            }
            case "getnewsv2a": {
                JsonArray a = new JsonArray();
                for (JsonObject n : newest(n -> true)) {
                    JsonObject item = newsItem(n);
                    item.add("City", el(newsPlace.get(id(n)).city.name()));
                    a.add(item);
                }
                return a;
            }
            case "gcm/register":
                if (blank(q, "regId")) return no("Geen registratie-id");
                devices.add(regId);
                return ok();
            default:
                return null;
        }
    }

    static boolean blank(Map<String, String> q, String... keys) {
        return Arrays.stream(keys).anyMatch(k -> q.getOrDefault(k, "").isEmpty());
    }

    static JsonObject token(String email) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, email);
        return ok("token", t);
    }

    static P find(String id, String kind) {
        P p = places.get(id);
        return p != null && p.kind.equals(kind) ? p : null;
    }

    static List<P> of(Predicate<P> test) {
        return places.values().stream().filter(test).collect(Collectors.toList());
    }

    static List<P> ranked(Predicate<P> test) {
        List<P> l = of(test);
        l.sort(Comparator.comparingInt(p -> -votes.getOrDefault(p.id, 0)));
        return l;
    }

    static List<JsonObject> newest(Predicate<JsonObject> test) {
        return news.stream().filter(test).sorted(Comparator.comparing((JsonObject n) -> n.get("StartDate").getAsString()).reversed())
                .collect(Collectors.toList());
    }

    static double num(P p, String key) { return p.o.get(key).getAsDouble(); }

    static JsonArray idNames(List<P> l) {
        JsonArray a = new JsonArray();
        for (P p : l) a.add(obj("LocationID", p.id, "Name", p.name()));
        return a;
    }

    static JsonObject location(P p) {
        String type = p.kind.equals("street") ? "3" : p.kind.equals("cityspot") ? "5" : "4";
        return obj("Name", p.name(), "ImageUrl", IMAGE + p.id, "LocationID", p.id, "LocationType", type,
                "Latitude", p.s("Latitude"), "Longitude", p.s("Longitude"));
    }

    static JsonObject newsItem(JsonObject n) {
        JsonObject item = strings(n);
        item.add("ImageUrl", el(IMAGE + id(n)));
        return item;
    }

    /** The data object's own values, as strings, without its id and its lists. */
    static JsonObject strings(JsonObject o) {
        JsonObject a = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equals("id") || e.getValue().isJsonArray()) continue;
            a.add(e.getKey(), e.getValue().isJsonPrimitive() ? el(e.getValue().getAsString()) : e.getValue());
        }
        return a;
    }

    static JsonElement el(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        return v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        o.add("status", el(true));
        return o;
    }

    static JsonObject no(String reason) {
        return obj("status", false, "reason", reason);
    }

    /** A plain picture in one colour, drawn from the id, for every place (but one marked Noimage) and news item. */
    static byte[] png(String id) throws IOException {
        P p = places.get(id);
        if (p == null ? !newsPlace.containsKey(id) : p.s("Noimage").equals("1")) return null;
        BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[320 * 160];
        Arrays.fill(pixels, Color.HSBtoRGB((id.hashCode() * 37 % 360) / 360f, 0.45f, 0.85f));
        img.setRGB(0, 0, 320, 160, pixels, 0, 320);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
