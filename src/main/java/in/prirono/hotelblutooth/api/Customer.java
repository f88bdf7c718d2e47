/*
 * Public-field holder for a customer record; toString returns CustomerName, so widgets that render
 * objects through toString, such as ArrayAdapter, show the name.
 */
package in.prirono.hotelblutooth.api;

public class Customer {

	public Long id;
	public Long activestatus;
	public Long accountRefid;
	public String CustomerName;
	public String address1;
	public String address2;
	public String mobileno;
	public String city;
	public String pincode;
	public String phone;
	 public String accountName;
	 
	 @Override
	 public String toString() {
		 
		return CustomerName;
		 
	 }
}
