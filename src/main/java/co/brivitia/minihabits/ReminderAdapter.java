package co.brivitia.minihabits;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.lib.SwitchButton;

import java.util.ArrayList;

public class ReminderAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<AlarmItem> reminders;
	private Typeface typeface;
	private ReminderActivity activity;
	
	private int themeIndex;
	private int themeColor;
	private HabitDatabase store;
	
	

	public ReminderAdapter(Context ctx, ReminderActivity a, ArrayList<AlarmItem> _reminders, Typeface type, int index, HabitDatabase _store) {
		
		context = ctx;
		activity = a;
		reminders = _reminders;
		typeface = type;
		
		themeIndex = index;
		store = _store;
		
		// Must stay in step with the same mapping in ReminderItemView. Any index outside 0–18
		// leaves themeColor at 0.
		switch(themeIndex)
		{
		case 0:
			themeColor = R.color.themaNavy;	
			break;
		case 1:
			themeColor = R.color.themaRed;				
			break;
		case 2:
			themeColor = R.color.themaYellow;				
			break;
		case 3:
			themeColor = R.color.themaGreen;				
			break;
		case 4:
			themeColor = R.color.themaBlue;				
			break;
		case 5:
			themeColor = R.color.themaPink;				
			break;
		case 6:
			themeColor = R.color.themaOrange;				
			break;
		case 7:
			themeColor = R.color.themaOlive;				
			break;
		case 8:
			themeColor = R.color.themaFreshgreen;				
			break;
		case 9:
			themeColor = R.color.themaSky;				
			break;
		case 10:
			themeColor = R.color.themaSmart;				
			break;
		case 11:
			themeColor = R.color.themaViolet;				
			break;	
		case 12:
			themeColor = R.color.themaChoco;				
			break;	
		case 13:
			themeColor = R.color.themaGloom;				
			break;	
		case 14:
			themeColor = R.color.themaGray;				
			break;	
		case 15:
			themeColor = R.color.themaSpring;				
			break;	
		case 16:
			themeColor = R.color.themaSummer;				
			break;	
		case 17:
			themeColor = R.color.themaFall;				
			break;
		case 18:
			themeColor = R.color.themaWinter;				
			break;
		}
	}

	
	
	@Override
	public int getCount() {
		return reminders.size();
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
	public View getView(final int position,  View convertView, ViewGroup parent) {
		
		// Captured as finals for the switch listener from this position's reminder.
		final String habitId = reminders.get(position).habitId;
		final String time = reminders.get(position).time;
		final String days = reminders.get(position).days;
		final String title = reminders.get(position).title;
		
		// A row shows only what its constructor set, so a recycled convertView is not reused.
		LinearLayout reminderItemView = new ReminderItemView(
					this.context,
					this.reminders.get(position),
					this.typeface,
					themeIndex
					);
		
		
		reminderItemView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
			}
		});
		
		
		// The listener is attached after ReminderItemView has already called setChecked, so
		// building a row never schedules or cancels an alarm.
		final SwitchButton sb = (SwitchButton) reminderItemView.findViewById(R.id.reminderSwitch);

		sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				String prefix = "";

				// "total" adds no prefix, so total at 07:30 gives request code 730, while
				// habitId 12 at 07:30 gives 120730. prefix plus the time digits must parse as an
				// int, or Integer.valueOf throws NumberFormatException.
				if (!habitId.equals("total"))
					prefix += habitId;

				// the alarm's request code is the habit prefix followed by the time digits
				int requestCode = Integer.valueOf(prefix + time.replace(":", ""));

				if (isChecked)
				{
					
					sb.setThumbColorRes(themeColor);
					
					// The state is stored before the alarm is scheduled or cancelled. It uses the
					// same habitId and time that identify the row.
					store.updateAlarmOnOff(habitId, time, true);
					activity.scheduleReminder(requestCode, title, time, days);
				}
				else
				{
					sb.setThumbColorRes(R.color.lightGray);
					
					store.updateAlarmOnOff(habitId, time, false);
					activity.cancelReminder(requestCode);
				}
			}

		});

		return reminderItemView;
	}

}
