// Stand-in for the JS bundle server, which can't be had here: a plain JDK HTTPS server over a folder
// of bundle zips named <packageName>-<version>.zip. GET /api/v1/bundle describes the newest one
// (hash, packageName, url, version), all computed from the files; GET /bundles/<file> serves a zip.
// Its certificate is the build's target/stubs.p12, which the test JVM also trusts.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleServer {

    private static final Pattern BUNDLE_NAME = Pattern.compile("(.+)-(\\d+)\\.zip");

    private final HttpsServer server;
    private final File folder;

    public BundleServer(int port, File folder) throws IOException, GeneralSecurityException {
        this.folder = folder;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/v1/bundle", this::describeNewest);
        server.createContext("/bundles/", this::serveZip);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void describeNewest(HttpExchange exchange) throws IOException {
        File newest = null;
        int newestVersion = 0;
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            Matcher name = BUNDLE_NAME.matcher(file.getName());
            if (name.matches() && Integer.parseInt(name.group(2)) > newestVersion) {
                newest = file;
                newestVersion = Integer.parseInt(name.group(2));
            }
        }
        if (newest == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        Matcher name = BUNDLE_NAME.matcher(newest.getName());
        name.matches();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(newest.toPath()));
            JSONObject description = new JSONObject()
                    .put("hash", String.format("%064x", new BigInteger(1, digest)))
                    .put("packageName", name.group(1))
                    .put("url", "https://bundles.example/bundles/" + newest.getName())
                    .put("version", newestVersion);
            send(exchange, 200, description.toString().getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | JSONException e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveZip(HttpExchange exchange) throws IOException {
        File zip = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        if (zip.isFile()) {
            send(exchange, 200, Files.readAllBytes(zip.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
