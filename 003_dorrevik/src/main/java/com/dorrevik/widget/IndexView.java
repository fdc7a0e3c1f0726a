/*
 * A horizontal row of page-indicator dots. refreshDots rebuilds one ImageView per count, each
 * showing the normal drawable, and setCurrentIndex moves the selected drawable from one dot to
 * another. dotSize comes from the display density at construction, and spacing is recomputed from
 * density on each rebuild. Changing count or either drawable rebuilds the row and selects the
 * first dot, and a count of 0 or 1 leaves the row empty.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrevik.util.ResourceIds.DrawableIds;

public class IndexView extends LinearLayout {

    /** 当前序号, 从0开始 */
    private int currentIndex = 0;
    /** 点点大小, 单位像素 */
    public int dotSize = 10;

    /**
     * Base spacing in dp; refreshDots scales it by density into spacing.
     */
    private final int defaultSpacing = 5;
    /** 点点的间距, 单位像素 */
    private int spacing = defaultSpacing;

    private int count;

    private int selectedResId;

    private int normalResId;

    /**
     * Stays null until a rebuild with count above 1, which setCurrentIndex checks for.
     */
    private ImageView dots[];

    private IndexView(Context context, int count, int selectedResId,
            int defaultResId) {
        super(context);
        this.count = count;
        this.selectedResId = selectedResId;
        normalResId = defaultResId;
        dotSize = computeDotSize(context);
        refreshDots();
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with no dots; a later setCount fills the row.
        count = 0;
        selectedResId = DrawableIds.indexDotSelected;
        normalResId = DrawableIds.indexDotNormal;
        dotSize = computeDotSize(context);
        refreshDots();
    }

    /**
     * @param currentIndex 要设置的当前序号（序号从0开始）
     */
    public final void setCurrentIndex(int currentIndex) {
        if (dots == null) {
            return;
        }
        if (currentIndex < 0 || currentIndex >= dots.length) {
            return;
        }
        // The old dot is cleared before the new one is set, so when both indexes are equal the dot
        // still ends up selected.
        dots[this.currentIndex].setImageResource(normalResId);
        this.currentIndex = currentIndex;
        dots[this.currentIndex].setImageResource(selectedResId);
    }

    @SuppressWarnings("unused")
    private int getCurrentIndex() {
        return currentIndex;
    }

    @SuppressWarnings("unused")
    private int getSelectedResId() {
        return selectedResId;
    }

    @SuppressWarnings("unused")
    private void setSelectedResId(int selectedResId) {
        this.selectedResId = selectedResId;
        refreshDots();
    }

    @SuppressWarnings("unused")
    private int getNormalResId() {
        return normalResId;
    }

    @SuppressWarnings("unused")
    private void setNormalResId(int normalResId) {
        this.normalResId = normalResId;
        refreshDots();
    }

    @SuppressWarnings("unused")
    private int getCount() {
        return count;
    }

    /**
     * 设置点点的总数 刷新
     */
    public final void setCount(int count) {
        this.count = count;
        refreshDots();
    }

    private void refreshDots() {
        // A single page needs no indicator, so the row is emptied and no array is built.
        if (count <= 1) {
            removeAllViews();
            return;
        }
        float density = getContext().getResources().getDisplayMetrics().density;
        // Example at density 2.0: 5 * 2 + 0.5 = 10.5, truncated to 10 px. Each dot is then dotSize
        // + 20 px wide, with that padding on both sides.
        spacing = (int)(defaultSpacing * density + 0.5f); // 左右padding
        removeAllViews();
        dots = new ImageView[count];
        // Reset before setCurrentIndex(0), which clears dots[currentIndex] first; an index left
        // over from a longer row would fall outside the new array.
        currentIndex = 0;
        ImageView iv;
        for (int i = 0; i < count; i++) {
            iv = new ImageView(getContext());
            iv.setLayoutParams(new LayoutParams(dotSize + (spacing << 1),
                    dotSize));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(normalResId);
            iv.setPadding(spacing, 0, spacing, 0);
            addView(iv);
            dots[i] = iv;
        }
        setCurrentIndex(0);
    }

    private static int computeDotSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        float density = dm.density;
        // Adding 0.5 before truncation rounds: at density 1.5, 10 * 1.5 + 0.5 = 15.5 gives 15 px.
        final int dotSize = (int)(10 * density + 0.5f);
        return dotSize;
    }
}
