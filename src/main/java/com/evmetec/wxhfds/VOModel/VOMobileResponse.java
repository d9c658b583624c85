/*
 * Phone binding reply: an error code, a message and one bean with mobile, a scene that defaults to
 * bindmobile, and a ver_code with a preset default.
 */
package com.evmetec.wxhfds.VOModel;

public class VOMobileResponse {

    public String error;
    public String msg;

    public VOMobile data;

    public static class VOMobile extends VOBase{

        public String mobile = "";
        public String scene = "bindmobile";
        public String ver_code = "123456";
    }
}
