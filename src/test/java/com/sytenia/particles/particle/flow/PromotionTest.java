package com.sytenia.particles.particle.flow;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The promotion file and its image come from a server on this machine, reached through the JVM's
 * proxy settings; the code's host name stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionTest {

    private HttpServer server;
    /**
     * What the server answers for the promotion file; null answers 404.
     */
    private String promotion = "Rain|drops=http://adv-provider.example/rain.png=com.example.rain";

    @Before
    public void startServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        image.compress(Bitmap.CompressFormat.PNG, 100, png);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? png.toByteArray()
                    : promotion == null ? null : promotion.getBytes("UTF-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
        AdvTypeChanger.ADV_SHOWN_COUNT = 200;
    }

    @Test
    public void promotionShowsItsImageAndATapRemembersTheClickAndOpensTheStore() throws Exception {
        MainActivity home = Host.startHome();
        ImageView slot = (ImageView) home.findViewById(R.id.myOwnAd);
        Host.waitFor(() -> slot.getDrawable() != null);
        assertEquals(Color.RED, ((BitmapDrawable) slot.getDrawable()).getBitmap().getPixel(1, 1));

        slot.performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.rain", store.getDataString());

        // Clicked before: the next start requests the banner instead.
        MainActivity next = Host.startHome();
        TextView banner = (TextView) next.findViewById(R.id.adView);
        Host.waitFor(() -> "Ad".contentEquals(banner.getText()));
        assertNull(((ImageView) next.findViewById(R.id.myOwnAd)).getDrawable());
    }

    /**
     * Fetches the promotion once and tells what the listener heard: the parsed fields, or
     * "failed".
     */
    private String fetch() throws Exception {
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
        assertEquals("Rain drops |http://adv-provider.example/rain.png|com.example.rain", fetch());

        AdvTypeChanger.ADV_SHOWN_COUNT = 2;
        assertEquals("Rain drops |http://adv-provider.example/rain.png|com.example.rain", fetch());
        assertEquals("Rain drops |http://adv-provider.example/rain.png|com.example.rain", fetch());
        assertEquals("failed", fetch());
        // A new image starts its count again.
        promotion = "Snow=http://adv-provider.example/snow.png=com.example.snow";
        assertEquals("Snow |http://adv-provider.example/snow.png|com.example.snow", fetch());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.snow";
        shadowOf(Host.context().getPackageManager()).installPackage(installed);
        assertEquals("failed", fetch());

        promotion = null;
        assertEquals("failed", fetch());
    }
}
