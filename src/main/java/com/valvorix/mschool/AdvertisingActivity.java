/*
 * Full-screen splash that shows one advertisement image taken from a JSON string in the launching
 * intent, counts down the seconds that advertisement gives, then opens the next screen. getData
 * parses the JSON, binds the image, sets recLen and starts the Timer. Each tick of the TimerTask
 * lowers recLen on the UI thread and posts message 1 to handler. The handler either refreshes the
 * label or, once recLen is 0 or less, cancels the timer and opens MainActivity or MainTabActivity
 * depending on user_first, then finishes.
 */
package com.valvorix.mschool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvorix.mschool.entity.AdvertisingInfoBean;
import com.valvorix.mschool.util.LoadDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class AdvertisingActivity extends Activity{

	private ImageView advertisingImage;
	private TextView skipTime;
	private String advertisingInfo;
	/**
	 * Chooses the next screen: true opens MainActivity, false opens MainTabActivity.
	 * Bundle.getBoolean gives false when the extra is absent.
	 */
	private Boolean user_first;
	private String tiaoguo;
	private int SPLASH_DISPLAY_LENGTH = 800;
	/**
	 * Seconds left on the countdown, read from adverCont. The timer task and the handler share it,
	 * and both change or read it only on the UI thread. Example: adverCont "3" shows 3, then 2,
	 * then 1, and at 0 the next screen opens about three seconds in.
	 */
	private int recLen = 0;
	/**
	 * A cancelled Timer cannot schedule again, so the countdown runs at most once per activity
	 * instance.
	 */
	private Timer timer = new Timer();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Bundle bund = this.getIntent().getExtras();
		advertisingInfo = bund.getString("advertisingInfo");
		user_first = bund.getBoolean("user_first");
		setContentView(R.layout.advertising);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving (back pressed) stops the countdown, so it opens no next screen later.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
	}

	
	public void initViews(){
		
		skipTime = (TextView) findViewById(R.id.skipTime);
		advertisingImage = (ImageView) findViewById(R.id.advertisingImage);
		// Shown before parsing; getData dismisses it on success and the catch below dismisses it
		// on failure.
		LoadDialog.show(AdvertisingActivity.this);
		try {
			getData();
		} catch (JSONException e) {
			e.printStackTrace();
			// No countdown without an advertisement: recLen is still 0, so this opens the next screen.
			LoadDialog.dismiss(AdvertisingActivity.this);
			handler.sendEmptyMessage(1);
		}
		
	}
	
	/**
	 * Only the first entry of advertisementList is used. An empty list or any missing key throws
	 * JSONException, which initViews catches before the countdown starts; it then goes straight on
	 * to the next screen.
	 */
	private void getData() throws JSONException{
		JSONObject jsonObject = new JSONObject(advertisingInfo);
		JSONArray jsonArray = jsonObject.getJSONArray("advertisementList");
		AdvertisingInfoBean advertisingInfoBean = new AdvertisingInfoBean();
		JSONObject object = (JSONObject) jsonArray.get(0);
		advertisingInfoBean.setAdverCont(object.getString("adverCont"));
		advertisingInfoBean.setAdvTitle(object.getString("title"));
		advertisingInfoBean.setAdvUrl(object.getString("advUrl"));
		advertisingInfoBean.setAdvType(object.getString("advType"));
		advertisingInfoBean.setDescription(object.getString("description"));
		advertisingInfoBean.setId(object.getString("id"));
		advertisingInfoBean.setImageUrl(object.getString("imageUrl"));
		x.image().bind(advertisingImage, advertisingInfoBean.getImageUrl());
		// adverCont carries the countdown length in seconds as decimal text.
		recLen = Integer.valueOf(advertisingInfoBean.getAdverCont());
		skipTime.setText(recLen + " " + getApplication().getString(R.string.tiaoguo));
		startAdvertising();
		LoadDialog.dismiss(AdvertisingActivity.this);
	}
	
	private void startAdvertising(){
		// First run after 1000 ms, then every 1000 ms, on the Timer's own background thread.
		timer.schedule(task, 1000, 1000);
	}
	
	TimerTask task = new TimerTask() {
	    @Override
	    public void run() {

           // Switch to the UI thread so that recLen and the views are only touched there.
           runOnUiThread(new Runnable() {      
               @Override
               public void run() {
            	   recLen--;
                   Message message = new Message();    
                   message.what = 1;    
                   handler.sendMessage(message);
               }  
           });
	    }
	};
	
	final Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {  
                  case 1:  
                   // Also reached straight from the catch in initViews with recLen still 0. With
                   // adverCont "0" the label shows 0 for one second; then recLen becomes -1 and
                   // this branch runs.
                   if(recLen <= 0){
                	   // Cancelled before leaving, so no further ticks post messages after the
                	   // next screen has been started.
                	   timer.cancel();
                	   if(user_first){
                		   Intent intent = new Intent(AdvertisingActivity.this, MainActivity.class);
       					   startActivity(intent);
       					   finish();
                	   }else{
                		   Intent intent = new Intent(AdvertisingActivity.this, MainTabActivity.class);
      					   startActivity(intent);
      					   finish();
                	   }
			   }else{
				   skipTime.setText(recLen+ " " + getApplication().getString(R.string.tiaoguo));  
			   }
                   break;  
            }
        }     
    };
}
