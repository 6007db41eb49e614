/*
 * Base for adapters that list theme packages by name. The item count is the size of packageName,
 * and clicktemp holds the one selected position for subclasses to use. Both constructors compute
 * path, a hidden folder on external storage named from the app's package name plus its version
 * code. For example, package a.b at version 7 gives .../.android/.themestore/.a.b7/, so a new
 * version gets a new folder. Only the second constructor stores applock_count.
 */
package com.norvomex.module.themestore.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLocalRecycleAdapter extends BaseRecyclerAdapter {

    public List<String> packageName;
    public int clicktemp;
    public Context context;
    public String path;
    public String mainPackageName;
    public int applock_count;

    public BaseLocalRecycleAdapter(Context context, List<String> packageName, String mainPackageName) {
        this.packageName = new ArrayList<>();
        // -1 means no item is selected; setSelected stores the chosen position.
        this.clicktemp = -1;
        this.context = context;
        // Keeps the caller's list itself, so changes the caller makes later change the item count.
        this.packageName = packageName;
        this.mainPackageName = mainPackageName;

        try {
            // If the package lookup throws, the exception is only printed and path stays null.
            path = Environment.getExternalStorageDirectory() + "/.android/.themestore/." + context.getPackageName() + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "/";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public BaseLocalRecycleAdapter(Context context, List<String> packageName, String mainPackageName, int applock_count) {
        this.packageName = new ArrayList<>();
        this.clicktemp = -1;
        this.context = context;
        this.packageName = packageName;
        this.mainPackageName = mainPackageName;
        this.applock_count = applock_count;

        try {
            path = Environment.getExternalStorageDirectory() + "/.android/.themestore/." + context.getPackageName() + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "/";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    public void setSelected(int position) {
        // Stores any int as given, with no bounds check; -1 returns to the unselected state.
        this.clicktemp = position;
    }

    @Override
    public int getAdapterItemCount() {
        return packageName.size();
    }
}
