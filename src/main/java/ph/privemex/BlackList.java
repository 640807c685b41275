/*
 * Holds one blacklist entry: a display name, phone number, database id and two block flags kept as
 * ints, where 1 means blocked. The Boolean constructors turn true and false into 1 and 0, so
 * entries read from the database and entries built from true/false values end up in the same form.
 */
package ph.privemex;

public class BlackList {

	String name;
	String phone;
	int blockCall;
	int blockSMS;
	/**
	 * Stays 0 when the entry is built by a constructor without an id, as it is for a new entry
	 * before insert.
	 */
	int id;
	
	public BlackList(String name, String phone, int blockCall, int blockSMS){
		this.name = name;
		this.phone = phone;
		this.blockCall = blockCall;
		this.blockSMS = blockSMS;
	}	
	
	public BlackList(String name, String phone, Boolean blockCall, Boolean blockSMS){
		this.name = name;
		this.phone = phone;
		this.blockCall = blockCall ? 1 : 0;
		this.blockSMS = blockSMS ? 1 : 0;
	}
	
	public BlackList(int id, String name, String phone, Boolean blockCall, Boolean blockSMS){
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.blockCall = blockCall ? 1 : 0;
		this.blockSMS = blockSMS ? 1 : 0;
	}
	
	public BlackList(int id, String name, String phone, int blockCall, int blockSMS){
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.blockCall = blockCall;
		this.blockSMS = blockSMS;
	}

	public String getPhone(){
		return this.phone;
	}
	
	public Boolean getBlockCall(){
		// Only exactly 1 reads as true; any other stored value, not just 0, reads as false.
		return this.blockCall == 1 ? true : false;
	}
	
	public Boolean getBlockSMS(){
		return this.blockSMS == 1 ? true : false;
	}
	
	public int getId(){
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
