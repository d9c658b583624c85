// Stand-in for the permission library's RuntimeOption.
package com.yanzhenjie.permission.runtime;

public interface RuntimeOption {
    PermissionRequest permission(String... permissions);
}
