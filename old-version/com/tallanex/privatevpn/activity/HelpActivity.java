package com.tallanex.privatevpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallanex.privatevpn.R;

/**
 * Lists the FAQs. Each entry opens AnswerActivity with its own title and description, which are
 * resolved from resources at click time so they follow the current configuration.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);

        // The same listener goes on both the row layout and its title text, so a tap on either
        // opens the same answer.
        View.OnClickListener faq1Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, AnswerActivity.class);
                intent.putExtra("title", getString(R.string.faq_1_title));
                // FAQ 1 alone passes the read-more text as its description, together with
                // show_detail and a detail text. AnswerActivity swaps the detail in on the first
                // tap.
                intent.putExtra("description", getString(R.string.faq_1_description_read_more));
                intent.putExtra("show_detail", true);
                // The extra keys must match the ones AnswerActivity reads: "title", "description",
                // "show_detail" and "detail_description". A mismatched key reads as null or false
                // there.
                intent.putExtra("detail_description", getString(R.string.faq_1_detail_description));
                startActivity(intent);
            }
        };
        LinearLayout faq1Layout = findViewById(R.id.faq_1_layout);
        faq1Layout.setOnClickListener(faq1Listener);
        TextView faq1TitleText = findViewById(R.id.faq_1_title_text);
        faq1TitleText.setOnClickListener(faq1Listener);

        // FAQs 2 to 15 send no show_detail, so AnswerActivity reads false and their description
        // never changes on tap.
        View.OnClickListener faq2Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, AnswerActivity.class);
                intent.putExtra("title", getString(R.string.faq_2_title));
                intent.putExtra("description", getString(R.string.faq_2_description));
                startActivity(intent);
            }
        };
        // Each row needs the ids faq_N_layout and faq_N_title_text in activity_help. If an id is
        // missing, findViewById returns null and setting the listener throws, which ends onCreate.
        LinearLayout faq2Layout = findViewById(R.id.faq_2_layout);
        faq2Layout.setOnClickListener(faq2Listener);
        TextView faq2TitleText = findViewById(R.id.faq_2_title_text);
        faq2TitleText.setOnClickListener(faq2Listener);

        // The listeners differ only in their string resources. Adding a FAQ takes a new
        // faq_N_title and faq_N_description pair, plus a row in the layout with matching ids.
        View.OnClickListener faq3Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, AnswerActivity.class);
                intent.putExtra("title", getString(R.string.faq_3_title));
                intent.putExtra("description", getString(R.string.faq_3_description));
                startActivity(intent);
            }
        };
        LinearLayout faq3Layout = findViewById(R.id.faq_3_layout);
        faq3Layout.setOnClickListener(faq3Listener);
        TextView faq3TitleText = findViewById(R.id.faq_3_title_text);
        faq3TitleText.setOnClickListener(faq3Listener);

        View.OnClickListener faq4Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, AnswerActivity.class);
                intent.putExtra("title", getString(R.string.faq_4_title));
                intent.putExtra("description", getString(R.string.faq_4_description));
                startActivity(intent);
            }
        };
        LinearLayout faq4Layout = findViewById(R.id.faq_4_layout);
        faq4Layout.setOnClickListener(faq4Listener);
        TextView faq4TitleText = findViewById(R.id.faq_4_title_text);
        faq4TitleText.setOnClickListener(faq4Listener);

        View.OnClickListener faq5Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, AnswerActivity.class);
                intent.putExtra("title", getString(R.string.faq_5_title));
                intent.putExtra("description", getString(R.string.faq_5_description));
                startActivity(intent);
            }
        };
        LinearLayout faq5Layout = findViewById(R.id.faq_5_layout);
        faq5Layout.setOnClickListener(faq5Listener);
        TextView faq5TitleText = findViewById(R.id.faq_5_title_text);
        faq5TitleText.setOnClickListener(faq5Listener);

        View.OnClickListener faq6Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, AnswerActivity.class);
                intent.putExtra("title", getString(R.string.faq_6_title));
                intent.putExtra("description", getString(R.string.faq_6_description));
                startActivity(intent);
            }
        };
        LinearLayout faq6Layout = findViewById(R.id.faq_6_layout);
        faq6Layout.setOnClickListener(faq6Listener);
        TextView faq6TitleText = findViewById(R.id.faq_6_title_text);
        faq6TitleText.setOnClickListener(faq6Listener);

        View.OnClickListener faq7Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, AnswerActivity.class);
                intent.putExtra("title", getString(R.string.faq_7_title));
                intent.putExtra("description", getString(R.string.faq_7_description));
                startActivity(intent);
            }
        };
        LinearLayout faq7Layout = findViewById(R.id.faq_7_layout);
        faq7Layout.setOnClickListener(faq7Listener);
        TextView faq7TitleText = findViewById(R.id.faq_7_title_text);
        faq7TitleText.setOnClickListener(faq7Listener);

        View.OnClickListener faq8Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, AnswerActivity.class);
                intent.putExtra("title", getString(R.string.faq_8_title));
                intent.putExtra("description", getString(R.string.faq_8_description));
                startActivity(intent);
            }
        };
        LinearLayout faq8Layout = findViewById(R.id.faq_8_layout);
        faq8Layout.setOnClickListener(faq8Listener);
        TextView faq8TitleText = findViewById(R.id.faq_8_title_text);
        faq8TitleText.setOnClickListener(faq8Listener);

        View.OnClickListener faq9Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, AnswerActivity.class);
                intent.putExtra("title", getString(R.string.faq_9_title));
                intent.putExtra("description", getString(R.string.faq_9_description));
                startActivity(intent);
            }
        };
        LinearLayout faq9Layout = findViewById(R.id.faq_9_layout);
        faq9Layout.setOnClickListener(faq9Listener);
        TextView faq9TitleText = findViewById(R.id.faq_9_title_text);
        faq9TitleText.setOnClickListener(faq9Listener);

        View.OnClickListener faq10Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, AnswerActivity.class);
                intent.putExtra("title", getString(R.string.faq_10_title));
                intent.putExtra("description", getString(R.string.faq_10_description));
                startActivity(intent);
            }
        };
        LinearLayout faq10Layout = findViewById(R.id.faq_10_layout);
        faq10Layout.setOnClickListener(faq10Listener);
        TextView faq10TitleText = findViewById(R.id.faq_10_title_text);
        faq10TitleText.setOnClickListener(faq10Listener);

        View.OnClickListener faq11Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, AnswerActivity.class);
                intent.putExtra("title", getString(R.string.faq_11_title));
                intent.putExtra("description", getString(R.string.faq_11_description));
                startActivity(intent);
            }
        };
        LinearLayout faq11Layout = findViewById(R.id.faq_11_layout);
        faq11Layout.setOnClickListener(faq11Listener);
        TextView faq11TitleText = findViewById(R.id.faq_11_title_text);
        faq11TitleText.setOnClickListener(faq11Listener);

        View.OnClickListener faq12Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, AnswerActivity.class);
                intent.putExtra("title", getString(R.string.faq_12_title));
                intent.putExtra("description", getString(R.string.faq_12_description));
                startActivity(intent);
            }
        };
        LinearLayout faq12Layout = findViewById(R.id.faq_12_layout);
        faq12Layout.setOnClickListener(faq12Listener);
        TextView faq12TitleText = findViewById(R.id.faq_12_title_text);
        faq12TitleText.setOnClickListener(faq12Listener);

        View.OnClickListener faq13Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, AnswerActivity.class);
                intent.putExtra("title", getString(R.string.faq_13_title));
                intent.putExtra("description", getString(R.string.faq_13_description));
                startActivity(intent);
            }
        };
        LinearLayout faq13Layout = findViewById(R.id.faq_13_layout);
        faq13Layout.setOnClickListener(faq13Listener);
        TextView faq13TitleText = findViewById(R.id.faq_13_title_text);
        faq13TitleText.setOnClickListener(faq13Listener);

        View.OnClickListener faq14Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, AnswerActivity.class);
                intent.putExtra("title", getString(R.string.faq_14_title));
                intent.putExtra("description", getString(R.string.faq_14_description));
                startActivity(intent);
            }
        };
        LinearLayout faq14Layout = findViewById(R.id.faq_14_layout);
        faq14Layout.setOnClickListener(faq14Listener);
        TextView faq14TitleText = findViewById(R.id.faq_14_title_text);
        faq14TitleText.setOnClickListener(faq14Listener);


        // The last entry follows the same pattern. Nothing else here depends on the FAQ count.
        View.OnClickListener faq15Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, AnswerActivity.class);
                intent.putExtra("title", getString(R.string.faq_15_title));
                intent.putExtra("description", getString(R.string.faq_15_description));
                startActivity(intent);
            }
        };
        LinearLayout faq15Layout = findViewById(R.id.faq_15_layout);
        faq15Layout.setOnClickListener(faq15Listener);
        TextView faq15TitleText = findViewById(R.id.faq_15_title_text);
        faq15TitleText.setOnClickListener(faq15Listener);
    }

    /**
     * Public with one View parameter, the signature an onClick attribute in a layout requires. No
     * state is saved before closing.
     */
    public void onBackButtonClick(View view) {
        finish();
    }
}
