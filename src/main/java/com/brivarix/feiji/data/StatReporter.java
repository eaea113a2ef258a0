/*
 * Every report goes through send, which queues a task on one daemon thread, so reports leave in
 * call order and never block the caller. Each task builds the JSON body with the device
 * identifiers, posts it, reads the whole answer and hands it to the parser. A failure of any kind
 * is counted in ServerConfig.errorCount and printed, and that report is dropped.
 */
package com.brivarix.feiji.data;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends stats reports (to get_json.php) and uploaded scores (to rank) as JSON objects built with
 * ReportBuilder, one after another on a background thread, and hands the server's answer to
 * ResponseParser. Report types as GameView uses them: 9 story dialog of a level (value: level
 * number), 2 purchase answer (value: status), 0 end mark "|", 10 coins picked up, 8 coins spent
 * on an upgrade.
 */
public class StatReporter {
    /**
     * A single worker keeps the sends in order, and the daemon flag means queued reports never
     * keep the process alive.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "StatReporter");
        thread.setDaemon(true);
        return thread;
    });

    public static void report(String value, int type) {
        // The type number travels as a string in the type field; for example, report("|", 0) posts
        // type "0" with value "|".
        send(ServerConfig.GET_JSON_URL, String.valueOf(type), value);
    }

    public static void reportAmount(int amount, int type) {
        report(String.valueOf(amount), type);
    }

    public static void submitScore(String score) {
        // Scores use the literal type "score" and go to RANK_URL instead of GET_JSON_URL.
        send(ServerConfig.RANK_URL, "score", score);
    }

    private static void send(final String url, final String type, final String value) {
        sender.execute(() -> {
            try {
                ReportBuilder report = new ReportBuilder();
                // ReportBuilder is used in the order reset, begin, fields, end, and only then
                // getResult.
                report.reset();
                report.begin();
                report.addField("type", type);
                report.addField("value", value);
                report.addField("customsn", DeviceInfo.getClientSn());
                report.addField("producesn", DeviceInfo.getProduceSn());
                report.addField("channelsn", DeviceInfo.getChannelSn());
                report.addField("appstandard", DeviceInfo.getAppStandard());
                report.addField("versioninf", DeviceInfo.getVersionInfo());
                report.end();
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(report.getResult().getBytes("UTF-8"));
                out.close();
                // Getting the input stream completes the request; an HTTP error status throws here
                // and ends in the catch below.
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // Reads until read returns -1 at the end of the stream, collecting the whole
                // answer before it is parsed as one JSON object.
                for (int n; (n = in.read(buf)) > 0;) {
                    answer.write(buf, 0, n);
                }
                in.close();
                new ResponseParser().parseResponse(new JSONObject(answer.toString("UTF-8")));
            } catch (Exception e) {
                ServerConfig.errorCount++;
                System.out.println("StatReporter: " + url + " " + e);
            }
        });
    }
}
