/*
 * Robolectric tests of the stat reporting path. The first test starts a local StatServer on the
 * port of ServerConfig.GET_JSON_URL and sets up DeviceInfo from a built activity. It then sends
 * six reports through StatReporter, waits until the server has kept them all, and checks each JSON
 * body in order. It also checks the serial that a fresh DeviceInfo reads back. The second test
 * drives ReportBuilder directly to check JSON escaping and that reset drops an earlier record.
 */
package com.brivarix.feiji.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import statserver.StatServer;

@RunWith(RobolectricTestRunner.class)
public class StatReporterTest {

    /**
     * Reports arrive from another thread, so this polls every 10 ms, up to 1000 times (about ten
     * seconds), then asserts once more so that a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static JSONObject report(StatServer server, int i, String path) throws Exception {
        // Each kept entry is read as a path, one space, then the JSON body; the split limit of 2
        // keeps any spaces inside the body in kept[1].
        String[] kept = server.reports.get(i).split(" ", 2);
        assertEquals("/single-server/" + path, kept[0]);
        return new JSONObject(kept[1]);
    }

    @Test
    public void reportsReachServerAndSerialIsKeptForNextLaunch() throws Exception {
        URL url = new URL(ServerConfig.GET_JSON_URL);
        // The server is started on this URL's port, so reports reach it only when the configured
        // host is this machine.
        assertEquals("feiji.server must point at loopback", "127.0.0.1", url.getHost());
        StatServer server = StatServer.start(url.getPort());
        try {
            new DeviceInfo(Robolectric.buildActivity(Activity.class).setup().get());
            StatReporter.report("1", 9);
            StatReporter.reportAmount(1, 10);
            StatReporter.reportAmount(300, 8);
            StatReporter.report("0", 2);
            StatReporter.report("|", 0);
            StatReporter.submitScore("4321");
            // Six calls were made, and the checks below index the kept reports assuming they
            // arrive in the order sent.
            waitFor(() -> server.reports.size() == 6);
            JSONObject first = report(server, 0, "get_json.php");
            assertEquals("9", first.getString("type"));
            assertEquals("1", first.getString("value"));
            assertEquals("0", first.getString("customsn"));
            assertEquals("0", first.getString("producesn"));
            assertEquals("0", first.getString("channelsn"));
            assertEquals("0", first.getString("appstandard"));
            assertEquals("1.0", first.getString("versioninf"));
            // Each pair is {type, value}: reportAmount(1, 10) is expected as type "10" and value
            // "1", so its second argument becomes the type.
            String[][] expected = { { "10", "1" }, { "8", "300" }, { "2", "0" }, { "0", "|" } };
            for (int i = 0; i < expected.length; i++) {
                JSONObject next = report(server, i + 1, "get_json.php");
                assertEquals(expected[i][0], next.getString("type"));
                assertEquals(expected[i][1], next.getString("value"));
                assertEquals("1", next.getString("customsn"));
            }
            // The score goes to path "rank" instead of get_json.php, with the fixed type "score".
            JSONObject score = report(server, 5, "rank");
            assertEquals("score", score.getString("type"));
            assertEquals("4321", score.getString("value"));

            // Next launch: a new activity and DeviceInfo read the serial back from the file.
            new DeviceInfo(Robolectric.buildActivity(Activity.class).setup().get());
            assertEquals("1", DeviceInfo.getClientSn());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the port held.
            server.stop();
        }
    }

    @Test
    public void reportJsonEscapesValuesAndResetStartsAfresh() throws Exception {
        ReportBuilder builder = new ReportBuilder();
        builder.reset();
        builder.begin();
        builder.addField("type", "old");
        builder.end();
        // The "old" record was finished before this reset, so nothing of it may appear in the next
        // result.
        builder.reset();
        builder.begin();
        builder.addField("type", "9");
        // Quotes, a backslash, "|" and a non-ASCII character must all come back unchanged after
        // JSON parsing, which shows they were escaped.
        builder.addField("value", "say \"hi\" \\ | \u4e0a");
        builder.end();
        JSONObject json = new JSONObject(builder.getResult());
        // Exactly two keys means reset left no field from the earlier record and the builder added
        // none of its own.
        assertEquals(2, json.length());
        assertEquals("9", json.getString("type"));
        assertEquals("say \"hi\" \\ | \u4e0a", json.getString("value"));
    }
}
