// Stand-in for the outside address look-up server (the /wloc service), served on this machine (loopback).
package com.baidu.loc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers a form post of x (longitude) and y (latitude) with {"addr":{"city":..,"street":..}}: the
 * city is the nearest one in a small table, the street tells the direction and distance from its
 * centre (e.g. "东大街9号" about 0.9 km east). A post without numbers in x and y gets 400.
 */
public class AddressServer {

    /** The system property LocationView reads for the look-up URL. */
    public static final String URL_SETTING = "cloudsdk.wloc.url";

    private static final String[] CITIES = {"北京市", "上海市", "广州市", "深圳市", "成都市", "杭州市"};
    private static final double[][] CENTRES = {
            {116.40, 39.90}, {121.47, 31.23}, {113.26, 23.13}, {114.06, 22.54}, {104.07, 30.67}, {120.16, 30.27}};
    private static final double KM_PER_DEGREE = 111.2;

    private static HttpServer server;

    /**
     * Starts the server once on loopback, at the port of a loopback URL_SETTING if one is set, else
     * on a free port; points URL_SETTING at it and returns the URL.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            URL setting = new URL(System.getProperty(URL_SETTING, "http://127.0.0.1:0/wloc"));
            int port = "127.0.0.1".equals(setting.getHost()) ? Math.max(setting.getPort(), 0) : 0;
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/wloc", AddressServer::answer);
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/wloc";
        System.setProperty(URL_SETTING, url);
        return url;
    }

    /** Runs the server by itself until stopped; prints its URL. */
    public static void main(String[] args) throws IOException {
        System.out.println(start());
    }

    /** The address at longitude x, latitude y, as the JSON the service answers. */
    static String lookUp(double x, double y) {
        int nearest = 0;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < CENTRES.length; i++) {
            double dx = (x - CENTRES[i][0]) * Math.cos(Math.toRadians(y));
            double dy = y - CENTRES[i][1];
            double d = dx * dx + dy * dy;
            if (d < best) {
                best = d;
                nearest = i;
            }
        }
        double east = (x - CENTRES[nearest][0]) * Math.cos(Math.toRadians(y));
        double north = y - CENTRES[nearest][1];
        String direction = Math.abs(east) >= Math.abs(north) ? (east >= 0 ? "东" : "西") : (north >= 0 ? "北" : "南");
        long number = Math.round(Math.sqrt(best) * KM_PER_DEGREE * 10) + 1;
        return "{\"addr\":{\"city\":\"" + CITIES[nearest] + "\",\"street\":\"" + direction + "大街" + number + "号\"}}";
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : read(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int status = 200;
        String body;
        try {
            body = lookUp(Double.parseDouble(form.get("x")), Double.parseDouble(form.get("y")));
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"error\":\"x and y must be numbers\"}";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
