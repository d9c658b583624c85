/*
 * Base fragment that registers itself with the default EventBus for its whole lifetime, from
 * onCreate to onDestroy, and offers helpers for lifecycle-bound disposal, toasts and opening an
 * activity by class name.
 */
package com.evmetec.wxhfds.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseFragment extends Fragment {
    public BaseFragment() {
    }

    public <X> AutoDisposeConverter<X> bindToLifecycle() {
        // Disposal happens at the fragment's own ON_DESTROY, not at the end of its view.
        AndroidLifecycleScopeProvider provider = AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY);
        return AutoDispose.autoDisposable(provider);
    }

    public void showToast(String msg){
        // Uses the application context, so it works while detached, but needs
        // BaseApplication.instance to have been set.
        Toast.makeText(BaseApplication.instance.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 根据类名跳转到Activity
     * @param classPath 类的全限定名
     */
    public void startActivityByName(String classPath) {
        Intent intent = new Intent();
        try {
            // getActivity and startActivity need the fragment to be attached; an unknown class
            // only prints the trace.
            intent.setClass(getActivity(), Class.forName(classPath));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    @Subscribe
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is undone in onDestroy, and subclasses overriding either method must call
        // super to keep the pair.
        EventBus.getDefault().register(this);
    }

    @Override
    @Subscribe
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
