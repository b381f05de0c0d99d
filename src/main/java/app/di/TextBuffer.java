/*
 * Holds element text for PListXmlHandler. reset empties the single builder in place, so the
 * StringBuilder returned by reset or getBuffer is the same object for every element.
 */
package app.di;

public class TextBuffer {

    private StringBuilder buffer;
    
    public TextBuffer() {
        buffer = new StringBuilder();
    }

    public TextBuffer(String initial) {
        buffer = new StringBuilder(initial);
    }
    
    /**
     * Reset buffer when new object begins
     * */
    public StringBuilder reset() 
    { 
        buffer.setLength(0);
        return buffer; 
    }
    
    /**
     * Return the buffer.
     */
    public StringBuilder getBuffer() 
    { 
        return buffer; 
    }
}
