/*
 * Base adapter for DragListView. It holds the item list and gives every bound holder the list view
 * that can start a drag. It also reorders the list when DragListView moves the dragged item. Each
 * holder arms its handle to start a drag either by long press or on touch down.
 */
package co.brivitia.minihabits.draglistview;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public abstract class DragListAdapter<T, VH extends DragListAdapter.DragViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mItemList;

    /**
     * Set by DragListView.setAdapter; null until then.
     */
    DragListView mDragListView;

    public void setItemList(List<T> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Subclasses must call super, or the holder keeps a null list view and its handle starts
        // no drag.
        holder.mDragListView = mDragListView;
    }

    /**
     * Moves the dragged item from one index to another, shifting the items between.
     */
    void changeItemPosition(int fromPosition, int toPosition) {
        // For example, [A,B,C,D] moved from 0 to 2: the remove gives [B,C,D], and the insert at 2
        // gives [B,C,A,D].
        mItemList.add(toPosition, mItemList.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    public static abstract class DragViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        DragListView mDragListView;

        public DragViewHolder(View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            // handleResId must name a view inside itemView; otherwise handle is null and setting
            // its listener throws.
            final View handle = itemView.findViewById(handleResId);
            if (dragOnLongPress) {
                handle.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // No touch point comes with a long press, so the handle's centre stands for it.
                        return startDrag(v, v.getWidth() / 2f, v.getHeight() / 2f);
                    }
                });
            } else {
                handle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the down event starts a drag, and returning true then consumes it.
                        return event.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(v, event.getX(), event.getY());
                    }
                });
            }
            itemView.setOnLongClickListener(this);
        }

        private boolean startDrag(View handle, float x, float y) {
            return mDragListView != null && mDragListView.startDrag(this, handle, x, y);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false, so the row's long press is left unconsumed.
            return false;
        }
    }
}
