/*
 * Builds a PListNode tree from SAX events. A dict or array start tag pushes a container keyed by
 * the pending <key> text, and a leaf end tag adds a child to the container on top of the stack. A
 * container's end tag pops it into its parent, or into rootDict when it is outermost. The callback
 * hears about document start and the closing plist tag. Tags are matched by localName, which SAX
 * fills only when the parser reports namespaces.
 */
package app.di;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class PListXmlHandler extends DefaultHandler2 {
	public final static String TAG = "PListXMLHandler";
	
	/**
	 * onParseDone receives the handler's own rootDict, which is cleared at the next startDocument,
	 * so a receiver copies out the nodes it keeps.
	 */
	public interface ParseCallback{
		void onParseStart();
		void onParseDone(float v, HashMap<String, PListNode> root);
	}
	
	public enum TagType
    {
        START_TAG, //开始标签
        END_TAG  //结束标签
    }
	
	private TextBuffer textBuffer;
    private HashMap<String, PListNode> rootDict = new HashMap<String, PListNode>();
    /**
     * Set only by a plist tag that has attributes, and not reset for each document; it stays -1
     * until such a tag is seen.
     */
    private float version = -1;
    private Stack<PListNode> nodeStack = new Stack<PListNode>();
    private ParseCallback callback;
    /**
     * Key for the next value: "root" after the plist tag, the trimmed <key> text inside dicts, and
     * null for array elements, because each value clears it.
     */
    protected String currentKey;
    
    public PListXmlHandler(ParseCallback callback)
    {
    	this.callback = callback;
    }

    public TextBuffer getTextBuffer()
    {
        return textBuffer;
    }
    
    public void setTextBuffer(TextBuffer ob){
    	textBuffer = ob;
    }

    @Override
	public void startDocument() throws SAXException
    {
        super.startDocument();
        textBuffer = new TextBuffer();
        rootDict.clear();
        if (callback != null) callback.onParseStart();
        currentKey = null;
    }
    

    @Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        textBuffer.reset();
        if (localName.equalsIgnoreCase(PListKeys.PLIST)){
        	if (attributes != null && attributes.getLength() > 0)
        		version = Float.parseFloat(attributes.getValue(0));
        	currentKey = "root";
        	
        } else if (localName.equalsIgnoreCase(PListKeys.DICT) || 
        		   localName.equalsIgnoreCase(PListKeys.ARRAY)){
        	
        	try {
        		nodeStack.add(new PListNode(currentKey, localName, new ArrayList<PListNode>()));
        		currentKey = null;
        	} catch (Exception e) {
        		throw new SAXException(e);
        	}
        }
    }

    @Override
	public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Text may arrive in several chunks, so it is appended here and read only at the end tag.
        textBuffer.getBuffer().append(new String(ch, start, length));
    }

    @Override
	public void endElement(String uri, String localName, String qName) throws SAXException
    {
        if (localName.equalsIgnoreCase(PListKeys.KEY))
        {
            currentKey = ((String)textBuffer.getBuffer().toString()).trim();
            
        } else if (localName.equalsIgnoreCase(PListKeys.DICT) || 
        		   localName.equalsIgnoreCase(PListKeys.ARRAY)) {

        	if (!nodeStack.isEmpty()) {
	        	PListNode currentNode = nodeStack.pop();
				if (nodeStack.size() > 0) {
					PListNode nextNode = nodeStack.peek();
					if (nextNode.type.equals(PListKeys.ARRAY)) {
						((ArrayList<PListNode>) nextNode.value).add(currentNode);
					} else if (nextNode.type.equals(PListKeys.DICT)) {
						((ArrayList<PListNode>) nextNode.value).add(currentNode);
					}
				} else {
					// root dict or array
					rootDict.put(currentNode.key, currentNode);
				}
        	} else {
        		Log.e("Shit", "It should never comes here ********");
        	}
        } else if (!localName.equalsIgnoreCase(PListKeys.PLIST)) {
        	
        	// leaf values: <string> <data> <date> <integer> <real> <true/false>,
        	// added to the enclosing dict or array
        	PListNode nextNode = nodeStack.peek();
        	// The empty <true/> and <false/> tags give type "boolean" with the tag name as the
        	// value. Other leaves keep the tag name as their type; for example, <integer> 42
        	// </integer> gives type "integer" and value "42".
        	if (nextNode.type.equals(PListKeys.DICT) || nextNode.type.equals(PListKeys.ARRAY)) {
        		if ("true".equals(localName) || "false".equals(localName))
        			((ArrayList<PListNode>) nextNode.value).add(new PListNode(currentKey, "boolean", localName));        
        		else
        			((ArrayList<PListNode>) nextNode.value).add(new PListNode(currentKey, localName, textBuffer.getBuffer().toString().trim()));
        	}
        	currentKey = null; 	
        } else if (localName.equalsIgnoreCase(PListKeys.PLIST) && callback != null){
        	// Fires after the outermost container is already in rootDict, since its end tag comes
        	// before </plist>.
        	callback.onParseDone(version, rootDict);
        }
        // 清空内容
        textBuffer.reset();
    }
}
