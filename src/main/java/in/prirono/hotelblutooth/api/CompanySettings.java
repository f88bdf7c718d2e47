package in.prirono.hotelblutooth.api;

/**
 * The company's settings; postax is one of the PosTaxType keys.
 */
public class CompanySettings {
	private String postax;

	public String getPostax() {
		return postax;
	}
}
