/*
 * Holds one bill's line items plus bill-level settings, and computes its totals on each call by
 * looping over the orders list and summing the matching Order getters. Most totals are rounded
 * half-up to two places through BigDecimal. The orders list must be set before any total is read.
 * getTotal adds the gross, service charge, special-tax and regular-tax sums, leaving the regular
 * tax out when the company setting read from FirstActivity is the don't-show-tax mode. GSTDetails
 * groups lines by regular tax rate for a per-rate breakdown.
 */
package in.prirono.hotelblutooth.api;

import in.prirono.hotelblutooth.FirstActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderGroup {
	private String companyrefid;
	private String postyperefid;
	private String CustomerRefId;
	private String Saletype;
	private String tablenorefid;
	private String stewardrefid;
	private String imeino;
	private String tableno;
	private Integer kotstatus;
	private List<Order> orders;
	private Float servicechargesper;
	private Float discount;
	private Float discountamt;
	private Float servicestax;
	private Float ServiceTaxAmount;
	private Float TobaccoGSTAmt;
	private String postype;
	private Integer covers=0;
	private Integer BillDiscount=0;
	
	private String billtype;
	private Long accountrefid;
	public String getCustomerRefId() {
		return CustomerRefId;
	}
	public void setCustomerRefId(String customerRefId) {
		CustomerRefId = customerRefId;
	}
	
	public String getSaletype() {
		return Saletype;
	}
	public void setSaletype(String saletype) {
		Saletype = saletype;
	}
	public Integer getBillStatus(){
		// Returns 0 for the two settlement postype values, compared ignoring case, and 1 for
		// anything else; postype must be non-null.
		return (postype.equalsIgnoreCase("SavePrintSettlement") || postype.equalsIgnoreCase("HomeDelivery-SavePrintSettlement")) ? 0:1;
	}
	/**
	 * Static, so one value is shared by every OrderGroup; the instance method setPostax writes
	 * this shared field.
	 */
	public static String postax;
	
	public Float getServiceTaxAmount() {
	
		// Sums each line's special-tax amount and rounds half-up to two places, so line amounts of
		// 1.004 and 2.003 give 3.01.
		Float stax=0F;
		for (Order order : orders) {
			stax+=order.getSTaxAmt();
		}
		BigDecimal b=new  BigDecimal(stax);
		return b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
	}
	public void setServiceTaxAmount(Float serviceTaxAmount) {
		ServiceTaxAmount = serviceTaxAmount;
	}
	public Float getTobaccoGSTAmt() {
		Float stax=0F;
		for (Order order : orders) {
			stax+=order.getTobaccoGSTAmt();
		}
		BigDecimal b=new  BigDecimal(stax);
		return b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
	}
	public void setTobaccoGSTAmt(Float tobaccoGSTAmt) {
		TobaccoGSTAmt = tobaccoGSTAmt;
	}
	public Integer getBillDiscount() {
		return BillDiscount;
	}
	public void setBillDiscount(Integer billDiscount) {
		BillDiscount = billDiscount;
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
	 * @return the postyperefid
	 */
	public String getPostyperefid() {
		return postyperefid;
	}
	/**
	 * @param postyperefid the postyperefid to set
	 */
	public void setPostyperefid(String postyperefid) {
		this.postyperefid = postyperefid;
	}
	
	/**
	 * @return the tablenorefid
	 */
	public String getTablenorefid() {
		return tablenorefid;
	}
	/**
	 * @param tablenorefid the tablenorefid to set
	 */
	public void setTablenorefid(String tablenorefid) {
		this.tablenorefid = tablenorefid;
	}
	/**
	 * @return the stewardrefid
	 */
	public String getStewardrefid() {
		return stewardrefid;
	}
	/**
	 * @param stewardrefid the stewardrefid to set
	 */
	public void setStewardrefid(String stewardrefid) {
		this.stewardrefid = stewardrefid;
	}
	
	/**
	 * @return the imeino
	 */
	public String getImeino() {
		return imeino;
	}
	/**
	 * @param imeino the imeino to set
	 */
	public void setImeino(String imeino) {
		this.imeino = imeino;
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
	 * @return the kotstatus
	 */
	public Integer getKotstatus() {
		return kotstatus;
	}
	/**
	 * @param kotstatus the kotstatus to set
	 */
	public void setKotstatus(Integer kotstatus) {
		this.kotstatus = kotstatus;
	}
	
	
	/**
	 * @return the orders
	 */
	public List<Order> getOrders() {
		return orders;
	}
	/**
	 * @param orders the orders to set
	 */
	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}
	/**
	 * @return the servicechargesper
	 */
	public Float getServicechargesper() {
		return servicechargesper;
	}
	/**
	 * @param servicechargesper the servicechargesper to set
	 */
	public void setServicechargesper(Float servicechargesper) {
		this.servicechargesper = servicechargesper;
	}
	/**
	 * @return the servicestax
	 */
	@Deprecated
	public Float getServicestax() {
		return servicestax;
	}
	/**
	 * @param servicestax the servicestax to set
	 */
	@Deprecated
	private void setServicestax(Float servicestax) {
		this.servicestax = servicestax;
	}
	@Deprecated
	public Float getServiceTaxAmt() {
		return 0F;
	}
	public Float getServiceChargesAmt() {
		// Unlike the other totals, this sum is not rounded.
		Float stax=0F;
		
		for (Order order : orders) {
			stax+=order.getServiceChargeAmt();
				
		}
		return stax;
	}
	public Float getGrossAmount() {
		// Sums the line gross amounts, then subtracts discount as a flat amount: lines of 100 and
		// 50 with a discount of 15 give 135.00; a null or 0 discount leaves the sum unchanged.
		Float gross=0F;
		for (Order order : orders) {
			gross=gross+order.getGrossamt();
		}
		if(this.getDiscount()!=null && this.getDiscount()!=0)
			gross=gross-this.getDiscount();
		BigDecimal b=new BigDecimal(gross);
		return b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
	}
	/**
	 * @return the discount
	 */
	public Float getDiscount() {
		return discount;
	}
	/**
	 * @param discount the discount to set
	 */
	public void setDiscount(Float discount) {
		this.discount = discount;
	}
	/**
	 * @return the discountamt
	 */
	public Float getDiscountamt() {
		// Total of each line's disc_amount, rounded to two places; disc_amount defaults to 0 in
		// Order.
		Float gross=0F;
		for (Order order : orders) {
			gross=gross+order.getDisc_amount();
		}
		BigDecimal b=new BigDecimal(gross);
		return b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
	}
	/**
	 * @param discountamt the discountamt to set
	 */
	public void setDiscountamt(Float discountamt) {
		
		this.discountamt = discountamt;
	}
	public Float getTaxAmount() {
		// Lines carrying STaxPercent or TobaccoGST add 0 here, since Order.getTaxamount returns 0
		// for them.
		Float gross=0F;
		for (Order order : orders) {
			gross=gross+order.getTaxamount();
		}
		BigDecimal b=new BigDecimal(gross);
		return b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
	}
	public Float getCTAmount() {
		Float gross=0F;
		for (Order order : orders) {
			gross=gross+order.getCTamount();
		}
		BigDecimal b=new BigDecimal(gross);
		return b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
	}
	public Float getCTPerMax() {
		// Highest CT rate over the lines, starting from 0, so no orders gives 0.00, and a 14.5
		// line, whose CT rate is 0, never raises it.
		Float max=0F;
		for (Order order : orders) {
			if(order.getCTPer()>max){
				max=order.getCTPer();
			}
		}
		BigDecimal b=new BigDecimal(max);
		return b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	public List<GSTDetails> getGSTDetails(){
		// Groups lines by exact float match on getTax_per in first-seen order: rates 5, 18, 5 give
		// two entries, 5 then 18, with the 5 entry holding the sums of the first and third lines.
		// Because getTax_per is 0 for lines with STaxPercent or TobaccoGST, those lines fall into
		// a 0 group.
		List<GSTDetails> det=new ArrayList<>();
		
		for (Order order : orders) {
			boolean added=false;
			for (GSTDetails gstDetails : det) {
				if(gstDetails.tax_per.floatValue()==order.getTax_per().floatValue()){
					added=true;
					// GST_val takes the line gross, GST_amount the tax, and CGST_amount and
					// SGST_amount the CT and ST parts.
					gstDetails.add(
							order.getGrossamt(),
							order.getTaxamount(),
							order.getCTamount(),
							order.getSTamount());
					break;
				}
				
			}
			if(!added){
				GSTDetails r=new GSTDetails(order.getTax_per(),
						order.getGrossamt(),
						order.getTaxamount(),
						order.getCTamount(),
						order.getSTamount());
				det.add(r);
				
			}
			
		}
		return det;
	}
	public GSTDetails getGSTDetailsTotal(){
		// Folds all groups into the first one, so the result keeps the first group's tax_per, and
		// is null when there are no orders; the changes touch only objects that getGSTDetails
		// built fresh for this call.
		GSTDetails ret=null;
		List<GSTDetails> det=this.getGSTDetails();
		for (GSTDetails gstDetails : det) {
			if(ret==null){
				ret=gstDetails;
				continue;
			}
			ret.GST_val=ret.GST_val+gstDetails.GST_val;
			ret.GST_amount=ret.GST_amount+gstDetails.GST_amount;
			ret.CGST_amount=ret.CGST_amount+gstDetails.CGST_amount;
			ret.SGST_amount=ret.SGST_amount+gstDetails.SGST_amount;
		}
		return ret;
		
	}
	public Float getTotal(){
		// Matches the key of PosTaxType.INCLUSIVEDONTSHOWVAT; in that mode the regular tax stays
		// out of the total, otherwise it is added, so gross 100, service charge 10, tax 18 and no
		// special taxes give 128.00. FirstActivity.companysettings must be loaded first.
		if(FirstActivity.companysettings.getPostax().equalsIgnoreCase("Inclusive Don't Show Tax"))
		{
			BigDecimal b=new BigDecimal(this.getGrossAmount()+this.getServiceChargesAmt()+this.getServiceTaxAmount()+this.getTobaccoGSTAmt());
			return b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
		}
		else {
			BigDecimal b=new BigDecimal(this.getGrossAmount()+this.getServiceChargesAmt()+this.getServiceTaxAmount()+this.getTaxAmount()+this.getTobaccoGSTAmt());
			return b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
		}
		
	}
	public Float getNqty(){
		// Total quantity over all lines, unrounded; every line's item_qty must be non-null.
		Float sr=0F;
		for (Order order : orders) {
			sr+=order.getItem_qty();
		}
		return sr;
	}
	/**
	 * @return the postype
	 */
	public String getPostype() {
		return postype;
	}
	/**
	 * @param postype the postype to set
	 */
	public void setPostype(String postype) {
		this.postype = postype;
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
	public static String getPostax() {
		return postax;
	}
	public void setPostax(String postax) {
		OrderGroup.postax = postax;
	}
	/**
	 * An inner, non-static class, so each instance needs an enclosing OrderGroup; one instance
	 * holds running sums for one tax rate.
	 */
	public class GSTDetails{
		
		public Float tax_per;
		public Float GST_val;
		public Float GST_amount;
		public Float CGST_amount;
		public Float SGST_amount;
		
		GSTDetails(){};
		
		GSTDetails(Float tax_per,Float GST_val,Float GST_amount,Float CGST_amount,Float SGST_amount){
			this.tax_per=tax_per;
			this.GST_val=GST_val;
			this.GST_amount=GST_amount;
			this.CGST_amount=CGST_amount;
			this.SGST_amount=SGST_amount;
		};
		public void add(Float GST_val,Float GST_amount,Float CGST_amount,Float SGST_amount){
			// Adds one line's figures in place; all four fields must already be non-null, so an
			// instance from the no-argument constructor cannot take add calls.
			this.GST_val+=GST_val;
			this.GST_amount+=GST_amount;
			this.CGST_amount+=CGST_amount;
			this.SGST_amount+=SGST_amount;
		}
	}
	public Long getAccountrefid() {
		return accountrefid;
	}
	public void setAccountrefid(Long accountrefid) {
		this.accountrefid = accountrefid;
	}
	public String getBilltype() {
		return billtype;
	}
	public void setBilltype(String billtype) {
		this.billtype = billtype;
	}
	
		
}
