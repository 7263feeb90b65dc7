/*
 * Draws a horizontal divider drawable under each child the RecyclerView currently has attached,
 * painted over the item content. The constructor loads the drawable once. Each draw pass then
 * reuses it for every child by moving its bounds before drawing.
 */
package br.com.brisaro.am.iot.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.brisaro.am.iot.R;

public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    private boolean fullWidth = false;


    public RecyclerDividerDecoration(Context context, boolean fullWidth) {
        divider = context.getResources().getDrawable(R.drawable.divider);
        this.fullWidth = fullWidth;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With fullWidth false the divider is inset by the list's left and right padding. With
        // fullWidth true it runs edge to edge.
        int dividerLeft = fullWidth ? 0 : parent.getPaddingLeft();
        int dividerRight = fullWidth ? parent.getWidth() : parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The top sits below the child's bottom margin, and the height comes from the
            // drawable. Example: bottom 200, bottomMargin 8 and an intrinsic height of 2 give
            // bounds from 208 to 210.
            int dividerTop = child.getBottom() + params.bottomMargin;
            int dividerBottom = dividerTop + divider.getIntrinsicHeight();

            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            divider.draw(c);
        }
    }
}
