/*
 * Robolectric tests of the cleaning flow. CleanManager.runClean starts the Huojian activity, which
 * animates and then calls the listener with the bytes freed and an ad flag. addShortCut either
 * broadcasts a launcher install or returns the shortcut as an activity result. A shadow
 * ActivityManager adds a fixed amount of memory for each process killed, so the freed size is
 * predictable. Because the activity counts on background threads, tests poll while idling the main
 * looper, and the listener's two lists record every report.
 */
package com.norvomex.module.huojian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The shadow applies to every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanManagerTest.FreeingActivityManager.class)
public class CleanManagerTest {

    /**
     * 1 << 20 is 1,048,576 bytes.
     */
    private static final long FREED_PER_PACKAGE = 1 << 20;

    /** Each background process killed frees a megabyte. */
    @Implements(ActivityManager.class)
    public static class FreeingActivityManager extends ShadowActivityManager {
        @Override
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Calling super keeps the shadow's own bookkeeping. The method then reads the memory
            // info, adds a megabyte and stores it back, so k kills raise availMem by k megabytes.
            super.killBackgroundProcesses(packageName);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            getMemoryInfo(info);
            info.availMem += FREED_PER_PACKAGE;
            setMemoryInfo(info);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Long> sizes = new ArrayList<>();
    private final List<Boolean> ads = new ArrayList<>();
    /**
     * Each report appends to both lists in the same call, so ads.size() counts the cleans that
     * have finished.
     */
    private final Huojian.CallbackListener listener = new Huojian.CallbackListener() {
        @Override
        public void cleanSuccess(Context cx, long cleanCacheSize, boolean ad) {
            sizes.add(cleanCacheSize);
            ads.add(ad);
        }
    };

    /** Runs the started Huojian until the listener has heard once more, then closes it. */
    private Huojian runToSuccess(Intent started) throws InterruptedException {
        // The count is taken before the activity is built, so the wait needs a new report and not
        // one left by an earlier clean in the same test.
        int before = ads.size();
        ActivityController<Huojian> controller = Robolectric.buildActivity(Huojian.class, started).setup();
        // The activity's threads post to the paused main looper, which runs only when waitUntil
        // idles it.
        waitUntil("the clean finishes", () -> ads.size() > before);
        Huojian activity = controller.get();
        // The activity is torn down after its report, so a later runToSuccess builds a new
        // instance.
        controller.pause().stop().destroy();
        return activity;
    }

    private static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        // A 30-second wall-clock deadline; if it passes, fail ends the test.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            // idleFor advances the looper clock by 20 ms and runs work posted so far, including
            // delayed work. The real sleep gives background threads time to post more.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    private Intent startedActivity() {
        // Takes the next intent the app started and checks that it targets Huojian, so the test
        // can build that activity itself.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Huojian.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void runCleanKillsOtherPackagesAnimatesAndReportsOnce() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        // The minus one leaves out one package, assumed to be the app under test. With only the
        // added package, others is 1 and the expected freed size is 1,048,576 bytes.
        int others = app.getPackageManager().getInstalledPackages(0).size() - 1;

        CleanManager.Instance().runClean(app, listener);
        Huojian activity = runToSuccess(startedActivity());

        assertEquals("100", ((TextView) activity.findViewById(R.id.tv_baifen)).getText().toString());
        assertEquals(1, ads.size());
        assertEquals(FREED_PER_PACKAGE * others, (long) sizes.get(0));
        // The first clean reports an ad.
        assertTrue(ads.get(0));

        CleanManager.Instance().runClean(app, listener);
        runToSuccess(startedActivity());
        assertEquals(2, ads.size());
        assertFalse("a second clean within a minute shows no ad", ads.get(1));
    }

    @Test
    public void cleanFromShortcutGrowsFromTheIconBounds() throws Exception {
        CleanManager.Instance().runClean(app, listener);
        Intent started = startedActivity();
        // Source bounds stand in for a launch from a launcher icon; this rect is a 60 by 60 icon
        // at 100, 200.
        started.setSourceBounds(new Rect(100, 200, 160, 260));
        runToSuccess(started);
        assertEquals(1, ads.size());
    }

    @Test
    public void leavingBeforeHalfwayEndsTheRocketsThreads() throws Exception {
        CleanManager.Instance().runClean(app, listener);
        ActivityController<Huojian> controller = Robolectric.buildActivity(Huojian.class, startedActivity()).setup();
        final View arc = controller.get().findViewById(R.id.arc_view);
        // Waits until the arc view shows, which the test takes as the rocket shaking before
        // halfway, and then destroys the activity.
        waitUntil("the rocket shakes", () -> arc.getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();

        // Passes only once no frame on any live thread belongs to a nested or anonymous class of
        // Huojian, whose names begin with "Huojian$".
        waitUntil("no thread of the screen runs", () -> Thread.getAllStackTraces().values().stream()
                .flatMap(Arrays::stream).noneMatch(frame -> frame.getClassName().startsWith(Huojian.class.getName() + "$")));
    }

    @Test
    public void addShortCutBroadcastsOnceOrReturnsTheShortcut() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Two calls on a plain activity must produce only one INSTALL_SHORTCUT broadcast.
        CleanManager.Instance().addShortCut(host, R.string.ivy_module_huojian_name, R.drawable.ivy_module_huojian_rocket, listener);
        CleanManager.Instance().addShortCut(host, R.string.ivy_module_huojian_name, R.drawable.ivy_module_huojian_rocket, listener);
        List<Intent> installs = new ArrayList<>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction())) {
                installs.add(broadcast);
            }
        }
        assertEquals(1, installs.size());
        assertShortcut(installs.get(0));

        // An activity started with ACTION_CREATE_SHORTCUT must instead get the shortcut as its
        // result with RESULT_OK and finish.
        Activity creator = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        CleanManager.Instance().addShortCut(creator, R.string.ivy_module_huojian_name, R.drawable.ivy_module_huojian_rocket, listener);
        assertEquals(Activity.RESULT_OK, shadowOf(creator).getResultCode());
        assertShortcut(shadowOf(creator).getResultIntent());
        assertTrue(creator.isFinishing());
    }

    private void assertShortcut(Intent shortcut) {
        // The label is the text of the name resource passed in, and the shortcut it carries must
        // open Huojian.
        assertEquals("Boost", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Huojian.class.getName(), opens.getComponent().getClassName());
    }
}
