/*
 * Lists locally stored applock themes in a RecyclerView, each row showing a preview image and a
 * selection mark. Binding a row loads its preview from disk and sets its mark from the shared
 * selected position. Binding also installs a click handler. The handler marks the row selected,
 * redraws the list, stores the package name under a key derived from mainPackageName, and then
 * applies the theme. The package list, preview path, selection and counts are inherited fields.
 */
package com.norvomex.module.themestore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.launcher3.theme.ThemeManager;
import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.base.BaseLocalRecycleAdapter;
import com.norvomex.module.themestore.util.GetData;
import com.norvomex.module.themestore.util.StorageUtil;
import com.norvomex.module.themestore.view.MyImageView;

import java.io.File;
import java.util.List;

/**
 *Applock 本地主题RecycleView适配器
 */
public class ApplockLocalRecycleAdapter extends BaseLocalRecycleAdapter {


    /**
     * Takes an extra count that the other constructor lacks; all other arguments go to the base
     * class unchanged.
     */
    public ApplockLocalRecycleAdapter(Context context, List<String> list, String mainPackageName, int count) {
        super(context, list, mainPackageName,count);
    }
    public ApplockLocalRecycleAdapter(Context context, List<String> list, String mainPackageName) {
        super(context, list, mainPackageName);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ApplockLocalViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean footView) {
        // attachToRoot is false because the RecyclerView attaches rows itself; attaching here
        // would add the row twice.
        View layout = LayoutInflater.from(
                context).inflate(R.layout.com_norvomex_module_themestore_layout_local_viewitem, parent ,false);
        return new ApplockLocalViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean footView) {

        ApplockLocalViewHolder mHolder = (ApplockLocalViewHolder) holder;

        ////点击事件
        mHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time picks the package name at the moment of the
                // click.
                String packagename = packageName.get(position);

                // Every row is rebound after the selection changes, so the old row's mark is
                // hidden and the new row's mark is shown.
                setSelected(position);
                notifyDataSetChanged();////由于本地主题每次点击都会更新选中效果，故刷新列表组件

                // The clicked package is stored under this per-host key before any theme is
                // applied, so it is saved even when applock_count is 0.
                String StorageName = GetData.getLocalSelectedStoragePackageNamesFlag(mainPackageName);
                StorageUtil.putDB(StorageName, packagename);

                Log.e("applock_default_theme", "ApplockLocalRecycleAdapter - 点击事件：文件名集合size = " + applock_count);
                Log.e("applock_default_theme", "ApplockLocalRecycleAdapter - 点击事件：postion= " + position);
                Log.e("applock_default_theme", "ApplockLocalRecycleAdapter - 点击事件：此时的packagename = " + packagename);
                // With applock_count 0, no theme is applied and no toast is shown, yet the
                // selection and stored name have already changed.
                if(applock_count == 0){
                    ////无操作
                }else {
                    // Example: with applock_count 3, positions 1 to 3 call applyTheme with the
                    // extra true; position 0 and positions from 4 on use the two-argument call.
                    // Both paths show the same success toast.
                    if (position > 0 && position <= applock_count) {
                        ///position 从0开始，>0 且 <=个数 的按默认主题应用
                        ThemeManager.applyTheme(context, packagename, true);
                        Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_local_apply_success, Toast.LENGTH_SHORT).show();
                    } else {
                        ThemeManager.applyTheme(context, packagename);
                        Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_local_apply_success, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //选中项显示选中效果
        if (clicktemp == position) {
            // The mark is set on every bind, VISIBLE or GONE, because a recycled holder keeps
            // whatever state its previous row gave it.
            mHolder.select.setVisibility(View.VISIBLE);
        } else {
            mHolder.select.setVisibility(View.GONE);
        }

        //本地预览图存在时加载到imageview
        {
            // The path is path + "applock_theme_preview" + package name, joined with no separator.
            // When the file is absent, the holder's image is cleared, so a reused row shows no
            // preview of the item it held before.
            File file = new File(path + "applock_theme_preview" + packageName.get(position));
            if (file.exists()) {
                mHolder.imageView.displayImage(path + "applock_theme_preview" + packageName.get(position));
            } else {
                mHolder.imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Holds the preview image and the selection mark of one local row.
     */
    public class ApplockLocalViewHolder extends RecyclerView.ViewHolder {
        public MyImageView imageView;   //显示预览图
        public ImageView select; //选中效果图
        public ApplockLocalViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.com_norvomex_module_themestore_id_local_img_thumb);
            select = view.findViewById(R.id.com_norvomex_module_themestore_id_local_select_item);
        }
    }
}
