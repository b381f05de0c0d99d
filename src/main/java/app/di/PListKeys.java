/*
 * Element names of the XML property-list format. The handler matches tags against them ignoring
 * case, while a node's stored type keeps the tag's own spelling.
 */
package app.di;

public class PListKeys {
	public final static String PLIST = "plist";
	public final static String DICT = "dict";
	public final static String ARRAY = "array";
	public final static String KEY = "key";
	public final static String INTEGER = "integer";
	public final static String STRING = "string";
	public final static String REAL = "real";
	public final static String DATE = "date";
	public final static String TRUE = "true";
	public final static String FALSE = "false";
	public final static String DATA = "data";
}
