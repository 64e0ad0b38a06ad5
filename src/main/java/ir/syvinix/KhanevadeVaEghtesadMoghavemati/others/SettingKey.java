package ir.syvinix.KhanevadeVaEghtesadMoghavemati.others;

/**
 * The app's settings, each with the value it has while nothing is stored under it.
 */
public enum SettingKey {
    /** A font file name under assets/font/. */
    FONT_STYLE("BNazanin1.ttf"),
    /** The text size in sp. */
    FONT_SIZE("18");

    final String defaultValue;

    SettingKey(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
