/*
 * Stateless singleton map step for the login request. It hands each response to
 * FragmentLogin.passResponse and returns the same object, so in LoginSubmitListener's chain that
 * call runs on an io thread.
 */
package app.listener;

import com.evmetec.wxhfds.VOModel.VOMobileResponse;
import com.evmetec.wxhfds.ui.fragment.FragmentLogin;

import io.reactivex.functions.Function;

public final class LoginResponseMapper implements Function<VOMobileResponse, VOMobileResponse> {
    public static final LoginResponseMapper INSTANCE = new LoginResponseMapper();

    private LoginResponseMapper() {
    }

    @Override
    public final VOMobileResponse apply(VOMobileResponse response) throws Exception {
        FragmentLogin.passResponse(response);
        return response;
    }
}
