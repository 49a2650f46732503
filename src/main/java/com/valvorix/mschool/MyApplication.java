/*
 * Sets up the xUtils library when the application starts, and holds static version numbers and a
 * download folder that any class can read.
 */
package com.valvorix.mschool;

import android.app.Application;

import org.xutils.x;

/**
 * 
* @ClassName: MyApplication 
* @Description: 程序所有Activity的载体
 */
public class MyApplication extends Application{

	public static int versionCode = 0;
	public static int releaseCode = 0;
	public static double serverVersion = 0.0;
	public static String downloadDir = "mschool/";

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
	}

}
