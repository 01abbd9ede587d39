/*
 * Turns a rich-text HTML string into a list of editable rows, shows them in a RecyclerView through
 * CustomAdapter, and writes them back as HTML when saved. The rows live in the static items list,
 * so other screens such as EditextActivity and ImggridActivity can change or insert rows directly.
 * onResume redraws the list to show those changes. toRows reads back the HTML that toHtml writes:
 * each row is one div with an optional p holding the text, where a new line is a br, and an
 * optional img. Saving stores the HTML in the "user" preferences under "html_web".
 */
package com.valmelia.reporter.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valmelia.reporter.adpter.CustomAdapter;
import com.valmelia.reporter.bean.txtandpicBean;
import com.valmelia.xinfu.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import java.util.ArrayList;

/**
 * The rich-text ("图文") editor of a record field: the HTML ("html") becomes rows of text and
 * picture, one per div, that the row editors change in place (at currentPosition); saving puts
 * the HTML back into prefs "user" "html_web", which MyNewsDetailActivity shows and submits.
 */
public class AddActivity2 extends BaseActivity {
    public static int currentPosition;
    /**
     * Static, so that EditextActivity and ImggridActivity can edit it while this screen is paused.
     * onCreate assigns a new list, so each new editor replaces the rows of any earlier one.
     */
    public static ArrayList<txtandpicBean> items = new ArrayList<txtandpicBean>();

    private CustomAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_page);
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleView.setText("编辑图文");
        findViewById(R.id.back).setOnClickListener(this);
        // A missing "html" extra arrives as null, which toRows treats as an empty document and
        // turns into one blank row.
        items = toRows(getIntent().getStringExtra("html"));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CustomAdapter(items, this, getBaseUrl());
        adapter.setOnItemPressedListener(new CustomAdapter.OnItemPressedListener() {
            @Override
            public void onItemDelete(int position) {
                // Removing by index shifts every later row down by one, so the whole list is
                // redrawn rather than only the removed item.
                items.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        list.setAdapter(adapter);
        ((FrameLayout) findViewById(R.id.page_content)).addView(list);
        Button saveButton = (Button) findViewById(R.id.page_button);
        saveButton.setText("保存");
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows may have been changed or inserted by another screen while this one was paused, so
        // every row is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClickListener(View v) {
        if (v.getId() == R.id.page_button) {
            getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("html_web", toHtml(items)).apply();
            finish();
        } else if (v.getId() == R.id.back) {
            finish();
        }
    }

    /** Each div is a row: the text of its first p (br = new line), the source of its first img. */
    static ArrayList<txtandpicBean> toRows(String html) {
        ArrayList<txtandpicBean> rows = new ArrayList<txtandpicBean>();
        // A null input parses as an empty document. Pretty printing is turned off so that html()
        // returns the markup without added whitespace, which would otherwise end up in the row
        // text.
        Document doc = Jsoup.parse(html == null ? "" : html);
        doc.outputSettings().prettyPrint(false);
        Element body = doc.body();
        Elements divs = body.getElementsByTag("div");
        // HTML with body content but no div, such as the plain text "Hello<br>World", is read as
        // one row made of the whole body, giving the text "Hello\nWorld".
        if (divs.isEmpty() && body.childNodeSize() > 0) {
            divs = new Elements(body);
        }
        for (Element div : divs) {
            Element p = div.selectFirst("p");
            Element img = div.selectFirst("img");
            txtandpicBean row = new txtandpicBean();
            // The text comes from the first p. A div with neither p nor img gives its whole inner
            // HTML, and a div with only an img gives no text. Example: <div><p>a<br/>b &amp;
            // c</p></div> gives "a\nb & c".
            String text = p != null ? p.html() : img == null ? div.html() : "";
            row.setTxt(Parser.unescapeEntities(text.replaceAll("<br\\s*/?>", "\n"), false).trim());
            row.setPic(img == null ? "" : img.attr("src"));
            rows.add(row);
        }
        // An empty document still yields one blank row, so the editor always has at least one row
        // to edit.
        if (rows.isEmpty()) {
            txtandpicBean row = new txtandpicBean();
            row.setTxt("");
            row.setPic("");
            rows.add(row);
        }
        return rows;
    }

    /**
     * Text and picture path are escaped with htmlEncode and new lines become br, so toRows reads
     * the same text back. A row with neither text nor picture still becomes an empty div, which
     * toRows reads back as a blank row.
     */
    static String toHtml(ArrayList<txtandpicBean> rows) {
        StringBuilder html = new StringBuilder();
        for (txtandpicBean row : rows) {
            html.append("<div>");
            if (!TextUtils.isEmpty(row.getTxt())) {
                html.append("<p>").append(TextUtils.htmlEncode(row.getTxt()).replace("\n", "<br/>")).append("</p>");
            }
            if (!TextUtils.isEmpty(row.getPic())) {
                html.append("<img src=\"").append(TextUtils.htmlEncode(row.getPic())).append("\"/>");
            }
            html.append("</div>");
        }
        return html.toString();
    }
}
