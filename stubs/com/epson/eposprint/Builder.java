// Stand-in for the Epson ePOS-Print SDK, which cannot be had here (see README: stand-ins).
// A builder collects one job's text; the styles are accepted and not rendered.
package com.epson.eposprint;

import android.content.Context;

public class Builder {
	public static final int FALSE = 0;
	public static final int TRUE = 1;
	public static final int MODEL_ANK = 0;
	public static final int FONT_B = 1;
	public static final int ALIGN_LEFT = 0;
	public static final int LANG_EN = 0;
	public static final int COLOR_1 = 1;

	final StringBuilder text = new StringBuilder();

	public Builder(String printerModel, int lang, Context context) throws EposException {
	}

	public void addTextFont(int font) throws EposException {
	}

	public void addTextAlign(int align) throws EposException {
	}

	public void addTextLineSpace(int space) throws EposException {
	}

	public void addTextLang(int lang) throws EposException {
	}

	public void addTextSize(int width, int height) throws EposException {
	}

	public void addTextStyle(int reverse, int underline, int bold, int color) throws EposException {
	}

	public void addTextPosition(int position) throws EposException {
	}

	public void addText(String data) throws EposException {
		text.append(data);
	}

	public void addFeedUnit(int unit) throws EposException {
	}

	public void clearCommandBuffer() {
		text.setLength(0);
	}
}
