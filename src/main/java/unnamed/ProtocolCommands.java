/*
 * Builds CommandPacket objects, each made of a header byte, a command byte and usually a payload
 * byte array, through static factory methods that keep no state beyond two public static fields.
 * Apart from buildHeaderCommand, which uses 102, every packet is headed 51 or -86. Payload bytes
 * are written at fixed indexes, and each int is narrowed by a byte cast that keeps only its low 8
 * bits. Some builders share helpers: day and light masks are summed from powers of two,
 * fillSchedule writes a fixed 7-byte block, and reorderColors uses reverseColorRange to permute
 * 42- or 12-entry color lists before they are serialized.
 */
package unnamed;

import android.util.Base64;

import com.ai.ecolor.protocol.bean.AlarmAwakenBean;
import com.ai.ecolor.protocol.bean.ColorBean;
import com.ai.ecolor.protocol.bean.FocusTimeBean;
import com.ai.ecolor.protocol.bean.HourglassBean;
import com.ai.ecolor.protocol.bean.OtherScenes;
import com.ai.ecolor.protocol.bean.Scolor;
import com.ai.ecolor.protocol.bean.ShareBean;
import com.ai.ecolor.protocol.bean.TimerBean;
import com.ai.ecolor.protocol.bean.TimerSleepBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class ProtocolCommands {
    /**
     * One-byte array holding 102, the same value buildHeaderCommand writes as its header.
     */
    public static byte[] header = {102};
    /**
     * Built once when the class is initialized, so buildHeaderCommand must not depend on anything
     * set up later; this single mutable instance is shared by all code that reads the field.
     */
    public static CommandPacket defaultCommand = buildHeaderCommand();

    /**
     * The byte cast keeps only the low 8 bits of lv, so 300 is sent as 44.
     */
    public static CommandPacket buildLevelCommand(int lv) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) 48);
        packet.setPayload(new byte[]{(byte) lv});
        return packet;
    }

    /**
     * The flag byte leads a fixed-length payload whose other bytes are all zero; this command
     * byte, -74, is also the one the compact form of buildColorListCommand uses.
     */
    public static CommandPacket buildMaskCommand(int flag) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) -74);
        packet.setPayload(new byte[]{(byte) flag, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        return packet;
    }

    public static CommandPacket buildChannelCommand(int value) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) 17);
        packet.setPayload(new byte[]{(byte) value});
        return packet;
    }

    /**
     * Any int can be passed as op, but only its low byte becomes the command; no setPayload call
     * is made.
     */
    public static CommandPacket buildRawCommand(int op) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) op);
        return packet;
    }

    /**
     * Like most parameterless builders headed 51, this one leaves the payload unset rather than
     * setting an empty array.
     */
    public static CommandPacket buildQueryCommand() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) 3);
        return packet;
    }

    /**
     * Sets an explicit zero-length payload, unlike buildQueryCommand, which never calls
     * setPayload.
     */
    public static CommandPacket buildResetCommand() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) 4);
        packet.setPayload(new byte[0]);
        return packet;
    }

    public static CommandPacket buildStatusQuery() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) 35);
        return packet;
    }

    public static CommandPacket buildAckCommand() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) -64);
        return packet;
    }

    public static CommandPacket buildSwitchCommand() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) 1);
        return packet;
    }

    public static CommandPacket buildSyncCommand() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) 32);
        return packet;
    }

    public static CommandPacket buildEmptyCommand() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) -77);
        packet.setPayload(new byte[0]);
        return packet;
    }

    /**
     * Header 51, command 17 and an empty payload; buildStopCommand and buildIdleCommand produce
     * the same bytes, and buildChannelCommand uses the same command with a one-byte payload.
     */
    public static CommandPacket buildPingCommand() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) 17);
        packet.setPayload(new byte[0]);
        return packet;
    }

    public static CommandPacket buildStopCommand() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) 17);
        packet.setPayload(new byte[0]);
        return packet;
    }

    public static CommandPacket buildIdleCommand() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) 17);
        packet.setPayload(new byte[0]);
        return packet;
    }

    /**
     * Header -86 with command 4 is shared by many builders below, which tell their packets apart
     * only by the payload; this one sends none.
     */
    public static CommandPacket buildOpenCommandA() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 4);
        packet.setPayload(new byte[0]);
        return packet;
    }

    public static CommandPacket buildOpenCommandB() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 20);
        packet.setPayload(new byte[0]);
        return packet;
    }

    public static CommandPacket buildCountCommand() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) 37);
        return packet;
    }

    /**
     * When count is 4 or 5, only count is sent and total is ignored: (4, 9) gives payload [4],
     * while (3, 9) gives [3, 9].
     */
    public static CommandPacket buildPairCommand(int count, int total) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 48);
        if (count == 4 || count == 5) {
            packet.setPayload(new byte[]{(byte) count});
        } else {
            packet.setPayload(new byte[]{(byte) count, (byte) total});
        }
        return packet;
    }

    public static CommandPacket buildFlagCommand(int flag) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) -92);
        packet.setPayload(new byte[]{(byte) flag});
        return packet;
    }

    /**
     * The length is checked first, so a shorter array returns false instead of throwing; a null
     * array still throws NullPointerException. The two bytes tested match the header and command
     * from buildSyncCommand.
     */
    public static boolean isValidHeader(byte[] data) {
        return data.length >= 2 && data[0] == 51 && data[1] == 32;
    }

    /**
     * Overwrites the first two bytes in place with the header and command from buildOpenCommandA;
     * arrays shorter than 2 throw ArrayIndexOutOfBoundsException.
     */
    public static void markHeader(byte[] data) {
        data[0] = -86;
        data[1] = 4;
    }

    public static CommandPacket buildTimeCommand() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) 38);
        return packet;
    }

    /**
     * The leading 0 is the only payload byte that sets this apart from buildColorCommand, which
     * sends 4 there.
     */
    public static CommandPacket buildRangeCommand(int a, int b) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 4);
        packet.setPayload(new byte[]{0, (byte) a, (byte) b});
        return packet;
    }

    /**
     * Bit 0 comes from primary and bit i+1 from rest.get(i): primary true with rest [false, true]
     * gives 1 + 4 = 5. The sum is built through Math.pow doubles, and the final byte cast drops
     * the bits set by entries at index 7 or later. A null entry throws NullPointerException.
     */
    public static CommandPacket buildWeekMask(boolean primary, List<Boolean> rest) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 1);
        int mask = 0;
        if (primary) {
            mask = 0 + ((int) Math.pow(2.0d, 0.0d));
        }
        for (int i = 0; i < rest.size(); i++) {
            if (rest.get(i).booleanValue()) {
                mask = (int) (mask + Math.pow(2.0d, i + 1));
            }
        }
        packet.setPayload(new byte[]{(byte) mask});
        return packet;
    }

    public static CommandPacket buildColorCommand(int x, int y) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 4);
        packet.setPayload(new byte[]{4, (byte) x, (byte) y});
        return packet;
    }

    /**
     * The command byte is op itself, and the payload layout depends on it: (35, 10) gives [1, 10],
     * while (16, 10) gives [10, -69].
     */
    public static CommandPacket buildOpcodeCommand(int op, int value) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) op);
        if (op == 35) {
            packet.setPayload(new byte[]{1, (byte) value});
        } else {
            packet.setPayload(new byte[]{(byte) value, -69});
        }
        return packet;
    }

    public static CommandPacket buildToggleCommand(boolean enable) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 1);
        if (enable) {
            packet.setPayload(new byte[]{1});
        } else {
            packet.setPayload(new byte[]{0});
        }
        return packet;
    }

    /**
     * Same command byte as buildStatusCommand and buildListCommand, but under header -86 and with
     * a leading 1, where buildListCommand sends 2.
     */
    public static CommandPacket buildCommandA(int value) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) -76);
        packet.setPayload(new byte[]{1, (byte) value});
        return packet;
    }

    public static CommandPacket buildCommandB(int value) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 4);
        packet.setPayload(new byte[]{2, (byte) value});
        return packet;
    }

    /**
     * Only the last three bytes vary; the prefix 19, 4, 0 is fixed, and buildTripleCommandAlt
     * sends 0, 5, 4 instead.
     */
    public static CommandPacket buildTripleCommand(int a, int b, int c) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 4);
        packet.setPayload(new byte[]{19, 4, 0, (byte) a, (byte) b, (byte) c});
        return packet;
    }

    public static CommandPacket buildTripleCommandAlt(int a, int b, int c) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 4);
        packet.setPayload(new byte[]{0, 5, 4, (byte) a, (byte) b, (byte) c});
        return packet;
    }

    /**
     * Whatever the value of enable, the packet is command 38 with an empty payload.
     */
    public static CommandPacket buildHoldCommand(boolean enable) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 38);
        packet.setPayload(new byte[0]);
        return packet;
    }

    /**
     * The declared return type is Object, so callers must cast to CommandPacket; true sends [1, 1]
     * and false sends an empty payload.
     */
    public static Object buildScreenCommand(boolean enable) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 37);
        if (enable) {
            packet.setPayload(new byte[]{1, 1});
        } else {
            packet.setPayload(new byte[0]);
        }
        return packet;
    }

    public static CommandPacket buildPairCommandAlt(int first, int second) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 4);
        packet.setPayload(new byte[]{19, (byte) first, (byte) second});
        return packet;
    }

    /**
     * When ModelFilter.instance.matches(sceneName) is true, the payload is six bytes starting with
     * 1; otherwise 17 is put before them, giving seven. sceneName only picks the layout and is
     * never sent.
     */
    public static CommandPacket buildLightCommand(String sceneName, int first, int second, int brightness, int red, int green) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 4);
        if (ModelFilter.instance.matches(sceneName)) {
            packet.setPayload(new byte[]{1, (byte) first, (byte) second, (byte) brightness, (byte) red, (byte) green});
        } else {
            packet.setPayload(new byte[]{17, 1, (byte) first, (byte) second, (byte) brightness, (byte) red, (byte) green});
        }
        return packet;
    }

    /**
     * Called while the class is initialized to create defaultCommand; it leaves the payload unset.
     */
    public static CommandPacket buildHeaderCommand() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 102);
        packet.setCommand((byte) 0);
        return packet;
    }

    /**
     * Writes a count byte, then R, G and B for each entry, so n colors take 3n + 1 bytes; with 2
     * colors the second one sits at indexes 4 to 6. The count byte wraps at 256 (256 colors send
     * 0), though every entry is still written.
     */
    public static CommandPacket buildScolorCommand(List<Scolor> colors) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) -75);
        byte[] data = new byte[(colors.size() * 3) + 1];
        data[0] = (byte) colors.size();
        for (int i = 0; i < colors.size(); i++) {
            data[(i * 3) + 1] = (byte) colors.get(i).getR();
            data[(i * 3) + 2] = (byte) colors.get(i).getG();
            data[(i * 3) + 3] = (byte) colors.get(i).getB();
        }
        packet.setPayload(data);
        return packet;
    }

    /**
     * A count byte, then one byte per index; byteValue keeps the low 8 bits, and a null element
     * throws NullPointerException. The command matches buildScolorCommand, but the header is 51.
     */
    public static CommandPacket buildIndexCommand(List<Integer> indexes) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) -75);
        byte[] data = new byte[indexes.size() + 1];
        data[0] = (byte) indexes.size();
        for (int i = 0; i < indexes.size(); i++) {
            data[i + 1] = indexes.get(i).byteValue();
        }
        packet.setPayload(data);
        return packet;
    }

    /**
     * Returns Object like buildScreenCommand, so callers cast; the payload is [2, first, second].
     */
    public static Object buildDelayCommand(int first, int second) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 35);
        packet.setPayload(new byte[]{2, (byte) first, (byte) second});
        return packet;
    }

    /**
     * The seven bytes come from fillSchedule at offset 0, giving [17, 3, first, second, third,
     * fourth, brightness].
     */
    public static CommandPacket buildFiveValueCommand(int first, int second, int third, int fourth, int brightness) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 4);
        byte[] data = new byte[7];
        fillSchedule(data, 0, first, second, third, fourth, brightness);
        packet.setPayload(data);
        return packet;
    }

    // Reverses colors[begin, end) in place by swapping from both ends.
    public static void reverseColorRange(List<ColorBean> colors, int begin, int end) {
        // Two iterators walk inward, one forward from begin and one backward from end, swapping
        // (end - begin) / 2 pairs; an odd-length range keeps its middle element, so (0, 3) swaps
        // only items 0 and 2. The list must support ListIterator.set, and an index outside 0 to
        // size throws IndexOutOfBoundsException.
        ListIterator<ColorBean> i = colors.listIterator(begin);
        ListIterator<ColorBean> j = colors.listIterator(end);
        for (int k = 0; k < (end - begin) >> 1; k++) {
            ColorBean tmp = i.next();
            i.set(j.previous());
            j.set(tmp);
        }
    }

    /**
     * Writes exactly 7 bytes from offset on, so data needs at least offset + 7 elements or the
     * write throws ArrayIndexOutOfBoundsException.
     */
    public static void fillSchedule(byte[] data, int offset, int first, int second, int third, int fourth, int brightness) {
        data[offset + 0] = 17;
        data[offset + 1] = 3;
        data[offset + 2] = (byte) first;
        data[offset + 3] = (byte) second;
        data[offset + 4] = (byte) third;
        data[offset + 5] = (byte) fourth;
        data[offset + 6] = (byte) brightness;
    }

    /**
     * compact picks both the command byte and the layout: true gives command -74 with [header2, n,
     * RGB...] in 3n + 2 bytes, and false gives command 4 with [17, 2, n, RGB...] in 3n + 3 bytes.
     */
    public static CommandPacket buildColorListCommand(List<ColorBean> colors, boolean compact, int header2) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        // The size must match the branch taken below, because each branch fills exactly 3n bytes
        // after its prefix of 2 or 3 bytes.
        byte[] data = compact ? new byte[(colors.size() * 3) + 2] : new byte[(colors.size() * 3) + 3];
        if (compact) {
            packet.setCommand((byte) -74);
            data[0] = (byte) header2;
            data[1] = (byte) colors.size();
            for (int i = 0; i < colors.size(); i++) {
                data[(i * 3) + 2] = (byte) colors.get(i).getR();
                data[(i * 3) + 3] = (byte) colors.get(i).getG();
                data[(i * 3) + 4] = (byte) colors.get(i).getB();
            }
        } else {
            // This layout equals buildColorListWithMode called with first 17 and second 2.
            data[0] = 17;
            data[1] = 2;
            packet.setCommand((byte) 4);
            data[2] = (byte) colors.size();
            for (int i2 = 0; i2 < colors.size(); i2++) {
                data[(i2 * 3) + 3] = (byte) colors.get(i2).getR();
                data[(i2 * 3) + 4] = (byte) colors.get(i2).getG();
                data[(i2 * 3) + 5] = (byte) colors.get(i2).getB();
            }
        }
        packet.setPayload(data);
        return packet;
    }

    /**
     * Serializes a color sequence as in buildColorListCommand, but reorders the colors first and
     * adds timing data after them: a byte holding durations.size() / 2, then one byte per
     * duration.
     */
    public static CommandPacket buildColorSequenceCommand(List<ColorBean> colors, List<Integer> durations, boolean compact, int headerByte) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        // The beans are copied field by field so that reorderColors permutes the copies and the
        // caller's list keeps its order; CW, WW, RGB mode and real index are copied but never
        // serialized.
        List<ColorBean> colorBeans = new ArrayList<>(colors.size());
        for (int i = 0; i < colors.size(); i++) {
            ColorBean colorBean = new ColorBean();
            colorBean.setR(colors.get(i).getR());
            colorBean.setG(colors.get(i).getG());
            colorBean.setB(colors.get(i).getB());
            colorBean.setCw(colors.get(i).getCw());
            colorBean.setWw(colors.get(i).getWw());
            colorBean.setRgbMode(colors.get(i).isRgbMode());
            colorBean.setRealIndex(colors.get(i).getRealIndex());
            colorBeans.add(colorBean);
        }
        // With 12 colors and 4 durations, compact needs 36 + 2 + 1 + 4 = 43 bytes: the pair count
        // goes at index 38 and the durations at 39 to 42.
        byte[] data = compact ? new byte[(colors.size() * 3) + 2 + 1 + durations.size()] : new byte[(colors.size() * 3) + 3 + 1 + durations.size()];
        if (compact) {
            packet.setCommand((byte) -74);
            data[0] = (byte) headerByte;
            data[1] = (byte) colors.size();
            // Passing true applies the inverse of the false permutation to 42-entry lists, and
            // only 42- or 12-entry lists change.
            reorderColors(colorBeans, true);
            for (int i2 = 0; i2 < colorBeans.size(); i2++) {
                data[(i2 * 3) + 2] = (byte) colorBeans.get(i2).getR();
                data[(i2 * 3) + 3] = (byte) colorBeans.get(i2).getG();
                data[(i2 * 3) + 4] = (byte) colorBeans.get(i2).getB();
            }
            // Integer division rounds down, so 3 durations send 1 here while all 3 are still
            // written after it.
            data[(colors.size() * 3) + 2] = (byte) (durations.size() / 2);
            for (int i3 = 0; i3 < durations.size(); i3++) {
                // Masking with 255 keeps the low byte, so a duration of 300 is sent as 44.
                data[(colors.size() * 3) + 3 + i3] = (byte) (durations.get(i3).intValue() & 255);
            }
        } else {
            data[0] = 17;
            data[1] = 5;
            packet.setCommand((byte) 4);
            data[2] = (byte) colors.size();
            // Same reordering as the compact branch; only the prefix differs: 17, 5 and then the
            // count.
            reorderColors(colorBeans, true);
            for (int i4 = 0; i4 < colorBeans.size(); i4++) {
                data[(i4 * 3) + 3] = (byte) colorBeans.get(i4).getR();
                data[(i4 * 3) + 4] = (byte) colorBeans.get(i4).getG();
                data[(i4 * 3) + 5] = (byte) colorBeans.get(i4).getB();
            }
            data[(colors.size() * 3) + 3] = (byte) (durations.size() / 2);
            for (int i5 = 0; i5 < durations.size(); i5++) {
                data[(colors.size() * 3) + 4 + i5] = (byte) (durations.get(i5).intValue() & 255);
            }
        }
        packet.setPayload(data);
        return packet;
    }

    /**
     * Takes the first two payload bytes from the caller and then writes the count and RGB triples,
     * in 3n + 3 bytes.
     */
    public static CommandPacket buildColorListWithMode(List<ColorBean> colors, int first, int second) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        byte[] data = new byte[(colors.size() * 3) + 3];
        packet.setCommand((byte) 4);
        data[0] = (byte) first;
        data[1] = (byte) second;
        data[2] = (byte) colors.size();
        for (int i = 0; i < colors.size(); i++) {
            data[(i * 3) + 3] = (byte) colors.get(i).getR();
            data[(i * 3) + 4] = (byte) colors.get(i).getG();
            data[(i * 3) + 5] = (byte) colors.get(i).getB();
        }
        packet.setPayload(data);
        return packet;
    }

    /**
     * Zeros are fixed at indexes 0 and 2, and the four values fill indexes 1, 3, 4 and 5.
     */
    public static CommandPacket buildFourValueCommand(int first, int second, int third, int fourth) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 4);
        packet.setPayload(new byte[]{0, (byte) first, 0, (byte) second, (byte) third, (byte) fourth});
        return packet;
    }

    /**
     * a, b and c are not written; the payload is empty.
     */
    public static CommandPacket buildEmptyPayloadCommand(int a, int b, int c) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 4);
        packet.setPayload(new byte[0]);
        return packet;
    }

    public static CommandPacket buildSixValueCommand(int a, int b, int c, int d, int e, int f) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 16);
        packet.setPayload(new byte[]{(byte) a, (byte) b, (byte) c, (byte) d, (byte) e, (byte) f});
        return packet;
    }

    /**
     * A fixed 10-byte payload. Byte 2 packs action into bit 0 and adds 2 when mode is 1, so action
     * true with mode 1 gives 3.
     */
    public static CommandPacket buildTimerCommand(int id, TimerBean timer) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 17);
        byte[] data = new byte[10];
        data[0] = (byte) id;
        if (timer.isEnable()) {
            data[1] = 1;
        } else {
            data[1] = 0;
        }
        if (timer.getAction()) {
            data[2] = 1;
        } else {
            data[2] = 0;
        }
        if (timer.getMode() == 1) {
            data[2] = (byte) (data[2] + ((int) Math.pow(2.0d, 1.0d)));
        }
        // Each day d adds 2^(d - 1), so days [1, 3] give 1 + 4 = 5. Values are added rather than
        // ORed, so a repeated day such as [2, 2] yields 4.
        int dayMask = 0;
        for (int i = 0; i < timer.getDayMask().size(); i++) {
            dayMask = (int) (dayMask + Math.pow(2.0d, ((Integer) timer.getDayMask().get(i)).intValue() - 1));
        }
        data[3] = (byte) dayMask;
        data[4] = (byte) timer.getH();
        data[5] = (byte) timer.getM();
        data[6] = 0;
        data[7] = (byte) timer.getBrightness();
        // Time is stored little-endian in two bytes: 300 becomes 44 at index 8 and 1 at index 9,
        // and bits above 16 are dropped.
        data[8] = (byte) timer.getTime();
        data[9] = (byte) (timer.getTime() >> 8);
        packet.setPayload(data);
        return packet;
    }

    /**
     * Returns Object, so callers cast. Both times are stored low byte first: a focus time of 1500
     * gives 220 (as a signed byte) then 5.
     */
    public static Object buildFocusCommand(FocusTimeBean focusTimeBean) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 37);
        packet.setPayload(new byte[]{2, (byte) (focusTimeBean.getFocusTime() & 255), (byte) (focusTimeBean.getFocusTime() >> 8), (byte) (focusTimeBean.getResetTime() & 255), (byte) (focusTimeBean.getResetTime() >> 8)});
        return packet;
    }

    public static CommandPacket buildStatusCommand() {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) -76);
        return packet;
    }

    /**
     * The payload is [2, n, values...], so [7, 9] becomes [2, 2, 7, 9]; n wraps past 255 just as
     * in buildIndexCommand.
     */
    public static CommandPacket buildListCommand(List<Integer> data) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) -76);
        byte[] header2 = {2};
        byte[] size = {(byte) data.size()};
        byte[] buf = new byte[header2.length + size.length + data.size()];
        System.arraycopy(header2, 0, buf, 0, header2.length);
        System.arraycopy(size, 0, buf, header2.length, size.length);
        for (int i = 0; i < data.size(); i++) {
            buf[header2.length + size.length + i] = data.get(i).byteValue();
        }
        packet.setPayload(buf);
        return packet;
    }

    /**
     * Byte 0 is Byte.MIN_VALUE, that is -128. Byte 1 holds onOff in bit 0, plus the light flags in
     * bits 1 and up.
     */
    public static CommandPacket buildSleepCommand(TimerSleepBean timer) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 17);
        byte[] data = new byte[5];
        data[0] = Byte.MIN_VALUE;
        data[1] = timer.isOnOff() ? (byte) 1 : (byte) 0;
        // The list is copied before Collections.reverse so the caller's list is not reversed. The
        // last flag therefore lands in bit 1: onOff true with [true, false] reverses to [false,
        // true] and gives 1 + 4 = 5.
        List<Boolean> lightSum = new ArrayList<>(timer.getLightSum());
        Collections.reverse(lightSum);
        for (int i = 0; i < lightSum.size(); i++) {
            if (lightSum.get(i)) {
                data[1] = (byte) (int) (data[1] + Math.pow(2.0d, i + 1));
            }
        }
        data[2] = (byte) timer.getBrightness();
        data[3] = timer.getL();
        data[4] = timer.getH();
        packet.setPayload(data);
        return packet;
    }

    public static CommandPacket buildAlarmCommand(AlarmAwakenBean alarm) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 17);
        // Types up to 2 use a 12-byte payload and higher types a 16-byte one. The layouts differ,
        // and the day mask ends up at index 8 or 15.
        byte data = alarm.getType() <= 2 ? (byte) 12 : (byte) 16;
        byte[] bytes = new byte[data];
        bytes[0] = -107;
        int type = alarm.getType();
        byte type2 = 3;
        // Types above 2 all send 3 here, and index 3 then tells type 3 (0) apart from any higher
        // type (1); types 1 and 2 are sent as they are.
        type2 = type>2 ? (byte) type2 : (byte) alarm.getType();
        bytes[1] = type2;
        if (alarm.getOpen()){
            bytes[2] = 1;
        } else {
            bytes[2] = 0;
        }
        int dayMask = 0;
        // Built the same way as in buildTimerCommand: each day d adds 2^(d - 1).
        for (int i = 0; i < alarm.getDayMask().size(); i++) {
            dayMask = (int) (dayMask + Math.pow(2.0d, ((Integer) alarm.getDayMask().get(i)).intValue() - 1));
        }
        if (alarm.getType() <= 2) {
            bytes[3] = (byte) alarm.getH();
            bytes[4] = (byte) alarm.getM();
            bytes[5] = 0;
            bytes[6] = (byte) alarm.getMusicId();
            bytes[7] = (byte) alarm.getDuration();
            bytes[8] = (byte) dayMask;
            // Only type 1 fills indexes 9 to 11; other types up to 2 leave them zero.
            if (alarm.getType() == 1) {
                bytes[9] = (byte) alarm.getLightMode();
                bytes[10] = (byte) alarm.getRingMode();
                bytes[11] = (byte) alarm.getDelayTime();
            }
        } else {
            int type1 = alarm.getType();
            byte type3;
            if (type1 == 3) {
                type3 = 0;
            } else {
                type3 = 1;
            }
            bytes[3] = type3;
            bytes[4] = (byte) alarm.getH();
            bytes[5] = (byte) alarm.getM();
            bytes[6] = 0;
            bytes[7] = (byte) alarm.getMusicId();
            bytes[8] = (byte) alarm.getR();
            bytes[9] = (byte) alarm.getG();
            bytes[10] = (byte) alarm.getB();
            bytes[11] = (byte) alarm.getCw();
            bytes[12] = (byte) alarm.getWw();
            bytes[13] = (byte) alarm.getEffectId();
            bytes[14] = (byte) alarm.getDelayTime();
            bytes[15] = (byte) dayMask;
        }
        packet.setPayload(bytes);
        return packet;
    }

    /**
     * The payload is a fixed 14 bytes: -127, status, brightness, time, background RGB, WW, CW,
     * then content RGB, WW, CW. Time keeps only its low 8 bits.
     */
    public static CommandPacket buildHourglassCommand(HourglassBean hourglassBean) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 17);
        byte status = (byte) hourglassBean.getStatus();
        int brightness = hourglassBean.getBrightness();
        int bgWw = hourglassBean.getBgWw();
        int bgCw = hourglassBean.getBgCw();
        int time = hourglassBean.getTime();
        byte contentR = (byte) hourglassBean.getContentR();
        int contentG = hourglassBean.getContentG();
        int contentB = hourglassBean.getContentB();
        int contentWw = hourglassBean.getContentWw();
        packet.setPayload(new byte[]{-127, status, (byte) brightness, (byte) time, (byte) hourglassBean.getBgR(), (byte) hourglassBean.getBgG(), (byte) hourglassBean.getBgB(), (byte) bgWw, (byte) bgCw, contentR, (byte) contentG, (byte) contentB, (byte) contentWw, (byte) hourglassBean.getContentCw()});
        return packet;
    }

    /**
     * An 11-byte payload: id, a day mask built as in buildWeekMask (enable sets bit 0 and
     * selectedList entry i sets bit i+1), then nine scene values. Any null Integer getter throws
     * NullPointerException.
     */
    public static CommandPacket buildSceneCommand(int id, boolean enable, List<Boolean> selectedList, OtherScenes scenes) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) -86);
        packet.setCommand((byte) 36);
        byte[] data = new byte[11];
        int dayMask = 0;
        if (enable) {
            dayMask = 0 + ((int) Math.pow(2.0d, 0.0d));
        }
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).booleanValue()) {
                dayMask = (int) (dayMask + Math.pow(2.0d, i + 1));
            }
        }
        data[0] = (byte) id;
        data[1] = (byte) dayMask;
        data[2] = (byte) scenes.getOtherLight().intValue();
        data[3] = (byte) scenes.getLight().intValue();
        data[4] = (byte) scenes.getR().intValue();
        data[5] = (byte) scenes.getG().intValue();
        data[6] = (byte) scenes.getB().intValue();
        data[7] = (byte) scenes.getWw().intValue();
        data[8] = (byte) scenes.getCw().intValue();
        data[9] = (byte) scenes.getOtherWw().intValue();
        data[10] = (byte) scenes.getOtherCw().intValue();
        packet.setPayload(data);
        return packet;
    }

    // Reorders the 42- and 12-entry color layouts by reversing fixed segments.
    public static void reorderColors(List<ColorBean> colors, boolean reversed) {
        // For 42 entries, each branch runs the same three reversals within 0 to 21, in opposite
        // order; since single reversals undo themselves, true undoes false. Sizes other than 42
        // and 12 are left unchanged.
        if (colors.size() == 42) {
            if (reversed) {
                reverseColorRange(colors, 0, 3);
                reverseColorRange(colors, 9, 15);
                reverseColorRange(colors, 0, 21);
            } else {
                // Before moving anything, each bean's realIndex is set to its current position, so
                // its original slot can still be read after the permutation.
                for (int i = 0; i < colors.size(); i++) {
                    colors.get(i).setRealIndex(i);
                }
                reverseColorRange(colors, 0, 21);
                reverseColorRange(colors, 0, 3);
                reverseColorRange(colors, 9, 15);
            }
            // These two reversals run on both paths and each undoes itself, so the true branch
            // still exactly undoes the false branch.
            reverseColorRange(colors, 27, 33);
            reverseColorRange(colors, 39, 42);
        } else if (colors.size() == 12) {
            // Reverses the second half, swapping positions 6 to 11 to 11 to 6; running it twice
            // restores the order, whatever reversed is.
            reverseColorRange(colors, 6, colors.size());
        }
    }

    /**
     * Base64.decode with flag 0 uses Android's default alphabet and throws
     * IllegalArgumentException on bad input. As a side effect, shareBean's size is set to the
     * decoded length.
     */
    public static CommandPacket buildShareCommand(ShareBean shareBean, int listIndex) {
        CommandPacket packet = new CommandPacket();
        packet.setHeader((byte) 51);
        packet.setCommand((byte) -91);
        byte[] buf = Base64.decode(shareBean.getData(), 0);
        byte[] data = new byte[buf.length + 4];
        shareBean.setSize(buf.length);
        data[0] = (byte) shareBean.getMode();
        data[1] = (byte) listIndex;
        // The length is stored big-endian, unlike the little-endian times above: 300 decoded bytes
        // give 1 then 44, and only the low 16 bits fit.
        data[2] = (byte) (buf.length >> 8);
        data[3] = (byte) buf.length;
        System.arraycopy(buf, 0, data, 4, buf.length);
        packet.setPayload(data);
        return packet;
    }
}
