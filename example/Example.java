/*
 * Wraps each command-line argument in a Requirement, analyzes the whole array in a single call,
 * and prints one line per requirement with its score and all ten counts.
 */
import java.util.Locale;

import se.brilaren.nalabs.Requirement;
import se.brilaren.nalabs.RequirementAnalyzer;

/** Scores each command-line argument as one requirement's text and prints the results. */
public class Example {

    public static void main(String[] args) {
        Requirement[] requirements = new Requirement[args.length];
        for (int i = 0; i < args.length; i++) {
            requirements[i] = new Requirement();
            // Ids are one-based, so the first argument becomes R1.
            requirements[i].Id = "R" + (i + 1);
            requirements[i].Text = args[i];
        }
        // The printing loop reads its results from these same objects, which the analysis fills in
        // place.
        RequirementAnalyzer.analyzeRequirements(requirements);
        for (Requirement r : requirements) {
            // Locale.ROOT keeps the decimal separator in %.2f a dot whatever the default locale
            // is.
            System.out.println(String.format(Locale.ROOT, "%s AriScore=%.2f Conjunctions=%d VaguePhrases=%d "
                + "Optionality=%d Subjectivity=%d References=%d Weakness=%d Imperatives=%d Continuances=%d "
                + "Imperatives2=%d References2=%d", r.Id, r.AriScore, r.Conjunctions, r.VaguePhrases,
                r.Optionality, r.Subjectivity, r.References, r.Weakness, r.Imperatives, r.Continuances,
                r.Imperatives2, r.References2));
        }
    }
}
