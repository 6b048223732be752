/*
 * Lets staff enter a ticket or a sale by hand and send it to the room server over SimpleSocket,
 * with every reply handled on the main thread by mHandler. The work runs in stages: a 분류요청 reply
 * labels eight buttons, and pressing one requests its goods and shows them in a popup. Picking a
 * goods item requests its detail and then the room list, and the detail reply fills the start and
 * end date and time, the validity fields and the price. Both action buttons validate the form, ask
 * for confirmation and send one semicolon-joined 티켓현황추가 request whose trailing fields differ. The
 * static date views and the year, month, day and validTime arrays are shared with two static
 * date-picker dialogs, and mPopupId tells the single menu listener which popup a choice came from.
 */
package kr.co.quasalio.studycafemanager.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kr.co.quasalio.studycafemanager.Constant;
import kr.co.quasalio.studycafemanager.R;
import kr.co.quasalio.studycafemanager.SimpleSocket;
import kr.co.quasalio.studycafemanager.StudyRoomListItem;
import kr.co.quasalio.studycafemanager.dialog.MyTimePickerDialog;
import kr.co.quasalio.studycafemanager.dialog.ProgressSingleDialog;
import kr.co.quasalio.studycafemanager.dialog.QuestionDialog;
import kr.co.quasalio.studycafemanager.dialog.TimePicker;

/**
 * Keeps one SimpleSocket reference at a time in ssocket. Every request shows the loading dialog
 * first, and mHandler hides it again once a reply or a connection error has been processed.
 */
public class ManualRegistrationFragment extends Fragment {
    /**
     * Created in onCreateView on the looper of the thread that builds the view. The worker thread
     * in the menu listener posts the selected-goods label through it, because Android views may
     * only be touched from their own thread.
     */
    Handler handler;
    /**
     * These are static so the static SelectDateFragment classes and populateSetDate methods can
     * reach them without a fragment instance. Each new view replaces them, so they always point at
     * the views of the most recently created instance.
     */
    private static TextView mEndTime;
    private static TextView mStartTime;
    private static TextView mEndDate;
    private static TextView mStartDate;

    /**
     * Index 0 holds the start date and index 1 the end date. Months are stored counting from 1, as
     * shown on screen, rather than from 0 as DatePicker reports them; onCreateView sets every slot
     * to today.
     */
    private static int[] year = new int[3];
    private static int[] month = new int[3];
    private static int[] day = new int[3];

    /**
     * Filled from a 분류요청 reply in reply order. Each button's tag holds the category code that a
     * click sends with 상품요청.
     */
    private Button[] mButton = new Button[8];
    /**
     * Shows the pressed button's label and the chosen goods item as "label ( item )".
     */
    private TextView mSelectedGoods;
    private TextView mMenuCode;
    private TextView mGoodsType;
    /**
     * Room row, made visible only when the detail reply's goods type is "04".
     */
    View v좌석;
    private EditText mReservationStudyRoom;
    private TextView mExpirationDateDay;
    private TextView mExpirationDateMonth;
    private TextView mExpirationDateMinuit;
    private TextView mNumberOfUses;
    private TextView mSalesAmount;
    private EditText mPhoneNo;
    private EditText m고객명;
    private RadioButton option1;
    private RadioButton option2;
    private RadioButton option3;
    private RadioButton option4;
    private RadioButton option5;
    private Button mAddTicket;
    private Button mSalesRegistration;
    /**
     * Set only when the host activity implements SeatOccupyFragment.OnMyListener; setState is
     * invoked on it at the end of onCreateView.
     */
    private SeatOccupyFragment.OnMyListener mOnMyListener;
    private Context mContext;
    QuestionDialog questiondialog;
    QuestionDialog alertdialog;

    /**
     * Read only by sales registration, where it becomes the kiosk flag "1" or "0" in the request.
     * It starts unchecked.
     */
    CheckBox cb키오스크결제;

    /**
     * Room data from the "study_room_data" argument. Its room_ip, and room_port parsed as an int,
     * address every socket request, so the fragment expects these arguments.
     */
    StudyRoomListItem roomInfo;

    /**
     * Room numbers parallel to the items of roomPopup and indexed by menu item id; filled by a 룸요청
     * reply.
     */
    String[] roomNumber;
    /**
     * Room number sent for goods type "04". It stays "0" until a room is chosen and is reset to
     * "0" by each 상품상세요청 reply.
     */
    String mSelectRoomNumber = "0";

    /**
     * Menu codes parallel to the goods popup's items, so item id j maps to Menucode[j] in the
     * 상품상세요청 and 룸요청 requests.
     */
    String[] Menucode;
    /**
     * Rebuilt by every 룸요청 reply and null until the first one arrives. It is only shown when the
     * goods type is "04".
     */
    PopupMenu roomPopup;
    /**
     * Tells the shared menu listener which popup it is serving. It holds a category button id
     * after a button press, or tv_reservation_study_room once the room row has been clicked.
     */
    private int mPopupId;
    private ProgressSingleDialog progress;

    private FragmentActivity myContext;

    /**
     * The most recently created socket. Each request replaces it, and the worker thread in the
     * menu listener reassigns it twice.
     */
    SimpleSocket ssocket;
    /**
     * Title of the chosen goods item, sent as the second field of the 티켓현황추가 request.
     */
    String mGoodsName = "";
    String mReservationDate = "";
    /**
     * Set to "티켓현황추가" or "판매등록" just before the matching confirmation dialog opens. The OK reply
     * reads it, because both buttons send a request titled 티켓현황추가.
     */
    String mButtonState = "";

    /**
     * Passed to Constant.CalDayTime in slot order. The 상품상세요청 branches fill slot 0 from
     * reqDetail[5], slot 1 from reqDetail[4] and slot 3 from reqDetail[3], and every branch leaves
     * slot 2 at 0.
     */
    private static int[] validTime = new int[4];

    /**
     * Captures the context once so that showLoadingProgress can build its dialog from it later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    /**
     * Inflates the form, wires the click listeners, seeds both dates with today, sets the default
     * radio choices and reads the room data. The category buttons get their click listener only
     * later, when a 분류요청 reply fills them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_manual_register, container, false);
        handler = new Handler();
        mPhoneNo = rootView.findViewById(R.id.et_phone);
        // Formats the phone number as it is typed, and the formatted text is what goes into the
        // request.
        mPhoneNo.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        m고객명 = rootView.findViewById(R.id.et_customers_name);
        mStartDate = rootView.findViewById(R.id.tv_start_date);
        mStartDate.setOnClickListener(mOnClickListener);
        mEndDate = rootView.findViewById(R.id.tv_end_date);
        mEndDate.setOnClickListener(mOnClickListener);
        mAddTicket = rootView.findViewById(R.id.bt_add_ticket);
        mAddTicket.setOnClickListener(mOnClickListener);
        mSalesRegistration = rootView.findViewById(R.id.bt_sales_registration);
        mSalesRegistration.setOnClickListener(mOnClickListener);
        mButton[0] = rootView.findViewById(R.id.button1);
        mButton[1] = rootView.findViewById(R.id.button2);
        mButton[2] = rootView.findViewById(R.id.button3);
        mButton[3] = rootView.findViewById(R.id.button4);
        mButton[4] = rootView.findViewById(R.id.button5);
        mButton[5] = rootView.findViewById(R.id.button6);
        mButton[6] = rootView.findViewById(R.id.button7);
        mButton[7] = rootView.findViewById(R.id.button8);
        v좌석 = rootView.findViewById(R.id.view_reservation_study_room);
        v좌석.setOnClickListener(mOnClickListener);
        mReservationStudyRoom = rootView.findViewById(R.id.tv_reservation_study_room);
        mStartTime = rootView.findViewById(R.id.tv_start_time);
        mStartTime.setOnClickListener(mOnClickListener);
        mEndTime = rootView.findViewById(R.id.tv_end_time);
        mEndTime.setOnClickListener(mOnClickListener);
        mSelectedGoods = rootView.findViewById(R.id.tv_selected_goods);
        mMenuCode = rootView.findViewById(R.id.tv_menu_code);
        mGoodsType = rootView.findViewById(R.id.et_goods_type);
        mExpirationDateDay = rootView.findViewById(R.id.et_expiration_date_day);
        mExpirationDateMonth = rootView.findViewById(R.id.et_expiration_date_month);
        mExpirationDateMinuit = rootView.findViewById(R.id.et_remaining_time_minuit);
        mNumberOfUses = rootView.findViewById(R.id.et_number_of_uses);
        mSalesAmount = rootView.findViewById(R.id.et_sales_amount);
        // The kiosk box is forced unchecked on every new view.
        cb키오스크결제 = rootView.findViewById(R.id.cb_pay_kiosk);
        cb키오스크결제.setChecked(false);

        // Calendar.MONTH counts from 0, so 1 is added before the value is stored and shown; for
        // example, January yields 0 and is stored as 1.
        final Calendar c = Calendar.getInstance();
        year[2] = year[1] = year[0] = c.get(Calendar.YEAR);
        month[2] = month[1] = month[0] = c.get(Calendar.MONTH)+1;
        day[2] = day[1] = day[0] = c.get(Calendar.DAY_OF_MONTH);
        // Only slots 0 and 1 are written to the start and end date views; the time views stay
        // empty until a goods detail arrives.
        populateSetDate(year[0], month[0], day[0]);
        populateSetDate1(year[1], month[1], day[1]);

        option1 = rootView.findViewById(R.id.option1);
        option2 = rootView.findViewById(R.id.option2);
        option3 = rootView.findViewById(R.id.option3);
        option4 = rootView.findViewById(R.id.option4);
        option5 = rootView.findViewById(R.id.option5);

        // Default choices are option1, which sends 신용카드, and option4, which sends 남. The request
        // sends 현금 for option2 and 계좌이체 otherwise, and 여 whenever option4 is unchecked.
        option1.setChecked(true);
        option2.setChecked(false);
        option3.setChecked(false);
        option4.setChecked(true);
        option5.setChecked(false);

        if (getArguments() != null) {
            roomInfo = (StudyRoomListItem) getArguments().getSerializable("study_room_data");
        }

        if (getActivity() != null && getActivity() instanceof SeatOccupyFragment.OnMyListener)
            mOnMyListener = (SeatOccupyFragment.OnMyListener) getActivity();

        // Notifies the host through setState once every view is bound.
        mOnMyListener.setState();

        return rootView;
    }

    /**
     * myContext is set here, after the view exists. The date pickers' fragment manager and all
     * alert dialogs read it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        myContext=getActivity();
    }

    /**
     * One listener serves every clickable view and dispatches on view id. Category buttons start a
     * 상품요청, the date and time views open pickers, and the two action buttons validate the form and
     * then ask for confirmation.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button1:
                case R.id.button2:
                case R.id.button3:
                case R.id.button4:
                case R.id.button5:
                case R.id.button6:
                case R.id.button7:
                case R.id.button8:
                    // The loading dialog opens before the request, and mHandler closes it when the
                    // reply or a connection error is handled.
                    showLoadingProgress();
                    // Recorded so the 상품요청 reply can anchor its popup to this button and the menu
                    // listener can find its index.
                    mPopupId = view.getId();
                    // The button's tag, set from the 분류요청 reply, is the category code; the request
                    // is "상품요청|" followed by it.
                    ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "상품요청|" + view.getTag());
                    ssocket.start();
                    break;

                // The dialog is a static class that reads the current mStartDate text to seed the
                // picker, so that text must stay in yyyy-MM-dd form.
                case R.id.tv_start_date:
                    DialogFragment newFragment = new SelectDateFragment();
                    newFragment.show(myContext.getSupportFragmentManager(), "DatePicker");
                    break;
                case R.id.tv_end_date:
                    DialogFragment newFragment1 = new SelectDateFragment1();
                    newFragment1.show(myContext.getSupportFragmentManager(), "DatePicker");
                    break;


                // The picker only opens once a start time exists, which a goods detail reply
                // provides. The text must have three colon-separated parts, which become the
                // picker's initial hour, minute and second.
                case R.id.tv_start_time:
                    if (!mStartTime.getText().toString().isEmpty()) {
                        String[] array = mStartTime.getText().toString().split(":");
                        MyTimePickerDialog mTimePicker = new MyTimePickerDialog(getActivity(), new MyTimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                                // Each part is padded to two digits, so 9, 5 and 0 become
                                // "09:05:00". This matches the HH:mm:ss part that checkDate
                                // parses.
                                mStartTime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", seconds));
                                // CalDayTime returns date and time joined by one space, so
                                // splitting on " " yields the new end date at index 0 and the end
                                // time at index 1.
                                String sTime = Constant.CalDayTime(mStartDate.getText().toString() + " " + mStartTime.getText().toString(), validTime[0], validTime[1], validTime[2], validTime[3], -1);
                                mEndDate.setText(sTime.split(" ")[0]);
                                mEndTime.setText(sTime.split(" ")[1]);

                            }
                        }, Integer.parseInt(array[0]), Integer.parseInt(array[1]), Integer.parseInt(array[2]), true);
                        mTimePicker.show();
                    }
                    break;

                // Changing the end time touches neither the end date nor validTime. The new range
                // is checked only when an action button is pressed.
                case R.id.tv_end_time:
                    if (!mEndTime.getText().toString().isEmpty()) {
                        String[] array = mEndTime.getText().toString().split(":");
                        MyTimePickerDialog mTimePicker = new MyTimePickerDialog(getActivity(), new MyTimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                                mEndTime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", seconds));
                            }
                        }, Integer.parseInt(array[0]), Integer.parseInt(array[1]), Integer.parseInt(array[2]), true);
                        mTimePicker.show();
                    }
                    break;

                // The detail reply hides the room row unless the type is "04", and this check also
                // guards clicks on it. A click before any 룸요청 reply does nothing because roomPopup
                // is still null.
                case R.id.view_reservation_study_room:
                    if (mGoodsType.getText().toString().equals("04")) {
                        // Switching mPopupId here makes the shared menu listener read the next
                        // item click as a room choice rather than a goods choice.
                        mPopupId = R.id.tv_reservation_study_room;
                        if (roomPopup != null)
                            roomPopup.show();
                    }
                    break;
                // The checks run in a fixed order, and only the first failing one shows its
                // message: menu code, start before end, goods type, start time, end time, then
                // phone number.
                case R.id.bt_add_ticket:
                    if(mMenuCode.getText().toString().isEmpty()) {
                        alertdialog = new QuestionDialog(myContext);
                        alertdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int id = view.getId();
                                if (id == R.id.bt_yes) {
                                    alertdialog.dismiss();
                                }
                            }
                        });
                        alertdialog.show();
                        alertdialog.setButton(true);
                        alertdialog.setText("메시지", "메뉴를 선택해 주세요.");
                    }
                    else if(!checkDate(mStartDate.getText().toString()+" "+mStartTime.getText().toString(), mEndDate.getText().toString()+" "+mEndTime.getText().toString())) {
                        alertdialog = new QuestionDialog(myContext);
                        alertdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int id = view.getId();
                                if (id == R.id.bt_yes) {
                                    alertdialog.dismiss();
                                }
                            }
                        });
                        alertdialog.show();
                        alertdialog.setButton(true);
                        alertdialog.setText("메시지", "종료 날짜와 시간을 확인해 주세요.");
                    }
                    else if(mGoodsType.getText().toString().isEmpty()) {
                        alertdialog = new QuestionDialog(myContext);
                        alertdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int id = view.getId();
                                if (id == R.id.bt_yes) {
                                    alertdialog.dismiss();
                                }
                            }
                        });
                        alertdialog.show();
                        alertdialog.setButton(true);
                        alertdialog.setText("메시지", "상품구분을 입력해 주세요.");
                    }
                    else if (mStartTime.getText().toString().isEmpty()) {
                        alertdialog = new QuestionDialog(myContext);
                        alertdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int id = view.getId();
                                if (id == R.id.bt_yes) {
                                    alertdialog.dismiss();
                                }
                            }
                        });
                        alertdialog.show();
                        alertdialog.setButton(true);
                        alertdialog.setText("메시지", "시작시간을 입력해 주세요.");
                    }

                    else if (mEndTime.getText().toString().isEmpty()) {
                        alertdialog = new QuestionDialog(myContext);
                        alertdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int id = view.getId();
                                if (id == R.id.bt_yes) {
                                    alertdialog.dismiss();
                                }
                            }
                        });
                        alertdialog.show();
                        alertdialog.setButton(true);
                        alertdialog.setText("메시지", "종료시간을 입력해 주세요.");
                    }
                    else if (mPhoneNo.getText().toString().isEmpty()) {
                        alertdialog = new QuestionDialog(myContext);
                        alertdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int id = view.getId();
                                if (id == R.id.bt_yes) {
                                    alertdialog.dismiss();
                                }
                            }
                        });
                        alertdialog.show();
                        alertdialog.setButton(true);
                        alertdialog.setText("메시지", "핸드폰 번호를 입력해 주세요.");
                    }
                    else {
                        // Set before the dialog opens so the OK reply can tell which button sent
                        // the shared 티켓현황추가 request.
                        mButtonState = "티켓현황추가";
                        questiondialog = new QuestionDialog(getActivity());
                        questiondialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                if (id == R.id.bt_cancel) {
                                    questiondialog.dismiss();
                                } else if (id == R.id.bt_yes) {
                                    showLoadingProgress();
                                    // Fields in order: menu code, goods name, goods type,
                                    // expiration days, start date, start time, end date, end time,
                                    // number of uses (0 when empty), sales amount, payment method
                                    // and phone. Next come the room (the chosen room number for
                                    // type "04", otherwise the room text or 0), minutes (0 when
                                    // empty), the fixed 0;0 for a ticket, the word 티켓추가, customer
                                    // name and gender. Each field is followed by a semicolon.
                                    ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "티켓현황추가|"+mMenuCode.getText().toString()+";"+mGoodsName+";"+mGoodsType.getText().toString()+";"+mExpirationDateDay.getText().toString()+";"+mStartDate.getText().toString()+";"+mStartTime.getText().toString()+";"+mEndDate.getText().toString()+";"+mEndTime.getText().toString()+";"+(mNumberOfUses.getText().toString().equals("")?"0":mNumberOfUses.getText().toString())+";"+mSalesAmount.getText().toString()+";"
                                            +(option1.isChecked() ? "신용카드" : option2.isChecked() ? "현금" : "계좌이체")+";"
                                            +mPhoneNo.getText().toString()+";"
                                            +(mGoodsType.getText().toString().equals("04") ? mSelectRoomNumber : (mReservationStudyRoom.getText().toString().equals("")?"0":mReservationStudyRoom.getText().toString()))+";"
                                            +(mExpirationDateMinuit.getText().toString().equals("")?"0":mExpirationDateMinuit.getText().toString())+";0;0;"
                                            +"티켓추가"+";"+m고객명.getText()+";"
                                            +(option4.isChecked() ? "남" : "여")+";");

                                    // The reply arrives on mHandler. The confirmation dialog stays
                                    // open until an OK reply dismisses it.
                                    ssocket.start();
                                }
                            }
                        });
                        questiondialog.show();
                        questiondialog.setText("티켓현황에 추가", "티켓현황에 추가 하시겠습니까?");
                    }
                    break;
                // Runs the same validation chain as the ticket button; only the tail of the
                // request differs.
                case R.id.bt_sales_registration:
                    if(mMenuCode.getText().toString().isEmpty()) {
                        alertdialog = new QuestionDialog(myContext);
                        alertdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int id = view.getId();
                                if (id == R.id.bt_yes) {
                                    alertdialog.dismiss();
                                }
                            }
                        });
                        alertdialog.show();
                        alertdialog.setButton(true);
                        alertdialog.setText("메시지", "메뉴를 선택해 주세요.");
                    }
                    else if(!checkDate(mStartDate.getText().toString()+" "+mStartTime.getText().toString(), mEndDate.getText().toString()+" "+mEndTime.getText().toString())) {
                        alertdialog = new QuestionDialog(myContext);
                        alertdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int id = view.getId();
                                if (id == R.id.bt_yes) {
                                    alertdialog.dismiss();
                                }
                            }
                        });
                        alertdialog.show();
                        alertdialog.setButton(true);
                        alertdialog.setText("메시지", "종료 날짜와 시간을 확인해 주세요.");
                    }
                    else if(mGoodsType.getText().toString().isEmpty()) {
                        alertdialog = new QuestionDialog(myContext);
                        alertdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int id = view.getId();
                                if (id == R.id.bt_yes) {
                                    alertdialog.dismiss();
                                }
                            }
                        });
                        alertdialog.show();
                        alertdialog.setButton(true);
                        alertdialog.setText("메시지", "상품구분을 입력해 주세요.");
                    }
                    else if (mStartTime.getText().toString().isEmpty()) {
                        alertdialog = new QuestionDialog(myContext);
                        alertdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int id = view.getId();
                                if (id == R.id.bt_yes) {
                                    alertdialog.dismiss();
                                }
                            }
                        });
                        alertdialog.show();
                        alertdialog.setButton(true);
                        alertdialog.setText("메시지", "시작시간을 입력해 주세요.");
                    }
                    else if (mEndTime.getText().toString().isEmpty()) {
                        alertdialog = new QuestionDialog(myContext);
                        alertdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int id = view.getId();
                                if (id == R.id.bt_yes) {
                                    alertdialog.dismiss();
                                }
                            }
                        });
                        alertdialog.show();
                        alertdialog.setButton(true);
                        alertdialog.setText("메시지", "종료시간을 입력해 주세요.");
                    }
                    else if (mPhoneNo.getText().toString().isEmpty()) {
                        alertdialog = new QuestionDialog(myContext);
                        alertdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int id = view.getId();
                                if (id == R.id.bt_yes) {
                                    alertdialog.dismiss();
                                }
                            }
                        });
                        alertdialog.show();
                        alertdialog.setButton(true);
                        alertdialog.setText("메시지", "핸드폰 번호를 입력해 주세요.");
                    }
                    else {
                        // Marks the request as a sale, so the OK reply shows the sales message and
                        // a toast.
                        mButtonState = "판매등록";
                        questiondialog = new QuestionDialog(getActivity());
                        questiondialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                if (id == R.id.bt_cancel) {
                                    questiondialog.dismiss();
                                } else if (id == R.id.bt_yes) {
                                    showLoadingProgress();
                                    // Uses the same request title and leading fields as the ticket
                                    // button. In place of 0;0 the tail sends 1 and the kiosk flag
                                    // (1 when cb키오스크결제 is checked, else 0), and it sends the word
                                    // 판매추가 instead of 티켓추가.
                                    ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "티켓현황추가|"+mMenuCode.getText().toString()+";"+mGoodsName+";"+mGoodsType.getText().toString()+";"+mExpirationDateDay.getText().toString()+";"+mStartDate.getText().toString()+";"+mStartTime.getText().toString()+";"+mEndDate.getText().toString()+";"+mEndTime.getText().toString()+";"+(mNumberOfUses.getText().toString().equals("") ? "0" : mNumberOfUses.getText().toString())+";"+mSalesAmount.getText().toString()+";"+(option1.isChecked() ? "신용카드" : option2.isChecked() ? "현금" : "계좌이체")+";"+mPhoneNo.getText().toString()+";"+(mGoodsType.getText().toString().equals("04") ? mSelectRoomNumber : (mReservationStudyRoom.getText().toString().equals("")?"0":mReservationStudyRoom.getText().toString()))+";"+(mExpirationDateMinuit.getText().toString().equals("") ? "0" : mExpirationDateMinuit.getText().toString())+";1;"+(cb키오스크결제.isChecked()?"1":"0")+";"+"판매추가"+";"+m고객명.getText()+";"+(option4.isChecked() ? "남" : "여")+";");
                                    ssocket.start();
                                }
                            }
                        });
                        questiondialog.show();
                        questiondialog.setText("판매등록", "판매등록 하시겠습니까?");
                    }
                    break;
            }
        }
    };


    /**
     * Shared by the goods popup and the room popup, and mPopupId, not the popup itself, decides
     * how an item is read. Returning false reports the click as not handled by this listener.
     */
    PopupMenu.OnMenuItemClickListener listener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (mPopupId) {
                case R.id.tv_reservation_study_room:
                    // Item id i indexes roomNumber, which was built in the same order from the 룸요청
                    // reply, so the shown title and the stored number come from the same room
                    // entry.
                    mReservationStudyRoom.setText(item.getTitle());
                    mSelectRoomNumber = roomNumber[item.getItemId()];
                    break;
                case R.id.button1:
                case R.id.button2:
                case R.id.button3:
                case R.id.button4:
                case R.id.button5:
                case R.id.button6:
                case R.id.button7:
                case R.id.button8:
                    // The work runs on a new thread because it waits on the detail socket with
                    // join(), which would otherwise block the main thread.
                    showLoadingProgress();
                    new Thread(new Runnable() {
                        public void run() {
                            // Looks up the pressed button's index by id so its label and tag can
                            // be used.
                            for (int i = 0; i < 8; i++) {
                                if (mButton[i].getId() == mPopupId) {
                                    int bNum = i;
                                    try {
                                        // The label update is posted through handler instead of
                                        // being done on this worker thread. A button label "A" and
                                        // item title "B" produce "A ( B )".
                                        handler.post(new Runnable() {
                                            public void run() {
                                                mSelectedGoods.setText(mButton[bNum].getText().toString() + " ( " + item.getTitle() + " )");
                                            }
                                        });

                                        // Written on the worker thread and read later on the main
                                        // thread when a request is built.
                                        mGoodsName = item.getTitle().toString();
                                        // The detail request carries the category tag and the
                                        // chosen item's menu code, separated by a semicolon.
                                        ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "상품상세요청|" + mButton[i].getTag()+";"+Menucode[item.getItemId()]);
                                        ssocket.start();
                                        // join waits for the detail socket's thread to end,
                                        // followed by a 20 ms pause. Only then is the room request
                                        // created, so the two requests start one after the other.
                                        ssocket.join();
                                        Thread.sleep(20);
                                        ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "룸요청|" + Menucode[item.getItemId()]);
                                        ssocket.start();
                                    } catch (InterruptedException e) {
                                    }
                                    break;
                                }
                            }
                        }
                    }).start();
                    break;
            }

            return false;
        }
    };

    /**
     * Returns true only when start is strictly earlier than end, and both strings must match
     * yyyy-MM-dd HH:mm:ss. On the same date, 10:00:00 against 10:00:01 passes, while identical
     * strings fail. A ParseException is printed and leaves that Date null.
     */
    private boolean checkDate(String start, String end) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date sd = null;
        Date ed = null;

        try {
            sd = df.parse(start);
            ed = df.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both values are compared as epoch milliseconds, which orders them the same way as
        // comparing the Date values directly.
        Calendar sdc = Calendar.getInstance();
        Calendar edc = Calendar.getInstance();

        sdc.setTime(sd);
        edc.setTime(ed);

        return sdc.getTimeInMillis() < edc.getTimeInMillis();
    }

    /**
     * Start-date picker; being static, it works only through the static fields it shares with the
     * fragment.
     */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reads the shown yyyy-MM-dd text. DatePickerDialog counts months from 0, so "03"
            // becomes 2 here, and onDateSet adds 1 back.
            int yy = Integer.parseInt(mStartDate.getText().toString().split("-")[0]);
            int mm = Integer.parseInt(mStartDate.getText().toString().split("-")[1])-1;
            int dd = Integer.parseInt(mStartDate.getText().toString().split("-")[2]);

            return new DatePickerDialog(getActivity(), this, yy, mm, dd);
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            // Stores the picked start date in slot 0 with a month counted from 1, then rewrites
            // the start text.
            year[0] = yy;
            month[0] = mm+1;
            day[0] = dd;
            populateSetDate(yy, mm+1, dd);

            // Once goods have set a start time, a new start date moves the end to start plus
            // validTime, keeping the product's duration. The end arrays are then refreshed from the
            // new end text. Before that there is no time to move the end from.
            if (!mStartTime.getText().toString().isEmpty()) {
                String sTime = Constant.CalDayTime((mStartDate.getText().toString()+" "+mStartTime.getText().toString()), validTime[0], validTime[1], validTime[2], validTime[3], -1);
                mEndDate.setText(sTime.split(" ")[0]);
                mEndTime.setText(sTime.split(" ")[1]);

                year[1] = Integer.parseInt(mEndDate.getText().toString().split("-")[0]);
                month[1] = Integer.parseInt(mEndDate.getText().toString().split("-")[1]);
                day[1] = Integer.parseInt(mEndDate.getText().toString().split("-")[2]);
            }
        }
    }

    /**
     * End-date picker. Picking a date changes only the end date text and slot 1, and leaves the
     * end time and validTime as they were.
     */
    public static class SelectDateFragment1 extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int yy = Integer.parseInt(mEndDate.getText().toString().split("-")[0]);
            int mm = Integer.parseInt(mEndDate.getText().toString().split("-")[1])-1;
            int dd = Integer.parseInt(mEndDate.getText().toString().split("-")[2]);

            return new DatePickerDialog(getActivity(), this, yy, mm, dd);
        }



        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            year[1] = yy;
            month[1] = mm+1;
            day[1] = dd;
            populateSetDate1(yy, mm+1, dd);
        }
    }

    /**
     * Writes the start date as yyyy-MM-dd with zero padding, so month 3 and day 5 become "03" and
     * "05".
     */
    public static void populateSetDate(int year, int month, int day) {
        mStartDate.setText(String.format("%04d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day));
    }

    /**
     * Uses the same format for the end date. SelectDateFragment1 parses this text back by
     * splitting on "-", so the format must stay yyyy-MM-dd.
     */
    public static void populateSetDate1(int year, int month, int day) {
        mEndDate.setText(String.format("%04d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day));
    }


    /**
     * Keeps one dialog per fragment: the first call creates it through
     * ProgressSingleDialog.dialogShow, later calls show it again, and any failure in show is
     * ignored. Cancelling only dismisses the dialog; the running socket is left alone.
     */
    private void showLoadingProgress() {
        if (progress != null) {
            try {
                progress.show();
            } catch (Exception e) {
            }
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
     * Called once a reply or a connection error has been handled, not on "connected" or "sent".
     */
    private void hideLoadingProgress() {
        // Dismisses only while the dialog is showing, so a second call after an earlier reply has
        // closed it does nothing.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Lets other code deliver socket messages to this fragment's handler.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Bound to the main looper, so every reply updates views on the main thread. Any exception
     * while handling a message is swallowed, and the finally block still runs.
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

                        // Index 0 of the result is compared with the request titles and index 1 is
                        // passed on as the payload; a title that matches no branch is ignored.
                        String[] msgTitle = Constant.getTitle(msg);
                        if (msgTitle[0].equals("분류요청")) {
                            String[] reqTitle = Constant.getList(msgTitle[1]);
                            // All eight labels are cleared first, so buttons beyond the reply's
                            // length end up blank. At most eight entries are used, so ten entries
                            // fill every button and the last two are dropped.
                            for (int i = 0; i < 8; i++)  mButton[i].setText("");
                            for (int i = 0; i < (reqTitle.length>8 ? 8 : reqTitle.length); i++) {
                                String[] reqButton = Constant.getObject(reqTitle[i]);
                                // Each entry's index 1 is the label, with spaces turned into line
                                // breaks, and its index 0 is the code stored in the tag for 상품요청.
                                mButton[i].setText(reqButton[1].replace(" ","\n"));
                                mButton[i].setTag(reqButton[0]);
                                // Only buttons filled by this reply receive the click listener
                                // here.
                                mButton[i].setOnClickListener(mOnClickListener);
                            }
                        } else if (msgTitle[0].equals("상품요청")) {
                            String[] reqTitle = Constant.getList(msgTitle[1]);
                            for (int i = 0; i < 8; i++) {

                                // The popup is anchored to the button that mPopupId recorded when
                                // the request was sent; if no button matches, no popup appears.
                                if (mButton[i].getId() == mPopupId) {
                                    PopupMenu popup = new PopupMenu(getActivity(), mButton[i]);
                                    // Replaced on every reply and sized to it; item id j is the
                                    // index into it.
                                    Menucode = new String[reqTitle.length];
                                    for (int j = 0; j < reqTitle.length; j++) {
                                        String[] reqButton = Constant.getObject(reqTitle[j]);

                                        // Group, item id and order are all j, so the item id the
                                        // listener reads is the entry's index.
                                        popup.getMenu().add(j, j, j, reqButton[1]);
                                        Menucode[j] = reqButton[0];
                                    }

                                    popup.setOnMenuItemClickListener(listener);
                                    popup.show();
                                    break;
                                }
                            }
                        } else if (msgTitle[0].equals("상품상세요청")) {
                            // Clears the values of any earlier goods before the new detail fills
                            // the form, including the phone number and the room choice.
                            mReservationStudyRoom.setText("");
                            mExpirationDateDay.setText("0");
                            mExpirationDateMonth.setText("0");
                            mExpirationDateMinuit.setText("0");
                            mNumberOfUses.setText("0");
                            mSelectRoomNumber = "0";
                            mReservationDate = "";
                            mPhoneNo.setText("");
                            //현재시각 구하기
                            Date date = new Date();
                            // This yyyy-MM-dd HH:mm:ss string of the current time becomes the new
                            // start, in the form that checkDate and the pickers expect.
                            SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            String time = sdformat.format(cal.getTime());

                            String[] reqDetail = Constant.getObject(msgTitle[1]);

                            // Shows the room row only for type "04"; the room click handler checks
                            // the same type.
                            if(reqDetail[2].equals("04"))
                                v좌석.setVisibility(View.VISIBLE);
                            else
                                v좌석.setVisibility(View.GONE);

                            String sTime="";

                            // Each branch chooses which reply field sets the duration. Types "01",
                            // "04" and "30" put reqDetail[3] in slot 3 and show it in the minutes
                            // field, so reqDetail[3] = "120" gives validTime {0,0,0,120} and an
                            // end of CalDayTime(now, 0, 0, 0, 120, -1).
                            if(reqDetail[2].equals("01") || reqDetail[2].equals("04") || reqDetail[2].equals("30")) {
                                sTime = Constant.CalDayTime(time, 0, 0, 0, Integer.parseInt(reqDetail[3]), -1);
                                validTime[0] = 0;
                                validTime[1] = 0;
                                validTime[2] = 0;
                                validTime[3] = Integer.parseInt(reqDetail[3]);
                                mExpirationDateMinuit.setText(Constant.moneyFormatToWon(Integer.toString(Integer.parseInt(reqDetail[3]))));
                            }
                            else if(reqDetail[2].equals("02") || reqDetail[2].equals("07") || reqDetail[2].equals("31")) {
                                sTime = Constant.CalDayTime(time, 0, Integer.parseInt(reqDetail[4]), 0, 0, -1);
                                validTime[0] = 0;
                                validTime[1] = Integer.parseInt(reqDetail[4]);
                                validTime[2] = 0;
                                validTime[3] = 0;
                                mExpirationDateDay.setText(Integer.toString(Integer.parseInt(reqDetail[4])));
                            }
                            else if(reqDetail[2].equals("05") || reqDetail[2].equals("08")) {
                                sTime = Constant.CalDayTime(time, Integer.parseInt(reqDetail[5]), 0, 0, 0, -1);
                                validTime[0] = Integer.parseInt(reqDetail[5]);
                                validTime[1] = 0;
                                validTime[2] = 0;
                                validTime[3] = 0;
                                mExpirationDateMonth.setText(Integer.toString(Integer.parseInt(reqDetail[5])));
                            }
                            else if(reqDetail[2].equals("03") || reqDetail[2].equals("06")) {
                                if(reqDetail[2].equals("03")) {
                                    mExpirationDateMinuit.setText(Constant.moneyFormatToWon(Integer.toString(Integer.parseInt(reqDetail[3]))));
                                    sTime = Constant.CalDayTime(time, 0, Integer.parseInt(reqDetail[4]), 0, 0, -1);
                                    validTime[0] = 0;
                                    validTime[1] = Integer.parseInt(reqDetail[4]);
                                    validTime[2] = 0;
                                    validTime[3] = 0;
                                    mExpirationDateDay.setText(Integer.toString(Integer.parseInt(reqDetail[7])));

                                }

                                if(reqDetail[2].equals("06")) {
                                    mNumberOfUses.setText(Integer.toString(Integer.parseInt(reqDetail[6])));
                                    sTime = Constant.CalDayTime(time, Integer.parseInt(reqDetail[5]), 0, 0, 0, -1);
                                    validTime[0] = Integer.parseInt(reqDetail[5]);
                                    validTime[1] = 0;
                                    validTime[2] = 0;
                                    validTime[3] = 0;
                                    mExpirationDateDay.setText(Integer.toString(Integer.parseInt(reqDetail[7])));
                                }
                            }

                            // The start shows the current time and the end shows the computed
                            // sTime, each split on its single space into date and time.
                            mStartDate.setText(time.split(" ")[0]);
                            mStartTime.setText(time.split(" ")[1]);

                            mEndDate.setText(sTime.split(" ")[0]);
                            mEndTime.setText(sTime.split(" ")[1]);

                            // The menu code and goods type set here are what the action buttons
                            // check to decide whether goods have been chosen.
                            mMenuCode.setText(reqDetail[0]);
                            mGoodsType.setText(reqDetail[2]);

                            // reqDetail[8] is formatted by Constant.moneyFormatToWon before
                            // display, and that formatted text is what the request sends as the
                            // sales amount.
                            mSalesAmount.setText(Constant.moneyFormatToWon(reqDetail[8]));

                        } else if (msgTitle[0].equals("룸요청")) {
                            String[] reqDetail = Constant.getObject(msgTitle[1]);
                            // A fresh popup, anchored to the room field, replaces the old one on
                            // every reply.
                            roomPopup = new PopupMenu(getActivity(), mReservationStudyRoom);

                            // If the first field is "NOK", the new popup stays empty and gets no
                            // listener, and roomNumber keeps its earlier contents.
                            if (!reqDetail[0].equals("NOK")) {
                                // The payload is read as a list of entries, each with the room
                                // number at index 0 and the display name at index 1.
                                String[] reqRoom = Constant.getList(msgTitle[1]);
                                roomNumber = new String[reqRoom.length];
                                for (int i = 0; i < reqRoom.length; i++) {
                                    String[] roomName = Constant.getObject(reqRoom[i]);

                                    roomPopup.getMenu().add(i, i, i, roomName[1]);
                                    roomNumber[i] = roomName[0];
                                }
                                roomPopup.setOnMenuItemClickListener(listener);
                            }
                        } else if (msgTitle[0].equals("티켓현황추가")) {
                            // Reply to either action button. reqLeave[0] is "OK", or "NOK" with a
                            // message at index 1; any other value shows a generic error.
                            String[] reqLeave = Constant.getObject(msgTitle[1]);
                            if(reqLeave[0].equals("OK")) {
                                // mButtonState picks the success message, and the sales path also
                                // shows a toast.
                                if(mButtonState.equals("티켓현황추가")) {
                                    alertdialog = new QuestionDialog(myContext);
                                    alertdialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            int id = view.getId();
                                            if (id == R.id.bt_yes) {
                                                alertdialog.dismiss();
                                            }
                                        }
                                    });
                                    alertdialog.show();
                                    alertdialog.setButton(true);
                                    alertdialog.setText("완료", "티켓현황에 추가 하였습니다.");
                                }
                                else {
                                    alertdialog = new QuestionDialog(myContext);
                                    alertdialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            int id = view.getId();
                                            if (id == R.id.bt_yes) {
                                                alertdialog.dismiss();
                                            }
                                        }
                                    });
                                    alertdialog.show();
                                    alertdialog.setButton(true);
                                    alertdialog.setText("완료", "판매등록 하였습니다.");
                                    Toast.makeText(getActivity(), "판매등록 하였습니다.", Toast.LENGTH_SHORT).show();
                                }
                                // On success the confirmation dialog is closed and the phone field
                                // is cleared, while every other field keeps its value.
                                questiondialog.dismiss();
                                mPhoneNo.setText("");
                            }
                            else if(reqLeave[0].equals("NOK")) {
                                alertdialog = new QuestionDialog(myContext);
                                alertdialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int id = view.getId();
                                        if (id == R.id.bt_yes) {
                                            alertdialog.dismiss();
                                        }
                                    }
                                });
                                alertdialog.show();
                                alertdialog.setButton(true);
                                alertdialog.setText("메시지", reqLeave[1]);
                            }
                            else {
                                alertdialog = new QuestionDialog(myContext);
                                alertdialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int id = view.getId();
                                        if (id == R.id.bt_yes) {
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
                    // Disconnect and data-sent messages are only logged; the finally block hides
                    // the loading dialog only for codes 1 and 4.
                    case 2: // disconnected
                        Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
                        break;

                    // A connection error shows a message dialog, and the finally block then closes
                    // the loading dialog.
                    case 4: // connection error
                        alertdialog = new QuestionDialog(myContext);
                        alertdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int id = view.getId();
                                if (id == R.id.bt_yes) {
                                    alertdialog.dismiss();
                                }
                            }
                        });
                        alertdialog.show();
                        alertdialog.setButton(true);
                        alertdialog.setText("메시지", "연결 에러");
                        break;

                    case 3: // data sent
                        String sMsg = (String) inputMessage.obj;
                        Log.e("SIMSOCK_SEND", sMsg);
                        break;
                }
            } catch (Exception e) {
            } finally {
                // Runs even when handling threw, so a malformed reply still closes the loading
                // dialog.
                if (inputMessage.what == 1 || inputMessage.what == 4) hideLoadingProgress();
            }
        }
    };

    /**
     * Declares a single setState callback; the fragment itself casts its host to
     * SeatOccupyFragment.OnMyListener rather than to this type.
     */
    public interface OnMyListener {
        void setState();
    }
}
