/*
 * Starts the theme store tab activity in one of three forms: with no extras, with an intent
 * action, or with both an intent action and a list of bundled theme names. It also records which
 * theme package was picked for a host app. The stored value is kept under a key that depends on
 * the host package.
 */
package com.norvomex.module.themestore.main;

import android.content.Context;
import android.content.Intent;

import com.norvomex.module.themestore.activity.ThemeStoreTabActivity;
import com.norvomex.module.themestore.util.GetData;
import com.norvomex.module.themestore.util.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;

public class ThemeStoreBuilder {

    public static void openThemeStore(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets these entry points be called with a non-Activity context,
        // such as the application context.
        context.startActivity(new Intent(context, ThemeStoreTabActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }
    public static void openThemeStore(Context context,String intentAction) {
        context.startActivity(new Intent(context, ThemeStoreTabActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .putExtra("applockIntentAction",intentAction));
    }
    public static void openThemeStore(Context context,String intentAction,String ...localThemes) {
        ArrayList<String> localThemesList = new ArrayList<>();
        // The varargs names are copied into an ArrayList because putStringArrayListExtra accepts
        // only that type.
        Collections.addAll(localThemesList,localThemes);
        context.startActivity(new Intent(context, ThemeStoreTabActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putStringArrayListExtra("applock_default_apk_names",localThemesList)
                .putExtra("applockIntentAction",intentAction));
    }


    public static void RefreshLocalThemeIndex(String mainPackageName,String themePackageName){

        // The storage key is derived from the host package, so each host app keeps its own
        // selected theme.
        String StorageName = GetData.getLocalSelectedStoragePackageNamesFlag(mainPackageName);
        StorageUtil.putDB(StorageName,themePackageName);

    }
}
