/*
 * Shows the articles of one past magazine issue, identified by extras from the starting intent.
 * onCreate reads magazineId, issue, buyInDate and pressTime; initViews sets the title and back
 * button and makes one request. parseData turns the response into a single flat row list: a
 * magazine header, a tab row where each special first appears, and one row per article. It then
 * hands this list and the two dates to a new adapter. The screen has no refresh or paging.
 */
package com.valvorix.mschool;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvorix.mschool.adapter.PastZaiZhiZhuanTiListAdapter;
import com.valvorix.mschool.entity.MagazineInfoBean;
import com.valvorix.mschool.entity.ProjectSpecialBean;
import com.valvorix.mschool.user.SuperBMRUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PastZaZhiZhuanTiListActivity extends Activity{
    private TextView tv_title;
    private List<ProjectSpecialBean> projectSpecialBeanList;
    private PastZaiZhiZhuanTiListAdapter pastZaiZhiZhuanTiListAdapter;
    private ListView pastZaZhiZhuanTiListView;
    private MagazineInfoBean magazineInfoBean;
    private String magazineId;
    private String issue;
    private String buyInDate;
    private String pressTime;
    private ImageView backup;
    private int nowPage = 1;
    private boolean isBottom = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pastzazhizhuantilist);
        // The starting intent must carry extras; a missing key gives null for that field.
        Bundle bund = this.getIntent().getExtras();
        magazineId = bund.getString("magazineId");
        issue = bund.getString("issue");
        buyInDate = bund.getString("buyInDate");
        pressTime = bund.getString("pressTime");
        initViews();
    }

    private void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title shows the issue string taken from the intent.
        tv_title.setText(issue);

        backup = (ImageView) findViewById(R.id.backup);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Stays the displayed list only if a response has no articles.
        projectSpecialBeanList = new ArrayList<>();
        pastZaZhiZhuanTiListView = (ListView) findViewById(R.id.pastzazhizhuantiListView);
        getData();
    }

    private void getData() {
        // Sends the user id and magazine id as query-string parameters on a POST request.
        RequestParams params = new RequestParams("http://server.example/busapp-web//special/getMagaDetail");
        params.addQueryStringParameter("userId", String.valueOf(SuperBMRUser.getOwnUser(this).getUserId()));
        params.addQueryStringParameter("magazineId",magazineId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A parse error is only printed, so the list keeps whatever adapter it had
                    // before.
                    parseData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure shows a toast and nothing is retried.
                Toast.makeText(PastZaZhiZhuanTiListActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void parseData(String result) throws JSONException {
        JSONObject jsonObjects = new JSONObject(result);
        JSONArray jsonArray = jsonObjects.getJSONArray("articleList");

        // Throws JSONException if magazineMessageBean is absent, so no rows are built.
        JSONObject jsonObject1 = jsonObjects.getJSONObject("magazineMessageBean");

        HashMap<String,Object> specialNames = new HashMap<>();

            // An empty object leaves magazineInfoBean null on first load, and the header row then
            // carries null.
            if(jsonObject1.length() != 0){
                magazineInfoBean = new MagazineInfoBean();
                magazineInfoBean.setMagazineId(jsonObject1.getString("id"));
                magazineInfoBean.setMagazineName(jsonObject1.getString("magazineName"));
                magazineInfoBean.setIssue(jsonObject1.getString("issue"));
                magazineInfoBean.setIndexImageUrl(jsonObject1.getString("indexImageUrl"));
                magazineInfoBean.setSpecialCount(jsonObject1.getString("specialCount"));
                magazineInfoBean.setSubscribe_flg(jsonObject1.getString("subscribe_flg"));
            }

        // Builds the rows as one header row, then for each new specialCode a tab row with its
        // name, followed by its article rows. With codes A, A, B the rows are header, tabA, a1,
        // a2, tabB, b1. If the article list is empty, the empty list from initViews is kept and no
        // header is added.
        if(jsonArray.length() != 0) {
            projectSpecialBeanList = new ArrayList<>();
            ProjectSpecialBean projectSpecialBean = new ProjectSpecialBean();
            projectSpecialBean.setMagazineInfoBean(magazineInfoBean);
            projectSpecialBeanList.add(projectSpecialBean);
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);

            // The map acts as the set of codes already seen. A tab row is added only where a code
            // first appears, so codes A, B, A give header, tabA, a1, tabB, b1, a2, and the second
            // A article sits under tab B.
            if(!specialNames.containsKey(jsonObject.getString("specialCode"))){
                specialNames.put(jsonObject.getString("specialCode"),jsonObject.getString("specialName"));
                ProjectSpecialBean projectSpecialBean = new ProjectSpecialBean();
                projectSpecialBean.setSpecialNameTab(jsonObject.getString("specialName"));
                projectSpecialBeanList.add(projectSpecialBean);
            }

            // Each article gets its own row, whether or not a tab row was just added.
            ProjectSpecialBean projectSpecialBean = new ProjectSpecialBean();
            projectSpecialBean.setSpecialCode(jsonObject.getString("specialCode"));
            projectSpecialBean.setThumbnail(jsonObject.getString("thumbnail"));
            projectSpecialBean.setSpecialName(jsonObject.getString("specialName"));
            projectSpecialBean.setbTitle(jsonObject.getString("bTitle"));
            projectSpecialBean.setAuthor(jsonObject.getString("author"));
            projectSpecialBean.setIsLike(jsonObject.getString("isLike"));
            projectSpecialBean.setIsCollect(jsonObject.getString("isCollect"));
            projectSpecialBean.setSimDescription(jsonObject.getString("simDescription"));
            projectSpecialBean.setSpecialId(jsonObject.getString("specialId"));
            projectSpecialBeanList.add(projectSpecialBean);
        }

        // A new adapter is built on every parse and receives the dates from the intent, not from
        // the response.
        pastZaiZhiZhuanTiListAdapter = new PastZaiZhiZhuanTiListAdapter(this, projectSpecialBeanList,buyInDate,pressTime);
        pastZaZhiZhuanTiListView.setAdapter(pastZaiZhiZhuanTiListAdapter);
    }
}
