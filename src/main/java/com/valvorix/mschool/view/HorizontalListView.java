/*
 * Lays out every item of a ListAdapter side by side in one LinearLayout inside a
 * HorizontalScrollView, without recycling views. setAdapter moves the data observer onto the new
 * adapter and rebuilds the row. Any later change or invalidation the adapter reports calls fillRow
 * again, which drops all children and asks the adapter for fresh views.
 */
package com.valvorix.mschool.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * One horizontally scrolling row of an adapter's views, rebuilt whenever the data change.
 */
public class HorizontalListView extends HorizontalScrollView {

    private LinearLayout mRow;
    private ListAdapter mAdapter;

    /**
     * Registered only with the current adapter, because setAdapter unregisters it from the old
     * one; a replaced adapter therefore no longer rebuilds this row.
     */
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        // The row is the scroll view's single child, which is the one child HorizontalScrollView
        // accepts.
        addView(mRow);
    }

    /**
     * Shows every item of the adapter in the row; a null adapter empties it.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillRow();
    }

    // 重新生成整行，不复用旧视图
    private void fillRow() {
        mRow.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // convertView is always null, so the adapter builds a new view for each position, and
            // each change rebuilds every item.
            mRow.addView(mAdapter.getView(i, null, mRow));
        }
    }
}
