package com.valmelia.reporter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valmelia.Jobs;
import com.valmelia.activity.WebActivity;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;

import backend.BackendServer;

/** The reporter opens a record from the list, edits its title and cover and submits it (saving takes the same path), and the list shows the new cover; the checks refuse an empty title; a backend that is gone is reported, and the buttons work again; switches and the read-only rich text. */
@RunWith(RobolectricTestRunner.class)
public class MyNewsDetailActivityTest {

    @Before
    public void setUp() {
        Jobs.backend();
    }

    /** The reporter's list of records, as the callcms link reaches it, once its two records are shown. */
    private static RecyclerView records() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpInterfaceUtil.setData(from, "callcms", null, null);
        MainActivity list = Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        RecyclerView records = (RecyclerView) ((FrameLayout) list.findViewById(R.id.page_content)).getChildAt(0);
        Jobs.await(() -> records.getChildCount() == 2);
        return records;
    }

    /** Opens record r1 from the reporter's list and waits for its fields. */
    private static MyNewsDetailActivity openRecord() {
        RecyclerView records = records();
        MainActivity list = (MainActivity) records.getContext();
        records.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("r1", open.getStringExtra("id"));
        return show(open, 3);
    }

    /** Opens the record screen and waits for its rows. */
    private static MyNewsDetailActivity show(Intent open, int rows) {
        MyNewsDetailActivity d = Robolectric.buildActivity(MyNewsDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView fields = d.findViewById(R.id.list);
        Jobs.await(() -> fields.getAdapter() != null && fields.getChildCount() == rows);
        return d;
    }

    /** Waits until every thread started since {@code before} that ran the record screen's work has ended. */
    private static void awaitWorkersEnd(Set<Thread> before) {
        Jobs.await(() -> Thread.getAllStackTraces().keySet().stream().allMatch(t -> before.contains(t)
                || !Arrays.toString(t.getStackTrace()).contains(MyNewsDetailActivity.class.getName())));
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

    /** Puts a picture into the device's gallery, then replaces the cover with it: the picture screen, then the image grid, as a tap on the cover opens them. */
    private static String chooseCover(MyNewsDetailActivity d) throws Exception {
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "cover.png");
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri gallery = d.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        try (OutputStream out = d.getContentResolver().openOutputStream(gallery)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((ListView) d.findViewById(R.id.list)).getChildAt(1).findViewById(R.id.edit_pic).performClick();
        PictrueActivity shown = Robolectric.buildActivity(PictrueActivity.class, shadowOf(d).getNextStartedActivity())
                .setup().get();
        shown.findViewById(R.id.page_button).performClick();
        ImggridActivity grid = Robolectric.buildActivity(ImggridActivity.class, shadowOf(shown).getNextStartedActivity())
                .setup().get();
        GridView pictures = (GridView) ((FrameLayout) grid.findViewById(R.id.page_content)).getChildAt(0);
        Jobs.await(() -> pictures.getChildCount() == 1);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        grid.findViewById(R.id.page_button).performClick();
        return MyNewsDetailActivity.templateFields.get(1).getFieldcontext();
    }

    @Test
    public void editsAndSubmitsARecord() throws Exception {
        Jobs.login(RuntimeEnvironment.getApplication());
        MyNewsDetailActivity d = openRecord();
        String title = "路灯又坏了" + System.currentTimeMillis() % 1000;
        editTitle(d, title);
        String local = chooseCover(d);
        assertTrue(local, local.contains("/News/image/"));
        send(d, R.id.submit);
        Jobs.await(() -> MainActivity.needRefresh);

        RecyclerView records = records();
        assertEquals(title + "\n审核中\n", Jobs.text(records.getChildAt(0)));
        ImageView listCover = records.getChildAt(0).findViewById(R.id.img_tuwen);
        Jobs.await(() -> shadowOf(listCover.getDrawable()).getCreatedFromResId() != R.drawable.pictures_no);
        MyNewsDetailActivity again = openRecord();
        assertTrue(Jobs.text(again.findViewById(R.id.list)).contains(title));
        String cover = MyNewsDetailActivity.templateFields.get(1).getFieldcontext();
        assertTrue(cover, cover.matches("http://.*/upload/\\d+\\.jpg"));
        // the list loaded the record's cover (Glide keeps the request, with its address, on the view)
        Field address = listCover.getTag().getClass().getDeclaredField("model");
        address.setAccessible(true);
        assertEquals(cover, address.get(listCover.getTag()));
        try (InputStream in = new URL(cover).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(local).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void checksTitleAndLogin() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpInterfaceUtil.setData(from, "callcms", null, null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        Jobs.login(RuntimeEnvironment.getApplication());
        MyNewsDetailActivity d = openRecord();
        editTitle(d, "\"路灯\" & 积水");
        ((ListView) d.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.edit_title).performClick();
        assertEquals("\"路灯\" & 积水", shadowOf(d).getNextStartedActivity().getStringExtra("context"));
        editTitle(d, "");
        send(d, R.id.submit);
        Jobs.await(() -> "标题不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.findViewById(R.id.submit).isShown());
    }

    @Test
    public void saysWhenTheBackendIsGone() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Jobs.login(RuntimeEnvironment.getApplication());
        MyNewsDetailActivity d = openRecord();
        BackendServer.stop();
        send(d, R.id.save); // the upload fails
        Jobs.await(() -> "请求超时".equals(ShadowToast.getTextOfLatestToast()));

        Jobs.backend();
        ShadowToast.reset();
        MyNewsDetailActivity.submittedFields = null;
        send(d, R.id.save); // the upload goes through, the record does not
        for (int i = 0; i < 3000 && MyNewsDetailActivity.submittedFields == null; i++) {
            Thread.sleep(10);
        }
        BackendServer.stop();
        Jobs.await(() -> "请求超时".equals(ShadowToast.getTextOfLatestToast()));
        Jobs.backend();
        editTitle(d, "");
        send(d, R.id.save); // the checks still refuse an empty title
        Jobs.await(() -> "标题不能为空".equals(ShadowToast.getTextOfLatestToast()));

        BackendServer.stop();
        ShadowToast.reset();
        Robolectric.buildActivity(MyNewsDetailActivity.class, d.getIntent()).setup(); // the record does not load
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Jobs.await(() -> "请求超时".equals(ShadowToast.getTextOfLatestToast()));
        awaitWorkersEnd(before);
    }

    @Test
    public void togglesEachSwitchAndPreviewsNestedRichText() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyNewsDetailActivity.class)
                .putExtra("id", "r2").putExtra("title", "公园垃圾").putExtra("checkStatus", "0");
        ListView fields = show(open, 5).findViewById(R.id.list);
        // r2's switches are off and on: a tap turns the first on
        fields.getChildAt(1).findViewById(R.id.img_switch).performClick();
        assertEquals("1", MyNewsDetailActivity.templateFields.get(1).getFieldcontext());

        // read-only, the rich text, whose divs nest around its picture, opens as a page
        MyNewsDetailActivity shown = show(open.putExtra("checkStatus", "-1"), 5);
        ((ListView) shown.findViewById(R.id.list)).getChildAt(3).findViewById(R.id.txt_tuwen).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }
}
