/*
 * Wires the magazine set page: the root FrameLayout and the cover image each get a fixed click
 * callback. Each callback looks up the current listener field at the moment of the tap. Setting a
 * listener stores it, raises a dirty bit, notifies observers under its variable id and requests a
 * rebind. executeBindings attaches callbacks only on the full-invalidate bit 0x4, so changing a
 * listener never re-registers anything on the views.
 */
package com.jaltetix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jaltetix.R;

public class FragmentMultisetPageBindingImpl extends FragmentMultisetPageBinding implements com.jaltetix.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Title and description are found by id, into slots 2 and 3. The root and the image, slots
        // 0 and 1, are found through their layout tags.
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_description, 3);
    }
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;

    public FragmentMultisetPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentMultisetPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order: root 0, description 3, title 2, image
        // 1.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.layoutRoot.setTag(null);
        this.viewImage.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.jaltetix.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.jaltetix.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 9 and 10 match the ones the setters pass to notifyPropertyChanged. Any other id
        // returns false, so a caller can tell the variable does not belong to this layout.
        if (9 == variableId) {
            setOnLayoutRootClickListener((android.view.View.OnClickListener) variable);
        }
        else if (10 == variableId) {
            setOnViewImageClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setOnLayoutRootClickListener(@Nullable android.view.View.OnClickListener OnLayoutRootClickListener) {
        this.mOnLayoutRootClickListener = OnLayoutRootClickListener;
        synchronized(this) {
            // Bit 0x1 keeps hasPendingBindings true until the next pass, even though that pass
            // does nothing with it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setOnViewImageClickListener(@Nullable android.view.View.OnClickListener OnViewImageClickListener) {
        this.mOnViewImageClickListener = OnViewImageClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener onLayoutRootClickListener = mOnLayoutRootClickListener;
        android.view.View.OnClickListener onViewImageClickListener = mOnViewImageClickListener;
        // Only a full invalidate sets 0x4, as the constructor does, and then both callbacks are
        // attached. A later setter leaves only 0x1 or 0x2, so this block is skipped.
        if ((dirtyFlags & 0x4L) != 0) {

            this.layoutRoot.setOnClickListener(mCallback1);
            this.viewImage.setOnClickListener(mCallback2);
        }
    }
    /**
     * The listener fields are read here, at tap time, so the latest set value wins and a null
     * listener drops the tap. Example: sourceId 2 comes from mCallback2 on the cover and calls
     * mOnViewImageClickListener.onClick with the tapped view.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        android.view.View.OnClickListener onLayoutRootClickListener = mOnLayoutRootClickListener;
        android.view.View.OnClickListener onViewImageClickListener = mOnViewImageClickListener;


        switch(sourceId) {
            case 1: {
                // onLayoutRootClickListener != null
                boolean onLayoutRootClickListenerJavaLangObjectNull = false;



                onLayoutRootClickListenerJavaLangObjectNull = (onLayoutRootClickListener) != (null);
                if (onLayoutRootClickListenerJavaLangObjectNull) {




                    onLayoutRootClickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // onViewImageClickListener != null
                boolean onViewImageClickListenerJavaLangObjectNull = false;



                onViewImageClickListenerJavaLangObjectNull = (onViewImageClickListener) != (null);
                if (onViewImageClickListenerJavaLangObjectNull) {




                    onViewImageClickListener.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): onLayoutRootClickListener
        flag 1 (0x2L): onViewImageClickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
