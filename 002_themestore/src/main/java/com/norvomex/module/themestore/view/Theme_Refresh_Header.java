/*
 * A refresh header text view for the pull-to-refresh library. It stays gone at rest and shows a
 * refreshing message while loading. When the refresh ends it switches to a success or failure
 * message.
 */
package com.norvomex.module.themestore.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.util.DensityUtil;

/**
 * The refresh header of a theme page: hidden at rest, it says what a refresh is doing.
 */
public class Theme_Refresh_Header extends TextView implements IHeaderCallBack {

    public Theme_Refresh_Header(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp of padding on every side, converted to pixels for the screen density.
        int padding = DensityUtil.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);
        setVisibility(GONE);
    }

    @Override
    public void onStateNormal() {
        setVisibility(GONE);
    }

    @Override
    public void onStateRefreshing() {
        setText(R.string.com_norvomex_module_thememstore_string_refreshing);
        setVisibility(VISIBLE);
    }

    @Override
    public void onStateFinish(boolean success) {
        // Visibility is left as it is, so the result text stays up until onStateNormal hides the
        // header.
        setText(success ? R.string.com_norvomex_module_thememstore_string_refresh_success
                : R.string.com_norvomex_module_thememstore_string_refresh_failed);
    }
}
