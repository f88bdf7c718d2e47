/*
 * Public-field holder for a department record with its name, company reference, active flag and
 * audit fields.
 */
package in.prirono.hotelblutooth.api;

public class Department {

	public String id;
	public String deptname;
	public String companyrefid;
	public String created_by;
	public Integer active;
	public java.sql.Timestamp created_date;
	public String modified_by;
	public java.sql.Timestamp modified_date;
	

	
}
