/*
 * Robolectric tests that start ShowTextActivity over the bundled asset and check what the list
 * shows. A helper builds rows through the adapter's getView and then inspects the text, the spans,
 * the colours, the sizes and the images in each row. The searches go through the real EditText,
 * and link and send taps are checked through the toasts and intents that Robolectric records.
 * Several numbers depend on the asset's contents, such as the count of 13 rows and the position of
 * each row.
 */
package ir.syvinix.KhanevadeVaEghtesadMoghavemati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ir.syvinix.KhanevadeVaEghtesadMoghavemati.adapter.ShowTextAdapter;
import ir.syvinix.KhanevadeVaEghtesadMoghavemati.adapter.TextLinkSpan;
import ir.syvinix.KhanevadeVaEghtesadMoghavemati.others.G;
import ir.syvinix.KhanevadeVaEghtesadMoghavemati.others.SettingKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowTextActivityTest {
    private ShowTextActivity activity;
    private ListView list;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, so the list has laid out
        // child views for the first assertions.
        this.activity = Robolectric.buildActivity(ShowTextActivity.class).setup().get();
        this.list = this.activity.findViewById(R.id.list_text);
    }

    /** Binds the first row of the list that contains part, as the list does for a new row. */
    private View bind(String part) {
        ListAdapter adapter = this.list.getAdapter();
        // getItem gives the raw line, so part can match hidden markup such as a tag. A null
        // convertView makes getView inflate a fresh row.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((String) adapter.getItem(i)).contains(part)) {
                return adapter.getView(i, null, this.list);
            }
        }
        // The part is the message, so a failure names the text that no row contained.
        throw new AssertionError(part);
    }

    private static TextView text(View row) {
        return row.findViewById(R.id.item_text);
    }

    private static <T> T[] spans(View row, Class<T> type) {
        CharSequence text = text(row).getText();
        // The cast fails if the row's text carries no spans at all.
        return ((Spanned) text).getSpans(0, text.length(), type);
    }

    private int color(int id) {
        return this.activity.getResources().getColor(id);
    }

    private float sp(float size) {
        // Converts sp to the pixels that getTextSize reports: 18 sp at a scaledDensity of 2 gives
        // 36 px.
        return size * this.activity.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void startShowsTheAssetRows() {
        // Item 0 is the raw line with its tag, while the laid-out child shows the text without it.
        assertEquals(13, this.list.getAdapter().getCount());
        assertEquals("#bcخانواده و اقتصاد مقاومتی", this.list.getAdapter().getItem(0));
        assertTrue(this.list.getChildCount() > 0);
        assertEquals("خانواده و اقتصاد مقاومتی", text(this.list.getChildAt(0)).getText().toString());
    }

    @Test
    public void textRowsShowTheirStyleWithoutMarkup() {
        TextView tagged = text(bind("#bc"));
        assertEquals("خانواده و اقتصاد مقاومتی", tagged.getText().toString());
        assertEquals(color(R.color.text_color_bc_tag), tagged.getCurrentTextColor());
        // The size is 18 sp because FONT_SIZE has no stored value and falls back to its default.
        assertEquals(sp(18), tagged.getTextSize(), 0.01);

        View colored = bind("<color");
        assertEquals("مصرف درست پایه اقتصاد مقاومتی است", text(colored).getText().toString());
        ForegroundColorSpan[] colors = spans(colored, ForegroundColorSpan.class);
        // The colour markup becomes exactly one foreground span and is removed from the shown
        // text.
        assertEquals(1, colors.length);
        assertEquals(0xFF1B5E20, colors[0].getForegroundColor());

        // A row reused for untagged text takes the plain colour, not the tag's.
        ListAdapter adapter = this.list.getAdapter();
        // Row 0, which is tagged, is passed in as convertView for row 7, so this checks that the
        // tag colour is reset when the view is reused.
        TextView plain = text(adapter.getView(7, adapter.getView(0, null, this.list), this.list));
        assertEquals(color(R.color.text_color_show_text), plain.getCurrentTextColor());

        // commit() writes synchronously, and the next bind inflates a fresh row, so the new size
        // shows that the setting is read at bind time.
        PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString(SettingKey.FONT_SIZE.name(), "24").commit();
        assertEquals(sp(24), text(bind("#bc")).getTextSize(), 0.01);
    }

    @Test
    public void imageRowsShowTheAssetSizedFromTheScreenOrSplash() {
        // G.screenSize is set when the application starts, before the activity is created.
        assertEquals(this.activity.getResources().getDisplayMetrics().widthPixels, G.screenSize);
        View row = bind("1.jpg");
        ImageView image = row.findViewById(R.id.image_text);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, text(row).getVisibility());
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The width is the screen less a quarter. For example, a width of 320 gives 320 - 80 =
        // 240, and the height is (int) (240 * 0.66) = 158.
        int column = G.screenSize - G.screenSize / 4;
        assertEquals(column, image.getLayoutParams().width);
        assertEquals((int) (column * 0.66), image.getLayoutParams().height);

        // A row reused for an image keeps no send button from the text it showed before.
        ShowTextAdapter adapter = (ShowTextAdapter) this.list.getAdapter();
        // A text row's view is reused for row 6, an image row, and its send button must be hidden.
        View reused = adapter.getView(6, adapter.getView(0, null, this.list), this.list);
        assertEquals(View.GONE, reused.findViewById(R.id.send_hadith).getVisibility());

        // A separate adapter over a single image row that the assets do not hold falls back to the
        // splash drawable.
        View missing = new ShowTextAdapter(this.activity, new String[] {"2.jpg"}, true, 0).getView(0, null, this.list);
        ImageView splash = missing.findViewById(R.id.image_text);
        assertEquals(R.drawable.splash, shadowOf(splash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchHighlightsMatchesUntilTheFieldIsEmptied() {
        EditText search = this.activity.findViewById(R.id.search_text);
        // setText fires afterTextChanged synchronously, so the adapter is searching before the
        // next bind.
        search.setText("کتاب");
        BackgroundColorSpan[] found = spans(bind("تاب راهنما"), BackgroundColorSpan.class);
        assertEquals(1, found.length);
        assertEquals(color(R.color.text_color_search_show_text), found[0].getBackgroundColor());

        search.setText("خرج");
        // Each occurrence in the row gets its own highlight span.
        assertEquals(2, spans(bind("#pa"), BackgroundColorSpan.class).length);

        search.setText("");
        // The emptied field calls clearSearch, so a fresh bind carries no highlight.
        assertEquals(0, spans(bind("#pa"), BackgroundColorSpan.class).length);
    }

    @Test
    public void linksGoToTheListenerOrTheDialer() {
        View reference = bind("آموختن");
        TextView view = text(reference);
        TextLinkSpan[] links = spans(reference, TextLinkSpan.class);
        assertEquals(1, links.length);
        // Calling onClick directly reaches the activity's link listener, which toasts the link
        // target.
        links[0].onClick(view);
        assertEquals("(1)", ShadowToast.getTextOfLatestToast());

        View phone = bind("#em");
        // A link in the tagged row opens the dialer instead of reaching the listener.
        spans(phone, TextLinkSpan.class)[0].onClick(text(phone));
        // Robolectric records the started intent without launching anything.
        Intent dial = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02500000000", dial.getDataString());
    }

    @Test
    public void sendButtonSendsTheRowText() {
        View row = bind("پس‌انداز");
        View send = row.findViewById(R.id.send_hadith);
        assertEquals(View.VISIBLE, send.getVisibility());
        // The click reaches the activity's item listener, which sends the raw line for that
        // position.
        send.performClick();
        Intent sent = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("پس‌انداز کوچک، آینده بزرگ می‌سازد", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
