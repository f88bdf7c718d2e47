/*
 * Groups a KOT number and creation timestamp with a private list of Order entries.
 */
package in.prirono.hotelblutooth.api;

import java.util.List;

public class KOTGroup {

	 public java.sql.Timestamp Created_Date;
	 public String Kot_No;
	 private List<Order> orders;

}
