package co.brivitia.minihabits.draglistview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A RecyclerView whose rows are dragged by their handle, with the DragItem floating over it.
 */
public class DragListView extends FrameLayout implements AutoScroller.ScrollListener {

    public interface DragListListener {
        void onItemDragStarted(int position);

        void onItemDragEnded(int fromPosition, int toPosition);
    }

    private RecyclerView mRecyclerView;
    private DragListAdapter mAdapter;
    private DragItem mDragItem;
    private DragListListener mDragListListener;
    private AutoScroller mAutoScroller;
    private boolean mCanDragHorizontally = true;

    /** The row being dragged, hidden under the drag item; null when no drag is running. */
    private View mDragRow;
    private int mDragStartPosition;
    private int mDragPosition;
    /** Where the finger holds the dragged row, from the row's top left. */
    private float mTouchOffsetX;
    private float mTouchOffsetY;
    private float mTouchY;
    private AutoScroller.Direction mScrollDirection;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAutoScroller = new AutoScroller(context, this);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        mRecyclerView.setLayoutManager(layout);
    }

    public void setAdapter(DragListAdapter adapter, boolean hasFixedItemSize) {
        mRecyclerView.setHasFixedSize(hasFixedItemSize);
        adapter.mDragListView = this;
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        mCanDragHorizontally = canDragHorizontally;
    }

    public void setCustomDragItem(DragItem dragItem) {
        if (mDragItem != null) {
            removeView(mDragItem.getDragView());
        }
        mDragItem = dragItem;
        dragItem.getDragView().setVisibility(GONE);
        addView(dragItem.getDragView());
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    public void setDragListListener(DragListListener listener) {
        mDragListListener = listener;
    }

    /**
     * Starts dragging the holder's row, touched at (x, y) of the handle view.
     */
    boolean startDrag(DragListAdapter.DragViewHolder holder, View handle, float x, float y) {
        int position = holder.getAdapterPosition();
        if (mDragRow != null || mDragItem == null || position == RecyclerView.NO_POSITION) {
            return false;
        }
        int[] list = new int[2];
        int[] row = new int[2];
        int[] grab = new int[2];
        getLocationInWindow(list);
        holder.itemView.getLocationInWindow(row);
        handle.getLocationInWindow(grab);
        mTouchOffsetX = grab[0] + x - row[0];
        mTouchOffsetY = grab[1] + y - row[1];
        mTouchY = grab[1] + y - list[1];

        mDragRow = holder.itemView;
        View dragView = mDragItem.getDragView();
        mDragItem.onBindDragView(mDragRow, dragView);
        dragView.setLayoutParams(new LayoutParams(mDragRow.getWidth(), mDragRow.getHeight()));
        dragView.setX(row[0] - list[0]);
        dragView.setY(row[1] - list[1]);
        dragView.setVisibility(VISIBLE);
        mDragRow.setVisibility(INVISIBLE);

        mDragStartPosition = position;
        mDragPosition = position;
        if (mDragListListener != null) {
            mDragListListener.onItemDragStarted(position);
        }
        return true;
    }

    /**
     * Once a drag has started, every touch event comes here rather than to the rows or the
     * RecyclerView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mDragRow != null ? onDragEvent(event) : super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDragRow != null ? onDragEvent(event) : super.onTouchEvent(event);
    }

    private boolean onDragEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    private void dragTo(float x, float y) {
        mTouchY = y;
        View dragView = mDragItem.getDragView();
        if (mCanDragHorizontally) {
            dragView.setX(x - mTouchOffsetX);
        }
        dragView.setY(y - mTouchOffsetY);
        moveToRowUnderTouch();

        // Within half a row of an edge the list scrolls that way. AutoScroller keeps its
        // direction until stopScroll.
        int edge = mDragRow.getHeight() / 2;
        AutoScroller.Direction direction = y < edge ? AutoScroller.Direction.UP : y > getHeight() - edge ? AutoScroller.Direction.DOWN : null;
        if (direction != mScrollDirection) {
            mAutoScroller.stopScroll();
            mScrollDirection = direction;
            if (direction != null) {
                mAutoScroller.onDrag(direction);
            }
        }
    }

    /**
     * Moves the dragged item to the position of the row under the finger. Rows are compared by
     * their laid out bounds, so nothing moves again until the last move has been laid out.
     */
    private void moveToRowUnderTouch() {
        if (mRecyclerView.hasPendingAdapterUpdates()) {
            return;
        }
        float y = mTouchY - mRecyclerView.getTop();
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int position = mRecyclerView.getChildAdapterPosition(child);
            if (y >= child.getTop() && y < child.getBottom() && position != RecyclerView.NO_POSITION && position != mDragPosition) {
                // Moving the first shown item would make the layout follow it and scroll, so
                // the first shown position is kept where it is.
                View first = mRecyclerView.getChildAt(0);
                int firstPosition = mRecyclerView.getChildAdapterPosition(first);
                mAdapter.changeItemPosition(mDragPosition, position);
                mDragPosition = position;
                if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager && firstPosition != RecyclerView.NO_POSITION) {
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(firstPosition, first.getTop());
                }
                return;
            }
        }
    }

    private void endDrag() {
        mAutoScroller.stopScroll();
        mScrollDirection = null;
        mDragItem.getDragView().setVisibility(GONE);
        mDragRow.setVisibility(VISIBLE);
        mDragRow = null;
        if (mDragListListener != null) {
            mDragListListener.onItemDragEnded(mDragStartPosition, mDragPosition);
        }
    }

    @Override
    public void onScroll(int value) {
        // AutoScroller runs in ScrollMode.POSITION only, which scrolls through onScrollBy.
    }

    @Override
    public void onScrollBy(int dx, int dy) {
        if (mDragRow == null) {
            mAutoScroller.stopScroll();
            return;
        }
        // AutoScroller gives a positive dy while dragging up, where the list scrolls toward its
        // start: the opposite sign of RecyclerView.scrollBy.
        mRecyclerView.scrollBy(-dx, -dy);
        moveToRowUnderTouch();
    }
}
