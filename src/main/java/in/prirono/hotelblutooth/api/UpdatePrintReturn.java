package in.prirono.hotelblutooth.api;

/**
 * The server's answer to an upload, a print option or a KOT delete.
 */
public class UpdatePrintReturn {
	private Boolean isError = false;
	private String message;

	public Boolean getIsError() {
		return isError;
	}

	public String getMessage() {
		return message;
	}
}
