/*
 * Shows the seats of one study room both as a list and as a grid of buttons placed from layout
 * data, and lets the user open a seat's details, extend its time or check it out. Each action
 * sends a text request through a new SimpleSocket to the room's IP and port, which come from the
 * StudyRoomListItem argument. The socket reports back through mHandler on the main looper, which
 * picks a branch by the reply's title. A full refresh rebuilds mSeatOccupyList, the seat buttons
 * and the filtered mSearchList, while the other replies update dialogs and the chosen seat.
 * seatOccupyRefresh, seatOccupyList and searchSeatOccupy are the public entry points, and no seat
 * data exists until a refresh reply arrives.
 */
package kr.co.quasalio.studycafemanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.quasalio.studycafemanager.Constant;
import kr.co.quasalio.studycafemanager.R;
import kr.co.quasalio.studycafemanager.SeatOccupyListAdapter;
import kr.co.quasalio.studycafemanager.SeatOccupyListItem;
import kr.co.quasalio.studycafemanager.SimpleSocket;
import kr.co.quasalio.studycafemanager.StudyRoomListItem;
import kr.co.quasalio.studycafemanager.dialog.ProgressSingleDialog;
import kr.co.quasalio.studycafemanager.dialog.QuestionDialog;
import kr.co.quasalio.studycafemanager.dialog.SeatOccupyDetailDialog;
import kr.co.quasalio.studycafemanager.dialog.TimeExtensionDialog;

/**
 * The handler reads and replaces views created in onCreateView, so socket replies are only handled
 * correctly after the view exists; the dialogs it touches are the ones last opened through the
 * click listener.
 */
public class SeatOccupyFragment extends Fragment {

    /**
     * Taken once in onCreate and used later for the check-out toast and the progress dialog.
     */
    private Context mContext;

    /**
     * Holds every seat from the last successful refresh in reply order; seat button tags are
     * indexes into this list.
     */
    private ArrayList<SeatOccupyListItem> mSeatOccupyList; // 좌석점유 총 리스트
    /**
     * Holds the rows the ListView shows, as references to the same item objects as the full list,
     * so a change to an item shows in both lists.
     */
    ArrayList<SeatOccupyListItem> mSearchList; // 좌석점유 리스트
    private SeatOccupyListAdapter mAdapter; // 좌석점유 리스트 어댑터

    private ListView mSeatOccupyListView; // 좌석점유 리스트
    private TextView mTotalCount; // 총 카운트 텍스트
    private LinearLayout mTitleLayout; //해더 레이아웃
    private ScrollView svGrid; // 좌석 레이아웃
    private RelativeLayout rlButton; // 좌석 버튼들

    /**
     * The click handler stores an index into mSeatOccupyList here, while the long-click handler
     * stores the row tag unchanged; the check-out reply reads it to find the seat to clear.
     */
    private int selectPosition; // 클릭되었던 포지션 값 저장용

    /**
     * Recomputed on each refresh, search and check-out, and shown as the number followed by "건".
     */
    int totalCount; // 합계 개수
    /**
     * Source of room_ip and room_port for every request; room_port must parse as an int, and the
     * field stays null if the fragment has no arguments.
     */
    StudyRoomListItem roomInfo; // 스터디룸 정보 리스트 아이템

    private ProgressSingleDialog progress; //프로그래스 다이얼로그
    /**
     * Each request builds a new socket and overwrites this field, so it only refers to the most
     * recent one.
     */
    SimpleSocket ssocket; // 소켓 통신
    SeatOccupyDetailDialog seatoccupydialog; // 좌석점유 상세 다이얼로그
    TimeExtensionDialog timeextensiondialog; // 시간연장 다이얼로그
    QuestionDialog questiondialog1;
    QuestionDialog alertdialog; // 단순 알림용 다이얼로그

    /**
     * Set only when the host activity implements the interface; setState is called on it in
     * onCreateView and setData after each loaded seat list.
     */
    private OnMyListener mOnMyListener; // 이벤트 콜백 인터페이스

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getContext can return null before the fragment is attached, and this value is never
        // refreshed.
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootview = (ViewGroup) inflater.inflate(R.layout.fragment_seat_occupy, container, false);

        mSeatOccupyListView = (ListView) rootview.findViewById(R.id.lv_seat_occupy_list);
        mTitleLayout = (LinearLayout) rootview.findViewById(R.id.ll_seat_occupy);

        rlButton = (RelativeLayout) rootview.findViewById(R.id.rl_button);
        svGrid = (ScrollView) rootview.findViewById(R.id.sv_grid);
        // The grid starts hidden, so the list layout is what shows until seatOccupyList switches
        // it.
        svGrid.setVisibility(View.GONE);

        // Both lists start empty so search and count code can run before the first reply.
        mSeatOccupyList = new ArrayList<SeatOccupyListItem>();
        mSearchList = new ArrayList<SeatOccupyListItem>();

        mTotalCount = (TextView) rootview.findViewById(R.id.tv_sof_total_count);
        mTotalCount.setText("0건");
        totalCount = 0;

        // The room data arrives as a Serializable under "study_room_data"; without it, every later
        // request fails on roomInfo.
        if(getArguments() != null){
            roomInfo = (StudyRoomListItem) getArguments().getSerializable("study_room_data");
        }

        // The cast is guarded, but the setState call below is not, so the host activity has to
        // implement OnMyListener for this view to be created.
        if (getActivity() != null && getActivity() instanceof OnMyListener) {
            mOnMyListener = (OnMyListener) getActivity();
        }

        mOnMyListener.setState();


        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * @설명 좌석점유 리스트 어댑터 생성
     * @param list 좌석점유 리스트
     * @return void
     */
    private void createAdapter(ArrayList<SeatOccupyListItem> list) {
        if (getActivity() != null) {
            mAdapter = new SeatOccupyListAdapter(getActivity(), list);
            mAdapter.setOnClickListener(mAdapterClickListener);
            mAdapter.setOnLongClickListener(mAdapterLongClickListener);
            mSeatOccupyListView.setAdapter(mAdapter);
        }
    }

    // 어댑터 롱클릭 이벤트
    private OnLongClickListener mAdapterLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // The tag is the row position set by the adapter, so it indexes mSearchList, which is
            // why the phone number is read from that list.
            int position = (int) v.getTag();
            selectPosition = position;

            switch (v.getId()) {

                case R.id.tv_phone_no: // 선택된 번호로 전화걸기
                    // ACTION_DIAL only fills the dialer with the number; the user still has to
                    // place the call.
                    Intent dialintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mSearchList.get(position).phone_no));
                    startActivity(dialintent);
                    break;
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };

    // 어댑터 클릭 이벤트
    private OnClickListener mAdapterClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // A seat button's tag indexes the full list, a list row's tag the search list.
            SeatOccupyListItem seat = (v.getParent() == rlButton ? mSeatOccupyList : mSearchList).get(position);
            // The stored position always refers to the full list whichever view was clicked;
            // indexOf returns -1 if the item is no longer in mSeatOccupyList.
            selectPosition = mSeatOccupyList.indexOf(seat);

            switch (v.getId()) {


                // Both list rows and seat buttons use this id, so the grid and the list open the
                // same detail flow.
                case R.id.ib_detail_view: // 상세보기
                    seatoccupydialog = new SeatOccupyDetailDialog(getActivity());
                    // The nested listeners capture seat, so the extension and check-out requests
                    // use the seat clicked here even if the lists are rebuilt while the dialog is
                    // open.
                    seatoccupydialog.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switch(v.getId()){
                                case R.id.bt_cancel:
                                    seatoccupydialog.dismiss();
                                    break;
                                case R.id.bt_time_extension:
                                    timeextensiondialog = new TimeExtensionDialog(getActivity());
                                    timeextensiondialog.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            switch (v.getId()){
                                                case R.id.bt_confirm:
                                                    showLoadingProgress();
                                                    // The request carries the seat's table_no and the
                                                    // dialog's text joined by ";"; the reply branch for
                                                    // this title dismisses both dialogs on OK.
                                                    ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "시간연장요청|" + seat.table_no + ";" + timeextensiondialog.getText());
                                                    ssocket.start();
                                                    break;
                                                case R.id.bt_cancel:
                                                    timeextensiondialog.dismiss();
                                                    break;
                                            }
                                        }
                                    });
                                    timeextensiondialog.show();
                                    break;
                                case R.id.bt_drop_out:

                                    questiondialog1 = new QuestionDialog(getActivity());
                                    questiondialog1.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            switch (v.getId()){
                                                case R.id.bt_cancel:
                                                    questiondialog1.dismiss();
                                                    break;
                                                case R.id.bt_yes:

                                                    showLoadingProgress();
                                                    // The check-out request identifies the occupancy by
                                                    // ticket_no and phone_no joined by ";", and its
                                                    // reply clears that seat through selectPosition.
                                                    ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "퇴실요청|" + seat.ticket_no + ";" + seat.phone_no);
                                                    ssocket.start();
                                                    break;
                                            }
                                        }
                                    });
                                    questiondialog1.show();
                                    questiondialog1.setText("퇴실처리", "퇴실처리 하시겠습니까?");
                                    break;
                            }
                        }
                    });
                    // The detail dialog opens at once and is filled later by setContent when the
                    // detail reply for this table_no arrives in mHandler.
                    seatoccupydialog.show();
                    showLoadingProgress();
                    ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "좌석점유상세요청|" + seat.table_no);
                    ssocket.start();
                    break;

            }

        }
    };

    /**
     * Runs on the main looper so the handler can touch views and dialogs. Message what codes: 0
     * means connected, 1 means data received, 2 means closed, 3 means sent, and 4 means a
     * connection error. Any exception is swallowed, and the progress dialog is hidden in finally
     * once the reply or the error has come.
     */
    Handler mHandler=new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg) {
            try {

                switch(msg.what){
                    case 1: // 데이터 수신
                        // For code 1 the socket puts the received text in msg.obj as a String.
                        String dataStr = (String) msg.obj;
                        Log.e("SIMSOCK_DATA", dataStr);
                        String [] titles = Constant.getTitle(dataStr);
                        // Replies are matched by the same title that prefixed the request before
                        // "|".
                        if(titles[0].equals("좌석점유요청")) {

                            // The count is reset before the NOK check, so an NOK reply shows "0건"
                            // while leaving the old lists and buttons in place.
                            mTotalCount.setText("0건");
                            totalCount = 0;
                            if(titles[1].contains("NOK")) {
                                alertdialog = new QuestionDialog(getActivity());
                                alertdialog.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()){
                                            case R.id.bt_yes:
                                                alertdialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                                alertdialog.show();
                                alertdialog.setButton(true);
                                alertdialog.setText("메시지", Constant.getObject(titles[1])[1]);
                            }else{
                                if(mSeatOccupyList == null){
                                    mSeatOccupyList = new ArrayList<SeatOccupyListItem>();
                                }

                                if(mSearchList == null){
                                    mSearchList = new ArrayList<SeatOccupyListItem>();
                                }

                                // Lists and buttons are rebuilt from scratch, which keeps button
                                // tags, list positions and reply order in step.
                                mSeatOccupyList.clear();
                                mSearchList.clear();
                                rlButton.removeAllViews();

                                // Each entry gives one seat; fields 0 to 3 are read directly,
                                // while fields 4, 5 and 10 and the layout fields 6 to 9 may be
                                // missing.
                                String[] titleList = Constant.getList(titles[1]);
                                for (int i = 0; i < titleList.length; i++) {
                                    SeatOccupyListItem item = new SeatOccupyListItem();
                                    String[] listItem = Constant.getObject(titleList[i]);

                                    // A seat counts as occupied when its ticket number is
                                    // non-empty; the same test picks the used or free button
                                    // background below.
                                    if (!listItem[0].isEmpty()) {
                                        totalCount++;
                                    }
                                    item.ticket_no = listItem[0];
                                    item.phone_no = listItem[1];
                                    item.table_no = listItem[2];
                                    item.table_name = listItem[3];
                                    // Missing trailing fields fall back to "", which keeps later
                                    // contains and isEmpty calls on these fields from meeting
                                    // null.
                                    try{
                                        item.goods_name = listItem[5];
                                    }catch (ArrayIndexOutOfBoundsException ex){
                                        item.goods_name = "";
                                    }

                                    try{
                                        item.goods_type = listItem[4];
                                    }catch (ArrayIndexOutOfBoundsException ex){
                                        item.goods_type = "";
                                    }

                                    try{
                                        item.customers_name = listItem[10];
                                    }catch (ArrayIndexOutOfBoundsException ex){
                                        item.customers_name = "";
                                    }

                                    mSeatOccupyList.add(item);

                                    try {
                                        Button image = new Button(getActivity());
                                        // Width comes from field 9 and height from field 8, each
                                        // converted by TwipToPixel; with a 1080-pixel-wide screen
                                        // a value of 158 becomes 10 pixels.
                                        RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(TwipToPixel(Integer.parseInt(listItem[9])), TwipToPixel(Integer.parseInt(listItem[8])));
                                        image.setText(listItem[3]);
                                        image.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
                                        // The left and top margins from fields 6 and 7 place the
                                        // button at absolute coordinates inside the
                                        // RelativeLayout.
                                        layoutParms.setMargins(TwipToPixel(Integer.parseInt(listItem[6])), TwipToPixel(Integer.parseInt(listItem[7])), 0, 0);
                                        image.setLayoutParams(layoutParms);
                                        image.setVisibility(View.VISIBLE);
                                        // Sharing the list row's detail id sends button clicks
                                        // down the same ib_detail_view case of
                                        // mAdapterClickListener.
                                        image.setId(R.id.ib_detail_view);
                                        // The tag is the seat's index in this reply, which is
                                        // its index in mSeatOccupyList.
                                        image.setTag(i);
                                        image.setIncludeFontPadding(false);
                                        image.setPadding(0,0,0,0);
                                        image.setOnClickListener(mAdapterClickListener);
                                        // setBackground exists only from API 16 (JELLY_BEAN), so
                                        // older devices go through the deprecated
                                        // setBackgroundDrawable.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            if (listItem[0].isEmpty()) {
                                                image.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.table_button));
                                            } else {
                                                image.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.table_use_button));
                                            }
                                        } else {
                                            if (listItem[0].isEmpty()) {
                                                image.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.table_button));
                                            } else {
                                                image.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.table_use_button));
                                            }
                                        }
                                        rlButton.addView(image);
                                    } catch (ArrayIndexOutOfBoundsException ex) {
                                        // 배치 정보가 없는 좌석은 버튼을 만들지 않음
                                    }
                                }
                                // A full refresh drops any active search filter, since every seat
                                // is copied back into the search list.
                                for (int i = 0; i < mSeatOccupyList.size(); i++) {
                                    mSearchList.add(mSeatOccupyList.get(i));
                                }
                                createAdapter(mSearchList);
                                mTotalCount.setText(totalCount + "건");
                                // setData is called with an empty string after each successful
                                // load.
                                mOnMyListener.setData("");

                            }
                        }else if(titles[0].equals("좌석점유상세요청")){
                            if(titles[1].contains("NOK")) {
                                alertdialog = new QuestionDialog(getActivity());
                                alertdialog.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()){
                                            case R.id.bt_yes:
                                                alertdialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                                alertdialog.show();
                                alertdialog.setButton(true);
                                alertdialog.setText("메시지", Constant.getObject(titles[1])[1]);
                            }else{
                                // The raw payload after "|" is handed to the detail dialog as it
                                // stands.
                                seatoccupydialog.setContent(titles[1]);
                            }
                        }else if(titles[0].equals("퇴실요청")){
                            String[] objects = Constant.getObject(titles[1]);
                            // A check-out reply has three outcomes: OK updates the seat, NOK shows
                            // the server's message from field 1, and anything else shows a fixed
                            // unknown-error message.
                            if(objects[0].equals("OK")){
                                Toast.makeText(mContext, "퇴실처리 하였습니다.", Toast.LENGTH_SHORT).show();
                                // Both the confirmation and the detail dialog are closed, since
                                // the seat they describe is now free.
                                questiondialog1.dismiss();
                                seatoccupydialog.dismiss();

                                // The seat stays in both lists, emptied as a free seat is, so
                                // every seat button's tag still indexes mSeatOccupyList. A refresh
                                // made while the request was in flight can point selectPosition
                                // at a different seat.
                                SeatOccupyListItem seat = mSeatOccupyList.get(selectPosition);
                                // Table number, name and goods fields stay, so the seat still
                                // appears in the list, but it no longer matches phone or name
                                // searches and drops out of the occupied count.
                                seat.ticket_no = seat.phone_no = seat.customers_name = "";
                                try{
                                    // This assumes child n of rlButton is the button for
                                    // list entry n. That holds only when every seat got a
                                    // button, because seats without layout fields are left
                                    // out of rlButton.
                                    Button image = (Button) rlButton.getChildAt(selectPosition);
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        // The button goes back to the free-seat background,
                                        // matching how a refresh draws a seat with no ticket.
                                        image.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.table_button));
                                    }else{
                                        image.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.table_button));
                                    }
                                }catch (Exception e){
                                    // 해당 좌석 버튼이 없으면 무시
                                }
                                // A new adapter over the same list redraws the emptied row.
                                createAdapter(mSearchList);
                                totalCount = 0;
                                // Occupancy is counted by phone number across the shown list only;
                                // with a filter showing 3 rows, 2 occupied, checking one out
                                // leaves "1건".
                                for(int i = 0 ; i < mSearchList.size();i++){
                                    if(!mSearchList.get(i).phone_no.isEmpty()){
                                        totalCount++;
                                    }
                                }
                                mTotalCount.setText(totalCount + "건");

                            }else if(objects[0].equals("NOK")){
                                alertdialog = new QuestionDialog(getActivity());
                                alertdialog.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()){
                                            case R.id.bt_yes:
                                                alertdialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                                alertdialog.show();
                                alertdialog.setButton(true);
                                alertdialog.setText("메시지", objects[1]);
                            }else{
                                alertdialog = new QuestionDialog(getActivity());
                                alertdialog.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()){
                                            case R.id.bt_yes:
                                                alertdialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                                alertdialog.show();
                                alertdialog.setButton(true);
                                alertdialog.setText("메시지", "알수없는 에러");
                            }
                        }else if(titles[0].equals("시간연장요청")){
                            String[] objects = Constant.getObject(titles[1]);
                            if(objects[0].equals("OK")){
                                // The minutes are read from the dialog when the reply arrives, so
                                // the toast shows what the field holds at that moment.
                                Toast.makeText(getActivity(), timeextensiondialog.getText() + "분 연장 하였습니다.", Toast.LENGTH_SHORT).show();
                                timeextensiondialog.dismiss();
                                seatoccupydialog.dismiss();
                            }else if(objects[0].equals("NOK")){
                                alertdialog = new QuestionDialog(getActivity());
                                alertdialog.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()){
                                            case R.id.bt_yes:
                                                alertdialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                                alertdialog.show();
                                alertdialog.setButton(true);
                                alertdialog.setText("메시지", objects[1]);
                            }else{
                                alertdialog = new QuestionDialog(getActivity());
                                alertdialog.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()){
                                            case R.id.bt_yes:
                                                alertdialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                                alertdialog.show();
                                alertdialog.setButton(true);
                                alertdialog.setText("메시지", "알수없는 에러");
                            }

                        }

                        break;
                    case 0: // 연결됨
                        // Codes 0, 2 and 3 only log, and the finally block does not hide the
                        // progress dialog for them.
                        Log.e("SIMSOCK_CONNECTED", "SIMSOCK_CONNECTED");
                        break;
                    case 2: // 연결 종료
                        Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
                        break;
                    case 3: // 전송
                        String sendMessage = (String)msg.obj;
                        Log.e("SIMSOCK_SEND", sendMessage);
                        break;

                    case 4:
                        // A connection error gets the same single-button alert as an NOK reply,
                        // with a fixed message.
                        alertdialog = new QuestionDialog(getActivity());
                        alertdialog.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()){
                                    case R.id.bt_yes:
                                        alertdialog.dismiss();
                                        break;
                                }
                            }
                        });
                        alertdialog.show();
                        alertdialog.setButton(true);
                        alertdialog.setText("메시지", "연결 에러");
                }
            } catch (Exception e) {
            }finally {
                if (msg.what == 1 || msg.what == 4) hideLoadingProgress();
            }
        }
    };

    // 좌석점유 자료 새로고침
    public void seatOccupyRefresh(){

        showLoadingProgress();
        ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "좌석점유요청|");
        ssocket.start();
    }

    // 좌석 리스트/배치 화면 바꾸기
    public void seatOccupyList(int state){
        if(state == 1){
            mTitleLayout.setVisibility(View.VISIBLE);
            svGrid.setVisibility(View.GONE);
        }else{
            mTitleLayout.setVisibility(View.GONE);
            svGrid.setVisibility(View.VISIBLE);
        }
    }

    // 좌석점유 리스트 검색
    public void searchSeatOccupy(CharSequence string) {
        totalCount = 0;
        if (getActivity() != null) {
            if(mSearchList == null){
                mSearchList = new ArrayList<SeatOccupyListItem>();
            }else{
                mSearchList.clear();
            }

            // An empty query copies every seat back and counts occupied seats by non-empty phone
            // number.
            if (string.toString().isEmpty()) {

                if(mSeatOccupyList == null){
                    mSeatOccupyList = new ArrayList<SeatOccupyListItem>();
                }
                for (int i = 0; i < mSeatOccupyList.size(); i++) {
                    if(!mSeatOccupyList.get(i).phone_no.isEmpty()){
                        totalCount++;
                    }
                    mSearchList.add(mSeatOccupyList.get(i));
                }
                createAdapter(mSearchList);
            }else{
                for (int i = 0; i < mSeatOccupyList.size(); i++) {
                    // Dashes are removed from the stored phone number but not from the query, so
                    // "010-1234-5678" matches "0101234" or "1234" but not "1234-5678"; the else-if
                    // adds a seat at most once when both phone and name match.
                    if (mSeatOccupyList.get(i).phone_no.replace("-", "").contains(string)) {
                        totalCount++;
                        mSearchList.add(mSeatOccupyList.get(i));
                    }else if(mSeatOccupyList.get(i).customers_name.contains(string)){
                        totalCount++;
                        mSearchList.add(mSeatOccupyList.get(i));
                    }
                }
                createAdapter(mSearchList);
            }
            mTotalCount.setText(totalCount + "건");
        }
    }

    /**
     * Scales the value by the screen width relative to 1080 pixels, computing round(twip / 15.8 *
     * widthPixels / 1080); 316 on a 540-pixel-wide screen gives 10. It needs an attached activity
     * for the display metrics.
     */
    private int TwipToPixel(int twip){
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        double devicewidth = (double)dm.widthPixels;
        double widthratio = devicewidth/1080;

        return (int) Math.round(((double)twip/15.8) * widthratio);
    }

    /**
     * A single progress dialog is created on first use and reused afterwards; its cancel callback
     * only dismisses it, so the instance stays for the next request.
     */
    private void showLoadingProgress() {
        if(progress != null){
            // Exceptions from show on the reused dialog are ignored, so a failure here leaves no
            // progress shown.
            try{
                progress.show();
            }catch (Exception e){

            }
        }else {
            progress = ProgressSingleDialog.dialogShow(mContext, getResources().getString(R.string.loading), new ProgressSingleDialog.OnCancelInterface() {
                @Override
                public void onCancel() {
                    progress.dismiss();
                }
            });
        }
    }

    private void hideLoadingProgress() {
        // Dismisses only a dialog that is showing, so calls when nothing is shown or nothing was
        // ever created do nothing.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Returns the main-looper handler that every request in this fragment passes to SimpleSocket,
     * so messages sent to it go through the same reply dispatch.
     */
    public Handler getHandler(){
        return mHandler;
    }

    /**
     * Callback to the host activity: setState is called once when the view is created, and setData
     * receives "" after each successful seat list load.
     */
    public interface OnMyListener{
        public void setData(String data);

        public void setState();
    }
}
