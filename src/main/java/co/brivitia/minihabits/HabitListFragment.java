/*
 * Shows the habit list in a DragListView backed by HabitListAdapter and saves the order after each
 * drag. newInstance supplies the HabitDatabase and MainActivity. onCreateView inflates the layout,
 * installs the drag listener and builds the first adapter. setHabits refills the habits list and,
 * once the view exists, rebuilds the adapter with a bonus day index and a scroll position.
 * rebuildAdapter and reloadAdapterAt do nothing until onCreateView has set dragListView. Every
 * rebuild creates a new layout manager, adapter and drag item.
 */
package co.brivitia.minihabits;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.draglistview.DragItem;
import co.brivitia.minihabits.draglistview.DragListView;
import co.brivitia.minihabits.lib.DateUtil;

import java.util.ArrayList;

public class HabitListFragment extends Fragment
{
	private HabitDatabase store;

	private DragListView dragListView;

	/**
	 * The same list object is passed to every adapter. Each Pair's first value is the habit's
	 * index from the last setHabits call.
	 */
	private ArrayList<Pair<Long, Habit>> habits = new ArrayList<Pair<Long, Habit>>();

	private HabitListAdapter habitAdapter;

	private MainActivity activity;

	/**
	 * store and activity are set as plain fields, not through the arguments Bundle, which stays
	 * empty.
	 */
	public static HabitListFragment newInstance(HabitDatabase store, MainActivity activity)
	{
		HabitListFragment habitListFragment = new HabitListFragment();

		habitListFragment.store = store;

		habitListFragment.activity = activity;

		Bundle args = new Bundle();
		habitListFragment.setArguments(args);

		return habitListFragment;
	}


	/**
	 * The floating drag view shows the grabbed row's habit name on the list item background color.
	 */
	private static class HabitDragItem extends DragItem
	{
		public HabitDragItem(Context context, int layoutId)
		{
			super(context, layoutId);
		}

		@Override
		public void onBindDragView(View clickedView, View dragView)
		{
			TextView clickedHabitName = (TextView) clickedView.findViewById(R.id.habitName);
			TextView dragHabitName = (TextView) dragView.findViewById(R.id.habitName);
			
			dragHabitName.setText(clickedHabitName.getText());
			dragView.setBackgroundResource(R.color.list_item_background);
		}
	}

	private void setupAdapter()
	{
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		dragListView.setLayoutManager(layoutManager);

		// Same setup as buildAdapterAt, but without a bonus day and without restoring a scroll
		// position.
		habitAdapter = new HabitListAdapter(habits, R.layout.habit_item, R.id.handleImage, false, store, getResources(), activity);

		dragListView.setAdapter(habitAdapter, true);
		dragListView.setCanDragHorizontally(false);

		dragListView.setCustomDragItem(new HabitDragItem(getContext(), R.layout.habit_item));
	}

	/**
	 * The scroll runs after setAdapter, so it applies to the rows of the adapter just installed.
	 */
	private void buildAdapterAt(int bonusDayIndex, int scrollPos)
	{
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		dragListView.setLayoutManager(layoutManager);

		habitAdapter = new HabitListAdapter(habits, R.layout.habit_item, R.id.handleImage, false, store, bonusDayIndex, getResources(), activity);

		dragListView.setAdapter(habitAdapter, true);
		dragListView.setCanDragHorizontally(false);

		dragListView.setCustomDragItem(new HabitDragItem(getContext(), R.layout.habit_item));
		dragListView.scrollToPosition(scrollPos);
	}

	public HabitListFragment()
	{
	}

	/**
	 * Counts the fragment's list, which setHabits can fill before the view exists.
	 */
	public int getItemCount()
	{
		return habits.size();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.list_layout, container, false);

		// RecyclerView를 수용한다. DragListView
		dragListView = (DragListView) v.findViewById(R.id.drag_list_view);
		dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);

		dragListView.setDragListListener(new DragListView.DragListListener()
		{

			@Override
			public void onItemDragStarted(int position)
			{
			}

			@Override
			public void onItemDragEnded(int fromPosition, int toPosition)
			{
				// save the new order of every habit after a move
				if (fromPosition != toPosition && habitAdapter != null)
					for (int i = 0; i < habitAdapter.getItemCount(); i++)
					{
						// Each habit's adapter index is saved as its order, keyed by habit id.
						// Dropping an item back where it started writes nothing.
						String habitId = habitAdapter.getHabitId(i);
						store.updateHabitOrder(habitId, i);
					}
			}
		});
		
		// The first build always uses bonus day 6 and the top of the list. setHabits later picks 5 or
		// 6.
		int bonusDayIndex = 6;
		int pos = 0;
		buildAdapterAt(bonusDayIndex, pos);

		return v;
	}

	public void setHabits(ArrayList<Habit> resultHabits, int scrollPos)
	{
		// Clearing first makes each call replace the list instead of appending to it.
		this.habits.clear();

		for (int i = 0; i < resultHabits.size(); i++)
		{
			// Three habits get ids 0L, 1L and 2L, in list order.
			Pair<Long, Habit> pair = new Pair<Long, Habit>((long) i, resultHabits.get(i));
			this.habits.add(pair);
		}

		// Before onCreateView only the list is stored; onCreateView later builds the adapter from
		// it.
		if (dragListView != null)
		{
			// 5 when the selected date is yesterday, otherwise 6
			String yesterday = DateUtil.getYesterdayIso();
			String selectedDay = DateUtil.getSelectedIso();
			// E.g. a selected date equal to yesterday's ISO string gives 5. Any other date,
			// including today, gives 6.
			int bonusDayIndex = yesterday.equals(selectedDay) ? 5 : 6;
			
			buildAdapterAt(bonusDayIndex, scrollPos);
		}
	}

	public void rebuildAdapter()
	{
		// Unlike reloadAdapterAt, this uses the adapter constructor without a bonus day index and
		// does not scroll.
		if (dragListView != null)
			setupAdapter();
	}

	public void reloadAdapterAt(int bonusDayIndex, int pos)
	{
		if (dragListView != null)
			buildAdapterAt(bonusDayIndex,pos);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

}
