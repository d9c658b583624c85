/*
 * Ad reply with an error code, a message and a list of ad entries, each with content and settime
 * text.
 */
package com.evmetec.wxhfds.VOModel;

import java.util.List;

public class VOAdResponse {

    public String error;
    public String msg;

    public List<VOAd> data;

    /**
     * True only when error equals "200" exactly; a null error gives false.
     */
    public boolean isSuccess() {
        return "200".equals(error);
    }

    public static class VOAd extends VOBase {

        public String content = "";
        public String settime = "";
    }

}
