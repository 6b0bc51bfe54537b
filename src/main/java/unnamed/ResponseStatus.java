/*
 * Gives a received frame named accessors over Packet's header and command fields. The aliases
 * share storage: getCode, getCmd and getPacketType all read header, and getSubCode, getSubCmd and
 * getType all read command.
 */
package unnamed;

/** A frame from the lamp: code (header byte), sub-code (command byte) and payload. */
public class ResponseStatus extends Packet {
    /** Given to every pending request when the link is lost (compared by identity). */
    public static final ResponseStatus IGNORED = new ResponseStatus();

    public byte getCode() { return header; }
    public void setCode(byte code) { header = code; }
    public byte getSubCode() { return command; }
    public void setSubCode(byte subCode) { command = subCode; }
    public byte getCmd() { return header; }
    public byte getSubCmd() { return command; }
    public byte getPacketType() { return header; }
    public byte getType() { return command; }
}
