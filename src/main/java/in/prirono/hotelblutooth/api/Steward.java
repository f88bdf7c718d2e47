package in.prirono.hotelblutooth.api;

/**
 * Steward record. Every getter and setter passes its value through unchanged, with no trimming or
 * checks, so an unset field reads as null.
 */
public class Steward {
	
	private String id;
	private String companyrefid;
	private String emp_name;

	private String emp_code;
	private String pswd;

	/**
	 * Returns emp_name, so adapters that show toString list the steward by name. This returns null
	 * when the name is unset.
	 */
	@Override
	public String toString() {
		return emp_name;
	}
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the companyrefid
	 */
	public String getCompanyrefid() {
		return companyrefid;
	}
	/**
	 * @param companyrefid the companyrefid to set
	 */
	public void setCompanyrefid(String companyrefid) {
		this.companyrefid = companyrefid;
	}
	/**
	 * @return the emp_name
	 */
	public String getEmp_name() {
		return emp_name;
	}
	/**
	 * @param emp_name the emp_name to set
	 */
	public void setEmp_name(String emp_name) {
		this.emp_name = emp_name;
	}

	/**
	 * @return the pswd
	 */
	public String getPswd() {
		return pswd;
	}
	/**
	 * @param pswd the pswd to set
	 */
	public void setPswd(String pswd) {
		this.pswd = pswd;
	}
	/**
	 * @return the emp_code
	 */
	public String getEmp_code() {
		return emp_code;
	}
	/**
	 * @param emp_code the emp_code to set
	 */
	public void setEmp_code(String emp_code) {
		this.emp_code = emp_code;
	}
	
}
