/*
 * Feedback form. The submit button calls the static submitFeedback with this activity. That method
 * posts the edit-text content as JSON, maps the reply with FeedbackSubmitMapper and, on the main
 * thread, closes the screen on a "200" result or shows the server's message otherwise. Network
 * errors go to ErrorConsumer.INSTANCE, which is passed directly as the error handler.
 */
package com.evmetec.wxhfds.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOFeedbackResponse;
import com.evmetec.wxhfds.base.BaseActivity;
import com.zhaisoft.lib.updater.log.LogUtil;

import app.file.task.FeedbackSubmitMapper;
import com.evmetec.wxhfds.api.ApiClient;
import com.evmetec.wxhfds.api.ApiService;
import com.evmetec.wxhfds.common.ErrorConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Activity_Feedback extends BaseActivity {

    // UI references.
    public EditText feedbackEdit;
    public Button submitButton;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((TextView)findViewById(R.id.title)).setText("投诉建议");
        // Bundle.getInt returns 0 when the extras contain no "id" entry.
        Bundle bundle1 = this.getIntent().getExtras(); // 获取数据包
        if (bundle1 != null) {
            final int post_id = bundle1.getInt("id"); // 获取ID
        }
        submitButton = findViewById(R.id.button);
        feedbackEdit = findViewById(R.id.edittext);

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitFeedback(Activity_Feedback.this);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * It reads activity.feedbackEdit, so it must only be called after onCreate has assigned that
     * field.
     */
    public static void submitFeedback(Activity_Feedback activity) {
        //弹出等候框
        activity.showDialog("正在提交数据");

        VOFeedbackResponse.VOFeedback vo = new VOFeedbackResponse.VOFeedback();
        vo.content = activity.feedbackEdit.getText().toString();
        String json=(new Gson()).toJson(vo);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
       // The network call and mapping run on the io scheduler, and the result is handled on the
       // main thread, tied to the activity through bindToLifecycle.
       ApiClient.getRetrofit().create(ApiService.class).submitFeedback(requestBody)
               .subscribeOn(Schedulers.io())
               .observeOn(Schedulers.io())
               .map(FeedbackSubmitMapper.mapper)
               .observeOn(AndroidSchedulers.mainThread())
               .as(activity.bindToLifecycle())
               .subscribe(response -> {
                   // Success is the string "200". On success the screen shows a toast, closes the
                   // dialog and then finishes, returning to the previous screen.
                   if (response.error.equals("200")) {
                       activity.showToast("提交成功");
                       activity.dismissDialogDelayed();
                       activity.finish();
                   } else {

                       // On any other code the server's msg is shown and the form stays open, so
                       // the user can edit and resubmit.
                       activity.showToast(response.msg);
                       activity.dismissDialogDelayed();
                   }

               }, ErrorConsumer.INSTANCE);

    }

    /**
     * Returns the response unchanged after logging it, so it can serve as a pass-through map step.
     */
    public static VOFeedbackResponse logFeedbackResponse(VOFeedbackResponse response) throws Exception {

        LogUtil.w("result", response.toString());
        return response;
    }


}
