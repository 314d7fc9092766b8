package com.obvizo.v2.core.common.views.cells.elements;

/**
 * What every cell element's UI parameters hold: the layout direction, and whether the element shows
 * when its cell is set up (true unless told otherwise). Written in Java so that callers can use each
 * value both as isX()/setX() and as x.
 */
public class BaseElementUIParameters {
    private boolean isRTL = false;
    private boolean isVisibleAtInit = true;

    public boolean isRTL() {
        return isRTL;
    }

    public void setRTL(boolean isRTL) {
        this.isRTL = isRTL;
    }

    public boolean isVisibleAtInit() {
        return isVisibleAtInit;
    }

    public void setVisibleAtInit(boolean isVisibleAtInit) {
        this.isVisibleAtInit = isVisibleAtInit;
    }
}
