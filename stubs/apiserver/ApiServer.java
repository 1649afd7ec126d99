// Stand-in for the company's API server (OAuth2 token endpoint plus the HAL JSON REST API the app calls), which cannot be had here.
// Seeded from the class path resource /apiserver/seed.json; keeps every change in memory until stop().
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class ApiServer {
    private static final int PAGE_SIZE = 10;
    private static final int ITEM_PAGE_SIZE = 25;
    private static final String PROBLEM_TYPE = "http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private final HttpServer http;
    private final Seed seed;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, ProviderItem> items = new LinkedHashMap<>();
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Set<String> refreshTokens = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    private int tokenLifetime = 3600;
    private JsonObject mobileState;

    // Shapes of seed.json; the plain JSON objects (user, account, provider, customers) are served as they are.
    static final class Seed {
        Client client;
        JsonObject user, account, provider;
        List<ProviderItem> items;
        List<JsonObject> customers;
        List<Order> orders;
    }
    static final class Client { String id, secret; }
    static final class ProviderItem { String uuid, name, serviceName, serviceIcon; double price; boolean isExtra; }
    static final class ItemRef { String item; int quantity; }
    static final class Review { String uuid, note, createdAt; int rateScore; }
    static final class Order {
        String uuid, orderNumber, status, schedule, createdAt, updatedAt, paymentType, note;
        int customer;
        List<ItemRef> items, extras;
        Review review;
        transient List<Line> lines;
        transient int photos;
    }
    static final class Line {
        final String uuid, createdAt;
        final ProviderItem item;
        final int quantity;
        final boolean extra;
        Line(String uuid, ProviderItem item, int quantity, boolean extra, String createdAt) {
            this.uuid = uuid; this.item = item; this.quantity = quantity; this.extra = extra; this.createdAt = createdAt;
        }
        double subtotal() { return item.price * quantity; }
    }
    static final class Reply {
        final int status; final JsonElement body; final String type;
        Reply(int status, JsonElement body, String type) { this.status = status; this.body = body; this.type = type; }
    }
    static final class Problem extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status; final String title; final JsonObject validation;
        Problem(int status, String title, String detail) { this(status, title, detail, null); }
        Problem(int status, String title, String detail, JsonObject validation) {
            super(detail); this.status = status; this.title = title; this.validation = validation;
        }
    }

    private ApiServer(int port) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/apiserver/seed.json");
        if (in == null) throw new IllegalStateException("resource /apiserver/seed.json is not on the class path");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(reader, Seed.class);
        }
        dateFormat.setTimeZone(TimeZone.getTimeZone(seed.account.get("timezone").getAsString()));
        for (ProviderItem item : seed.items) items.put(item.uuid, item);
        seed.orders.sort(Comparator.comparing((Order o) -> o.createdAt).thenComparing(o -> o.orderNumber).reversed());
        for (Order o : seed.orders) {
            o.lines = new ArrayList<>();
            addLines(o, o.items, false);
            if (o.extras != null) addLines(o, o.extras, true);
            orders.put(o.uuid, o);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    private void addLines(Order o, List<ItemRef> refs, boolean extra) {
        for (ItemRef ref : refs) {
            String uuid = UUID.nameUUIDFromBytes((o.uuid + "/" + o.lines.size()).getBytes(StandardCharsets.UTF_8)).toString();
            o.lines.add(new Line(uuid, items.get(ref.item), ref.quantity, extra, o.createdAt));
        }
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server stand-in at " + server.url());
    }

    // State for tests.
    public synchronized String orderStatus(String uuid) { return orders.containsKey(uuid) ? orders.get(uuid).status : null; }
    public synchronized String orderNote(String uuid) { return orders.containsKey(uuid) ? orders.get(uuid).note : null; }
    public synchronized double orderTotal(String uuid) { return total(orders.get(uuid)); }
    public synchronized int photoCount(String uuid) { return orders.get(uuid).photos; }
    public synchronized String mobileState() { return mobileState == null ? null : mobileState.toString(); }
    public synchronized int validAccessTokens() {
        long now = System.currentTimeMillis();
        return (int) accessTokens.values().stream().filter(t -> t > now).count();
    }
    /** Makes every access token issued so far expired, so the next call gets a 401. */
    public synchronized void expireAccessTokens() { accessTokens.replaceAll((t, e) -> 0L); }
    /** expires_in, in seconds, of tokens issued from now on. */
    public synchronized void setTokenLifetime(int seconds) { tokenLifetime = seconds; }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex, ex.getRequestBody().readAllBytes());
        } catch (Problem p) {
            JsonObject j = new JsonObject();
            j.addProperty("type", PROBLEM_TYPE);
            j.addProperty("title", p.title);
            j.addProperty("status", p.status);
            j.addProperty("detail", p.getMessage());
            if (p.validation != null) j.add("validation_messages", p.validation);
            reply = new Reply(p.status, j, "application/problem+json");
        } catch (RuntimeException e) {
            JsonObject j = new JsonObject();
            j.addProperty("type", PROBLEM_TYPE);
            j.addProperty("title", "Internal Server Error");
            j.addProperty("status", 500);
            j.addProperty("detail", String.valueOf(e));
            reply = new Reply(500, j, "application/problem+json");
        }
        byte[] out = reply.body == null ? null : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        if (out != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, out == null ? -1 : out.length);
        if (out != null) ex.getResponseBody().write(out);
        ex.close();
    }

    private Reply route(HttpExchange ex, byte[] body) {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.equals("/oauth")) return json(200, token(jsonBody(ex, "POST", body)));
        if (path.equals("/oauth/revoke")) return json(200, revoke(jsonBody(ex, "POST", body)));
        authorize(ex);
        switch (path) {
            case "/api/me": method(ex, "GET"); return json(200, me());
            case "/api/v1/mobilestate":
                mobileState = jsonBody(ex, "POST", body);
                return json(201, mobileState);
            case "/api/v1/change-password": changePassword(jsonBody(ex, "POST", body)); return new Reply(204, null, null);
            case "/api/v1/service-order":
                method(ex, "GET");
                return page(q, path, "serviceOrder", new ArrayList<>(orders.values()), PAGE_SIZE, this::orderJson);
            case "/api/v1/service-order-item": {
                method(ex, "GET");
                Order o = orders.get(q.get("service_order_uuid"));
                boolean extra = "1".equals(q.get("is_extra"));
                List<Line> lines = o == null ? List.of()
                        : o.lines.stream().filter(l -> l.extra == extra).collect(Collectors.toList());
                return page(q, path, "serviceOrderItem", lines, ITEM_PAGE_SIZE, l -> lineJson(o, l));
            }
            case "/api/v1/service-order-review": {
                method(ex, "GET");
                String orderUuid = q.get("service_order_uuid"), providerUuid = q.get("service_provider_uuid");
                List<Order> reviewed = orders.values().stream()
                        .filter(o -> o.review != null && (orderUuid == null || orderUuid.equals(o.uuid))
                                && (providerUuid == null || providerUuid.equals(providerUuid())))
                        .sorted(Comparator.comparing((Order o) -> o.review.createdAt).reversed())
                        .collect(Collectors.toList());
                return page(q, path, "serviceOrderReview", reviewed, PAGE_SIZE, this::reviewJson);
            }
            case "/api/v1/accept-job":
                return json(200, orderJson(transition(field(jsonBody(ex, "POST", body), "serviceOrder"), "Accepted", "New")));
            case "/api/v1/start-job":
                return json(200, orderJson(transition(field(jsonBody(ex, "POST", body), "serviceOrder"), "Working", "Accepted")));
            case "/api/v1/complete-job": {
                method(ex, "POST");
                Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
                byte[] uuid = parts.get("serviceOrder");
                if (uuid == null || uuid.length == 0) throw required("serviceOrder");
                int photos = (int) Arrays.asList("photo1", "photo2", "photo3", "photo4").stream()
                        .filter(n -> parts.containsKey(n) && parts.get(n).length > 0).count();
                Order o = transition(new String(uuid, StandardCharsets.UTF_8), "Done", "Working");
                o.photos = photos;
                return json(200, orderJson(o));
            }
            case "/api/v1/cancel-job": {
                JsonObject b = jsonBody(ex, "POST", body);
                Order o = transition(field(b, "serviceOrder"), "Cancelled", "New", "Accepted", "Working");
                if (b.has("note") && !b.get("note").isJsonNull()) o.note = b.get("note").getAsString();
                return json(200, orderJson(o));
            }
            case "/api/v1/service-provider-item": {
                method(ex, "GET");
                String provider = q.get("service_provider_uuid"), isExtra = q.get("is_extra");
                List<ProviderItem> list = seed.items.stream()
                        .filter(i -> (provider == null || provider.equals(providerUuid()))
                                && (isExtra == null || i.isExtra == isExtra.equals("1")))
                        .collect(Collectors.toList());
                return page(q, path, "serviceProviderItem", list, ITEM_PAGE_SIZE, this::itemJson);
            }
            case "/api/v1/extra-item": return json(201, orderJson(addExtraItems(jsonBody(ex, "POST", body))));
            default:
                if (path.startsWith("/api/v1/service-order/")) {
                    method(ex, "GET");
                    return json(200, orderJson(order(path.substring("/api/v1/service-order/".length()))));
                }
                throw new Problem(404, "Not Found", "No route matches " + path);
        }
    }

    // OAuth

    private JsonObject token(JsonObject b) {
        if (!seed.client.id.equals(str(b, "client_id")) || !seed.client.secret.equals(str(b, "client_secret")))
            throw new Problem(400, "invalid_client", "The client credentials are invalid");
        String grant = str(b, "grant_type");
        if ("password".equals(grant)) {
            if (!seed.user.get("username").getAsString().equals(str(b, "username"))
                    || !seed.user.get("password").getAsString().equals(str(b, "password")))
                throw new Problem(401, "invalid_grant", "Invalid username and password combination");
        } else if ("refresh_token".equals(grant)) {
            if (!refreshTokens.remove(str(b, "refresh_token")))
                throw new Problem(400, "invalid_grant", "Invalid refresh token");
        } else {
            throw new Problem(400, "unsupported_grant_type", "Grant type \"" + grant + "\" not supported");
        }
        String access = newToken(), refresh = newToken();
        accessTokens.put(access, System.currentTimeMillis() + tokenLifetime * 1000L);
        refreshTokens.add(refresh);
        JsonObject j = new JsonObject();
        j.addProperty("access_token", access);
        j.addProperty("expires_in", tokenLifetime);
        j.addProperty("token_type", "Bearer");
        j.add("scope", null);
        j.addProperty("refresh_token", refresh);
        return j;
    }

    private JsonObject revoke(JsonObject b) {
        String token = str(b, "token");
        if (token == null) throw new Problem(400, "invalid_request", "Missing token parameter to revoke");
        if ("refresh_token".equals(str(b, "token_type_hint"))) refreshTokens.remove(token);
        else if (accessTokens.remove(token) == null) refreshTokens.remove(token);
        JsonObject j = new JsonObject();
        j.addProperty("revoked", true);
        return j;
    }

    private String newToken() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private void authorize(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
        Long expiry = token == null ? null : accessTokens.get(token);
        if (expiry != null && expiry > System.currentTimeMillis()) return;
        ex.getResponseHeaders().set("WWW-Authenticate", "Bearer realm=\"Service\", error=\"invalid_token\"");
        throw new Problem(401, "Unauthorized", token == null ? "No bearer token was provided"
                : expiry == null ? "The access token provided is invalid" : "The access token provided has expired");
    }

    // User

    private JsonObject me() {
        JsonObject j = seed.user.deepCopy();
        j.remove("password");
        j.addProperty("firebaseId", mobileState == null ? null : str(mobileState, "firebaseId"));
        j.add("account", seed.account.deepCopy());
        j.add("serviceProvider", providerJson());
        return j;
    }

    private void changePassword(JsonObject b) {
        String current = str(b, "currentPassword"), next = str(b, "newPassword"), confirm = str(b, "confirmPassword");
        if (next == null || next.length() < 8) {
            JsonObject v = new JsonObject(), m = new JsonObject();
            m.addProperty("stringLengthTooShort", "The input is less than 8 characters long");
            v.add("newPassword", m);
            throw new Problem(422, "Unprocessable Entity", "Failed Validation", v);
        }
        if (!next.equals(confirm)) throw new Problem(400, "Bad Request", "The new password and its confirmation do not match");
        if (!seed.user.get("password").getAsString().equals(current))
            throw new Problem(400, "Bad Request", "The current password is incorrect");
        seed.user.addProperty("password", next);
        seed.user.addProperty("updatedAt", now());
    }

    // Orders

    private Order order(String uuid) {
        Order o = orders.get(uuid);
        if (o == null) throw new Problem(404, "Not Found", "Service order " + uuid + " was not found");
        return o;
    }

    private Order transition(String uuid, String to, String... from) {
        Order o = order(uuid);
        if (!Arrays.asList(from).contains(o.status))
            throw new Problem(409, "Conflict", "Order " + o.orderNumber + " is " + o.status + " and cannot be set to " + to);
        o.status = to;
        o.updatedAt = now();
        return o;
    }

    private Order addExtraItems(JsonObject b) {
        Order o = order(field(b, "serviceOrder"));
        if (!o.status.equals("Accepted") && !o.status.equals("Working"))
            throw new Problem(409, "Conflict", "Extra items cannot be added to order " + o.orderNumber + ", which is " + o.status);
        JsonArray picked = b.has("extraItem") && b.get("extraItem").isJsonArray() ? b.getAsJsonArray("extraItem") : new JsonArray();
        if (picked.size() == 0) throw required("extraItem");
        List<Line> added = new ArrayList<>();
        String now = now();
        for (JsonElement e : picked) {
            JsonObject p = e.getAsJsonObject();
            ProviderItem item = items.get(str(p, "serviceProviderItem"));
            int quantity = p.has("quantity") ? p.get("quantity").getAsInt() : 0;
            if (item == null || !item.isExtra)
                throw new Problem(422, "Unprocessable Entity", "Unknown extra item " + str(p, "serviceProviderItem"));
            if (quantity < 1) throw new Problem(422, "Unprocessable Entity", "The quantity of " + item.name + " must be at least 1");
            added.add(new Line(UUID.randomUUID().toString(), item, quantity, true, now));
        }
        o.lines.addAll(added);
        o.updatedAt = now;
        return o;
    }

    private double total(Order o) { return o.lines.stream().mapToDouble(Line::subtotal).sum(); }

    /** An amount as a plain JSON number, with no ".0" when whole: 310, 15.5. */
    private static Number amount(double d) { return d == Math.rint(d) ? (Number) (long) d : (Number) d; }

    // JSON shapes (entities Order, OrderedItem, ServiceReview, ExtraItem, ServiceProvider)

    private String providerUuid() { return seed.provider.get("uuid").getAsString(); }

    private JsonObject providerJson() {
        JsonObject j = seed.provider.deepCopy();
        double rate = orders.values().stream().filter(o -> o.review != null).mapToInt(o -> o.review.rateScore).average().orElse(0);
        j.addProperty("rateSum", String.format(Locale.US, "%.1f", rate));
        return j;
    }

    private JsonObject orderJson(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("uuid", o.uuid);
        j.addProperty("orderNumber", o.orderNumber);
        j.addProperty("serviceOrderStatus", o.status);
        j.addProperty("schedule", o.schedule);
        j.addProperty("note", o.note);
        j.addProperty("paymentType", o.paymentType);
        j.addProperty("amount", String.format(Locale.US, "%.2f", total(o)));
        j.addProperty("tax", "0.00");
        j.addProperty("discount", "0.00");
        j.addProperty("total", amount(total(o)));
        j.addProperty("rateSum", o.review == null ? null : String.valueOf(o.review.rateScore));
        j.add("account", seed.account.deepCopy());
        JsonObject provider = new JsonObject();
        provider.addProperty("uuid", providerUuid());
        provider.add("name", seed.provider.get("name"));
        j.add("serviceProvider", provider);
        j.add("userProfile", customerJson(o));
        j.addProperty("createdAt", o.createdAt);
        j.addProperty("updatedAt", o.updatedAt);
        return j;
    }

    private JsonObject customerJson(Order o) {
        JsonObject j = seed.customers.get(o.customer).deepCopy();
        j.add("providerName", seed.provider.get("name"));
        return j;
    }

    private JsonObject orderRef(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("uuid", o.uuid);
        j.addProperty("orderNumber", o.orderNumber);
        j.addProperty("orderStatus", o.status);
        return j;
    }

    private JsonObject lineJson(Order o, Line l) {
        JsonObject j = new JsonObject();
        j.addProperty("uuid", l.uuid);
        j.addProperty("quantity", String.valueOf(l.quantity));
        j.addProperty("subtotal", amount(l.subtotal()));
        JsonObject item = new JsonObject();
        item.addProperty("uuid", l.item.uuid);
        item.addProperty("item", l.item.name);
        item.addProperty("serviceName", l.item.serviceName);
        item.addProperty("serviceIcon", l.item.serviceIcon);
        j.add("serviceProviderItem", item);
        j.add("serviceOrder", orderRef(o));
        j.addProperty("createdAt", l.createdAt);
        j.addProperty("updatedAt", l.createdAt);
        return j;
    }

    private JsonObject reviewJson(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("uuid", o.review.uuid);
        j.addProperty("rateScore", o.review.rateScore);
        j.addProperty("note", o.review.note);
        j.add("serviceOrder", orderRef(o));
        j.add("userProfile", customerJson(o));
        j.addProperty("createdAt", o.review.createdAt);
        j.addProperty("updatedAt", o.review.createdAt);
        return j;
    }

    private JsonObject itemJson(ProviderItem i) {
        JsonObject j = new JsonObject();
        j.addProperty("uuid", i.uuid);
        j.addProperty("name", i.name);
        j.addProperty("price", amount(i.price));
        j.addProperty("serviceName", i.serviceName);
        j.addProperty("serviceIcon", i.serviceIcon);
        j.addProperty("isExtra", i.isExtra ? "1" : "0");
        j.add("account", seed.account.deepCopy());
        return j;
    }

    /** A HAL page: _links, _embedded {key: [...]}, page, page_count, page_size, total_items. */
    private <T> Reply page(Map<String, String> q, String path, String key, List<T> all, int size, Function<T, JsonObject> toJson) {
        int page = 1;
        try {
            if (q.containsKey("page")) page = Math.max(1, Integer.parseInt(q.get("page")));
        } catch (NumberFormatException e) {
            throw new Problem(400, "Bad Request", "Invalid page provided");
        }
        int pageCount = (all.size() + size - 1) / size;
        if (page > Math.max(1, pageCount)) throw new Problem(409, "Conflict", "Invalid page provided");
        JsonArray list = new JsonArray();
        for (T t : all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))) list.add(toJson.apply(t));
        JsonObject links = new JsonObject();
        links.add("self", link(q, path, page));
        links.add("first", link(q, path, 1));
        links.add("last", link(q, path, Math.max(1, pageCount)));
        if (page > 1) links.add("prev", link(q, path, page - 1));
        if (page < pageCount) links.add("next", link(q, path, page + 1));
        JsonObject embedded = new JsonObject();
        embedded.add(key, list);
        JsonObject j = new JsonObject();
        j.add("_links", links);
        j.add("_embedded", embedded);
        j.addProperty("page_count", pageCount);
        j.addProperty("page_size", size);
        j.addProperty("total_items", all.size());
        j.addProperty("page", page);
        return new Reply(200, j, "application/hal+json");
    }

    private JsonObject link(Map<String, String> q, String path, int page) {
        Map<String, String> params = new LinkedHashMap<>(q);
        params.put("page", String.valueOf(page));
        JsonObject j = new JsonObject();
        j.addProperty("href", url() + path.substring(1) + "?" + params.entrySet().stream()
                .map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&")));
        return j;
    }

    // Requests

    private static Reply json(int status, JsonElement body) { return new Reply(status, body, "application/json"); }

    private static void method(HttpExchange ex, String expected) {
        if (!ex.getRequestMethod().equals(expected)) {
            ex.getResponseHeaders().set("Allow", expected);
            throw new Problem(405, "Method Not Allowed", "The " + ex.getRequestMethod() + " method is not allowed here");
        }
    }

    private static JsonObject jsonBody(HttpExchange ex, String expected, byte[] body) {
        method(ex, expected);
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // falls through to the problem below
        }
        throw new Problem(400, "Bad Request", "The request body is not a JSON object");
    }

    private static String str(JsonObject j, String name) {
        return j.has(name) && !j.get(name).isJsonNull() ? j.get(name).getAsString() : null;
    }

    private static String field(JsonObject j, String name) {
        String value = str(j, name);
        if (value == null || value.isEmpty()) throw required(name);
        return value;
    }

    private static Problem required(String name) {
        JsonObject v = new JsonObject(), m = new JsonObject();
        m.addProperty("isEmpty", "Value is required and can't be empty");
        v.add(name, m);
        return new Problem(422, "Unprocessable Entity", "Failed Validation", v);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Parts of a multipart/form-data body by their field name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        int at = contentType == null || !contentType.startsWith("multipart/form-data") ? -1 : contentType.indexOf("boundary=");
        if (at < 0) throw new Problem(415, "Unsupported Media Type", "Expected a multipart/form-data body");
        String boundary = "--" + contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) continue;
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private String now() { return dateFormat.format(new Date()); }
}
