/*
 * Defines one layout constant for each C scalar type, so NalabsLib and the Requirement struct
 * share the same sizes and alignments.
 */
package se.brilaren.nalabs.interop;

import java.lang.foreign.AddressLayout;
import java.lang.foreign.ValueLayout;

/**
 * Holds the C type layouts used by the struct and call bindings; alignments are given in bytes.
 */
public class Constants$root {

    static final ValueLayout.OfBoolean C_BOOL$LAYOUT = ValueLayout.JAVA_BOOLEAN;
    static final ValueLayout.OfByte C_CHAR$LAYOUT = ValueLayout.JAVA_BYTE;
    static final ValueLayout.OfShort C_SHORT$LAYOUT = ValueLayout.JAVA_SHORT.withByteAlignment(2);
    static final ValueLayout.OfInt C_INT$LAYOUT = ValueLayout.JAVA_INT.withByteAlignment(4);
    /**
     * C_LONG uses the 4-byte int layout, so every count field in Requirement is 4 bytes wide.
     */
    static final ValueLayout.OfInt C_LONG$LAYOUT = ValueLayout.JAVA_INT.withByteAlignment(4);
    static final ValueLayout.OfLong C_LONG_LONG$LAYOUT = ValueLayout.JAVA_LONG.withByteAlignment(8);
    static final ValueLayout.OfFloat C_FLOAT$LAYOUT = ValueLayout.JAVA_FLOAT.withByteAlignment(4);
    static final ValueLayout.OfDouble C_DOUBLE$LAYOUT = ValueLayout.JAVA_DOUBLE.withByteAlignment(8);
    /**
     * Pointers use the platform address size with 8-byte alignment.
     */
    static final AddressLayout C_POINTER$LAYOUT = ValueLayout.ADDRESS.withByteAlignment(8);

}
