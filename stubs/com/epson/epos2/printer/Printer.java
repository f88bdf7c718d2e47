// Stand-in for the Epson ePOS2 SDK, which cannot be had here (see README: stand-ins).
// The printer is a device: a connected printer's sendData writes the job's text to standard output;
// one that is not connected refuses the job, as the device does.
package com.epson.epos2.printer;

import android.content.Context;

import com.epson.epos2.Epos2Exception;

public class Printer {
	public static final int TM_P20 = 11;
	public static final int MODEL_ANK = 0;
	public static final int PARAM_DEFAULT = -2;

	private final StringBuilder text = new StringBuilder();
	private String target;

	public Printer(int series, int lang, Context context) throws Epos2Exception {
	}

	public void setReceiveEventListener(ReceiveListener listener) {
	}

	public void connect(String target, int timeout) throws Epos2Exception {
		this.target = target;
	}

	public void disconnect() throws Epos2Exception {
		target = null;
	}

	public void stopMonitor() throws Epos2Exception {
	}

	public void addTextFont(int font) throws Epos2Exception {
	}

	public void addTextAlign(int align) throws Epos2Exception {
	}

	public void addLineSpace(int space) throws Epos2Exception {
	}

	public void addTextLang(int lang) throws Epos2Exception {
	}

	public void addTextSize(int width, int height) throws Epos2Exception {
	}

	public void addTextStyle(int reverse, int underline, int bold, int color) throws Epos2Exception {
	}

	public void addFeedPosition(int position) throws Epos2Exception {
	}

	public void addText(String data) throws Epos2Exception {
		text.append(data);
	}

	public void addFeedUnit(int unit) throws Epos2Exception {
	}

	public void sendData(int timeout) throws Epos2Exception {
		if (target == null) {
			throw new Epos2Exception();
		}
		System.out.println(text);
	}

	public void clearCommandBuffer() {
		text.setLength(0);
	}
}
