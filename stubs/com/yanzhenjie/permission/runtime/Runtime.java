// Stand-in for the permission library's runtime option: makes requests for its source.
package com.yanzhenjie.permission.runtime;

import com.yanzhenjie.permission.source.Source;

public class Runtime implements RuntimeOption {
    public final Source source;

    public Runtime(Source source) {
        this.source = source;
    }

    @Override
    public PermissionRequest permission(String... permissions) {
        return new RuntimeRequest(source, permissions);
    }
}
