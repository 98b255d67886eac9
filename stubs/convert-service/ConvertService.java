/*
 * Stand-in for the outside conversion web service that ChooseWordActivity posts to, which can't be
 * reached from here. Run it with the JDK alone: java stubs/convert-service/ConvertService.java PORT
 * The app reaches it over HTTPS as its proxy (https.proxyHost=localhost, https.proxyPort=PORT+1),
 * so the service's URLs in the code stay as they are: each CONNECT is tunnelled to the stand-in's
 * own TLS server. Its certificate, for the service's host names, is made with the JDK's keytool at
 * each start in KEY_STORE (password "convert"); the app's JVM trusts it through
 * javax.net.ssl.trustStore.
 *
 *  - POST .../convert/p9.php: the multipart part "localfile", a .doc or .docx, becomes a PDF
 *    through LibreOffice (soffice --headless --convert-to pdf); the page's first a[href] links it.
 *  - POST .../convert/convert.php: "localfile", a PDF, becomes one JPEG a page through
 *    poppler-utils (pdftoppm -jpeg); the page has one a[href] a page, ending in its file name.
 *  - GET /files/...: the files that those links name, over plain HTTP on PORT.
 * A failed conversion answers status 500.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ConvertService {

    static final File KEY_STORE = new File(System.getProperty("java.io.tmpdir"), "convert-service.p12");
    static File root;
    static int port;

    public static void main(String[] args) throws Exception {
        port = Integer.parseInt(args[0]);
        root = Files.createTempDirectory("convert-service").toFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", ConvertService::handle);
        server.start();
        HttpsServer tls = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(serviceContext()));
        tls.createContext("/", ConvertService::handle);
        tls.start();
        ServerSocket proxy = new ServerSocket(port + 1, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> tunnelEach(proxy, tls.getAddress().getPort())).start();
        System.out.println("Conversion service stand-in: HTTPS proxy on localhost:" + (port + 1) + ", files on localhost:"
                + port + ", certificate in " + KEY_STORE + ", files in " + root);
    }

    /** A certificate for the service's host names, made with keytool. */
    static SSLContext serviceContext() throws Exception {
        KEY_STORE.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-keystore", KEY_STORE.getPath(), "-storetype", "PKCS12", "-storepass", "convert", "-alias", "service",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=s3.pdfconvertonline.com",
                "-ext", "SAN=dns:s3.pdfconvertonline.com,dns:s5.pdfconvertonline.com").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keys.load(in, "convert".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "convert".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** Answers each CONNECT, then relays the bytes both ways between the app and the TLS server. */
    static void tunnelEach(ServerSocket proxy, int tlsPort) {
        while (true) {
            try {
                Socket app = proxy.accept();
                new Thread(() -> {
                    try (Socket client = app; Socket service = new Socket(InetAddress.getLoopbackAddress(), tlsPort)) {
                        InputStream in = client.getInputStream();
                        ByteArrayOutputStream head = new ByteArrayOutputStream();
                        while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                            int b = in.read();
                            if (b < 0) {
                                return;
                            }
                            head.write(b);
                        }
                        System.out.println(head.toString(StandardCharsets.ISO_8859_1).split("\r\n")[0]);
                        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                        Thread back = new Thread(() -> {
                            try {
                                service.getInputStream().transferTo(client.getOutputStream());
                                client.shutdownOutput();
                            } catch (IOException ignored) {
                                // The app closed its end.
                            }
                        });
                        back.start();
                        in.transferTo(service.getOutputStream());
                        service.shutdownOutput();
                        back.join();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        try {
            if (path.startsWith("/files/")) {
                answer(exchange, 200, "application/octet-stream", Files.readAllBytes(new File(root, path.substring(7)).toPath()));
                return;
            }
            boolean toPdf = path.endsWith("/convert/p9.php");
            if (!toPdf && !path.endsWith("/convert/convert.php")) {
                answer(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            File dir = Files.createTempDirectory(root.toPath(), "job").toFile();
            File upload = saveUpload(exchange, dir);
            String base = upload.getName().replaceFirst("\\.[^.]*$", "");
            File out = new File(dir, "out");
            out.mkdirs();
            Process process = (toPdf
                    ? new ProcessBuilder("soffice", "-env:UserInstallation=file://" + dir + "/profile", "--headless",
                    "--convert-to", "pdf", "--outdir", out.getPath(), upload.getPath())
                    : new ProcessBuilder("pdftoppm", "-jpeg", "-r", "100", upload.getPath(), new File(out, base).getPath()))
                    .inheritIO().start();
            int exit = process.waitFor();
            String[] pages = out.list();
            if (exit != 0 || pages.length == 0) {
                answer(exchange, 500, "text/plain", "Conversion failed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Arrays.sort(pages);
            StringBuilder html = new StringBuilder("<html><body><div class=\"container\">");
            for (String page : pages) {
                html.append("<a href=\"http://localhost:").append(port).append("/files/").append(dir.getName())
                        .append("/out/").append(page).append("\">").append(page).append("</a>");
            }
            answer(exchange, 200, "text/html; charset=utf-8", html.append("</div></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            answer(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Saves the multipart part "localfile" under its own file name. */
    static File saveUpload(HttpExchange exchange, File dir) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(boundary)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0 || !part.substring(0, headersEnd).contains("name=\"localfile\"")) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            int nameStart = headers.indexOf("filename=\"") + 10;
            File file = new File(dir, new File(headers.substring(nameStart, headers.indexOf('"', nameStart))).getName());
            Files.write(file.toPath(), part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            return file;
        }
        throw new IOException("no localfile part");
    }

    static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
