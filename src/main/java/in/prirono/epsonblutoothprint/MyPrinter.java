/*
 * Plain record of one saved printer, with one field per MyPrinter table column.
 */
package in.prirono.epsonblutoothprint;

import java.sql.Timestamp;

public class MyPrinter {
	public String id;
	public String printername;
	public String printerrawname;
	public String ipaddress;
	public Timestamp created_date;
}
