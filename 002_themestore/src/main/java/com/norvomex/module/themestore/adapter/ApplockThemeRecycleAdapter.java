/*
 * Shows online applock themes and loads them page by page from a theme-config JSON that is cached
 * under "ApplockThemeListJSON". checkDefaultJSON and checkOnLineJSON choose which JSON to use.
 * setThemeList empties themeList and resets the page counter. Each setThemeJSON call then parses
 * the next page into themeList and signals the handler. handleOnRefresh reloads from page 1 only
 * when the fetched config differs from the cache. Tapping a row records its package name in a file
 * and opens its store page.
 */
package com.norvomex.module.themestore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.analy.ApplockThemeItemDefaultJSON;
import com.norvomex.module.themestore.base.BaseThemeRecycleAdapter;
import com.norvomex.module.themestore.main.ThemeStoreAPI;
import com.norvomex.module.themestore.util.FileHelper;
import com.norvomex.module.themestore.util.Http;
import com.norvomex.module.themestore.util.PackageUtil;
import com.norvomex.module.themestore.util.StorageUtil;
import com.norvomex.module.themestore.util.ThemeStoreJsonParser;
import com.norvomex.module.themestore.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Applock在线主题适配器
public class ApplockThemeRecycleAdapter extends BaseThemeRecycleAdapter{

    /**
     * Stays null until setThemeList first runs. getAdapterItemCount and shuffleList dereference
     * it, so setThemeList must run before them.
     */
    private List<ApplockThemeItemDefaultJSON> themeList;

    public ApplockThemeRecycleAdapter(Context context, Boolean useOnline, View view, String json) {
        super(context, useOnline, view,json);
    }

    @Override
    public void setThemeJSON(String content) {
        Log.e("ThemeStore","ApplockThemeAdapter-setThemeJSON()-json ="+content);
        ////初步解析json,找到对应的page
        String page = "P" + String.valueOf(themePageIndex);
        try {
            JSONObject jsonObject = new JSONObject(content);
            // Reads slot.applock_themelist.theme; if any level is missing, a JSONException is
            // thrown and handled by the catch below.
            JSONObject jsonObjectSlot = jsonObject.getJSONObject("slot");
            JSONObject jsonObjectThemeList = jsonObjectSlot.getJSONObject("applock_themelist");
            JSONObject jsonObjectTheme = jsonObjectThemeList.getJSONObject("theme");

            JSONArray jsonArray = jsonObjectTheme.getJSONArray(page);
            if(jsonArray != null){
                themePageIndex++;
                ApplockThemeItemDefaultJSON themeItem = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject theme = jsonArray.getJSONObject(i);
                    String thememessage = theme.toString();
                    themeItem = ThemeStoreJsonParser.getInstance().fromJson(thememessage, ApplockThemeItemDefaultJSON.class);
                    // An item is kept only when its apk_package is not installed on the device and
                    // its type is not "0".
                    if(!PackageUtil.hasPackage(context,themeItem.apk_package)
                            && !themeItem.type.equals("0")){
                            themeList.add(themeItem);////添加成功
                    }
                }
                // Sent once for the page, also when all its items are filtered out, so a
                // load-more always ends.
                handler.sendEmptyMessage(LOAD_SUCCESS);
            }else {
                // On no data, the handler is told and load-more is marked complete, so the list
                // stops asking for further pages.
                handler.sendEmptyMessage(LOAD_NO_DATA);
                xRefreshView.setLoadComplete(true);
            }
        }catch (JSONException j){
            // A malformed or missing page gets the same handling as no data.
            j.printStackTrace();
            xRefreshView.setLoadComplete(true);
            handler.sendEmptyMessage(LOAD_NO_DATA);
        }
    }

    /**
     *  检查最近在线JSON
     * @param JSONcontent
     * @return 返回最新JSON
     */
    @Override
    public String checkOnLineJSON(String JSONcontent){
        // "nomore" is the marker for no cached JSON.
        String JSON = StorageUtil.getDB("ApplockThemeListJSON","nomore");
        // The returned value always equals JSONcontent; the branches only decide whether the cache
        // is rewritten. An unchanged config skips the write.
        if(!JSON.equals("nomore")){
            if(JSON.equals(JSONcontent)){  //最新一次JSON没有变化
                JSONcontent = JSON;
            }else {               //最新一次JSON有变化
                StorageUtil.putDB("ApplockThemeListJSON",JSONcontent);
            }
        }else {
            // 存储在线配置
            StorageUtil.putDB("ApplockThemeListJSON",JSONcontent);
        }
        return JSONcontent;
    }

    /**
     * 返回缓存的主题列表JSON，没有缓存则加载默认的
     */
    @Override
    public String checkDefaultJSON(){
        ////第一次进入主题商店，没有进行什么缓存
        String JSON = StorageUtil.getDB("ApplockThemeListJSON","nomore");
        // A cached JSON wins. Otherwise the bundled default is loaded and cached, so later calls
        // return it from the cache.
        if (!JSON.equals("nomore")){
            return JSON;
        }
        //加载默认的Json
        String str = getDefaultThemeListJSON("Applock");
        StorageUtil.putDB("ApplockThemeListJSON",str);
        return str;
    }

    @Override
    public void setThemeList(){
        // The list object is reused. Resetting themePageIndex to 1 makes the next setThemeJSON
        // read "P1".
        if(themeList == null){
            themeList = new ArrayList<>();
        }else {
            themeList.clear();
        }
        themePageIndex = 1;
    }

    @Override
    public void shuffleList(){
        // With an empty list nothing is scheduled, so the refresh is not stopped here. Otherwise,
        // after 1000 ms, firstIn is cleared, the no-more toast is shown, the list is redrawn and
        // the refresh stops.
        if(themeList.size() >0){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstIn = false;
                    Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_no_more_themes, Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                    xRefreshView.stopRefresh();
                }
            },1000);
        }
    }

    @Override
    public void handleOnRefresh(String json){
        /**
         * 检查Json文件，查看是否有更新
         */
        Log.e("ThemeStore","ApplockThemeRecycleAdapter-handleOnRefresh() contentJSON ="+json);
        String JSON = StorageUtil.getDB("ApplockThemeListJSON","nomore");
        // Only the applock part of the full refresh json is compared and cached; checkThemeJSON
        // must accept it, or the refresh fails.
        String targetJSON = ThemeStoreAPI.getTagJSONcontent("Applock",json);
        if(ThemeStoreAPI.checkThemeJSON("Applock",targetJSON)){
            if (!JSON.equals("nomore")){
                // An unchanged config only reports success; themeList and the cache are left as
                // they were.
                if(JSON.equals(targetJSON)){  //刷新后最新在线配置 没有更新
                    Toast.makeText(context,R.string.com_norvomex_module_thememstore_string_now_is_latest, Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(REFRESH_SUCCESS);
                }else {               //最新一次JSON有变化
                    /**
                     * 在线JSON配置有更新
                     * 重新获取新的主题列表
                     */
                    StorageUtil.putDB("ApplockThemeListJSON",targetJSON);
                    // The whole refresh json is cached as well. setThemeList then runs before
                    // refreshThemelist, so parsing restarts at "P1" into an empty list.
                    StorageUtil.putDB("ThemeBaseJson",json);
                    Toast.makeText(context,R.string.com_norvomex_module_thememstore_string_get_data, Toast.LENGTH_SHORT).show();
                    setThemeList();
                    refreshThemelist(targetJSON,useOnLineJSON);
                }
            }else {
                // 存储在线配置
                StorageUtil.putDB("ApplockThemeListJSON",targetJSON);
                // When there is no cache yet, the steps are the same as for a changed config.
                StorageUtil.putDB("ThemeBaseJson",json);
                Toast.makeText(context,R.string.com_norvomex_module_thememstore_string_get_data, Toast.LENGTH_SHORT).show();
                setThemeList();
                refreshThemelist(targetJSON,useOnLineJSON);
            }
        }else {
            // A config that fails the check leaves both caches and the current list untouched.
            Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_get_data_failed, Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessage(REFRESH_FAILED);
        }
    }

    @Override
    public ApplockThemeViewHolder getViewHolder (View view){
        return new ApplockThemeViewHolder(view);
    }

    @Override
    public ApplockThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean footView) {
        View layout = LayoutInflater.from(
                context).inflate(R.layout.com_norvomex_module_themestore_layout_theme_viewitem, parent, false);
        return new ApplockThemeViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean footView) {
        final ApplockThemeViewHolder mHolder = (ApplockThemeViewHolder) holder;

        ////点击事件
        mHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from the lookup, the file write or the store launch is printed
                    // and the click is dropped.
                    String packagename = themeList.get(position).apk_package;
                    FileHelper fileHelper = new FileHelper(context.getApplicationContext());
                    // The package name is written to a file keyed by this app's package name
                    // before the store opens.
                    fileHelper.writeSDFile(context.getPackageName(), packagename);
                    PackageUtil.openPlayStore(context, packagename);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        if(themeList != null){
            String prevs  = themeList.get(position).photo;
            String marks  = themeList.get(position).photo_mark;
            Log.e("ThemeStore","ApplockThemeRecycleAdapter-onBindViewHolder() prevs ="+prevs);
            Log.e("ThemeStore","ApplockThemeRecycleAdapter-onBindViewHolder() marks ="+marks);
            // The preview URL is built by Http.getPrev from the item's photo and photo_mark,
            // together with "applock_preview".
            String url = Http.getPrev(prevs,marks,"applock_preview");
            try {
                if((mHolder != null) && (mHolder.imageView != null)){
                    mHolder.imageView.displayImage(url);
                }
            }catch (OutOfMemoryError e){
                // An OutOfMemoryError while loading the preview skips this image.
                e.printStackTrace();
            }
        }else {
            Log.i("no prev ","theme has no jsonArray ---------------- ");
        }

    }


    @Override
    public int getAdapterItemCount() {
        // The row count is the size of the filtered list, so items skipped during parsing never
        // get a row.
        return themeList.size();
    }

    /**
     * Holds the preview image of one online theme row.
     */
    public class ApplockThemeViewHolder extends RecyclerView.ViewHolder {
        public MyImageView imageView;
        public ApplockThemeViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.com_norvomex_module_themestore_id_theme_img_thumb);
        }
    }

}
