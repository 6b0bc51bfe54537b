/*
 * Holds a frame's header, command and payload, serialises them into a byte array, and orders
 * packets so priority ones come first.
 */
package unnamed;

/**
 * A frame of the lamp protocol: [header][command][payload...], with no length byte or checksum
 * (ble-protocol.md section 2.1). BleConnection's job queue takes priority packets first.
 */
public class Packet implements Comparable<Packet> {
    protected byte header;
    protected byte command;
    public byte[] payload = new byte[0];
    protected boolean priority;

    public byte getHeader() { return header; }
    public void setHeader(byte header) { this.header = header; }
    public byte getCommand() { return command; }
    public void setCommand(byte command) { this.command = command; }
    public byte[] getPayload() { return payload; }
    /**
     * Null is stored as an empty array, which getBytes copies as zero bytes.
     */
    public void setPayload(byte[] payload) { this.payload = payload == null ? new byte[0] : payload; }
    public byte[] getData() { return payload; }
    public void setData(byte[] data) { setPayload(data); }
    public boolean isPriority() { return priority; }
    public void setPriority(boolean priority) { this.priority = priority; }

    /** The frame, zero-padded up to size bytes (never cut). */
    public byte[] getBytes(int size) {
        // Java zero-fills the new array, which supplies the padding. Example: a 3-byte payload
        // with size 20 gives 20 bytes with bytes 5 to 19 zero; size 0 gives the bare 5-byte frame.
        byte[] frame = new byte[Math.max(size, payload.length + 2)];
        frame[0] = header;
        frame[1] = command;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        return frame;
    }

    public byte[] toByteArray() { return getBytes(0); }

    /**
     * The arguments are swapped so a priority packet compares as smaller and sorts ahead of a
     * normal one; equal priorities compare equal.
     */
    @Override
    public int compareTo(Packet other) { return Boolean.compare(other.priority, priority); }

    @Override
    public String toString() { return com.clj.fastble.utils.HexUtil.encodeHexStr(toByteArray()); }
}
