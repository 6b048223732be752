/*
 * Edits the settings of one study room: name, room address and port, gate address and port, gate
 * channel, relay number and room type. edit_mode switches the buttons and title between adding and
 * editing. setRoomInfo loads an existing StudyRoomListItem into the form, and getAddList reads the
 * form back into a new item. Each of the three channel radio buttons loads a different relay array
 * into the spinner, and the spinner position becomes the relay number. The external click listener
 * must be set before the dialog is shown, and the other methods need onCreate to have run.
 */
package kr.co.quasalio.studycafemanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import kr.co.quasalio.studycafemanager.R;
import kr.co.quasalio.studycafemanager.StudyRoomListItem;

public class StudyRoomInformationDialog extends Dialog {
    private Context context;
    private RadioButton option1;
    private RadioButton option2;
    private RadioButton option3;

    /**
     * Checked maps to room_type 0 in both getAddList and setRoomInfo.
     */
    private RadioButton roomOption1;

    /**
     * Checked maps to room_type 1.
     */
    private RadioButton roomOption2;
    private Spinner spinner_field;
    private ArrayAdapter sAdapter;

    private EditText mRoomName;
    private EditText mRoomIp;
    private TextView mRoomPort;
    private EditText mGateIp;
    private EditText mGatePort;

    private Button mEdit;
    private Button mDelete;
    private Button mAdd;
    private Button mCancel;

    private TextView mTitle;

    /**
     * Holds the spinner position last reported by the listener in onCreate. It stays 0 until a
     * selection arrives and is written out as gate_relay.
     */
    private int spValue = 0;
    /**
     * The password and id have no field in the form. They are kept from setRoomInfo so getAddList
     * returns them unchanged, and they stay empty when adding.
     */
    private String mPass = "";
    private String mId = "";

    private View.OnClickListener mOnClickListener;

    public StudyRoomInformationDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_studyroom_information);

        spinner_field = (Spinner) findViewById(R.id.sp_relay);
        // The spinner starts with the relay_2 items. The radio defaults below don't change this,
        // because the spinner follows the options only on a click or in setRoomInfo.
        sAdapter = ArrayAdapter.createFromResource(context, R.array.relay_2, android.R.layout.simple_spinner_dropdown_item);
        spinner_field.setAdapter(sAdapter);
        spinner_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A negative position, Spinner's INVALID_POSITION, leaves spValue at its previous
                // value.
                if (spinner_field.getSelectedItemPosition() >= 0) {
                    spValue = spinner_field.getSelectedItemPosition();

                    Log.v("알림", spinner_field.getSelectedItem().toString() + "is selected");
                    Log.v("알림", spinner_field.getSelectedItemPosition() + "is selected");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mRoomName = (EditText)findViewById(R.id.et_name);
        mRoomIp = (EditText) findViewById(R.id.et_ip);
        mRoomPort = (TextView) findViewById(R.id.tv_port);

        mGateIp = (EditText) findViewById(R.id.et_gate_ip);
        mGatePort = (EditText) findViewById(R.id.et_gate_port);

        mEdit = (Button) findViewById(R.id.bt_edit);
        // This button, like delete, add and cancel, gets whatever listener was set before onCreate
        // ran.
        mEdit.setOnClickListener(mOnClickListener);

        mCancel = (Button) findViewById(R.id.bt_cancel);
        mCancel.setOnClickListener(mOnClickListener);

        mDelete = (Button)findViewById(R.id.bt_delete);
        mDelete.setOnClickListener(mOnClickListener);

        mAdd = (Button)findViewById(R.id.bt_add);
        mAdd.setOnClickListener(mOnClickListener);

        option1 = (RadioButton) findViewById(R.id.option1);
        option2 = (RadioButton) findViewById(R.id.option2);
        option3 = (RadioButton) findViewById(R.id.option3);
        option1.setOnClickListener(optionOnClickListener);
        option2.setOnClickListener(optionOnClickListener);
        option3.setOnClickListener(optionOnClickListener);

        // The channel defaults to the third option, which getAddList maps to gate_channel 2.
        option1.setChecked(false);
        option2.setChecked(false);
        option3.setChecked(true);

        roomOption1 = (RadioButton) findViewById(R.id.room_option1);
        roomOption2 = (RadioButton) findViewById(R.id.room_option2);
        // The room type defaults to roomOption1, which is read back as room_type 0.
        roomOption1.setChecked(true);
        roomOption2.setChecked(false);

        mTitle = (TextView) findViewById(R.id.tv_title);

        ImageView iv닫기 = (ImageView)findViewById(R.id.iv_close);
        iv닫기.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setOnClickListener(View.OnClickListener clickListener){
        mOnClickListener = clickListener;
    }

    /**
     * Runs after a click on any channel option and rebuilds the spinner from the array that
     * matches the checked option: option1 gives relay_2, option2 relay_10 and option3 relay_8.
     * spValue then follows whatever the selection listener reports for the new items.
     */
    View.OnClickListener optionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (option1.isChecked()) {
                sAdapter = ArrayAdapter.createFromResource(context, R.array.relay_2, android.R.layout.simple_spinner_dropdown_item);
                spinner_field.setAdapter(sAdapter);
            } else if (option2.isChecked()) {
                sAdapter = ArrayAdapter.createFromResource(context, R.array.relay_10, android.R.layout.simple_spinner_dropdown_item);
                spinner_field.setAdapter(sAdapter);
            } else if (option3.isChecked()) {
                sAdapter = ArrayAdapter.createFromResource(context, R.array.relay_8, android.R.layout.simple_spinner_dropdown_item);
                spinner_field.setAdapter(sAdapter);
            }
        }
    };

    /**
     * A value of 0 means add mode: add and cancel are visible, and edit and delete are hidden. Any
     * other value means edit mode: edit, delete and cancel are visible, and add is hidden. This
     * must be called after onCreate because it touches views found there.
     */
    public void edit_mode(int value) {
        if (value == 0) {
            // 내 매장 추가
            mEdit.setVisibility(View.GONE);
            mCancel.setVisibility(View.VISIBLE);
            mDelete.setVisibility(View.GONE);
            mAdd.setVisibility(View.VISIBLE);
            mTitle.setText("내 매장 추가");
        } else {
            // 내 매장 수정
            mEdit.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.VISIBLE);
            mDelete.setVisibility(View.VISIBLE);
            mAdd.setVisibility(View.GONE);
            mTitle.setText("내 매장 수정");
        }
    }

    /**
     * Builds a new item from the current form on each call. The channel is 0 for option1, 1 for
     * option2 and 2 otherwise. The relay is spValue, the position within whichever array is
     * loaded, so the fourth entry gives 3. room_type keeps the item's default when neither room
     * option is checked.
     */
    public StudyRoomListItem getAddList(){
        StudyRoomListItem mStudyRoomListItem = new StudyRoomListItem();

        mStudyRoomListItem.room_name = mRoomName.getText().toString();
        mStudyRoomListItem.room_ip = mRoomIp.getText().toString();
        mStudyRoomListItem.room_port = mRoomPort.getText().toString();
        mStudyRoomListItem.gate_ip = mGateIp.getText().toString();
        mStudyRoomListItem.gate_port = mGatePort.getText().toString();
        if(option1.isChecked()){
            mStudyRoomListItem.gate_channel = 0;
        }
        else if(option2.isChecked()){
            mStudyRoomListItem.gate_channel = 1;
        }
        else{
            mStudyRoomListItem.gate_channel = 2;
        }
        mStudyRoomListItem.gate_relay = spValue;
        mStudyRoomListItem.room_password = mPass;
        mStudyRoomListItem.room_id = mId;
        if(roomOption1.isChecked()){
            mStudyRoomListItem.room_type = 0;
        }
        else if(roomOption2.isChecked()){
            mStudyRoomListItem.room_type = 1;
        }

        return mStudyRoomListItem;
    }

    /**
     * Works as the reverse of getAddList. gate_channel 0 checks option1 and loads relay_2, 1
     * checks option2 and loads relay_10, and any other value checks option3 and loads relay_8. The
     * adapter has to be swapped before setSelection below, so gate_relay indexes into the array of
     * the loaded channel.
     */
    public void setRoomInfo(StudyRoomListItem item) {
        mRoomName.setText(item.room_name);
        mRoomIp.setText(item.room_ip);
        mRoomPort.setText(item.room_port);
        mGateIp.setText(item.gate_ip);
        mGatePort.setText(item.gate_port);
        mPass = item.room_password;
        mId = item.room_id;

        if(item.gate_channel == 0){
            option1.setChecked(true);
            option2.setChecked(false);
            option3.setChecked(false);
            sAdapter = ArrayAdapter.createFromResource(context, R.array.relay_2, android.R.layout.simple_spinner_dropdown_item);
            spinner_field.setAdapter(sAdapter);
        }
        else if(item.gate_channel == 1){
            option1.setChecked(false);
            option2.setChecked(true);
            option3.setChecked(false);
            sAdapter = ArrayAdapter.createFromResource(context, R.array.relay_10, android.R.layout.simple_spinner_dropdown_item);
            spinner_field.setAdapter(sAdapter);
        }
        else{
            option1.setChecked(false);
            option2.setChecked(false);
            option3.setChecked(true);
            sAdapter = ArrayAdapter.createFromResource(context, R.array.relay_8, android.R.layout.simple_spinner_dropdown_item);
            spinner_field.setAdapter(sAdapter);
        }

        spinner_field.setSelection(item.gate_relay);

        // Any room_type other than 0 checks roomOption2, so reading the form back gives 1.
        if(item.room_type == 0){
            roomOption1.setChecked(true);
            roomOption2.setChecked(false);
        }
        else{
            roomOption1.setChecked(false);
            roomOption2.setChecked(true);
        }
    }
}
