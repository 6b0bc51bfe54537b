/*
 * Computes the spacing around each RecyclerView item from its adapter position, treating the list
 * as a grid of spanCount columns. Row and column come from dividing the position by spanCount.
 * Items on an outer edge get the matching first/last row or column margin, and inner items get
 * half the gap on each side. Nothing is applied unless enabled is true, and a horizontal
 * LinearLayoutManager is handled as a single row.
 */
package com.ai.feed.all.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridLayoutItemSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int verticalSpacing;
    public int horizontalSpacing;
    public int firstRowTop;
    public int spanCount;
    public int lastRowBottom;
    public int firstColumnLeft;
    public int lastColumnRight;

    public boolean enabled;

    /**
     * Rounds up, so 7 items in 3 columns gives 7/3 = 2 plus 1 for the remainder, which is 3 rows.
     * A zero value2 throws ArithmeticException.
     */
    public final int ceilDivide(int value1, int value2) {
        return ((value1 % value2) == 0) ? value1 / value2 : (value1 / value2) + 1;
    }

    public int floorDivide(int value1, int value2) {
        return value1 / value2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!enabled) return;

        if (parent.getLayoutManager() instanceof LinearLayoutManager && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // Every item becomes its own column in one row, so only the first and last items get
            // the left and right edge margins. The field stays overwritten for later calls.
            spanCount = parent.getAdapter().getItemCount();
        }
        int rowCount = ceilDivide(parent.getAdapter().getItemCount(), spanCount);
        int itemAdapterIndex = parent.getChildLayoutPosition(view);
        // For example, position 4 with spanCount 3 lands in column 1 of row 1.
        int columnCurrentCount = itemAdapterIndex % spanCount;
        int rowCurrentCount = floorDivide(itemAdapterIndex, spanCount);

        int local_v_t_spacing = verticalSpacing / 2;
        int local_v_b_spacing = verticalSpacing / 2;
        int local_h_l_spacing = horizontalSpacing / 2;
        int local_h_r_spacing = horizontalSpacing / 2;

        if (rowCurrentCount == 0) {
            outRect.top = firstRowTop;
        } else {
            outRect.top = local_v_t_spacing;
        }

        if (rowCurrentCount == (rowCount - 1)) {
            outRect.bottom = lastRowBottom;
        } else {
            // Subtracting the rounded-down half keeps the full gap for odd spacings. With
            // verticalSpacing 5, the row below gets top 2 and this item gets bottom 3, which adds
            // up to 5.
            outRect.bottom = verticalSpacing - local_v_b_spacing;
        }

        if (columnCurrentCount == 0) {
            outRect.left = firstColumnLeft;
        } else {
            outRect.left = local_h_l_spacing;
        }

        if (columnCurrentCount == (spanCount - 1)) {
            outRect.right = lastColumnRight;
        } else {
            outRect.right = horizontalSpacing - local_h_r_spacing;
        }
    }
}
