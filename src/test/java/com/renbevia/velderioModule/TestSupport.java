/*
 * Helpers for Robolectric tests that run the app against a local stub server. startServer starts
 * the server on the port of server_url, and waitFor advances the paused main looper while the
 * app's network threads work. The remaining methods call the documents endpoint directly, to read
 * or seed the server's data without going through the app.
 */
package com.renbevia.velderioModule;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stub server at the app's server_url setting, and a wait for what arrives from it.
 */
public final class TestSupport {

    public static void startServer() throws Exception {
        StubServer.ensureRunning(URI.create(serverUrl()).getPort());
    }

    /**
     * Lets the main looper and the clock run until the condition holds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows at most 200 rounds of 50 ms of looper time plus 20 ms of real sleep, so at least
        // 4 s of wall time, before failing.
        for (int i = 0; i < 200; i++) {
            // Idling first runs posted callbacks such as the network results; the real sleep then
            // gives the background threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public static JSONArray serverDocuments() throws Exception {
        return new JSONArray(http("GET", null));
    }

    public static void uploadToServer(int typeId, String name, String imageData) throws Exception {
        http("POST", new JSONObject().put("typeId", typeId).put("name", name).put("imageData", imageData).toString());
    }

    private static String serverUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.server_url);
    }

    private static String http(String method, String body) throws Exception {
        // Always uses the documents path: GET reads the list as a JSON array, and POST adds one
        // document the same way the app's upload does.
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + "documents").openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            bytes.write(b);
        }
        return bytes.toString("UTF-8");
    }
}
