/*
 * Clears its adapter whenever it leaves the window, so a reattached list stays empty until an
 * adapter is set again.
 */
package com.mivorio.dev628990.app738686;

import android.content.Context;
import android.util.AttributeSet;

public class DetachingRecyclerView extends android.support.v7.widget.RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // True removes and recycles the current item views rather than keeping them.
        swapAdapter(null, true);
    }

}
