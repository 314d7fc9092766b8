package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * A text view laid out left to right or right to left on demand, styled by a settings font whose line
 * height it applies unless line-height management is disabled. Written in Java so that callers can use each value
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

    /**
     * The font of the settings: its colour (with a selected colour when it has one), its size in sp when
     * above 0, its typeface when it names one, its line height when set (-1: unset) and its letter spacing.
     * A null font changes nothing.
     */
    public void setGBSettingsFont(@Nullable GBSettingsFont font) {
        if (font == null) return;
        if (font.getSelectedColor() != 0) {
            setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_checked}, {}},
                    new int[]{font.getSelectedColor(), font.getSelectedColor(), font.getColor()}));
        } else {
            setTextColor(font.getColor());
        }
        if (font.getSize() > 0) setTextSize(font.getSize());
        if (Utils.isStringValid(font.getUrlFont())) setTypeface(DataManager.instance().getTypeface(font.getUrlFont()));
        if (font.getLineHeight() != -1f) setLineSpacing(0f, font.getLineHeight());
        setLetterSpacing(font.getLetterSpacingEm());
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
