package ir.syvinix.KhanevadeVaEghtesadMoghavemati.others;

import android.util.Pair;

public final class StringUtils {
    /**
     * The next match of query in text at or after from, as start and end (end exclusive). Without
     * one the range is empty.
     */
    public static Pair<Integer, Integer> findMatch(String text, String query, int from) {
        int start = text.indexOf(query, from);
        if (start < 0) {
            return new Pair<>(0, 0);
        }
        return new Pair<>(start, start + query.length());
    }
}
