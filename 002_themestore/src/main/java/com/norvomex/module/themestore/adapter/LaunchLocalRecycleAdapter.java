/*
 * Lists locally stored launcher themes in a RecyclerView. Each row shows a preview and a selection
 * mark, and a click selects the row, stores its package name and applies the theme. Unlike the
 * applock local adapter, every click applies the theme with the same two-argument call, with no
 * count-based branch. Selection, package list and preview path are inherited fields.
 */
package com.norvomex.module.themestore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

//启动器本地主题适配器
public class LaunchLocalRecycleAdapter extends BaseLocalRecycleAdapter {

    public LaunchLocalRecycleAdapter(Context context, List<String> list, String mainPackageName) {
        super(context, list,mainPackageName);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new LaunchLocalViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean footView) {
        /**启动器不必考虑默认主题问题
         *
         */
        View layout = LayoutInflater.from(
                context).inflate(R.layout.com_norvomex_module_themestore_layout_local_viewitem, parent, false);
        // Each row uses the same local item layout that the applock local adapter uses.
        return new LaunchLocalViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean footView) {
        LaunchLocalViewHolder mholder = (LaunchLocalViewHolder) holder;
        ////点击事件
        mholder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is read at click time from the position captured when the row
                // was bound.
                String packagename = packageName.get(position);
                setSelected(position);
                // Rebinding every row moves the selection mark from the old row to the clicked
                // one.
                notifyDataSetChanged();////由于本地主题每次点击都会更新选中效果，故刷新列表组件

                String StorageName = GetData.getLocalSelectedStoragePackageNamesFlag(mainPackageName);
                // The selection is saved under a key derived from mainPackageName before the theme
                // is applied.
                StorageUtil.putDB(StorageName, packagename);

                ////应用主题
                ThemeManager.applyTheme(context, packagename);
                Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_local_apply_success, Toast.LENGTH_SHORT).show();
            }
        });

        //选中项显示选中效果
        if (clicktemp == position) {
            // Visibility is set on both branches because recycled holders keep the mark state of
            // their previous row.
            mholder.select.setVisibility(View.VISIBLE);
        } else {
            mholder.select.setVisibility(View.GONE);
        }

        //本地预览图存在时加载到imageview
        {
            // The path is path + "launch_theme_preview" + package name, joined with no separator.
            // When the file is absent, the holder's image is cleared, so a reused row shows no
            // preview of the theme it held before.
            File file = new File(path + "launch_theme_preview" + packageName.get(position));
            if (file.exists()) {
                mholder.imageView.displayImage(path + "launch_theme_preview" + packageName.get(position));
            } else {
                mholder.imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Holds the preview image and selection mark for one launcher theme row.
     */
    class LaunchLocalViewHolder extends RecyclerView.ViewHolder{
        public MyImageView imageView;
        public ImageView select;
        public LaunchLocalViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.com_norvomex_module_themestore_id_local_img_thumb);
            select = view.findViewById(R.id.com_norvomex_module_themestore_id_local_select_item);
        }
    }
}
