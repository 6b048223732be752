package kr.co.quasalio.studycafemanager;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;

import kr.co.quasalio.studycafemanager.dialog.PasswordDialog;
import kr.co.quasalio.studycafemanager.dialog.StudyRoomInformationDialog;
import kr.co.quasalio.studycafemanager.fragment.FragmentMainActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends JobTestBase {

    /**
     * Runs the full lifecycle and idles the main looper so work posted during setup, such as
     * filling the list, has run before the test looks.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Idles first so a list change posted by a click or a reply is laid out before rows are read;
     * getChildAt counts laid-out rows.
     */
    private static ListView list(MainActivity activity) {
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(R.id.lv_study_room_list);
    }

    private static void clickRow(MainActivity activity, int position, int id) {
        list(activity).getChildAt(position).findViewById(id).performClick();
    }

    private static String name(MainActivity activity, int position) {
        return ((TextView) list(activity).getChildAt(position).findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * A store saved before start appears as the only row, titled with its name.
     */
    @Test
    public void savedStoreIsListed() {
        saveStores("[" + store("강남점", 2, 0, "", "", 0) + "]");
        MainActivity activity = start();

        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("강남점", name(activity, 0));
    }

    @Test
    public void backTwiceExits() {
        MainActivity activity = start();
        // The first back press only warns with a toast and leaves the activity running.
        activity.onBackPressed();
        assertEquals("뒤로 버튼을 한번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        int[] exit = {-1};
        // The second press is expected to call System.exit; this manager records the status and
        // throws instead, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            // An empty check lets every other permission pass, including removing the manager
            // again, so only the exit is stopped.
            @Override
            public void checkPermission(Permission permission) {
            }

            // Throwing here stops the exit and returns control to the test through onBackPressed.
            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        // The SecurityException is the expected result; finally removes the manager whatever
        // happens.
        try {
            activity.onBackPressed();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        // The activity was asked to finish and the exit was requested with status 0.
        assertTrue(activity.isFinishing());
        assertEquals(0, exit[0]);
    }

    /**
     * The add button should show the store form dialog.
     */
    private Dialog openAddDialog(MainActivity activity) {
        activity.findViewById(R.id.ll_add).performClick();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof StudyRoomInformationDialog);
        return dialog;
    }

    @Test
    public void addStore() throws Exception {
        MainActivity activity = start();
        Dialog dialog = openAddDialog(activity);
        assertEquals("내 매장 추가", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        type(dialog, R.id.et_name, "역삼점");
        type(dialog, R.id.et_ip, "127.0.0.1");
        type(dialog, R.id.tv_port, "9100");
        type(dialog, R.id.et_gate_ip, "127.0.0.1");
        type(dialog, R.id.et_gate_port, "9101");
        Spinner relays = dialog.findViewById(R.id.sp_relay);
        // Each gate-channel option refills the relay spinner: option1 offers 2 relays, option3 8
        // and option2 10.
        click(dialog, R.id.option1);
        assertEquals(2, relays.getAdapter().getCount());
        click(dialog, R.id.option3);
        assertEquals(8, relays.getAdapter().getCount());
        click(dialog, R.id.option2);
        assertEquals(10, relays.getAdapter().getCount());
        // Position 6 only exists in option2's list of 10.
        relays.setSelection(6);
        shadowOf(getMainLooper()).idle();
        click(dialog, R.id.room_option2);
        shadowOf(getMainLooper()).idle();
        click(dialog, R.id.bt_add);

        assertFalse(dialog.isShowing());
        assertEquals("역삼점", name(activity, 0));
        JSONArray saved = new JSONArray(savedStores()).getJSONArray(0);
        // The saved order is name, store IP, store port, gate IP, gate port, channel, relay,
        // password, id, room type; option2 saves channel 1, room_option2 room type 1, and a new
        // store has an empty password and id.
        assertEquals("[\"역삼점\",\"127.0.0.1\",\"9100\",\"127.0.0.1\",\"9101\",1,6,\"\",\"\",1]", saved.toString());
    }

    @Test
    public void emptyFieldsAreRefusedInOrder() {
        MainActivity activity = start();
        Dialog dialog = openAddDialog(activity);
        int[] fields = {R.id.et_name, R.id.et_ip, R.id.tv_port, R.id.et_gate_ip, R.id.et_gate_port};
        String[] messages = {"매장 이름을 입력해 주세요.", "매장 관리 아이피를 입력해 주세요.", "매장 관리 포트를 입력해 주세요.",
                "게이트 컨트롤러 아이피를 입력해 주세요.", "게이트 컨트롤러 포트를 입력해 주세요."};
        for (int i = 0; i < fields.length; i++) {
            click(dialog, R.id.bt_add);
            assertEquals(messages[i], message());
            click(latestDialog(), R.id.bt_yes);
            assertTrue(dialog.isShowing());
            // Filling this field moves the refusal on to the next one; once all five hold "1", add
            // closes the form and one store is listed.
            type(dialog, fields[i], "1");
        }
        click(dialog, R.id.bt_add);
        assertFalse(dialog.isShowing());
        assertEquals(1, list(activity).getAdapter().getCount());
    }

    @Test
    public void editKeepsLoginAndDeleteRemoves() throws Exception {
        // The first store has channel 1, relay 4, a saved login and room type 1; the second has
        // none of these.
        saveStores("[" + store("강남점", 1, 4, "1234", "admin", 1) + "," + store("역삼점", 2, 0, "", "", 0) + "]");
        MainActivity activity = start();
        clickRow(activity, 0, R.id.bt_setting);
        Dialog dialog = latestDialog();
        shadowOf(getMainLooper()).idle();
        assertEquals("내 매장 수정", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("강남점", ((TextView) dialog.findViewById(R.id.et_name)).getText().toString());
        // Channel 1 shows as option2 checked, room type 1 as room_option2 checked, and relay 4 as
        // spinner position 4.
        assertTrue(((RadioButton) dialog.findViewById(R.id.option2)).isChecked());
        assertTrue(((RadioButton) dialog.findViewById(R.id.room_option2)).isChecked());
        assertEquals(4, ((Spinner) dialog.findViewById(R.id.sp_relay)).getSelectedItemPosition());

        type(dialog, R.id.et_name, "강남2호점");
        // Editing changes only the name; the saved password and id are kept.
        click(dialog, R.id.bt_edit);
        assertEquals("강남2호점", name(activity, 0));
        assertEquals(new JSONArray("[\"강남2호점\",\"127.0.0.1\",\"" + storePort + "\",\"127.0.0.1\",\"" + gatePort
                + "\",1,4,\"1234\",\"admin\",1]").toString(), new JSONArray(savedStores()).getJSONArray(0).toString());

        clickRow(activity, 0, R.id.bt_setting);
        // Delete asks first; after yes the first store is gone from the list and the preference,
        // and the second moves to row 0.
        click(latestDialog(), R.id.bt_delete);
        assertEquals("삭제 하시겠습니까?", message());
        click(latestDialog(), R.id.bt_yes);
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("역삼점", name(activity, 0));
        assertEquals(1, new JSONArray(savedStores()).length());
    }

    @Test
    public void gateChannelTwoOpensThroughTheStoreServer() {
        saveStores("[" + store("강남점", 2, 3, "", "", 0) + "]");
        MainActivity activity = start();
        clickRow(activity, 0, R.id.bt_open);
        assertEquals("Open 하시겠습니까?", message());
        click(latestDialog(), R.id.bt_yes);

        until(() -> "성공".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("gate board: relay 4 on"), storeServer.log);
    }

    @Test
    public void gateChannelsZeroAndOneSwitchTheRelayOnThenOff() {
        saveStores("[" + store("강남점", 0, 1, "", "", 0) + "," + store("역삼점", 1, 9, "", "", 0) + "]");
        MainActivity activity = start();
        clickRow(activity, 0, R.id.bt_open);
        click(latestDialog(), R.id.bt_yes);
        until(() -> gateController.log.size() == 1);
        // The toast follows the controller's reply, so it is awaited separately from the log
        // entry.
        until(() -> "전송 성공".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("relay 2 on"), gateController.log);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        until(() -> gateController.log.size() == 2);
        assertEquals("relay 2 off", gateController.log.get(1));

        clickRow(activity, 1, R.id.bt_open);
        click(latestDialog(), R.id.bt_yes);
        until(() -> gateController.log.size() == 3);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        until(() -> gateController.log.size() == 4);
        assertEquals(Arrays.asList("relay 1-10 on", "relay 1-10 off"), gateController.log.subList(2, 4));
    }

    @Test
    public void loginOpensTheStoreAndKeepsTheSavedLogin() throws Exception {
        saveStores("[" + store("강남점", 2, 0, "", "", 0) + "]");
        MainActivity activity = start();
        clickRow(activity, 0, R.id.ll_main);
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof PasswordDialog);
        click(dialog, R.id.bt_confirm);
        assertEquals("아이디를 입력해 주세요.", message());
        type(dialog, R.id.et_id, "admin");
        click(dialog, R.id.bt_confirm);
        assertEquals("비밀번호를 입력해 주세요.", message());
        type(dialog, R.id.et_pass, "1234");
        click(dialog, R.id.ll_save_password);
        click(dialog, R.id.bt_confirm);

        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(FragmentMainActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("강남점", ((StudyRoomListItem) started[0].getSerializableExtra("study_room_data")).room_name);
        assertFalse(dialog.isShowing());
        JSONArray saved = new JSONArray(savedStores()).getJSONArray(0);
        assertEquals("1234", saved.getString(7));
        assertEquals("admin", saved.getString(8));

        // With the login now saved, tapping the row logs in straight away: the store screen starts
        // again and the password dialog count stays at one.
        clickRow(activity, 0, R.id.ll_main);
        until(() -> shadowOf(activity).getNextStartedActivity() != null);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PasswordDialog).count());
    }

    @Test
    public void wrongLoginAsksAgainAndForgetsTheSavedLogin() throws Exception {
        saveStores("[" + store("강남점", 2, 0, "wrong", "admin", 0) + "]");
        MainActivity activity = start();
        clickRow(activity, 0, R.id.ll_main);

        until(() -> latestDialog() instanceof PasswordDialog);
        assertEquals("아이디 또는 비밀번호가 맞지 않습니다.", ShadowToast.getTextOfLatestToast());
        JSONArray saved = new JSONArray(savedStores()).getJSONArray(0);
        assertEquals("", saved.getString(7));
        assertEquals("", saved.getString(8));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storeWithoutServerShowsConnectionError() throws Exception {
        // Binding and then closing a socket yields a loopback port nothing listens on, so the
        // login connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        saveStores("[[\"강남점\",\"127.0.0.1\",\"" + closed.getLocalPort() + "\",\"127.0.0.1\",\"1\",2,0,\"1234\",\"admin\",0]]");
        MainActivity activity = start();
        clickRow(activity, 0, R.id.ll_main);

        // Another dialog may be on top first, so the check allows for no dialog and no message
        // view before reading the text.
        until(() -> latestDialog() != null && latestDialog().findViewById(R.id.tv_main) != null && "연결 에러".equals(message()));
    }
}
