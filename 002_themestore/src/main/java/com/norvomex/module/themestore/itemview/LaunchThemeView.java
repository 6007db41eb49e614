/*
 * Shows the online launcher theme list as a two-column grid with a load-more footer, using the
 * state held in Base_Theme_View. checkThemeJSON checks the "Launch" section of the fetched JSON
 * and saves the full base JSON when that section is valid. recheckJSON accepts newly fetched main
 * JSON, pulls out the "Launch" section, re-runs the check and refreshes the adapter.
 * setThemeAdapter must run before recheckJSON.
 */
package com.norvomex.module.themestore.itemview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.adapter.LaunchThemeRecycleAdapter;
import com.norvomex.module.themestore.base.Base_Theme_View;
import com.norvomex.module.themestore.main.ThemeStoreAPI;
import com.norvomex.module.themestore.util.DensityUtil;
import com.norvomex.module.themestore.util.StorageUtil;
import com.norvomex.module.themestore.view.Theme_Refresh_Footer;

public class LaunchThemeView extends Base_Theme_View {

    private ImageView noThemeView;
    private LaunchThemeRecycleAdapter themeAdapter;
    private RecyclerView themeRecyclerView;


    public LaunchThemeView(Context context, String jsonObject) {

        super(context, jsonObject);
    }

    @Override
    public void setView() {

        view = layoutInflater.inflate(R.layout.com_norvomex_module_themestore_layout_theme_launch_view, null);

    }


    @Override
    public void setThemeAdapter() {

        themeRecyclerView = view.findViewById(R.id.com_norvomex_module_themestore_id_base_recycle);
        themeRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        themeRecyclerView.setHasFixedSize(true);
        themeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets are computed in dp and converted for the screen density each time an
                // item is laid out.
                int padding_12 = DensityUtil.dip2px(context, 12);
                int padding_6 = DensityUtil.dip2px(context, 6);
                int position = parent.getChildAdapterPosition(view);
                // Even positions form the left column and get a 12dp outer and 6dp inner margin;
                // odd positions are mirrored. The two 6dp sides meet to give a 12dp gap between
                // columns. For example, position 4 is even, so it gets 12dp left and 6dp right.
                // The top margin is always 12dp and the bottom margin is zero.
                if (position % 2 == 0) {
                    outRect.set(padding_12, padding_12, padding_6, 0);
                } else {
                    outRect.set(padding_6, padding_12, padding_12, 0);
                }
            }

        });
        // The adapter takes useOnLineJSON and jsonString as they are at this moment, so the
        // validity check has to come first.
        themeAdapter = new LaunchThemeRecycleAdapter(context, useOnLineJSON, view,jsonString);
        themeRecyclerView.setAdapter(themeAdapter);

        //设置加载更多的底部视图
        Theme_Refresh_Footer theme_refresh_footer = new Theme_Refresh_Footer(context);

        // The footer is given the RecyclerView before it is registered with the adapter as the
        // load-more view.
        theme_refresh_footer.setRecyclerView(themeRecyclerView);

        themeAdapter.setCustomLoadMoreView(theme_refresh_footer);


    }

    @Override
    public void checkThemeJSON() {
        Log.e("ThemeStore", "LaunchThemeView-checkThemeJSON() jsonString =" + jsonString);
        // True only when the "Launch" section has a non-zero "state", a launch_themelist with a
        // non-zero "state", and a "theme" object inside that list.
        useOnLineJSON = ThemeStoreAPI.checkThemeJSON(ThemeStoreAPI.LAUNCH_THEME, jsonString);
        if (useOnLineJSON) {
            //存储主theme_base.json本地
            StorageUtil.putDB("ThemeBaseJson",baseJSON);

        }

    }

    @Override
    public String getJsonString() {
        // This returns null until baseJSON is set, or when "set" has no "Launch" entry.
        if (baseJSON != null) {
            return ThemeStoreAPI.getTagJSONcontent(ThemeStoreAPI.LAUNCH_THEME, baseJSON);
        } else {
            return null;
        }
    }

    @Override
    public void recheckJSON(String mainJSONContent) {
        cacheProgressLayout.setVisibility(View.GONE);
        // These assignments must come before checkThemeJSON, which validates jsonString and stores
        // baseJSON when the check passes. themeAdapter must already exist from setThemeAdapter.
        baseJSON = mainJSONContent;
        String launchJSONContent = ThemeStoreAPI.getTagJSONcontent(ThemeStoreAPI.LAUNCH_THEME, mainJSONContent);
        jsonString = launchJSONContent;
        checkThemeJSON();
        themeAdapter.setThemeList();
        themeAdapter.refreshThemelist(jsonString, useOnLineJSON);

    }


}
