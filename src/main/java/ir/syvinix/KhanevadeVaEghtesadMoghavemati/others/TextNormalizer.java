package ir.syvinix.KhanevadeVaEghtesadMoghavemati.others;

/**
 * Folds the letters that Persian text is typed with in two forms to one, so a search finds both.
 */
public final class TextNormalizer {
    /**
     * Arabic yeh and kaf become their Persian forms. Each character is replaced by one character,
     * so every position stays where it was.
     */
    public static String normalize(String text) {
        return text.replace('\u064A', '\u06CC').replace('\u0643', '\u06A9');
    }
}
