/*
 * Field-for-field model of an app-lock theme document, read through ThemeStoreJsonParser. The root
 * holds status, name, apps and set.Applock, whose slot.applock_themelist carries list metadata, a
 * themeid label and theme.P1 with theme entries. Field names match JSON keys as written, including
 * the capitalised Applock and P1, so renaming a field changes which key it reads. Of the page
 * keys, only P1 has a field here.
 */
package com.norvomex.module.themestore.analy;

import com.norvomex.module.themestore.util.ThemeStoreJsonParser;

import java.util.List;

public class ApplockDefaultJSON extends ThemeStoreJsonParser.SimpleResult{

    public int status;
    public SetBean set;
    public String name;
    public String apps;

    public static class SetBean {

        public ApplockBean Applock;

        public static class ApplockBean {

            public int state;
            public String name;
            public String photo;
            public String type;
            public String photo_mark;
            public String group_name;
            public String memo;
            public SlotBean slot;

            public static class SlotBean {

                public ApplockThemelistBean applock_themelist;

                public static class ApplockThemelistBean {

                    public int state;
                    public String name;
                    public String photo;
                    public String type;
                    public String photo_mark;
                    public String group_name;
                    public String memo;
                    public String setname;
                    public ThemeidBean themeid;
                    public ThemeBean theme;

                    public static class ThemeidBean {
                        public String label;
                    }

                    public static class ThemeBean {
                        /**
                         * Each P1Bean is one theme entry; apk_package, type, photo and photo_mark
                         * use the same key names the launch adapter reads from its items.
                         */
                        public List<P1Bean> P1;

                        public static class P1Bean {
                            public String id;
                            public String name;
                            public String photo;
                            public String apk;
                            public String apk_name;
                            public String apk_package;
                            /**
                             * version_code and count are held as strings, so numeric use needs
                             * parsing by the reader.
                             */
                            public String version_code;
                            public String version_name;
                            public String type;
                            public String count;
                            public String label;
                            public String label_name;
                            public String memo;
                            public String photo_mark;
                        }
                    }
                }
            }
        }
    }
}
