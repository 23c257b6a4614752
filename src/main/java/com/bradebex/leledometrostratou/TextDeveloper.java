/*
 * Gates the screen that edits shared text behind a fixed code: open, the click handler, first
 * checks connectivity through NetCheck, then compares the typed text and either starts TextFetch
 * and closes this screen or shows a toast.
 */
package com.bradebex.leledometrostratou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class TextDeveloper extends AppCompatActivity {

    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_developer_activity);
        edit = findViewById(R.id.edit);
    }

    public void open(View v) {
        NetCheck internetCheck = new NetCheck(this);
        if (internetCheck.isNetActive()) {
            // Only an exact match passes; extra spaces or any other text lead to the wrong-code
            // toast.
            if (edit.getText().toString().equals("0147")) {
                Intent textFetchIntent = new Intent(getApplicationContext(), TextFetch.class);
                startActivity(textFetchIntent);
                // finish removes this screen, so going back from TextFetch does not return here.
                finish();
            } else {
                Toast.makeText(this, "Λάθος Κωδικός", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Δεν είσαι συνδεμένος στο ίντερνετ", Toast.LENGTH_SHORT).show();
        }
    }


}
