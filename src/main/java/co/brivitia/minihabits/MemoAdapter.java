/*
 * Supplies MemoEntry items to a list as MemoItemView2 rows. It recycles views and opens the tapped
 * memo through MemoListActivity.openMemo.
 */
package co.brivitia.minihabits;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class MemoAdapter extends BaseAdapter
{
	private Context context;
	private Resources resources;
	private ArrayList<MemoEntry> memos;
	private MemoListActivity activity;

	public MemoAdapter(Context ctx, Resources res, ArrayList<MemoEntry> items, MemoListActivity activity)
	{

		context = ctx;
		resources = res;
		// The list is kept by reference, so getCount follows later changes made to it.
		memos = items;
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		return memos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		MemoItemView2 memoItemView;
		// A new row is built only when there is no view to recycle. A recycled view is cast to
		// MemoItemView2 and rebound below.
		if (convertView == null)
		{
			memoItemView = new MemoItemView2(this.context, this.resources, memos.get(position));
		}
		else
		{
			memoItemView = (MemoItemView2) convertView;
		}

		memoItemView.setMemo(memos.get(position));

		// The listener is replaced on every bind, so a recycled row opens the memo at its current
		// position.
		memoItemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.openMemo(memos.get(position));
			}
		});

		return memoItemView;
	}

}
