/*
 * Stand-in backend (the real servers are not here): one small server on loopback that answers every
 * request the app makes, each answer computed from in-memory state seeded from data.json.
 *   https://tags.example:7443          (127.0.0.2) dashboard, store, POS, platform and tag API over TLS
 *   http://api.tagserver.example:6780  (127.0.0.1) store service: GET /stores, GET /store/{id}
 * Refusals answer resultCode "FAIL" with an errorMsg. Usage: java backend.Backend data.json server.p12
 * (the PKCS12 key of tags.example, password stubpass; the build makes it in target/stub-tls).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    private final JsonArray areas, platforms, stores, tables, poses;
    /** Registered tags: tag id -> {store_id, storeTable}. */
    private final Map<String, JsonObject> tags = new HashMap<>();

    Backend(JsonObject data) {
        areas = data.getAsJsonArray("areas");
        platforms = data.getAsJsonArray("platforms");
        stores = data.getAsJsonArray("stores");
        tables = data.getAsJsonArray("tables");
        poses = data.getAsJsonArray("poses");
    }

    public static void main(String[] args) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        final Backend backend = new Backend(new JsonParser().parse(json).getAsJsonObject());

        HttpServer storeService = HttpServer.create(new InetSocketAddress("127.0.0.1", 6780), 0);
        HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.2", 7443), 0);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "stubpass".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        tls.setHttpsConfigurator(new HttpsConfigurator(ssl));

        tls.createContext("/", ex -> backend.serve(ex, false));
        storeService.createContext("/", ex -> backend.serve(ex, true));
        tls.start();
        storeService.start();
        System.out.println("stand-in backend ready: 127.0.0.2:7443 (https), 127.0.0.1:6780 (http)");
    }

    private void serve(HttpExchange ex, boolean storeService) {
        try {
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = ex.getRequestBody().read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String path = ex.getRequestURI().getPath();
            JsonElement answer;
            synchronized (this) {
                answer = storeService ? storeService(path) : api(path, query, body.toString("UTF-8"));
            }
            byte[] out = answer == null ? "{}".getBytes(StandardCharsets.UTF_8)
                    : answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** The store service that Retrofit calls; null answers 404. */
    private JsonElement storeService(String path) {
        if (path.equals("/stores")) {
            JsonArray list = new JsonArray();
            for (JsonElement store : stores) {
                list.add(wnoStore(store.getAsJsonObject()));
            }
            JsonObject answer = new JsonObject();
            answer.add("lstStore", list);
            return answer;
        }
        if (path.startsWith("/store/")) {
            JsonObject store = find(stores, "store_id", path.substring("/store/".length()));
            return store == null ? null : wnoStore(store);
        }
        return null;
    }

    private JsonElement api(String path, Map<String, String> query, String body) {
        switch (path) {
            case "/dashboard/store/childstore-area":
                return ok("result", storeAreas(true));
            case "/dashboard/store/parentstore-area":
                return ok("result", storeAreas(false));
            case "/dashboard/store/getStoreChildAll":
                return storeList(true);
            case "/store/getStoreParent":
                return ok("parentStore", storeList(false));
            case "/store/getStoreTableListWithStoreId": {
                String storeId = query.get("store_id");
                if (find(stores, "store_id", storeId) == null) {
                    return fail("Unknown store " + storeId);
                }
                return ok("tables", filter(tables, "storeId", storeId));
            }
            case "/platform/all":
                return ok("plaforms", platforms);
            case "/dashboard/area/allareas":
                return ok("areas", areas);
            case "/posdevice/allpos": {
                String storeId = query.get("store_id");
                if (find(stores, "store_id", storeId) == null) {
                    return fail("Unknown store " + storeId);
                }
                return ok("poses", filter(poses, "store_id", storeId));
            }
            case "/posdevice/detail": {
                JsonObject pos = find(poses, "pos_id", query.get("pos_id"));
                return pos == null ? fail("Unknown POS " + query.get("pos_id")) : ok("pos", pos);
            }
            case "/posdevice/insert":
                return insertPos(new JsonParser().parse(body).getAsJsonObject());
            case "/posdevice/update": {
                JsonObject change = new JsonParser().parse(body).getAsJsonObject();
                JsonObject pos = find(poses, "pos_id", text(change, "pos_id"));
                if (pos == null) {
                    return fail("Unknown POS " + text(change, "pos_id"));
                }
                if (text(change, "pos_name").isEmpty()) {
                    return fail("A POS needs a name");
                }
                pos.addProperty("pos_name", text(change, "pos_name"));
                pos.addProperty("update_date", now());
                return ok(null, null);
            }
            case "/posdevice/delete": {
                JsonObject pos = find(poses, "pos_id", query.get("pos_id"));
                if (pos == null) {
                    return fail("Unknown POS " + query.get("pos_id"));
                }
                poses.remove(pos);
                return ok(null, null);
            }
            case "/dashboard/tag/add":
                return addTag(new JsonParser().parse(body).getAsJsonObject());
            default:
                return null;
        }
    }

    private JsonElement insertPos(JsonObject pos) {
        String posId = text(pos, "pos_id");
        if (posId.isEmpty() || find(poses, "pos_id", posId) != null) {
            return fail("POS id " + posId + " is empty or already there");
        }
        if (find(stores, "store_id", text(pos, "store_id")) == null) {
            return fail("Unknown store " + text(pos, "store_id"));
        }
        if (text(pos, "pos_name").isEmpty()) {
            return fail("A POS needs a name");
        }
        String tagId = text(pos, "tag_id");
        if (!tagId.isEmpty() && find(poses, "tag_id", tagId) != null) {
            return fail("Tag " + tagId + " already belongs to another POS");
        }
        JsonObject stored = new Gson().fromJson(pos, JsonObject.class);
        stored.addProperty("insert_date", now());
        stored.addProperty("update_date", now());
        poses.add(stored);
        return ok(null, null);
    }

    private JsonElement addTag(JsonObject request) {
        String tagId = text(request, "tagMasterId");
        String storeId = text(request, "store_id");
        String table = text(request, "storeTable");
        if (tagId.isEmpty()) {
            return fail("No tag id");
        }
        if (find(stores, "store_id", storeId) == null) {
            return fail("Unknown store " + storeId);
        }
        if (!table.isEmpty()) {
            JsonObject found = find(tables, "id", table);
            if (found == null || !text(found, "storeId").equals(storeId)) {
                return fail("Table " + table + " is not a table of store " + storeId);
            }
        }
        JsonObject place = new JsonObject();
        place.addProperty("store_id", storeId);
        place.addProperty("storeTable", table);
        JsonObject registered = tags.get(tagId);
        if (registered != null && !registered.equals(place)) {
            return fail("Tag " + tagId + " is already registered to store " + text(registered, "store_id")
                    + ", table " + text(registered, "storeTable"));
        }
        tags.put(tagId, place);
        return ok(null, null);
    }

    private JsonArray storeAreas(boolean children) {
        JsonArray list = new JsonArray();
        for (JsonElement store : storeList(children)) {
            JsonObject storeArea = new JsonObject();
            storeArea.add("store", store);
            storeArea.add("area", find(areas, "country_code", text(store.getAsJsonObject(), "country_code")));
            list.add(storeArea);
        }
        return list;
    }

    /** Child stores have a parent_store_id; parent stores have none. */
    private JsonArray storeList(boolean children) {
        JsonArray list = new JsonArray();
        for (JsonElement store : stores) {
            if (text(store.getAsJsonObject(), "parent_store_id").isEmpty() != children) {
                list.add(store);
            }
        }
        return list;
    }

    private static JsonObject wnoStore(JsonObject store) {
        JsonObject wno = new JsonObject();
        wno.addProperty("storeId", text(store, "store_id"));
        wno.addProperty("storeName", text(store, "store_name"));
        wno.addProperty("address", text(store, "store_addr"));
        return wno;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", "OK");
        answer.addProperty("errorMsg", "");
        if (key != null) {
            answer.add(key, value);
        }
        return answer;
    }

    private static JsonObject fail(String errorMsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", "FAIL");
        answer.addProperty("errorMsg", errorMsg);
        return answer;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        Iterator<JsonElement> it = filter(list, key, value).iterator();
        return it.hasNext() ? it.next().getAsJsonObject() : null;
    }

    private static JsonArray filter(JsonArray list, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement item : list) {
            if (text(item.getAsJsonObject(), key).equals(value)) {
                found.add(item);
            }
        }
        return found;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
