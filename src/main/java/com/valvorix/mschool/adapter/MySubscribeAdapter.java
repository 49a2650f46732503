/*
 * Lists subscribed magazines, one centerzazhilistitem row per MagazinePastItem. Each row shows the
 * cover, the title, a labelled publication date, the issue number and a fixed "已订阅" label in the
 * price view. Press time, purchase date, magazine id and issue are kept in the row's TextViews.
 * Tapping a row reads them back and sends them as CharSequence extras to
 * PastZaZhiZhuanTiListActivity.
 */
package com.valvorix.mschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvorix.mschool.PastZaZhiZhuanTiListActivity;
import com.valvorix.mschool.R;
import com.valvorix.mschool.entity.MagazinePastItem;

import java.util.List;

import org.xutils.x;

/**
 * 自定义类BaseAdapter设置适配器
 */
public class MySubscribeAdapter extends BaseAdapter {

	private Context context;

	private List<MagazinePastItem> magazinePastItemList;

	public MySubscribeAdapter(Context context,
			List<MagazinePastItem> magazinePastItemList) {

		this.context = context;
		this.magazinePastItemList = magazinePastItemList;
		
	}

	@Override
	public int getCount() {

		return magazinePastItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return magazinePastItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.centerzazhilistitem, null);
		MagazinePastItem item = (MagazinePastItem) getItem(position);
		ImageView indexImageUrl = (ImageView) view
				.findViewById(R.id.indexImageUrl);
		TextView magazineName = (TextView) view.findViewById(R.id.magazineName);
		magazineName.setText(item.getMagazineTitle());
		TextView pressTimeShow=(TextView) view.findViewById(R.id.pressTimeShow);
		TextView pressTime=(TextView) view.findViewById(R.id.pressTime);
		TextView magazineId=(TextView) view.findViewById(R.id.magazineId);
		TextView issue=(TextView) view.findViewById(R.id.issue);
		TextView price = (TextView) view.findViewById(R.id.price);
		TextView buyInDate=(TextView) view.findViewById(R.id.buyInDate);
		pressTime.setText(item.getPressTime());
		// The visible date comes from getMagazineDateStr with a label prefix, while pressTime
		// keeps the raw getPressTime value for the click handler.
		pressTimeShow.setText("出版日期："+item.getMagazineDateStr());
		issue.setText(item.getMagazineIssueNumberStr());
		price.setText("已订阅");
		// String.valueOf gives the id as text, so a numeric id is not passed to setText(int),
		// which treats its argument as a resource id.
		magazineId.setText(String.valueOf(item.getMagazineId()));
		buyInDate.setText(item.getBuyInDate());
		x.image().bind(indexImageUrl, item.getIndexImageUrl());
		
		// Layout params are in pixels, so the cover is always 189 x 260 px whatever the screen
		// density.
		ViewGroup.LayoutParams params = indexImageUrl.getLayoutParams();
        params.height=260;
        params.width=189;
        indexImageUrl.setLayoutParams(params);
		
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values come from the tapped row's own views, so they match what getView bound
				// for that row.
				TextView pressTime=(TextView) v.findViewById(R.id.pressTime);
				TextView buyInDate=(TextView) v.findViewById(R.id.buyInDate);
				TextView magazineId=(TextView) v.findViewById(R.id.magazineId);
				TextView issue=(TextView) v.findViewById(R.id.issue);
				Intent intent=new Intent(context,PastZaZhiZhuanTiListActivity.class);
				intent.putExtra("pressTime", pressTime.getText());
				intent.putExtra("buyInDate", buyInDate.getText());
				intent.putExtra("magazineId", magazineId.getText());
				intent.putExtra("issue", issue.getText());
				// context must be able to start an activity without FLAG_ACTIVITY_NEW_TASK, which
				// holds when it is an Activity.
				context.startActivity(intent);
			}
		});
		return view;
	}

}
