/*
 * Robolectric tests of the self-promotion path: AdvTypeChanger fetches and parses a promotion file
 * and reports through AdvListener, and MainActivity shows the image in its myOwnAd slot or
 * requests a banner instead. Before each test startServer builds a fresh HTTPS server and CONNECT
 * proxy. After it, stopServer restores the proxy properties, the default socket factory and the
 * static ADV_SHOWN_COUNT. The handler reads the promotion field on every request, so a test can
 * change the answer between fetches.
 */
package com.sytenia.particles.particle.flow;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The promotion file and its image come from an HTTPS server on this machine, with a certificate
 * for the code's host name that only this JVM trusts, reached through a tunnelling proxy that the
 * JVM's proxy settings name; the code's host name stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionTest {

    private HttpsServer server;
    private ServerSocket proxy;
    /**
     * Saved before startServer replaces the JVM-wide default, so stopServer can restore it for
     * later tests.
     */
    private SSLSocketFactory systemFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    /**
     * What the server answers for the promotion file; null answers 404.
     */
    private String promotion = "Rain|drops=https://adv-provider.example/rain.png=com.example.rain";

    @Before
    public void startServer() throws Exception {
        // A 4×4 solid red PNG; the home test checks pixel (1, 1) of the shown bitmap, proving the
        // fetched bytes were decoded.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        image.compress(Bitmap.CompressFormat.PNG, 100, png);

        // A fresh keystore per run, named by nanoTime so runs don't collide; the running JDK's
        // keytool makes an RSA key pair with a self-signed certificate whose CN and subject
        // alternative name match the host in the promotion text.
        File keys = new File(System.getProperty("java.io.tmpdir"), "promotion-" + System.nanoTime() + ".p12");
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-keystore", keys.getPath(), "-storepass", "promotion", "-dname", "CN=adv-provider.example",
                "-ext", "SAN=dns:adv-provider.example").start().waitFor();
        // The one store serves as the server's key material and as the client's trust anchors, so
        // a single SSLContext works for both ends.
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "promotion".toCharArray());
        }
        // The file is only needed until the store is loaded.
        keys.delete();
        KeyManagerFactory ours = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        ours.init(store, "promotion".toCharArray());
        TrustManagerFactory trusted = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trusted.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(ours.getKeyManagers(), trusted.getTrustManagers(), null);
        // Replacing the JVM-wide default lets the code's HttpsURLConnection accept the generated
        // certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        // Port 0 takes a free port; tunnel finds it through server.getAddress.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            // A path ending in .png gets the image and any other gets the promotion text, or a 404
            // when promotion is null; length -1 tells HttpServer to send no body.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? png.toByteArray()
                    : promotion == null ? null : promotion.getBytes("UTF-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();

        // The proxy takes a free port too; its accept loop ends on the IOException that
        // proxy.close raises in stopServer.
        proxy = new ServerSocket(0);
        Thread accept = new Thread(() -> {
            try {
                while (true) tunnel(proxy.accept());
            } catch (IOException closed) {
            }
        });
        // Daemon threads don't keep the JVM alive while blocked in accept.
        accept.setDaemon(true);
        accept.start();
        // These properties send HttpsURLConnection through the local proxy, so the code keeps its
        // own host name while the connection lands on 127.0.0.1.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
    }

    /**
     * Answers a CONNECT and joins the client to the server.
     */
    private void tunnel(Socket client) throws IOException {
        InputStream request = client.getInputStream();
        // Reads the CONNECT headers byte by byte up to the empty line: carriage returns are
        // skipped, so "\r\n\r\n" counts as two newlines in a row and ends the loop.
        for (int last = 0, c; (c = request.read()) != -1 && !(c == '\n' && last == '\n'); ) {
            if (c != '\r') last = c;
        }
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
        // Each CONNECT goes to the local server, whatever host it names.
        Socket target = new Socket("127.0.0.1", server.getAddress().getPort());
        // Reading one byte at a time buffered nothing past the headers, so the raw stream still
        // holds the client's first TLS bytes.
        pipe(request, target.getOutputStream());
        pipe(target.getInputStream(), client.getOutputStream());
    }

    private void pipe(InputStream from, OutputStream to) {
        Thread copy = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                for (int n; (n = from.read(buffer)) != -1; ) to.write(buffer, 0, n);
                // Closing the far side passes the end of stream on.
                to.close();
            } catch (IOException closed) {
            }
        });
        copy.setDaemon(true);
        copy.start();
    }

    @After
    public void stopServer() throws IOException {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(systemFactory);
        server.stop(0);
        proxy.close();
        // This static outlives the test instance, so a lowered value is reset.
        AdvTypeChanger.ADV_SHOWN_COUNT = 200;
    }

    @Test
    public void promotionShowsItsImageAndATapRemembersTheClickAndOpensTheStore() throws Exception {
        MainActivity home = Host.startHome();
        ImageView slot = (ImageView) home.findViewById(R.id.myOwnAd);
        // The image loads off the main thread, so the test polls until the slot has a drawable.
        Host.waitFor(() -> slot.getDrawable() != null);
        assertEquals(Color.RED, ((BitmapDrawable) slot.getDrawable()).getBitmap().getPixel(1, 1));

        slot.performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The tap opens the store page of the package named in the promotion file.
        assertEquals("market://details?id=com.example.rain", store.getDataString());

        // Clicked before: the next start requests the banner instead.
        MainActivity next = Host.startHome();
        TextView banner = (TextView) next.findViewById(R.id.adView);
        // After a click the next start waits for the banner view to read "Ad", and the image slot
        // stays empty.
        Host.waitFor(() -> "Ad".contentEquals(banner.getText()));
        assertNull(((ImageView) next.findViewById(R.id.myOwnAd)).getDrawable());
    }

    /**
     * Fetches the promotion once and tells what the listener heard: the parsed fields, or
     * "failed".
     */
    private String fetch() throws Exception {
        // Each fetch uses a new AdvTypeChanger; the test waits until the listener has heard once
        // and returns that first answer.
        List<String> heard = new ArrayList<>();
        new AdvTypeChanger(Host.context()).setOnADVListener(new AdvListener() {
            @Override
            public void onAdvLoaded(String advTitle, String imgUrl, String advPackage) {
                heard.add(advTitle + "|" + imgUrl + "|" + advPackage);
            }

            @Override
            public void onAdvFailed() {
                heard.add("failed");
            }
        });
        Host.waitFor(() -> !heard.isEmpty());
        return heard.get(0);
    }

    @Test
    public void noAnswerAnInstalledPackageOrEnoughShowsEndInTheBanner() throws Exception {
        // The title's '|' becomes a space and a space is appended: "Rain|drops" is reported as
        // "Rain drops ".
        assertEquals("Rain drops |https://adv-provider.example/rain.png|com.example.rain", fetch());

        // With the limit lowered to 2, two more fetches of the same image still succeed and the
        // third fails.
        AdvTypeChanger.ADV_SHOWN_COUNT = 2;
        assertEquals("Rain drops |https://adv-provider.example/rain.png|com.example.rain", fetch());
        assertEquals("Rain drops |https://adv-provider.example/rain.png|com.example.rain", fetch());
        assertEquals("failed", fetch());
        // A new image starts its count again.
        promotion = "Snow=https://adv-provider.example/snow.png=com.example.snow";
        assertEquals("Snow |https://adv-provider.example/snow.png|com.example.snow", fetch());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.snow";
        // Once the promoted package is installed, its promotion is reported as failed.
        shadowOf(Host.context().getPackageManager()).installPackage(installed);
        assertEquals("failed", fetch());

        promotion = null;
        // A 404 from the server is reported through onAdvFailed.
        assertEquals("failed", fetch());
    }
}
