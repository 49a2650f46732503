/*
 * Shows collected magazine items, one pastzazhizhuantilistitem row each, with cover, title and
 * description. The item's ids, like and collect flags, purchase date and press time are written
 * into the row's TextViews. The click listener reads them back from the tapped view to choose a
 * target: a daily id of "0" opens ZhuanTiActicleActivity with the special id, and any other daily
 * id opens TuiJianActivity.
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

import com.valvorix.mschool.R;
import com.valvorix.mschool.TuiJianActivity;
import com.valvorix.mschool.ZhuanTiActicleActivity;
import com.valvorix.mschool.entity.UserMagazineItem;

import java.util.List;

import org.xutils.x;

/**
 * 自定义类BaseAdapter设置适配器
 */
public class MyFavoriteAdapter extends BaseAdapter {

	private Context context;

	private List<UserMagazineItem> userMagazineItemList;

	public MyFavoriteAdapter(Context context,
			List<UserMagazineItem> userMagazineItemList) {

		this.context = context;
		this.userMagazineItemList = userMagazineItemList;
		
	}

	@Override
	public int getCount() {

		return userMagazineItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return userMagazineItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.pastzazhizhuantilistitem, null);
		UserMagazineItem item = (UserMagazineItem) getItem(position);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.zazhiImageView);
		TextView title = (TextView) view.findViewById(R.id.zazhiTitle);
		TextView collectSpecialId=(TextView) view.findViewById(R.id.collectSpecialId);
		TextView collectDailyId=(TextView) view.findViewById(R.id.collectDailyId);
		TextView isLike=(TextView) view.findViewById(R.id.isLike);
		TextView isCollect=(TextView) view.findViewById(R.id.isCollect);
		TextView buyInDate=(TextView) view.findViewById(R.id.buyInDate);
		TextView pressTime=(TextView) view.findViewById(R.id.pressTime);
		TextView content = (TextView) view.findViewById(R.id.zazhiDescription);
		
		
		// String.valueOf turns each value into text; an int passed straight to setText(int) would
		// be looked up as a string resource id instead of shown.
		isLike.setText(String.valueOf(item.getIsLike()));
		isCollect.setText(String.valueOf(item.getIsCollect()));
		buyInDate.setText(item.getBuyInDate());
		pressTime.setText(item.getPressTime());
		
		collectSpecialId.setText(String.valueOf(item.getCollectSpecialId()));
		// A daily id of 0 becomes "0", which the click handler treats as a special entry; 25
		// becomes "25" and opens the daily page.
		collectDailyId.setText(String.valueOf(item.getCollectDailyId()));
		title.setText(item.getMagazineTitle());
		
		content.setText(item.getMagazineContent());
		
		x.image().bind(imageView, item.getIndexImageUrl());
		
		// The listener does not capture item; it relies on the TextViews bound above, reading them
		// from the clicked view.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView collectDailyId=(TextView) v.findViewById(R.id.collectDailyId);
				TextView isLike=(TextView) v.findViewById(R.id.isLike);
				TextView isCollect=(TextView) v.findViewById(R.id.isCollect);
				CharSequence dailyIdStr = collectDailyId.getText();
				if (dailyIdStr.equals("0")||dailyIdStr.equals(null)) {
					TextView buyInDate=(TextView) v.findViewById(R.id.buyInDate);
					TextView pressTime=(TextView) v.findViewById(R.id.pressTime);
					TextView collectSpecialId=(TextView) v.findViewById(R.id.collectSpecialId);
					Intent intent=new Intent(context,ZhuanTiActicleActivity.class);
					// Like every extra in this handler, these are CharSequence values taken from
					// getText.
					intent.putExtra("id", collectSpecialId.getText());
					intent.putExtra("isLike", isLike.getText());
					intent.putExtra("isCollect", isCollect.getText());
					intent.putExtra("buyInDate", buyInDate.getText());
					intent.putExtra("pressTime", pressTime.getText());
					context.startActivity(intent);
				}else{
					// Only dailyId and the two flags go to TuiJianActivity; the dates and the
					// special id are sent only on the other branch.
					Intent intent=new Intent(context,TuiJianActivity.class);
					intent.putExtra("dailyId", collectDailyId.getText());
					intent.putExtra("isLike", isLike.getText());
					intent.putExtra("isCollect", isCollect.getText());
					context.startActivity(intent);
				}
				
				
			}
		});
		return view;
	}

}
