/*
 * Shows a paged, pull-to-refresh list of recommended items for the current user. It uses the same
 * request, parse and adapter flow as the activity page, and every request also sends the user id
 * taken from SuperBMRUser. Cover entries and main entries are both kept only when their
 * "dailyType" passes ToolsUtil.stringContains against the dailyType array. Cover entries from page
 * 1 are wrapped into one bean at the head of specialInfoBeanList, and later pages are appended to
 * the same list.
 */
package com.valvorix.mschool.base.impl;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.valvorix.mschool.R;
import com.valvorix.mschool.adapter.RecommendedAdapter;
import com.valvorix.mschool.base.BasePager;
import com.valvorix.mschool.entity.SpecialInfoBean;
import com.valvorix.mschool.user.SuperBMRUser;
import com.valvorix.mschool.util.ToolsUtil;
import com.valvorix.mschool.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 推荐页面
 */
public class TuiJianPager extends BasePager {

	private RefreshListView listView;
	/**
	 * Holds 0 until initData sets it to 1, so a load-more before initData would request page 1.
	 */
	private int nowPage; // 加载第几页数据
	private RecommendedAdapter recommendedAdapter;// 推荐适配器
	private Boolean isMoreList = true; // 是否有更多数据
	private List<SpecialInfoBean> specialInfoBeanCoverList;// 推荐数据中的封面数据
	public List<SpecialInfoBean> specialInfoBeanList;// 推荐数据
	/**
	 * This initializer runs after BasePager's constructor returns: mActivity is already set, but
	 * user is still null while initViews runs. initViews only reads it inside listener callbacks.
	 */
	private SuperBMRUser user= SuperBMRUser.getOwnUser(mActivity);
	/**
	 * Entries are kept only when ToolsUtil.stringContains accepts their "dailyType" against this
	 * array.
	 */
	private String[] dailyType={"0","1","2"};

	public TuiJianPager(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		nowPage = 1;
		getDataServer(String.valueOf(nowPage), String.valueOf(user.getUserId()));
	}

	@Override
	public void initViews() {
		mPager = View.inflate(mActivity, R.layout.tuijianpager, null);

		listView = (RefreshListView) mPager.findViewById(R.id.tuijianList);

		// 刷新监听
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				nowPage = 1;
				// Clearing the list and adapter lets parseData rebuild both from page 1 instead of
				// appending to old rows.
				specialInfoBeanList = null;
				recommendedAdapter = null;
				isMoreList = true;
				getDataServer(String.valueOf(nowPage), String.valueOf(user.getUserId()));
			}

			@Override
			public void onLoadMore() {
				if (isMoreList) {
					// Pre-increment: the request goes out for the next page, and onError
					// decrements nowPage again if it fails.
					getDataServer(String.valueOf(++nowPage), String.valueOf(user.getUserId()));
				} else {
					Toast.makeText(mActivity, "最后一页了", Toast.LENGTH_SHORT)
							.show();
					// No request is sent on this path, so the pending load is completed here.
					listView.onRefreshComplete(false);
				}
			}
		});

		// Removes the separator lines between rows.
		listView.setDivider(null);
	}

	/**
	 * 获取服务器数据
	 *
	 */
	private void getDataServer(String page, String userId) {
		RequestParams params = new RequestParams(
				"http://www.app-server.example/busapp-web/special/getDailyGroomListTest");
		params.addQueryStringParameter("nowPage", page);
		params.addQueryStringParameter("userId", userId);

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {

				try {
					parseData(result);
					listView.onRefreshComplete(true);
				} catch (JSONException e) {
					e.printStackTrace();
					listView.onRefreshComplete(false);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Undoes the increment from onLoadMore; after a failed page-1 request nowPage
				// drops to 0.
				nowPage--;// 这一页没有加载
				listView.onRefreshComplete(false);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 解析刷新结果
	 *
	 */
	private void parseData(String result) throws JSONException {
		JSONObject jsonObjects = new JSONObject(result);
		// Expects "messageBeanList" and "messageBeanCoverList" arrays; a missing key or field
		// throws JSONException, which onSuccess catches.
		JSONArray jsonArray = jsonObjects.getJSONArray("messageBeanList");
		JSONArray jsonArray1 = jsonObjects.getJSONArray("messageBeanCoverList");
		// The cover block is built only on page 1 when the cover array is non-empty. If every
		// cover entry is filtered out, the wrapper bean is still added, holding an empty list.
		if (jsonArray1.length() != 0 && nowPage == 1) {
			specialInfoBeanCoverList = new ArrayList<SpecialInfoBean>();
			for (int i = 0; i < jsonArray1.length(); i++) {
				/**
				 * 创建对象，解析，每个对象里面的字段
				 */
				JSONObject jsonObject = (JSONObject) jsonArray1.get(i);
				SpecialInfoBean specialInfoBean = new SpecialInfoBean();
				if (ToolsUtil.stringContains(dailyType, jsonObject.getString("dailyType"))) {
					specialInfoBean.setId(jsonObject.getString("id"));
					specialInfoBean.setImageUrl(jsonObject.getString("imageUrl"));
					specialInfoBean.setThumbnail(jsonObject.getString("thumbnail"));
					specialInfoBean.setbTitle(jsonObject.getString("bTitle"));
					specialInfoBean.setSimDescription(jsonObject.getString("simDescription"));
					specialInfoBean.setSpeCommentCount(jsonObject.getString("speCommentCount"));
					specialInfoBean.setSpeLikesCount(jsonObject.getString("speLikesCount"));
					specialInfoBean.setIsLike(jsonObject.getString("isLike"));
					specialInfoBean.setIsCollect(jsonObject.getString("isCollect"));
					specialInfoBean.setBigImageUrl(jsonObject.getString("bigImageUrl"));
					specialInfoBean.setDailyType(jsonObject.getString("dailyType"));
					specialInfoBeanCoverList.add(specialInfoBean);
				}
			}

			specialInfoBeanList = new ArrayList<SpecialInfoBean>();
			SpecialInfoBean specialInfoBean = new SpecialInfoBean();
			specialInfoBean.setSpecialInfoBeanList(specialInfoBeanCoverList);
			specialInfoBeanList.add(specialInfoBean);
		}
		// A null list here means no cover block was built and nothing has been loaded since the
		// last refresh.
		if (specialInfoBeanList == null) {
			specialInfoBeanList = new ArrayList<SpecialInfoBean>();
		}

		// Only an empty array ends paging. A page whose entries are all filtered out leaves
		// isMoreList true, so load-more keeps asking for further pages.
		if (jsonArray.length() == 0) {
			isMoreList = false;
		}
		for (int i = 0; i < jsonArray.length(); i++) {

			/**
			 * 创建对象，解析，每个对象里面的字段
			 */
			JSONObject jsonObject = (JSONObject) jsonArray.get(i);
			if (ToolsUtil.stringContains(dailyType, jsonObject.getString("dailyType"))) {
				SpecialInfoBean specialInfoBean = new SpecialInfoBean();
				specialInfoBean.setId(jsonObject.getString("id"));
				specialInfoBean.setImageUrl(jsonObject.getString("imageUrl"));
				specialInfoBean.setThumbnail(jsonObject.getString("thumbnail"));
				specialInfoBean.setbTitle(jsonObject.getString("bTitle"));
				specialInfoBean.setSimDescription(jsonObject.getString("simDescription"));
				specialInfoBean.setSpeCommentCount(jsonObject.getString("speCommentCount"));
				specialInfoBean.setSpeLikesCount(jsonObject.getString("speLikesCount"));
				specialInfoBean.setIsLike(jsonObject.getString("isLike"));
				specialInfoBean.setIsCollect(jsonObject.getString("isCollect"));
				specialInfoBean.setBigImageUrl(jsonObject.getString("bigImageUrl"));
				specialInfoBean.setDailyType(jsonObject.getString("dailyType"));
				specialInfoBeanList.add(specialInfoBean);
			}

		}
		if (specialInfoBeanList.size() != 0) {
			// Page 1, or an adapter cleared by a refresh, gets a new adapter. Otherwise the
			// existing adapter already holds this list and is only notified.
			if (nowPage == 1 || recommendedAdapter == null) {
				// 适配器
				recommendedAdapter = new RecommendedAdapter(mActivity, specialInfoBeanList);
				listView.setAdapter(recommendedAdapter);
			} else {
				recommendedAdapter.notifyDataSetChanged();
			}
		} else {
			// 没数据了
			isMoreList = false;
		}

	}

}
