package in.prirono.epsonblutoothprint;

/**
 * One print entry parsed from JSON: the text, a bold flag and the feed after the text. feed stays
 * 0 when the JSON leaves it out.
 */
public class PrintData {

	public String data;
	public Boolean isbold;
	public Integer feed = 0;

	public PrintData(String d, boolean b, int f) {
		this.data = d;
		this.isbold = b;
		this.feed = f;
	}

	public PrintData() {
	}
}
