/*
 * Product master record with private fields and plain getters and setters. ProductAdapter uses
 * pname for the button label, the item as the button tag, and colorRefId as the button's fill
 * color. The numeric fields are boxed, so any of them may be null until set.
 */
package in.prirono.hotelblutooth.api;

public class Itemmaster {

	
	private String id;
	private String companyrefid;
	private String prod_code;
	/**
	 * Shown as the button text and also returned by toString.
	 */
	private String pname;
	private String printname;
	private Float vat;
	private Float taxamt;
	private Float salerate;
	private Integer sorting;
	/**
	 * A color string that ProductAdapter passes to Color.parseColor; a value parseColor rejects
	 * leaves that product's button with no fill.
	 */
	private String colorRefId;
	private Float stewaredcomm;
	private Integer stockneed;
	private String cat_code;
	private String dept_code;
	private Integer Uomd;
	private Float STaxPercent;
	private Float TobaccoGST;
	private Integer nstock;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCompanyrefid() {
		return companyrefid;
	}
	public void setCompanyrefid(String companyrefid) {
		this.companyrefid = companyrefid;
	}
	public String getProd_code() {
		return prod_code;
	}
	public void setProd_code(String prod_code) {
		this.prod_code = prod_code;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public String getPrintname() {
		return printname;
	}
	public void setPrintname(String printname) {
		this.printname = printname;
	}
	public Float getVat() {
		return vat;
	}
	public void setVat(Float vat) {
		this.vat = vat;
	}
	public Float getTaxamt() {
		return taxamt;
	}
	public void setTaxamt(Float taxamt) {
		this.taxamt = taxamt;
	}
	public Float getSalerate() {
		return salerate;
	}
	public void setSalerate(Float salerate) {
		this.salerate = salerate;
	}
	public Integer getSorting() {
		return sorting;
	}
	public void setSorting(Integer sorting) {
		this.sorting = sorting;
	}
	public String getColorRefId() {
		return colorRefId;
	}
	public void setColorRefId(String colorRefId) {
		this.colorRefId = colorRefId;
	}
	public Float getStewaredcomm() {
		return stewaredcomm;
	}
	public void setStewaredcomm(Float stewaredcomm) {
		this.stewaredcomm = stewaredcomm;
	}
	public Integer getStockneed() {
		return stockneed;
	}
	public void setStockneed(Integer stockneed) {
		this.stockneed = stockneed;
	}
	public String getCat_code() {
		return cat_code;
	}
	public void setCat_code(String cat_code) {
		this.cat_code = cat_code;
	}
	public String getDept_code() {
		return dept_code;
	}
	public void setDept_code(String dept_code) {
		this.dept_code = dept_code;
	}
	@Override
	public String toString() {
		
		// Calling toString on pname throws NullPointerException when pname is null, so pname must
		// be set before anything renders this item through toString, such as an ArrayAdapter or
		// string concatenation.
		return pname.toString();
	}
	public Integer getUomd() {
		return Uomd;
	}
	public void setUomd(Integer uomd) {
		// The parameter differs from the field Uomd only by case, so the assignment needs no this
		// qualifier. The same holds for the STaxPercent and TobaccoGST setters below.
		Uomd = uomd;
	}
	public Float getSTaxPercent() {
		return STaxPercent;
	}
	public void setSTaxPercent(Float sTaxPercent) {
		STaxPercent = sTaxPercent;
	}
	public Float getTobaccoGST() {
		return TobaccoGST;
	}
	public void setTobaccoGST(Float tobaccoGST) {
		TobaccoGST = tobaccoGST;
	}
	public Integer getNstock() {
		return nstock;
	}
	public void setNstock(Integer nstock) {
		this.nstock = nstock;
	}
	
	
}
