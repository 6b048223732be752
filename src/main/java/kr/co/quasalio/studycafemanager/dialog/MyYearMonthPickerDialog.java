/*
 * Builds, when the fragment creates its dialog, a year picker and a month picker side by side from
 * the stored year and month, and on OK hands their values to the listener as onDateSet would
 * report a date; Cancel only dismisses. setListener and setDate must therefore be called before
 * the dialog is shown.
 */
package kr.co.quasalio.studycafemanager.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

/**
 * Picks a year and a month. On OK the listener's onDateSet gets the year and the month counted
 * from 1, and day 1.
 */
public class MyYearMonthPickerDialog extends DialogFragment {
    private DatePickerDialog.OnDateSetListener listener;
    /**
     * Read only in onCreateDialog, so a later setDate does not change a dialog already built.
     */
    private int year, month;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    /**
     * The month counts from 1.
     */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final NumberPicker yearPicker = new NumberPicker(getActivity());
        // The year range is the given year plus or minus ten, 21 values in all; the range is set
        // before the value so the value is not fitted into the picker's default range.
        yearPicker.setMinValue(year - 10);
        yearPicker.setMaxValue(year + 10);
        yearPicker.setValue(year);
        final NumberPicker monthPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(month);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.addView(yearPicker);
        layout.addView(monthPicker);

        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No DatePicker view exists here, so the view argument is null, and the
                        // day is always 1 because only a month is chosen.
                        listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 1);
                    }
                })
                .setNegativeButton("취소", null)
                .create();
    }
}
