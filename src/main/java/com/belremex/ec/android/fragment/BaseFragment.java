/*
 * Base fragment that stores the host activity and root view once the activity is created, so that
 * findViewById can search the fragment's own layout from then on. Each created view gets a touch
 * listener, and the lifecycle and visibility callbacks call super first and then report the same
 * event to VdsAgent. onAttach keeps the context as rootContext when it is a FragmentActivity.
 */
package com.belremex.ec.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class BaseFragment extends Fragment {

    /**
     * Null until onActivityCreated runs, so subclasses must not read this or rootView earlier.
     */
    protected Activity activity;
    protected View rootView;
    /**
     * Boxed Boolean that starts false. Subclasses set it after their first successful load and use
     * it to choose between the full error view and the callback's default failure handling.
     */
    protected Boolean dataLoaded = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();
        // Holds the view returned by onCreateView, so findViewById below searches only this
        // fragment's layout.
        this.rootView = getView();
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //确保点击事件完全消费手势，避免穿透父容器
                return true;
            }
        });
    }

    /**
     * 封装findViewById方法<br/>
     * 注意：此方法必须是在或之后{@link #onActivityCreated(Bundle)}中才能调用，否则会抛空指针异常
     *
     * @param viewId UI组件资源id
     * @return 返回view组件
     */
    public View findViewById(int viewId) {
        if (rootView != null) {
            return rootView.findViewById(viewId);
        }

        throw new NullPointerException("this method must called in or after method onActivityCreated()");
    }

    /**
     * Each of these overrides calls super before reporting to VdsAgent, so the fragment's state
     * has already changed when the event is recorded.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * The host activity, set in {@link #onAttach(Context)} and kept after detaching.
     */
    protected FragmentActivity rootContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other context types leave rootContext unchanged, which is null if no FragmentActivity
        // was ever attached.
        if (context instanceof FragmentActivity) {
            rootContext = (FragmentActivity) context;
        }
    }
}
