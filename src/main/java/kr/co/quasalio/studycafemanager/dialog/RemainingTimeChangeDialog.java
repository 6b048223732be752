/*
 * Takes an amount to apply to remaining time, with separate minus and plus buttons (bt_minus,
 * bt_plus) and a cancel button. The amount field takes focus with its text selected, and the soft
 * keyboard is raised as the dialog is built and hidden on every dismiss. The caller's single
 * listener serves all three buttons and chooses the direction by which one was clicked, reading
 * the unsigned amount through getAddTime.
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

public class RemainingTimeChangeDialog extends Dialog {
    private View.OnClickListener mOnClickListener;
    private Button m차감, m추가, mCancel;
    private EditText mAddTime;
    private Context context;
    InputMethodManager imm;

    public RemainingTimeChangeDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remaining_time_change);
        imm =(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        m차감 = (Button) findViewById(R.id.bt_minus);
        // The listener is read once here, so setOnClickListener must come before the first show.
        m차감.setOnClickListener(mOnClickListener);
        m추가 = (Button) findViewById(R.id.bt_plus);
        m추가.setOnClickListener(mOnClickListener);

        mCancel = (Button) findViewById(R.id.bt_cancel);
        mCancel.setOnClickListener(mOnClickListener);

        mAddTime = (EditText) findViewById(R.id.tv_add_time);
        mAddTime.requestFocus();
        mAddTime.selectAll();
        // The keyboard is forced open so the number can be typed at once, and the dismiss override
        // closes it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        ImageView iv닫기 = (ImageView) findViewById(R.id.iv_close);
        iv닫기.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemainingTimeChangeDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through the field's window token before the window goes away,
        // which needs onCreate to have run.
        imm.hideSoftInputFromWindow(mAddTime.getWindowToken(),0);
        super.dismiss();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public int getAddTime(){
        // An empty field gives 0, and "30" gives 30. Any other text goes to Integer.parseInt,
        // which throws NumberFormatException if it is not a number.
        if(mAddTime.getText().toString().isEmpty()) return 0;
        else return Integer.parseInt(mAddTime.getText().toString());
    }
}
