package ir.syvinix.KhanevadeVaEghtesadMoghavemati.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.syvinix.KhanevadeVaEghtesadMoghavemati.R;

/**
 * Holds lookups of four children of an item_show_text row. getView builds one holder per bind and
 * switches between the image and text parts by setting their visibility through these references.
 */
public final class ViewHolder {
    TextView textView;
    ImageView imageView;
    ImageView sendButton;
    View emptyImage;
    final ShowTextAdapter adapter;

    public ViewHolder(ShowTextAdapter showTextAdapter, View view) {
        this.adapter = showTextAdapter;
        // Each lookup relies on the row layout containing these ids. If an id is missing, the
        // field becomes null and getView fails when it uses that field.
        this.textView = (TextView)view.findViewById(R.id.item_text);
        this.imageView = (ImageView)view.findViewById(R.id.image_text);
        this.emptyImage = view.findViewById(R.id.empty_image_text);
        this.sendButton = (ImageView)view.findViewById(R.id.send_hadith);
    }
}
