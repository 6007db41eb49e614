/*
 * Shows the online app-lock theme list as a two-column grid with a load-more footer.
 * Base_Theme_View holds the shared state: view, jsonString, baseJSON, useOnLineJSON and
 * cacheProgressLayout. checkThemeJSON decides whether the app-lock section of the fetched JSON is
 * valid, and saves the full base JSON when it is. recheckJSON takes in newly fetched main JSON and
 * pushes it through the same check into the adapter.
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
import com.norvomex.module.themestore.adapter.ApplockThemeRecycleAdapter;
import com.norvomex.module.themestore.base.Base_Theme_View;
import com.norvomex.module.themestore.main.ThemeStoreAPI;
import com.norvomex.module.themestore.util.DensityUtil;
import com.norvomex.module.themestore.util.StorageUtil;
import com.norvomex.module.themestore.view.Theme_Refresh_Footer;

public class ApplockThemeView extends Base_Theme_View {
    private ImageView noMoreThemeView;
    private ApplockThemeRecycleAdapter mAdapter;
    private RecyclerView recyclerView;


    public ApplockThemeView(Context context, String jsonContent) {

        super(context, jsonContent);
    }

    @Override
    public void setView() {

        view = layoutInflater.inflate(R.layout.com_norvomex_module_themestore_layout_theme_applock_view, null);
    }

    @Override
    public void setThemeAdapter() {

        // The grid has two columns, so adapter position parity tells which column an item sits in.
        recyclerView = view.findViewById(R.id.com_norvomex_module_themestore_id_base_recycle);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int padding_12 = DensityUtil.dip2px(context, 12);
                int padding_6 = DensityUtil.dip2px(context, 6);
                int position = parent.getChildAdapterPosition(view);
                // Even positions are in the left column and get 12dp outside and 6dp inside; odd
                // positions get the reverse. The two 6dp inner gaps add up to 12dp between
                // columns, which matches the outer edges. For example, position 3 is odd, so it
                // sits in the right column with 12dp on its right side. Each item gets 12dp on top
                // and none at the bottom.
                if (position % 2 == 0) {
                    outRect.set(padding_12, padding_12, padding_6, 0);
                } else {
                    outRect.set(padding_6, padding_12, padding_12, 0);
                }
            }
            
        });
        // The adapter is built from the validity flag and the JSON as they stand now, so
        // checkThemeJSON must have run before this.
        mAdapter = new ApplockThemeRecycleAdapter(context, useOnLineJSON, view, jsonString);
        recyclerView.setAdapter(mAdapter);
        //设置加载更多的底部视图
        Theme_Refresh_Footer theme_refresh_footer = new Theme_Refresh_Footer(context);
        theme_refresh_footer.setRecyclerView(recyclerView);
        mAdapter.setCustomLoadMoreView(theme_refresh_footer);

    }


    @Override
    public void checkThemeJSON() {
        Log.e("ThemeStore", "ApplockThemeView-checkThemeJSON() jsonString =" + jsonString);
        // Validity requires a non-zero top-level "state", a non-zero "state" in the app-lock
        // themelist, and a "theme" object inside that themelist.
        useOnLineJSON = ThemeStoreAPI.checkThemeJSON(ThemeStoreAPI.APPLOCK_THEME, jsonString);
        if (useOnLineJSON) {
            //存储主theme_base.json本地
            StorageUtil.putDB("ThemeBaseJson", baseJSON);

        }

    }

    @Override
    public String getJsonString() {
        // This gives null when no base JSON has been received yet, or when the base JSON has no
        // "Applock" entry under "set".
        if (baseJSON != null) {
            return ThemeStoreAPI.getTagJSONcontent(ThemeStoreAPI.APPLOCK_THEME, baseJSON);
        } else {
            return null;
        }
    }

    @Override
    public void recheckJSON(String mainJSONContent) {
        cacheProgressLayout.setVisibility(View.GONE);
        // baseJSON and jsonString are assigned before checkThemeJSON because it reads jsonString
        // and, on success, stores baseJSON.
        baseJSON = mainJSONContent;
        String applockJSONContent = ThemeStoreAPI.getTagJSONcontent(ThemeStoreAPI.APPLOCK_THEME, mainJSONContent);
        jsonString = applockJSONContent;
        checkThemeJSON();
        mAdapter.setThemeList();
        mAdapter.refreshThemelist(jsonString,useOnLineJSON);

    }

}
