/*
 * Shows a list of sales rows in a full-screen translucent dialog with a close icon. Once the
 * dialog is shown, setDetail splits a detail string with Constant.getList and turns each piece
 * into a SalesCheckDetailListItem using the fields from Constant.getObject. It then binds those
 * rows to the ListView through a new SalesCheckDetailListAdapter.
 */
package kr.co.quasalio.studycafemanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.quasalio.studycafemanager.Constant;
import kr.co.quasalio.studycafemanager.R;
import kr.co.quasalio.studycafemanager.SalesCheckDetailListAdapter;
import kr.co.quasalio.studycafemanager.SalesCheckDetailListItem;

public class SalesCheckDetailDialog extends Dialog {
    private Context context;

    private ListView mSalesCheckListView;
    private SalesCheckDetailListAdapter mAdapter;

    private Button mClose;
    private ArrayList<SalesCheckDetailListItem> mSalesCheckList;

    public SalesCheckDetailDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_sales_check_detail);

        mSalesCheckListView = (ListView)findViewById(R.id.lv_sales_detail);

        // Starts empty, so the first bind inside setDetail shows no rows. setDetail also needs
        // onCreate to have run, because it uses the ListView found above.
        mSalesCheckList = new ArrayList<>();

        ImageView iv닫기 = (ImageView)findViewById(R.id.iv_close);
        iv닫기.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Binds the given list to a fresh adapter and then points mSalesCheckList at a new empty list.
     * The adapter keeps the list it was handed.
     */
    private void createAdapter(ArrayList<SalesCheckDetailListItem> list){
        mAdapter = new SalesCheckDetailListAdapter(context, list);
        mSalesCheckListView.setAdapter(mAdapter);

        mSalesCheckList = new ArrayList<>();
    }

    public void setDetail(String detail)
    {
        // This first bind uses the current empty list and then resets the field, so rows from an
        // earlier setDetail call don't pile up in the next one.
        createAdapter(mSalesCheckList);
        String[] detail_list = Constant.getList(detail);
        for(int i = 0; i < detail_list.length; i++) {
            SalesCheckDetailListItem item = new SalesCheckDetailListItem();

            // Each piece needs at least four fields: ticket number, phone, goods name and sales
            // value at positions 0 to 3. With fewer, ArrayIndexOutOfBoundsException is thrown.
            String[] value = Constant.getObject(detail_list[i]);
            item.mTicketNo = value[0];
            item.mPhoneNo = value[1];
            item.mGoodsName = value[2];
            item.mSalesValue = value[3];
            mSalesCheckList.add(item);
        }
        // Binds the filled list, after which the field is again replaced by an empty one ready for
        // the next call.
        createAdapter(mSalesCheckList);
    }
}
