package com.tallanex.privatevpn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallanex.privatevpn.R;

/**
 * Shows a single FAQ answer built from the intent extras that HelpActivity sends.
 */
public class AnswerActivity extends BaseActivity {

    private boolean showDetail = false;
    private String detailDescription = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_answer);

        TextView titleText = findViewById(R.id.faq_title_text);
        TextView descriptionText = findViewById(R.id.faq_description_text);
        descriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail text is shown only once. The first tap swaps it in and clears the
                // flag, so later taps do nothing. If show_detail was false, taps never change the
                // text.
                if (showDetail) {
                    showDetail = false;
                    descriptionText.setText(detailDescription);
                }
            }
        });

        if (getIntent() != null) {
            titleText.setText(getIntent().getStringExtra("title"));
            descriptionText.setText(getIntent().getStringExtra("description"));
            showDetail = getIntent().getBooleanExtra("show_detail", false);
            // getStringExtra returns null when the extra is absent, which replaces the "" default.
            detailDescription = getIntent().getStringExtra("detail_description");
        }
    }

    public void onBackButtonClick(View view) {
        finish();
    }
}
