/*
 * A WebView that passes each scroll position change to one optional listener, so other code can
 * track the page's scroll offset while normal scroll handling stays in place.
 */
package com.valvorix.mschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebScrollView extends WebView {

    private OnScrollChanged mOnScrollChanged;

    public MyWebScrollView(Context context) {
        super(context);
    }

    public MyWebScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyWebScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyWebScrollView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // With no listener set, the override adds nothing; l and t are the new horizontal and
        // vertical offsets, and oldl and oldt are the previous ones.
        if (mOnScrollChanged != null) {
            mOnScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }

    /**
     * Setting a listener replaces any previous one, and null stops notifications.
     */
    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        mOnScrollChanged = onScrollChanged;
    }

    public interface OnScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
