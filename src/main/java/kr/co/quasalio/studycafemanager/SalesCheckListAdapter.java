/*
 * Shows a caller-owned list of SalesCheckListItem records from the sales_check_item layout, one
 * row per date with its formatted total. Recycled rows are reused via a ViewHolder in the view
 * tag. Each row's detail button is tagged with its position, so the single listener from
 * setOnClickListener can look up that row through getItem.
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

public class SalesCheckListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder mViewHolder;
	private View.OnClickListener mOnClickListener;
	private ArrayList<SalesCheckListItem> mListItem;

	public SalesCheckListAdapter(Context context, ArrayList<SalesCheckListItem> itemList) {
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
			convertView = mInflater.inflate(R.layout.sales_check_item, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mMain = (LinearLayout) convertView.findViewById(R.id.ll_sales_check);
			mViewHolder.mDate = (TextView) convertView.findViewById(R.id.tv_sales_date);
			mViewHolder.mTotal = (TextView) convertView.findViewById(R.id.tv_total);
			mViewHolder.mDetail = (ImageButton) convertView.findViewById(R.id.ib_detail_view);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		SalesCheckListItem item = mListItem.get(position);

		mViewHolder.mDate.setText(item.mDate);
		// mTotal is kept as a string and only formatted here, via Constant.moneyFormatToWon plus
		// the 원 suffix.
		mViewHolder.mTotal.setText(Constant.moneyFormatToWon(item.mTotal) + "원");
		// The position is re-stamped on every bind because a recycled button still carries the
		// previous row's tag.
		mViewHolder.mDetail.setTag(position);
		mViewHolder.mDetail.setOnClickListener(mOnClickListener);

		return convertView;
	}

	public class ViewHolder {
		public LinearLayout mMain;
		public TextView mDate;
		public TextView mTotal;
		public ImageButton mDetail;
	}

	/**
	 * The listener is read during getView, so one set after rows are drawn reaches only rows bound
	 * later.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}
}
