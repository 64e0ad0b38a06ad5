/*
 * A clickable span that stores the text it stands for. If that text contains a fixed number
 * string, a tap opens the dialer with that number in a new task. Otherwise the text goes to the
 * adapter's link listener, which must have been set.
 */
package ir.syvinix.KhanevadeVaEghtesadMoghavemati.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

public final class TextLinkSpan extends ClickableSpan {
    public String target;
    final ShowTextAdapter adapter;

    public TextLinkSpan(ShowTextAdapter adapter, String data) {
        this.adapter = adapter;
        this.target = data;
    }

    @Override
    public final void onClick(View view) {
        if (this.target.indexOf("02500000000") >= 0) {
            String tel = "02500000000";
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
            // The flag is added because the adapter's context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.context.startActivity(intent);
            return;
        }
        adapter.linkListener.onLinkClick(this.target);
    }
}
