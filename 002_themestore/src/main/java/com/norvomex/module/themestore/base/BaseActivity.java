/*
 * Common startup for theme store screens. onCreate resolves the data URL, opens storage, sets the
 * subclass's layout, installs its toolbar as the action bar, finds the tab layout and view pager,
 * and then calls initControls. Subclasses supply the layout id, the toolbar setup and the
 * controls. The public fields are shared state for them to fill, and mViewList must be set by
 * then, since onDestroy clears it.
 */
package com.norvomex.module.themestore.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.adapter.ThemeStoreAdapter;
import com.norvomex.module.themestore.main.ThemeStoreAPI;
import com.norvomex.module.themestore.util.StorageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public abstract class BaseActivity extends AppCompatActivity {
    public TabLayout mTabLayout;
    public String mainPackageName;
    public ArrayList<View> mViewList;
    public ViewPager mViewPager;
    public ArrayList<String> mTagList;
    public ThemeStoreAdapter mAdapter;
    public LinearLayout progressLayout;


    protected abstract void setupToolBar(ActionBar ab);

    /**
     * Reads firebaseio_url from the bundled properties asset into ThemeStoreAPI.FIREBASE_URL. A
     * missing key and an unreadable asset both fall back to the same built-in address.
     */
    private void setConfigUrl() {
        Properties properties = new Properties();
        try (InputStream config = getAssets().open("raw/theme_config.properties")) {
            properties.load(config);
            String url = properties.getProperty("firebaseio_url");
            if (url==null){
             url = "https://themestore.example/data/";
            }

            ThemeStoreAPI.FIREBASE_URL = url;
        } catch (IOException e) {
            e.printStackTrace();
            ThemeStoreAPI.FIREBASE_URL = "https://themestore.example/data/";

        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The URL and storage are ready before the layout and initControls, so anything those load
        // can use them.
        setConfigUrl();

        StorageUtil.initDB(this);


        setContentView(getLayoutID());
        Toolbar toolbar = findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();

        // Called after setSupportActionBar, so the subclass configures the toolbar that is
        // actually installed.
        setupToolBar(ab);

        mainPackageName = getApplicationContext().getPackageName();

        mTabLayout = findViewById(R.id.com_norvomex_module_themestore_id_tablayout);
        mViewPager = findViewById(R.id.com_norvomex_module_themestore_id_theme_viewpager);

        // Runs last, after mTabLayout and mViewPager are assigned, so subclasses can wire them.
        initControls();
    }

    public abstract int getLayoutID();


    public abstract void initControls();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        mViewList.clear();
    }

}
