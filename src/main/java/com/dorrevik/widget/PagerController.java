/*
 * Turns a ViewPager into a looping carousel that also pages itself. attach installs a
 * LoopPagerAdapter that pads the real pages with a copy of the last page in front and a copy of
 * the first page at the back. It starts on the first real page, and whenever a copy is selected it
 * jumps without animation to the real page that copy mirrors. An auto-scroll task advances one
 * page every 10 seconds unless the pager was touched in the last 3 seconds. getCurrentPosition
 * maps adapter positions back to 0-based page indexes for the PageListener, so attach must run
 * first.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager循环滚动控制器
 */
public final class PagerController {

    /**
     * 滚动间隔（毫秒）
     */
    private static final int AUTO_SCROLL_DELAY_MS = 10000;

    /**
     * 页签事件监听器
     */
    public interface PageListener {
        /**
         * 页签触摸事件
         * 
         * @param pageIndex
         *            页签索引
         */
        void onPageChanged(int pageIndex);
        
        /**
         * 滚动停止空闲时调用
         * 
         * @param pageIndex
         *            当前页签索引
         */
        void onPageIdle(int pageIndex);
    }

    /**
     * ViewPager页签内容构造
     */
    public interface ViewFactory {
        /**
         * 创建页签
         * 
         * @param index
         *            页签索引
         * @return 页签视图
         */
        View createView(int index);
    }

    /**
     * 循环滚动的ViewPager适配器
     */
    public final class LoopPagerAdapter extends PagerAdapter {

        private int count;
        private Context context;
        private List<View> views = new ArrayList<View>();

        /**
         * For count 3 the list becomes [copy of page 2, page 0, page 1, page 2, copy of page 0],
         * so adapter position p shows page p - 1. The factory is called twice for the first and
         * the last index and must return a new view each time, because one view cannot sit at two
         * positions in the pager. Counts 0 and 1 get no copies.
         */
        public LoopPagerAdapter(ViewFactory factory, int count, Context context) {
            this.count = count;
            this.context = context;
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    views.add(factory.createView(i));
                }
            }
            if (count >= 2) {
                // 在显示队列最前面增加显示队列最后面的视图
                views.add(0, factory.createView(this.count - 1));
                // 在显示队列最后面增加显示队列最前面的视图
                views.add(factory.createView(0));
            }
        }

        /**
         * Views are built once, up front, and only attached and detached here, so each position
         * always shows the same view instance.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));

        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        /**
         * Works because instantiateItem returns the view itself as the page key.
         */
        @Override
        public boolean isViewFromObject(View container, Object object) {
            return container == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no state across restarts.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    /**
     * 分页控制器
     */
    private RecycleViewPager pager;
    private PageListener listener;
    /**
     * Number of real pages, without the two copies; wrapIndex depends on it.
     */
    private int pageCount;
    
    /**
     * 自动翻页的任务
     */
    private Runnable autoScrollTask;

    /**
     * 关联一个ViewPager，开始循环滚动
     * 
     * @param pager
     *            关联的ViewPager
     * @param factory
     *            Page视图构造器
     * @param count
     *            Page实例的数量
     */
    public void attach(Context context, final RecycleViewPager pager,
            ViewFactory factory, final int count, final PageListener listener) {
        this.pager = pager;
        this.listener = listener;
        this.pageCount = count;
        // Each call to attach builds a new adapter and asks the factory for every view again.
        pager.setAdapter(new LoopPagerAdapter(factory, count, context));
        if (count >= 2) {
            // Position 1 is the first real page. With fewer than two pages there are no copies,
            // and the pager stays at 0.
            pager.setCurrentItem(1);
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private boolean dragging = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    dragging = false;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1 && !dragging) {
                        pager.setCurrentItem(0);
                    } else if (pager.getCurrentItem() == 0 && !dragging) {
                        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                    }
                    
                    // Once the pager is idle, the listener gets the 0-based page index, not the
                    // adapter position.
                    if (PagerController.this.listener != null) {
                        PagerController.this.listener.onPageIdle(getCurrentPosition());
                    }
                    
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    dragging = true;
                    break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // The copies exist only when count is above 1. For count 3, landing on position 0
                // jumps to 3 (page 2) and landing on 4 jumps to 1 (page 0). The jump is posted 150
                // ms later and made without animation, since both views show the same page.
                if (count > 1) {
                    if (position <= 0) { // 第一页时, 过150ms跳到“第N页”
                        final int toPosition = count;
                        pager.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                pager.setCurrentItem(toPosition, false);
                            }

                        }, 150);
                    } else if (position > count) { // 最后一页时, 过150ms跳到“第1页”
                        pager.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                pager.setCurrentItem(1, false);
                            }
                        }, 150);
                    }
                }
            }
        });
        // Touch reports need at least one page and a listener; each touch passes the wrapped page
        // index to onPageChanged.
        if (count > 0 && this.listener != null) {
            pager.touchCallback = new RecycleViewPager.TouchCallback() {

                @Override
                public void onTouch() {
                    int position = getCurrentPosition();
                    PagerController.this.listener.onPageChanged(position);
                }

            };
        }
        autoScrollTask = new Runnable() {

            @Override
            public void run() {
                // A touch in the last 3 seconds postpones the step by a full interval instead of
                // scrolling now.
                if (System.currentTimeMillis() - pager.lastTouchTime < 3000) {
                    pager.postDelayed(autoScrollTask,
                            AUTO_SCROLL_DELAY_MS);
                    return;
                }
                int current = pager.getCurrentItem();
                int count = pager.getAdapter().getCount();
                if (count > 1) {
                    // From the last adapter position it jumps to 0 without animation; otherwise it
                    // scrolls one step with animation. For count 3, an animated step onto position
                    // 4 selects the copy of page 0, which then jumps to 1.
                    if(current + 1 >= count){
                        pager.setCurrentItem(0,false);
                    }else{
                        pager.setCurrentItem(current + 1);
                    }
                    // The task is re-posted only when the adapter has two or more positions, so a
                    // single page stops the loop after the first run.
                    pager.postDelayed(autoScrollTask,
                            AUTO_SCROLL_DELAY_MS);
                }
            }

        };
        // The first step waits one full 10 s interval after attach.
        pager.postDelayed(autoScrollTask,
                AUTO_SCROLL_DELAY_MS);
    }

    /**
     * 获得当前的视图索引
     * 
     * @return 视图索引
     */
    public int getCurrentPosition() {
        int index = pager.getCurrentItem();
        int position = wrapIndex(index);
        return position;
    }
    
    /**
     * Maps adapter positions to pages: with pageCount 3, position 0 gives 2, 4 gives 0 and 2 gives
     * 1. With pageCount 1 the single position 0 gives 0; with pageCount 0 the result is -1.
     */
    private int wrapIndex(int index) {
        int position = index - 1;
        if (position < 0) {
            position = pageCount - 1;
        }
        if (position >= pageCount) {
            position = 0;
        }
        return position;
    }
}
