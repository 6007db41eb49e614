/*
 * Shows the user's local themes as swipeable pages under a tab strip. initControls reads the tag
 * list and the Applock theme APK names from the launching intent, falling back to tags parsed from
 * the bundled default JSON when no tags arrive. setAdapter then builds one page per recognised
 * tag, "Launch" or "Applock", and binds the pages to the inherited ViewPager and TabLayout.
 * checkTagList must run before setAdapter, because setAdapter iterates mTagList.
 */
package com.norvomex.module.themestore.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.adapter.ThemeStoreAdapter;
import com.norvomex.module.themestore.base.BaseActivity;
import com.norvomex.module.themestore.itemview.ApplockLocalView;
import com.norvomex.module.themestore.itemview.LaunchLocalView;
import com.norvomex.module.themestore.main.ThemeStoreAPI;

import java.util.ArrayList;
import java.util.List;

public class LocalThemeActivity extends BaseActivity
{
    private ThemeStoreAdapter mAdapter;
    /**
     * Null when the intent carries no list under "applock_default_theme_apk_names", which is the
     * key ThemeStoreTabActivity uses when forwarding names.
     */
    public ArrayList<String> applock_default_theme_names;

    @Override
    protected void setupToolBar(ActionBar supportActionBar)
    {
        if(supportActionBar!=null)
        {
            supportActionBar.setTitle(R.string.com_norvomex_module_thememstore_string_local);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutID()
    {
        return R.layout.com_norvomex_module_themestore_layout_local_activity;
    }

    @Override
    public void initControls()
    {
        mViewList=new ArrayList<View>();
        // Fills mTagList before setAdapter walks it.
        checkTagList();
        applock_default_theme_names = getIntent().getStringArrayListExtra("applock_default_theme_apk_names");
        Log.e("applock_default_theme","LocalThemeActivity - 构造方法：文件名集合 = "+applock_default_theme_names);

        setAdapter();
    }

    private void checkTagList()
    {
        // An empty list is treated the same as a missing extra and triggers the fallback below,
        // for example when the store screen opens this activity before any tags have loaded.
        mTagList = getIntent().getStringArrayListExtra("tags");
        Log.e("ThemeStore","LocalThemeActivity-checkTagList() prevs ="+mTagList);
        if(mTagList==null||mTagList.size()==0)
        {
            Log.e("themestoreTAG","mTagList ="+mTagList);
            mTagList=(ArrayList<String>) ThemeStoreAPI.getTag(ThemeStoreAPI.getDefaultJSONContent(LocalThemeActivity.this));
        }

    }

    /**
     * Joins the strings with commas and no trailing separator when there are two or more items:
     * ["A","B","C"] becomes "A,", then "A,B,", then "A,B,C". A single item ["A"] yields "A,", and
     * an empty list returns null.
     */
    private String setTag(List<String> content)
    {
        String outTag=null;
        for(int i=0;i<content.size();i++)
        {
            String tag = content.get(i);
            if(outTag==null)
                outTag=tag+",";
            else
            {
                if(i==content.size()-1)
                    outTag+=tag;
                else
                outTag=outTag+tag+",";
            }
        }
        return outTag;
    }

    private void setAdapter()
    {
        // Tags other than "Launch" and "Applock" add no page, and tag order decides page order.
        for (String tag:mTagList)
        {
            if (tag.equals("Launch"))
            {
                Log.e("themestoreTAG","tag ="+tag);
                mViewList.add(new LaunchLocalView(LocalThemeActivity.this).getView());
            }
            if (tag.equals("Applock"))
            {
                // The constructor that takes names is used only for a non-null, non-empty list;
                // otherwise ApplockLocalView gets no names.
                if(applock_default_theme_names != null && applock_default_theme_names.size() != 0){
                    mViewList.add(new ApplockLocalView(LocalThemeActivity.this,applock_default_theme_names).getView());
                }else {
                    mViewList.add(new ApplockLocalView(LocalThemeActivity.this).getView());
                }
            }
        }
        // Zero or one page hides the tabs, two or three fit as fixed tabs, and four or more
        // scroll.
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
    }
}
