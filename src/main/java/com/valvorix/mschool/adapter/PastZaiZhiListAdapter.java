/*
 * Shows a list of past magazine issues, one row per MagazineInfoBean, with name, issue,
 * publication date, price and a cover image loaded through xUtils. getView builds each row and
 * attaches two click paths. The subscribe button opens ZhiFuInfoActivity unless the issue's
 * buyInDate is "1". A tap anywhere else on the row opens PastZaZhiZhuanTiListActivity. Both click
 * handlers read their values back from TextViews inside the row, so the row layout must contain
 * those views for the extras to be filled.
 */
package com.valvorix.mschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvorix.mschool.PastZaZhiZhuanTiListActivity;
import com.valvorix.mschool.R;
import com.valvorix.mschool.ZhiFuInfoActivity;
import com.valvorix.mschool.entity.MagazineInfoBean;

import java.util.List;

import org.xutils.x;

public class PastZaiZhiListAdapter extends BaseAdapter {
    private ViewHolder viewHolder;
    Bitmap bitmap = null;
    String imgStr = "";

    private Context context;
    private List<MagazineInfoBean> magazineInfoBeanList;

    /**
     * The list is kept by reference, not copied; after changing it the caller must call
     * notifyDataSetChanged so getCount and getView see the new size.
     */
    public PastZaiZhiListAdapter(Context context, List<MagazineInfoBean> magazineInfoBeanList) {
        this.context = context;
        this.magazineInfoBeanList = magazineInfoBeanList;
    }


    @Override
    public int getCount() {
        return magazineInfoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return magazineInfoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row and holder are made on each call and convertView is not reused, so the
        // viewHolder field ends up pointing at the last row built.
        viewHolder = new ViewHolder();

        convertView = LayoutInflater.from(context).inflate(R.layout.pastzazhilistitem, null);
        viewHolder.magazineName = (TextView) convertView.findViewById(R.id.magazineName);
        viewHolder.issue = (TextView) convertView.findViewById(R.id.issue);
        viewHolder.pressTime = (TextView) convertView.findViewById(R.id.pressTime);
        viewHolder.pressTimeShow = (TextView) convertView.findViewById(R.id.pressTimeShow);
        viewHolder.price = (TextView) convertView.findViewById(R.id.price);
        viewHolder.indexImageUrl = (ImageView) convertView.findViewById(R.id.indexImageUrl);
        // magazineId and buyInDate are written into TextViews of the row so the row click handler
        // can read them back from the clicked view.
        viewHolder.magazineId = (TextView) convertView.findViewById(R.id.magazineId);
        viewHolder.buyInDate = (TextView) convertView.findViewById(R.id.buyInDate);

        viewHolder.magazineName.setText(magazineInfoBeanList.get(position).getMagazineName());
        viewHolder.issue.setText(magazineInfoBeanList.get(position).getIssue());
        viewHolder.pressTime.setText(magazineInfoBeanList.get(position).getPressTime());
        // pressTime is shown twice: raw in pressTime, which the click handlers read, and with a
        // date label prefix in pressTimeShow for display.
        viewHolder.pressTimeShow.setText("出版日期："+magazineInfoBeanList.get(position).getPressTime());
        // The price is printed with a yuan sign and a fixed ".00", so a price of 12 shows as
        // "￥12.00".
        viewHolder.price.setText("￥" + magazineInfoBeanList.get(position).getPrice() + ".00");
        viewHolder.magazineId.setText(magazineInfoBeanList.get(position).getMagazineId());
        viewHolder.buyInDate.setText(magazineInfoBeanList.get(position).getBuyInDate());

        //订阅按钮相关代码
        viewHolder.btn_subscribe = (Button) convertView.findViewById(R.id.btn_subscribe);
        // When buyInDate is "1" the button gets the alternate background and grey text, and its
        // listener does nothing, so a tap does not open ZhiFuInfoActivity.
        if (magazineInfoBeanList.get(position).getBuyInDate().equals("1")){
            Drawable drawable=context.getResources().getDrawable(R.drawable.yiding);
            viewHolder.btn_subscribe.setBackground(drawable);
            viewHolder.btn_subscribe.setTextColor(Color.parseColor("#616161"));
            viewHolder.btn_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }else {
            viewHolder.btn_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pressTime view is found through the button's parent, so the button and
                    // the pressTime TextView must share that parent in the row layout, or this
                    // lookup returns null.
                    TextView pressTime = (TextView) ((View) v.getParent()).findViewById(R.id.pressTime);
                    Intent intent = new Intent(context,ZhiFuInfoActivity.class);
                    intent.putExtra("buyInDate",magazineInfoBeanList.get(position).getBuyInDate());
                    intent.putExtra("pressTime",pressTime.getText().toString());
                    context.startActivity(intent);
                }
            });
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView magazineId = (TextView) v.findViewById(R.id.magazineId);
                TextView issue = (TextView) v.findViewById(R.id.issue);
                TextView buyInDate = (TextView) v.findViewById(R.id.buyInDate);
                TextView pressTime = (TextView) v.findViewById(R.id.pressTime);
                Intent intent = new Intent(context, PastZaZhiZhuanTiListActivity.class);
                // magazineId, issue and buyInDate are put as CharSequence extras (getText without
                // toString), while pressTime is a String, so the receiving activity must read each
                // with the matching getter.
                intent.putExtra("magazineId", magazineId.getText());
                intent.putExtra("issue", issue.getText());
                intent.putExtra("buyInDate", buyInDate.getText());
                intent.putExtra("pressTime", pressTime.getText().toString());
                context.startActivity(intent);
            }
        });


        // The cover is bound asynchronously by xUtils from the bean's URL with default options.
        x.image().bind(viewHolder.indexImageUrl, magazineInfoBeanList.get(position).getIndexImageUrl());

        return convertView;
    }

    //缓存
    class ViewHolder {
        TextView magazineName;
        TextView magazineId;
        TextView issue;
        TextView pressTime;
        TextView pressTimeShow;
        TextView buyInDate;
        TextView price;
        ImageView indexImageUrl;
        Button btn_subscribe;
    }

    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int ImgWidth = bitmap.getWidth();
                    int ImgHeight = bitmap.getHeight();
                    //高度固定为300，宽度按图片原始宽高比计算
                    ViewGroup.LayoutParams lp = viewHolder.indexImageUrl.getLayoutParams();
                    lp.height = 300;
                    lp.width = (int) (ImgWidth * (300) / ImgHeight);
                    viewHolder.indexImageUrl.setImageBitmap(bitmap);
                    break;
            }
        }
    };
}
