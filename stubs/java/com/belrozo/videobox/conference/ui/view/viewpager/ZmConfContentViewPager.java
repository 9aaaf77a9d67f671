// Stands in for the meeting SDK's meeting content pager: a plain view showing one child, its current item
// (0 status, 1 active speaker, 2 gallery).
package com.belrozo.videobox.conference.ui.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZmConfContentViewPager extends FrameLayout {
    private int currentItem;

    public ZmConfContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == item ? VISIBLE : GONE);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setCurrentItem(currentItem);
    }
}
