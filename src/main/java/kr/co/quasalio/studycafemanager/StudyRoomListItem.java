/*
 * Serializable record of a room's address, password and gate relay settings; the fixed
 * serialVersionUID stops the UID from being recomputed when the fields change.
 */
package kr.co.quasalio.studycafemanager;

import java.io.Serializable;

public class StudyRoomListItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String room_id;
	public String room_ip;
	public String room_port;
	public String room_name;
	public String room_password;
	public int room_type;
	public String gate_ip;
	public String gate_port;
	public int gate_channel;
	public int gate_relay;
}
