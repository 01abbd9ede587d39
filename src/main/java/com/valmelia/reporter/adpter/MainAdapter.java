/*
 * Shows a list of records in a RecyclerView, one row each with a cover image, title and a status
 * label derived from the record's check status. Click and long-press handlers are attached during
 * binding and forward the view and the bound position to an OnItemClickListener. Cover paths go
 * through CheckStartWithHttpUtil with the baseUrl + UrlPaths.pathPrefix + "/" prefix before Glide
 * loads them.
 */
package com.valmelia.reporter.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.reporter.bean.ExamineBean;
import com.valmelia.util.CheckStartWithHttpUtil;
import com.valmelia.xinfu.R;

import java.util.List;

import unnamed.LogUtil;
import unnamed.UrlPaths;

public class MainAdapter extends RecyclerView.Adapter {
     String baseUrl = "";
    Context context;
    /**
     * Held by reference from the constructor; getItemCount reads it directly.
     */
    private List<ExamineBean> items;

    //点击和长按的监听器
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public MainAdapter(List<ExamineBean> items, Context context, String baseUrl) {
        this.items = items;
        this.context = context;
        this.baseUrl = baseUrl;
    }

    //设置监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(final ViewHolder holder, final int position) {

        // Handlers are attached only if a listener exists at bind time, so one set afterwards has
        // no effect until rows are rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The position is the one captured at bind time, not read again on click.
                    listener.onItemClick(holder.itemView, position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed, so the click handler can
                    // also fire when the press is released.
                    return false;
                }
            });
        }

        // Logs the same resolved cover URL that is loaded below, tagged with the row position.
        LogUtil.log("随手拍封面图"+position+":"+CheckStartWithHttpUtil.isStartHttp(baseUrl+ UrlPaths.pathPrefix+"/",items.get(position).getImg()));

        if (!TextUtils.isEmpty(items.get(position).getImg())) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.pictures_no) // 占位图
                    .error(R.drawable.image_broken_wide) // 加载失败的图片
                    .centerCrop();

            // Failed loads show image_broken_wide, which differs from the pictures_no placeholder.
            Glide.with(context).load(CheckStartWithHttpUtil.isStartHttp(baseUrl+ UrlPaths.pathPrefix+"/",items.get(position).getImg()))
                    .apply(options) // 绑定选项
                    .transition(DrawableTransitionOptions.withCrossFade()) // 添加渐变效果
                    .into(holder.image);
        } else {
            // Clearing first cancels any Glide request left on the recycled view, so an older load
            // cannot replace the default banner.
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.drawable.banner_default);
        }

        // String concatenation turns a null title into the text "null".
        holder.title.setText("" + items.get(position).getRecordtitle());
        // Maps "0" to editing, "1" to in review and "-1" to approved. Any other value, or an empty
        // one, clears the status text.
        holder.status.setText("");
        if (!TextUtils.isEmpty(items.get(position).getCheckStatus())) {
            if (items.get(position).getCheckStatus().equals("0")) {//编辑中
                holder.status.setText("编辑中");
            } else if (items.get(position).getCheckStatus().equals("1")) {
                holder.status.setText("审核中");//审核中
            } else if (items.get(position).getCheckStatus().equals("-1")) {
                holder.status.setText("审核通过");//审核通过
            }
        }
    }


    /**
     * Always inflates main_item_reporter; viewType is not used.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View linearLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_reporter, parent, false);
        return new ViewHolder(linearLayout);
    }


    /**
     * tuwenLayout is looked up but not used in binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView image;
        private RelativeLayout tuwenLayout; //图文的容器
        private TextView status;//审核状态

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                title = (TextView) itemView.findViewById(R.id.txt_title);
                image = (ImageView) itemView.findViewById(R.id.img_tuwen);
                status = (TextView) itemView.findViewById(R.id.checkStatus);
                tuwenLayout = (RelativeLayout) itemView.findViewById(R.id.rela_tuwen); //图文的容器
            }
        }
    }


    /**
     * Both callbacks receive the row's itemView and the position captured when it was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
