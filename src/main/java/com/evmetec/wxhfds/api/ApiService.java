/*
 * Retrofit turns each method into a POST of its RequestBody to a path relative to ApiClient's base
 * URL. The Observable returned is cold, so nothing is sent until it is subscribed.
 */
package com.evmetec.wxhfds.api;

import com.evmetec.wxhfds.VOModel.VOAdResponse;
import com.evmetec.wxhfds.VOModel.VOFeedbackResponse;
import com.evmetec.wxhfds.VOModel.VOGoodsResponse;
import com.evmetec.wxhfds.VOModel.VOMobileResponse;
import com.evmetec.wxhfds.VOModel.VOOrderResponse;
import com.evmetec.wxhfds.VOModel.VOPayResponse;
import com.evmetec.wxhfds.VOModel.VOReplyResponse;
import com.evmetec.wxhfds.VOModel.VOUserResponse;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's backend. Every call posts the JSON body the caller builds (a VO with the VOBase
 * token/device fields) and answers a VO response: error "200" on success, msg, data.
 */
public interface ApiService {

    /**
     * The paths have no leading slash, so they resolve under the base URL's own path. For example,
     * a base ending in /v1/ sends this call to /v1/api/user/info.
     */
    @POST("api/user/info")
    Observable<VOUserResponse> getUserInfo(@Body RequestBody body);

    @POST("api/ad/list")
    Observable<VOAdResponse> getAdList(@Body RequestBody body);

    @POST("api/goods")
    Observable<VOGoodsResponse> getGoods(@Body RequestBody body);

    /**
     * Creating an order answers with the pay response, not the order response that getOrderList
     * uses.
     */
    @POST("api/order/create")
    Observable<VOPayResponse> createPayOrder(@Body RequestBody body);

    /**
     * The code request and login share VOMobileResponse as their response type.
     */
    @POST("api/sms/send")
    Observable<VOMobileResponse> sendVerifyCode(@Body RequestBody body);

    @POST("api/user/login")
    Observable<VOMobileResponse> login(@Body RequestBody body);

    @POST("api/order/list")
    Observable<VOOrderResponse> getOrderList(@Body RequestBody body);

    @POST("api/feedback/list")
    Observable<VOReplyResponse> getReplies(@Body RequestBody body);

    @POST("api/feedback/submit")
    Observable<VOFeedbackResponse> submitFeedback(@Body RequestBody body);
}
