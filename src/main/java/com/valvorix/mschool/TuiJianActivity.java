/*
 * Shows one article in a WebView and lets the user like it, collect it, comment on it, or share it
 * to WeChat chat, WeChat Moments or Weibo. onCreate reads the article id and the initial like and
 * collect flags from the intent, registers both share SDKs, and has initViews bind every view and
 * listener. initViews then calls getData, whose reply parseData turns into specialDetailInfoBean
 * before loading the article URL into the WebView. The share button does nothing until that bean
 * exists, and all three share handlers read title, description and link from it. Like, collect and
 * comment each post to their own endpoint, and the server's JSON reply decides the icon and toast
 * shown.
 */
package com.valvorix.mschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvorix.mschool.entity.SpecialDetailInfoBean;
import com.valvorix.mschool.user.SuperBMRUser;
import com.valvorix.mschool.util.LoadDialog;
import com.valvorix.mschool.util.Util;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Every request carries dailyId and a fixed special id of "0", so this screen only ever addresses
 * the daily item passed in.
 */
public class TuiJianActivity extends Activity{
	
	private ImageView backup;
	private WebView tuijianInfo;
	private TextView shareClose;
	private ImageView ActicleShareWeiBo;
	private ImageView ActicleShareWeiXin;
	private ImageView ActicleShareWeiXinPengYou;
	private TextView sendComment;
	private TextView cancelComment;
	private EditText CommentContent;
	private ImageView CommentImage;
	private TextView CommentCount;
	private LinearLayout topCommentStyle;
	private LinearLayout ActicleShare;
	private ImageView fenxiang;
	private ImageView shoucang;
	private ImageView dianzan;
	private View dailyInfomask;
	private InputMethodManager imm;
	
	/**
	 * Sent with every request and forwarded to the comment list screen.
	 */
	private String dailyId;//中间页面ID
	/**
	 * Read only once in initViews to pick the starting icon; later toggles change only the icon,
	 * not this field.
	 */
	private String isLike;//点赞
	private String isCollect;//收藏
	private String htmlshare;//分享Url
    /**
     * Null until parseData succeeds, and reset to null if parsing fails, so the share button stays
     * inert without a complete article.
     */
    private SpecialDetailInfoBean specialDetailInfoBean;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuijianinfo);
		
		// The extras must hold "isLike" and "isCollect", because initViews calls equals on both
		// values.
		Bundle bund = this.getIntent().getExtras();
		dailyId = bund.getString("dailyId");
		isLike = bund.getString("isLike");
		isCollect = bund.getString("isCollect");
		// WeChat registration comes before initViews so api is set before any share button can be
		// tapped.
		regToWx();
		initViews();
		
		// 初始化微博分享工具
	     mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
	     mWeiboShareAPI.registerApp();
	     
	}
	/**
	 * The null check means repeated calls reuse the first IWXAPI instead of creating and
	 * registering another.
	 */
	private void regToWx() {
		if (api == null) {
		    // 通过WXAPIFactory工厂，获取IWXAPI的实例
		    api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		    // 将应用的appId注册到微信
		    api.registerApp(APP_ID);
		}
	}
	
	private void initViews(){
		// The loading dialog stays up until parseData finishes or getData reports a failure.
		LoadDialog.show(this);
		tuijianInfo = (WebView) findViewById(R.id.dailyInfo);
		dailyInfomask = findViewById(R.id.dailyInfomask);
		sendComment = (TextView) findViewById(R.id.sendComment);
		CommentContent = (EditText) findViewById(R.id.CommentContent);
		CommentCount = (TextView) findViewById(R.id.CommentCount);
		CommentImage = (ImageView) findViewById(R.id.CommentImage);
		topCommentStyle = (LinearLayout) findViewById(R.id.topCommentStyle);
		fenxiang = (ImageView) findViewById(R.id.fenxiang);
		shoucang = (ImageView) findViewById(R.id.shoucang);
		dianzan = (ImageView) findViewById(R.id.dianzan);
		ActicleShare = (LinearLayout) findViewById(R.id.ActicleShare);
		ActicleShareWeiBo = (ImageView) findViewById(R.id.ActicleShareWeiBo);
		ActicleShareWeiXin = (ImageView) findViewById(R.id.ActicleShareWeiXin);
		ActicleShareWeiXinPengYou = (ImageView) findViewById(R.id.ActicleShareWeiXinPengYou);
		shareClose = (TextView) findViewById(R.id.shareClose);
		backup = (ImageView) findViewById(R.id.backup);
		backup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TuiJianActivity.this.finish();
			}
		});
		CommentImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The count label holds the server's comment count once parseData runs; anything
				// other than "0" opens the comment list and closes this screen.
				if(!(CommentCount.getText().equals("0"))){
					Intent intent = new Intent(TuiJianActivity.this, ArticleCommentListActivity.class);
					intent.putExtra("dailyId", dailyId);
					startActivity(intent);
					TuiJianActivity.this.finish();
				}else{
					Toast.makeText(TuiJianActivity.this, "亲，还没有评论哦，就等您了！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		ActicleShareWeiXin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a webpage message from the loaded article: its share URL as the link, its
				// title and short description, and the app logo as a byte-array thumbnail.
				if (!api.isWXAppInstalled()) {
					Toast.makeText(TuiJianActivity.this, "没有安装微信,请先安装微信!", Toast.LENGTH_SHORT).show();
				} else {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = specialDetailInfoBean.getHtmlPathShare();
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = specialDetailInfoBean.getbTitle();
					msg.description = specialDetailInfoBean.getSimDescription();
					Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
					msg.thumbData = Util.bmpToByteArray(thumb, true);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// With type "webpage" and a clock reading of 123456 ms, the transaction
					// becomes "webpage123456".
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					// WXSceneSession sends to a chat; the Moments handler below differs only in
					// using WXSceneTimeline.
					req.scene =  SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}
			}
		});
		ActicleShareWeiXinPengYou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!api.isWXAppInstalled()) {
					Toast.makeText(TuiJianActivity.this, "没有安装微信,请先安装微信!", Toast.LENGTH_SHORT).show();
				} else {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = specialDetailInfoBean.getHtmlPathShare();
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = specialDetailInfoBean.getbTitle();
					msg.description = specialDetailInfoBean.getSimDescription();
					Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
					msg.thumbData = Util.bmpToByteArray(thumb, true);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene =  SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				}
			}
		});
		ActicleShareWeiBo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Weibo takes the thumbnail as a Bitmap directly, unlike the WeChat path, which
				// converts it to bytes.
				WeiboMessage weiboMessage = new WeiboMessage();
				WebpageObject mediaObject = new WebpageObject();//网页分享
				// A fresh GUID identifies each shared object, and the current time in milliseconds
				// labels the request.
				mediaObject.identify = Utility.generateGUID();
				mediaObject.title = specialDetailInfoBean.getbTitle();
				mediaObject.description = specialDetailInfoBean.getSimDescription();
				
				// 设置 Bitmap 类型的缩略图到网页对象里
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
				mediaObject.setThumbImage(bitmap);
				mediaObject.actionUrl = specialDetailInfoBean.getHtmlPathShare();
				mediaObject.defaultText = "fenxiangpage";
				weiboMessage.mediaObject = mediaObject;
				SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.message = weiboMessage;

				mWeiboShareAPI.sendRequest(TuiJianActivity.this, request);
				
			}
		});
		// Undoes what the share button did: re-enables the comment controls and hides the panel
		// and mask.
		shareClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentImage.setEnabled(true);
				CommentContent.setEnabled(true);
				ActicleShare.setVisibility(View.GONE);
				dailyInfomask.setVisibility(View.GONE);
			}
		});
		fenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//文章还没取到时没有可分享的内容
				if(specialDetailInfoBean == null){
					return;
				}
				// The comment controls are disabled while the share panel and mask cover the page,
				// so taps cannot start a comment underneath.
				CommentImage.setEnabled(false);
				CommentContent.setEnabled(false);
				ActicleShare.setVisibility(View.VISIBLE);
				dailyInfomask.setVisibility(View.VISIBLE);
			}
		});
		//收藏
		Drawable drawable;
		// "1" or "2" selects shoucang1, and any other value selects shoucang2; parseDataIsCollect
		// later picks shoucang2 when the server's info is "0" and shoucang1 otherwise.
		if(isCollect.equals("1") || isCollect.equals("2")){
			drawable = getResources().getDrawable(R.drawable.shoucang1);
			shoucang.setImageDrawable(drawable);
		}else{
			drawable = getResources().getDrawable(R.drawable.shoucang2);
			shoucang.setImageDrawable(drawable);
		}
		//点赞
		if(isLike.equals("1") || isLike.equals("2")){
			drawable = getResources().getDrawable(R.drawable.dianzan1);
			dianzan.setImageDrawable(drawable);
		}else{
			drawable = getResources().getDrawable(R.drawable.dianzan2);
			dianzan.setImageDrawable(drawable);
		}
		shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getIsCollect();
			}
		});
		dianzan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getIsLike();
			}
		});
		// 80 is the collapsed height in pixels; the expanded input uses 200, and every collapse
		// path restores 80.
		ViewGroup.LayoutParams layoutParams = CommentContent.getLayoutParams();
        layoutParams.height = 80;
        CommentContent.setLayoutParams(layoutParams);
        // Returning true consumes the touch, so the WebView gets touches only when the input
        // reports nothing focusable, which each collapse path sets with setFocusable(false).
        tuijianInfo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		              //评论输入框可获取焦点时，拦截WebView的触摸事件
		            return CommentContent.hasFocusable();
		        }
		});
        sendComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the expanded-state hint text and an empty box count as no comment, so
				// neither is ever posted.
				if(CommentContent.getText().toString().equals("随便说点什么吧!")){
					Toast.makeText(TuiJianActivity.this, "评论内容不能为空！",Toast.LENGTH_SHORT).show();
				}else if(CommentContent.getText().toString().equals("")){
					Toast.makeText(TuiJianActivity.this, "评论内容不能为空！",Toast.LENGTH_SHORT).show();
				}else {
					getSendComment();
				}
			}
		});
        // Cancel collapses the input: it restores the collapsed label, height and hidden mask,
        // then dismisses the keyboard. The mask click and a successful send repeat the same steps.
        cancelComment = (TextView) findViewById(R.id.cancelComment);
        cancelComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				topCommentStyle.setVisibility(View.GONE);
				CommentCount.setVisibility(View.VISIBLE);
				CommentImage.setVisibility(View.VISIBLE);
				CommentContent.setFocusable(false);
				CommentContent.setText("我来说两句...");
				ViewGroup.LayoutParams layoutParams = CommentContent.getLayoutParams();
		        layoutParams.height = 80;
		        CommentContent.setLayoutParams(layoutParams);
		        dailyInfomask.setVisibility(View.GONE);
		       
			     imm = (InputMethodManager) TuiJianActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(CommentContent.getWindowToken(), 0);
				
		       
			}
		});
        // The input cycles through three states keyed on its text. Tapping the collapsed label
        // expands it to 200 pixels, shows the mask, toggles the keyboard and shows a hint. Tapping
        // the hint clears it for typing. Tapping real text only toggles the keyboard, which can
        // hide it as well as show it.
        CommentContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//当点击时，先取得内容，如果内容是裸露的“我来说两句...”，将之隐藏，并把焦点交给输入框
				if(CommentContent.getText().toString().equals("我来说两句...")){
					topCommentStyle.setVisibility(View.VISIBLE);
					CommentCount.setVisibility(View.GONE);
					CommentImage.setVisibility(View.GONE);
					ViewGroup.LayoutParams layoutParams = CommentContent.getLayoutParams();
			        layoutParams.height = 200;
			        CommentContent.setLayoutParams(layoutParams);
			        CommentContent.setFocusable(true);
			        imm = (InputMethodManager) TuiJianActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				    dailyInfomask.setVisibility(View.VISIBLE);
				    
				    CommentContent.setText("随便说点什么吧!");
				}else if(CommentContent.getText().toString().equals("随便说点什么吧!")){
					CommentContent.setText("");
				}else {
					imm = (InputMethodManager) TuiJianActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
        // On gaining focus the text is cleared, whatever it holds, which also wipes the hint set
        // by the click handler.
        CommentContent.setOnFocusChangeListener(new View.OnFocusChangeListener()  
	    {  
	       @Override  
	       public void onFocusChange(View v, boolean hasFocus)  
	       {  
	           EditText editText = (EditText)v;  
	           if (hasFocus)  
	           {  
	               editText.setFocusable(true);  
	               editText.setText("");  
	           }  
	       }  
	    });
        // The mask sits over the page while the input is expanded, so tapping outside the input
        // collapses it just as cancel does.
        dailyInfomask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				topCommentStyle.setVisibility(View.GONE);
				CommentCount.setVisibility(View.VISIBLE);
				CommentImage.setVisibility(View.VISIBLE);
				CommentContent.setFocusable(false);
				CommentContent.setText("我来说两句...");
				ViewGroup.LayoutParams layoutParams = CommentContent.getLayoutParams();
		        layoutParams.height = 80;
		        CommentContent.setLayoutParams(layoutParams);
		        dailyInfomask.setVisibility(View.GONE);
		      
			    imm = (InputMethodManager) TuiJianActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(CommentContent.getWindowToken(), 0);
			}
		});
        // Runs last so every view parseData writes to is already bound.
        getData();
	}
    //发送给微信
    private static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * Set by regToWx; both WeChat share handlers assume it is non-null.
     */
    private IWXAPI api;
	private void getData(){
		// dailyId and a fixed id of "0" go as query-string parameters on a POST.
		RequestParams params = new RequestParams("http://api.example/busapp-web//special/getOsSpecialInfo");
		params.addQueryStringParameter("dailyId", dailyId);
		params.addQueryStringParameter("id", "0");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String arg0) {
				try {
					parseData(arg0);
				} catch (JSONException e) {
					e.printStackTrace();
					specialDetailInfoBean = null;
					LoadDialog.dismiss(TuiJianActivity.this);
					Toast.makeText(TuiJianActivity.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				LoadDialog.dismiss(TuiJianActivity.this);
				Toast.makeText(TuiJianActivity.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				
			}
			@Override
			public void onFinished() {
				
			}
			
		});
	}
	//收藏
	private void getIsCollect(){
		// The server flips the collect state itself; the reply's info field tells
		// parseDataIsCollect which icon to show.
		RequestParams params = new RequestParams("http://api.example/busapp-web/app/userCollect");
		params.addParameter("collectDailyId", dailyId);
		params.addParameter("collectSpecialId","0");
		params.addParameter("userId", SuperBMRUser.getOwnUser(this).getUserId());
		x.http().post(params,new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String arg0) {
				try {
					parseDataIsCollect(arg0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Only a transport error shows a toast; a reply that fails to parse is just
				// logged.
				Toast.makeText(TuiJianActivity.this, "收藏失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				
			}
		});
	}
	//点赞
	private void getIsLike(){
		// Same pattern as collect, with like-specific parameter names; the server's reply decides
		// the new icon.
		RequestParams params = new RequestParams("http://api.example/busapp-web/app/userLike");
		params.addParameter("dailyId", dailyId);
		params.addParameter("specialId","0");
		params.addParameter("userId", SuperBMRUser.getOwnUser(this).getUserId());
		x.http().post(params,new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String arg0) {
				try {
					parseDataIsLike(arg0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(TuiJianActivity.this, "点赞失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				
			}
		});
	}
	//发送评论
	private void getSendComment(){
		// The comment text is sent as typed, and commentId carries the same user id as userId.
		RequestParams params = new RequestParams("http://api.example/busapp-web/app/userComment");
		params.addParameter("dailyId", dailyId);
		params.addParameter("specialId","0");
		params.addParameter("userId", SuperBMRUser.getOwnUser(this).getUserId());
		params.addParameter("commentNote", CommentContent.getText().toString());//内容
		params.addParameter("commentId", SuperBMRUser.getOwnUser(this).getUserId());
		x.http().post(params,new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String arg0) {
				
				try {
					parseDataSendComment(arg0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(TuiJianActivity.this, "评论失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				
			}
		});
	}
	/**
	 * Expects a reply whose "specialInfo" object holds all ten string fields. getString throws
	 * JSONException on any missing key, which getData's catch turns into a failure toast.
	 */
	private  void  parseData(String result) throws JSONException{
		JSONObject jsonObject = new JSONObject(result);
		jsonObject = jsonObject.getJSONObject("specialInfo");
		// An existing bean is reused and overwritten field by field instead of being replaced.
		if (specialDetailInfoBean == null) {
			specialDetailInfoBean = new SpecialDetailInfoBean();
		}
		specialDetailInfoBean.setId(jsonObject.getString("id"));
		specialDetailInfoBean.setHtmlPath(jsonObject.getString("htmlPath"));
		specialDetailInfoBean.setIsLike(jsonObject.getString("isLike"));
		specialDetailInfoBean.setIsCollect(jsonObject.getString("isCollect"));
		specialDetailInfoBean.setSpeCommentCount(jsonObject.getString("speCommentCount"));
		specialDetailInfoBean.setHtmlPathShare(jsonObject.getString("htmlPathShare"));
		specialDetailInfoBean.setOutTime(jsonObject.getString("outTime"));
		specialDetailInfoBean.setPutawayTime(jsonObject.getString("putawayTime"));
		specialDetailInfoBean.setbTitle(jsonObject.getString("bTitle"));
		specialDetailInfoBean.setSimDescription(jsonObject.getString("simDescription"));
		
		// Shows the server's count as text, which the comment icon handler later compares with
		// "0".
		CommentCount.setText(specialDetailInfoBean.getSpeCommentCount());
		tuijianInfo.loadUrl(specialDetailInfoBean.getHtmlPath());
		// Keeps the WebView from taking focus away from the comment input.
		tuijianInfo.setFocusable(false);
		LoadDialog.dismiss(this);
	}
	/**
	 * Only a "success" result shows the server's info text as a toast and collapses the input as
	 * cancel does; any other result leaves the typed comment in place with no message.
	 */
	private void parseDataSendComment(String result) throws JSONException{
		JSONObject jsonObject = new JSONObject(result);
		if(jsonObject.getString("result").equals("success")){
			Toast.makeText(TuiJianActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
			
			topCommentStyle.setVisibility(View.GONE);
			CommentCount.setVisibility(View.VISIBLE);
			CommentImage.setVisibility(View.VISIBLE);
			CommentContent.setFocusable(false);
			CommentContent.setText("我来说两句...");
			ViewGroup.LayoutParams layoutParams = CommentContent.getLayoutParams();
	        layoutParams.height = 80;
	        CommentContent.setLayoutParams(layoutParams);
	        dailyInfomask.setVisibility(View.GONE);
	       
		     imm = (InputMethodManager) TuiJianActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			 imm.hideSoftInputFromWindow(CommentContent.getWindowToken(), 0);
		}
	}
	/**
	 * A "success" reply whose info is "0" shows dianzan2 with the "like succeeded" toast, and any
	 * other info shows dianzan1 with the "like cancelled" toast. Non-success replies change
	 * nothing.
	 */
	private void parseDataIsLike(String result) throws JSONException{
		JSONObject jsonObject = new JSONObject(result);
		if(jsonObject.getString("result").equals("success")){
			//判断是否被点赞
			if(jsonObject.getString("info").equals("0")){
				//用户没有点赞
				Drawable drawable = getResources().getDrawable(R.drawable.dianzan2);
				dianzan.setImageDrawable(drawable);
				Toast.makeText(TuiJianActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
			}else {
				//用户被点赞了
				Drawable drawable = getResources().getDrawable(R.drawable.dianzan1);
				dianzan.setImageDrawable(drawable);
				Toast.makeText(TuiJianActivity.this, "取消点赞", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Mirrors parseDataIsLike: info "0" gives shoucang2 and the "collected" toast, and any other
	 * value gives shoucang1 and the "collect cancelled" toast.
	 */
	private void parseDataIsCollect(String result) throws JSONException{
		JSONObject jsonObject = new JSONObject(result);
		if(jsonObject.getString("result").equals("success")){
			//判断是否被收藏
			if(jsonObject.getString("info").equals("0")){
				//用户没有收藏
				Drawable drawable = getResources().getDrawable(R.drawable.shoucang2);
				shoucang.setImageDrawable(drawable);
				Toast.makeText(TuiJianActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
			}else {
				//用户被收藏了
				Drawable drawable = getResources().getDrawable(R.drawable.shoucang1);
				shoucang.setImageDrawable(drawable);
				Toast.makeText(TuiJianActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	 /**
	  * A null type yields only the millisecond clock, for example "123456"; otherwise the type is
	  * prefixed, as in "webpage123456".
	  */
	 public String buildTransaction(final String type) {  
	        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
	  } 
	 
	 /*****************************分享到微信和朋友圈结束*************************************/
	 /*****************************分享到微博开始*************************************/
	 /** 微博微博分享接口实例 */
	    private IWeiboShareAPI  mWeiboShareAPI = null;
	    /**
	     * SHARE_CLIENT is a compile-time constant, so this initializer may refer to it before its
	     * declaration.
	     */
	    private int mShareType = SHARE_CLIENT;
	    public static final int SHARE_CLIENT = 1;//分享客户端（新浪微博）
		public static final String KEY_SHARE_TYPE = "key_share_type";
}
