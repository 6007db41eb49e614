/*
 * Wraps a Sketch image view that is always built on the application context, turns off automatic
 * global attributes right after construction, and passes display calls straight to the parent.
 */
package com.norvomex.module.themestore.view;

import android.content.Context;
import android.util.AttributeSet;

import me.xiaopan.sketch.SketchImageView;
import me.xiaopan.sketch.request.UriScheme;

public class MyImageView extends SketchImageView {

    private boolean autoApplyGlobalAttr = true;

    public MyImageView(Context context) {
        super(context.getApplicationContext());
        onInit(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        onInit(context);
    }

    /**
     * Runs after the parent constructor in both constructors, so the flag ends up false even
     * though its initializer sets true.
     */
    private void onInit(Context context) {
        setAutoApplyGlobalAttr(false);
    }

    @Override
    public void onDisplay(UriScheme uriScheme) {
        super.onDisplay(uriScheme);
    }

    public void setAutoApplyGlobalAttr(boolean autoApplyGlobalAttr) {
        this.autoApplyGlobalAttr = autoApplyGlobalAttr;
    }

}
