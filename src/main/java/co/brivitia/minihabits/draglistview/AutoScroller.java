/*
 * Keeps a list scrolling while an item is dragged near an edge. onDrag starts a loop that calls
 * the listener's onScrollBy every 12 ms with a fixed step, repeated through the Handler until
 * stopScroll clears the scrolling flag and drops pending ticks. While a loop is running further
 * onDrag calls are ignored, so changing direction needs stopScroll first.
 */
package co.brivitia.minihabits.draglistview;

import android.content.Context;
import android.os.Handler;

public class AutoScroller {

    public interface ScrollListener {
        void onScroll(int value);

        void onScrollBy(int dx, int dy);
    }

    public enum ScrollMode {POSITION}

    public enum Direction {UP, DOWN, LEFT, RIGHT}

    /**
     * Created with no Looper argument, so it posts to the thread that builds the AutoScroller; the
     * constructor must run on a thread with a Looper.
     */
    private Handler handler = new Handler();

    private int scrollStep;

    private ScrollMode scrollMode = ScrollMode.POSITION;

    private boolean scrolling;

    private long lastScrollTime;

    private ScrollListener listener;

    public AutoScroller(Context context, ScrollListener listener) {
        this.listener = listener;
        // Eight density-independent pixels per tick, e.g. 16 px at density 2, roughly 1333 px per
        // second at one tick every 12 ms.
        scrollStep = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    private void repeatScrollSingle(final int scrollValue) {
        if (!scrolling) {
            return;
        }
        long scrollSpeed = System.currentTimeMillis() - lastScrollTime;

        if (scrollSpeed > 1000) {
            listener.onScroll(scrollValue);
            lastScrollTime = System.currentTimeMillis();
        } else {
            listener.onScroll(0);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                repeatScrollSingle(scrollValue);
            }
        }, 12);
    }

    /**
     * Each tick scrolls and then re-posts itself; the scrolling check at the top is what ends the
     * loop.
     */
    private void repeatScrollBy(final int dx, final int dy) {
        if (!scrolling) {
            return;
        }
        listener.onScrollBy(dx, dy);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                repeatScrollBy(dx, dy);
            }
        }, 12);
    }

    private void startScroll(int step) {
        if (!scrolling) {
            scrolling = true;
            repeatScrollSingle(step);
        }
    }

    private void startScrollBy(int dx, int dy) {
        if (!scrolling) {
            scrolling = true;
            repeatScrollBy(dx, dy);
        }
    }

    public void onDrag(Direction direction) {
        switch (direction) {
            case UP:
                // Dragging up passes a positive dy and down a negative one; the listener decides
                // how the sign maps to scroll direction.
                startScrollBy(0, scrollStep);
                break;
            case DOWN:
                startScrollBy(0, -scrollStep);
                break;
            case LEFT:
                if (scrollMode == ScrollMode.POSITION) {
                    startScrollBy(scrollStep, 0);
                } else {
                    startScroll(1);
                }
                break;
            case RIGHT:
                if (scrollMode == ScrollMode.POSITION) {
                    startScrollBy(-scrollStep, 0);
                } else {
                    startScroll(-1);
                }
                break;
        }
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void stopScroll() {
        // A pending tick left in the handler would keep the old loop going after a quick restart.
        scrolling = false;
        handler.removeCallbacksAndMessages(null);
    }
}
