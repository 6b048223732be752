/*
 * Robolectric tests for the seat occupancy screen, which shows every seat both as a list row and
 * as a button on a floor plan, with occupied seats marked. open() seeds two occupied seats on the
 * server before the store opens and waits for the count, so each test starts from the same two
 * occupants. A search box filters the list and the count but not the plan. A seat's detail dialog
 * loads from the server and offers time extension and check-out. Helpers rebuild rows from the
 * adapter after idling the main looper, so each read sees the latest update.
 */
package kr.co.quasalio.studycafemanager.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.co.quasalio.studycafemanager.JobTestBase;
import kr.co.quasalio.studycafemanager.R;
import kr.co.quasalio.studycafemanager.dialog.SeatOccupyDetailDialog;
import kr.co.quasalio.studycafemanager.dialog.TimeExtensionDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeatOccupyFragmentTest extends JobTestBase {

    private FragmentMainActivity activity;

    private FragmentMainActivity open() {
        // The third argument is the seat number, so seats 2 and 5 are occupied and the rest stay
        // free.
        ticket("010-1234-5678", "홍길동", "2");
        ticket("010-9876-0000", "김철수", "5");
        activity = openStore(0);
        // The count reads 2건 only once the occupancy list has arrived.
        until(() -> count().equals("2건"));
        return activity;
    }

    private String count() {
        return ((TextView) activity.sof.getView().findViewById(R.id.tv_sof_total_count)).getText().toString();
    }

    private ListView list() {
        shadowOf(getMainLooper()).idle();
        return activity.sof.getView().findViewById(R.id.lv_seat_occupy_list);
    }

    /** The row of the list at a position, laid out. */
    private View row(int position) {
        ListView list = list();
        // A null convert view inflates a new row, so it reflects the adapter's current data rather
        // than a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    private Dialog openDetail(View button) {
        button.performClick();
        Dialog dialog = shown(SeatOccupyDetailDialog.class);
        // The dialog opens before its data arrives; a non-empty phone number shows that the
        // server's reply has filled it.
        until(() -> ((TextView) dialog.findViewById(R.id.tv_phone_no)).getText().length() > 0);
        return dialog;
    }

    @Test
    public void seatsShowInListAndPlan() {
        open();
        // The list holds a row for every seat, free ones included, so there are six rows for two
        // occupants.
        assertEquals(6, list().getAdapter().getCount());
        // A free seat's row hides its main part, while an occupied one shows the phone number in
        // parentheses.
        assertEquals(View.GONE, row(0).findViewById(R.id.ll_main).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ll_main).getVisibility());
        assertEquals("(010-1234-5678)", ((TextView) row(1).findViewById(R.id.tv_phone_no)).getText().toString());

        RelativeLayout plan = activity.sof.getView().findViewById(R.id.rl_button);
        // The plan has one button per seat, and child index i is seat i+1, so child 1 is seat 2,
        // labeled A2.
        assertEquals(6, plan.getChildCount());
        assertEquals("A2", ((TextView) plan.getChildAt(1)).getText().toString());
        // The background resource tells a free seat from a used one.
        assertEquals(R.drawable.table_button, shadowOf(plan.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.table_use_button, shadowOf(plan.getChildAt(1).getBackground()).getCreatedFromResId());

        // iv_list toggles between the plan and the list, and a second click restores the list.
        activity.findViewById(R.id.iv_list).performClick();
        assertEquals(View.VISIBLE, activity.sof.getView().findViewById(R.id.sv_grid).getVisibility());
        assertEquals(View.GONE, activity.sof.getView().findViewById(R.id.ll_seat_occupy).getVisibility());
        activity.findViewById(R.id.iv_list).performClick();
        assertEquals(View.GONE, activity.sof.getView().findViewById(R.id.sv_grid).getVisibility());

        // Child 4 is seat 5, the second occupant, labeled B2.
        Dialog dialog = openDetail(plan.getChildAt(4));
        assertEquals("010-9876-0000", ((TextView) dialog.findViewById(R.id.tv_phone_no)).getText().toString());
        assertEquals("B2", ((TextView) dialog.findViewById(R.id.tv_table_no)).getText().toString());
        assertEquals("김철수", ((TextView) dialog.findViewById(R.id.tv_customers_name)).getText().toString());
        assertEquals("2099-12-31", ((TextView) dialog.findViewById(R.id.tv_end_date)).getText().toString());
    }

    @Test
    public void freeSeatShowsTheServersMessage() {
        open();
        RelativeLayout plan = activity.sof.getView().findViewById(R.id.rl_button);
        plan.getChildAt(0).performClick();
        // A free seat has no detail, so the server's message appears in a dialog holding tv_main
        // instead.
        until(() -> latestDialog().findViewById(R.id.tv_main) != null && message().equals("사용중인 좌석이 아닙니다."));
    }

    @Test
    public void searchMatchesPhoneDigitsOrName() {
        open();
        EditText search = activity.findViewById(R.id.et_search);
        // Hyphens are ignored in matching, so these digits match the second occupant's number.
        search.setText("01098760");
        assertEquals("1건", count());
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("김철수", ((TextView) row(0).findViewById(R.id.tv_customers_name)).getText().toString());
        // Part of a name also matches.
        search.setText("홍길");
        assertEquals("1건", count());
        assertEquals("(010-1234-5678)", ((TextView) row(0).findViewById(R.id.tv_phone_no)).getText().toString());
        search.setText("없는사람");
        assertEquals("0건", count());
        search.setText("");
        assertEquals("2건", count());
        // Clearing the search brings back all six rows, free seats included, while the count still
        // covers only occupied seats.
        assertEquals(6, list().getAdapter().getCount());

        search.setText("01098760");
        RelativeLayout plan = activity.sof.getView().findViewById(R.id.rl_button);
        // The plan is not filtered: child 1 still opens seat 2 even though the search matches only
        // the other occupant.
        Dialog detail = openDetail(plan.getChildAt(1));
        assertEquals("홍길동", ((TextView) detail.findViewById(R.id.tv_customers_name)).getText().toString());
    }

    @Test
    public void detailExtendsTimeAndChecksOut() {
        open();
        Dialog detail = openDetail(row(1).findViewById(R.id.ib_detail_view));
        assertEquals("홍길동", ((TextView) detail.findViewById(R.id.tv_customers_name)).getText().toString());

        click(detail, R.id.bt_time_extension);
        Dialog extension = shown(TimeExtensionDialog.class);
        type(extension, R.id.et_extension_time, "30");
        click(extension, R.id.bt_confirm);
        until(() -> "30분 연장 하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming the extension also closes the detail dialog.
        assertFalse(detail.isShowing());
        // Thirty minutes added to the seat's end cross midnight, so the end becomes 00:29:59 on
        // the following day.
        assertTrue(storeServer.handle("좌석점유상세요청|2").contains(";2100-01-01;00:29:59;"));

        RelativeLayout plan = activity.sof.getView().findViewById(R.id.rl_button);
        detail = openDetail(plan.getChildAt(1));
        click(detail, R.id.bt_drop_out);
        assertEquals("퇴실처리 하시겠습니까?", message());
        // Check-out runs only after yes is chosen in the confirmation.
        click(latestDialog(), R.id.bt_yes);
        until(() -> "퇴실처리 하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isShowing());
        assertEquals("1건", count());
        // The row stays in the list as a free seat, and the plan button goes back to the free
        // background.
        assertEquals(View.GONE, row(1).findViewById(R.id.ll_main).getVisibility());
        assertEquals(R.drawable.table_button, shadowOf(plan.getChildAt(1).getBackground()).getCreatedFromResId());
        // The server no longer holds detail for seat 2 and answers NOK.
        assertTrue(storeServer.handle("좌석점유상세요청|2").contains("NOK"));
        detail = openDetail(plan.getChildAt(4));
        // Seat 5 keeps its occupant after the other seat's check-out.
        assertEquals("김철수", ((TextView) detail.findViewById(R.id.tv_customers_name)).getText().toString());
    }

    @Test
    public void longPressOnPhoneOpensTheDialer() {
        open();
        row(1).findViewById(R.id.tv_phone_no).performLongClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the bare number, without the parentheses the row shows.
        assertEquals("tel:010-1234-5678", dial.getDataString());
    }
}
