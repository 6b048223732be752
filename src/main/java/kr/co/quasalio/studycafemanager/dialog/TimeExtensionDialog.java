/*
 * Asks for an extension time in a text field with confirm and cancel buttons and a close icon.
 * onCreate focuses and selects the field and forces the soft keyboard open, and dismiss hides the
 * keyboard again before closing. The caller sets one click listener for both buttons before
 * showing the dialog and reads the entry with getText.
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

public class TimeExtensionDialog extends Dialog {

    private Context context;

    private EditText mExtensionTime;
    private Button mYes;
    private Button mNo;

    private View.OnClickListener mOnClickListener;
    /**
     * Set in onCreate. dismiss uses it, so dismiss relies on the dialog having been created first.
     */
    InputMethodManager imm;

    public TimeExtensionDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_time_extension);
        imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

        mExtensionTime = (EditText)findViewById(R.id.et_extension_time);

        mYes = (Button)findViewById(R.id.bt_confirm);
        mYes.setOnClickListener(mOnClickListener);

        mNo = (Button)findViewById(R.id.bt_cancel);
        mNo.setOnClickListener(mOnClickListener);

        mExtensionTime.requestFocus();
        // Selecting the existing text lets the first keystroke replace it.
        mExtensionTime.selectAll();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

        ImageView iv닫기 = (ImageView)findViewById(R.id.iv_close);
        iv닫기.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        // The keyboard was forced open, so it is hidden explicitly here. The close icon also goes
        // through this method.
        imm.hideSoftInputFromWindow(mExtensionTime.getWindowToken(), 0);

        super.dismiss();
    }

    public void setOnClickListener(View.OnClickListener clickListener){
        mOnClickListener = clickListener;
    }

    /**
     * An empty field yields "0", so callers never get an empty string. Any other text is returned
     * exactly as typed, without checks.
     */
    public String getText(){
        if(mExtensionTime.getText().toString().isEmpty())
            return "0";
        else
            return mExtensionTime.getText().toString();
    }
}
