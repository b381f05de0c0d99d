/*
 * Represents one node of a parsed property list and walks the tree. A dict or array node holds an
 * ArrayList of children in value, and a leaf holds its trimmed text; true and false are stored as
 * type "boolean". query follows a "->"-separated path, using getChild for name steps and
 * containsValue for [key=value] filters. toString and toJson render the tree.
 */
package app.di;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PListNode implements Serializable{
	
	private static final long serialVersionUID = -2522536166720413106L;
	
	public String key;
	public Object value;
	public String type;
	
	public PListNode(String k, String t, Object v) {
		this.key = k;
		this.value = v;
		this.type = t;
	}
	
	/**
	 * Returns a wrapper for the first child whose key matches, or null when the node has no value
	 * or no child has the key. Handler-built children hold a list or a string, so a dict or array
	 * child comes back typed array, and any leaf comes back typed string, integers and booleans
	 * included. Both wrappers have a null key.
	 */
	public PListNode getChild(String key)
    {
		if (this.value == null) return null;
		if (!PListKeys.DICT.equals(type) && !PListKeys.ARRAY.equals(type)) 
		{
			throw new IllegalArgumentException("PList query error ->" + key + " at " + this + " is not a dict but " + type);
		}
		ArrayList<PListNode> dicts = (ArrayList<PListNode>) value;
		for (PListNode item : dicts) {
			if (key.equals(item.key)){
				if (item.value instanceof PListNode) 
					return (PListNode) item.value;
				else if (item.value instanceof ArrayList<?>) 
					return new PListNode(null, PListKeys.ARRAY, item.value);
				else if (item.value instanceof String) 
					return new PListNode(null, PListKeys.STRING, item.value);
				else if (item.value instanceof Integer) 
					return new PListNode(null, PListKeys.INTEGER, item.value);
				else if (item.value instanceof Long) 
					return new PListNode(null, "long", item.value);
				else if (item.value instanceof Date) 
					return new PListNode(null, PListKeys.DATE, item.value);
				else if (item.value instanceof Double) 
					return new PListNode(null, "double", item.value);
				else if (item.value instanceof Float) 
					return new PListNode(null, "float", item.value);
				else throw new IllegalArgumentException("Value cannot wrap to a plistkeyvalue type, " + item.value);
			}
		}
		return null;
    }

    /**
     * Each child with the given key is compared as text, so "3" matches an integer leaf holding
     * "3". A matching key on any other type, such as a nested dict, throws instead of being
     * skipped.
     */
    public boolean containsValue(String key, String value)
    {
    	if (!PListKeys.DICT.equals(type) || this.value == null) 
    	{
    		throw new IllegalArgumentException("PList query error ->" + key + " at " + this + " is not a dict/array but " + type);
    	}
    	
        for (PListNode item : (ArrayList<PListNode>)this.value){
        	if (key.equals(item.key)) {
	        	if (PListKeys.STRING.equals(item.type) || "boolean".equals(item.type)) {
	        		if (value.equals(item.value))
	        			return true;
	        	} else if (PListKeys.INTEGER.equals(item.type)) {
	        		if (value.equals(item.value))
	        			return true;
	        	} else 
	        		throw new IllegalArgumentException("PList query error ->" + key + " at " + item + " is not a string/boolean but " + item.type);
        	}
        }
    	return false;
    }
    
    public PListNode query(String queryStr) {
    	boolean bypass = false;
    	PListNode cur = this;
    	// Anything before the first "->" is ignored. For example, "->[0]->version" splits into "",
    	// "[0]" and "version", so the walk starts at index 1.
    	String[] ret = queryStr.split("->");
        for (int i = 1; i < ret.length; i++){
        	String s = ret[i];
        	// Group 3 matches a bare [n] index. Groups 1 and 2 match [key=value] made of word
        	// characters, spaces or dots. Any other step is treated as a child name.
        	Pattern p = Pattern.compile("^\\[([\\w\\s.]*)=([\\w\\s.]*)\\]|\\[([\\d]*)\\]$");
        	Matcher m = p.matcher(s);
        	if (cur == null) {
        		cur = null;
        		break;
        	}
        	if (m.find()){
        		String leftPart = m.group(1);
        		String rightPart = m.group(2);
        		String indexPart = m.group(3);
        		if (indexPart == null){
        			if (!PListKeys.DICT.equalsIgnoreCase(cur.type) && !PListKeys.ARRAY.equalsIgnoreCase(cur.type))
        				throw new IllegalArgumentException("PList query parameter error -> " + s + ", not a dict but " + cur.type);
	        		
        			// the first child holding key=value; the current node stays if none does
        			for (PListNode oblect : (ArrayList<PListNode>)cur.value){
        				// containsValue throws for a child that is not a dict, so every element
        				// scanned before a match must be a dict.
        				if (oblect.containsValue(leftPart, rightPart))
        				{
        					cur = oblect;
        					bypass = true;
        					break;
        				}
        			}
        			bypass = false;
        		} else {
        			int index = Integer.parseInt(indexPart);
        			if (!PListKeys.ARRAY.equalsIgnoreCase(cur.type))
        				throw new IllegalArgumentException("PList query parameter error -> " + s + ", not a array but " + cur.type);
        			
        			if (!(index > -1 && ((ArrayList<PListNode>)cur.value).size() > index))
        				throw new IndexOutOfBoundsException("Plist query parameter ->" + s + ", index is out of bounds, value size is " + ((ArrayList<PListNode>)cur.value).size());
        			
        			// Unlike getChild, an index returns the element itself, so a dict element
        			// keeps its dict type and a name step may follow.
        			cur = ((ArrayList<PListNode>)cur.value).get(index);
        		}
        	} else {
        		
        		// This also rejects the array-typed wrapper that getChild returns for a dict
        		// child, so after a name step that lands on a dict, only [n] or [key=value] may
        		// follow.
        		if (PListKeys.ARRAY.equalsIgnoreCase(cur.type))
        			throw new IllegalArgumentException("PList query parameter error -> " + s + ", not a key but " + cur.type);
        		
        		cur = cur.getChild(s);
        	}
        }
        return cur;
    }

	@Override
	public String toString(){
		StringBuilder buff = new StringBuilder();
		buff.append("{\"Key\":\"").append(key).append("\", ");
		buff.append("\"Type\":\"").append(type).append("\", ");
		buff.append("\"Value\":");
		if (value instanceof PListNode) {
			buff.append(value.toString());
		} else if (value instanceof ArrayList<?>) {
			buff.append("[");
			int count = ((ArrayList<PListNode>)value).size();
			for (int i = 0; i < count; i++){
				buff.append(((ArrayList<PListNode>)value).get(i).toString());
				if (i < count - 1)
					buff.append(",");
			}
			buff.append("]");
		} else if (value instanceof String) {
			buff.append("\"").append((String)value).append("\"");
		}
		buff.append("}");
		return buff.toString();
	}
	
	public JSONObject toJson() throws JSONException{
		StringBuilder buff = new StringBuilder();
		// Each node becomes a one-entry object, and a container becomes a list of such objects.
		// For example, a dict k holding integer a=1 and string b=x yields
		// {"k":[{"a":1},{"b":"x"}]}.
		buff.append("{\"").append(key).append("\":");
		if (value instanceof PListNode) {
			buff.append(((PListNode) value).toJson());
		} else if (value instanceof ArrayList<?>) {
			buff.append("[");
			int count = ((ArrayList<PListNode>)value).size();
			for (int i = 0; i < count; i++){
				buff.append(((ArrayList<PListNode>)value).get(i).toJson());
				if (i < count - 1)
					buff.append(",");
			}
			buff.append("]");
		} else if (value instanceof String) {
			// Integer and real text is written as a bare number; other leaf text, booleans
			// included, stays a quoted string.
			if (PListKeys.INTEGER.equals(type))
				buff.append(Integer.parseInt((String)value));
			else if (PListKeys.REAL.equals(type))
				buff.append(Float.parseFloat((String)value));
			else
				buff.append("\"").append((String)value).append("\"");
		}
		buff.append("}");
		return new JSONObject(buff.toString());
	}
}
