/*
 * Supplies list rows for payment types. Each row shows the type's name and icon, plus a check
 * image chosen by its is_default flag. Inflated rows carry a ViewHolder as their tag, so recycled
 * views skip the findViewById lookups.
 */
package app.adapter.listeners;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOGoodsResponse;
import com.evmetec.wxhfds.base.BaseApplication;

import java.util.List;

public class PayTypeAdapter extends BaseAdapter {
    public List<VOGoodsResponse.VOPayType> payTypes;
    public LayoutInflater inflater;

    public PayTypeAdapter(Activity activity, List<VOGoodsResponse.VOPayType> payTypes) {
        this.payTypes = payTypes;
        inflater = activity.getLayoutInflater();
    }


    @Override
    public int getCount() {
        return payTypes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the VOPayType element at that
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is available to reuse, so a new row is inflated and its
        // views are cached in a tagged ViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_view_item_pay, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.iv_check_box);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VOGoodsResponse.VOPayType type = payTypes.get(position);
        holder.name.setText(type.name);
        // Glide loads the icon into the view for each bind; using the application context ties the
        // request to the app's lifetime, not to one screen.
        Glide.with(BaseApplication.instance.getApplicationContext()).load(type.icon).into(holder.icon);
        // is_default must be non-null; only the exact value "1" shows the check drawable, and
        // anything else shows uncheck.
        if (type.is_default.equals("1")) {
            holder.checkBox.setImageResource(R.drawable.check);
        } else {
            holder.checkBox.setImageResource(R.drawable.uncheck);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView name;
        public ImageView checkBox;
        public ImageView icon;
    }
}
