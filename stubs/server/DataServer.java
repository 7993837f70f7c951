/*
 * Stand-in for the app's data server: builds a small sample data set in a temporary folder and
 * serves it over HTTP on 127.0.0.1, the way the app expects to download it.
 *
 * At start it builds
 *   - aaad.db      from stubs/server/aaad.sql, by running the sqlite3 command;
 *   - images<N>.zip for each archive_id used in the paintings table, holding one placeholder
 *                  JPEG per painting named "%06d.jpg" of its file_id (64x48, one solid colour,
 *                  a different colour per painting).
 * It then serves
 *   GET /data/aaad_data.xml   the manifest listing the db and zips with md5 and size;
 *   GET /data/<name>          each built file (application/octet-stream).
 * Anything else answers 404.
 *
 * Run from the project root (needs JDK 17+ and sqlite3 on PATH):
 *   java stubs/server/DataServer.java <port>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class DataServer {
    static final Path SQL = Path.of("stubs", "server", "aaad.sql");

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dir = Files.createTempDirectory("dataserver");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> deleteAll(dir)));

        // Built files in manifest order: the db first, then the archives by number.
        Map<String, Path> files = new LinkedHashMap<>();
        Path db = dir.resolve("aaad.db");
        run(dir, SQL.toFile(), "sqlite3", db.toString());
        files.put("aaad.db", db);

        // file_id values grouped by archive_id, read back from the built database.
        TreeMap<Integer, TreeMap<Integer, byte[]>> archives = new TreeMap<>();
        String rows = run(dir, null, "sqlite3", "-separator", ",", db.toString(),
                "SELECT file_id, archive_id FROM paintings ORDER BY file_id");
        for (String line : rows.split("\n")) {
            if (line.isBlank()) continue;
            String[] f = line.trim().split(",");
            int fileId = Integer.parseInt(f[0]);
            archives.computeIfAbsent(Integer.parseInt(f[1]), k -> new TreeMap<>())
                    .put(fileId, placeholderJpeg(fileId));
        }
        for (var archive : archives.entrySet()) {
            String name = "images" + archive.getKey() + ".zip";
            Path zip = dir.resolve(name);
            try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
                for (var image : archive.getValue().entrySet()) {
                    ZipEntry entry = new ZipEntry(String.format("%06d.jpg", image.getKey()));
                    entry.setTimeLocal(LocalDateTime.of(2000, 1, 1, 0, 0)); // fixed: same aaad.sql, same MD5s
                    out.putNextEntry(entry);
                    out.write(image.getValue());
                    out.closeEntry();
                }
            }
            files.put(name, zip);
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        port = server.getAddress().getPort();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                .append("<manifest url=\"http://127.0.0.1:").append(port).append("/data\">\n");
        for (var e : files.entrySet()) {
            xml.append(String.format("  <%s name=\"%s\" md5=\"%s\" size=\"%d\"/>\n",
                    e.getKey().equals("aaad.db") ? "db" : "file", e.getKey(),
                    md5(e.getValue()), Files.size(e.getValue())));
        }
        byte[] manifest = xml.append("</manifest>\n").toString().getBytes(StandardCharsets.UTF_8);

        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String name = path.startsWith("/data/") ? path.substring(6) : null;
            if (!ex.getRequestMethod().equals("GET")) {
                send(ex, 405, "text/plain", "method not allowed\n".getBytes(StandardCharsets.UTF_8));
            } else if ("aaad_data.xml".equals(name)) {
                send(ex, 200, "text/xml; charset=utf-8", manifest);
            } else if (name != null && files.containsKey(name)) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(files.get(name)));
            } else {
                send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("DataServer on http://127.0.0.1:" + port + "/data/aaad_data.xml");
    }

    /** Runs a command in dir, stdin from the given file (or none); returns stdout, fails on error. */
    static String run(Path dir, File stdin, String... cmd) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir.toFile())
                .redirectError(ProcessBuilder.Redirect.INHERIT);
        if (stdin != null) pb.redirectInput(stdin.getAbsoluteFile());
        Process p = pb.start();
        if (stdin == null) p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("command failed: " + String.join(" ", cmd));
        return out;
    }

    /** A 64x48 JPEG of one solid colour; the hue steps by the golden ratio per file id. */
    static byte[] placeholderJpeg(int fileId) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((fileId * 0.618034f) % 1f, 0.65f, 0.9f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, "jpg", out)) throw new IOException("no JPEG writer");
        return out.toByteArray();
    }

    static String md5(Path file) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        return HexFormat.of().formatHex(md.digest(Files.readAllBytes(file)));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void deleteAll(Path dir) {
        File[] children = dir.toFile().listFiles();
        if (children != null) for (File f : children) f.delete();
        dir.toFile().delete();
    }
}
