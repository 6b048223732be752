/*
 * Shows the locker list for one study room and sends locker commands to the room's server through
 * a SimpleSocket built from the room's ip and port. LockerRefresh asks for the whole list, and the
 * detail dialog opened from a row sends register, period-change, clear and move commands carrying
 * the dialog's data. Replies arrive as messages on mHandler, which either rebuilds mLockerList or
 * patches the entry at the shared position field, then recreates the adapter. roomInfo must be set
 * from the "study_room_data" argument in onCreateView before any request, and position must still
 * point at the row whose dialog sent a command when its reply arrives.
 */
package kr.co.quasalio.studycafemanager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.quasalio.studycafemanager.Constant;
import kr.co.quasalio.studycafemanager.LockerListAdapter;
import kr.co.quasalio.studycafemanager.LockerListItem;
import kr.co.quasalio.studycafemanager.R;
import kr.co.quasalio.studycafemanager.SimpleSocket;
import kr.co.quasalio.studycafemanager.StudyRoomListItem;
import kr.co.quasalio.studycafemanager.dialog.LockerDetailDialog;
import kr.co.quasalio.studycafemanager.dialog.ProgressSingleDialog;
import kr.co.quasalio.studycafemanager.dialog.QuestionDialog;

public class LockerFragment extends Fragment{
    /**
     * Captured in onCreate and used for toasts and the progress dialog, so it is null until
     * onCreate has run.
     */
    private Context mContext;
    private ListView mLockerListView;
    private LockerListAdapter mAdapter;
    /**
     * One item per locker in the order the server listed them; the adapter shows this same list,
     * so a row's tag index is also an index into it.
     */
    private ArrayList<LockerListItem> mLockerList;

    /**
     * The detail dialog currently open; success handlers call its getData() again after the reply,
     * so it must still hold what was sent.
     */
    LockerDetailDialog lockerDetail;
    /**
     * Replaced by a new socket for every command; earlier ones are no longer referenced here.
     */
    SimpleSocket ssocket;
    StudyRoomListItem roomInfo;
    private ProgressSingleDialog progress;
    QuestionDialog alertdialog;  //알림 다이얼로그
    /**
     * Row index taken from the clicked view's tag; every single-locker reply updates
     * mLockerList.get(position).
     */
    int position;
    /**
     * Target locker number of a move, compared against parsed locker_no values rather than list
     * indexes.
     */
    int movePosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_locker, container, false);
        mLockerListView = rootView.findViewById(R.id.lv_locker_list);
        // Recreated with each view, so earlier entries are gone until the next LockerRefresh
        // reply.
        mLockerList = new ArrayList<>();
        // Without arguments roomInfo stays null, and LockerRefresh or any dialog command would
        // then fail when reading room_ip.
        if(getArguments() != null)
            roomInfo = (StudyRoomListItem) getArguments().getSerializable("study_room_data");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void LockerRefresh() {
        // The spinner is shown before the port is parsed, so a non-numeric room_port throws
        // NumberFormatException here with the spinner left open.
        showLoadingProgress();
        // The request carries only the command name and a trailing "|"; its reply is matched by
        // the title "사물함요청" in mHandler.
        ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "사물함요청|");
        ssocket.start();
    }

    /**
     * Builds a fresh adapter over the shared list instead of notifying the old one, so it is
     * called after every change to mLockerList to make edits visible.
     */
    private void createAdapter(ArrayList<LockerListItem> list) {
        mAdapter = new LockerListAdapter(getActivity(), list);
        mAdapter.setOnClickListener(mAdapterClickListener);
        mLockerListView.setAdapter(mAdapter);
    }

    /**
     * Row buttons carry their index as a tag; only ib_detail_view opens anything, though any click
     * still overwrites position.
     */
    private View.OnClickListener mAdapterClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Set before the switch, so the tag must be an Integer row index for every clickable
            // view wired to this listener.
            LockerFragment.this.position = (int)v.getTag();
            switch (v.getId()) {
                case R.id.ib_detail_view:
                    // A new dialog per click; each of its command buttons sends the command name
                    // followed by lockerDetail.getData(), and replies are told apart only by that
                    // name.
                    lockerDetail = new LockerDetailDialog(getActivity());
                    lockerDetail.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.bt_locker_reg:
                                    showLoadingProgress();
                                    ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "사물함등록|"+lockerDetail.getData());
                                    ssocket.start();
                                    break;
                                case R.id.bt_locker_period_change:
                                    showLoadingProgress();
                                    ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "사물함기간변경|"+lockerDetail.getData());
                                    ssocket.start();
                                    break;
                                case R.id.bt_locker_clear :
                                    showLoadingProgress();
                                    ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "사물함클리어|"+lockerDetail.getData());
                                    ssocket.start();
                                    break;
                                case R.id.bt_locker_move :
                                    // A move target of 0 is treated as not entered: the user is
                                    // asked for a locker number and nothing is sent.
                                    if(lockerDetail.getMovePosition() == 0) {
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
                                        alertdialog.setText("메시지", "이동할 사물함 번호를 입력해주세요.");
                                    }else{
                                        showLoadingProgress();
                                        // Saved now so the reply handler can find the target row
                                        // after the server answers.
                                        movePosition = lockerDetail.getMovePosition();
                                        ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "사물함이동|"+lockerDetail.getData());
                                        ssocket.start();
                                    }
                                    break;
                            }
                        }
                    });
                    lockerDetail.show();
                    // The dialog is filled with the clicked row's item after show(); its getData()
                    // later becomes the command payload and is parsed again on success.
                    lockerDetail.setData(mLockerList.get(position));
                    break;
            }
        }
    };

    /**
     * Bound to the main looper so socket callbacks can touch views and dialogs; the reply title
     * selects which command is being answered.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            // Any exception here, such as a short reply array or a non-numeric locker_no, is
            // swallowed silently; finally still hides the progress dialog after a reply.
            try {
                switch (inputMessage.what) {
                    case 1 : // data received
                        String msg = (String)inputMessage.obj;
                        Log.e("SIMSOCK_DATA", msg);
                        // msgTitle[0] names the command being answered and msgTitle[1] is its
                        // body; any body containing "NOK" is treated as a failure.
                        String[] msgTitle = Constant.getTitle(msg);
                        if(msgTitle[0].equals("사물함요청")) {
                            // On a failed list request the error text is shown and the list is
                            // emptied, so stale lockers are not left on screen.
                            if(msgTitle[1].contains("NOK")) {
                                alertdialog = new QuestionDialog(getActivity());
                                alertdialog.setOnClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId()==R.id.bt_yes) {
                                            alertdialog.dismiss();
                                        }
                                    }
                                });
                                alertdialog.show();
                                alertdialog.setButton(true);
                                // The second field of the NOK body is shown as the message, so a
                                // failure body needs at least two fields.
                                alertdialog.setText("메시지", Constant.getObject(msgTitle[1])[1]);
                                mLockerList.clear();
                                createAdapter(mLockerList);
                            }else {
                                mLockerList.clear();
                                // Each list element is one locker record, whose fields are read as
                                // number, phone, start date, end date and customer name.
                                String[] reqSales = Constant.getList(msgTitle[1]);
                                for (int i = 0; i < reqSales.length; i++) {
                                    LockerListItem item = new LockerListItem();
                                    String[] reqItem = Constant.getObject(reqSales[i]);
                                    item.locker_no = reqItem[0];
                                    // The nested catches accept short records: a record with only
                                    // a number gives an empty locker, and one missing only the
                                    // name gets an empty customers_name. Example: a record with
                                    // three fields (number, phone, start) has no end date, so the
                                    // outer catch resets phone, start, end and name all to "" even
                                    // though a phone was given.
                                    try {
                                        item.phone_no = reqItem[1];
                                        item.start_date = reqItem[2];
                                        item.end_date = reqItem[3];
                                        try {
                                            item.customers_name = reqItem[4];
                                        }catch (ArrayIndexOutOfBoundsException e) {
                                            item.customers_name = "";
                                        }
                                    }catch (ArrayIndexOutOfBoundsException e) {
                                        item.phone_no = "";
                                        item.start_date = "";
                                        item.end_date = "";
                                        item.customers_name = "";
                                    }
                                    mLockerList.add(item);
                                }

                                // The rebuilt list replaces the adapter wholesale, dropping any
                                // local edits made since the last refresh.
                                createAdapter(mLockerList);
                            }
                        }else if(msgTitle[0].equals("사물함클리어")) {
                            if(msgTitle[1].contains("NOK")) {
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
                            }else {
                                // On a successful clear the row is blanked locally instead of
                                // being fetched again, relying on position being unchanged since
                                // the command was sent.
                                mLockerList.get(position).phone_no = "";
                                mLockerList.get(position).start_date = "";
                                mLockerList.get(position).end_date = "";
                                mLockerList.get(position).customers_name = "";
                                lockerDetail.dismiss();
                                Toast.makeText(mContext, "사물함 클리어 하였습니다.", Toast.LENGTH_SHORT).show();
                                createAdapter(mLockerList);
                            }
                        }else if(msgTitle[0].equals("사물함이동")) {
                            if(msgTitle[1].contains("NOK")) {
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
                            }else {
                                // On a successful move the source row is blanked first; the target
                                // row is then filled from the dialog data.
                                mLockerList.get(position).phone_no = "";
                                mLockerList.get(position).start_date = "";
                                mLockerList.get(position).end_date = "";
                                mLockerList.get(position).customers_name = "";
                                // Fields 1 to 3 of the dialog data become phone, start and end,
                                // and field 5, when present, becomes the customer name.
                                String[] data = Constant.getObject(lockerDetail.getData());
                                for(int i=0;i<mLockerList.size();i++){
                                    // Matches by locker number, not list index: movePosition 7
                                    // matches the row whose locker_no parses to 7, such as "07". A
                                    // non-numeric locker_no throws here and the remaining updates
                                    // are skipped.
                                    if(Integer.parseInt(mLockerList.get(i).locker_no) == movePosition) {
                                        mLockerList.get(i).phone_no = data[1];
                                        mLockerList.get(i).start_date = data[2];
                                        mLockerList.get(i).end_date = data[3];
                                        try {
                                            mLockerList.get(i).customers_name = data[5];
                                        } catch (ArrayIndexOutOfBoundsException e) {
                                            mLockerList.get(i).customers_name = "";
                                        }
                                        // Stops at the first match; if no row matches, only the
                                        // source row is cleared before the toast.
                                        break;
                                    }
                                }
                                lockerDetail.dismiss();
                                Toast.makeText(mContext, "사물함 이동 하였습니다.", Toast.LENGTH_SHORT).show();
                                createAdapter(mLockerList);
                            }
                        }else if(msgTitle[0].equals("사물함등록")) {
                            if(msgTitle[1].contains("NOK")) {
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
                            }else {
                                // Register and period-change successes copy the same dialog fields
                                // into the row at position: 1 to 3 for phone and dates, 5 for the
                                // name when present.
                                String[] data = Constant.getObject(lockerDetail.getData());
                                mLockerList.get(position).phone_no = data[1];
                                mLockerList.get(position).start_date = data[2];
                                mLockerList.get(position).end_date = data[3];
                                try {
                                    mLockerList.get(position).customers_name = data[5];
                                }catch (ArrayIndexOutOfBoundsException e) {
                                    mLockerList.get(position).customers_name = "";
                                }
                                lockerDetail.dismiss();
                                Toast.makeText(mContext, "사물함 등록 하였습니다.", Toast.LENGTH_SHORT).show();
                                createAdapter(mLockerList);
                            }
                        }else if(msgTitle[0].equals("사물함기간변경")) {
                            if(msgTitle[1].contains("NOK")) {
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
                            }else {
                                // As with registration, the dialog's getData() is parsed again, so
                                // the dialog must still be the one that sent the period change.
                                String[] data = Constant.getObject(lockerDetail.getData());
                                mLockerList.get(position).phone_no = data[1];
                                mLockerList.get(position).start_date = data[2];
                                mLockerList.get(position).end_date = data[3];
                                try {
                                    mLockerList.get(position).customers_name = data[5];
                                }catch (ArrayIndexOutOfBoundsException e) {
                                    mLockerList.get(position).customers_name = "";
                                }
                                lockerDetail.dismiss();
                                Toast.makeText(mContext, "사물함 기간변경 하였습니다.", Toast.LENGTH_SHORT).show();
                                createAdapter(mLockerList);
                            }
                        }else if(msgTitle[0].equals("사물함열기")) {
                            if(msgTitle[1].contains("NOK")) {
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
                            }else {
                                lockerDetail.dismiss();
                                Toast.makeText(mContext, "사물함을 열었습니다.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;

                    case 0 : // connected
                        Log.e("SIMSOCK_CONNECTED", "SIMSOCK_CONNECTED");
                        break;

                    case 2 : // disconnected
                        Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
                        break;

                    case 3 : // sent
                        // Messages with what 3 carry the sent text, which is only logged.
                        String sMsg = (String) inputMessage.obj;
                        Log.e("SIMSOCK_SEND", sMsg);
                        break;

                    case 4 : // connection error
                        // A connection error shows a fixed message and leaves mLockerList as it
                        // was.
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

                    default :
                        break;
                }
            }catch (Exception e) {
            }finally {
                // Only the reply or a connection error closes the spinner.
                if (inputMessage.what == 1 || inputMessage.what == 4) hideLoadingProgress();
            }
        }
    };

    /**
     * Keeps one dialog for the fragment: the first call creates it with a cancel callback that
     * dismisses it, and later calls show the same instance again, ignoring any exception from
     * show().
     */
    private void showLoadingProgress() {
        if (progress != null) {
            try {
                progress.show();
            } catch (Exception e) {}
        } else {
            progress = ProgressSingleDialog.dialogShow(mContext, getResources().getString(R.string.loading), new ProgressSingleDialog.OnCancelInterface() {
                @Override
                public void onCancel() {
                    progress.dismiss();
                }
            });
        }
    }

    /**
     * The isShowing check makes extra calls do nothing, such as a reply arriving after the user
     * cancelled the spinner.
     */
    private void hideLoadingProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
