/*
 * Base screen for the online theme list. The constructor parses the subclass's JSON string,
 * inflates the view, checks the network and then runs init, which validates the JSON and sets the
 * adapter. Without a connection it adds a retry view and registers a receiver for "load_action".
 * The retry button broadcasts that action, and the receiver calls clickForData, which fetches
 * route.json, resolves the group and passes the group's JSON to the subclass's recheckJSON.
 */
package com.norvomex.module.themestore.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.main.ThemeStoreAPI;
import com.norvomex.module.themestore.util.FileHelper;
import com.norvomex.module.themestore.util.Http;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Base_Theme_View
{

    public Context context;
    public View view;
    public JSONObject jsonObject;
    /**
     * The raw string passed in. It is set before getJsonString is called, so subclasses can derive
     * jsonString from it.
     */
    public String baseJSON;
    public Boolean useOnLineJSON = false;
    public FileHelper fileHelper;
    public String jsonString;
    public final static int CLOSE_CACHE_PROGRESS = 0X110;
    public LayoutInflater layoutInflater;
    public LinearLayout cacheProgressLayout;
    public View unconnectView;

    /**
     * setView must come before checkNetwork, because addUnconnectView adds into view. init comes
     * last, since it looks up views and loads the adapter.
     */
    public Base_Theme_View(Context context, String json)
    {
        this.context = context;
        baseJSON = json;
        jsonString = getJsonString();
        if (jsonString != null)
        {
            try
            {
                // A parse failure is only printed, and jsonObject stays null, the same as when
                // jsonString is null.
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }else
        {
            jsonObject = null;
        }

        layoutInflater = LayoutInflater.from(context);
        setView();

        checkNetwork();
        init();
    }

    public View getView()
    {
        return view;
    }

    public abstract void setView();

    public abstract String getJsonString();

    public void init()
    {
        cacheProgressLayout = view.findViewById(R.id.com_norvomex_module_themestore_id_cache_theme_progressbar_layout);
        fileHelper = new FileHelper(context.getApplicationContext());
        checkThemeJSON();
        setThemeAdapter();
    }

    public abstract void setThemeAdapter();

    /**
     * 新建广播接收器
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            // Only "load_action" triggers a reload; other intents are ignored.
            if (intent != null && "load_action".equals(intent.getAction()))
            {
                clickForData();
            }
        }

    };

    private void checkNetwork()
    {
        if (Http.haveNetworkConnection(context))
        {
            removeUnconnectView();
            // Inside a try, because unregisterReceiver throws IllegalArgumentException when the
            // receiver was never registered, the usual case when the network is up from the start.
            try
            {
                context.unregisterReceiver(mReceiver);
            } catch (Exception e)
            {

            }
        } else
        {
            addUnconnectView();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("load_action");
            // Registered on the given context; clickForData unregisters it once a connection is
            // back.
            context.registerReceiver(mReceiver, mFilter);
        }
    }


    public abstract void checkThemeJSON();

    public void clickForData()
    {
        if (Http.haveNetworkConnection(context))
        {
            removeUnconnectView();
            cacheProgressLayout.setVisibility(View.VISIBLE);
            // After this, further retry broadcasts no longer reach this view.
            context.unregisterReceiver(mReceiver);
            Http.getResponseResult(ThemeStoreAPI.FIREBASE_URL + "route.json", new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    String group = ThemeStoreAPI.checkGroup(new String(responseBody), context.getApplicationContext().getPackageName());
                    if (group != null)
                    {
                        reloadJson(group);
                    } else
                    {
                        Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_receive_data_failed, Toast.LENGTH_LONG).show();
                        // Failure paths hide the progress layout here; on success, hiding it is
                        // left to recheckJSON.
                        cacheProgressLayout.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_receive_data_failed, Toast.LENGTH_LONG).show();
                    cacheProgressLayout.setVisibility(View.GONE);
                }
            });
        } else
        {
            Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_no_connected, Toast.LENGTH_LONG).show();
        }
    }

    public void retryOnClick()
    {
        // Sends a broadcast instead of calling clickForData, so the registered receiver handles
        // the retry.
        context.sendBroadcast(new Intent("load_action"));
    }

    public abstract void recheckJSON(String jsonString);

    public void reloadJson(String group)
    {
        Http.getResponseResult(ThemeStoreAPI.FIREBASE_URL + group + ".json", new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                String json = new String(responseBody);
                recheckJSON(json);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_receive_data_failed, Toast.LENGTH_LONG).show();
                cacheProgressLayout.setVisibility(View.GONE);
            }
        });
    }

    public void addUnconnectView()
    {
        // Each call inflates a new view; removeUnconnectView removes only the one stored last.
        unconnectView = LayoutInflater.from(context).inflate(R.layout.com_norvomex_module_themestore_layout_wifioff, null);
        unconnectView.findViewById(R.id.com_norvomex_module_thememstore_id_retry).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                retryOnClick();
            }
        });
        ((ViewGroup) view).addView(unconnectView);
    }

    public void removeUnconnectView()
    {
        // Removes the view only when it exists and is still attached, so calling this with no
        // retry view shown does nothing.
        if (unconnectView != null && unconnectView.getParent() != null)
        {
            ((ViewGroup) unconnectView.getParent()).removeView(unconnectView);
        }
    }


}
