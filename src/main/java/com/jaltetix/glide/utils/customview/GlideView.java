/*
 * A RelativeLayout that stacks two ImageViews: a placeholder drawable centred in the parent, and a
 * cover view laid out above it that receives the real image. Both children are built once in
 * initGlideView from XML attributes. The cover's scale type, size, alignment and optional
 * aspect-fitting subclass are all chosen there. setImage and setBitmap show a loaded image and
 * hide the placeholder, and recycle clears the cover and shows the placeholder again. The stored
 * scale type is reapplied on each image set, so a setScaleType call takes effect at the next
 * image.
 */
package com.jaltetix.glide.utils.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.jaltetix.R;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public class GlideView extends RelativeLayout {

    /**
     * Fixed id given to the placeholder view so that the cover's ABOVE rule can refer to it.
     */
    private final int BACKGROUND_ID = 10;
    private ImageView ivBackground;
    private ImageView ivCover;
    /**
     * Starts as FIT_END in initGlideView and can be replaced by the scaleType attribute or
     * setScaleType. It is copied onto the cover at creation and on every setImage or setBitmap.
     */
    private ScaleType mScaleType;
    /**
     * The 8 scale types available in XML.
     */
    private final ScaleType[] sScaleTypeArray = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    public GlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGlideView(context, attrs, 0);
    }

    public GlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGlideView(context, attrs, defStyleAttr);
    }

    /**
     * A null argument ends in a NullPointerException, because throw null throws one. Only the
     * field is updated, not ivCover: during init this runs before the cover exists, and afterwards
     * the new type is applied at the next setImage or setBitmap.
     */
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == null) {
            throw null;
        }

        if (mScaleType != scaleType) {
            mScaleType = scaleType;
        }
    }

    private void initGlideView(Context context, AttributeSet attrs, int defstyle) {
        mScaleType = ScaleType.FIT_END;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GlideView, defstyle, 0);

        // With no placeholder attribute, placeholder_large_s is used, and the placeholder's size
        // further down depends on that choice.
        int resID = a.getResourceId(R.styleable.GlideView_placeholder, R.drawable.placeholder_large_s);
        Drawable placeholderDrawable = DrawableUtils.getDrawable(context, resID);

        // getLayoutDimension returns either a pixel size or a LayoutParams constant such as
        // MATCH_PARENT, which is the default here. Either one is passed straight to the cover's
        // LayoutParams.
        int width = a.getLayoutDimension(R.styleable.GlideView_imageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        int height = a.getLayoutDimension(R.styleable.GlideView_imageHeight, ViewGroup.LayoutParams.MATCH_PARENT);

        // Set image ScaleType
        int index = a.getInt(R.styleable.GlideView_scaleType, -1);
        // An absent attribute gives -1, which keeps the FIT_END default.
        if (index >= 0) {
            setScaleType(sScaleTypeArray[index]);
        }

        boolean isAdjustBounds = a.getBoolean(R.styleable.GlideView_adjustBounds, true);
        boolean isAlignBottom = a.getBoolean(R.styleable.GlideView_alignBottom, false);
        boolean isAlignTop = a.getBoolean(R.styleable.GlideView_alignTop, false);
        boolean isFitX = a.getBoolean(R.styleable.GlideView_fitX, false);

        // All attribute reads must come before this call, because the TypedArray must not be used
        // after it is recycled.
        a.recycle();

        // create background image view
        ivBackground = new ImageView(context);

        // get device density
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The placeholder is a square. Its side comes from DeviceMetricsUtils.getDPI with 100 for
        // the default large placeholder and 50 for any other resource.
        int size;
        if (resID ==  R.drawable.placeholder_large_s){
            size = DeviceMetricsUtils.getDPI(100,metrics);
        }else {
            size = DeviceMetricsUtils.getDPI(50,metrics);
        }

        // set layout params for background image view
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size,size);
        lp.addRule(CENTER_IN_PARENT);
        ivBackground.setLayoutParams(lp);
        ivBackground.setId(BACKGROUND_ID);
        ivBackground.setImageDrawable(placeholderDrawable);
        this.addView(ivBackground);

        // create cover image view
        if (isFitX){
            setIvCoverTypeFitX(context);
            lp = new RelativeLayout.LayoutParams(width,height);
            lp.addRule(CENTER_HORIZONTAL);
        }else {
            ivCover = new ImageView(context);
            lp = new RelativeLayout.LayoutParams(width,height);
        }
        // Both cover variants sit above the placeholder, which is found by BACKGROUND_ID.
        lp.addRule(RelativeLayout.ABOVE,ivBackground.getId());
        if (isAdjustBounds){
            ivCover.setAdjustViewBounds(true);
        }
        // When both alignTop and alignBottom are set, only the top rule is added.
        if (isAlignTop){
            lp.addRule(ALIGN_PARENT_TOP);//condition with alignBottom is needed
        }else if (isAlignBottom){
            lp.addRule(ALIGN_PARENT_BOTTOM);
        }
        ivCover.setScaleType(mScaleType);
        ivCover.setLayoutParams(lp);
        this.addView(ivCover);
    }

    private void setIvCoverTypeFitX(Context context) {
        // After each setImageBitmap, if the view is too wide for the bitmap's aspect ratio, the
        // width is reduced to fit the current height. Example: a 600x200 view showing a 100x100
        // bitmap has aspect 1; since 600/1 = 600 > 200, the width becomes 200 and the height stays
        // 200. A 400x300 view with a 200x100 bitmap has aspect 2; since 400/2 = 200 is not above
        // 300, nothing changes. Before layout, getWidth is 0, so nothing changes either.
        ivCover = new ImageView(context) {
            @Override
            public void setImageBitmap(Bitmap bm) {
                super.setImageBitmap(bm);

                Drawable drawable = this.getDrawable();
                if (drawable == null) {
                    return; // view does not have bitmap yet
                }

                float viewWidth = this.getWidth();
                float viewHeight = this.getHeight();
                float bitmapWidth = drawable.getIntrinsicWidth();
                float bitmapHeight = drawable.getIntrinsicHeight();
                float bitmapAspect = bitmapWidth / bitmapHeight;

                if (viewWidth / bitmapAspect > viewHeight) {
                    // The existing LayoutParams object is edited in place.
                    getLayoutParams().width = (int)(bitmapAspect * viewHeight);
                    getLayoutParams().height= (int)(viewHeight);
                }
            }
        };
        ivCover.setScaleType(mScaleType);
    }

    /**
     * Shows the drawable and hides the placeholder. A drawable does not pass through the fitX
     * override, which only acts on setImageBitmap.
     */
    public void setImage(Drawable drawable){
        ivCover.setScaleType(mScaleType);
        ivCover.setImageDrawable(drawable);
        ivBackground.setVisibility(View.GONE);
    }

    /**
     * On the fitX variant, this is the path that triggers the aspect-ratio resize.
     */
    public void setBitmap(Bitmap bitmap) {
        ivCover.setScaleType(mScaleType);
        ivCover.setImageBitmap(bitmap);
        ivBackground.setVisibility(View.GONE);
    }

    public ImageView getIvCover() {
        return ivCover;
    }

    /**
     * Reverses setImage and setBitmap: the cover is cleared and the placeholder is visible again.
     */
    public void recycle(){
        ivCover.setImageDrawable(null);
        ivBackground.setVisibility(View.VISIBLE);
    }
}
