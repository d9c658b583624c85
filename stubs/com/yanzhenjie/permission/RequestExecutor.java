// Stand-in for the permission library's RequestExecutor: goes on with or gives up a request.
package com.yanzhenjie.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
