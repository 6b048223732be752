/*
 * Builds one row per StudyRoomListItem from the study_room_item layout, showing the room name and
 * offering the whole row plus two buttons as click targets. All three views are tagged with the
 * row position and share the single listener from setOnClickListener. That listener has to tell
 * the three apart by view id, and it can find the room through getItem.
 */
package kr.co.quasalio.studycafemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class StudyRoomListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder mViewHolder;
	private View.OnClickListener mOnClickListener;
	private ArrayList<StudyRoomListItem> mListItem;

	public StudyRoomListAdapter(Context context, ArrayList<StudyRoomListItem> itemList) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListItem = itemList;
	}

	@Override
	public int getCount() {
		return mListItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused: each call inflates a new row and a new ViewHolder, so no
		// state carries over from another position.
		convertView = mInflater.inflate(R.layout.study_room_item, parent, false);
		mViewHolder = new ViewHolder();
		mViewHolder.mStudyRoom = (LinearLayout) convertView.findViewById(R.id.ll_main);
		mViewHolder.mStudyRoomName = (TextView) convertView.findViewById(R.id.tv_title);
		mViewHolder.mGateOpen = (Button) convertView.findViewById(R.id.bt_open);
		mViewHolder.mSetting = (Button) convertView.findViewById(R.id.bt_setting);
		convertView.setTag(mViewHolder);

		StudyRoomListItem item = mListItem.get(position);

		mViewHolder.mStudyRoomName.setText(item.room_name);
		mViewHolder.mStudyRoom.setTag(position);
		mViewHolder.mGateOpen.setTag(position);
		mViewHolder.mSetting.setTag(position);
		// Listeners are attached on every bind, so setOnClickListener must run before the list is
		// drawn for them to reach these views.
		mViewHolder.mStudyRoom.setOnClickListener(mOnClickListener);
		mViewHolder.mGateOpen.setOnClickListener(mOnClickListener);
		mViewHolder.mSetting.setOnClickListener(mOnClickListener);

		return convertView;
	}

	public class ViewHolder {
		public LinearLayout mStudyRoom;
		public TextView mStudyRoomName;
		public Button mGateOpen;
		public Button mSetting;

	}

	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}
}
