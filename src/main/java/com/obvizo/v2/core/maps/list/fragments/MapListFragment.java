package com.obvizo.v2.core.maps.list.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a section's items: a marker for each item with a place (a map or an event item), the region shown
 * fitted to them, a tap on a marker selects it (and shows its title when info windows are enabled). Markers keep the
 * index of their item in the list given. Drawing a real map is a renderer's work, which the app does not ship: the
 * fragment's view, {@link MarkersView}, is a plain stand-in that draws the markers at their coordinates over the
 * region shown, on a plain background, inside the map's paddings. Written in Java so that callers read the shown
 * location both as getDisplayedLocation() and displayedLocation.
 */
public class MapListFragment extends Fragment {

    public interface OnMapMarkerClickedListener {
        /** The index of the marker's item in the list, -1 for a tap beside the markers */
        void onMapMarkerClicked(int markerIndex);
    }

    private static final double MIN_SPAN_DEGREES = 0.01;

    private final String mSectionId;
    private final List<GBItem> mItems = new ArrayList<>();
    private boolean mManageInsets = true;
    private boolean mInfoWindowEnabled = true;
    private OnMapMarkerClickedListener mOnMapMarkerClickedListener;
    private int mSelectedIndex = -1;
    private int mPaddingTop, mPaddingBottom;
    /** The region shown: south, west, north, east (degrees) */
    private double mSouth = -60, mWest = -180, mNorth = 75, mEast = 180;
    private MarkersView mMapView;

    public MapListFragment(String sectionId) {
        mSectionId = sectionId;
    }

    /** The host keeps the map clear of the system bars itself */
    public void disableInsetsManagment() {
        mManageInsets = false;
    }

    public void setInfoWindowEnabled(boolean enabled) {
        mInfoWindowEnabled = enabled;
    }

    public void setOnMapMarkerClickedListener(OnMapMarkerClickedListener listener) {
        mOnMapMarkerClickedListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new MarkersView(requireContext());
        applyPaddings();
        return mMapView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mManageInsets) {
            GBApplication.getSystemAndCutoutInsetsLiveData().observe(getViewLifecycleOwner(), insets -> {
                mPaddingTop = insets.getTop();
                setMapPaddingBottom(InsetsManager.getInsetValue(mSectionId));
            });
        }
    }

    public void refreshMapPoints(List<? extends GBItem> items, int subsectionIndex) {
        refreshMapPoints(items, subsectionIndex, true);
    }

    /**
     * Shows the items' markers (none for a null list), none selected; with moveCamera the region shown is fitted to
     * them, else it stays (a search of the region shown).
     */
    public void refreshMapPoints(List<? extends GBItem> items, int subsectionIndex, boolean moveCamera) {
        mItems.clear();
        if (items != null) mItems.addAll(items);
        mSelectedIndex = -1;
        if (moveCamera) fitRegion();
        if (mMapView != null) mMapView.invalidate();
    }

    /** Selects the marker of the item at the index (no marker is selected for an item without a place) */
    public void selectMarker(int index) {
        mSelectedIndex = index >= 0 && index < mItems.size() && place(mItems.get(index)) != null ? index : -1;
        if (mMapView != null) mMapView.invalidate();
    }

    /** The centre of the region shown */
    public Location getDisplayedLocation() {
        Location location = new Location("map");
        location.setLatitude((mSouth + mNorth) / 2);
        location.setLongitude((mWest + mEast) / 2);
        return location;
    }

    public void setMapPaddingTop(int top) {
        mPaddingTop = top;
        applyPaddings();
    }

    public void setMapPaddingBottom(int bottom) {
        mPaddingBottom = bottom;
        applyPaddings();
    }

    private void applyPaddings() {
        if (mMapView != null) mMapView.setPadding(0, mPaddingTop, 0, mPaddingBottom);
    }

    /** An item's place (latitude, longitude), null when it has none */
    private static double[] place(GBItem item) {
        double[] place = item instanceof GBMaps ? new double[]{((GBMaps) item).getLatitude(), ((GBMaps) item).getLongitude()}
                : item instanceof GBEvent ? new double[]{((GBEvent) item).getLatitude(), ((GBEvent) item).getLongitude()} : null;
        return place == null || (place[0] == 0 && place[1] == 0) ? null : place;
    }

    /** The region around the markers, with a tenth of its span free on each side */
    private void fitRegion() {
        double south = 90, west = 180, north = -90, east = -180;
        for (GBItem item : mItems) {
            double[] place = place(item);
            if (place == null) continue;
            south = Math.min(south, place[0]);
            north = Math.max(north, place[0]);
            west = Math.min(west, place[1]);
            east = Math.max(east, place[1]);
        }
        if (south > north) return;
        double latMargin = Math.max(north - south, MIN_SPAN_DEGREES) * 0.6, lngMargin = Math.max(east - west, MIN_SPAN_DEGREES) * 0.6;
        double latCentre = (south + north) / 2, lngCentre = (west + east) / 2;
        mSouth = latCentre - latMargin;
        mNorth = latCentre + latMargin;
        mWest = lngCentre - lngMargin;
        mEast = lngCentre + lngMargin;
    }

    /** Stands in for the map renderer: the markers on a plain background */
    private class MarkersView extends View {
        private final float mRadius = getResources().getDisplayMetrics().density * 8;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MarkersView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE3, 0xEC, 0xDC));
            mPaint.setTextSize(mRadius * 1.75f);
        }

        /** The item's marker on the view (x, y), null when it has no place */
        private float[] position(GBItem item) {
            double[] place = place(item);
            if (place == null) return null;
            int width = getWidth(), height = getHeight() - getPaddingTop() - getPaddingBottom();
            return new float[]{(float) ((place[1] - mWest) / (mEast - mWest) * width),
                    getPaddingTop() + (float) ((mNorth - place[0]) / (mNorth - mSouth) * height)};
        }

        @Override
        protected void onDraw(@NonNull Canvas canvas) {
            for (int i = 0; i < mItems.size(); i++) {
                float[] position = position(mItems.get(i));
                if (position == null) continue;
                boolean selected = i == mSelectedIndex;
                mPaint.setColor(selected ? Color.rgb(0x1A, 0x73, 0xE8) : Color.rgb(0xD9, 0x30, 0x25));
                canvas.drawCircle(position[0], position[1], selected ? mRadius * 1.5f : mRadius, mPaint);
                if (selected && mInfoWindowEnabled && mItems.get(i).getTitle() != null) {
                    mPaint.setColor(Color.rgb(0x20, 0x21, 0x24));
                    canvas.drawText(mItems.get(i).getTitle(), position[0] + mRadius * 2, position[1], mPaint);
                }
            }
        }

        /** A tap selects the nearest marker within three radii, or nothing */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() != MotionEvent.ACTION_UP) return true;
            int nearest = -1;
            double nearestDistance = mRadius * 3;
            for (int i = 0; i < mItems.size(); i++) {
                float[] position = position(mItems.get(i));
                if (position == null) continue;
                double distance = Math.hypot(position[0] - event.getX(), position[1] - event.getY());
                if (distance <= nearestDistance) {
                    nearest = i;
                    nearestDistance = distance;
                }
            }
            selectMarker(nearest);
            if (mOnMapMarkerClickedListener != null) mOnMapMarkerClickedListener.onMapMarkerClicked(nearest);
            return true;
        }
    }
}
