/*
 * Runs the host flow end to end under Robolectric and prints what it sees instead of asserting. It
 * serves themes from ThemeServer over files under stubs/themeserver, adds the Huojian cleaner's
 * shortcut, and prints the recorded shortcut broadcasts. It then runs a clean in the Huojian
 * activity until the listener reports success, and finally opens the theme store and prints each
 * tab's text with its themes' packages. Robolectric only records started activities, so each one
 * is built by hand from the next recorded intent, and runUntil steps the main looper while
 * background threads work.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.norvomex.module.huojian.CleanManager;
import com.norvomex.module.huojian.Huojian;
import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.activity.ThemeStoreTabActivity;
import com.norvomex.module.themestore.main.ThemeStoreBuilder;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import themeserver.ThemeServer;

/**
 * Plays the host app under Robolectric: starts the replacement theme server, adds the cleaner's
 * shortcut and runs a clean, then opens the theme store and prints its tabs and the themes on
 * show. Run with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Unlike waitUntil in the tests, this never fails: after 60 seconds it just returns, and the
     * printed output shows what had arrived by then.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the paused main looper's clock on 20 ms and runs whatever falls due,
            // including delayed posts; the sleep gives background threads time to post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /**
     * getAdapterItemCount counts only themes, without the load-more row that getItemCount adds.
     */
    private static BaseRecyclerAdapter themes(ThemeStoreTabActivity store, int page) {
        RecyclerView list = store.mViewList.get(page).findViewById(R.id.com_norvomex_module_themestore_id_base_recycle);
        return (BaseRecyclerAdapter) list.getAdapter();
    }

    @Test
    public void host() throws Exception {
        // Started first, so it is listening before any later step connects.
        ThemeServer.start(ThemeServer.PORT, Paths.get("stubs/themeserver"));
        Application app = RuntimeEnvironment.getApplication();
        // final so the anonymous listener can add to it; runUntil polls it on the test thread.
        final List<String> cleans = new ArrayList<>();
        Huojian.CallbackListener listener = new Huojian.CallbackListener() {
            @Override
            public void cleanSuccess(Context cx, long cleanCacheSize, boolean ad) {
                cleans.add("cleanSuccess: freed " + cleanCacheSize + " bytes, ad " + ad);
            }
        };

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CleanManager.Instance().addShortCut(host, com.norvomex.module.huojian.R.string.ivy_module_huojian_name,
                com.norvomex.module.huojian.R.drawable.ivy_module_huojian_rocket, listener);
        // Prints each recorded broadcast as a shortcut, with the activity its
        // EXTRA_SHORTCUT_INTENT would open; a broadcast without that extra would throw on
        // getComponent.
        for (Intent shortcut : shadowOf(app).getBroadcastIntents()) {
            Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            System.out.println("shortcut: " + shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + " opens " + opens.getComponent().getClassName());
        }

        CleanManager.Instance().runClean(app, listener);
        // The Huojian activity is built from the intent runClean recorded, and the loop below
        // waits for cleanSuccess to add a line.
        ActivityController<Huojian> clean = Robolectric.buildActivity(Huojian.class, shadowOf(app).getNextStartedActivity()).setup();
        runUntil(() -> !cleans.isEmpty());
        System.out.println(cleans);
        // The clean activity goes through pause, stop and destroy before the store opens, so its
        // lifecycle is closed.
        clean.pause().stop().destroy();

        ThemeStoreBuilder.openThemeStore(app);
        final ThemeStoreTabActivity store = Robolectric.buildActivity(ThemeStoreTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Unlike the tests, this waits for any themes at all, since the counts depend on what the
        // server serves.
        runUntil(() -> store.mViewList.size() == 2 && themes(store, 0).getAdapterItemCount() > 0 && themes(store, 1).getAdapterItemCount() > 0);
        TabLayout tabs = store.findViewById(R.id.com_norvomex_module_themestore_id_tablayout);
        for (int page = 0; page < tabs.getTabCount(); page++) {
            RecyclerView list = store.mViewList.get(page).findViewById(R.id.com_norvomex_module_themestore_id_base_recycle);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < themes(store, page).getAdapterItemCount(); i++) {
                // Each row is bound in a new holder of view type 0, never laid out. Clicking the
                // whole item view starts an intent, and its id query parameter is taken as the
                // theme's package.
                RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
                list.getAdapter().bindViewHolder(row, i);
                row.itemView.performClick();
                shown.add(shadowOf(store).getNextStartedActivity().getData().getQueryParameter("id"));
            }
            System.out.println("tab " + tabs.getTabAt(page).getText() + ": " + shown);
        }
    }
}
