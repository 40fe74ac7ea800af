/*
 * A Fresco drawee view that takes a thumbnail width, height and ratio from XML styleable
 * attributes when it is built, and lets callers change them later through setters. Every
 * constructor except the one-argument one calls init, and that one delegates to the two-argument
 * constructor. init turns on Drawee's global legacy visibility handling and then reads the
 * attributes, unless the view is shown in the layout editor. Width and height are clamped to
 * optional maximum attributes only while the attributes are read.
 */
package com.zenvafen.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zenvafen.R;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

public class StaticImageView extends GenericDraweeView {
    protected ResizeOptions mResizeOptions;
    /**
     * Width in pixels from imageThumbWidth. It stays 0 until applyAttributes or setThumbWidth sets
     * it.
     */
    protected float mThumbWidth = 0;
    protected float mThumbHeight = 0;
    /**
     * Read from imageThumbRatio, with 0 when the attribute is absent.
     */
    protected int mThumbRatio = 0;
    /**
     * Static, so one supplier set through setQualitySupplier is shared by every instance in the
     * process.
     */
    protected static Supplier<Boolean> sQualitySupplier;
    public StaticImageView(Context context) {
        // Passing null attrs still runs init, so only style defaults can supply values.
        this(context, null);
    }

    public static void setQualitySupplier(Supplier<Boolean> qualitySupplier){
        sQualitySupplier = qualitySupplier;
    }

    public StaticImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public StaticImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    public StaticImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    protected void init() {
    }

    protected void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This is set on every construction, before the edit-mode return, so layout previews get
        // it too.
        DraweeView.setGlobalLegacyVisibilityHandlingEnabled(true);
        // In the layout editor the attributes are skipped, so the thumb fields stay at 0.
        if (isInEditMode()) {
            return;
        }
        applyAttributes(attrs, defStyleAttr, defStyleRes);
    }

    public void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // attrs may be null from the one-argument constructor, and then only defStyleAttr and
        // defStyleRes contribute.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StaticImageView, defStyleAttr, defStyleRes);
        if (a != null) {
            // The current field value is the fallback, so calling this public method again keeps
            // earlier values for attributes that are absent.
            mThumbWidth = a.getDimension(R.styleable.StaticImageView_imageThumbWidth, mThumbWidth);
            mThumbHeight = a.getDimension(R.styleable.StaticImageView_imageThumbHeight, mThumbHeight);
            mThumbRatio = a.getInteger(R.styleable.StaticImageView_imageThumbRatio, 0);
            // A maximum of 0 (attribute absent) turns the clamp off. For example, a 300px width
            // with a 200px maximum becomes 200px, while a 150px width stays as it is.
            float maxThumbWidth = a.getDimension(R.styleable.StaticImageView_imageMaxWidth, 0);
            float maxThumbHeight = a.getDimension(R.styleable.StaticImageView_imageMaxHeight, 0);
            //设置最大宽度之后，需要把图片宽度也改变
            if (maxThumbWidth > 0 && mThumbWidth > maxThumbWidth){
                mThumbWidth = maxThumbWidth;
            }
            // Height is clamped on its own, apart from the width, so clamping can change the
            // width-to-height proportion.
            if (maxThumbHeight > 0 && mThumbHeight > maxThumbHeight){
                mThumbHeight = maxThumbHeight;
            }

            // This returns the TypedArray for reuse, so it must not be read after this line.
            a.recycle();
        }
    }

    /**
     * These setters only store the value. They do not request a layout, and they do not reapply
     * the maximum clamp from the attributes.
     */
    public void setThumbWidth(float thumbWidth){
        mThumbWidth = thumbWidth;
    }

    public void setThumbHeight(float thumbHeigth){
        mThumbHeight = thumbHeigth;
    }

    public void setThumbRatio(int thumbRatio){
        mThumbRatio = thumbRatio;
    }

}
