/*
 * A FrameLayout that inflates the header layout and shows a styled title and an optional "more"
 * button over its own background view. Its UI params are read from one widget's settings and given
 * to initUI, which sets the fonts, the title alignment and whether the button shows. The cell also
 * stores a draw helper and list info for the widget's background through the BackgroundDecorator
 * accessors. manageWidgetShape and the border setters act on that helper. Border colour and size
 * must be set before the helper, because they are copied onto it only when it is assigned.
 */
package com.obvizo.v2.core.widgets.common.header.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2;
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo;
import com.obvizo.v2.core.common.views.shadow.v2.AbsBackgroundDrawingInfo;
import com.obvizo.v2.core.common.views.shadow.v2.BackgroundDecorator;
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundListAbstract;
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground;
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.WidgetsSettingsConstants;

/**
 * The header above a widget's items: its title and a "more" button, on the header's background. It can hold the
 * widget's background ({@link #setGlobalBackgroundHelper}), which the list draws behind the header and the items of
 * the widget (its global background list info names the widget).
 */
public class WGrenadineHeaderCell extends FrameLayout implements BackgroundDecorator {

    /** The header's settings: gbsettings.widgets.&lt;widgetId&gt;.header, and the widget's background, shape and shadow */
    public static class WGrenadineHeaderUIParams extends WidgetCommonBaseUIParameters {
        /**
         * Each value is read once in the constructor and is final, so a changed setting needs a
         * new params object.
         */
        public final GBSettingsBackground mHeaderBackground;
        public final WidgetsSettingsConstants.HorizontalAlign mHorizontalAlign;
        public final boolean moreButtonEnabled;
        public final GBSettingsShape mBackgroundShape;
        public final GBSettingsShadow mShadow;
        public final GBSettingsBackground widgetBackground;
        public final GBSettingsBorder widgetBorder;
        /** The widget's shape rounds the whole widget, or only the header */
        public final boolean shapeOnWidget, shapeOnHeader;
        public final boolean shadowOnWidget;

        /**
         * The shared parameter step runs first. The header's title font is set after it, so the
         * header's font is the one kept if the shared step also set one.
         */
        public WGrenadineHeaderUIParams(String sectionId, String widgetId) {
            generateWidgetParameters(sectionId, widgetId);
            setMTitleFont(WidgetsSettings.getGbsettingsWidgetsHeaderTitlefont(widgetId));
            mHeaderBackground = WidgetsSettings.getGbsettingsWidgetsHeaderBackground(widgetId);
            mHorizontalAlign = WidgetsSettings.getGbsettingsWidgetsHeaderAlign(widgetId);
            moreButtonEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderMoreEnabled(widgetId);
            mBackgroundShape = WidgetsSettings.getGbsettingsWidgetsShapeWithLegacyFallback(widgetId);
            mShadow = WidgetsSettings.getGbsettingsWidgetsShadowWithLegacyFallback(widgetId);
            widgetBackground = WidgetsSettings.getGbsettingsWidgetsBackground(widgetId);
            widgetBorder = WidgetsSettings.getGbsettingsWidgetsBorder(widgetId);
            shapeOnWidget = WidgetsSettings.getGbsettingsWidgetsHeaderShapeonwidget(widgetId);
            shapeOnHeader = WidgetsSettings.getGbsettingsWidgetsHeaderShapeonheader(widgetId);
            shadowOnWidget = WidgetsSettings.getGbsettingsWidgetsHeaderShadowonwidget(widgetId);
        }
    }

    private final GBBackgroundViewV2 mCellBackgroundView;
    private final LinearLayout mContent;
    private final GBTextView mTitle;
    private final TextView mMoreButton;
    /**
     * Null until initUI runs, and getUiParameters returns null before then.
     */
    private WGrenadineHeaderUIParams mUiParameters;
    /**
     * While this is null, manageWidgetShape does nothing.
     */
    private GBUIBackgroundDrawHelper mGlobalBackgroundHelper;
    private BackgroundListAbstract<? extends AbsBackgroundDrawingInfo> mGlobalBackgroundListInfo;
    /**
     * Both are zero by default. A colour of zero leaves a newly set helper's border unchanged.
     */
    private int mBorderColor, mBorderSize;

    public WGrenadineHeaderCell(Context context) {
        super(context);
        // Inflating with attachToRoot true makes the layout's views children of this cell, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.widget_grenadine_header_cell, this, true);
        mCellBackgroundView = findViewById(R.id.widget_header_background);
        mContent = findViewById(R.id.widget_header_content);
        mTitle = findViewById(R.id.widget_header_title);
        mMoreButton = findViewById(R.id.widget_header_more);
    }

    public void initUI(WGrenadineHeaderUIParams uiParameters) {
        mUiParameters = uiParameters;
        mTitle.setIsRtl(uiParameters.getMIsRtl());
        mTitle.setGBSettingsFont(uiParameters.getMTitleFont());
        // The button's text takes the title font's colour, so the two match.
        mMoreButton.setTextColor(uiParameters.getMTitleFont().getColor());
        // GONE rather than INVISIBLE, so a hidden button leaves no gap beside the title.
        mMoreButton.setVisibility(uiParameters.moreButtonEnabled ? VISIBLE : GONE);
        // LEFT, and any value not listed, falls to START. START and END are relative gravities,
        // resolved against the layout direction rather than fixed left and right edges.
        switch (uiParameters.mHorizontalAlign) {
            case CENTER: mTitle.setGravity(Gravity.CENTER_HORIZONTAL); break;
            case RIGHT: mTitle.setGravity(Gravity.END); break;
            default: mTitle.setGravity(Gravity.START);
        }
    }

    public WGrenadineHeaderUIParams getUiParameters() { return mUiParameters; }
    public TextView getTitle() { return mTitle; }
    public View getMoreButton() { return mMoreButton; }
    public GBBackgroundViewV2 getCellBackgroundView() { return mCellBackgroundView; }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** The title above the "more" button, both centred, for a centred title that takes two lines */
    public void applyVerticalLayoutForTwoLines() {
        // The row becomes a column whose gravity centres the button under the title. The title
        // fills the width so that its own gravity centres each of its lines. The new layout params
        // replace those from the layout file, which drops any weight or margins the file gave the
        // title.
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The margins become the cell's padding, so the frame lays out its background view and content
     * inside them.
     */
    public void setWidgetMargins(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void setSettingsBackground(GBSettingsBackground background) {
        mCellBackgroundView.setSettingsBackground(background);
    }

    /** The header's own background takes the shape */
    public void manageCellShape(GBSettingsShape shape, GBBackgroundShapeInfo shapeInfo) {
        // Only the shape is applied here. The header's background view draws with it.
        mCellBackgroundView.setSettingsShape(shape);
    }

    /** The widget's background takes the shape on the corners the info gives, and casts its shadow if the info says so */
    public void manageWidgetShape(GBSettingsShape shape, GBBackgroundShapeInfo shapeInfo) {
        // With no helper set yet, the shape is dropped and not kept for later, so the helper must
        // be assigned before this call.
        if (mGlobalBackgroundHelper == null) return;
        // The settings shape and shape info are converted to the helper's own types.
        mGlobalBackgroundHelper.setShape(shape.toGBUIShape());
        mGlobalBackgroundHelper.setShapeInfo(shapeInfo.toGBUIShapeInfo());
        // A shadow is only ever cleared here, never added. With drop shadow on, the helper keeps
        // whatever shadow it already has.
        if (!shapeInfo.getDropShadow()) mGlobalBackgroundHelper.resetShadow();
    }

    /** The widget background's border, given to the helper set next */
    public void setBorderColor(int color) { mBorderColor = color; }
    /**
     * These values are only stored. They never reach a helper that is already set, only the next
     * one passed to setGlobalBackgroundHelper.
     */
    public void setBorderSize(int size) { mBorderSize = size; }

    public void setGlobalBackgroundHelper(GBUIBackgroundDrawHelper helper) {
        mGlobalBackgroundHelper = helper;
        // The size is copied only together with a non-zero colour: with colour 0 and size 4, the
        // helper keeps its own border. A null helper is stored as is, and the border values wait
        // for the next helper.
        if (helper != null && mBorderColor != 0) {
            helper.setBorderColor(mBorderColor);
            helper.setBorderSize(mBorderSize);
        }
    }

    /**
     * These BackgroundDecorator accessors return whatever was last set, which is null by default.
     */
    @Override
    public GBUIBackgroundDrawHelper getGlobalBackgroundHelper() { return mGlobalBackgroundHelper; }

    @Override
    public BackgroundListAbstract<? extends AbsBackgroundDrawingInfo> getGlobalBackgroundListInfo() { return mGlobalBackgroundListInfo; }

    @Override
    public void setGlobalBackgroundListInfo(BackgroundListAbstract<? extends AbsBackgroundDrawingInfo> info) { mGlobalBackgroundListInfo = info; }
}
