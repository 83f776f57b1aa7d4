// Stand-in for the fabtoolbar library's FabToolbar: a bar whose children show in place of its fab.
package com.bowyer.app.fabtoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FabToolbar extends FrameLayout {

    private View fab;

    public FabToolbar(Context context) {
        this(context, null);
    }

    /** The bar starts slid out: hidden until expandFab. */
    public FabToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** Keeps the fab that opens the bar; its click is the caller's. */
    public void setFab(View fab) {
        this.fab = fab;
    }

    public void expandFab() {
        setVisibility(VISIBLE);
        fab.setVisibility(GONE);
    }

    public void slideOutFab() {
        setVisibility(GONE);
        fab.setVisibility(VISIBLE);
    }
}
