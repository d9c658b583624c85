// Stand-in for the permission library's Options.
package com.yanzhenjie.permission;

import com.yanzhenjie.permission.runtime.Runtime;
import com.yanzhenjie.permission.source.Source;

public class Options {
    private final Source source;

    public Options(Source source) {
        this.source = source;
    }

    /** Runtime permission requests. */
    public Runtime runtime() {
        return new Runtime(source);
    }
}
