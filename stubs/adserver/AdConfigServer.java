package adserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the ad-config server (an ad service, not rebuilt here). It serves HTTPS on port 443
 * of this machine: /ourads/iconads.php from iconads.json and /ourads/fullscreenads.php from
 * fullscreenads.json, read from this folder (system property adserver.dir) at each request. Its
 * key and certificate come from the trust store the JVM is given (javax.net.ssl.trustStore), and
 * the hosts file beside it (jdk.net.hosts.file) points the app's ad hosts at this machine. It runs
 * in a JVM of its own (main), outside the Robolectric sandbox.
 */
public class AdConfigServer {
    public static void main(String[] args) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        Path folder = Paths.get(System.getProperty("adserver.dir", "stubs/adserver"));
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/ourads/", exchange -> {
            String name = exchange.getRequestURI().getPath().replace("/ourads/", "").replace(".php", ".json");
            Path file = folder.resolve(name);
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Ad-config stand-in serving on https://127.0.0.1:443/ourads/");
    }
}
