/*
 * Keeps a list of study rooms, each with a room address and a gate controller address, saved as a
 * JSON string in shared preferences, and shows it in a ListView through StudyRoomListAdapter.
 * Tapping a row sends a login request to the room address over SimpleSocket. Tapping open sends a
 * gate command either through the room address or straight to the gate controller. Each socket
 * gets mHandler, which turns replies and failures into dialogs, toasts, a switch to
 * FragmentMainActivity, and hiding the shared progress dialog. Every add, edit, delete and
 * credential change rebuilds the adapter where needed and rewrites the stored JSON through
 * setPreference.
 */
package kr.co.quasalio.studycafemanager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

import kr.co.quasalio.studycafemanager.dialog.PasswordDialog;
import kr.co.quasalio.studycafemanager.dialog.ProgressSingleDialog;
import kr.co.quasalio.studycafemanager.dialog.QuestionDialog;
import kr.co.quasalio.studycafemanager.dialog.StudyRoomInformationDialog;
import kr.co.quasalio.studycafemanager.fragment.FragmentMainActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends Activity {

	/**
	 * Key under which the whole room list is stored as one JSON string in the "StudyCafeManager"
	 * preferences file; onCreate reads it and setPreference writes it.
	 */
	public static final String KEY_STUDY_ROOM = "study_room";

	QuestionDialog alertdialog;

	/**
	 * ASCII start-of-text and end-of-text characters that frame each direct gate command as STX +
	 * command + ETX.
	 */
	char STX = 0x02;
	char ETX = 0x03;
	/**
	 * Twenty commands indexed as gate_relay plus a channel offset (0, 2 or 10); OffCommand holds
	 * the matching command at the same index, so the two arrays must keep the same length and
	 * order.
	 */
	String[] OnCommand = {"C2", "C6", "0", "1", "2", "3", "4", "5", "6", "7",
            "C02", "C12", "C22", "C32", "C42", "C52", "C62", "C72", "C82", "C92"};

	/**
	 * Paired with OnCommand by index; sent one second after the matching on command to release the
	 * same relay.
	 */
	String[] OffCommand = {"C3", "C7", "0", "1", "2", "3", "4", "5", "6", "7",
            "C03", "C13", "C23", "C33", "C43", "C53", "C63", "C73", "C83", "C93"};

	/**
	 * Last framed command built in the open handler, rebuilt before each direct send.
	 */
	String sendString = "";

	/**
	 * Gate address and port for SendData; the channel-2 open path sets them from the selected
	 * room.
	 */
	String gateIP;
	int gatePort;

	/**
	 * Gate packet text; SendData sends it and the channel-2 open path also wraps it into the
	 * "게이트열기" request.
	 */
	String PacketData;

	public SendData mSendData = null;

	private StudyRoomListAdapter mAdapter;

	private LinearLayout mAdd;

	private ListView mStudyRoomListView;

	private ArrayList<StudyRoomListItem> mStudyRoomList;

	PasswordDialog passdialog;

	/**
	 * Raw JSON read from preferences in onCreate; empty when nothing is saved.
	 */
	private String mRoomInfo = "";

	/**
	 * Row index of the last tapped adapter button; the handler uses it to pick the room when a
	 * login reply arrives, so it must still point at the same room when the reply comes back.
	 */
	private int selectPosition;

	private ProgressSingleDialog progress;

	/**
	 * Holds only the most recently started socket; each new request replaces the reference.
	 */
	SimpleSocket ssocket;

	/**
	 * Time of the last back press that showed the exit toast; 0 means the first press always shows
	 * it.
	 */
	private long mBackKeyPressedTime = 0;

	/**
	 * Sends PacketData as one UDP datagram to gateIP:gatePort and waits for a single reply;
	 * gateIP, gatePort and PacketData must be set before start().
	 */
	class SendData extends Thread {

		public void run() {

			try {
				DatagramSocket socket = new DatagramSocket();
				// Bounds the wait in receive() to 1000 ms; a missing reply throws, lands in the
				// catch, and no toast is shown.
				socket.setSoTimeout(1000);
				InetAddress serverAddr = InetAddress.getByName(gateIP);

				byte[] buf = PacketData.getBytes();
				DatagramPacket packet = new DatagramPacket(buf, buf.length,
						serverAddr, gatePort);
				socket.send(packet);

				// Replies longer than 128 bytes are cut to this size by the datagram receive.
				byte[] buffer = new byte[128];
				DatagramPacket receivePacket = new DatagramPacket(buffer,
						buffer.length);
				socket.receive(receivePacket);

				String receiveMessage = new String(buffer, 0, receivePacket.getLength());
				// Toast must be shown on the UI thread, so it is posted from this worker thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MainActivity.this, "열렸습니다.",
								Toast.LENGTH_SHORT).show();

					}
				});
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}  finally {
				// Runs on success, timeout or any other failure, so the progress dialog is
				// dismissed whatever happens.
				hideLoadingProgress();
			}
		}
	}

	/**
	 * Bound to the main looper so every dialog and toast below is created on the UI thread, even
	 * though the sockets that receive mHandler run elsewhere.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message inputMessage) {
			// 핸들러를 통해서 연결상태가 여기로 전달됩니다.
			try{
				// Codes used here: 0 connected, 1 received text in obj, 2 disconnected, 3 sent
				// text in obj, 4 connection failure; only 1 and 4 change the UI.
				switch (inputMessage.what) {
					case 0:
						// socket 연결됨
						Log.e("SIMSOCK_CONNECTED", "SIMSOCK_CONNECTED");
						break;

					case 2:
						// socket 연결 끊김
						Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
						break;

					// Connection failure shows a one-button "연결 에러" message; the finally block
					// also hides the progress dialog for this code.
					case 4:
						// 연결 실패
						alertdialog = new QuestionDialog(MainActivity.this);
						alertdialog.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
									case R.id.bt_yes:
										alertdialog.dismiss();
										break;
									default:
										break;
								}
							}
						});
						alertdialog.show();
						alertdialog.setButton(true);
						alertdialog.setText("메시지", "연결 에러");

						break;
					case 1:
						// 수신 데이터
						String sockStr = (String) inputMessage.obj;
						Log.e("SIMSOCK_DATA", sockStr);
						// Constant.getTitle splits the reply into the request title and its body,
						// so the title says which request this reply answers.
						String[] msgTitle = Constant.getTitle(sockStr);
						//msgTitle[0] = value of id
						//msgTitle[1] = sock value
						if(msgTitle[0].equals("로그인요청")){
							String[] reqLogin = Constant.getObject(msgTitle[1]);
							// getObject splits the body; index 0 is the status ("OK", "NOK" or
							// anything else) and index 1 is the message shown on "NOK".
							if(reqLogin[0].equals("OK")){
								//switch to fragment activity
								Intent intent = new Intent(getApplicationContext(), FragmentMainActivity.class);
								// The room at selectPosition is passed whole as a Serializable
								// extra, so StudyRoomListItem must stay serializable.
								intent.putExtra("study_room_data", (Serializable) mStudyRoomList.get(selectPosition));
								startActivity(intent);
								if(passdialog!=null&&passdialog.isShowing()){
									passdialog.dismiss();
								}
								// Saves the list so credentials kept by a checked PasswordDialog
								// survive a restart; unchecked logins were already blanked before
								// the request.
								setPreference();

							}else if(reqLogin[0].equals("NOK")){
								// login rejected: ask for id and password again
								if(passdialog!=null&&passdialog.isShowing()){
									passdialog.dismiss();
								}
								// A fresh dialog replaces the old one so passdialog always refers
								// to the dialog the listener below acts on.
								passdialog = new PasswordDialog(MainActivity.this);
								passdialog.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										switch (v.getId()) {

											case R.id.bt_cancel:
												passdialog.dismiss();
												break;
											case R.id.bt_confirm:
												if(passdialog.getID().isEmpty()){
													alertdialog = new QuestionDialog(MainActivity.this);
													alertdialog.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															switch (v.getId()) {
																case R.id.bt_yes:
																	alertdialog.dismiss();
																	break;
																default:
																	break;
															}
														}
													});
													alertdialog.show();
													alertdialog.setButton(true);
													alertdialog.setText("메시지", "아이디를 입력해 주세요.");
												}else if(passdialog.getPassword().isEmpty()){
													alertdialog = new QuestionDialog(MainActivity.this);
													alertdialog.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															switch (v.getId()) {
																case R.id.bt_yes:
																	alertdialog.dismiss();
																	break;
																default:
																	break;
															}
														}
													});
													alertdialog.show();
													alertdialog.setButton(true);
													alertdialog.setText("메시지", "비밀번호를 입력해 주세요.");
												}else{
													// When the save box is checked, the typed id and
													// password are kept on the item; otherwise both are
													// blanked so the next tap prompts again.
													if(passdialog.getCheckState()){
														mStudyRoomList.get(selectPosition).room_password=passdialog.getPassword();
														mStudyRoomList.get(selectPosition).room_id=passdialog.getID();
													}else{
														mStudyRoomList.get(selectPosition).room_password="";
														mStudyRoomList.get(selectPosition).room_id="";
													}
													showLoadingProgress();
													// Same login request format as the row tap, "로그인요청|"
													// + id + ";" + password, sent to the room address of
													// selectPosition.
													ssocket = new SimpleSocket(mStudyRoomList.get(selectPosition).room_ip, Integer.parseInt(mStudyRoomList.get(selectPosition).room_port), mHandler, "로그인요청|" + passdialog.getID() + ";" + passdialog.getPassword());

													ssocket.start();
												}
												break;
											default:
												break;
										}
									}
								});
								passdialog.show();
								// A rejected login clears stored credentials and saves at once, so
								// the next row tap always shows the prompt.
								mStudyRoomList.get(selectPosition).room_password="";
								mStudyRoomList.get(selectPosition).room_id="";
								setPreference();
								// The server's rejection text from index 1 is shown as a short
								// toast above the new prompt.
								Toast.makeText(MainActivity.this, reqLogin[1], Toast.LENGTH_SHORT).show();

							}else{
								//error
								alertdialog = new QuestionDialog(MainActivity.this);
								alertdialog.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										switch (v.getId()) {
											case R.id.bt_yes:
												alertdialog.dismiss();
												break;
											default:
												break;
										}
									}
								});
								alertdialog.show();
								alertdialog.setButton(true);
								alertdialog.setText("메시지", "알수없는 에러");
							}

							// Each branch of case 1 ends in its own break; without them control
							// would fall into case 3 and cast obj again.
							break;
						}else if(msgTitle[0].equals("게이트열기")){
							// Reply to a channel-2 open sent through the room address; "OK" gives
							// a toast, "NOK" shows the server message, anything else a generic
							// error.
							String[] reqGate = Constant.getObject(msgTitle[1]);
							if(reqGate[0].equals("OK")){
								Toast.makeText(MainActivity.this, "성공", Toast.LENGTH_SHORT).show();
							}else if(reqGate[0].equals("NOK")){
								alertdialog = new QuestionDialog(MainActivity.this);
								alertdialog.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										switch (v.getId()) {
											case R.id.bt_yes:
												alertdialog.dismiss();
												break;
											default:
												break;
										}
									}
								});
								alertdialog.show();
								alertdialog.setButton(true);
								alertdialog.setText("메시지", reqGate[1]);

							}else{
								//error
								alertdialog = new QuestionDialog(MainActivity.this);
								alertdialog.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										switch (v.getId()) {
											case R.id.bt_yes:
												alertdialog.dismiss();
												break;
											default:
												break;
										}
									}
								});
								alertdialog.show();
								alertdialog.setButton(true);
								alertdialog.setText("메시지", "알수없는 에러");
							}
							break;
						}else{
							// Replies with any other title are treated as success with a generic
							// toast.
							Toast.makeText(MainActivity.this, "전송 성공", Toast.LENGTH_SHORT).show();
							break;
						}

					case 3:
						// socket을 통해서 데이터를 전송할 경우입니다.
						String sMsg = (String) inputMessage.obj;
						Log.e("SIMSOCK_SEND", sMsg);
						break;

					default:

						break;
				}
			}catch(Exception e){

			}finally{
				// Hides progress only after a reply (1) or a failure (4); connect, disconnect and
				// send events leave it showing.
				if (inputMessage.what == 1 || inputMessage.what == 4) hideLoadingProgress();
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		SharedPreferences pref = getSharedPreferences("StudyCafeManager",Activity.MODE_PRIVATE);
		mRoomInfo = pref.getString(KEY_STUDY_ROOM, "");

		try {
			// Created before parsing so the list is non-null even when parsing fails; rooms parsed
			// before an error stay in the list.
			mStudyRoomList = new ArrayList<StudyRoomListItem>();

			// An empty saved string, as written by setPreference's fallback, makes this throw
			// JSONException, leaving an empty list.
			JSONArray narray = new JSONArray(mRoomInfo);
			JSONArray room_array;
			StudyRoomListItem item;

			for (int i = 0; i < narray.length(); i++) {
				// Each room is a nested array whose ten positions must match the order written in
				// setPreference.
				room_array = new JSONArray(narray.get(i).toString());
				item = new StudyRoomListItem();

				item.room_name = room_array.get(0).toString();
				item.room_ip = room_array.get(1).toString();
				item.room_port = room_array.get(2).toString();
				item.gate_ip = room_array.get(3).toString();
				item.gate_port = room_array.get(4).toString();
				// Channel and relay must be integer text; a non-number throws
				// NumberFormatException, which the JSONException catch does not handle.
				item.gate_channel = Integer.parseInt(room_array.get(5).toString());
				item.gate_relay = Integer.parseInt(room_array.get(6).toString());
				item.room_password = room_array.get(7).toString();
				item.room_id = room_array.get(8).toString();
				// An empty type at index 9 is read as 0.
				item.room_type = Integer.parseInt(room_array.get(9).toString().isEmpty()?"0":room_array.get(9).toString());

				mStudyRoomList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mAdd = (LinearLayout) findViewById(R.id.ll_add);
		mAdd.setOnClickListener(mOnClickListener);

		mStudyRoomListView = (ListView) findViewById(R.id.lv_study_room_list);
		createAdapter();
	}

	/**
	 * Builds a new adapter over the same list and reattaches the click listener; called after
	 * every structural change so the view shows it.
	 */
	private void createAdapter() {
		mAdapter = new StudyRoomListAdapter(this, mStudyRoomList);
		mAdapter.setOnClickListener(mAdapterClickListener);
		mStudyRoomListView.setAdapter(mAdapter);
	}

	/**
	 * Serialises the list into a JSON array of ten-element arrays and writes it under
	 * KEY_STUDY_ROOM; on any exception an empty string is saved instead.
	 */
	private void setPreference() {
		try {
			JSONArray narray = new JSONArray();
			JSONArray room_array;

			for (int i = 0; i < mStudyRoomList.size(); i++) {
				// Stops at the first room with an empty name, so that room and every room after it
				// are left out of the saved list.
				if (mStudyRoomList.get(i).room_name.isEmpty()) {
					break;
				}
				room_array = new JSONArray();

				room_array.put(mStudyRoomList.get(i).room_name);
				room_array.put(mStudyRoomList.get(i).room_ip);
				room_array.put(mStudyRoomList.get(i).room_port);
				room_array.put(mStudyRoomList.get(i).gate_ip);
				room_array.put(mStudyRoomList.get(i).gate_port);
				room_array.put(mStudyRoomList.get(i).gate_channel);
				room_array.put(mStudyRoomList.get(i).gate_relay);
				room_array.put(mStudyRoomList.get(i).room_password);
				room_array.put(mStudyRoomList.get(i).room_id);
				// Positions 0 to 9 here are the positions onCreate reads back, so the two methods
				// must change together.
				room_array.put(mStudyRoomList.get(i).room_type);

				narray.put(room_array);
			}
			SharedPreferences pref = getSharedPreferences("StudyCafeManager",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(KEY_STUDY_ROOM, narray.toString());
			// commit writes synchronously, so the data is on disk before the next step.
			editor.commit();
		} catch (Exception e) {
			SharedPreferences pref = getSharedPreferences("StudyCafeManager",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// Writing an empty string makes the next onCreate start with no rooms.
			editor.putString(KEY_STUDY_ROOM, "");
			editor.commit();
		}
	}

	/**
	 * Handles the open, settings and row buttons of every list row; the row index comes from the
	 * clicked view's tag.
	 */
	private View.OnClickListener mAdapterClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag must be an Integer position; anything else throws ClassCastException here.
			final int position = (Integer) v.getTag();
			// Stored so the handler can find the same room when an asynchronous login reply
			// arrives.
			selectPosition = position;
			switch (v.getId()) {
				case R.id.bt_open:
					final QuestionDialog questiondialog = new QuestionDialog(
							MainActivity.this);
					questiondialog
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									switch (v.getId()) {
										case R.id.bt_yes:
											showLoadingProgress();
											// Channel 2 sends the gate command through the room
											// address and relies on the "게이트열기" reply; other
											// channels talk to the gate controller directly.
											if(mStudyRoomList.get(position).gate_channel==2){
												gateIP = mStudyRoomList.get(position).gate_ip;
												gatePort = Integer.parseInt(mStudyRoomList.get(position).gate_port);
												// Command chosen at index gate_relay + 2; with relay
												// 0 this picks "0" and gives
												// "#2000500000000000000@".
												PacketData = "#20" + OnCommand[mStudyRoomList.get(position).gate_relay + 2] + "0500000000000000@";
												// gateIP and gatePort are set for SendData but this
												// path sends through SimpleSocket to the room
												// address with the "게이트열기|" prefix.
												ssocket = new SimpleSocket(mStudyRoomList.get(position).room_ip,Integer.parseInt(mStudyRoomList.get(position).room_port),mHandler,"게이트열기|"+PacketData);
												ssocket.start();
											}else{
												// Channel 1 uses offset 10 and other channels offset
												// 0; channel 1 relay 3 gives index 13, "C32", and
												// channel 0 relay 1 gives index 1, "C6"; relay plus
												// offset must stay within 0 to 19.
												int addr = 0;
												int room_channel = mStudyRoomList.get(position).gate_channel;
												if(room_channel==1){
													addr=10;

												}else if(room_channel==2){
													addr=2;

												}
												// Sent as one string: STX, the command text, ETX.
												sendString = STX + OnCommand[mStudyRoomList.get(position).gate_relay+addr] + ETX;
												// Gate port must parse as an integer; the edit
												// dialog's checks reject only empty fields.
												ssocket = new SimpleSocket(mStudyRoomList.get(position).gate_ip,Integer.parseInt(mStudyRoomList.get(position).gate_port),mHandler,sendString);
												ssocket.start();

												// release the relay one second later
												new Handler().postDelayed(new Runnable(){
													@Override
													public void run() {
														// Recomputes the offset from the list entry at the
														// same position when the delayed task runs, then
														// sends the matching OffCommand to the same gate.
														int addr = 0;
														int room_channel = mStudyRoomList.get(position).gate_channel;
														if(room_channel==1){
															addr=10;
														}else if(room_channel==2){
															addr=2;
														}
														sendString = STX+OffCommand[mStudyRoomList.get(position).gate_relay+addr] + ETX;
														ssocket = new SimpleSocket(mStudyRoomList.get(position).gate_ip,Integer.parseInt(mStudyRoomList.get(position).gate_port),mHandler,sendString);
														ssocket.start();
													}},1000);
											}

											// The confirm dialog closes right after the requests
											// start; results arrive later through mHandler.
											questiondialog.dismiss();

											break;
										case R.id.bt_cancel:
											questiondialog.dismiss();
											break;

										default:
											break;
									}
								}
							});
					questiondialog.show();
					questiondialog.setText(mStudyRoomList.get(position).room_name
							+ " 열기", "Open 하시겠습니까?");
					break;
				case R.id.bt_setting:
					// Opens the room editor filled with this row; bt_edit validates and replaces
					// the row, bt_delete asks again before removing it.
					final StudyRoomInformationDialog studyroominformationdialog = new StudyRoomInformationDialog(
							MainActivity.this);
					studyroominformationdialog
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									switch (v.getId()) {
										case R.id.bt_edit:
											// Fields are checked in order name, room IP, room
											// port, gate IP, gate port; only the first empty one
											// is reported.
											if (studyroominformationdialog.getAddList().room_name
													.isEmpty()) {
												alertdialog = new QuestionDialog(
														MainActivity.this);
												alertdialog
														.setOnClickListener(new View.OnClickListener() {

															@Override
															public void onClick(View v) {
																switch (v.getId()) {
																	case R.id.bt_yes:
																		alertdialog
																				.dismiss();
																		break;
																	default:
																		break;
																}
															}
														});
												alertdialog.show();
												alertdialog.setButton(true);
												alertdialog.setText("메시지",
														"매장 이름을 입력해 주세요.");
											} else if (studyroominformationdialog.getAddList().room_ip
													.isEmpty()) {
												alertdialog = new QuestionDialog(
														MainActivity.this);
												alertdialog
														.setOnClickListener(new View.OnClickListener() {

															@Override
															public void onClick(View v) {
																switch (v.getId()) {
																	case R.id.bt_yes:
																		alertdialog
																				.dismiss();
																		break;
																	default:
																		break;
																}
															}
														});
												alertdialog.show();
												alertdialog.setButton(true);
												alertdialog
														.setText("메시지",
																"매장 관리 아이피를 입력해 주세요.");
											} else if (studyroominformationdialog.getAddList().room_port
													.isEmpty()) {
												alertdialog = new QuestionDialog(
														MainActivity.this);
												alertdialog
														.setOnClickListener(new View.OnClickListener() {

															@Override
															public void onClick(View v) {
																switch (v.getId()) {
																	case R.id.bt_yes:
																		alertdialog
																				.dismiss();
																		break;
																	default:
																		break;
																}
															}
														});
												alertdialog.show();
												alertdialog.setButton(true);
												alertdialog
														.setText("메시지",
																"매장 관리 포트를 입력해 주세요.");
											} else if (studyroominformationdialog.getAddList().gate_ip
													.isEmpty()) {
												alertdialog = new QuestionDialog(
														MainActivity.this);
												alertdialog
														.setOnClickListener(new View.OnClickListener() {

															@Override
															public void onClick(View v) {
																switch (v.getId()) {
																	case R.id.bt_yes:
																		alertdialog
																				.dismiss();
																		break;
																	default:
																		break;
																}
															}
														});
												alertdialog.show();
												alertdialog.setButton(true);
												alertdialog
														.setText("메시지",
																"게이트 컨트롤러 아이피를 입력해 주세요.");
											} else if (studyroominformationdialog.getAddList().gate_port
													.isEmpty()) {
												alertdialog = new QuestionDialog(
														MainActivity.this);
												alertdialog
														.setOnClickListener(new View.OnClickListener() {

															@Override
															public void onClick(View v) {
																switch (v.getId()) {
																	case R.id.bt_yes:
																		alertdialog
																				.dismiss();
																		break;
																	default:
																		break;
																}
															}
														});
												alertdialog.show();
												alertdialog.setButton(true);
												alertdialog
														.setText("메시지",
																"게이트 컨트롤러 포트를 입력해 주세요.");
											} else {
												// Replaces the item at the same position, so the
												// list size and other rows' positions stay the same.
												mStudyRoomList
														.set(position,
																studyroominformationdialog
																		.getAddList());
												createAdapter();
												studyroominformationdialog
														.dismiss();
												setPreference();
											}
											break;
										case R.id.bt_cancel:
											studyroominformationdialog.dismiss();
											break;
										case R.id.bt_delete:
											// Deletion needs a second confirmation; both dialogs
											// close on yes.
											final QuestionDialog questiondialog = new QuestionDialog(
													MainActivity.this);
											questiondialog
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															switch (v.getId()) {
																case R.id.bt_yes:
																	questiondialog
																			.dismiss();
																	studyroominformationdialog
																			.dismiss();
																	// Removing shifts later rows up by one; rebuilding
																	// the adapter makes their tags match the new
																	// positions.
																	mStudyRoomList
																			.remove(position);
																	createAdapter();
																	setPreference();
																	break;
																case R.id.bt_cancel:
																	questiondialog
																			.dismiss();
																	break;

																default:
																	break;
															}
														}
													});
											questiondialog.show();
											questiondialog
													.setText(
															mStudyRoomList
																	.get(position).room_name
																	+ " 삭제",
															"삭제 하시겠습니까?");
											break;
										default:
											break;
									}
								}
							});
					studyroominformationdialog.show();
					// Mode 1 is used for editing here and 0 for adding below; the room data is
					// loaded after show() and the mode call.
					studyroominformationdialog.edit_mode(1);
					studyroominformationdialog.setRoomInfo(mStudyRoomList.get(position));
					break;
				case R.id.ll_main:

					// no saved credentials: ask for id and password
					if((mStudyRoomList.get(position).room_password==null||(mStudyRoomList.get(position).room_password.isEmpty()&&mStudyRoomList.get(position).room_id.isEmpty()))){
						passdialog = new PasswordDialog(MainActivity.this);
						passdialog.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {

									case R.id.bt_cancel:
										passdialog.dismiss();
										break;
									case R.id.bt_confirm:
										if(passdialog.getID().isEmpty()){
											alertdialog = new QuestionDialog(MainActivity.this);
											alertdialog.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													switch (v.getId()) {
														case R.id.bt_yes:
															alertdialog.dismiss();
															break;
														default:
															break;
													}
												}
											});
											alertdialog.show();
											alertdialog.setButton(true);
											alertdialog.setText("메시지", "아이디를 입력해 주세요.");
										}else if(passdialog.getPassword().isEmpty()){
											alertdialog = new QuestionDialog(MainActivity.this);
											alertdialog.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													switch (v.getId()) {
														case R.id.bt_yes:
															alertdialog.dismiss();
															break;
														default:
															break;
													}
												}
											});
											alertdialog.show();
											alertdialog.setButton(true);
											alertdialog.setText("메시지", "비밀번호를 입력해 주세요.");
										}else{
											// Same save-or-blank rule as in the rejected-login
											// prompt, applied to the tapped position.
											if(passdialog.getCheckState()){
												mStudyRoomList.get(position).room_password=passdialog.getPassword();
												mStudyRoomList.get(position).room_id=passdialog.getID();
											}else{
												mStudyRoomList.get(position).room_password="";
												mStudyRoomList.get(position).room_id="";
											}
											showLoadingProgress();
											// Login request is the title "로그인요청", a pipe, then id
											// and password joined by a semicolon; the room port
											// must parse as an integer.
											ssocket = new SimpleSocket(mStudyRoomList.get(position).room_ip, Integer.parseInt(mStudyRoomList.get(position).room_port), mHandler, "로그인요청|" + passdialog.getID() + ";" + passdialog.getPassword());

											ssocket.start();
										}
										break;
									default:
										break;
								}
							}
						});
						passdialog.show();
					}else{
						showLoadingProgress();
						// Saved credentials are sent with no prompt; a "NOK" reply clears them and
						// shows the prompt.
						ssocket = new SimpleSocket(mStudyRoomList.get(position).room_ip, Integer.parseInt(mStudyRoomList.get(position).room_port), mHandler, "로그인요청|" + mStudyRoomList.get(position).room_id + ";" + mStudyRoomList.get(position).room_password);

						ssocket.start();
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Handles the add button: opens an empty room editor and appends the room after the same field
	 * checks as editing.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_add:
					final StudyRoomInformationDialog studyroominformationdialog = new StudyRoomInformationDialog(
							MainActivity.this);
					studyroominformationdialog
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									switch (v.getId()) {
										case R.id.bt_add:
											if (studyroominformationdialog.getAddList().room_name
													.isEmpty()) {
												alertdialog = new QuestionDialog(
														MainActivity.this);
												alertdialog
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															switch (v.getId()) {
																case R.id.bt_yes:
																	alertdialog
																			.dismiss();
																	break;
																default:
																	break;
															}
														}
													});
												alertdialog.show();
												alertdialog.setButton(true);
												alertdialog.setText("메시지",
														"매장 이름을 입력해 주세요.");
											} else if (studyroominformationdialog.getAddList().room_ip
													.isEmpty()) {
												alertdialog = new QuestionDialog(
														MainActivity.this);
												alertdialog
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															switch (v.getId()) {
																case R.id.bt_yes:
																	alertdialog
																			.dismiss();
																	break;
																default:
																	break;
															}
														}
													});
												alertdialog.show();
												alertdialog.setButton(true);
												alertdialog
														.setText("메시지",
																"매장 관리 아이피를 입력해 주세요.");
											} else if (studyroominformationdialog.getAddList().room_port
													.isEmpty()) {
												alertdialog = new QuestionDialog(
														MainActivity.this);
												alertdialog
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															switch (v.getId()) {
																case R.id.bt_yes:
																	alertdialog
																			.dismiss();
																	break;
																default:
																	break;
															}
														}
													});
												alertdialog.show();
												alertdialog.setButton(true);
												alertdialog
														.setText("메시지",
																"매장 관리 포트를 입력해 주세요.");
											} else if (studyroominformationdialog.getAddList().gate_ip
													.isEmpty()) {
												alertdialog = new QuestionDialog(
														MainActivity.this);
												alertdialog
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															switch (v.getId()) {
																case R.id.bt_yes:
																	alertdialog
																			.dismiss();
																	break;
																default:
																	break;
															}
														}
													});
												alertdialog.show();
												alertdialog.setButton(true);
												alertdialog
														.setText("메시지",
																"게이트 컨트롤러 아이피를 입력해 주세요.");
											} else if (studyroominformationdialog.getAddList().gate_port
													.isEmpty()) {
												alertdialog = new QuestionDialog(
														MainActivity.this);
												alertdialog
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															switch (v.getId()) {
																case R.id.bt_yes:
																	alertdialog
																			.dismiss();
																	break;
																default:
																	break;
															}
														}
													});
												alertdialog.show();
												alertdialog.setButton(true);
												alertdialog
														.setText("메시지",
																"게이트 컨트롤러 포트를 입력해 주세요.");
											} else {
												// New rooms go to the end, so existing row positions
												// do not change.
												mStudyRoomList
														.add(studyroominformationdialog
																.getAddList());
												createAdapter();
												studyroominformationdialog
														.dismiss();
												setPreference();
											}
											break;
										case R.id.bt_cancel:
											studyroominformationdialog.dismiss();
											break;
										default:
											break;
									}
								}
							});
					studyroominformationdialog.show();
					// Mode 0 puts the dialog in add mode; no room data is loaded.
					studyroominformationdialog.edit_mode(0);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Creates the progress dialog once and reuses it; later calls only show it again, ignoring any
	 * exception from show().
	 */
	private void showLoadingProgress() {
		if (progress != null) {
			try {
				progress.show();
			}catch (Exception e){}
			return;
		}

		// dialogShow both builds and shows the dialog; the cancel callback dismisses it without
		// stopping any running request.
		progress = ProgressSingleDialog.dialogShow(this, getResources()
				.getString(R.string.loading),
				new ProgressSingleDialog.OnCancelInterface() {

					@Override
					public void onCancel() {
						progress.dismiss();
					}
				});
	}

	/**
	 * Safe to call when no progress dialog was ever created or it is already hidden.
	 */
	private void hideLoadingProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/**
	 * First press shows a toast and records the time; a second press within 2000 ms exits, e.g.
	 * presses at 5000 and 6500 exit, while 5000 and 7500 only show the toast again.
	 */
	@Override
	public void onBackPressed() {

		//if there is one more back key within threshold time, exit
		if (System.currentTimeMillis() > mBackKeyPressedTime + 2000) {
			mBackKeyPressedTime = System.currentTimeMillis();
			Toast.makeText(this, "뒤로 버튼을 한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
			return;
		} 
		//exit finish
		else{
			finish();
			// Ends the whole process after finishing, not only this activity.
			System.exit(0);
		}
	}
}
