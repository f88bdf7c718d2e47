/*
 * Lists the three tax modes; getKey's text is matched, ignoring case, against Order's postaxtype.
 */
package in.prirono.hotelblutooth.api;

public enum PosTaxType {
	
	INCLUSIVE("Inclusive"),
	INCLUSIVEDONTSHOWVAT("Inclusive Don't Show Tax"),
	EXCLUSIVE("Exclusive");
	
	private String s;
	PosTaxType(String s){
		this.s=s;
	}
	public String getKey(){
		return s;
	}

}
