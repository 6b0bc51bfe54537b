/*
 * AI element for 3103 that keeps the packed size as its value size and writes only the "(3103)"
 * label.
 */
package unnamed;

public final class Gs1Ai3103 extends AiElement {
    public Gs1Ai3103(Transport message) {
        super(message);
    }
    
    @Override
    public int getValueSize(int packedSize) {
        return packedSize;
    }
    
    @Override
    public void appendTo(StringBuilder outValue, int packedSize) {
        outValue       .append("(3103)");
    }
    
}
