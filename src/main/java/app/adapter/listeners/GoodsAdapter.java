/*
 * Feeds a list of VOGood items to a ListView-style view, inflating one list_view_item_good row per
 * item. getView takes a recycled row's GoodsViewHolder from its tag, or inflates the row and looks
 * up the eleven widgets once. It then sets the price, the struck-through market price, and either
 * the HTML description or the big card. It also sets up to two tag badges from the item's flags
 * and a selected or unselected card background from is_default.
 */
package app.adapter.listeners;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOGoodsResponse;
import com.evmetec.wxhfds.base.BaseApplication;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {
    /**
     * getCount returns the size of this list and getView reads it by index, so it must be set and
     * in range for every position asked for.
     */
    public List<VOGoodsResponse.VOGood> goods;
    public LayoutInflater inflater;

    public GoodsAdapter(Activity context, List<VOGoodsResponse.VOGood> data) {
        this.goods = data;
        // The inflater is taken from the Activity once and reused for every row.
        this.inflater = context.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int i) {
        // Both getItem and getItemId hand back the position index itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GoodsViewHolder holder = null;
        // The widgets are looked up only for a newly inflated row. A recycled row reuses the
        // holder stored in its tag, so every field is filled before setTag.
        if (view == null){
            view= inflater.inflate(R.layout.list_view_item_good, viewGroup, false);
            holder = new GoodsViewHolder();
            holder.cardLayout = (LinearLayout)view.findViewById(R.id.ll_card1);
            holder.priceView = (TextView)view.findViewById(R.id.price1);
            holder.marketPriceView = (TextView)view.findViewById(R.id.price2);
            holder.tagLayout1 = (LinearLayout)view.findViewById(R.id.ll_tag1);
            holder.tagLayout2 = (LinearLayout)view.findViewById(R.id.ll_tag2);
            holder.tagText1 = (TextView)view.findViewById(R.id.tag1_text);
            holder.tagText2 = (TextView)view.findViewById(R.id.tag2_text);
            holder.tagImage1 = (ImageView)view.findViewById(R.id.tag1_image);
            holder.tagImage2 = (ImageView)view.findViewById(R.id.tag2_image);
            holder.subtitleView = (TextView)view.findViewById(R.id.subtitle);
            holder.bigCard = (LinearLayout)view.findViewById(R.id.ll_big);
            view.setTag(holder);
        } else {
            holder = (GoodsViewHolder) view.getTag();
        }
        VOGoodsResponse.VOGood v = goods.get(i);
        holder.priceView.setText(v.price);
        // String concatenation makes market_price text whatever its type, whereas an int passed
        // straight to setText would be treated as a resource id.
        holder.marketPriceView.setText("" + v.market_price);
        //小划线
        holder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // TextUtils.isEmpty is true for null as well as for "". In that case the big card is shown
        // and the subtitle hidden. Otherwise describe is rendered as HTML into the subtitle.
        if (TextUtils.isEmpty(v.describe)) {
            holder.bigCard.setVisibility(View.VISIBLE);
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.bigCard.setVisibility(View.GONE);
            holder.subtitleView.setText(Html.fromHtml(v.describe));
            holder.subtitleView.setVisibility(View.VISIBLE);
        }
        // A count of 0 hides both tags, 1 shows only the first and 2 shows both. A list longer
        // than two matches none of these branches, so the tag views keep whatever state the
        // recycled row last had.
        if (v.flags.size() < 1)
        {
            holder.tagLayout1.setVisibility(View.GONE);
            holder.tagLayout2.setVisibility(View.GONE);
        } else if (v.flags.size() == 1){
            holder.tagLayout1.setVisibility(View.VISIBLE);
            holder.tagLayout2.setVisibility(View.GONE);
            // A style of "1" picks button_white_pay, and any other value picks the yellow variant.
            holder.tagLayout1.setBackgroundResource(v.flags.get(0).style.equals("1") ? R.drawable.button_white_pay : R.drawable.button_white_pay_yellow);
            holder.tagText1.setText(v.flags.get(0).text);
            // Glide is given the application context, so these image loads are tied to the app's
            // lifetime rather than to the hosting Activity.
            Glide.with(BaseApplication.instance.getApplicationContext())
                    .load(v.flags.get(0).icon)
                    .into(holder.tagImage1);
        } else if (v.flags.size() == 2) {
            holder.tagLayout1.setVisibility(View.VISIBLE);
            holder.tagText1.setText(v.flags.get(0).text);
            Glide.with(BaseApplication.instance.getApplicationContext())
                    .load(v.flags.get(0).icon)
                    .into(holder.tagImage1);
            holder.tagLayout1.setBackgroundResource(v.flags.get(0).style.equals("1") ? R.drawable.button_white_pay : R.drawable.button_white_pay_yellow);
            holder.tagLayout2.setVisibility(View.VISIBLE);
            holder.tagText2.setText(v.flags.get(1).text);
            Glide.with(BaseApplication.instance.getApplicationContext()).load(v.flags.get(1).icon).into(holder.tagImage2);
            holder.tagLayout2.setBackgroundResource(v.flags.get(1).style.equals("1") ? R.drawable.button_white_pay : R.drawable.button_white_pay_yellow);
        }
        // An is_default of "1" marks the card as selected, and any other value gives the
        // unselected background.
        holder.cardLayout.setBackgroundResource(v.is_default.equals("1") ? R.drawable.bg_pay_select : R.drawable.bg_pay_unselcted);
        return view;
    }

    /**
     * Holds the row's widgets so that getView finds them without calling findViewById again. It is
     * filled once when the row is inflated.
     */
    public class GoodsViewHolder {
      public LinearLayout cardLayout;
      public TextView priceView;
      public TextView marketPriceView;
      public LinearLayout tagLayout1;
      public LinearLayout tagLayout2;
      public TextView tagText1;
      public TextView tagText2;
      public ImageView tagImage1;
      public ImageView tagImage2;
      public TextView subtitleView;
      public LinearLayout bigCard;
    }
}
