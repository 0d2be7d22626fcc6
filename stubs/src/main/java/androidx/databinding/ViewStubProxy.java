/*
 * Stand-in for the androidx.databinding runtime (not served): wraps a ViewStub of a binding
 * layout, so the binding can tell whether it was inflated and reach the inflated view.
 */
package androidx.databinding;

import android.view.View;
import android.view.ViewStub;

/**
 * Holds a ViewStub until it is inflated, then the inflated root (and its binding, when the
 * stub's layout is a binding layout).
 */
public class ViewStubProxy {
    private ViewStub mViewStub;
    private View mRoot;
    private ViewDataBinding mViewDataBinding;
    private ViewDataBinding mContainingBinding;
    private ViewStub.OnInflateListener mOnInflateListener;

    private final ViewStub.OnInflateListener mProxyListener = new ViewStub.OnInflateListener() {
        @Override
        public void onInflate(ViewStub stub, View inflated) {
            mRoot = inflated;
            DataBindingComponent component = mContainingBinding == null
                    ? DataBindingUtil.getDefaultComponent() : mContainingBinding.mBindingComponent;
            mViewDataBinding = DataBindingUtil.bind(inflated, stub.getLayoutResource(), component);
            // The stub has left the view tree: only the inflated view is reachable now.
            mViewStub = null;
            if (mOnInflateListener != null) {
                mOnInflateListener.onInflate(stub, inflated);
                mOnInflateListener = null;
            }
            if (mContainingBinding != null) {
                mContainingBinding.invalidateAll();
            }
        }
    };

    public ViewStubProxy(ViewStub viewStub) {
        mViewStub = viewStub;
        mViewStub.setOnInflateListener(mProxyListener);
    }

    public void setContainingBinding(ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    public boolean isInflated() {
        return mRoot != null;
    }

    /** The inflated view, or null before inflation. */
    public View getRoot() {
        return mRoot;
    }

    /** The binding of the inflated layout, or null (not inflated, or not a binding layout). */
    public ViewDataBinding getBinding() {
        return mViewDataBinding;
    }

    /** The stub, or null once it has been inflated. */
    public ViewStub getViewStub() {
        return mViewStub;
    }

    /** Listener called after the stub inflates; ignored once it has. */
    public void setOnInflateListener(ViewStub.OnInflateListener listener) {
        if (mViewStub != null) {
            mOnInflateListener = listener;
        }
    }
}
