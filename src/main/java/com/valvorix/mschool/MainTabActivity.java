/*
 * Runs the main screen, where a tab bar of radio buttons drives a non-swiping pager of four pages.
 * onCreate binds the views, sets up the shared image loader, scales the tab icons and then calls
 * initData. Checking a tab recolours the buttons, sets the header and moves the pager without
 * animation. The page change reaches onPageSelected, which loads a page's data on first entry.
 * onActivityResult sends results from child screens back to the tab bar, usually by checking the
 * "wode" tab so that the same listener and page callback run again.
 */
package com.valvorix.mschool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvorix.mschool.base.BasePager;
import com.valvorix.mschool.base.impl.HuoDongPager;
import com.valvorix.mschool.base.impl.TuiJianPager;
import com.valvorix.mschool.base.impl.WoDePager;
import com.valvorix.mschool.base.impl.ZazhiPager;
import com.valvorix.mschool.view.NoScrollViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Hosts four tab pages in a ViewPager driven by the RadioGroup. The index order (0 tuijian, 1
 * zazhi, 2 huodong, 3 wode) must match tabIconIds, the listener's switch, mPagerList and
 * onPageSelected.
 */
public class MainTabActivity extends Activity implements ViewPager.OnPageChangeListener{

    /**
     * Filled once in getPagerData; the adapter reads pages by position, so the list order is the
     * pager order.
     */
    private ArrayList<BasePager> mPagerList;
    public RadioGroup rg_group;
    private TextView tv_title;
    private NoScrollViewPager mViewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * The four pagers are also held as typed fields so onPageSelected and onActivityResult can
     * reach their lists and methods without casting entries from mPagerList.
     */
    private WoDePager woDePager;
    private TuiJianPager tuiJianPager;
    private ZazhiPager zazhiPager;
    private HuoDongPager huoDongPager;
    private TextView pastMagazine;
    private TextView issueName;
    /**
     * Header bar: hidden on the zazhi and wode tabs and shown on the other two.
     */
    private RelativeLayout topTitle;
    //几个Tab的图标
    private int[] tabIconIds = {R.drawable.btn_tab_tuijian_selector,R.drawable.btn_tab_zazhi_selector,R.drawable.btn_tab_huodong_selector,R.drawable.btn_tab_wode_selector};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        rg_group = (RadioGroup) findViewById(R.id.rg_group);
        tv_title = (TextView) findViewById(R.id.tv_title);
        pastMagazine = (TextView) findViewById(R.id.pastMagazine);
        mViewPager = (NoScrollViewPager) findViewById(R.id.vp_content);
        topTitle = (RelativeLayout) findViewById(R.id.topTitle);

        // The image loader singleton is configured with defaults here, before initData builds any
        // pager.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(config);

        // Needs rg_group, so it must come after the findViewById calls above.
        resizeTabIcons();

        initData();
    }
    
    /** 
    * @Title: initData 
    * @Description: 先初始化UI 和 数据
    */
    private void initData() {
        // The tab listener is attached before the adapter exists, and the pager is filled
        // afterwards.
        initUIData();
        getPagerData();
    }

    private void initUIData() {

        //初始化RadioButton
        rg_group.check(R.id.rb_tuijian);
        // The first tab is coloured by hand because the check above comes before the listener is
        // attached on the first call. On later calls from onActivityResult, the old listener is
        // still attached and handles that check before it is replaced.
        RadioButton child = (RadioButton) rg_group.getChildAt(0);
        child.setTextColor(Color.parseColor("#0373a9"));

        // A new listener replaces the previous one on every call, so only one is ever active.
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            //当某个RadioButton被选中时回调
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //清除已选中的RadioButton颜色
                for (int i = 0; i < rg_group.getChildCount(); i++) {
                    RadioButton child = (RadioButton) rg_group.getChildAt(i);
                    child.setTextColor(Color.parseColor("#848484"));
                }
                // Only the tuijian and huodong cases change the title text, and only tuijian hides
                // pastMagazine. The zazhi and wode cases hide the header and leave tv_title
                // unchanged.
                switch (checkedId) {
                    case R.id.rb_tuijian:

                        topTitle.setVisibility(View.VISIBLE);
                        tv_title.setText("推荐文章");
                        RadioButton rb_tuijian = (RadioButton) group.findViewById(checkedId);
                        rb_tuijian.setTextColor(Color.parseColor("#0373a9"));
                        topTitle.setVisibility(View.VISIBLE);
                        pastMagazine.setVisibility(View.GONE);

                        mViewPager.setCurrentItem(0,false);//传了false是去除页面滑动的动画,页面有跳转也不显示动画
                        break;
                    case R.id.rb_zazhi:
                        RadioButton rb_zazhi = (RadioButton) group.findViewById(checkedId);
                        rb_zazhi.setTextColor(Color.parseColor("#0373a9"));
                        topTitle.setVisibility(View.GONE);

                        mViewPager.setCurrentItem(1,false);
                        break;
                    case R.id.rb_huodong:

                        topTitle.setVisibility(View.VISIBLE);
                        tv_title.setText("活动");
                        RadioButton rb_huodong = (RadioButton) group.findViewById(checkedId);
                        rb_huodong.setTextColor(Color.parseColor("#0373a9"));
                        topTitle.setVisibility(View.VISIBLE);

                        mViewPager.setCurrentItem(2,false);
                        break;
                    case R.id.rb_wode:
                        topTitle.setVisibility(View.GONE);
                        RadioButton rb_wode = (RadioButton) group.findViewById(checkedId);
                        rb_wode.setTextColor(Color.parseColor("#0373a9"));

                        mViewPager.setCurrentItem(3,false);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void getPagerData() {
        // Adds the pagers in tab order: index 0 tuijian, 1 zazhi, 2 huodong, 3 wode.
        mPagerList = new ArrayList<BasePager>();

        tuiJianPager = new TuiJianPager(this);
        zazhiPager = new ZazhiPager(this);
        huoDongPager = new HuoDongPager(this);
        woDePager = new WoDePager(this);

        mPagerList.add(tuiJianPager);
        mPagerList.add(zazhiPager);
        mPagerList.add(huoDongPager);
        mPagerList.add(woDePager);

        pagerAdapter = new TabPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);

        // setAdapter shows page 0 without a selection callback, and this listener is attached
        // afterwards, so the first page's data is loaded by hand just below.
        mViewPager.addOnPageChangeListener(this);

        //手动加载第一页数据
        tuiJianPager.initData();
    }

    /**
     * 动态缩放指定图片,改变RadioButton图片大小
     */
    private void resizeTabIcons()
    {
        for (int i=0;i<rg_group.getChildCount();i++){
            // Each child is cast to TextView so the icon can be placed above the label as a
            // compound drawable.
            TextView tv=(TextView) rg_group.getChildAt(i);
            Drawable drawable= getResources().getDrawable(tabIconIds[i]);
            // Scales each icon to 40 px tall and keeps its aspect ratio, so a 60x80 icon becomes
            // 30x40. The loop indexes tabIconIds, so the group must have at most four children.
            drawable.setBounds(0,0,(int)(drawable.getMinimumWidth()*40.0/drawable.getMinimumHeight()),40);
            tv.setCompoundDrawables(null,drawable,null,null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // 当viewpager滑动的时做的操作
        System.out.print(position);
    }

    /**
     * Pages 0 to 2 load only while their data list is still null, so returning to them keeps the
     * data they already loaded. Page 3 reloads its user info on every selection.
     */
    @Override
    public void onPageSelected(int position) {
        // 当viewpager选中某一页做的操作
        switch (position) {
            case 0:
                if(tuiJianPager.specialInfoBeanList == null){
                    tuiJianPager.initData();
                }
                break;
            case 1:
                if(zazhiPager.specialSubList == null){
                    zazhiPager.initData();
                }
                break;
            case 2:
                //第一次进入加载默认数据
                if(huoDongPager.actionInfoBeanList == null){
                    huoDongPager.initData();
                }
                break;
            case 3:
                //进入"我的",重新加载我的信息
                woDePager.enterWoDePager();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        System.out.print("onPageScrollStateChanged=" + state);
    }

    /**
     * Each page is a view held in a pager's mPager field, and that view is also the key object.
     * instantiateItem adds it to the container and isViewFromObject compares by identity.
     */
    private class TabPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BasePager pager = mPagerList.get(position);// 获取页面
            container.addView(pager.mPager);// 将页面添加到容器中
            return pager.mPager;
        }

        @Override
        public int getCount() {
            return mPagerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // 判断viewpager和pager对象是不是同一个对象
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the pager object stays in mPagerList, so the same view is
            // added again when its position comes back into range.
            container.removeView((View) object); // 移除废弃的页面
        }

    }

    /**
     * 界面返回后跳转到哪里
     *
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("MainTabActivity requestCode" + requestCode + " resultCode" + resultCode);

        // Request and result codes are constants on BasePager. Checking rb_wode goes through the
        // tab listener, and when the page actually changes it reaches onPageSelected, which calls
        // enterWoDePager.
        switch (requestCode) {
            case BasePager.PagerRequestCode_ChangeHead:
                if (resultCode == BasePager.PagerResultCode_OK){
                    // Reapplies the default tab state before the wode tab is checked again.
                    initUIData();
                    rg_group.check(R.id.rb_wode);
                }
                break;
            case BasePager.PagerRequestCode_Setting:
                if (resultCode == BasePager.PagerResultCode_OK) {
                    // Refreshes the wode page's top data before the tab is reselected.
                    woDePager.getLoginTopData();
                    rg_group.check(R.id.rb_wode);
                }else if (resultCode == BasePager.PagerRequestCode_LoginOut){
                    // Resets the tabs to the first tab without checking wode.
                    initUIData();
                }
                break;
            case BasePager.PagerRequestCode_Login:
                if (resultCode == BasePager.PagerResultCode_OK){
                    rg_group.check(R.id.rb_wode);
                    // Called directly as well, so the user info reloads even when the pager is
                    // already on page 3 and no selection callback fires.
                    woDePager.enterWoDePager();
                }
                break;
            case BasePager.PagerRequestCode_Social:
                // For this request only a cancelled result triggers the reset.
                if (resultCode == RESULT_CANCELED) {
                    initUIData();
                    rg_group.check(R.id.rb_wode);
                }
                break;
            default:
                break;

        }
    }
}
