/*
 * Image view kept square. After the normal measurement, the measured width is used for the height
 * as well.
 */
package com.ralmelor.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();

        // Example: measured 300 wide by 500 tall becomes 300 × 300. Any height spec is ignored,
        // and the view can overflow a shorter slot.
        setMeasuredDimension(width, width);
    }
}
