// Stand-in for the Epson ePOS2 SDK, which cannot be had here (see README: stand-ins).
package com.epson.epos2.printer;

public class PrinterStatusInfo {
}
