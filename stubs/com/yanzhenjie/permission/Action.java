// Stand-in for the permission library's Action.
package com.yanzhenjie.permission;

public interface Action<T> extends m.q.a.a<T> {
}
