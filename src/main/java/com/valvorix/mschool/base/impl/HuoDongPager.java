/*
 * Shows a paged, pull-to-refresh list of activity entries fetched from a server. initData and the
 * refresh listener request page 1, and load-more requests the next page. Each successful response
 * goes to parseData, which fills actionInfoBeanList and either attaches a new adapter or notifies
 * the existing one. The listeners, the network callbacks and the parser all share nowPage,
 * isMoreList, the list and the adapter, and a failed request moves nowPage back by one. Tapping a
 * row reads hidden TextViews from that row and passes their text to HuoDongActivity.
 */
package com.valvorix.mschool.base.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvorix.mschool.HuoDongActivity;
import com.valvorix.mschool.R;
import com.valvorix.mschool.adapter.ActionAdapter;
import com.valvorix.mschool.base.BasePager;
import com.valvorix.mschool.entity.ActionInfoBean;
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
 * 活动页面
 */
public class HuoDongPager extends BasePager {

	private RefreshListView listView;
	/**
	 * 1-based page number of the last requested page, so the next load-more asks for nowPage + 1.
	 */
	private int nowPage = 1;
	private ActionAdapter actionAdapter;
	/**
	 * Cleared when a page has no "action" entries or nothing is parsed at all; after that,
	 * load-more only shows a toast.
	 */
	private Boolean isMoreList = true; // 是否有更多数据
	/**
	 * Banner entries from page 1, stored inside a single wrapper bean that becomes element 0 of
	 * actionInfoBeanList.
	 */
	private List<ActionInfoBean> actionInfoBannerList;
	/**
	 * The adapter displays this same list object, so parseData appends to it and later pages show
	 * after notifyDataSetChanged.
	 */
	public List<ActionInfoBean> actionInfoBeanList;

	public HuoDongPager(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		nowPage = 1;
		getDataServer(String.valueOf(nowPage));
	}

	@Override
	public void initViews() {
		mPager = View.inflate(mActivity, R.layout.huodongpager, null);

		listView = (RefreshListView) mPager.findViewById(R.id.huodongListView);

		// 刷新监听
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				nowPage = 1;
				// Clearing the list and adapter makes parseData start a new list and create a new
				// adapter instead of appending to the old rows.
				actionInfoBeanList = null;
				actionAdapter = null;
				isMoreList = true;
				getDataServer(String.valueOf(nowPage));
			}

			@Override
			public void onLoadMore() {
				if (isMoreList) {
					// The pre-increment requests the next page, for example going from 1 to 2;
					// onError decrements it again if the request fails.
					getDataServer(String.valueOf(++nowPage));
				} else {
					Toast.makeText(mActivity, "最后一页了", Toast.LENGTH_SHORT)
							.show();
					// No request is sent on this path, so the list's loading state has to be
					// completed here.
					listView.onRefreshComplete(false);
				}
			}
		});

		// listview item 点击事件监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				System.out.println("被点击:" + position);
				// Row details come from TextViews inside the clicked row, not from
				// actionInfoBeanList, so the row layout must contain all six of these ids.
				TextView actionId = (TextView) view.findViewById(R.id.actionId);
				TextView htmlPathShare = (TextView) view
						.findViewById(R.id.htmlPathShare);
				TextView coverimageUrl = (TextView) view
						.findViewById(R.id.coverimageUrl);
				TextView htmlPath = (TextView) view.findViewById(R.id.htmlPath);
				TextView videoUrl = (TextView) view.findViewById(R.id.videoUrl);
				TextView titleaction = (TextView) view
						.findViewById(R.id.titleaction);
				Intent intent = new Intent(mActivity, HuoDongActivity.class);
				intent.putExtra("actionId", actionId.getText());
				intent.putExtra("htmlPathShare", htmlPathShare.getText());
				intent.putExtra("coverimageUrl", coverimageUrl.getText());
				intent.putExtra("htmlPath", htmlPath.getText());
				intent.putExtra("videoUrl", videoUrl.getText());
				intent.putExtra("titleaction", titleaction.getText());
				mActivity.startActivity(intent);
			}
		});
	}

	/**
	 * 获取服务器数据
	 */
	private void getDataServer(String page) {
		RequestParams params = new RequestParams(
				"http://www.app-server.example/busapp-web//special/getActionList");
		params.addQueryStringParameter("nowPage", page);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					// parseData throws on malformed JSON or a missing key; in that case the list
					// is completed with false and nowPage keeps its incremented value.
					parseData(result);
					listView.onRefreshComplete(true);
				} catch (JSONException e) {
					e.printStackTrace();
					listView.onRefreshComplete(false);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Undoes the increment from onLoadMore. After a failed page-1 request nowPage
				// becomes 0, so the next load-more asks for page 1 again.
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
	 */
	private void parseData(String result) throws JSONException {
		// The response must be an object with "action" and "bannerAction" arrays, and every field
		// is read with getString, so any missing key throws JSONException.
		JSONObject jsonObjects = new JSONObject(result);
		JSONArray jsonArray = jsonObjects.getJSONArray("action");
		JSONArray jsonArray1 = jsonObjects.getJSONArray("bannerAction");
		// Banners are taken only on page 1 and only when there are some. They start a fresh list
		// whose first element wraps all of them, so 3 banners plus 10 actions give 11 entries.
		if (jsonArray1.length() != 0 && nowPage == 1) {
			actionInfoBannerList = new ArrayList<ActionInfoBean>();
			for (int i = 0; i < jsonArray1.length(); i++) {
				/**
				 * 创建对象，解析，每个对象里面的字段 id，imageUrl，coverimageUrl
				 */
				ActionInfoBean actionInfoBean = new ActionInfoBean();
				JSONObject jsonObject = (JSONObject) jsonArray1.get(i);
				actionInfoBean.setId(jsonObject.getString("id"));
				actionInfoBean.setImageUrl(jsonObject.getString("imageUrl"));
				actionInfoBean.setAuthor(jsonObject.getString("author"));
				actionInfoBean.setbTitle(jsonObject.getString("bTitle"));
				actionInfoBean.setCoverimageUrl(jsonObject
						.getString("coverimageUrl"));
				actionInfoBean.setHtmlPath(jsonObject.getString("htmlPath"));
				actionInfoBean.setHtmlPathShare(jsonObject.getString("htmlPathShare"));
				actionInfoBean.setOutTime(jsonObject.getString("outTime"));
				actionInfoBean.setPutawayFlg(jsonObject.getString("putawayFlg"));
				actionInfoBean
						.setBannerFlag(jsonObject.getString("bannerFlag"));
				actionInfoBean.setReleaseTime(jsonObject
						.getString("releaseTime"));
				actionInfoBean.setReleaseTimeHour(jsonObject
						.getString("releaseTimeHour"));
				actionInfoBean.setStats(jsonObject.getString("stats"));
				actionInfoBean.setVideoUrl(jsonObject.getString("videoUrl"));

				actionInfoBannerList.add(actionInfoBean);
			}

			actionInfoBeanList = new ArrayList<ActionInfoBean>();
			ActionInfoBean actionInfoBean = new ActionInfoBean();
			actionInfoBean.setActionInfoBeanList(actionInfoBannerList);
			actionInfoBeanList.add(actionInfoBean);
		}
		// A null list means there was no banner block and nothing has been loaded since the last
		// refresh, so action entries start a new list; otherwise they are appended.
		if (actionInfoBeanList == null) {
			actionInfoBeanList = new ArrayList<ActionInfoBean>();
		}

		// An empty "action" array ends paging even when banners were returned.
		if (jsonArray.length() == 0) {
			isMoreList = false;
		}
		for (int i = 0; i < jsonArray.length(); i++) {

			/**
			 * 创建对象，解析，每个对象里面的字段 id，imageUrl，coverimageUrl
			 */
			ActionInfoBean actionInfoBean = new ActionInfoBean();
			JSONObject jsonObject = (JSONObject) jsonArray.get(i);
			actionInfoBean.setId(jsonObject.getString("id"));
			actionInfoBean.setImageUrl(jsonObject.getString("imageUrl"));
			actionInfoBean.setAuthor(jsonObject.getString("author"));
			actionInfoBean.setbTitle(jsonObject.getString("bTitle"));
			actionInfoBean.setCoverimageUrl(jsonObject
					.getString("coverimageUrl"));
			actionInfoBean.setHtmlPath(jsonObject.getString("htmlPath"));
			actionInfoBean.setHtmlPathShare(jsonObject.getString("htmlPathShare"));
			actionInfoBean.setOutTime(jsonObject.getString("outTime"));
			actionInfoBean.setPutawayFlg(jsonObject.getString("putawayFlg"));
			actionInfoBean.setBannerFlag(jsonObject.getString("bannerFlag"));
			actionInfoBean.setReleaseTimeHour(jsonObject
					.getString("releaseTimeHour"));
			actionInfoBean
					.setReleaseTime(jsonObject.getString("releaseTime") );
			actionInfoBean.setStats(jsonObject.getString("stats"));
			actionInfoBean.setVideoUrl(jsonObject.getString("videoUrl"));

			actionInfoBeanList.add(actionInfoBean);
		}

		if (actionInfoBeanList.size() != 0) {
			// A new adapter is built on page 1, or when a refresh has cleared it. For later pages
			// the existing adapter already holds this list, so a notify is enough.
			if (nowPage == 1 || actionAdapter == null) {
				// 适配器
				actionAdapter = new ActionAdapter(mActivity, actionInfoBeanList);
				listView.setAdapter(actionAdapter);
			} else {
				actionAdapter.notifyDataSetChanged();
			}
		} else {
			// 没数据了
			isMoreList = false;
		}

	}
}
