/*
 * Feedback reply: an error code, a message and one bean that adds mobile, id, feature_id and
 * content to the base fields.
 */
package com.evmetec.wxhfds.VOModel;

public class VOFeedbackResponse {

    public String error;
    public String msg;

    public VOFeedback data;

    public static class VOFeedback extends VOBase{

        public String mobile = "";
        public int id = 1;
        public int feature_id = 1;
        public String content = "";
    }
}
