/*
 * Renders a caller-owned list of SalesCheckDetailListItem records as rows of the
 * sales_check_detail_item layout, showing phone number, goods name and a formatted sales amount.
 * Rows are recycled through a ViewHolder kept in each row's tag, so child views are looked up only
 * when a row is first inflated. getView attaches no listener to any child view, so the rows carry
 * no click handling of their own.
 */
package kr.co.quasalio.studycafemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SalesCheckDetailListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder mViewHolder;
	private View.OnClickListener mOnClickListener;
	private ArrayList<SalesCheckDetailListItem> mListItem;

	public SalesCheckDetailListAdapter(Context context, ArrayList<SalesCheckDetailListItem> itemList) {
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
			// Passing parent with attachToRoot false applies the parent's layout params while
			// leaving it to the ListView to add the row.
			convertView = mInflater.inflate(R.layout.sales_check_detail_item, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mMain = (LinearLayout) convertView.findViewById(R.id.ll_sales_check);
			mViewHolder.mPhoneNo = (TextView) convertView.findViewById(R.id.tv_phone_no);
			mViewHolder.mGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			mViewHolder.mSalesValue = (TextView) convertView.findViewById(R.id.tv_sales);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		SalesCheckDetailListItem item = mListItem.get(position);

		mViewHolder.mPhoneNo.setText(item.mPhoneNo);
		mViewHolder.mGoodsName.setText(item.mGoodsName);
		// The raw amount string goes through Constant.moneyFormatToWon and gets the won suffix 원;
		// the item's mTicketNo is not displayed.
		mViewHolder.mSalesValue.setText(Constant.moneyFormatToWon(item.mSalesValue) + "원");

		return convertView;
	}

	public class ViewHolder {
		public LinearLayout mMain;
		public TextView mPhoneNo;
		public TextView mGoodsName;
		public TextView mSalesValue;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}
}
