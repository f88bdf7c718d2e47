package in.prirono.hotelblutooth.api;

/**
 * A table (or a mobile number with open orders) of a table group. kotstatus: 0 KOT running, 1 bill
 * printed, 2 free.
 */
public class Table {
	private String id;
	private String tableno;
	private Integer kotstatus;

	public String getId() {
		return id;
	}

	public String getTableno() {
		return tableno;
	}

	public Integer getKotstatus() {
		return kotstatus;
	}
}
