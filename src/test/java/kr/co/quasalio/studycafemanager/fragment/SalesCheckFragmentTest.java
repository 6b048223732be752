/*
 * Robolectric tests for the sales check screen, which asks the server for a month's sales, lists
 * one row per day with its total and opens a day's sales in a detail dialog. Sales are seeded on
 * the server before the store opens, and the tests expect them under today's date. A second test
 * changes the month through a year/month picker dialog. It checks that a month with no sales
 * clears the list and the total.
 */
package kr.co.quasalio.studycafemanager.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import kr.co.quasalio.studycafemanager.JobTestBase;
import kr.co.quasalio.studycafemanager.R;
import kr.co.quasalio.studycafemanager.dialog.SalesCheckDetailDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SalesCheckFragmentTest extends JobTestBase {
    /**
     * Read once per class load; every month and date expectation is built from it.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private FragmentMainActivity activity;

    /**
     * Posts a ticket record to the server with the amount written as shown, separator included;
     * these tests expect each record to count toward today's sales.
     */
    private void sale(String menu, String goods, String phone, String amount) {
        storeServer.handle("티켓현황추가|" + menu + ";" + goods + ";01;0;2026-12-01;09:00:00;2027-01-01;08:59:59;0;" + amount + ";현금;"
                + phone + ";0;120;1;0;판매추가;;남;");
    }

    private void open() {
        activity = openStore(0);
        activity.findViewById(R.id.tv_sales_check).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.scf.getView().findViewById(id)).getText().toString();
    }

    private ListView list() {
        // Idling first applies any posted list updates before the adapter is read.
        shadowOf(getMainLooper()).idle();
        return activity.scf.getView().findViewById(R.id.lv_sales_check_list);
    }

    @Test
    public void monthListsItsDaysAndADaysSales() {
        sale("101", "2시간", "010-1234-5678", "4,000");
        sale("201", "7일권", "010-9876-0000", "50,000");
        open();
        String month = String.format("%04d-%02d", TODAY.getYear(), TODAY.getMonthValue());
        // The search month defaults to the current month as yyyy-MM.
        assertEquals(month, text(R.id.tv_search_date));
        activity.scf.getView().findViewById(R.id.bt_sales_check_search).performClick();
        // The two seeded sales, 4,000 and 50,000, give a month total of 54,000원.
        until(() -> text(R.id.tv_total_title1).equals("54,000원"));
        assertEquals(String.format("%04d년 %02d월", TODAY.getYear(), TODAY.getMonthValue()), text(R.id.tv_sales_date_title1));
        // Both sales fall on the same day, so they share one row.
        assertEquals(1, list().getAdapter().getCount());
        View row = list().getAdapter().getView(0, null, list());
        assertEquals(TODAY.toString(), ((TextView) row.findViewById(R.id.tv_sales_date)).getText().toString());
        assertEquals("54,000원", ((TextView) row.findViewById(R.id.tv_total)).getText().toString());

        row.findViewById(R.id.ib_detail_view).performClick();
        Dialog detail = shown(SalesCheckDetailDialog.class);
        ListView sales = detail.findViewById(R.id.lv_sales_detail);
        until(() -> sales.getAdapter() != null && sales.getAdapter().getCount() == 2);
        // Position 1 is the second seeded sale, since the detail lists the day's sales in the
        // order they were added.
        View line = sales.getAdapter().getView(1, null, sales);
        assertEquals("010-9876-0000", ((TextView) line.findViewById(R.id.tv_phone_no)).getText().toString());
        assertEquals("7일권", ((TextView) line.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("50,000원", ((TextView) line.findViewById(R.id.tv_sales)).getText().toString());
    }

    @Test
    public void pickedMonthWithoutSalesShowsTheServersMessage() {
        sale("101", "2시간", "010-1234-5678", "4,000");
        open();
        activity.scf.getView().findViewById(R.id.bt_sales_check_search).performClick();
        // A first search fills the list, so the later empty result is seen to clear it.
        until(() -> list().getAdapter() != null && list().getAdapter().getCount() == 1);

        activity.scf.getView().findViewById(R.id.tv_search_date).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) latestDialog();
        // The picker dialog holds two NumberPickers in one LinearLayout; finding either one gives
        // that layout, whose first child is the year and second the month.
        LinearLayout pickers = (LinearLayout) find(picker.getWindow().getDecorView(), NumberPicker.class).getParent();
        assertEquals(TODAY.getYear(), ((NumberPicker) pickers.getChildAt(0)).getValue());
        assertEquals(TODAY.getMonthValue(), ((NumberPicker) pickers.getChildAt(1)).getValue());
        ((NumberPicker) pickers.getChildAt(0)).setValue(TODAY.getYear() + 1);
        ((NumberPicker) pickers.getChildAt(1)).setValue(3);
        ok(picker);
        // The chosen month is written back as yyyy-MM with the month zero-padded, so 3 becomes 03.
        assertEquals(String.format("%04d-03", TODAY.getYear() + 1), text(R.id.tv_search_date));

        activity.scf.getView().findViewById(R.id.bt_sales_check_search).performClick();
        // With no sales, the server's message is shown in a dialog holding tv_main.
        until(() -> latestDialog().findViewById(R.id.tv_main) != null && message().equals("매출 내역이 없습니다."));
        assertEquals(0, list().getAdapter().getCount());
        // The list and the total are reset rather than left from the previous search.
        assertEquals("0원", text(R.id.tv_total_title1));
    }
}
