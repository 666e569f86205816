// Replacement for the app's backend (the code names its hosts only as *.example placeholders): a
// small HTTP server for this machine, plain JDK. It answers the config post with the module data held in
// modules.json beside this file, stores each feedback and each password-recovery mail in text
// files, and counts the statistics GETs.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Endpoints, under the base URL the app is given:
 * POST config (JSON: module name to post data; reply: module name to {"errno":0,"data":{...}}, or
 * {"errno":1} for a module the data file lacks), POST feedback (form: email, content), POST
 * password_email (form: email, code), GET cleanguoji (statistics query; counted per type/action).
 */
public class BackendServer {

    public final File dataFile;
    public final File outDir;
    public final Map<String, Integer> statCounts = new TreeMap<>();

    public BackendServer(File dataFile, File outDir) {
        this.dataFile = dataFile;
        this.outDir = outDir;
    }

    /**
     * Arguments, all optional: port (8765), data file (stubs/server/modules.json), output directory
     * (target/server-data).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/modules.json");
        File out = new File(args.length > 2 ? args[2] : "target/server-data");
        new BackendServer(data, out).start(port);
        System.out.println("Backend on http://localhost:" + port + "/ data " + data + " output " + out);
    }

    /**
     * Starts serving on one thread, so requests are handled in turn; port 0 takes a free port.
     */
    public HttpServer start(int port) throws IOException {
        outDir.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        if (path.equals("/config")) {
            reply = answerModules(body);
        } else if (path.equals("/feedback")) {
            Map<String, String> form = parseForm(body);
            append("feedback.txt", new Date() + "  email: " + form.get("email") + "\n" + form.get("content") + "\n\n");
            reply = "{\"errno\":0}";
        } else if (path.equals("/password_email")) {
            Map<String, String> form = parseForm(body);
            append("recovery-email.txt", new Date() + "  to: " + form.get("email") + "  code: " + form.get("code") + "\n");
            reply = "{\"errno\":0}";
        } else if (path.equals("/cleanguoji")) {
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            statCounts.merge(query.get("type") + "/" + query.get("action"), 1, Integer::sum);
            StringBuilder text = new StringBuilder();
            statCounts.forEach((key, count) -> text.append(count).append("  ").append(key).append('\n'));
            Files.write(new File(outDir, "stats.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
            reply = "{\"errno\":0}";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The data file is read on every post, so an edit applies to the next sync.
     */
    public String answerModules(String request) throws IOException {
        Map<String, String> data = members(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        StringBuilder reply = new StringBuilder("{");
        for (String name : members(request).keySet()) {
            String value = data.get(name);
            reply.append(reply.length() > 1 ? "," : "").append('"').append(name).append("\":")
                    .append(value == null ? "{\"errno\":1}" : "{\"errno\":0,\"data\":" + value + "}");
        }
        return reply.append('}').toString();
    }

    public void append(String fileName, String text) throws IOException {
        try (Writer writer = new FileWriter(new File(outDir, fileName), StandardCharsets.UTF_8, true)) {
            writer.write(text);
        }
    }

    public static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /**
     * The members of a JSON object as name to the raw JSON text of the value; names are taken
     * as written (module names carry no escapes).
     */
    public static Map<String, String> members(String json) {
        Map<String, String> members = new LinkedHashMap<>();
        int i = json.indexOf('{') + 1;
        while (i > 0) {
            int nameStart = json.indexOf('"', i);
            if (nameStart < 0) {
                break;
            }
            int nameEnd = skipString(json, nameStart);
            int valueStart = json.indexOf(':', nameEnd) + 1;
            int valueEnd = valueStart;
            int depth = 0;
            // A value ends at the first comma or closing brace outside brackets and strings.
            while (valueEnd < json.length()) {
                char c = json.charAt(valueEnd);
                if (c == '"') {
                    valueEnd = skipString(json, valueEnd);
                    continue;
                }
                if (depth == 0 && (c == ',' || c == '}')) {
                    break;
                }
                depth += c == '{' || c == '[' ? 1 : c == '}' || c == ']' ? -1 : 0;
                valueEnd++;
            }
            members.put(json.substring(nameStart + 1, nameEnd - 1), json.substring(valueStart, valueEnd).trim());
            i = valueEnd + 1;
        }
        return members;
    }

    /**
     * Index just after the string that opens at start, stepping over escaped characters.
     */
    public static int skipString(String json, int start) {
        int i = start + 1;
        while (i < json.length() && json.charAt(i) != '"') {
            i += json.charAt(i) == '\\' ? 2 : 1;
        }
        return i + 1;
    }
}
