package com.genorder.bean;

/**
 * One contact entry of a GeneralOrder as Gson fills it; the tests expect the name as last name
 * then first name and the email upper-cased.
 */
public class OrderContact {
	private String contact_id;
	private String contact_firstname;
	private String contact_lastname;
	private String contact_cellular;
	private String contact_phone;
	private String contact_email;
	private String contact_fax;

	public String getContact_id() {
		return contact_id;
	}
	public String getContact_firstname() {
		return contact_firstname;
	}
	public String getContact_lastname() {
		return contact_lastname;
	}
	public String getContact_cellular() {
		return contact_cellular;
	}
	public String getContact_phone() {
		return contact_phone;
	}
	public String getContact_email() {
		return contact_email;
	}
	public String getContact_fax() {
		return contact_fax;
	}
}
