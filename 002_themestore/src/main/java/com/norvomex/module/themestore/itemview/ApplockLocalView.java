/*
 * Builds the local tab for app-lock themes on top of BaseLocalView, which supplies the shared
 * state used here: packageNames, cacheDir, recyclerView, mAdapter and flagPkgIndex. cacheBitmap
 * writes each theme's preview drawable to the cache directory, and drops package names whose
 * drawable cannot be decoded. checkAdapter then binds the remaining names to an
 * ApplockLocalRecycleAdapter. The rest of the overrides supply the layout, the cache file prefix,
 * the preview resource name and the intent action for this theme kind.
 */
package com.norvomex.module.themestore.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.adapter.ApplockLocalRecycleAdapter;
import com.norvomex.module.themestore.base.BaseLocalView;
import com.norvomex.module.themestore.util.FileHelper;

import java.util.ArrayList;

public class ApplockLocalView extends BaseLocalView {

    public ApplockLocalView(Context context) {
        super(context);

    }

    public ApplockLocalView(Context context, ArrayList<String> applock_default_theme_names) {
        super(context, applock_default_theme_names);

    }

    @Override
    public void cacheBitmap(Context context, String imgName, String pkg) {

        String fileName = getLocalSaveName() + pkg;
        Bitmap img = null;
        int id = 0;
        if (context == null) {

            // With no context passed in, this view's own context resolves the resource, and the
            // package name itself is used as the drawable name.
            id = this.context.getResources().getIdentifier(pkg, "drawable", this.context.getPackageName());
            img = BitmapFactory.decodeResource(this.context.getResources(), id);
            if (img == null) {
                // If the drawable is missing, every entry equal to pkg is removed, so the adapter
                // never lists a theme without a preview. Stepping i back after a removal re-checks
                // the element that shifted into slot i.
                for (int i = 0; i < packageNames.size(); i++) {
                    if (packageNames.get(i).equals(pkg)) {
                        packageNames.remove(i);
                        i--;
                    }
                }
            } else {
                FileHelper.SavePicInLocal(img, fileName, cacheDir);
                // Recycling after the save frees the bitmap's pixel memory at once, since this
                // bitmap is only needed to write the file.
                if (img != null && !img.isRecycled()) {
                    img.recycle();
                    img = null;
                }
            }
        } else {

            id = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
            img = BitmapFactory.decodeResource(context.getResources(), id);
            if (img == null) {
                for (int i = 0; i < packageNames.size(); i++) {
                    if (packageNames.get(i).equals(pkg)) {
                        packageNames.remove(i);
                        i--;
                    }
                }
            } else {
                FileHelper.SavePicInLocal(img, fileName, cacheDir);
                if (img != null && !img.isRecycled()) {
                    img.recycle();
                    img = null;
                }
            }
        }


    }

    @Override
    public void checkAdapter() {

        // When the default app-lock themes are usable, their count is passed on so the adapter can
        // tell them apart from installed packages.
        if (defaultThemeUseful) {
            Log.e("applock_default_theme", "ApplockLocalView - 构造方法：文件名集合的size = " + applock_default_theme_names.size());
            mAdapter = new ApplockLocalRecycleAdapter(context, packageNames, mainPackageName, applock_default_theme_names.size());
        } else {

            mAdapter = new ApplockLocalRecycleAdapter(context, packageNames, mainPackageName);
        }

        if (mAdapter != null) {
            // The selection is applied after the adapter is attached, so flagPkgIndex must already
            // be set by the base class.
            recyclerView.setAdapter(mAdapter);

            mAdapter.setSelected(flagPkgIndex);
        }
    }

    @Override
    public void chooseThemeIntent() {
        themeIntentAction = "com.privacythemes.applock";

    }


    @Override
    public void setView() {

        view = LayoutInflater.from(context).inflate(R.layout.com_norvomex_module_themestore_layout_local_applock_view, null);
    }


    @Override
    public String getLocalSaveName() {

        return "applock_theme_preview";
    }

    @Override
    public String getResourceNameForPreview() {

        return "theme_preview";
    }


}
