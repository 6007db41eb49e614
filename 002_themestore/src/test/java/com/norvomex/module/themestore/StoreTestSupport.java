package com.norvomex.module.themestore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.android.launcher3.theme.ThemeManager;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.norvomex.module.themestore.activity.ThemeStoreTabActivity;
import com.norvomex.module.themestore.base.BaseActivity;
import com.norvomex.module.themestore.main.ThemeStoreBuilder;

/** What the store's tests share: the network switch, waiting, and reading the pages on show. */
final class StoreTestSupport {

    static final String HOST = "com.ivymobi.launcher.free";

    private StoreTestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online));
    }

    /** The host launcher starts with no theme applied. */
    static void forgetAppliedTheme() throws Exception {
        Field current = ThemeManager.class.getDeclaredField("current");
        current.setAccessible(true);
        current.set(null, null);
    }

    /** Runs the main looper while background work goes on, until done holds. */
    static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the last startActivity asked for, as the app would. */
    static <T extends Activity> T startNext(Context from, Class<T> type) {
        Intent next = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!type.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Opens the store online and waits until both of its lists hold three themes. */
    static ThemeStoreTabActivity openStoreOnline() throws InterruptedException {
        setOnline(true);
        ThemeStoreBuilder.openThemeStore(app());
        final ThemeStoreTabActivity store = startNext(app(), ThemeStoreTabActivity.class);
        waitUntil("the lists are filled", () -> store.mViewList.size() == 2 && themeCount(store, 0) == 3 && themeCount(store, 1) == 3);
        return store;
    }

    static RecyclerView list(Activity activity, int page) {
        return ((BaseActivity) activity).mViewList.get(page).findViewById(R.id.com_norvomex_module_themestore_id_base_recycle);
    }

    /** Binds each row of a list as it would show and gives the view of the id in it. */
    static List<View> rows(RecyclerView list, int id) {
        List<View> rows = new ArrayList<>();
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getAdapterItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView.findViewById(id));
        }
        return rows;
    }

    /** How many themes a page's list holds, beside its footer. */
    static int themeCount(Activity activity, int page) {
        return ((BaseRecyclerAdapter) list(activity, page).getAdapter()).getAdapterItemCount();
    }

    /** The packages of the themes that a page's list shows, read by tapping each as a user would. */
    static List<String> shownThemes(Activity activity, int page) {
        List<String> packages = new ArrayList<>();
        for (View row : rows(list(activity, page), R.id.com_norvomex_module_themestore_id_theme_img_thumb)) {
            row.performClick();
            packages.add(shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("id"));
        }
        return packages;
    }
}
