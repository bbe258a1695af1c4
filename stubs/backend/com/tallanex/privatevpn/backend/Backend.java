package com.tallanex.privatevpn.backend;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import com.google.gson.Gson;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the backend stand-in (BackendServer, own JVM, certificate made here), makes this JVM trust it
 * and points AppConstant at it (system properties privatevpn.apiServer / privatevpn.ipApiBaseUrl). Users
 * (data/users.json): paid@example.com / paid-pass-1 (expires 2099-12-31), expired@example.com / expired-pass-1
 * (expired 2024-01-31). In a Robolectric test, before the app's first network call (Koin's networkModule reads
 * AppConstant when its singles are first made; the server keeps its port for the whole run):
 * <pre>
 *   &#64;Before fun setUp() { Backend.start() }  // later calls do nothing while it runs
 *   Backend.storeLogin(prefs, Backend.PAID_EMAIL, Backend.PAID_PASSWORD)  // stored email, password, account, servers
 *   assertTrue(Backend.await { condition })  // idles the main looper until it holds (network calls), at most 10 s
 *   Backend.stop()  // unreachable backend; a later start() takes the same port again
 * </pre>
 */
public final class Backend {

    public static final String PAID_EMAIL = "paid@example.com";
    public static final String PAID_PASSWORD = "paid-pass-1";
    public static final String EXPIRED_EMAIL = "expired@example.com";
    public static final String EXPIRED_PASSWORD = "expired-pass-1";

    private static final String STORE_PASSWORD = "backend";
    private static Process server;
    // the surefire run fixes the port (and AppConstant's properties) so that the order of tests does not matter
    private static int port = Integer.getInteger("privatevpn.backendPort", 0);

    public static synchronized void start() throws Exception {
        if (server != null) return;
        File keyStore = keyStore();
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Dbasedir=" + System.getProperty("basedir", System.getProperty("user.dir")), BackendServer.class.getName(),
                keyStore.getPath(), STORE_PASSWORD, String.valueOf(port))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (line == null) throw new IOException("backend did not start");
        port = Integer.parseInt(line);
        // OkHttp's trust manager (also where Conscrypt is first) reads the JDK's default trust store
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("privatevpn.apiServer", "localhost:" + port);
        System.setProperty("privatevpn.ipApiBaseUrl", "https://localhost:" + port + "/ip/");
    }

    public static synchronized void stop() throws Exception {
        if (server == null) return;
        server.getOutputStream().close();
        server.waitFor();
        server = null;
    }

    /** Stores what a login leaves behind: email, password, the account of that email, the server list. */
    public static void storeLogin(SharedPreferences prefs, String email, String password) throws IOException {
        BackendServer.User user = null;
        for (BackendServer.User u : BackendServer.users()) if (u.email.equals(email)) user = u;
        prefs.edit().putString("email", email).putString("password", password)
                .putString("account", new Gson().toJson(BackendServer.account(user, "127.0.0.1")))
                .putString("servers", BackendServer.serversJson(port)).apply();
    }

    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    // one key pair per JVM, in a temp PKCS12 store that is also the trust store
    private static File keyStore() throws Exception {
        String known = System.getProperty("javax.net.ssl.trustStore", "");
        if (known.endsWith("privatevpn-backend.p12") && new File(known).exists()) return new File(known);
        File dir = Files.createTempDirectory("backend").toFile();
        dir.deleteOnExit();
        File file = new File(dir, "privatevpn-backend.p12");
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=localhost",
                "-ext", "san=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        return file;
    }
}
