/*
 * Lets the user pick an expiry date and time and returns them as text. The date label starts at
 * today in yyyy-MM-dd form, and tapping either label opens a picker seeded from that label's
 * current text and writes the chosen value back in the same format. The caller's single listener
 * serves confirm and cancel and reads the result through getDate and getTime; setDate and setTime
 * overwrite the labels and work only after onCreate.
 */
package kr.co.quasalio.studycafemanager.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import kr.co.quasalio.studycafemanager.R;

public class ExpireDayExtensionDialog extends Dialog {
    private View.OnClickListener mOnClickListener;
    private Button mConfirm, mCancel;
    private TextView mDate, mTime;
    /**
     * These date fields are static, so all instances share them and the last one created owns
     * them.
     */
    private static int year, month, day;
    private Context context;

    public ExpireDayExtensionDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_expire_day_extension);
        mDate = (TextView) findViewById(R.id.tv_expire_day);
        mDate.setOnClickListener(mOnTvClickListener);
        mTime = (TextView) findViewById(R.id.tv_expire_time);
        mTime.setOnClickListener(mOnTvClickListener);
        mConfirm = (Button) findViewById(R.id.bt_confirm);
        // The listener is read once here during onCreate, so it has to be set before the dialog is
        // first shown.
        mConfirm.setOnClickListener(mOnClickListener);
        mCancel = (Button) findViewById(R.id.bt_cancel);
        mCancel.setOnClickListener(mOnClickListener);

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar months are 0-based, so one is added for display; January, MONTH 0, is shown as
        // 01.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        populateSetDate(year, month, day);

        ImageView iv닫기 = (ImageView) findViewById(R.id.iv_close);
        iv닫기.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpireDayExtensionDialog.this.dismiss();
            }
        });
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Calling it before onCreate has no view to write to.
     */
    public void populateSetDate(int year, int month, int day) {
        // Zero padding keeps the yyyy-MM-dd shape that the date click handler splits on "-". For
        // example, (2024, 3, 5) becomes "2024-03-05".
        mDate.setText(String.format("%04d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day));
    }

    private View.OnClickListener mOnTvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_expire_day:

                    // The picker is seeded from the label text, not from the static fields.
                    // "2024-03-05" splits into year 2024, month 3 minus one giving index 2, and
                    // day 5.
                    new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener(){
                        @Override
                        public void onDateSet(DatePicker view, int myear, int mmonth, int dayOfMonth) {
                            year = myear;
                            // The picker reports 0-based months, so the value is shifted to
                            // 1-based before it is stored and displayed, the reverse of the shift
                            // used when seeding.
                            month = mmonth + 1;
                            day = dayOfMonth;
                            populateSetDate(year, month, day);
                        }
                    }, Integer.parseInt(mDate.getText().toString().split("-")[0]),
                            Integer.parseInt(mDate.getText().toString().split("-")[1]) - 1,
                            Integer.parseInt(mDate.getText().toString().split("-")[2])).show();
                    break;

                case R.id.tv_expire_time:
                    // The time label must hold three colon-separated numbers. For example,
                    // "09:30:00" seeds the picker with 9, 30 and 0, and its text comes only from
                    // the layout or setTime.
                    String[] array = mTime.getText().toString().split(":");
                    MyTimePickerDialog mTimePicker = new MyTimePickerDialog(context, new MyTimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker,
                                              int selectedHour, int selectedMinute, int selectedSeconds) {
                            // Each part is padded to two digits, so 9, 5, 0 becomes "09:05:00",
                            // the same shape the split above parses.
                            mTime.setText(String.format("%02d",selectedHour) + ":" + String.format("%02d",selectedMinute) + ":" + String.format("%02d",selectedSeconds));
                        }
                    }, Integer.parseInt(array[0]), Integer.parseInt(array[1]), Integer.parseInt(array[2]), true);
                    mTimePicker.show();
                    break;
            }
        }
    };

    public String getDate(){
        // Returns the label exactly as displayed, in the padded yyyy-MM-dd form.
        return mDate.getText().toString();
    }

    public String getTime(){
        return mTime.getText().toString();
    }

    public void setDate(String date){
        mDate.setText(date);
    }

    public void setTime(String time){
        mTime.setText(time);
    }
}
