/*
 * Writes "(01)", appends getFieldReader().readValue(4, 4), passes the builder and that value's
 * start index to appendGtin, then returns what readRemaining(sb, 48) produces.
 */
package unnamed;

public final class Gs1Encoder extends AbstractEncoder {
    public Gs1Encoder(Transport transport) {
        super(transport);
    }

    @Override
    public String encodeGtin() throws ParseException, EncodeException {
        StringBuilder sb = new StringBuilder();
        sb.append("(01)");
        int begin = sb.length();
        sb.append(getFieldReader().readValue(4, 4));
        appendGtin(sb, 8, begin);
        return getFieldReader().readRemaining(sb, 48);
    }
}
