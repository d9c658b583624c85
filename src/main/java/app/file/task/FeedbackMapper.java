/*
 * Holds the mapping function that ActivityReply's response stream uses.
 */
package app.file.task;

import com.evmetec.wxhfds.VOModel.VOFeedbackResponse;
import com.evmetec.wxhfds.ui.ActivityReply;

import io.reactivex.functions.Function;

/**
 * The map step of ActivityReply's request: logs the response through ActivityReply.logFeedbackResponse and passes it on unchanged.
 */
public class FeedbackMapper {
    /**
     * A method reference, built once and shared by every request.
     */
    public static final Function<VOFeedbackResponse, VOFeedbackResponse> mapper = ActivityReply::logFeedbackResponse;
}
