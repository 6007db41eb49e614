/*
 * Feeds a paged RecyclerView of launch themes from one cached JSON document. setThemeList empties
 * the list and sets the page index to 1; each setThemeJSON call then reads the array
 * slot.launch_themelist.theme.P<n> for the current page, keeps items that pass the filter,
 * advances the page and signals the base handler. The document is cached in StorageUtil under
 * LaunchThemeListJSON, where "nomore" marks an empty cache. checkDefaultJSON and checkOnLineJSON
 * fill that cache, and handleOnRefresh replaces it only when a fetched section differs, then
 * reloads from page 1.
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
import com.norvomex.module.themestore.analy.LaunchThemeItemDefaultJSON;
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

public class LaunchThemeRecycleAdapter extends BaseThemeRecycleAdapter {

    /**
     * Null until setThemeList first runs, so setThemeList must come before any load, bind or
     * count.
     */
    private List<LaunchThemeItemDefaultJSON> themeList;

    class LaunchThemeViewHolder extends RecyclerView.ViewHolder{

        public MyImageView imageView;

        public LaunchThemeViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.com_norvomex_module_themestore_id_theme_img_thumb);
        }
    }

    public LaunchThemeRecycleAdapter(Context context, Boolean useOnLineJSON, View view, String jsonObjectContent) {
        super(context, useOnLineJSON, view, jsonObjectContent);
    }

    @Override
    public void setThemeJSON(String jsonResult) {
        Log.e("ThemeStore", "LaunchThemeAdapter-setThemeJSON()" +"-json ="+jsonResult );


        // Page keys are "P" plus the 1-based index: the first call reads "P1", the next "P2", and
        // so on.
        String page =  "P" + String.valueOf(themePageIndex);
        try {
            JSONObject pageIndexJSON = new JSONObject(jsonResult);
            // A missing slot, list, theme or page key throws JSONException, which the catch
            // handles like a null page: LOAD_NO_DATA, and load-more marked complete.
            JSONObject slotJSON = pageIndexJSON.getJSONObject("slot");
            JSONObject themeBaseJSON = slotJSON.getJSONObject("launch_themelist");
            JSONObject themeJSON = themeBaseJSON.getJSONObject("theme");
            JSONArray pageArray = themeJSON.getJSONArray(page);

            if (pageArray!=null){
                // The index advances before filtering, so a page whose items are all dropped is
                // still used up and the next load asks for the following page.
                themePageIndex++;

                for (int i =0;i < pageArray.length();i++){
                    JSONObject jsonObject = pageArray.getJSONObject(i);
                    String content = jsonObject.toString();
                    LaunchThemeItemDefaultJSON themeItem =
                            ThemeStoreJsonParser.getInstance().fromJson(content, LaunchThemeItemDefaultJSON.class);

                    // Keeps only themes whose package PackageUtil does not report as installed and
                    // whose type is not "0"; an uninstalled item with type "0" is still dropped.
                    if(!PackageUtil.hasPackage(context, themeItem.apk_package)
                            &&!themeItem.type.equals("0")){
                        themeList.add(themeItem);
                    }
                }
                // Sent once for the page, also when all its items are filtered out, so a
                // load-more always ends.
                handler.sendEmptyMessage(LOAD_SUCCESS);
            }else{
                handler.sendEmptyMessage(LOAD_NO_DATA);
                xRefreshView.setLoadComplete(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(LOAD_NO_DATA);
            xRefreshView.setLoadComplete(true);
        }
    }

    @Override
    public String checkOnLineJSON(String JSONcontent) {
            // getDB returns "nomore" when the key is absent, so this value stands for an empty
            // cache.
            String sp = StorageUtil.getDB("LaunchThemeListJSON","nomore");
            if (!sp.equals("nomore")){
                if (sp.equals(JSONcontent)){
                    return sp;
                }else {
                    StorageUtil.putDB("LaunchThemeListJSON",JSONcontent);
                    return JSONcontent;
                }
            }else {
                StorageUtil.putDB("LaunchThemeListJSON",JSONcontent);
                return JSONcontent;
            }
    }

    @Override
    public String checkDefaultJSON() {
        String sp = StorageUtil.getDB("LaunchThemeListJSON","nomore");
        if (!sp.equals("nomore")){
            return sp;
        }else {
            String jsonContent =  getDefaultThemeListJSON("Launch");
            StorageUtil.putDB("LaunchThemeListJSON",jsonContent);
            return jsonContent;
        }
    }

    @Override
    public void setThemeList() {
        if (themeList==null){
            themeList = new ArrayList<>();
        }else{
            themeList.clear();
        }
        themePageIndex = 1;
    }

    @Override
    public void shuffleList() {
        if(themeList.size()>0){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstIn = false;
                    Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_no_more_themes ,Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                    xRefreshView.stopRefresh();
                }
            }, 1000);
        }
    }

    @Override
    public void handleOnRefresh(String contentJSON) {
        Log.e("ThemeStore", "LaunchThemeRecycleAdapter-handleOnRefresh() contentJSON ="+ contentJSON );
        // Read before anything is stored, so the comparison is against the old cache.
        String sp = StorageUtil.getDB("LaunchThemeListJSON","nomore");
        String targetJSON = ThemeStoreAPI.getTagJSONcontent("Launch",contentJSON);
        if (ThemeStoreAPI.checkThemeJSON("Launch", targetJSON)){


            if (!sp.equals("nomore")){
                if(sp.equals(targetJSON)){
                    Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_now_is_latest ,Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(REFRESH_SUCCESS);
                }else{
                    StorageUtil.putDB("LaunchThemeListJSON",targetJSON);
                    StorageUtil.putDB("ThemeBaseJson",contentJSON);
                    Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_get_data ,Toast.LENGTH_SHORT).show();
                    // Resetting first means the reload starts with an empty list at page 1 instead
                    // of appending after the old pages.
                    setThemeList();
                    refreshThemelist(targetJSON,useOnLineJSON);
                }
            }else {
                StorageUtil.putDB("LaunchThemeListJSON",targetJSON);
                StorageUtil.putDB("ThemeBaseJson",contentJSON);
                Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_get_data ,Toast.LENGTH_SHORT).show();
                setThemeList();
                refreshThemelist(targetJSON,useOnLineJSON);
            }
        }else {
            Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_get_data_failed ,Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessage(REFRESH_FAILED);
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View itemView) {
        return new LaunchThemeViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated without attaching; the RecyclerView attaches the item view itself.
        return new LaunchThemeViewHolder(LayoutInflater.from(context).inflate(R.layout.com_norvomex_module_themestore_layout_theme_viewitem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        LaunchThemeViewHolder themeHolder = (LaunchThemeViewHolder)holder;
        // The listener captures the bound position and reads the item only when tapped. It passes
        // this app's package name and the theme's package to FileHelper.writeSDFile, then opens
        // the store page. Any exception, such as an index left stale after a refresh cleared the
        // list, is printed and the tap ends there.
        themeHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String pkgName = themeList.get(position).apk_package;
                    FileHelper fileHelper = new FileHelper(context.getApplicationContext());
                    fileHelper.writeSDFile(context.getPackageName(), pkgName);
                    PackageUtil.openPlayStore(context, pkgName);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        String prevs = themeList.get(position).photo;
        String marks = themeList.get(position).photo_mark;

        Log.e("ThemeStore", "LaunchThemeRecycleAdapter-onBindViewHolder() prevs ="+ prevs );
        Log.e("ThemeStore", "LaunchThemeRecycleAdapter-onBindViewHolder() marks ="+ marks );

        // The preview address is built from the item's photo and photo_mark values with the
        // launch_preview kind.
        String prev = Http.getPrev(prevs,marks,"launch_preview");

        // An OutOfMemoryError from loading the image is caught and printed, so binding the other
        // items goes on.
        try{
            if (themeHolder!=null) {
                if (themeHolder.imageView!=null){
                    themeHolder.imageView.displayImage(prev);
                }
            }
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }

        Log.i("no prev ","theme has no jsonArray ---------------- ");
    }

    @Override
    public int getAdapterItemCount() {
        return themeList.size();
    }
}
