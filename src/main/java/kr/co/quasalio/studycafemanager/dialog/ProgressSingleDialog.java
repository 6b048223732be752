/*
 * Provides a full-screen loading overlay built on ProgressDialog. dialogShow creates the overlay,
 * turns off background dimming and shows it with a message, and show then fills the window with a
 * transparent background and swaps in the loading layout. Touches are reported as unhandled, and
 * the Back key calls the caller's cancel callback instead of closing the overlay.
 */
package kr.co.quasalio.studycafemanager.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import kr.co.quasalio.studycafemanager.R;

public class ProgressSingleDialog extends ProgressDialog {
    private Context context;
    public OnCancelInterface cancel;

    protected ProgressSingleDialog(Context context, OnCancelInterface canceled) {
        super(context);
        this.context = context;
        cancel = canceled;
    }

    public static ProgressSingleDialog dialogShow(Context context, String msg, OnCancelInterface canceled) {
        ProgressSingleDialog dialog = new ProgressSingleDialog(context, canceled);
        // Dimming is cleared before showing, so the screen behind is not darkened.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show(msg);
        return dialog;
    }

    public void show(String msg) {
        // Exceptions from showing are printed and swallowed, and the window setup below still
        // runs.
        try {
            if (TextUtils.isEmpty(msg)) {

            }
            this.setMessage(msg);
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        getWindow().setGravity(Gravity.CENTER | Gravity.FILL);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // Setting the content after super.show replaces the layout that ProgressDialog built with
        // the loading layout.
        setContentView(R.layout.loading_layout);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false skips the base Dialog touch handling, so a touch outside never cancels
        // the overlay.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(cancel != null) {
                    cancel.onCancel();
                }
                // Back is consumed even when no callback is set, so the overlay stays open until
                // something calls dismiss.
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public interface OnCancelInterface {
        void onCancel();
    }
}
