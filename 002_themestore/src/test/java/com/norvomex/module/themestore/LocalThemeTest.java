/*
 * Robolectric tests of the local theme screen, opened through the store's local button. The screen
 * lists the host app and installed theme packages, caches each one's preview as a file and marks
 * the applied theme. Before each test, any applied theme is forgotten, one fake launcher theme is
 * installed from a test APK that carries a preview, and the network is turned off. openLocalList
 * waits until a page's adapter is set, and marked returns the single row whose selection mark
 * shows.
 */
package com.norvomex.module.themestore;

import static com.norvomex.module.themestore.StoreTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.android.launcher3.theme.ThemeManager;
import com.norvomex.module.themestore.activity.LocalThemeActivity;
import com.norvomex.module.themestore.activity.ThemeStoreTabActivity;
import com.norvomex.module.themestore.base.BaseLocalRecycleAdapter;
import com.norvomex.module.themestore.main.ThemeStoreBuilder;
import com.norvomex.module.themestore.util.StorageUtil;

/** The local screen with the host app and one installed launcher theme, a test APK with its preview. */
@RunWith(RobolectricTestRunner.class)
public class LocalThemeTest {

    private static final String THEME = "com.privacythemes.launch.mint";

    @Before
    public void setUp() throws Exception {
        forgetAppliedTheme();
        // The action string is the one the theme's intent filter answers to.
        installTheme(THEME, new File(getClass().getResource("/test-theme.apk").toURI()).getPath(), "com.privacythemes.launch");

        setOnline(false);
    }

    /**
     * Points both sourceDir and publicSourceDir at the APK, whichever one the code reads. The
     * activity pkg.Theme is registered with an intent filter for the action, so a query for that
     * action resolves to this package. A null apk gives a theme with no preview.
     */
    private static void installTheme(String pkg, String apk, String action) {
        PackageInfo theme = new PackageInfo();
        theme.packageName = pkg;
        theme.applicationInfo = new ApplicationInfo();
        theme.applicationInfo.packageName = pkg;
        theme.applicationInfo.sourceDir = apk;
        theme.applicationInfo.publicSourceDir = apk;
        shadowOf(app().getPackageManager()).installPackage(theme);
        ComponentName component = new ComponentName(pkg, pkg + ".Theme");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, new IntentFilter(action));
    }

    /** Opens the local screen from the store and waits until the page's previews are cached. */
    private RecyclerView openLocalList(int page) throws InterruptedException {
        // Goes from the store to the local screen by its button, and then takes the list for the
        // given page index.
        ThemeStoreBuilder.openThemeStore(app());
        ThemeStoreTabActivity store = startNext(app(), ThemeStoreTabActivity.class);
        store.findViewById(R.id.com_norvomex_module_themestore_id_local_bt).performClick();
        LocalThemeActivity local = startNext(store, LocalThemeActivity.class);
        final RecyclerView list = list(local, page);
        // A non-null adapter is taken to mean the previews are cached.
        waitUntil("the previews are cached", () -> list.getAdapter() != null);
        return list;
    }

    /**
     * Collects the rows whose selection mark is visible, asserts there is exactly one, and returns
     * its index. With nothing applied, that is row 0, the host.
     */
    private static int marked(RecyclerView list) {
        List<Integer> marked = new ArrayList<>();
        List<View> marks = rows(list, R.id.com_norvomex_module_themestore_id_local_select_item);
        for (int i = 0; i < marks.size(); i++) {
            if (marks.get(i).getVisibility() == View.VISIBLE) {
                marked.add(i);
            }
        }
        assertEquals("one theme is marked", 1, marked.size());
        return marked.get(0);
    }

    @Test
    public void listsTheHostAndInstalledThemesWithCachedPreviews() throws Exception {
        RecyclerView list = openLocalList(0);

        BaseLocalRecycleAdapter adapter = (BaseLocalRecycleAdapter) list.getAdapter();
        // The host comes first, then the installed theme.
        assertEquals(Arrays.asList(HOST, THEME), adapter.packageName);
        assertEquals(0, marked(list));
        for (String pkg : adapter.packageName) {
            // Each cache file is named adapter.path + "launch_theme_preview" + package name.
            assertTrue(new File(adapter.path + "launch_theme_preview" + pkg).isFile());
        }
        final List<View> previews = rows(list, R.id.com_norvomex_module_themestore_id_local_img_thumb);
        waitUntil("the previews show", () -> ((ImageView) previews.get(0)).getDrawable() != null
                && ((ImageView) previews.get(1)).getDrawable() != null);
    }

    @Test
    public void tappingALocalThemeAppliesAndMarksIt() throws Exception {
        RecyclerView list = openLocalList(0);

        // Row 1 is THEME; idling runs the work that the click posts.
        rows(list, R.id.com_norvomex_module_themestore_id_local_img_thumb).get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping the row applies the theme, shows a toast and moves the mark to row 1.
        assertNotNull(ThemeManager.currentTheme());
        assertEquals(THEME, ThemeManager.currentTheme().getPackageName());
        assertEquals("Theme applied", ShadowToast.getTextOfLatestToast());
        assertEquals(1, marked(list));
    }

    @Test
    public void theChoiceAHostStoresBeforeOpeningTheStoreIsMarked() throws Exception {
        Field storage = StorageUtil.class.getDeclaredField("preferences");
        storage.setAccessible(true);
        storage.set(null, null); // a new process: the store has not been opened yet

        // After the reset, the host stores THEME as its choice before the store opens, and the
        // list must mark THEME's row.
        StorageUtil.initDB(app());
        ThemeStoreBuilder.RefreshLocalThemeIndex(HOST, THEME);

        assertEquals(1, marked(openLocalList(0)));
    }

    @Test
    public void aThemeWithoutAPreviewIsLeftOutAndTheAppliedOneStaysMarked() throws Exception {
        // A second launch theme with no APK has no preview, so it must not be listed.
        installTheme("com.privacythemes.launch.plain", null, "com.privacythemes.launch");
        // Applying THEME directly must still mark its row after the screen loads.
        ThemeManager.applyTheme(app(), THEME);

        RecyclerView list = openLocalList(0);

        BaseLocalRecycleAdapter adapter = (BaseLocalRecycleAdapter) list.getAdapter();
        assertEquals(Arrays.asList(HOST, THEME), adapter.packageName);
        assertTrue(new File(adapter.path + "launch_theme_preview" + THEME).isFile());
        assertEquals(1, marked(list));
    }

    @Test
    public void aReusedRowShowsNoPreviewOfTheRowBefore() throws Exception {
        // Adding the applock action to THEME puts it on page 1 as well.
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName(THEME, THEME + ".Theme"),
                new IntentFilter("com.privacythemes.applock"));
        RecyclerView list = openLocalList(1);
        BaseLocalRecycleAdapter adapter = (BaseLocalRecycleAdapter) list.getAdapter();
        assertEquals(Arrays.asList(HOST, THEME), adapter.packageName);
        // Deleting THEME's cached applock preview leaves row 1 with no image to show.
        assertTrue(new File(adapter.path + "applock_theme_preview" + THEME).delete());

        // One holder is bound to the host and then to THEME. After idling, its preview must be
        // empty and not still hold the host's image.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        final ImageView preview = holder.itemView.findViewById(R.id.com_norvomex_module_themestore_id_local_img_thumb);
        waitUntil("the host's preview shows", () -> preview.getDrawable() != null);
        adapter.bindViewHolder(holder, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(preview.getDrawable());
    }
}
