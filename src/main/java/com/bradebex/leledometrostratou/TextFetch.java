/*
 * Reads and writes text entries under the "text" node of Firebase Realtime Database. onCreate sets
 * up the reference, onStart attaches a value listener that fills the edit field from the stored
 * entries, and onStop detaches it. save_txt overwrites the child keyed by the fixed id with the
 * field's current text.
 */
package com.bradebex.leledometrostratou;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class TextFetch extends AppCompatActivity {

    private DatabaseReference dRef;
    /** The listener added in onStart, removed in onStop so that a reopened screen holds only one. */
    private ValueEventListener listener;
    private EditText ed_txt;
    /**
     * Fixed key under "text" that save_txt always writes to, so each save replaces the same entry
     * rather than adding one.
     */
    private String id = "asdfghjkl";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_fetch_activity);

        ed_txt = findViewById(R.id.txt);
        dRef = FirebaseDatabase.getInstance().getReference("text");
    }

    public void save_txt(View v) {
        String txt = ed_txt.getText().toString();
        DatabaseReference dRef = FirebaseDatabase.getInstance().getReference("text");
        // setValue replaces the whole child, and while the listener from onStart is attached it
        // fires again with the new contents.
        dRef.child(id).setValue(new Text(id, txt));
    }

    @Override
    protected void onStart() {
        super.onStart();
        listener = dRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //iterating  nodes
                for (DataSnapshot j : dataSnapshot.getChildren()) {
                    //getting text
                    Text con = j.getValue(Text.class);
                    // filling textview
                    ed_txt.setText(con.getTitle());
                    Toast.makeText(TextFetch.this, "Η φόρτωση ολοκληρώθηκε", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(TextFetch.this, "Σφάλμα στο διάβασμα του κειμένου", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        dRef.removeEventListener(listener);
    }
}
