/*
 * Lets the user buy a magazine subscription through Alipay. getProductList loads the product
 * options, and parseProductList binds them to a list whose item click fills a confirmation panel
 * and calls checkSubscribe. The server reply goes to parseCheckSubscribe, which either shows an
 * already-subscribed message or fills zhifuInfoBean and reveals the confirm button. Confirming
 * calls getData, which fetches signed order info. parseData then runs PayTask on a worker thread
 * and posts the result to mHandler, which updates the panel on the main thread. zhifuInfoBean,
 * zhifujineInfo and zhifuexpriesInfo carry state between these steps, so the order of calls
 * matters.
 */
package com.valvorix.mschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valvorix.mschool.adapter.ProductAdapter;
import com.valvorix.mschool.alipay.PayResult;
import com.valvorix.mschool.entity.ProductInfoBean;
import com.valvorix.mschool.entity.ZhifuInfoBean;
import com.valvorix.mschool.user.SuperBMRLoginActivity;
import com.valvorix.mschool.user.SuperBMRUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZhiFuInfoActivity extends Activity {
	
	private LinearLayout infocenterlist;
	private RelativeLayout showzhifu;
	private TextView zhifuexpries;
	private TextView zhifujine;
	private TextView totalAmount;
	private View zhifuinfomask;
	private Button zhifuquxiao;
	private Button zhifuqueding;
	private ImageView backup;
	private ListView productListView;
	
	private ProductAdapter productAdapter;

	private List<ProductInfoBean> productInfoBeanList;
	private Button subscribeButton;
	
	// 用于userID是否为注册用户判断
	private String userId;

	/**
	 * Text shown in the amount view after a successful payment; it is set on each product click.
	 */
	private String zhifujineInfo;
	private String zhifuexpriesInfo;
	
	// 发布日期
	private String pressTime;
	private String buyInDate;
	
	// 支付实体类bean
	private ZhifuInfoBean zhifuInfoBean;
	// 支付宝是否为沙箱环境
	private final int  ISALIPAYSANDBOX = 0;
	// 支付宝返回信息常量
	private static final int SDK_PAY_FLAG = 1;
	
	/**
	 * Created on the main thread during field initialisation, so payment results posted from the
	 * worker thread are handled where views may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings({"unused", "unchecked"})
		@Override
		public void handleMessage(Message msg) {
			PayResult payResult;
			String resultInfo;
			String resultStatus;
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				payResult = new PayResult((Map<String, String>) msg.obj);
				resultInfo = payResult.getResult();// 同步返回需要验证的信息
				resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ZhiFuInfoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// On success the panel is hidden and shown again with the completion
					// background, and the confirm button is removed; the cancel button becomes a
					// close button, and the two text views show the texts prepared when the
					// product was clicked.
					showzhifu.setVisibility(View.GONE);
					zhifuinfomask.setVisibility(View.GONE);
					zhifuqueding.setVisibility(View.GONE);
					productListView.setEnabled(true);
					zhifuquxiao.setText("关 闭");
					zhifuexpries.setText(zhifuexpriesInfo);
					zhifujine.setText(zhifujineInfo);
					showzhifu.setBackground(getResources().getDrawable(R.drawable.dingyuewancheng));
					showzhifu.setVisibility(View.VISIBLE);
					zhifuinfomask.setVisibility(View.VISIBLE);
					productListView.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(ZhiFuInfoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					// On failure the panel and mask are dismissed and the list is re-enabled, so
					// the user can pick a product again.
					showzhifu.setVisibility(View.GONE);
					zhifuinfomask.setVisibility(View.GONE);
					productListView.setEnabled(true);
					productListView.setVisibility(View.VISIBLE);
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhifuinfo);
		Bundle bund = getIntent().getExtras();
		// The Intent must carry extras; pressTime is expected in the yyyy年MM月dd日 form that the
		// item click parses.
		buyInDate = bund.getString("buyInDate");
		pressTime = bund.getString("pressTime");
		initViews();
	}

	private void initViews() {
		showzhifu = (RelativeLayout) findViewById(R.id.showzhifu);
		zhifuinfomask = findViewById(R.id.zhifuinfomask);
		zhifuquxiao = (Button) findViewById(R.id.zhifuquxiao);
		zhifuqueding = (Button) findViewById(R.id.zhifuqueding);
		infocenterlist = (LinearLayout) findViewById(R.id.infocenterlist);
		zhifuexpries = (TextView) findViewById(R.id.zhifuexpries);
		zhifujine = (TextView) findViewById(R.id.zhifujine);
		totalAmount = (TextView) findViewById(R.id.totalAmount);
		productListView = (ListView) findViewById(R.id.productListView);
		backup = (ImageView) findViewById(R.id.backup);
		backup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZhiFuInfoActivity.this.finish();
			}
		});
		zhifuquxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the panel and re-enables the list that parseCheckSubscribe disabled
				// while the payment offer was open.
				showzhifu.setVisibility(View.GONE);
				zhifuinfomask.setVisibility(View.GONE);
				productListView.setVisibility(View.VISIBLE);
				productListView.setEnabled(true);
			}
		});
		// The confirm button relies on zhifuInfoBean, which is filled only in the branch of
		// parseCheckSubscribe that makes this button visible.
		zhifuqueding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 确认支付，从服务端获得orderInfo
				getData();				
			}
		});
		getProductList();
	}

	/**
	 * Posts the fields prepared in zhifuInfoBean to get a signed order string from the server; a
	 * parse error is only printed, and nothing is shown to the user.
	 */
	private void getData() {
		RequestParams params = new RequestParams("http://app.example/busapp-web/alipay/postOrderSign");
		params.addParameter("userId", zhifuInfoBean.getUserId());
		params.addParameter("total_amount", zhifuInfoBean.getTotalAmount());
		params.addParameter("beginDate", zhifuInfoBean.getBeginDate());
		params.addParameter("number", zhifuInfoBean.getNumber());
		params.addParameter("isSandbox", zhifuInfoBean.getIsSandbox());
		params.addParameter("info", zhifuInfoBean.getInfo());
		x.http().post(params,new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					parseData(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(ZhiFuInfoActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
				
			}
			@Override
			public void onFinished() {
				
			}
		});
	}
	
	private void parseData(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// The server's orderInfo string is passed unchanged to the payment SDK.
		String orderInfo = jsonObject.getString("orderInfo");
		final String payInfo = orderInfo;
		// payV2 is a blocking call, so it runs off the main thread; its result map comes back to
		// the UI through mHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ZhiFuInfoActivity.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(payInfo, ISALIPAYSANDBOX == 0 ? true : false);
				Log.i("msp", result.toString());
				// The map goes in msg.obj under SDK_PAY_FLAG, which is the only case handleMessage
				// acts on.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// A new thread is started on each confirm, with nothing to stop overlapping payments.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void getProductList(){
		RequestParams params = new RequestParams("http://app.example/busapp-web/androidApp/getProductIdList");
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					parseProductList(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
				
			}

			@Override
			public void onFinished() {
				
			}
			
		});
	}
	
	private void parseProductList(String productList) throws JSONException {
		JSONArray jsonArray = new JSONObject(productList).getJSONArray("productIdList");
		// The product list is rebuilt on each response rather than appended to.
		productInfoBeanList = new ArrayList<ProductInfoBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
			ProductInfoBean productInfoBean = new ProductInfoBean();
			StringBuilder product = new StringBuilder();
			// The row label joins price and term; for example, productid "30" and expires "X" give
			// "30元/X".
			product.append(jsonObject1.getString("productid")).append("元/");
			product.append(jsonObject1.getString("expires"));
			productInfoBean.setProductIdExpires(product.toString());
			productInfoBean.setProductId(jsonObject1.getString("productid"));
			productInfoBean.setExpiresTime(jsonObject1.getString("expirestime"));
			productInfoBean.setButtonColor(jsonObject1.getString("buttonColor"));
			productInfoBeanList.add(productInfoBean);
		}
		productAdapter = new ProductAdapter(ZhiFuInfoActivity.this, R.layout.productlistviewitem, productInfoBeanList);
		productListView.setAdapter(productAdapter);
		// Read once when the list is bound, so a later login is not seen until the activity is
		// recreated.
		userId = String.valueOf(SuperBMRUser.getOwnUser(ZhiFuInfoActivity.this).getUserId());
		productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Unregistered users are sent to login, and this screen is finished so that it
				// does not stay on the back stack.
				if("0".equals(userId)){
					Toast.makeText(ZhiFuInfoActivity.this, "快来注册吧，体验全新的阅读体验！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ZhiFuInfoActivity.this, SuperBMRLoginActivity.class);
					ZhiFuInfoActivity.this.finish();
					startActivity(intent);							
				}else {
					showzhifu.setVisibility(View.GONE);
					zhifuinfomask.setVisibility(View.GONE);
					// The chosen term and price are read back from the row's views instead of from
					// productInfoBeanList.
					TextView it = (TextView) view.findViewById(R.id.expiresTime);
					TextView pd = (TextView) view.findViewById(R.id.productId);
					totalAmount.setText(pd.getText());
					
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
					SimpleDateFormat datematter = new SimpleDateFormat("yyyy年MM月");
					String beginDate;
					// A term of "1" buys the single issue at pressTime; the calendar is moved by 0
					// months, and the parsed date only feeds cal, which this branch never reads
					// again.
					if(it.getText().toString().equals("1")){
						Calendar cal = Calendar.getInstance();
						Date pressTimeDate = new Date();
						try {
							pressTimeDate = formatter.parse(pressTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						cal.setTime(pressTimeDate);
						beginDate = pressTime;
						cal.add(Calendar.MONTH, Integer.valueOf(it.getText().toString())-1);
						zhifujine.setText("您购买的是\n" + beginDate + "刊");
						zhifuexpriesInfo = "您已成功订阅\n" + beginDate + "的超级商学院杂志。";
					}else{
						// Longer terms start on the first of the current month and end on the
						// first of the month n-1 months later; for example, n = 12 spans the
						// current month plus the next 11 months.
						Calendar cal = Calendar.getInstance();
						Date date = new Date(System.currentTimeMillis());
						beginDate = datematter.format(date)+ "01日";
						cal.add(Calendar.MONTH, Integer.valueOf(it.getText().toString())-1);
						zhifujine.setText("您购买的是\n"+beginDate + "-" + datematter.format(cal.getTime()) + "01日刊");
						zhifuexpriesInfo = "您已成功订阅\n" + beginDate + "-" + datematter.format(cal.getTime()) + "01日 的超级商学院杂志。";
					}
					zhifuexpries.setText("支付￥" + pd.getText() + "元");
					zhifujineInfo = "感谢您的订阅，为公益做出贡献!";
					// The term string is passed on as "number", which also decides how
					// checkSubscribe forms the begin date.
					checkSubscribe(it.getText().toString());
				}
			}
		});

	}

	@SuppressLint("SimpleDateFormat")
	private void checkSubscribe(String number) {
		RequestParams params = new RequestParams("http://app.example/busapp-web/androidApp/checkSubscribe");
		// The begin date for the server differs from the displayed one: pressTime unchanged for a
		// single issue, or the current month as yyyy-MM-01 for longer terms.
		if(number.equals("1")){
			params.addParameter("beginDate", pressTime);
		}else{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			params.addParameter("beginDate", str + "-01");
		}
		params.addParameter("userId", SuperBMRUser.getOwnUser(ZhiFuInfoActivity.this).getUserId());
		params.addParameter("number", number);
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					parseCheckSubscribe(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(ZhiFuInfoActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
				
			}

			@Override
			public void onFinished() {
				
			}
		});
	}
	
	/**
	 * 将验证后的数据加载到指定页面
	 * @param result
	 * @throws JSONException
	 */
	private void parseCheckSubscribe(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// Info arrives as a JSON string inside the response and is parsed a second time.
		JSONObject info = new JSONObject(jsonObject.getString("Info"));
		// A result of "1" shows the server's message in place of the payment offer and hides the
		// confirm button, so no order can be placed; the list stays enabled.
		if (info.getString("result").equals("1")) {
			zhifuexpries.setVisibility(View.GONE);
			zhifujine.setText(info.getString("info"));
			zhifuqueding.setVisibility(View.GONE);
			showzhifu.setBackground(getResources().getDrawable(R.drawable.dingyuetanchu));
			showzhifu.setVisibility(View.VISIBLE);
			zhifuinfomask.setVisibility(View.VISIBLE);
			productListView.setVisibility(View.VISIBLE);
		} else {
			// The order fields combine server values (begin date, number, userId) with the panel's
			// current texts: the purchase description becomes info, and the clicked price becomes
			// total_amount.
			zhifuInfoBean = new ZhifuInfoBean();
			zhifuInfoBean.setIsSandbox("0");
			zhifuInfoBean.setBeginDate(info.getString("beginDate"));
			zhifuInfoBean.setNumber(info.getString("number"));
			zhifuInfoBean.setUserId(info.getString("userId"));
			zhifuInfoBean.setInfo(zhifujine.getText().toString());
			zhifuInfoBean.setTotalAmount(totalAmount.getText().toString());
			zhifuexpries.setVisibility(View.VISIBLE);
			zhifuqueding.setVisibility(View.VISIBLE);
			showzhifu.setBackground(getResources().getDrawable(R.drawable.dingyuetanchu));
			showzhifu.setVisibility(View.VISIBLE);
			zhifuinfomask.setVisibility(View.VISIBLE);
			// The list is disabled while the payment offer is open; cancel or a payment result
			// re-enables it.
			productListView.setEnabled(false);
		}
	}

}
