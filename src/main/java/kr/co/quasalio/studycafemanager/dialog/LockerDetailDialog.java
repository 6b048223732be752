/*
 * Edits one locker's assignment: locker number, holder name and phone, start and end dates, and a
 * target locker number for moves. Each date is kept both as yyyy-MM-dd label text and in the
 * static year/month/day arrays, with index 0 for the start and 1 for the end and months 0-based in
 * the arrays. The arrays seed the date pickers, and the picker callbacks and populate methods keep
 * them in step with the labels. setData fills the views from a list item and switches which
 * buttons are enabled, and the caller's single click listener, shared by all four action buttons,
 * reads the result through getData or getMovePosition.
 */
package kr.co.quasalio.studycafemanager.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Calendar;

import kr.co.quasalio.studycafemanager.Constant;
import kr.co.quasalio.studycafemanager.LockerListItem;
import kr.co.quasalio.studycafemanager.R;

public class LockerDetailDialog extends Dialog {
    private View.OnClickListener mOnClickListener;
    private Button mLockerClear, mLockerMove, mLockerReg, mLockerPeriod;
    private EditText mName, mPhoneNo, mMoveNo;
    private TextView mStartDate, mEndDate, mLockerNo;
    private Context context;
    /**
     * The date arrays are static, so they are shared by every instance and the newest dialog wins.
     */
    private static int[] mYear = new int[2];
    private static int[] mMonth = new int[2];
    private static int[] mDay = new int[2];
    private DatePickerDialog.OnDateSetListener endCallbackMethod;
    private DatePickerDialog.OnDateSetListener startCallbackMethod;

    public LockerDetailDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_locker_detail);
        mLockerNo = (TextView) findViewById(R.id.tv_locker_no);
        mName = (EditText) findViewById(R.id.et_name);
        mPhoneNo = (EditText) findViewById(R.id.et_phone_no);
        // The watcher reformats the phone field whenever its text changes, including text put
        // there by setData, so getData returns the formatted form.
        mPhoneNo.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        mStartDate = (TextView) findViewById(R.id.tv_start_date);
        mEndDate = (TextView) findViewById(R.id.tv_end_date);
        mMoveNo = (EditText) findViewById(R.id.et_locker_move);
        mStartDate.setOnClickListener(mDateClickListener);
        mEndDate.setOnClickListener(mDateClickListener);

        mLockerClear = (Button) findViewById(R.id.bt_locker_clear);
        // The listener is read once here during onCreate, so setOnClickListener must come before
        // the first show.
        mLockerClear.setOnClickListener(mOnClickListener);
        mLockerMove = (Button) findViewById(R.id.bt_locker_move);
        mLockerMove.setOnClickListener(mOnClickListener);
        mLockerReg = (Button) findViewById(R.id.bt_locker_reg);
        mLockerReg.setOnClickListener(mOnClickListener);
        mLockerPeriod = (Button) findViewById(R.id.bt_locker_period_change);
        mLockerPeriod.setOnClickListener(mOnClickListener);

        // This is the state for an empty locker, where only registration is enabled until setData
        // finds a phone number.
        mLockerClear.setEnabled(false);
        mLockerMove.setEnabled(false);
        mLockerReg.setEnabled(true);
        mLockerPeriod.setEnabled(false);

        final Calendar c = Calendar.getInstance();
        mYear[0] = mYear[1] = c.get(Calendar.YEAR);
        // The arrays keep Calendar's 0-based month, which is why the populate calls below add one.
        mMonth[0] = mMonth[1] = c.get(Calendar.MONTH);
        mDay[0] = mDay[1] = c.get(Calendar.DAY_OF_MONTH);
        populateSetDate(mYear[0], mMonth[0] + 1, mDay[0]);
        // The start is populated before the end, so the start's ordering check runs against
        // whatever end text the layout holds, and the end call then writes today as well.
        populateSetDate1(mYear[1], mMonth[1] + 1, mDay[1]);

        // The picker's 0-based month is stored in the array unchanged and shifted by one only for
        // display.
        startCallbackMethod = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear[0] = year;
                mMonth[0] = monthOfYear;
                mDay[0] = dayOfMonth;
                populateSetDate(year, monthOfYear + 1, dayOfMonth);
            }
        };

        endCallbackMethod = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear[1] = year;
                mMonth[1] = monthOfYear;
                mDay[1] = dayOfMonth;
                populateSetDate1(year, monthOfYear + 1, dayOfMonth);
            }
        };

        ImageView iv닫기 = (ImageView) findViewById(R.id.iv_close);
        iv닫기.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockerDetailDialog.this.dismiss();
            }
        });
    }

    /**
     * Writes the start label, then compares start and end with Constant.compareDate2. When that
     * returns false, the end label and end array are set to the same date, so the pair never stays
     * in an order the check rejects. A ParseException is swallowed and leaves the end as it was.
     */
    public void populateSetDate(int year, int month, int day) {
        mStartDate.setText(String.format("%04d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day));
        try {
            if(!Constant.compareDate2(mStartDate.getText().toString(), mEndDate.getText().toString())){
                mEndDate.setText(mStartDate.getText().toString());
                mYear[1] = year;
                // The populate methods take 1-based months while the arrays hold 0-based ones.
                // Month 5 is therefore stored as 4.
                mMonth[1] = month - 1;
                mDay[1] = day;
            }
        } catch (ParseException e) {
        }
    }
    /**
     * This mirrors populateSetDate for the end date. When the check fails, the start label and
     * start array are pulled to the new end date instead.
     */
    public void populateSetDate1(int year, int month, int day) {
        mEndDate.setText(String.format("%04d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day));
        try {
            if(!Constant.compareDate2(mStartDate.getText().toString(), mEndDate.getText().toString())){
                mStartDate.setText(mEndDate.getText().toString());
                mYear[0] = year;
                mMonth[0] = month - 1;
                mDay[0] = day;
            }
        } catch (ParseException e) {
        }
    }

    private View.OnClickListener mDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_start_date:
                    // Seeding from the arrays opens each picker at the last chosen, loaded or
                    // clamped date.
                    DatePickerDialog start = new DatePickerDialog(context, startCallbackMethod, mYear[0], mMonth[0], mDay[0]);
                    start.show();
                    break;
                case R.id.tv_end_date:
                    DatePickerDialog end = new DatePickerDialog(context, endCallbackMethod, mYear[1], mMonth[1], mDay[1]);
                    end.show();
                    break;
            }
        }
    };

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * This needs onCreate to have run. An empty phone marks a free locker: only the locker number
     * is written, and the name, phone and date views keep their current text.
     */
    public void setData(LockerListItem item){
        mLockerNo.setText(item.locker_no);
        if(item.phone_no.isEmpty()){
            mLockerClear.setEnabled(false);
            mLockerMove.setEnabled(false);
            mLockerReg.setEnabled(true);
            mLockerPeriod.setEnabled(false);
        }
        else {
            mName.setText(item.customers_name);
            mPhoneNo.setText(item.phone_no);
            mStartDate.setText(item.start_date);
            mEndDate.setText(item.end_date);
            // Dates are written straight to the labels without the ordering check and must be
            // yyyy-MM-dd with numeric parts. For example, "2024-03-05" gives year 2024, month
            // index 2 and day 5.
            String[] sDate = item.start_date.split("-");
            mYear[0] = Integer.parseInt(sDate[0]);
            mMonth[0] = Integer.parseInt(sDate[1]) - 1;
            mDay[0] = Integer.parseInt(sDate[2]);
            String[] eDate = item.end_date.split("-");
            mYear[1] = Integer.parseInt(eDate[0]);
            mMonth[1] = Integer.parseInt(eDate[1]) - 1;
            mDay[1] = Integer.parseInt(eDate[2]);
            // An occupied locker enables clear, move and period change, and disables registration.
            mLockerClear.setEnabled(true);
            mLockerMove.setEnabled(true);
            mLockerReg.setEnabled(false);
            mLockerPeriod.setEnabled(true);
        }
    }

    public int getMovePosition(){
        // An empty move field counts as 0. Other text goes to Integer.parseInt, which throws
        // NumberFormatException if the text is not numeric.
        String pos = mMoveNo.getText().toString().isEmpty() ? "0" : mMoveNo.getText().toString();
        return Integer.parseInt(pos);
    }

    public String getData(){
        // Fields are joined with ';'. An empty move field is sent as 0; for example,
        // "1;010-...;2024-01-01;2024-02-01;0;name".
        String rtn = mLockerNo.getText().toString() + ";" +
                mPhoneNo.getText().toString() + ";" + mStartDate.getText().toString() + ";" + mEndDate.getText().toString() + ";" +
                (mMoveNo.getText().toString().isEmpty() ? "0" : mMoveNo.getText().toString()) + ";" + mName.getText().toString();
        return rtn;
    }
}
