package in.prirono.hotelblutooth.api;

/**
 * A key request: the device, the customer's name and the key. The server sets mobile_key on a key
 * it accepts.
 */
public class SecKey {
	public String imei;
	public String requestid;
	public String mobile_key;
}
