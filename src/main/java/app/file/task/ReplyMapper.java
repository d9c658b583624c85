/*
 * Makes ActivityReply.logReplyResponse available as one shared RxJava Function, so that a request
 * chain can pass it to map without building a new lambda each time.
 */
package app.file.task;

import com.evmetec.wxhfds.VOModel.VOReplyResponse;
import com.evmetec.wxhfds.ui.ActivityReply;

import io.reactivex.functions.Function;

/**
 * The map step of ActivityReply's request: logs the response through ActivityReply.logReplyResponse and passes it on unchanged.
 */
public class ReplyMapper {
    public static final Function<VOReplyResponse, VOReplyResponse> mapper = ActivityReply::logReplyResponse;
}
