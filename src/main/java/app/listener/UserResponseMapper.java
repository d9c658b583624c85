package app.listener;

import com.evmetec.wxhfds.VOModel.VOUserResponse;
import com.evmetec.wxhfds.ui.fragment.Fragment_User;

import io.reactivex.functions.Function;

/**
 * Stateless singleton map step. It passes the response to Fragment_User.saveResponse and
 * returns the same object.
 */
public final class UserResponseMapper implements Function<VOUserResponse, VOUserResponse> {
    public static final UserResponseMapper INSTANCE = new UserResponseMapper();

    private UserResponseMapper() {
    }

    @Override
    public final VOUserResponse apply(VOUserResponse response) throws Exception {
        Fragment_User.saveResponse(response);
        return response;
    }
}
