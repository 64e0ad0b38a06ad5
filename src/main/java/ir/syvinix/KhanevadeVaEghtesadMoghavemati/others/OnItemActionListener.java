package ir.syvinix.KhanevadeVaEghtesadMoghavemati.others;

/**
 * Receives the position of the row whose send button was tapped.
 */
public interface OnItemActionListener {
    void onItemAction(int position);
}
