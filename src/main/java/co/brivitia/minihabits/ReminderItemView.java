/*
 * Builds one reminder row from an AlarmItem. It inflates reminder_item, tags the inner row layout
 * with the item and shows the formatted time and the title. It highlights each weekday whose digit
 * appears in days and sets the switch's thumb color and checked state from state and the theme
 * index. Everything is fixed at construction and there is no rebind method, so each displayed row
 * needs a new instance.
 */
package co.brivitia.minihabits;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.brivitia.minihabits.lib.DateUtil;
import co.brivitia.minihabits.lib.SwitchButton;

public class ReminderItemView extends LinearLayout
{
	private TextView titleText;
	private TextView timeText;
	private TextView monText;
	private TextView tueText;
	private TextView wedText;
	private TextView thuText;
	private TextView friText;
	private TextView satText;
	private TextView sunText;

	/**
	 * days and state are dereferenced with contains and equals, so both must be non-null. The
	 * typeface is applied only to the time text.
	 */
	public ReminderItemView(Context context, AlarmItem alarmitem, Typeface type, int themeIndex)
	{
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.reminder_item, this, true);

		LinearLayout layout = (LinearLayout) findViewById(R.id.reminderItem);
		// The AlarmItem is the tag of the inner reminderItem layout, not of this view, so code
		// reading the tag must find R.id.reminderItem first.
		layout.setTag(alarmitem);

		timeText = (TextView) findViewById(R.id.time);
		timeText.setTypeface(type);
		timeText.setText(DateUtil.formatTime(alarmitem.time));

		titleText = (TextView) findViewById(R.id.reminderTitle);
		titleText.setText(alarmitem.title);

		monText = (TextView) findViewById(R.id.reminderMon);
		tueText = (TextView) findViewById(R.id.reminderTue);
		wedText = (TextView) findViewById(R.id.reminderWed);
		thuText = (TextView) findViewById(R.id.reminderThu);
		friText = (TextView) findViewById(R.id.reminderFri);
		satText = (TextView) findViewById(R.id.reminderSat);
		sunText = (TextView) findViewById(R.id.reminderSun);

		// days are stored as digits, 1 = Monday ... 7 = Sunday
		if (alarmitem.days.contains("1"))
		{
			// Matching is by substring, so each digit is tested on its own. E.g. days "135" lights
			// Mon, Wed and Fri, and the order or repetition of digits changes nothing. Active days
			// get btn_day_act with white text; the rest get btn_day_unact with fontLightGray text.
			monText.setBackgroundResource(R.drawable.btn_day_act);
			monText.setTextColor(ContextCompat.getColor(context, R.color.white));
		}
		else
		{
			monText.setBackgroundResource(R.drawable.btn_day_unact);
			monText.setTextColor(ContextCompat.getColor(context, R.color.fontLightGray));
		}

		if (alarmitem.days.contains("2"))
		{
			tueText.setBackgroundResource(R.drawable.btn_day_act);
			tueText.setTextColor(ContextCompat.getColor(context, R.color.white));
		}
		else
		{
			tueText.setBackgroundResource(R.drawable.btn_day_unact);
			tueText.setTextColor(ContextCompat.getColor(context, R.color.fontLightGray));
		}

		if (alarmitem.days.contains("3"))
		{
			wedText.setBackgroundResource(R.drawable.btn_day_act);
			wedText.setTextColor(ContextCompat.getColor(context, R.color.white));
		}
		else
		{
			wedText.setBackgroundResource(R.drawable.btn_day_unact);
			wedText.setTextColor(ContextCompat.getColor(context, R.color.fontLightGray));
		}

		if (alarmitem.days.contains("4"))
		{
			thuText.setBackgroundResource(R.drawable.btn_day_act);
			thuText.setTextColor(ContextCompat.getColor(context, R.color.white));
		}
		else
		{
			thuText.setBackgroundResource(R.drawable.btn_day_unact);
			thuText.setTextColor(ContextCompat.getColor(context, R.color.fontLightGray));
		}

		if (alarmitem.days.contains("5"))
		{
			friText.setBackgroundResource(R.drawable.btn_day_act);
			friText.setTextColor(ContextCompat.getColor(context, R.color.white));
		}
		else
		{
			friText.setBackgroundResource(R.drawable.btn_day_unact);
			friText.setTextColor(ContextCompat.getColor(context, R.color.fontLightGray));
		}

		if (alarmitem.days.contains("6"))
		{
			satText.setBackgroundResource(R.drawable.btn_day_act);
			satText.setTextColor(ContextCompat.getColor(context, R.color.white));
		}
		else
		{
			satText.setBackgroundResource(R.drawable.btn_day_unact);
			satText.setTextColor(ContextCompat.getColor(context, R.color.fontLightGray));
		}

		if (alarmitem.days.contains("7"))
		{
			sunText.setBackgroundResource(R.drawable.btn_day_act);
			sunText.setTextColor(ContextCompat.getColor(context, R.color.white));
		}
		else
		{
			sunText.setBackgroundResource(R.drawable.btn_day_unact);
			sunText.setTextColor(ContextCompat.getColor(context, R.color.fontLightGray));
		}

		// The thumb color is set before the checked state in both branches below.
		SwitchButton sb = (SwitchButton) findViewById(R.id.reminderSwitch);

		// Only the exact string "on" counts as enabled. Any other value, including "ON", shows the
		// switch off with a lightGray thumb.
		if (alarmitem.state.equals("on"))
		{
			// This index-to-color mapping matches the themeColor switch in ReminderAdapter, so the
			// thumb color stays the same when the user later turns the switch on. An index outside
			// 0 to 18 matches no case: no thumb color is set here, but the switch is still
			// checked.
			switch (themeIndex)
			{
			case 0:
				sb.setThumbColorRes(R.color.themaNavy);
				break;
			case 1:
				sb.setThumbColorRes(R.color.themaRed);
				break;
			case 2:
				sb.setThumbColorRes(R.color.themaYellow);
				break;
			case 3:
				sb.setThumbColorRes(R.color.themaGreen);
				break;
			case 4:
				sb.setThumbColorRes(R.color.themaBlue);
				break;
			case 5:
				sb.setThumbColorRes(R.color.themaPink);
				break;
			case 6:
				sb.setThumbColorRes(R.color.themaOrange);
				break;
			case 7:
				sb.setThumbColorRes(R.color.themaOlive);
				break;
			case 8:
				sb.setThumbColorRes(R.color.themaFreshgreen);
				break;
			case 9:
				sb.setThumbColorRes(R.color.themaSky);
				break;

			case 10:
				sb.setThumbColorRes(R.color.themaSmart);
				break;
			case 11:
				sb.setThumbColorRes(R.color.themaViolet);
				break;
			case 12:
				sb.setThumbColorRes(R.color.themaChoco);
				break;
			case 13:
				sb.setThumbColorRes(R.color.themaGloom);
				break;
			case 14:
				sb.setThumbColorRes(R.color.themaGray);
				break;

			case 15:
				sb.setThumbColorRes(R.color.themaSpring);
				break;
			case 16:
				sb.setThumbColorRes(R.color.themaSummer);
				break;
			case 17:
				sb.setThumbColorRes(R.color.themaFall);
				break;
			case 18:
				sb.setThumbColorRes(R.color.themaWinter);
				break;
			}

			sb.setChecked(true);
		}
		else
		{
			sb.setThumbColorRes(R.color.lightGray);
			sb.setChecked(false);
		}
	}

}
