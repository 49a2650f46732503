/*
 * Binds a grid of tiles, each pairing a drawable resource id from data with the name and code of
 * the SpecialSub at the same position. The count comes from data, so specialSubList needs at least
 * as many entries. Tiles reuse convertView through a ViewHolder kept as its tag, and each tile is
 * resized on every bind to a square derived from the display width.
 */
package com.valvorix.mschool.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvorix.mschool.R;
import com.valvorix.mschool.entity.SpecialSub;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Gridview 适配器
 */

public class ZaZhiGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> data;
    private List<SpecialSub> specialSubList;
    private WindowManager wm;
    public ZaZhiGridViewAdapter(Context context, List<Integer> data, List<SpecialSub> specialSubList) {
        this.context = context;
        this.data = data;
        this.specialSubList = specialSubList;
        this.wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongViewCast")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are only inflated and looked up for a fresh row. A reused row returns its stored
        // holder, which is why every field below is set again on each call.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.nineitem, null);
            holder = new ViewHolder();
            holder.nineItem=(LinearLayout) convertView.findViewById(R.id.nineItem);
            holder.iv = (ImageView) convertView.findViewById(R.id.gridview_item_tuijian_iv);
            holder.tv = (TextView) convertView.findViewById(R.id.gridview_item_tuijian_tv);
            holder.specialCode = (TextView) convertView.findViewById(R.id.specialCode);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(specialSubList.get(position).getSpecialName());
        holder.specialCode.setText(specialSubList.get(position).getSpecialCode());
        // data holds drawable resource ids, which are set directly as the tile image.
        holder.iv.setImageResource(data.get(position));
        //设置动态高度
        int widthPixels=wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params=holder.nineItem.getLayoutParams();
        // The side is half the display width minus three times px2dip(50). If px2dip(50) returns
        // 17 on a 1080 px screen, the tile is 540 − 51 = 489 px. Width uses the same formula, so
        // tiles stay square.
        params.height=(widthPixels/2-DensityUtil.px2dip(50)*3);
        params.width=(widthPixels/2-DensityUtil.px2dip(50)*3);
        holder.nineItem.setLayoutParams(params);

        return convertView;
    }

    static class ViewHolder{
        LinearLayout nineItem;
        ImageView iv;
        TextView tv;
        TextView specialCode;
    }

}
