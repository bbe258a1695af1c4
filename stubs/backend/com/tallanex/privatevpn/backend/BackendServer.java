package com.tallanex.privatevpn.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend, which cannot be reached here: https://<AppConstant.apiServer>/v3/mac/account and
 * /servers (Basic auth, 401 when it fails) and the IP lookup (AppConstant.ipApiBaseUrl + "?format=json": the caller's
 * address), and the images that the server list names: /flags/xx.png (flag_url) and
 * /version/0.4/assets/img/icons/Service_*.png (AppConstant.serviceIconBaseUrl), from data/flags and data/icons; 404 for
 * a name it does not hold. JDK HttpsServer on loopback, data from data/users.json and data/servers.json. Started by Backend in a JVM
 * of its own (the JDK's TLS server fails once Robolectric has put Conscrypt first among the security providers).
 * Arguments: PKCS12 key store, its password, port (0: any). Prints the port; ends when its input closes.
 */
public final class BackendServer {

    private static final Gson GSON = new Gson();

    static class User {
        String email;
        String password;
        String expiration_date;
    }

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[2])), 0);
        int port = server.getAddress().getPort();
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v3/mac/account", ex -> {
            User user = user(ex);
            respond(ex, user == null ? null : GSON.toJson(account(user, remote(ex))));
        });
        server.createContext("/v3/mac/servers", ex -> respond(ex, user(ex) == null ? null : serversJson(port)));
        server.createContext("/ip/", ex -> respond(ex, GSON.toJson(Map.of("ip", remote(ex)))));
        server.createContext("/flags/", ex -> image(ex, "flags"));
        server.createContext("/version/0.4/assets/img/icons/", ex -> image(ex, "icons"));
        server.start();
        System.out.println(port);
        System.out.flush();
        while (System.in.read() >= 0) {
            // until the starting JVM closes our input
        }
        System.exit(0);
    }

    static User[] users() throws IOException {
        return GSON.fromJson(Files.readString(data("users.json").toPath()), User[].class);
    }

    /** The server list as served: "{base}" in flag_url becomes this server. */
    static String serversJson(int port) throws IOException {
        return Files.readString(data("servers.json").toPath()).replace("{base}", "https://localhost:" + port);
    }

    static Map<String, Object> account(User user, String ip) {
        LocalDate expiry = LocalDate.parse(user.expiration_date);
        LocalDate today = LocalDate.now();
        return Map.of("email", user.email, "is_premium", !expiry.isBefore(today),
                "premium_days_left", Math.max(0, ChronoUnit.DAYS.between(today, expiry)),
                "expiration_date", user.expiration_date, "ip", ip);
    }

    private static File data(String name) {
        return new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/backend/data/" + name);
    }

    private static User user(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) return null;
        String login = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.ISO_8859_1);
        for (User u : users()) if (login.equals(u.email + ":" + u.password)) return u;
        return null;
    }

    private static String remote(HttpExchange ex) {
        return ex.getRemoteAddress().getAddress().getHostAddress();
    }

    // the PNG of that name in data/<folder>; 404 when there is none
    private static void image(HttpExchange ex, String folder) throws IOException {
        File file = data(folder + "/" + new File(ex.getRequestURI().getPath()).getName());
        boolean found = file.isFile();
        send(ex, found ? 200 : 404, "image/png", found ? Files.readAllBytes(file.toPath()) : null);
    }

    // a null body answers 401
    private static void respond(HttpExchange ex, String json) throws IOException {
        send(ex, json == null ? 401 : 200, "application/json; charset=utf-8",
                json == null ? null : json.getBytes(StandardCharsets.UTF_8));
    }

    // a null body sends none
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }
}
