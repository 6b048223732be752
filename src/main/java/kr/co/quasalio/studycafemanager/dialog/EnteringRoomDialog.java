/*
 * Shows a seat-number entry dialog that focuses the number field, selects its text and raises the
 * soft keyboard as it is built, then hides the keyboard again on every dismiss. The caller's
 * single click listener serves both the confirm and cancel buttons and reads the entry through
 * getSeatNumber, while the close icon only dismisses.
 */
package kr.co.quasalio.studycafemanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import kr.co.quasalio.studycafemanager.R;

public class EnteringRoomDialog extends Dialog {
    private View.OnClickListener mOnClickListener;
    private Button mConfirm, mCancel;
    private EditText mSeatNumber;
    private Context context;
    InputMethodManager imm;

    public EnteringRoomDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_entering_room);
        imm =(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mConfirm = (Button) findViewById(R.id.bt_confirm);
        // The listener reference is copied here when onCreate runs on the first show, so
        // setOnClickListener must be called before showing; a later call leaves both buttons on
        // the old value.
        mConfirm.setOnClickListener(mOnClickListener);
        mCancel = (Button) findViewById(R.id.bt_cancel);
        mCancel.setOnClickListener(mOnClickListener);
        mSeatNumber = (EditText) findViewById(R.id.tv_seat_number);
        mSeatNumber.requestFocus();
        // Selecting all means the first keystroke replaces any text the layout put in the field.
        mSeatNumber.selectAll();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        ImageView iv닫기 = (ImageView) findViewById(R.id.iv_close);
        iv닫기.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnteringRoomDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through the field's window token before the window goes away;
        // this needs onCreate to have set imm and mSeatNumber.
        imm.hideSoftInputFromWindow(mSeatNumber.getWindowToken(),0);
        super.dismiss();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public String getSeatNumber(){
        // An empty field gives "0" instead of an empty string; any other text is returned as
        // typed.
        if(mSeatNumber.getText().toString().isEmpty()) return "0";
        else return mSeatNumber.getText().toString();
    }
}
