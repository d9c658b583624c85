/*
 * Goods listing reply: its data holds a list of goods, a list of payment types and an int
 * is_permission flag. Each good carries text fields for name, price, describe and defaults, plus a
 * list of tags with text, icon and style. Every nested type is Serializable with its own fixed
 * serial version id.
 */
package com.evmetec.wxhfds.VOModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VOGoodsResponse {

    public String error;
    public String msg;

    public VOGoods data;

    public static class VOGoods extends VOBase implements Serializable {
        public static final long serialVersionUID = 7129944276047941559L;

        /**
         * Both lists start empty, so a new instance holds no null list here until one is
         * reassigned.
         */
        public List<VOGood> goods_list = new ArrayList<>();
        public List<VOPayType> pay_type = new ArrayList<>();
        public int is_permission = 0;
    }

    /**
     * VOGood, VOTag and VOPayType do not extend VOBase, so they carry none of the token or device
     * fields.
     */
    public static class VOGood implements Serializable {
        public static final long serialVersionUID = 5617956742469631574L;

        public int id;
        public String name;
        public String describe;
        public String flag;
        public String price;
        public String market_price = "1";
        public String is_default = "0";
        public String feature;
        public String super_privilege;
        public List<VOTag> flags = new ArrayList<>();
    }

    public static class VOTag implements Serializable {
        public static final long serialVersionUID = 5617956742469631575L;

        public String text = "";
        public String icon = "";
        public String style = "1";
    }

    public static class VOPayType implements Serializable {
        public static final long serialVersionUID = -936064197570043924L;

        public String id;
        public String name;
        public String icon;
        public String is_default = "0";
    }

}
