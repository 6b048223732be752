/*
 * Plain record of a customer's ticket; TicketStateListAdapter needs the validity bounds to be
 * strings of at least 16 characters.
 */
package kr.co.quasalio.studycafemanager;

public class TicketStateListItem {
	public String ticket_no;
	public String customers_name;
	public String goods_name;
	public String menu_code;
	public String expiration_date_start;
	public String expiration_date_end;
	public String remaining_time;
	public String phone_no;
}
