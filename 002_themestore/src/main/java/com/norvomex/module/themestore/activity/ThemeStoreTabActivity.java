/*
 * Runs the main theme store screen, which fills its tabbed pages from theme JSON. It first settles
 * a default JSON, preferring the copy stored under "ThemeBaseJson" over the bundled one. With a
 * network connection it fetches route.json, picks a group for mainPackageName, then fetches that
 * group's JSON and posts it through the Handler to setAdapter. With no connection, with no
 * matching group, or when a request fails, it builds the pages from the default JSON in
 * setDefaultAdapter. Both page builders hide the loading layout once the ViewPager is bound.
 */
package com.norvomex.module.themestore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.adapter.ThemeStoreAdapter;
import com.norvomex.module.themestore.base.BaseActivity;
import com.norvomex.module.themestore.itemview.ApplockThemeView;
import com.norvomex.module.themestore.itemview.LaunchThemeView;
import com.norvomex.module.themestore.main.ThemeStoreAPI;
import com.norvomex.module.themestore.util.Http;
import com.norvomex.module.themestore.util.StorageUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class ThemeStoreTabActivity extends BaseActivity
{
    private ImageView mLocalButton;
    private ThemeStoreAdapter mAdapter;

    //获取默认主题包的数据包括数值
    private String defaultJSONContent;
    private ArrayList<String> mDefaultThemeTagList;
    private View cacheLayout;
    /**
     * These two message codes let handleMessage tell a downloaded JSON payload apart from a
     * request to fall back to the default pages.
     */
    private final int SET_ADAPTER=0X00011;
    private final int SET_DEFAULT_ADAPTER=0x00012;
    /**
     * Non-empty only when the launching intent supplied "applockIntentAction", and it changes what
     * back does.
     */
    private String intentAction;

    private ArrayList<String> applock_default_theme_names;

    @Override
    protected void setupToolBar(ActionBar supportActionBar)
    {
        if(supportActionBar!=null)
        {
            supportActionBar.setTitle(R.string.com_norvomex_module_thememstore_string_theme_store);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.drawable.com_norvomex_module_themestore_drawable_icon);
        }
    }

    /**
     * Only finishes when no action was passed in. Otherwise it starts that action restricted to
     * this app's own package and leaves this activity open.
     */
    @Override
    public void onBackPressed()
    {
        //根据是否是applock跳转与否，获取该参数的值进行判断是从外部跳转到还是只是自己的主题商店
        if(TextUtils.isEmpty(intentAction))
        {
            finish();
        }
        else
        {
            //跳转到外部的applock
            Intent intent=new Intent();
            intent.setAction(intentAction);
            intent.setPackage(getApplicationContext().getPackageName());
            startActivity(intent);
        }
    }

    @Override
    public int getLayoutID()
    {
        return R.layout.com_norvomex_module_themestore_layout_mainactivity;
    }

    /**
     * A Handler built with no Looper argument attaches to the thread that builds the activity, so
     * setAdapter runs there rather than on the network callback.
     */
    private Handler handler=new Handler()
    {
        public void handleMessage(Message msg)
        {
            if(msg.what==SET_ADAPTER)
            {
                // The payload was stored with putString under "jsonString", and a String is a
                // CharSequence, so the cast back succeeds.
                String jsonContent=(String)msg.getData().getCharSequence("jsonString");
                setAdapter(jsonContent);
            }
            else if(msg.what==SET_DEFAULT_ADAPTER)
            {
                setDefaultAdapter();
            }
        }
    };

    private void loadJSONString(String groupName)
    {
        // Requests FIREBASE_URL plus the group name plus ".json". On success the body goes to the
        // Handler as a SET_ADAPTER message, and on failure the default pages are built directly.
        Http.getResponseResult(ThemeStoreAPI.FIREBASE_URL+groupName+".json", new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                Log.e("ThemeStore","ThemeStoreTabAcitivyt-loadJSONString()-success-result ="+new String(responseBody));
                //发送数据，修改主界面的UI
                Message msg=Message.obtain();
                msg.what=SET_ADAPTER;
                Bundle bundle=new Bundle();
                bundle.putString("jsonString",new String(responseBody));
                msg.setData(bundle);
                handler.sendMessage(msg);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                Log.e("ThemeStore","ThemeStoreTabAcitivyt-loadJSONString()-failed");
                //设置默认商店的UI
                setDefaultAdapter();
            }

            @Override
            public void onRetry(int retryNo)
            {
                super.onRetry(retryNo);
            }
        });
    }

    private void loadGroupJSON()
    {
        Http.getResponseResult(ThemeStoreAPI.FIREBASE_URL+"route.json", new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                Log.e("ThemeStore","ThemeStoreTabAcitivyt-loadGroupJSON()-success result="+new String(responseBody));

                //获取到的route.json数据
                String groupName=ThemeStoreAPI.checkGroup(new String(responseBody),mainPackageName);
                if(groupName!=null)
                {
                    //说明是已经定义好的组群
                    loadJSONString(groupName);
                }
                else
                {
                    //未找到对应的组群
                    setDefaultAdapter();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                Log.e("ThemeStore","ThemeStoreTabAcitivyt-loadGroupJSON()-false");
                //获取组群错误
                setDefaultAdapter();
            }
        });
    }

    /**
     * Rebuilds the pages from the default JSON. The bundled default is reloaded, reparsed for tags
     * and written back to storage only when the current defaultJSONContent fails
     * checkBaseThemeJSONState; a valid stored copy is kept as is.
     */
    private void setDefaultAdapter()
    {
        // Clearing first stops a second fallback from appending duplicate pages.
        if(mViewList.size()!=0)
            mViewList.clear();
        //获取默认主题
        if(!ThemeStoreAPI.checkBaseThemeJSONState(defaultJSONContent))
        {
            defaultJSONContent=ThemeStoreAPI.getDefaultJSONContent(ThemeStoreTabActivity.this);
            mDefaultThemeTagList=(ArrayList<String>)ThemeStoreAPI.getTag(defaultJSONContent);
            StorageUtil.putDB("ThemeBaseJson",defaultJSONContent);
        }

        //最后的绘制到mViewList中
        mTagList=mDefaultThemeTagList;
        for (String tag:mTagList)
        {
            if (tag.equals("Launch"))
            {
                mViewList.add(new LaunchThemeView(ThemeStoreTabActivity.this,defaultJSONContent).getView());
            }
            if (tag.equals("Applock"))
            {
                mViewList.add(new ApplockThemeView(ThemeStoreTabActivity.this,defaultJSONContent).getView());
            }
        }
        if(mViewList.size()<2)
            mTabLayout.setVisibility(View.GONE);
        else
        {
            mTabLayout.setVisibility(View.VISIBLE);
            if(mViewList.size()>=4)
                mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            else
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        mAdapter=new ThemeStoreAdapter(mViewList,mTagList);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        cacheLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the pages from a downloaded JSON. Null or invalid content falls back to
     * setDefaultAdapter before any view or tag is cleared, so the fallback starts from the current
     * state.
     */
    private void setAdapter(String JSONcontent)
    {
        //加载从服务器过来的数据

        if(JSONcontent==null)
        {
            setDefaultAdapter();
            return;
        }

        //与本地缓存中的数据进行比对
        JSONcontent=checkOnLineJSON(JSONcontent);

        //检验是否从服务器中加载到的数据能正常使用
        if(!ThemeStoreAPI.checkBaseThemeJSONState(JSONcontent))
        {
            //说明 onLinejson不能使用
            setDefaultAdapter();
            return;
        }

        if(mViewList.size()!=0)
            mViewList.clear();
        if(mTagList.size()!=0)
            mTagList.clear();

        //获取标签
        mTagList=(ArrayList<String>) ThemeStoreAPI.getTag(JSONcontent);
        // A null result from getTag means the tags could not be parsed, so the default tags are
        // used while the pages are still built from the downloaded JSON.
        if(mTagList==null)
            //标签解析失败，使用默认主题的标签
            mTagList=mDefaultThemeTagList;

        //根据标签来绘制页面
        for (String tag : mTagList)
        {
            if (tag.equals("Launch"))
            {
                mViewList.add(new LaunchThemeView(ThemeStoreTabActivity.this,JSONcontent).getView());
            }
            if (tag.equals("Applock"))
            {
                mViewList.add(new ApplockThemeView(ThemeStoreTabActivity.this,JSONcontent).getView());
            }
        }
        // Uses the same thresholds as the default path: under two pages hides the tabs, two or
        // three are fixed, four or more scroll.
        if(mViewList.size()<2)
            mTabLayout.setVisibility(View.GONE);
        else
        {
            mTabLayout.setVisibility(View.VISIBLE);
            if(mViewList.size()>=4)
                mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            else
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        mAdapter=new ThemeStoreAdapter(mViewList,mTagList);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        cacheLayout.setVisibility(View.GONE);
    }

    /**
     * Both branches return a string equal to the argument: the stored copy when it matches,
     * otherwise the argument itself. "nothing" is the sentinel for no stored value.
     */
    private String checkOnLineJSON(String JSONcontent)
    {
        String sp=StorageUtil.getDB("ThemeBaseJson","nothing");
        if(!sp.equals("nothing"))
        {
            if(sp.equals(JSONcontent))
            {
                return sp;
            }
            else
                return JSONcontent;
        }
        else
        {
            return JSONcontent;
        }
    }

    /**
     * Prefers the stored JSON over the argument. On the first run, with nothing stored, it saves
     * the argument and returns it, so later launches reuse that saved copy.
     */
    private String checkDefaultJSON(String JSONcontent)
    {
        String sp=StorageUtil.getDB("ThemeBaseJson","nothing");
        if(!sp.equals("nothing"))
        {
            return sp;
        }
        else
        {
            StorageUtil.putDB("ThemeBaseJson",JSONcontent);
            return JSONcontent;
        }
    }

    @Override
    public void initControls()
    {
        intentAction=getIntent().getStringExtra("applockIntentAction");
        // Read under "applock_default_apk_names" but forwarded under
        // "applock_default_theme_apk_names", the key LocalThemeActivity reads.
        applock_default_theme_names = getIntent().getStringArrayListExtra("applock_default_apk_names");

        //监听点击事件
        mLocalButton=findViewById(R.id.com_norvomex_module_themestore_id_local_bt);
        // Forwards whatever mTagList holds at click time, which may still be empty before loading
        // finishes; LocalThemeActivity then falls back to the default tags.
        mLocalButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(applock_default_theme_names != null && applock_default_theme_names.size() != 0){
                    startActivity(new Intent(ThemeStoreTabActivity.this, LocalThemeActivity.class)
                            .putStringArrayListExtra("tags",mTagList)
                            .putStringArrayListExtra("applock_default_theme_apk_names",applock_default_theme_names));
                }else {
                    startActivity(new Intent(ThemeStoreTabActivity.this, LocalThemeActivity.class)
                            .putStringArrayListExtra("tags",mTagList));
                }

            }
        });

        //初始化页面和标签列表
        mViewList=new ArrayList<View>();
        mTagList=new ArrayList<String>();

        //加载缓冲界面
        cacheLayout=findViewById(R.id.com_norvomex_module_themestore_mainactivity_cachelayout);

        //获取默认的配置文件
        getDefaultConfig();

        //检测网络链接
        checkNetwork();
    }

    /**
     * With no connection the default pages are built at once; otherwise the two-step route and
     * group fetch starts.
     */
    private void checkNetwork()
    {
        if(!Http.haveNetworkConnection(getApplicationContext()))
        {
            //没有连接网络，直接设置默认页面
            cacheLayout.setVisibility(View.GONE);
            setDefaultAdapter();
        }
        else
        {
            //有连接网络
            loadGroupJSON();
        }
    }

    /**
     * Sets defaultJSONContent and its tags before any fetch, so every later fallback has a tag
     * list to use.
     */
    private void getDefaultConfig()
    {
        mDefaultThemeTagList=new ArrayList<String>();
        defaultJSONContent=checkDefaultJSON(ThemeStoreAPI.getDefaultJSONContent(ThemeStoreTabActivity.this));
        mDefaultThemeTagList=(ArrayList<String>)ThemeStoreAPI.getTag(defaultJSONContent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        System.gc();
        // System.gc only requests a collection; clearing the list after super drops this screen's
        // references to its page views.
        mViewList.clear();
    }
}
