/*
 * Checks the foreign-memory binding. It builds a native array of two Requirement structs whose id
 * and text point at C strings, runs NalabsLib.analyzeRequirements on it in place, and reads
 * results back through the indexed struct accessors. It also reads back through a view of one
 * element at its raw address, and checks that an index past the array end is rejected.
 */
package se.brilaren.nalabs.interop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.foreign.Arena;
import java.lang.foreign.MemorySegment;

import org.junit.jupiter.api.Test;

class NalabsLibTest {

    @Test
    void analyzesStructArrayInPlace() {
        // Closing the confined arena frees the strings and the struct array together, so every
        // read has to happen inside this block.
        try (Arena arena = Arena.ofConfined()) {
            MemorySegment structs = Requirement.allocateArray(2, arena);
            Requirement.id$set(structs, 0, arena.allocateFrom("R1"));
            Requirement.text$set(structs, 0, arena.allocateFrom("It can fail."));
            Requirement.id$set(structs, 1, arena.allocateFrom("R2"));
            Requirement.text$set(structs, 1, arena.allocateFrom("The system shall respond quickly and reliably."));

            NalabsLib.analyzeRequirements(structs, 2);

            assertEquals(1, Requirement.optionality$get(structs, 0));
            assertEquals(0, Requirement.conjunctions$get(structs, 0));
            assertEquals(1, Requirement.conjunctions$get(structs, 1));
            assertEquals(1, Requirement.imperatives$get(structs, 1));
            // The second text has 39 letters in 7 words and 1 sentence, hence 4.71*39/7 + 0.5*7/1
            // - 21.43.
            assertEquals(4.71 * 39 / 7 + 0.5 * 7 - 21.43, Requirement.ariScore$get(structs, 1), 1e-9);

            // Element 1 seen through its raw address as a single struct.
            MemorySegment second = Requirement.ofAddress(MemorySegment.ofAddress(structs.address() + Requirement.sizeof()), arena);
            assertEquals(1, Requirement.vaguePhrases$get(second));
            assertEquals(0, Requirement.references2$get(second));

            // Index 2 is one past the two allocated structs, so the indexed accessor has to throw.
            assertThrows(IndexOutOfBoundsException.class, () -> Requirement.ariScore$get(structs, 2));
        }
    }
}
