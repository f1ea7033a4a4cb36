/*
 * Tests that RequirementAnalyzer.analyzeRequirements writes an ARI score and ten phrase counts
 * into each Requirement object it is given. It also checks that empty text resets those fields to
 * zero and that an empty array is accepted.
 */
package se.brilaren.nalabs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RequirementAnalyzerTest {

    private static Requirement requirement(String id, String text) {
        Requirement r = new Requirement();
        r.Id = id;
        r.Text = text;
        return r;
    }

    /**
     * The element order sets which expected number is compared with which field, so it must stay
     * in step with the array literals in the assertions.
     */
    private static int[] counts(Requirement r) {
        return new int[] {r.Conjunctions, r.VaguePhrases, r.Optionality, r.Subjectivity, r.References,
            r.Weakness, r.Imperatives, r.Continuances, r.Imperatives2, r.References2};
    }

    @Test
    void scoresEachRequirementInPlace() {
        // Each field has another pair of counts across the two texts, so a swap of fields or of
        // elements shows.
        Requirement first = requirement("R1", "The pump shall stop quickly and should log ERR-7, SRS_4. "
            + "It will retry, may warn, could fail and should see what might go wrong.");
        Requirement second = requirement("R2", "Operators must be able to restart a robust, user-friendly "
            + "server if needed. Each unit is required to log what is listed as follows, normally similar "
            + "to now; admins are to stay responsible for it also.");

        RequirementAnalyzer.analyzeRequirements(new Requirement[] {first, second});

        // 98 letters and digits in 24 words and 2 sentences; 160 in 35 words and 2 sentences.
        assertEquals(4.71 * 98 / 24 + 0.5 * 24 / 2 - 21.43, first.AriScore, 1e-9);
        assertEquals(4.71 * 160 / 35 + 0.5 * 35 / 2 - 21.43, second.AriScore, 1e-9);
        assertArrayEquals(new int[] {2, 1, 1, 0, 1, 2, 1, 0, 3, 2}, counts(first));
        assertArrayEquals(new int[] {1, 2, 1, 1, 0, 2, 3, 2, 1, 0}, counts(second));
    }

    @Test
    void emptyTextScoresZeroAndEmptyArrayIsAccepted() {
        Requirement empty = requirement("R1", "");
        // Nonzero starting values show that the analysis overwrites the fields instead of leaving
        // their old contents.
        empty.AriScore = 1;
        empty.Conjunctions = 1;

        RequirementAnalyzer.analyzeRequirements(new Requirement[] {empty});
        // An empty array must pass without throwing.
        RequirementAnalyzer.analyzeRequirements(new Requirement[0]);

        assertEquals(0.0, empty.AriScore);
        // new int[10] holds ten zeros, one for each counted field.
        assertArrayEquals(new int[10], counts(empty));
    }
}
