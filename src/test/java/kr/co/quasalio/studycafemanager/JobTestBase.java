package kr.co.quasalio.studycafemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import kr.co.quasalio.studycafemanager.dialog.MyTimePickerDialog;
import kr.co.quasalio.studycafemanager.dialog.TimePicker;
import kr.co.quasalio.studycafemanager.fragment.FragmentMainActivity;
import stubs.GateController;
import stubs.StoreServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: runs the store-server and gate-controller stand-ins in-process on
 * 127.0.0.1 for each test, and waits for replies by idling the main looper.
 */
public abstract class JobTestBase {
    protected StoreServer storeServer;
    protected GateController gateController;
    protected int storePort, gatePort;
    private ServerSocket storeSocket, gateSocket;

    @Before
    public void startStandIns() throws IOException {
        storeServer = new StoreServer("stubs/store-data.txt");
        storeSocket = listen();
        storePort = storeSocket.getLocalPort();
        start(() -> storeServer.serve(storeSocket));
        gateController = new GateController();
        gateSocket = listen();
        gatePort = gateSocket.getLocalPort();
        start(() -> gateController.serve(gateSocket));
    }

    @After
    public void stopStandIns() throws IOException {
        // Closing a listening socket makes its pending accept throw, which ends the serve loop.
        storeSocket.close();
        gateSocket.close();
    }

    private static ServerSocket listen() throws IOException {
        return new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    private static void start(Runnable runnable) {
        Thread thread = new Thread(runnable);
        // Daemon threads, so the serve loops never keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    /** Idles the main looper until done holds, for ten seconds at most. */
    protected static void until(BooleanSupplier done) {
        // 1000 rounds of about 10 ms each give roughly ten seconds in all.
        for (int i = 0; i < 1000; i++) {
            // Idling delivers the handler messages that socket threads post to the main looper.
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                // The sleep gives socket threads real time for I/O, since idling the looper does
                // not wait for them.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Saves stores as MainActivity.setPreference writes them. */
    protected static void saveStores(String json) {
        RuntimeEnvironment.getApplication().getSharedPreferences("StudyCafeManager", Activity.MODE_PRIVATE).edit()
                .putString(MainActivity.KEY_STUDY_ROOM, json).commit();
    }

    protected static String savedStores() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("StudyCafeManager", Activity.MODE_PRIVATE)
                .getString(MainActivity.KEY_STUDY_ROOM, "");
    }

    /** One saved store on the stand-ins, in MainActivity's JSON form. */
    protected String store(String name, int channel, int relay, String password, String id, int roomType) {
        // Fields in order: name, store ip, store port as text, gate ip, gate port as text,
        // channel, relay, password, id, room type. The tests read the password at index 7 and the
        // id at index 8.
        return "[\"" + name + "\",\"127.0.0.1\",\"" + storePort + "\",\"127.0.0.1\",\"" + gatePort + "\"," + channel + ","
                + relay + ",\"" + password + "\",\"" + id + "\"," + roomType + "]";
    }

    /** Logs in to a saved store from the store list, as a user does, and opens the store screen. */
    protected FragmentMainActivity openStore(int roomType) {
        // A saved id and password let the click go straight to the store screen with no password
        // dialog.
        saveStores("[" + store("강남점", 2, 0, "1234", "admin", roomType) + "]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ((ListView) main.findViewById(R.id.lv_study_room_list)).getChildAt(0).findViewById(R.id.ll_main).performClick();
        // A one-element array, since the lambda may only capture an effectively final local.
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        FragmentMainActivity store = Robolectric.buildActivity(FragmentMainActivity.class, started[0]).setup().get();
        shadowOf(getMainLooper()).idle();
        return store;
    }

    /** Registers a ticket on the stand-in, numbered 1, 2, ... and, with a table number, seats it there. */
    protected void ticket(String phone, String name, String table) {
        storeServer.handle("티켓현황추가|101;2시간;01;0;2026-12-01;09:00:00;2099-12-31;23:59:59;0;4000;현금;" + phone + ";0;120;0;0;티켓추가;" + name + ";남;");
        // The seat is given the ticket number equal to the record count of the current-issue list.
        // This matches only while tickets are numbered 1, 2, ... with none removed.
        if (!table.isEmpty()) storeServer.handle("강제입실|" + storeServer.handle("현재발권현황|").split("\\^").length + ";" + phone + ";" + table + ";101;2시간;;2099-12-31;23:59:59");
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog of that type shown last. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        // Later matches overwrite earlier ones, so the last shown wins. The result is null if none
        // match.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (type.isInstance(dialog)) found = type.cast(dialog);
        return found;
    }

    /** Presses a picker dialog's OK. */
    protected static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Opens a date field's picker, picks the date (month from 1) and presses OK. */
    protected static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        shadowOf(getMainLooper()).idle();
        DatePickerDialog picker = shown(DatePickerDialog.class);
        // DatePickerDialog months count from 0.
        picker.updateDate(year, month - 1, day);
        ok(picker);
    }

    /** Sets the time picker dialog's hours, minutes and seconds and presses OK. */
    protected static void setTime(MyTimePickerDialog dialog, int... values) {
        ViewGroup picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        // Child i is hours, minutes, then seconds; fewer values leave the rest unchanged.
        for (int i = 0; i < values.length; i++) ((NumberPicker) picker.getChildAt(i)).setValue(values[i]);
        ok(dialog);
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        // Depth first, returning the first match in child order.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The message of the QuestionDialog on top. */
    protected static String message() {
        // This assumes the latest dialog has a tv_main view.
        return ((TextView) latestDialog().findViewById(R.id.tv_main)).getText().toString();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * The text is set directly, with no key events.
     */
    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }
}
