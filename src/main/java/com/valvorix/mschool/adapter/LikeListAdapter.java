/*
 * Builds avatar rows for an ArrayAdapter of LikeInfoBean from the layout id given to the
 * constructor, inflating a new view on every call. The default head path selects the bundled
 * touxiang12x drawable. Any other value is decoded from Base64 through ImageUtil, and a null
 * result leaves the layout's image in place.
 */
package com.valvorix.mschool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.valvorix.mschool.R;
import com.valvorix.mschool.entity.LikeInfoBean;
import com.valvorix.mschool.util.ImageUtil;

import java.util.List;

public class LikeListAdapter extends ArrayAdapter{

	
	private Context context;
	private List<LikeInfoBean> likeInfoBeanList;
	private int resource;
	
	public LikeListAdapter(Context context, int resource, List<LikeInfoBean> objects) {
		super(context, resource, objects);
		this.likeInfoBeanList=objects;
		this.context=context;
		this.resource=resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//自定义界面
					View view = LayoutInflater.from(context).inflate(resource, null);
				ImageView imageView = (ImageView)view.findViewById(R.id.articlecommentlikeImageView);
				
				// getUserHead() must not be null, because equals is called on the returned string.
				if (likeInfoBeanList.get(position).getUserHead().equals("../image/touxiang_g.png")) {
					Drawable drawable = context.getResources().getDrawable(R.drawable.touxiang12x);
					imageView.setImageDrawable(drawable);
				}else{
					Bitmap bitmap = ImageUtil.getBitmapByBase64Str(likeInfoBeanList.get(position).getUserHead());
					if (bitmap!=null) {
						imageView.setImageBitmap(bitmap);
						//重写绘画界面
						imageView.refreshDrawableState();
					}
				}
				
			return view;
	}

}
