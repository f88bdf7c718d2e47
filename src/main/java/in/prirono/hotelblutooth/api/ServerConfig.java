/*
 * Plain holder of the server address, port and two file path settings.
 */
package in.prirono.hotelblutooth.api;

public class ServerConfig {
	public String serverip;
	public String port;
	public String abqrfilepath;
	public String relqrfilepath;
}
