/*
 * Builds the local tab for launcher themes on top of BaseLocalView. It binds the base class's
 * packageNames, with the current selection, to a LaunchLocalRecycleAdapter. It also supplies the
 * layout, the cache file prefix, the preview resource name and the intent action for this theme
 * kind.
 */
package com.norvomex.module.themestore.itemview;

import android.content.Context;
import android.view.LayoutInflater;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.adapter.LaunchLocalRecycleAdapter;
import com.norvomex.module.themestore.base.BaseLocalView;

public class LaunchLocalView extends BaseLocalView {


    public LaunchLocalView(Context context) {
        super(context);
    }


    @Override
    public void checkAdapter() {
        // Unlike the app-lock variant, this view never passes a default-theme count, so the
        // adapter is always built from package names alone.
        mAdapter = new LaunchLocalRecycleAdapter(context, packageNames, mainPackageName);
        if (mAdapter != null) {
            recyclerView.setAdapter(mAdapter);
            mAdapter.setSelected(flagPkgIndex);
        }
    }

    @Override
    public void setView() {
        view = LayoutInflater.from(context).inflate(R.layout.com_norvomex_module_themestore_layout_local_launch_view, null);
    }

    @Override
    public String getLocalSaveName() {
        return "launch_theme_preview";
    }

    @Override
    public String getResourceNameForPreview() {
        return "theme_preview";
    }

    @Override
    public void chooseThemeIntent() {
        themeIntentAction = "com.privacythemes.launch";
    }


}
