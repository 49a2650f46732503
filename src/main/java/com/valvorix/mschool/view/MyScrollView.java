/*
 * Scroll view that passes each change of its scroll position on to one listener, set with
 * setOnScrollChanged; setting a new listener replaces the old one, and null stops the reports.
 */
package com.valvorix.mschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that forwards each scroll change to one optional listener.
 */
public class MyScrollView extends ScrollView {

    /**
     * Null until a listener is set, and then scroll changes go only to the base class.
     */
    private OnScrollChanged mOnScrollChanged;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class handles the change before the listener hears of it; the listener gets the
        // new left and top first, then the old ones.
        super.onScrollChanged(l, t, oldl, oldt);

        if (mOnScrollChanged != null) {
            mOnScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        mOnScrollChanged = onScrollChanged;
    }

    public interface OnScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
