/*
 * Collects an ID, a password and a save-password choice for a sign-in prompt. The caller's single
 * listener serves confirm and cancel and reads the inputs through getID, getPassword and
 * getCheckState, all of which need onCreate to have run. The row around the check box toggles it,
 * so the whole row acts as one tap target, and the close icon only dismisses.
 */
package kr.co.quasalio.studycafemanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.quasalio.studycafemanager.R;

public class PasswordDialog extends Dialog {
    private View.OnClickListener mOnClickListener;
    private Button mConfirm, mCancel;
    private CheckBox mSavePassword;
    private LinearLayout mSavePasswordLayout;
    private EditText mID, mPass;
    private Context context;

    public PasswordDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_password);
        mSavePasswordLayout = (LinearLayout) findViewById(R.id.ll_save_password);
        // mSavePassword is assigned further down, but this handler reads it only when the row is
        // clicked, which happens after onCreate has finished.
        mSavePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSavePassword.isChecked()) {
                    mSavePassword.setChecked(false);
                } else {
                    mSavePassword.setChecked(true);
                }
            }
        });
        mID = (EditText) findViewById(R.id.et_id);
        mPass = (EditText) findViewById(R.id.et_pass);
        mSavePassword = (CheckBox) findViewById(R.id.cb_save_password);
        mConfirm = (Button) findViewById(R.id.bt_confirm);
        // The listener is read once here, so it must be set before the dialog is first shown.
        mConfirm.setOnClickListener(mOnClickListener);
        mCancel = (Button) findViewById(R.id.bt_cancel);
        mCancel.setOnClickListener(mOnClickListener);

        ImageView iv닫기 = (ImageView) findViewById(R.id.iv_close);
        iv닫기.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordDialog.this.dismiss();
            }
        });
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public boolean getCheckState() {
        // Reports whether the box is ticked, whether it was changed by the row toggle or by
        // tapping the box itself.
        return mSavePassword.isChecked();
    }

    public String getPassword() {
        // Returns the field text as typed, or an empty string when nothing was entered.
        return mPass.getText().toString();
    }

    public String getID() {
        return mID.getText().toString();
    }
}
