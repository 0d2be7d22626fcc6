/*
 * Connects the share screen's six icons to fixed click callbacks and forwards each tap to
 * whichever listener field is current when the tap arrives. The constructor maps nine views, keeps
 * the LinearLayout root locally, builds callbacks with source ids 5 to 10 and invalidates
 * everything. The first binding pass, on bit 0x40, attaches each callback to its icon. Each setter
 * stores its listener, raises its own dirty bit, notifies under its variable id and requests a
 * rebind. No pass re-registers callbacks for those bits, because each callback reads the field at
 * tap time. setVariable maps ids 3 to 8 onto the six setters.
 */
package com.jaltetix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jaltetix.R;

public class FragmentShareBindingImpl extends FragmentShareBinding implements com.jaltetix.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the container and the page text are looked up by id, into slots 7 and 8. The root
        // and the six icons, slots 0 to 6, come from their layout tags.
        sViewsWithIds.put(R.id.share_pages_container, 7);
        sViewsWithIds.put(R.id.tv_share_page, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback10;

    public FragmentShareBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: 0 is the root, 1 to 6 are the icons, 7 is the container and 8 is the text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentShareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The icon slots are passed in the parent's parameter order: email 1, facebook 2, more 6,
        // pinterest 4, twitter 3, whatsapp 5. Swapping two here would hand the wrong view to a
        // field.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // The root LinearLayout has no field in the parent class, so this binding keeps it as
        // mboundView0.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tags that let mapBindings find the root and the icons are cleared once those views
        // are mapped.
        this.mboundView0.setTag(null);
        this.ivShareEmail.setTag(null);
        this.ivShareFacebook.setTag(null);
        this.ivShareMore.setTag(null);
        this.ivSharePinterest.setTag(null);
        this.ivShareTwitter.setTag(null);
        this.ivShareWhatsApp.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.jaltetix.generated.callback.OnClickListener(this, 5);
        mCallback6 = new com.jaltetix.generated.callback.OnClickListener(this, 6);
        mCallback7 = new com.jaltetix.generated.callback.OnClickListener(this, 7);
        mCallback8 = new com.jaltetix.generated.callback.OnClickListener(this, 8);
        mCallback9 = new com.jaltetix.generated.callback.OnClickListener(this, 9);
        mCallback10 = new com.jaltetix.generated.callback.OnClickListener(this, 10);
        // Replaces the all-ones initial flags with 0x40 alone and requests the first pass, which
        // attaches the callbacks.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the only bit executeBindings acts on; the six lower bits belong to the
                // listener setters.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until a pass runs, and true again after any listener setter
            // until the next pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 3 through 8 go to email, facebook, more, pinterest, twitter and whatsapp in that
        // order. Each setter passes the same id to notifyPropertyChanged.
        if (3 == variableId) {
            setOnIvShareEmailClickListener((android.view.View.OnClickListener) variable);
        }
        else if (4 == variableId) {
            setOnIvShareFacebookClickListener((android.view.View.OnClickListener) variable);
        }
        else if (5 == variableId) {
            setOnIvShareMoreClickListener((android.view.View.OnClickListener) variable);
        }
        else if (6 == variableId) {
            setOnIvSharePinterestClickListener((android.view.View.OnClickListener) variable);
        }
        else if (7 == variableId) {
            setOnIvShareTwitterClickListener((android.view.View.OnClickListener) variable);
        }
        else if (8 == variableId) {
            setOnIvShareWhatsAppClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            // An unknown id leaves every listener untouched and returns false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The parent was given zero local fields, so no field change is ever reported and no
        // rebind follows from one.
        return false;
    }

    @Override
    public void setOnIvShareEmailClickListener(@Nullable android.view.View.OnClickListener OnIvShareEmailClickListener) {
        this.mOnIvShareEmailClickListener = OnIvShareEmailClickListener;
        synchronized(this) {
            // Bits 0x1 to 0x20 follow the listener names alphabetically: email 0x1, facebook 0x2,
            // more 0x4, pinterest 0x8, twitter 0x10, whatsapp 0x20.
            mDirtyFlags |= 0x1L;
        }
        // Observers of variable id 3 learn of the change here; the rebind that follows only clears
        // the bit.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setOnIvShareFacebookClickListener(@Nullable android.view.View.OnClickListener OnIvShareFacebookClickListener) {
        this.mOnIvShareFacebookClickListener = OnIvShareFacebookClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setOnIvShareMoreClickListener(@Nullable android.view.View.OnClickListener OnIvShareMoreClickListener) {
        this.mOnIvShareMoreClickListener = OnIvShareMoreClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setOnIvSharePinterestClickListener(@Nullable android.view.View.OnClickListener OnIvSharePinterestClickListener) {
        this.mOnIvSharePinterestClickListener = OnIvSharePinterestClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setOnIvShareTwitterClickListener(@Nullable android.view.View.OnClickListener OnIvShareTwitterClickListener) {
        this.mOnIvShareTwitterClickListener = OnIvShareTwitterClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setOnIvShareWhatsAppClickListener(@Nullable android.view.View.OnClickListener OnIvShareWhatsAppClickListener) {
        this.mOnIvShareWhatsAppClickListener = OnIvShareWhatsAppClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared together under the lock. A setter running at the same
            // time either lands in this pass or raises a bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction dirtyFlags is 0x40, so all six icons get their callbacks.
        // After only setOnIvShareTwitterClickListener it is 0x10 and nothing here runs, yet the
        // new listener still receives taps because mCallback7 reads the field.
        if ((dirtyFlags & 0x40L) != 0) {

            this.ivShareEmail.setOnClickListener(mCallback5);
            this.ivShareFacebook.setOnClickListener(mCallback6);
            this.ivShareTwitter.setOnClickListener(mCallback7);
            this.ivSharePinterest.setOnClickListener(mCallback8);
            this.ivShareWhatsApp.setOnClickListener(mCallback9);
            this.ivShareMore.setOnClickListener(mCallback10);
        }
    }
    /**
     * Copies all six fields first, then acts only on the one matching sourceId; a null listener
     * drops the tap. Example: a tap on ivShareTwitter arrives through mCallback7 with sourceId 7
     * and reaches onIvShareTwitterClickListener.onClick with the tapped view.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        android.view.View.OnClickListener onIvShareEmailClickListener = mOnIvShareEmailClickListener;
        android.view.View.OnClickListener onIvShareFacebookClickListener = mOnIvShareFacebookClickListener;
        android.view.View.OnClickListener onIvShareMoreClickListener = mOnIvShareMoreClickListener;
        android.view.View.OnClickListener onIvSharePinterestClickListener = mOnIvSharePinterestClickListener;
        android.view.View.OnClickListener onIvShareTwitterClickListener = mOnIvShareTwitterClickListener;
        android.view.View.OnClickListener onIvShareWhatsAppClickListener = mOnIvShareWhatsAppClickListener;


        switch(sourceId) {
            case 5: {
                // onIvShareEmailClickListener != null
                boolean onIvShareEmailClickListenerJavaLangObjectNull = false;



                onIvShareEmailClickListenerJavaLangObjectNull = (onIvShareEmailClickListener) != (null);
                if (onIvShareEmailClickListenerJavaLangObjectNull) {




                    onIvShareEmailClickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 6: {
                // onIvShareFacebookClickListener != null
                boolean onIvShareFacebookClickListenerJavaLangObjectNull = false;



                onIvShareFacebookClickListenerJavaLangObjectNull = (onIvShareFacebookClickListener) != (null);
                if (onIvShareFacebookClickListenerJavaLangObjectNull) {




                    onIvShareFacebookClickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 7: {
                // onIvShareTwitterClickListener != null
                boolean onIvShareTwitterClickListenerJavaLangObjectNull = false;



                onIvShareTwitterClickListenerJavaLangObjectNull = (onIvShareTwitterClickListener) != (null);
                if (onIvShareTwitterClickListenerJavaLangObjectNull) {




                    onIvShareTwitterClickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 8: {
                // onIvSharePinterestClickListener != null
                boolean onIvSharePinterestClickListenerJavaLangObjectNull = false;



                onIvSharePinterestClickListenerJavaLangObjectNull = (onIvSharePinterestClickListener) != (null);
                if (onIvSharePinterestClickListenerJavaLangObjectNull) {




                    onIvSharePinterestClickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 9: {
                // onIvShareWhatsAppClickListener != null
                boolean onIvShareWhatsAppClickListenerJavaLangObjectNull = false;



                onIvShareWhatsAppClickListenerJavaLangObjectNull = (onIvShareWhatsAppClickListener) != (null);
                if (onIvShareWhatsAppClickListenerJavaLangObjectNull) {




                    onIvShareWhatsAppClickListener.onClick(callbackArg_0);
                }
                break;
            }
            // The More icon comes last at source id 10, although its dirty bit is 0x4 and its
            // variable id is 5. The three numbering schemes are independent of each other.
            case 10: {
                // onIvShareMoreClickListener != null
                boolean onIvShareMoreClickListenerJavaLangObjectNull = false;



                onIvShareMoreClickListenerJavaLangObjectNull = (onIvShareMoreClickListener) != (null);
                if (onIvShareMoreClickListenerJavaLangObjectNull) {




                    onIvShareMoreClickListener.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): onIvShareEmailClickListener
        flag 1 (0x2L): onIvShareFacebookClickListener
        flag 2 (0x4L): onIvShareMoreClickListener
        flag 3 (0x8L): onIvSharePinterestClickListener
        flag 4 (0x10L): onIvShareTwitterClickListener
        flag 5 (0x20L): onIvShareWhatsAppClickListener
        flag 6 (0x40L): null
    flag mapping end*/
}
