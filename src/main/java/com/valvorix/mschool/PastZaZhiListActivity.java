/*
 * Shows past magazine issues from the server as a paged list with pull-to-refresh and load-more.
 * initViews shows the loading dialog, wires the refresh listener and two text toggles, then
 * requests page 1. getData posts the user id and nowPage. parseData appends the parsed issues to a
 * shared list and builds the adapter on page 1 or notifies it on later pages. nowPage, isBottom,
 * the list and the adapter are shared between the refresh callbacks and the parser.
 */
package com.valvorix.mschool;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvorix.mschool.adapter.PastZaiZhiListAdapter;
import com.valvorix.mschool.entity.MagazineInfoBean;
import com.valvorix.mschool.user.SuperBMRUser;
import com.valvorix.mschool.util.LoadDialog;
import com.valvorix.mschool.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PastZaZhiListActivity extends Activity{
    private TextView tv_title;
    private List<MagazineInfoBean> magazineInfoBeanList;
    private PastZaiZhiListAdapter pastZaiZhiListAdapter;
    private RefreshListView zazhiListView;
    private TextView heding;
    private TextView zhengkan;
    private TextView hedingWithoutFont;
    private ImageView hedingWithoutImage;
    /**
     * Page number sent to the server, starting at 1. It is raised before a load-more request and
     * lowered again when that request fails, so the same page is asked for next time.
     */
    private int nowPage = 1;
    /**
     * True while more pages may exist. It is cleared when a response has an empty magaList,
     * because parseData then replaces the list with an empty one.
     */
    private boolean isBottom = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pastzazhilist);

        initViews();
    }

    private void initViews() {
        // Shown before the first request; getData's onFinished dismisses it after every request.
        LoadDialog.show(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("往期");

        heding = (TextView) findViewById(R.id.heding);
        zhengkan = (TextView) findViewById(R.id.zhengkan);
        hedingWithoutFont = (TextView) findViewById(R.id.hedingWithoutFont);
        hedingWithoutImage = (ImageView) findViewById(R.id.hedingWithoutImage);

        magazineInfoBeanList = new ArrayList<>();
        zazhiListView = (RefreshListView) findViewById(R.id.pastzazhiListView);

        //添加刷新
        zazhiListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets the paging and drops the adapter, so parseData builds a new
                // adapter for page 1.
                nowPage = 1;
                magazineInfoBeanList = new ArrayList<>();
                pastZaiZhiListAdapter = null;
                isBottom = true;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Load-more only fetches while isBottom holds. For example, if page 3 comes back
                // empty, the next pull shows the last-page toast and resets nowPage to 1 without a
                // request.
                if (isBottom) {
                    nowPage++;
                    getData();
                } else {
                    nowPage = 1;
                    Toast.makeText(PastZaZhiListActivity.this,"最后一页了",Toast.LENGTH_SHORT).show();
                    zazhiListView.onRefreshComplete(false);
                }
            }
        });

        heding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heding toggle shows the placeholder text and image in place of the list.
                // zhengkan below reverses this and swaps the highlight colours.
                hedingWithoutFont.setVisibility(View.VISIBLE);
                hedingWithoutImage.setVisibility(View.VISIBLE);
                zazhiListView.setVisibility(View.GONE);
                heding.setTextColor(Color.parseColor("#2386b6"));
                zhengkan.setTextColor(Color.parseColor("#949494"));
            }
        });

        zhengkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hedingWithoutFont.setVisibility(View.GONE);
                hedingWithoutImage.setVisibility(View.GONE);
                zazhiListView.setVisibility(View.VISIBLE);
                heding.setTextColor(Color.parseColor("#949494"));
                zhengkan.setTextColor(Color.parseColor("#2386b6"));
            }
        });

        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams("http://server.example/busapp-web//special/getMagazineInfoList");
        params.addQueryStringParameter("userId", String.valueOf(SuperBMRUser.getOwnUser(this).getUserId()));
        // Both values are sent as query-string parameters on a POST request.
        params.addQueryStringParameter("nowPage",String.valueOf(nowPage));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    parseData(result);
                    // Marks the refresh successful; a JSON or network error ends it unsuccessfully.
                    zazhiListView.onRefreshComplete(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    zazhiListView.onRefreshComplete(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                nowPage--;// 这一页没有加载
                zazhiListView.onRefreshComplete(false);
                Toast.makeText(PastZaZhiListActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation, so the dialog is always closed.
                LoadDialog.dismiss(PastZaZhiListActivity.this);
            }
        });
    }

    /**
     * getString and getJSONArray throw JSONException when a key is missing. Beans already added
     * before the throw stay in the list, and onSuccess then ends the refresh as failed.
     */
    private void parseData(String result) throws JSONException {
        JSONObject jsonObjects = new JSONObject(result);
        JSONArray jsonArray = jsonObjects.getJSONArray("magaList");

        if(jsonArray.length() == 0){
            magazineInfoBeanList = new ArrayList<>();
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);

            MagazineInfoBean magazineInfoBean = new MagazineInfoBean();
            magazineInfoBean.setBuyInDate(jsonObject.getString("buyInDate"));
            magazineInfoBean.setMagazineId(jsonObject.getString("id"));
            magazineInfoBean.setIndexImageUrl(jsonObject.getString("indexImageUrl"));
            magazineInfoBean.setIsPast(jsonObject.getString("isPast"));
            magazineInfoBean.setIssue(jsonObject.getString("issue"));
            magazineInfoBean.setMagazineName(jsonObject.getString("magazineName"));
            magazineInfoBean.setPrice(jsonObject.getString("price"));
            magazineInfoBean.setSubscribeCode(jsonObject.getString("subscribeCode"));
            magazineInfoBean.setSubscribeId(jsonObject.getString("subscribeId"));
            magazineInfoBean.setSubscribe_flg(jsonObject.getString("subscribe_flg"));
            magazineInfoBean.setPressTime(jsonObject.getString("pressTime"));

            magazineInfoBeanList.add(magazineInfoBean);
        }

        // Page 1 creates the adapter over the shared list. Later pages only notify, because the
        // new beans were appended to that same list. For example, two pages of 10 give 20 rows.
        if(magazineInfoBeanList.size() != 0){
            if (nowPage ==1) {
                pastZaiZhiListAdapter = new PastZaiZhiListAdapter(this, magazineInfoBeanList);
                zazhiListView.setAdapter(pastZaiZhiListAdapter);
            }else {
                pastZaiZhiListAdapter.notifyDataSetChanged();
            }
        }else {
            isBottom = false;
        }

    }
}
