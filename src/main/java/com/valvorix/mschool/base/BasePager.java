/*
 * Base class for pages that live inside an activity. The constructor stores the activity and then
 * calls initViews, which must build mPager. initData is an empty hook that subclasses override to
 * load their content.
 */
package com.valvorix.mschool.base;

import android.app.Activity;
import android.view.View;

/**
 * 各个页面的基类
 */
public abstract class BasePager {

	public Activity mActivity;
	public final static int PagerResultCode_OK = 0	;         //更改或添加数据成功
	public final static int PagerResultCode_Cancel = 1;         //取消操作

	public static final int PagerRequestCode_ChangeHead = 0;    //change head pic
	public static final int PagerRequestCode_Setting = 1;       //setting
	public static final int PagerRequestCode_Login = 2;	//login
	public static final int PagerRequestCode_Social = 3;	//social feed
	public static final int PagerRequestCode_Subscribe = 4;//subscribe
	public static final int PagerRequestCode_Favorite = 5;      //collection
	public static final int PagerRequestCode_LoginOut = 6;    //logout back

	public View mPager;

	public BasePager(Activity activity) {
		mActivity = activity;
		// initViews runs before any subclass field initializers, so overrides must not depend on
		// subclass fields already holding their declared values.
		initViews();
	}

	public abstract void initViews();

	public void initData() {

	}

}
