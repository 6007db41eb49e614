/*
 * Model of the launch theme section for ThemeStoreJsonParser: top-level metadata plus
 * slot.launch_themelist with its own metadata and themeid. It has no field for theme pages; the
 * launch adapter reads slot.launch_themelist.theme.P<n> directly with org.json.
 */
package com.norvomex.module.themestore.analy;

import com.norvomex.module.themestore.util.ThemeStoreJsonParser;

public class LaunchDefaultJSON extends ThemeStoreJsonParser.SimpleResult {

    public int state;
    public String name;
    public String photo;
    public String type;
    public String photo_mark;
    public String group_name;
    public String memo;
    public SlotBean slot;

    public static class SlotBean {

        public LaunchThemelistBean launch_themelist;

        public static class LaunchThemelistBean {

            public int state;
            public String name;
            public String photo;
            public String type;
            public String photo_mark;
            public String group_name;
            public String memo;
            public String setname;
            public ThemeidBean themeid;

            public static class ThemeidBean {

                public String id;
                public String label;
            }
        }
    }
}
