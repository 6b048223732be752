/*
 * Robolectric tests for the manual registration screen, which fills a ticket or sale form from
 * goods chosen in category popups and submits it to the server. pick() drives the popup chain: a
 * category button opens a goods popup, and choosing a goods loads its detail and a fresh room
 * popup. The end date and time are derived from the start and the goods type, so tests compare
 * end() against start() shifted by the goods' length. Each submission goes through a yes/no
 * confirmation. Results are checked on the server's ticket and sales records and in the ticket
 * list screen.
 */
package kr.co.quasalio.studycafemanager.fragment;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kr.co.quasalio.studycafemanager.JobTestBase;
import kr.co.quasalio.studycafemanager.R;
import kr.co.quasalio.studycafemanager.dialog.MyTimePickerDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManualRegistrationFragmentTest extends JobTestBase {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private FragmentMainActivity activity;

    private void open() {
        activity = openStore(0);
        activity.findViewById(R.id.tv_manual_register).performClick();
        // The first category button takes its label from the loaded categories, so this waits
        // until they have arrived.
        until(() -> text(R.id.button1).equals("시간권"));
    }

    private View view(int id) {
        return activity.mrf.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void set(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private static void choose(PopupMenu popup, int item) {
        // Calls the popup's item listener directly with the item at this index, so no popup has to
        // be on screen.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
    }

    /** Opens a category's goods popup and picks a goods, then waits for its detail and rooms. */
    private void pick(int button, int item) {
        // Remembering the popup before the click lets the wait below tell the newly opened goods
        // popup from an earlier one.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        view(button).performClick();
        until(() -> ShadowPopupMenu.getLatestPopupMenu() != before);
        // roomPopup is replaced once the chosen goods' detail has loaded, so the old reference
        // marks when that wait can end.
        PopupMenu rooms = activity.mrf.roomPopup;
        choose(ShadowPopupMenu.getLatestPopupMenu(), item);
        until(() -> activity.mrf.roomPopup != rooms);
    }

    private LocalDateTime start() {
        // Date and time sit in two fields, joined here with a space to match TIME.
        return LocalDateTime.parse(text(R.id.tv_start_date) + " " + text(R.id.tv_start_time), TIME);
    }

    private String end() {
        return text(R.id.tv_end_date) + " " + text(R.id.tv_end_time);
    }

    private void submit(int button, String question) {
        view(button).performClick();
        assertEquals(question, message());
        // The confirmation is the latest dialog, and answering yes is what sends the request.
        click(latestDialog(), R.id.bt_yes);
    }

    @Test
    public void registersATicketAndASale() {
        open();
        // Category labels can hold line breaks, as this one does.
        assertEquals("월\n정액", text(R.id.button3));

        pick(R.id.button4, 0);
        assertEquals("스터디룸 ( 스터디룸 2시간 )", text(R.id.tv_selected_goods));
        assertEquals("401", text(R.id.tv_menu_code));
        // Amounts show thousands separators, so 20000 reads as 20,000.
        assertEquals("20,000", text(R.id.et_sales_amount));
        view(R.id.view_reservation_study_room).performClick();
        choose(ShadowPopupMenu.getLatestPopupMenu(), 1);
        assertEquals("룸 B", text(R.id.tv_reservation_study_room));
        set(R.id.et_phone, "010-5555-6666");
        set(R.id.et_customers_name, "박영수");
        view(R.id.option5).performClick();
        submit(R.id.bt_add_ticket, "티켓현황에 추가 하시겠습니까?");
        until(() -> message().equals("티켓현황에 추가 하였습니다."));
        // A successful add clears the form, phone number included.
        assertEquals("", text(R.id.et_phone));
        assertTrue(storeServer.handle("현재발권현황|").contains("1;010-5555-6666;스터디룸 2시간;401;"));

        pick(R.id.button1, 0);
        set(R.id.et_phone, "010-7777-8888");
        view(R.id.cb_pay_kiosk).performClick();
        submit(R.id.bt_sales_registration, "판매등록 하시겠습니까?");
        until(() -> "판매등록 하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // Sales registration reports success both as a toast and as a message dialog.
        assertEquals("판매등록 하였습니다.", message());
        String month = LocalDate.now().toString().substring(0, 7);
        // The server keeps the sale amount without separators and totals it per day for the
        // queried month.
        assertEquals("매출현황|" + LocalDate.now() + ";4000", storeServer.handle("매출현황|" + month + "-01;" + month + "-31"));

        activity.findViewById(R.id.tv_ticket_state).performClick();
        // The ticket list is expected to count two tickets after the two registrations above.
        until(() -> ((TextView) activity.tef.getView().findViewById(R.id.tv_ticket_total_count)).getText().toString().equals("2건"));
    }

    @Test
    public void endFollowsTheGoodsType() {
        open();
        pick(R.id.button1, 0);
        assertEquals("01", text(R.id.et_goods_type));
        // A time goods runs its minutes from the start, less one second: a 09:00:00 start with 120
        // minutes ends at 10:59:59.
        assertEquals(start().plusMinutes(120).minusSeconds(1).format(TIME), end());
        assertEquals("120", text(R.id.et_remaining_time_minuit));
        // The study room field is shown only for the room goods, so it is hidden here.
        assertEquals(View.GONE, view(R.id.view_reservation_study_room).getVisibility());

        pick(R.id.button1, 1);
        assertEquals(start().plusMinutes(3000).minusSeconds(1).format(TIME), end());
        assertEquals("3,000", text(R.id.et_remaining_time_minuit));

        pick(R.id.button2, 0);
        // Day goods end after whole days and carry no minutes.
        assertEquals(start().plusDays(7).minusSeconds(1).format(TIME), end());
        assertEquals("7", text(R.id.et_expiration_date_day));
        assertEquals("0", text(R.id.et_remaining_time_minuit));

        pick(R.id.button3, 0);
        // Month goods add calendar months rather than a fixed count of days.
        assertEquals(start().plusMonths(1).minusSeconds(1).format(TIME), end());
        assertEquals("1", text(R.id.et_expiration_date_month));

        pick(R.id.button5, 0);
        // This goods has both a 30-day period and 6,000 minutes, and the end follows the days.
        assertEquals(start().plusDays(30).minusSeconds(1).format(TIME), end());
        assertEquals("6,000", text(R.id.et_remaining_time_minuit));
        assertEquals("30", text(R.id.et_expiration_date_day));

        pick(R.id.button5, 1);
        assertEquals(start().plusMonths(3).minusSeconds(1).format(TIME), end());
        assertEquals("10", text(R.id.et_number_of_uses));
        // Here the end moves three calendar months while the day field shows 90, with a use count
        // of 10.
        assertEquals("90", text(R.id.et_expiration_date_day));
    }

    @Test
    public void pickersMoveTheEndWithTheStart() {
        open();
        String endBefore = end();
        pickDate(view(R.id.tv_start_date), 2027, 2, 20);
        assertEquals("2027-02-20", text(R.id.tv_start_date));
        // Before a goods is chosen there is no length to apply, so changing the start leaves the
        // end as it was.
        assertEquals(endBefore, end());

        pick(R.id.button1, 0);
        pickDate(view(R.id.tv_start_date), 2027, 1, 31);
        assertEquals("2027-01-31", text(R.id.tv_start_date));
        assertEquals(start().plusMinutes(120).minusSeconds(1).format(TIME), end());

        view(R.id.tv_start_time).performClick();
        MyTimePickerDialog time = shown(MyTimePickerDialog.class);
        setTime(time, 23, 30, 15);
        assertEquals("23:30:15", text(R.id.tv_start_time));
        // A 23:30:15 start plus 120 minutes less one second crosses midnight, ending at 01:30:14
        // on the next day.
        assertEquals("2027-02-01 01:30:14", end());
    }

    @Test
    public void registrationChecksRunInOrder() {
        open();
        view(R.id.bt_add_ticket).performClick();
        assertEquals("메뉴를 선택해 주세요.", message());
        view(R.id.bt_sales_registration).performClick();
        assertEquals("메뉴를 선택해 주세요.", message());

        pick(R.id.button2, 0);
        LocalDate before = start().toLocalDate().minusDays(1);
        // pickDate takes the one-based month that getMonthValue returns.
        pickDate(view(R.id.tv_end_date), before.getYear(), before.getMonthValue(), before.getDayOfMonth());
        set(R.id.et_goods_type, "");
        view(R.id.bt_add_ticket).performClick();
        // The goods type was emptied by writing text directly, yet the end check fires first, so
        // the end check runs before the goods type check.
        assertEquals("종료 날짜와 시간을 확인해 주세요.", message());

        set(R.id.tv_end_date, "2099-12-31");
        view(R.id.bt_sales_registration).performClick();
        // With the end fixed by direct text, which skips any recalculation, the empty goods type
        // is the next check to fail.
        assertEquals("상품구분을 입력해 주세요.", message());

        set(R.id.et_goods_type, "02");
        view(R.id.bt_add_ticket).performClick();
        // With a valid end and goods type, the phone number is the next field checked.
        assertEquals("핸드폰 번호를 입력해 주세요.", message());
    }
}
