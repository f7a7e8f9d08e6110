/*
 * A stand-in for the app's API server (userService.php and the profile image folder), for local
 * runs and tests. Everything is kept in memory: users, their contacts, locations, calls and
 * uploaded photos are lost when the process stops. Only the JDK is needed.
 *
 * Run it with: java stubs/server/apiserver/ApiServer.java <port>
 * From a test: ApiServer server = ApiServer.start(0); ... server.baseUrl() ... server.stop();
 */
package apiserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves POST &lt;base&gt;/userService.php, where the form field "type" selects the action, and
 * GET &lt;base&gt;/images/&lt;name&gt; for uploaded photos. Every action answers JSON with "Status"
 * ("Success" or "Failure") and "Message".
 */
public class ApiServer {

    private static final String BASE_PATH = "/FriendFinder/api/";
    private static final String SERVICE_PATH = BASE_PATH + "userService.php";
    private static final String IMAGES_PATH = BASE_PATH + "images/";
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int MAX_BODY = 20 * 1024 * 1024;
    private static final String SUCCESS = "Success";
    private static final String FAILURE = "Failure";

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    // All stored data below is guarded by lock.
    private final Object lock = new Object();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int userSeq = 0;
    private int locationSeq = 0;
    private int callSeq = 0;
    private int photoSeq = 0;

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java stubs/server/apiserver/ApiServer.java <port>");
            System.exit(2);
        }
        ApiServer apiServer = start(Integer.parseInt(args[0]));
        System.out.println("ApiServer listening on " + apiServer.baseUrl());
        // Runs until the process is killed.
        Thread.currentThread().join();
    }

    /**
     * Starts a server on 127.0.0.1. Port 0 picks any free port.
     */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "api-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The base URL the app's Retrofit client needs, ending with a slash.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- stored data

    private static class User {
        String id;
        String token;
        String name = "";
        String email = "";
        /** National number, digits only. */
        String number = "";
        /** Country code as the app sent it, e.g. "+91". */
        String countryCode = "";
        /** Full URL or bare file name of an uploaded photo. */
        String imageUrl = "";
        String registerSource = "";
        final List<Location> locations = new ArrayList<>();
        final List<Contact> contacts = new ArrayList<>();
        final List<CallRecord> calls = new ArrayList<>();

        Location lastLocation() {
            return locations.isEmpty() ? null : locations.get(locations.size() - 1);
        }
    }

    private static class Location {
        String id;
        String lat;
        String lng;
        String address;
        LocalDateTime time;
    }

    private static class Contact {
        String name;
        String number;
    }

    private static class CallRecord {
        int seq;
        LocalDateTime time;
        String callTime;
        String type;
        String myNumber;
        String myLat = "";
        String myLng = "";
        String myAddress = "";
        String myLocationId = "";
        /** The other side's number as the app sent it. */
        String otherNumber;
        /** Id of the user owning the other number at the time of the call, or null. */
        String otherUserId;
        String otherLat = "";
        String otherLng = "";
        String otherAddress = "";
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (SERVICE_PATH.equals(path)) {
                if (!"POST".equalsIgnoreCase(method)) {
                    sendJson(exchange, 405, failure("Use POST"));
                    return;
                }
                Request request = readRequest(exchange);
                Map<String, Object> answer;
                synchronized (lock) {
                    answer = dispatch(request);
                }
                sendJson(exchange, 200, answer);
            } else if (path.startsWith(IMAGES_PATH)
                    && ("GET".equalsIgnoreCase(method) || "HEAD".equalsIgnoreCase(method))) {
                serveImage(exchange, path.substring(IMAGES_PATH.length()));
            } else {
                sendJson(exchange, 404, failure("Not found"));
            }
        } catch (Exception e) {
            sendJson(exchange, 500, failure("Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private void serveImage(HttpExchange exchange, String name) throws IOException {
        byte[] bytes;
        synchronized (lock) {
            bytes = images.get(name);
        }
        if (bytes == null) {
            sendJson(exchange, 404, failure("Image not found"));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", imageType(bytes));
        if ("HEAD".equalsIgnoreCase(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void sendJson(HttpExchange exchange, int status, Map<String, Object> answer) throws IOException {
        byte[] bytes = toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Form fields and uploaded files of one request, plus the image base URL for its answer.
     */
    private static class Request {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String imageBaseUrl;

        String field(String name) {
            String value = fields.get(name);
            return value == null ? "" : value.trim();
        }
    }

    private Request readRequest(HttpExchange exchange) throws IOException {
        Request request = new Request();
        Headers headers = exchange.getRequestHeaders();
        String host = headers.getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + port();
        }
        request.imageBaseUrl = "http://" + host + IMAGES_PATH;

        byte[] body = readAll(exchange.getRequestBody());
        String contentType = headers.getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, contentType, request);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request.fields);
        }
        return request;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            if (out.size() > MAX_BODY) {
                throw new IOException("request body too large");
            }
        }
        return out.toByteArray();
    }

    private static void parseForm(String body, Map<String, String> fields) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary\\s*=\\s*(\"([^\"]*)\"|[^;\\s]+)");
    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|[;\\s])name\\s*=\\s*(\"([^\"]*)\"|[^;\\s]+)");
    private static final Pattern PART_FILENAME = Pattern.compile("(?i)filename\\s*=\\s*(\"([^\"]*)\"|[^;\\s]+)");

    /**
     * Splits a multipart/form-data body into text fields and files. It tolerates empty parts and a
     * missing closing delimiter, as the app's own uploader produces both.
     */
    private static void parseMultipart(byte[] body, String contentType, Request request) {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) {
            return;
        }
        String boundary = m.group(2) != null ? m.group(2) : m.group(1);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);

        List<Integer> starts = new ArrayList<>();
        for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
            // A delimiter only counts at the start of a line.
            if (i == 0 || body[i - 1] == '\n') {
                starts.add(i);
            }
        }
        for (int k = 0; k < starts.size(); k++) {
            int from = starts.get(k) + delimiter.length;
            int to = k + 1 < starts.size() ? starts.get(k + 1) : body.length;
            if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') {
                break; // closing delimiter
            }
            // Skip the rest of the delimiter line.
            while (from < to && body[from] != '\n') {
                from++;
            }
            from++;
            // Drop the line break that precedes the next delimiter.
            if (to > from && body[to - 1] == '\n') {
                to--;
                if (to > from && body[to - 1] == '\r') {
                    to--;
                }
            }
            if (from >= to) {
                continue;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            int contentStart = headerEnd + 4;
            if (headerEnd < 0 || headerEnd > to) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), from);
                contentStart = headerEnd + 2;
            }
            if (headerEnd < 0 || contentStart > to) {
                continue;
            }
            String headers = new String(body, from, headerEnd - from, StandardCharsets.UTF_8);
            String name = null;
            String filename = null;
            for (String line : headers.split("\r?\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    Matcher nameMatcher = PART_NAME.matcher(line);
                    if (nameMatcher.find()) {
                        name = nameMatcher.group(2) != null ? nameMatcher.group(2) : nameMatcher.group(1);
                    }
                    Matcher fileMatcher = PART_FILENAME.matcher(line);
                    if (fileMatcher.find()) {
                        filename = fileMatcher.group(2) != null ? fileMatcher.group(2) : fileMatcher.group(1);
                    }
                }
            }
            if (name == null) {
                continue;
            }
            byte[] content = new byte[to - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            if (filename != null) {
                request.files.put(name, content);
            } else {
                request.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- actions

    /**
     * Runs one action. Called with lock held.
     */
    private Map<String, Object> dispatch(Request request) {
        String type = request.field("type");
        switch (type) {
            case "register":
                return register(request);
            case "emailRegistered":
                return emailRegistered(request);
            case "addContactNumber":
                return addContactNumber(request);
            case "getContactList":
                return getContactList(request);
            case "addLocation":
                return addLocation(request);
            case "onCallAction":
                return onCallAction(request);
            case "getLocationsOfUser":
                return getLocationsOfUser(request);
            case "SearchDetailWeb":
                return searchDetail(request);
            case "updateProfile":
                return updateProfile(request);
            default:
                return failure("Unknown action");
        }
    }

    /**
     * Creates the user, or updates the one with that email. Only non-empty values replace stored
     * ones.
     */
    private Map<String, Object> register(Request request) {
        String email = request.field("email");
        if (email.isEmpty()) {
            return failure("Email is required");
        }
        User user = findByEmail(email);
        boolean created = user == null;
        if (created) {
            user = new User();
            user.id = String.valueOf(++userSeq);
            user.token = newToken();
            user.email = email;
            users.put(user.id, user);
        }
        setIfPresent(request, "username", user, "name");
        setIfPresent(request, "registerSource", user, "registerSource");
        setIfPresent(request, "imageURL", user, "imageUrl");
        setNumber(user, request.field("contactNumber"), request.field("countryCode"));
        storeLocation(user, request.field("lat"), request.field("lng"), request.field("address"));

        Map<String, Object> answer = success(created ? "User registered" : "User logged in");
        answer.put("userId", user.id);
        answer.put("userData", userData(user));
        answer.put("userImageBaseURL", request.imageBaseUrl);
        return answer;
    }

    private Map<String, Object> emailRegistered(Request request) {
        String email = request.field("email");
        User user = email.isEmpty() ? null : findByEmail(email);
        if (user == null) {
            return failure("Email not registered");
        }
        Map<String, Object> answer = success("Email registered");
        answer.put("userId", user.id);
        answer.put("userData", userData(user));
        answer.put("userImageBaseURL", request.imageBaseUrl);
        return answer;
    }

    private Map<String, Object> addContactNumber(Request request) {
        User user = authorise(request.field("userId"), request.field("token"));
        if (user == null) {
            return failure("Invalid user");
        }
        if (digits(request.field("contactNumber")).isEmpty()) {
            return failure("Contact number is required");
        }
        setNumber(user, request.field("contactNumber"), request.field("countryCode"));
        return success("Contact number saved");
    }

    /**
     * Stores the caller's contacts and splits them into users of the app and the others.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> getContactList(Request request) {
        Object parsed;
        try {
            parsed = new JsonReader(request.fields.containsKey("contactJson") ? request.fields.get("contactJson") : "").read();
        } catch (RuntimeException e) {
            return failure("Invalid contact list");
        }
        if (!(parsed instanceof Map)) {
            return failure("Invalid contact list");
        }
        Map<String, Object> json = (Map<String, Object>) parsed;
        User user = authorise(text(json.get("userId")), text(json.get("token")));
        if (user == null) {
            return failure("Invalid user");
        }
        List<Contact> contacts = new ArrayList<>();
        if (json.get("contacts") instanceof List) {
            for (Object item : (List<Object>) json.get("contacts")) {
                if (item instanceof Map) {
                    Contact contact = new Contact();
                    contact.name = text(((Map<String, Object>) item).get("name")).trim();
                    contact.number = text(((Map<String, Object>) item).get("number")).trim();
                    contacts.add(contact);
                }
            }
        }
        user.contacts.clear();
        user.contacts.addAll(contacts);

        List<Object> registered = new ArrayList<>();
        List<Object> notRegistered = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Contact contact : contacts) {
            String digits = digits(contact.number);
            // The same name and number twice (a contact stored in two accounts) is listed once.
            String key = contact.name + "\n" + (digits.isEmpty() ? contact.number : digits);
            if (seen.contains(key) || isNumberOf(user, digits)) {
                continue; // a repeat, or the caller's own number
            }
            seen.add(key);
            User friend = findByNumber(digits);
            Map<String, Object> entry = new LinkedHashMap<>();
            if (friend != null) {
                entry.put("contactName", firstNonEmpty(contact.name, friend.name, contact.number));
                entry.put("contactNumber", contact.number);
                entry.put("contactProfile", friend.imageUrl);
                entry.put("userAddress", addressList(friend));
                registered.add(entry);
            } else {
                entry.put("contactName", firstNonEmpty(contact.name, contact.number));
                entry.put("contactNumber", contact.number);
                notRegistered.add(entry);
            }
        }
        Map<String, Object> answer = success(registered.size() + " registered, " + notRegistered.size() + " not registered");
        answer.put("registered", registered);
        answer.put("notRegistered", notRegistered);
        return answer;
    }

    private Map<String, Object> addLocation(Request request) {
        User user = authorise(request.field("userId"), request.field("token"));
        if (user == null) {
            return failure("Invalid user");
        }
        Location location = storeLocation(user, request.field("lat"), request.field("lng"), request.field("address"));
        if (location == null) {
            return failure("Location is required");
        }
        return success("Location saved");
    }

    /**
     * Records a call and describes the other side. Without lat/lng in the request, the call keeps
     * the user's last stored location.
     */
    private Map<String, Object> onCallAction(Request request) {
        User user = authorise(request.field("userId"), request.field("token"));
        if (user == null) {
            return failure("Invalid user");
        }
        String number = request.field("contactNumber");
        if (number.isEmpty()) {
            return failure("Contact number is required");
        }
        Location mine = storeLocation(user, request.field("lat"), request.field("lng"), request.field("address"));
        if (mine == null) {
            mine = user.lastLocation();
        }
        User other = findByNumber(digits(number));
        Location theirs = other == null ? null : other.lastLocation();

        CallRecord call = new CallRecord();
        call.seq = ++callSeq;
        call.time = LocalDateTime.now();
        call.callTime = request.field("callTime");
        call.type = request.field("locationType");
        call.myNumber = digits(user.countryCode) + user.number;
        if (mine != null) {
            call.myLat = mine.lat;
            call.myLng = mine.lng;
            call.myAddress = mine.address;
            call.myLocationId = mine.id;
        }
        call.otherNumber = number;
        if (other != null) {
            call.otherUserId = other.id;
            if (theirs != null) {
                call.otherLat = theirs.lat;
                call.otherLng = theirs.lng;
                call.otherAddress = theirs.address;
            }
        }
        user.calls.add(call);

        Map<String, Object> callerInfo = new LinkedHashMap<>();
        if (other != null) {
            callerInfo.put("userName", firstNonEmpty(other.name, number));
            callerInfo.put("userAddress", theirs == null ? "" : theirs.address);
            callerInfo.put("userProfile", other.imageUrl);
            callerInfo.put("isRegistered", "Yes");
        } else {
            callerInfo.put("userName", number);
            callerInfo.put("userAddress", "");
            callerInfo.put("userProfile", "");
            callerInfo.put("isRegistered", "No");
        }
        callerInfo.put("userContact", number);
        Map<String, Object> answer = success("Call recorded");
        answer.put("callerInfo", callerInfo);
        return answer;
    }

    /**
     * The user's calls of the last "days" days (default 3), newest first. Each "Address" entry
     * carries the flat call fields for the history list, plus latitude/longtitude and a one-item
     * "detail" array for the map screen.
     */
    private Map<String, Object> getLocationsOfUser(Request request) {
        User user = authorise(request.field("userId"), request.field("token"));
        if (user == null) {
            return failure("Invalid user");
        }
        int days = 3;
        try {
            days = Integer.parseInt(request.field("days"));
        } catch (NumberFormatException e) {
            // keep the default
        }
        LocalDateTime since = LocalDateTime.now().minusDays(days);
        List<CallRecord> calls = new ArrayList<>();
        for (CallRecord call : user.calls) {
            if (call.time.isAfter(since)) {
                calls.add(call);
            }
        }
        Collections.sort(calls, (a, b) -> {
            int byTime = b.time.compareTo(a.time);
            return byTime != 0 ? byTime : Integer.compare(b.seq, a.seq);
        });

        List<Object> entries = new ArrayList<>();
        for (CallRecord call : calls) {
            User other = call.otherUserId == null ? null : users.get(call.otherUserId);
            String registered = other == null ? "No" : "Yes";
            String name = other == null ? call.otherNumber : firstNonEmpty(other.name, call.otherNumber);
            String profile = other == null ? "" : other.imageUrl;
            String timestamp = TIME_FORMAT.format(call.time);

            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("address", call.myAddress);
            detail.put("call_time", firstNonEmpty(call.callTime, timestamp));
            detail.put("isRegistered", registered);
            detail.put("contact_profile", profile);
            detail.put("contact_name", name);
            detail.put("userImageBaseURL", request.imageBaseUrl);
            detail.put("location_id", call.myLocationId);
            detail.put("location_type", call.type);
            detail.put("contact_number", call.otherNumber);

            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("contact_number", call.otherNumber);
            entry.put("contact_name", name);
            entry.put("contact_address", call.otherAddress);
            entry.put("contact_profile", profile);
            entry.put("contact_lat", call.otherLat);
            entry.put("contact_lng", call.otherLng);
            entry.put("contact_timestamp", timestamp);
            entry.put("call_type", call.type);
            entry.put("isRegistered", registered);
            entry.put("my_address", call.myAddress);
            entry.put("my_latitude", call.myLat);
            entry.put("my_longtitude", call.myLng);
            entry.put("userImageBaseURL", request.imageBaseUrl);
            entry.put("latitude", call.myLat);
            entry.put("longtitude", call.myLng);
            List<Object> details = new ArrayList<>();
            details.add(detail);
            entry.put("detail", details);
            entries.add(entry);
        }
        Map<String, Object> answer = success(entries.isEmpty() ? "No calls found" : entries.size() + " calls");
        answer.put("Address", entries);
        return answer;
    }

    /**
     * Looks up the user owning a number. "Address" is left out when that user shared no location.
     */
    private Map<String, Object> searchDetail(Request request) {
        User user = authorise(request.field("userId"), request.field("token"));
        if (user == null) {
            return failure("Invalid user");
        }
        User found = findByNumber(digits(request.field("contactNumber")));
        if (found == null) {
            Map<String, Object> answer = failure("Number not found");
            answer.put("userName", "");
            answer.put("userProfile", "");
            return answer;
        }
        Map<String, Object> answer = success("User found");
        answer.put("userName", found.name);
        answer.put("userProfile", found.imageUrl);
        if (!found.locations.isEmpty()) {
            answer.put("Address", addressList(found));
        }
        return answer;
    }

    /**
     * Updates name, email, source and, when non-empty ones are sent, number and country code. A
     * file part "userProfile" becomes the new photo.
     */
    private Map<String, Object> updateProfile(Request request) {
        User user = authorise(request.field("userId"), request.field("token"));
        if (user == null) {
            return failure("Invalid user");
        }
        String email = request.field("email");
        if (!email.isEmpty()) {
            User owner = findByEmail(email);
            if (owner != null && owner != user) {
                return failure("Email already in use");
            }
            user.email = email;
        }
        setIfPresent(request, "userName", user, "name");
        setIfPresent(request, "registerSource", user, "registerSource");
        setNumber(user, request.field("contactNumber"), request.field("countryCode"));
        byte[] photo = request.files.get("userProfile");
        if (photo != null && photo.length > 0) {
            String name = "u" + user.id + "_" + (++photoSeq) + imageExtension(photo);
            images.put(name, photo);
            user.imageUrl = name;
        }
        Map<String, Object> answer = success("Profile updated");
        answer.put("userId", user.id);
        answer.put("userData", userData(user));
        answer.put("userImageBaseURL", request.imageBaseUrl);
        return answer;
    }

    // ---------------------------------------------------------------- helpers (lock held)

    private User authorise(String userId, String token) {
        User user = users.get(userId);
        if (user == null || token == null
                || !MessageDigest.isEqual(user.token.getBytes(StandardCharsets.UTF_8), token.getBytes(StandardCharsets.UTF_8))) {
            return null;
        }
        return user;
    }

    private User findByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The first user (by id) whose number the digits are; null when none.
     */
    private User findByNumber(String digits) {
        for (User user : users.values()) {
            if (isNumberOf(user, digits)) {
                return user;
            }
        }
        return null;
    }

    /**
     * A number is a user's when its digits are the national number, the country code followed by
     * it (also after an international "00"), or a trunk "0" followed by it. A national number
     * stored with its trunk "0" is also compared without it.
     */
    private static boolean isNumberOf(User user, String digits) {
        if (digits.isEmpty() || user.number.isEmpty()) {
            return false;
        }
        String code = digits(user.countryCode);
        String[] nationals = {user.number, user.number.startsWith("0") ? user.number.substring(1) : ""};
        for (String national : nationals) {
            if (national.isEmpty()) {
                continue;
            }
            if (digits.equals(national) || digits.equals("0" + national)
                    || (!code.isEmpty() && (digits.equals(code + national) || digits.equals("00" + code + national)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the country code and the national number when non-empty. A number in "+" form loses
     * its country code prefix; only digits are kept.
     */
    private static void setNumber(User user, String number, String countryCode) {
        if (!countryCode.isEmpty()) {
            user.countryCode = countryCode;
        }
        String digits = digits(number);
        if (digits.isEmpty()) {
            return;
        }
        String code = digits(user.countryCode);
        if (number.startsWith("+") && !code.isEmpty() && digits.startsWith(code) && digits.length() > code.length()) {
            digits = digits.substring(code.length());
        }
        user.number = digits;
    }

    private static void setIfPresent(Request request, String field, User user, String property) {
        String value = request.field(field);
        if (value.isEmpty()) {
            return;
        }
        switch (property) {
            case "name":
                user.name = value;
                break;
            case "registerSource":
                user.registerSource = value;
                break;
            case "imageUrl":
                user.imageUrl = value;
                break;
            default:
                throw new IllegalArgumentException(property);
        }
    }

    /**
     * Adds a location entry when both coordinates are given; returns it, or null.
     */
    private Location storeLocation(User user, String lat, String lng, String address) {
        if (lat.isEmpty() || lng.isEmpty()) {
            return null;
        }
        Location location = new Location();
        location.id = String.valueOf(++locationSeq);
        location.lat = lat;
        location.lng = lng;
        location.address = address;
        location.time = LocalDateTime.now();
        user.locations.add(location);
        return location;
    }

    /**
     * The user's locations, newest first.
     */
    private static List<Object> addressList(User user) {
        List<Object> list = new ArrayList<>();
        for (int i = user.locations.size() - 1; i >= 0; i--) {
            Location location = user.locations.get(i);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("address", location.address);
            entry.put("latitude", location.lat);
            entry.put("longtitude", location.lng);
            entry.put("timestamp", TIME_FORMAT.format(location.time));
            list.add(entry);
        }
        return list;
    }

    private static Map<String, Object> userData(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", user.id);
        data.put("user_name", user.name);
        data.put("email_id", user.email);
        data.put("contact_number_o", user.number);
        data.put("country_code", user.countryCode);
        data.put("image_url", user.imageUrl);
        data.put("register_source", user.registerSource);
        data.put("user_token", user.token);
        return data;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    // ---------------------------------------------------------------- small utilities

    private static Map<String, Object> success(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Status", SUCCESS);
        answer.put("Message", message);
        return answer;
    }

    private static Map<String, Object> failure(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Status", FAILURE);
        answer.put("Message", message);
        return answer;
    }

    private static String digits(String value) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    /**
     * JSON scalars as text: strings as they are, whole numbers without ".0", null as "".
     */
    private static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double && (Double) value == Math.rint((Double) value) && !Double.isInfinite((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    private static String imageType(byte[] bytes) {
        if (bytes.length >= 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            return "image/png";
        }
        if (bytes.length >= 4 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == '8') {
            return "image/gif";
        }
        if (bytes.length >= 12 && bytes[0] == 'R' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == 'F'
                && bytes[8] == 'W' && bytes[9] == 'E' && bytes[10] == 'B' && bytes[11] == 'P') {
            return "image/webp";
        }
        return "image/jpeg";
    }

    private static String imageExtension(byte[] bytes) {
        String type = imageType(bytes);
        return "." + ("image/jpeg".equals(type) ? "jpg" : type.substring("image/".length()));
    }

    private static String toJson(Object value) {
        StringBuilder out = new StringBuilder();
        writeJson(value, out);
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static void writeJson(Object value, StringBuilder out) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                writeString(entry.getKey(), out);
                out.append(':');
                writeJson(entry.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            boolean first = true;
            for (Object item : (List<Object>) value) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                writeJson(item, out);
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            writeString(String.valueOf(value), out);
        }
    }

    private static void writeString(String value, StringBuilder out) {
        out.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                    out.append("\\\"");
                    break;
                case '\\':
                    out.append("\\\\");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }

    /**
     * A minimal JSON reader: objects become Maps, arrays Lists, numbers Doubles.
     */
    private static class JsonReader {
        private final String text;
        private int pos;

        JsonReader(String text) {
            this.text = text;
        }

        Object read() {
            Object value = value();
            skipSpace();
            if (pos != text.length()) {
                throw error("trailing text");
            }
            return value;
        }

        private Object value() {
            skipSpace();
            if (pos >= text.length()) {
                throw error("unexpected end");
            }
            char c = text.charAt(pos);
            if (c == '{') {
                return object();
            } else if (c == '[') {
                return array();
            } else if (c == '"') {
                return string();
            } else if (text.startsWith("true", pos)) {
                pos += 4;
                return Boolean.TRUE;
            } else if (text.startsWith("false", pos)) {
                pos += 5;
                return Boolean.FALSE;
            } else if (text.startsWith("null", pos)) {
                pos += 4;
                return null;
            }
            return number();
        }

        private Map<String, Object> object() {
            Map<String, Object> map = new LinkedHashMap<>();
            pos++;
            skipSpace();
            if (peek() == '}') {
                pos++;
                return map;
            }
            while (true) {
                skipSpace();
                if (peek() != '"') {
                    throw error("expected a key");
                }
                String key = string();
                skipSpace();
                expect(':');
                map.put(key, value());
                skipSpace();
                if (peek() == ',') {
                    pos++;
                } else {
                    expect('}');
                    return map;
                }
            }
        }

        private List<Object> array() {
            List<Object> list = new ArrayList<>();
            pos++;
            skipSpace();
            if (peek() == ']') {
                pos++;
                return list;
            }
            while (true) {
                list.add(value());
                skipSpace();
                if (peek() == ',') {
                    pos++;
                } else {
                    expect(']');
                    return list;
                }
            }
        }

        private String string() {
            StringBuilder out = new StringBuilder();
            pos++;
            while (pos < text.length()) {
                char c = text.charAt(pos++);
                if (c == '"') {
                    return out.toString();
                }
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                if (pos >= text.length()) {
                    break;
                }
                char e = text.charAt(pos++);
                switch (e) {
                    case 'b':
                        out.append('\b');
                        break;
                    case 'f':
                        out.append('\f');
                        break;
                    case 'n':
                        out.append('\n');
                        break;
                    case 'r':
                        out.append('\r');
                        break;
                    case 't':
                        out.append('\t');
                        break;
                    case 'u':
                        if (pos + 4 > text.length()) {
                            throw error("bad escape");
                        }
                        out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default:
                        out.append(e);
                }
            }
            throw error("unterminated string");
        }

        private Double number() {
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            if (start == pos) {
                throw error("unexpected character");
            }
            return Double.valueOf(text.substring(start, pos));
        }

        private char peek() {
            if (pos >= text.length()) {
                throw error("unexpected end");
            }
            return text.charAt(pos);
        }

        private void expect(char c) {
            if (peek() != c) {
                throw error("expected '" + c + "'");
            }
            pos++;
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON " + what + " at " + pos);
        }
    }
}
