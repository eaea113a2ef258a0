// Stand-in for the maker's stats server (not to be had): takes the game's JSON reports on loopback, keeps them, hands out client serials.
package statserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST any path under the base URL with a JSON report: the server keeps "path body" in reports and
 * answers {"type":"data_received_success","customsn":...}, echoing the client's serial or giving a
 * new one when the report carries "0". GET lists the kept reports, one a line.
 */
public class StatServer {
    public static final int DEFAULT_PORT = 18157;
    private static final Pattern SERIAL = Pattern.compile("\"customsn\":\"([^\"]*)\"");

    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private int lastSerial = 0;

    public static StatServer start(int port) throws IOException {
        StatServer stats = new StatServer();
        stats.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stats.server.createContext("/", stats::handle);
        stats.server.start();
        return stats;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        if (exchange.getRequestMethod().equals("GET")) {
            answer = String.join("\n", reports) + "\n";
        } else {
            String body = readAll(exchange.getRequestBody());
            reports.add(exchange.getRequestURI().getPath() + " " + body);
            System.out.println("report " + exchange.getRequestURI().getPath() + " " + body);
            Matcher serial = SERIAL.matcher(body);
            if (!body.startsWith("{") || !serial.find()) {
                answer = "{\"type\":\"data_received_error\"}";
            } else {
                answer = "{\"type\":\"data_received_success\",\"customsn\":\"" + serialFor(serial.group(1)) + "\"}";
            }
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized String serialFor(String sent) {
        return sent.equals("0") ? String.valueOf(++lastSerial) : sent;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0;) {
            data.write(buf, 0, n);
        }
        return data.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("stats server stand-in on http://127.0.0.1:" + port + "/single-server");
    }
}
