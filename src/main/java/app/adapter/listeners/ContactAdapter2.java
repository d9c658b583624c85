/*
 * Binds each VOWeChatContact in a list to one row of a ListView-style view, using a row layout
 * chosen by the caller. getView reuses a recycled row when one is passed in and takes its
 * ViewHolder back from the row's tag. Otherwise it inflates a new row and attaches a fresh
 * ViewHolder to it. Either way it then fills the avatar, time, nickname, last message and unread
 * count for the contact at that position.
 */
package app.adapter.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmetec.wxhfds.R;
import com.zhaisoft.lib.wechat.VOModel.VOWeChatContact;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Custom adapter for displaying an array of VOWeChatContact objects.
 */
public class ContactAdapter2 extends ArrayAdapter {
    /**
     * getView reads rows from this list by position, so each index it receives must be valid here.
     */
    public List<VOWeChatContact> contacts;
    //上下文
    public Context context;
    //布局文件ID
    public int layoutResId;

    /**
     * 自定义构造函数
     *
     * @param context     上下文
     * @param layoutResId 布局文件ID
     * @param fileList    要显示的联系人列表
     */
    public ContactAdapter2(@NonNull Context context, @LayoutRes int layoutResId, List<VOWeChatContact> fileList) {
        // The base class gets the same layout id and list, and the row count comes from it.
        super(context, layoutResId, fileList);
        this.contacts = fileList;
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The contact is fetched before the row is chosen, so a recycled row is always refilled
        // with this position's data.
        VOWeChatContact contact = contacts.get(position);
        ViewHolder viewHolder;
        View viewItem;
        //如果缓存不存在
        //getView方法每次在ListView显示区域刚刚调用的时候初始化，之后滚动的时候会将之前初始化的view进行复用，回头再滚上去的时候并不会初始化view
        if (convertView == null) {
            //生成缓存
            viewItem = LayoutInflater.from(context).
                    inflate(layoutResId, parent, false);
            // The holder does the findViewById lookups once for each inflated row, not once for
            // each bind.
            viewHolder = new ViewHolder(viewItem);
            //将viewHolder保存到viewItem中，打成“tag”
            viewItem.setTag(viewHolder);
        } else {
            viewItem = convertView;
            // A recycled row carries the holder that was tagged onto it when it was inflated
            // above, so this cast holds as long as rows come only from this method.
            viewHolder = (ViewHolder) viewItem.getTag();
        }
        //填充内容
        //填充头像
        Glide.with(context)
                .load(contact.avatar)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))//设置圆角
                .into(viewHolder.avatarView);
        // new Date(long) treats createTime as milliseconds since the epoch, and a new formatter is
        // built for every row that is bound.
        viewHolder.timeView.setText(new SimpleDateFormat("").format(new Date(contact.createTime)));
        viewHolder.usernameView.setText(contact.nickname);
        viewHolder.lastMessageView.setText(contact.lastMessage);
        // String concatenation turns the numeric count into text, because passing an int to
        // setText would be taken as a string resource id.
        viewHolder.unreadView.setText("" + contact.count);
        return viewItem;
    }

    //缓存，View Holder 是一种针对列表项的设计模式，它将布局信息缓存在一个对象中，该对象存储在列表项的 View 中。
    //这有助于避免多次调用 findViewById() 方法，从而节约应用的资源。
    public class ViewHolder {
        public TextView usernameView;
        public TextView lastMessageView;
        public TextView timeView;
        public ImageView avatarView;
        public TextView unreadView;
        /**
         * Each widget is looked up once by id. If the layout lacks one of the ids, that field
         * stays null and the matching call in getView throws.
         */
        public ViewHolder(View root) {
            usernameView = (TextView) root.findViewById(R.id.item_wechat_main_tv_username);
            lastMessageView = (TextView) root.findViewById(R.id.item_wechat_main_tv_lastmsg);
            timeView = (TextView) root.findViewById(R.id.item_wechat_main_tv_time);
            avatarView = (ImageView) root.findViewById(R.id.item_wechat_main_iv_headimg);
            ImageView muteView = (ImageView) root.findViewById(R.id.item_wechat_main_iv_mute);
            unreadView = (TextView) root.findViewById(R.id.item_wechat_main_iv_unread);
        };
    }
}
