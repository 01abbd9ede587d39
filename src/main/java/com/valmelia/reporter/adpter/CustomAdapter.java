/*
 * Backs an editable list of text-and-picture items in a RecyclerView; each row shows one item's
 * picture or a text placeholder, plus its text. Rows offer move up, move down, delete, edit text,
 * edit picture and a collapsible add menu. Move handlers reorder the shared items list in place
 * and send RecyclerView notifications themselves. Delete goes through a confirmation dialog and
 * then the registered OnItemPressedListener. Edit and add actions start other activities with the
 * tapped position and record it in AddActivity2.currentPosition.
 */
package com.valmelia.reporter.adpter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.reporter.activity.AddActivity2;
import com.valmelia.reporter.activity.EditextActivity;
import com.valmelia.reporter.activity.ImggridActivity;
import com.valmelia.reporter.activity.PictrueActivity;
import com.valmelia.reporter.bean.txtandpicBean;
import com.valmelia.util.CheckStartWithHttpUtil;
import com.valmelia.xinfu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.UrlPaths;

/**
 * 创建一个CustomAdapter适配器（继承RecyclerView.Adapter的属于适配器）
 */
public class CustomAdapter extends RecyclerView.Adapter {
    Map<String, Object> extras = new HashMap<>();
    /**
     * Prefix source for relative picture paths; combined with UrlPaths.pathPrefix and "/" before
     * loading.
     */
    String baseUrl = "";
    Context context;
    /**
     * 底部菜单是否展开
     */
    private boolean menuVisible;
    /**
     * The list passed to the constructor is kept by reference, so the in-place moves below also
     * change the caller's list.
     */
    private List<txtandpicBean> items;

    private OnItemPressedListener onItemPressedListener; //自定义接口，实现监听点击了哪一个

    /**
     * Rebuilt on every delete tap from the current items, holding only non-empty picture paths, so
     * it reflects the list at tap time.
     */
    List<String> selectedPics; //列表中所有图片的地址
    /**
     * One dialog field shared by all rows; each showDeleteDialog call replaces it with a new
     * dialog.
     */
    private AlertDialog deleteDialog;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only place holders are built.
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * 带参的构造方法（对象和地址）
     */
    public CustomAdapter(List<txtandpicBean> items, Context context, String baseUrl) {
        // Stored as given; getItemCount reads items.size() with no null check, so a null list
        // fails when the adapter is first queried.
        this.items = items;
        this.context = context;
        this.baseUrl = baseUrl;
    }

    @Override
    public int getItemCount() {
        //返回所有内容的数量
        return items.size();
    }

    /**
     * 展示图文内容
     * 一:传入的是那一个对象的holder和那个位置的position
     */
    public void bindItem(final ViewHolder holder, final int position) {

        /**
         * 根据数据的个数，当数据小于等于1的时候"对任意item的上下按钮都不显示"
         * 数据的数量大于1的时候，当item是0的时候，向上不显示
         * 当item是最后一个的时候，向下的按钮不显示
         */
        if (items.size() <= 1) {
            // For three items, position 0 shows only down, position 2 shows only up, and position
            // 1 shows both; a single item shows neither.
            holder.downButton.setVisibility(View.GONE);
            holder.upButton.setVisibility(View.GONE);
        } else {
            holder.downButton.setVisibility(View.VISIBLE);
            holder.upButton.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.upButton.setVisibility(View.GONE);
            } else if (position == (items.size() - 1)) {
                holder.downButton.setVisibility(View.GONE);
            }
        }

        /**
         * 加载图片，没有图片时显示文字占位图
         */
        if (TextUtils.isEmpty(items.get(position).getPic())) {
            // A row with an empty or null picture path gets the text placeholder drawable instead
            // of a Glide load.
            holder.picture.setImageResource(R.drawable.img_txt);
        } else {
            // Paths containing "/News/image/" are loaded exactly as stored; any other path is
            // first passed through the URL helper below.
            if (items.get(position).getPic().contains("/News/image/")) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.pictures_no) // 占位图
                        .error(R.drawable.pictures_no) // 加载失败的图片
                        .centerCrop();

                Glide.with(context).load(items.get(position).getPic())
                        .apply(options) // 绑定选项
                        .transition(DrawableTransitionOptions.withCrossFade()) // 添加渐变效果
                        .into(holder.picture);
            } else {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.pictures_no) // 占位图
                        .error(R.drawable.pictures_no) // 加载失败的图片
                        .centerCrop();

                // The helper receives baseUrl + UrlPaths.pathPrefix + "/" and the stored path, and
                // Glide loads whatever it returns; the placeholder and the error image are both
                // pictures_no.
                Glide.with(context).load(CheckStartWithHttpUtil.isStartHttp(baseUrl + UrlPaths.pathPrefix + "/",items.get(position).getPic()))
                        .apply(options) // 绑定选项
                        .transition(DrawableTransitionOptions.withCrossFade()) // 添加渐变效果
                        .into(holder.picture);
            }
        }

        // Rows are recycled, so the add menu is forced back to collapsed on every bind; otherwise
        // a menu opened on one item would show on another.
        menuVisible = false;
        holder.bottomMenu.setVisibility(View.GONE);
        holder.addButton.setVisibility(View.VISIBLE);

        //设置在TextView里面框显示的文字内容
        holder.text.setText("" + items.get(position).getTxt());
    }

    /**
     * 创建CustomViewHolder方法，返回和获取ViewHolder对象
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View linearLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_item_reporter, parent, false);
        return new ViewHolder(linearLayout);
    }

    //设置点击事件的监听对象
    public void setOnItemPressedListener(OnItemPressedListener onItemPressedListener) {
        this.onItemPressedListener = onItemPressedListener;
    }

    /**
     * Only delete is reported through this listener; the adapter does not remove the item itself,
     * so the listener must update items and notify.
     */
    public interface OnItemPressedListener {
        //在点击了 删除 之后
        void onItemDelete(int position);
    }

    /**
     * 内部类
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Widgets are looked up once here, and all click handlers are registered once per holder,
         * reading the holder's current position on each click.
         */
        private TextView text; //文本（内容）
        private ImageView picture; //展示的图片
        private ImageView upButton; //向上的圆形按钮
        private ImageView downButton; //向下的圆形按钮
        private ImageView deleteButton; //删除按钮
        private ImageView addButton; //增加图片和文本的按钮（开关按钮）
        LinearLayout addTextLayout; //增加文字
        LinearLayout addPictureLayout; //增加图片
        LinearLayout addVideoLayout; //增加视频
        RelativeLayout bottomOutsideLayout; //底部的最外层布局
        LinearLayout bottomMenu; //底部的菜单三个选项（视频，图片，文字）

        /**
         * 构造方法：
         */
        public ViewHolder(View itemView) {
            // Every lookup and listener is inside the null check, so a null itemView leaves every
            // widget null.
            super(itemView);

            //保证控件不为null
            if (itemView != null) {
                text = (TextView) itemView.findViewById(R.id.txt_content); //文本（内容）
                picture = (ImageView) itemView.findViewById(R.id.picture); //展示图片
                deleteButton = (ImageView) itemView.findViewById(R.id.delete); //删除按钮
                upButton = (ImageView) itemView.findViewById(R.id.img_up); //向上的圆形按钮
                downButton = (ImageView) itemView.findViewById(R.id.img_down); //向下的圆形按钮
                addButton = (ImageView) itemView.findViewById(R.id.btn_add); //转换按钮的视图
                addTextLayout = (LinearLayout) itemView.findViewById(R.id.btn_add_text); //文字按钮
                addPictureLayout = (LinearLayout) itemView.findViewById(R.id.btn_add_picture);
                addVideoLayout = (LinearLayout) itemView.findViewById(R.id.btn_add_video);
                bottomMenu = (LinearLayout) itemView.findViewById(R.id.bottom_menu); //底部的菜单
                bottomOutsideLayout = (RelativeLayout) itemView.findViewById(R.id.rel_bottom_outside); //三个选项的外部布局

                // Rule: a text-only item can always be deleted, but a picture item cannot be
                // deleted while it is the last picture. With [pic, text, pic], deleting either
                // picture opens the dialog; with [pic, text], deleting the picture only shows a
                // toast.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        /**
                         * 列表中只有一张图片的时候，不能删除该图片，文字项可直接删除
                         * 首先获取列表中所有的图片
                         */
                        selectedPics = new ArrayList<>();
                        for (int i = 0; i < items.size(); i++) {
                            if (!TextUtils.isEmpty(items.get(i).getPic())) {
                                selectedPics.add(items.get(i).getPic());
                            }
                        }
                        // The tapped item's own picture decides the branch; for a text item,
                        // selectedPics is built but not checked.
                        if (TextUtils.isEmpty(items.get(getPosition()).getPic())) {
                            //直接进行删除操作
                            showDeleteDialog(getPosition());
                        } else {
                            //判断一下
                            if (selectedPics.size() == 1) {
                                // selectedPics.size() == 1 here means the tapped item holds the
                                // only picture in the list.
                                Toast.makeText(context, "至少保留一张图片", Toast.LENGTH_SHORT).show();
                            } else {
                                showDeleteDialog(getPosition());
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });


                /**
                 * 点击向上和向下移动Item的时候，会进行刷新，会把之前点击了转圆那块的情况清空（bottomMenu和addButton）
                 */
                //对向上按钮添加监听事件
                upButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Collapses the add menu first, matching the reset done in bindItem.
                        menuVisible = false;
                        bottomMenu.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        /**
                         * 获取到上一个item的信息,并创建出自建类，设置上一个向上移动的的信息和图片
                         */
                        txtandpicBean bean = new txtandpicBean();
                        // Copies text and picture of the item above into a new bean, removes the
                        // original, and inserts the copy at this holder's position, so the two
                        // items swap.
                        bean.setTxt(items.get(getPosition() - 1).getTxt());
                        bean.setPic(items.get(getPosition() - 1).getPic());
                        //删除上一个item
                        items.remove(getPosition() - 1);
                        // Removal and insertion are notified separately, then both affected rows
                        // are marked changed so bindItem recomputes their up and down button
                        // visibility.
                        notifyItemRemoved(getPosition() - 1);
                        //将上一个item的数据添加到当前位置
                        items.add(getPosition(), bean);
                        notifyItemInserted(getPosition()); //刷新显示
                        notifyItemChanged(getPosition() - 1); //刷新上下按钮的显示
                        notifyItemChanged(getPosition());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });


                /**
                 * 点击向上和向下移动Item的时候，会进行刷新，会把之前点击了转圆那块的情况清空（bottomMenu和addButton）
                 */
                downButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Mirror of the up handler: this row's item is copied, removed, and
                        // reinserted one slot lower.
                        menuVisible = false;
                        bottomMenu.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        /**
                         * 获取到当前项的信息，并创建自建类，设置向下移动的position的信息和图片
                         */
                        txtandpicBean bean = new txtandpicBean();
                        // The new bean carries only text and picture, so any other fields of
                        // txtandpicBean are not carried over by the move.
                        bean.setTxt(items.get(getPosition()).getTxt());
                        bean.setPic(items.get(getPosition()).getPic());
                        //删除当前项
                        items.remove(getPosition());
                        notifyItemRemoved(getPosition());
                        //将当前数据添加到下一个位置
                        items.add(getPosition() + 1, bean);
                        // The following notifyItemChanged calls rebind both rows so an item that
                        // becomes first or last hides the matching arrow.
                        notifyItemInserted(getPosition() + 1); //刷新显示
                        notifyItemChanged(getPosition() + 1);//刷新上下按钮的显示
                        notifyItemChanged(getPosition());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                /**
                 * 添加对文本的监听事件（点击文字，可以进行修改文字）
                 */
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        menuVisible = false;
                        bottomMenu.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        // Opens the text editor on this item's current text with a length value of
                        // 1000; the title extra is "编辑文字".
                        Intent intent = new Intent(context, EditextActivity.class);
                        intent.putExtra("context", items.get(getPosition()).getTxt());
                        intent.putExtra("length", 1000);
                        intent.putExtra("tuwen", true);
                        intent.putExtra("enable", true);
                        intent.putExtra("title", "编辑文字");
                        // addnext false marks editing this item in place; the add-text menu below
                        // sends the same extras with addnext true.
                        intent.putExtra("addnext", false);
                        intent.putExtra("position", getPosition());
                        context.startActivity(intent);
                        // The position is stored in a static field of AddActivity2 after the
                        // activity is started.
                        AddActivity2.currentPosition = getPosition();//记住position
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                /**
                 * 添加对图片的监听事件
                 */
                picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // An item without a picture opens the image grid with a count of 1 and add
                        // false; an item with one opens PictrueActivity for that picture.
                        if (TextUtils.isEmpty(items.get(getPosition()).getPic())) {
                            openImageGrid(getPosition(), false, 1);
                            AddActivity2.currentPosition = getPosition();//记住position
                        } else {
                            // Sends the raw stored picture path, not the URL built for display,
                            // together with the position and AddActivity2's class name.
                            Intent intent = new Intent(context, PictrueActivity.class);
                            intent.putExtra("context", items.get(getPosition()).getPic());
                            intent.putExtra("title", "编辑图片");
                            intent.putExtra("position", getPosition());
                            intent.putExtra("class_name", AddActivity2.class.getName());
                            context.startActivity(intent);
                            AddActivity2.currentPosition = getPosition();//记住position
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // Expands the bottom menu by hiding the add button; the menu's own options and the
                // outer layout collapse it again.
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        menuVisible = true;
                        bottomMenu.setVisibility(View.VISIBLE);
                        addButton.setVisibility(View.GONE);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // Only collapses the menu; no further action is taken for the video option.
                addVideoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        menuVisible = false;
                        bottomMenu.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // Same extras as the text click, except addnext is true and the add menu is
                // collapsed first.
                addTextLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        menuVisible = false;
                        bottomMenu.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, EditextActivity.class);
                        intent.putExtra("context", items.get(getPosition()).getTxt());
                        intent.putExtra("length", 1000);
                        intent.putExtra("tuwen", true);
                        intent.putExtra("enable", true);
                        intent.putExtra("title", "编辑文字");
                        intent.putExtra("addnext", true);
                        intent.putExtra("position", getPosition());
                        context.startActivity(intent);
                        AddActivity2.currentPosition = getPosition();//记住position
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // Adding pictures uses the grid with add true and a count of 100, compared with 1
                // when a single picture is being replaced.
                addPictureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        menuVisible = false;
                        bottomMenu.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        openImageGrid(getPosition(), true, 100);
                        AddActivity2.currentPosition = getPosition();//记住position
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // Tapping the outer bottom area collapses an open menu.
                bottomOutsideLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        menuVisible = false;
                        bottomMenu.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * Shared by the picture click and the add-picture option; every call sets type to true and
     * names AddActivity2 as class_name.
     */
    private void openImageGrid(int position, boolean add, int num) {
        Intent intent = new Intent(context, ImggridActivity.class);
        intent.putExtra("type", true);
        //获取点击图片的位置
        intent.putExtra("position", position);
        //是否为添加图片
        intent.putExtra("add", add);
        intent.putExtra("class_name", AddActivity2.class.getName());
        intent.putExtra("num", num);
        context.startActivity(intent);
    }

    /**
     * The position is captured when the dialog opens and reported unchanged on confirm, even if
     * the list is reordered before then.
     */
    public void showDeleteDialog(int position) {
        deleteDialog = new AlertDialog.Builder(context).create();
        deleteDialog.show();
        // The custom layout is placed into the dialog's window after show(), and both buttons are
        // looked up in that window.
        deleteDialog.getWindow().setContentView(R.layout.popu_delete_reporter);
        deleteDialog.getWindow().findViewById(R.id.txt_save_no).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                deleteDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Confirm forwards the position only when a listener is registered; with none, it just
        // closes the dialog.
        deleteDialog.getWindow().findViewById(R.id.txt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onItemPressedListener != null) {
                    onItemPressedListener.onItemDelete(position);
                }
                deleteDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
