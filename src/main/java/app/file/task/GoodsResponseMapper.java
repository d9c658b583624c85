/*
 * A stateless singleton. apply casts its argument to VOGoodsResponse, passes it to
 * Activity_Good.logGoodsResponse and returns the same object. An argument of another type throws
 * ClassCastException.
 */
package app.file.task;

import com.evmetec.wxhfds.VOModel.VOGoodsResponse;
import com.evmetec.wxhfds.ui.Activity_Good;

import n.a.z.o_2;

public final class GoodsResponseMapper implements o_2 {
    public static final GoodsResponseMapper INSTANCE = new GoodsResponseMapper();

    private GoodsResponseMapper() {
    }

    @Override
    public final Object apply(Object o) throws Exception {
        VOGoodsResponse response = (VOGoodsResponse) o;
        Activity_Good.logGoodsResponse(response);
        return response;
    }
}
