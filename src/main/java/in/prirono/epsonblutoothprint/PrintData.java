package in.prirono.epsonblutoothprint;

/**
 * One print entry parsed from JSON: the text, a bold flag and the feed after the text. isbold stays
 * false and feed 0 when the JSON leaves them out.
 */
public class PrintData {

	public String data;
	public Boolean isbold = false;
	public Integer feed = 0;

	public PrintData(String d, boolean b, int f) {
		this.data = d;
		this.isbold = b;
		this.feed = f;
	}

	public PrintData() {
	}
}
