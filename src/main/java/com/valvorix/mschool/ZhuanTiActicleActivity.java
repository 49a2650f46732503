/*
 * Shows one special-topic article in a scrolling web view and lets the user comment on it, like or
 * collect it, share it to WeChat or Weibo, and switch between its full and simplified pages.
 * onCreate reads the launch extras, registers both share SDKs and runs initViews, which wires the
 * listeners and ends with getData. The article bean stays null until parseData fills it from the
 * server reply; the share button, the mode button and the shake handler check it before use. When
 * buyInDate is "0", the touch and scroll handlers pin the page to the top and reveal a subscribe
 * overlay whose button opens the payment screen. An accelerometer listener, registered in onResume
 * and removed in onPause, toggles the page mode on a hard shake, just as the mode button does.
 */
package com.valvorix.mschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.valvorix.mschool.entity.SpecialDetailInfoBean;
import com.valvorix.mschool.user.SuperBMRUser;
import com.valvorix.mschool.util.LoadDialog;
import com.valvorix.mschool.view.MyWebScrollView;
import com.valvorix.mschool.view.MyWebScrollView.OnScrollChanged;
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
import com.valvorix.mschool.util.Util;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZhuanTiActicleActivity extends Activity  implements OnTouchListener{
	private LinearLayout modelLine;
	private ImageView backup;
	private TextView CommentCount;
	private ImageView CommentImage;
	private EditText CommentContent;
	private TextView cancelComment;
	private TextView sendComment;
	private TextView shareClose;
	private LinearLayout topCommentStyle; 
	private InputMethodManager imm;
	private View specialInfomask;
	private TextView modelText;
	private ImageView modelImage;
	private RelativeLayout topTitle;
	private View dingyuemask;
	private RelativeLayout dingyuelayout;
	private ImageView shoucang;
	private ImageView dianzan;
	private ImageView fenxiang;
	private LinearLayout ActicleShare;
	private ImageView ActicleShareWeiBo;
	private ImageView ActicleShareWeiXin;
	private ImageView ActicleShareWeiXinPengYou;
	private Bundle bundle;
	/**
	 * Article id from the launch extras; it is sent with every request this screen makes and
	 * handed to the comment list.
	 */
	private String id;
	/**
	 * Compared with "0" by the touch and scroll handlers to lock the page behind the subscribe
	 * overlay; parseData compares it with "1" to pick the share link.
	 */
	private String buyInDate;
	/**
	 * Only forwarded, together with buyInDate, to the payment screen.
	 */
	private String pressTime;
	private String htmlshare;
	/**
	 * Launch-extra flag; "1" or "2" selects the dianzan1 icon at start, and any other value
	 * selects dianzan2.
	 */
	private String isLike;
	private String isCollect;
	/**
	 * Holds the tone from the latest mode switch; the old player is released before a new one is
	 * created, and again in onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	private Context context;
	/**
	 * Null until parseData succeeds, and set back to null when the reply cannot be parsed, so null
	 * means no article is loaded.
	 */
	private SpecialDetailInfoBean specialDetailInfoBean;
	private MyWebScrollView specialInfo;
	private Button subscribeButton;
	private Scroller scroller;
	private IWeiboShareAPI mWeiboShareAPI = null;
	
	//判断分享类型
    public static final int SHARE_CLIENT = 1;
    public static final String KEY_SHARE_TYPE = "key_share_type";
    private int mShareType = SHARE_CLIENT;
    //微信相关
    private IWXAPI api;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuantiacticleinfo);
		sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must carry id, isLike, isCollect and buyInDate, because initViews and the
		// touch handlers call equals on them directly and throw NullPointerException if one is
		// missing.
		id = bundle.getString("id");
		
		isLike = bundle.getString("isLike");
		isCollect = bundle.getString("isCollect");
		
		buyInDate = bundle.getString("buyInDate");
		pressTime = bundle.getString("pressTime");
		context = this;
		mediaPlayer = null;
		// Runs before initViews so that api exists before either WeChat share button can be
		// tapped.
		regToWx();
		
		// Must be set before initViews, which calls hideSoftInputFromWindow on it straight away.
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
		
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(ZhuanTiActicleActivity.this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端     
	}
	//微信
	private void regToWx() {
		// Creates and registers the WeChat API only once; later calls reuse the same instance.
		if(api == null){
			api = WXAPIFactory.createWXAPI(this, APP_ID, true);
			// 将应用的appId注册到微信
			api.registerApp(APP_ID);
		}
		
	}
	
	// 构造一个唯一的事务ID
	public String buildTransaction(final String type) {
		// Appends the current millisecond time to the type, for example "webpage" at 1234 ms gives
		// "webpage1234", and a null type gives just "1234"; two calls in the same millisecond get
		// the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The accelerometer is looked up again on each resume; on a device without one, sensor
		// stays null and no listener is registered, so shaking does nothing.
		if(sensorManager != null){
		                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		         }
		           if(sensor != null){
		                // SENSOR_DELAY_GAME delivers events often, and the listener throttles them
		                // itself to one sample per UPDATE_INTERVAL_TIME.
		                sensorManager.registerListener(sensorEventListener,
		                                sensor,SensorManager.SENSOR_DELAY_GAME);
		         }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 离开本页后摇一摇不再切换模式
		sensorManager.unregisterListener(sensorEventListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the last mode-switch tone; the field is nulled so no later code touches a released
		// player.
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	private void initViews() {
		// The loading dialog stays up until parseData finishes or one of getData's failure paths
		// dismisses it.
		LoadDialog.show(this);
		specialInfo = (MyWebScrollView) findViewById(R.id.specialInfo);
		specialInfomask = findViewById(R.id.specialInfomask);
		sendComment = (TextView) findViewById(R.id.sendComment);
		CommentContent = (EditText) findViewById(R.id.CommentContent);
		CommentCount = (TextView) findViewById(R.id.CommentCount);
		CommentImage = (ImageView) findViewById(R.id.CommentImage);
		
		modelText = (TextView) findViewById(R.id.modelText);
		modelImage = (ImageView) findViewById(R.id.modelImage);
		topCommentStyle = (LinearLayout) findViewById(R.id.topCommentStyle);
		shoucang = (ImageView) findViewById(R.id.shoucang);
		dianzan = (ImageView) findViewById(R.id.dianzan);
		
		dingyuemask = findViewById(R.id.dingyuemask);
		dingyuelayout = (RelativeLayout) findViewById(R.id.dingyuelayout);
		subscribeButton = (Button) findViewById(R.id.subscribeButton);
		fenxiang = (ImageView) findViewById(R.id.fenxiang);
		ActicleShare = (LinearLayout) findViewById(R.id.ActicleShare);
		ActicleShareWeiBo = (ImageView) findViewById(R.id.ActicleShareWeiBo);
		ActicleShareWeiXin = (ImageView) findViewById(R.id.ActicleShareWeiXin);
		ActicleShareWeiXinPengYou = (ImageView) findViewById(R.id.ActicleShareWeiXinPengYou);
		shareClose = (TextView) findViewById(R.id.shareClose);
		modelLine = (LinearLayout) findViewById(R.id.modelLine);
		backup = (ImageView) findViewById(R.id.backup);
		// Starts with the soft keyboard hidden, since the comment box begins in its collapsed
		// placeholder state.
		imm.hideSoftInputFromWindow(CommentContent.getWindowToken(), 0);
		
		backup.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		CommentImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the comment list and closes this screen only when the count text is not
				// "0"; otherwise a toast is shown. Before parseData sets the count, the text is
				// whatever the layout supplies.
				if(!CommentCount.getText().equals("0")){
					Intent intent = new Intent(ZhuanTiActicleActivity.this,ArticleCommentListActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(ZhuanTiActicleActivity.this, "亲，还没有评论哦，就等您了！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		ActicleShareWeiXin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This button sits in the share panel, which fenxiang opens only after the bean is
				// loaded. The message carries the bean's share URL, title, description and the app
				// logo as thumbnail.
				if (!api.isWXAppInstalled()) {
		            Toast.makeText(ZhuanTiActicleActivity.this, "没有安装微信,请先安装微信!", Toast.LENGTH_SHORT).show();
		        } else {
		            WXWebpageObject webpage = new WXWebpageObject();
		          //设置微信分享链接为自己的网址
		            webpage.webpageUrl = specialDetailInfoBean.getHtmlPathShare();
		            WXMediaMessage msg = new WXMediaMessage(webpage);
		            //设置微信分享标题
		            msg.title = specialDetailInfoBean.getbTitle();
		            //设置微信分享描述
		            msg.description = specialDetailInfoBean.getSimDescription();
		            //设置图标,此处使用默认的icon,需要的化替换图片即可
		            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
		          //用来显示图片，设置默认
		            msg.thumbData = Util.bmpToByteArray(thumb, true);

		            SendMessageToWX.Req req = new SendMessageToWX.Req();
		            req.transaction = buildTransaction("webpage");
		            req.message = msg;
		            //设置为好友会话
		            req.scene = SendMessageToWX.Req.WXSceneSession;
		            api.sendReq(req);

		        }
			}
		});
		
		ActicleShareWeiXinPengYou.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same message as the chat share; only req.scene differs.
				if (!api.isWXAppInstalled()) {
		            Toast.makeText(ZhuanTiActicleActivity.this, "没有安装微信,请先安装微信!", Toast.LENGTH_SHORT).show();
		        } else {
		            WXWebpageObject webpage = new WXWebpageObject();
		          //设置微信分享链接为自己的网址
		            webpage.webpageUrl = specialDetailInfoBean.getHtmlPathShare();
		            WXMediaMessage msg = new WXMediaMessage(webpage);
		          //设置微信分享标题
		            msg.title = specialDetailInfoBean.getbTitle();
		          //设置微信分享描述
		            msg.description = specialDetailInfoBean.getSimDescription();
		          //设置图标,此处使用默认的icon,需要的化替换图片即可
		            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
		          //用来显示图片，设置默认
		             msg.thumbData = Util.bmpToByteArray(thumb, true);

		             SendMessageToWX.Req req = new SendMessageToWX.Req();
		             req.transaction = buildTransaction("webpage");
		             req.message = msg;
		           //设置为朋友圈
		             req.scene = SendMessageToWX.Req.WXSceneTimeline;
		             api.sendReq(req);
		        }
			}
		});
		
		ActicleShareWeiBo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WeiboMessage weiboMessage = new WeiboMessage();            

                // 初始化一个WebpageObject，填充相应的数据
                WebpageObject mediaObject = new WebpageObject();
                // 设置唯一的标识符
                mediaObject.identify = Utility.generateGUID();
    
                mediaObject.title = specialDetailInfoBean.getbTitle();
                mediaObject.description = specialDetailInfoBean.getSimDescription();
    
                // 设置缩略图
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                mediaObject.setThumbImage(bmp);
                // 设置点击分享内容后，跳转的URL
                mediaObject.actionUrl = specialDetailInfoBean.getHtmlPathShare();
                // 设置默认文本
                mediaObject.defaultText = "fenxiangpage";
    
                //初始化需要设置的内容
                weiboMessage.mediaObject = mediaObject;
    
                //发送消息至微博客户端
                SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.message = weiboMessage;
        
                mWeiboShareAPI.sendRequest(ZhuanTiActicleActivity.this,request);
			}
		});
		
		
		shareClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Undoes the disabling done when the share panel opened, so the comment controls
				// work again once it closes.
				CommentImage.setEnabled(true);
				CommentContent.setEnabled(true);
				ActicleShare.setVisibility(View.GONE);
				specialInfomask.setVisibility(View.GONE);
			}
		});
		//分享
		fenxiang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 文章还没取到时没有可分享的内容
				if(specialDetailInfoBean == null){
					return;
				}
				// The comment icon and box are disabled while the share panel and the mask are
				// shown, so they cannot be tapped through them.
				CommentImage.setEnabled(false);
				CommentContent.setEnabled(false);
				ActicleShare.setVisibility(View.VISIBLE);
				specialInfomask.setVisibility(View.VISIBLE);
			}
		});
		
		// Routes raw touches on the web view to onTouch, which handles the locked state for
		// unsubscribed users.
		specialInfo.setOnTouchListener(this);
		
		specialInfo.setOnLongClickListener(new View.OnLongClickListener() {  
            
            @Override  
            public boolean onLongClick(View v) {  
                // Returning true consumes the long press, so the web view's own long-press
                // handling does not run.
                return true;  
            }  
        });
		
		specialInfo.setOnScrollChanged(new OnScrollChanged() {
			
			@Override
			public void onScroll(int l, int t, int oldl, int oldt) {
				// Content height in pixels is the page height times the zoom scale. Example: a
				// page height of 1000 at scale 2.0 gives 2000, and a view height of 800 plus
				// scrollY 1200 also gives 2000, so the distance is 0.
				float contentHeight = specialInfo.getContentHeight()
                        * specialInfo.getScale();
                float currentHeight = specialInfo.getHeight() + specialInfo.getScrollY();
                double distanceToBottom = contentHeight - currentHeight;
                // Only an exact match counts as the bottom; at that point an unsubscribed user is
                // sent back to the top and shown the subscribe overlay.
                if (distanceToBottom == 0) {
                    //已经处于底端
                    System.out.println("WebView滑动到了底端");
                    if(buyInDate.equals("0")){
		    			specialInfo.scrollTo(0, 0);
		    			dingyuemask.setVisibility(View.VISIBLE);
		    			dingyuelayout.setVisibility(View.VISIBLE);
		    			
		    		}
                }


//              l，t代表滑动后的左上角的坐标（原点view的左上角坐标），oldl，oldt代表滑动前原点view的左上角坐标。
                if(t - oldt == 5||t - oldt==1 ){
                	if(buyInDate.equals("0")){
	        			specialInfo.scrollTo(0, 0);
	        			dingyuemask.setVisibility(View.VISIBLE);
		    			dingyuelayout.setVisibility(View.VISIBLE);
	        		}
                	
                }
			}
		});
		
		subscribeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the payment screen on top without finishing this one, so returning lands
				// back on the article.
				Intent intent = new Intent(ZhuanTiActicleActivity.this,ZhiFuInfoActivity.class);
				intent.putExtra("buyInDate", buyInDate);
				intent.putExtra("pressTime", pressTime);
				context.startActivity(intent);
			}
		});
		
		// Picks the starting icon from the launch extra; after a tap, parseDataIsCollect sets the
		// icon from the server reply instead.
		if(isCollect.equals("1") || isCollect.equals("2")){
			Drawable drawable = getResources().getDrawable(R.drawable.shoucang1);
			shoucang.setImageDrawable(drawable);
		}else {
			Drawable drawable = getResources().getDrawable(R.drawable.shoucang2);
			shoucang.setImageDrawable(drawable);
		}
		
		if(isLike.equals("1") || isLike.equals("2")){
			Drawable drawable = getResources().getDrawable(R.drawable.dianzan1);
			dianzan.setImageDrawable(drawable);
		}else {
			Drawable drawable = getResources().getDrawable(R.drawable.dianzan2);
			dianzan.setImageDrawable(drawable);
		}
		
		shoucang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getIsCollect();
			}
		});
		
		dianzan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getIsLike();
			}
		});

		ViewGroup.LayoutParams params = CommentContent.getLayoutParams();
		// Layout heights are in pixels; 80 is the collapsed comment-box height and 200 the
		// expanded one, set in the box's click handler.
		params.height = 80;
		CommentContent.setLayoutParams(params);
		
		sendComment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both the expanded placeholder text and an empty box are rejected with the same
				// toast, so only typed text reaches getSendComment.
				if(CommentContent.getText().toString().equals("随便说点什么吧!")){
					Toast.makeText(ZhuanTiActicleActivity.this, "评论内容不能为空！", Toast.LENGTH_SHORT).show();
				}else if(CommentContent.getText().toString().equals("")){
					Toast.makeText(ZhuanTiActicleActivity.this, "评论内容不能为空！", Toast.LENGTH_SHORT).show();
				}else{
					getSendComment();
				}
			}
		});
		

		cancelComment = (TextView) findViewById(R.id.cancelComment);
		cancelComment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restores the collapsed comment state: bottom bar items back, box unfocusable,
				// collapsed placeholder text, height 80, mask hidden, keyboard hidden. The mask
				// click and a successful send perform the same steps.
				topCommentStyle.setVisibility(View.GONE);
				CommentCount.setVisibility(View.VISIBLE);
				CommentImage.setVisibility(View.VISIBLE);
				modelLine.setVisibility(View.VISIBLE);
				CommentContent.setFocusable(false);
				CommentContent.setText("我来说两句...");
				ViewGroup.LayoutParams params = CommentContent.getLayoutParams();
				params.height = 80;
				CommentContent.setLayoutParams(params);
				specialInfomask.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(CommentContent.getWindowToken(), 0);
			}
		});
		
		CommentContent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The box cycles on its text. The collapsed placeholder expands it to 200 px,
				// shows the send and cancel bar and the mask, opens the keyboard and sets the
				// expanded placeholder.
				if(CommentContent.getText().toString().equals("我来说两句...")){
					topCommentStyle.setVisibility(View.VISIBLE);
					CommentCount.setVisibility(View.GONE);
					CommentImage.setVisibility(View.GONE);
					modelLine.setVisibility(View.GONE);
					ViewGroup.LayoutParams params = CommentContent.getLayoutParams();
					params.height = 200;
					CommentContent.setLayoutParams(params);
					CommentContent.setFocusable(true);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					specialInfomask.setVisibility(View.VISIBLE);
					CommentContent.setText("随便说点什么吧!");
				}else if(CommentContent.getText().toString().equals("随便说点什么吧!")){
					// A tap on the expanded placeholder just clears it so the user can type.
					CommentContent.setText("");
					modelLine.setVisibility(View.GONE);
				}else {
					// Any other text, including text the user typed, collapses the box and
					// replaces that text with the collapsed placeholder, so the unsent text is
					// lost.
					topCommentStyle.setVisibility(View.GONE);
					CommentCount.setVisibility(View.VISIBLE);
					CommentImage.setVisibility(View.VISIBLE);
					modelLine.setVisibility(View.VISIBLE);
					CommentContent.setFocusable(false);
					CommentContent.setText("我来说两句...");
					ViewGroup.LayoutParams params = CommentContent.getLayoutParams();
					params.height = 80;
					CommentContent.setLayoutParams(params);
					specialInfomask.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(CommentContent.getWindowToken(), 0);
					modelLine.setVisibility(View.VISIBLE);
				}
			}
		});
		
		CommentContent.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View view, boolean hasfocus) {
				EditText editText = (EditText) view;
	     		// Gaining focus clears whatever text the box holds.
	     		if (hasfocus) {
	     			editText.setFocusable(true);
	     			editText.setText("");
	     		}
			}
		});
		
		modelLine.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 文章还没取到时不切换模式
				if(specialDetailInfoBean == null){
					return;
				}
				// 先放掉上一次的提示音
				if(mediaPlayer != null){
					// The previous tone player is released before the field is replaced with a new
					// one.
					mediaPlayer.release();
				}
				// The label is compared with the literal here. When it matches, the simple page is
				// loaded and the label and icon change to the other value; otherwise the full page
				// is loaded. The shake handler repeats this branch exactly.
				if(modelText.getText().toString().equals("简约模式")){
					modelText.setText("全文模式");
					Drawable pic = getResources().getDrawable(R.drawable.quanwen);
					modelImage.setImageDrawable(pic);
					mediaPlayer = MediaPlayer.create(context, R.raw.tosimple);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.start();
					specialInfo.loadUrl(specialDetailInfoBean.getHtmlPathSimple());
					specialInfo.setFocusable(false);
				}else {
					modelText.setText("简约模式");
					Drawable pic = getResources().getDrawable(R.drawable.jingjian);
					modelImage.setImageDrawable(pic);
					mediaPlayer = MediaPlayer.create(context, R.raw.toall);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.start();
					specialInfo.loadUrl(specialDetailInfoBean.getHtmlPath());
					specialInfo.setFocusable(false);
				} 
			}
		});
		
		specialInfomask.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping outside the expanded box collapses it with the same steps as cancel.
				topCommentStyle.setVisibility(View.GONE);
				CommentCount.setVisibility(View.VISIBLE);
				CommentImage.setVisibility(View.VISIBLE);
				modelLine.setVisibility(View.VISIBLE);
				CommentContent.setFocusable(false);
				CommentContent.setText("我来说两句...");
				ViewGroup.LayoutParams params = CommentContent.getLayoutParams();
				params.height = 80;
				CommentContent.setLayoutParams(params);
				specialInfomask.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(CommentContent.getWindowToken(), 0);
			}
		});
		
		CommentContent.setOnKeyListener(new OnKeyListener() {

	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            // 按键时只清掉提示文字, 按键照常生效
	            if (event.getAction() == KeyEvent.ACTION_DOWN && CommentContent.getText().toString().equals("随便说点什么吧!")) {
	            	CommentContent.setText("");
	            }
	            // Returning false lets the EditText process the key as usual.
	            return false;
	        }
	    });
		// Runs last so every view that parseData writes to is already looked up.
		getData();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Stops parent views from intercepting the rest of this gesture, so the web view keeps
		// getting the moves.
		v.getParent().requestDisallowInterceptTouchEvent(true);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// For unsubscribed users ("0"), down and move snap the page to the top; move also
			// shows the overlay, and up hides it again.
			if(buyInDate.equals("0")){
    			specialInfo.scrollTo(0, 0);
    		}
			break;
		case MotionEvent.ACTION_MOVE:
			if(buyInDate.equals("0")){
    			specialInfo.scrollTo(0, 0);
    			dingyuemask.setVisibility(View.VISIBLE);
    			dingyuelayout.setVisibility(View.VISIBLE);
    		}
			break;
		case MotionEvent.ACTION_UP:
			if(buyInDate.equals("0")){
    			specialInfo.scrollTo(0, 0);
    			dingyuemask.setVisibility(View.GONE);
    			dingyuelayout.setVisibility(View.GONE);
    		}
			break;

		default:
			break;
		}
		
		// Returning false leaves the event to the web view's own handling after these checks.
		return false;
	}
	
	 private void getHLayout(int h) {
		 specialInfo.setScrollY(h-500);
	    }
	
	/**
	 * Minimum milliseconds between two accelerometer samples that are processed.
	 */
	private static final int UPDATE_INTERVAL_TIME = 50; 
	
    /**
     * Shake speed, in the units computed in onSensorChanged, at or above which the mode toggles.
     */
    private static final int SPEED_THRESHOLD = 100;
    
    /**
     * Starts at 0, so the first sample's interval is the full current clock value in milliseconds;
     * that makes the first speed close to zero and the first event cannot trigger a toggle.
     */
    private long lastUpdateTime;
    private float lastX;
    private float lastY;
    private float lastZ;
    
    /** The sensor. */
    private Sensor sensor;
    
    /** The sensor manager. */
    private SensorManager sensorManager;
    
    
    private SensorEventListener sensorEventListener = new SensorEventListener() {
    	
    @Override
        public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Samples closer than 50 ms to the last processed one are dropped without updating the
        // stored values.
        if(timeInterval < UPDATE_INTERVAL_TIME)
                         return;
        lastUpdateTime = currentUpdateTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Speed is the length of the change in acceleration divided by the interval in ms, times
        // 100. Example: deltas (6, 8, 0) give 10, and 10 / 50 * 100 = 20, below the threshold; a
        // change of 50 over 50 ms gives exactly 100 and triggers.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
                         + deltaZ * deltaZ)  / timeInterval * 100 ;
        //当加速大于指定值时模式提示音
        if (speed >= SPEED_THRESHOLD && specialDetailInfoBean != null) {
        	if(mediaPlayer != null){
        		mediaPlayer.release();
        	}
        	if(modelText.getText().toString().equals("简约模式")){
				modelText.setText("全文模式");
				Drawable pic = getResources().getDrawable(R.drawable.quanwen);
				modelImage.setImageDrawable(pic);
				mediaPlayer = MediaPlayer.create(context, R.raw.tosimple);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.start();
				specialInfo.loadUrl(specialDetailInfoBean.getHtmlPathSimple());
				specialInfo.setFocusable(false);
			}else {
				modelText.setText("简约模式");
				Drawable pic = getResources().getDrawable(R.drawable.jingjian);
				modelImage.setImageDrawable(pic);
				mediaPlayer = MediaPlayer.create(context, R.raw.toall);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.start();
				specialInfo.loadUrl(specialDetailInfoBean.getHtmlPath());
				specialInfo.setFocusable(false);
			} 
        }
     }

    @Override
     public void onAccuracyChanged(Sensor sensor, int accuracy) {
     }
    
     }; 
     
     /** 
      *   获取杂志数据数据
      */  
     public void getData(){
     	// The id, dailyId "0" and the current user's id are sent as query string parameters on a
     	// POST.
     	RequestParams params = new RequestParams("http://www.app-host.example/busapp-web//special/getOsSpecialInfo");
         params.addQueryStringParameter("id", id);
         params.addQueryStringParameter("dailyId", "0");
         params.addQueryStringParameter("userId", String.valueOf(SuperBMRUser.getOwnUser(this).getUserId()));

         x.http().post(params, new CommonCallback<String>() {
             @Override
             public void onSuccess(String result) {
             	try {
     				// A reply that is not the expected JSON clears the bean, closes the loading
     				// dialog and shows the failure toast.
     				parseData(result);
     			} catch (JSONException e) {
     				e.printStackTrace();
     				specialDetailInfoBean = null;
     				LoadDialog.dismiss(ZhuanTiActicleActivity.this);
     				Toast.makeText(ZhuanTiActicleActivity.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
     			}
             }

             @Override
             public void onError(Throwable ex, boolean isOnCallback) {
             	// On a network error the bean keeps its previous value, which is null on first
             	// load, so the share and mode controls stay inactive.
             	LoadDialog.dismiss(ZhuanTiActicleActivity.this);
             	Toast.makeText(ZhuanTiActicleActivity.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
             }

             @Override
             public void onCancelled(Callback.CancelledException cex) {

             }

             @Override
             public void onFinished() {

             }
         });

     }
     
     //评论内容请求
     /** 
      *   评论内容
      */  
     private void getSendComment(){
     	// Unlike getData, these values go as regular request parameters; the user id is sent both
     	// as userId and as commentId.
     	RequestParams params = new RequestParams("http://www.app-host.example/busapp-web/app/userComment");
     	params.addParameter("dailyId", "0");
     	params.addParameter("specialId",id);
     	params.addParameter("userId",SuperBMRUser.getOwnUser(this).getUserId());
     	params.addParameter("commentNote",CommentContent.getText().toString());
     	params.addParameter("commentId",SuperBMRUser.getOwnUser(this).getUserId());

         x.http().post(params, new CommonCallback<String>() {
             @Override
             public void onSuccess(String result) {
             	try {
     				// A reply that fails to parse is only logged; the comment box stays expanded
     				// with its text.
     				parseDataSendComment(result);
     			} catch (JSONException e) {
     				e.printStackTrace();
     			}
             }

             @Override
             public void onError(Throwable ex, boolean isOnCallback) {
             	Toast.makeText(ZhuanTiActicleActivity.this, "评论失败，请稍后再试", Toast.LENGTH_SHORT).show();
             }

             @Override
             public void onCancelled(Callback.CancelledException cex) {

             }

             @Override
             public void onFinished() {

             }
         });

     }
     
 	private void parseData(String result) throws JSONException{
 		// The article fields sit under "specialInfo". Each getString throws JSONException if its
 		// key is missing, which reaches getData's catch and nulls the bean.
 		JSONObject jsonObject = new JSONObject(result).getJSONObject("specialInfo");
 		// An existing bean is reused and overwritten field by field rather than replaced.
 		if (specialDetailInfoBean == null) {
 			specialDetailInfoBean = new SpecialDetailInfoBean();
 		}
 		specialDetailInfoBean.setId(jsonObject.getString("id"));
 		specialDetailInfoBean.setHtmlPath(jsonObject.getString("htmlPath"));
 		specialDetailInfoBean.setHtmlPathSimple(jsonObject.getString("htmlPathSimple"));
 		specialDetailInfoBean.setIsLike(jsonObject.getString("isLike"));
 		specialDetailInfoBean.setIsCollect(jsonObject.getString("isCollect"));
 		specialDetailInfoBean.setSpeCommentCount(jsonObject.getString("speCommentCount"));
 		// Only buyInDate "1" gets the full share link; any other value, including null, gets the
 		// link from htmlPathShareNoSub.
 		if ("1".equals(buyInDate)) {
 			specialDetailInfoBean.setHtmlPathShare(jsonObject.getString("htmlPathShare"));
		}else {
			specialDetailInfoBean.setHtmlPathShare(jsonObject.getString("htmlPathShareNoSub"));
		}
 		specialDetailInfoBean.setOutTime(jsonObject.getString("outTime"));
 		specialDetailInfoBean.setbTitle(jsonObject.getString("bTitle"));
 		specialDetailInfoBean.setPutawayTime(jsonObject.getString("putawayTime"));
 		specialDetailInfoBean.setSimDescription(jsonObject.getString("simDescription"));
 		
 		CommentCount.setText(specialDetailInfoBean.getSpeCommentCount());
 		
 		// The full page is loaded first; the simple page is only loaded through the mode button or
 		// a shake.
 		specialInfo.loadUrl(specialDetailInfoBean.getHtmlPath());
 		specialInfo.setFocusable(false);
 		LoadDialog.dismiss(this);
 	}
 	
 	//评论解析
 	private void parseDataSendComment(String result) throws JSONException{
 		JSONObject jsonObject = new JSONObject(result);
 		// Only a "success" result shows the server's info text and collapses the box; any other
 		// result changes nothing and shows no message.
 		if (jsonObject.getString("result").equals("success")) {
 			Toast.makeText(ZhuanTiActicleActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
 			topCommentStyle.setVisibility(View.GONE);
 			CommentCount.setVisibility(View.VISIBLE);
 			CommentImage.setVisibility(View.VISIBLE);
 			modelLine.setVisibility(View.VISIBLE);
 			CommentContent.setFocusable(false);
 			CommentContent.setText("我来说两句...");
 			ViewGroup.LayoutParams params = CommentContent.getLayoutParams();
 			params.height = 80;
 			CommentContent.setLayoutParams(params);
 			specialInfomask.setVisibility(View.GONE);
         	imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
 			imm.hideSoftInputFromWindow(CommentContent.getWindowToken(), 0);
		}
 	}
    
    //文章收藏请求
     /** 
      *   提交收藏请求
      */  
     private void getIsCollect(){
     	// Each tap posts a request; the icon changes only when the reply arrives, based on its
     	// info value rather than on the icon currently shown.
     	RequestParams params = new RequestParams("http://www.app-host.example/busapp-web/app/userCollect");
     	params.addParameter("collectDailyId", "0");
     	params.addParameter("collectSpecialId",id);
     	params.addParameter("userId",SuperBMRUser.getOwnUser(ZhuanTiActicleActivity.this).getUserId());

         x.http().post(params, new CommonCallback<String>() {
             @Override
             public void onSuccess(String result) {
             	try {
     				parseDataIsCollect(result);
     			} catch (JSONException e) {
     				e.printStackTrace();
     			}
             }

             @Override
             public void onError(Throwable ex, boolean isOnCallback) {
             	Toast.makeText(ZhuanTiActicleActivity.this, "收藏失败，请稍后再试", Toast.LENGTH_SHORT).show();
             }

             @Override
             public void onCancelled(Callback.CancelledException cex) {

             }

             @Override
             public void onFinished() {

             }
         });

     }
     
     //文章点赞获取数据
     
     /** 
      *   获取是否喜欢数据
      */  
     private void getIsLike(){
     	// Same flow as getIsCollect against the like endpoint; parseDataIsLike sets the icon from
     	// the reply.
     	RequestParams params = new RequestParams("http://www.app-host.example/busapp-web/app/userLike");
     	params.addParameter("dailyId", "0");
     	params.addParameter("specialId",id);
     	params.addParameter("userId",SuperBMRUser.getOwnUser(ZhuanTiActicleActivity.this).getUserId());

         x.http().post(params, new CommonCallback<String>() {
             @Override
             public void onSuccess(String result) {
             	try {
     				parseDataIsLike(result);
     			} catch (JSONException e) {
     				e.printStackTrace();
     			}
             }

             @Override
             public void onError(Throwable ex, boolean isOnCallback) {
             	Toast.makeText(ZhuanTiActicleActivity.this, "点赞失败，请稍后再试", Toast.LENGTH_SHORT).show();
             }

             @Override
             public void onCancelled(Callback.CancelledException cex) {

             }

             @Override
             public void onFinished() {

             }
         });

     }
     
     private void parseDataIsLike(String result) throws JSONException{
         	JSONObject jsonObject = new JSONObject(result);
         	// With result "success", info "0" sets dianzan2 and shows the like toast, while any
         	// other info sets dianzan1 and shows the unlike toast. A non-success result leaves the
         	// icon unchanged and shows nothing.
         	if (jsonObject.getString("result").equals("success")) {
         		if (jsonObject.getString("info").equals("0")) {
         			Drawable drawable = getResources().getDrawable(R.drawable.dianzan2);
         			 dianzan.setImageDrawable(drawable);
         			Toast.makeText(this, "点赞成功", Toast.LENGTH_SHORT).show();
				}else {
					Drawable drawable = getResources().getDrawable(R.drawable.dianzan1);
         			 dianzan.setImageDrawable(drawable);
         			Toast.makeText(this, "取消点赞", Toast.LENGTH_SHORT).show();
				}
			}
     }
     
     
    private void parseDataIsCollect(String result) throws JSONException{
        	JSONObject jsonObject = new JSONObject(result);
        	// With result "success", info "0" sets shoucang2 and shows the collected toast, while
        	// any other info sets shoucang1 and shows the removed toast. A non-success result
        	// changes nothing.
        	if (jsonObject.getString("result").equals("success")) {
        		if (jsonObject.getString("info").equals("0")) {
    				Drawable drawable = getResources().getDrawable(R.drawable.shoucang2);
    				shoucang.setImageDrawable(drawable);
        			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
				}else {
					Drawable drawable = getResources().getDrawable(R.drawable.shoucang1);
					shoucang.setImageDrawable(drawable);
        			Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
				}
			}
    }
}
