package com.android.launcher3.theme;

/**
 * Stand-in for the host launcher's theme record: a theme named after its package.
 */
public class ThemeInfo {

    private final String name;

    ThemeInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return name;
    }
}
