/*
 * Builds a row of toolbar buttons for a list cell and sends their taps to listeners the caller
 * supplies. The constructor creates every button once, and each initUI call clears the row and
 * re-adds only the buttons that the section's settings enable. With action menu parameters, initUI
 * swaps those buttons for a single overflow button whose menu reads its state when it opens. After
 * initUI, showCommentButton and setFavoriteSelected update the shown state. Listeners are read
 * only when a tap happens, so they may be set before or after initUI.
 */
package com.obvizo.v2.core.common.views.grenadine.toolbars;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsKt;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.elements.actionmenu.ActionMenuElement;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A list cell's toolbar: the comment (with its count), share and bookmark buttons that the section's
 * detail toolbar settings enable, in their order; the bookmark one only with the bookmark module. Given
 * action menu parameters, it shows one overflow button instead, opening those actions in an
 * ActionMenuElement. Each tap goes to the listener set for it; the bookmark listener gets the bookmark
 * button, selected while the item is a favourite. Written in Java so that callers can set a listener
 * both as setXListener(l) and as xListener = l.
 */
public class CommonGrenadineListToolbar extends LinearLayout {
    /**
     * These views are created once in the constructor and reused, so initUI only detaches and
     * re-adds them and never recreates them.
     */
    private final GBImageView mCommentButton;
    private final GBTextView mCommentCount;
    private final GBImageView mShareButton;
    private final GBImageView mBookmarkButton;
    private final GBImageView mMoreButton;
    private final LinearLayout mCommentContainer;
    @Nullable private ActionMenuElement mActionMenu;
    /**
     * Reset by initUI; each flag stops a button type that the settings list more than once from
     * being added twice, which addView would refuse because the view already has a parent.
     */
    private boolean mCommentEnabled, mShareEnabled, mBookmarkEnabled;
    /**
     * Outlives initUI and starts as true, so the comment button shows until
     * showCommentButton(false) hides it.
     */
    private boolean mCommentAllowed = true;

    /**
     * A null listener makes the matching tap do nothing.
     */
    private Function1<View, Unit> commentListener;
    private Function1<View, Unit> shareListener;
    private Function1<View, Unit> bookmarkListener;

    public CommonGrenadineListToolbar(Context context) {
        this(context, null);
    }

    public CommonGrenadineListToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The lambdas read the listener fields when the tap happens, so a listener set after
        // construction still receives it.
        mCommentButton = button(Languages.getAccessibilityToolbarCommentButton(), v -> invoke(commentListener, v));
        mCommentCount = new GBTextView(context);
        mCommentContainer = new LinearLayout(context);
        mCommentContainer.setGravity(Gravity.CENTER_VERTICAL);
        mCommentContainer.addView(mCommentButton);
        mCommentContainer.addView(mCommentCount);
        mShareButton = button(Languages.getAccessibilityToolbarShareButton(), v -> invoke(shareListener, v));
        mBookmarkButton = button(Languages.getAccessibilityToolbarAddFavesButton(), v -> invoke(bookmarkListener, v));
        mMoreButton = button(null, v -> showActionMenu());
    }

    private GBImageView button(@Nullable String description, OnClickListener listener) {
        GBImageView button = new GBImageView(getContext());
        int size = UiUtilsKt.getPxOf(32), padding = UiUtilsKt.getPxOf(4);
        button.setLayoutParams(new LayoutParams(size, size));
        button.setPadding(padding, padding, padding, padding);
        button.setContentDescription(description);
        button.setOnClickListener(listener);
        return button;
    }

    private static void invoke(@Nullable Function1<View, Unit> listener, View view) {
        if (listener != null) listener.invoke(view);
    }

    public void initUI(String sectionId, boolean isRtl, int actionColor, int selectedColor) {
        initUI(sectionId, isRtl, actionColor, selectedColor, null);
    }

    /** Builds the buttons from the section's settings, in the colours; with action menu parameters, the overflow button */
    public void initUI(String sectionId, boolean isRtl, int actionColor, int selectedColor,
                       @Nullable ActionMenuElement.ActionMenuElementUIParams actionMenuParams) {
        // Clearing the row and the flags lets a second initUI call rebuild the row from the
        // settings alone.
        removeAllViews();
        mCommentEnabled = mShareEnabled = mBookmarkEnabled = false;
        setIsRTL(isRtl);
        mCommentButton.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("comment", actionColor));
        mCommentCount.setTextColor(actionColor);
        mShareButton.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("share", actionColor));
        // A StateListDrawable uses the first state that matches, and the empty state matches every
        // view, so the selected state has to be added before it.
        StateListDrawable bookmark = new StateListDrawable();
        bookmark.addState(new int[]{android.R.attr.state_selected},
                new BitmapDrawable(getResources(), UiUtils.generateSettingsColoredIconBitmap("bookmark_remove", selectedColor)));
        bookmark.addState(new int[]{}, new BitmapDrawable(getResources(), UiUtils.generateSettingsColoredIconBitmap("bookmark_add", actionColor)));
        mBookmarkButton.setImageDrawable(bookmark);
        // The buttons are added in the order of the enabled indexes, and the bookmark button also
        // needs the bookmark module.
        for (int index : Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId)) {
            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index);
            if (type == SettingsConstants.ToolbarButtonType.COMMENT && !mCommentEnabled) {
                mCommentEnabled = true;
                addView(mCommentContainer);
            } else if (type == SettingsConstants.ToolbarButtonType.SHARE && !mShareEnabled) {
                mShareEnabled = true;
                addView(mShareButton);
            } else if (type == SettingsConstants.ToolbarButtonType.FAVORITE && !mBookmarkEnabled
                    && Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                mBookmarkEnabled = true;
                addView(mBookmarkButton);
            }
        }
        mActionMenu = null;
        // The overflow button is used only when at least one button is enabled; with menu
        // parameters but no enabled button, the row stays empty and hasItemsShown returns false.
        if (actionMenuParams != null && (mCommentEnabled || mShareEnabled || mBookmarkEnabled)) {
            removeAllViews();
            mMoreButton.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("more_vert", actionColor));
            addView(mMoreButton);
            mActionMenu = new ActionMenuElement(getContext());
            mActionMenu.initUI(actionMenuParams);
            // The comment and share listeners get the toolbar itself, and the bookmark listener
            // gets the detached bookmark button, whose selected state still tracks the favourite.
            mActionMenu.getMCommentItemView().setOnClickListener(v -> { mActionMenu.dismiss(); invoke(commentListener, this); });
            mActionMenu.getMShareItemView().setOnClickListener(v -> { mActionMenu.dismiss(); invoke(shareListener, this); });
            mActionMenu.getMBookmarkItemView().setOnClickListener(v -> { mActionMenu.dismiss(); invoke(bookmarkListener, mBookmarkButton); });
        }
        // Applies the remembered mCommentAllowed to the freshly added comment container.
        updateCommentButton();
    }

    private void showActionMenu() {
        // There is no menu unless initUI ran with menu parameters.
        if (mActionMenu == null) return;
        // The menu copies the comment permission and the bookmark state only when it opens, so
        // setFavoriteSelected needs no menu-specific code.
        mActionMenu.setCommentsEnabled(mCommentAllowed);
        mActionMenu.setIsBookmarkSelected(mBookmarkButton.isSelected());
        int[] location = new int[2];
        mMoreButton.getLocationInWindow(location);
        // The window coordinates are moved down by the button's height, so the menu opens just
        // below the overflow button.
        mActionMenu.showAtLocation(mMoreButton, Gravity.NO_GRAVITY, location[0], location[1] + mMoreButton.getHeight());
    }

    public void setIsRTL(boolean isRtl) {
        setLayoutDirection(isRtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }

    /** Shows the comment button when the settings enable it and show is true; the count only above 0 */
    public void showCommentButton(boolean show, int nbComments) {
        // Stored so that a later initUI keeps the caller's choice.
        mCommentAllowed = show;
        mCommentCount.setText(String.valueOf(nbComments));
        // For example, 0 hides the count and 3 shows "3" next to the comment icon.
        mCommentCount.setVisibility(nbComments > 0 ? VISIBLE : GONE);
        if (mActionMenu != null) mActionMenu.setCommentsNumber(nbComments);
        updateCommentButton();
    }

    private void updateCommentButton() {
        // The comment button shows only when the settings enable it and the caller allows it;
        // either one alone keeps it hidden.
        mCommentContainer.setVisibility(mCommentEnabled && mCommentAllowed ? VISIBLE : GONE);
    }

    public boolean isFavoriteSelected() {
        return mBookmarkButton.isSelected();
    }

    public void setFavoriteSelected(boolean selected) {
        mBookmarkButton.setSelected(selected);
        // The description names the action a tap would now take: removing the favourite when it is
        // selected, adding it otherwise.
        mBookmarkButton.setContentDescription(selected ? Languages.getAccessibilityToolbarRemoveFavesButton()
                : Languages.getAccessibilityToolbarAddFavesButton());
    }

    /** Whether any button shows */
    public boolean hasItemsShown() {
        // In overflow mode the only child is the more button; a comment container set to GONE does
        // not count, so a row with only the comment button enabled, after
        // showCommentButton(false), returns false.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == VISIBLE) return true;
        }
        return false;
    }

    public Function1<View, Unit> getCommentListener() {
        return commentListener;
    }

    public void setCommentListener(Function1<View, Unit> commentListener) {
        this.commentListener = commentListener;
    }

    public void setShareListener(Function1<View, Unit> shareListener) {
        this.shareListener = shareListener;
    }

    public void setBookmarkListener(Function1<View, Unit> bookmarkListener) {
        this.bookmarkListener = bookmarkListener;
    }
}
