// Stand-in for TfL's line status server (api.tfl.gov.uk), which can't be reached from here. It
// answers the two forms the app asks for, GET /Line/{ids}/Status and
// GET /Line/{ids}/Status/{from}/to/{to}, in TfL's JSON shape, from a data file that the person
// running it writes (see line-status.txt beside this file). Start:
//   java -cp <class path> tfl.StatusServer <data file> [port]
package tfl;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StatusServer {

    private static final Pattern STATUS_PATH = Pattern.compile("^/Line/([^/]+)/Status(/[^/]+/to/[^/]+)?/?$");
    private static final int GOOD_SERVICE = 10;

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        HttpServer server = start(Paths.get(args[0]), port);
        System.out.println("TfL stand-in on http://127.0.0.1:" + server.getAddress().getPort() + " reading " + args[0]);
    }

    /**
     * Serves on 127.0.0.1 at port (0 takes a free one). The data file is read again on every
     * request, so changes to it show at once.
     */
    public static HttpServer start(final Path dataFile, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                Matcher matcher = STATUS_PATH.matcher(exchange.getRequestURI().getPath());
                if (!"GET".equals(exchange.getRequestMethod()) || !matcher.matches()) {
                    send(exchange, 404, "{\"message\":\"not found\"}");
                    return;
                }
                Map<String, Map<String, Object>> lines = readLines(dataFile);
                List<Map<String, Object>> answer = new ArrayList<>();
                for (String id : matcher.group(1).split(",")) {
                    Map<String, Object> line = lines.get(id.trim().toLowerCase());
                    if (line != null) {
                        answer.add(line);
                    }
                }
                send(exchange, 200, new Gson().toJson(answer));
            } catch (RuntimeException e) {
                send(exchange, 500, "{\"message\":\"" + e.getMessage() + "\"}");
            }
        });
        server.start();
        return server;
    }

    /**
     * Each line of the file: id|name, or for a disrupted line
     * id|name|severity|description|reason|stop id,stop id,... with the affected stops in order.
     * Blank lines and lines starting with # are skipped.
     */
    static Map<String, Map<String, Object>> readLines(Path dataFile) throws IOException {
        Map<String, Map<String, Object>> lines = new LinkedHashMap<>();
        for (String row : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (row.trim().isEmpty() || row.trim().startsWith("#")) {
                continue;
            }
            String[] parts = row.split("\\|", -1);
            Map<String, Object> status = new LinkedHashMap<>();
            if (parts.length >= 6) {
                status.put("statusSeverity", Integer.parseInt(parts[2].trim()));
                status.put("statusSeverityDescription", parts[3].trim());
                status.put("reason", parts[4].trim());
                List<Map<String, Object>> stops = new ArrayList<>();
                for (String stopId : parts[5].split(",")) {
                    if (!stopId.trim().isEmpty()) {
                        Map<String, Object> stop = new LinkedHashMap<>();
                        stop.put("ordinal", stops.size());
                        stop.put("stopPoint", Map.of("id", stopId.trim()));
                        stops.add(stop);
                    }
                }
                status.put("disruption", Map.of("affectedRoutes",
                        List.of(Map.of("routeSectionNaptanEntrySequence", stops))));
            } else if (parts.length == 2) {
                status.put("statusSeverity", GOOD_SERVICE);
                status.put("statusSeverityDescription", "Good Service");
            } else {
                throw new IllegalArgumentException("bad line in " + dataFile + ": " + row);
            }
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("id", parts[0].trim());
            line.put("name", parts[1].trim());
            line.put("lineStatuses", List.of(status));
            lines.put(parts[0].trim().toLowerCase(), line);
        }
        return lines;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
