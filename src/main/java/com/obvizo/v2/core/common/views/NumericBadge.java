package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsKt;

/**
 * A small count shown beside a toolbar button, hidden while the count is 0 or less. Written in Java so
 * that callers can set the count both as setNumber(n) and as number = n.
 */
public class NumericBadge extends AppCompatTextView {

    public enum NumToolbarType {
        /** White digits on a pill of the button's colour */
        SIMPLE
    }

    private int number = 0;

    public NumericBadge(Context context) {
        this(context, null);
    }

    public NumericBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        int padding = UiUtilsKt.getPxOf(4);
        setPadding(padding, 0, padding, 0);
        setNumber(0);
    }

    public void initButtonUI(NumToolbarType type, int color) {
        setTextColor(Color.WHITE);
        setBackground(UiUtils.createRectangleBackground(color, Integer.MAX_VALUE));
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        setText(String.valueOf(number));
        setVisibility(number > 0 ? View.VISIBLE : View.GONE);
    }
}
