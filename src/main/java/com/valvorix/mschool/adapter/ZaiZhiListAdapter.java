/*
 * Lists SpecialCodeBean entries and picks a layout for each row by whether the bean has an id. An
 * entry with an id shows a title, summary and thumbnail, plus hidden id, like, collect and
 * buyInDate fields. An entry without an id becomes a header row showing its description note and
 * image. Clicking an entry starts ZhuanTiActicleActivity with the hidden fields and the
 * constructor's pressTime, and clicking the header starts ExpatiatingActivity with the note and
 * image URL. Rows are inflated fresh on each call, and images load through xUtils with default
 * options.
 */
package com.valvorix.mschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvorix.mschool.ExpatiatingActivity;
import com.valvorix.mschool.R;
import com.valvorix.mschool.ZhuanTiActicleActivity;
import com.valvorix.mschool.entity.SpecialCodeBean;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ZaiZhiListAdapter extends BaseAdapter{
    private Context context;
    private List<SpecialCodeBean> specialCodeBeanList;
    private ViewPager viewPager;
    /**
     * Shared by all rows and sent unchanged with every entry click.
     */
    private String pressTime;
    ImageOptions imageOptions;
    public ZaiZhiListAdapter(Context context,List<SpecialCodeBean> specialCodeBeanList,String pressTime){
        this.context = context;
        this.specialCodeBeanList = specialCodeBeanList;
        this.pressTime = pressTime;
    }
    @Override
    public int getCount() {
        return specialCodeBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return specialCodeBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        View view = null;
        // A null id marks the header row. Any non-null id, even an empty one, gets the entry
        // layout.
        if(specialCodeBeanList.get(i).getId() !=null){
            ViewHolder  viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.zazhilistitem,null);
            viewHolder.zazhiTitle = (TextView) view.findViewById(R.id.zazhiTitle);
            viewHolder.zazhiDescription = (TextView) view.findViewById(R.id.zazhiDescription);
            viewHolder.zazhiImageView = (ImageView) view.findViewById(R.id.zazhiImageView);
            viewHolder.isLike = (TextView) view.findViewById(R.id.isLike);
            viewHolder.isCollect = (TextView) view.findViewById(R.id.isCollect);
            viewHolder.pressTime = (TextView) view.findViewById(R.id.pressTime);
            viewHolder.id = (TextView) view.findViewById(R.id.id);
            viewHolder.buyInDate = (TextView) view.findViewById(R.id.buyInDate);
            viewHolder.zazhiTitle.setText(specialCodeBeanList.get(i).getbTitle());
            viewHolder.zazhiDescription.setText(specialCodeBeanList.get(i).getSimDescription());
            viewHolder.isLike.setText(specialCodeBeanList.get(i).getIsLike());
            viewHolder.isCollect.setText(specialCodeBeanList.get(i).getIsCollect());
            // The id, flags and buyInDate go into hidden TextViews so the click listener can read
            // them from the clicked view.
            viewHolder.id.setText(specialCodeBeanList.get(i).getId());
            viewHolder.buyInDate.setText(specialCodeBeanList.get(i).getBuyInDate());
            view.setTag(viewHolder);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These extras are the getText() values of the clicked row's own views, while
                    // pressTime is sent as the adapter's String field.
                    TextView id =(TextView) view.findViewById(R.id.id);
                    TextView isLike =(TextView) view.findViewById(R.id.isLike);
                    TextView isCollect =(TextView) view.findViewById(R.id.isCollect);
                    TextView buyInDate =(TextView) view.findViewById(R.id.buyInDate);
                    Intent intent = new Intent(context, ZhuanTiActicleActivity.class);
                    intent.putExtra("id",id.getText());
                    intent.putExtra("isLike",isLike.getText());
                    intent.putExtra("isCollect",isCollect.getText());
                    intent.putExtra("buyInDate",buyInDate.getText());
                    intent.putExtra("pressTime",pressTime);
                    context.startActivity(intent);
                }
            });

            // The thumbnail is bound with xUtils' default options, so no placeholder is set here.
            x.image().bind(viewHolder.zazhiImageView,specialCodeBeanList.get(i).getThumbnail());
        }else{

            ViewHolder  viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.zazhilisttop,null);
            // The header layout fills the same zazhiTitle and zazhiImageView holder fields with
            // its own views, so a field points at different views depending on the layout.
            viewHolder.zazhiTitle = (TextView) view.findViewById(R.id.toptextView);
            viewHolder.zazhiImageView = (ImageView) view.findViewById(R.id.topimageView);
            viewHolder.imageUrl = (TextView) view.findViewById(R.id.imageUrl);
            viewHolder.id = (TextView) view.findViewById(R.id.id);
            viewHolder.zazhiTitle.setText(specialCodeBeanList.get(i).getDescriptionNote());
            // The image URL is kept as hidden text so the header's click can forward it.
            viewHolder.imageUrl.setText(specialCodeBeanList.get(i).getImageUrl());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the shown description note and the hidden URL back from the clicked
                    // header view.
                    TextView zhuanTiContent =(TextView) view.findViewById(R.id.toptextView);
                    TextView imageUrl =(TextView) view.findViewById(R.id.imageUrl);
                    Intent intent = new Intent(context, ExpatiatingActivity.class);
                    intent.putExtra("zazhiContent",zhuanTiContent.getText());
                    intent.putExtra("imageUrl",imageUrl.getText());
                    context.startActivity(intent);
                }
            });

            // The header image loads from the same URL that was stored for the click.
            x.image().bind(viewHolder.zazhiImageView,specialCodeBeanList.get(i).getImageUrl());
        }

        return view;
    }

    /**
     * One holder type serves both layouts, and fields a layout lacks stay null.
     */
    class ViewHolder{
        TextView zazhiTitle;
        TextView zazhiDescription;
        ImageView zazhiImageView;
        TextView id;
        TextView isLike;
        TextView isCollect;
        TextView pressTime;
        TextView buyInDate;
        TextView imageUrl;
    }
}
