package app.listener;

import com.evmetec.wxhfds.VOModel.VOMobileResponse;
import com.evmetec.wxhfds.ui.fragment.FragmentLogin;

import io.reactivex.functions.Function;

/**
 * Stateless singleton map step. It passes the response to FragmentLogin.passResponse and returns
 * the same object, so downstream stages see it unchanged.
 */
public final class LoginResponseMapper implements Function {
    public static final LoginResponseMapper INSTANCE = new LoginResponseMapper();

    private LoginResponseMapper() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        VOMobileResponse vOMobileResponse = (VOMobileResponse) obj;
        FragmentLogin.passResponse(vOMobileResponse);
        return vOMobileResponse;
    }
}
