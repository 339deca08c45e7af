/*
 * Test setup shared by the start run and the tests. setUp registers a media-store provider and
 * writes sample pictures to external storage, using picture to draw each file. https serves given
 * bytes over TLS on a local port. idleUntil runs the main looper while waiting for a condition
 * that the app's background threads fulfil by posting back to the main thread.
 */
package com.ixvira.js;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.ixvira.stub.media.MediaStoreProvider;
import com.ixvira.stub.server.HadesServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/**
 * What the start and the tests set up on the host before the app runs, and the wait for work
 * that the app posts back to the main thread from its io threads.
 */
public final class AppFixture {

    private AppFixture() {
    }

    /** The host's media store, and sample pictures in two folders of external storage: Camera (2), Screenshots (1). */
    public static void setUp() {
        // Registers the provider under the "media" authority, the one Android's MediaStore uses,
        // so the app's media queries reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File root = Environment.getExternalStorageDirectory();
        picture(new File(root, "DCIM/Camera/IMG_0001.jpg"), 1600, 1200, Color.BLUE);
        picture(new File(root, "DCIM/Camera/IMG_0002.jpg"), 480, 640, Color.GREEN);
        picture(new File(root, "Pictures/Screenshots/Screenshot_1.png"), 360, 640, Color.RED);
    }

    /** Writes a picture of one colour, JPEG or PNG by its name. */
    public static File picture(File file, int width, int height, int color) {
        // Creates folders such as DCIM/Camera when they are missing, so the stream below can open
        // the file.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format is chosen from the file suffix alone. The quality of 90 affects only
            // JPEG, because PNG ignores it.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }

    /** Serves the bytes at an https address on this machine, with the key of the build's local server. */
    public static String https(byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, which the returned address then reads back.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The keystore path and its password come from system properties that the build sets.
        server.setHttpsConfigurator(new HttpsConfigurator(HadesServer.ssl(System.getProperty("server.keystore"),
                System.getProperty("server.storepass", ""))));
        server.createContext("/", exchange -> {
            // The response length is declared up front, so the body is sent in one piece of
            // exactly those bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The context "/" matches any path, so the file name in the returned address only gives
        // the picture its suffix.
        return "https://localhost:" + server.getAddress().getPort() + "/picture.png";
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // The pause gives the app's io threads time to run before their posted work is taken
            // off the main looper.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition met in the last idle pass still counts
        // as true.
        return condition.getAsBoolean();
    }
}
