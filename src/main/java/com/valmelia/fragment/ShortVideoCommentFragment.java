/*
 * Builds a bottom comment sheet in code: a title with the video name, a list of stored comments
 * and an input row. The comments of one video are kept as a single JSON array string under
 * "video_" plus videoId in private preferences. comments() reads that string, addComment appends
 * to it and writes it back, and showComments refills the rows the adapter shows. videoId and
 * videoName must be set before the sheet is shown, because both are read while it is built.
 */
package com.valmelia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelia.view.dialog.MyAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.UserPrefs;

/**
 * The comment sheet of a short video (videoId, videoName are set by the player): the comments on
 * the video and a box to add one, for a signed-in user. No comment service is named by the app,
 * so comments are kept on the device, per video ("short_video_comment" preferences).
 */
public class ShortVideoCommentFragment extends DialogFragment {

    public String videoId;
    public String videoName;

    /**
     * Backing list of the adapter, newest comment first; it holds a single placeholder row when
     * there are no comments.
     */
    private final ArrayList<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(20, 20, 20, 20);
        TextView title = new TextView(getActivity());
        title.setText("评论 " + (videoName == null ? "" : videoName));
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        root.addView(title);
        ListView list = new ListView(getActivity());
        // The adapter has to exist before showComments runs at the end of this method, because
        // showComments calls notifyDataSetChanged on it.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        LinearLayout bar = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        input.setHint("说点什么...");
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // The sign-in check comes first, so a signed-out user gets the sign-in prompt even
                // with text typed; only after that is empty or blank text refused.
                if (TextUtils.isEmpty(UserPrefs.getUserId(getActivity()))) {
                    new MyAlertDialog(getActivity()).setTitleText("您还未登录，请先登录").show();
                } else if (text.length() == 0) {
                    Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    addComment(UserPrefs.getUserName(getActivity()), text);
                    // The box is cleared only after a comment has been stored.
                    input.setText("");
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        showComments();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so the sheet is pinned to the bottom and made full
        // width here.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private SharedPreferences store() {
        return getActivity().getSharedPreferences("short_video_comment", Context.MODE_PRIVATE);
    }

    private JSONArray comments() {
        try {
            // With no stored value the default "[]" gives an empty array, and a stored value that
            // does not parse also gives an empty array, so the video shows no comments instead of
            // failing.
            return new JSONArray(store().getString("video_" + videoId, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void showComments() {
        rows.clear();
        JSONArray all = comments();
        // Walking from the end puts the newest comment on top; for example, stored [A, B, C] is
        // listed as C, B, A.
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject c = all.optJSONObject(i);
            rows.add(c.optString("name") + "：" + c.optString("text"));
        }
        if (rows.isEmpty()) {
            rows.add("暂无评论");
        }
        adapter.notifyDataSetChanged();
    }

    private void addComment(String name, String text) {
        JSONArray all = comments();
        JSONObject c = new JSONObject();
        try {
            // An empty user name is stored as a generic user name.
            c.put("name", TextUtils.isEmpty(name) ? "用户" : name);
            c.put("text", text);
        } catch (JSONException e) {
            return;
        }
        all.put(c);
        // The whole array is written back, and the list is then rebuilt from storage.
        store().edit().putString("video_" + videoId, all.toString()).apply();
        showComments();
    }
}
