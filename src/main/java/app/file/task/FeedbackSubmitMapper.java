/*
 * Holds the mapping function that Activity_Feedback's response stream uses.
 */
package app.file.task;

import com.evmetec.wxhfds.VOModel.VOFeedbackResponse;
import com.evmetec.wxhfds.ui.Activity_Feedback;

import io.reactivex.functions.Function;

/**
 * The map step of Activity_Feedback's request: logs the response through Activity_Feedback.logFeedbackResponse and passes it on unchanged.
 */
public class FeedbackSubmitMapper {
    /**
     * A method reference, built once and shared by every request.
     */
    public static final Function<VOFeedbackResponse, VOFeedbackResponse> mapper = Activity_Feedback::logFeedbackResponse;
}
