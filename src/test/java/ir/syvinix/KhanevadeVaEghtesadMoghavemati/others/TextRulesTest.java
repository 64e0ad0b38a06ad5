/*
 * Plain JUnit checks on the two text helpers that search depends on: finding the next match in a
 * string and folding letter forms.
 */
package ir.syvinix.KhanevadeVaEghtesadMoghavemati.others;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import org.junit.Test;

public class TextRulesTest {
    @Test
    public void findMatchGivesTheNextMatchOrAnEmptyRange() {
        assertEquals(Pair.create(2, 5), StringUtils.findMatch("a abc abc", "abc", 0));
        // Starting at 3 skips the match at 2, so the next match spans 6 to 9.
        assertEquals(Pair.create(6, 9), StringUtils.findMatch("a abc abc", "abc", 3));
        Pair<Integer, Integer> none = StringUtils.findMatch("a abc abc", "abc", 7);
        // Only emptiness is checked here, not the exact (0, 0) range.
        assertEquals(none.first, none.second);
    }

    @Test
    public void normalizeFoldsArabicYehAndKafInPlace() {
        // The first and last letters are Arabic kaf and yeh, and normalize maps them to their
        // Persian forms at the same indexes.
        String arabic = "\u0643\u062A\u0627\u0628 \u0631\u0627\u0647\u0646\u0645\u0627\u064A";
        String persian = "\u06A9\u062A\u0627\u0628 \u0631\u0627\u0647\u0646\u0645\u0627\u06CC";
        assertEquals(persian, TextNormalizer.normalize(arabic));
        // Text that is already Persian comes back unchanged.
        assertEquals(persian, TextNormalizer.normalize(persian));
    }
}
