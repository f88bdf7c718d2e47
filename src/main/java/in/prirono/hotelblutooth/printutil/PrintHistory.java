/*
 * Holds one print record whose public fields line up with the PrintHistory table columns, so the
 * reflection-based methods can save and load it.
 */
package in.prirono.hotelblutooth.printutil;

import java.sql.Timestamp;

public class PrintHistory {

	/**
	 * Set to the moment the object is built.
	 */
	public Timestamp created_date = new Timestamp(System.currentTimeMillis());

	public String data;

	public String type;

	public String id;

	public PrintHistory() {
	}

	public PrintHistory(String data, String type, String id) {
		this.data = data;
		this.type = type;
		this.id = id;
	}

	@Override
	public String toString() {
		return this.id.toString();
	}
	
}
