/*
 * Supplies one avatar view per LikeInfoBean, inflated from articlecommentlikeitem on every call.
 * The default head path maps to the bundled touxiang12x drawable. Other values are decoded from
 * Base64 through ImageUtil, and a null decode leaves the layout's image as it is.
 */
package com.valvorix.mschool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valvorix.mschool.R;
import com.valvorix.mschool.entity.LikeInfoBean;
import com.valvorix.mschool.util.ImageUtil;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter{
    private List<LikeInfoBean> likeInfoBeanList;
    private Context context;
    private LayoutInflater mInflater;
    private ViewHolder vh = new ViewHolder();
    
    public HorizontalListViewAdapter(Context context,List<LikeInfoBean> likeInfoBeanList){
    	this.likeInfoBeanList=likeInfoBeanList;
    	this.context=context;
    }

	@Override
	public int getCount() {
		return likeInfoBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean, so callers of getItem get an Integer
		// equal to position, not a LikeInfoBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and a new view are made on every call; the holder is only attached as the
		// tag at the end.
		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.articlecommentlikeitem, null);
		holder.articlecommentlikeImageView = (ImageView)view.findViewById(R.id.articlecommentlikeImageView);
		// getUserHead() must be non-null, since equals is invoked on it.
		if (likeInfoBeanList.get(position).getUserHead().equals("../image/touxiang_g.png")) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.touxiang12x);
			holder.articlecommentlikeImageView.setImageDrawable(drawable);
		}else{
			Bitmap bitmap = ImageUtil.getBitmapByBase64Str(likeInfoBeanList.get(position).getUserHead());
			if (bitmap!=null) {
				holder.articlecommentlikeImageView.setImageBitmap(bitmap);
				//重写绘画界面
				holder.articlecommentlikeImageView.refreshDrawableState();
			}
		}
		view.setTag(holder);
		return view;
	}
	
    private static class ViewHolder {
        private ImageView articlecommentlikeImageView;
    }
}
