/*
 * Wraps a TimePicker in an alert dialog whose OK button passes the picker's hour, minute and
 * second to the listener, while Cancel only closes the dialog.
 */
package kr.co.quasalio.studycafemanager.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Time picker dialog with seconds. The hours always run 0 to 23, as every caller asks for a
 * 24-hour view.
 */
public class MyTimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    public MyTimePickerDialog(Context context, final OnTimeSetListener listener, int hourOfDay, int minute, int seconds, boolean is24HourView) {
        super(context);
        final TimePicker picker = new TimePicker(context, hourOfDay, minute, seconds);
        setView(picker);
        setButton(BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The values are read when OK is pressed, so they are whatever the user last
                // scrolled to, not the ones passed to the constructor.
                listener.onTimeSet(picker, picker.getHour(), picker.getMinute(), picker.getSeconds());
            }
        });
        // A null click listener makes Cancel dismiss the dialog without calling the listener.
        setButton(BUTTON_NEGATIVE, "취소", (DialogInterface.OnClickListener) null);
    }
}
