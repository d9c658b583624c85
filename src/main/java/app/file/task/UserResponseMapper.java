/*
 * A stateless singleton. apply casts its argument to VOUserResponse, passes it to
 * WelcomeActivity.logUserResponse and returns the same object. An argument of another type throws
 * ClassCastException.
 */
package app.file.task;

import com.evmetec.wxhfds.VOModel.VOUserResponse;
import com.evmetec.wxhfds.ui.WelcomeActivity;

import n.a.z.o_2;

public final class UserResponseMapper implements o_2 {
    public static final UserResponseMapper INSTANCE = new UserResponseMapper();

    private UserResponseMapper() {
    }

    @Override
    public final Object apply(Object o) throws Exception {
        VOUserResponse response = (VOUserResponse) o;
        WelcomeActivity.logUserResponse(response);
        return response;
    }
}
