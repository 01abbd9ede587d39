/*
 * Fetches the user's records as XML from the reporter server, parses them into two parallel lists
 * and shows them in a RecyclerView through MainAdapter. records holds the display beans and
 * recordIds holds the ids; both are filled in document order, and a tap reads index i of each as
 * the same record when it starts MyNewsDetailActivity. Other screens set the static needRefresh
 * flag to ask for a reload. The reload happens at the next onResume, which also clears the flag.
 */
package com.valmelia.reporter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Xml;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.reporter.adpter.MainAdapter;
import com.valmelia.reporter.bean.ExamineBean;
import com.valmelia.xinfu.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtil;

/**
 * The citizen reporter's home: the records of the user ("userid", "address"), each opening
 * MyNewsDetailActivity; the list is loaded again after a record was saved or submitted.
 */
public class MainActivity extends BaseActivity {
    /** Reporter server path of the record list (XML: data/record{recordId, title, checkStatus, img}). */
    private static final String LIST_PATH = "/reporter/list";
    /**
     * Set by other screens after a record is saved or submitted, then read and cleared here in
     * onResume.
     */
    public static boolean needRefresh;

    private final List<ExamineBean> records = new ArrayList<ExamineBean>();
    private final List<String> recordIds = new ArrayList<String>();
    private MainAdapter adapter;
    private String userId;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_page);
        userId = getIntent().getStringExtra("userid");
        address = getIntent().getStringExtra("address");
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleView.setText("我的随手拍");
        findViewById(R.id.back).setOnClickListener(this);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given this same records list, so refilling the list in parseRecords and
        // calling notifyDataSetChanged is enough to redraw it.
        adapter = new MainAdapter(records, this, getBaseUrl());
        adapter.setOnItemClickListener(new MainAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this, MyNewsDetailActivity.class);
                // The id comes from the parallel recordIds list at the same index; "key" is always
                // sent as an empty string.
                intent.putExtra("id", recordIds.get(position));
                intent.putExtra("key", "");
                intent.putExtra("userid", userId);
                intent.putExtra("address", address);
                intent.putExtra("title", records.get(position).getRecordtitle());
                intent.putExtra("checkStatus", records.get(position).getCheckStatus());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        list.setAdapter(adapter);
        ((FrameLayout) findViewById(R.id.page_content)).addView(list);
        loadRecords();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loading, so if it is set again during the request, a later
        // resume reloads once more.
        if (needRefresh) {
            needRefresh = false;
            loadRecords();
        }
    }

    @Override
    public void onClickListener(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    private void loadRecords() {
        showLoading();
        new HttpUtils().send(HttpRequest.HttpMethod.GET, getBaseUrl() + LIST_PATH + "?userId=" + userId,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideLoading();
                        try {
                            // A parse error is only logged. The lists keep whatever was read
                            // before the error, and the adapter is refreshed either way.
                            parseRecords(responseInfo.result);
                        } catch (Exception e) {
                            LogUtil.log("随手拍列表解析异常：" + e);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoading();
                        // Any failure shows a timeout message and leaves the list that was already
                        // shown.
                        Toast.makeText(MainActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void parseRecords(String xml) throws Exception {
        // Both lists are cleared first, so each load replaces the list rather than adding to it.
        records.clear();
        recordIds.clear();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        ExamineBean record = null;
        // Name of the element whose text is being read. It is reset at every end tag, so text that
        // follows a closing tag is ignored.
        String tag = null;
        String returnMsg = "";
        boolean ok = true;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
                if ("record".equals(tag)) {
                    record = new ExamineBean();
                    // The image defaults to an empty string, so a record without an img element
                    // still has a non-null value.
                    record.setImg("");
                }
            } else if (event == XmlPullParser.END_TAG) {
                // A record is added at its closing tag, with whichever child values were read
                // before it.
                if ("record".equals(parser.getName())) {
                    records.add(record);
                    record = null;
                }
                tag = null;
            } else if ((event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) && tag != null) {
                String text = parser.getText().trim();
                if ("return_code".equals(tag)) {
                    // return_code can appear anywhere in the document; only the exact text false
                    // marks a failure.
                    ok = !"false".equals(text);
                } else if ("return_msg".equals(tag)) {
                    returnMsg = text;
                } else if (record != null && "recordId".equals(tag)) {
                    // Ids are collected only inside a record, and they go into the separate
                    // recordIds list.
                    recordIds.add(text);
                } else if (record != null && "title".equals(tag)) {
                    record.setRecordtitle(text);
                } else if (record != null && "checkStatus".equals(tag)) {
                    record.setCheckStatus(text);
                } else if (record != null && "img".equals(tag)) {
                    record.setImg(text);
                }
            }
        }
        if (!ok) {
            // On failure the server's message is shown, and any records already parsed stay in the
            // list.
            Toast.makeText(this, returnMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
