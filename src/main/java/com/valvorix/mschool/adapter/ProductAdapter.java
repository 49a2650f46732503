/*
 * Lists purchasable products as rows, each with a button colored from the bean's buttonColor and
 * labeled with its productIdExpires text, plus the product id and expiry time.
 */
package com.valvorix.mschool.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valvorix.mschool.R;
import com.valvorix.mschool.entity.ProductInfoBean;

import java.util.List;

/**
 * 产品订购列表
 */
public class  ProductAdapter extends ArrayAdapter{
    private Context context;
    private List<ProductInfoBean> productInfoBeanList;
    private int mResourceId;//传递过来的列表项子项布局文件ID
    /**
     * The same list is handed to ArrayAdapter and kept for getView, so both see the same items.
     */
    public ProductAdapter(Context context, int textViewResourceId,List<ProductInfoBean> object) {
        super(context, textViewResourceId,object);
        productInfoBeanList =object;
        this.context =context;
        mResourceId =textViewResourceId;
    }
    public View getView(int position,View convertView, ViewGroup parent){
        View view = LayoutInflater.from(context).inflate(R.layout.productlistviewitem,null);

        Button productButton = (Button) view.findViewById(R.id.productButton);
        TextView productId = (TextView)view.findViewById(R.id.productId);
        TextView expiresTime = (TextView)view.findViewById(R.id.expiresTime);
        //自定义产品图标的样式
        GradientDrawable shape = (GradientDrawable)this.context.getResources().getDrawable(R.drawable.zhifushape).mutate();
        // buttonColor must be a string Color.parseColor accepts, such as "#FF8800"; anything else
        // throws IllegalArgumentException and the row is not built.
        shape.setColor(Color.parseColor(productInfoBeanList.get(position).getButtonColor()));
        productButton.setBackground(shape);
        productButton.setText(productInfoBeanList.get(position).getProductIdExpires());
        productId.setText(productInfoBeanList.get(position).getProductId());
        expiresTime.setText(productInfoBeanList.get(position).getExpiresTime());
        return view;
    }
}
