/*
 * Shows the user's saved favourites and lets them open or delete each one. loadData reads every
 * FavoriteItem from CollectDao and hands that same list to SaveAdapter, which the QQListView
 * displays. Tapping a row passes its url to JumpInterfaceUtil and reports a count event named
 * after its title. The list's delete button removes the row from the database first, and from the
 * adapter only when that succeeds. onResume and onPause bracket the visit with start and end page
 * events.
 */
package com.valmelia.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allyes.analytics.data.message.CountEvent;
import com.allyes.analytics.data.message.PageEvent;
import com.lidroid.xutils.BitmapUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.Monitor;
import com.valmelia.util.QQListView;
import com.valmelia.xinfu.R;

import java.util.List;

import unnamed.CollectDao;
import unnamed.CountEventType;
import unnamed.FavoriteItem;
import unnamed.PageType;
import unnamed.StringUtil;

public class Save_Activity extends BaseActivity {
    private QQListView listView;
    List<FavoriteItem> items;
    SaveAdapter adapter;
    private CollectDao collectDao;
    /**
     * The field initialiser runs on the activity instance, so this is the activity itself, later
     * used as the Context for toasts and the adapter.
     */
    private Context context=this;
    private TextView mTitle;
    private ImageView mBack;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        View layout_main_bg = findViewById(R.id.layout_main_bg);
        View layout_maintitle_bg = findViewById(R.id.layout_maintitle_bg);
        layout_main_bg.setBackgroundColor(color_tbb);
        layout_maintitle_bg.setBackgroundColor(color_tbb);
        listView=(QQListView)findViewById(R.id.list);
        collectDao=new CollectDao(this);
        mTitle = (TextView) findViewById(R.id.title);//标题
        mTitle.setText("我的收藏");
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setColorFilter(color_tbt);
        mTitle.setTextColor(color_tbt);
        mBack.setOnClickListener((new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Save_Activity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }));
        // Must run before the listeners below, which read items and adapter.
        loadData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JumpInterfaceUtil.setData(Save_Activity.this,items.get(position).url,null,null);
                // Both events carry the same truncated title, so the public and private records
                // describe the same click.
                CountEvent globalCount = Monitor.GetPublicCountEvent(StringUtil.truncate(items.get(position).title,30),null,null,null);
                CountEvent localCount = Monitor.GetPrivateCountEvent(StringUtil.truncate(items.get(position).title,30),null,null,null,null,null);
                Monitor.CountEvent(Save_Activity.this,""+ CountEventType.COLLECTLIST.getEventId(),globalCount,localCount);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        listView.setDelButtonClickListener(new QQListView.DelButtonClickListener() {
            @Override
            public void clickHappend(int position) {
                // The database row is removed by item id; if the delete fails, a toast is shown
                // and the list stays unchanged.
                if(collectDao.delete(items.get(position).id)){
                    // The adapter holds the same List instance as items, so this removal also
                    // shifts items, keeping positions in both aligned for later clicks.
                    adapter.removeItem(adapter.getItem(position));
                }
                else{
                    Toast.makeText(context,"删除失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    public void loadData(){
        // Rebuilds both the list and the adapter from the database on each call.
        items=collectDao.getAll();
        adapter=new SaveAdapter(items,context);
        listView.setAdapter(adapter);
    }
    public class SaveAdapter extends BaseAdapter{
        private List<FavoriteItem> items;
        private LayoutInflater inflater;
        BitmapUtils bitmapUtils;
        public SaveAdapter(List<FavoriteItem> items, Context context) {
            this.items=items;
            this.inflater= LayoutInflater.from(context);
            this.bitmapUtils=new BitmapUtils(context);
        }

        /**
         * A null list shows as empty rather than failing.
         */
        public int getCount(){

            if (items != null) {
                return items.size();
            } else {
                return 0;
            }
        }

        /**
         * List.remove drops the first element equal to the given object; notifyDataSetChanged then
         * makes the list view redraw.
         */
        public void removeItem(Object mObject) {
            this.items.remove(mObject);
            this.notifyDataSetChanged();
        }

        public Object getItem(int position){

            return items.get(position);
        }
        public long getItemId(int position){
            // The position doubles as the id, so ids shift after a deletion.
            return position;
        };
        @Override public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row inflates save_item and caches its three views in a ViewHolder stored as
            // the tag; recycled rows reuse that holder and skip the lookups.
            if (convertView == null) {
                convertView=inflater.inflate(R.layout.save_item,null);
                holder=new ViewHolder();
                holder.imageView=(ImageView)convertView.findViewById(R.id.img);
                holder.titleView=(TextView)convertView.findViewById(R.id.title);
                holder.contentView=(TextView)convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(items.get(position).title);
            holder.contentView.setText(items.get(position).content);
            // A non-empty imageUrl is displayed through BitmapUtils; otherwise the built-in logo
            // is set, which also replaces any image left on a recycled row.
            if(!items.get(position).imageUrl.equals("")&&items.get(position).imageUrl.length()!=0){
                bitmapUtils.display(holder.imageView,items.get(position).imageUrl);
            }else {
                holder.imageView.setImageResource(R.drawable.mylogo);
            }

            return convertView;
        }
        class ViewHolder{
            TextView titleView;
            TextView contentView;
            ImageView imageView;

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the "end" event in onPause for the COLLECT page.
        PageEvent globalPage = Monitor.GetPublicPageEvent(PageType.COLLECT.getPageName(),null,null,null);
        PageEvent localPage = Monitor.GetPrivatePageEvent(PageType.COLLECT.getPageName(),null,null,null,null,null);
        Monitor.PageEvent(this,"start",PageType.COLLECT.getPageId(),globalPage,localPage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageEvent globalPage = Monitor.GetPublicPageEvent(PageType.COLLECT.getPageName(),null,null,null);
        PageEvent localPage = Monitor.GetPrivatePageEvent(PageType.COLLECT.getPageName(),null,null,null,null,null);
        Monitor.PageEvent(this,"end",PageType.COLLECT.getPageId(),globalPage,localPage);

    }
}
