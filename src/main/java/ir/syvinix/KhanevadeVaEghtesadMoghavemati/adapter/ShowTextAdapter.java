/*
 * Binds an array of strings to list rows, showing each one either as an image loaded from assets
 * or as styled text. getView picks the row kind and, for text rows, calls bindText, which builds a
 * SpannableStringBuilder in a fixed order: search highlights, then enlarged clickable numeric
 * references, then either the style of a leading tag or inline color tags. Taps leave the adapter
 * through TextLinkSpan to the link listener and through ItemClickListener to the item listener, so
 * both listeners must be set before the user taps. The fields text, spannable and viewHolder hold
 * the state of the row being bound and are overwritten on every getView call.
 */
package ir.syvinix.KhanevadeVaEghtesadMoghavemati.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.syvinix.KhanevadeVaEghtesadMoghavemati.R;
import ir.syvinix.KhanevadeVaEghtesadMoghavemati.others.AppSettings;
import ir.syvinix.KhanevadeVaEghtesadMoghavemati.others.G;
import ir.syvinix.KhanevadeVaEghtesadMoghavemati.others.OnItemActionListener;
import ir.syvinix.KhanevadeVaEghtesadMoghavemati.others.OnLinkClickListener;
import ir.syvinix.KhanevadeVaEghtesadMoghavemati.others.SettingKey;
import ir.syvinix.KhanevadeVaEghtesadMoghavemati.others.StringUtils;
import ir.syvinix.KhanevadeVaEghtesadMoghavemati.others.TextNormalizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class ShowTextAdapter extends BaseAdapter {
    /**
     * Row contents. An entry containing ".jpg" anywhere is read as an image file name under the
     * imagetext asset folder; any other entry is text with optional markup.
     */
    String[] items;
    ViewHolder viewHolder;
    Context context;
    /**
     * Text of the row being bound. getView sets it before bindText reads it, and the next bind
     * replaces it.
     */
    String text;
    boolean showSendButton;
    int searchMode;
    /**
     * An empty string turns highlighting off. The value must not be null, because bindText calls
     * length() on it.
     */
    String searchQuery;
    SpannableStringBuilder spannable;
    Typeface textTypeface;
    Typeface boldTypeface;
    /**
     * Receives the target text of tapped numeric references and of em, te and pa links.
     * TextLinkSpan calls it directly, so it must be set before the first tap.
     */
    OnLinkClickListener linkListener;
    /**
     * Receives the row position when a text row's send button is tapped.
     */
    OnItemActionListener itemClickListener;

    /**
     * showSendButton decides whether the send button is made visible on text rows.
     * Typeface.createFromAsset throws if a font file is missing from assets.
     */
    public ShowTextAdapter(Context context, String[] items, boolean showSendButton, int searchMode) {
        this.searchQuery = "";
        this.context = context;
        this.items = items;
        this.searchMode = searchMode;
        this.showSendButton = showSendButton;
        this.textTypeface = Typeface.createFromAsset(this.context.getAssets(), "font/BNazanin1.ttf");
        this.boldTypeface = Typeface.createFromAsset(this.context.getAssets(), "font/BZarBd1_0.ttf");
    }

    public final void setLinkListener(OnLinkClickListener listener) {
        this.linkListener = listener;
    }

    public final void setItemClickListener(OnItemActionListener listener) {
        this.itemClickListener = listener;
    }

    public final void search(String searchQuery) {
        this.setSearchQuery(searchQuery);
    }

    public final void setSearchQuery(String query) {
        this.searchQuery = query;
        // The new highlights appear only through this rebind, because bindText reads searchQuery
        // each time it binds a row.
        this.notifyDataSetChanged();
    }

    public final void clearSearch() {
        // An empty query makes bindText skip its highlight loop.
        this.searchQuery = "";
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.length;
    }

    @Override
    public final Object getItem(int position) {
        return this.items[position];
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Row views are recycled. Any visibility, size or color set below stays on the view until
        // a later bind changes it.
        if (convertView == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_show_text, null);
        } else {
            view = convertView;
        }
        // A fresh holder is built on every call rather than stored on the view, so the four
        // findViewById lookups run on each bind.
        this.viewHolder = new ViewHolder(this, view);

        // Replace right-to-left and left-to-right marks with spaces
        this.text = ((String) this.getItem(position)).replace('\u200f', ' ').replace('\u200e', ' ');

        // Any occurrence of ".jpg" makes this an image row, not only a ".jpg" suffix.
        if (this.text.indexOf(".jpg") >= 0) {
            this.viewHolder.imageView.setVisibility(View.VISIBLE);
            this.viewHolder.emptyImage.setVisibility(View.VISIBLE);
            this.viewHolder.textView.setVisibility(View.GONE);
            this.viewHolder.sendButton.setVisibility(View.GONE);
            try {
                // The name is trimmed and then opened as imagetext/<name>.
                InputStream stream = this.context.getAssets().open("imagetext/" + this.text.trim());
                Drawable drawable = Drawable.createFromStream(stream, null);
                stream.close();
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                int bitmapHeight = bitmapDrawable.getBitmap().getHeight();
                int bitmapWidth = bitmapDrawable.getBitmap().getWidth();
                LinearLayout.LayoutParams layoutParams;
                // Both box sides come from G.screenSize. With a value of 800, columnWidth is 800 -
                // 200 = 600 and scaledSide is (int)(600 * 0.66) = 396.
                int scaledSide = (int) ((G.screenSize - (G.screenSize / 4)) * 0.66);
                int columnWidth = G.screenSize - (G.screenSize / 4);
                // In that example, taller-than-wide bitmaps get a box 396 wide and 600 tall; wide
                // and square ones get 600 by 396. Only the bitmap's orientation is used, not its
                // exact ratio.
                if (bitmapHeight > bitmapWidth) {
                    layoutParams = new LinearLayout.LayoutParams(scaledSide, columnWidth);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(columnWidth, scaledSide);
                }

                this.viewHolder.imageView.setLayoutParams(layoutParams);
                this.viewHolder.imageView.setImageDrawable(bitmapDrawable);
            } catch (IOException e) {
                // If the asset cannot be opened, the splash drawable is shown, and the layout
                // params from an earlier bind of this view are kept.
                this.viewHolder.imageView.setImageResource(R.drawable.splash);
            }
        } else {
            this.viewHolder.textView.setVisibility(View.VISIBLE);
            this.viewHolder.emptyImage.setVisibility(View.GONE);
            this.viewHolder.imageView.setVisibility(View.GONE);

            AssetManager assets = this.context.getAssets();
            // The font is reloaded from the FONT_STYLE setting on every text bind and replaces the
            // one made in the constructor. A changed setting therefore shows on the next rebind.
            this.textTypeface = Typeface.createFromAsset(assets, "font/" + AppSettings.getValue(this.context, SettingKey.FONT_STYLE));
            this.viewHolder.textView.setTypeface(this.textTypeface);
            // The button is only ever shown here, never hidden. When showSendButton is false, the
            // button keeps whatever visibility the reused view already had.
            if (this.showSendButton) {
                this.viewHolder.sendButton.setVisibility(View.VISIBLE);
            }
            this.viewHolder.sendButton.setOnClickListener(new ItemClickListener(this, position));

            this.bindText(this.viewHolder);
        }
        return view;
    }

    // Turns <color "...">...</color> markup into colored spans and removes the tags
    private SpannableStringBuilder applyColorTags(SpannableStringBuilder builder) {
        // s mirrors the builder's text with each removed tag cut out as well, so indexes found in
        // s stay valid for the builder. For example, ab<color "#ff0000">red</color>cd gives start
        // 2 and a 17-character tag; </color> is at 22, so end = 5, and after both deletions "red"
        // is colored from 2 to 5.
        String s = builder.toString();
        // The color carries over between tags. A tag without a quoted value reuses the previous
        // tag's color, or "0" for the first tag. A value without "#" falls back to the
        // text_color_between_text resource.
        String color = "0";
        while (s.indexOf("<color") >= 0) {
            int start = s.indexOf("<color");
            String tag = s.substring(start, s.indexOf(">", start) + 1);
            // end is where the first </color> will sit once the opening tag has been removed.
            int end = s.indexOf("</color>") - tag.length();
            if (tag.indexOf("\"") > 0) {
                color = tag.split("\"")[1];
            }
            builder.delete(start, tag.length() + start);
            // The 8 is the length of "</color>".
            builder.delete(end, end + 8);
            builder.setSpan(new ForegroundColorSpan(color.indexOf("#") >= 0 ? Color.parseColor(color)
                    : this.context.getResources().getColor(R.color.text_color_between_text)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String withoutOpenTag = s.substring(0, start) + s.substring(start + tag.length(), s.length());
            s = withoutOpenTag.substring(0, end) + withoutOpenTag.substring(end + 8, withoutOpenTag.length());
        }
        return builder;
    }

    /**
     * Adds spans to the whole text first. The tag branches then show only a subSequence of the
     * builder, which keeps the spans that fall inside the cut.
     */
    private void bindText(ViewHolder holder) {
        this.spannable = new SpannableStringBuilder(this.text);
        if (this.searchQuery.length() > 0) {
            int searchStart = 0;

            while (true) {
                String originalStr = TextNormalizer.normalize(this.text);
                String searchStr = TextNormalizer.normalize(this.searchQuery);

                // Each search resumes at the end of the previous match, and an empty or inverted
                // range ends the loop. The indexes come from the normalized strings and are
                // applied unchanged to the spannable of the original text.
                Pair<Integer, Integer> range = StringUtils.findMatch(originalStr, searchStr, searchStart);
                if (range.second <= range.first) {
                    break;
                }
                this.spannable.setSpan(new BackgroundColorSpan(this.context.getResources().getColor(R.color.text_color_search_show_text)), range.first, range.second, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                searchStart = range.second;
            }
        }

        ArrayList<Integer> starts = new ArrayList<>();
        ArrayList<Integer> ends = new ArrayList<>();

        MovementMethod movementMethod = holder.textView.getMovementMethod();

        // Clickable spans respond to taps only under a LinkMovementMethod. It is set once here and
        // stays on the view across rebinds.
        if (movementMethod == null || !(movementMethod instanceof LinkMovementMethod)) {
            holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Collect the ranges of numeric references in parentheses, e.g. "(12)"
        int closeIndex = -1;
        // closeIndex resumes the scan just past the last ")" found. In "see (12) and (x)", "(12)"
        // is collected as 4 to 8, and "(x)" is skipped because it does not parse.
        while (closeIndex < this.text.length()) {
            closeIndex++;
            int openIndex = this.text.indexOf("(", closeIndex);
            if (openIndex == -1) {
                break;
            }
            closeIndex = this.text.indexOf(")", openIndex);
            if (closeIndex == -1) {
                break;
            }
            // Integer.parseInt accepts "-3" and "+3" but rejects empty content, spaces and values
            // outside int range. So "()" and "( 12)" never become links.
            if (isNumeric(this.text.substring(openIndex + 1, closeIndex))) {
                starts.add(openIndex);
                ends.add(closeIndex + 1);
            }
        }

        for (int i = 0; i < starts.size(); i++) {
            if (starts.get(i) < 0) {
                continue;
            }

            TextLinkSpan textLinkSpan = new TextLinkSpan(this, this.text.substring(starts.get(i), ends.get(i)));
            // The reference is enlarged 1.5x, colored and
            // made clickable with its own text, such as "(12)", as the target.
            this.spannable.setSpan(new RelativeSizeSpan(1.5F), starts.get(i), ends.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.spannable.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.text_color_namade_pavaraghi)), starts.get(i), ends.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.spannable.setSpan(textLinkSpan, starts.get(i), ends.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Only the first matching tag in this order is applied: bc, cc, nc, nl, em, te, sa, pa.
        // A "#" right after a quote starts a color value such as "#cc0000", not a tag.
        String tagText = this.text.replace("\"#", "\"");
        // This test uses tagText, while the branches below search this.text.
        if (tagText.indexOf("#bc") >= 0 || tagText.indexOf("#cc") >= 0 || tagText.indexOf("#nc") >= 0 || tagText.indexOf("#nl") >= 0 || tagText.indexOf("#em") >= 0 || tagText.indexOf("#te") >= 0 || tagText.indexOf("#sa") >= 0 || tagText.indexOf("#pa") >= 0) {
            holder.textView.setGravity(17);
            if (this.text.indexOf("#bc") >= 0) {
                TextView textView = holder.textView;
                String fontSize = AppSettings.getValue(this.context, SettingKey.FONT_SIZE);
                textView.setTextSize(Float.parseFloat(fontSize));
                // This span starts at index 1, not at the tag, so it enlarges everything after the
                // first character. setText then keeps only the part after "#bc".
                this.spannable.setSpan(new RelativeSizeSpan(1.5F), 1, this.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textView.setTextColor(this.context.getResources().getColor(R.color.text_color_bc_tag));
                // Text before the tag and the three tag characters are not displayed. Tagged rows
                // skip applyColorTags, so any <color> markup on them is left as written.
                holder.textView.setText(this.spannable.subSequence(this.text.indexOf("#bc") + 3, this.spannable.length()));
            } else if (this.text.indexOf("#cc") >= 0) {
                TextView textView = holder.textView;
                String fontSize = AppSettings.getValue(this.context, SettingKey.FONT_SIZE);
                textView.setTextSize(Float.parseFloat(fontSize));
                holder.textView.setTextColor(this.context.getResources().getColor(R.color.text_color_cc_tag));
                holder.textView.setText(this.spannable.subSequence(this.text.indexOf("#cc") + 3, this.spannable.length()));
            } else if (this.text.indexOf("#nc") >= 0) {
                TextView textView = holder.textView;
                String fontSize = AppSettings.getValue(this.context, SettingKey.FONT_SIZE);
                textView.setTextSize(Float.parseFloat(fontSize));
                holder.textView.setTextColor(this.context.getResources().getColor(R.color.text_color_nc_tag));
                holder.textView.setText(this.spannable.subSequence(this.text.indexOf("#nc") + 3, this.spannable.length()));
            } else if (this.text.indexOf("#nl") >= 0) {
                holder.textView.setGravity(3);
                TextView textView = holder.textView;
                String fontSize = AppSettings.getValue(this.context, SettingKey.FONT_SIZE);
                textView.setTextSize(Float.parseFloat(fontSize));
                holder.textView.setTextColor(this.context.getResources().getColor(R.color.text_color_nl_tag));
                holder.textView.setText(this.spannable.subSequence(this.text.indexOf("#nl") + 3, this.spannable.length()));
            } else if (this.text.indexOf("#em") >= 0) {
                // Everything after "#em" becomes one link, and its target is that same remainder.
                // The te and pa branches below do the same with their own colors.
                TextLinkSpan textLinkSpan = new TextLinkSpan(this, this.text.substring(this.text.indexOf("#em") + 3, this.text.length()));
                this.spannable.setSpan(textLinkSpan, this.text.indexOf("#em") + 3, this.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView textView = holder.textView;
                String fontSize = AppSettings.getValue(this.context, SettingKey.FONT_SIZE);
                textView.setTextSize(Float.parseFloat(fontSize));
                holder.textView.setTextColor(this.context.getResources().getColor(R.color.text_color_em_tag));
                holder.textView.setText(this.spannable.subSequence(this.text.indexOf("#em") + 3, this.spannable.length()));
            } else if (this.text.indexOf("#te") >= 0) {
                TextLinkSpan textLinkSpan = new TextLinkSpan(this, this.text.substring(this.text.indexOf("#te") + 3, this.text.length()));
                this.spannable.setSpan(textLinkSpan, this.text.indexOf("#te") + 3, this.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView textView = holder.textView;
                String fontSize = AppSettings.getValue(this.context, SettingKey.FONT_SIZE);
                textView.setTextSize(Float.parseFloat(fontSize));
                holder.textView.setTextColor(this.context.getResources().getColor(R.color.text_color_te_tag));
                holder.textView.setText(this.spannable.subSequence(this.text.indexOf("#te") + 3, this.spannable.length()));
            } else if (this.text.indexOf("#sa") >= 0) {
                TextView textView = holder.textView;
                String fontSize = AppSettings.getValue(this.context, SettingKey.FONT_SIZE);
                textView.setTextSize(Float.parseFloat(fontSize));
                holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.textView.setTextColor(this.context.getResources().getColor(R.color.text_color_sa_tag));
                // Html.fromHtml receives a plain String, so the search highlights and reference
                // spans added above are dropped. Only HTML markup in the text is styled, and the
                // movement method set above lets its links respond.
                holder.textView.setText(Html.fromHtml(this.spannable.subSequence(this.text.indexOf("#sa") + 3, this.spannable.length()).toString()));
            } else if (this.text.indexOf("#pa") >= 0) {
                TextLinkSpan textLinkSpan = new TextLinkSpan(this, this.text.substring(this.text.indexOf("#pa") + 3, this.text.length()));
                this.spannable.setSpan(textLinkSpan, this.text.indexOf("#pa") + 3, this.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView textView = holder.textView;
                String fontSize = AppSettings.getValue(this.context, SettingKey.FONT_SIZE);
                textView.setTextSize(Float.parseFloat(fontSize));
                holder.textView.setTextColor(this.context.getResources().getColor(R.color.text_color_pa_tag));
                holder.textView.setText(this.spannable.subSequence(this.text.indexOf("#pa") + 3, this.spannable.length()));
            }
        } else {
            // Rows with at least one numeric reference get a different gravity from plain rows.
            if (starts.size() > 0) {
                holder.textView.setGravity(17);
            } else {
                holder.textView.setGravity(5);
            }
            TextView textView = holder.textView;
            textView.setTextSize(Float.parseFloat(AppSettings.getValue(this.context, SettingKey.FONT_SIZE)));
            // A reused row may still hold a tag's color.
            holder.textView.setTextColor(this.context.getResources().getColor(R.color.text_color_show_text));
            // Color tags are processed last. Deleting tag characters from the builder moves the
            // search and reference spans added earlier along with the text.
            this.spannable = this.applyColorTags(this.spannable);
            holder.textView.setText(this.spannable);
        }
    }

    /**
     * Any string that Integer.parseInt accepts counts as numeric, including signed ones.
     */
    private static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
}
