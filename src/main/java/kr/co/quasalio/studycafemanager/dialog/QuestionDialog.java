/*
 * Displays a title and body text with either a yes/cancel pair or a single confirm button. The
 * caller sets the listener before showing, then calls setText and setButton, which work only after
 * onCreate has found the views. setButton(true) relabels the yes button and hides cancel, and
 * false restores the yes label and shows cancel again.
 */
package kr.co.quasalio.studycafemanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.quasalio.studycafemanager.R;

public class QuestionDialog extends Dialog {
    private View.OnClickListener mOnClickListener;
    private Button mYes, mNo;
    private TextView mTitle, mMain;
    private Context context;

    public QuestionDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_question);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mMain = (TextView) findViewById(R.id.tv_main);
        mYes = (Button) findViewById(R.id.bt_yes);
        // The listener is read once here, so it must be set before the first show, and the caller
        // tells the buttons apart by view id.
        mYes.setOnClickListener(mOnClickListener);
        mNo = (Button) findViewById(R.id.bt_cancel);
        mNo.setOnClickListener(mOnClickListener);

        ImageView iv닫기 = (ImageView) findViewById(R.id.iv_close);
        iv닫기.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionDialog.this.dismiss();
            }
        });
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Both views are null until onCreate runs, so this has to follow show.
     */
    public void setText(String title, String main){
        mTitle.setText(title);
        mMain.setText(main);
    }

    public void setButton(boolean alert){
        if(alert){
            mYes.setText("확인");
            // GONE removes the cancel button from the layout, leaving only the yes button, though
            // it keeps its listener.
            mNo.setVisibility(View.GONE);
        }else{
            mYes.setText("예");
            mNo.setVisibility(View.VISIBLE);
        }
    }
}
