/*
 * Serves the app's login, sync, order, log and contact endpoints, plus picture files, from one
 * JSON object loaded from a file and held in memory. The HTTP server listens only on loopback and
 * runs each request on a daemon thread from a cached pool. handle picks the route from the host
 * and path: /Files/ requests get generated PNGs, and /api/ requests go to api, which switches on
 * the method plus the lowercased path. An unknown route gets 404, and a RuntimeException gets 500.
 * api, knowsPicture and the test accessors are synchronized on the server, so request threads and
 * test code reach data one at a time. The rows that rows and find return are the live objects, so
 * writing to them changes data.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/**
 * A small stand-in for the shop's server, which can't be had here: the app's API at
 * http://api.shop.example/api/ and its pictures at http://admin.shop.example/Files/<Kind>/<name>.
 * Written from what the app sends and reads (sync/data/*, DCApplication.Login, DCFeedback), on the
 * JDK's com.sun.net.httpserver and Gson. It works on its own data (a JSON file, by default
 * stubs/server/shop-data.json; keys are the app's JSON field names) and keeps what the app posts in
 * memory; the file is never written.
 *
 * It is reached as an HTTP proxy: start the app's JVM with -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<getPort()> (HttpURLConnection, so Volley, honours them), and requests arrive
 * with absolute URIs; plain relative paths (/api/..., /Files/...) work too.
 *
 * Device activation (POST sync/device) is a licence server: it always refuses (-1 wrong credentials,
 * -2 code of another client's device, -3 device already activated, -4 nothing to activate).
 *
 * For tests:
 *   ShopServer s = new ShopServer(dataFile, 0); s.start(); int port = s.getPort(); ... s.stop();
 *   getOrders(), getLogs(), getContacts(), getActivations() - copies of what was received or
 *   stored; getData() - a copy of all data; edit(data -> ...) - change the live data
 *   (set "ChangeTs" to now() on what you change so the next sync picks it up).
 * From the command line, in the project folder:
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar \
 *        stubs/server/shopserver/ShopServer.java [port (0 = any free)] [data file]
 */
public class ShopServer {
    public static final Path DEFAULT_DATA = Paths.get("stubs", "server", "shop-data.json");
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    // The app's lastChange when it has no rows (GregorianCalendar(2015, 1, 1)).
    private static final String FLOOR_DATE = "2015-02-01T00:00:00.000";
    // Picture kind of the URL -> table, then the fields holding picture names.
    private static final Map<String, String[]> PICTURES = new HashMap<>();

    static {
        PICTURES.put("Vendors", new String[] {"vendors", "VendorLogo"});
        PICTURES.put("Collections", new String[] {"collections", "CollectionLogo"});
        PICTURES.put("Categories", new String[] {"categories", "CategoryLogo"});
        PICTURES.put("TypeParts", new String[] {"typeparts", "TypePartPicture"});
        PICTURES.put("Parts", new String[] {"parts", "PartImage", "PartImage2"});
        PICTURES.put("Products", new String[] {"products", "ProductFirstImage", "ProductSecondImage",
                "ProductThirdImage", "ProductPatternImage", "ProductFalltaImage"});
        PICTURES.put("Users", new String[] {"profiles", "ProfilePicture"});
    }

    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor;

    public ShopServer(Path dataFile, int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
    }

    public ShopServer(int port) throws IOException {
        this(DEFAULT_DATA, port);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Each: {"Order":..,"OrderDetails":[..],"Customer":..} as posted, plus the ids assigned. */
    public synchronized JsonArray getOrders() {
        return table("orders").deepCopy();
    }

    public synchronized JsonArray getLogs() {
        return table("logs").deepCopy();
    }

    public synchronized JsonArray getContacts() {
        return table("contacts").deepCopy();
    }

    public synchronized JsonArray getActivations() {
        return table("activations").deepCopy();
    }

    public synchronized JsonObject getData() {
        return data.deepCopy();
    }

    public synchronized void edit(Consumer<JsonObject> change) {
        change.accept(data);
    }

    /** Now in the app's date format, local time. */
    public static String now() {
        return LocalDateTime.now().format(DATE_FORMAT);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            String path = uri.getPath();
            boolean apiHost = host == null || !host.startsWith("admin.");
            if (path.startsWith("/Files/") && (host == null || !host.startsWith("api."))) {
                String[] kindAndName = path.substring("/Files/".length()).split("/", 2);
                if (kindAndName.length == 2 && knowsPicture(kindAndName[0], kindAndName[1])) {
                    // The picture is generated from the name rather than read from a stored image,
                    // so every known name gives a plain block of one colour. A name that no row of
                    // its table holds gets 404.
                    send(exchange, 200, "image/png", placeholderPng(kindAndName[0], kindAndName[1]));
                    return;
                }
            } else if (path.toLowerCase(Locale.ROOT).startsWith("/api/") && apiHost) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String answer = api(exchange.getRequestMethod(), path.substring("/api/".length()).toLowerCase(Locale.ROOT),
                        query(uri.getRawQuery()), body);
                if (answer != null) {
                    send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The endpoints the app calls; null for anything else (404). */
    private synchronized String api(String method, String path, Map<String, String> q, String body) {
        String lastChange = q.getOrDefault("lastChange", FLOOR_DATE);
        int clientId = intOf(q.get("clientId"));
        switch (method + " " + path) {
            case "GET client/clientdetailsforlogin":
                return login(q.get("username"), q.get("password"), q.get("deviceUdid"));
            case "GET sync/account":
                return single(find("accounts", "ClientId", clientId), lastChange);
            case "GET sync/profile":
                return single(find("profiles", "ClientId", clientId), lastChange);
            case "GET sync/company": {
                JsonObject profile = find("profiles", "ClientId", clientId);
                return single(profile == null ? null : find("companies", "CompanyId", str(profile, "CompanyId")), lastChange);
            }
            case "GET sync/device":
                return single(find("devices", "DeviceId", intOf(q.get("deviceId"))), lastChange);
            case "POST sync/device":
                return activate(JsonParser.parseString(body).getAsJsonObject());
            case "GET sync/languages":
                return list(rows("languages", null, null), lastChange, null);
            case "GET sync/vendors":
                return list(vendorsOf(clientId), lastChange, q.get("numberOfVendors"));
            case "GET sync/collections":
                return list(rows("collections", "VendorId", vendorsOf(clientId)), lastChange, q.get("numberOfColls"));
            case "GET sync/categories":
                return list(rows("categories", "CollectionId", rows("collections", "VendorId", vendorsOf(clientId))),
                        lastChange, q.get("numberOfCats"));
            case "GET sync/products":
                return list(rows("products", "CategoryId", rows("categories", "CollectionId",
                        rows("collections", "VendorId", vendorsOf(clientId)))), lastChange, q.get("numberOfProds"));
            case "GET sync/typeparts":
                return list(rows("typeparts", null, null), lastChange, q.get("numberOfTypes"));
            case "GET sync/parts":
                return list(rows("parts", null, null), lastChange, q.get("numberOfParts"));
            case "GET sync/customers": {
                List<JsonObject> customers = new ArrayList<>();
                for (JsonObject c : rows("customers", null, null)) {
                    if (str(c, "ClientId").equals(String.valueOf(clientId))) customers.add(c);
                }
                return list(customers, lastChange, null);
            }
            case "GET sync/notifications": {
                JsonArray answer = new JsonArray();
                for (JsonObject n : rows("notifications", null, null)) {
                    if (str(n, "NotificationDate").compareTo(lastChange) >= 0) answer.add(n);
                }
                return answer.toString();
            }
            case "POST sync/logs":
                return log(JsonParser.parseString(body).getAsJsonObject());
            case "PUT sync/logs":    // the app's account upload uses this path
                return updateAccount(JsonParser.parseString(body).getAsJsonObject());
            case "POST sync/orders":
                return order(JsonParser.parseString(body).getAsJsonObject());
            case "POST contacts": {
                JsonObject contact = JsonParser.parseString(body).getAsJsonObject();
                contact.addProperty("ContactiId", nextId("contacts", "ContactiId"));
                contact.addProperty("ReceivedAt", now());
                table("contacts").add(contact);
                return contact.toString();
            }
            default:
                return null;
        }
    }

    private String login(String username, String password, String deviceUdid) {
        JsonObject account = account(username, password);
        int deviceId = 0;
        boolean activated = false;
        if (account != null) {
            for (JsonObject d : rows("devices", "ClientId", Collections.singletonList(account))) {
                if (deviceUdid != null && deviceUdid.equals(str(d, "DeviceUdid"))) {
                    deviceId = d.get("DeviceId").getAsInt();
                    activated = bool(d, "ActivatedDevice") && !bool(d, "ExpiredDevice")
                            && str(d, "ExpirationDate").compareTo(now()) > 0;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ClientId", account == null ? 0 : account.get("ClientId").getAsInt());
        answer.addProperty("DeviceId", deviceId);
        answer.addProperty("ActivatedDevice", activated);
        return answer.toString();
    }

    /** The licence server: records the request and refuses it with the code that fits. */
    private String activate(JsonObject request) {
        request.addProperty("ReceivedAt", now());
        table("activations").add(request);
        JsonObject account = account(str(request, "Username"), str(request, "Password"));
        JsonObject device = find("devices", "RegistrationCode", str(request, "RegistrationCode"));
        int value;
        if (account == null) {
            value = -1;
        } else if (device == null) {
            value = -4;
        } else if (!str(device, "ClientId").equals(str(account, "ClientId"))) {
            value = -2;
        } else if (bool(device, "ActivatedDevice")) {
            value = -3;
        } else {
            // Suppose the credentials match and the code belongs to a device of the same client
            // that is not yet activated. That request, which a licence server would accept, also
            // gets -4, and no device row is ever marked activated.
            value = -4;
        }
        return "{\"Value\":" + value + "}";
    }

    private String log(JsonObject log) {
        for (JsonObject l : rows("logs", null, null)) {
            if (same(l, log, "ClientId", "DeviceId", "LogId", "LogDateTime")) return "{\"Result\":true}";
        }
        table("logs").add(log);
        return "{\"Result\":true}";
    }

    private String updateAccount(JsonObject sent) {
        JsonObject account = find("accounts", "ClientId", str(sent, "ClientId"));
        if (account == null) return "{\"Result\":false}";
        for (String key : new String[] {"FirstName", "LastName", "Phone", "Email", "Password"}) {
            if (sent.has(key)) account.add(key, sent.get(key));
        }
        account.addProperty("ChangeTs", now());
        return "{\"Result\":true}";
    }

    private String order(JsonObject sent) {
        JsonObject order = sent.getAsJsonObject("Order");
        // Volley may send a slow POST twice: the same order gets the same answer.
        for (JsonObject o : rows("orders", null, null)) {
            if (same(o.getAsJsonObject("Order"), order, "ClientId", "OrderId", "OrderDate")) return orderResult(o);
        }
        JsonObject customer = sent.get("Customer") instanceof JsonObject ? sent.getAsJsonObject("Customer") : null;
        int customerServerId = 0;
        if (customer != null) {
            JsonObject stored = customer.has("CustomerId") ? find("customers", "CustomerId", str(customer, "CustomerId")) : null;
            if (stored == null) {
                stored = new JsonObject();
                stored.addProperty("CustomerId", nextId("customers", "CustomerId"));
                table("customers").add(stored);
            }
            for (String key : new String[] {"ClientId", "CustomerName", "CustomerSurname", "CustomerAddress",
                    "CustomerPhone", "CustomerEmail"}) {
                if (customer.has(key)) stored.add(key, customer.get(key));
            }
            stored.addProperty("ChangeTs", now());
            customerServerId = stored.get("CustomerId").getAsInt();
        }
        JsonObject record = sent.deepCopy();
        record.addProperty("CustomerLocalId", customer != null && customer.has("InternalCustomerId")
                ? customer.get("InternalCustomerId").getAsInt() : 0);
        record.addProperty("CustomerServerId", customerServerId);
        record.addProperty("OrderLocalId", order.get("OrderId").getAsInt());
        record.addProperty("OrderServerId", nextId("orders", "OrderServerId"));
        record.addProperty("ReceivedAt", now());
        table("orders").add(record);
        return orderResult(record);
    }

    private static String orderResult(JsonObject record) {
        JsonObject answer = new JsonObject();
        for (String key : new String[] {"CustomerLocalId", "CustomerServerId", "OrderLocalId", "OrderServerId"}) {
            answer.add(key, record.get(key));
        }
        return answer.toString();
    }

    /** The object if it changed after lastChange, else the literal null the app checks for. */
    private static String single(JsonObject row, String lastChange) {
        return row != null && str(row, "ChangeTs").compareTo(lastChange) > 0 ? row.toString() : "null";
    }

    /**
     * The app upserts what it gets and deletes its rows missing from a non-empty answer, so the answer
     * is the whole set when anything changed after lastChange or the app's count differs, else [].
     */
    private static String list(List<JsonObject> rows, String lastChange, String appCount) {
        boolean changed = appCount != null && intOf(appCount) != rows.size();
        for (JsonObject row : rows) {
            if (str(row, "ChangeTs").compareTo(lastChange) > 0) changed = true;
        }
        JsonArray answer = new JsonArray();
        if (changed) rows.forEach(answer::add);
        return answer.toString();
    }

    private JsonObject account(String username, String password) {
        for (JsonObject a : rows("accounts", null, null)) {
            if (str(a, "Username").equalsIgnoreCase(String.valueOf(username))
                    && str(a, "Password").equalsIgnoreCase(String.valueOf(password))) return a;
        }
        return null;
    }

    private List<JsonObject> vendorsOf(int clientId) {
        JsonObject byClient = data.getAsJsonObject("clientVendors");
        JsonElement ids = byClient == null ? null : byClient.get(String.valueOf(clientId));
        List<JsonObject> vendors = new ArrayList<>();
        for (JsonObject v : rows("vendors", null, null)) {
            if (ids == null || ids.getAsJsonArray().contains(v.get("VendorId"))) vendors.add(v);
        }
        return vendors;
    }

    /** Rows of a table; with a key, only those whose key matches the same key of one of the parents. */
    private List<JsonObject> rows(String name, String key, List<JsonObject> parents) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(name)) {
            JsonObject row = e.getAsJsonObject();
            boolean match = key == null;
            for (int i = 0; !match && i < parents.size(); i++) match = str(row, key).equals(str(parents.get(i), key));
            if (match) rows.add(row);
        }
        return rows;
    }

    private JsonObject find(String name, String key, Object value) {
        for (JsonObject row : rows(name, null, null)) {
            if (str(row, key).equals(String.valueOf(value))) return row;
        }
        return null;
    }

    private JsonArray table(String name) {
        if (!(data.get(name) instanceof JsonArray)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    private int nextId(String name, String key) {
        int max = 0;
        for (JsonObject row : rows(name, null, null)) max = Math.max(max, intOf(str(row, key)));
        return max + 1;
    }

    private static boolean same(JsonObject a, JsonObject b, String... keys) {
        for (String key : keys) {
            if (!str(a, key).equals(str(b, key))) return false;
        }
        return true;
    }

    private static String str(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean bool(JsonObject row, String key) {
        return "true".equals(str(row, key));
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private synchronized boolean knowsPicture(String kind, String name) {
        String[] where = PICTURES.get(kind);
        if (where == null || name.isEmpty()) return false;
        for (JsonObject row : rows(where[0], null, null)) {
            for (int i = 1; i < where.length; i++) {
                if (name.equals(str(row, where[i]))) return true;
            }
        }
        return false;
    }

    /**
     * A 32x32 PNG of one colour taken from the name. Parts and type parts are cut-out shapes, as
     * the shop's are: a panel on a clear ground.
     */
    private static byte[] placeholderPng(String kind, String name) throws IOException {
        boolean cutOut = kind.endsWith("Parts");
        int margin = cutOut ? 4 : 0;
        BufferedImage image = new BufferedImage(32, 32, cutOut ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() & 0x7f7f7f) + 0xff404040;
        for (int y = 0; y < 32; y++) {
            for (int x = margin; x < 32 - margin; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery == null) return q;
        for (String pair : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dataFile = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA;
        ShopServer shop = new ShopServer(dataFile, port);
        shop.start();
        System.out.println("Shop server stand-in on 127.0.0.1:" + shop.getPort() + " with " + dataFile);
        System.out.println("Point the app's JVM at it: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + shop.getPort());
        Thread.currentThread().join();
    }
}
