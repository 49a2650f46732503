/*
 * Feeds a list of recommended items and picks one of three layouts for each row. An item that
 * carries a nested item list becomes a swipeable banner, an item whose dailyType is "2" becomes a
 * full-width large-image card, and any other item becomes a half-width image beside a text block.
 * Banner pages come from the nested BannerPagerAdapter, which uses the outer context, window
 * manager and banner image options. Each row and banner page stores the item's id, like flag and
 * collect flag in TextViews, and its click listener reads them back to start TuiJianActivity with
 * those values as extras. Image sizes are worked out from the default display width each time a
 * row or page is built.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvorix.mschool.R;
import com.valvorix.mschool.TuiJianActivity;
import com.valvorix.mschool.entity.SpecialInfoBean;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RecommendedAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list: its size is the row count, and each element decides its own row layout.
     */
    private List<SpecialInfoBean> specialInfoBeanList;
    private ViewPager viewPager;
    private List<SpecialInfoBean> specialInfoCoverBeanList;
    /**
     * Used only to read the default display width when sizing images.
     */
    private WindowManager wm;
    /**
     * The three option sets differ only in their loading and failure placeholder. imageOptions
     * serves half-width cards, bigimageOptions full-width cards, and topimageOptions banner pages.
     */
    ImageOptions imageOptions;
    ImageOptions bigimageOptions;
    ImageOptions topimageOptions;
    /**
     * Keeps the caller's list by reference, and fetches the window manager once from the given
     * context.
     */
    public RecommendedAdapter(Context context, List<SpecialInfoBean> specialInfoBeanList){
        this.context = context;
        this.specialInfoBeanList = specialInfoBeanList;
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.defaultimage3202303x)
                .setFailureDrawableId(R.drawable.defaultimage3202303x)
                .build();
        bigimageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.defaultimage6403203x)
                .setFailureDrawableId(R.drawable.defaultimage6403203x)
                .build();
        topimageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.defaultimage6404003x)
                .setFailureDrawableId(R.drawable.defaultimage6404003x)
                .build();
        this.wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }
    @Override
    public int getCount() {
        return specialInfoBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return specialInfoBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an id follows the position, not the item, when
        // the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and convertView is not reused, so a row of one
        // layout is never handed back for another.
        View view = null;
        // A non-null nested list marks the banner row. This test runs before dailyType is read, so
        // such an item is shown as a banner whatever its type.
        if(specialInfoBeanList.get(i).getSpecialInfoBeanList()!=null){
            ViewHolder  viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.tuijianlisttop,null);
            viewHolder.viewPager = (ViewPager) view.findViewById(R.id.tuijianTopViewPager);
            // After setViewPager the indicator follows the pager's pages. With density 3, the dot
            // radius of 4 * density below comes to 12 pixels.
            CirclePageIndicator mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
            //设置viewPager
            viewHolder.viewPager.setAdapter(new BannerPagerAdapter(specialInfoBeanList.get(i).getSpecialInfoBeanList()));
            // 给指示器和ViewPager绑定
            mIndicator.setViewPager(viewHolder.viewPager);
            //获取当前的设备像素密度
            final float density = context.getResources().getDisplayMetrics().density;
            // 设置半径为4dp
            mIndicator.setRadius( 4* density );
            // 设置背景为灰色
            mIndicator.setPageColor(Color.parseColor("#898686"));
            // 设置填充色为蓝色
            mIndicator.setFillColor(Color.parseColor("#2386b6"));
            // 设置描边宽度为0
            mIndicator.setStrokeWidth(0);
            // 设置非居中显示
            mIndicator.setCentered(false);
            view.setTag(viewHolder);
        }else{
            // The comparison calls equals on the literal, so a null dailyType falls through to the
            // half-width layout instead of throwing.
            String dailyType = specialInfoBeanList.get(i).getDailyType();
            if("2".equals(dailyType)){
                ViewHolder viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.recommendedlistitem,null);
                viewHolder.titlerecommend = (TextView) view.findViewById(R.id.titlerecommend);
                viewHolder.contentcommend = (TextView) view.findViewById(R.id.contentcommend);
                viewHolder.imagerecommend = (ImageView) view.findViewById(R.id.imagerecommend);
                viewHolder.isLike = (TextView) view.findViewById(R.id.isLike);
                viewHolder.isCollect = (TextView) view.findViewById(R.id.isCollect);
                viewHolder.dailyId = (TextView) view.findViewById(R.id.dailyId);
                viewHolder.titlerecommend.setText(specialInfoBeanList.get(i).getbTitle());
                viewHolder.contentcommend.setText(specialInfoBeanList.get(i).getSimDescription());
                // The id, like and collect flags are written into TextViews in the row, so the
                // click listener can read them from the clicked view rather than from the list.
                viewHolder.dailyId.setText(specialInfoBeanList.get(i).getId());
                viewHolder.isLike.setText(specialInfoBeanList.get(i).getIsLike());
                viewHolder.isCollect.setText(specialInfoBeanList.get(i).getIsCollect());
                // Full-width cards load the big image URL with the large placeholder.
                x.image().bind(viewHolder.imagerecommend,specialInfoBeanList.get(i).getBigImageUrl(),bigimageOptions);
                ViewGroup.LayoutParams params=viewHolder.imagerecommend.getLayoutParams();
                // The image is sized to the full display width at a 2:1 ratio, so a 1080 px
                // display gives 1080 x 540.
                params.width=wm.getDefaultDisplay().getWidth();
                params.height=wm.getDefaultDisplay().getWidth()/2;
                viewHolder.imagerecommend.setLayoutParams(params);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener receives the row itself, so findViewById finds that row's
                        // own hidden fields. The extras are the CharSequence values returned by
                        // getText().
                        TextView dailyid =(TextView) view.findViewById(R.id.dailyId);
                        TextView isLike =(TextView) view.findViewById(R.id.isLike);
                        TextView isCollect =(TextView) view.findViewById(R.id.isCollect);
                        Intent intent = new Intent(context, TuiJianActivity.class);
                        intent.putExtra("dailyId",dailyid.getText());
                        intent.putExtra("isLike",isLike.getText());
                        intent.putExtra("isCollect",isCollect.getText());
                        context.startActivity(intent);
                    }
                });

                view.setTag(viewHolder);
            }else{
                ViewHolder viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.tuijianlistitem,null);
                viewHolder.titlerecommend = (TextView) view.findViewById(R.id.titlerecommend);
                viewHolder.imagerecommend = (ImageView) view.findViewById(R.id.imagerecommend);
                viewHolder.commentCount = (TextView) view.findViewById(R.id.commentCount);
                viewHolder.likeCount = (TextView) view.findViewById(R.id.likeCount);
                viewHolder.dailyId = (TextView) view.findViewById(R.id.dailyId);
                viewHolder.isLike = (TextView) view.findViewById(R.id.isLike);
                viewHolder.isCollect = (TextView) view.findViewById(R.id.isCollect);
                viewHolder.tuijianleftlist = (LinearLayout) view.findViewById(R.id.tuijianleftlist);
                viewHolder.titlerecommend.setText(specialInfoBeanList.get(i).getbTitle());
                viewHolder.commentCount.setText(specialInfoBeanList.get(i).getSpeCommentCount());
                viewHolder.likeCount.setText(specialInfoBeanList.get(i).getSpeLikesCount());
                viewHolder.dailyId.setText(specialInfoBeanList.get(i).getId());
                viewHolder.isLike.setText(specialInfoBeanList.get(i).getIsLike());
                viewHolder.isCollect.setText(specialInfoBeanList.get(i).getIsCollect());
                ViewGroup.LayoutParams params=viewHolder.imagerecommend.getLayoutParams();
                // Half the display width at a 0.71875 height ratio: on 1080 px this gives 540 wide
                // and (int)(540 * 0.71875) = 388 high. The integer division by 2 runs before the
                // multiply.
                params.width=wm.getDefaultDisplay().getWidth()/2;
                params.height=(int)(wm.getDefaultDisplay().getWidth()/2*0.71875);
                viewHolder.imagerecommend.setLayoutParams(params);

                // The text column beside the image gets the same 540 x 388 box, so both halves of
                // the row line up.
                ViewGroup.LayoutParams paramlists=viewHolder.tuijianleftlist.getLayoutParams();
                paramlists.width=wm.getDefaultDisplay().getWidth()/2;
                paramlists.height=(int)(wm.getDefaultDisplay().getWidth()/2*0.71875);
                viewHolder.tuijianleftlist.setLayoutParams(paramlists);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView dailyid =(TextView) view.findViewById(R.id.dailyId);
                        TextView isLike =(TextView) view.findViewById(R.id.isLike);
                        TextView isCollect =(TextView) view.findViewById(R.id.isCollect);
                        Intent intent = new Intent(context, TuiJianActivity.class);
                        intent.putExtra("dailyId",dailyid.getText());
                        intent.putExtra("isLike",isLike.getText());
                        intent.putExtra("isCollect",isCollect.getText());
                        context.startActivity(intent);
                    }
                });

                view.setTag(viewHolder);
                //向imageView填充数据
                x.image().bind(viewHolder.imagerecommend,specialInfoBeanList.get(i).getImageUrl(),imageOptions);
            }

        }

        // Every branch inflates a view, so a valid index never returns null.
        return view;
    }

    /**
     * One holder type covers the fields of all three row layouts. Each branch fills only the
     * fields its layout has, and the rest stay null.
     */
    class ViewHolder{
        TextView titlerecommend;
        TextView contentcommend;
        ImageView imagerecommend;
        ViewPager viewPager;
        TextView commentCount;
        TextView likeCount;
        TextView dailyId;
        TextView isLike;
        TextView isCollect;
        LinearLayout tuijianleftlist;
    }

    /**
     * Pages through the banner row's nested items, one page per item. Each page is built when the
     * pager asks for it and removed in destroyItem.
     */
    class BannerPagerAdapter extends PagerAdapter{
        private List<SpecialInfoBean> specialInfoBeanList;
        /**
         * Reassigned on each instantiateItem call, so it refers only to the most recently built
         * page.
         */
        private ViewHolder viewHolder;
        public BannerPagerAdapter (List<SpecialInfoBean>  specialInfoBeanList){this.specialInfoBeanList =  specialInfoBeanList;}


        @Override
        public int getCount() { return specialInfoBeanList.size();}

        @Override
        public boolean isViewFromObject(View view, Object object) { return view == object; }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            viewHolder = new ViewHolder();
            RelativeLayout view =(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.tuijianlisttopitem,null);
            // The page is attached to the pager container first; the fields are filled afterwards
            // on the same view.
            container.addView(view);
            viewHolder.imageaction = (ImageView) view.findViewById(R.id.imageaction);
            viewHolder.titleaction = (TextView) view.findViewById(R.id.titleaction);
            viewHolder.dailyId = (TextView) view.findViewById(R.id.dailyId);
            viewHolder.isLike = (TextView) view.findViewById(R.id.isLike);
            viewHolder.isCollect = (TextView) view.findViewById(R.id.isCollect);
            viewHolder.titleaction.setText(specialInfoBeanList.get(position).getbTitle());
            viewHolder.dailyId.setText(specialInfoBeanList.get(position).getId());
            viewHolder.isLike.setText(specialInfoBeanList.get(position).getIsLike());
            viewHolder.isCollect.setText(specialInfoBeanList.get(position).getIsCollect());
            ViewGroup.LayoutParams params=viewHolder.imageaction.getLayoutParams();
            params.width=wm.getDefaultDisplay().getWidth();
            // The banner image is full width at a 0.625 height ratio, so 1080 px gives 1080 x 675.
            params.height=(int)(wm.getDefaultDisplay().getWidth()*0.625);
            viewHolder.imageaction.setLayoutParams(params);
            x.image().bind(viewHolder.imageaction,specialInfoBeanList.get(position).getBigImageUrl(),topimageOptions);
            // Same click path as the list rows: the hidden id and flags are read from this page
            // view and passed to TuiJianActivity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView dailyid =(TextView) view.findViewById(R.id.dailyId);
                    TextView isLike =(TextView) view.findViewById(R.id.isLike);
                    TextView isCollect =(TextView) view.findViewById(R.id.isCollect);
                    Intent intent = new Intent(context, TuiJianActivity.class);
                    intent.putExtra("dailyId",dailyid.getText());
                    intent.putExtra("isLike",isLike.getText());
                    intent.putExtra("isCollect",isCollect.getText());
                    context.startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this page.
            container.removeView((View) object);
        }
        /**
         * Inside BannerPagerAdapter this holder hides the outer ViewHolder name and holds only
         * banner page fields.
         */
        class ViewHolder{
            ImageView imageaction;
            TextView titleaction;
            TextView dailyId;
            TextView isLike;
            TextView isCollect;
        }
    }
}
