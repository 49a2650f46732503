/*
 * Shows the signed-in user's fans or followed users as a two-column grid of tiles, with two tab
 * buttons to switch between the lists. onCreate sizes the tiles from the screen width and wires
 * the buttons, then initData downloads the fans list and, only once that succeeds, the follow
 * list. Each download fills its list, updates its tab label and the own user's saved counts, and
 * redraws the grid for whichever tab is showing. updateGridLayout rebuilds every tile from the
 * current list. Tapping a tile's picture or button goes through clickOtherUser, which opens that
 * user's home page only when the page was opened for the own user.
 */
package com.valvorix.mschool.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvorix.mschool.R;
import com.valvorix.mschool.util.DensityUtil;
import com.valvorix.mschool.util.ImageUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SuperBMRSocialActivity extends Activity {

	/**
	 * Values stored in currentSocialType and passed to updateGridLayout; any other value makes
	 * updateGridLayout clear the grid and draw nothing.
	 */
	public final static int SocialType_Fans=0;
	public final static int SocialType_Follow=1;
	/**
	 * Gap in dp used three times across a row: left of column 0, between the columns, and right of
	 * column 1.
	 */
	private final static int GRID_MARGIN=15;
	
	/**
	 * Screen size in dp, filled in onCreate; only the width feeds the tile size.
	 */
	int screenWidthDp,screenHeightDp;

	private SuperBMRUser user;//用来判断是用户自己才能查看
	private SuperBMRUser myUser;
	/**
	 * Side of each square tile in dp; updateGridLayout converts it to pixels.
	 */
	private int gridSize;
	private int currentSocialType=SocialType_Fans;
	/**
	 * Both lists are only appended to, once each by initData, and are never cleared, so they are
	 * only filled once because initData runs only from onCreate.
	 */
	private ArrayList<SuperBMRUser> myFansList=new ArrayList<SuperBMRUser>();
	private ArrayList<SuperBMRUser> myFollowList=new ArrayList<SuperBMRUser>();

	private GridLayout socialGridLayout;
	private Button backButton,myFansButton,myFollowButton;

	@Override    
	protected void onCreate(Bundle savedInstanceState) {        
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.social);

		// The "user" parcelable says whose social page this is; it may be absent, which leaves
		// user null and makes clickOtherUser ignore every tap.
		user=getIntent().getExtras().getParcelable("user");
		
        backButton=(Button)findViewById(R.id.btn_back);
		myFansButton=(Button)findViewById(R.id.btn_my_fans);
        myFollowButton=(Button)findViewById(R.id.btn_my_follow);
		socialGridLayout=(GridLayout)findViewById(R.id.gl_social);

        WindowManager wm = this.getWindowManager();
        Display display=wm.getDefaultDisplay();
        DisplayMetrics metrics=new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidth=metrics.widthPixels;
        int screenHeight=metrics.heightPixels;
        System.out.println("px("+screenWidth+","+screenHeight+")");

        // Converted to dp so the tile size below can be computed in the same unit as GRID_MARGIN.
        screenWidthDp=DensityUtil.px2dip(this, screenWidth);
        screenHeightDp=DensityUtil.px2dip(this, screenHeight);
        System.out.println("dp("+screenWidthDp+","+screenHeightDp+")");

        // Two tiles plus three margins fill the width, using integer division: a 360dp screen
        // gives (360-45)/2 = 157dp, so a row takes 15+157+15+157+15 = 359dp.
        gridSize=(screenWidthDp-3*GRID_MARGIN)/2;
        System.out.println("gridSize="+gridSize);

        backButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View view) {
	        	// Leaving with the back button reports a cancelled result to the caller.
	        	setResult(RESULT_CANCELED);
	    		finish();
	    	}
	    });
	    ImageUtil.resizeBackButton(backButton);

	    myFansButton.setOnClickListener(new View.OnClickListener() {
	    	@Override    
	    	public void onClick(View view) {
	    		// The guard makes a second tap on the active tab do nothing; otherwise it swaps
	    		// the highlight colour and bold text to this button and redraws the grid with the
	    		// fans list.
	    		if(currentSocialType!=SocialType_Fans){
	    			myFansButton.setTextColor(getResources().getColor(R.color.SuperBMRColor1));
	    			TextPaint myFansTextPaint=myFansButton.getPaint();
	    			myFansTextPaint.setFakeBoldText(true);
	    			
	    			myFollowButton.setTextColor(getResources().getColor(R.color.SuperBMRColor5));
	    			TextPaint myFollowTextPaint=myFollowButton.getPaint();
	    			myFollowTextPaint.setFakeBoldText(false);
	    			
	    			currentSocialType=SocialType_Fans;
	    			updateGridLayout(currentSocialType);
	    		}
	    	}    
	    });    
		
	    myFollowButton.setOnClickListener(new View.OnClickListener() {
	    	@Override    
	    	public void onClick(View view) {
	    		// Mirror of the fans tab handler: highlights this button, unhighlights the fans
	    		// button, then redraws the grid with the follow list.
	    		if(currentSocialType!=SocialType_Follow){
	    			myFollowButton.setTextColor(getResources().getColor(R.color.SuperBMRColor1));
	    			TextPaint myFollowTextPaint=myFollowButton.getPaint();
	    			myFollowTextPaint.setFakeBoldText(true);
	    			
	    			myFansButton.setTextColor(getResources().getColor(R.color.SuperBMRColor5));
	    			TextPaint myFansTextPaint=myFansButton.getPaint();
	    			myFansTextPaint.setFakeBoldText(false);
	    			
	    			currentSocialType=SocialType_Follow;
	    			updateGridLayout(currentSocialType);
	    		}
	    	}    
	    });

		// Starts the downloads; the grid stays empty until the first response arrives.
		initData();
		
		// The tab handlers only restyle on a change of tab, so the starting fans tab has to be
		// made bold here to match currentSocialType.
		myFansButton.getPaint().setFakeBoldText(true);
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		// Counts are read from and saved back to this locally stored own user, so the lists always
		// belong to the signed-in user, not to the "user" extra.
		myUser=SuperBMRUser.getOwnUser(this);

		String getFansURL="http://app-server.example/busapp-web/app/getFansList";
		RequestParams params=new RequestParams(getFansURL);
		// The user id goes in the query string of this POST, while the follow request below adds
		// it with addParameter.
		params.addQueryStringParameter("userId", String.valueOf(myUser.getUserId()));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
		    public void onSuccess(String result) {
				try {
		            // A missing "userFansList" key or a bad field throws JSONException, caught
		            // below; entries already added stay in myFansList but the label, counts and
		            // grid are not updated.
		            JSONArray jsonArray = new JSONObject(result).getJSONArray("userFansList");
		            for (int i = 0; i < jsonArray.length(); i++) {
		                final JSONObject fansJsonObj = jsonArray.getJSONObject(i);
		                final SuperBMRUser fans=new SuperBMRUser(SuperBMRSocialActivity.this);
		                fans.setUserId(fansJsonObj.getInt("fansId"));
		                fans.setUserIconBase64Str(fansJsonObj.getString("fansHead"));
		                fans.setNickname(fansJsonObj.getString("fansNickName"));
		                fans.setFansCount(fansJsonObj.getInt("fansFansCount"));
		                // Only the exact string "0" means not followed; any other value, such as
		                // "1", marks the fan as followed.
		                if(fansJsonObj.getString("isFocus").equals("0")){
		                	fans.setFocus(false);
		                }//0表示未关注,1表示已关注
		                else{
		                	fans.setFocus(true);
		                }
		                myFansList.add(fans);
		            }
		            System.out.println("我的粉丝列表："+String.valueOf(myFansList));
		            myFansButton.setText("我的粉丝 "+myFansList.size());
		            // The fans count shown elsewhere is replaced by the length of the downloaded
		            // list and persisted.
		            myUser.setFansCount(myFansList.size());
		            myUser.saveToLocal();
		            // Redraws right away so the fans tab fills in before the follow list is
		            // requested.
		            updateGridLayout(currentSocialType);

			        // Nested inside the fans success path, so the follow list is never requested
			        // if the fans request fails or its JSON cannot be parsed.
			        String getFollowURL="http://app-server.example/busapp-web/app/getFocusList";
					RequestParams params=new RequestParams(getFollowURL);
					params.addParameter("userId", String.valueOf(myUser.getUserId()));
					x.http().post(params, new Callback.CommonCallback<String>() {
						@Override
					    public void onSuccess(String result) {
							try {
					            JSONArray jsonArray = new JSONObject(result).getJSONArray("userFocusList");
					            for (int i = 0; i < jsonArray.length(); i++) {
					                final JSONObject followJsonObj = jsonArray.getJSONObject(i);
					                final SuperBMRUser follow=new SuperBMRUser(SuperBMRSocialActivity.this);
					                follow.setUserId(followJsonObj.getInt("focusId"));
					                follow.setUserIconBase64Str(followJsonObj.getString("focusHead"));
					                follow.setNickname(followJsonObj.getString("focusNickName"));
					                follow.setFansCount(followJsonObj.getInt("focusFansCount"));
					                // Every user in the own follow list is already followed, so
					                // the tiles for this list always say followed.
					                follow.setFocus(true);//自己的关注一定已关注
					                myFollowList.add(follow);
					            }
					            System.out.println("我的关注列表："+String.valueOf(myFollowList));
					            myFollowButton.setText("我的关注 "+myFollowList.size());
					            myUser.setFocusCount(myFollowList.size());
					            myUser.saveToLocal();
					            // Redraws whatever tab is active; if it is the fans tab the grid
					            // is rebuilt with the same fans tiles.
					            updateGridLayout(currentSocialType);
							} catch (JSONException e) {
					            e.printStackTrace();
			        		}
				        }
				        @Override
				        public void onError(Throwable ex, boolean isOnCallback) {}
				        @Override
				        public void onCancelled(Callback.CancelledException cex) {}
		        		@Override
		        		public void onFinished() {}
		    		});
	        	}
	        	catch(JSONException e){
	           		e.printStackTrace();
	        	}
	        }
	        @Override
	        public void onError(Throwable ex, boolean isOnCallback) {}
	        @Override
	        public void onCancelled(Callback.CancelledException cex) {}
    		@Override
    		public void onFinished() {}
		});
	}

	private void updateGridLayout(int socialType) {
		// Clears the old tiles first so switching tabs or redrawing after a download does not
		// stack tiles twice.
		socialGridLayout.removeAllViews();
		// Turns off GridLayout's own margins so only the explicit marginPx values space the tiles.
		socialGridLayout.setUseDefaultMargins(false);
    	
        int gridSizePx,marginPx;
        
        // LayoutParams take pixels, so the dp sizes are converted per call.
        gridSizePx=DensityUtil.dip2px(this, gridSize);
        marginPx=DensityUtil.dip2px(this, GRID_MARGIN);
        
        if(socialType==SocialType_Fans){
    		// Rounds up to whole rows: 5 fans give 5/2+5%2 = 2+1 = 3 rows, and an empty list gives
    		// 0 rows and no tiles.
    		socialGridLayout.setRowCount(myFansList.size()/2+myFansList.size()%2);
        	for(int i=0;i<myFansList.size();i++){
	        	final SuperBMRUser fans=myFansList.get(i);
	        	View view=LayoutInflater.from(this).inflate(R.layout.user_grid,null);
	        	LinearLayout ll=(LinearLayout)view;
	            // Tile i goes to row i/2, column i%2; for example the fifth fan (i=4) lands at row
	            // 2, column 0.
	            GridLayout.Spec rowSpec=GridLayout.spec(i/2);
	            GridLayout.Spec columnSpec=GridLayout.spec(i%2);
	            GridLayout.LayoutParams params=new GridLayout.LayoutParams(rowSpec,columnSpec);
	            // Column 0 gets left and right margins and column 1 only a right one, so the
	            // middle gap is not doubled.
	            if(i%2==0)params.setMargins(marginPx, marginPx, marginPx, 0);
	            else params.setMargins(0, marginPx, marginPx, 0);
	
	            LinearLayout container=(LinearLayout)ll.findViewById(R.id.ll_user_grid);
	            LinearLayout.LayoutParams containerParams=(LinearLayout.LayoutParams)container.getLayoutParams();
	            containerParams.width=gridSizePx;
	            containerParams.height=gridSizePx;
	            container.setLayoutParams(containerParams);
	
	            ImageView headImageView=((ImageView)(ll.findViewById(R.id.iv_iconHead)));
	            Bitmap headBitmap=ImageUtil.getBitmapByBase64Str(fans.getUserIconBase64Str());
    			// If the Base64 string does not decode to a bitmap, the layout's default image is
    			// kept.
    			if(headBitmap!=null)headImageView.setImageBitmap(headBitmap);
				headImageView.setOnClickListener(new View.OnClickListener() {
		        	@Override    
		        	public void onClick(View view) {
		        		clickOtherUser(fans);
		        	} 
		        });
				
 	        	TextView nicknameTextView=((TextView)(ll.findViewById(R.id.tv_nickname)));
	            nicknameTextView.setText(fans.getNickname());
	
	            TextView fansCountTextView=((TextView)(ll.findViewById(R.id.tv_fans_count)));
	            fansCountTextView.setText(fans.getFansCount()+"粉丝");
	
	            Button focusButton=((Button)(ll.findViewById(R.id.btn_focus)));
	            // The button label only reflects the stored follow flag; pressing it opens the
	            // user's page instead of changing the flag.
	            if(fans.isFocus())focusButton.setText("已关注");
	            else focusButton.setText("+关注");
        		focusButton.setOnClickListener(new View.OnClickListener() {
		        	@Override    
		        	public void onClick(View view) {
		        		clickOtherUser(fans);
		        	}    
		        });

	            params.setGravity(Gravity.FILL);
	            socialGridLayout.addView(ll,params);
        	}
        }

        else if(socialType==SocialType_Follow){
    		// Same layout as the fans branch, but built from myFollowList and with every button
    		// labelled as followed.
    		socialGridLayout.setRowCount(myFollowList.size()/2+myFollowList.size()%2);
        	for(int i=0;i<myFollowList.size();i++){
	        	final SuperBMRUser follow=myFollowList.get(i);
	        	View view=LayoutInflater.from(this).inflate(R.layout.user_grid,null);
	        	LinearLayout ll=(LinearLayout)view;
	            GridLayout.Spec rowSpec=GridLayout.spec(i/2);
	            GridLayout.Spec columnSpec=GridLayout.spec(i%2);
	            GridLayout.LayoutParams params=new GridLayout.LayoutParams(rowSpec,columnSpec);
	            if(i%2==0)params.setMargins(marginPx, marginPx, marginPx, 0);
	            else params.setMargins(0, marginPx, marginPx, 0);
	
	            LinearLayout container=(LinearLayout)ll.findViewById(R.id.ll_user_grid);
	            LinearLayout.LayoutParams containerParams=(LinearLayout.LayoutParams)container.getLayoutParams();
	            containerParams.width=gridSizePx;
	            containerParams.height=gridSizePx;
	            container.setLayoutParams(containerParams);
	
	            ImageView headImageView=((ImageView)(ll.findViewById(R.id.iv_iconHead)));
	            Bitmap headBitmap=ImageUtil.getBitmapByBase64Str(follow.getUserIconBase64Str());
    			if(headBitmap!=null)headImageView.setImageBitmap(headBitmap);
				headImageView.setOnClickListener(new View.OnClickListener() {
		        	@Override    
		        	public void onClick(View view) {
		        		clickOtherUser(follow);
		        	} 
		        });
				
 	        	TextView nicknameTextView=((TextView)(ll.findViewById(R.id.tv_nickname)));
	            nicknameTextView.setText(follow.getNickname());
	
	            TextView fansCountTextView=((TextView)(ll.findViewById(R.id.tv_fans_count)));
	            fansCountTextView.setText(follow.getFansCount()+"粉丝");

	            Button focusButton=((Button)(ll.findViewById(R.id.btn_focus)));
	            focusButton.setText("已关注");
        		focusButton.setOnClickListener(new View.OnClickListener() {
		        	@Override    
		        	public void onClick(View view) {
		        		clickOtherUser(follow);
		        	}    
		        });

	            params.setGravity(Gravity.FILL);
	            socialGridLayout.addView(ll,params);
        	}
        }
	}
	
	private void clickOtherUser(SuperBMRUser otherUser) {
		// Reads the own user again instead of using the field, so the comparison uses the locally
		// saved id.
		SuperBMRUser myUser=SuperBMRUser.getOwnUser(SuperBMRSocialActivity.this);
		// Taps open another user's page only when this page belongs to the own user; when viewing
		// someone else's lists, or with no "user" extra, nothing happens.
		if(this.user!=null&&this.user.getUserId()==myUser.getUserId()){
			Intent intent=new Intent(SuperBMRSocialActivity.this,SuperBMROtherUserHomeActivity.class);
			Bundle bundle=new Bundle();
			// The target activity reads the tapped user from the "otherUser" key.
			bundle.putParcelable("otherUser",otherUser);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
