package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsKt;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;

/**
 * A button of a text with an optional icon before it, styled from settings. Written in Java so that
 * callers can set the text both as setText(t) and as text = t.
 */
public class GBButtonIcon extends LinearLayout {
    private final ImageView mIconView;
    private final GBTextView mTextView;

    public GBButtonIcon(Context context) {
        this(context, null);
    }

    public GBButtonIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mIconView = new ImageView(context);
        mIconView.setVisibility(View.GONE);
        addView(mIconView);
        mTextView = new GBTextView(context);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView);
    }

    public GBTextView getTextView() {
        return mTextView;
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setIsRTL(boolean isRtl) {
        setLayoutDirection(isRtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        mTextView.setIsRtl(isRtl);
    }

    /** The icon before the text, sizePx a side; a null icon hides it */
    public void setIcon(@Nullable Bitmap icon, int sizePx) {
        mIconView.setImageBitmap(icon);
        mIconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        LayoutParams params = new LayoutParams(sizePx, sizePx);
        params.setMarginEnd(UiUtilsKt.getPxOf(8));
        mIconView.setLayoutParams(params);
    }

    /** The text size and colour, background, corners and capitals of the settings; a size of 0 keeps the current one */
    public void setGBSettingsButton(GBSettingsButton settings) {
        if (settings.getFont().getSize() > 0) mTextView.setTextSize(settings.getFont().getSize());
        mTextView.setTextColor(settings.getFont().getColor());
        mTextView.setAllCaps(settings.isUppercase());
        setBackground(UiUtils.createRectangleBackground(
                UiUtils.addOpacity(settings.getBackground().getColor(), settings.getBackground().getOpacity()),
                settings.getShape().getRadiusBasedOnType(false)));
    }
}
