/*
 * Concrete row_magazine_issue_new binding that maps the same four views in the same slots as
 * RowMagazineIssueNewBindingImpl. Clicks on the container and the cover go through two callback
 * objects to whichever listener field is set at that moment. Construction sets only the
 * full-rebind bit, so the first executeBindings wires both callbacks onto the views. Listener
 * setters afterwards change only fields and flags, and dirty-flag updates are synchronized on
 * this.
 */
package com.jaltetix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jaltetix.R;

public class RowMagazineIssueNewBindingLandImpl extends RowMagazineIssueNewBinding implements com.jaltetix.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Lists the placeholder and transparent cover. Slot 0 (container) and slot 1 (cover) are
        // found by mapBindings without this table, so the array holds 4.
        sViewsWithIds.put(R.id.placeholder, 2);
        sViewsWithIds.put(R.id.view_transparent_cover, 3);
    }
    // listeners
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Carries source id 2 and is attached to ivCover. mCallback3 carries id 1 and is attached to
     * the container.
     */
    private final android.view.View.OnClickListener mCallback4;

    public RowMagazineIssueNewBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RowMagazineIssueNewBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            , (com.jaltetix.customview.AspectRatioImageview) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.view.View) bindings[3]
            );
        this.itemContainerLayout.setTag(null);
        this.ivCover.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.jaltetix.generated.callback.OnClickListener(this, 1);
        mCallback4 = new com.jaltetix.generated.callback.OnClickListener(this, 2);
        // The field initializer has already set mDirtyFlags to all ones by this point, and
        // invalidateAll narrows it to 0x4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the only bit executeBindings tests, and it triggers attaching the
                // callbacks.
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
        if (1 == variableId) {
            setOnItemContainerLayoutClickListener((android.view.View.OnClickListener) variable);
        }
        else if (2 == variableId) {
            setOnIvCoverClickListener((android.view.View.OnClickListener) variable);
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
    public void setOnItemContainerLayoutClickListener(@Nullable android.view.View.OnClickListener OnItemContainerLayoutClickListener) {
        this.mOnItemContainerLayoutClickListener = OnItemContainerLayoutClickListener;
        synchronized(this) {
            // Bit 0x1 is never tested by executeBindings. A new listener needs no rebind, because
            // the attached callback looks up the field on each click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setOnIvCoverClickListener(@Nullable android.view.View.OnClickListener OnIvCoverClickListener) {
        this.mOnIvCoverClickListener = OnIvCoverClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of property id 2, the id that setVariable uses for the cover
        // listener.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener onItemContainerLayoutClickListener = mOnItemContainerLayoutClickListener;
        android.view.View.OnClickListener onIvCoverClickListener = mOnIvCoverClickListener;
        // Runs once after construction and again after each invalidateAll. Flags of 0x1 or 0x2
        // alone skip this block.
        if ((dirtyFlags & 0x4L) != 0) {

            this.itemContainerLayout.setOnClickListener(mCallback3);
            this.ivCover.setOnClickListener(mCallback4);
        }
    }
    /**
     * Reads both listener fields when the click happens, so the most recently set listener
     * receives it. Source id 1 goes to the container listener and 2 to the cover listener, a null
     * listener makes the click a no-op, and any other id matches no case.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        android.view.View.OnClickListener onItemContainerLayoutClickListener = mOnItemContainerLayoutClickListener;
        android.view.View.OnClickListener onIvCoverClickListener = mOnIvCoverClickListener;


        switch(sourceId) {
            case 1: {
                // onItemContainerLayoutClickListener != null
                boolean onItemContainerLayoutClickListenerJavaLangObjectNull = false;



                onItemContainerLayoutClickListenerJavaLangObjectNull = (onItemContainerLayoutClickListener) != (null);
                if (onItemContainerLayoutClickListenerJavaLangObjectNull) {




                    onItemContainerLayoutClickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // onIvCoverClickListener != null
                boolean onIvCoverClickListenerJavaLangObjectNull = false;



                onIvCoverClickListenerJavaLangObjectNull = (onIvCoverClickListener) != (null);
                if (onIvCoverClickListenerJavaLangObjectNull) {




                    onIvCoverClickListener.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): onItemContainerLayoutClickListener
        flag 1 (0x2L): onIvCoverClickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
