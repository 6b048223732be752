/*
 * Shows TicketStateListItem records in rows of the ticket_state_item layout, with customer name,
 * bracketed phone number, goods name, menu code and a shortened validity range. Rows are recycled
 * through a ViewHolder held in the view tag. Each row's phone text and detail button carry the row
 * position, so the long-click and click listeners set through the two setters can resolve the item
 * with getItem. Both listeners are read at bind time.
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

public class TicketStateListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder mViewHolder;
	private View.OnClickListener mOnClickListener;
	private View.OnLongClickListener mOnLongClickListener;
	private ArrayList<TicketStateListItem> mListItem;

	public TicketStateListAdapter(Context context, ArrayList<TicketStateListItem> itemList) {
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
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.ticket_state_item, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mMain = (LinearLayout) convertView.findViewById(R.id.ll_main);
			mViewHolder.mPhoneNo = (TextView) convertView.findViewById(R.id.tv_phone_no);
			mViewHolder.mCustomersName = (TextView) convertView.findViewById(R.id.tv_customers_name);
			mViewHolder.mGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			mViewHolder.mMenuCode = (TextView) convertView.findViewById(R.id.tv_menu_code);
			mViewHolder.mExpirationDateStart = (TextView) convertView.findViewById(R.id.tv_expiration_date_start);
			mViewHolder.mExpirationDateEnd = (TextView) convertView.findViewById(R.id.tv_expiration_date_end);
			mViewHolder.mViewDetail = (ImageButton) convertView.findViewById(R.id.ib_detail_view);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		TicketStateListItem item = mListItem.get(position);

		// phone_no is wrapped in parentheses without a null check, so a null number shows as
		// "(null)".
		mViewHolder.mPhoneNo.setText("(" + item.phone_no + ")");
		mViewHolder.mCustomersName.setText(item.customers_name);
		mViewHolder.mPhoneNo.setTag(position);
		mViewHolder.mPhoneNo.setOnLongClickListener(mOnLongClickListener);
		mViewHolder.mGoodsName.setText(item.goods_name);
		mViewHolder.mMenuCode.setText(item.menu_code);
		// substring(2, 16) drops the first two characters and keeps the next fourteen; if a value
		// were laid out as yyyy-MM-dd HH:mm:ss, this would leave yy-MM-dd HH:mm. Both date strings
		// must be at least 16 characters long, or a StringIndexOutOfBoundsException is thrown, and
		// a null value throws a NullPointerException.
		mViewHolder.mExpirationDateStart.setText(item.expiration_date_start.substring(2, 16));
		mViewHolder.mExpirationDateEnd.setText(item.expiration_date_end.substring(2, 16));
		mViewHolder.mViewDetail.setTag(position);
		mViewHolder.mViewDetail.setOnClickListener(mOnClickListener);

		return convertView;
	}

	public class ViewHolder {
		public LinearLayout mMain;
		public TextView mPhoneNo;
		public TextView mCustomersName;
		public TextView mGoodsName;
		public TextView mMenuCode;
		public TextView mExpirationDateStart;
		public TextView mExpirationDateEnd;
		public ImageButton mViewDetail;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener longlistener) {
		mOnLongClickListener = longlistener;
	}
}
