/*
 * Stand-in for the native analysis library that the interop bindings load (NalabsNativelib),
 * written from those bindings. It scores each requirement's text by simple ASCII term counts
 * and the Automated Readability Index.
 */
#include <stddef.h>
#include <stdint.h>
#include <string.h>

/* Laid out as interop/Requirement.java says: 64 bytes, no padding. */
typedef struct {
    const char *id;
    const char *text;
    double ariScore;
    int32_t conjunctions;
    int32_t vaguePhrases;
    int32_t optionality;
    int32_t subjectivity;
    int32_t references;
    int32_t weakness;
    int32_t imperatives;
    int32_t continuances;
    int32_t imperatives2;
    int32_t references2;
} Requirement;

static const char *const CONJUNCTIONS[] = {"and", "or", "but", "also", NULL};
static const char *const VAGUE_PHRASES[] = {"adequate", "appropriate", "easy", "efficient", "fast",
    "flexible", "quickly", "reasonable", "robust", "several", "sufficient", "user-friendly", "etc", NULL};
static const char *const OPTIONALITY[] = {"can", "may", "optionally", "possibly", "if needed",
    "if necessary", NULL};
static const char *const SUBJECTIVITY[] = {"better", "worse", "best", "similar", "i think",
    "in my opinion", "take into account", NULL};
static const char *const REFERENCES[] = {"see", "section", "figure", "table", "appendix",
    "according to", "refer to", NULL};
static const char *const WEAKNESS[] = {"could", "might", "would", "be able to", "be capable of",
    "as applicable", "as required", "if possible", "normally", "timely", NULL};
static const char *const IMPERATIVES[] = {"shall", "must", "is required to", "are required to",
    "responsible for", NULL};
static const char *const CONTINUANCES[] = {"below", "as follows", "following", "listed",
    "in particular", "support", NULL};
static const char *const IMPERATIVES2[] = {"should", "will", "is to", "are to", "are applicable", NULL};

static int is_letter(char c) { return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'); }
static int is_digit(char c) { return c >= '0' && c <= '9'; }
static int is_alnum(char c) { return is_letter(c) || is_digit(c); }
static int is_space(char c) { return c == ' ' || (c >= '\t' && c <= '\r'); }
static char to_lower(char c) { return (c >= 'A' && c <= 'Z') ? (char)(c - 'A' + 'a') : c; }

/* A match at [start, end) counts when no letter or digit stands right before or after it. */
static int bounded(const char *text, size_t start, size_t end) {
    return (start == 0 || !is_alnum(text[start - 1])) && !is_alnum(text[end]);
}

/* Sum over the list of each lower-case term's occurrences in text, ASCII case-insensitive. */
static int32_t count_terms(const char *text, const char *const *terms) {
    int32_t count = 0;
    for (; *terms != NULL; terms++) {
        size_t len = strlen(*terms);
        for (size_t i = 0; text[i] != '\0'; i++) {
            size_t k = 0;
            while (k < len && to_lower(text[i + k]) == (*terms)[k]) {
                k++;
            }
            if (k == len && bounded(text, i, i + len)) {
                count++;
            }
        }
    }
    return count;
}

/* Words such as REQ-12 or SRS_4: letters, then '-' or '_', then digits, bounded as a term is. */
static int32_t count_identifiers(const char *text) {
    int32_t count = 0;
    for (size_t i = 0; text[i] != '\0'; i++) {
        size_t j = i;
        while (is_letter(text[j])) {
            j++;
        }
        if (j == i || (text[j] != '-' && text[j] != '_') || !is_digit(text[j + 1])) {
            continue;
        }
        size_t k = j + 1;
        while (is_digit(text[k])) {
            k++;
        }
        if (bounded(text, i, k)) {
            count++;
        }
    }
    return count;
}

/* 4.71 * characters / words + 0.5 * words / sentences - 21.43, or 0 when there is no word. */
static double readability(const char *text) {
    long characters = 0, words = 0, sentences = 0;
    int word_has_alnum = 0;
    for (size_t i = 0;; i++) {
        char c = text[i];
        if (c == '\0' || is_space(c)) {
            if (word_has_alnum) {
                words++;
            }
            word_has_alnum = 0;
            if (c == '\0') {
                break;
            }
            continue;
        }
        if (is_alnum(c)) {
            characters++;
            word_has_alnum = 1;
        }
        if ((c == '.' || c == '!' || c == '?') && (text[i + 1] == '\0' || is_space(text[i + 1]))) {
            sentences++;
        }
    }
    if (words == 0) {
        return 0.0;
    }
    if (sentences == 0) {
        sentences = 1;
    }
    return 4.71 * characters / words + 0.5 * words / sentences - 21.43;
}

void analyzeRequirements(Requirement *reqs, int32_t reqs_len) {
    for (int32_t i = 0; i < reqs_len; i++) {
        Requirement *r = &reqs[i];
        const char *text = r->text != NULL ? r->text : "";
        r->ariScore = readability(text);
        r->conjunctions = count_terms(text, CONJUNCTIONS);
        r->vaguePhrases = count_terms(text, VAGUE_PHRASES);
        r->optionality = count_terms(text, OPTIONALITY);
        r->subjectivity = count_terms(text, SUBJECTIVITY);
        r->references = count_terms(text, REFERENCES);
        r->weakness = count_terms(text, WEAKNESS);
        r->imperatives = count_terms(text, IMPERATIVES);
        r->continuances = count_terms(text, CONTINUANCES);
        r->imperatives2 = count_terms(text, IMPERATIVES2);
        r->references2 = count_identifiers(text);
    }
}
