package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view laid out left to right or right to left on demand, that applies the line height of its
 * font unless line-height management is disabled. Written in Java so that callers can use each value
 * both as getX()/setX() and as x.
 */
public class GBTextView extends AppCompatTextView {
    private boolean disableLineHeightManagement;
    private float mLineSpacingExtra;
    private float mLineSpacingMultiplier;

    public GBTextView(Context context) {
        this(context, null);
    }

    public GBTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public GBTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLineSpacingExtra = getLineSpacingExtra();
        mLineSpacingMultiplier = getLineSpacingMultiplier();
    }

    /** Lays out and aligns the text from the right when true, from the left otherwise */
    public void setIsRtl(boolean isRtl) {
        setLayoutDirection(isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        setTextDirection(isRtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
    }

    public boolean getDisableLineHeightManagement() {
        return disableLineHeightManagement;
    }

    /** While disabled, the text keeps single line spacing whatever line height is set; enabling it again restores that height */
    public void setDisableLineHeightManagement(boolean disable) {
        disableLineHeightManagement = disable;
        applyLineSpacing();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        mLineSpacingExtra = add;
        mLineSpacingMultiplier = mult;
        applyLineSpacing();
    }

    private void applyLineSpacing() {
        if (disableLineHeightManagement) {
            super.setLineSpacing(0f, 1f);
        } else {
            super.setLineSpacing(mLineSpacingExtra, mLineSpacingMultiplier);
        }
    }
}
