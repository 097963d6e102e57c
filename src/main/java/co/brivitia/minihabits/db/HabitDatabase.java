/*
 * Reads and writes a habit tracker's SQLite file "minihabits.sqlite" through three tables: HABIT
 * holds one row per habit, HABIT_D holds one row per habit and day with a check flag, a count and
 * a note, and SETTING holds key/value rows keyed by att. SETTING also holds alarm rows, which use
 * opt1 through opt3 for extra fields. Each public method opens the database, runs one statement or
 * query, then closes the cursor and the database in the same call, so no call order is needed
 * beyond construction. Write errors are caught and printed rather than thrown; insertHabit and
 * insertAlarm also report them as false. The stored Resources supply a fallback reminder title and
 * the locale check for note dates.
 */
package co.brivitia.minihabits.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import co.brivitia.minihabits.R;
import co.brivitia.minihabits.Habit;
import co.brivitia.minihabits.HabitChecks;
import co.brivitia.minihabits.MemoList;
import co.brivitia.minihabits.MemoList2;
import co.brivitia.minihabits.ReminderList;
import co.brivitia.minihabits.lib.DateUtil;
import co.brivitia.minihabits.widget.HabitItem;

import java.util.ArrayList;

public class HabitDatabase extends SQLiteOpenHelper {

    /**
     * Log tag for the upgrade and widget log lines.
     */
    private final String tag = HabitDatabase.class.getSimpleName();

    /**
     * Kept from the constructor and read later by loadAlarms, loadActiveAlarms and loadNotes.
     */
    private Resources resources;

    /**
     * Schema version 2 goes to SQLiteOpenHelper. Opening a file still at version 1 calls
     * onUpgrade(db, 1, 2) on the first getReadableDatabase or getWritableDatabase call, not here.
     */
    public HabitDatabase(Context context, Resources resources) {
        super(context, "minihabits.sqlite", null, 2);
        this.resources = resources;
    }

    /**
     * Creates no tables, so every query below works only on a file that already contains HABIT,
     * HABIT_D and SETTING.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("onUpgradeDB" , "oldVersion" + oldVersion + " / newVersion" + newVersion );

        // Only the step from version 1 is handled. It adds mh_color with default 0, so habits that
        // existed before the upgrade read color 0 in loadActiveHabits.
        if(oldVersion == 1){
            try {

                // setTransactionSuccessful must come before endTransaction for the ALTER to
                // commit. If the ALTER throws first, endTransaction in the finally block rolls it
                // back. Only IllegalStateException is caught here, so other exceptions pass on
                // after the rollback.
                db.beginTransaction();
                db.execSQL("ALTER TABLE HABIT ADD COLUMN mh_color Integer DEFAULT 0");

                db.setTransactionSuccessful();

                Log.v(tag, "된거야?");

            }catch (IllegalStateException e) {
                e.printStackTrace();
                Log.v(tag, e.toString());
            }finally{
                db.endTransaction();
            }
        }

    }

    /**
     * Returns habits with mh_del = 1, the flag set by setHabitDeleted(id, true), in mh_order
     * order. Each memo gets the id, name and creation date as strings.
     */
    public MemoList loadArchivedHabits(){
        // 데이터를 읽는다.
        MemoList memos = new MemoList();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select mh_id, mh_nm,mh_c_date from habit" +
                " where mh_del = 1 order by mh_order asc", null);

        while(cursor.moveToNext()) {
            memos.addMemo(cursor.getString(0),cursor.getString(1),cursor.getString(2));
        }
        cursor.close();
        // Each method closes the database when it ends, and the next call reopens it through the
        // helper.
        db.close();

        return memos;
    }

    /**
     * Fills a HabitChecks with one entry per stored day of one habit. BETWEEN includes both sdDate
     * and edDate, and days without a HABIT_D row get no entry.
     */
    public HabitChecks loadHabitDays(String id, String sdDate, String edDate){

        HabitChecks dayTable = new HabitChecks();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select mh_date, mh_check_b, mh_ex_num, mh_note_b, mh_note_con from habit_d" +
                " where mh_id = ? and mh_date between ? and ?", new String[]{id, sdDate, edDate});

        boolean tIsChecked = false;
        boolean tIsNote = false;
        String tNoteCon = "";
        int tExNum = 0;

        String tDate = "";
        String tIsCheckedStr = "";
        String tExNumStr = "";
        String tIsNoteStr = "";

        while(cursor.moveToNext()) {
            tDate = cursor.getString(0);
            tIsCheckedStr = cursor.getString(1);
            tExNumStr = cursor.getString(2);
            tIsNoteStr = cursor.getString(3);
            tNoteCon = cursor.getString(4);

            // Any stored flag other than "0" counts as set, so "1" gives true.
            tIsChecked = !tIsCheckedStr.equals("0");
            tIsNote = !tIsNoteStr.equals("0");
            // A day written only by saveCheck or saveNote can hold a null count. It is read as 0
            // before Integer.valueOf parses it.
            if(tExNumStr==null){
                tExNumStr = "0";
            }
            tExNum = Integer.valueOf(tExNumStr);

            dayTable.putCheck(tDate, tIsChecked, tExNum, tIsNote, tNoteCon);

        }
        cursor.close();
        db.close();

        return dayTable;
    }

    /**
     * Stores the picture number under att 'PIC'. INSERT OR REPLACE swaps an existing row only when
     * it breaks a unique key; otherwise a further row is added, and getPicture keeps the value of
     * the last row it reads.
     */
    public void savePicture(int _pic) {

        SQLiteDatabase db = this.getWritableDatabase();

        String pic = String.valueOf(_pic);

        String[] args = new String[]{pic};

        try {
            db.execSQL("insert or replace into setting (att, val) values ('PIC', ?)", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * Writes only the check flag of one habit day ("1" for true, "0" for false) and copies the
     * other fields, as saveExerciseNum and saveNote do for their own fields.
     */
    public void saveCheck(String id, String sdDate, boolean isChecked) {
        SQLiteDatabase db = this.getWritableDatabase();

        String tIsChecked = "0";

        if(isChecked) {
            tIsChecked = "1";
        }

        // Arguments follow the placeholders: the check value first, then the id and date pair once
        // for each of the three subselects. INSERT OR REPLACE replaces a row only on a unique-key
        // conflict. The subselects run before the old row goes, so they copy its values. For a day
        // with no row yet they yield null, and REPLACE stores the default 0 of the NOT NULL flag
        // columns in its place.
        String[] args = new String[]{tIsChecked, id, sdDate, id, sdDate, id, sdDate, id, sdDate};

        try {
            // the other columns keep the values of the existing row
            db.execSQL("insert or replace into habit_d (mh_check_b, mh_id, mh_date, mh_ex_num, mh_note_b, mh_note_con) " +
                    "values (?, ?, ?, (select mh_ex_num from habit_d where mh_id = ? and mh_date = ?), (select mh_note_b from habit_d where mh_id = ? and mh_date = ?)" +
                    ", (select mh_note_con from habit_d where mh_id = ? and mh_date = ?))", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * exNum is stored exactly as passed. loadHabitDays, loadExerciseNums and loadWidgetHabits
     * later parse it with Integer.valueOf, so it has to be whole-number text.
     */
    public void saveExerciseNum(String id, String sdDate, String exNum) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Same layout as saveCheck: the count first, then id and date three times. A new day row
        // gets 0 for mh_check_b and mh_note_b (their default) and null for mh_note_con.
        String[] args = new String[]{exNum, id, sdDate, id, sdDate, id, sdDate, id, sdDate};

        try {
            // the other columns keep the values of the existing row
            db.execSQL("insert or replace into habit_d (mh_ex_num, mh_id, mh_date, mh_check_b, mh_note_b, mh_note_con) " +
                    "values (?, ?, ?, (select mh_check_b from habit_d where mh_id = ? and mh_date = ?), (select mh_note_b from habit_d where mh_id = ? and mh_date = ?)" +
                    ", (select mh_note_con from habit_d where mh_id = ? and mh_date = ?))", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }


    /**
     * Writes aggregate counts into the given habit. Aggregate queries return exactly one row even
     * when nothing matches, so the loop body runs once.
     */
    public void loadHabitStats(Habit _habit, String sdDate, String edDate ){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select max(mh_ex_num) as max,  min(mh_ex_num) as min, sum(mh_ex_num) as sum, avg(mh_ex_num) as avg from habit_d" +
                " where mh_id = ? and mh_date between ? and ?", new String[]{_habit.getHabitId(), sdDate, edDate});

        String tMax = "";
        String tMin = "";
        String tTotal = "";
        String tAvg = "";

        while(cursor.moveToNext()) {
            tMax = cursor.getString(0);
            tMin = cursor.getString(1);
            tTotal = cursor.getString(2);
            tAvg = cursor.getString(3);

            Log.v("stat", "max==>["+tMax+"]");

            // With no matching rows, or only null counts, every aggregate is null and the habit
            // keeps its values. SQL aggregates skip nulls: counts 3, 5 and null give max 5, min 3,
            // sum 8 and avg 4.0, which Math.round makes 4. An avg of 2.5 rounds to 3.
            if(tMax!=null){
                _habit.setMaxCount(Long.valueOf(tMax));
                _habit.setMinCount(Long.valueOf(tMin));
                _habit.setTotalCount(Long.valueOf(tTotal));
                _habit.setAvgCount(Math.round(Double.valueOf(tAvg)));
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * Adds to the caller's HabitChecks rather than making a new one. Each row in the inclusive
     * date range calls putCount, and a null count becomes 0.
     */
    public void loadExerciseNums(HabitChecks checks, String id, String sdDate, String edDate ){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select mh_date, mh_ex_num from habit_d" +
                " where mh_id = ? and mh_date between ? and ?", new String[]{id, sdDate, edDate});

        String tDate = "";
        String tExNum = "";

        while(cursor.moveToNext()) {
            tDate = cursor.getString(0);
            tExNum = cursor.getString(1);

            if(tExNum==null){
                tExNum = "0";
            }
            checks.putCount(tDate, Integer.valueOf(tExNum));
        }
        cursor.close();
        db.close();
    }

    /**
     * Removes every alarm row whose opt1 is this habit id, whatever its time.
     */
    public void deleteAlarms(String id){

        SQLiteDatabase db = this.getWritableDatabase();

        String[] args = new String[]{id};

        try {
            db.execSQL("delete from SETTING where att = 'ALARM' and opt1=?", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * The color is stored as decimal text in mh_color, the column added by onUpgrade.
     */
    public void updateHabitColor(String _habitId, int _color) {
        SQLiteDatabase db = this.getWritableDatabase();

        String[] args = new String[]{Integer.toString(_color), _habitId};

        try {
            db.execSQL("update HABIT set mh_color = ? where mh_id = ?", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Matches both the time (val) and the habit id (opt1). Identical rows are all removed
     * together.
     */
    public void deleteAlarm(String _time, String _id){

        SQLiteDatabase db = this.getWritableDatabase();

        String[] args = new String[]{_time, _id};

        try {
            db.execSQL("delete from SETTING where att = 'ALARM' and val=? and opt1=?", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Arguments follow the placeholders: the new time and days for the SET part, then the habit id
     * and the old time for the WHERE part. Only rows at oldTime for that habit change.
     */
    public void updateAlarm(String afterTime, String oldTime, String id, String day){
        SQLiteDatabase db = this.getWritableDatabase();

        String[] args = new String[]{afterTime, day, id , oldTime};

        try {
            db.execSQL("update SETTING set val = ?, opt2 = ? where att = 'ALARM' and opt1 = ? and val = ?", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * opt3 holds the text "on" or "off". loadActiveAlarms selects only rows where it is 'on'.
     */
    public void updateAlarmOnOff(String id, String time, boolean on){
        SQLiteDatabase db = this.getWritableDatabase();

        String tOnOff = "off";


        if(on) {
            tOnOff = "on";
        }

        String[] args = new String[]{tOnOff, time, id};

        try {
            db.execSQL("update SETTING set opt3 = ? where att = 'ALARM' and val=? and opt1=? ", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }

    }


    // val: time, opt1: habit_id, opt2: days, opt3: alarm on/off
    public boolean insertAlarm(String time, String masterId, String day){

        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = new String[]{time, masterId, day};

        boolean result = true;

        try {

            // A new alarm starts as 'on'. The method returns false only when this insert throws.
            db.execSQL("insert into SETTING (att, val, opt1, opt2, opt3) values ('ALARM', ?, ?, ?, 'on')", args);

        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        } finally {
            db.close();
        }
        return result;
    }


    /**
     * Removes the habit and all of its day rows for good, unlike setHabitDeleted. The two deletes
     * are not in one transaction, so if the second throws, the first stays done. Alarm rows in
     * SETTING are not touched here; deleteAlarms handles them.
     */
    public void deleteHabit(String habitId){
        // 삭제하는 로직임
        SQLiteDatabase db = this.getWritableDatabase();

        String[] args = new String[]{habitId};


        // 여기서는 진짜로 삭제해버리자.
        try {
            db.execSQL("delete from HABIT where mh_id = ?", args);
            db.execSQL("delete from HABIT_D where mh_id = ?", args);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * Soft delete: the habit row and its HABIT_D days stay, and only the flag moves the habit
     * between the active and archived lists.
     */
    public void setHabitDeleted(String id, boolean deleted){


        SQLiteDatabase db = this.getWritableDatabase();

        String[] args = new String[]{id};

        String sql = "";
        // The flag is 1 for deleted and 0 for active, matching the filters in loadArchivedHabits
        // and loadActiveHabits.
        if (deleted == true) {
            sql = "update HABIT set mh_del = 1 where mh_id = ?";
        } else {
            sql = "update HABIT set mh_del = 0 where mh_id = ?";
        }

        try {
            db.execSQL(sql, args);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Renames the habit. Every reader of mh_nm, such as alarm titles and the export, sees the new
     * name on its next call.
     */
    public void updateHabitName(String id, String habitName){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = new String[]{habitName, id};


        try {
            db.execSQL("update HABIT set mh_nm = ? where mh_id = ?", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Stores the goal text as passed.
     */
    public void updateHabitGoal(String id, String goal){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = new String[]{goal, id};


        try {
            db.execSQL("update HABIT set mh_goal = ? where mh_id = ?", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * order is written as decimal text. loadActiveHabits, loadArchivedHabits and loadWidgetHabits
     * sort by mh_order.
     */
    public void updateHabitOrder(String id, int order){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = new String[]{order+"", id};

        try {
            db.execSQL("update HABIT set mh_order = ? where mh_id = ?", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            db.close();
        }
    }

    /**
     * day replaces the whole mh_day string, which insertHabit starts as '1234567'.
     */
    public void updateHabitDay(String id, String day){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = new String[]{day, id};

        try {
            db.execSQL("update HABIT set mh_day = ? where mh_id = ?", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Stores the unit name shown with the habit's counts.
     */
    public void updateHabitUnit(String id, String unit){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = new String[]{unit, id};

        try {
            db.execSQL("update HABIT set mh_unit_nm = ? where mh_id = ?", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * def is written to mh_num_default, which loadActiveHabits returns and loadWidgetHabits passes
     * to each HabitItem.
     */
    public void updateHabitDefault(String id, String def){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = new String[]{def, id};

        try {
            db.execSQL("update HABIT set mh_num_default = ? where mh_id = ?", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Arguments follow the column list: name, goal, creation date, unit, then default and order as
     * decimal text. mh_id is not given here, so its value comes from the table. Returns false when
     * the insert throws.
     */
    public boolean insertHabit(String _habitName, String _goal, String _cDate, int _default, int _order, String _unit){

        SQLiteDatabase db = this.getWritableDatabase();

        String[] args = new String[]{_habitName, _goal, _cDate, _unit, _default+"", _order+""};
        boolean check = true;

        try {

            db.execSQL("insert into HABIT (mh_nm, mh_goal, mh_c_date, mh_unit_nm, mh_num_default, mh_order, mh_day) " +
                    "values (?,?,?, ?, ?, ?, '1234567')", args);

        } catch (Exception ex) {
            ex.printStackTrace();
            check = false;
        } finally {
            db.close();
        }
        return  check;
    }

    /**
     * Counts every HABIT row, archived ones included, since there is no mh_del filter. count(*)
     * always returns one row, so 0 means an empty table.
     */
    public int countHabits(){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select count(*) as cnt from habit", null);
        int count = 0;

        while (cursor.moveToNext()) {

            count = cursor.getInt(0);
        }

        cursor.close();
        db.close();
        return count;

    }

    /**
     * Returns "" when no habit has that id. If several rows matched, the last one read would win.
     */
    public String loadHabitName(String id){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select mh_nm from HABIT" +
                " where mh_id = ?", new String[]{id});
        String habitName = "";

        while (cursor.moveToNext()) {

            habitName = cursor.getString(0);
        }

        cursor.close();
        db.close();
        return habitName;
    }


    /**
     * Returns habits with mh_del = 0 in mh_order order, one Habit per row.
     */
    public ArrayList<Habit> loadActiveHabits(){
        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<Habit> habits = new ArrayList();

        Cursor cursor = db.rawQuery("select mh_id, mh_nm, mh_goal, mh_day, mh_c_date, mh_unit_nm, mh_num_default, mh_order, mh_color from habit" +
                " where mh_del = 0 order by mh_order asc", null);

        String mh_id = "";
        String mh_nm = "";
        String mh_goal = "";
        String mh_day = "";
        String mh_c_date = "";
        String mh_unit_nm = "";
        String mh_num_default = "";
        int mh_order = 0;
        int mh_color = 0;


        while(cursor.moveToNext()) {
            mh_id = cursor.getString(0);
            mh_nm = cursor.getString(1);
            mh_goal = cursor.getString(2);
            mh_day = cursor.getString(3);
            mh_c_date = cursor.getString(4);
            mh_unit_nm = cursor.getString(5);
            mh_num_default = cursor.getString(6);
            mh_order = cursor.getInt(7);
            mh_color = cursor.getInt(8);
            // The Habit constructor receives an empty string in this position for each habit.
            String mh_c_dateOS2 = "";

            Habit habit = new Habit(mh_id, mh_nm, mh_goal, mh_day, mh_c_date, mh_c_dateOS2, mh_unit_nm, mh_num_default, mh_order, mh_color);
            habits.add(habit);
        }

        cursor.close();
        db.close();

        return habits;

    }

    /**
     * Returns the stored "on"/"off" text, or "" when no alarm matches that habit and time.
     */
    public String loadAlarmOnOff(String id, String time){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select opt3 as onoff from SETTING" +
                " where att='ALARM' and opt1 = ? and val = ?", new String[]{id, time});
        String onOff = "";

        while (cursor.moveToNext()) {

            onOff = cursor.getString(0);
        }

        cursor.close();
        db.close();
        return onOff;

    }



    /**
     * Lists every alarm, on or off, sorted by the stored time text in descending order. The
     * subselect takes the title from the habit whose mh_id equals opt1.
     */
    public ReminderList loadAlarms(){
        ReminderList reminders = new ReminderList();

        SQLiteDatabase db = this.getReadableDatabase();

        String time, id, onoff, title;

        Cursor cursor = db.rawQuery("select val as time, opt1 as id, opt2 as day, opt3 as onoff" +
                " , (select mh_nm from HABIT where mh_id = s.opt1) as title from SETTING s where att='ALARM' order by val desc", null);

        while(cursor.moveToNext()) {
            time = cursor.getString(0);
            id = cursor.getString(1);
            String day = cursor.getString(2);
            onoff = cursor.getString(3);
            title = cursor.getString(4);
            // When opt1 matches no habit, for example an alarm not tied to one, the subselect
            // yields null and the title comes from the re_total string resource.
            if(title==null){
                title = resources.getString(R.string.re_total);
            }
            reminders.addReminder(time, id, day, onoff, title);
        }
        cursor.close();
        db.close();



        return reminders;
    }


    /**
     * Builds one widget row per habit, archived ones included, because there is no mh_del filter.
     * today is bound twice, once for each subselect.
     */
    public ArrayList<HabitItem> loadWidgetHabits(String today){
        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList habits = new ArrayList();

        Cursor cursor = db.rawQuery("SELECT mh_id, mh_nm, mh_num_default, (select mh_check_b from habit_d where mh_id = a.mh_id and mh_date = ?) as mh_check_b" +
                ", (select mh_ex_num from habit_d where mh_id = a.mh_id and mh_date = ?) as mh_ex_num FROM habit a order by mh_order asc", new String[]{today, today});

        String habitId = "";
        String title, goal;
        boolean isChecked = false;
        int exNum = 0; //운동
        String value = "";

        while(cursor.moveToNext()) {
            habitId = cursor.getString(0);
            title = cursor.getString(1);
            goal = cursor.getString(2);
            value = cursor.getString(3); //1,0,null.  1: checked, 0 : unchecked, null : does not exist
            // The comment above gives the three cases. No row for today or a "0" flag gives false;
            // "1" gives true.
            isChecked = value!=null&&!value.equals("0");

            value = cursor.getString(4); //운동량.

            // A null count, either no row for today or a row without a count, gives 0.
            if(value==null){
                exNum = 0;
            }else{
                exNum = Integer.valueOf(value);
            }

            HabitItem habit = new HabitItem(habitId, title, goal, isChecked, exNum);
            habits.add(habit);
        }

        cursor.close();
        db.close();
        Log.v(tag, "widget_habits[" + habits + "]");

        return habits;
    }

    /**
     * Returns each habit, archived ones included, as a two-item array {name, id}, ordered by
     * mh_id.
     */
    public ArrayList<String[]> loadHabitNames(){
        ArrayList names = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select mh_nm, mh_id from HABIT order by mh_id", null);

        while(cursor.moveToNext()) {
            String mhName = cursor.getString(0);
            String mhId = cursor.getString(1);
            String[] mhNamesResult = {mhName, mhId};
            names.add(mhNamesResult);
        }
        cursor.close();
        db.close();
        return names;
    }

    /**
     * Stores the start hour under att 'TODAY', replacing an existing row only on a unique-key
     * conflict, like the other settings writers.
     */
    public void saveStartHour(String hour){
        SQLiteDatabase db = this.getWritableDatabase();

        String[] args = new String[]{hour};

        try {
            db.execSQL("insert or replace into setting (att, val) values ('TODAY', ?)", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Returns -1 when no 'TODAY' row exists, so callers can tell an unset start hour from hour 0.
     * If several rows exist, the last value read wins.
     */
    public int getStartHour(){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select val from SETTING where att = 'TODAY'", null);
        int hour = -1;

        while (cursor.moveToNext()) {
            hour = Integer.valueOf(cursor.getString(0));
        }

        cursor.close();
        db.close();
        return hour;
    }

    /**
     * Returns 0 when no 'PIC' row exists.
     */
    public int getPicture(){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select val from SETTING where att = 'PIC'", null);
        int pic = 0;

        while (cursor.moveToNext()) {
            pic = Integer.valueOf(cursor.getString(0));
        }

        cursor.close();
        db.close();
        return pic;
    }

    /**
     * Stores the choice as "1" or "0" under att 'HONEST'.
     */
    public void saveHonest(boolean honest){
        SQLiteDatabase db = this.getWritableDatabase();

        String tHonest = "0";
        if (honest) {
            tHonest = "1";
        }
        String[] args = new String[]{tHonest};

        try {
            db.execSQL("insert or replace into setting (att, val) values ('HONEST', ?)", args);

        }catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }


    /**
     * Stores the theme number as decimal text under att 'THEMA', the key getTheme reads.
     */
    public void saveTheme(int _theme){
        SQLiteDatabase db = this.getWritableDatabase();
        String theme = String.valueOf(_theme);

        String[] args = new String[]{theme};

        try {
            db.execSQL("insert or replace into setting (att, val) values ('THEMA', ?)", args);

        }catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    // the last row decides
    public boolean isHonest(){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select val from SETTING where att = 'HONEST'", null);
        boolean isHonest = false;

        while (cursor.moveToNext()) {

            // The value is parsed as a whole number, so any value other than 0, such as 2, counts
            // as honest.
            int honest = Integer.valueOf(cursor.getString(0));
            if(honest==0){
                isHonest = false;
            }else{
                isHonest = true;
            }
        }
        cursor.close();
        db.close();
        return isHonest;
    }



    /**
     * Returns 0 when no 'THEMA' row exists.
     */
    public int getTheme(){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select val from SETTING where att = 'THEMA'", null);
        int theme = 0;

        while (cursor.moveToNext()) {
            theme = Integer.valueOf(cursor.getString(0));
        }
        cursor.close();
        db.close();

        return theme;
    }

    /**
     * Returns the stored time strings of one habit's alarms, on and off, sorted in descending text
     * order.
     */
    public ArrayList<String> loadAlarmTimes(String id){

        ArrayList result = new ArrayList();
        SQLiteDatabase db= this.getReadableDatabase();

        // opt1 : habit_id, opt2 : days, opt3 : alarm_on/off
        Cursor cursor = db.rawQuery("select val as time from SETTING s where att='ALARM' and opt1 = ? order by val desc", new String[]{id});

        while (cursor.moveToNext()) {
            result.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Same shape as loadAlarms, but only rows with opt3 = 'on' are read.
     */
    public ReminderList loadActiveAlarms(){

        ReminderList reminders = new ReminderList();
        SQLiteDatabase db= this.getReadableDatabase();

        // opt1 : habit_id, opt2 : days, opt3 : alarm_on/off
        Cursor cursor = db.rawQuery("select val as time, opt1 as id, opt2 as day" +
                        " , (select mh_nm from HABIT where mh_id = s.opt1) as title from SETTING s where att='ALARM' and opt3='on' order by val desc"
                        , null);

        String time, id, title;

        while (cursor.moveToNext()) {
            time = cursor.getString(0);
            id = cursor.getString(1);
            String day = cursor.getString(2);
            title = cursor.getString(3);
            if(title==null){
                title = resources.getString(R.string.re_total);
            }

            // An empty string is passed for the on/off field, since every row here is known to be
            // on.
            reminders.addReminder(time, id, day, "", title);
        }
        cursor.close();
        db.close();
        return reminders;
    }

    /**
     * Builds one comma-joined line per HABIT_D row, ordered by habit id and then date.
     */
    public String[] loadExportRows(){

        SQLiteDatabase db= this.getReadableDatabase();

        // The left join keeps day rows whose habit row is gone. Their name comes back null and is
        // written as an empty field.
        Cursor cursor = db.rawQuery("SELECT b.mh_nm, mh_date, mh_ex_num, mh_note_con FROM habit_d a left join habit b on a.mh_id = b.mh_id" +
                " order by a.mh_id, a.mh_date", null);

        // The array is sized from getCount before the loop, so the index i fills every slot
        // exactly once.
        String[] exportRows = new String[cursor.getCount()];

        int i = 0;
        String name, date, exNum, memo;
        while (cursor.moveToNext()) {

            name = cursor.getString(0);
            // Commas are stripped from the name and the memo so each line keeps four fields. A
            // name "Run, easy" with count 5 and no memo becomes "Run easy", the date, "5" and an
            // empty last field. The date is written unchanged.
            name = (name!=null)?name.replaceAll(",", ""):"";
            date = cursor.getString(1);

            exNum = cursor.getString(2);
            exNum = (exNum!=null)?exNum:"";

            memo = cursor.getString(3);
            memo = (memo!=null)?memo.replaceAll(",", ""):"";

            exportRows[i] = name +"," + date + "," + exNum + "," + memo;

            i++;
        }


        cursor.close();
        db.close();

        return exportRows;


    }

    /**
     * Writes the note text, copies the check flag and count from the existing day row, and sets
     * mh_note_b from the note itself.
     */
    public void saveNote(String id, String date, String note){
        SQLiteDatabase db = this.getWritableDatabase();

        String[] args = new String[]{note, id, date, id, date, id, date, "", };

        // The eighth argument fills the last placeholder, the note flag. An empty note stores "0",
        // so loadNotes skips that day even though the row stays. Any other text stores "1".
        if(note.length()==0){
            args[7] = "0";
        }else{
            args[7] = "1";
        }

        try {
            db.execSQL("insert or replace into habit_d (mh_note_con, mh_id, mh_date, mh_check_b, mh_ex_num, mh_note_b) " +
                    "values (?, ?, ?, (select mh_check_b from habit_d where mh_id = ? and mh_date = ?), (select mh_ex_num from habit_d where mh_id = ? and mh_date = ?)" +
                    ", ?)", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * Returns "" when no 'UPLOAD' row exists. If several exist, the last value read wins.
     */
    public String getUpload() {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select val from setting where att='UPLOAD'", null);
        String value = "";

        while (cursor.moveToNext()) {
            value = cursor.getString(0);
        }

        cursor.close();
        db.close();
        return value;
    }

    public void saveUpload(String uploadDate){
        SQLiteDatabase db = this.getWritableDatabase();

        // Underscores become spaces before storing, so "a_b" is saved as "a b" and getUpload
        // returns it in that form.
        uploadDate = uploadDate.replace("_", " ");
        String[] args = new String[]{uploadDate};

        try {
            db.execSQL("insert or replace into setting (att, val) values ('UPLOAD', ?)", args);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            db.close();
        }

    }


    /**
     * id is bound twice: once in the subselect that fetches the habit name, and once in the WHERE
     * clause. Rows come newest first by mh_date text.
     */
    public MemoList2 loadNotes(String id){
        MemoList2 memos = new MemoList2();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select mh_date, mh_note_b, mh_note_con, (select mh_nm from habit where mh_id = ?) as mh_nm " +
                " from habit_d where mh_id = ? order by mh_date desc", new String[] {id, id});

        String date, isNote, content, title, shortDate;

        while(cursor.moveToNext()) {
            date = cursor.getString(0);

            isNote = cursor.getString(1);
            content = cursor.getString(2);
            title = cursor.getString(3);
            shortDate = "";

            // shortDate is made only when the device language code is not "ko". For "ko" it stays
            // "".
            if (!resources.getConfiguration().locale.getLanguage().equals("ko")) {

                shortDate = DateUtil.toShortDate(date);
            }

            // Only days whose note flag is "1" become memos, so days written by saveNote with an
            // empty note are left out.
            if(isNote.equals("1")) {
                memos.addMemo(id, title, date, shortDate, content);
            }
        }

        cursor.close();
        db.close();

        return memos;
    }

}
