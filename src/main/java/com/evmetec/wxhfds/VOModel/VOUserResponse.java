/*
 * User reply: an error code, a message and one user bean. Besides the base fields, the user
 * carries ids, an int is_vip flag, qq and phone values, and show_* switches kept as strings that
 * start at "0", plus a nested Wechat object that stays null until set.
 */
package com.evmetec.wxhfds.VOModel;

public class VOUserResponse {

    public String error;
    public String msg;
    public VOUser data;


    public static class VOUser extends VOBase {

        public String mobile = "";
        public int id = 1;
        public int feature_id = 1;
        public int is_vip = 0;
        public String qq = "0";
        public String phone = "0";
        public String show_wechat = "0";
        public String show_im = "0";
        public String show_worker_order = "0";
        public String show_ticket = "0";
        public Wechat wechat;
        public int uid;
    }

    public static class Wechat {
        public String wechat_num;
        public String wechat_qrcode;
    }

}
