/*
 * Shows one saved report record as an editable list of template fields and sends it back to the
 * server. onCreate queues a background fetch that posts the record id as XML, parses the reply
 * into the static templateFields list and, through the main-thread handler, installs FieldAdapter,
 * which draws each field by its type code. Switch taps and picked images are written into that
 * list. Saving or submitting runs a fixed chain through the handler: upload newly picked local
 * images, copy the fields into submittedFields, check that a title and a cover image are filled,
 * then post all fields as XML with the chosen check status. Worker threads reach the UI only
 * through numbered handler messages, and the canSubmit flag refuses a second upload while one is
 * in flight.
 */
package com.valmelia.reporter.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.valmelia.reporter.bean.ChannelBean;
import com.valmelia.reporter.bean.ResultBean;
import com.valmelia.reporter.bean.txtandpicBean;
import com.valmelia.util.CheckStartWithHttpUtil;
import com.valmelia.xinfu.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.LogUtil;
import unnamed.UrlPaths;
import unnamed.HtmlConverter;
import unnamed.ImageUtil2;
import unnamed.StoragePaths;
import unnamed.XmlParser;
import unnamed.HtmlEscaper;
import unnamed.ImageUtil;

public class MyNewsDetailActivity extends BaseActivity {
    /**
     * Field definitions and current values of the open record, filled by loadChannelList and
     * edited in place by the adapter and by onActivityResult. It is public and static, so it is
     * reachable through the class name, and onDestroy sets it to null.
     */
    public static List<ChannelBean> templateFields;
    /**
     * Row indexes of the image fields added to an upload request, appended as strings such as "3"
     * by uploadFiles; being static, the list is shared by every instance of this screen.
     */
    public static ArrayList<String> uploadIndexes = new ArrayList<>();
    /**
     * Record id from the launching intent; it is sent as recordId both when the record is loaded
     * and when it is saved.
     */
    String channelId = "";
    /**
     * Appended to the upload URL as the channelKey query parameter.
     */
    String channelKey = "";
    /**
     * User id and address from the intent; submitRecord sends them as the values of the
     * EveryUserId and EveryAddress fields, whatever those fields hold.
     */
    String userId = "";
    String address = "";
    private Context context = this;
    ListView listView;
    private ResultBean result;
    /**
     * Snapshot of templateFields taken after a successful image upload. Handler case 4 checks it
     * and submitRecord serialises it, so both depend on uploadFiles having filled it first.
     */
    public static List<ChannelBean> submittedFields;
    private FieldAdapter adapter;
    int counter = 0;
    int count = 0;
    String cameraFileName = null;
    String picturePath = null;
    String newFileName = null;
    private DisplayMetrics metrics;

    /**
     * Row whose picture field receives the camera or gallery result; set when a picture is tapped
     * and read in onActivityResult.
     */
    int selectedPosition = 0;

    /**
     * Validation flags recomputed in handler case 4: titleEmpty stays true unless some type "1"
     * field has text, coverEmpty unless the field keyed AnimationImg has a value.
     */
    private boolean titleEmpty = true;
    private boolean coverEmpty = true;

    /**
     * Status sent with the record: the save button sets "0", the submit button "1".
     */
    String checkStatus = "0";
    String title = "";

    RelativeLayout submitButton;
    RelativeLayout saveButton;

    private LinearLayout buttonLayout;

    /**
     * Status the record had when it was opened; only onCreate assigns it, and "-1" both hides the
     * buttons and disables row editing.
     */
    private String initialCheckStatus = "0";

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporter_mynews_details);

        Intent intent = getIntent();
        channelId = intent.getStringExtra("id");
        channelKey = intent.getStringExtra("key");
        userId = intent.getStringExtra("userid");
        address = intent.getStringExtra("address");
        title = intent.getStringExtra("title");
        initialCheckStatus = intent.getStringExtra("checkStatus");

        // Views are bound before the fetch is queued because message 101 uses listView and the two
        // buttons.
        initViews();

        // Message 100 shows the loading indicator at once; message 1 starts the network fetch one
        // second later on a new thread.
        messageHandler.sendEmptyMessage(100);
        messageHandler.sendEmptyMessageDelayed(1, 1000);
    }

    public void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.line_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleView.setOnClickListener(this);
        titleView.setText("" + title);

        buttonLayout = (LinearLayout) findViewById(R.id.layout_buttons);

        submitButton = (RelativeLayout) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        saveButton = (RelativeLayout) findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        // "-1" means the record is read-only
        if(initialCheckStatus.equals("-1")) {
            buttonLayout.setVisibility(View.GONE);
        }
    }

    public void initViews() {
        this.bindViews();
        listView = (ListView) findViewById(R.id.list);
    }

    // 1: load record, 3: hide loading, 4: validate and submit record, 5: upload images,
    // 6: empty response, 100: show loading, 101: record loaded, 102: server error, 103: request failed
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the activity on the UI thread, so every case here runs
            // there and may touch views; worker threads only send message codes.
            switch (msg.what) {
                case 1:
                    new Thread(fetchDetailTask).start();
                    break;
                case 3:
                    hideLoading();
                    break;
                case 4:
                    showLoading();
                    // Both flags are reset first so the outcome of a previous check cannot carry
                    // over into this one.
                    titleEmpty = true;
                    coverEmpty = true;
                    // Every submitted field is scanned: any non-empty type "1" field counts as a
                    // title and a non-empty AnimationImg field as the cover, so with several title
                    // fields only one needs text.
                    for (int j = 0; j < submittedFields.size(); j++) {
                        if (submittedFields.get(j).getFieldtype().equals("1")) {
                            Log.v("ceshi2", "channel_list2.get(i).getFieldcontext():" + submittedFields.get(j).getFieldcontext());
                            if (!TextUtils.isEmpty(submittedFields.get(j).getFieldcontext())) {
                                titleEmpty = false;
                            }
                        }
                        if (submittedFields.get(j).getFieldkey().equals("AnimationImg")) {
                            if (!TextUtils.isEmpty(submittedFields.get(j).getFieldcontext())) {
                                coverEmpty = false;
                            }
                        }
                    }
                    // Only when both checks pass does saveTask post the record. Each failure hides
                    // the loading indicator, shows a toast (cover image cannot be empty, or title
                    // cannot be empty) and restores canSubmit, which submitTask had cleared.
                    if(!titleEmpty) {
                        if(!coverEmpty) {
                            new Thread(saveTask).start();
                        } else {
                            hideLoading();
                            Toast.makeText(context, "封面图不能为空", Toast.LENGTH_SHORT).show();
                            canSubmit = true;
                        }
                    } else {
                        canSubmit = true;
                        hideLoading();
                        Toast.makeText(context, "标题不能为空", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case 5:
                    // canSubmit is false from the moment submitTask starts until the save request
                    // returns or a step fails, so a tap in that window only shows the
                    // cannot-repeat toast.
                    if(canSubmit) {
                        new Thread(submitTask).start();
                    } else {
                        Toast.makeText(context, "不能重复操作", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case 6:
                    Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 100:
                    showLoading();
                    break;
                case 101:
                    hideLoading();
                    // The buttons are shown only after a successful load; in read-only mode their
                    // parent layout is GONE, so they stay hidden. The adapter is rebuilt each time
                    // 101 arrives, which also happens after a failed upload.
                    submitButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                    adapter = new FieldAdapter(context);
                    listView.setAdapter(adapter);
                    break;
                case 102:
                    hideLoading();
                    // Shows the message from the server reply; the worker thread sets result
                    // before it sends 102.
                    Toast.makeText(context, result.getRetrun_msg(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 103:
                    hideLoading();
                    Toast.makeText(context, "请求超时", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Back closes the screen. Save and submit differ only in checkStatus: both check the network,
     * show the loading indicator and post message 5 a second later, which starts the upload,
     * validate and save chain.
     */
    @Override
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.save:
                if (netUtil.isNetworkAvailable(context)) {
                    checkStatus = "0";
                    messageHandler.sendEmptyMessage(100);
                    messageHandler.sendEmptyMessageDelayed(5, 1000);
                } else {
                    Toast.makeText(context, getResources().getText(R.string.erro_net), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.submit:
                if (netUtil.isNetworkAvailable(context)) {
                    checkStatus = "1";
                    messageHandler.sendEmptyMessage(100);
                    messageHandler.sendEmptyMessageDelayed(5, 1000);
                } else {
                    Toast.makeText(context, getResources().getText(R.string.erro_net), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Background job for message 1. Looper.prepare gives the thread a looper for any Handler-based
     * code it runs; because quit is called before loop, loop returns at once and the thread ends
     * when the fetch is done. An IOException from the request becomes message 103.
     */
    Runnable fetchDetailTask = new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            try {
                LogUtil.log("channel_id:" + channelId + "userid" + userId);
                loadChannelList(channelId, userId);
            } catch (IOException e) {
                e.printStackTrace();
                messageHandler.sendEmptyMessage(103);
            }
            Looper.myLooper().quit();
            Looper.loop();
        }
    };

    /**
     * Posts the record id as a small XML document to the record-detail path and turns the reply
     * into templateFields. With id "42" the body is the XML declaration followed by
     * <xml><recordId>42</recordId></xml>; the value is inserted as it is, without escaping.
     */
    public void loadChannelList(String id, String user_id) throws IOException {
        // A TreeMap emits its keys in sorted order, so any added entries would come out as XML
        // elements in alphabetical order.
        Map<String, String> stringMap = new TreeMap<String, String>();
        stringMap.put("recordId", id);
        StringBuilder string_xml = new StringBuilder();
        string_xml.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        string_xml.append("<xml>");
        for (Map.Entry<String, String> m : stringMap.entrySet()) {
            String value = m.getValue();
            string_xml.append("<" + m.getKey() + ">" + m.getValue() + "</"
                    + m.getKey() + ">");
        }
        string_xml.append("</xml>");
        LogUtil.log(""+string_xml.toString());
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(getBaseUrl() + UrlPaths.recordDetailPath);
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        httppost.setEntity(new StringEntity(string_xml.toString(), "UTF-8"));
        HttpResponse httpResponse = httpclient.execute(httppost);
        // Only a 200 reply is read; any other status sends 103, which shows the timeout toast.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            InputStream in = httpResponse.getEntity().getContent();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole body is buffered before it is decoded as UTF-8, so a multi-byte character
            // split across two 1024-byte reads still decodes correctly.
            String result = out.toString("UTF-8");
            LogUtil.log("result:" + result);
            // Two streams are built from the same text because each parser consumes its own
            // stream: first the return code and message, then the field list.
            ByteArrayInputStream in1 = new ByteArrayInputStream(result.getBytes("UTF-8"));
            try {
                this.result = new ResultBean();
                this.result = XmlParser.parseResult(in1);
                // A return code of "false" means the server refused; message 102 shows its message
                // and templateFields is left unchanged.
                if (this.result.getRetrun_code().equals("false")) {
                    messageHandler.sendEmptyMessage(102);
                } else {
                    ByteArrayInputStream in2 = new ByteArrayInputStream(result.getBytes("UTF-8"));
                    templateFields = new ArrayList<ChannelBean>();
                    templateFields = XmlParser.parseChannels(in2);
                    messageHandler.sendEmptyMessage(101);
                }

            } catch (Exception e) {
                // A parse failure is only printed and no message is sent, so the handler receives
                // neither 101 nor 102 for it.
                e.printStackTrace();
            }
        } else {
            messageHandler.sendEmptyMessage(103);
            LogUtil.log("请求失败");
        }
    }

    /**
     * Guards the upload and save chain: cleared when submitTask starts, set again on each failure
     * path and as soon as the save request has returned.
     */
    boolean canSubmit = true;

    /**
     * Started by message 5. It clears canSubmit before uploading so repeated taps are refused,
     * then uploads images with the channel key in the query; as in fetchDetailTask, quit before
     * loop ends the thread once uploadFiles returns.
     */
    Runnable submitTask = new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            canSubmit = false;
            uploadFiles(getBaseUrl() + UrlPaths.uploadPath + "?channelKey="+channelKey);
            Looper.myLooper().quit();
            Looper.loop();
        }
    };

    /**
     * Started by message 4 once validation passes. On the success path loop is reached without an
     * earlier quit, so this thread keeps a running looper for the result dialog that submitRecord
     * shows, and the dialog's buttons and cancel listener end it. On IOException the looper is
     * quit first, so loop returns immediately.
     */
    Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            try {
                submitRecord(channelId);
            } catch (IOException e) {
                e.printStackTrace();
                canSubmit = true;
                messageHandler.sendEmptyMessage(103);
                Looper.myLooper().quit();
            }
            Looper.loop();
        }
    };

    /**
     * Serialises every submitted field as <field> elements (fieldkey, fieldtype, fieldcontext)
     * inside <data>, next to checkStatus and recordId, posts the document to the submit path and
     * reports the outcome in a dialog. It must run on a thread that has called Looper.prepare,
     * because its exit paths call Looper.myLooper().quit().
     */
    @SuppressLint("ShowToast")
    public void submitRecord(String recordId) throws IOException {
        List<NameValuePair> valuePairs = new LinkedList<>();
        valuePairs.add(new BasicNameValuePair("checkStatus", checkStatus));
        valuePairs.add(new BasicNameValuePair("data", ""));
        valuePairs.add(new BasicNameValuePair("recordId", recordId));


        StringBuilder string_xml = new StringBuilder();
        string_xml.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        string_xml.append("<xml>");
        string_xml.append("<checkStatus>" + checkStatus + "</checkStatus>");
        string_xml.append("<recordId>" + recordId + "</recordId>");
        string_xml.append("<data>");
        for (int i = 0; i < submittedFields.size(); i++) {
            string_xml.append("<field>");
            string_xml.append("<fieldkey>" + submittedFields.get(i).getFieldkey() + "</fieldkey>");
            string_xml.append("<fieldtype>" + submittedFields.get(i).getFieldtype() + "</fieldtype>");
            // Type "8" is the rich-text field: the HTML kept in the html_web preference, escaped
            // with HtmlEscaper, takes priority; if that preference is empty, the field's stored
            // value is sent as it is.
            if (submittedFields.get(i).getFieldtype().equals("8")) {
                SharedPreferences sp = getSharedPreferences("user",
                        Context.MODE_PRIVATE);
                String htmlWeb = sp.getString("html_web", "");
                string_xml.append("<fieldcontext>" + (!TextUtils.isEmpty(htmlWeb) ? HtmlEscaper.escape(sp.getString("html_web", "")) : submittedFields.get(i).getFieldcontext()) + "</fieldcontext>");
            } else if ("EveryUserId".equals(submittedFields.get(i)
                    .getFieldkey())) {
                // These two keys are filled from the intent extras rather than from what the field
                // holds.
                string_xml.append("<fieldcontext>" + userId
                        + "</fieldcontext>");
            } else if ("EveryAddress".equals(submittedFields.get(i).getFieldkey())) {
                string_xml.append("<fieldcontext>" + this.address
                        + "</fieldcontext>");
            } else {
                string_xml.append("<fieldcontext>" + submittedFields.get(i).getFieldcontext() + "</fieldcontext>");
            }
            string_xml.append("</field>");
        }
        string_xml.append("</data>");
        string_xml.append("</xml>");
        // Every "null" substring in the whole document is removed, so a field whose value is null,
        // appended as the text null, is sent empty: <fieldcontext>null</fieldcontext> becomes
        // <fieldcontext></fieldcontext>.
        String string_xml_1 = string_xml.toString().replace("null", "");

        LogUtil.log("string_xml:" + string_xml_1);
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(getBaseUrl() + UrlPaths.submitRecordPath);
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        httppost.setEntity(new StringEntity(string_xml_1, "UTF-8"));
        HttpResponse httpResponse = httpclient.execute(httppost);
        // As soon as the request returns, the loading indicator is hidden and canSubmit is
        // restored, before the status code is checked.
        messageHandler.sendEmptyMessage(3);
        canSubmit = true;

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            InputStream in = httpResponse.getEntity().getContent();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            String str = out.toString("UTF-8");
            LogUtil.log("str:" + str);
            // An empty body shows the request-failed toast through message 6 and ends this
            // thread's looper.
            if (TextUtils.isEmpty(str)) {
                canSubmit = true;
                messageHandler.sendEmptyMessage(6);
                Looper.myLooper().quit();
            } else {
                ByteArrayInputStream in1 = new ByteArrayInputStream(str.getBytes("UTF-8"));
                titleEmpty = true;
                coverEmpty = true;
                try {
                    result = new ResultBean();
                    result = XmlParser.parseResult(in1);
                    // the dialog runs on this thread's looper, which ends as the dialog closes
                    dialogBuilder.setMessage("" + result.getRetrun_msg()).setOnCancelListener(dialog -> Looper.myLooper().quit());
                    // A "false" code keeps the screen open so the record can be corrected; OK only
                    // closes the dialog and ends the looper.
                    if (result.getRetrun_code().equals("false")) {
                        LogUtil.log("" + result.getRetrun_msg());
                        dialogBuilder.setPositiveButton("确定", (dialog, which) -> {
                            dialog.dismiss();
                            Looper.myLooper().quit();

                        }).create().show();
                    } else {
                        // On success the main list is flagged for refresh through the static
                        // MainActivity.needRefresh, and OK also closes this screen.
                        MainActivity.needRefresh = true;
                        dialogBuilder.setPositiveButton("确定", (dialog, which) -> {
                            finish();
                            dialog.dismiss();
                            Looper.myLooper().quit();
                        }).create().show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Looper.myLooper().quit();
                }
            }
        } else {
            // Any status other than 200 ends with the timeout toast through message 103.
            canSubmit = true;
            messageHandler.sendEmptyMessage(103);
            Looper.myLooper().quit();
        }
    }

    /**
     * Sends each locally picked image as a multipart part named by its field key. On a 200 reply
     * it copies the key, type and value of every field into submittedFields, passes the reply text
     * to XmlParser.parseUploadResult and sends 4 to start validation. The POST is made even when
     * no part was added. Each failure path restores canSubmit; a non-200 reply sends 101, which
     * hides the loading indicator and rebuilds the list.
     */
    public void uploadFiles(String url) {
        final HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(url);
            MultipartEntity reqEntity = new MultipartEntity();
            // Only images picked locally (not yet on the server) are uploaded
            for (int i = 0; i < MyNewsDetailActivity.templateFields.size(); i++) {
                if (MyNewsDetailActivity.templateFields.get(i).getFieldtype().equals("6")) {
                    // A type "6" field with a null value has no picture and is skipped.
                    if (MyNewsDetailActivity.templateFields.get(i).getFieldcontext() != null) {
                        if (MyNewsDetailActivity.templateFields.get(i).getFieldcontext().contains("/News/image/")) {
                            // For example, if fields 2 and 5 hold local paths, "2" and "5" are
                            // appended in that order and two file parts are added.
                            MyNewsDetailActivity.uploadIndexes.add("" + i);
                            FileBody fileBody = new FileBody(new File(MyNewsDetailActivity.templateFields.get(i).getFieldcontext()));
                            reqEntity.addPart(MyNewsDetailActivity.templateFields.get(i).getFieldkey(), fileBody);
                        }
                    }
                }
            }

            httpPost.setEntity(reqEntity);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                    Log.v("ceshi2", "result" + result);

                    // The copy is taken from templateFields before parseUploadResult is called;
                    // case 4 and submitRecord read only this copy.
                    submittedFields = new ArrayList<ChannelBean>();
                    for (int i = 0; i < MyNewsDetailActivity.templateFields.size(); i++) {
                        ChannelBean bb = new ChannelBean();
                        bb.setFieldcontext(MyNewsDetailActivity.templateFields.get(i).getFieldcontext());
                        bb.setFieldkey(MyNewsDetailActivity.templateFields.get(i).getFieldkey());
                        bb.setFieldtype(MyNewsDetailActivity.templateFields.get(i).getFieldtype());
                        submittedFields.add(bb);
                    }
                    XmlParser.parseUploadResult(result);
                    messageHandler.sendEmptyMessage(4);
                } else {
                    messageHandler.sendEmptyMessage(101);
                    canSubmit = true;
                    Log.v("ceshi2", "失败");
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                canSubmit = true;
                messageHandler.sendEmptyMessage(103);
            } catch (IOException e) {
                e.printStackTrace();
                canSubmit = true;
                messageHandler.sendEmptyMessage(103);
            } finally {
                // The client's connections are released whether the request succeeded or threw.
                httpClient.getConnectionManager().shutdown();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            canSubmit = true;
            messageHandler.sendEmptyMessage(103);
        }
    }

    /**
     * Request 0 is the camera started by takePhoto; request 1 reads an image from the returned
     * Uri. Either way the image is passed with the display metrics to ImageUtil2.compressImage,
     * the path it returns is stored in the field at selectedPosition, and the list is redrawn.
     * Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            picturePath = null;
            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            switch (requestCode) {
                case 0:
                    // Without a file name from takePhoto there is no file to load, so the result
                    // is dropped.
                    if (null != cameraFileName) {
                        picturePath = ImageUtil2.compressImage(StoragePaths.imageDir + cameraFileName, metrics);
                        MyNewsDetailActivity.templateFields.get(selectedPosition).setFieldcontext(picturePath);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    ContentResolver resolver = getContentResolver();
                    Uri originalUri = data.getData();
                    if (null != originalUri) {
                        try {
                            // A Uri that maps to a file path is compressed from that file;
                            // otherwise the bitmap is read through the content resolver, saved
                            // under a new timestamp name in the image directory and compressed
                            // from there.
                            if (null != getPathFromUri(originalUri)) {
                                picturePath = ImageUtil2.compressImage(getPathFromUri(originalUri), metrics);
                                MyNewsDetailActivity.templateFields.get(selectedPosition).setFieldcontext(picturePath);
                                adapter.notifyDataSetChanged();
                                LogUtil.log("buweinull:" + picturePath);
                            } else {
                                Bitmap photo = MediaStore.Images.Media
                                        .getBitmap(resolver, originalUri);
                                newFileName = newImageFileName();
                                File file = new File(StoragePaths.imageDir);
                                // mkdir creates only the final directory level of the image path.
                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                ImageUtil.saveBitmap(photo, StoragePaths.imageDir, newFileName);
                                picturePath = ImageUtil2.compressImage(StoragePaths.imageDir + newFileName, metrics);
                                MyNewsDetailActivity.templateFields.get(selectedPosition).setFieldcontext(picturePath);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;

            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter exists only once the record has loaded; redrawing here shows whatever values
        // templateFields holds now.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        SharedPreferences sp = getSharedPreferences("user",
                Context.MODE_PRIVATE);
        // The rich-text template is re-read on every resume because getView and the rich-text
        // click handler decide that row's behaviour from it.
        htmlTemplate = sp.getString("html_web", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static lists and both HTML preferences keeps the next record opened from
        // starting with this one's data.
        templateFields = null;
        submittedFields = null;

        SharedPreferences sp = getSharedPreferences("user",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("html_native", "");
        ed.putString("html_web", "");
        ed.commit();
    }

    /**
     * HTML from the html_web preference; when it is non-empty the rich-text row shows its first
     * image and a tap opens AddActivity2 with it.
     */
    String htmlTemplate = "";

    /**
     * Document head and tail built by parseHtmlContent and reused by openPreview; the head's base
     * element points at the resource path.
     */
    String htmlHead = "";
    String htmlTail = "";
    String baseUrl = "";

    private String pageUrl = "";

    /**
     * Adapts templateFields to list rows. One row layout holds a section per field type and
     * getView shows only the section for the row's type; count and items are read from the static
     * list each time, so they follow its current contents.
     */
    public class FieldAdapter extends BaseAdapter {
        Context context;

        public FieldAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return MyNewsDetailActivity.templateFields.size();
        }

        @Override
        public Object getItem(int position) {
            return MyNewsDetailActivity.templateFields.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the child views of one inflated row so a recycled row skips the findViewById
         * lookups.
         */
        class ViewHolder {
            TextView imageTitle, switchTitle;
            ImageView pictureView, fullScreenView, switchView, richTextImage;
            RelativeLayout contextLayout, titleLayout, pictureLayout, switchLayout, richTextLayout;
            TextView editTitle, editContext;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            final ViewHolder holder;
            // A row is inflated only when no recycled view is offered; its enabled state is set
            // once here, which holds for the row's lifetime because initialCheckStatus is assigned
            // only in onCreate.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.add_list_item_reporter, null);
                holder.fullScreenView = (ImageView) convertView.findViewById(R.id.img_quanping);
                holder.imageTitle = (TextView) convertView.findViewById(R.id.txt_img);
                holder.pictureView = (ImageView) convertView.findViewById(R.id.edit_pic);
                holder.editContext = (TextView) convertView.findViewById(R.id.edit_context);
                holder.editTitle = (TextView) convertView.findViewById(R.id.edit_title);
                holder.contextLayout = (RelativeLayout) convertView.findViewById(R.id.rela_context);
                holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rela_title);
                holder.pictureLayout = (RelativeLayout) convertView.findViewById(R.id.rela_pic);
                holder.switchLayout = (RelativeLayout) convertView.findViewById(R.id.rela_switch);
                holder.switchView = (ImageView) convertView.findViewById(R.id.img_switch);
                holder.switchTitle = (TextView) convertView.findViewById(R.id.txt_switch);
                holder.richTextLayout = (RelativeLayout) convertView.findViewById(R.id.txt_tuwen);
                holder.richTextImage = (ImageView) convertView.findViewById(R.id.img_tuwen);

                if(initialCheckStatus.equals("-1")) {
                    holder.fullScreenView.setEnabled(false);
                    holder.imageTitle.setEnabled(false);
                    holder.pictureView.setEnabled(false);
                    holder.editContext.setEnabled(false);
                    holder.editTitle.setEnabled(false);
                    holder.contextLayout.setEnabled(false);
                    holder.titleLayout.setEnabled(false);
                    holder.pictureLayout.setEnabled(false);
                    holder.switchLayout.setEnabled(false);
                    holder.switchView.setEnabled(false);
                    holder.switchTitle.setEnabled(false);
                } else {
                    holder.fullScreenView.setEnabled(true);
                    holder.imageTitle.setEnabled(true);
                    holder.pictureView.setEnabled(true);
                    holder.editContext.setEnabled(true);
                    holder.editTitle.setEnabled(true);
                    holder.contextLayout.setEnabled(true);
                    holder.titleLayout.setEnabled(true);
                    holder.pictureLayout.setEnabled(true);
                    holder.switchLayout.setEnabled(true);
                    holder.switchView.setEnabled(true);
                    holder.switchTitle.setEnabled(true);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            v = convertView;

            // Every section is hidden first, because a recycled row may still show the section of
            // the field it displayed before.
            holder.contextLayout.setVisibility(View.GONE);
            holder.pictureLayout.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.GONE);
            holder.switchLayout.setVisibility(View.GONE);
            holder.richTextLayout.setVisibility(View.GONE);

            // Rich-text row: with a template loaded, editing starts from the template; with no
            // template and no stored content, ImggridActivity is opened with position0; otherwise
            // read-only records get a web preview and editable ones reopen AddActivity2 with the
            // stored, unescaped HTML.
            holder.richTextLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(htmlTemplate)) {
                        // Read-only records ignore taps in this branch and the next; only the
                        // third branch still acts for them.
                        if(initialCheckStatus.equals("-1")) {
                            return;
                        }
                        Intent intent1 = new Intent(context,
                                AddActivity2.class);
                        intent1.putExtra("position", position);
                        intent1.putExtra("html", htmlTemplate);
                        intent1.putExtra("num", 100);
                        intent1.putExtra("class_name",
                                MyNewsDetailActivity.class.getName());
                        intent1.putExtra("canshu",MyNewsDetailActivity.templateFields.get(position).getFieldkey());
                        startActivity(intent1);
                    } else
                    if (TextUtils.isEmpty(MyNewsDetailActivity.templateFields
                            .get(position).getFieldcontext())) {
                        if(initialCheckStatus.equals("-1")) {
                            return;
                        }

                        Intent intent1 = new Intent(context,
                                ImggridActivity.class);
                        intent1.putExtra("position0", position);
                        intent1.putExtra("num", 100);
                        intent1.putExtra("canshu",MyNewsDetailActivity.templateFields.get(position).getFieldkey());
                        intent1.putExtra("class_name",
                                MyNewsDetailActivity.class.getName());
                        startActivity(intent1);
                    } else {
                        // Read-only records are shown as a preview page
                        if(initialCheckStatus.equals("-1")) {
                            parseHtmlContent(HtmlEscaper.unescape(MyNewsDetailActivity.templateFields
                                    .get(position).getFieldcontext()));
                            return;
                        }

                        Intent intent1 = new Intent(context,
                                AddActivity2.class);
                        intent1.putExtra("position", position);
                        intent1.putExtra(
                                "html",
                                HtmlEscaper.unescape(MyNewsDetailActivity
                                        .templateFields.get(position)
                                        .getFieldcontext()));
                        LogUtil.log(MyNewsDetailActivity.templateFields.get(
                                position).getFieldcontext());
                        intent1.putExtra("num", 100);
                        intent1.putExtra("class_name",
                                MyNewsDetailActivity.class.getName());
                        intent1.putExtra("canshu",MyNewsDetailActivity.templateFields.get(position).getFieldkey());
                        startActivity(intent1);
                    }
                }
            });

            // The full-screen button opens the field's raw, still escaped value in
            // EditextActivity, without the length, title or enable extras the other editors pass.
            holder.fullScreenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EditextActivity.class);
                    intent.putExtra("context", MyNewsDetailActivity.templateFields
                            .get(position).getFieldcontext());
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });

            holder.pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers the row so that onActivityResult knows which field receives the
                    // picture.
                    selectedPosition = position;
                    // Any non-null value, even an empty string, opens the picture viewer; only
                    // null offers the photo source chooser.
                    if (MyNewsDetailActivity.templateFields.get(position)
                            .getFieldcontext() != null) {
                        Intent intent = new Intent(context,
                                PictrueActivity.class);
                        intent.putExtra("context", MyNewsDetailActivity.templateFields.get(position).getFieldcontext());
                        intent.putExtra("title", MyNewsDetailActivity.templateFields.get(position).getFieldtitle());
                        intent.putExtra("position", position);
                        intent.putExtra("class_name",
                                MyNewsDetailActivity.class.getName());
                        startActivity(intent);
                    } else {
                        showPhotoChooser(position);
                    }
                }
            });

            // The section is chosen by type code: "1" and "2" title text, "3" nothing, "4" switch,
            // "5" long text, "6" picture, "8" rich text; any other code leaves every section
            // hidden.
            final String fieldType = MyNewsDetailActivity.templateFields
                    .get(position).getFieldtype();
            final String fieldkey = MyNewsDetailActivity.templateFields.get(position).getFieldkey();
            // The title section stays visible only for type "1" fields whose key is not
            // EveryUserName, EveryUserId or EveryAddress; type "2" gets numeric input but is
            // hidden as well.
            if (fieldType.equals("1") || fieldType.equals("2")) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                if (fieldkey.equals("EveryUserName")) {
                    holder.titleLayout.setVisibility(View.GONE);
                }

                if (fieldType.equals("2")) {
                    holder.editTitle.setInputType(InputType.TYPE_CLASS_NUMBER);
                    holder.titleLayout.setVisibility(View.GONE);
                } else if ("EveryUserId"
                        .equals(MyNewsDetailActivity.templateFields.get(position).getFieldkey()) || "EveryAddress"
                        .equals(MyNewsDetailActivity.templateFields.get(position).getFieldkey())) {
                    holder.titleLayout.setVisibility(View.GONE);
                }
                // Stored text is escaped HTML, so it is unescaped before it is shown and before it
                // is handed to the editor.
                if (TextUtils.isEmpty(MyNewsDetailActivity.templateFields
                        .get(position).getFieldcontext())) {
                    holder.editTitle.setText("");
                } else {
                    holder.editTitle.setText(""
                            + HtmlEscaper.unescape(MyNewsDetailActivity.templateFields.get(position)
                            .getFieldcontext()));
                }
                holder.editTitle.setHint(MyNewsDetailActivity.templateFields.get(
                        position).getFieldtitle());

                // Title edits happen in EditextActivity with a 255-character limit; type "2"
                // fields also pass type 0.
                holder.editTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(context,
                                EditextActivity.class);
                        intent1.putExtra("context", HtmlEscaper.unescape(MyNewsDetailActivity.templateFields
                                .get(position).getFieldcontext()));
                        intent1.putExtra("length", 255);
                        intent1.putExtra("enable", true);
                        if (fieldType.equals("2")) {
                            intent1.putExtra("type", 0);
                        }
                        intent1.putExtra("title",
                                MyNewsDetailActivity.templateFields.get(position)
                                        .getFieldtitle());
                        intent1.putExtra("position", position);
                        startActivity(intent1);
                    }
                });

            } else if (fieldType.equals("3")) {
            } else if (fieldType.equals("4")) {
                holder.switchLayout.setVisibility(View.VISIBLE);
                holder.switchTitle.setText(""
                        + MyNewsDetailActivity.templateFields.get(position)
                        .getFieldtitle());
                // Switch values are "1" for on and anything else for off; a null value is written
                // back as "0", so the saved record carries an explicit state for every switch.
                if (MyNewsDetailActivity.templateFields.get(position).getFieldcontext() != null) {
                    if (MyNewsDetailActivity.templateFields.get(position).getFieldcontext()
                            .equals("1")) {
                        holder.switchView.setImageResource(R.drawable.img_switch_yes);
                    } else {
                        holder.switchView.setImageResource(R.drawable.img_switch_no);
                    }
                } else {
                    MyNewsDetailActivity.templateFields.get(position).setFieldcontext(
                            "0");
                    holder.switchView.setImageResource(R.drawable.img_switch_no);
                }
                final ViewHolder hold = holder;
                holder.switchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips the stored value between "1" and "0" and swaps the image
                        // through the captured holder, without redrawing the list.
                        if ("1".equals(MyNewsDetailActivity.templateFields.get(position).getFieldcontext())) {
                            hold.switchView.setImageResource(R.drawable.img_switch_no);
                            MyNewsDetailActivity.templateFields.get(position)
                                    .setFieldcontext("0");
                        } else {
                            hold.switchView.setImageResource(R.drawable.img_switch_yes);
                            MyNewsDetailActivity.templateFields.get(position)
                                    .setFieldcontext("1");
                        }
                    }
                });
            } else if (fieldType.equals("5")) {
                holder.contextLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(MyNewsDetailActivity.templateFields.get(position)
                        .getFieldcontext())) {
                    holder.editContext.setText(HtmlEscaper.unescape(MyNewsDetailActivity.templateFields
                            .get(position).getFieldcontext()));
                }
                holder.editContext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(context,
                                EditextActivity.class);
                        if (!TextUtils.isEmpty(MyNewsDetailActivity.templateFields
                                .get(position).getFieldcontext())) {
                            intent1.putExtra(
                                    "context",
                                    HtmlEscaper
                                            .unescape(MyNewsDetailActivity.templateFields
                                                    .get(position)
                                                    .getFieldcontext()));
                        }
                        // Long text fields allow 30000 characters in EditextActivity, against 255
                        // for title fields.
                        intent1.putExtra("length", 30000);
                        intent1.putExtra("title",
                                MyNewsDetailActivity.templateFields.get(position)
                                        .getFieldtitle());
                        intent1.putExtra("enable", true);
                        intent1.putExtra("position", position);
                        startActivity(intent1);
                    }
                });
            } else if (fieldType.equals("6")) {
                holder.pictureLayout.setVisibility(View.VISIBLE);
                holder.imageTitle.setText(MyNewsDetailActivity.templateFields.get(position)
                        .getFieldtitle());
                // An empty value skips both loads and shows the take-picture placeholder instead.
                if (!TextUtils.isEmpty(MyNewsDetailActivity.templateFields.get(position)
                        .getFieldcontext())) {
                    // Local images are loaded by path, server images relative to the resource path
                    if (MyNewsDetailActivity.templateFields.get(position)
                            .getFieldcontext().contains("/News/image/")) {
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.pictures_no)
                                .error(R.drawable.image_broken_wide)
                                .centerCrop();
                        Glide.with(context)
                                .load(MyNewsDetailActivity.templateFields
                                        .get(position).getFieldcontext())
                                .apply(options)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.pictureView);
                    } else {
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.pictures_no)
                                .error(R.drawable.image_broken_wide)
                                .centerCrop();
                        Glide.with(context)
                                .load(CheckStartWithHttpUtil.isStartHttp(getBaseUrl() + UrlPaths.resourcePath + "/", MyNewsDetailActivity.templateFields
                                        .get(position).getFieldcontext()))
                                .apply(options)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.pictureView);
                    }
                } else {
                    holder.pictureView.setImageResource(R.drawable.img_take_pictrue);
                }

            } else if (fieldType.equals("8")) {
                holder.richTextLayout.setVisibility(View.VISIBLE);
                // The template's first image, found by XmlParser.findFirstImage and resolved
                // against the resource path, is the thumbnail; a template without an image shows
                // the default banner.
                if (!TextUtils.isEmpty(htmlTemplate)) {
                    String strImg = XmlParser.findFirstImage(htmlTemplate);
                    if (TextUtils.isEmpty(strImg)) {
                        holder.richTextImage.setImageResource(R.drawable.banner_default);
                    } else {
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.pictures_no)
                                .error(R.drawable.image_broken_wide)
                                .centerCrop();
                        Glide.with(context)
                                .load(CheckStartWithHttpUtil.isStartHttp(getBaseUrl() + UrlPaths.resourcePath + "/", strImg))
                                .apply(options)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.richTextImage);
                    }
                } else {
                    // Without a template, the thumbnail is the first image in the stored,
                    // unescaped HTML; if that HTML has no image, no image is set here.
                    if (!TextUtils.isEmpty(MyNewsDetailActivity.templateFields.get(position)
                            .getFieldcontext())) {
                        String content = HtmlEscaper.unescape(MyNewsDetailActivity.templateFields
                                .get(position).getFieldcontext());
                        String strImg = XmlParser.findFirstImage(content);
                        if (!TextUtils.isEmpty(strImg)) {
                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.drawable.pictures_no)
                                    .error(R.drawable.image_broken_wide)
                                    .centerCrop();
                            Glide.with(context)
                                    .load(CheckStartWithHttpUtil.isStartHttp(getBaseUrl() + UrlPaths.resourcePath + "/", strImg))
                                    .apply(options)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(holder.richTextImage);
                        }
                    } else {
                        holder.richTextImage.setImageResource(R.drawable.banner_default);
                    }

                }
            }


            return v;
        }
    }

    /**
     * Offers take photo or album: choice 0 starts the camera through takePhoto, choice 1 opens
     * ImggridActivity for this position.
     */
    public void showPhotoChooser(final int position) {
        String[] options = new String[]{"拍照", "相册"};
        new AlertDialog.Builder(this).setTitle("请选择照片来源")
                .setItems(options, new DialogInterface.OnClickListener() {
                    private String label;

                    public void onClick(DialogInterface dialog, int which) {
                        label = "";
                        if (which == 0) {
                            takePhoto();
                        } else if (which == 1) {
                            openImageGrid(position);
                        }
                    }
                }).create().show();

    }

    /**
     * The camera writes to a new timestamp-named file in the image directory through EXTRA_OUTPUT,
     * so onActivityResult case 0 finds the photo by cameraFileName rather than in the returned
     * intent.
     */
    private void takePhoto() {
        Intent intent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFileName = newImageFileName();
        File file = new File(StoragePaths.imageDir);
        if (!file.exists()) {
            file.mkdir();
        }
        Uri uri = Uri.fromFile(new File(StoragePaths.imageDir, cameraFileName));
        LogUtil.log("uri:" + uri + "\n" + cameraFileName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 0 selects the camera branch of onActivityResult.
        startActivityForResult(intent, 0);
    }

    /**
     * Names are the current time in milliseconds plus .jpg, so a time of 1000 ms gives 1000.jpg;
     * two calls within the same millisecond return the same name.
     */
    private String newImageFileName() {
        return String.valueOf(System.currentTimeMillis()) + ".jpg";
    }

    /**
     * The grid is started with startActivity, not for a result, so its choice never reaches
     * onActivityResult; it receives position, num 1 and this class's name.
     */
    private void openImageGrid(int position) {
        Intent intent = new Intent(context, ImggridActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("num", 1);
        intent.putExtra("class_name", MyNewsDetailActivity.class.getName());
        startActivity(intent);
    }

    /**
     * Returns the DATA column of the first row found for the Uri; onActivityResult falls back to
     * decoding the bitmap when this is null.
     */
    private String getPathFromUri(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Items built by parseHtmlContent and read by openPreview.
     */
    private ArrayList<txtandpicBean> contentItems;

    /**
     * Turns stored rich-text HTML into text and picture items for a preview. The content is
     * wrapped in a document whose base element points at the resource path and parsed with Jsoup;
     * every div, nested ones included, becomes one item, and the items go to openPreview.
     */
    public void parseHtmlContent(String content) {
        LogUtil.log("htmlcontent:" + content);
        baseUrl = getBaseUrl() + UrlPaths.resourcePath + "/";

        htmlHead = "<!DOCTYPE html>\n"
                + "<html lang=\"en\">\n<head>\n" + "<base href=\"" + baseUrl + "\">\n"
                + "<meta charset=\"UTF-8\">\n"
                + "<title>Document</title>\n"
                + "</head>\n<body>\n";
        htmlTail = "</body>\n</html>\n";
        Document doc = Jsoup.parse(htmlHead + content + htmlTail);
        contentItems = new ArrayList<txtandpicBean>();
        Elements elements = doc.getElementsByTag("div");

        // Each div becomes one text/picture item: the first <p> is the text, its first <img> the picture
        for (Element element : elements) {
            LogUtil.log("p标签中的文本值:" + element.toString());
            String title = "";
            String content2 = "";
            if (element.toString().contains("<p")) {
                String str = element.toString();
                // pre blocks are rewritten as p so their text is taken the same way as a
                // paragraph's.
                str = str.replace("<pre", "<p").replace("</pre>", "</p>");
                // Text runs from the first <p to the first </p>, then loses everything up to the
                // end of the opening tag. For a div rendered as <div><p>Hello</p><img
                // src="a.jpg"></div>, title1 is "<p>Hello", title is "Hello", title2 is
                // "<p>Hello</p>" and content2 is the div without that paragraph.
                String title1 = str.substring(str.indexOf("<p"), str.indexOf("</p>"));
                title = title1.substring(title1.indexOf(">") + 1, title1.length());
                LogUtil.log("title" + title);
                String title2 = str.substring(str.indexOf("<p"), str.indexOf("</p>") + 4);
                content2 = str.replace(title2, "");
            } else {
                title = "";
                content2 = element.toString();
            }

            String url = "";
            // The picture is the src of the first img anywhere in the div, looked up only when the
            // remaining markup still contains <img.
            if (content2.contains("<img")) {
                url = element.selectFirst("img").attr("src");
            }

            txtandpicBean Src1 = new txtandpicBean();
            // Only one line-break form is converted: "<br/>" when present, otherwise "<br />"; in
            // the same way "&nbsp;" takes precedence over a bare "&nbsp".
            if (title.contains("<br/>")) {
                title = title.replace("<br/>", "\n");
            } else if (title.contains("<br />")) {
                title = title.replace("<br />", "\n");
            }
            if (title.contains("&nbsp;")) {
                title = title.replace("&nbsp;", " ");
            } else if (title.contains("&nbsp")) {
                title = title.replace("&nbsp", " ");
            }
            Src1.setTxt(title);
            Src1.setPic(url);
            contentItems.add(Src1);
        }

        openPreview(contentItems);
    }

    private String htmlBuilder = "";
    private String fullHtml = "";

    /**
     * Rebuilds a simple page from the items: each becomes a div with its text in a 40px paragraph
     * and its picture as a full-width img. The page is wrapped in the head and tail from
     * parseHtmlContent, converted by HtmlConverter.toUrl and opened in WebActivity, so
     * parseHtmlContent must have run first.
     */
    public void openPreview(ArrayList<txtandpicBean> contentItem) {
        // The loop bound comes from the contentItems field while entries are read from the
        // parameter; the one caller here passes that same list.
        for (int i = 0; i < contentItems.size(); i++) {
            htmlBuilder += "<div>";
            if(!TextUtils.isEmpty(contentItem.get(i).getTxt())) {
                String content = contentItem.get(i).getTxt();
                // Spaces become &nbsp; so runs of spaces survive in the rendered page: "a  b"
                // becomes "a&nbsp;&nbsp;b".
                if (content.contains(" ")) {
                    content = content.replace(" ", "&nbsp;");
                }
                String text_body = "<p style=\"font-size:40px;word-wrap:break-word ;\">" + content + "</p>\n";
                htmlBuilder += text_body;
            }
            if(!TextUtils.isEmpty(contentItem.get(i).getPic())) {
                String img_body = "";
                // Any src containing "http" is used as it is; every other source is prefixed with
                // the resource base URL.
                if (contentItem.get(i).getPic().contains("http")) {
                    img_body = "<img style=\"width: 100%\" src=\""
                            + contentItem.get(i).getPic() + "\"/>\n";
                } else {
                    img_body = "<img style=\"width: 100%\" src=\"" + getBaseUrl() + UrlPaths.resourcePath + "/"
                            + contentItem.get(i).getPic() + "\"/>\n";
                }
                htmlBuilder += img_body;
            }
            htmlBuilder += "</div>";
        }
        // htmlBuilder is cleared after copying so a later preview does not repeat this one's
        // items.
        fullHtml = htmlBuilder;
        htmlBuilder = "";
        // Every newline becomes <br/>, both those from text line breaks and those appended after
        // each paragraph and image.
        if (fullHtml.contains("\n")) {
            fullHtml = fullHtml.replace("\n", "<br/>");
        }
        pageUrl = HtmlConverter.toUrl(Jsoup.parse(htmlHead + fullHtml + htmlTail));
        Intent intent = new Intent(this, com.valmelia.activity.WebActivity.class);
        intent.putExtra("url", pageUrl);
        startActivity(intent);
    }

    /**
     * Back closes the screen directly; false is returned for every key, back included, and the
     * superclass handler is never called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
