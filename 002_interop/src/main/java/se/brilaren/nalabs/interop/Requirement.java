/*
 * Describes a 64-byte native record of two pointers, one double and ten 32-bit ints, and gives
 * static accessors for each field. Each field has a VarHandle built from the shared layout with
 * its base offset fixed at zero. Each field also has a getter and setter that work at the start of
 * a segment, plus indexed variants that slice element i out of a contiguous array of records.
 * sizeof, allocate and allocateArray size memory from the same layout, and ofAddress widens a raw
 * address to one record so the accessors can read it.
 */
package se.brilaren.nalabs.interop;

import java.lang.foreign.Arena;
import java.lang.foreign.GroupLayout;
import java.lang.foreign.MemoryLayout;
import java.lang.foreign.MemorySegment;
import java.lang.foreign.SegmentAllocator;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

public class Requirement {

    /**
     * Fields are listed in memory order, and each offset is already a multiple of its alignment:
     * id 0, text 8, ariScore 16, then the ints from 24 to 60 in steps of 4, ending at 64.
     * structLayout adds no padding and rejects a misaligned member, so adding or reordering a
     * field must keep this true and must match the native struct.
     */
    static final GroupLayout $struct$LAYOUT = MemoryLayout.structLayout(
        Constants$root.C_POINTER$LAYOUT.withName("id"),
            Constants$root.C_POINTER$LAYOUT.withName("text"),
        Constants$root.C_DOUBLE$LAYOUT.withName("ariScore"),
        Constants$root.C_LONG$LAYOUT.withName("conjunctions"),
        Constants$root.C_LONG$LAYOUT.withName("vaguePhrases"),
        Constants$root.C_LONG$LAYOUT.withName("optionality"),
        Constants$root.C_LONG$LAYOUT.withName("subjectivity"),
        Constants$root.C_LONG$LAYOUT.withName("references"),
        Constants$root.C_LONG$LAYOUT.withName("weakness"),
        Constants$root.C_LONG$LAYOUT.withName("imperatives"),
        Constants$root.C_LONG$LAYOUT.withName("continuances"),
        Constants$root.C_LONG$LAYOUT.withName("imperatives2"),
        Constants$root.C_LONG$LAYOUT.withName("references2")
    ).withName("Requirement");

    /**
     * Returns the same layout instance every time; sizeof and both allocators derive their sizes
     * from it.
     */
    public static MemoryLayout $LAYOUT() {
        return $struct$LAYOUT;
    }
    /**
     * insertCoordinates fixes the handle's trailing long offset coordinate at 0, so id$VH takes
     * only a segment and accesses the field at offset 0 from that segment's start.
     */
    static final VarHandle id$VH = MethodHandles.insertCoordinates($struct$LAYOUT.varHandle(MemoryLayout.PathElement.groupElement("id")), 1, 0L);

    public static VarHandle id$VH() {
        return id$VH;
    }
    /**
     * Reading an address layout with no target layout yields a zero-length segment, so the pointee
     * must be reinterpreted to a size before any read.
     */
    public static MemorySegment id$get(MemorySegment seg) {
        return (MemorySegment)id$VH.get(seg);
    }

    /**
     * Stores only the address held by x; the memory x points to must outlive any native use of
     * this record.
     */
    public static void id$set(MemorySegment seg, MemorySegment x) {
        id$VH.set(seg, x);
    }

    /**
     * Element index starts at index * 64 bytes, so index 2 reads the id at byte 128; an index
     * outside the segment makes asSlice or the access throw IndexOutOfBoundsException.
     */
    public static MemorySegment id$get(MemorySegment seg, long index) {
        return (MemorySegment)id$VH.get(seg.asSlice(index*sizeof()));
    }
    /**
     * Writes into the record at the same index * sizeof() offset as the indexed getter, leaving
     * the other records untouched.
     */
    public static void id$set(MemorySegment seg, long index, MemorySegment x) {
        id$VH.set(seg.asSlice(index*sizeof()), x);
    }

    /**
     * text sits at byte 8, directly after the 8-byte id pointer, and shares its alignment of 8.
     */
    static final VarHandle text$VH = MethodHandles.insertCoordinates($struct$LAYOUT.varHandle(MemoryLayout.PathElement.groupElement("text")), 1, 0L);

    public static VarHandle text$VH() {
        return text$VH;
    }
    /**
     * Like id$get, this returns a pointer segment with no size; a caller that reads the text must
     * first reinterpret it to a known length.
     */
    public static MemorySegment text$get(MemorySegment seg) {
        return (MemorySegment)text$VH.get(seg);
    }

    /**
     * Passing MemorySegment.NULL stores a null pointer.
     */
    public static void text$set(MemorySegment seg, MemorySegment x) {
        text$VH.set(seg, x);
    }

    public static MemorySegment text$get(MemorySegment seg, long index) {
        return (MemorySegment)text$VH.get(seg.asSlice(index*sizeof()));
    }
    public static void text$set(MemorySegment seg, long index, MemorySegment x) {
        text$VH.set(seg.asSlice(index*sizeof()), x);
    }

    /**
     * ariScore starts at byte 16, the first offset after the two pointers, which is a multiple of
     * the double's 8-byte alignment.
     */
    static final VarHandle ariScore$VH = MethodHandles.insertCoordinates($struct$LAYOUT.varHandle(MemoryLayout.PathElement.groupElement("ariScore")), 1, 0L);

    public static VarHandle ariScore$VH() {
        return ariScore$VH;
    }
    /**
     * The cast to double fixes the VarHandle's signature-polymorphic return type, so the value is
     * read without boxing.
     */
    public static double ariScore$get(MemorySegment seg) {
        return (double)ariScore$VH.get(seg);
    }

    public static void ariScore$set(MemorySegment seg, double x) {
        ariScore$VH.set(seg, x);
    }

    public static double ariScore$get(MemorySegment seg, long index) {
        return (double)ariScore$VH.get(seg.asSlice(index*sizeof()));
    }
    public static void ariScore$set(MemorySegment seg, long index, double x) {
        ariScore$VH.set(seg.asSlice(index*sizeof()), x);
    }

    /**
     * conjunctions is the first of the ten 4-byte counts, at byte 24, where the 8-byte ariScore
     * ends.
     */
    static final VarHandle conjunctions$VH = MethodHandles.insertCoordinates($struct$LAYOUT.varHandle(MemoryLayout.PathElement.groupElement("conjunctions")), 1, 0L);

    public static VarHandle conjunctions$VH() {
        return conjunctions$VH;
    }
    /**
     * The field is a C_LONG, which is 4 bytes here, so the value comes back as a Java int and is
     * capped at Integer.MAX_VALUE.
     */
    public static int conjunctions$get(MemorySegment seg) {
        return (int)conjunctions$VH.get(seg);
    }

    public static void conjunctions$set(MemorySegment seg, int x) {
        conjunctions$VH.set(seg, x);
    }

    public static int conjunctions$get(MemorySegment seg, long index) {
        return (int)conjunctions$VH.get(seg.asSlice(index*sizeof()));
    }
    public static void conjunctions$set(MemorySegment seg, long index, int x) {
        conjunctions$VH.set(seg.asSlice(index*sizeof()), x);
    }

    /**
     * vaguePhrases follows at byte 28; each later count sits 4 bytes further on.
     */
    static final VarHandle vaguePhrases$VH = MethodHandles.insertCoordinates($struct$LAYOUT.varHandle(MemoryLayout.PathElement.groupElement("vaguePhrases")), 1, 0L);

    public static VarHandle vaguePhrases$VH() {
        return vaguePhrases$VH;
    }
    public static int vaguePhrases$get(MemorySegment seg) {
        return (int)vaguePhrases$VH.get(seg);
    }

    public static void vaguePhrases$set(MemorySegment seg, int x) {
        vaguePhrases$VH.set(seg, x);
    }

    public static int vaguePhrases$get(MemorySegment seg, long index) {
        return (int)vaguePhrases$VH.get(seg.asSlice(index*sizeof()));
    }
    public static void vaguePhrases$set(MemorySegment seg, long index, int x) {
        vaguePhrases$VH.set(seg.asSlice(index*sizeof()), x);
    }

    /**
     * optionality at byte 32 and subjectivity at byte 36 keep the packed 4-byte stride with no
     * gaps.
     */
    static final VarHandle optionality$VH = MethodHandles.insertCoordinates($struct$LAYOUT.varHandle(MemoryLayout.PathElement.groupElement("optionality")), 1, 0L);

    public static VarHandle optionality$VH() {
        return optionality$VH;
    }
    public static int optionality$get(MemorySegment seg) {
        return (int)optionality$VH.get(seg);
    }

    public static void optionality$set(MemorySegment seg, int x) {
        optionality$VH.set(seg, x);
    }

    public static int optionality$get(MemorySegment seg, long index) {
        return (int)optionality$VH.get(seg.asSlice(index*sizeof()));
    }
    public static void optionality$set(MemorySegment seg, long index, int x) {
        optionality$VH.set(seg.asSlice(index*sizeof()), x);
    }

    static final VarHandle subjectivity$VH = MethodHandles.insertCoordinates($struct$LAYOUT.varHandle(MemoryLayout.PathElement.groupElement("subjectivity")), 1, 0L);

    public static VarHandle subjectivity$VH() {
        return subjectivity$VH;
    }
    public static int subjectivity$get(MemorySegment seg) {
        return (int)subjectivity$VH.get(seg);
    }

    public static void subjectivity$set(MemorySegment seg, int x) {
        subjectivity$VH.set(seg, x);
    }

    public static int subjectivity$get(MemorySegment seg, long index) {
        return (int)subjectivity$VH.get(seg.asSlice(index*sizeof()));
    }
    public static void subjectivity$set(MemorySegment seg, long index, int x) {
        subjectivity$VH.set(seg.asSlice(index*sizeof()), x);
    }

    /**
     * references is at byte 40; it and references2 at byte 60 are separate fields with separate
     * handles.
     */
    static final VarHandle references$VH = MethodHandles.insertCoordinates($struct$LAYOUT.varHandle(MemoryLayout.PathElement.groupElement("references")), 1, 0L);

    public static VarHandle references$VH() {
        return references$VH;
    }
    public static int references$get(MemorySegment seg) {
        return (int)references$VH.get(seg);
    }

    public static void references$set(MemorySegment seg, int x) {
        references$VH.set(seg, x);
    }

    public static int references$get(MemorySegment seg, long index) {
        return (int)references$VH.get(seg.asSlice(index*sizeof()));
    }
    public static void references$set(MemorySegment seg, long index, int x) {
        references$VH.set(seg.asSlice(index*sizeof()), x);
    }

    /**
     * weakness is the sixth count, at byte 44.
     */
    static final VarHandle weakness$VH = MethodHandles.insertCoordinates($struct$LAYOUT.varHandle(MemoryLayout.PathElement.groupElement("weakness")), 1, 0L);

    public static VarHandle weakness$VH() {
        return weakness$VH;
    }
    public static int weakness$get(MemorySegment seg) {
        return (int)weakness$VH.get(seg);
    }

    public static void weakness$set(MemorySegment seg, int x) {
        weakness$VH.set(seg, x);
    }

    public static int weakness$get(MemorySegment seg, long index) {
        return (int)weakness$VH.get(seg.asSlice(index*sizeof()));
    }
    public static void weakness$set(MemorySegment seg, long index, int x) {
        weakness$VH.set(seg.asSlice(index*sizeof()), x);
    }

    /**
     * imperatives at byte 48 and imperatives2 at byte 56 are distinct fields; writing one leaves
     * the other unchanged.
     */
    static final VarHandle imperatives$VH = MethodHandles.insertCoordinates($struct$LAYOUT.varHandle(MemoryLayout.PathElement.groupElement("imperatives")), 1, 0L);

    public static VarHandle imperatives$VH() {
        return imperatives$VH;
    }
    public static int imperatives$get(MemorySegment seg) {
        return (int)imperatives$VH.get(seg);
    }

    public static void imperatives$set(MemorySegment seg, int x) {
        imperatives$VH.set(seg, x);
    }

    public static int imperatives$get(MemorySegment seg, long index) {
        return (int)imperatives$VH.get(seg.asSlice(index*sizeof()));
    }
    public static void imperatives$set(MemorySegment seg, long index, int x) {
        imperatives$VH.set(seg.asSlice(index*sizeof()), x);
    }

    /**
     * continuances is at byte 52, between imperatives and imperatives2.
     */
    static final VarHandle continuances$VH = MethodHandles.insertCoordinates($struct$LAYOUT.varHandle(MemoryLayout.PathElement.groupElement("continuances")), 1, 0L);

    public static VarHandle continuances$VH() {
        return continuances$VH;
    }
    public static int continuances$get(MemorySegment seg) {
        return (int)continuances$VH.get(seg);
    }

    public static void continuances$set(MemorySegment seg, int x) {
        continuances$VH.set(seg, x);
    }

    public static int continuances$get(MemorySegment seg, long index) {
        return (int)continuances$VH.get(seg.asSlice(index*sizeof()));
    }
    public static void continuances$set(MemorySegment seg, long index, int x) {
        continuances$VH.set(seg.asSlice(index*sizeof()), x);
    }

    static final VarHandle imperatives2$VH = MethodHandles.insertCoordinates($struct$LAYOUT.varHandle(MemoryLayout.PathElement.groupElement("imperatives2")), 1, 0L);

    public static VarHandle imperatives2$VH() {
        return imperatives2$VH;
    }
    public static int imperatives2$get(MemorySegment seg) {
        return (int)imperatives2$VH.get(seg);
    }

    public static void imperatives2$set(MemorySegment seg, int x) {
        imperatives2$VH.set(seg, x);
    }

    public static int imperatives2$get(MemorySegment seg, long index) {
        return (int)imperatives2$VH.get(seg.asSlice(index*sizeof()));
    }
    public static void imperatives2$set(MemorySegment seg, long index, int x) {
        imperatives2$VH.set(seg.asSlice(index*sizeof()), x);
    }

    /**
     * references2 is the last field, at byte 60; its 4 bytes end exactly at 64, the struct size.
     */
    static final VarHandle references2$VH = MethodHandles.insertCoordinates($struct$LAYOUT.varHandle(MemoryLayout.PathElement.groupElement("references2")), 1, 0L);

    public static VarHandle references2$VH() {
        return references2$VH;
    }
    public static int references2$get(MemorySegment seg) {
        return (int)references2$VH.get(seg);
    }

    public static void references2$set(MemorySegment seg, int x) {
        references2$VH.set(seg, x);
    }

    public static int references2$get(MemorySegment seg, long index) {
        return (int)references2$VH.get(seg.asSlice(index*sizeof()));
    }
    public static void references2$set(MemorySegment seg, long index, int x) {
        references2$VH.set(seg.asSlice(index*sizeof()), x);
    }

    /**
     * Returns 64 with 8-byte pointers: 8 + 8 + 8 for the two pointers and the double, plus 10 * 4
     * for the ints. The indexed accessors step by this value, so it must equal the native struct's
     * stride.
     */
    public static long sizeof() { return $LAYOUT().byteSize(); }

    /**
     * Allocates one record of sizeof() bytes aligned to 8; the segment lives as long as the
     * allocator's memory.
     */
    public static MemorySegment allocate(SegmentAllocator allocator) {
        return allocator.allocate($LAYOUT());
    }

    /**
     * Allocates len records back to back, so len 3 gives 192 bytes that the indexed accessors
     * reach as elements 0 to 2; a negative len makes sequenceLayout throw
     * IllegalArgumentException.
     */
    public static MemorySegment allocateArray(int len, SegmentAllocator allocator) {
        return allocator.allocate(MemoryLayout.sequenceLayout(len, $LAYOUT()));
    }

    /**
     * Widens a raw pointer, such as a zero-length segment from native code, to exactly one
     * record's size tied to the session's lifetime; reaching more than one record needs
     * RuntimeHelper.asArray with a larger count.
     */
    public static MemorySegment ofAddress(MemorySegment addr, Arena session) {
        return RuntimeHelper.asArray(addr, $LAYOUT(), 1, session);
    }
}
