// Stand-in for the app's PHP backend (https://backend.example/app/apis/), which cannot be had.
// It answers the endpoints the app calls from its own in-memory state and from data.txt beside
// this class. JDK only: com.sun.net.httpserver, no JSON library. It speaks HTTPS with a
// certificate for backend.example that the JDK's keytool makes at each start, behind a port that
// takes a proxy's CONNECT and tunnels it to the HTTPS server.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private static final String APIS = "/app/apis/";
    private static final String IMAGES = "/app/images/";
    private static final String[] JOB = {"id", "title", "excerpt", "description", "image", "link",
            "country", "status", "updated_at"};
    /** The columns after the section name, for each section of data.txt. */
    private static final Map<String, String[]> COLUMNS = new HashMap<>();
    static {
        COLUMNS.put("ad_net", new String[]{"package", "ad_net"});
        COLUMNS.put("loan_country", new String[]{"name", "code"});
        COLUMNS.put("job_country", new String[]{"name", "code"});
        COLUMNS.put("lender", new String[]{"id", "name", "image", "link", "description", "excerpt"});
        COLUMNS.put("job", JOB);
        COLUMNS.put("scholarship", JOB);
        COLUMNS.put("insurance", JOB);
    }

    /** A request refused with {"success":false,"message":...}. */
    private static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Refused(String message) { super(message); }
    }

    private final Map<String, List<Map<String, String>>> data = new HashMap<>();
    private final List<Map<String, String>> users = new ArrayList<>();
    private final List<Map<String, String>> loans = new ArrayList<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final HttpsServer server;
    /** The port a client's proxy settings name: it answers CONNECT and tunnels to server. */
    private final ServerSocket front;
    private final ExecutorService pool;
    private final SSLContext tls;

    private BackendServer(int port) throws IOException {
        for (String section : COLUMNS.keySet()) data.put(section, new ArrayList<Map<String, String>>());
        loadData();
        tls = selfSignedTls();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Starts a server on port (0 = a free port). Its threads are daemons: it never keeps a JVM alive. */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            // The dispatcher thread inherits daemon-ness from the thread that starts it.
            Thread starter = new Thread(() -> {
                s.server.start();
                s.pool.execute(s::acceptTunnels);
            }, "backend-stand-in-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in on port " + port, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public int port() { return front.getLocalPort(); }

    /** Sends this JVM's HTTPS traffic (the app's https://backend.example/... URLs) through this server, and trusts its certificate. */
    public void routeHere() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in listening on port " + s.port());
        new CountDownLatch(1).await();
    }

    // ---- TLS: a key and certificate for backend.example, made by keytool (an argument list, no shell)

    private static SSLContext selfSignedTls() throws IOException {
        char[] pass = "stand-in".toCharArray();
        File store = new File(Files.createTempDirectory("backend-stand-in").toFile(), "tls.p12");
        store.deleteOnExit();
        store.getParentFile().deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "EC",
                "-dname", "CN=backend.example", "-ext", "SAN=dns:backend.example", "-validity", "3650",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(pass),
                "-keypass", new String(pass)).redirectErrorStream(true).start();
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copy(p.getInputStream(), output);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + output);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) { keys.load(in, pass); }
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("backend", keys.getCertificate("backend"));
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException("cannot set up the stand-in's TLS", e);
        }
    }

    // ---- the proxy port: CONNECT host:port, then bytes both ways to the HTTPS server

    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = front.accept();
                pool.execute(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket c = client; Socket s = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            // the request head ends with an empty line; the TLS bytes come only after our answer
            for (int b, tail = 0; tail != 0x0d0a0d0a && (b = in.read()) >= 0; ) tail = tail << 8 | b;
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            pool.execute(() -> {
                try {
                    copy(s.getInputStream(), c.getOutputStream());
                } catch (IOException ignored) {
                    // the other side closed the tunnel
                } finally {
                    try { c.close(); } catch (IOException ignored) { }
                }
            });
            copy(in, s.getOutputStream());
        } catch (IOException ignored) {
            // the client or the server closed the tunnel
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            out.flush();
        }
    }

    // ---- data file: one entry a line, tab-separated, the section name first; # comments

    private void loadData() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("data.txt");
        if (in == null) throw new IOException("data.txt is missing beside BackendServer.class");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            for (int n = 1; (line = r.readLine()) != null; n++) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\t", -1);
                String[] cols = COLUMNS.get(f[0]);
                if (cols == null || f.length != cols.length + 1)
                    throw new IOException("data.txt line " + n + ": expected a known section and its "
                            + (cols == null ? "columns" : cols.length + " columns " + Arrays.toString(cols)));
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < cols.length; i++) row.put(cols[i], f[i + 1]);
                data.get(f[0]).add(row);
            }
        }
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Through the tunnel a request carries the path; getPath() fits an absolute URI too.
            String path = ex.getRequestURI().getPath();
            if (path != null && path.startsWith(IMAGES)) {
                String name = path.substring(IMAGES.length());
                if (name.matches("[A-Za-z0-9_-]+\\.png")) {
                    send(ex, 200, "image/png", images.computeIfAbsent(name, BackendServer::placeholderPng));
                } else {
                    send(ex, 404, "application/json; charset=utf-8", json(fail("no such image: " + path)));
                }
                return;
            }
            Map<String, String> p = params(ex);
            Object reply;
            try {
                reply = answer(path == null ? "" : path, p);
            } catch (Refused r) {
                reply = fail(r.getMessage());
            }
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8", json(fail("no such endpoint: " + path)));
            } else {
                send(ex, 200, "application/json; charset=utf-8", json(reply));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", json(fail("stand-in error: " + e)));
        } finally {
            ex.close();
        }
    }

    private Object answer(String path, Map<String, String> p) {
        switch (path) {
            case APIS + "ads_network.php": return adsNetwork(p);
            case APIS + "get_countries.php": return countries();
            case APIS + "register.php": return register(p);
            case APIS + "login.php": return login(p);
            case APIS + "set_account_details.php": return accountDetails(p);
            case APIS + "apply_loan.php": return applyLoan(p);
            case APIS + "set_job_country.php": return setJobCountry(p);
            case APIS + "get_lenders.php": need(p, "user_id"); return data.get("lender");
            case APIS + "get_jobs.php": return jobs(p);
            case APIS + "get_scholarships.php": need(p, "user_id"); return data.get("scholarship");
            case APIS + "get_insurance.php": return data.get("insurance");
            default: return null;
        }
    }

    // ---- endpoints

    private Object adsNetwork(Map<String, String> p) {
        String pkg = need(p, "package");
        String net = "facebook";
        for (Map<String, String> row : data.get("ad_net")) {
            if (row.get("package").equals(pkg)) { net = row.get("ad_net"); break; }
            if (row.get("package").equals("*")) net = row.get("ad_net");
        }
        return ok("ad_net", net);
    }

    private Object countries() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("loans", data.get("loan_country"));
        m.put("jobs", data.get("job_country"));
        return m;
    }

    private synchronized Object register(Map<String, String> p) {
        Map<String, String> user = new LinkedHashMap<>();
        for (String f : new String[]{"first_name", "last_name", "country", "phone_no", "email", "password"})
            user.put(f, need(p, f));
        if (userByEmail(user.get("email")) != null)
            throw new Refused("An account with the email " + user.get("email") + " already exists");
        String id = String.valueOf(users.size() + 1);
        user.put("user_id", id);
        users.add(user);
        return ok("user_id", id);
    }

    private synchronized Object login(Map<String, String> p) {
        String email = p.get("email"), phone = p.get("phone_no");
        if (isEmpty(email) && isEmpty(phone)) throw new Refused("email or phone_no is required");
        String password = need(p, "password");
        boolean known = false;
        for (Map<String, String> u : users) {
            boolean match = !isEmpty(email) ? u.get("email").equalsIgnoreCase(email.trim())
                    : samePhone(u.get("phone_no"), phone);
            if (!match) continue;
            known = true;
            if (u.get("password").equals(password)) return ok("user_id", u.get("user_id"), "email", u.get("email"));
        }
        if (known) throw new Refused("Wrong password");
        throw new Refused(!isEmpty(email) ? "No account with the email " + email
                : "No account with the phone number " + phone);
    }

    private synchronized Object accountDetails(Map<String, String> p) {
        String email = need(p, "email");
        String type = need(p, "account_type"), vendor = need(p, "account_vendor"), no = need(p, "account_no");
        Map<String, String> u = userByEmail(email);
        if (u == null) throw new Refused("No account with the email " + email);
        u.put("account_type", type);
        u.put("account_vendor", vendor);
        u.put("account_no", no);
        return ok();
    }

    private synchronized Object applyLoan(Map<String, String> p) {
        Map<String, String> u = user(need(p, "user_id"));
        Map<String, String> loan = new LinkedHashMap<>();
        for (String f : new String[]{"amount", "currency", "reason", "duration"}) loan.put(f, need(p, f));
        for (String f : new String[]{"amount", "duration"})
            if (!loan.get(f).matches("[0-9]+(\\.[0-9]+)?") || Double.parseDouble(loan.get(f)) <= 0)
                throw new Refused(f + " must be a positive number");
        String id = String.valueOf(loans.size() + 1);
        loan.put("loan_id", id);
        loan.put("user_id", u.get("user_id"));
        loans.add(loan);
        u.put("loan_id", id);
        return ok("loan_id", id);
    }

    private synchronized Object setJobCountry(Map<String, String> p) {
        Map<String, String> u = user(need(p, "user_id"));
        String country = need(p, "country");
        boolean listed = false;
        for (Map<String, String> c : data.get("job_country")) listed |= c.get("name").equals(country);
        if (!listed) throw new Refused("No jobs are offered in " + country);
        u.put("job_country", country);
        return ok();
    }

    /** The jobs in the user's job country (none when it has none or is not set); an unknown user is refused. */
    private synchronized Object jobs(Map<String, String> p) {
        String country = user(need(p, "user_id")).get("job_country");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> j : data.get("job")) if (j.get("country").equals(country)) out.add(j);
        return out;
    }

    // ---- helpers

    private Map<String, String> userByEmail(String email) {
        for (Map<String, String> u : users) if (u.get("email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private Map<String, String> user(String id) {
        for (Map<String, String> u : users) if (u.get("user_id").equals(id)) return u;
        throw new Refused("No user with the id " + id);
    }

    /** The whole number matches, country code included: equal digits. */
    private static boolean samePhone(String a, String b) {
        return a.replaceAll("[^0-9]", "").equals(b.replaceAll("[^0-9]", ""));
    }

    private static String need(Map<String, String> p, String field) {
        String v = p.get(field);
        if (isEmpty(v)) throw new Refused(field + " is required");
        return v.trim();
    }

    private static boolean isEmpty(String s) { return s == null || s.trim().isEmpty(); }

    private static Map<String, Object> ok(String... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("message", message);
        return m;
    }

    /** The form-encoded POST body, plus the query string if any. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        Map<String, String> p = new HashMap<>();
        decodeInto(p, ex.getRequestURI().getRawQuery());
        decodeInto(p, new String(body.toByteArray(), StandardCharsets.UTF_8));
        return p;
    }

    private static void decodeInto(Map<String, String> p, String form) throws UnsupportedEncodingException {
        if (form == null) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** JSON text of maps, lists, strings, booleans, numbers and null. */
    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object e : (List<?>) o) { sb.append(sep); write(sb, e); sep = ","; }
            sb.append(']');
        } else if (o == null || o instanceof Boolean || o instanceof Number) {
            sb.append(o);
        } else {
            String s = o.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    case '\b': sb.append("\\b"); break;
                    case '\f': sb.append("\\f"); break;
                    default:
                        if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    /** A 48x48 solid square PNG, its colour chosen from the name. */
    private static byte[] placeholderPng(String name) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        int size = 48;
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, rgb);
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, size, size, pixels, 0, size);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
