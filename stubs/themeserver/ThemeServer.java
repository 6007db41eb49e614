package themeserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Replacement for the theme store's theme server (ThemeStoreAPI.FIREBASE_URL, set by the assets'
 * raw/theme_config.properties), which can't be had here: a static file server over HTTP on
 * localhost. It serves the feed files of a folder: route.json, which maps each group to its host
 * packages, each group's feed as group.json, and the preview images under img/ that the feeds name.
 * Alone: java stubs/themeserver/ThemeServer.java [port [folder]]
 */
public class ThemeServer {

    /** The port that raw/theme_config.properties names. */
    public static final int PORT = 48765;

    public static HttpServer start(int port, Path folder) throws IOException {
        final Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type",
                        file.toString().endsWith(".png") ? "image/png" : "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/themeserver");
        start(port, folder);
        System.out.println("theme server: http://localhost:" + port + "/ serves " + folder.toAbsolutePath().normalize());
    }
}
