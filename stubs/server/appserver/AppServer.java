// Stand-in for the app's server, which can't be had: a small working replacement for tests and runs, on a loopback port.
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.text.StringTable;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {
    static class Account { String token; long balance; final List<Entry> history = new ArrayList<>(); }
    static class Entry { String id, amount, status, address, date, transactionId, type; }
    static class RedeemReply { boolean error; int errorCode; long balance; Entry redeem; }
    static class HistoryReply { boolean error; List<Entry> redeems; }
    static class MessagesReply { String withdrawalDisabledMessage = "", withdrawalMessage = ""; }

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Clock clock;
    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new HashMap<>();
    private final MessagesReply messages = new MessagesReply();
    private int nextEntryId = 1;
    private HttpServer server;
    private ExecutorService pool;

    public AppServer(Clock clock) {
        this.clock = clock;
    }

    /** Builds a server from stubs/server/seed.properties (relative to the working directory). */
    public static AppServer seeded(Clock clock) throws IOException {
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/seed.properties"), StandardCharsets.UTF_8)) {
            p.load(in);
        }
        AppServer s = new AppServer(clock);
        for (String key : p.stringPropertyNames()) {
            if (!key.startsWith("account.")) continue;
            String[] v = p.getProperty(key).split(",");
            s.addAccount(key.substring("account.".length()), v[0].trim(), Long.parseLong(v[1].trim()));
        }
        s.setMessages(p.getProperty("message.withdrawalDisabled", ""), p.getProperty("message.withdrawal", ""));
        return s;
    }

    public synchronized void addAccount(String id, String token, long balance) {
        Account a = new Account();
        a.token = token;
        a.balance = balance;
        accounts.put(id, a);
    }

    public synchronized void setMessages(String withdrawalDisabledMessage, String withdrawalMessage) {
        messages.withdrawalDisabledMessage = withdrawalDisabledMessage == null ? "" : withdrawalDisabledMessage;
        messages.withdrawalMessage = withdrawalMessage == null ? "" : withdrawalMessage;
    }

    public synchronized long balance(String accountId) {
        return accounts.get(accountId).balance;
    }

    /** Starts on a free loopback port; returns the base URL, with trailing slash. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        server = null;
        pool = null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            Object reply;
            if (route.equals("POST /redeem")) reply = redeem(body(ex));
            else if (route.equals("POST /redeem_history")) reply = redeemHistory(body(ex));
            else if (route.equals("GET /messages")) reply = messages();
            else {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private static JsonObject body(HttpExchange ex) {
        try (Reader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement e = new JsonParser().parse(in);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException | IOException e) {
            return new JsonObject();
        }
    }

    /** A request field, read under the key the app writes it under. */
    private static String field(JsonObject req, long keyId) {
        JsonElement e = req.get(StringTable.decode(keyId));
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private Account auth(String id, String token) {
        Account a = id == null ? null : accounts.get(id);
        return a != null && a.token.equals(token) ? a : null;
    }

    private synchronized RedeemReply redeem(JsonObject req) {
        RedeemReply r = new RedeemReply();
        Account a = auth(field(req, -9236196311008L), field(req, -9261966114784L));
        LocalDateTime now = LocalDateTime.now(clock);
        DayOfWeek day = now.getDayOfWeek();
        r.error = true;
        if (a == null) {
            r.errorCode = 401;
            return r;
        }
        r.balance = a.balance;
        if (day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY) {
            r.errorCode = 405;
            return r;
        }
        Entry e = new Entry();
        e.id = String.valueOf(nextEntryId++);
        e.amount = String.valueOf(a.balance);
        e.status = "pending";
        e.address = field(req, -9365045329888L);
        e.date = now.format(DATE);
        e.transactionId = UUID.randomUUID().toString().replace("-", "");
        e.type = "withdrawal";
        a.balance = 0;
        a.history.add(e);
        r.error = false;
        r.balance = 0;
        r.redeem = e;
        return r;
    }

    private synchronized HistoryReply redeemHistory(JsonObject req) {
        HistoryReply r = new HistoryReply();
        Account a = auth(field(req, -9798837026784L), field(req, -9824606830560L));
        r.error = a == null;
        if (a != null) r.redeems = new ArrayList<>(a.history);
        return r;
    }

    private synchronized MessagesReply messages() {
        MessagesReply m = new MessagesReply();
        m.withdrawalDisabledMessage = messages.withdrawalDisabledMessage;
        m.withdrawalMessage = messages.withdrawalMessage;
        return m;
    }
}
