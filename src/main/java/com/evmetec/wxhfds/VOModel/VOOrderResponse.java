/*
 * Order list reply: an error code, a message and a list of orders. Each order keeps ids, amounts
 * and times as strings that start empty; refund_money is an int, and status starts at "0" beside
 * its status_txt label.
 */
package com.evmetec.wxhfds.VOModel;

import java.util.List;

public class VOOrderResponse {

    public String error;
    public String msg;

    public List<VOOrder> data;

    public static class VOOrder extends VOBase{

        public String id = "";
        public String order_sn = "";
        public String goods_id = "";
        public String pay_type = "";
        public String money = "";
        public String status = "0";
        public int refund_money;
        public String create_time = "";
        public String pay_time = "";
        public String refund_time = "";
        public String status_txt = "";
    }

}
