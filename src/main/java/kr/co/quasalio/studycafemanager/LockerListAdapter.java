/*
 * Binds a caller-owned list of LockerListItem records into ListView rows built from the
 * locker_item layout, showing locker number, phone, start and end dates and customer name. getView
 * reuses recycled rows through a ViewHolder stored in each row's tag. It also stamps each row's
 * detail button with its position, so the one shared listener from setOnClickListener can map a
 * tap back to getItem. That listener is read at bind time, so it must be set before rows are
 * drawn, or the list refreshed afterwards.
 */
package kr.co.quasalio.studycafemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class LockerListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder mViewHolder;
	private View.OnClickListener mOnClickListener;
	private ArrayList<LockerListItem> mListItem;

	public LockerListAdapter(Context context, ArrayList<LockerListItem> itemList) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is kept by reference, not copied, so changes made by the caller show only after
		// notifyDataSetChanged.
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
		// Every row reports id 0; rows are told apart by position, through the view tags, instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in the tag; later binds of that row skip
		// findViewById.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.locker_item, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mMain = (LinearLayout) convertView.findViewById(R.id.ll_locker);
			mViewHolder.mLockerNo = (TextView) convertView.findViewById(R.id.tv_locker_no);
			mViewHolder.mPhoneNo = (TextView) convertView.findViewById(R.id.tv_phone_no);
			mViewHolder.mStartDate = (TextView) convertView.findViewById(R.id.tv_locker_start_date);
			mViewHolder.mEndDate = (TextView) convertView.findViewById(R.id.tv_locker_end_date);
			mViewHolder.mCustomersName = (TextView) convertView.findViewById(R.id.tv_name);
			mViewHolder.mViewDetail = (ImageButton) convertView.findViewById(R.id.ib_detail_view);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		LockerListItem item = mListItem.get(position);

		mViewHolder.mLockerNo.setText(item.locker_no);
		mViewHolder.mPhoneNo.setText(item.phone_no);
		mViewHolder.mStartDate.setText(item.start_date);
		mViewHolder.mEndDate.setText(item.end_date);
		mViewHolder.mCustomersName.setText(item.customers_name);
		// The position is re-stamped on every bind because a recycled button still carries the tag
		// of the row it showed before.
		mViewHolder.mViewDetail.setTag(position);
		mViewHolder.mViewDetail.setOnClickListener(mOnClickListener);

		return convertView;
	}

	public class ViewHolder {
		public LinearLayout mMain;
		public TextView mLockerNo;
		public TextView mPhoneNo;
		public TextView mStartDate;
		public TextView mEndDate;
		public TextView mCustomersName;
		public ImageButton mViewDetail;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}
}
