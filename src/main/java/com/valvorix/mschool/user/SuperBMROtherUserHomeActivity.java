/*
 * Shows another user's profile page, built from a user parcel passed under "otherUser" plus the
 * viewer's own locally stored user. The header shows the other user's avatar, nickname and counts,
 * and a follow toggle appears only for a logged-in viewer looking at someone else. One ListView
 * switches between two tabs, subscriptions and favorites, and currentArticleType decides which
 * list, adapter and empty-state text are shown. The tab handlers, network callbacks and
 * setNoContent all read this field. Loading is chained: the subscription list is fetched first,
 * and the favorites request is sent only after that reply parses. Each cover image loads
 * separately and re-sets the adapter when it arrives.
 */
package com.valvorix.mschool.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvorix.mschool.R;
import com.valvorix.mschool.entity.MagazinePastItem;
import com.valvorix.mschool.entity.UserMagazineItem;
import com.valvorix.mschool.util.DateUtil;
import com.valvorix.mschool.util.ImageUtil;
import com.valvorix.mschool.util.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SuperBMROtherUserHomeActivity extends Activity {

    /**
     * Tab identifiers stored in currentArticleType; the Subscribe value is also the starting tab.
     */
    public static final int UserArticleType_Subscribe = 0;
    public static final int UserArticleType_Favorite = 1;

    /**
     * Starts as Subscribe, which matters for the performClick in onCreate: that click skips the
     * restyling branch, because no tab switch takes place.
     */
    private int currentArticleType = UserArticleType_Subscribe;

    private TextView titleTextView;
    private Button backButton;
    private RoundImageView headImageView;
    private TextView nicknameTextView;
    private LinearLayout socialLayout;
    private TextView followNumberTextView;
    private TextView fansNumberTextView;
    private Button focusButton;
    private Button subscribeButton;
    private Button favoriteButton;
    private ListView userListView;

    private LinearLayout noContentLayout;
    private TextView noContentTextView;

    /**
     * myUser is the viewer, loaded from local storage; otherUser is the profile being viewed,
     * taken from the Intent.
     */
    private SuperBMRUser myUser;
    private SuperBMRUser otherUser;

    /**
     * Filled by the network callbacks and read live by the adapters, so a fresh adapter always
     * reflects the current contents.
     */
    private List<MagazinePastItem> subscribeItemList = new ArrayList<>();
    private List<UserMagazineItem> favoriteItemList = new ArrayList<>();

    /**
     * Sent as the "nowPage" parameter of the two list requests; both start at the first page.
     */
    private int subscribePageIndex = 1;
    private int favoritePageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_user_home);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        otherUser = bundle.getParcelable("otherUser");
        myUser = SuperBMRUser.getOwnUser(this);

        titleTextView = (TextView) findViewById(R.id.tv_title);
        backButton = (Button) findViewById(R.id.btn_back);
        headImageView = (RoundImageView) findViewById(R.id.iv_iconHead);
        nicknameTextView = (TextView) findViewById(R.id.tv_nickname);
        socialLayout = (LinearLayout) findViewById(R.id.ll_social_view);
        followNumberTextView = (TextView) findViewById(R.id.tv_follow_number);
        fansNumberTextView = (TextView) findViewById(R.id.tv_like_number);
        focusButton = (Button) findViewById(R.id.btn_focus);
        subscribeButton = (Button) findViewById(R.id.btn_subscribe);
        favoriteButton = (Button) findViewById(R.id.btn_favorite);
        userListView = (ListView) findViewById(R.id.lv_listview);

        noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content_view);
        // The empty-state text view is looked up inside noContentLayout, so setNoContent can
        // change its message per tab.
        noContentTextView = (TextView) noContentLayout.findViewById(R.id.tv_no_content);

        titleTextView.setText(otherUser.getNickname() + "的主页");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageUtil.resizeBackButton(backButton);

        // When no bitmap comes back from the Base64 string, the layout's default head image stays
        // in place.
        Bitmap bitmap = ImageUtil.getBitmapByBase64Str(otherUser.getUserIconBase64Str());
        if (bitmap != null) {
            headImageView.setImageBitmap(bitmap);
        }

        nicknameTextView.setText(otherUser.getNickname());
        followNumberTextView.setText(String.valueOf(otherUser.getFocusCount()));
        fansNumberTextView.setText(String.valueOf(otherUser.getFansCount()));

        // The initial label comes from the follow flag carried in the parcel; clickFocusButton
        // updates it after each server reply.
        if (otherUser.isFocus()) {
            focusButton.setText("取消关注");
        } else {
            focusButton.setText("+关注");
        }
        focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFocusButton();
            }
        });

        // No follow button when logged out or viewing one's own page
        if (!myUser.isLogin() || myUser.getUserId() == otherUser.getUserId()) {
            focusButton.setVisibility(View.GONE);
        }

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restyling happens only on an actual tab switch; tapping the active tab again
                // still rebuilds the adapter and refreshes the empty state.
                if (currentArticleType == UserArticleType_Favorite) {
                    subscribeButton.setTextColor(getResources().getColor(R.color.SuperBMRColor1));
                    subscribeButton.getPaint().setFakeBoldText(true);
                    favoriteButton.setTextColor(getResources().getColor(R.color.SuperBMRColor5));
                    favoriteButton.getPaint().setFakeBoldText(false);
                    currentArticleType = UserArticleType_Subscribe;
                }
                // A new adapter is set on every tap and reads subscribeItemList directly, so it
                // shows whatever has loaded so far.
                userListView.setAdapter(new SubscribeAdapter());
                setNoContent();
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentArticleType == UserArticleType_Subscribe) {
                    favoriteButton.setTextColor(getResources().getColor(R.color.SuperBMRColor1));
                    favoriteButton.getPaint().setFakeBoldText(true);
                    subscribeButton.setTextColor(getResources().getColor(R.color.SuperBMRColor5));
                    subscribeButton.getPaint().setFakeBoldText(false);
                    currentArticleType = UserArticleType_Favorite;
                }
                userListView.setAdapter(new FavoriteAdapter());
                setNoContent();
            }
        });

        // Runs the subscribe handler to attach the adapter and empty state. Since the type is
        // already Subscribe, that handler does not bold the button, so the next line bolds it
        // directly.
        subscribeButton.performClick();
        subscribeButton.getPaint().setFakeBoldText(true);
        // Called after the adapter is attached, so the empty lists first show the "no
        // subscriptions" view until the reply arrives.
        initDataSource();
    }

    /**
     * Sends the viewer's id and the viewed user's id to the server, which reports in "info"
     * whether the result is following or not. The button label, the parcel's follow flag and the
     * viewer's saved following count are updated from that reply.
     */
    private void clickFocusButton() {
        RequestParams params = new RequestParams("http://www.school-app.example/busapp-web/app/focusUser");
        params.addParameter("focusId", String.valueOf(otherUser.getUserId()));
        params.addParameter("userId", String.valueOf(myUser.getUserId()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // This is the viewer's own following count, not the other user's. The follow and
                // fans numbers shown on this page are not changed here.
                int focusCount = myUser.getFocusCount();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int info = jsonObject.getInt("info");
                    // info 0: now following, otherwise unfollowed
                    if(info == 0){
                        otherUser.setFocus(true);
                        focusButton.setText("取消关注");
                        // For example, a stored count of 5 with info 0 becomes 6, and any other
                        // info value makes it 4; saveToLocal then persists the new count.
                        focusCount += 1;
                    }else{
                        otherUser.setFocus(false);
                        focusButton.setText("+关注");
                        focusCount -= 1;
                    }
                    myUser.setFocusCount(focusCount);
                    myUser.saveToLocal();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Clears both lists and then fetches subscriptions. The favorites fetch is nested inside the
     * subscription success callback, so both lists fill one after the other.
     */
    private void initDataSource() {
        // Removing a list's own contents from itself empties it, so repeated loads do not append
        // duplicates.
        subscribeItemList.removeAll(subscribeItemList);
        favoriteItemList.removeAll(favoriteItemList);

        RequestParams params = new RequestParams("http://www.school-app.example/busapp-web/special/getMySubscriptionList");
        params.addQueryStringParameter("userId", String.valueOf(otherUser.getUserId()));
        params.addQueryStringParameter("nowPage", String.valueOf(subscribePageIndex));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("magaList");
                    // Items are added in the JSON array's order. A missing key throws
                    // JSONException and stops the loop, leaving the items added so far in the
                    // list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject subscribeJSONObj = jsonArray.getJSONObject(i);
                        final MagazinePastItem subscribeItem = new MagazinePastItem();
                        subscribeItem.setMagazineTitle(subscribeJSONObj.getString("magazineName"));
                        subscribeItem.setMagazineIssueNumberStr(subscribeJSONObj.getString("issue"));
                        subscribeItem.setMagazineDateStr(subscribeJSONObj.getString("pressTime"));
                        // The raw date string is kept for display in the row, and a parsed copy is
                        // also stored on the item.
                        subscribeItem.setMagazineDate(DateUtil.getDateFromString(subscribeItem.getMagazineDateStr()));
                        subscribeItem.setMagazineId(subscribeJSONObj.getInt("id"));
                        // Every entry in this list is marked as subscribed, since the list is the
                        // user's subscriptions.
                        subscribeItem.setSubscribe(true);

                        String coverImageURL = subscribeJSONObj.getString("indexImageUrl");
                        // The image loads asynchronously and the item is added to the list right
                        // away, so a row may first appear without a cover. When the drawable
                        // arrives, the captured item gets its bitmap and the adapter is re-set to
                        // redraw the list.
                        x.image().loadDrawable(coverImageURL, ImageOptions.DEFAULT, new Callback.CommonCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable result) {
                                BitmapDrawable bd = (BitmapDrawable) result;
                                if (bd != null) {
                                    subscribeItem.setCoverBitmap(bd.getBitmap());
                                    // The redraw happens only while the subscription tab is
                                    // showing; otherwise the next tab tap builds a fresh adapter
                                    // that already sees the bitmap.
                                    if(currentArticleType == UserArticleType_Subscribe){
                                        userListView.setAdapter(new SubscribeAdapter());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {

                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                        subscribeItemList.add(subscribeItem);
                    }
                    System.out.println(subscribeItemList);
                    // Redraws the list only when this tab is active; the favorites tab keeps its
                    // own adapter until the user switches.
                    if(currentArticleType == UserArticleType_Subscribe){
                        userListView.setAdapter(new SubscribeAdapter());
                    }
                    // Runs after the list is filled, so the empty-state view hides once at least
                    // one subscription exists.
                    setNoContent();

                    // Favorites are loaded after the subscriptions have arrived
                    RequestParams params = new RequestParams("http://www.school-app.example/busapp-web/app/getCollectionList");
                    params.addQueryStringParameter("userId", String.valueOf(otherUser.getUserId()));
                    params.addQueryStringParameter("nowPage", String.valueOf(favoritePageIndex));
                    // This request is sent only if the subscription reply parsed without a
                    // JSONException, because a parse error jumps to the outer catch first.
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONArray jsonArray = jsonObject.getJSONArray("userCollectList");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject favoriteJSONObj = jsonArray.getJSONObject(i);
                                    final UserMagazineItem favoriteItem = new UserMagazineItem();
                                    favoriteItem.setCollectSpecialId(favoriteJSONObj.getString("collectSpecialId"));
                                    favoriteItem.setCollectDailyId(favoriteJSONObj.getString("collectDailyId"));
                                    favoriteItem.setMagazineTitle(favoriteJSONObj.getString("bTitle"));
                                    favoriteItem.setMagazineContent(favoriteJSONObj.getString("simDescription"));
                                    // A missing or JSON-null "isLike" defaults to 1; otherwise the
                                    // string is parsed, so "0" becomes 0.
                                    String likeStr = favoriteJSONObj.isNull("isLike") ? null : favoriteJSONObj.getString("isLike");
                                    if(likeStr != null){
                                        favoriteItem.setIsLike(Integer.parseInt(likeStr));
                                    }else{
                                        favoriteItem.setIsLike(1);
                                    }

                                    // Every item in the favorites list gets the same collect value
                                    // of 0.
                                    favoriteItem.setIsCollect(0);
                                    // A positive "buyInDate" marks the item as subscribed; 0 or a
                                    // negative value does not.
                                    favoriteItem.setSubscribe(favoriteJSONObj.getInt("buyInDate") > 0);

                                    String magazineDateStr = favoriteJSONObj.getString("pressTime");
                                    favoriteItem.setMagazineDate(DateUtil.getDateFromString(magazineDateStr));

                                    String iconImageURL = favoriteJSONObj.getString("thumbnail");
                                    // Same lazy pattern as the subscription covers: the thumbnail
                                    // arrives later and triggers a redraw only while the favorites
                                    // tab is active.
                                    x.image().loadDrawable(iconImageURL, ImageOptions.DEFAULT, new Callback.CommonCallback<Drawable>() {
                                        @Override
                                        public void onSuccess(Drawable result) {
                                            BitmapDrawable bd = (BitmapDrawable) result;
                                            if (bd != null) {
                                                favoriteItem.setIconBitmap(bd.getBitmap());
                                                if(currentArticleType == UserArticleType_Favorite){
                                                    userListView.setAdapter(new FavoriteAdapter());
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable ex, boolean isOnCallback) {

                                        }

                                        @Override
                                        public void onCancelled(CancelledException cex) {

                                        }

                                        @Override
                                        public void onFinished() {

                                        }
                                    });
                                    favoriteItemList.add(favoriteItem);
                                }
                                // The favorites adapter is attached here only if that tab is
                                // showing; the empty state is refreshed either way, for whichever
                                // tab is current.
                                if(currentArticleType == UserArticleType_Favorite){
                                    userListView.setAdapter(new FavoriteAdapter());
                                }
                                setNoContent();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Only the active tab's list decides visibility. For example, with 0 favorites and 3
     * subscriptions, the empty view shows on the favorites tab and hides on the subscriptions tab.
     */
    private void setNoContent(){
        if(currentArticleType == UserArticleType_Subscribe){
            noContentLayout.setVisibility(subscribeItemList.size() > 0 ? View.GONE : View.VISIBLE);
            noContentTextView.setText("还没有订阅哦！！");
        }else if(currentArticleType == UserArticleType_Favorite){
            noContentLayout.setVisibility(favoriteItemList.size() > 0 ? View.GONE : View.VISIBLE);
            noContentTextView.setText("还没有收藏哦！！");
        }
    }

    /**
     * Builds rows from subscribeItemList as it is at call time; each getView call inflates a new
     * row view.
     */
    private class SubscribeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return subscribeItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return subscribeItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View addView = LayoutInflater.from(SuperBMROtherUserHomeActivity.this).inflate(R.layout.centerzazhilistitem, null);
            MagazinePastItem magazinePastItem = (MagazinePastItem) getItem(position);
            ImageView coverImageView = (ImageView) addView.findViewById(R.id.indexImageUrl);
            // The cover bitmap is null until its image has loaded, so the row shows no cover until
            // the adapter is re-set.
            coverImageView.setImageBitmap(magazinePastItem.getCoverBitmap());

            ViewGroup.LayoutParams para = coverImageView.getLayoutParams();
            // These sizes are raw pixel values applied directly to the layout params.
            para.height = 260;
            para.width = 189;
            coverImageView.setLayoutParams(para);

            TextView magazineNameTextView = (TextView) addView.findViewById(R.id.magazineName);
            magazineNameTextView.setText(magazinePastItem.getMagazineTitle());

            TextView pressTimeTextView = (TextView) addView.findViewById(R.id.pressTime);
            pressTimeTextView.setText("出版日期：" + magazinePastItem.getMagazineDateStr());


            TextView issueTextView = (TextView) addView.findViewById(R.id.issue);
            issueTextView.setText(magazinePastItem.getMagazineIssueNumberStr());


            TextView priceTextView = (TextView) addView.findViewById(R.id.price);
            // The price field of the shared row layout is reused to show a fixed "subscribed"
            // label.
            priceTextView.setText("已订阅");

            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return addView;
        }
    }

    /**
     * Builds rows from favoriteItemList; it shows only the icon, title and short description of
     * each item.
     */
    private class FavoriteAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return favoriteItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return favoriteItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View addView = LayoutInflater.from(SuperBMROtherUserHomeActivity.this).inflate(R.layout.pastzazhizhuantilistitem, null);
            UserMagazineItem item = (UserMagazineItem) getItem(position);
            ImageView zazhiImageView = (ImageView) addView.findViewById(R.id.zazhiImageView);
            // The icon stays empty until its thumbnail callback stores a bitmap and the adapter is
            // re-set.
            zazhiImageView.setImageBitmap(item.getIconBitmap());

            TextView zazhiTitle = (TextView) addView.findViewById(R.id.zazhiTitle);
            zazhiTitle.setText(item.getMagazineTitle());

            TextView zazhiDescription = (TextView) addView.findViewById(R.id.zazhiDescription);
            zazhiDescription.setText(item.getMagazineContent());

            return addView;
        }
    }

}
