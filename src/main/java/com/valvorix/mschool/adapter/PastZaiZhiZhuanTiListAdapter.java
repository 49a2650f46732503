/*
 * Renders the topic list of one past magazine issue, choosing one of three row layouts per
 * ProjectSpecialBean. A bean that carries a MagazineInfoBean becomes a banner with the magazine
 * name and a cover sized from the screen height. A bean with a specialNameTab becomes a section
 * heading. Any other bean becomes an article row with title, description and a 120dp thumbnail.
 * Only article rows are clickable: they open ZhuanTiActicleActivity with the topic id, the like
 * and collect flags, and the issue's buyInDate and pressTime, which come from the constructor and
 * are the same for every row.
 */
package com.valvorix.mschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvorix.mschool.R;
import com.valvorix.mschool.ZhuanTiActicleActivity;
import com.valvorix.mschool.entity.ProjectSpecialBean;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PastZaiZhiZhuanTiListAdapter extends BaseAdapter {
    private ViewHolder viewHolder;
    private Bitmap bitmap = null;
    private String imgStr = "";
    private ViewPager viewPager;
    private Context context;
    private List<ProjectSpecialBean> projectSpecialBeanList;
    private HashMap<String, Object> specialCodes;
    private String buyInDate;
    private String pressTime;
    private ImageOptions imageOptions;
    private ImageOptions imageOptionsTop;
    private WindowManager wm;

    /**
     * buyInDate and pressTime describe the whole issue and are copied into every article row; the
     * two ImageOptions are built once here so each getView call reuses them.
     */
    public PastZaiZhiZhuanTiListAdapter(Context context, List<ProjectSpecialBean> projectSpecialBeanList
            , String buyInDate, String pressTime) {
        this.context = context;
        this.projectSpecialBeanList = projectSpecialBeanList;
        specialCodes = new HashMap<String, Object>();
        this.buyInDate = buyInDate;
        this.pressTime =pressTime;
        // Article thumbnails are decoded at 120dp square and center-cropped, while the banner uses
        // 5dp rounded corners with cropping; both show the same placeholder while loading.
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.defaultimage2201602x).build();
        imageOptionsTop = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(5)).setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.defaultimage2201602x).build();
        // The window manager is kept only to read the display height when sizing the banner image.
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int getCount() {
        return projectSpecialBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return projectSpecialBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder = new ViewHolder();
        // The magazine check comes first, so a bean with both a MagazineInfoBean and a
        // specialNameTab renders as the banner, not as a heading.
        if (projectSpecialBeanList.get(position).getMagazineInfoBean() == null) {
            if (projectSpecialBeanList.get(position).getSpecialNameTab() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.pastzazhizhuantilistitem, null);
                viewHolder.zazhiTitle = (TextView) convertView.findViewById(R.id.zazhiTitle);
                viewHolder.zazhiDescription = (TextView) convertView.findViewById(R.id.zazhiDescription);
                viewHolder.zazhiImageView = (ImageView) convertView.findViewById(R.id.zazhiImageView);
                // specialId, isLike, isCollect, buyInDate and pressTime are stored in the row's
                // TextViews so the click handler can read them back from the tapped view.
                viewHolder.specialId = (TextView) convertView.findViewById(R.id.specialId);
                viewHolder.isLike = (TextView) convertView.findViewById(R.id.isLike);
                viewHolder.isCollect = (TextView) convertView.findViewById(R.id.isCollect);
                viewHolder.buyInDate = (TextView) convertView.findViewById(R.id.buyInDate);
                viewHolder.pressTime = (TextView) convertView.findViewById(R.id.pressTime);

                viewHolder.zazhiTitle.setText(projectSpecialBeanList.get(position).getbTitle());
                viewHolder.zazhiDescription.setText(projectSpecialBeanList.get(position).getSimDescription());
                viewHolder.isLike.setText(projectSpecialBeanList.get(position).getIsLike());
                viewHolder.isCollect.setText(projectSpecialBeanList.get(position).getIsCollect());
                viewHolder.specialId.setText(projectSpecialBeanList.get(position).getSpecialId());
                viewHolder.buyInDate.setText(buyInDate);
                viewHolder.pressTime.setText(pressTime);

                // The thumbnail URL is bound asynchronously, and the placeholder shows until the
                // image arrives.
                x.image().bind(viewHolder.zazhiImageView, projectSpecialBeanList.get(position).getThumbnail(), imageOptions);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView specialId = (TextView) v.findViewById(R.id.specialId);
                        TextView isLike = (TextView) v.findViewById(R.id.isLike);
                        TextView isCollect = (TextView) v.findViewById(R.id.isCollect);
                        TextView buyInDate = (TextView) v.findViewById(R.id.buyInDate);
                        TextView pressTime = (TextView) v.findViewById(R.id.pressTime);
                        Intent intent = new Intent(context, ZhuanTiActicleActivity.class);
                        // All five extras are put as CharSequence values from getText, so
                        // ZhuanTiActicleActivity has to read them as CharSequence or convert them
                        // with toString.
                        intent.putExtra("id", specialId.getText());
                        intent.putExtra("isLike", isLike.getText());
                        intent.putExtra("isCollect", isCollect.getText());
                        intent.putExtra("buyInDate", buyInDate.getText());
                        intent.putExtra("pressTime", pressTime.getText());
                        context.startActivity(intent);
                    }
                });

            } else {
                // Heading rows get no click listener, so tapping a section title does nothing.
                convertView = LayoutInflater.from(context).inflate(R.layout.pastzazhizhuantilisttopitem, null);
                viewHolder.showSpecialName = (TextView) convertView.findViewById(R.id.showSpecialName);
                viewHolder.showSpecialName.setText(projectSpecialBeanList.get(position).getSpecialNameTab());
            }
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.pastzazhizhuantilisttop, null);
            viewHolder.zazhiTitle = (TextView) convertView.findViewById(R.id.toptextView);
            viewHolder.zazhiImageView = (ImageView) convertView.findViewById(R.id.topimageView);
            viewHolder.id = (TextView) convertView.findViewById(R.id.id);
            viewHolder.zazhiTitle.setText(projectSpecialBeanList.get(position).getMagazineInfoBean().getMagazineName());

            ViewGroup.LayoutParams params = viewHolder.zazhiImageView.getLayoutParams();
            // The banner height is the display height times this factor, truncated by the int
            // cast: on a display 1000 pixels tall, 1000 × 0.7272… = 727.27, giving 727. Only the
            // height changes; the width comes from the layout, and imageOptionsTop crops the image
            // to fit.
            double scale = 0.7272727272727273;
            params.height = (int) (wm.getDefaultDisplay().getHeight() * scale);
            viewHolder.zazhiImageView.setLayoutParams(params);
            x.image().bind(viewHolder.zazhiImageView,
                    projectSpecialBeanList.get(position).getMagazineInfoBean().getIndexImageUrl(), imageOptionsTop);
        }


        return convertView;
    }

    //缓存
    class ViewHolder {
        TextView zazhiTitle;
        TextView zazhiDescription;
        TextView id;
        ImageView zazhiImageView;
        LinearLayout showtoptab;
        TextView showSpecialName;
        TextView isLike;
        TextView specialId;
        TextView isCollect;
        TextView buyInDate;
        TextView pressTime;
    }

}
