package com.android.launcher3.theme;

import android.content.Context;

/**
 * Stand-in for the host launcher's theme manager; the launcher is not rebuilt here. It only
 * remembers the theme applied last.
 */
public class ThemeManager {

    private static ThemeInfo current;

    public static ThemeInfo currentTheme() {
        return current;
    }

    public static void applyTheme(Context context, String theme) {
        current = new ThemeInfo(theme);
    }

    public static void applyTheme(Context context, String theme, boolean isDefault) {
        current = new ThemeInfo(theme);
    }
}
