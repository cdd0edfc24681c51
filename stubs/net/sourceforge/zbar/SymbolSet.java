/*
 * Stand-in for ZBar's SymbolSet (see Config): the codes found by the last scan.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;

public class SymbolSet extends ArrayList<Symbol> {
}
