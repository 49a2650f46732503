/*
 * Lists who liked and who commented on one item, which is identified by a special id or a daily id
 * from the intent. initViews binds the views, creates both lists and fires two independent POST
 * requests. Each success callback parses its JSON, appends beans to its list, attaches or
 * refreshes an adapter and writes the count. Pull-to-refresh and load-more only close the refresh
 * indicator and fetch nothing new. Errors and cancellations are ignored, so the lists stay empty
 * and the counts keep their layout text.
 */
package com.valvorix.mschool;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvorix.mschool.adapter.CommentListAdapter;
import com.valvorix.mschool.adapter.LikeListAdapter;
import com.valvorix.mschool.entity.CommentInfoBean;
import com.valvorix.mschool.entity.LikeInfoBean;
import com.valvorix.mschool.view.HorizontalListView;
import com.valvorix.mschool.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArticleCommentListActivity extends Activity{
	
	private ImageView backup;//返回键
	private RefreshListView commentList;//评论
	private HorizontalListView likelist;
	private LikeListAdapter likeListAdapter;
	private CommentListAdapter commentListAdapter;
	private List<LikeInfoBean> likeInfoBeanList;
	private List<CommentInfoBean> commentInfoBeanList;
	/**
	 * Used only when id is null or empty.
	 */
	private String dailyId;
	/**
	 * When non-empty, it takes precedence over dailyId in both requests and is sent as specialId.
	 */
	private String id;
	private TextView likeCount;
	private TextView commentCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articlecommentlist);
		Bundle bund = this.getIntent().getExtras();
		dailyId = bund.getString("dailyId");
		id = bund.getString("id");
		initViews();
	}
	
	public void initViews(){
		likeCount = (TextView) findViewById(R.id.likeCount);
		commentCount = (TextView) findViewById(R.id.commentCount);
		likelist = (HorizontalListView) findViewById(R.id.likelist);
		commentList = (RefreshListView) findViewById(R.id.commentList);
		backup = (ImageView)findViewById(R.id.backup);
		backup.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			};
			
		});
		
		//评论下拉刷新
		commentList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
  			@Override
  			public void onRefresh() {
  					commentList.onRefreshComplete(true);// 刷新完成后调用
  			}
  			
  			@Override
  			public void onLoadMore() {
  					commentList.onRefreshComplete(true);// 刷新完成后调用
  			}
  			
  		});
		
		// Both lists must exist before the requests go out, because the parse methods append to
		// them.
		likeInfoBeanList = new ArrayList<LikeInfoBean>();
		commentInfoBeanList = new ArrayList<CommentInfoBean>();
		getLikeData();
		getCommentData();
	}
	
	private void getLikeData(){
		RequestParams params = new RequestParams("http://www.app-server.example/busapp-web//dynamic/getLikeList");
		// If id is null or empty, dailyId is sent instead, even when dailyId is itself null.
		// getCommentData applies the same rule with the test written the other way round.
		if((id == null) || id.isEmpty()){
			params.addQueryStringParameter("dailyId", dailyId);
		}else{
			params.addQueryStringParameter("specialId", id);
		}
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
            public void onSuccess(String result) {
				try {
					parseLikeData(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            	
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
		});
	}
	
	//解析点赞数据
	private void parseLikeData(String result) throws JSONException{
		// Entries are appended to likeInfoBeanList, which is only created in initViews. Every
		// listed key must be present; a missing one throws JSONException partway through, after
		// earlier entries were already added.
		JSONObject jsonObject = new JSONObject(result);
		JSONArray jsonArray = jsonObject.getJSONArray("likeList");
		for(int i=0;i<jsonArray.length();i++){
			JSONObject object = (JSONObject) jsonArray.get(i);
			LikeInfoBean likeInfoBean = new LikeInfoBean();
			likeInfoBean.setUserId(object.getString("userId"));
			likeInfoBean.setLikesTime(object.getString("likesTime"));
			likeInfoBean.setUserHead(object.getString("userHead"));
			likeInfoBean.setUserNickName(object.getString("userNickName"));
			likeInfoBeanList.add(likeInfoBean);
		}
		// A response with no likes attaches no adapter, but the count below is still set to "0".
		if(likeInfoBeanList.size() > 0){
			// A new adapter is built on each call, unlike the comment path, which reuses its
			// adapter.
			likeListAdapter = new LikeListAdapter(ArticleCommentListActivity.this, R.layout.articlecommentlikeitem, likeInfoBeanList);
			likelist.setAdapter(likeListAdapter);
		}
		// The count is the list size. The list is never cleared, so it would include earlier
		// entries if this ran again.
		likeCount.setText(String.valueOf(likeInfoBeanList.size()));
	}
	
	//请求评论数据
	private void getCommentData(){
		RequestParams params = new RequestParams("http://www.app-server.example/busapp-web//dynamic/getCommentList");
		if((id != null) && !id.isEmpty()){
			params.addQueryStringParameter("specialId", id);
		}else{
			params.addQueryStringParameter("dailyId", dailyId);
		}
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
            public void onSuccess(String result) {
				try {
					parseCommentData(result);
					// Runs only after a parse succeeds; a JSONException leaves the refresh
					// indicator as it was.
					commentList.onRefreshComplete(true);// 刷新完成后调用
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            	
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
		});
	}
	
	//解析评论数据
	private void parseCommentData(String result) throws JSONException{
		JSONObject jsonObject = new JSONObject(result);
		JSONArray jsonArray = jsonObject.getJSONArray("commentList");
		for(int i=0;i<jsonArray.length();i++){
			JSONObject object = (JSONObject) jsonArray.get(i);
			CommentInfoBean commentInfoBean = new CommentInfoBean();
			commentInfoBean.setUserId(object.getString("userId"));
			commentInfoBean.setCommentTime(object.getString("commentTime"));
			commentInfoBean.setUserHead(object.getString("userHead"));
			commentInfoBean.setUserNickName(object.getString("userNickName"));
			commentInfoBean.setCommentNote(object.getString("commentNote"));
			commentInfoBeanList.add(commentInfoBean);
		}
		if(commentInfoBeanList.size() > 0){
			// The first non-empty response attaches an adapter over commentInfoBeanList. Later
			// responses only notify it, because the adapter was built on that same list instance.
			if(commentListAdapter == null){
				commentListAdapter = new CommentListAdapter(ArticleCommentListActivity.this, R.layout.articlecommentitem, commentInfoBeanList);
				commentList.setAdapter(commentListAdapter);
			}else{
				commentListAdapter.notifyDataSetChanged();
			}
		}
		commentCount.setText(String.valueOf(commentInfoBeanList.size()));
		
		// Reapplied on every parse.
		commentList.setDivider(null);//listview 去掉分割线
	}
}
