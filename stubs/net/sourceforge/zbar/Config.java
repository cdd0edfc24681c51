/*
 * Stand-in for ZBar's Android library (net.sourceforge.zbar), whose decoder is native Android code
 * that can't run on this host: only the members qr_reader calls. Decoding is handed on to zxing.
 */
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
