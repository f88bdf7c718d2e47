/*
 * Models one ordered item line: quantity, unit rate, discount percent and tax settings, from which
 * each line amount is worked out again on every call. getSingleRate is the base: it applies the
 * discount and, in the two inclusive postaxtype modes, divides the tax back out. The gross, tax,
 * CT/ST, service charge and special-tax amounts each multiply that rate by item_qty. A non-zero
 * STaxPercent or TobaccoGST zeroes the regular tax through getTax_per. Equality, hashing and
 * ordering use only sort.
 */
package in.prirono.hotelblutooth.api;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Objects;

public class Order implements  Cloneable,Comparable<Order>{
       private String productrefid;
		private String pname;
		private Float item_qty;
		private Float sale_rate;
		/**
		 * Defaults to 0 so the rate getters work before a discount is set; getAmount reads it with
		 * no null check.
		 */
		private Float disc_per=0F;
		private Float disc_amount=0F;
		private Float servicetax;
		private Float servicecharges;
		private Float tax_per;
		private Float stewaredcomm;
		private Timestamp kot_date;
		private String id;
		private String postaxtype;
		private Integer kot_no;
		private String dept_code;
		private String kotmsg;
		private String cat_code;
		private Integer stockneed;
		private Integer sort=0;
		private Integer nstock;
		
		private	Boolean status=false;
		
		private Boolean servicetaxastax_per=true;
		
		private Float TobaccoGST=0F;
		private Float TobaccoGSTAmt=0F;
		private Float STaxPercent=0F;
		private Float STaxAmt=0F;
		
		

		
	
		public Float getTobaccoGST() {
			return TobaccoGST;
		}
		public void setTobaccoGST(Float tobaccoGST) {
			TobaccoGST = tobaccoGST;
		}
		
	
		public Float getSTaxPercent() {
			return STaxPercent;
		}
		public void setSTaxPercent(Float sTaxPercent) {
			STaxPercent = sTaxPercent;
		}
		/**
		 * @return the productrefid
		 */
		public String getProductrefid() {
			return productrefid;
		}
		/**
		 * @param productrefid the productrefid to set
		 */
		public void setProductrefid(String productrefid) {
			this.productrefid = productrefid;
		}
		/**
		 * @return the item_qty
		 */
		public Float getItem_qty() {
			return item_qty;
		}
		/**
		 * @param item_qty the item_qty to set
		 */
		public void setItem_qty(Float item_qty) {
			this.item_qty = item_qty;		
		}
		/**
		 * @return the sale_rate
		 */
		public Float getSale_rate() {
			return sale_rate;
		}
		/**
		 * @param sale_rate the sale_rate to set
		 */
		public void setSale_rate(Float sale_rate) {
			this.sale_rate = sale_rate;
		}
		/**
		 * @return the disc_per
		 */
		public Float getDisc_per() {
			return disc_per;
		}
		/**
		 * @param disc_per the disc_per to set
		 */
		public void setDisc_per(Float disc_per) {
			this.disc_per = disc_per;
		}
		/**
		 * @return the disc_amount
		 */
		public Float getDisc_amount() {
			return disc_amount;
		}
		/**
		 * @param disc_amount the disc_amount to set
		 */
		public void setDisc_amount(Float disc_amount) {
			this.disc_amount = disc_amount;
		}
		
		/**
		 * @return the tax_per
		 */
		public Float getTax_per() {
			// Returns 0 whenever STaxPercent or TobaccoGST is non-zero, so the tax amount, the
			// CT/ST split and the GST grouping see such a line as having no regular tax; otherwise
			// returns the stored value, which may be null.
			if(STaxPercent!=null&&STaxPercent!=0) return (float)0;
			if(TobaccoGST!=null && TobaccoGST!=0) return (float)0;
			return tax_per;
		}
		/**
		 * @param tax_per the tax_per to set
		 */
		public void setTax_per(Float tax_per) {
			this.tax_per = tax_per;
		}
		/**
		 * @return the pname
		 */
		public String getPname() {
			return pname;
		}
		/**
		 * @param pname the pname to set
		 */
		public void setPname(String pname) {
			this.pname = pname;
		}
		
		
		
		
		public Float getAmount() {
			// Discounted rate times quantity, with no inclusive-tax split: rate 200, disc_per 10,
			// qty 3 gives 200 × 0.9 × 3 = 540; sale_rate, disc_per and item_qty must all be
			// non-null.
			Float d=sale_rate*(1-(disc_per/100));
			return d*item_qty;
		}
		public Float getGrossamt() {
			// Line value before tax and service charge, built on getSingleRate, so in the
			// inclusive modes it already has the tax taken out.
			return getSingleRate()*item_qty;
		}
		
		// Discounted rate; for inclusive tax types the tax part is taken out.
		public Float getSingleRate(){
			// Example: sale_rate 118, disc_per 10, Inclusive, tax_per 18 gives 106.2 / 1.18 =
			// 90.00; in Exclusive mode the discounted rate comes back unrounded. postaxtype must
			// be set, since it is read with no null check.
			Float sr=sale_rate;
			if(disc_per!=null && disc_per!=0){
				sr=sale_rate-(sale_rate*(disc_per/100));
			}
			if(getPostaxtype().equalsIgnoreCase(PosTaxType.INCLUSIVE.getKey())||getPostaxtype().equalsIgnoreCase(PosTaxType.INCLUSIVEDONTSHOWVAT.getKey())) {
			if(STaxPercent!=null && STaxPercent!=0) {
				// The float quotient is rounded half-up to two places through BigDecimal and then
				// turned back into a float.
				BigDecimal b=new BigDecimal(sr/((getSTaxPercent()/100)+1));
				return b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
			}
			else if(TobaccoGST!=null && TobaccoGST!=0) {
				BigDecimal b=new BigDecimal(sr/((getTobaccoGST()/100)+1));
				return b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
			}
			else {
				BigDecimal b=new BigDecimal(sr/(1+(getTax_per()/100)));
				return b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
			}
		}
			else return sr;
		}
		/**
		 * Same steps as getSingleRate but rounded to three places: 100 / 1.18 in Inclusive mode
		 * gives 84.746 rather than 84.75.
		 */
		public Float getSingleRate3digit(){
			Float sr=sale_rate;
			if(disc_per!=null && disc_per!=0){
				sr=sale_rate-(sale_rate*(disc_per/100));
			}
			if(getPostaxtype().equalsIgnoreCase(PosTaxType.INCLUSIVE.getKey())||getPostaxtype().equalsIgnoreCase(PosTaxType.INCLUSIVEDONTSHOWVAT.getKey())) {
			if(STaxPercent!=null && STaxPercent!=0) {
				BigDecimal b=new BigDecimal(sr/((getSTaxPercent()/100)+1));
				return b.setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();
			}
			else if(TobaccoGST!=null && TobaccoGST!=0) {
				BigDecimal b=new BigDecimal(sr/((getTobaccoGST()/100)+1));
				return b.setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();
			}
			else {
				BigDecimal b=new BigDecimal(sr/(1+(getTax_per()/100)));
				return b.setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();
			}
		}
			else return sr;
		}
		
		public Float getSingleTaxamount() {
			// Tax on one unit: a single rate of 100 with tax_per 18 gives 18; it is 0 for lines
			// carrying STaxPercent or TobaccoGST.
			if(STaxPercent!=null&&STaxPercent!=0) return (float)0;
			if(TobaccoGST!=null && TobaccoGST!=0) return (float)0;
			Float d=this.getSingleRate();
			return d*(this.getTax_per()/100);
		}
		
		public Float getServiceChargeAmt(){
			// Service charge is a percentage of the tax-free gross: a gross of 200 at
			// servicecharges 10 gives 20; servicecharges must be non-null.
			Float d=getGrossamt();
			return d*(getServicecharges()/100);
		}
		public Float getServiceTaxAmt(){
			Float d=getGrossamt();
			return d*(getServicetax()/100);
		}
		public Float getTaxamount() {
			if(STaxPercent!=null&&STaxPercent!=0)return (float)0;
			if(TobaccoGST!=null && TobaccoGST!=0) return (float)0;
			Float d=getSingleRate()*(getTax_per()/100)*item_qty;
			return d;
		}
		public Float getTobaccoGSTAmt() {
			// Computed on each call from the current rate and percent: rate 100, TobaccoGST 28,
			// qty 1 gives 28; the default TobaccoGST of 0 gives 0.
			Float d=getSingleRate()*(getTobaccoGST()/100)*item_qty;
			return d;
		}
		public Float getSTaxAmt() {
			Float d=getSingleRate()*(getSTaxPercent()/100)*item_qty;
			return d;
		}
		
		public Float getCTamount() {
			return getSingleRate()*(getCTPer()/100)*item_qty;
		}
		public Float getCTPer() {
			// Splits tax_per in half between CT and ST, so 18 gives 9 and 9; at exactly 14.5, CT
			// gets 0 and getSTPer returns the whole 14.5, so the two parts always add up to
			// tax_per.
			return getTax_per().floatValue()==14.5?0L:getTax_per()/2;
		}
		public Float getSTamount() {
			return getSingleRate()*(getSTPer()/100)*item_qty;
		}
		
		public Float getSTPer() {
			return getTax_per().floatValue()==14.5?getTax_per():getTax_per()/2;
		}
		public Boolean getStatus() {
			return status;
		}
		public void setStatus(Boolean status) {
			this.status = status;
		}
		/**
		 * @return the servicecharges
		 */
		public Float getServicecharges() {
			return servicecharges;
		}
		/**
		 * @param servicecharges the servicecharges to set
		 */
		public void setServicecharges(Float servicecharges) {
			this.servicecharges = servicecharges;
		}
		

		/**
		 * @return the servicetax
		 */
		public Float getServicetax() {
			if(servicetaxastax_per) return (float)0;
			return servicetax;
		}
		/**
		 * @param servicetax the servicetax to set
		 */
		public void setServicetax(Float servicetax) {
			this.servicetax = servicetax;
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
		public String getPostaxtype() {
			return postaxtype;
		}
		public void setPostaxtype(String postaxtype) {
			this.postaxtype = postaxtype;
		}
		public Timestamp getKot_date() {
			return kot_date;
		}
		public void setKot_date(Timestamp kot_date) {
			this.kot_date = kot_date;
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
		/**
		 * Shallow copy through Object.clone, so both copies share the same field objects; returns
		 * null only if that call throws.
		 */
		public Order Clone()
		{
			try {
				return (Order) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return null;
		}
	public String getKotmsg() {
		return kotmsg;
	}
	public void setKotmsg(String kotmsg) {
		this.kotmsg = kotmsg;
	}
	public String getCat_code() {
		return cat_code;
	}
	public void setCat_code(String cat_code) {
		this.cat_code = cat_code;
	}
	public Integer getSort() {
		return sort;
	}
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	@Override
	public int compareTo(Order other) {	
		// Higher sort comes first: a line with sort 5 compared with one at 2 gives 2 - 5 = -3, so
		// it sorts ahead; both sort values must be non-null.
		return other.sort-this.sort;
	}
	public Integer getKot_no() {
		return kot_no;
	}
	public void setKot_no(Integer kot_no) {
		this.kot_no = kot_no;
	}
	public String getDept_code() {
		return dept_code;
	}
	public void setDept_code(String dept_code) {
		this.dept_code = dept_code;
	}
	@Override
	public int hashCode() {
		// Hashes by sort alone to stay consistent with equals; a null sort fails on unboxing.
		return sort;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)return true;
		if(obj == null || obj.getClass()!= this.getClass())return false;
		
		Order that=(Order) obj;
		// Lines with the same sort count as equal whatever their product or quantity, which
		// affects set membership and list lookups.
		return Objects.equals(this.sort, that.sort);	
	}
	public void setTobaccoGSTAmt(Float tobaccoGSTAmt) {
		TobaccoGSTAmt = tobaccoGSTAmt;
	}
	public void setSTaxAmt(Float sTaxAmt) {
		STaxAmt = sTaxAmt;
	}
	public Integer getNstock() {
		return nstock;
	}
	public void setNstock(Integer nstock) {
		this.nstock=nstock;
	}
	
	  
}
