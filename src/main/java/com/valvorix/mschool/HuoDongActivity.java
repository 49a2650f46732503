/*
 * Detail page for an event. It plays a video when a video URL was passed; otherwise it shows a
 * cover image taller than the screen and a WebView that loads htmlPath. The share icon opens a
 * panel over a mask, and from that panel the page link (htmlPathShare), titleaction and the app
 * logo as thumbnail go to a WeChat chat, WeChat Moments or Weibo. The WeChat API is set up before
 * initViews; the Weibo API is created just after it, which works because it is only used from
 * clicks. Scrolling fades the title bar from transparent to opaque over the first 300 pixels.
 */
package com.valvorix.mschool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.valvorix.mschool.entity.SpecialInfoBean;
import com.valvorix.mschool.util.LoadDialog;
import com.valvorix.mschool.util.Util;
import com.valvorix.mschool.view.MyScrollView;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.xutils.x;

public class HuoDongActivity extends Activity {

	private WebView huodongInfo;
	private ImageView backup, actionImage, ActicleShareWeiBo, ActicleShareWeiXin, ActicleShareWeiXinPengYou, fenxiang;
	private RelativeLayout topTitle, ActicleShare;
	private View actionInfomask;
	private MyScrollView huodongInfoView;
	private WindowManager wm;
	private LinearLayout modelLine;
	private SpecialInfoBean specialInfoBean;
	private TextView shareClose;
	private String actionId,  htmlPathShare, coverimageUrl, htmlPath, videoUrl, titleaction;
	private VideoView video_view;
	
	/**
	 * The same value goes to createWXAPI and to registerApp, so the two calls agree.
	 */
	private static final String APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Created once by regToWx; the null check there stops later calls from replacing it.
	 */
	private IWXAPI api;
	
	public static final String KEY_SHARE_TYPE = "key_share_type";
	
	// 新浪微博
	private IWeiboShareAPI mWeiboShareAPI = null;
	
	public static final int SHARE_CLIENT = 1;
	private int mShareType = SHARE_CLIENT;
	
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodonginfo);
		Bundle bund = this.getIntent().getExtras();
		actionId = bund.getString("actionId");
		htmlPathShare = bund.getString("htmlPathShare");
		coverimageUrl = bund.getString("coverimageUrl");
		htmlPath = bund.getString("htmlPath");
		videoUrl = bund.getString("videoUrl");
		titleaction = bund.getString("titleaction");
		// Must run before initViews, because the WeChat share listeners call api directly.
		regToWx();
		// initViews runs synchronously, so the dialog is shown and dismissed within onCreate.
		LoadDialog.show(HuoDongActivity.this);
		initViews();
		LoadDialog.dismiss(HuoDongActivity.this);
		
		// Set after initViews. The Weibo listener reads it only when clicked, by which time it has
		// been created.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
	}
	
 	private void regToWx() {
 		// 通过WXAPIFactory工厂，获取IWXAPI的实例
 		if (api == null) {
 			api = WXAPIFactory.createWXAPI(this, APP_ID, true);
 			// 将应用的appId注册到微信
 			api.registerApp(APP_ID);
 		}
 	}
	
	public void initViews(){
		huodongInfo = (WebView) findViewById(R.id.huodongInfo);
		actionImage = (ImageView) findViewById(R.id.actionImage);
		topTitle = (RelativeLayout) findViewById(R.id.topTitle);
		huodongInfoView = (MyScrollView) findViewById(R.id.huodongInfoView);
		video_view = (VideoView) findViewById(R.id.video_view);
		actionInfomask = findViewById(R.id.actionInfomask);
		fenxiang = (ImageView) findViewById(R.id.fenxiang);
		ActicleShare = (RelativeLayout) findViewById(R.id.ActicleShare);
		ActicleShareWeiBo = (ImageView) findViewById(R.id.ActicleShareWeiBo);
		ActicleShareWeiXin = (ImageView) findViewById(R.id.ActicleShareWeiXin);
		ActicleShareWeiXinPengYou = (ImageView) findViewById(R.id.ActicleShareWeiXinPengYou);
		shareClose = (TextView) findViewById(R.id.shareClose);
		// Scroll distance, in pixels, over which the title bar fades in.
		final int titleHeight = 300;
		huodongInfoView.setOnScrollChanged(new MyScrollView.OnScrollChanged(){
			@Override
			public void onScroll(int l, int t, int oldl, int oldt){
				if (t <= 0) { // 设置标题的背景颜色
	                topTitle.setBackgroundColor(Color.argb(0, 255, 151, 166));
	            } else if (t > 0 && t <= titleHeight) { // 滑动距离在300以内时，背景透明度渐变
	            	// Example: t = 150 gives scale 0.5 and alpha 127.5, which the cast makes 127,
	            	// a half-transparent blue. At t of 0 or less, alpha is 0, so the bar is fully
	            	// transparent.
	            	float scale = (float) t / titleHeight;
	                float alpha = (255 * scale);
	                topTitle.setBackgroundColor(Color.argb((int) alpha, 35, 134, 182));
	                
	            } else { // 滑动超过300后设置普通颜色
	            	topTitle.setBackgroundColor(Color.argb(255, 35, 134, 182));
	            }
			}
		});
		
		backup = (ImageView)findViewById(R.id.backup);
		// Closes on the first touch-down instead of waiting for a full click. Returning false
		// leaves the event unconsumed.
		backup.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					finish();
				}
				return false;
			}
		});
		
		ActicleShareWeiXin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without WeChat installed, a toast is shown and nothing is sent.
				if (!api.isWXAppInstalled()) {
	 				Toast.makeText(HuoDongActivity.this, "没有安装微信,请先安装微信!", Toast.LENGTH_SHORT).show();
	 				return;
	 			} else {
	 				WXWebpageObject webpage = new WXWebpageObject();
	 				webpage.webpageUrl = htmlPathShare;
	 				WXMediaMessage msg = new WXMediaMessage(webpage);
	 				msg.title = titleaction;
	 				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
	 				msg.thumbData = Util.bmpToByteArray(thumb, true);
	 				SendMessageToWX.Req req = new SendMessageToWX.Req();
	 				// buildTransaction adds the current milliseconds, so each tap gets its own
	 				// transaction id.
	 				req.transaction = buildTransaction("webpage");
	 				req.message = msg;
	 				// WXSceneSession sends to a chat. The Moments listener below is identical
	 				// except that it uses WXSceneTimeline.
	 				req.scene = SendMessageToWX.Req.WXSceneSession;
	 				api.sendReq(req);
	 			}
			}
		});
		
		ActicleShareWeiXinPengYou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!api.isWXAppInstalled()) {
	 				Toast.makeText(HuoDongActivity.this, "没有安装微信,请先安装微信!", Toast.LENGTH_SHORT).show();
	 				return;
	 			} else {
	 				WXWebpageObject webpage = new WXWebpageObject();
	 				webpage.webpageUrl = htmlPathShare;
	 				WXMediaMessage msg = new WXMediaMessage(webpage);
	 				msg.title = titleaction;
	 				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
	 				msg.thumbData = Util.bmpToByteArray(thumb, true);
	 				SendMessageToWX.Req req = new SendMessageToWX.Req();
	 				req.transaction = buildTransaction("webpage");
	 				req.message = msg;
	 				req.scene = SendMessageToWX.Req.WXSceneTimeline;
	 				api.sendReq(req);
	 			}
			}
		});
		
		ActicleShareWeiBo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeiboMessage weiboMessage = new WeiboMessage();
				WebpageObject mediaObject = new WebpageObject();
				// A fresh GUID on each tap identifies this shared object.
				mediaObject.identify = Utility.generateGUID();
				mediaObject.title = titleaction;
				mediaObject.description = "活动";
				
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
				mediaObject.setThumbImage(bitmap);
				mediaObject.actionUrl = htmlPathShare;
				mediaObject.defaultText = "fenxiangpage";
				weiboMessage.mediaObject = mediaObject;
				SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
				// Current milliseconds serve as the transaction id for this request.
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.message = weiboMessage;
				mWeiboShareAPI.sendRequest(HuoDongActivity.this, request);
			}
		});
		
		shareClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel and the mask are hidden together; the share icon below shows both of
				// them together.
				ActicleShare.setVisibility(View.GONE);
				actionInfomask.setVisibility(View.GONE);
			}
		});
		
		fenxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActicleShare.setVisibility(View.VISIBLE);
				actionInfomask.setVisibility(View.VISIBLE);
			}
		});
		// Runs after every listener is wired, so the content loads last.
		getData();
	}
	
	private void getData() {
		// A non-empty videoUrl selects video mode, which hides the cover image and the WebView.
		// Otherwise the video view is hidden and the image-plus-page layout is used.
		if (videoUrl != null && !videoUrl.equals("")) {
			actionImage.setVisibility(View.GONE);
			huodongInfo.setVisibility(View.GONE);
			Uri uri=Uri.parse(videoUrl);   
	        video_view.setMediaController(new MediaController(this));   
	        video_view.setVideoURI(uri);   
	        video_view.start();   
	        video_view.requestFocus();
		} else {
			video_view.setVisibility(View.GONE);
			x.image().bind(actionImage, coverimageUrl);
			wm = getWindowManager();
			int screenHeight = wm.getDefaultDisplay().getHeight();
			ViewGroup.LayoutParams lp = actionImage.getLayoutParams();
			// The cover is made 100 pixels taller than the screen; for example, a 1920-pixel
			// screen gives 2020.
			lp.height = screenHeight + 100;
			actionImage.setLayoutParams(lp);
			huodongInfo.loadUrl(htmlPath);
			huodongInfo.setFocusable(false);
		}
	}
	
	public String buildTransaction(final String type) {
 		// A null type returns only the timestamp. Otherwise the type is prefixed: "webpage" at
 		// millisecond value 12345 gives "webpage12345".
 		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
 	}
	
}
