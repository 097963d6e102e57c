package co.brivitia.minihabits.draglistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The floating view that follows the finger while a row is dragged. DragListView hosts it.
 */
public class DragItem {

    private View mDragView;

    public DragItem(Context context, int layoutId) {
        mDragView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * Called when a drag starts, to make dragView show the row that was grabbed.
     */
    public void onBindDragView(View clickedView, View dragView) {
    }

    View getDragView() {
        return mDragView;
    }
}
