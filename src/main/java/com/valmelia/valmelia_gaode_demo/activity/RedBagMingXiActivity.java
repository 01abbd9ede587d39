/*
 * Lists a user's red-packet records. onCreate builds a ListView in the shared title-page layout
 * with a text view as its empty view. loadList then posts the "uid" extra and AppConfig.yys to
 * getMoneyList and fills the rows list that the adapter is bound to. The empty view reads 加载中...
 * at first and switches to 暂无红包记录 once any reply or failure arrives, so an empty or failed load
 * ends with that text.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.valmelia_gaode_demo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.UserPrefs;

/**
 * Red-packet history of the user "uid": every amount received or withdrawn, newest as the
 * server lists them.
 */
public class RedBagMingXiActivity extends BaseActivity {

	/**
	 * The adapter is built over this very list, so rows are changed in place and
	 * notifyDataSetChanged is called afterwards.
	 */
	private final ArrayList<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_page);
		findViewById(R.id.layout_maintitle_bg).setBackgroundColor(color_tbb);
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText("红包明细");
		titleText.setTextColor(color_tbt);
		ImageView backView = (ImageView) findViewById(R.id.back);
		backView.setColorFilter(color_tbt);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		FrameLayout content = (FrameLayout) findViewById(R.id.page_content);
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		listView.setAdapter(adapter);
		content.addView(listView);
		emptyText = new TextView(this);
		emptyText.setPadding(32, 32, 32, 32);
		emptyText.setText("加载中...");
		content.addView(emptyText);
		// setEmptyView shows emptyText only while the adapter has no rows and hides it otherwise,
		// which lets both views share the frame.
		listView.setEmptyView(emptyText);
		loadList(getIntent().getStringExtra("uid"));
	}

	private void loadList(String uid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("customerId", uid);
		params.addBodyParameter("yys", AppConfig.yys);
		String url = UserPrefs.getBaseUrl(this) + "/sypro/customerMoney/getMoneyList?";
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				emptyText.setText("暂无红包记录");
				Toast.makeText(RedBagMingXiActivity.this, "获取红包明细失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.log("红包明细：" + responseInfo.result);
				emptyText.setText("暂无红包记录");
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					JSONArray list = json.optJSONArray("data");
					// A code other than "1000" or a missing data array keeps the previous rows and
					// shows the server's responseMsg in a toast.
					if (!"1000".equals(json.optString("responseCode")) || list == null) {
						Toast.makeText(RedBagMingXiActivity.this, json.optString("responseMsg"), Toast.LENGTH_SHORT).show();
						return;
					}
					// The list is cleared before it is filled, so it holds only the records of
					// this reply.
					rows.clear();
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.getJSONObject(i);
						// Each row is desc, four spaces, then money followed by 元, with the time
						// on a second line; desc "提现" and money "10" give "提现    10元". Missing
						// fields become empty strings.
						rows.add(item.optString("desc") + "    " + item.optString("money") + "元\n" + item.optString("time"));
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					LogUtil.log("红包明细解析异常");
					// A parse error part-way through leaves the rows added so far, and notifying
					// the adapter shows them.
					adapter.notifyDataSetChanged();
					Toast.makeText(RedBagMingXiActivity.this, "获取红包明细失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
