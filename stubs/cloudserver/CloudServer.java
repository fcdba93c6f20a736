/*
 * Stand-in for the app's LeanCloud server (not available here): an in-process store seeded from
 * seed.json, its users, sessions and SMS codes, and the app's cloud functions (Functions). The
 * SDK stand-in in stubs/com/avos/avoscloud is its only client. See README.
 */
package cloudserver;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TimeZone;

/**
 * Rows are maps in LeanCloud's JSON form: objectId, createdAt and updatedAt as ISO text, pointers
 * and files as maps tagged with "__type". Refusals are thrown as Failure with LeanCloud's codes.
 */
public class CloudServer {
    static final int PAGE_SIZE = 10;
    private static final long SMS_INTERVAL_MS = 60_000;
    private static final String TAG = "cloudserver";
    private static CloudServer current;
    private static Properties settings;

    private final Map<String, Map<String, Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> feedbackThreads = new HashMap<>();
    private final Random random = new Random();
    private final Functions functions = new Functions(this);
    /**
     * The WeChat Pay stand-in that this server's recharge functions use.
     */
    public final Billing billing = new Billing(this);
    private final String fileBase;
    private long lastTime;

    /**
     * A refused request: LeanCloud's error code and message.
     */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String error) {
            super(error);
            this.code = code;
        }
    }

    private static class SmsCode {
        final String code;
        final long sentAt;
        boolean verified;

        SmsCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private CloudServer(String fileBase) {
        this.fileBase = fileBase;
    }

    /**
     * Starts a fresh server holding only the seed, as a new app process finds it here.
     */
    public static synchronized void boot() {
        CloudServer server = new CloudServer(FileServer.start());
        server.seed();
        current = server;
    }

    public static CloudServer get() {
        return current;
    }

    private void seed() {
        JSONObject seed;
        try {
            seed = JSON.parseObject(new String(FileServer.read("/cloudserver/seed.json"), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed.json is unreadable", e);
        }
        Map<String, String> bookIds = new HashMap<>();
        for (Object item : seed.getJSONArray("books")) {
            JSONObject book = (JSONObject) item;
            Map<String, Object> fields = new LinkedHashMap<>();
            for (String key : new String[]{"name", "shortDesc", "desc", "catalog", "authorDesc", "tags", "price", "onSell", "pagesCount", "compressedFileSize"}) {
                fields.put(key, book.get(key));
            }
            List<String> covers = new ArrayList<>();
            for (Object cover : book.getJSONArray("covers")) {
                covers.add(fileBase + "/files/" + cover);
            }
            fields.put("coverImages", covers);
            Map<String, Object> row = insertAt("Book", fields, book.getString("createdAt"));
            String bookId = (String) row.get("objectId");
            bookIds.put(book.getString("key"), bookId);
            for (int n = 1; n <= book.getIntValue("pagesCount"); n++) {
                Map<String, Object> page = new LinkedHashMap<>();
                page.put("book", pointer("Book", bookId));
                page.put("pageNumber", n);
                page.put("image", file("page" + ((n - 1) % 3 + 1) + ".png", "?book=" + bookId + "&page=" + n));
                insertAt("Page", page, book.getString("createdAt"));
            }
        }
        for (Object item : seed.getJSONArray("topics")) {
            JSONObject topic = (JSONObject) item;
            List<Object> books = new ArrayList<>();
            for (Object key : topic.getJSONArray("books")) {
                books.add(pointer("Book", bookIds.get(key)));
            }
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("name", topic.getString("name"));
            fields.put("cover", file(topic.getString("cover"), ""));
            fields.put("books", books);
            insertAt("Topic", fields, topic.getString("createdAt"));
        }
    }

    // ---- storage ----

    Map<String, Map<String, Object>> table(String className) {
        Map<String, Map<String, Object>> table = tables.get(className);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(className, table);
        }
        return table;
    }

    /**
     * The class's rows, oldest first.
     */
    List<Map<String, Object>> rows(String className) {
        return new ArrayList<>(table(className).values());
    }

    Map<String, Object> row(String className, String objectId) {
        return objectId == null ? null : table(className).get(objectId);
    }

    Map<String, Object> require(String className, String objectId) {
        Map<String, Object> row = row(className, objectId);
        if (row == null) {
            throw new Failure(101, "Object is not found.");
        }
        return row;
    }

    Map<String, Object> insert(String className, Map<String, Object> fields) {
        return insertAt(className, fields, now());
    }

    private Map<String, Object> insertAt(String className, Map<String, Object> fields, String createdAt) {
        Map<String, Object> row = new LinkedHashMap<>(fields);
        String objectId = newId();
        row.put("objectId", objectId);
        row.put("createdAt", createdAt);
        row.put("updatedAt", createdAt);
        table(className).put(objectId, row);
        return row;
    }

    void delete(String className, String objectId) {
        table(className).remove(objectId);
    }

    /**
     * The current time as ISO text; two calls never answer the same instant, so creation order
     * is kept.
     */
    String now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(lastTime));
    }

    String newId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            id.append(Character.forDigit(random.nextInt(16), 16));
        }
        return id.toString();
    }

    /**
     * An amount as stored: whole amounts as integers, e.g. 24, others as decimals, e.g. 3.5.
     */
    static Number amount(double value) {
        return value == Math.rint(value) ? (Number) (int) value : (Number) value;
    }

    /**
     * The server's settings, server.properties, read once.
     */
    static synchronized Properties settings() {
        if (settings == null) {
            settings = new Properties();
            try {
                settings.load(new ByteArrayInputStream(FileServer.read("/cloudserver/server.properties")));
            } catch (IOException e) {
                throw new IllegalStateException("server.properties is unreadable", e);
            }
        }
        return settings;
    }

    static Map<String, Object> pointer(String className, String objectId) {
        Map<String, Object> pointer = new LinkedHashMap<>();
        pointer.put("__type", "Pointer");
        pointer.put("className", className);
        pointer.put("objectId", objectId);
        return pointer;
    }

    /**
     * The object id that a pointer value names, or null when the value is no pointer.
     */
    static String idOf(Object value) {
        if (value instanceof Map && "Pointer".equals(((Map<?, ?>) value).get("__type"))) {
            return (String) ((Map<?, ?>) value).get("objectId");
        }
        return null;
    }

    private Map<String, Object> file(String name, String query) {
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("__type", "File");
        file.put("name", name);
        file.put("url", fileBase + "/files/" + name + query);
        return file;
    }

    /**
     * A row as answered to the app; with fill, each pointer is replaced by the object it names.
     * A user's password and third-party tokens never leave the server.
     */
    Map<String, Object> out(String className, Map<String, Object> row, boolean fill) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            String key = entry.getKey();
            if ("_User".equals(className) && ("password".equals(key) || "authData".equals(key))) {
                continue;
            }
            Object value = entry.getValue();
            String id = idOf(value);
            if (fill && id != null) {
                String target = (String) ((Map<?, ?>) value).get("className");
                Map<String, Object> pointed = row(target, id);
                if (pointed != null) {
                    value = out(target, pointed, false);
                }
            }
            out.put(key, value);
        }
        out.put("__type", "Object");
        out.put("className", className);
        return out;
    }

    List<Map<String, Object>> outAll(String className, List<Map<String, Object>> rows, boolean fill) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            out.add(out(className, row, fill));
        }
        return out;
    }

    /**
     * Page number page (from 1) of the list, PAGE_SIZE items a page; past the end it is empty.
     */
    static <T> List<T> page(List<T> list, int page) {
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    // ---- users and sessions ----

    Map<String, Object> userOf(String session) {
        String userId = session == null ? null : sessions.get(session);
        return row("_User", userId);
    }

    Map<String, Object> requireUser(String session) {
        Map<String, Object> user = userOf(session);
        if (user == null) {
            throw new Failure(211, "Could not find user.");
        }
        return user;
    }

    Map<String, Object> findUser(String key, Object value) {
        return find("_User", key, value);
    }

    /**
     * The first row of className whose key holds value, or null.
     */
    Map<String, Object> find(String className, String key, Object value) {
        for (Map<String, Object> row : rows(className)) {
            if (value != null && value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    private Map<String, Object> withSession(Map<String, Object> user) {
        String token = newId() + newId();
        sessions.put(token, (String) user.get("objectId"));
        Map<String, Object> out = out("_User", user, false);
        out.put("sessionToken", token);
        return out;
    }

    static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the API that the SDK calls ----

    /**
     * Creates (objectId null) or updates a row and answers its objectId and times. A user may
     * change only itself, and never its balance; a row with a user pointer belongs to that user.
     */
    public Map<String, Object> save(String className, String objectId, Map<String, Object> fields, String session) {
        Map<String, Object> values = new LinkedHashMap<>(fields);
        Map<String, Object> user = userOf(session);
        if ("_User".equals(className)) {
            if (user == null || !user.get("objectId").equals(objectId)) {
                throw new Failure(206, "The user cannot be altered by a client without the session.");
            }
            values.remove("money");
            values.remove("authData");
            if (values.get("password") != null) {
                values.put("password", hash((String) values.get("password")));
            }
            Map<String, Object> holder = findUser("mobilePhoneNumber", values.get("mobilePhoneNumber"));
            if (holder != null && holder != user) {
                throw new Failure(214, "Mobile phone number has already been taken.");
            }
        }
        Map<String, Object> row = objectId == null ? null : require(className, objectId);
        String owner = idOf(row == null ? values.get("user") : row.get("user"));
        if (owner != null && (user == null || !owner.equals(user.get("objectId")))) {
            throw new Failure(1, "Forbidden to save this object.");
        }
        if (row == null) {
            row = insert(className, values);
        } else {
            row.putAll(values);
            row.put("updatedAt", now());
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        for (String key : new String[]{"objectId", "createdAt", "updatedAt"}) {
            reply.put(key, row.get(key));
        }
        return reply;
    }

    /**
     * Saves each {className, objectId, fields} of the batch in turn.
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> saveAll(List<Map<String, Object>> batch, String session) {
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Map<String, Object> request : batch) {
            replies.add(save((String) request.get("className"), (String) request.get("objectId"),
                    (Map<String, Object>) request.get("fields"), session));
        }
        return replies;
    }

    /**
     * The session argument is ignored here, so any row can be fetched. LeanCloud's server instead
     * applies the object's ACL to the session's user.
     */
    public Map<String, Object> fetch(String className, String objectId, String session) {
        return out(className, require(className, objectId), false);
    }

    public Map<String, Object> signUp(Map<String, Object> fields) {
        String username = (String) fields.get("username");
        String password = (String) fields.get("password");
        if (username == null || username.isEmpty()) {
            throw new Failure(200, "Username is missing or empty.");
        }
        if (password == null || password.isEmpty()) {
            throw new Failure(201, "Password is missing or empty.");
        }
        if (findUser("username", username) != null) {
            throw new Failure(202, "Username has already been taken.");
        }
        if (findUser("mobilePhoneNumber", fields.get("mobilePhoneNumber")) != null) {
            throw new Failure(214, "Mobile phone number has already been taken.");
        }
        Map<String, Object> values = new LinkedHashMap<>(fields);
        values.put("password", hash(password));
        return withSession(insertUser(values));
    }

    /**
     * A new user, with the _User columns' defaults: no balance and no bound platform.
     */
    private Map<String, Object> insertUser(Map<String, Object> values) {
        Map<String, Object> user = new LinkedHashMap<>(values);
        user.put("money", 0);
        for (String bound : new String[]{"bindQQ", "bindWechat", "bindWeibo"}) {
            user.put(bound, false);
        }
        return insert("_User", user);
    }

    public Map<String, Object> loginByMobilePhone(String phone, String password) {
        Map<String, Object> user = findUser("mobilePhoneNumber", phone);
        if (user == null) {
            throw new Failure(213, "Could not find user with the mobile phone number.");
        }
        if (password == null || !hash(password).equals(user.get("password"))) {
            throw new Failure(210, "The username and password mismatch.");
        }
        return withSession(user);
    }

    /**
     * Signs in the user bound to platform's account uid, creating that user on its first
     * sign-in.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> loginWithAuthData(String platform, Map<String, Object> authData) {
        Object uid = authData.get("uid");
        if (uid == null) {
            throw new Failure(1, "authData of " + platform + " has no uid.");
        }
        for (Map<String, Object> user : rows("_User")) {
            Map<String, Object> accounts = (Map<String, Object>) user.get("authData");
            Map<String, Object> account = accounts == null ? null : (Map<String, Object>) accounts.get(platform);
            if (account != null && uid.equals(account.get("uid"))) {
                accounts.put(platform, new LinkedHashMap<>(authData));
                return withSession(user);
            }
        }
        Map<String, Object> accounts = new LinkedHashMap<>();
        accounts.put(platform, new LinkedHashMap<>(authData));
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("username", newId());
        values.put("authData", accounts);
        return withSession(insertUser(values));
    }

    /**
     * Makes a 6-digit code for phone and "sends" it by logging it: the SMS gateway here.
     */
    public void requestSmsCode(String phone) {
        if (phone == null || phone.isEmpty()) {
            throw new Failure(127, "Invalid mobile phone number.");
        }
        long now = System.currentTimeMillis();
        SmsCode last = smsCodes.get(phone);
        if (last != null && now - last.sentAt < SMS_INTERVAL_MS) {
            throw new Failure(601, "Can't send sms code too frequently.");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new SmsCode(code, now));
        // The code is only written to the log, not sent to the phone as LeanCloud's SMS service
        // does. Tests read it through lastSmsCode or the log.
        Log.i(TAG, "SMS to " + phone + ": 您的验证码是 " + code);
    }

    /**
     * A stored code here never expires. LeanCloud's SMS codes are valid only for a limited time
     * after sending.
     */
    public void verifySmsCode(String code, String phone) {
        SmsCode sent = smsCodes.get(phone);
        if (sent == null || !sent.code.equals(code)) {
            throw new Failure(603, "Invalid SMS code.");
        }
        sent.verified = true;
    }

    boolean smsVerified(String phone) {
        SmsCode sent = smsCodes.get(phone);
        return sent != null && sent.verified;
    }

    /**
     * Sets a new password for the user of phone, once that phone's SMS code was verified.
     */
    void resetPassword(String phone, String password) {
        Map<String, Object> user = findUser("mobilePhoneNumber", phone);
        if (user == null) {
            throw new Failure(213, "Could not find user with the mobile phone number.");
        }
        if (!smsVerified(phone)) {
            throw new Failure(603, "The SMS code of this phone was not verified.");
        }
        smsCodes.get(phone).verified = false;
        user.put("password", hash(password));
        user.put("updatedAt", now());
    }

    /**
     * Deletes the signed-in user, its sessions and every row that belongs to it.
     */
    void cancelAccount(String session) {
        String userId = (String) requireUser(session).get("objectId");
        delete("_User", userId);
        sessions.values().removeAll(Collections.singleton(userId));
        for (Map<String, Map<String, Object>> table : tables.values()) {
            Iterator<Map<String, Object>> rows = table.values().iterator();
            while (rows.hasNext()) {
                if (userId.equals(idOf(rows.next().get("user")))) {
                    rows.remove();
                }
            }
        }
    }

    /**
     * The last code the SMS gateway stand-in sent to phone, as its log shows it.
     */
    public String lastSmsCode(String phone) {
        SmsCode sent = smsCodes.get(phone);
        return sent == null ? null : sent.code;
    }

    public Object callFunction(String name, Map<String, Object> params, String session) {
        return functions.call(name, params, session);
    }

    public void addFeedback(String threadId, String content) {
        if (content == null || content.trim().isEmpty()) {
            throw new Failure(1, "Feedback content is empty.");
        }
        List<Map<String, Object>> thread = feedbackThreads.get(threadId);
        if (thread == null) {
            thread = new ArrayList<>();
            feedbackThreads.put(threadId, thread);
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("content", content);
        message.put("createdAt", now());
        thread.add(message);
    }

    public List<Map<String, Object>> feedbackThread(String threadId) {
        List<Map<String, Object>> thread = feedbackThreads.get(threadId);
        return thread == null ? new ArrayList<Map<String, Object>>() : thread;
    }
}
