/*
 * Reads the bundled text.txt asset into one array of raw lines and shows it in a list through
 * ShowTextAdapter. The same array backs both the adapter and the share action, so a row's position
 * picks the line exactly as it appears in the asset. Tapped links show their target in a toast. A
 * row's send button shares that row by ACTION_SEND. The search field drives highlighting on every
 * edit.
 */
package ir.syvinix.KhanevadeVaEghtesadMoghavemati;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import ir.syvinix.KhanevadeVaEghtesadMoghavemati.adapter.ShowTextAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The launcher screen: the text asset, one row a line, in a list with a search field above it.
 */
public final class ShowTextActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_show_text);
        // The lines must be read before the adapter is built, because the adapter and the share
        // lambda both hold this same array.
        final String[] rows = this.readRows("text.txt");
        final ShowTextAdapter adapter = new ShowTextAdapter(this, rows, true, 0);
        adapter.setLinkListener(target -> Toast.makeText(this, target, Toast.LENGTH_LONG).show());
        // rows[position] is the raw asset line, so the shared text keeps any markup the list
        // hides.
        adapter.setItemClickListener(position -> this.startActivity(new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, rows[position])));
        ((ListView) this.findViewById(R.id.list_text)).setAdapter(adapter);
        ((EditText) this.findViewById(R.id.search_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field clears the highlights instead of searching for the empty
                // string.
                if (s.length() == 0) {
                    adapter.clearSearch();
                } else {
                    adapter.search(s.toString());
                }
            }
        });
    }

    private String[] readRows(String asset) {
        ArrayList<String> rows = new ArrayList<>();
        // UTF-8 is named explicitly so the Persian text does not depend on the platform's default
        // charset. The try-with-resources block closes the asset stream on every path.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(this.getAssets().open(asset), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                rows.add(line);
            }
        } catch (IOException e) {
            // A missing or unreadable asset fails onCreate instead of showing an empty list.
            throw new IllegalStateException(e);
        }
        return rows.toArray(new String[0]);
    }
}
