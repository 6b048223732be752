/*
 * Robolectric tests for the ticket state screen, which lists current tickets with a count and
 * filters them by phone digits or name. A ticket's detail dialog has buttons that change the
 * ticket on the server. Each test seeds tickets through ticket() before opening the store, and the
 * checks on ticket 1 show that server numbering follows the seeding order. Detail actions are
 * expiry extension, remaining-time change, barcode sending, forced entry and delete; each is
 * checked through toasts, message dialogs and the server's detail record. One test also feeds a
 * raw response to the fragment's handler to show how an incomplete row is treated.
 */
package kr.co.quasalio.studycafemanager.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.co.quasalio.studycafemanager.JobTestBase;
import kr.co.quasalio.studycafemanager.R;
import kr.co.quasalio.studycafemanager.dialog.EnteringRoomDialog;
import kr.co.quasalio.studycafemanager.dialog.ExpireDayExtensionDialog;
import kr.co.quasalio.studycafemanager.dialog.MyTimePickerDialog;
import kr.co.quasalio.studycafemanager.dialog.RemainingTimeChangeDialog;
import kr.co.quasalio.studycafemanager.dialog.TicketStateDetailDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TicketStateFragmentTest extends JobTestBase {

    private FragmentMainActivity activity;

    /** Adds a ticket of a goods on the stand-in. */
    private void ticket(String menu, String goods, String type, String minutes, String phone, String name) {
        // The type decides which detail actions apply; minutes go in as written, so "6,000" is
        // stored as 6000, as the expiry test confirms.
        storeServer.handle("티켓현황추가|" + menu + ";" + goods + ";" + type + ";0;2026-12-01;09:00:00;2027-01-01;08:59:59;0;0;현금;"
                + phone + ";0;" + minutes + ";0;0;티켓추가;" + name + ";남;");
    }

    private void open() {
        activity = openStore(0);
        activity.findViewById(R.id.tv_ticket_state).performClick();
        // A count other than 0건 means the seeded tickets have arrived.
        until(() -> !count().equals("0건"));
    }

    private String count() {
        return ((TextView) activity.tef.getView().findViewById(R.id.tv_ticket_total_count)).getText().toString();
    }

    private View row(int position) {
        // Idling applies posted updates first, and a null convert view then inflates a fresh row
        // from current data.
        shadowOf(getMainLooper()).idle();
        ListView list = activity.tef.getView().findViewById(R.id.lv_ticket_state_list);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Dialog detail(int position) {
        row(position).findViewById(R.id.ib_detail_view).performClick();
        Dialog dialog = shown(TicketStateDetailDialog.class);
        // The dialog opens before its data arrives; a non-empty phone number shows that it has
        // been filled.
        until(() -> text(dialog, R.id.tv_phone_no).length() > 0);
        return dialog;
    }

    @Test
    public void listSearchAndDetail() {
        ticket("501", "30일 100시간", "03", "6,000", "010-1234-5678", "홍길동");
        ticket("101", "2시간", "01", "120", "010-9876-0000", "김철수");
        open();
        assertEquals("2건", count());
        // The list shows the start as yy-MM-dd HH:mm, shorter than the stored date and time.
        assertEquals("26-12-01 09:00", ((TextView) row(0).findViewById(R.id.tv_expiration_date_start)).getText().toString());

        EditText search = activity.findViewById(R.id.et_search);
        // Part of the phone number's digits is enough for a match.
        search.setText("98760");
        assertEquals("1건", count());
        assertEquals("김철수", ((TextView) row(0).findViewById(R.id.tv_customers_name)).getText().toString());
        search.setText("홍길");
        assertEquals("1건", count());
        search.setText("");
        assertEquals("2건", count());

        Dialog dialog = detail(0);
        assertEquals("홍길동", text(dialog, R.id.tv_customers_name));
        assertEquals("30일 100시간", text(dialog, R.id.tv_goods_name));
        // 6,000 minutes show as 100 hours and 0 minutes, since 6000 / 60 = 100 with no remainder.
        assertEquals("100시간 0분", text(dialog, R.id.tv_remaining_time));
        assertEquals("2027-01-01", text(dialog, R.id.tv_end_date));

        row(1).findViewById(R.id.tv_phone_no).performLongClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-9876-0000", dial.getDataString());

        // A row without an end date is left out, and the rows after it are still listed.
        activity.tef.mHandler.obtainMessage(1, "현재발권현황|3;010-1111-2222;2시간;101;2026-12-01;09:00:00"
                + "^4;010-3333-4444;2시간;101;2026-12-01;09:00:00;2026-12-01;11:00:00;이영희").sendToTarget();
        // The handler runs on the main looper, so idling applies the message before the count is
        // read; code 1 is treated as a ticket list reply.
        shadowOf(getMainLooper()).idle();
        assertEquals("1건", count());
        assertEquals("이영희", ((TextView) row(0).findViewById(R.id.tv_customers_name)).getText().toString());
    }

    @Test
    public void stateDecidesTheDetailButtons() {
        String[] types = {"01", "02", "03", "05"};
        // Each phone number ends with the second digit of its type, keeping the tickets distinct,
        // and positions 0 to 3 follow the order of types.
        for (String type : types) ticket("101", "상품", type, "60", "010-0000-000" + type.charAt(1), "");
        open();
        // Expiry extension is off only for type 01, and remaining-time change is on only for type
        // 03.
        boolean[] extension = {false, true, true, true};
        boolean[] remaining = {false, false, true, false};
        for (int i = 0; i < types.length; i++) {
            Dialog dialog = detail(i);
            // The type is passed as the assertion message, so a failure names the ticket type.
            assertEquals(types[i], extension[i], dialog.findViewById(R.id.bt_expire_day_extension).isEnabled());
            assertEquals(types[i], remaining[i], dialog.findViewById(R.id.bt_remaining_time_change).isEnabled());
            // Dismissing keeps a single detail dialog open before the next one is found.
            dialog.dismiss();
        }
    }

    @Test
    public void expiryAndRemainingTimeChange() {
        ticket("501", "30일 100시간", "03", "6,000", "010-1234-5678", "홍길동");
        open();
        click(detail(0), R.id.bt_expire_day_extension);
        Dialog extension = shown(ExpireDayExtensionDialog.class);
        // The extension dialog opens on the ticket's current end.
        assertEquals("2027-01-01", text(extension, R.id.tv_expire_day));
        assertEquals("08:59:59", text(extension, R.id.tv_expire_time));
        pickDate(extension.findViewById(R.id.tv_expire_day), 2027, 2, 28);
        click(extension, R.id.tv_expire_time);
        MyTimePickerDialog time = shown(MyTimePickerDialog.class);
        setTime(time, 12, 0, 0);
        click(extension, R.id.bt_confirm);
        until(() -> "만기일 연장 하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(extension.isShowing());
        // The server's record now has the new end, with the 6000 remaining minutes unchanged.
        assertTrue(storeServer.handle("현재발권상세현황|1").contains(";2027-02-28;12:00:00;6000;"));

        click(detail(0), R.id.bt_remaining_time_change);
        Dialog change = shown(RemainingTimeChangeDialog.class);
        type(change, R.id.tv_add_time, "30");
        // Minus takes the typed minutes off: 6000 - 30 = 5970.
        click(change, R.id.bt_minus);
        until(() -> "잔여시간 변경 하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(storeServer.handle("현재발권상세현황|1").endsWith(";5970;홍길동"));

        // The next change shows the same toast text, so clearing toasts stops the wait below from
        // passing on the earlier one.
        ShadowToast.reset();
        click(detail(0), R.id.bt_remaining_time_change);
        change = shown(RemainingTimeChangeDialog.class);
        type(change, R.id.tv_add_time, "45");
        click(change, R.id.bt_plus);
        until(() -> "잔여시간 변경 하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // Plus adds the typed minutes: 5970 + 45 = 6015.
        assertTrue(storeServer.handle("현재발권상세현황|1").endsWith(";6015;홍길동"));
    }

    @Test
    public void barcodeForcedEntryAndDelete() {
        ticket("101", "2시간", "01", "120", "010-1234-5678", "홍길동");
        ticket("101", "2시간", "01", "120", "010-9876-0000", "김철수");
        ticket("201", "7일권", "02", "0", "010-1234-5678", "홍길동");
        open();
        click(detail(0), R.id.bt_send_barcode);
        assertEquals("출입바코드를 전송 하시겠습니까?", message());
        click(latestDialog(), R.id.bt_yes);
        until(() -> "출입바코드를 전송 하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The server logs the text sent to the ticket's phone, and the first log entry belongs to
        // ticket 1.
        assertTrue(storeServer.log.get(0).startsWith("text to 010-1234-5678: entry barcode 1"));

        click(detail(0), R.id.bt_entering_room);
        Dialog entry = shown(EnteringRoomDialog.class);
        click(entry, R.id.bt_confirm);
        // An empty table number is rejected with a message before the dialog closes.
        assertEquals("테이블 번호를 입력해 주세요.", message());
        type(entry, R.id.tv_seat_number, "3");
        click(entry, R.id.bt_confirm);
        until(() -> "강제입실처리 하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // A successful entry closes the entry dialog.
        assertFalse(entry.isShowing());

        click(detail(1), R.id.bt_entering_room);
        entry = shown(EnteringRoomDialog.class);
        type(entry, R.id.tv_seat_number, "3");
        click(entry, R.id.bt_confirm);
        // Seat 3 is now taken by the first ticket, so the second ticket's entry is refused and the
        // server's message appears in a dialog.
        until(() -> latestDialog().findViewById(R.id.tv_main) != null && message().equals("사용중인 좌석입니다."));
        entry.dismiss();

        activity.findViewById(R.id.tv_seat_occupy).performClick();
        // The seat occupancy screen shows the one forced entry.
        until(() -> ((TextView) activity.sof.getView().findViewById(R.id.tv_sof_total_count)).getText().toString().equals("1건"));

        activity.findViewById(R.id.tv_ticket_state).performClick();
        // Forced entry leaves all three tickets in the list.
        until(() -> count().equals("3건"));
        click(detail(0), R.id.bt_delete);
        assertEquals("삭제 하시겠습니까?", message());
        click(latestDialog(), R.id.bt_yes);
        until(() -> "삭제 하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2건", count());
        // The deleted ticket's row is gone, so position 0 now holds the second ticket.
        assertEquals("(010-9876-0000)", ((TextView) row(0).findViewById(R.id.tv_phone_no)).getText().toString());
        // Ticket 1's detail is gone on the server, which answers NOK.
        assertTrue(storeServer.handle("현재발권상세현황|1").contains("NOK"));
        EditText search = activity.findViewById(R.id.et_search);
        // These digits span a hyphen in the number, and only the remaining menu 201 ticket still
        // carries that number.
        search.setText("12345678");
        assertEquals("1건", count());
        assertEquals("7일권", ((TextView) row(0).findViewById(R.id.tv_goods_name)).getText().toString());
        search.setText("");
        assertEquals("2건", count());
    }
}
