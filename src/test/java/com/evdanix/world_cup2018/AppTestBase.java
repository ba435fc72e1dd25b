/*
 * Base for the app's Robolectric tests. Before each test it writes two post files into a fresh
 * temp folder and starts a local web server over that folder. It stores the server's address in
 * the web_host preference, so Globalvar.webUrl sends the app's web requests there. The server is
 * stopped after each test. Subclasses call start to launch MainActivity, drive it with click, idle
 * and waitFor, and read the current screen through screen.
 */
package com.evdanix.world_cup2018;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.evdanix.world_cup2018.stub.WebStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android would, with its web addresses pointed at the local stand-in server
 * (pref web_host), which serves the config and where-is-the-ball posts written here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String CFG_POST = "2019_10_worldcup2018.html";
    static final String BALL_POST = "2019_08_world-cup-where-is-ball.html";
    WebStandIn web;
    File posts;
    MainActivity act;

    @Before
    public void startWeb() throws Exception {
        posts = Files.createTempDirectory("posts").toFile();
        post(CFG_POST, "Sunday, October 6, 2019\npost-body-1\n[s]\nad1::1\nad_tmr::90\n[e]");
        post(BALL_POST, "Monday, August 5, 2019\npost-body-2\n[s]\n0::1::10::Ball one::First list\n0::2::20::Ball two::Second list\n[e]");
        web = new WebStandIn(posts.getPath());
        setPref("web_host", web.start(0));
    }

    @After
    public void stopWeb() {
        web.stop();
    }

    void post(String name, String text) throws Exception {
        Files.write(new File(posts, name).toPath(), text.getBytes("UTF-8"));
    }

    void setPref(String key, String val) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(key, val).commit();
    }

    MainActivity start() {
        // setup() takes the activity through create, start, resume and visible; the 1500 ms idle
        // then runs work that startup posted to the main looper.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        act = c.get();
        idle(1500);
        return act;
    }

    /** Runs the main looper for ms milliseconds of clock time. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Runs the main looper until cond holds (background tasks finish on real threads). */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Each round sleeps 20 ms of real time so background threads can progress, then advances
        // the looper 100 ms; 300 rounds give about 6 s real and 30 s looper time before the final
        // check fails.
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(100);
        }
        if (!cond.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    void click(int id) {
        act.findViewById(id).performClick();
        idle(100);
    }

    Object screen() {
        // MainActivity.fragment is static, so this is whichever screen was selected last.
        return MainActivity.fragment;
    }
}
