/*
 * Copies each requirement's id and text into native structs, passes the array to a native analysis
 * routine, then copies the scores it wrote back into the same Java objects. All native memory
 * lives only for this one call.
 */
package se.brilaren.nalabs;

import java.lang.foreign.Arena;
import java.lang.foreign.MemorySegment;

import se.brilaren.nalabs.interop.NalabsLib;

public class RequirementAnalyzer {

    public static void analyzeRequirements(Requirement[] requirements) {
        // A confined arena frees the struct array and every string together when the try block
        // ends, and only this thread may touch them.
        try (Arena session = Arena.ofConfined()){
            // Prepare data for the native call

            // Create properly formatted structs
            int capacity = requirements.length;
            // One struct per requirement, so index i matches index i of the Java array; an empty
            // array gives zero structs and a zero count.
            MemorySegment structs = se.brilaren.nalabs.interop.Requirement.allocateArray(capacity, session);

            // Set the id and text fields
            for (int i = 0; i < capacity; i++) {
                // allocateFrom writes a NUL-terminated UTF-8 copy; the struct stores only its
                // address, valid until the arena closes.
                MemorySegment id = session.allocateFrom(requirements[i].Id);
                MemorySegment text = session.allocateFrom(requirements[i].Text);
                se.brilaren.nalabs.interop.Requirement.id$set(structs, i, id);
                se.brilaren.nalabs.interop.Requirement.text$set(structs, i, text);
            }

            // Run the native analysis, which fills in the score fields
            NalabsLib.analyzeRequirements(structs, capacity);

            // Parse answer back to Java
            for (int i = 0; i < capacity; i++) {
                // Reading back must happen inside the try, before the arena frees the structs.
                requirements[i].AriScore = se.brilaren.nalabs.interop.Requirement.ariScore$get(structs, i);
                requirements[i].Conjunctions = se.brilaren.nalabs.interop.Requirement.conjunctions$get(structs, i);
                requirements[i].VaguePhrases = se.brilaren.nalabs.interop.Requirement.vaguePhrases$get(structs, i);
                requirements[i].Optionality = se.brilaren.nalabs.interop.Requirement.optionality$get(structs, i);
                requirements[i].Subjectivity = se.brilaren.nalabs.interop.Requirement.subjectivity$get(structs, i);
                requirements[i].References = se.brilaren.nalabs.interop.Requirement.references$get(structs, i);
                requirements[i].Weakness = se.brilaren.nalabs.interop.Requirement.weakness$get(structs, i);
                requirements[i].Imperatives = se.brilaren.nalabs.interop.Requirement.imperatives$get(structs, i);
                requirements[i].Continuances = se.brilaren.nalabs.interop.Requirement.continuances$get(structs, i);
                requirements[i].Imperatives2 = se.brilaren.nalabs.interop.Requirement.imperatives2$get(structs, i);
                requirements[i].References2 = se.brilaren.nalabs.interop.Requirement.references2$get(structs, i);
            }

        }
    }
}
