/*
 * Checks the feed parsers of ThemeStoreAPI against the default feed read from the app: which kinds
 * come out as tags, when a kind's content counts as usable, and which group a host package belongs
 * to. Each case varies the feed by switching one flag to 0 with replaceFirst, or passes HTML that
 * is not JSON. The expected answer to bad input is null or false, not an exception.
 */
package com.norvomex.module.themestore;

import static com.norvomex.module.themestore.StoreTestSupport.HOST;
import static com.norvomex.module.themestore.StoreTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.norvomex.module.themestore.main.ThemeStoreAPI;

/** The feed calls on the bundled feed, on feeds that switch a part off, and on text that is no JSON. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreAPITest {

    /**
     * Text that fails JSON parsing, such as an error page; each parser call in this class answers
     * it with null or false.
     */
    private static final String BAD = "<html>not found</html>";
    /**
     * Read fresh for each test instance; the tests only derive variants with replaceFirst, so no
     * case sees another's change.
     */
    private final String feed = ThemeStoreAPI.getDefaultJSONContent(app());

    @Test
    public void tagsAreTheKindsSwitchedOn() {
        assertEquals(Arrays.asList("Launch", "Applock"), ThemeStoreAPI.getTag(feed));
        // replaceFirst turns off only the first "state": 1, which the expected result shows is
        // Launch's, so [Launch, Applock] becomes [Applock].
        assertEquals(Arrays.asList("Applock"), ThemeStoreAPI.getTag(feed.replaceFirst("\"state\": 1", "\"state\": 0")));
        assertNull(ThemeStoreAPI.getTag(BAD));
        // The Gson reading of the same feed yields only Launch, so the two readers are pinned to
        // different results here.
        assertEquals(Arrays.asList("Launch"), ThemeStoreAPI.getTagByGson(feed));
        assertNull(ThemeStoreAPI.getTagByGson(BAD));
    }

    @Test
    public void aKindsContentIsCheckedBeforeUse() {
        String launch = ThemeStoreAPI.getTagJSONcontent("Launch", feed);
        assertTrue(launch.contains("launch_themelist"));
        assertNull(ThemeStoreAPI.getTagJSONcontent("Widget", feed));
        assertNull(ThemeStoreAPI.getTagJSONcontent("Launch", BAD));
        assertNull(ThemeStoreAPI.getTagJSONcontent("Launch", null));

        assertTrue(ThemeStoreAPI.checkThemeJSON("Launch", launch));
        // The toggle has no space after the colon, unlike the one on the raw feed, so the content
        // returned at 157 is written without that space.
        assertFalse(ThemeStoreAPI.checkThemeJSON("Launch", launch.replaceFirst("\"state\":1", "\"state\":0")));
        // Valid Launch content fails when checked under the Applock name, so the check ties
        // content to the kind it names.
        assertFalse(ThemeStoreAPI.checkThemeJSON("Applock", launch));
        assertFalse(ThemeStoreAPI.checkThemeJSON("Launch", BAD));
        assertFalse(ThemeStoreAPI.checkThemeJSON("Launch", null));

        assertTrue(ThemeStoreAPI.checkBaseThemeJSONState(feed));
        // The whole feed has its own "status" field, separate from each kind's "state"; setting it
        // to 0 fails the base check.
        assertFalse(ThemeStoreAPI.checkBaseThemeJSONState(feed.replaceFirst("\"status\": 1", "\"status\": 0")));
        assertFalse(ThemeStoreAPI.checkBaseThemeJSONState(null));
    }

    @Test
    public void theRouteNamesTheHostsGroup() {
        // The route maps a group name to a comma-separated list of packages; the host matches as
        // the second entry, and the group's key comes back.
        assertEquals("launch_theme", ThemeStoreAPI.checkGroup("{\"launch_theme\":\"com.other," + HOST + "\"}", HOST));
        assertNull(ThemeStoreAPI.checkGroup("{\"launch_theme\":\"com.other\"}", HOST));
        // The list names HOST, but the host asked for is not in it, so the answer is null.
        assertNull(ThemeStoreAPI.checkGroup("{\"launch_theme\":\"" + HOST + "\"}", "com.unknown.host"));
        assertNull(ThemeStoreAPI.checkGroup(BAD, HOST));
    }
}
