/*
 * Payment reply: an error code, a message and one pay bean. Its string fields start empty, except
 * scene at bindmobile and use_ticket at "0", while pay_type and goods_id are ints that start at
 * zero.
 */
package com.evmetec.wxhfds.VOModel;

public class VOPayResponse {

    public String error;
    public String msg;

    public VOPay data;

    public static class VOPay extends VOBase {
        public String mobile = "";
        public String scene = "bindmobile";
        public String ver_code = "";
        public String pay_url = "";
        public String appid = "";
        public String partnerId = "";
        public String prepay_id = "";
        public String nonce_str = "";
        public String timestamp = "";
        public String packageValue = "";
        public String sign = "";
        public String paystring = "";
        public int pay_type;
        public int goods_id;
        /**
         * Whether the coupon is used: "1" used, "0" not.
         */
        public String use_ticket = "0";

        /**
         * noncestr, mch_id and name have no default and stay null until set; noncestr and
         * nonce_str are separate fields despite the similar spelling.
         */
        public String noncestr;
        public String mch_id;
        public String name;

        public boolean isSelected = false;
    }
}
