/*
 * Robolectric tests drive the locker screen of the first store through its list and its detail
 * dialog. They check both the redrawn rows and the server's locker records. Each test opens the
 * store, switches to the locker tab and waits for four rows. Helpers rebuild a row from the
 * adapter on every read, so assertions see current data. The first test runs registration, period
 * change, move and clear in sequence on one shared server state, so each step depends on the one
 * before it. The second test checks how the dialog's two date fields constrain each other.
 */
package kr.co.quasalio.studycafemanager.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.co.quasalio.studycafemanager.JobTestBase;
import kr.co.quasalio.studycafemanager.R;
import kr.co.quasalio.studycafemanager.dialog.LockerDetailDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockerFragmentTest extends JobTestBase {

    private FragmentMainActivity activity;

    /**
     * Four rows means the locker list has arrived from the server; reading the adapter earlier
     * could find no adapter or a partial list.
     */
    private void open() {
        activity = openStore(0);
        activity.findViewById(R.id.tv_locker).performClick();
        until(() -> list().getAdapter() != null && list().getAdapter().getCount() == 4);
    }

    private ListView list() {
        // Idling the main looper first runs any posted list updates, so callers read the adapter
        // after the latest server reply has been applied.
        shadowOf(getMainLooper()).idle();
        return activity.lof.getView().findViewById(R.id.lv_locker_list);
    }

    private String cell(int position, int id) {
        // A null convert view makes the adapter inflate a fresh row, so the text reflects current
        // data rather than a recycled view.
        View row = list().getAdapter().getView(position, null, list());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Dialog detail(int position) {
        // The detail button works on this detached row because the adapter attached its click
        // listener; the dialog that opens is then taken as the one shown.
        list().getAdapter().getView(position, null, list()).findViewById(R.id.ib_detail_view).performClick();
        return shown(LockerDetailDialog.class);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void pickDate(Dialog dialog, int field, int year, int month, int day) {
        pickDate(dialog.findViewById(field), year, month, day);
    }

    /**
     * Only the newest toast is compared, so the wait passes as soon as the latest toast carries
     * this exact text.
     */
    private void until(String toast) {
        until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerChangeMoveAndClear() {
        open();
        // Position 0 starts free, so registration is allowed and clearing is not.
        Dialog dialog = detail(0);
        assertTrue(dialog.findViewById(R.id.bt_locker_reg).isEnabled());
        assertFalse(dialog.findViewById(R.id.bt_locker_clear).isEnabled());
        type(dialog, R.id.et_name, "이수진");
        type(dialog, R.id.et_phone_no, "010-3333-4444");
        pickDate(dialog, R.id.tv_start_date, 2027, 3, 1);
        pickDate(dialog, R.id.tv_end_date, 2027, 3, 31);
        click(dialog, R.id.bt_locker_reg);
        until("사물함 등록 하였습니다.");
        assertEquals("이수진", cell(0, R.id.tv_name));
        assertEquals("2027-03-31", cell(0, R.id.tv_locker_end_date));
        // The server lists lockers joined by '^', and a registered locker appears as
        // number;phone;start;end;name.
        assertTrue(storeServer.handle("사물함요청|").startsWith("사물함요청|1;010-3333-4444;2027-03-01;2027-03-31;이수진^"));

        // Position 1 starts occupied, so registration is off while move and period change are on.
        dialog = detail(1);
        assertEquals("김민수", text(dialog, R.id.et_name));
        assertEquals("2026-12-31", text(dialog, R.id.tv_end_date));
        assertFalse(dialog.findViewById(R.id.bt_locker_reg).isEnabled());
        assertTrue(dialog.findViewById(R.id.bt_locker_move).isEnabled());
        assertTrue(dialog.findViewById(R.id.bt_locker_period_change).isEnabled());
        pickDate(dialog, R.id.tv_end_date, 2027, 6, 30);
        click(dialog, R.id.bt_locker_period_change);
        until("사물함 기간변경 하였습니다.");
        assertEquals("김민수", cell(1, R.id.tv_name));
        assertTrue(storeServer.handle("사물함요청|").contains("^2;010-1111-2222;2026-01-01;2027-06-30;김민수^"));

        dialog = detail(1);
        click(dialog, R.id.bt_locker_move);
        assertEquals("이동할 사물함 번호를 입력해주세요.", message());
        type(dialog, R.id.et_locker_move, "1");
        click(dialog, R.id.bt_locker_move);
        // dialog is reassigned later, so the lambda captures this effectively final copy; a newer
        // dialog holding tv_main is the server's error message, not the detail dialog.
        Dialog moving = dialog;
        until(() -> latestDialog() != moving && latestDialog().findViewById(R.id.tv_main) != null
                && message().equals("사용중인 사물함입니다."));
        // Positions are zero-based and locker numbers one-based, so moving to 3 lands on position
        // 2, which the assertions below read.
        type(dialog, R.id.et_locker_move, "3");
        click(dialog, R.id.bt_locker_move);
        until("사물함 이동 하였습니다.");
        assertEquals("", cell(1, R.id.tv_phone_no));
        assertEquals("김민수", cell(2, R.id.tv_name));
        assertEquals("2027-06-30", cell(2, R.id.tv_locker_end_date));

        click(detail(2), R.id.bt_locker_clear);
        until("사물함 클리어 하였습니다.");
        assertEquals("", cell(2, R.id.tv_name));
        // After clearing, only locker 1 keeps its fields; empty lockers are listed by number
        // alone.
        assertEquals("사물함요청|1;010-3333-4444;2027-03-01;2027-03-31;이수진^2^3^4", storeServer.handle("사물함요청|"));
    }

    @Test
    public void datePickersKeepStartNoLaterThanEnd() {
        open();
        Dialog dialog = detail(1);
        // Picking a start later than the end pulls the end forward to the same day.
        pickDate(dialog, R.id.tv_start_date, 2027, 2, 10);
        assertEquals("2027-02-10", text(dialog, R.id.tv_start_date));
        assertEquals("2027-02-10", text(dialog, R.id.tv_end_date));
        // Picking an end earlier than the start pulls the start back to it; the later end picked
        // next leaves the start alone.
        pickDate(dialog, R.id.tv_end_date, 2027, 1, 5);
        assertEquals("2027-01-05", text(dialog, R.id.tv_start_date));
        assertEquals("2027-01-05", text(dialog, R.id.tv_end_date));
        pickDate(dialog, R.id.tv_end_date, 2027, 1, 20);
        assertEquals("2027-01-05", text(dialog, R.id.tv_start_date));

        click(dialog, R.id.tv_start_date);
        // The picker opens on the current start; pickDate takes one-based months while DatePicker
        // months are zero-based, so month 1 reads back as 0.
        DatePickerDialog picker = shown(DatePickerDialog.class);
        assertEquals(2027, picker.getDatePicker().getYear());
        assertEquals(0, picker.getDatePicker().getMonth());
        assertEquals(5, picker.getDatePicker().getDayOfMonth());
    }
}
