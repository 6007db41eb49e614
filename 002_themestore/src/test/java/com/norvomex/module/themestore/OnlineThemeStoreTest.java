/*
 * Robolectric tests of the store's online lists, run against a local HTTP server that serves a
 * temporary copy of stubs/themeserver, so a test can edit or delete feed files between requests.
 * They cover the launch and applock pages, pull to refresh, click-for-more paging and retry after
 * going online. They also check the fallback to the bundled feed and that a page of installed
 * themes still ends the load. Helpers simulate a drag, wait for toasts and press the list footer.
 */
package com.norvomex.module.themestore;

import static com.norvomex.module.themestore.StoreTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.norvomex.module.themestore.activity.ThemeStoreTabActivity;
import com.norvomex.module.themestore.main.ThemeStoreBuilder;

import themeserver.ThemeServer;

/** The store against the replacement theme server, serving a copy of its feed that a test may change. */
@RunWith(RobolectricTestRunner.class)
public class OnlineThemeStoreTest {

    /**
     * The first page of launch themes that the server serves.
     */
    private static final List<String> SERVER_LAUNCH_THEMES = Arrays.asList(
            "com.privacythemes.launch.aurora", "com.privacythemes.launch.breeze", "com.privacythemes.launch.coral");
    /**
     * The launch themes of the bundled feed, expected whenever the online feed is not used.
     */
    private static final List<String> BUNDLED_LAUNCH_THEMES = Arrays.asList(
            "com.privacythemes.launch.ocean", "com.privacythemes.launch.forest", "com.privacythemes.launch.sunset");

    private Path feed;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Files.walk gives each directory before its contents, so copying in walk order creates
        // each folder before its files. The root maps to feed itself, and REPLACE_EXISTING lets it
        // replace the empty temporary directory.
        feed = Files.createTempDirectory("themefeed");
        Path served = Paths.get("stubs/themeserver");
        try (Stream<Path> files = Files.walk(served)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, feed.resolve(served.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The server runs on its fixed port and serves from the copy.
        server = ThemeServer.start(ThemeServer.PORT, feed);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting, so the next test can bind the same port.
        server.stop(0);
    }

    private void editFeed(String file, String from, String to) throws Exception {
        Path path = feed.resolve(file);
        // Replaces every occurrence of from with to, reading and writing the file as UTF-8.
        Files.write(path, new String(Files.readAllBytes(path), StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private static void pullDown(View page) {
        View refresh = page.findViewById(R.id.com_norvomex_module_themestore_id_xrefreshview);
        long start = SystemClock.uptimeMillis();
        // Four events 50 ms apart at x 100, with DOWN first, UP last and MOVE between, make a
        // 240-pixel drag downward from y 20 to 260.
        int[] ys = {20, 60, 140, 260};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(start, start + 50 * i, action, 100, ys[i], 0));
        }
    }

    private static void waitForToast(final String text) throws InterruptedException {
        waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // The reset makes a later wait for the same text need a new toast.
        ShadowToast.reset();
    }

    private static void clickForMore(ThemeStoreTabActivity store) throws InterruptedException {
        // The click-for-more button sits in the custom load-more footer of page 0's adapter.
        final View more = ((BaseRecyclerAdapter) list(store, 0).getAdapter()).getCustomLoadMoreView()
                .findViewById(R.id.com_norvomex_module_thememstore_id_footer_click_textview);
        waitUntil("click for more is offered", () -> more.getVisibility() == View.VISIBLE && more.hasOnClickListeners());
        more.performClick();
    }

    @Test
    public void showsTheServersThemesWithTheirPreviews() throws Exception {
        ThemeStoreTabActivity store = openStoreOnline();

        assertEquals(SERVER_LAUNCH_THEMES, shownThemes(store, 0));
        assertEquals(Arrays.asList("com.privacythemes.applock.aurora", "com.privacythemes.applock.breeze", "com.privacythemes.applock.coral"),
                shownThemes(store, 1));
        final List<View> previews = rows(list(store, 0), R.id.com_norvomex_module_themestore_id_theme_img_thumb);
        waitUntil("the previews load", () -> ((ImageView) previews.get(2)).getDrawable() != null);
    }

    @Test
    public void pullRefreshesAndClickLoadsMorePages() throws Exception {
        ThemeStoreTabActivity store = openStoreOnline();

        // A pull against the unchanged feed must report that the list is the latest.
        pullDown(store.mViewList.get(0));
        waitForToast("The list is the latest");
        assertEquals(SERVER_LAUNCH_THEMES, shownThemes(store, 0));

        // Renaming aurora to zenith in the served feed makes the next pull report new themes, with
        // zenith first.
        editFeed("launch_theme.json", "launch.aurora", "launch.zenith");
        pullDown(store.mViewList.get(0));
        waitForToast("Got new themes");
        assertEquals(Arrays.asList("com.privacythemes.launch.zenith", "com.privacythemes.launch.breeze", "com.privacythemes.launch.coral"),
                shownThemes(store, 0));

        clickForMore(store);
        // Page P2 adds two themes, for five in all. The second click finds no further page and
        // leaves the count at five.
        waitUntil("page P2 is added", () -> themeCount(store, 0) == 5);
        assertEquals(Arrays.asList("com.privacythemes.launch.ember", "com.privacythemes.launch.frost"), shownThemes(store, 0).subList(3, 5));
        clickForMore(store);
        waitForToast("No more data");
        assertEquals(5, themeCount(store, 0));
    }

    @Test
    public void retryOnceConnectedLoadsTheServersFeed() throws Exception {
        setOnline(false);
        ThemeStoreBuilder.openThemeStore(app());
        final ThemeStoreTabActivity store = startNext(app(), ThemeStoreTabActivity.class);
        // Idling lets the offline state build its retry view.
        shadowOf(Looper.getMainLooper()).idle();

        setOnline(true);
        store.mViewList.get(0).findViewById(R.id.com_norvomex_module_thememstore_id_retry).performClick();
        waitUntil("the themes load", () -> themeCount(store, 0) == 3);
        assertEquals(SERVER_LAUNCH_THEMES, shownThemes(store, 0));
        // Once the feed loads, the retry view is gone from the page.
        assertNull(store.mViewList.get(0).findViewById(R.id.com_norvomex_module_thememstore_id_retry));
    }

    @Test
    public void aRouteWithoutTheHostOrAServerErrorLeavesTheBundledFeed() throws Exception {
        // When the route no longer names the host package, the bundled feed stays.
        editFeed("route.json", "com.ivymobi.launcher.free", "com.other.launcher");
        assertEquals(BUNDLED_LAUNCH_THEMES, shownThemes(openStoreOnline(), 0));

        editFeed("route.json", "com.other.launcher", "com.ivymobi.launcher.free");
        // Without launch_theme.json the server has nothing to serve for that list, and the bundled
        // feed stays.
        Files.delete(feed.resolve("launch_theme.json"));
        assertEquals(BUNDLED_LAUNCH_THEMES, shownThemes(openStoreOnline(), 0));
    }

    @Test
    public void aPageOfInstalledThemesStillEndsTheLoad() throws Exception {
        // Installs P2's two themes, ember and frost. The list must stay at the server's first
        // three, and loading must still end with "No more data".
        for (String installed : Arrays.asList("com.privacythemes.launch.ember", "com.privacythemes.launch.frost")) {
            PackageInfo theme = new PackageInfo();
            theme.packageName = installed;
            shadowOf(app().getPackageManager()).installPackage(theme);
        }
        ThemeStoreTabActivity store = openStoreOnline();

        clickForMore(store);
        clickForMore(store);
        waitForToast("No more data");
        assertEquals(SERVER_LAUNCH_THEMES, shownThemes(store, 0));
    }
}
