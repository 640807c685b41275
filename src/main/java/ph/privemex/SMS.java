package ph.privemex;

/**
 * One blocked SMS as stored in the sms table: the record of a blocked call plus the message text.
 */
public class SMS extends Call {

	String content;

	/**
	 * id stays 0 here, as it does in the matching Call constructor.
	 */
	public SMS(String phoneNumber, String content, long time){
		super(phoneNumber, time);
		this.content = content;
	}

	public SMS(int id, String phoneNumber, String content, long time){
		super(id, phoneNumber, time);
		this.content = content;
	}

	public String getContent(){
		return this.content;
	}
}
