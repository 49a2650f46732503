/*
 * Renders comment rows for an ArrayAdapter using the layout id passed to the constructor, filling
 * in nickname, comment time and note, then the avatar. An avatar equal to the default image path
 * gets the bundled touxiang12x drawable. Any other value is decoded as a Base64 bitmap through
 * ImageUtil.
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
import android.widget.TextView;

import com.valvorix.mschool.R;
import com.valvorix.mschool.entity.CommentInfoBean;
import com.valvorix.mschool.util.ImageUtil;

import java.util.List;

public class CommentListAdapter extends ArrayAdapter {

	private Context context;
	private List<CommentInfoBean> commentInfoBeanList;
	private int resource;

	public CommentListAdapter(Context context, int resource,
			List<CommentInfoBean> objects) {
		super(context, resource, objects);
		this.commentInfoBeanList = objects;
		this.context = context;
		this.resource = resource;
	}

	/**
	 * A fresh view is inflated from resource on every call, and convertView is not reused.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义界面
		View view = LayoutInflater.from(context).inflate(resource, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.articlecommentImageView);
		TextView userNickName = (TextView) view
				.findViewById(R.id.articlecommentName);
		TextView commentTime = (TextView) view
				.findViewById(R.id.articlecommentTime);
		TextView commentNote = (TextView) view
				.findViewById(R.id.articlecommentNote);
		userNickName.setText(commentInfoBeanList.get(position).getUserNickName());
		commentTime.setText(commentInfoBeanList.get(position).getCommentTime());
		commentNote.setText(commentInfoBeanList.get(position).getCommentNote());
		// getUserHead() must be non-null, because equals is called on it.
		if (commentInfoBeanList.get(position).getUserHead().equals("../image/touxiang_g.png")) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.touxiang12x);
			imageView.setImageDrawable(drawable);
		}else{
			Bitmap bitmap = ImageUtil.getBitmapByBase64Str(commentInfoBeanList.get(position).getUserHead());
			// When decoding yields null, the ImageView keeps whatever image its layout defines.
			if (bitmap!=null) {
				imageView.setImageBitmap(bitmap);
				//重写绘画界面
				imageView.refreshDrawableState();
			}
		}
		
		return view;
	}

}
