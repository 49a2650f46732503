/*
 * Builds the signed-in user's "my" page: a header with avatar, nickname and follow and fan counts,
 * plus two paged lists, subscribed magazines and favorites, of which one is visible at a time.
 * initViews binds the views and, when the stored user is logged in, getLoginData fills the header
 * and wires the buttons and the pull-to-refresh and load-more listeners. enterWoDePager either
 * opens the login screen or resets state through getOpenData and requests the first subscription
 * page. Each fetcher posts the user id and a page number, appends parsed rows to its list, and
 * ignores responses that arrive after currentArticleType has moved to the other list.
 */
package com.valvorix.mschool.base.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvorix.mschool.R;
import com.valvorix.mschool.adapter.MyFavoriteAdapter;
import com.valvorix.mschool.adapter.MySubscribeAdapter;
import com.valvorix.mschool.base.BasePager;
import com.valvorix.mschool.entity.MagazinePastItem;
import com.valvorix.mschool.entity.UserMagazineItem;
import com.valvorix.mschool.user.SuperBMRChangeHeadActivity;
import com.valvorix.mschool.user.SuperBMRLoginActivity;
import com.valvorix.mschool.user.SuperBMRSettingActivity;
import com.valvorix.mschool.user.SuperBMRSocialActivity;
import com.valvorix.mschool.user.SuperBMRUser;
import com.valvorix.mschool.util.DateUtil;
import com.valvorix.mschool.util.ImageUtil;
import com.valvorix.mschool.util.RoundImageView;
import com.valvorix.mschool.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WoDePager extends BasePager{
	private  LinearLayout noContentLayout;// 无内容layout
	private  TextView noContentTextView;// 无内容
	private RoundImageView headImageView;// 头像
	private TextView nicknameTextView;// 昵称
	private ImageView settingButton;// 设置按钮
	private LinearLayout socialLayout;// 社交
	private TextView followNumberTextView;// 关注人数
	private TextView fansNumberTextView;// 粉丝人数
	private Button subscribeButton;// 文章订阅按钮
	private Button favoriteButton;// 文章收藏按钮
	private SuperBMRUser myUser;
	private RefreshListView lv_listviewsubscribe;
	private RefreshListView lv_listviewfavorite;
	/**
	 * Reset paths replace these lists rather than clearing them, and an adapter keeps the list it
	 * was built with, so a replaced list also needs a new adapter.
	 */
	private List<MagazinePastItem> subscribeItemList;// 订阅期刊
	private List<UserMagazineItem> favoriteItemList;// 收藏期刊
	/**
	 * Set from whether the latest page returned any rows, so the end is detected only after an
	 * empty page comes back.
	 */
	private boolean isSubscribeMoreList;// 是否还有更多的数据
	private boolean isFavoriteMoreList;// 是否还有更多的数据
	private MySubscribeAdapter mySubscribeAdapter;// 订阅适配器
	private MyFavoriteAdapter myFavoriteAdapter;// 收藏适配器
	/**
	 * Decides which list a response may update and which empty-state text appears; changed through
	 * setUserArticleType or the reset methods.
	 */
	private int currentArticleType = UserArticleType_Subscribe;// 当前文章列表类型
	public  static final int UserArticleType_Subscribe = 0;// 订阅
	public  static final int UserArticleType_Favorite = 1;// 收藏
	/**
	 * Page numbers start at 1; load-more increments before the request and a failed request
	 * decrements, so the same page is asked for again.
	 */
	private int subscribePageIndex = 1;
	private int favoritePageIndex = 1;
	
	public WoDePager(Activity activity) {
		super(activity);
	}

	@Override
	public void initViews() {
		// The layout must be inflated before any findViewById call below.
		mPager = View.inflate(mActivity, R.layout.wodepager, null);
		settingButton = (ImageView) mPager.findViewById(R.id.btn_setting);
		
		headImageView = (RoundImageView) mPager.findViewById(R.id.iv_iconHead);
		nicknameTextView = (TextView) mPager.findViewById(R.id.tv_nickname);
		socialLayout = (LinearLayout) mPager.findViewById(R.id.ll_social_view);
		followNumberTextView = (TextView) mPager.findViewById(R.id.tv_follow_number);
		fansNumberTextView = (TextView) mPager.findViewById(R.id.tv_like_number);
		subscribeButton = (Button) mPager.findViewById(R.id.btn_subscribe);
		favoriteButton = (Button) mPager.findViewById(R.id.btn_favorite);
		noContentLayout = (LinearLayout) mPager.findViewById(R.id.ll_no_content_view); 
		noContentTextView = (TextView) noContentLayout.findViewById(R.id.tv_no_content); 
		lv_listviewsubscribe = (RefreshListView) mPager.findViewById(R.id.lv_listviewsubscribe);  
		lv_listviewfavorite = (RefreshListView) mPager.findViewById(R.id.lv_listviewfavorite);
		// Read once here; enterWoDePager reads it again so a later login takes effect.
		myUser = SuperBMRUser.getOwnUser(mActivity);// 读取账号信息
		// When logged out, the header and list listeners stay unwired until enterWoDePager runs
		// getOpenData.
		if (myUser.isLogin()) {// 已登录
			getLoginData();
		}
		
		settingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SuperBMRSettingActivity.class);
				mActivity.startActivityForResult(intent, PagerRequestCode_Setting);
			}
		});
	}
	
	@Override
	public void initData() {
	}

	/**
	 * 显示登录用户的头像、昵称、关注和粉丝数
	 */
	public void getLoginTopData() {
		// Final so the click listener below can capture it.
		final String base64HeadStr = myUser.getUserIconBase64Str();
		// A null or empty string, or an undecodable one, leaves the layout's default avatar.
		if (base64HeadStr != null && base64HeadStr.length() > 0) {
			Bitmap bitmap = ImageUtil.getBitmapByBase64Str(base64HeadStr);
			if (bitmap != null) {
				headImageView.setImageBitmap(bitmap);
			}
		}
		headImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SuperBMRChangeHeadActivity.class);
				// The extra is sent only when an avatar exists.
				if (base64HeadStr != null && base64HeadStr.length() > 0) {
					intent.putExtra("base64Str", base64HeadStr);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivityForResult(intent, PagerRequestCode_ChangeHead);
			}
		});
		nicknameTextView.setText(myUser.getNickname());
		followNumberTextView.setText(String.valueOf(myUser.getFocusCount()));
		fansNumberTextView.setText(String.valueOf(myUser.getFansCount()));
	}

	/**
	 * Fills the header and (re)registers every click and refresh listener; it runs from initViews
	 * and from each reset, and each setter replaces the previous listener.
	 */
	private void getLoginData() {
		System.out.println("已登录");
		getLoginTopData();
		socialLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SuperBMRSocialActivity.class);
				intent.putExtra("user", myUser);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivityForResult(intent, PagerRequestCode_Social);
			}
		});
		subscribeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The type switches before the request, so a late subscribe response is accepted
				// and a late favorite response is dropped in onSuccess.
				setUserArticleType(UserArticleType_Subscribe);
				// Both lists and both page numbers reset, so either tab starts again from page 1.
				subscribeItemList = new ArrayList<MagazinePastItem>();
				favoriteItemList = new ArrayList<UserMagazineItem>();
				favoritePageIndex = 1;
				subscribePageIndex = 1;
				getSubscribeDataServer();
			}
		});
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setUserArticleType(UserArticleType_Favorite);
				favoriteItemList = new ArrayList<UserMagazineItem>();
				subscribeItemList = new ArrayList<MagazinePastItem>();
				favoritePageIndex = 1;
				subscribePageIndex = 1;
				getFavoriteDataServer();
			}
		});
		 // 控制listview刷新
        lv_listviewsubscribe.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

            // 下拉刷新
            @Override
            public void onRefresh() {
                // 下拉刷新
                subscribePageIndex = 1;// 还原为第一页
                // A new list plus a null adapter makes onSuccess build a fresh adapter bound to
                // this list instead of notifying one that still holds the old list.
                subscribeItemList = new ArrayList<MagazinePastItem>();
                mySubscribeAdapter = null;
                isSubscribeMoreList = true;// 默认还有更多的数据
                getSubscribeDataServer();// 重新下载数据
                // Runs right after the asynchronous request is sent, before data arrives;
                // onSuccess calls it again when the page is shown.
                lv_listviewsubscribe.onRefreshComplete(true);// 刷新列表结束
            }
            
            //上拉加载
            @Override
            public void onLoadMore() {
            	// Example: page 2 returned rows, so the flag is true and the next pull asks for
            	// page 3; if page 3 is empty the flag turns false and the next pull only shows the
            	// toast.
            	if(isSubscribeMoreList){
            		  subscribePageIndex++;
                      getSubscribeDataServer();
                      lv_listviewsubscribe.onRefreshComplete(true);// 刷新列表结束 
            	}else{
            		Toast.makeText(mActivity, "最后一页了", Toast.LENGTH_SHORT).show();
            		lv_listviewsubscribe.onRefreshComplete(false);// 隐藏尾部布局
            		
            	}
            }
        });
        //设置空白下划线
        lv_listviewsubscribe.setDivider(null);
        
        lv_listviewfavorite.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

            // 下拉刷新
            @Override
            public void onRefresh() {
                // 下拉刷新
                favoritePageIndex = 1;// 还原为第一页
                favoriteItemList = new ArrayList<UserMagazineItem>();
                myFavoriteAdapter = null;
                isFavoriteMoreList= true;// 默认还有更多的数据
                getFavoriteDataServer();// 重新下载数据
                lv_listviewfavorite.onRefreshComplete(true);// 刷新列表结束
            }
            @Override
            public void onLoadMore() {
            	if(isFavoriteMoreList){
            		favoritePageIndex++;
                    getFavoriteDataServer();
                    lv_listviewfavorite.onRefreshComplete(true);// 刷新列表结束 
            	}else{
            		Toast.makeText(mActivity, "最后一页了", Toast.LENGTH_SHORT).show();
            		lv_listviewfavorite.onRefreshComplete(true);// 隐藏尾部布局
            		lv_listviewfavorite.onRefreshComplete(false);// 隐藏尾部布局
            		
            	}
            }
        });
        //设置空白下划线
        lv_listviewfavorite.setDivider(null);
        
	}
	/**
	 * 获取订阅列表
	 */
	public void getSubscribeDataServer() {
		// Posts userId and nowPage as query parameters; xUtils delivers the callbacks below.
		RequestParams params = new RequestParams("http://www.magazine-app.example/busapp-web/special/getMySubscriptionList");
		params.addQueryStringParameter("userId", String.valueOf(myUser.getUserId()));
		params.addQueryStringParameter("nowPage", String.valueOf(subscribePageIndex));
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {				
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Undoes the increment from onLoadMore: if page 3 fails the index returns to 2 and
				// the next load-more asks for 3 again.
				subscribePageIndex--;// 这一页没有加载
			}
			@Override
			public void onFinished() {				
			}
			
			@Override
			public void onSuccess(String response) {
				// The response is discarded without touching the list, flag or page index.
				if (currentArticleType != UserArticleType_Subscribe) {// 已切换到收藏
					return;
				}
				try {
					JSONObject responseJson = new JSONObject(response);
					// A missing key or field throws JSONException, caught below, which skips the
					// view updates; rows parsed before the failing one stay in the list.
					JSONArray jsonArray = responseJson.getJSONArray("magaList");
					isSubscribeMoreList = jsonArray.length() > 0;// 空页之后才是最后一页
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject subscribeJSONObj = jsonArray.getJSONObject(i);
						MagazinePastItem subscribeItem = new MagazinePastItem();
						subscribeItem.setMagazineTitle(subscribeJSONObj.getString("magazineName"));
						subscribeItem.setMagazineIssueNumberStr(subscribeJSONObj.getString("issue"));
						subscribeItem.setMagazineDateStr(subscribeJSONObj.getString("pressTime"));
						subscribeItem.setPressTime(subscribeJSONObj.getString("pressTime"));
						subscribeItem.setBuyInDate(subscribeJSONObj.getString("buyInDate"));
						// The date object is parsed from the same pressTime string stored as the
						// date text.
						subscribeItem.setMagazineDate(DateUtil.getDateFromString(subscribeItem.getMagazineDateStr()));
						subscribeItem.setMagazineId(subscribeJSONObj.getInt("id"));
						subscribeItem.setSubscribe(true);
						subscribeItem.setIndexImageUrl(subscribeJSONObj.getString("indexImageUrl")); 
						subscribeItemList.add(subscribeItem);
					}
					if (subscribeItemList.size() != 0) {
						// Page 1, or no adapter yet, gets a new adapter; later pages only notify,
						// since the adapter already holds the list object just appended to.
						if (subscribePageIndex == 1 || mySubscribeAdapter == null) {
							mySubscribeAdapter = new MySubscribeAdapter(mActivity, subscribeItemList);
							lv_listviewsubscribe.setAdapter(mySubscribeAdapter);
						} else{							
							mySubscribeAdapter.notifyDataSetChanged();
						}
					} else {
						setNoContent();
					}
					// Favorites hidden, subscriptions shown; setNoContent then hides the list
					// again if it is empty.
					lv_listviewfavorite.setVisibility(View.GONE);
					lv_listviewsubscribe.setVisibility(View.VISIBLE);
					setNoContent();
					lv_listviewsubscribe.onRefreshComplete(true);// 刷新列表结束
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	/**
	 * 获取收藏列表
	 */
	private void getFavoriteDataServer() {
		RequestParams params = new RequestParams("http://www.magazine-app.example/busapp-web/app/getCollectionList");
		params.addQueryStringParameter("userId", String.valueOf(myUser.getUserId()));
		params.addQueryStringParameter("nowPage", String.valueOf(favoritePageIndex));
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {				
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				favoritePageIndex--;// 这一页没有加载
			}
			@Override
			public void onFinished() {				
			}
			@Override
			public void onSuccess(String response) {
				// The response is discarded without touching the list, flag or page index.
				if (currentArticleType != UserArticleType_Favorite) {// 已切换到订阅
					return;
				}
				try {
					JSONObject responseJSON = new JSONObject(response);
					JSONArray jsonArray = responseJSON.getJSONArray("userCollectList");
					isFavoriteMoreList = jsonArray.length() > 0;// 空页之后才是最后一页
					
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject favoriteJSONObj = jsonArray.getJSONObject(i);
						
						UserMagazineItem favoriteItem = new UserMagazineItem();
						favoriteItem.setCollectSpecialId(favoriteJSONObj.getString("collectSpecialId"));// 收藏特刊id
						favoriteItem.setCollectDailyId(favoriteJSONObj.getString("collectDailyId"));// 收藏Everyday id
						favoriteItem.setMagazineTitle(favoriteJSONObj.getString("bTitle"));// 期刊标题(特刊/日刊共用)
						favoriteItem.setMagazineContent(favoriteJSONObj.getString("simDescription"));// 期刊内容
						// isLike arrives as text and is converted to an int.
						favoriteItem.setIsLike(Integer.parseInt(favoriteJSONObj.getString("isLike")));// 是否赞
						// Every row gets isCollect 0, whatever the response holds.
						favoriteItem.setIsCollect(0);// 是否收藏
						favoriteItem.setBuyInDate(favoriteJSONObj.getString("buyInDate"));// 收藏日期(特刊/日刊共用)
						favoriteItem.setPressTime(favoriteJSONObj.getString("pressTime"));// 发布日期(特刊/日刊共用)
						favoriteItem.setIndexImageUrl(favoriteJSONObj.getString("thumbnail"));// 首页缩略图
						favoriteItemList.add(favoriteItem);
					}
					
					if (favoriteItemList.size() != 0) {
						// Page 1, or no adapter yet, gets a new adapter; later pages only notify,
						// since the adapter holds the appended list.
						if (favoritePageIndex == 1 || myFavoriteAdapter == null) {
							myFavoriteAdapter = new MyFavoriteAdapter(mActivity, favoriteItemList);
							lv_listviewfavorite.setAdapter(myFavoriteAdapter);
						} else{							
							myFavoriteAdapter.notifyDataSetChanged();
						}
					} else {
						setNoContent();
					}
					
					// Subscriptions hidden, favorites shown; setNoContent then hides the list
					// again if it is empty.
					lv_listviewfavorite.setVisibility(View.VISIBLE);
					lv_listviewsubscribe.setVisibility(View.GONE);
					setNoContent();
					lv_listviewfavorite.onRefreshComplete(true);// 刷新列表结束
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * 初始化数据源
	 */
	private void initDataSource() {
		// Same reset as getOpenData: both lists, both pages and the type return to their starting
		// values before the header is refilled and page 1 is requested.
		subscribeItemList = new ArrayList<MagazinePastItem>();
		favoriteItemList = new ArrayList<UserMagazineItem>();
		currentArticleType = UserArticleType_Subscribe;
		setUserArticleType(currentArticleType);
		lv_listviewsubscribe.setVisibility(View.VISIBLE);
		favoritePageIndex = 1;
		subscribePageIndex = 1;
		getLoginData(); // 显示登录用户信息
		getSubscribeDataServer();
		
	}
	
	/**
	 * 重置列表并获取订阅列表
	 */
	private void getOpenData() {
		// Fresh lists come first because getSubscribeDataServer's callback appends to
		// subscribeItemList and setNoContent reads both lists.
		subscribeItemList = new ArrayList<MagazinePastItem>();
		favoriteItemList = new ArrayList<UserMagazineItem>();
		currentArticleType = UserArticleType_Subscribe;
		setUserArticleType(currentArticleType);
		
		lv_listviewsubscribe.setVisibility(View.VISIBLE);
		favoritePageIndex = 1;
		subscribePageIndex = 1;
		// Refills the header from the freshly read user and rewires the listeners.
		getLoginData(); // 显示登录用户信息
		getSubscribeDataServer();
		
	}
	
	/**
	 * For the active type, an empty list shows the placeholder and hides the list; otherwise the
	 * list shows and the placeholder hides. Both lists must be non-null before this runs.
	 */
	private void setNoContent() {
		if (currentArticleType == UserArticleType_Subscribe) {
			noContentLayout.setVisibility((subscribeItemList.size() > 0 ? View.GONE : View.VISIBLE));
			noContentTextView.setText("还没有订阅哦！！");
			lv_listviewsubscribe.setVisibility((subscribeItemList.size() > 0 ? View.VISIBLE : View.GONE));
		} else if (currentArticleType == UserArticleType_Favorite) {
			noContentLayout.setVisibility((favoriteItemList.size() > 0 ? View.GONE : View.VISIBLE));
			lv_listviewfavorite.setVisibility((favoriteItemList.size() > 0 ? View.VISIBLE : View.GONE));
			noContentTextView.setText("还没有收藏哦！！");
		}
	}
	
	/**
	 * 进入我的页面，未登录时跳转到登录界面
	 */
	public void enterWoDePager() {
		// Re-read so a login finished in another screen is seen here.
		myUser = SuperBMRUser.getOwnUser(mActivity);
		if(!myUser.isLogin()){
			Intent intent = new Intent(mActivity, SuperBMRLoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The login result returns to the activity under PagerRequestCode_Login.
			mActivity.startActivityForResult(intent, PagerRequestCode_Login);
		}else{
			getOpenData();
		}
	}
	
	/**
	 * 设置文章类型
	 * @param type
	 */
	private void setUserArticleType(int type) {
		// Both buttons first get default colors; the switch then makes the chosen one
		// SuperBMRColor1 and bold and the other SuperBMRColor5 and regular.
		favoriteButton.setTextColor(mActivity.getResources().getColor(R.color.SuperBMRColor1));
		TextPaint favoriteTextPaint = favoriteButton.getPaint();

		subscribeButton.setTextColor(mActivity.getResources().getColor(R.color.SuperBMRColor5));
		TextPaint subscribeTextPaint = subscribeButton.getPaint();
		// Any type other than 0 or 1 leaves the default colors and currentArticleType unchanged.
		switch (type) {
		case WoDePager.UserArticleType_Subscribe:// 订阅
			// Bold comes from the button's own TextPaint, so the change lasts until this method
			// runs again.
			subscribeTextPaint.setFakeBoldText(true);
			favoriteTextPaint.setFakeBoldText(false);
			favoriteButton.setTextColor(mActivity.getResources().getColor(R.color.SuperBMRColor5));
			subscribeButton.setTextColor(mActivity.getResources().getColor(R.color.SuperBMRColor1));
			currentArticleType = UserArticleType_Subscribe;
			break;
		case WoDePager.UserArticleType_Favorite:// 收藏
			favoriteTextPaint.setFakeBoldText(true);
			subscribeTextPaint.setFakeBoldText(false);
			favoriteButton.setTextColor(mActivity.getResources().getColor(R.color.SuperBMRColor1));
			subscribeButton.setTextColor(mActivity.getResources().getColor(R.color.SuperBMRColor5));
			currentArticleType = UserArticleType_Favorite;
			break;
		}
	}
	
	
}
