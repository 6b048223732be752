/*
 * Shows one ticket record with buttons for extending the expiry day, changing remaining time,
 * sending a barcode, deleting and entering a room, plus a close icon. One click listener, set
 * before the dialog is shown, is given to all five buttons in onCreate. After showing, setContent
 * fills the labels from a record split by Constant.getObject. It also enables the two time buttons
 * according to the ticket status.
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

public class TicketStateDetailDialog extends Dialog {
    private Context context;

    private Button mDayExtension;
    private Button mRemainingTimeChange;
    private Button mSendBarcode;
    private Button mDelete;
    private Button mEnteringRoom;
    private TextView mPhoneNo;
    private TextView mCustomersName;
    private TextView mGoodsName;
    private TextView mRemainingTime;
    private TextView mStartDate;
    private TextView mStartTime;
    private TextView mEndDate;
    private TextView mEndTime;
    private TextView mMenuCode;
    private View.OnClickListener mOnClickListener;

    public TicketStateDetailDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_ticket_state);

        mDayExtension = (Button)findViewById(R.id.bt_expire_day_extension);
        mDayExtension.setOnClickListener(mOnClickListener);

        mRemainingTimeChange = (Button)findViewById(R.id.bt_remaining_time_change);
        mRemainingTimeChange.setOnClickListener(mOnClickListener);

        mSendBarcode = (Button)findViewById(R.id.bt_send_barcode);
        mSendBarcode.setOnClickListener(mOnClickListener);

        mDelete = (Button)findViewById(R.id.bt_delete);
        mDelete.setOnClickListener(mOnClickListener);

        mEnteringRoom = (Button)findViewById(R.id.bt_entering_room);
        mEnteringRoom.setOnClickListener(mOnClickListener);

        mPhoneNo = (TextView)findViewById(R.id.tv_phone_no);
        mCustomersName = (TextView)findViewById(R.id.tv_customers_name);
        mGoodsName = (TextView)findViewById(R.id.tv_goods_name);
        mRemainingTime = (TextView)findViewById(R.id.tv_remaining_time);
        mStartDate = (TextView)findViewById(R.id.tv_start_date);
        mStartTime = (TextView)findViewById(R.id.tv_start_time);
        mEndDate = (TextView)findViewById(R.id.tv_end_date);
        mEndTime = (TextView)findViewById(R.id.tv_end_time);
        mMenuCode = (TextView)findViewById(R.id.tv_menu_code);
        // Both buttons stay disabled unless setContent finds a status that allows them.
        mDayExtension.setEnabled(false);
        mRemainingTimeChange.setEnabled(false);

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

    public void setContent(String msg) {
        // Reads fields by position: 1 phone, 2 status, 3 goods name, 4 menu code, 5 to 8 start and
        // end date and time, 9 remaining minutes, and an optional 10 for the customer name.
        // Position 0 is not shown.
        String[] value = Constant.getObject(msg);

        mPhoneNo.setText(value[1]);
        mGoodsName.setText(value[3]);
        // Position 9 holds minutes, which are split into hours and minutes, so 135 shows "2시간
        // 15분". A non-numeric value makes Integer.parseInt throw NumberFormatException.
        mRemainingTime.setText(Integer.parseInt(value[9])/60 + "시간 " + Integer.parseInt(value[9])%60 + "분");
        mStartDate.setText(value[5]);
        mStartTime.setText(value[6]);
        mEndDate.setText(value[7]);
        mEndTime.setText(value[8]);
        mMenuCode.setText(value[4]);

        // A record with only ten fields has no name, so the label is cleared instead of failing.
        try {
            mCustomersName.setText(value[10]);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            mCustomersName.setText("");
        }

        // 상태가 02, 03, 05일 때만 기간 연장이 가능하며, 03일 때만 남은시간변경이 가능.
        if(value[2].equals("02") || value[2].equals("05"))
        {
            mDayExtension.setEnabled(true);
        }
        else if(value[2].equals("03")) {
            mDayExtension.setEnabled(true);
            mRemainingTimeChange.setEnabled(true);
        }
    }
}
