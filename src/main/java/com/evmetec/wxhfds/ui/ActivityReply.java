/*
 * Shows the user's complaint and suggestion history and lets them submit a new entry. onCreate
 * binds the views, gives the shared replies list to a ReplyAdapter and then calls loadReplies.
 * loadReplies posts a JSON request, maps the response with ReplyMapper and, on the main thread,
 * switches between the reply list and the feedback form based on the result. The submit button
 * posts the edit-text content through submitFeedback. On success it clears the list and reloads
 * it, and the tv_feedback click switches the screen to the form.
 */
package com.evmetec.wxhfds.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.stetho.common.LogUtil;
import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOFeedbackResponse;
import com.evmetec.wxhfds.VOModel.VOReplyResponse;
import com.evmetec.wxhfds.adapter.ReplyAdapter;
import com.evmetec.wxhfds.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.file.task.FeedbackMapper;
import app.file.task.ReplyMapper;
import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;
import com.evmetec.wxhfds.common.ErrorConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ActivityReply extends BaseActivity implements View.OnClickListener {

    // UI references.

    public EditText contentEdit;
    public TextView feedbackTip;
    public LinearLayout feedbackLayout;

    public RecyclerView replyList;
    /**
     * The adapter is given this same list instance. The screen is refreshed by changing this list
     * in place and calling notifyDataSetChanged, so the list must not be reassigned.
     */
    public List<VOReplyResponse.VOReply> replies = new ArrayList<VOReplyResponse.VOReply>();
    public ReplyAdapter replyAdapter;


    /**
     * Returns the response it receives unchanged after logging it, so it can be used as a
     * pass-through map step in an Rx chain.
     */
    public static VOReplyResponse logReplyResponse(VOReplyResponse response) throws Exception {
        LogUtil.w("result", response.toString());
        return response;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);

        feedbackLayout=findViewById(R.id.ll_feedBack);
        feedbackTip=findViewById(R.id.tv_feedback);
        ((TextView)findViewById(R.id.title)).setText("投诉建议");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        contentEdit = findViewById(R.id.edittext);
        findViewById(R.id.button).setOnClickListener(this);


        replyList= findViewById(R.id.recyclerView);
        replyList.setLayoutManager(new LinearLayoutManager(this));
        replyAdapter = new ReplyAdapter(replies);
        replyList.setAdapter(replyAdapter);
        // Runs last because its callbacks touch feedbackLayout, feedbackTip, replyList and
        // replyAdapter, and all of these must be set by then.
        loadReplies();
    }


    public final void loadReplies() {
        //弹出等候框
        showDialog("正在加载数据");
        // The request body is a newly built VOReply with none of its fields set, serialized with
        // Gson.
        VOReplyResponse.VOReply vo = new VOReplyResponse.VOReply();
        String json=(new Gson()).toJson(vo);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        // The network call and the ReplyMapper step run on the io scheduler. Results switch to the
        // main thread before any view is touched, and the chain passes through BaseActivity's
        // bindToLifecycle before subscribing.
        ApiClient.getRetrofit().create(ApiService.class).getReplies(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(ReplyMapper.mapper)
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(response -> {
                    dismissDialogDelayed();
                    // Success is detected by comparing the error field with the string "200", not
                    // with a number.
                    if (response.error.equals("200")) {
                        List<VOReplyResponse.VOReply> listData=response.data;
                        Log.i("======","getQAData: "+"=========" +listData.size());
                        if (listData.size() > 0) {
                            feedbackLayout.setVisibility(View.GONE);
                            replyList.setVisibility(View.VISIBLE);
                            // addAll appends to the existing list, which is why the submit path
                            // clears it before calling this method again.
                            replies.addAll(response.data);
                            replyAdapter.notifyDataSetChanged();
                            // Only the first reply decides the tip: a status of 1 shows
                            // tv_feedback, and any other value hides it.
                            feedbackTip.setVisibility(listData.get(0).status==1?View.VISIBLE:View.GONE);
                        } else {
                            // An empty result shows the input form instead of an empty list.
                            feedbackLayout.setVisibility(View.VISIBLE);
                            replyList.setVisibility(View.GONE);
                            feedbackTip.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-"200" result shows the server's msg and falls back to the form
                        // layout.
                        showToast(response.msg);
                        feedbackLayout.setVisibility(View.VISIBLE);
                        replyList.setVisibility(View.GONE);
                        feedbackTip.setVisibility(View.GONE);
                    }

                }, throwable -> {
                    // The waiting dialog is closed before ErrorConsumer handles the throwable. The
                    // views keep whatever state they had.
                    dismissDialogDelayed();
                    ErrorConsumer.INSTANCE.accept(throwable);
                });



    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                //弹出等候框
                showDialog("正在提交数据");
                VOFeedbackResponse.VOFeedback vo = new VOFeedbackResponse.VOFeedback();
                // The request carries whatever text the field holds at the moment of the click.
                vo.content = contentEdit.getText().toString();
                String json=(new Gson()).toJson(vo);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
                // Uses the same threading and lifecycle steps as loadReplies, but maps through
                // FeedbackMapper.
                ApiClient.getRetrofit().create(ApiService.class).submitFeedback(requestBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(FeedbackMapper.mapper)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(bindToLifecycle())
                        .subscribe(response -> {
                            dismissDialogDelayed();
                            if (response.error.equals("200")) {
                                showToast("提交成功");
                                // Clearing first stops loadReplies from adding the fresh server
                                // list after the old rows.
                                replies.clear();
                                loadReplies();
                            } else {

                                showToast(response.msg);
                            }

                        }, throwable -> {
                            dismissDialogDelayed();
                            ErrorConsumer.INSTANCE.accept(throwable);
                        });

                break;
            case R.id.tv_feedback:
                // Switches from the reply list to the input form without any network call.
                replyList.setVisibility(View.GONE);
                feedbackTip.setVisibility(View.GONE);
                feedbackLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * This pass-through logger behaves like logReplyResponse but uses the updater library's
     * LogUtil.
     */
    public static VOFeedbackResponse logFeedbackResponse(VOFeedbackResponse response) throws Exception {
        com.zhaisoft.lib.updater.log.LogUtil.w("result", response.toString());
        return response;
    }
}
