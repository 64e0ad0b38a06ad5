/*
 * Forwards a tap on a text row's send button to the adapter's item listener, passing the row
 * position captured when that row was bound.
 */
package ir.syvinix.KhanevadeVaEghtesadMoghavemati.adapter;

import android.view.View;

/**
 * Created anew on every text bind, so the stored position always matches the row the reused view
 * currently shows.
 */
public final class ItemClickListener implements View.OnClickListener {
    public int position;
    final ShowTextAdapter adapter;

    public ItemClickListener(ShowTextAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Calls the adapter's itemClickListener directly, so setItemClickListener must have been
        // called before the first tap.
        adapter.itemClickListener.onItemAction(position);
    }
}
