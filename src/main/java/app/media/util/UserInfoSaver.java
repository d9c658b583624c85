package app.media.util;

import com.evmetec.wxhfds.VOModel.VOUserResponse;
import com.zhaisoft.lib.wechat.helper.DataUtil;

public class UserInfoSaver {
    /**
     * data.data and data.data.wechat must be non-null. Fields are stored as text, so a null field
     * becomes "null"; token and mobile are stored as is.
     */
    public  static  void saveUserInfo(VOUserResponse data){
        DataUtil.saveKey("user.token", data.data.token);
        DataUtil.saveKey("user.mobile", data.data.mobile);
        DataUtil.saveKey("user.is_vip", data.data.is_vip+"");
        DataUtil.saveKey("user.qq", data.data.qq+"");
        DataUtil.saveKey("user.phone", data.data.phone+"");
        DataUtil.saveKey("user.uid", data.data.uid+"");
        DataUtil.saveKey("user.show_im", data.data.show_im+"");
        DataUtil.saveKey("user.show_wechat", data.data.show_wechat+"");
        // Stored under user.worker_order, though the source field is show_worker_order.
        DataUtil.saveKey("user.worker_order", data.data.show_worker_order+"");
        DataUtil.saveKey("user.show_ticket", data.data.show_ticket+"");
        DataUtil.saveKey("user.wechat_num", data.data.wechat.wechat_num+"");
        DataUtil.saveKey("user.wechat_qrcode", data.data.wechat.wechat_qrcode+"");
    }
}
