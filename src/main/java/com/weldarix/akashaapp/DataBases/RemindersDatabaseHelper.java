/*
 * Stores reminder settings in one SQLite table, "reminders". Its primary key is the Gson JSON text
 * of the reminder's alarm-id list, and the weekday list is stored as JSON text as well.
 * getReminder rebuilds that key from a single id: "7" becomes the list [7] and then the text
 * "[7]", so it finds only rows whose stored list holds exactly that one id. updateReminder and
 * deleteReminder find their row by serialising the model's current alarm ids again, so that list
 * must equal the stored one in values and order. Readers decode both JSON columns back into
 * ArrayList<Integer> through a TypeToken.
 */
package com.weldarix.akashaapp.DataBases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarix.akashaapp.models.ReminderModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RemindersDatabaseHelper extends SQLiteOpenHelper {

    // database version
    private static final int DATABASE_VERSION = 1;

    // database file name
    private static final String DATABASE_NAME = "remindersManages";

    // table names
    private static final String TABLE_REMINDERS = "reminders";

    // Reminders Table Columns names
    private static final String IDS = "reminder_ids";// JSON list of alarm ids, used as the key
    /**
     * HAS_REMINDER and ACTIVE are stored as TEXT, so whatever strings the model supplies are kept
     * and returned unchanged.
     */
    private static final String HAS_REMINDER = "has_reminder";
    private static final String NO = "element_no";
    private static final String NAME = "element_name";
    private static final String TIME = "reminder_time";
    private static final String PMAM = "time_pmam";
    private static final String ACTIVE = "is_active";
    private static final String DAYS = "reminder_days";

    private Context context;


    public RemindersDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = context;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here is the order "SELECT *" returns in getAllReminders, where index 0 is
        // the id JSON, 1 the element number, 2 to 6 the text fields and 7 the weekday JSON.
        String CREATE_REMINDERS_TABLE = "CREATE TABLE " + TABLE_REMINDERS + "("
                + IDS + " TEXT PRIMARY KEY," + NO + " INTEGER ," + NAME + " TEXT," + TIME
                + " TEXT," + PMAM + " TEXT," + HAS_REMINDER + " TEXT,"
                + ACTIVE + " TEXT," + DAYS + " TEXT" + ")";

        db.execSQL(CREATE_REMINDERS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDERS);

        // Create tables again
        onCreate(db);
    }

    /********************* CRUD Operations ***********/

    // add new reminder
    public void addReminder(ReminderModel reminderModel) throws JSONException {
        // A plain insert; if a row with the same id JSON already exists, the primary key conflict
        // keeps SQLiteDatabase.insert from adding a second row.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        Gson gson = new Gson();

        // The row key is the JSON array text, for example the list [3, 4] becomes "[3,4]", so two
        // reminders with the same ids in a different order get different keys.
        String alarmIdsJson = gson.toJson(reminderModel.getAlarmIDs());
        values.put(IDS, alarmIdsJson);


        values.put(NO, reminderModel.getElementNo());
        values.put(NAME, reminderModel.getElementName());
        values.put(TIME, reminderModel.getElementReminderTime());
        values.put(PMAM, reminderModel.getPmAm());
        values.put(HAS_REMINDER, reminderModel.getHasReminder());
        values.put(ACTIVE, reminderModel.getIsActive());

        String week = gson.toJson(reminderModel.getWeekDays());
        values.put(DAYS, week);


        Log.e("DataBase", "Reminder Added Correctly . Name : " + reminderModel.getElementName());

        db.insert(TABLE_REMINDERS, null, values);

        db.close();
    }


    //get single reminder
    public ReminderModel getReminder(String idstring) throws JSONException {


        ArrayList<Integer> lookupIds = new ArrayList<>();
        // idstring must be a decimal integer; any other text throws NumberFormatException before
        // the query runs.
        lookupIds.add(Integer.parseInt(idstring));


        Gson gson = new Gson();


        // The lookup key must be built the same way addReminder builds it, so that the text
        // compare in the WHERE clause matches.
        final String alarmIdsJson = gson.toJson(lookupIds);


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_REMINDERS, new String[]{IDS, NO,
                        NAME, TIME, PMAM, HAS_REMINDER, ACTIVE, DAYS}, IDS + "=?",
                new String[]{alarmIdsJson}, null, null, null, null);

        if (cursor != null) {
            Log.e("Reminders DataBase", "Reminder ID : " + idstring);
        }


        ReminderModel reminderModel = null;
        // When no row matches, the method returns null.
        if (cursor.moveToFirst()) {

            // The TypeToken keeps the generic ArrayList<Integer> type, which erasure would
            // otherwise lose, so Gson decodes the elements as Integer values.
            Type listType = new TypeToken<ArrayList<Integer>>() {
            }.getType();

            String ids = cursor.getString(0);
            ArrayList<Integer> alarmIds = gson.fromJson(ids, listType);


            String days = cursor.getString(7);
            ArrayList<Integer> weekDays = gson.fromJson(days, listType);


            // Constructor arguments come in a different order from the columns: name, time, am/pm,
            // has-reminder, active, then element number, alarm ids and weekdays.
            reminderModel = new ReminderModel(cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6), Integer.parseInt(cursor.getString(1)), alarmIds, weekDays);

        }
        cursor.close();
        return reminderModel;
    }


    // Get all reminders
    public List<ReminderModel> getAllReminders() {
        List<ReminderModel> reminderModels = new ArrayList<ReminderModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_REMINDERS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                // Each row decodes its id and weekday JSON separately, giving every model its own
                // lists.
                Type listType = new TypeToken<ArrayList<Integer>>() {
                }.getType();

                Gson gson = new Gson();
                String ids = cursor.getString(0);
                ArrayList<Integer> alarmIds = gson.fromJson(ids, listType);


                String days = cursor.getString(7);
                ArrayList<Integer> weekDays = gson.fromJson(days, listType);

                ReminderModel reminderModel = new ReminderModel(cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), Integer.parseInt(cursor.getString(1)), alarmIds, weekDays);

                reminderModels.add(reminderModel);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return reminderModels;
    }


    //update single item
    public int updateReminder(ReminderModel reminderModel) {
        // The WHERE clause uses the same JSON that is written into IDS, so this can change every
        // column except the key; it returns 0 when no stored list equals the model's ids exactly.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(NO, reminderModel.getElementNo());
        values.put(NAME, reminderModel.getElementName());
        values.put(TIME, reminderModel.getElementReminderTime());
        values.put(PMAM, reminderModel.getPmAm());
        values.put(HAS_REMINDER, reminderModel.getHasReminder());
        values.put(ACTIVE, reminderModel.getIsActive());

        Gson gson = new Gson();

        String alarmIdsJson = gson.toJson(reminderModel.getAlarmIDs());
        String daysOfWeek = gson.toJson(reminderModel.getWeekDays());

        values.put(IDS, alarmIdsJson);
        values.put(DAYS, daysOfWeek);

        return db.update(TABLE_REMINDERS, values, IDS + " = ?",
                new String[]{alarmIdsJson});
    }

    //delete single reminder
    public void deleteReminder(ReminderModel reminderModel) {
        // Deletes only the row whose key text equals the model's serialised id list, and does
        // nothing when none matches.
        SQLiteDatabase db = this.getWritableDatabase();
        Gson gson = new Gson();

        String alarmIdsJson = gson.toJson(reminderModel.getAlarmIDs());


        db.delete(TABLE_REMINDERS, IDS + " = ?",
                new String[]{alarmIdsJson});
    }

    // Getting reminders Count
    public int getRemindersCount() {
        String countQuery = "SELECT  * FROM " + TABLE_REMINDERS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Checking if the reminder is already available on the database or not ..
     **/

    private boolean checkIFAvailable(ReminderModel reminderModel) {
        List<ReminderModel> reminderModels = getAllReminders();
        int i = 0;

        while (i < reminderModels.size()) {


            // Lists are compared through their toString text, for example "[3, 4]", so the match
            // depends on element order as well as on the values.
            if (reminderModels.get(i).getAlarmIDs().toString().equals(reminderModel.getAlarmIDs().toString())) {
                return true;
            }
            i++;
        }
        return false;
    }

}
