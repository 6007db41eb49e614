package com.norvomex.module.themestore.util;

import com.norvomex.module.themestore.analy.LaunchDefaultJSON;

/**
 * The whole feed, as far as ThemeStoreAPI.getTagByGson reads it: which kinds its set holds.
 */
public class ThemeStoreDefaultJSON extends ThemeStoreJsonParser.SimpleResult {

    public SetBean set;

    public static class SetBean {
        public Object ScreenLock;
        public LaunchDefaultJSON Launch;
        public Object Wallpaper;
        public Object Widget;
    }
}
