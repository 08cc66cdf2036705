/*
 * Shows the current child's immunization schedule one entry at a time, with swipes to move between
 * entries. onCreate reads the entry id and child id from the intent. getData then loads every
 * schedule row for the child into AllRecord, through GetSearchResults, which first computes the
 * child's age in days with getNumberOfDays. onCreate finds the row whose id matches and setData
 * fills the views from it. The index field is the shared cursor into AllRecord: the swipe detector
 * moves it by one and calls setData again. Global.current_BabyOid and Global.dob link these steps,
 * so the query must finish before setData reads Global.dob.
 */
package com.tt.muma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Immunization_Notification_Detail extends Activity {

    TextView txtDatePicker;
    int mYear;
    int mMonth;
    int mDay;
    /**
     * Assigned in setData each time a record is shown; holds the status label view.
     */
    TextView txt_status;
    boolean correct_date = true;
    /**
     * Id of the entry on screen: it starts from the "_id" extra, and setData replaces it with the
     * shown row's id so that the edit button always opens the visible entry.
     */
    String im_oid;
    boolean data_exists = false;
    /**
     * Position in AllRecord of the row on screen; set by the search in onCreate and changed only
     * by the swipe handlers.
     */
    int index = 0;
    /**
     * One row per schedule entry with nine string columns, described above getData; filled once by
     * getData in onCreate.
     */
    String[][] AllRecord;
    ScrollView scrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.immunization_details);

        LogWrite.writeLog(getResources().getString(R.string.immunization_view),
                Immunization_Notification_Detail.this);

        // The intent must carry both "_id" and "BABY_ID"; without extras getExtras returns null,
        // and a non-numeric BABY_ID makes Integer.parseInt throw.
        final Bundle extras = getIntent().getExtras();
        this.im_oid = extras.getString("_id");

        String baby_oid = extras.getString("BABY_ID");
        // Must be set before getData, because both queries filter on this child id.
        Global.current_BabyOid = Integer.parseInt(baby_oid);

        SliderLoad sl = new SliderLoad(this);
        sl.onSlider(R.id.listViewSlide,
                getResources().getString(R.string.slider_drag));

        final LinearLayout ll_anim = (LinearLayout) findViewById(R.id.ll_overlap_animation);
        // Any touch on the overlay hides it at once; returning false leaves the event unconsumed
        // by this listener.
        ll_anim.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_anim.setVisibility(View.GONE);
                return false;
            }
        });

        // hide the overlay after three seconds
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                ll_anim.setVisibility(View.GONE);
            }
        }.start();

        ImageView img_left_arrow = (ImageView) findViewById(R.id.img_arrow_left_immunization);
        ImageView img_right_arrow = (ImageView) findViewById(R.id.img_arrow_right_immunization);
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.anim_fade_in);
        Animation myFadeOutAnimation = AnimationUtils.loadAnimation(this,
                R.anim.anim_fade_out);
        img_left_arrow.startAnimation(myFadeInAnimation);
        img_left_arrow.startAnimation(myFadeOutAnimation);
        img_right_arrow.startAnimation(myFadeInAnimation);
        img_right_arrow.startAnimation(myFadeOutAnimation);

        Button btn_imm_add = (Button) findViewById(R.id.btn_imm_detail_add);
        btn_imm_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the add screen with no IMM_OID extra, unlike the edit button below.
                Intent i_add = new Intent(getApplicationContext(),
                        Immunization_Add.class);
                startActivity(i_add);
            }
        });

        Button btn_imm_edit = (Button) findViewById(R.id.btn_imm_detail_edit);
        btn_imm_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i_sum = new Intent(getApplicationContext(),
                        Immunization_Add.class);
                // Reads im_oid at click time, so the row reached by swiping is the one edited, not
                // the one from the intent.
                i_sum.putExtra("IMM_OID", im_oid);
                startActivity(i_sum);
            }
        });

        Button btn_imm_summary = (Button) findViewById(R.id.btn_imm_summary_details);
        btn_imm_summary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Finishing before starting the summary removes this screen from the back stack.
                finish();
                Intent i_sum = new Intent(getApplicationContext(),
                        Immunization_Summary.class);
                startActivity(i_sum);
            }
        });

        Button btnImm_history = (Button) findViewById(R.id.btn_imm_history);
        btnImm_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogWrite.writeLog(
                        getResources().getString(
                                R.string.immunization_view_history),
                        Immunization_Notification_Detail.this);
                finish();
                Intent i = new Intent(getApplicationContext(),
                        Immunization_list.class);
                startActivity(i);
            }
        });
        // AllRecord must be filled before the search below reads it.
        getData();
        
        // If im_oid matches no row, index ends equal to AllRecord.length and the first record is
        // shown instead; with an empty schedule the screen closes.
        int count= this.AllRecord.length;
        // Linear search for the requested id; for example, with row ids "4", "7", "9" and im_oid
        // "7", index is incremented once and the loop breaks with index 1.
        for(int i=0;i<count;i++)
        {
        	if(!im_oid.equals(this.AllRecord[i][0]))
        	{
        		index++;
        		continue;
        	}
        	else
        	{
        		break;
        	}
        }
        if (index == count) {
            index = 0;
        }
        if (count == 0)
            finish();
        else
            setData(index, "next");
        // swipe detector
        RelativeLayout rl_swipe = (RelativeLayout) findViewById(R.id.rl_layout);
        // Swipes anywhere on the root layout move between records; setData adds the same detector
        // to the description views.
        ActivitySwipeDetector activitySwipeDetector = new ActivitySwipeDetector(
                this);
        rl_swipe.setOnTouchListener(activitySwipeDetector);
    }

    /**
     * Builds one SearchResult per schedule entry of the child, ordered by age_range_from. The
     * status icon is chosen as follows: completed when COMPLETED_STATUS is "1"; otherwise
     * scheduled (indication2) when the child's age in days is below age_range_from; otherwise
     * pending (indication3). For example, at age 40, an entry starting at day 60 is scheduled and
     * one starting at day 30 is pending.
     */
    private ArrayList<SearchResult> GetSearchResults() {

        ArrayList<SearchResult> results = new ArrayList<SearchResult>();

        // Must run first, because the loop compares Global.number_of_days with each row's starting
        // day.
        getNumberOfDays();

        AdapterClass ac_join = new AdapterClass(getApplicationContext(),
                DatabaseDetail.TABLE_IMMUNIZATION_SCHEDULE_MASTER);
        ac_join.Open();

        // Column positions used below: 0 id, 1 age_range_from, 2 age_range_to, 4 vaccine_name, 5
        // vaccine_description, 6 vaccine_type, 8 category, 9 disease, 10 COMPLETED_STATUS; rows
        // with STATUS 3 are left out.
        Cursor cr_immunization = ac_join
                .fetchJoins("select ISM._id, ISM.age_range_from, ISM.age_range_to, "
                        + "ISM.disease, ISM.vaccine_name, ISM.vaccine_description, "
                        + "ISM.vaccine_type, ISM._id ,ISM.category, ISM.disease, ISM.COMPLETED_STATUS "
                        + "FROM immunization_schedule_master ISM WHERE ISM.STATUS <> 3 AND  ISM.CHILD_OID='"
                        + Global.current_BabyOid
                        + "' GROUP BY ISM._id Order By ISM.age_range_from ");

        // The activity manages this cursor's lifecycle until it is released and closed here,
        // when rows were returned.
        startManagingCursor(cr_immunization);
        // The loop walks exactly getCount rows, advancing with moveToNext at the end of each pass.
        cr_immunization.moveToFirst();
        int count = cr_immunization.getCount();
        if (count != 0) {

            for (int i = 0; i < count; i++) {
                SearchResult sr1 = new SearchResult();

                sr1.setIm_oid(String.valueOf(cr_immunization.getString(0)));

                // A COMPLETED_STATUS of "1" marks the dose completed.
                if (cr_immunization.getString(10).equals("1")) {
                    sr1.setImmunization_date_bg(R.drawable.imm_indication1);
                } else {

                    // An age of 0 days counts as 1; for example, on the birth day an entry
                    // starting at day 1 gives 1 < 1 false, so it is pending rather than scheduled.
                    // This also writes the shared global.
                    if (Global.number_of_days == 0) {
                        Global.number_of_days = 1;
                    }

                    if (Global.number_of_days < cr_immunization.getLong(1)) {
                        sr1.setImmunization_date_bg(R.drawable.imm_indication2);
                    } else {
                        sr1.setImmunization_date_bg(R.drawable.imm_indication3);
                    }

                }
                sr1.setImmunization_Name(cr_immunization.getString(4));
                // Stored as "from-to", for example "0-15"; getData splits on "-" to build the
                // displayed label.
                sr1.setImmunization_Duration(cr_immunization.getString(1) + "-" + cr_immunization.getString(2));

                String descStr = cr_immunization.getString(5);
                sr1.setImmunization_full_Description(descStr);
                sr1.setImmunizationDisease(cr_immunization.getString(9));
                if (descStr.length() > 15) {
                    descStr.replace(descStr.substring(15), "...");
                }

                // The field called Description receives the category column (8); getData copies it
                // to column 7, and setData shows it as the category.
                sr1.setImmunization_Description(cr_immunization.getString(8));

                // The match is exact and case-sensitive: only "ORAL INTAKE" gets imm_type2, and
                // every other type gets imm_type1.
                if (cr_immunization.getString(6).equals("ORAL INTAKE")) {
                    sr1.setImmunization_type_bg(R.drawable.imm_type2);
                } else {
                    sr1.setImmunization_type_bg(R.drawable.imm_type1);
                }

                // The starting day as text; setData adds it to the date of birth to show the due
                // date.
                sr1.setFromDay(cr_immunization.getString(1));
                results.add(sr1);
                cr_immunization.moveToNext();
            }
            stopManagingCursor(cr_immunization);
            cr_immunization.close();
        }
        ac_join.close();
        return results;
    }

    @SuppressLint("SimpleDateFormat")
    private void getNumberOfDays() {

        // The DOB column is expected as day-month-year with dashes; setData parses Global.dob with
        // the same pattern.
        SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
        Date dateObj = new Date();
        Date dateCmp = new Date();

        AdapterClass acChild = new AdapterClass(getApplicationContext(),
                DatabaseDetail.TABLE_CHILD_PROFILE);
        acChild.Open();
        Cursor cr = acChild.fetchRecords(new String[] { "DOB", "NAME" },
                "_id=" + Global.current_BabyOid);
        startManagingCursor(cr);

        cr.moveToFirst();
        if (cr.getCount() != 0) {

            Global.baby_name = cr.getString(1);

            try {
                dateObj = curFormater.parse(String.valueOf(cr.getString(0)));
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }

            // Milliseconds per day is 86,400,000. The division truncates, and the parsed DOB is
            // midnight, so a child born the previous day has age 1 at any hour today.
            Global.number_of_days = (dateCmp.getTime() - dateObj.getTime())
                    / (24 * 60 * 60 * 1000);

            Global.dob = cr.getString(0);

        }

        acChild.close();
    }

    // columns: id, name, full description, duration label, from day,
    // type icon, status icon, category, disease
    private void getData() {
        ArrayList<SearchResult> results = GetSearchResults();
        int count = results.size();

        this.AllRecord = new String[count][9];

        // Each SearchResult becomes one row, so the row order matches the query's order by
        // starting day.
        for (int i = 0; i < count; i++) {

            this.AllRecord[i][0] = String.valueOf(results.get(i).getIm_oid());

            this.AllRecord[i][1] = String.valueOf(results.get(i).getImmunization_Name());

            this.AllRecord[i][2] = String.valueOf(results.get(i).getImmunization_full_Description());

            String[] splitDurationDay = results.get(i)
                    .getImmunization_Duration().split("-");

            // Entries starting before day 150 show raw days, for example "0-15 Days". Otherwise
            // both bounds are divided by 30 with truncation: "180-210" gives 6 and 7, shown as
            // "6-7 Months", while "270-280" gives 9 and 9, shown as "9 Months". The duration must
            // hold two integers, or parseInt throws.
            if (Integer.parseInt(splitDurationDay[0]) < 150) {
                this.AllRecord[i][3] = results.get(i).getImmunization_Duration() + " Days";
            } else {
                int l_frmDay = (Integer.parseInt(splitDurationDay[0]) / 30);
                int l_toDay = (Integer.parseInt(splitDurationDay[1]) / 30);
                if (l_frmDay == l_toDay) {
                    this.AllRecord[i][3] = l_toDay + " Months";
                } else {
                    this.AllRecord[i][3] = l_frmDay + "-" + l_toDay + " Months";
                }
            }

            this.AllRecord[i][4] = String.valueOf(results.get(i).getFromDay());

            // Drawable resource ids are kept as decimal strings; setData parses them back with
            // Integer.parseInt.
            this.AllRecord[i][5] = String.valueOf(results.get(i).getImmunization_type_bg());

            this.AllRecord[i][6] = String.valueOf(results.get(i).getImmunization_date_bg());

            this.AllRecord[i][7] = String.valueOf(results.get(i).getImmunization_Description());
            
            this.AllRecord[i][8] = results.get(i).getImmunizationDisease();
        }
    }

    /**
     * record picks the row to show; type "next" slides the views in from the left and any other
     * value slides them in from the right.
     */
    private void setData(int record, String type) {

        // A new detector on the description and its container lets swipes that start over these
        // views also change the record; each call replaces the previous listener.
        TextView txtDescription = (TextView) findViewById(R.id.imm_description);
        ActivitySwipeDetector activitySwipeDetectortext = new ActivitySwipeDetector(
                this);
        txtDescription.setOnTouchListener(activitySwipeDetectortext);

        LinearLayout l_linearDescContainer = (LinearLayout) findViewById(R.id.linearLayout3);
        ActivitySwipeDetector activitySwipeDetector = new ActivitySwipeDetector(
                this);
        l_linearDescContainer.setOnTouchListener(activitySwipeDetector);

        TextView txtFullYear = (TextView) findViewById(R.id.txt_complete_year);
        TextView txtName = (TextView) findViewById(R.id.txt_imm_name);
        TextView txtDuration = (TextView) findViewById(R.id.txt_im_duration);

        TextView txtCategory = (TextView) findViewById(R.id.txt_imm_category);

        TextView txtDisease = (TextView) findViewById(R.id.imm_disease);

        ImageView llType = (ImageView) findViewById(R.id.img_imm_det_type);
        TextView txt_Pageno = (TextView) findViewById(R.id.txt_imm_pageno);

        llType.setImageResource(Integer.parseInt(AllRecord[record][5]));
        // Keeps im_oid in step with the shown row for the edit button.
        im_oid = AllRecord[record][0];

        txt_status = (TextView) findViewById(R.id.imm_staus);

        // Defaults to now, so if Global.dob fails to parse the due date is counted from today.
        Date days_month = new Date();

        SimpleDateFormat dd = new SimpleDateFormat("dd-MM-yyyy");
        try {
            days_month = dd.parse(Global.dob);
        } catch (java.text.ParseException e1) {
            e1.printStackTrace();
        }

        // Due date is DOB plus starting day minus one: a starting day of 1 gives the birth date
        // itself, and 45 gives 44 days after it. Date.setDate rolls day overflow into later months
        // and years.
        days_month.setDate(days_month.getDate()
                + Integer.parseInt(AllRecord[record][4]) - 1);

        String month = "";

        // getMonth is zero-based, so 0 maps to "Jan" and 11 to "Dec".
        switch (days_month.getMonth()) {
            case 0:
                month = "Jan";
                break;
            case 1:
                month = "Feb";

                break;
            case 2:
                month = "Mar";

                break;
            case 3:
                month = "Apr";

                break;
            case 4:
                month = "May";

                break;
            case 5:
                month = "Jun";

                break;
            case 6:
                month = "Jul";

                break;
            case 7:
                month = "Aug";

                break;
            case 8:
                month = "Sep";

                break;
            case 9:
                month = "Oct";

                break;
            case 10:
                month = "Nov";

                break;
            case 11:
                month = "Dec";
                break;
            default:
                break;
        }
        Calendar cd = Calendar.getInstance();
        cd.setTime(days_month);
        // Shown as day-Mon-year with the day not zero-padded; the year comes from Calendar because
        // the month name is built by hand.
        txtFullYear.setText(days_month.getDate() + "-" + month + "-" + cd.get(Calendar.YEAR));

        txtCategory.setText(AllRecord[record][7]);

        txtDescription.setText(AllRecord[record][2]);
        txtName.setText(AllRecord[record][1]);
        // The page number uses the field index rather than record; every caller passes index, so
        // the two always agree.
        txt_Pageno.setText("(" + (index + 1) + "/" + AllRecord.length + ")");

        txtDisease.setText("Disease cure: " + AllRecord[record][8]);

        txtDuration.setText(String.valueOf(AllRecord[record][3]));

        // Turns the stored status icon back into a label: indication2 is scheduled, indication1 is
        // completed, and any other value is pending.
        if (Integer.parseInt(AllRecord[record][6]) == R.drawable.imm_indication2) {
            txt_status.setText("Status: SCHEDULED");
        } else if (Integer.parseInt(AllRecord[record][6]) == R.drawable.imm_indication1) {
            txt_status.setText("Status: COMPLETED");
        } else {
            txt_status.setText("Status: PENDING");
        }

        // "next" (forward swipe and first display) uses the in-from-left transition, and every
        // other value uses in-from-right. In both cases the type icon fades in over 1500 ms and
        // one Animation instance is shared by the five text views.
        if (type.equals("next")) {
            Animation a = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.view_transition_in_left);
            a.reset();

            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(1500);

            llType.setAnimation(fadeIn);

            txtDescription.setAnimation(a);
            txtFullYear.setAnimation(a);
            txtName.setAnimation(a);
            txtDisease.setAnimation(a);
            txt_status.setAnimation(a);
        } else {
            Animation a = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.view_transition_in_right);
            a.reset();

            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(1500);

            llType.setAnimation(fadeIn);

            txtDescription.setAnimation(a);
            txtFullYear.setAnimation(a);
            txtName.setAnimation(a);
            txtDisease.setAnimation(a);
            txt_status.setAnimation(a);
        }
    }

    /**
     * Turns a touch-down and touch-up pair into swipe callbacks; only horizontal moves longer than
     * MIN_DISTANCE pixels change the shown record, through the enclosing activity's index and
     * setData.
     */
    public class ActivitySwipeDetector implements View.OnTouchListener {

        static final String logTag = "ActivitySwipeDetector";
        static final int MIN_DISTANCE = 50;
        private float downX, downY, upX, upY;

        public ActivitySwipeDetector(Activity activity) {
        }

        public void onRightToLeftSwipe() {
            // Advances only when a later row exists; with three rows and index 2 nothing happens.
            if (index >= 0 && index < AllRecord.length - 1) {
                index++;
                setData(index, "next");

                LogWrite.writeLog(getResources().getString(
                        R.string.immunization_view_swipe_left),
                        Immunization_Notification_Detail.this);

            }
        }

        public void onLeftToRightSwipe() {
            // Goes back only when index is above 0, so the first row is the lower bound.
            if (index > 0 && index <= AllRecord.length) {
                index--;
                setData(index, "previous");
                LogWrite.writeLog(getResources().getString(
                        R.string.immunization_view_swipe_right),
                        Immunization_Notification_Detail.this);
            }
        }

        public void onTopToBottomSwipe() {
        }

        public void onBottomToTopSwipe() {
        }

        /**
         * Returning true on ACTION_DOWN claims the gesture, so ACTION_UP reaches this listener.
         * deltaX is down minus up, so a positive value means the finger moved left: for example,
         * down at 300 and up at 200 gives 100 > 50 and calls onRightToLeftSwipe. Other actions,
         * such as moves, return false.
         */
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();

                    float deltaX = downX - upX;
                    float deltaY = downY - upY;

                    // swipe horizontal?
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        // left or right
                        if (deltaX < 0) {
                            this.onLeftToRightSwipe();
                            return true;
                        }
                        if (deltaX > 0) {
                            this.onRightToLeftSwipe();
                            return true;
                        }

                        // swipe vertical?
                        if (Math.abs(deltaY) > MIN_DISTANCE) {
                            // top or down
                            if (deltaY < 0) {
                                this.onTopToBottomSwipe();
                                return true;
                            }
                            if (deltaY > 0) {
                                this.onBottomToTopSwipe();
                            }
                            return true;
                        }
                        return false;
                    }

                    return false; // no horizontal swipe
                }
            }
            return false;
        }

    }

    @Override
    protected void onRestart() {
        // Rebuilds the slider when the user returns to this screen; AllRecord and the shown record
        // are not reloaded here.
        super.onRestart();
        SliderLoad sl = new SliderLoad(this);
        sl.onSlider(R.id.listViewSlide,
                getResources().getString(R.string.slider_drag));
    }
}
