package ir.syvinix.KhanevadeVaEghtesadMoghavemati.others;

/**
 * Receives the target of a tapped reference or tagged link.
 */
public interface OnLinkClickListener {
    void onLinkClick(String target);
}
