/*
 * A RelativeLayout that always measures itself square, because onMeasure hands the width spec to
 * the parent for both dimensions, so the height follows the width.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdobeDesignItemDynamicHeightView extends RelativeLayout
{
    public AdobeDesignItemDynamicHeightView(Context context)
    {
        super(context);
    }

    public AdobeDesignItemDynamicHeightView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AdobeDesignItemDynamicHeightView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    
    /**
     * Defaults to 1.0 and is changed only through setHeightRatio.
     */
    private double heightRatio = 1.0;



    /**
     * Example: an EXACTLY 300px width spec gives a 300 by 300 view whatever heightMeasureSpec
     * says.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The width spec is used for both dimensions.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

    }



    public void setHeightRatio(double ratio)
    {
        this.heightRatio = ratio;
    }




}
