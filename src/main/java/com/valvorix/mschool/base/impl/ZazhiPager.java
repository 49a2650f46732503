/*
 * Shows the magazine category grid. initViews inflates the layout, builds a fixed list of six
 * cover drawables, and wires grid taps to ZaZhiListActivity and the past-magazine link to
 * PastZaZhiListActivity. initData posts a request; parseData appends each entry of specialSubList,
 * rebuilds the grid adapter from the drawables and the parsed entries, and sets the title to the
 * first entry's issue name.
 */
package com.valvorix.mschool.base.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.valvorix.mschool.PastZaZhiListActivity;
import com.valvorix.mschool.R;
import com.valvorix.mschool.ZaZhiListActivity;
import com.valvorix.mschool.adapter.ZaZhiGridViewAdapter;
import com.valvorix.mschool.base.BasePager;
import com.valvorix.mschool.entity.SpecialSub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZazhiPager extends BasePager {

	private GridView zazhigridView;
	private List<Integer> tuijian;
	private int[] imageRes;
	private BaseAdapter zaZhiGridViewAdapter;
	private TextView pastMagazine,tv_title;
	public List<SpecialSub> specialSubList;
	public ZazhiPager(Activity activity) {
		super(activity);
	}

	@Override
	public void initViews() {

		mPager = View.inflate(mActivity, R.layout.zazhipager, null);
		
		 zazhigridView = (GridView)mPager.findViewById(R.id.home_gridview_tuijian);
		 pastMagazine = (TextView) mPager.findViewById(R.id.pastMagazine);
		 tv_title = (TextView) mPager.findViewById(R.id.tv_title);
		 
		 // Drawables are boxed into a list because the adapter takes a List<Integer>.
		 tuijian = new ArrayList<Integer>();
		 imageRes = new int[]{
				 		R.drawable.shizhan3x,
				 		R.drawable.weilai3x,
				 		R.drawable.kuajie3x,
				 		R.drawable.jingdian3x,
				 		R.drawable.xingfu3x,
				 		R.drawable.fengmian3x
		 				};
		 for(int i = 0; i < imageRes.length; i++){
			 tuijian.add(imageRes[i]);
		}
		zazhigridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The code is read from the tapped cell's specialCode TextView, so the adapter
				// must fill that view for each cell.
				TextView specialCodeView = (TextView) view.findViewById(R.id.specialCode);
				Intent intent = new Intent(mActivity,ZaZhiListActivity.class);
				// getText returns a CharSequence, so the extra is stored as a CharSequence, not a
				// String.
				intent.putExtra("specialCode", specialCodeView.getText());
				mActivity.startActivity(intent);
			}
		});
		
		pastMagazine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,PastZaZhiListActivity.class);
				mActivity.startActivity(intent);
			}
		});
		
	}

	@Override
	public void initData() {
		//联网请求数据
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams("http://www.magazine-app.example/busapp-web/special/getSpecialSub");
		
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			// Errors are ignored, so the grid stays without an adapter and the title keeps its
			// layout text.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}

			@Override
			public void onFinished() {
				
			}

			//联网请求成功时，回调方法
			@Override
			public void onSuccess(String result) {
				try {
					parseData(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
		
	}

	/**
	 * 解析数据，显示数据
	 * @param result
	 * @throws JSONException 
	 */
	private void parseData(String result) throws JSONException {
		JSONObject jsonresult = new JSONObject(result);
		JSONArray jsonArray = jsonresult.getJSONArray("specialSubList");
		// Created only once; later parseData calls append after the earlier entries.
		if(specialSubList == null){
			specialSubList = new ArrayList<SpecialSub>();
		}
		for(int i = 0; i <jsonArray.length(); i++){
			SpecialSub specialSub = new SpecialSub();
			// Each array element must be a JSON object, otherwise the cast fails.
			JSONObject jsonObject = (JSONObject) jsonArray.get(i);
			specialSub.setId(jsonObject.getString("id"));
			specialSub.setSpecialCode(jsonObject.getString("specialCode"));
			specialSub.setSpecialName(jsonObject.getString("specialName"));
			specialSub.setIssueName(jsonObject.getString("issueName"));
			specialSubList.add(specialSub);
		}
		// A new adapter is built on each parse, pairing the drawables with the parsed entries.
		zaZhiGridViewAdapter = new ZaZhiGridViewAdapter(mActivity, tuijian, specialSubList);
	    zazhigridView.setAdapter(zaZhiGridViewAdapter);
	    // With no entries the title keeps its existing text.
	    if (!specialSubList.isEmpty()) {
	    	tv_title.setText(specialSubList.get(0).getIssueName());
	    }
	}

}
