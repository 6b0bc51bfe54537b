/*
 * Adds reply bookkeeping to Packet's header, command and payload: the request time, whether a
 * reply is awaited, and the stored reply, which setResponse hands to a waiting thread. create
 * gives the scene frame many builders start from.
 */
package unnamed;

/**
 * A request to the lamp. A blocking caller waits on it until onPacketReceived stores the reply
 * that isMatch accepts: the first pending request whose header and command the reply echoes.
 */
public class CommandPacket extends Packet {
    /**
     * Volatile because one thread stores the reply and another, the waiting one, reads it.
     */
    private volatile ResponseStatus response;
    private long requestTime;
    private boolean ignoreResponse;

    /** A scene frame (0xAA 0x04) whose payload the caller fills. */
    public static CommandPacket create() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 0xAA);
        packet.setCommand((byte) 0x04);
        return packet;
    }

    public byte getCmd() { return command; }
    public void setCmd(byte cmd) { command = cmd; }
    public void setLength(int cmd) { command = (byte) cmd; }
    public void writeByte(byte b) { header = b; }
    public void writeCommand(int cmd) { command = (byte) cmd; }

    public void writeBytes(byte[] bytes) {
        // Appends to the payload: [1, 2] then writeBytes([3]) gives [1, 2, 3].
        byte[] joined = new byte[payload.length + bytes.length];
        System.arraycopy(payload, 0, joined, 0, payload.length);
        System.arraycopy(bytes, 0, joined, payload.length, bytes.length);
        payload = joined;
    }

    public boolean isMatch(ResponseStatus status) {
        // IGNORED never matches; since only header and command are compared, of two pending
        // requests with the same pair the first one checked takes the reply.
        return status != null && status != ResponseStatus.IGNORED
                && status.header == header && status.command == command;
    }

    public ResponseStatus getResponse() { return response; }

    /** Stores the reply and wakes the caller waiting in BleProtocolService.waitForResponse. */
    public void setResponse(ResponseStatus response) {
        // The store and notifyAll run under the packet's own lock, which a waiter must hold to
        // wait on it, so the reply is in place before any waiter wakes.
        synchronized (this) {
            this.response = response;
            notifyAll();
        }
    }

    public long getRequestTime() { return requestTime; }
    public void setRequestTime(long requestTime) { this.requestTime = requestTime; }
    public boolean isIgnoreResponse() { return ignoreResponse; }
    public void setIgnoreResponse(boolean ignoreResponse) { this.ignoreResponse = ignoreResponse; }
    public void setNeedReply(boolean needReply) { ignoreResponse = !needReply; }
}
