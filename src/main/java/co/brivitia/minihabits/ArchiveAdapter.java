/*
 * Adapts a list of MemoItem entries for ArchiveActivity's list view. Each row is a MemoItemView
 * bound to the memo at its position, and a tap calls showActionDialog on the activity with that
 * memo.
 */
package co.brivitia.minihabits;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ArchiveAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MemoItem> memos;
    private ArchiveActivity archiveActivity;

    public ArchiveAdapter(Context context, ArrayList<MemoItem> memos, ArchiveActivity activity) {
        this.context = context;
        this.memos = memos;
        this.archiveActivity = activity;
    }

    @Override
    public int getCount() {
        return memos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final MemoItemView memoItemView;
        if (convertView == null) {
            // inflate the layout
            memoItemView = new MemoItemView(context, memos.get(position));
        } else {
            // Recycled rows were built by this method, so the cast holds, but they still show an
            // older memo until the rebind below.
            memoItemView = (MemoItemView) convertView;
        }

        memoItemView.setHabit(memos.get(position));
        // A new listener is set on each bind so that a recycled row opens the dialog for its
        // current position.
        memoItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                archiveActivity.showActionDialog(memos.get(position));
            }
        });
        return memoItemView;
    }
}
