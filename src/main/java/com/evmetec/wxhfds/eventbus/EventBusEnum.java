/*
 * Enum constants that name the app's event-bus events, each carrying a numeric type, a key string
 * and a Chinese description.
 */
package com.evmetec.wxhfds.eventbus;

/**
 * 通用eventbus枚举类
 */
public enum EventBusEnum {

    auto_sign(1, "auto_sign", "自动登录"),

    home_recommend(2, "home_recommend", "首页推荐"),

    update_article_cate(3,"update_article_cate","更新文章分类"),

    update_video_cate(4,"update_video_cate","更新视频分类"),

    update_article_cate_result(5,"update_article_cate_result","文章更多分类点击回来对应的tab"),

    update_video_cate_result(6,"update_video_cate_result","视频更多分类点击回来对应的tab"),

    refresh_post(7,"refresh_post","刷新文章当前页面"),

    refresh_video(8,"refresh_video","刷新视频当前页面"),

    refresh_tab_recommend_red_package(9,"refresh_tab_recommend_red_package","刷新首页推荐tab红包数字"),


    ;

    /**
     * Each constant has a distinct type from 1 to 9. These fields are public and non-final, and
     * the setters below write to them. Because every enum constant is a single shared instance, a
     * change through any setter is seen by all code that uses that constant.
     */
    public int type;
    public String message;
    public String desc;

    EventBusEnum(int type, String message, String desc){
        this.type = type;
        this.message = message;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(int type) {
        this.type = type;
    }

}
