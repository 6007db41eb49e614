package com.norvomex.module.themestore;

import static com.norvomex.module.themestore.StoreTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.norvomex.module.themestore.activity.ThemeStoreTabActivity;
import com.norvomex.module.themestore.main.ThemeStoreBuilder;

/** The store on its bundled feed, with no theme server to be reached. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {

    @Test
    public void opensOnTheBundledFeedWithoutTheHiddenTheme() throws Exception {
        // openStoreOnline returns only once both lists hold three themes, so every assert below
        // runs on filled lists.
        ThemeStoreTabActivity store = openStoreOnline();

        // The view with id cachelayout must be GONE once the lists are filled.
        assertEquals(View.GONE, store.findViewById(R.id.com_norvomex_module_themestore_mainactivity_cachelayout).getVisibility());
        TabLayout tabs = store.findViewById(R.id.com_norvomex_module_themestore_id_tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Launch", tabs.getTabAt(0).getText());
        assertEquals("Applock", tabs.getTabAt(1).getText());
        // The full ordered lists are compared, so a missing, reordered or extra theme fails here;
        // shownThemes reads each package by tapping its thumbnail.
        assertEquals(Arrays.asList("com.privacythemes.launch.ocean", "com.privacythemes.launch.forest", "com.privacythemes.launch.sunset"),
                shownThemes(store, 0));
        assertEquals(Arrays.asList("com.privacythemes.applock.ocean", "com.privacythemes.applock.forest", "com.privacythemes.applock.sunset"),
                shownThemes(store, 1));
    }

    @Test
    public void tappingAThemeOpensItsStorePageAndNotesIt() throws Exception {
        ThemeStoreTabActivity store = openStoreOnline();

        // Index 1 of the first page is the second theme, forest, so both the market link and the
        // note must name it.
        rows(list(store, 0), R.id.com_norvomex_module_themestore_id_theme_img_thumb).get(1).performClick();

        Intent market = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.privacythemes.launch.forest", market.getDataString());
        // The note is named after the host package in a hidden folder on external storage; it is
        // read whole and must equal the package, with no newline.
        File note = new File(Environment.getExternalStorageDirectory(), ".android/.themestore/" + HOST);
        assertEquals("com.privacythemes.launch.forest", new String(Files.readAllBytes(note.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void offlinePagesOfferRetryWhichSaysWhenStillOffline() throws Exception {
        // Offline from the start, so nothing is awaited; the single idle below runs posts already
        // pending before the retry views are checked.
        setOnline(false);
        ThemeStoreBuilder.openThemeStore(app());
        ThemeStoreTabActivity store = startNext(app(), ThemeStoreTabActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        for (View page : store.mViewList) {
            // isShown is true only when the view and all its ancestors are visible, so each page
            // must really show its retry.
            assertTrue(page.findViewById(R.id.com_norvomex_module_thememstore_id_retry).isShown());
        }
        // Retrying while still offline must only show a toast with this text.
        store.mViewList.get(0).findViewById(R.id.com_norvomex_module_thememstore_id_retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not connected to the network", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backStartsTheHostsActionWhenOpenedWithOne() {
        // Offline, so the test does not depend on any feed arriving; it only needs the back path.
        setOnline(false);
        ThemeStoreBuilder.openThemeStore(app(), "com.example.host.APPLOCK");
        ThemeStoreTabActivity store = startNext(app(), ThemeStoreTabActivity.class);

        store.onBackPressed();

        Intent back = shadowOf(store).getNextStartedActivity();
        // Back must start the action handed to openThemeStore, aimed at the host package.
        assertEquals("com.example.host.APPLOCK", back.getAction());
        assertEquals(HOST, back.getPackage());
    }
}
