/*
 * Hosts a study-room management screen whose tabs are the pages of a ViewPager, built from the
 * room passed in the launching Intent. onCreate creates the page fragments, each given one shared
 * Bundle holding that room, and hands them to a FragmentAdapter. room_type decides the page
 * layout: five pages, starting with a seat page, for type 0, and four pages without it otherwise.
 * Tab clicks, swipes, the search box and the toolbar buttons are all routed to the fragment on the
 * pager's current page through that index mapping. The fragments call back through setData and
 * setState, and setState sends SimpleSocket requests one after another on a worker thread while a
 * loading dialog is shown.
 */
package kr.co.quasalio.studycafemanager.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import kr.co.quasalio.studycafemanager.R;
import kr.co.quasalio.studycafemanager.SimpleSocket;
import kr.co.quasalio.studycafemanager.StudyRoomListItem;
import kr.co.quasalio.studycafemanager.dialog.ProgressSingleDialog;

/**
 * Acts as the OnMyListener of both SeatOccupyFragment and TicketStateFragment; setData and
 * setState below are the callbacks those interfaces declare.
 */
public class FragmentMainActivity extends FragmentActivity implements SeatOccupyFragment.OnMyListener,TicketStateFragment.OnMyListener {

    //view
    private TextView mSeatOccupy;//좌석점유
    private TextView mManualRegister;//수동등록
    private TextView mTicketState;//정기권상태
    private TextView mSalesCheck;//매출확인
    private TextView mLocker;//사물함
    private TextView mActivityTitle;//상단 타이틀
    private EditText mEtSearch;
    private ImageView mRefresh;
    private ImageView mSearch;
    private ImageView mList;
    private LinearLayout mLlBack,mLlSearch;

    //fragment
    SeatOccupyFragment sof;
    /**
     * sof (above) is created in onCreate only for room type 0 and stays null otherwise; mrf, tef,
     * scf and lof are created for every room.
     */
    ManualRegistrationFragment mrf;
    TicketStateFragment tef;
    SalesCheckFragment scf;
    LockerFragment lof;
    //adapter
    private FragmentAdapter mFragmentAdapter;
    //viewpager
    private ViewPager mViewPager;

    /**
     * Room read from the Intent in onCreate. Its room_type picks the page mapping used throughout,
     * and room_ip and room_port address the socket requests in setState.
     */
    StudyRoomListItem roomInfo;

    /**
     * Keyboard service fetched in onCreate; used to hide the soft keyboard on back and on every
     * page change.
     */
    InputMethodManager imm;

    /**
     * Holds whichever SimpleSocket the setState worker created last; each request overwrites it.
     */
    SimpleSocket ssocket;
    /**
     * Null until the first showLoadingProgress creates it; the same dialog is reused afterwards.
     */
    private ProgressSingleDialog progress;

    /**
     * Ignores its data argument and reruns the current page's search with the text now in the
     * search box. For room type 0, page 0 goes to sof and page 2 to tef; for other types page 1
     * goes to tef; any other page gets no call.
     */
    @Override
    public void setData(String data) {
        if(roomInfo.room_type==0) {
            if(mViewPager.getCurrentItem()==0)
                sof.searchSeatOccupy(mEtSearch.getText().toString());
            else if(mViewPager.getCurrentItem()==2)
                tef.searchTicketState(mEtSearch.getText().toString());
        }else{
            if(mViewPager.getCurrentItem()==1)
                tef.searchTicketState(mEtSearch.getText().toString());
        }
    }
    /**
     * Counts setState calls and is never reset, so once it reaches 2 every later call also passes
     * the room type 0 check.
     */
    int state = 0;
    /**
     * Loads data over the network on a new thread while the loading dialog is shown. For room type
     * 0 the first call only bumps state (0 to 1, below 2), and from the second call on each call
     * sends two requests in turn. For other room types every call sends one request.
     */
    @Override
    public void setState() {
        state++;
        if(roomInfo.room_type==0) {
            if(state>=2) {
                showLoadingProgress();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits 200 ms before the first request. An interrupt during any sleep
                            // or join jumps to the empty catch and skips the remaining steps,
                            // including hideLoadingProgress.
                            Thread.sleep(200);
                            // Integer.parseInt throws NumberFormatException for a non-numeric
                            // room_port; this catch handles only InterruptedException, so that
                            // exception ends the worker thread. sof's Handler is passed in
                            // together with the request string.
                            ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), sof.getHandler(), "좌석점유요청|");
                            ssocket.start();
                            // join makes the worker wait until this SimpleSocket's thread ends, so
                            // the second request starts only after the first has finished, then
                            // after a further 20 ms pause.
                            ssocket.join();
                            Thread.sleep(20);
                            // Second request uses mrf's Handler and overwrites the same ssocket
                            // field.
                            ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mrf.getHandler(), "분류요청|");
                            ssocket.start();
                            ssocket.join();
                            // Called from this worker thread once both joins have returned.
                            hideLoadingProgress();
                        } catch (InterruptedException e) {}

                    }
                }).start();
            }
        }else{
            // Rooms other than type 0 have no seat page, so only the request with mrf's Handler is
            // sent, and on every call because the state counter is not checked here.
            showLoadingProgress();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                        ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mrf.getHandler(), "분류요청|");
                        ssocket.start();
                        ssocket.join();
                        hideLoadingProgress();
                    } catch (InterruptedException e) {}

                }
            }).start();
        }
    }

    /**
     * Builds the fragments, the views and the pager for the room in the launching Intent. The
     * mOnClickListener and mOnPageChangeListener fields it attaches are initialized when the
     * activity object is constructed, so they already exist here even though they are declared
     * later in the class.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);

        // The extra must be a StudyRoomListItem stored under "study_room_data". A missing extra
        // gives null, and the first roomInfo.room_type read below then throws
        // NullPointerException.
        roomInfo = (StudyRoomListItem)getIntent().getSerializableExtra("study_room_data");
        // One Bundle instance carrying the room is given to every fragment as its arguments.
        Bundle bundle = new Bundle();
        bundle.putSerializable("study_room_data",roomInfo);

        // Only room type 0 gets a seat page; otherwise sof stays null and is still passed to
        // FragmentAdapter below.
        if(roomInfo.room_type==0) {
            sof = new SeatOccupyFragment();
            sof.setArguments(bundle);
        }
        mrf = new ManualRegistrationFragment();
        tef = new TicketStateFragment();
        scf = new SalesCheckFragment();
        lof = new LockerFragment();
        mrf.setArguments(bundle);
        tef.setArguments(bundle);
        scf.setArguments(bundle);
        lof.setArguments(bundle);

        // Stored once here for reuse by the back button and the page-change handlers.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mActivityTitle = findViewById(R.id.stock_request_detail_title);
        mActivityTitle.setText(roomInfo.room_name);
        mSeatOccupy = findViewById(R.id.tv_seat_occupy);
        mSeatOccupy.setOnClickListener(mOnClickListener);
        mManualRegister = findViewById(R.id.tv_manual_register);
        mManualRegister.setOnClickListener(mOnClickListener);
        mTicketState = findViewById(R.id.tv_ticket_state);
        mTicketState.setOnClickListener(mOnClickListener);
        mSalesCheck = findViewById(R.id.tv_sales_check);
        mSalesCheck.setOnClickListener(mOnClickListener);
        mLocker = findViewById(R.id.tv_locker);
        mLocker.setOnClickListener(mOnClickListener);

        mLlBack = findViewById(R.id.ll_back);
        mLlBack.setOnClickListener(mOnClickListener);
        mSearch = findViewById(R.id.iv_search);
        mSearch.setOnClickListener(mOnClickListener);
        mRefresh = findViewById(R.id.iv_refresh);
        mRefresh.setOnClickListener(mOnClickListener);
        mList = findViewById(R.id.iv_list);
        mList.setOnClickListener(mOnClickListener);
        mLlSearch = findViewById(R.id.ll_search);

        mViewPager = findViewById(R.id.fragment_viewpager);

        // The offscreen limit keeps up to that many pages alive on each side of the current one.
        // With five or four pages, every page fragment is kept instead of being destroyed when
        // scrolled away.
        if(roomInfo.room_type==0)
            mViewPager.setOffscreenPageLimit(5);
        else
            mViewPager.setOffscreenPageLimit(4);

        // Receives room_type and all five fragment references, with sof null for rooms other than
        // type 0.
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),roomInfo.room_type,sof,mrf,tef,scf,lof);

        mViewPager.setAdapter(mFragmentAdapter);

        // Fires when a different page becomes selected, either by a swipe or by the setCurrentItem
        // calls in the tab click handlers.
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);

        // For type 1, page 0 is manual registration, so that tab is highlighted here. The seat
        // tab, the list, search and refresh buttons and the search bar are hidden, matching what
        // onPageSelected sets for that page. Other non-zero types also use the four-page branches
        // but skip this block.
        if(roomInfo.room_type==1) {
            mSeatOccupy.setVisibility(View.GONE);
            mManualRegister.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
            mManualRegister.setBackground(getResources().getDrawable(R.drawable.selected_tab));
            mList.setVisibility(View.GONE);
            mSearch.setVisibility(View.GONE);
            mRefresh.setVisibility(View.GONE);
            mLlSearch.setVisibility(View.GONE);
        }


        // Looked up after the click listeners are attached; its fields are used only once a click,
        // text change or page change happens.
        mEtSearch = findViewById(R.id.et_search);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            // Searches as the user types, with the same page-to-fragment mapping as setData,
            // passing the CharSequence straight through.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(roomInfo.room_type==0) {
                    if(mViewPager.getCurrentItem()==0)
                        sof.searchSeatOccupy(charSequence);
                    else if(mViewPager.getCurrentItem()==2)
                        tef.searchTicketState(charSequence);
                }else{
                    if(mViewPager.getCurrentItem()==1)
                        tef.searchTicketState(charSequence);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });

    }

    /**
     * Starts at 1. Each iv_list click calls sof.seatOccupyList with 0 when it is 1 and with 1 when
     * it is 0, swaps the button icon and flips the value.
     */
    int isList = 1;
    /**
     * Shared by every tab and toolbar view and dispatches on the view id. onClick already runs on
     * the UI thread, so each runOnUiThread call below runs its pager change at once instead of
     * queuing it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                // The seat tab is page 0 and exists as a page only for room type 0; for type 1 it
                // is hidden in onCreate.
                case R.id.tv_seat_occupy://좌석점유
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                        mViewPager.setCurrentItem(0);
                            }
                        });

                    break;
                // Tab indices shift down by one for rooms other than type 0, where page 0 is
                // manual registration. The same shift applies to the ticket, sales and locker tabs
                // below, and each index change then runs onPageSelected.
                case R.id.tv_manual_register://수동등록
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(roomInfo.room_type==0)
                                mViewPager.setCurrentItem(1);
                            else
                                mViewPager.setCurrentItem(0);
                        }
                    });
                    break;
                case R.id.tv_ticket_state://정기권상태
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(roomInfo.room_type==0)
                                mViewPager.setCurrentItem(2);
                            else
                                mViewPager.setCurrentItem(1);
                        }
                    });
                    break;
                case R.id.tv_sales_check://매출확인
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(roomInfo.room_type==0)
                                    mViewPager.setCurrentItem(3);
                                else
                                    mViewPager.setCurrentItem(2);
                            }
                        });
                    break;
                case R.id.tv_locker://사물함
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(roomInfo.room_type==0)
                                    mViewPager.setCurrentItem(4);
                                else
                                    mViewPager.setCurrentItem(3);

                            }
                        });
                    break;
                // Hides the keyboard tied to the search box, then closes this screen.
                case R.id.ll_back:
                    imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                    finish();
                    break;
                // Toggles the search bar: showing it focuses the box and asks for the keyboard,
                // and hiding it dismisses the keyboard. The local imm shadows the field of the
                // same name.
                case R.id.iv_search:
                    if(mLlSearch.getVisibility()==View.GONE) {
                        mLlSearch.setVisibility(View.VISIBLE);
                        mEtSearch.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEtSearch, InputMethodManager.SHOW_IMPLICIT);
                    }else {
                        mLlSearch.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
                case R.id.iv_refresh:

                    // Refreshes the fragment on the current page. For type 0, page 0 is seats,
                    // page 2 is tickets and any other page falls through to the locker. For other
                    // types, page 1 is tickets and anything else is the locker. After a page
                    // change, onPageSelected shows iv_refresh only on the seat, ticket and locker
                    // pages.
                    if(roomInfo.room_type==0) {
                        if(mViewPager.getCurrentItem()== 0)
                            sof.seatOccupyRefresh();
                        else if(mViewPager.getCurrentItem() == 2)
                            tef.ticketStateRefresh();
                        else
                            lof.LockerRefresh();
                    }else
                        if(mViewPager.getCurrentItem()== 1)
                            tef.ticketStateRefresh();
                        else
                            lof.LockerRefresh();

                    break;
                // Only sof is used, and it exists only for room type 0. The button is hidden in
                // onCreate for type 1, and by onPageSelected on type 0 pages 1 to 4 and on pages 0
                // to 2 of other types.
                case R.id.iv_list:
                    if(isList==1) {
                        sof.seatOccupyList(0);
                        isList=0;
                        // The getDrawable overload that takes a theme exists from Lollipop on;
                        // older devices use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            mList.setImageDrawable(getResources().getDrawable(R.drawable.list, getApplicationContext().getTheme()));
                        else
                            mList.setImageDrawable(getResources().getDrawable(R.drawable.list));
                    }else {
                        sof.seatOccupyList(1);
                        isList=1;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            mList.setImageDrawable(getResources().getDrawable(R.drawable.grid, getApplicationContext().getTheme()));
                        else
                            mList.setImageDrawable(getResources().getDrawable(R.drawable.grid));
                    }
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(final int i) {
            // Runs before the branches. Clearing the text goes through the TextWatcher from
            // onCreate, which passes an empty query to the search method matching the pager's
            // current item.
            mEtSearch.setText("");
            // Each branch runs on the UI thread. It sets which toolbar buttons show for that page,
            // closes the search bar and keyboard, and paints exactly one tab as selected; the
            // seat, ticket and locker pages also refresh their fragment.
            if(roomInfo.room_type==0) {
                // Seat page: the only page that shows the list toggle, and it refreshes seats on
                // every visit.
                if (i == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mList.setVisibility(View.VISIBLE);
                            mSearch.setVisibility(View.VISIBLE);
                            mRefresh.setVisibility(View.VISIBLE);
                            mLlSearch.setVisibility(View.GONE);
                            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);

                            mSeatOccupy.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                            mSeatOccupy.setBackground(getResources().getDrawable(R.drawable.selected_tab));
                            mManualRegister.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mManualRegister.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mTicketState.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mTicketState.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mSalesCheck.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mSalesCheck.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mLocker.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mLocker.setBackground(getResources().getDrawable(R.drawable.unselected_tab));

                            sof.seatOccupyRefresh();
                        }
                    });
                } else if (i == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mList.setVisibility(View.GONE);
                            mSearch.setVisibility(View.GONE);
                            mRefresh.setVisibility(View.GONE);
                            mLlSearch.setVisibility(View.GONE);
                            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                            mSeatOccupy.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mSeatOccupy.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mManualRegister.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                            mManualRegister.setBackground(getResources().getDrawable(R.drawable.selected_tab));
                            mTicketState.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mTicketState.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mSalesCheck.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mSalesCheck.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mLocker.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mLocker.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                        }
                    });
                } else if (i == 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mList.setVisibility(View.GONE);
                            mSearch.setVisibility(View.VISIBLE);
                            mRefresh.setVisibility(View.VISIBLE);
                            mLlSearch.setVisibility(View.GONE);
                            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                            mSeatOccupy.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mSeatOccupy.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mManualRegister.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mManualRegister.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mTicketState.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                            mTicketState.setBackground(getResources().getDrawable(R.drawable.selected_tab));
                            mSalesCheck.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mSalesCheck.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mLocker.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mLocker.setBackground(getResources().getDrawable(R.drawable.unselected_tab));

                            tef.ticketStateRefresh();
                        }
                    });
                } else if (i == 3) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mList.setVisibility(View.GONE);
                            mSearch.setVisibility(View.GONE);
                            mRefresh.setVisibility(View.GONE);
                            mLlSearch.setVisibility(View.GONE);
                            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                            mSeatOccupy.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mSeatOccupy.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mManualRegister.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mManualRegister.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mTicketState.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mTicketState.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mSalesCheck.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                            mSalesCheck.setBackground(getResources().getDrawable(R.drawable.selected_tab));
                            mLocker.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mLocker.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                        }
                    });
                } else {
                    // The last branch covers page 4 and any higher index.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mList.setVisibility(View.GONE);
                            mSearch.setVisibility(View.GONE);
                            mRefresh.setVisibility(View.VISIBLE);
                            mLlSearch.setVisibility(View.GONE);
                            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                            mSeatOccupy.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mSeatOccupy.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mManualRegister.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mManualRegister.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mTicketState.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mTicketState.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mSalesCheck.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mSalesCheck.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mLocker.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                            mLocker.setBackground(getResources().getDrawable(R.drawable.selected_tab));

                            lof.LockerRefresh();
                        }
                    });
                }
            }else{
                // Pages shift by one here: 0 is manual registration, 1 is tickets, 2 is sales, and
                // the final branch covers 3, the locker page, and anything higher. The seat tab is
                // never repainted because it is not a page for these rooms.
                if (i == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mList.setVisibility(View.GONE);
                            mSearch.setVisibility(View.GONE);
                            mRefresh.setVisibility(View.GONE);
                            mLlSearch.setVisibility(View.GONE);
                            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                            mManualRegister.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                            mManualRegister.setBackground(getResources().getDrawable(R.drawable.selected_tab));
                            mTicketState.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mTicketState.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mSalesCheck.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mSalesCheck.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mLocker.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mLocker.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                        }
                    });
                } else if (i == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mList.setVisibility(View.GONE);
                            mSearch.setVisibility(View.VISIBLE);
                            mRefresh.setVisibility(View.VISIBLE);
                            mLlSearch.setVisibility(View.GONE);
                            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                            mManualRegister.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mManualRegister.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mTicketState.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                            mTicketState.setBackground(getResources().getDrawable(R.drawable.selected_tab));
                            mSalesCheck.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mSalesCheck.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mLocker.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mLocker.setBackground(getResources().getDrawable(R.drawable.unselected_tab));

                            tef.ticketStateRefresh();
                        }
                    });
                } else if (i == 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mList.setVisibility(View.GONE);
                            mSearch.setVisibility(View.GONE);
                            mRefresh.setVisibility(View.GONE);
                            mLlSearch.setVisibility(View.GONE);
                            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                            mManualRegister.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mManualRegister.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mTicketState.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mTicketState.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mSalesCheck.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                            mSalesCheck.setBackground(getResources().getDrawable(R.drawable.selected_tab));
                            mLocker.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mLocker.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                        }
                    });
                } else {
                    // mList is not touched in this branch; for type 1 it was already hidden in
                    // onCreate.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSearch.setVisibility(View.GONE);
                            mRefresh.setVisibility(View.VISIBLE);
                            mLlSearch.setVisibility(View.GONE);
                            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                            mManualRegister.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mManualRegister.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mTicketState.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mTicketState.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mSalesCheck.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                            mSalesCheck.setBackground(getResources().getDrawable(R.drawable.unselected_tab));
                            mLocker.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                            mLocker.setBackground(getResources().getDrawable(R.drawable.selected_tab));

                            lof.LockerRefresh();
                        }
                    });
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * Creates the dialog on first use through ProgressSingleDialog.dialogShow, whose cancel
     * callback dismisses it. Later calls show the same instance again, and any exception from show
     * is swallowed, so setState still goes on to start its worker thread.
     */
    private void showLoadingProgress() {
        if(progress != null) {
            try {
                progress.show();
            } catch (Exception e) {
            }
        }else {
            progress = ProgressSingleDialog.dialogShow(this,getResources().getString(R.string.loading), new ProgressSingleDialog.OnCancelInterface() {
                @Override
                public void onCancel() {
                    // Reads the progress field, which is filled in from dialogShow's return value.
                    progress.dismiss();
                }
            });
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, so a call before any show, or a second
     * call in a row, does nothing.
     */
    private void hideLoadingProgress(){
        if(progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
