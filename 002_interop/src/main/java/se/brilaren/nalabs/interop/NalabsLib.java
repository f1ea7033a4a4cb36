/*
 * Re-exports the C type layouts from Constants$root as public fields and wraps the native
 * analyzeRequirements function. A caller passes a segment and a count, and the wrapper hands both
 * to the handle held in constants$0.
 */
package se.brilaren.nalabs.interop;

import java.lang.foreign.AddressLayout;
import java.lang.foreign.MemorySegment;
import java.lang.foreign.ValueLayout;
import java.lang.invoke.MethodHandle;

public class NalabsLib {

    /* package-private */ NalabsLib() {
    }

    public static ValueLayout.OfByte C_CHAR = Constants$root.C_CHAR$LAYOUT;
    public static ValueLayout.OfShort C_SHORT = Constants$root.C_SHORT$LAYOUT;
    /**
     * C_INT and C_LONG are both 32-bit ints.
     */
    public static ValueLayout.OfInt C_INT = Constants$root.C_INT$LAYOUT;
    public static ValueLayout.OfInt C_LONG = Constants$root.C_LONG$LAYOUT;
    public static ValueLayout.OfLong C_LONG_LONG = Constants$root.C_LONG_LONG$LAYOUT;
    public static ValueLayout.OfFloat C_FLOAT = Constants$root.C_FLOAT$LAYOUT;
    public static ValueLayout.OfDouble C_DOUBLE = Constants$root.C_DOUBLE$LAYOUT;
    public static AddressLayout C_POINTER = Constants$root.C_POINTER$LAYOUT;

    /**
     * Fetches the handle stored in constants$0; if it is null, requireNonNull throws
     * UnsatisfiedLinkError naming analyzeRequirements.
     */
    public static MethodHandle analyzeRequirements$MH() {
        return RuntimeHelper.requireNonNull(constants$0.analyzeRequirements$MH,"analyzeRequirements");
    }

    public static void analyzeRequirements(MemorySegment reqs, int reqs_len) {
        // The handle is fetched outside the try, so an unresolved symbol surfaces as
        // UnsatisfiedLinkError itself instead of being wrapped.
        var mh$ = analyzeRequirements$MH();
        try {
            // invokeExact needs the static argument types to match the handle exactly:
            // MemorySegment, then int.
            mh$.invokeExact(reqs, reqs_len);
        } catch (Throwable ex$) {
            // Any Throwable from the native invocation is rethrown as an AssertionError that keeps
            // it as the cause.
            throw new AssertionError("should not reach here", ex$);
        }
    }
}
