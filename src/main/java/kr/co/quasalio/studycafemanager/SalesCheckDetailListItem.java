/*
 * One sale line; mSalesValue is a raw amount string that is formatted only when displayed.
 */
package kr.co.quasalio.studycafemanager;

public class SalesCheckDetailListItem {
	public String mTicketNo;
	public String mPhoneNo;
	public String mGoodsName;
	public String mSalesValue;
}
