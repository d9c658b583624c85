/*
 * Service reply list: an error code, a message and a list of entries, each with user and reply
 * content, several ids, an int status and create, update and reply times kept as strings.
 */
package com.evmetec.wxhfds.VOModel;

import java.util.List;

public class VOReplyResponse {

    public String error;
    public String msg;

    public List<VOReply> data;

    public static class VOReply extends VOBase{

        public int id = 1;
        public String service_id;
        public String admin_id;
        public String create_time;
        public String update_time;
        public int status;
        public String user_content;
        public String reply_content;
        public String uid;
        public String reply_time;
    }

}
