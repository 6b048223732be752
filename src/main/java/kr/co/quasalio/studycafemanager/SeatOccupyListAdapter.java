/*
 * Lists SeatOccupyListItem records in rows of the seat_occupy_item layout, showing customer name,
 * bracketed phone number, table name and goods name. A row whose phone number is empty is
 * collapsed rather than removed, so it still counts in getCount and keeps its position. Rows are
 * recycled through a ViewHolder in the view tag. The phone text and the detail button both carry
 * the row position, feeding the long-click and click listeners set beforehand through the two
 * setters.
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

public class SeatOccupyListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder mViewHolder;
	private View.OnClickListener mOnClickListener;
	private View.OnLongClickListener mOnLongClickListener;
	private ArrayList<SeatOccupyListItem> mListItem;

	/**
	 * Goes up each time a row with an empty phone number is bound, so a row scrolled back into
	 * view is counted again.
	 */
	int hideCount = 0;

	public SeatOccupyListAdapter(Context context, ArrayList<SeatOccupyListItem> itemList) {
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
			convertView = mInflater.inflate(R.layout.seat_occupy_item, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mMain = (LinearLayout) convertView.findViewById(R.id.ll_main);
			mViewHolder.mPhoneNo = (TextView) convertView.findViewById(R.id.tv_phone_no);
			mViewHolder.mTableNo = (TextView) convertView.findViewById(R.id.tv_table_no);
			mViewHolder.mGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			mViewHolder.mDetailView = (ImageButton) convertView.findViewById(R.id.ib_detail_view);
			mViewHolder.mCustomersName = (TextView) convertView.findViewById(R.id.tv_customers_name);
			mViewHolder.mDivider = convertView.findViewById(R.id.view_divider);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		SeatOccupyListItem item = mListItem.get(position);
		// phone_no must be non-null, since isEmpty is called on it directly.
		if(item.phone_no.isEmpty()) {
			hideCount++;
			mViewHolder.mMain.setVisibility(View.GONE);
			mViewHolder.mDivider.setVisibility(View.GONE);
		} else {
			// Visibility is restored explicitly because a recycled row may have been collapsed by
			// an earlier empty-phone item.
			mViewHolder.mMain.setVisibility(View.VISIBLE);
			mViewHolder.mDivider.setVisibility(View.VISIBLE);
		}

		// The text is bound even for collapsed rows; for an empty number it reads "()".
		mViewHolder.mPhoneNo.setText("(" + item.phone_no + ")");
		mViewHolder.mCustomersName.setText(item.customers_name);
		// The tag lets the shared long-click listener map a press back to a list position.
		mViewHolder.mPhoneNo.setTag(position);
		mViewHolder.mPhoneNo.setOnLongClickListener(mOnLongClickListener);
		mViewHolder.mTableNo.setText(item.table_name);
		mViewHolder.mGoodsName.setText(item.goods_name);

		mViewHolder.mDetailView.setTag(position);
		mViewHolder.mDetailView.setOnClickListener(mOnClickListener);

		return convertView;
	}

	public class ViewHolder {
		public LinearLayout mMain;
		public TextView mPhoneNo;
		public TextView mTableNo;
		public TextView mGoodsName;
		public ImageButton mDetailView;
		public TextView mCustomersName;
		public View mDivider;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}
	public void setOnLongClickListener(View.OnLongClickListener longlistener) {
		mOnLongClickListener = longlistener;
	}
}
