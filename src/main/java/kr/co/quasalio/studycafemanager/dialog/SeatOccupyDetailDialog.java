/*
 * Shows one seat-occupancy record with time-extension, drop-out and cancel buttons and a close
 * icon. The caller registers one click listener with setOnClickListener before the dialog is
 * shown, because onCreate hands that listener to all three buttons. After showing, the caller
 * calls setContent, which fills the text views from a record string split by Constant.getObject.
 */
package kr.co.quasalio.studycafemanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.quasalio.studycafemanager.Constant;
import kr.co.quasalio.studycafemanager.R;

public class SeatOccupyDetailDialog extends Dialog {
    private Context context;

    private Button mTimeExtension;
    private Button mDropOut;
    private Button mCancel;

    private TextView mPhoneNumber;
    private TextView mTableNumber;
    private TextView mGoodsName;
    private TextView mGoodsType;
    private TextView mStartDate;
    private TextView mStartTime;
    private TextView mEndDate;
    private TextView mEndTime;
    private TextView mCustomersName;

    /**
     * One listener serves all three action buttons. It is read only in onCreate, so setting it
     * after the dialog has first been shown never reaches the buttons.
     */
    private View.OnClickListener mOnClickListener;

    public SeatOccupyDetailDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_seat_occupy);

        mTimeExtension = (Button) findViewById(R.id.bt_time_extension);
        mTimeExtension.setOnClickListener(mOnClickListener);

        mDropOut = (Button) findViewById(R.id.bt_drop_out);
        mDropOut.setOnClickListener(mOnClickListener);

        mCancel = (Button) findViewById(R.id.bt_cancel);
        mCancel.setOnClickListener(mOnClickListener);

        mPhoneNumber = (TextView)findViewById(R.id.tv_phone_no);
        mTableNumber = (TextView)findViewById(R.id.tv_table_no);
        mGoodsName = (TextView)findViewById(R.id.tv_goods_name);
        mGoodsType = (TextView)findViewById(R.id.tv_goods_division);
        mStartDate = (TextView)findViewById(R.id.tv_start_date);
        mStartTime = (TextView)findViewById(R.id.tv_start_time);
        mEndDate = (TextView)findViewById(R.id.tv_end_date);
        mEndTime = (TextView)findViewById(R.id.tv_end_time);
        mCustomersName = (TextView)findViewById(R.id.tv_customers_name);

        ImageView iv닫기 = (ImageView)findViewById(R.id.iv_close);
        iv닫기.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setOnClickListener(View.OnClickListener clickListener){
        mOnClickListener = clickListener;
    }

    /**
     * Reads fields by position: 1 phone, 3 table, 5 goods name, 10 goods type, 6 and 7 start date
     * and time, 8 and 9 end date and time. Positions 0, 2 and 4 are not shown. A record with fewer
     * than 11 fields throws before the name is reached.
     */
    public void setContent(String msg) {
        String[] value = Constant.getObject(msg);

        mPhoneNumber.setText(value[1]);
        mTableNumber.setText(value[3]);

        mGoodsName.setText(value[5]);
        mGoodsType.setText(value[10]);
        mStartDate.setText(value[6]);
        mStartTime.setText(value[7]);
        mEndDate.setText(value[8]);
        mEndTime.setText(value[9]);

        // A record of exactly 11 fields has no name at position 11, so the label is cleared
        // instead of failing.
        try {
            mCustomersName.setText(value[11]);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            mCustomersName.setText("");
        }
    }
}
