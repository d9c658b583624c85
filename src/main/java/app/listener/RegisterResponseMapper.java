/*
 * Stateless singleton map step that passes each response to FragmentLogin.logResponse and returns
 * the same object unchanged, so it can sit in an Rx chain without altering the stream.
 */
package app.listener;

import com.evmetec.wxhfds.VOModel.VOMobileResponse;
import com.evmetec.wxhfds.ui.fragment.FragmentLogin;

import io.reactivex.functions.Function;

public final class RegisterResponseMapper implements Function<VOMobileResponse, VOMobileResponse> {
    public static final RegisterResponseMapper INSTANCE = new RegisterResponseMapper();

    private RegisterResponseMapper() {
    }

    @Override
    public final VOMobileResponse apply(VOMobileResponse response) throws Exception {
        FragmentLogin.logResponse(response);
        return response;
    }
}
