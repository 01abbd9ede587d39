package com.valmelia.reporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.valmelia.Jobs;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J47: the reporter opens a record from the list, edits its title and saves it (submitting takes the same path); the checks refuse an empty title. */
@RunWith(RobolectricTestRunner.class)
public class MyNewsDetailActivityTest {

    @Before
    public void setUp() {
        Jobs.backend();
    }

    /** Opens record r1 from the reporter's list, as the callcms link reaches it, and waits for its fields. */
    private static MyNewsDetailActivity openRecord() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpInterfaceUtil.setData(from, "callcms", null, null);
        MainActivity list = Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        RecyclerView records = (RecyclerView) ((FrameLayout) list.findViewById(R.id.page_content)).getChildAt(0);
        Jobs.await(() -> records.getChildCount() == 2 && Jobs.text(records).contains("路灯损坏"));
        records.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("r1", open.getStringExtra("id"));
        MyNewsDetailActivity d = Robolectric.buildActivity(MyNewsDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView fields = d.findViewById(R.id.list);
        Jobs.await(() -> fields.getAdapter() != null && fields.getChildCount() == 3);
        return d;
    }

    /** Edits the title field in EditextActivity, as a tap on it opens that screen. */
    private static void editTitle(MyNewsDetailActivity d, String text) {
        ListView fields = d.findViewById(R.id.list);
        fields.getChildAt(0).findViewById(R.id.edit_title).performClick();
        EditextActivity edit = Robolectric.buildActivity(EditextActivity.class, shadowOf(d).getNextStartedActivity())
                .setup().get();
        ((EditText) ((FrameLayout) edit.findViewById(R.id.page_content)).getChildAt(0)).setText(text);
        edit.findViewById(R.id.page_button).performClick();
    }

    /** 保存 (R.id.save) or 提交 (R.id.submit). */
    private static void send(MyNewsDetailActivity d, int button) {
        d.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void editsAndSavesARecord() {
        Jobs.login(RuntimeEnvironment.getApplication());
        MyNewsDetailActivity d = openRecord();
        String title = "路灯又坏了" + System.currentTimeMillis() % 1000;
        editTitle(d, title);
        send(d, R.id.save);
        Jobs.await(() -> MainActivity.needRefresh);

        MyNewsDetailActivity again = openRecord();
        assertTrue(Jobs.text(again.findViewById(R.id.list)).contains(title));
    }

    @Test
    public void checksTitleAndLogin() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpInterfaceUtil.setData(from, "callcms", null, null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        Jobs.login(RuntimeEnvironment.getApplication());
        MyNewsDetailActivity d = openRecord();
        editTitle(d, "");
        send(d, R.id.submit);
        Jobs.await(() -> "标题不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.findViewById(R.id.submit).isShown());
    }
}
