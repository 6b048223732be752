/*
 * One day's sales summary, with the total kept as an unformatted string.
 */
package kr.co.quasalio.studycafemanager;

public class SalesCheckListItem {
	public String mDate;
	public String mTotal;
}
