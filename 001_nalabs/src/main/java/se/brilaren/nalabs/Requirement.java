/*
 * Mutable record of one requirement: Id and Text are inputs, and the other public fields receive
 * the score and counts that analysis writes back.
 */
package se.brilaren.nalabs;

public class Requirement {

    public String Id;
    public String Text;
    public double AriScore;
    public int Conjunctions;
    public int VaguePhrases;
    public int Optionality;
    public int Subjectivity;
    public int References;
    public int Weakness;
    public int Imperatives;
    public int Continuances;
    public int Imperatives2;
    public int References2;
}
