/*
 * Base for the online theme adapter, connecting an XRefreshView pull-to-refresh to theme JSON. The
 * first refresh shows the JSON given to the constructor. Later refreshes fetch route.json, choose
 * a group for the host package through ThemeStoreAPI.checkGroup, fetch that group's JSON and pass
 * it to the subclass's handleOnRefresh. Load-more applies the stored JSON again. Results go back
 * through handler messages, which stop the header or footer animation and then call
 * notifyDataSetChanged.
 */
package com.norvomex.module.themestore.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.main.ThemeStoreAPI;
import com.norvomex.module.themestore.util.Http;
import com.norvomex.module.themestore.view.Theme_Refresh_Header;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public abstract class BaseThemeRecycleAdapter extends BaseRecyclerAdapter
{
    public Context context;

    public XRefreshView xRefreshView;
    /**
     * Stays true until the first pull-to-refresh, which uses the constructor's JSON instead of
     * going to the network.
     */
    public Boolean firstIn = true;
    public int themePageIndex = 1;
    public String jsonObjectContent;// 当前显示的数据源的内容为网上/本地的Json
    public boolean useOnLineJSON;// 当前数据源为网上/本地的Json
    /**
     * Every message ends in notifyDataSetChanged; REFRESH_ADAPTER only does that, and LOAD_NO_DATA
     * also shows a toast.
     */
    public Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {

            if (msg.what != REFRESH_ADAPTER)
            {
                if (msg.what == REFRESH_SUCCESS)
                {
                    xRefreshView.stopRefresh(true);
                } else if (msg.what == REFRESH_FAILED)
                {
                    xRefreshView.stopRefresh(false);
                } else if (msg.what == LOAD_SUCCESS)
                {
                    xRefreshView.stopLoadMore(true);
                } else if (msg.what == LOAD_FAILED)
                {
                    xRefreshView.stopLoadMore(false);
                } else if (msg.what == LOAD_NO_DATA)
                {
                    xRefreshView.stopLoadMore(false);
                    Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_no_more_data, Toast.LENGTH_SHORT).show();
                }
            }
            notifyDataSetChanged();
        }
    };


    /**
     * 静态全局常量
     */
    public static int REFRESH_ADAPTER = 0x11;
    /**
     * These codes only need to differ from one another, since handleMessage compares them one by
     * one.
     */
    public static int REFRESH_SUCCESS = 0x12;
    public static int REFRESH_FAILED = 0x13;
    public static int LOAD_SUCCESS = 0x14;
    public static int LOAD_FAILED = 0x15;
    public static int LOAD_NO_DATA = 0x16;

    /***
     * 子类必须实现
     * @param jsonObjectContent
     */
    public abstract void setThemeJSON(String jsonObjectContent);

    /***
     * 子类实现此方法
     */
    public abstract void shuffleList();

    /**
     * 子类必须创建该方法
     * @param jsonObjectContent
     */
    public abstract  void handleOnRefresh(String jsonObjectContent);

    /***
     * 子类必须实现
     * @param jsonObjectContent
     */
    public abstract String checkOnLineJSON(String jsonObjectContent);

    /***
     * 子类必须实现
     */
    public abstract String checkDefaultJSON();

    /***
     * 子类必须实现
     */
    public abstract  void setThemeList();

    /**
     * setThemeList comes before setxRefreshView, so the first list is ready before auto refresh
     * can fire. Both run from the superclass constructor, before any subclass field initializers.
     */
    public BaseThemeRecycleAdapter(Context context, Boolean useOnLineJSON, View view, String  jsonObjectContent)
    {
        this.context = context;
        this.useOnLineJSON = useOnLineJSON;
        this.jsonObjectContent = jsonObjectContent;
        //创建BaseThemeRecycleAdapter对象的时候，子类必须将相关主题List初始化为第一次显示列表
        setThemeList();
        setxRefreshView(view);
    }

    public void setxRefreshView(View view)
    {
        xRefreshView = view.findViewById(R.id.com_norvomex_module_themestore_id_xrefreshview);
        // 能够上拉加载
        xRefreshView.setPullLoadEnable(true);

        // 能够下拉刷新
        xRefreshView.setPullRefreshEnable(true);

        // 关闭自动加载更多
        xRefreshView.setAutoLoadMore(false);

        // 进入界面自动刷新
        xRefreshView.setAutoRefresh(true);

        // 刷新头部
        xRefreshView.setPinnedTime(1000);
        // Holds the header pinned for 1000 ms and uses the module's own header view.
        xRefreshView.setCustomHeaderView(new Theme_Refresh_Header(context));
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener()
        {

            @Override
            public void onRefresh()
            {
                // Without a connection, the refresh is stopped as failed after a 1000 ms delay,
                // and no request is made.
                if (!Http.haveNetworkConnection(context))
                {
                    handler.sendEmptyMessageDelayed(REFRESH_FAILED, 1000);
                    return;
                }
                if(firstIn)
                {
                    //这里只是将当前传入的储存于themeJSON,并且刷新
                    refreshThemelist(
                            jsonObjectContent, useOnLineJSON);
                    firstIn = false;
                }else
                {
                    loadRequestJSON();
                }

            }

            // Applies the stored JSON and source again through refreshThemelist, which posts
            // REFRESH_SUCCESS.
            @Override
            public void onLoadMore(boolean isSilence)
            {
                    //这里只是将当前传入的储存于themeJSON,并且刷新
                    refreshThemelist(
                            jsonObjectContent, useOnLineJSON);
            }

            @Override
            public void onRelease(float direction)
            {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY)
            {
            }
        });
    }

    /**
     * A two-step fetch: route.json names a group for the host package, and loadContent then
     * downloads that group's file.
     */
    private void loadRequestJSON()
    {
        String mainPackageName = context.getApplicationContext().getPackageName();
        Http.getResponseResult(ThemeStoreAPI.FIREBASE_URL + "route.json", new AsyncHttpResponseHandler()
        {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                Log.e("ThemeStore","BaseThemeRecycleAdapter-loadRequestJSON() responseBody ="+new String(responseBody));
                // A null group means route.json has no entry for this package, so the refresh is
                // stopped as failed.
                String content = ThemeStoreAPI.checkGroup(new String(responseBody), mainPackageName);
                if(content!=null)
                {
                    loadContent(content);
                }else
                {
                    handler.sendEmptyMessage(REFRESH_FAILED);
                    Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_receive_data_failed, Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                handler.sendEmptyMessage(REFRESH_FAILED);
                Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_receive_data_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadContent(String content)
    {
        Http.getResponseResult(ThemeStoreAPI.FIREBASE_URL+content+".json", new AsyncHttpResponseHandler()
        {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                Log.e("ThemeStore","BaseThemeRecycleAdapter-loadContent() responseBody ="+new String(responseBody));
                // No message is posted here on success, so stopping the refresh header is left to
                // handleOnRefresh.
                handleOnRefresh(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                handler.sendEmptyMessage(REFRESH_FAILED);
                Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_receive_data_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /***
     * @param tag
     */
    public String getDefaultThemeListJSON(String tag)
    {
        // Reads the bundled default JSON through ThemeStoreAPI and returns only the part for the
        // given tag.
        return ThemeStoreAPI.getTagJSONcontent(tag, ThemeStoreAPI.getDefaultJSONContent(context));
    }


    /**
     * Stores both arguments so that a later load-more reuses them. Online content goes through the
     * subclass's checkOnLineJSON; otherwise checkDefaultJSON supplies the data and the argument is
     * ignored. Both paths report REFRESH_SUCCESS.
     */
    public void refreshThemelist(String jsonObjectContent, Boolean useOnLineJSON)
    {
        Log.e("ThemeStore","BaseThemeRecycleAdapter-refreshThemelist() jsonObjectContent ="+jsonObjectContent);
        Log.e("ThemeStore","BaseThemeRecycleAdapter-refreshThemelist() useOnLineJSON ="+useOnLineJSON);
        this.jsonObjectContent = jsonObjectContent;
        this.useOnLineJSON = useOnLineJSON;
        if (this.useOnLineJSON)
        {
            setThemeJSON(checkOnLineJSON(jsonObjectContent));
            handler.sendEmptyMessage(REFRESH_SUCCESS);
        } else
        {
            setThemeJSON(checkDefaultJSON());
            handler.sendEmptyMessage(REFRESH_SUCCESS);
        }
    }

}
