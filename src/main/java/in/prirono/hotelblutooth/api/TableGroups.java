package in.prirono.hotelblutooth.api;

/**
 * Table group record. Setters store values unchanged, with no validation.
 */
public class TableGroups {
	private String id;
	private String typename;
	private String printoptions;
	private String tableno;
	/**
	 * The colour fields are plain strings. Nothing in this class parses or checks their format, so
	 * any text a setter receives is stored as given.
	 */
	private String tablecolor;
	private String kotcolor;
	private String settcolor;
	/**
	 * servicestax and servicescharges are boxed Floats that start as null. Code that unboxes them
	 * must check for null first, or it throws NullPointerException.
	 */
	private Float servicestax;
	private Float servicescharges;
	/**
	 * covers is an Integer with no default, unlike OrderGroup, which starts covers at 0.
	 */
	private Integer covers;
	private String printtypename;
	private String servicechargesname;
	
	/**
	 * Returns typename, so widgets that show toString display the group's type name. This returns
	 * null when it is unset.
	 */
	@Override
	public String toString() {
		return typename;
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
	 * @return the typename
	 */
	public String getTypename() {
		return typename;
	}
	/**
	 * @param typename the typename to set
	 */
	public void setTypename(String typename) {
		this.typename = typename;
	}
	/**
	 * @return the printoptions
	 */
	public String getPrintoptions() {
		return printoptions;
	}
	/**
	 * @param printoptions the printoptions to set
	 */
	public void setPrintoptions(String printoptions) {
		this.printoptions = printoptions;
	}
	/**
	 * @return the tableno
	 */
	public String getTableno() {
		return tableno;
	}
	/**
	 * @param tableno the tableno to set
	 */
	public void setTableno(String tableno) {
		this.tableno = tableno;
	}
	/**
	 * @return the tablecolor
	 */
	public String getTablecolor() {
		return tablecolor;
	}
	/**
	 * @param tablecolor the tablecolor to set
	 */
	public void setTablecolor(String tablecolor) {
		this.tablecolor = tablecolor;
	}
	/**
	 * @return the kotcolor
	 */
	public String getKotcolor() {
		return kotcolor;
	}
	/**
	 * @param kotcolor the kotcolor to set
	 */
	public void setKotcolor(String kotcolor) {
		this.kotcolor = kotcolor;
	}
	/**
	 * @return the settcolor
	 */
	public String getSettcolor() {
		return settcolor;
	}
	/**
	 * @param settcolor the settcolor to set
	 */
	public void setSettcolor(String settcolor) {
		this.settcolor = settcolor;
	}
	/**
	 * @return the servicestax
	 */
	public Float getServicestax() {
		return servicestax;
	}
	/**
	 * @param servicestax the servicestax to set
	 */
	public void setServicestax(Float servicestax) {
		this.servicestax = servicestax;
	}
	/**
	 * @return the servicescharges
	 */
	public Float getServicescharges() {
		return servicescharges;
	}
	/**
	 * @param servicescharges the servicescharges to set
	 */
	public void setServicescharges(Float servicescharges) {
		this.servicescharges = servicescharges;
	}
	/**
	 * @return the covers
	 */
	public Integer getCovers() {
		return covers;
	}
	/**
	 * @param covers the covers to set
	 */
	public void setCovers(Integer covers) {
		this.covers = covers;
	}
	/**
	 * @return the printtypename
	 */
	public String getPrinttypename() {
		return printtypename;
	}
	/**
	 * @param printtypename the printtypename to set
	 */
	public void setPrinttypename(String printtypename) {
		this.printtypename = printtypename;
	}
	/**
	 * @return the servicechargesname
	 */
	public String getServicechargesname() {
		return servicechargesname;
	}
	/**
	 * @param servicechargesname the servicechargesname to set
	 */
	public void setServicechargesname(String servicechargesname) {
		this.servicechargesname = servicechargesname;
	}
	
}
