/*
 * Plain record of one seat entry; all fields, including day, time and type values, are kept as
 * unparsed strings.
 */
package kr.co.quasalio.studycafemanager;

public class SeatOccupyListItem {
	public String ticket_no;
	public String goods_name;
	public String table_no;
	public String table_name;
	public String enter_day;
	public String enter_time;
	public String expire_day;
	public String expire_time;
	public String phone_no;
	public String customers_name;
	public String goods_type;
}
