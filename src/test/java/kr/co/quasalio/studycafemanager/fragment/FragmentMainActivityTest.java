package kr.co.quasalio.studycafemanager.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.quasalio.studycafemanager.JobTestBase;
import kr.co.quasalio.studycafemanager.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainActivityTest extends JobTestBase {

    /**
     * Tabs in bar order; selectedTab returns indexes into this array, which stay fixed even when a
     * tab is hidden.
     */
    private static final int[] TABS = {R.id.tv_seat_occupy, R.id.tv_manual_register, R.id.tv_ticket_state, R.id.tv_sales_check, R.id.tv_locker};

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int visibility(FragmentMainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The shown tab styled as selected, by its index in TABS. */
    private static int selectedTab(FragmentMainActivity activity) {
        // Stays -1 when no shown tab is styled as selected; the assertion in the loop fails if a
        // second one is.
        int selected = -1;
        for (int i = 0; i < TABS.length; i++) {
            TextView tab = activity.findViewById(TABS[i]);
            if (tab.getVisibility() == View.VISIBLE && tab.getCurrentTextColor() == activity.getResources().getColor(R.color.tab_selected_text_color)) {
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }

    @Test
    public void storeScreenLoadsSwitchesPagesAndRefreshes() {
        // A table number also seats the ticket, so the seat page counts 1 once it has loaded.
        ticket("010-1234-5678", "홍길동", "2");
        FragmentMainActivity activity = openStore(0);
        ViewPager pager = activity.findViewById(R.id.fragment_viewpager);
        assertEquals("강남점", text(activity.getWindow().getDecorView(), R.id.stock_request_detail_title));
        // Room type 0 gives five pages, and each tab index equals its page index.
        assertEquals(5, pager.getAdapter().getCount());
        until(() -> text(activity.mrf.getView(), R.id.button1).equals("시간권"));
        until(() -> text(activity.sof.getView(), R.id.tv_sof_total_count).equals("1건"));
        assertEquals(0, selectedTab(activity));

        // Registered after the screen loaded; clicking the ticket tab reloads that page, so its
        // count reaches 2.
        ticket("010-2222-3333", "김철수", "");
        activity.findViewById(R.id.tv_ticket_state).performClick();
        until(() -> text(activity.tef.getView(), R.id.tv_ticket_total_count).equals("2건"));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, selectedTab(activity));
        // On the ticket page the list icon is hidden while search and refresh show.
        assertEquals(View.GONE, visibility(activity, R.id.iv_list));
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_search));
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_refresh));

        // The search icon toggles the search bar: the first click shows it, the second hides it.
        activity.findViewById(R.id.iv_search).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_search));
        activity.findViewById(R.id.iv_search).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.ll_search));

        ticket("010-4444-5555", "이영희", "");
        // Refresh reloads the shown page, picking up the third ticket.
        activity.findViewById(R.id.iv_refresh).performClick();
        until(() -> text(activity.tef.getView(), R.id.tv_ticket_total_count).equals("3건"));

        pager.setCurrentItem(4);
        until(() -> ((android.widget.ListView) activity.lof.getView().findViewById(R.id.lv_locker_list)).getAdapter() != null);
        assertEquals(4, selectedTab(activity));
        assertEquals(View.GONE, visibility(activity, R.id.iv_search));

        // Seats ticket 2 at table 3, so the seat page, when reopened through its tab, counts 2 and
        // brings back the list icon.
        storeServer.handle("강제입실|2;010-2222-3333;3;101;2시간;;2099-12-31;23:59:59");
        activity.findViewById(R.id.tv_seat_occupy).performClick();
        until(() -> text(activity.sof.getView(), R.id.tv_sof_total_count).equals("2건"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_list));

        // The back area finishes the activity.
        activity.findViewById(R.id.ll_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roomTypeOneHasNoSeatPage() {
        ticket("010-1234-5678", "홍길동", "");
        FragmentMainActivity activity = openStore(1);
        ViewPager pager = activity.findViewById(R.id.fragment_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, visibility(activity, R.id.tv_seat_occupy));
        assertEquals(1, selectedTab(activity));
        until(() -> text(activity.mrf.getView(), R.id.button1).equals("시간권"));

        activity.findViewById(R.id.tv_ticket_state).performClick();
        until(() -> text(activity.tef.getView(), R.id.tv_ticket_total_count).equals("1건"));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, selectedTab(activity));

        activity.findViewById(R.id.tv_locker).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(4, selectedTab(activity));
        activity.findViewById(R.id.tv_manual_register).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, selectedTab(activity));
    }
}
