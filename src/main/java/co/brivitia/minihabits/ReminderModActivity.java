/*
 * Lets the user edit or delete one reminder passed in through the launching Intent, and reports
 * the outcome to the caller as an activity result. onCreate reads the habitId, title, time and day
 * extras, colours the screen from the stored theme index, fills the TimePicker from the time
 * string and marks each weekday active or inactive from the day digits. The seven day flags are
 * shared state: onCreate sets them from the extras, dayBtn flips them on taps, and save turns them
 * back into a digit string. save and the confirmed branch of delReminder both write to
 * HabitDatabase and return a numeric request code built from the habit id and the time with its
 * colons removed. The close button returns RESULT_CANCELED with no data.
 */
package co.brivitia.minihabits;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import co.brivitia.minihabits.db.HabitDatabase;

public class ReminderModActivity extends Activity {

    /**
     * Opened in onCreate and used by save and delReminder, so both depend on onCreate having run
     * first.
     */
    private HabitDatabase reminderDb;
    /**
     * Copied from the Intent extras in onCreate. time keeps the original value for the life of the
     * screen, so save can pass both old and new times and compute the old request code after the
     * picker has changed.
     */
    private String habitId, title, time;

    /**
     * One flag per weekday, Monday through Sunday, matching the digits 1 to 7 in the day string.
     * They start true and onCreate clears those whose digit is missing, so after onCreate each
     * flag agrees with how its day label is styled.
     */
    private boolean mondayOn = true;
    private boolean tuesdayOn = true;
    private boolean wednesdayOn = true;
    private boolean thursdayOn = true;
    private boolean fridayOn = true;
    private boolean saturdayOn = true;
    private boolean sundayOn = true;

    /**
     * The tapped view's id picks the day; that day's flag is flipped and its separate text label
     * is restyled. Active uses btn_day_act_mod with white text, inactive uses btn_day_unact_mod
     * with light gray text. An id other than the seven day buttons matches no case and changes
     * nothing.
     */
    public void dayBtn(View btn){

        int id = btn.getId();
        int textColor;
        TextView tv;

        switch(id) {
            case R.id.dayMon:
                tv = (TextView)findViewById(R.id.dayMonTxt);
                // If Monday was on, the tap turns it off and greys its label; otherwise it is
                // switched back on. Every other case repeats this pattern for its own flag and
                // label.
                if(mondayOn) {
                    mondayOn = false;
                    tv.setBackgroundResource(R.drawable.btn_day_unact_mod);
                    textColor = ContextCompat.getColor(this, R.color.fontLightGray);
                    tv.setTextColor(textColor);
                }
                else{
                    mondayOn = true;
                    tv.setBackgroundResource(R.drawable.btn_day_act_mod);
                    textColor = ContextCompat.getColor(this, R.color.white);
                    tv.setTextColor(textColor);
                }

                break;

            case R.id.dayTue:
                tv = (TextView)findViewById(R.id.dayTueTxt);
                if(tuesdayOn) {
                    tuesdayOn = false;
                    tv.setBackgroundResource(R.drawable.btn_day_unact_mod);
                    textColor = ContextCompat.getColor(this, R.color.fontLightGray);
                    tv.setTextColor(textColor);
                }
                else{
                    tuesdayOn = true;
                    tv.setBackgroundResource(R.drawable.btn_day_act_mod);
                    textColor = ContextCompat.getColor(this, R.color.white);
                    tv.setTextColor(textColor);
                }

                break;

            case R.id.dayWed:
                tv = (TextView)findViewById(R.id.dayWedTxt);
                if(wednesdayOn) {
                    wednesdayOn = false;
                    tv.setBackgroundResource(R.drawable.btn_day_unact_mod);
                    textColor = ContextCompat.getColor(this, R.color.fontLightGray);
                    tv.setTextColor(textColor);
                }
                else{
                    wednesdayOn = true;
                    tv.setBackgroundResource(R.drawable.btn_day_act_mod);
                    textColor = ContextCompat.getColor(this, R.color.white);
                    tv.setTextColor(textColor);
                }

                break;

            case R.id.dayThu:
                tv = (TextView)findViewById(R.id.dayThuTxt);
                if(thursdayOn) {
                    thursdayOn = false;
                    tv.setBackgroundResource(R.drawable.btn_day_unact_mod);
                    textColor = ContextCompat.getColor(this, R.color.fontLightGray);
                    tv.setTextColor(textColor);
                }
                else{
                    thursdayOn = true;
                    tv.setBackgroundResource(R.drawable.btn_day_act_mod);
                    textColor = ContextCompat.getColor(this, R.color.white);
                    tv.setTextColor(textColor);
                }

                break;

            case R.id.dayFri:
                tv = (TextView)findViewById(R.id.dayFriTxt);
                if(fridayOn) {
                    fridayOn = false;
                    tv.setBackgroundResource(R.drawable.btn_day_unact_mod);
                    textColor = ContextCompat.getColor(this, R.color.fontLightGray);
                    tv.setTextColor(textColor);
                }
                else{
                    fridayOn = true;
                    tv.setBackgroundResource(R.drawable.btn_day_act_mod);
                    textColor = ContextCompat.getColor(this, R.color.white);
                    tv.setTextColor(textColor);
                }

                break;

            case R.id.daySat:
                tv = (TextView)findViewById(R.id.daySatTxt);
                if(saturdayOn) {
                    saturdayOn = false;
                    tv.setBackgroundResource(R.drawable.btn_day_unact_mod);
                    textColor = ContextCompat.getColor(this, R.color.fontLightGray);
                    tv.setTextColor(textColor);
                }
                else{
                    saturdayOn = true;
                    tv.setBackgroundResource(R.drawable.btn_day_act_mod);
                    textColor = ContextCompat.getColor(this, R.color.white);
                    tv.setTextColor(textColor);
                }

                break;

            case R.id.daySun:
                tv = (TextView)findViewById(R.id.daySunTxt);
                if(sundayOn) {
                    sundayOn = false;
                    tv.setBackgroundResource(R.drawable.btn_day_unact_mod);
                    textColor = ContextCompat.getColor(this, R.color.fontLightGray);
                    tv.setTextColor(textColor);
                }
                else{
                    sundayOn = true;
                    tv.setBackgroundResource(R.drawable.btn_day_act_mod);
                    textColor = ContextCompat.getColor(this, R.color.white);
                    tv.setTextColor(textColor);
                }

                break;
        }
    }

    /**
     * Asks for confirmation in a non-cancelable dialog, so only Yes or No closes it. Yes deletes
     * the reminder and finishes the screen, while No just closes the dialog and leaves the screen
     * open.
     */
    public void delReminder(View btnSave){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.re_del_q)
                .setCancelable(false)
                .setPositiveButton(R.string.answer_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletes by the original time and habit id, the same values the request
                        // code is built from below.
                        reminderDb.deleteAlarm(time, habitId);
                        int requestCode;
                        String codeStr = "";
                        // The habit id "total" adds nothing to the code, and any other id is used
                        // as a prefix. Example: time "07:30:00" becomes "073000", giving 73000 for
                        // "total", while habitId "3" gives "3073000", i.e. 3073000. With no
                        // prefix, the leading zero of the hour is lost in the integer.
                        if(habitId.equals("total")) {
                            codeStr += time.replace(":", "");
                        }
                        else {
                            codeStr += habitId;
                            codeStr += time.replace(":", "");
                        }
                        // Integer.valueOf throws NumberFormatException if the joined string is not
                        // a decimal that fits an int, such as a non-digit habit id; the callback
                        // then never reaches setResult.
                        requestCode = Integer.valueOf(codeStr);

                        Intent i = new Intent();
                        // The receiving activity must read these extras with these exact key
                        // strings: "del" marks a deletion and "reqestCode" carries the code.
                        i.putExtra("del", true);
                        i.putExtra("reqestCode", requestCode);

                        setResult(RESULT_OK, i);
                        finish();
                    }
                })
                .setNegativeButton(R.string.answer_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remindermod);

        Typeface tf = Typeface.createFromAsset(getAssets(),"font/PathwayGothicOne-Regular.ttf");
        TextView typeTv = (TextView)findViewById(R.id.reminderTitle);
        typeTv.setTypeface(tf);
        // getTheme supplies the index that the switch below maps to a colour.
        reminderDb = new HabitDatabase(getBaseContext(), getResources());
        int themeType = reminderDb.getTheme();

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.toplayout);
        TextView tv_del = (TextView) findViewById(R.id.reminderDel);
        LinearLayout ll = (LinearLayout) findViewById(R.id.reminderModBottom);
        // Indexes 0 to 18 each choose one theme colour, applied alike to the top layout, the
        // delete label and the bottom bar. Any other value matches no case and leaves the
        // backgrounds defined in the layout.
        switch(themeType){
            case 0:
                rl.setBackgroundResource(R.color.themaNavy);
                tv_del.setBackgroundResource(R.color.themaNavy);
                ll.setBackgroundResource(R.color.themaNavy);
                break;

            case 1:
                rl.setBackgroundResource(R.color.themaRed);
                tv_del.setBackgroundResource(R.color.themaRed);
                ll.setBackgroundResource(R.color.themaRed);
                break;

            case 2:
                rl.setBackgroundResource(R.color.themaYellow);
                tv_del.setBackgroundResource(R.color.themaYellow);
                ll.setBackgroundResource(R.color.themaYellow);
                break;

            case 3:
                rl.setBackgroundResource(R.color.themaGreen);
                tv_del.setBackgroundResource(R.color.themaGreen);
                ll.setBackgroundResource(R.color.themaGreen);
                break;

            case 4:
                rl.setBackgroundResource(R.color.themaBlue);
                tv_del.setBackgroundResource(R.color.themaBlue);
                ll.setBackgroundResource(R.color.themaBlue);
                break;

            case 5:
                rl.setBackgroundResource(R.color.themaPink);
                tv_del.setBackgroundResource(R.color.themaPink);
                ll.setBackgroundResource(R.color.themaPink);
                break;

            case 6:
                rl.setBackgroundResource(R.color.themaOrange);
                tv_del.setBackgroundResource(R.color.themaOrange);
                ll.setBackgroundResource(R.color.themaOrange);
                break;

            case 7:
                rl.setBackgroundResource(R.color.themaOlive);
                tv_del.setBackgroundResource(R.color.themaOlive);
                ll.setBackgroundResource(R.color.themaOlive);
                break;

            case 8:
                rl.setBackgroundResource(R.color.themaFreshgreen);
                tv_del.setBackgroundResource(R.color.themaFreshgreen);
                ll.setBackgroundResource(R.color.themaFreshgreen);
                break;

            case 9:
                rl.setBackgroundResource(R.color.themaSky);
                tv_del.setBackgroundResource(R.color.themaSky);
                ll.setBackgroundResource(R.color.themaSky);
                break;

            case 10:
                rl.setBackgroundResource(R.color.themaSmart);
                tv_del.setBackgroundResource(R.color.themaSmart);
                ll.setBackgroundResource(R.color.themaSmart);
                break;

            case 11:
                rl.setBackgroundResource(R.color.themaViolet);
                tv_del.setBackgroundResource(R.color.themaViolet);
                ll.setBackgroundResource(R.color.themaViolet);
                break;

            case 12:
                rl.setBackgroundResource(R.color.themaChoco);
                tv_del.setBackgroundResource(R.color.themaChoco);
                ll.setBackgroundResource(R.color.themaChoco);
                break;

            case 13:
                rl.setBackgroundResource(R.color.themaGloom);
                tv_del.setBackgroundResource(R.color.themaGloom);
                ll.setBackgroundResource(R.color.themaGloom);
                break;

            case 14:
                rl.setBackgroundResource(R.color.themaGray);
                tv_del.setBackgroundResource(R.color.themaGray);
                ll.setBackgroundResource(R.color.themaGray);
                break;

            case 15:
                rl.setBackgroundResource(R.color.themaSpring);
                tv_del.setBackgroundResource(R.color.themaSpring);
                ll.setBackgroundResource(R.color.themaSpring);
                break;

            case 16:
                rl.setBackgroundResource(R.color.themaSummer);
                tv_del.setBackgroundResource(R.color.themaSummer);
                ll.setBackgroundResource(R.color.themaSummer);
                break;

            case 17:
                rl.setBackgroundResource(R.color.themaFall);
                tv_del.setBackgroundResource(R.color.themaFall);
                ll.setBackgroundResource(R.color.themaFall);
                break;

            case 18:
                rl.setBackgroundResource(R.color.themaWinter);
                tv_del.setBackgroundResource(R.color.themaWinter);
                ll.setBackgroundResource(R.color.themaWinter);
                break;
        }

        // Close returns RESULT_CANCELED with an empty Intent and makes no database change.
        Button closeBtn = (Button)findViewById(R.id.reminderClose);
        closeBtn.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent i = new Intent();
                        setResult(RESULT_CANCELED, i);
                        finish();
                    }
                });

        Intent intent = getIntent();
        // All four extras are read without defaults. time and day are dereferenced below, so if
        // either is missing onCreate throws NullPointerException.
        habitId = intent.getStringExtra("habitId");
        title = intent.getStringExtra("title");
        time = intent.getStringExtra("time");
        String day = intent.getStringExtra("day");

        TextView titleTv = (TextView)findViewById(R.id.habitName);
        titleTv.setText(title);

        // time is expected as "HH:MM:SS". The hour is the text before the first colon and the
        // minute is the text between the first and last colon, so "07:30:00" gives "07" and "30",
        // set as 7 and 30. With only one colon the minute substring is empty and Integer.valueOf
        // throws.
        String hourStr = time.substring(0, time.indexOf(":"));
        String minStr = time.substring(time.indexOf(":")+1, time.lastIndexOf(":"));

        TimePicker timePic = (TimePicker) findViewById(R.id.timePicker);
        timePic.setCurrentHour(Integer.valueOf(hourStr));
        timePic.setCurrentMinute(Integer.valueOf(minStr));

        // Each weekday digit is tested with contains, so order and repeats in day make no
        // difference: "135" and "531" both light Monday, Wednesday and Friday. A present day keeps
        // its flag true and is styled active; a missing one is styled inactive and its flag is
        // cleared, matching what dayBtn does on a tap.
        if(day.contains("1")) {
            TextView selectDay = (TextView) findViewById(R.id.dayMonTxt);
            selectDay.setTextColor(ContextCompat.getColor(this, R.color.white));
            selectDay.setBackgroundResource(R.drawable.btn_day_act_mod);
        }
        else {
            TextView selectDay = (TextView) findViewById(R.id.dayMonTxt);
            selectDay.setTextColor(ContextCompat.getColor(this, R.color.fontLightGray));
            selectDay.setBackgroundResource(R.drawable.btn_day_unact_mod);
            mondayOn = false;
        }

        if(day.contains("2")) {
            TextView selectDay = (TextView) findViewById(R.id.dayTueTxt);
            selectDay.setTextColor(ContextCompat.getColor(this, R.color.white));
            selectDay.setBackgroundResource(R.drawable.btn_day_act_mod);
        }
        else {
            TextView selectDay = (TextView) findViewById(R.id.dayTueTxt);
            selectDay.setTextColor(ContextCompat.getColor(this, R.color.fontLightGray));
            selectDay.setBackgroundResource(R.drawable.btn_day_unact_mod);
            tuesdayOn = false;
        }

        if(day.contains("3")) {
            TextView selectDay = (TextView) findViewById(R.id.dayWedTxt);
            selectDay.setTextColor(ContextCompat.getColor(this, R.color.white));
            selectDay.setBackgroundResource(R.drawable.btn_day_act_mod);
        }
        else {
            TextView selectDay = (TextView) findViewById(R.id.dayWedTxt);
            selectDay.setTextColor(ContextCompat.getColor(this, R.color.fontLightGray));
            selectDay.setBackgroundResource(R.drawable.btn_day_unact_mod);
            wednesdayOn = false;
        }

        if(day.contains("4")) {
            TextView selectDay = (TextView) findViewById(R.id.dayThuTxt);
            selectDay.setTextColor(ContextCompat.getColor(this, R.color.white));
            selectDay.setBackgroundResource(R.drawable.btn_day_act_mod);
        }
        else {
            TextView selectDay = (TextView) findViewById(R.id.dayThuTxt);
            selectDay.setTextColor(ContextCompat.getColor(this, R.color.fontLightGray));
            selectDay.setBackgroundResource(R.drawable.btn_day_unact_mod);
            thursdayOn = false;
        }

        if(day.contains("5")) {
            TextView selectDay = (TextView) findViewById(R.id.dayFriTxt);
            selectDay.setTextColor(ContextCompat.getColor(this, R.color.white));
            selectDay.setBackgroundResource(R.drawable.btn_day_act_mod);
        }
        else {
            TextView selectDay = (TextView) findViewById(R.id.dayFriTxt);
            selectDay.setTextColor(ContextCompat.getColor(this, R.color.fontLightGray));
            selectDay.setBackgroundResource(R.drawable.btn_day_unact_mod);
            fridayOn = false;
        }

        if(day.contains("6")) {
            TextView selectDay = (TextView) findViewById(R.id.daySatTxt);
            selectDay.setTextColor(ContextCompat.getColor(this, R.color.white));
            selectDay.setBackgroundResource(R.drawable.btn_day_act_mod);
        }
        else {
            TextView selectDay = (TextView) findViewById(R.id.daySatTxt);
            selectDay.setTextColor(ContextCompat.getColor(this, R.color.fontLightGray));
            selectDay.setBackgroundResource(R.drawable.btn_day_unact_mod);
            saturdayOn = false;
        }

        if(day.contains("7")) {
            TextView selectDay = (TextView) findViewById(R.id.daySunTxt);
            selectDay.setTextColor(ContextCompat.getColor(this, R.color.white));
            selectDay.setBackgroundResource(R.drawable.btn_day_act_mod);
        }
        else {
            TextView selectDay = (TextView) findViewById(R.id.daySunTxt);
            selectDay.setTextColor(ContextCompat.getColor(this, R.color.fontLightGray));
            selectDay.setBackgroundResource(R.drawable.btn_day_unact_mod);
            sundayOn = false;
        }
    }

    /**
     * Reads the picker, rebuilds the reminder's time and days, stores them, then finishes with
     * RESULT_OK and an Intent that describes the new reminder along with the old request code. It
     * assumes onCreate has filled habitId, title and time.
     */
    public void save(View btnSave){

        TimePicker nTimePicker = (TimePicker)findViewById(R.id.timePicker);
        // getCurrentHour reports 0 to 23 whatever the picker's display mode, so the stored time is
        // in 24-hour form.
        int nHr = nTimePicker.getCurrentHour();
        int nMi = nTimePicker.getCurrentMinute();

        String newTime = "";
        String newDays = "";

        // Hour and minute are zero-padded to two digits and the seconds are fixed at "00", so the
        // result has the "HH:MM:SS" shape that onCreate parses. Example: 9:05 becomes "09:05:00".
        if (nHr < 10) {
            newTime += "0" + nHr + ":";
        }
        else
            newTime += nHr + ":";

        if (nMi < 10) {
            newTime += "0" + nMi + ":";
        }
        else
            newTime += nMi + ":";

        newTime += "00";

        // Digits are appended in Monday-to-Sunday order, so the string is always ascending;
        // Monday, Wednesday and Sunday give "137". With every day off it is the empty string,
        // which is still stored and returned.
        if(mondayOn) newDays += "1";
        if(tuesdayOn) newDays += "2";
        if(wednesdayOn) newDays += "3";
        if(thursdayOn) newDays += "4";
        if(fridayOn) newDays += "5";
        if(saturdayOn) newDays += "6";
        if(sundayOn) newDays += "7";

        // Passes the new time and days together with the original time, which the field still
        // holds unchanged.
        reminderDb.updateAlarm(newTime, time, habitId, newDays);

        int requestCode, requestCodeOld;
        String codeStr = "";
        String codeStrOld = "";
        // Both codes follow the delReminder rule: the habit id as a prefix unless it is "total",
        // then the time without colons. Example: habitId "12", new time "09:05:00" and old time
        // "07:30:00" give 12090500 and 12073000. The two codes differ only when the time changed,
        // so changing only the days yields equal codes.
        if(habitId.equals("total")) {
            codeStr += newTime.replace(":", "");
            codeStrOld += time.replace(":", "");
        }
        else {
            codeStr += habitId;
            codeStr += newTime.replace(":", "");
            codeStrOld += habitId;
            codeStrOld += time.replace(":", "");
        }

        requestCode = Integer.valueOf(codeStr);
        requestCodeOld = Integer.valueOf(codeStrOld);

        // Queried after updateAlarm and keyed by the new time rather than the old one.
        String sAlarmOnOff = reminderDb.loadAlarmOnOff(habitId, newTime);

        Intent resultIntent = new Intent();
        // The caller receives the new and old codes side by side, plus the title, time, days and
        // on/off string, under these exact key strings.
        resultIntent.putExtra("reqestCode", requestCode);
        resultIntent.putExtra("reqestOldCode", requestCodeOld);
        resultIntent.putExtra("habitTitle", title);
        resultIntent.putExtra("time", newTime);
        resultIntent.putExtra("day", newDays);
        resultIntent.putExtra("onoff", sAlarmOnOff);

        // The result is set before finish so that it is delivered to the caller when this screen
        // closes.
        setResult(RESULT_OK, resultIntent);

        finish();
    }
}
