/*
 * A stateless singleton. apply casts its argument to VOMobileResponse, passes it to
 * Activity_Good.logMobileResponse and returns it unchanged. An argument of another type throws
 * ClassCastException.
 */
package app.file.task;

import com.evmetec.wxhfds.VOModel.VOMobileResponse;
import com.evmetec.wxhfds.ui.Activity_Good;

import n.a.z.o_2;

public final class MobileResponseMapper implements o_2 {
    public static final MobileResponseMapper INSTANCE = new MobileResponseMapper();

    private MobileResponseMapper() {
    }

    @Override
    public final Object apply(Object o) throws Exception {
        VOMobileResponse response = (VOMobileResponse) o;
        Activity_Good.logMobileResponse(response);
        return response;
    }
}
