package ph.privemex;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One blocked call as stored in the call table. The time is in milliseconds.
 */
public class Call {

	int id;
	String phoneNumber;
	long time;

	/**
	 * id stays 0 here; only the other constructor sets it.
	 */
	public Call(String phoneNumber, long time){
		this.phoneNumber = phoneNumber;
		this.time = time;
	}

	public Call(int id, String phoneNumber, long time){
		this.id = id;
		this.phoneNumber = phoneNumber;
		this.time = time;
	}

	public int getId(){
		return this.id;
	}

	public String getPhoneNumber(){
		return this.phoneNumber;
	}

	public long getTime(){
		return this.time;
	}

	public String getTimeFormat(){
		// Formats in the default time zone, so 0 shows as 01/01/1970 00:00:00 in UTC.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(this.time));
	}
}
