package com.norvomex.module.themestore.util;

public class GetData {

    /**
     * The storage key under which a host app's chosen local theme is kept.
     */
    public static String getLocalSelectedStoragePackageNamesFlag(String mainPackageName) {
        return mainPackageName + "_local_selected_theme";
    }
}
