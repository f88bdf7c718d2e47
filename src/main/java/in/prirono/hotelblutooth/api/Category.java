package in.prirono.hotelblutooth.api;

/**
 * Product category; color is a string that Color.parseColor accepts.
 */
public class Category {
	private String id;
	private String cat_name;
	private String color;

	public String getId() {
		return id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public String getColor() {
		return color;
	}
}
