// Stand-in for the permission library's Rationale: explains a request before it is made again.
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
