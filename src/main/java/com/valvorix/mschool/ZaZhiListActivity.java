/*
 * Shows a paged list of entries for one special code, fetched from the server with the xUtils HTTP
 * client into a pull-to-refresh list. On start, getCurrentDays fetches the current issue date into
 * pressTime. When that request finishes, getData loads page 1. Each response goes through
 * parseData, which appends records to specialCodeBeanList and either builds the adapter (page 1)
 * or notifies it (later pages). nowPage and isBottom are shared between the refresh/load-more
 * listener and the network callbacks, and they decide which page is asked for next and whether
 * more pages are requested.
 */
package com.valvorix.mschool;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvorix.mschool.adapter.ZaiZhiListAdapter;
import com.valvorix.mschool.entity.SpecialCodeBean;
import com.valvorix.mschool.entity.SpecialInfoBean;
import com.valvorix.mschool.user.SuperBMRUser;
import com.valvorix.mschool.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ZaZhiListActivity extends Activity {
	
	private TextView indexTextView;
	private ImageView topImageView;
	private ImageView backup;
	private ImageOptions imageOptions;
	
	/**
	 * Read from the launching Intent and sent as the SpecialCode query parameter on every page
	 * request.
	 */
	private String specialCode;
	/**
	 * Server-supplied current date, filled by getCurrentDays and handed to the adapter when page 1
	 * is built; stays null if that request fails.
	 */
	private String pressTime;
	
	// 默认当前page为1
	private int nowPage = 1;
	/**
	 * True while more pages may exist; parseData clears it when a response leaves the list empty,
	 * and onLoadMore then stops requesting pages.
	 */
	private boolean isBottom = true;

	private List<SpecialCodeBean> specialCodeBeanList;
	private ZaiZhiListAdapter zaiZhiListAdapter;
	private SpecialInfoBean specialInfoBean;
	private RefreshListView zazhiListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zazhilist);
		Bundle bund = ZaZhiListActivity.this.getIntent().getExtras();
		// The Intent must carry extras with a "specialCode" entry, because getExtras() is
		// dereferenced directly.
		specialCode = bund.getString("specialCode");
		initViews();
	}

	private void initViews() {
		topImageView = (ImageView) findViewById(R.id.topimageView);
		indexTextView = (TextView) findViewById(R.id.toptextView);
		
		backup = (ImageView) findViewById(R.id.backup);
		backup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZaZhiListActivity.this.finish();
			}
		});
		specialCodeBeanList = new ArrayList<SpecialCodeBean>();
		zazhiListView = (RefreshListView) findViewById(R.id.zazhiListView);
		zazhiListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh discards the accumulated rows and the adapter, so the page-1 branch in
				// parseData builds a fresh adapter instead of appending to the old one.
				nowPage = 1;
				specialCodeBeanList = new ArrayList<SpecialCodeBean>();
				zaiZhiListAdapter = null;
				isBottom = true;
				getData();
			}
			
			@Override
			public void onLoadMore() {
				if(isBottom){
					nowPage++;
					getData();
				}else{
					// Once the end is reached, nowPage goes back to 1 and the footer is closed as
					// a failed load, so no request is made.
					nowPage = 1;
					Toast.makeText(ZaZhiListActivity.this, "最后一页了", Toast.LENGTH_SHORT).show();
					zazhiListView.onRefreshComplete(false);
				}
			}
		
		});
		getCurrentDays();
	}
	
	/**
	 * Fetches the current date first, because the list adapter needs pressTime when it is created.
	 */
	private void getCurrentDays(){
		RequestParams params = new RequestParams("http://app.example/busapp-web//special/getCurrentDays");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					pressTime = jsonObject.getString("currentDays");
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

			// 文章行带着当天日期，所以列表在日期返回之后再请求
			@Override
			public void onFinished() {
				// onFinished runs after success or failure alike, so the list is still loaded when
				// the date request fails, with pressTime left null.
				getData();
			}
		});
	}

	private void getData(){
		RequestParams params = new RequestParams("http://app.example/busapp-web//special/getSpecialSubClass");
		params.addQueryStringParameter("userId", String.valueOf(SuperBMRUser.getOwnUser(ZaZhiListActivity.this).getUserId()));
		// The query key is capitalised "SpecialCode", unlike the other parameters.
		params.addQueryStringParameter("SpecialCode", specialCode);
		params.addQueryStringParameter("nowPage", String.valueOf(nowPage));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					parseData(result);
					// A parse failure ends the refresh as unsuccessful but leaves nowPage
					// advanced.
					zazhiListView.onRefreshComplete(true);
				} catch (JSONException e) {
					e.printStackTrace();
					zazhiListView.onRefreshComplete(false);
				}				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Rolling the page back means the next load-more asks for the same page again; for
				// example, a failed page 3 leaves nowPage at 2, and the retry requests 3.
				nowPage--;// 这一页没有加载
				zazhiListView.onRefreshComplete(false);
				Toast.makeText(ZaZhiListActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onFinished() {
				
			}
			
		});
	}

	private void parseData(String result) throws JSONException {
		JSONObject jsonObject;
		JSONArray jsonArray = new JSONObject(result).getJSONArray("specialSubClassList");		
		// An empty page replaces the accumulated list with a new empty one, so the size check at
		// the end sees zero and marks the end of data.
		if(jsonArray.length() == 0){
			specialCodeBeanList = new ArrayList<SpecialCodeBean>();
		}
		// On page 1 the first record is added an extra time, without its id, ahead of the full
		// loop; a page of 3 records therefore yields 4 rows.
		if(nowPage == 1 && jsonArray.length() != 0){
			SpecialCodeBean specialCodeBean = new SpecialCodeBean();
			jsonObject = (JSONObject) jsonArray.get(0);
			specialCodeBean.setbTitle(jsonObject.getString("bTitle"));
			specialCodeBean.setBuyInDate(jsonObject.getString("buyInDate"));
			specialCodeBean.setDescriptionNote(jsonObject.getString("descriptionNote"));
			specialCodeBean.setSimDescription(jsonObject.getString("simDescription"));
			specialCodeBean.setThumbnail(jsonObject.getString("thumbnail"));
			specialCodeBean.setImageUrl(jsonObject.getString("imageUrl"));
			specialCodeBean.setIsCollect(jsonObject.getString("isCollect"));
			specialCodeBean.setIsLike(jsonObject.getString("isLike"));
			specialCodeBean.setMagazineId(jsonObject.getString("magazineId"));
			specialCodeBean.setSpeCommentCount(jsonObject.getString("speCommentCount"));
			specialCodeBean.setSpeLikesCount(jsonObject.getString("speLikesCount"));
			specialCodeBean.setSpeShareCount(jsonObject.getString("speShareCount"));
			specialCodeBean.setIndexImageUrl(jsonObject.getString("indexImageUrl"));
			specialCodeBeanList.add(specialCodeBean);			
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObject = (JSONObject) jsonArray.get(i);
			SpecialCodeBean specialCodeBean = new SpecialCodeBean();
			specialCodeBean.setId(jsonObject.getString("id"));
			specialCodeBean.setbTitle(jsonObject.getString("bTitle"));
			specialCodeBean.setBuyInDate(jsonObject.getString("buyInDate"));
			specialCodeBean.setDescriptionNote(jsonObject.getString("descriptionNote"));
			specialCodeBean.setSimDescription(jsonObject.getString("simDescription"));
			specialCodeBean.setThumbnail(jsonObject.getString("thumbnail"));
			specialCodeBean.setImageUrl(jsonObject.getString("imageUrl"));
			specialCodeBean.setIsCollect(jsonObject.getString("isCollect"));
			specialCodeBean.setIsLike(jsonObject.getString("isLike"));
			specialCodeBean.setMagazineId(jsonObject.getString("magazineId"));
			specialCodeBean.setSpeCommentCount(jsonObject.getString("speCommentCount"));
			specialCodeBean.setSpeLikesCount(jsonObject.getString("speLikesCount"));
			specialCodeBean.setSpeShareCount(jsonObject.getString("speShareCount"));
			specialCodeBean.setIndexImageUrl(jsonObject.getString("indexImageUrl"));
			specialCodeBeanList.add(specialCodeBean);
		}
		// The adapter holds specialCodeBeanList itself, so for later pages appending to that list
		// and notifying is enough; a new adapter is only made on page 1.
		if(specialCodeBeanList.size() != 0){
			if(nowPage == 1){
				zaiZhiListAdapter = new ZaiZhiListAdapter(ZaZhiListActivity.this, specialCodeBeanList, pressTime);
				zazhiListView.setAdapter(zaiZhiListAdapter);
			}else{
				zaiZhiListAdapter.notifyDataSetChanged();
			}
		}else{
			// 加载完：
			isBottom = false;
		}
	}

}
