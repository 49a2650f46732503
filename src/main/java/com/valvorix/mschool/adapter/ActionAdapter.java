/*
 * Feeds a list of activity entries to a ListView and picks the row kind per entry. An entry whose
 * getActionInfoBeanList() is non-null becomes a banner row: its nested entries are swiped through
 * a ViewPager with a CirclePageIndicator. Any other entry becomes a plain row with title, times
 * and image. Both kinds write the entry's id, share path, cover URL, HTML path and video URL into
 * TextViews; banner pages read those back on tap and pass them to HuoDongActivity. Images load
 * through xUtils' x.image().bind.
 */
package com.valvorix.mschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvorix.mschool.HuoDongActivity;
import com.valvorix.mschool.R;
import com.valvorix.mschool.entity.ActionInfoBean;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.xutils.x;

public class ActionAdapter extends BaseAdapter{

	private List<ActionInfoBean> actionInfoBeanList;
	private Context context;
	// 屏幕宽高
	private WindowManager wm;

	public ActionAdapter(Context context,
			List<ActionInfoBean> actionInfoBeanList) {
		super();
		this.context = context;
		this.actionInfoBeanList = actionInfoBeanList;
		// Kept so getView can read the display width, which sizes the banner row.
		wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public int getCount() {
		return actionInfoBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return actionInfoBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is ignored and a new row is inflated on every call, so a row's layout always
	 * matches its own entry even when banner and plain entries are mixed.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A non-null nested list selects the banner row; an empty nested list still takes this
		// branch and gives a pager whose adapter reports zero pages.
		if (actionInfoBeanList.get(position).getActionInfoBeanList()!=null) {
			ViewHolder viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.huodonglisttop,null);
			viewHolder.huodongTop = (RelativeLayout)view.findViewById(R.id.huodongTop);
			ViewGroup.LayoutParams lp = viewHolder.huodongTop.getLayoutParams();
			// The banner height is half the screen width, so a 1080 px wide display gives a 1080 x
			// 540 banner.
			lp.height = (int)(wm.getDefaultDisplay().getWidth() * 0.5);
			lp.width = wm.getDefaultDisplay().getWidth();
			viewHolder.huodongTop.setLayoutParams(lp);
			viewHolder.viewPager=(ViewPager) view.findViewById(R.id.huodongTopViewPager);
			CirclePageIndicator mIndicator=(CirclePageIndicator)view.findViewById(R.id.indicator);
			// The pager gets its adapter before setViewPager below, because the indicator reads
			// the page count from the adapter that is already set.
			viewHolder.viewPager.setAdapter(new BannerPagerAdapter(actionInfoBeanList.get(position).getActionInfoBeanList()));
			mIndicator.setViewPager(viewHolder.viewPager);

            // The indicator radius is in pixels, so 4 dp is scaled by density; at density 3.0 the
            // dots get a 12 px radius.
            final float density = context.getResources().getDisplayMetrics().density;
            mIndicator.setRadius(4 * density);
            mIndicator.setPageColor(Color.parseColor("#898686"));
            mIndicator.setFillColor(Color.parseColor("#2386b6"));
            mIndicator.setCentered(false); 
            
			view.setTag( viewHolder);
		}else{
			ViewHolder viewHolder = new ViewHolder();
			view=LayoutInflater.from(context).inflate(R.layout.huodonglistitem, null);
			viewHolder.titleaction=(TextView)view.findViewById(R.id.titleaction);
			viewHolder.contentaction=(TextView)view.findViewById(R.id.contentaction);
			viewHolder.imageaction=(ImageView)view.findViewById(R.id.imageaction);
			viewHolder.actionId=(TextView)view.findViewById(R.id.actionId);
			viewHolder.htmlPathShare=(TextView)view.findViewById(R.id.htmlPathShare);
			viewHolder.coverimageUrl=(TextView)view.findViewById(R.id.coverimageUrl);
			viewHolder.htmlPath=(TextView)view.findViewById(R.id.htmlPath);
			viewHolder.videoUrl=(TextView)view.findViewById(R.id.videoUrl);
			viewHolder.releaseTimeHour=(TextView)view.findViewById(R.id.timeaction);
			
			viewHolder.titleaction.setText(actionInfoBeanList.get(position).getbTitle());
			// contentaction receives the full release time, while the timeaction view gets the
			// hour value from getReleaseTimeHour.
			viewHolder.contentaction.setText(actionInfoBeanList.get(position).getReleaseTime());
			viewHolder.actionId.setText(actionInfoBeanList.get(position).getId());
			viewHolder.releaseTimeHour.setText(actionInfoBeanList.get(position).getReleaseTimeHour());
			viewHolder.htmlPathShare.setText(actionInfoBeanList.get(position).getHtmlPathShare());
			viewHolder.coverimageUrl.setText(actionInfoBeanList.get(position).getCoverimageUrl());
			viewHolder.htmlPath.setText(actionInfoBeanList.get(position).getHtmlPath());
			viewHolder.videoUrl.setText(actionInfoBeanList.get(position).getVideoUrl());
			view.setTag(viewHolder);
			x.image().bind(viewHolder.imageaction,
					actionInfoBeanList.get(position).getImageUrl());
		}
		
		return view;
	}

	/*
	 * 内部元件类
	 */
	class ViewHolder {
		/**
		 * Both row kinds share this holder: a banner row fills only huodongTop and viewPager, and
		 * a plain row fills only imageaction and the TextViews.
		 */
		RelativeLayout huodongTop;
		ViewPager viewPager;
		CirclePageIndicator mIndicator;
		ImageView imageaction;
		TextView titleaction;
		TextView contentaction;
		TextView actionId;
		TextView htmlPathShare;
		TextView coverimageUrl;
		TextView htmlPath;
		TextView videoUrl;
		TextView releaseTimeHour;
	}

	/**
	 * Pages through the nested entries of one banner row; each page is a view that is added to the
	 * pager's container and returned as its own key object.
	 */
	class BannerPagerAdapter extends PagerAdapter {
		private List<ActionInfoBean> actionInfoBeanList;
		private ViewHolder viewHolder;

		public BannerPagerAdapter(List<ActionInfoBean> actionInfoBeanList) {
			super();
			this.actionInfoBeanList = actionInfoBeanList;
		}

		@Override
		public int getCount() {
			return actionInfoBeanList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// This field is replaced for every page, so after several pages it refers only to the
			// most recently created one.
			viewHolder = new ViewHolder();
			View view=LayoutInflater.from(context).inflate(R.layout.huodonglisttopitem, null);
			// The page must be added to the container here, and destroyItem removes that same view
			// again.
			container.addView(view);
			viewHolder.imageaction = (ImageView) view.findViewById(R.id.imageaction);
			viewHolder.titleaction = (TextView) view.findViewById(R.id.titleaction);
			viewHolder.actionId = (TextView) view.findViewById(R.id.actionId);
			viewHolder.htmlPathShare=(TextView) view.findViewById(R.id.htmlPathShare);
			viewHolder.coverimageUrl=(TextView)view.findViewById(R.id.coverimageUrl);
			viewHolder.htmlPath=(TextView)view.findViewById(R.id.htmlPath);
			viewHolder.videoUrl=(TextView)view.findViewById(R.id.videoUrl);
			
			viewHolder.titleaction.setText(actionInfoBeanList.get(position)
					.getbTitle());
			viewHolder.actionId.setText(actionInfoBeanList.get(position).getId());
			viewHolder.htmlPathShare.setText(actionInfoBeanList.get(position).getHtmlPathShare());
			viewHolder.coverimageUrl.setText(actionInfoBeanList.get(position).getCoverimageUrl());
			viewHolder.htmlPath.setText(actionInfoBeanList.get(position).getHtmlPath());
			viewHolder.videoUrl.setText(actionInfoBeanList.get(position).getVideoUrl());
			x.image().bind(viewHolder.imageaction,
					actionInfoBeanList.get(position).getImageUrl());
			view.setTag(viewHolder.imageaction);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Values are read from the tapped page's own TextViews rather than by
					// position, so the extras match what that page shows.
					TextView actionId = (TextView) v.findViewById(R.id.actionId);
					TextView htmlPathShare = (TextView)v.findViewById(R.id.htmlPathShare);
					TextView coverimageUrl = (TextView)v.findViewById(R.id.coverimageUrl);
					TextView htmlPath = (TextView)v.findViewById(R.id.htmlPath);
					TextView videoUrl = (TextView)v.findViewById(R.id.videoUrl);
					Intent intent=new Intent(context,HuoDongActivity.class);
					// getText() yields a CharSequence, so these extras are stored as CharSequence
					// values and must be read back with getCharSequenceExtra.
					intent.putExtra("actionId",actionId.getText());
					intent.putExtra("htmlPathShare",htmlPathShare.getText());
					intent.putExtra("coverimageUrl",coverimageUrl.getText());
					intent.putExtra("htmlPath",htmlPath.getText());
					intent.putExtra("videoUrl",videoUrl.getText());
					intent.putExtra("titleaction",((TextView)v.findViewById(R.id.titleaction)).getText());
					context.startActivity(intent);
					
				}
			});
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the view returned by instantiateItem, so removing it undoes the earlier
			// addView.
			container.removeView((View) object);
		}

		class ViewHolder {
			ImageView imageaction;
			TextView titleaction;
			TextView actionId;
			TextView htmlPathShare;
			TextView coverimageUrl;
			TextView htmlPath;
			TextView videoUrl;
		}
	}

}
