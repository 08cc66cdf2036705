/*
 * Holds app-wide state and helpers as static members: server locations, user-facing message texts,
 * the current baby and user identifiers, picker selections, and the value lists that fill pickers.
 * The list builders either refill the shared minutes array in place or allocate a new array, store
 * it in the matching static field and return it. The date helpers convert between a numeric
 * day-month-year string and forms with a three-letter month, and format the current clock in
 * several layouts. Nothing here is synchronized, so every reader and writer shares one copy of
 * each field.
 */
package com.tt.muma;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Global {

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, computed in int arithmetic, which
     * still fits below Integer.MAX_VALUE before widening to long.
     */
    public static long sync_interval = (24 * 60 * 60 * 1000);

    /**
     * The server and the folder of its database files. The system properties mum.web_service_url
     * and mum.sql_file_url point them elsewhere, such as at the replacement server in stubs/.
     */
    public static String web_service_url = System.getProperty("mum.web_service_url", "http://203.0.113.10/myultramum/android/product/");

    public static String sql_file_url = System.getProperty("mum.sql_file_url", "https://s3.amazonaws.com/example-bucket/");

    public static String no_internet = "Verify your Internet connection and try again.";

    public static String sync_msg = "Sync in progress.\n Please try again later.";

    public static String import_msg = "Import is in progress.\n Please try again later.";

    public static String import_alert = "Do you want to import data? Please note: Your current data will be overwritten.";

    public static String import_alert_startup = "Are you sure you want to import data?";

    public static String delete_immunization = "Do you want to delete this Immunization?";

    public static String invalid_user = "Sync failed.\n Invalid Email ID or pass code.";

    public static String enter_passcode = "Please enter your pass code.";

    public static String data_sync_successful = "Data  synced  successfully.";

    public static String data_import_successful = "Data  imported  successfully.";

    public static String immunization_status_clear = "  Immunization status will be marked 'incomplete' when you press the 'clear' button.";

    public static String immunization_status_save = "  Immunization status will be marked 'complete' when you press the 'save' button.";

    public static String register_email_error = "Please enter a valid Email ID";

    public static String register_failed = "Registration failed.\n Please try again later.";

    public static String reminder_failed = "Saved, but its reminder could not be set.";

    public static String mother = "";

    public static int current_BabyOid = 1;

    public static int current_BabyPicOid = 1;

    public static String USER_OID = "1";

    /**
     * Starts as the literal "notset" rather than null, like baby_name below, so it is never null
     * until reassigned.
     */
    public static String IMEI_NO = "notset";

    public static String ILL_OID;

    public static String ILLNAME;

    /**
     * Filled by getMins, which writes into this same array; the 60 slots match minutes 00 to 59.
     */
    public static String[] MIN_CONST = new String[60];

    /**
     * getHead replaces this with a fresh 55-entry array on each call, so an array returned earlier
     * is not changed by later calls.
     */
    public static String[] headList = new String[55];

    public static long number_of_days;

    /**
     * Indexed by hour of day, so index and label agree: index 9 holds "09".
     */
    public static String[] HOUR_CONST ={"00","01","02","03","04","05","06","07","08","09","10","11","12","13",
            "14","15","16","17","18","19","20","21","22","23"};

    public static int no_of_children = 1;

    public static int IndexHeadSelected = 0;

    public static int IndexHeightSelected = 0;

    public static int IndexWeightSelected = 0;

    public static int IndexHeadcmSelected = 0;

    public static int IndexHeightkgSelected = 0;

    public static int IndexWeightkgSelected = 0;

    public static int IndexHrSelected = 0;

    public static int IndexMinSelected = 0;

    public static int IndexHrNightSelected = 0;

    public static int IndexMinNightSelected = 0;

    public static int IndexHrNoonSelected = 0;

    public static int IndexMinNoonSelected = 0;

    public static ArrayList<SearchResult> searchResults = new ArrayList<SearchResult>();

    public static String hourVal;

    public static String minuteVal;

    public static String hourValNight;

    public static String minuteValNight;

    public static String hourValNoon;

    public static String minuteValNoon;

    public static String HeadSelected;

    public static String[] heightList = new String[100];

    public static String HeightSelected;

    /**
     * getWeight replaces this 13-slot array with a new 30-slot one, so its length depends on
     * whether getWeight has run.
     */
    public static String[] weightList = new String[13];

    public static String WeightSelected;

    public static String HeightWeightHead;

    public static int frmDay;
    public static int frmMonth;
    public static int frmYear;

    public static String selected_folder;

    public static String child_time_selected = "";

    public static String child_time_selected_night = "";

    public static String child_time_selected_noon = "";

    public static boolean DOBSelected =false;

    public static int DOBDate=0;

    public static int DOBMonth=0;

    public static int DOBYear=0;

    public static String dob;

    public static String daysSelected;

    public static String[] daysList = new String[60];

    public static String baby_name="notset";

    public static String current_selected_control;

    // returns all columns except the first one
    public static String[] getColumns(String[] pColumns) {
        int count = pColumns.length;
        // An empty input makes count - 1 negative, so this allocation throws
        // NegativeArraySizeException; a one-element input yields an empty array. For
        // {"_id","name","dob"} the result is {"name","dob"}.
        String[] pSelectedColumns = new String[count - 1];

        for (int i = 0; i < count - 1; i++) {
            pSelectedColumns[i] = pColumns[i + 1];
        }
        return pSelectedColumns;
    }

    /**
     * Rewrites the shared MIN_CONST on every call and returns that same array, so all callers hold
     * one array; values below 10 get a leading zero, giving "00" to "59".
     */
    public static String[] getMins() {

        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                MIN_CONST[i] = "0" + i;
            } else {
                MIN_CONST[i] = i + "";
            }
        }
        return MIN_CONST;
    }

    /**
     * Labels run 1 to 55, so index i holds pad(i + 1): index 0 is "01" and index 54 is "55".
     */
    public static String[] getHead() {
        headList = new String[55];
        for (int i = 1; i <= 55; i++) {
            headList[i - 1] = pad(i);
        }
        return headList;
    }

    /**
     * Labels run 1 to 100; pad only prefixes values below 10, so the last entry is "100".
     */
    public static String[] getHeight() {
        heightList = new String[100];
        for (int i = 1; i <= 100; i++) {
            heightList[i - 1] = pad(i);
        }
        return heightList;
    }

    /**
     * Labels run 1 to 30 with the same padding, index 0 being "01".
     */
    public static String[] getWeight() {
        weightList = new String[30];
        for (int i = 1; i <= 30; i++) {
            weightList[i - 1] = pad(i);
        }
        return weightList;
    }

    /**
     * Joins the calendar fields without padding; Calendar.MONTH is zero-based, hence the + 1. A
     * month field of 2 prints as 3 and a minute of 7 prints as 7, not 07, so the text has no fixed
     * width.
     */
    public static String getSQLDateTime() {
        Calendar getdate = Calendar.getInstance();
        String date;

        date = getdate.get(Calendar.YEAR) + "-" + (getdate.get(Calendar.MONTH) + 1) + "-"
                + getdate.get(Calendar.DAY_OF_MONTH) + " " + getdate.get(Calendar.HOUR_OF_DAY) + ":"
                + getdate.get(Calendar.MINUTE) + ":" + getdate.get(Calendar.SECOND);
        return date;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getFullTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        return formattedDate;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        return formattedDate;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDate() {
        Calendar cd = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(cd.getTime());

        return formattedDate;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getTime() {
        Calendar getdate = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        String formattedDate = df.format(getdate.getTime());

        return formattedDate;
    }

    /**
     * Adds one leading zero below 10, so 7 becomes "07" and 12 stays "12"; a negative value also
     * gets the prefix, so -3 becomes "0-3".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Unlike the other list builders it does not pad, so entries are "1" to "60".
     */
    public static String[] getNoOfDays() {
        daysList = new String[60];
        for (int i = 1; i <= 60; i++) {
            daysList[i - 1] = i + "";
        }
        return daysList;
    }

    /**
     * Expects three dash-separated parts with a numeric month in the middle; the first and third
     * parts are zero-padded and the month becomes its three-letter name, so "5-3-9" yields
     * "05-Mar-09". A month outside 1 to 12 leaves month null, which concatenates as the text null;
     * a non-numeric part throws NumberFormatException and fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getDateWord(String pdate){
        String month = null;
        String finalDate;
        String[] splitDate = pdate.split("-");
        switch (Integer.parseInt(splitDate[1])) {
            case 1:
                month = "Jan";
                break;
            case 2:
                month = "Feb";
                break;
            case 3:
                month = "Mar";
                break;
            case 4:
                month = "Apr";
                break;
            case 5:
                month = "May";
                break;
            case 6:
                month = "Jun";
                break;
            case 7:
                month = "Jul";
                break;
            case 8:
                month = "Aug";
                break;
            case 9:
                month = "Sep";
                break;
            case 10:
                month = "Oct";
                break;
            case 11:
                month = "Nov";
                break;
            case 12:
                month = "Dec";
                break;
        }

        finalDate = pad(Integer.parseInt(splitDate[0])) + "-" + month + "-"
                + pad(Integer.parseInt(splitDate[2]));

        return finalDate;
    }

    /**
     * Same input as getDateWord, but reorders to month name, first part, third part separated by
     * spaces; parsing the first part drops leading zeros and the third is copied as given, so
     * "05-03-09" yields "Mar 5 09".
     */
    public static String getDateWordMonth(String pdate){
        String month = null;
        String finalDate;
        String[] splitDate = pdate.split("-");
        switch (Integer.parseInt(splitDate[1])) {
            case 1:
                month = "Jan";
                break;
            case 2:
                month = "Feb";
                break;
            case 3:
                month = "Mar";
                break;
            case 4:
                month = "Apr";
                break;
            case 5:
                month = "May";
                break;
            case 6:
                month = "Jun";
                break;
            case 7:
                month = "Jul";
                break;
            case 8:
                month = "Aug";
                break;
            case 9:
                month = "Sep";
                break;
            case 10:
                month = "Oct";
                break;
            case 11:
                month = "Nov";
                break;
            case 12:
                month = "Dec";
                break;
        }

        finalDate = month + " " + Integer.parseInt(splitDate[0]) + " " + splitDate[2];

        return finalDate;
    }

    /**
     * Reverses getDateWord: the three-letter middle part is matched case-sensitively and replaced
     * by its two-digit number, so "05-Mar-09" yields "05-03-09"; the other parts are copied
     * unchanged.
     */
    public static String getDateNumber(String pdate){
        String finalDate;
        String[] splitDate = pdate.split("-");
        String month = splitDate[1];

        if (month.equals("Jan")) {
            finalDate = splitDate[0] + "-01-"
                    + splitDate[2];
        } else if (month.equals("Feb")) {
            finalDate = splitDate[0] + "-02-"
                    + splitDate[2];
        } else if (month.equals("Mar")) {
            finalDate = splitDate[0] + "-03-"
                    + splitDate[2];
        } else if (month.equals("Apr")) {
            finalDate = splitDate[0] + "-04-"
                    + splitDate[2];
        } else if (month.equals("May")) {
            finalDate = splitDate[0] + "-05-"
                    + splitDate[2];
        } else if (month.equals("Jun")) {
            finalDate = splitDate[0] + "-06-"
                    + splitDate[2];
        } else if (month.equals("Jul")) {
            finalDate = splitDate[0] + "-07-"
                    + splitDate[2];
        } else if (month.equals("Aug")) {
            finalDate = splitDate[0] + "-08-"
                    + splitDate[2];
        } else if (month.equals("Sep")) {
            finalDate = splitDate[0] + "-09-"
                    + splitDate[2];
        } else if (month.equals("Oct")) {
            finalDate = splitDate[0] + "-10-"
                    + splitDate[2];
        } else if (month.equals("Nov")) {
            finalDate = splitDate[0] + "-11-"
                    + splitDate[2];
        } else if (month.equals("Dec")) {
            finalDate = splitDate[0] + "-12-"
                    + splitDate[2];
        } else {
            // Any unrecognised month name, including a lower-case one, falls back to January
            // written unpadded, so "05-mar-09" gives "05-1-09".
            finalDate = splitDate[0] + "-1-"
                    + splitDate[2];
        }

        return finalDate;
    }

    /**
     * Same case-sensitive match as getDateNumber but returns 1 to 12; an unrecognised name also
     * yields 1, so January and an unknown name give the same result.
     */
    public static int getMonthNumber(String pdate){
        int monthNumber;
        String[] splitDate = pdate.split("-");
        String month = splitDate[1];

        if (month.equals("Jan")) {
            monthNumber = 1;
        } else if (month.equals("Feb")) {
            monthNumber = 2;
        } else if (month.equals("Mar")) {
            monthNumber = 3;
        } else if (month.equals("Apr")) {
            monthNumber = 4;
        } else if (month.equals("May")) {
            monthNumber = 5;
        } else if (month.equals("Jun")) {
            monthNumber = 6;
        } else if (month.equals("Jul")) {
            monthNumber = 7;
        } else if (month.equals("Aug")) {
            monthNumber = 8;
        } else if (month.equals("Sep")) {
            monthNumber = 9;
        } else if (month.equals("Oct")) {
            monthNumber = 10;
        } else if (month.equals("Nov")) {
            monthNumber = 11;
        } else if (month.equals("Dec")) {
            monthNumber = 12;
        } else {
            monthNumber = 1;
        }

        return monthNumber;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getImageCurrentDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String formattedDate = df.format(c.getTime());

        return formattedDate;
    }

    /**
     * Creates a new Typeface from the bundled font asset on every call; nothing is cached between
     * calls.
     */
    public static Typeface getFont(Context context){
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/acmesa.ttf");
        return tf;
    }

}
