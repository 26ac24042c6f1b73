/*
 * Static utilities sharing one generator seed: a 48-bit linear congruential generator using the
 * java.util.Random constants, two stream readers, and 16.16 fixed-point arithmetic. The readers
 * gather bytes into the caller's buffer after a two-byte big-endian length, then decode them as
 * modified UTF-8 with readUTF.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FixedRandom {
    private static long seed;

    public static void setSeed(long newSeed) {
        seed = newSeed ^ 0x5DEECE66DL;
        seed &= 0xFFFFFFFFFFFFL;
    }

    private static int nextBits(int bits) {
        seed = seed * 25214903917L + 11L & 0xFFFFFFFFFFFFL;
        return (int)(seed >>> 17);
    }

    public static int nextInt(int bound) {
        // A bound of zero or less returns 0 without advancing the seed.
        if(bound <= 0) return 0;

        // For a power of two the top bits are scaled: bound 8 gives 8 * bits >> 31, a value from 0
        // to 7.
        if((bound & -bound) == bound) return (int)(bound * (long)nextBits(31) >> 31);

        int bits;
        int value;
        do {
            bits = nextBits(31);
            value = bits % bound;
        } while(bits - value + (bound - 1) < 0);
        return value;
    }

    public static String readLine(InputStream inputstream, byte[] readBuffer) throws IOException {
        int idx = 2;

        DataInputStream di = new DataInputStream(inputstream);
        int ch = 0;
        // Reading stops at a line break, at the end of the stream, or when the buffer is full.
        while(di.available() > 0 && idx < readBuffer.length && (ch = di.readByte()) != '\r' && ch != '\n')
            readBuffer[idx++] = (byte)ch;
        // A '\r' that stopped the loop is followed by the '\n' of a CRLF line end, which is
        // consumed too.
        if(ch == '\r' && di.available() != 0) di.readByte();
        readBuffer[0] = (byte)((idx - 2) >> 8);
        readBuffer[1] = (byte)(idx - 2);
        di = new DataInputStream(new ByteArrayInputStream(readBuffer, 0, idx));
        return di.readUTF();
    }

    public static String readToken(InputStream inputstream, byte[] readBuffer) throws IOException {
        if(inputstream.available() == 0) return "";

        int idx = 2;
        DataInputStream di = new DataInputStream(inputstream);
        int ch;
        while((ch = di.readByte()) == ' ' || ch == '\b' || ch == '\n' || ch == '\r')
            if(di.available() <= 0) break;

        readBuffer[2] = (byte)ch;
        idx++;

        while(di.available() > 0 && idx < readBuffer.length && (ch = di.readByte()) != '\r' && ch != '\n'
                && ch != ' ' && ch != '\b')
            readBuffer[idx++] = (byte)ch;
        readBuffer[0] = (byte)((idx - 2) >> 8);
        readBuffer[1] = (byte)(idx - 2);
        di = new DataInputStream(new ByteArrayInputStream(readBuffer, 0, idx));
        return di.readUTF();
    }

    public static int mulFixed(int a, int b) {
        return (int)((long)a * (long)b >> 16);
    }

    public static int divFixed(int a, int b) {
        // Equal to (a << 16) / b: 1.0 over 2.0 is 2^48 / 2^17 = 2^31, shifted down to 32768, which
        // is 0.5. A zero b throws ArithmeticException.
        return (int)(((long)a << 32) / b >> 16);
    }

    public static short fixedRound(int value) {
        // Bit 15 is the half bit, so 1.5 (0x18000) rounds up to 2.
        if((value & 1 << 15) != 0) return (short)((value >> 16) + 1);
        return (short)(value >> 16);
    }
}
