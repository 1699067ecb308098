// Stand-in replacement for the app's backend (its server cannot be had), written from the app's callers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The app's backend: POST/GET https://&lt;any host&gt;/services/&lt;name&gt; (the app reaches it as
 * its proxy: the port given takes CONNECT and tunnels to the HTTPS server, whose certificate,
 * backend.p12 beside this class, names the app's hosts; routing is on the path alone) and GET
 * /media/&lt;name&gt; for uploaded photos and videos. Every service reply is HTTP 200 with a JSON
 * object holding "status" ("SUCCESS"/"FAILURE") and "message". State is in memory.
 */
public class BackendServer implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** A registered user, keyed by mobile number. */
    private static class Account {
        String userId, userType, firstName, lastName, email, mobile, password, deviceType;
    }

    /** The key store holding the server's certificate; also the trust store of a client that reaches it. */
    public static final String KEY_STORE = "backend.p12", KEY_STORE_PASSWORD = "stubserver";

    private final HttpsServer http;
    private final ServerSocket proxy;
    private final ExecutorService pool;
    private final Map<String, List<Map<String, Object>>> lists = readLists();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Set<String> verified = new HashSet<String>();
    private final Uploads uploads = new Uploads();
    private final Records records = new Records(uploads);
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1;

    private BackendServer(int port) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(BackendServer.class.getResourceAsStream(KEY_STORE), KEY_STORE_PASSWORD.toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEY_STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls));
        http.createContext("/", this);
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.start();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                acceptTunnels();
            }
        });
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        pool.shutdownNow();
    }

    /** The "mailbox": the code forgotPassword last issued for this email and not yet used, or null. */
    public synchronized String codeFor(String email) {
        return codes.get(email.trim().toLowerCase());
    }

    /** The videos the user finished uploading: output_file -> the joined bytes. */
    public synchronized Map<String, byte[]> videosOf(String userId) {
        return uploads.videosOf(userId);
    }

    /** Makes the next n video chunks that could be taken be refused (response.status false), as a failing server would. */
    public synchronized void refuseNextChunks(int n) {
        uploads.refuseChunks = n;
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("listening on " + server.port());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "" : uri.getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/media/")) {
                serveMedia(ex, path.substring("/media/".length()));
                return;
            }
            Form form = Form.parse(uri.getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
            String name = path.replaceAll("/+$", "");
            name = name.startsWith("/services/") ? name.substring("/services/".length()) : "";
            Map<String, Object> reply;
            synchronized (this) {
                reply = service(name, form, baseUrl(ex));
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes("UTF-8"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    GSON.toJson(reply(false, "Server error: " + e, null)).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> service(String name, Form f, String base) {
        switch (name) {
            case "signUp": return signUp(f);
            case "login": return login(f);
            case "forgotPassword": return forgotPassword(f);
            case "checkCode": return checkCode(f);
            case "changePassword": return changePassword(f);
            case "logout": return accountById(f.get("userId").trim()) == null
                    ? reply(false, "No account has the id " + f.get("userId").trim(), null)
                    : reply(true, "You have been logged out", null);
            case "incidentoccured":
            case "stateslist":
            case "incidentType":
            case "weatherList": return reply(true, lists.get(name).size() + " entries", lists.get(name));
            case "uploadImage": return uploads.uploadImage(f, base);
            case "uplodehighlargefiles": return uploads.chunk(f, base);
            case "accidentDetails": return records.save(f, base, accountById(f.get("userId").trim()) != null);
            case "accidentDetailsList": return records.list(f, base);
            case "deleteAccidentDetails": return records.delete(f);
            default: return reply(false, "Unknown service: " + name, null);
        }
    }

    private Map<String, Object> signUp(Form f) {
        String mobile = f.get("mobile").trim();
        if (mobile.isEmpty() || f.get("password").isEmpty()) return reply(false, "Mobile number and password are required", null);
        if (accounts.containsKey(mobile)) return reply(false, "The mobile number " + mobile + " is already registered", null);
        if (!withEmail(f.get("email").trim()).isEmpty()) return reply(false, "The email " + f.get("email").trim() + " is already registered", null);
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.userType = f.fields.containsKey("type") ? f.get("type") : "1";
        a.firstName = f.get("firstName").trim();
        a.lastName = f.get("lastName").trim();
        a.email = f.get("email").trim();
        a.mobile = mobile;
        a.password = f.get("password");
        a.deviceType = f.get("deviceType");
        accounts.put(mobile, a);
        return reply(true, "Welcome " + a.firstName + ", your account has been created", userData(a));
    }

    /** Passwords are compared without surrounding spaces: login trims what it sends, sign-up does not. */
    private Map<String, Object> login(Form f) {
        Account a = accounts.get(f.get("username").trim());
        if (a == null || !a.password.trim().equals(f.get("password").trim())) {
            return reply(false, "Invalid mobile number or password", null);
        }
        if (!f.get("deviceType").isEmpty()) a.deviceType = f.get("deviceType");
        return reply(true, "Login successful", userData(a));
    }

    private Map<String, Object> forgotPassword(Form f) {
        String email = f.get("email").trim().toLowerCase();
        if (withEmail(email).isEmpty()) return reply(false, "No account is registered with " + f.get("email").trim(), null);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(email, code);
        verified.remove(email);
        System.out.println("[stub backend mail] to " + email + ": your verification code is " + code);
        return reply(true, "A verification code has been sent to " + f.get("email").trim(), null);
    }

    private Map<String, Object> checkCode(Form f) {
        String email = f.get("email").trim().toLowerCase();
        String code = codes.get(email);
        if (code == null) return reply(false, "No verification code was requested for this email", null);
        if (!code.equals(f.get("verifiyCode").trim())) return reply(false, "The verification code is wrong", null);
        verified.add(email);
        return reply(true, "The code is verified", null);
    }

    /** Needs the email's code checked first; sets the password of the account under that email. */
    private Map<String, Object> changePassword(Form f) {
        String email = f.get("email").trim().toLowerCase();
        if (!verified.contains(email)) return reply(false, "Verify the code sent to your email first", null);
        if (f.get("newpsw").trim().isEmpty()) return reply(false, "The new password is empty", null);
        List<Account> mine = withEmail(email);
        for (Account a : mine) a.password = f.get("newpsw");
        codes.remove(email);
        verified.remove(email);
        return reply(true, "Your password has been changed", userData(mine.get(0)));
    }

    private List<Account> withEmail(String email) {
        List<Account> out = new ArrayList<Account>();
        for (Account a : accounts.values()) {
            if (!email.isEmpty() && a.email.equalsIgnoreCase(email)) out.add(a);
        }
        return out;
    }

    private Account accountById(String userId) {
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) return a;
        }
        return null;
    }

    /** The fields model.UserData reads. */
    private static Map<String, Object> userData(Account a) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("cgw_user_type_id", a.userType);
        m.put("first_name", a.firstName);
        m.put("last_name", a.lastName);
        m.put("email", a.email);
        m.put("phone_no", a.mobile);
        m.put("device_type", a.deviceType);
        m.put("password", a.password);
        m.put("userId", a.userId);
        return m;
    }

    /** {"status": SUCCESS|FAILURE, "message": ..., "response": ... (when not null)}. */
    static Map<String, Object> reply(boolean ok, String message, Object response) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", ok ? "SUCCESS" : "FAILURE");
        m.put("message", message);
        if (response != null) m.put("response", response);
        return m;
    }

    private void serveMedia(HttpExchange ex, String name) throws IOException {
        Uploads.Media media;
        synchronized (this) {
            media = uploads.file(name);
        }
        if (media == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            send(ex, 200, media.type, media.data);
        }
    }

    /** "https://" + the host the app addressed (absolute request URI, else the Host header). */
    private static String baseUrl(HttpExchange ex) {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "")
                : ex.getRequestHeaders().getFirst("Host");
        return "https://" + (host == null || host.isEmpty() ? "service-host.example" : host);
    }

    /** The proxy port: each "CONNECT host:port" is answered 200 and joined to the HTTPS server; anything else is refused. */
    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                final Socket client = proxy.accept();
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        tunnel(client);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(final Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) head.append((char) c);
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                client.close();
                return;
            }
            final Socket server = new Socket(InetAddress.getByName("127.0.0.1"), http.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
            out.flush();
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    pipe(server, client);
                }
            });
            pipe(client, server);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Copies from one socket to the other until the first ends, then ends the other's output; the second to end closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
            if (from.isOutputShutdown()) {
                from.close();
                to.close();
            }
        } catch (IOException e) {
            try {
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** lists.txt beside this class: "[service]" lines, then "id|name" lines; "#" starts a comment. */
    private static Map<String, List<Map<String, Object>>> readLists() {
        Map<String, List<Map<String, Object>>> lists = new HashMap<String, List<Map<String, Object>>>();
        InputStream in = BackendServer.class.getResourceAsStream("lists.txt");
        if (in == null) throw new IllegalStateException("stubserver/lists.txt is not on the class path");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            List<Map<String, Object>> current = null;
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.startsWith("[") && line.endsWith("]")) {
                    lists.put(line.substring(1, line.length() - 1).trim(), current = new ArrayList<Map<String, Object>>());
                } else if (current != null && line.contains("|")) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("id", line.substring(0, line.indexOf('|')).trim());
                    item.put("name", line.substring(line.indexOf('|') + 1).trim());
                    current.add(item);
                }
            }
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return lists;
    }
}
