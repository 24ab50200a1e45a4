package com.gardanex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the recognition cloud that com.gardanex calls (OCR, handwriting, face and id-card
 * checks under /rt/ws/v1/), which can't be had here. It listens on 127.0.0.1 over HTTP and over
 * HTTPS (a self-signed certificate for 127.0.0.1 made with the JDK's keytool, put in the trust
 * store that this JVM reads) and points com.gardanex at itself through the system properties
 * "gardanex.http.host" and "gardanex.https.host" that HttpUtil reads.
 * It checks each request as the cloud needs it: a key given, a JSON body, every
 * picture field a picture that decodes, stroke data for handwriting; a bad request gets HTTP 400.
 * It is no recognition engine: a good request is answered {"code":"0","result":""} (nothing
 * recognized), Base64-encoded on the handwriting line and single endpoints, whose callers decode it.
 */
public class CloudServer {

    private static final char[] PASSWORD = "stand-in".toCharArray();
    private static final String[] PICTURES = {"image", "data", "templateImage", "targetImage", "idcardImage", "faceImage"};
    private static KeyStore keys;

    /** One request as the cloud received it. */
    public static class Request {
        public final String path;
        public final Map<String, String> query;
        public final JSONObject body;

        Request(String path, Map<String, String> query, JSONObject body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer http;
    private final HttpsServer https;
    private volatile Request last;

    private CloudServer() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys(), PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/rt/ws/v1/", this::answer);
            server.start();
        }
        System.setProperty("gardanex.http.host", "127.0.0.1:" + http.getAddress().getPort());
        System.setProperty("gardanex.https.host", "127.0.0.1:" + https.getAddress().getPort());
    }

    /** Starts the cloud on free ports of 127.0.0.1 and points com.gardanex at it. */
    public static CloudServer start() throws Exception {
        return new CloudServer();
    }

    /** The last request received, or null. */
    public Request lastRequest() {
        return last;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        System.clearProperty("gardanex.http.host");
        System.clearProperty("gardanex.https.host");
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] reply = new byte[0];
        int status = 400;
        try {
            JSONObject body = new JSONObject(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
            last = new Request(path, query, body);
            if (query.containsKey("key") && wellFormed(path, body)) {
                String json = new JSONObject().put("code", "0").put("result", "").toString();
                reply = (path.startsWith("/rt/ws/v1/hand/")
                        ? Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)) : json)
                        .getBytes(StandardCharsets.UTF_8);
                status = 200;
            }
        } catch (JSONException e) {
            // not JSON: a bad request
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static boolean wellFormed(String path, JSONObject body) throws IOException {
        if (path.contains("/hand/")) {
            return body.optString("data").length() > 0;
        }
        boolean picture = false;
        for (String field : PICTURES) {
            if (body.has(field)) {
                byte[] bytes = Base64.getMimeDecoder().decode(body.optString(field));
                if (ImageIO.read(new ByteArrayInputStream(bytes)) == null) {
                    return false;
                }
                picture = true;
            }
        }
        return picture;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The key pair of this cloud, made once per run by keytool; its certificate becomes the trust store. */
    private static synchronized KeyStore keys() throws Exception {
        if (keys == null) {
            File dir = File.createTempFile("gardanex-cloud", "");
            dir.delete();
            dir.mkdirs();
            dir.deleteOnExit();
            File keyFile = new File(dir, "cloud.p12");
            File trustFile = new File(dir, "trust.p12");
            keyFile.deleteOnExit();
            trustFile.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "cloud", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", keyFile.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            read(keytool.getInputStream());
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make the cloud's certificate");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyFile)) {
                store.load(in, PASSWORD);
            }
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("cloud", store.getCertificate("cloud"));
            try (OutputStream out = new FileOutputStream(trustFile)) {
                trust.store(out, PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            keys = store;
        }
        return keys;
    }
}
