/*
 * Sizes a GridView to the full height of its content instead of scrolling. In auto-fit mode
 * without a requested column width, it also sets the column width to its widest child. onMeasure
 * measures each child, sums the tallest child of each row plus padding, and caches width and
 * height; later passes at the same width reuse the cache. requestLayout, setNumColumns and
 * setColumnWidth set the columnWidthPending and needsMeasure flags that decide whether onMeasure
 * redoes this work.
 */
package com.belrebex.framework.layoutComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

import unnamed.GridDataObserver;

public class StaticGridView extends GridView {

    /**
     * Tracks whether numColumns is AUTO_FIT, so requestLayout knows to derive the column width
     * again.
     */
    public boolean autoFitColumns = true;
    /**
     * True until the first onLayout; afterwards the laid-out children are measured instead of
     * fresh adapter views.
     */
    public boolean measureFromAdapter = true;
    public boolean columnWidthPending = true;
    public boolean needsMeasure = true;
    /**
     * Size from the last full measure, reused while the incoming width matches cachedWidth.
     */
    public int cachedWidth;
    public int cachedHeight;

    /**
     * Created on the first setAdapter and moved to each later adapter.
     */
    public GridDataObserver dataSetObserver = null;

    /**
     * Before the first layout there are no children, so views come from the adapter. Afterwards
     * the laid-out children are measured. Without an adapter there is nothing to measure.
     */
    private int getExpectedChildCount() {
        return measureFromAdapter ?
                (getAdapter() != null ? getAdapter().getCount() : 0) : getChildCount();
    }

    /**
     * Measured child heights in child order, refilled on each full measure and read by the row
     * sum.
     */
    public final ArrayList<Integer> childHeights = new ArrayList<>();

    public StaticGridView(Context context) {
        super(context);
    }

    public StaticGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StaticGridView(Context context, AttributeSet attrs, int defStyleA, int defStyleB) {
        super(context, attrs, defStyleA, defStyleB);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        measureFromAdapter = false;
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced by AT_MOST at MEASURED_SIZE_MASK, the largest size
        // a spec holds, so the parent's limit never caps the grid.
        heightSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);

        int expectedChildCount = getExpectedChildCount();
        if(expectedChildCount > 0) {
            // Only ever set here, never cleared: auto-fit with no positive requested width means
            // the width must come from the children.
            columnWidthPending |=
                    (getNumColumns() == AUTO_FIT) &&
                    (getRequestedColumnWidth() <= 0);

            int widthSize = MeasureSpec.getSize(widthSpec);

            // need (re-)measure if width changed or column width is pending
            if(columnWidthPending || cachedWidth != widthSize)
                needsMeasure = true;

            int maxWidth = 0;
            if(columnWidthPending || needsMeasure) {
                childHeights.ensureCapacity(expectedChildCount);
                childHeights.clear();
                // Adapter views are built without a convert view or parent. Each child is measured
                // against the grid's full width, not a column width, so maxWidth is the widest
                // natural width.
                for(int i = 0; i < expectedChildCount; i++) {
                    View child =
                            measureFromAdapter ?
                            getAdapter().getView(i, null, null) :
                            getChildAt(i);
                    child.measure(widthSpec, heightSpec);
                    maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                    childHeights.add(child.getMeasuredHeight());
                }
            }

            if(columnWidthPending) {
                // The super call skips this class's setColumnWidth override, so the flag is
                // cleared on the next line instead.
                super.setColumnWidth(maxWidth);
                columnWidthPending = false;
            }

            if(needsMeasure) {
                super.onMeasure(widthSpec, heightSpec);

                // sum up the tallest child of each row
                int measuredChildCount = 0;
                int totalHeightSum = 0;
                // Rows take the tallest child: heights 40, 60, 50, 30, 70 in two columns give 60 +
                // 50 + 70 = 180, and with padding 8 top and bottom, 196.
                int columnsAssumed = getNumColumns();
                while(measuredChildCount < expectedChildCount) {
                    int addHeight = 0;
                    // With one column, each child is its own row.
                    if(columnsAssumed == 1) {
                        addHeight = childHeights.get(measuredChildCount);
                        measuredChildCount += 1;
                    }
                    else {
                        for(int j = 0; j < columnsAssumed && measuredChildCount < expectedChildCount; j++) {
                            addHeight = Math.max(addHeight, childHeights.get(measuredChildCount));
                            measuredChildCount += 1;
                        }
                    }

                    totalHeightSum += addHeight;
                }

                cachedWidth = getMeasuredWidth();
                cachedHeight = totalHeightSum + getPaddingTop() + getPaddingBottom();
                needsMeasure = false;

                // Replaces the height from super with the summed height while keeping super's
                // width.
                if(cachedHeight != getMeasuredHeight()) {
                    // apply custom measured height
                    setMeasuredDimension(MeasureSpec.makeMeasureSpec(cachedWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cachedHeight, MeasureSpec.EXACTLY));
                }
            } else {
                // Cached path: no child is measured, and super is given the exact cached size.
                super.onMeasure(MeasureSpec.makeMeasureSpec(cachedWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cachedHeight, MeasureSpec.EXACTLY));
            }

            // apply height to params
            ViewGroup.LayoutParams params = getLayoutParams();
            // Stores the height in the layout params so the next parent pass asks for exactly this
            // height.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    @Override
    public void setColumnWidth(int columnWidth) {
        // A positive explicit width stops onMeasure from overwriting it; zero or less leaves the
        // pending flag as it was.
        if(columnWidth > 0)
            columnWidthPending = false;

        super.setColumnWidth(columnWidth);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // AUTO_FIT marks the column width to be derived, and any column change forces a full
        // measure.
        autoFitColumns = (numColumns == AUTO_FIT);
        columnWidthPending = autoFitColumns;
        needsMeasure = true;

        super.setNumColumns(numColumns);
    }

    @Override
    public final void requestLayout() {
        // Every layout request, including those from data or child changes, forces a full
        // re-measure and, in auto-fit, a new column width.
        columnWidthPending |= autoFitColumns;
        needsMeasure = true;

        super.requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer is removed from the old adapter before switching, so that adapter's changes
        // no longer reach this grid.
        if(dataSetObserver == null)
            dataSetObserver = new GridDataObserver(this, 1);
        else
            if(getAdapter() != null)
                getAdapter().unregisterDataSetObserver(dataSetObserver);

        super.setAdapter(adapter);

        // A null adapter clears the grid and has nothing to observe.
        if(adapter != null)
            adapter.registerDataSetObserver(dataSetObserver);
    }
}
