/*
 * Plain record for one locker row; each string is shown as-is by LockerListAdapter.
 */
package kr.co.quasalio.studycafemanager;

public class LockerListItem {
	public String locker_no;
	public String phone_no;
	public String start_date;
	public String end_date;
	public String customers_name;
}
