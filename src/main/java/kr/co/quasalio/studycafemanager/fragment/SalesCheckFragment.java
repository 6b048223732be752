/*
 * Shows monthly sales for one study room. The user picks a year-month, and the search button sends
 * a request over a SimpleSocket to the room's ip and port. Replies arrive on a main-looper
 * Handler, which fills the list and the total. A row's detail button opens a detail dialog and
 * sends a second request, whose reply is handed to that dialog. A progress dialog is shown before
 * each request and hidden when data or an error arrives. Because year, month and mSearchDate are
 * static, populateSetDate writes to the view of the most recently created instance, and it only
 * works after onCreateView has run.
 */
package kr.co.quasalio.studycafemanager.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;

import kr.co.quasalio.studycafemanager.Constant;
import kr.co.quasalio.studycafemanager.R;
import kr.co.quasalio.studycafemanager.SalesCheckListAdapter;
import kr.co.quasalio.studycafemanager.SalesCheckListItem;
import kr.co.quasalio.studycafemanager.SimpleSocket;
import kr.co.quasalio.studycafemanager.StudyRoomListItem;
import kr.co.quasalio.studycafemanager.dialog.MyYearMonthPickerDialog;
import kr.co.quasalio.studycafemanager.dialog.ProgressSingleDialog;
import kr.co.quasalio.studycafemanager.dialog.QuestionDialog;
import kr.co.quasalio.studycafemanager.dialog.SalesCheckDetailDialog;

public class SalesCheckFragment extends Fragment {
    private Context mContext;
    /**
     * Shared by all instances; onCreateView sets them to the current year and the 1-based month.
     */
    private static int year, month;
    private Button mSalesCheck;
    /**
     * Static so the static populateSetDate can reach it. Its "YYYY-MM" text is what the search
     * request, the picker preset and the total title all read.
     */
    private static TextView mSearchDate;
    private TextView mTotalDate;
    private TextView mTotalSales;
    private ListView mSalesCheckListView;
    /**
     * One backing list, reused for every reply and cleared before it is refilled.
     */
    private ArrayList<SalesCheckListItem> mSalesCheckList;
    private SalesCheckListAdapter mAdapter;
    SalesCheckDetailDialog salesDetail;//방별 매출현황 상세보기 다이얼로그
    QuestionDialog alertdialog;
    private FragmentActivity myContext;
    /**
     * Supplies room_ip and room_port for every socket request. It is read from the
     * "study_room_data" argument.
     */
    StudyRoomListItem roomInfo;
    SimpleSocket ssocket;
    private ProgressSingleDialog progress;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for showLoadingProgress, which needs it when it first builds the progress dialog.
        mContext = getContext();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_sales_check, container, false);
        mSalesCheck = (Button) rootView.findViewById(R.id.bt_sales_check_search);
        mSalesCheck.setOnClickListener(mOnClickListener);
        mSearchDate = (TextView) rootView.findViewById(R.id.tv_search_date);
        mSearchDate.setOnClickListener(mOnClickListener);
        mTotalDate = (TextView) rootView.findViewById(R.id.tv_sales_date_title1);
        mTotalSales = (TextView) rootView.findViewById(R.id.tv_total_title1);
        mTotalDate.setText("");
        mTotalSales.setText("0원");
        mSalesCheckListView = (ListView) rootView.findViewById(R.id.lv_sales_check_list);
        mSalesCheckList = new ArrayList<>();
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March comes back as 2 and is stored as 3, shown later as
        // "03".
        month = c.get(Calendar.MONTH) + 1;

        // This must run after mSearchDate is found, because populateSetDate writes straight into
        // that view.
        populateSetDate(year, month);
        if (getArguments()!=null) {
            roomInfo = (StudyRoomListItem) getArguments().getSerializable("study_room_data");
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The picker is shown through this activity's support fragment manager, so this must be
        // set before the date text is tapped.
        myContext = (FragmentActivity) getActivity();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_sales_check_search:
                    showLoadingProgress();
                    // For text "YYYY-MM" the request is "매출현황|YYYY-MM-01;YYYY-MM-31", with the
                    // same day 31 for every month. The reply comes back through mHandler.
                    ssocket = new SimpleSocket(roomInfo.room_ip,Integer.parseInt(roomInfo.room_port),mHandler,"매출현황|"+mSearchDate.getText().toString()+"-"+"01"+";"+mSearchDate.getText().toString()+"-"+"31");
                    ssocket.start();
                    break;
                case R.id.tv_search_date:
                    MyYearMonthPickerDialog pd = new MyYearMonthPickerDialog();
                    // Splits "YYYY-MM" on "-" so the picker opens on the month currently shown.
                    pd.setDate(Integer.parseInt(mSearchDate.getText().toString().split("-")[0]), Integer.parseInt(mSearchDate.getText().toString().split("-")[1]));
                    pd.setListener(myDatePicker);
                    pd.show(myContext.getSupportFragmentManager(), "YearMonthPickerTest");
                    break;
            }
        }
    };

    /**
     * Pads the year to four digits and the month to two, so month 7 becomes "07". Other code
     * splits this text on "-", so the format must stay.
     */
    public static void populateSetDate(int year, int month) {
        mSearchDate.setText(String.format("%04d", year) + "-" + String.format("%02d", month));
    }

    /**
     * Builds a new adapter on each reply instead of updating the old one, and attaches the row
     * click listener each time.
     */
    private void createAdapter(ArrayList<SalesCheckListItem> list) {
        mAdapter = new SalesCheckListAdapter(getActivity(), list);
        mAdapter.setOnClickListener(mAdapterClickListener);
        mSalesCheckListView.setAdapter(mAdapter);
    }
    private View.OnClickListener mAdapterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row position comes from the view's tag, which must hold an Integer. It indexes
            // mSalesCheckList as filled by the last sales reply.
            int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.ib_detail_view://상세보기 버튼 클릭
                    // The dialog is created and shown before the request, so the reply branch for
                    // "매출현황상세" has a dialog to fill through setDetail.
                    salesDetail = new SalesCheckDetailDialog(getActivity());
                    salesDetail.show();
                    showLoadingProgress();
                    // The detail request carries only the tapped row's date after "매출현황상세|".
                    ssocket = new SimpleSocket(roomInfo.room_ip,Integer.parseInt(roomInfo.room_port),mHandler,"매출현황상세|"+mSalesCheckList.get(position).mDate);
                    ssocket.start();
                    break;
            }
        }
    };

    DatePickerDialog.OnDateSetListener myDatePicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Passes the picker's year and month unchanged into the shared date text, which the
            // next search and picker opening read.
            SalesCheckFragment.populateSetDate(year, month);
        }
    };

    /**
     * Loading Progress
     */
    private void showLoadingProgress() {
        // Reuses the existing dialog, and any exception from show is ignored. Only the first call
        // creates the dialog.
        if (progress != null) {
            try {
                progress.show();
            } catch (Exception e) {

            }
        } else {
            // Creates the dialog with the loading string, and the cancel callback dismisses it.
            progress = ProgressSingleDialog.dialogShow(mContext, getResources().getString(R.string.loading), new ProgressSingleDialog.OnCancelInterface() {
                @Override
                public void onCancel() {
                    progress.dismiss();
                }
            });
        }
    }
    /**
     * hide progress loading dialog
     */
    private void hideLoadingProgress() {
        // Dismisses only a dialog that is showing, so extra calls after the dialog is hidden do
        // nothing.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Bound to the main looper so socket callbacks can touch views. Codes: 0 connected, 1 data, 2
     * disconnected, 3 sent, 4 error.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message inputMessage) {
            try {
                switch (inputMessage.what) {
                    case 0: // connected
                        Log.e("SIMSOCK_CONNECTED", "SIMSOCK_CONNECTED");
                        break;

                    case 1: // data received
                        String msg = (String) inputMessage.obj;
                        Log.e("SIMSOCK_DATA", msg);
                        // Constant.getTitle splits the reply: index 0 is the command title, and
                        // index 1 is the payload the branches below parse.
                        String[] msgTitle = Constant.getTitle(msg);
                        if (msgTitle[0].equals("매출현황")) {
                            // The title is built from the current date text, not from the sent
                            // request, so changing the picker before the reply changes the title
                            // too.
                            mTotalDate.setText(mSearchDate.getText().toString().split("-")[0] +"년 "+ mSearchDate.getText().toString().split("-")[1]+"월");
                            mTotalSales.setText("0원");
                            int totalSales = 0;
                            // An "NOK" payload shows its second getObject field as a message,
                            // empties the list and rebuilds the adapter. The break then leaves the
                            // switch.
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
                                mSalesCheckList.clear();
                                createAdapter(mSalesCheckList);
                                break;
                            }
                            mSalesCheckList.clear();
                            // Each list entry splits into a date and an amount. For example,
                            // amounts "12000" and "8000" add up to 20000, which is then formatted
                            // with moneyFormatToWon plus "원".
                            String[] reqSales = Constant.getList(msgTitle[1]);
                            for (int i = 0; i < reqSales.length; i++) {
                                SalesCheckListItem item = new SalesCheckListItem();
                                String[] reqItem = Constant.getObject(reqSales[i]);
                                item.mDate = reqItem[0];
                                item.mTotal = reqItem[1];
                                // A non-numeric amount throws here. The outer catch then leaves
                                // the list partly filled and the adapter unchanged, while the
                                // progress dialog is still hidden by the finally block.
                                totalSales = totalSales + Integer.parseInt(reqItem[1]);
                                mSalesCheckList.add(item);
                            }
                            mTotalSales.setText(Constant.moneyFormatToWon(totalSales)+"원");
                            createAdapter(mSalesCheckList);
                            break;
                        }
                        if(msgTitle[0].equals("매출현황상세")) {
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
                                break;
                            }
                            // Hands the raw detail payload to the dialog opened by the row click.
                            salesDetail.setDetail(msgTitle[1]);
                            break;
                        }
                        // Replies with any other title are ignored.
                        break;
                    case 3: // sent
                        String sMsg = (String) inputMessage.obj;
                        Log.e("SIMSOCK_SEND", sMsg);
                        break;
                    case 2: // disconnected
                        Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
                        break;
                    case 4: // error
                        // Code 4 shows a fixed "연결 에러" message, and the finally block also hides
                        // the progress dialog.
                        alertdialog = new QuestionDialog(getActivity());
                        alertdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(v.getId() == R.id.bt_yes) {
                                    alertdialog.dismiss();
                                }
                            }
                        });
                        alertdialog.show();
                        alertdialog.setButton(true);
                        alertdialog.setText("메시지","연결 에러");
                        break;
                }
            }catch (Exception e){ }
            finally {
                // Runs even after an exception. Only data and error messages hide the progress
                // dialog; connect, send and disconnect messages leave it showing.
                if (inputMessage.what == 1 || inputMessage.what == 4) hideLoadingProgress();
            }
        }
    };
}
