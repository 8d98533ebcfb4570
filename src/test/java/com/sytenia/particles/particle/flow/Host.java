/*
 * Static helpers for the Robolectric tests, all working on the current test's application context.
 * Tests call reportGlEs2 before starting a screen that checks for OpenGL ES 2.0, and pass GL to
 * renderer callbacks that take a GL10.
 */
package com.sytenia.particles.particle.flow;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.microedition.khronos.opengles.GL10;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests need of the host: the launcher start, a device with OpenGL ES 2.0, a GL10 for the
 * renderer's callbacks, touches, and waiting, on the clock too, for other threads to reach the main
 * looper.
 */
class Host {

    /**
     * Every GL10 call returns null, so callbacks that ignore their GL10 argument run; a method
     * with a primitive return would throw when null is unboxed.
     */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) -> null);

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static MainActivity startHome() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // setup drives the activity through create, start, postCreate, resume and visible, so its
        // views are laid out on return.
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    static void reportGlEs2() {
        ConfigurationInfo info = new ConfigurationInfo();
        // The upper 16 bits hold the major version and the lower 16 the minor, so 0x20000 reads as
        // ES 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
    }

    static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of a 50 ms sleep plus 50 ms of main-looper time, about 10 s of each; a
        // condition still false then fails the assertion.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.call());
    }
}
