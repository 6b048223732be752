/*
 * Manages one study room's current tickets: it asks the room's server for the list of tickets over
 * a SimpleSocket, shows them in a ListView with a total count, and filters them by phone number or
 * customer name. Every request is a text command of the form "name|fields", with fields joined by
 * ";", sent with roomInfo's IP and port. Every reply comes back to mHandler on the main thread,
 * where its title picks the branch that updates the list, fills or closes a dialog, or shows an
 * error. The per-row dialogs for detail, delete, forced entry, expiry extension, remaining-time
 * change and barcode send are kept in fields so that the reply handler can dismiss them later. The
 * full list and the filtered list are shared by the adapter, the search method and the handler,
 * and positions always index the filtered list.
 */
package kr.co.quasalio.studycafemanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.quasalio.studycafemanager.Constant;
import kr.co.quasalio.studycafemanager.R;
import kr.co.quasalio.studycafemanager.SimpleSocket;
import kr.co.quasalio.studycafemanager.StudyRoomListItem;
import kr.co.quasalio.studycafemanager.TicketStateListAdapter;
import kr.co.quasalio.studycafemanager.TicketStateListItem;
import kr.co.quasalio.studycafemanager.dialog.EnteringRoomDialog;
import kr.co.quasalio.studycafemanager.dialog.ExpireDayExtensionDialog;
import kr.co.quasalio.studycafemanager.dialog.ProgressSingleDialog;
import kr.co.quasalio.studycafemanager.dialog.QuestionDialog;
import kr.co.quasalio.studycafemanager.dialog.RemainingTimeChangeDialog;
import kr.co.quasalio.studycafemanager.dialog.TicketStateDetailDialog;

/**
 * Host fragment for the ticket list; the hosting activity may implement OnMyListener to be told
 * when a list reply has been loaded.
 */
public class TicketStateFragment extends Fragment {

    /**
     * Captured in onCreate and later handed to the loading dialog, so showLoadingProgress must not
     * run before onCreate.
     */
    private Context mContext;
    /**
     * Label showing how many rows are listed, written as the count followed by a unit suffix; it
     * is reset to zero before each list reply is parsed.
     */
    private TextView mTotalCount;

    private ListView mTicketStateListView;
    private TicketStateListAdapter mAdapter;
    /**
     * Every ticket parsed from the last list reply, before any search filter; it is cleared and
     * refilled on each list reply.
     */
    private ArrayList<TicketStateListItem> mTicketStateList;

    /**
     * Rows actually handed to the adapter, so the positions stored in row view tags index this
     * list and not mTicketStateList; it holds the same item objects as the full list.
     */
    ArrayList<TicketStateListItem> mSearchList;

    /**
     * Server address read from the fragment arguments; every request uses its room_ip and its
     * room_port parsed as an int, so it must be set and the port must be numeric before any
     * request is sent.
     */
    StudyRoomListItem roomInfo;

    /**
     * Detail dialog of the row last opened; the reply handler fills it for a detail reply and
     * dismisses it after any successful action.
     */
    TicketStateDetailDialog ticketstatedialog;
    EnteringRoomDialog enteringroomdialog;
    ExpireDayExtensionDialog expiredayextensiondialog;
    RemainingTimeChangeDialog remainingtimechangedialog;
    /**
     * alertdialog is rebuilt for each error message; questiondialog confirms the barcode send and
     * questiondialog1 confirms deletion, and both are dismissed from the reply handler when the
     * server accepts.
     */
    QuestionDialog alertdialog,questiondialog,questiondialog1;

    /**
     * Position in mSearchList of the row last clicked or long-clicked; the delete reply uses it to
     * know which row to remove.
     */
    private int selectPosition;

    /**
     * Action name written in front of the success toast for an expiry-extension reply, because the
     * expiry extension and both remaining-time buttons send the same command and the reply alone
     * cannot tell them apart.
     */
    private String toastString = "";

    private OnMyListener mOnMyListener;

    /**
     * Socket of the most recent request; each request builds a new SimpleSocket and replaces this
     * reference.
     */
    SimpleSocket ssocket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext() is used here because the fragment is already attached when onCreate runs.
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_ticket_state, container, false);

        mTicketStateListView = rootView.findViewById(R.id.lv_ticket_state_list);

        // Both lists start empty on each view creation, so search and reply handling never meet
        // null lists once the view exists.
        mTicketStateList = new ArrayList<>();
        mSearchList = new ArrayList<>();

        mTotalCount = rootView.findViewById(R.id.tv_ticket_total_count);
        mTotalCount.setText("0건");

        // The room data comes from the "study_room_data" argument; without arguments roomInfo
        // stays null and every request would fail when it reads the IP.
        if (getArguments() != null) {
            roomInfo = (StudyRoomListItem) getArguments().getSerializable("study_room_data");
        }

        // Stored only when the host activity implements the interface; otherwise mOnMyListener
        // stays null.
        if(getActivity() != null && (getActivity() instanceof OnMyListener)){
            mOnMyListener = (OnMyListener) getActivity();
        }

        return rootView;
    }

    /**
     * Does nothing beyond the superclass; the list is loaded only when ticketStateRefresh is
     * called.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Long-click handler for row views: the row's position is read from the view's tag and, on the
     * phone-number view, the dialer opens pre-filled with that row's phone number.
     */
    private View.OnLongClickListener mAdapterLongClickListener = new View.OnLongClickListener(){
        @Override
        public boolean onLongClick(View view) {

            int position = (int) view.getTag();
            selectPosition = position;

            // Only the phone-number view reacts; long clicks on other row views only record
            // selectPosition.
            if(view.getId() == R.id.tv_phone_no){
                Intent tt = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mSearchList.get(position).phone_no));
                startActivity(tt);
            }

            // Returning false reports the long click as not consumed.
            return false;
        }
    };

    /**
     * Click handler for row views; a click on the detail button opens the detail dialog, wires its
     * five action buttons to their own sub-dialogs, and then requests the ticket's details.
     */
    private View.OnClickListener mAdapterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The adapter stores the row position in each view's tag; it indexes mSearchList and
            // is captured by all the nested listeners below.
            int position = (int) view.getTag();
            selectPosition = position;

            if(view.getId() == R.id.ib_detail_view){

                ticketstatedialog = new TicketStateDetailDialog(getActivity());
                ticketstatedialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            // Delete asks for confirmation first; only the yes button sends the
                            // delete command, whose reply removes the row locally.
                            case R.id.bt_delete: //삭제
                                questiondialog1 = new QuestionDialog(getActivity());
                                questiondialog1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.bt_yes:
                                                showLoadingProgress();
                                                // Sends only the ticket number; questiondialog1
                                                // stays open until the reply handler dismisses it on
                                                // success.
                                                ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "현재발권삭제|" + mSearchList.get(position).ticket_no);
                                                ssocket.start();
                                                break;
                                            case R.id.bt_cancel:
                                                questiondialog1.dismiss();
                                                break;
                                        }
                                    }
                                });
                                questiondialog1.show();
                                // The title and message are set after show(), which the dialog
                                // appears to need before its text views can be written.
                                questiondialog1.setText("삭제", "삭제 하시겠습니까?");
                                break;
                            case R.id.bt_entering_room: //입실처리
                                enteringroomdialog = new EnteringRoomDialog(getActivity());
                                enteringroomdialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.bt_confirm:
                                                // A seat number of "0" counts as not entered, so the
                                                // server is not contacted and an alert asks for the
                                                // table number.
                                                if(enteringroomdialog.getSeatNumber().equals("0")) {
                                                    alertdialog = new QuestionDialog(getActivity());
                                                    alertdialog.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (v.getId() == R.id.bt_yes) {
                                                                alertdialog.dismiss();
                                                            }
                                                        }
                                                    });
                                                    alertdialog.show();
                                                    alertdialog.setButton(true);
                                                    alertdialog.setText("메시지", "테이블 번호를 입력해 주세요.");
                                                }else{
                                                    showLoadingProgress();
                                                    // Field order: ticket, phone, seat, menu code, goods
                                                    // name, an empty field from the doubled ";", then
                                                    // the expiry end split on its space into its date
                                                    // part and its time part; an end value without a
                                                    // space makes index 1 throw.
                                                    ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "강제입실|" + mSearchList.get(position).ticket_no + ";" + mSearchList.get(position).phone_no + ";"
                                                            + enteringroomdialog.getSeatNumber() + ";" + mSearchList.get(position).menu_code + ";" + mSearchList.get(position).goods_name + ";" +
                                                            ";" + mSearchList.get(position).expiration_date_end.split(" ")[0] + ";" + mSearchList.get(position).expiration_date_end.split(" ")[1]);
                                                    ssocket.start();
                                                }
                                                break;
                                            case R.id.bt_cancel:
                                                enteringroomdialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                                // This sub-dialog stays open until a successful forced-entry reply
                                // dismisses it together with the detail dialog.
                                enteringroomdialog.show();
                                break;
                            case R.id.bt_expire_day_extension: //만기일 연장
                                expiredayextensiondialog = new ExpireDayExtensionDialog(getActivity());
                                expiredayextensiondialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.bt_confirm:
                                                showLoadingProgress();
                                                // Sends ticket, phone, menu code, the start date and
                                                // time, the new end date and time from the dialog,
                                                // and a trailing "0" in the field that the
                                                // remaining-time buttons use for their signed
                                                // amount.
                                                ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "만기일연장|" + mSearchList.get(position).ticket_no
                                                        + ";" + mSearchList.get(position).phone_no + ";" + mSearchList.get(position).menu_code + ";" + mSearchList.get(position).expiration_date_start.split(" ")[0] + ";"
                                                        + mSearchList.get(position).expiration_date_start.split(" ")[1] + ";" + expiredayextensiondialog.getDate() + ";" + expiredayextensiondialog.getTime() + ";0");
                                                ssocket.start();
                                                // Set after start() but still in time, because the
                                                // reply is handled on the main thread only after
                                                // this click handler has returned.
                                                toastString = "만기일 연장";
                                                break;
                                            case R.id.bt_cancel:
                                                expiredayextensiondialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                                expiredayextensiondialog.show();
                                // The dialog is pre-filled after show() with the current end value
                                // split on its space, so a value "A B" gives date A and time B.
                                expiredayextensiondialog.setDate(mSearchList.get(position).expiration_date_end.split(" ")[0]);
                                expiredayextensiondialog.setTime(mSearchList.get(position).expiration_date_end.split(" ")[1]);
                                break;
                            case R.id.bt_remaining_time_change: //잔여시간 변경
                                remainingtimechangedialog = new RemainingTimeChangeDialog(getActivity());
                                remainingtimechangedialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            // Minus and plus send the same extension command with
                                            // the current start and end kept; only the last field
                                            // differs.
                                            case R.id.bt_minus:
                                                showLoadingProgress();
                                                // The minus button puts "-" before the amount, so an
                                                // amount of 30 from getAddTime goes out as ";-30"
                                                // while the plus button sends ";30".
                                                ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "만기일연장|" + mSearchList.get(position).ticket_no + ";" + mSearchList.get(position).phone_no + ";"
                                                        + mSearchList.get(position).menu_code + ";"
                                                        + mSearchList.get(position).expiration_date_start.split(" ")[0] + ";" + mSearchList.get(position).expiration_date_start.split(" ")[1] + ";"
                                                        + mSearchList.get(position).expiration_date_end.split(" ")[0] + ";" + mSearchList.get(position).expiration_date_end.split(" ")[1] + ";-"
                                                        + remainingtimechangedialog.getAddTime());
                                                ssocket.start();
                                                toastString = "잔여시간 변경";
                                                break;
                                            case R.id.bt_plus:
                                                showLoadingProgress();
                                                ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "만기일연장|" + mSearchList.get(position).ticket_no + ";" + mSearchList.get(position).phone_no + ";"
                                                        + mSearchList.get(position).menu_code + ";"
                                                        + mSearchList.get(position).expiration_date_start.split(" ")[0] + ";" + mSearchList.get(position).expiration_date_start.split(" ")[1] + ";"
                                                        + mSearchList.get(position).expiration_date_end.split(" ")[0] + ";" + mSearchList.get(position).expiration_date_end.split(" ")[1] + ";"
                                                        + remainingtimechangedialog.getAddTime());
                                                ssocket.start();
                                                toastString = "잔여시간 변경";
                                                break;
                                            case R.id.bt_cancel:
                                                remainingtimechangedialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                                remainingtimechangedialog.show();
                                break;
                            case R.id.bt_send_barcode: //출입바코드 전송
                                // Barcode send asks for confirmation, then sends ticket, phone,
                                // goods name and the start and end values each split into date and
                                // time.
                                questiondialog = new QuestionDialog(getActivity());
                                questiondialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.bt_yes:
                                                showLoadingProgress();
                                                ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "출입증문자발송|" + mSearchList.get(position).ticket_no + ";" + mSearchList.get(position).phone_no
                                                        + ";" + mSearchList.get(position).goods_name + ";" + mSearchList.get(position).expiration_date_start.split(" ")[0] + ";" +
                                                        mSearchList.get(position).expiration_date_start.split(" ")[1] + ";" + mSearchList.get(position).expiration_date_end.split(" ")[0] + ";"
                                                        + mSearchList.get(position).expiration_date_end.split(" ")[1]);
                                                ssocket.start();
                                                break;
                                            case R.id.bt_cancel:
                                                questiondialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                                questiondialog.show();
                                questiondialog.setText("출입바코드 전송", "출입바코드를 전송 하시겠습니까?");
                                break;
                        }
                    }
                });
                // The detail dialog is created and shown before the request goes out, so
                // ticketstatedialog already holds it when the reply calls setContent.
                ticketstatedialog.show();

                showLoadingProgress();
                // The detail request names the ticket by number, phone, menu code and start date
                // and time; the answer is passed whole to the dialog.
                ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "현재발권상세현황|" + mSearchList.get(position).ticket_no + ";" + mSearchList.get(position).phone_no + ";"
                        + mSearchList.get(position).menu_code + ";" + mSearchList.get(position).expiration_date_start.split(" ")[0] + ";" + mSearchList.get(position).expiration_date_start.split(" ")[1]);
                ssocket.start();
            }
        }
    };
    /**
     * Builds a fresh adapter over the given list each time instead of notifying an old one, and
     * wires the two row listeners; it does nothing while the fragment has no activity.
     */
    private void createAdapter(ArrayList<TicketStateListItem> list){

        if(getActivity() != null) {

            mAdapter = new TicketStateListAdapter(getActivity(), list);
            mAdapter.setOnClickListener(mAdapterClickListener);
            mAdapter.setOnLongClickListener(mAdapterLongClickListener);
            mTicketStateListView.setAdapter(mAdapter);

        }
    }

    /**
     * Public entry for reloading the list; the reply replaces both lists and drops any search
     * filter, since the handler copies every ticket into mSearchList.
     */
    public void ticketStateRefresh(){
        showLoadingProgress();
        ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "현재발권현황|");
        ssocket.start();
    }

    /**
     * Rebuilds mSearchList from mTicketStateList with the given text and updates the adapter and
     * count; it needs the view to exist because it writes mTotalCount.
     */
    public void searchTicketState(CharSequence userInputName){

        // Clearing in place keeps the same list object that the current adapter holds until
        // createAdapter replaces the adapter.
        if(mSearchList == null) {
            mSearchList = new ArrayList<>();
        }else{
            mSearchList.clear();
        }

        // Empty input shows every ticket in its original order.
        if(userInputName.toString().isEmpty()){

            if(mTicketStateList == null){
                mTicketStateList = new ArrayList<>();
            }

            for (int i = 0; i < mTicketStateList.size(); i++) {
                mSearchList.add(mTicketStateList.get(i));
            }
            createAdapter(mSearchList);

        }else {

            // A row matches when its phone number with dashes removed contains the input, or else
            // when the customer name contains it; each row is added at most once. For example
            // input "1234" matches a phone "010-1234-5678" through "01012345678".
            for (int i = 0; i < mTicketStateList.size(); i++) {
                if (mTicketStateList.get(i).phone_no.replace("-", "").contains(userInputName)) {
                    mSearchList.add(mTicketStateList.get(i));
                }else if(mTicketStateList.get(i).customers_name.contains(userInputName)){
                    mSearchList.add(mTicketStateList.get(i));
                }
            }

            createAdapter(mSearchList);
        }

        // The count shows the filtered rows, so a search that matches nothing sets it to zero.
        mTotalCount.setText(mSearchList.size() + "건");

        Log.d("2222222222222", "searchTicketState : " + userInputName);
    }

    /**
     * Callback for the host activity; the only call here passes an empty string after each
     * successful list load.
     */
    public interface OnMyListener{
        void setData(String data);
    }

    /**
     * Lets other code post socket messages into this fragment's reply handling.
     */
    public Handler getHandler(){
        return mHandler;
    }

    /**
     * Message codes: 0 connected, 1 data received, 2 disconnected, 3 data sent, 4 connection
     * error. Any exception is swallowed, and the loading dialog is hidden in finally once the reply
     * or the error has come.
     */
    Handler mHandler =
            new Handler(Looper.getMainLooper()) {
                // Runs on the main looper, so socket threads can report through this handler and
                // the UI is updated here; a reply is routed by the title that Constant.getTitle
                // splits off, which is compared with the same command names the requests used.
                @Override
                public void handleMessage(Message inputMessage) {
                    try {

                        String rcvData;

                        switch (inputMessage.what) {
                            case 0: // connected
                                Log.e("SIMSOCK_CONNECTED", "SIMSOCK_CONNECTED");
                                break;
                            case 1: // data received
                                rcvData = (String) inputMessage.obj;

                                Log.e("SIMSOCK_DATA", rcvData);

                                // msgTitle[0] is the command name and msgTitle[1] the rest of the
                                // reply, which the branches below split again with Constant
                                // helpers.
                                String[] msgTitle = Constant.getTitle(rcvData);

                                if (msgTitle[0].equals("현재발권현황")) {

                                    // Both lists are emptied before the reply is checked, so a
                                    // refused list request leaves the screen with no rows.
                                    mTotalCount.setText("0건");

                                    mTicketStateList.clear();
                                    mSearchList.clear();

                                    // Any "NOK" inside the body counts as refusal; the second
                                    // field of that body is shown as the message.
                                    if (msgTitle[1].contains("NOK")) {

                                        alertdialog = new QuestionDialog(getActivity());
                                        alertdialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (v.getId() == R.id.bt_yes) {
                                                    alertdialog.dismiss();
                                                }
                                            }
                                        });
                                        alertdialog.show();
                                        alertdialog.setButton(true);
                                        alertdialog.setText("메시지", Constant.getObject(msgTitle[1])[1]);

                                    } else {

                                        // Each list entry becomes one ticket, with fields in
                                        // order: ticket number, phone, goods name, menu code,
                                        // start date, start time, end date, end time and customer
                                        // name.
                                        String[] reqTicket = Constant.getList(msgTitle[1]);

                                        for (int i = 0; i < reqTicket.length; i++) {

                                            TicketStateListItem item = new TicketStateListItem();

                                            String[] reqItem = Constant.getObject(reqTicket[i]);

                                            // Rows with fewer than seven fields are skipped. Rows
                                            // with seven or eight fields still reach the inner try
                                            // blocks, where a missing index throws and the
                                            // fallback value is used instead.
                                            if (reqItem.length >= 7) {
                                                item.ticket_no = reqItem[0];
                                                item.phone_no = reqItem[1];
                                                item.goods_name = reqItem[2];
                                                item.menu_code = reqItem[3];
                                                try {
                                                    item.expiration_date_start = reqItem[4] + " " + reqItem[5];
                                                } catch (Exception e) {
                                                    item.expiration_date_end = reqItem[4] + " 00:00:00";
                                                }

                                                try {
                                                    item.expiration_date_end = reqItem[6] + " " + reqItem[7];
                                                } catch (Exception e) {
                                                    item.expiration_date_end = reqItem[6] + " 00:00:00";
                                                }

                                                try {
                                                    item.customers_name = reqItem[8];
                                                } catch (Exception e) {
                                                    item.customers_name = "";
                                                }
                                                mTicketStateList.add(item);
                                            }
                                        }

                                        // After a load no filter applies, so every parsed ticket
                                        // is copied into the displayed list.
                                        for (int i = 0; i < mTicketStateList.size(); i++) {
                                            mSearchList.add(mTicketStateList.get(i));
                                        }

                                        createAdapter(mSearchList);

                                        mTotalCount.setText(mSearchList.size() + "건");
                                        // If the host does not implement OnMyListener this call
                                        // throws, and the outer catch swallows it after the list
                                        // and count are already updated.
                                        mOnMyListener.setData("");
                                    }
                                } else if (msgTitle[0].equals("현재발권상세현황")) {

                                    if (msgTitle[1].contains("NOK")) {

                                        alertdialog = new QuestionDialog(getActivity());
                                        alertdialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (v.getId() == R.id.bt_yes) {
                                                    alertdialog.dismiss();
                                                }
                                            }
                                        });
                                        alertdialog.show();
                                        alertdialog.setButton(true);
                                        alertdialog.setText("메시지", Constant.getObject(msgTitle[1])[1]);

                                    } else {
                                        // The detail body is handed to the dialog as it came,
                                        // without parsing here.
                                        ticketstatedialog.setContent(msgTitle[1]);
                                    }
                                } else if (msgTitle[0].equals("만기일연장")) {

                                    // Serves the expiry extension and both remaining-time buttons;
                                    // field 0 is the status and field 1 the server's message.
                                    String[] reqLeave = Constant.getObject(msgTitle[1]);

                                    if (reqLeave[0].equals("OK")) {
                                        // toastString supplies the action name, so the toast
                                        // matches whichever button sent the request.
                                        Toast.makeText(getActivity(), toastString + " 하였습니다.", Toast.LENGTH_SHORT).show();

                                        if (expiredayextensiondialog != null) {
                                            expiredayextensiondialog.dismiss();
                                        }

                                        if (remainingtimechangedialog != null) {
                                            remainingtimechangedialog.dismiss();
                                        }

                                        // Both sub-dialogs are dismissed when they exist and the
                                        // detail dialog is closed, and then the list is reloaded
                                        // so the new expiry appears.
                                        ticketstatedialog.dismiss();

                                        showLoadingProgress();

                                        // This reload replaces the lists, so any search filter is
                                        // dropped after a successful extension.
                                        ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "현재발권현황|");
                                        ssocket.start();

                                    } else if (reqLeave[0].equals("NOK")) {

                                        alertdialog = new QuestionDialog(getActivity());
                                        alertdialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (v.getId() == R.id.bt_yes) {
                                                    alertdialog.dismiss();
                                                }
                                            }
                                        });
                                        alertdialog.show();
                                        alertdialog.setButton(true);
                                        alertdialog.setText("메시지", reqLeave[1]);

                                    } else {
                                        alertdialog = new QuestionDialog(getActivity());
                                        alertdialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (v.getId() == R.id.bt_yes) {
                                                    alertdialog.dismiss();
                                                }
                                            }
                                        });
                                        alertdialog.show();
                                        alertdialog.setButton(true);
                                        alertdialog.setText("메시지", "알수없는 에러");
                                    }
                                } else if (msgTitle[0].equals("출입증문자발송")) {

                                    // On success the toast is shown and both the confirmation and
                                    // the detail dialog close; a "NOK" status shows the server
                                    // message and any other status shows a generic error.
                                    String[] reqLeave = Constant.getObject(msgTitle[1]);

                                    if (reqLeave[0].equals("OK")) {
                                        Toast.makeText(getActivity(), "출입바코드를 전송 하였습니다.", Toast.LENGTH_SHORT).show();

                                        // questiondialog was kept open while the request ran and
                                        // is only closed here, on success.
                                        questiondialog.dismiss();

                                        ticketstatedialog.dismiss();

                                    } else if (reqLeave[0].equals("NOK")) {

                                        alertdialog = new QuestionDialog(getActivity());
                                        alertdialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (v.getId() == R.id.bt_yes) {
                                                    alertdialog.dismiss();
                                                }
                                            }
                                        });
                                        alertdialog.show();
                                        alertdialog.setButton(true);
                                        alertdialog.setText("메시지", reqLeave[1]);

                                    } else {
                                        alertdialog = new QuestionDialog(getActivity());
                                        alertdialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (v.getId() == R.id.bt_yes) {
                                                    alertdialog.dismiss();
                                                }
                                            }
                                        });
                                        alertdialog.show();
                                        alertdialog.setButton(true);
                                        alertdialog.setText("메시지", "알수없는 에러");
                                    }
                                } else if (msgTitle[0].equals("강제입실")) {

                                    // Forced entry only closes its dialogs on success; the list is
                                    // not reloaded.
                                    String[] reqLeave = Constant.getObject(msgTitle[1]);

                                    if (reqLeave[0].equals("OK")) {

                                        // Both the detail dialog and the seat-number dialog close
                                        // after the toast, leaving the list as it was.
                                        ticketstatedialog.dismiss();

                                        Toast.makeText(getActivity(), "강제입실처리 하였습니다.", Toast.LENGTH_SHORT).show();

                                        enteringroomdialog.dismiss();

                                    } else if (reqLeave[0].equals("NOK")) {

                                        alertdialog = new QuestionDialog(getActivity());
                                        alertdialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (v.getId() == R.id.bt_yes) {
                                                    alertdialog.dismiss();
                                                }
                                            }
                                        });
                                        alertdialog.show();
                                        alertdialog.setButton(true);
                                        alertdialog.setText("메시지", reqLeave[1]);

                                    } else {
                                        alertdialog = new QuestionDialog(getActivity());
                                        alertdialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (v.getId() == R.id.bt_yes) {
                                                    alertdialog.dismiss();
                                                }
                                            }
                                        });
                                        alertdialog.show();
                                        alertdialog.setButton(true);
                                        alertdialog.setText("메시지", "알수없는 에러");
                                    }

                                } else if (msgTitle[0].equals("현재발권삭제")) {

                                    String[] reqLeave = Constant.getObject(msgTitle[1]);

                                    // A successful delete edits the local lists instead of
                                    // reloading them from the server.
                                    if (reqLeave[0].equals("OK")) {

                                        ticketstatedialog.dismiss();

                                        Toast.makeText(getActivity(), "삭제 하였습니다.", Toast.LENGTH_SHORT).show();

                                        questiondialog1.dismiss();

                                        // The search list holds the full list's own entries, so
                                        // only the deleted ticket leaves the full list.
                                        mTicketStateList.remove(mSearchList.get(selectPosition));

                                        // Removing by index from mSearchList after the object
                                        // removal from mTicketStateList keeps both lists in step;
                                        // for example with rows [a, b, c] and selectPosition 1, b
                                        // leaves both lists and the count drops to 2.
                                        mSearchList.remove(selectPosition);

                                        createAdapter(mSearchList);

                                        mTotalCount.setText(mSearchList.size() + "건");

                                    } else if (reqLeave[0].equals("NOK")) {

                                        alertdialog = new QuestionDialog(getActivity());
                                        alertdialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (v.getId() == R.id.bt_yes) {
                                                    alertdialog.dismiss();
                                                }
                                            }
                                        });
                                        alertdialog.show();
                                        alertdialog.setButton(true);
                                        alertdialog.setText("메시지", reqLeave[1]);

                                    } else {
                                        alertdialog = new QuestionDialog(getActivity());
                                        alertdialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (v.getId() == R.id.bt_yes) {
                                                    alertdialog.dismiss();
                                                }
                                            }
                                        });
                                        alertdialog.show();
                                        alertdialog.setButton(true);
                                        alertdialog.setText("메시지", "알수없는 에러");
                                    }
                                }
                                break;
                            // Disconnection is only logged; closing the loading dialog waits for
                            // the reply or an error.
                            case 2: // disconnected
                                Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
                                break;

                            // A connection error shows an alert and, through the finally block,
                            // closes the loading dialog, since no reply will follow.
                            case 4: // connection error
                                alertdialog = new QuestionDialog(getActivity());
                                alertdialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId() == R.id.bt_yes) {
                                            alertdialog.dismiss();
                                        }
                                    }
                                });
                                alertdialog.show();
                                alertdialog.setButton(true);
                                alertdialog.setText("메시지", "연결 에러");
                                break;

                            // Sent data is only logged for tracing.
                            case 3: // data sent
                                rcvData = (String) inputMessage.obj;

                                Log.e("SIMSOCK_SEND", rcvData);
                                break;
                        }

                    } catch(Exception e){

                    } finally {
                        // Only the reply or a connection error closes the loading dialog.
                        if (inputMessage.what == 1 || inputMessage.what == 4) hideLoadingProgress();
                    }
                }
            };

    /**
     * Single loading dialog reused across requests; it is created on the first call to
     * showLoadingProgress and kept afterwards.
     */
    private ProgressSingleDialog progress;
    /**
     * Shows the loading dialog for a request; after the first call it reuses the stored dialog and
     * ignores any error from show(), for example when the window is no longer valid.
     */
    private void showLoadingProgress() {

        if ( progress != null ) {
            try {
                progress.show();
            } catch (Exception e){
            }
            return;
        }

        // Created through ProgressSingleDialog.dialogShow with the loading text from resources;
        // getResources requires the fragment to be attached.
        progress = ProgressSingleDialog.dialogShow(mContext, getResources().getString(R.string.loading), new ProgressSingleDialog.OnCancelInterface() {
            @Override
            public void onCancel() {
                // Cancelling only dismisses the dialog; the request already sent keeps running and
                // its reply is still handled.
                progress.dismiss();
            }
        });
    }

    /**
     * Dismisses only when the dialog exists and is showing, so calling it with nothing on screen
     * has no effect.
     */
    private void hideLoadingProgress() {
        if ( progress != null && progress.isShowing() ) {
            progress.dismiss();
        }
    }
}
