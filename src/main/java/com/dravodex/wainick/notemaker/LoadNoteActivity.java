/*
 * Edits an existing note: it fills the title and body fields from the intent extras sent by
 * MainActivity, and on save, back or up writes both back to the rows with that id through
 * DBHelper.replaceNote. It then starts a fresh MainActivity and finishes, which is what refreshes
 * the list, since MainActivity finished itself when it opened this screen and loads its lists in
 * onCreate.
 */
package com.dravodex.wainick.notemaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class LoadNoteActivity extends AppCompatActivity {

    private String note, title;
    private int noteId;
    private EditText noteBody, enterTitle;
    DBHelper dbHelper;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_note_activity);
        dbHelper = new DBHelper(this);
        btnSave = findViewById(R.id.btnSave);
        noteBody = findViewById(R.id.noteBody);
        enterTitle = findViewById(R.id.enterTitle);

        note = (String) getIntent().getSerializableExtra("note");
        title = (String) getIntent().getSerializableExtra("title");
        // The id extra arrives as a boxed Integer and the cast unboxes it, so a missing extra
        // would throw a NullPointerException here.
        noteId = (int) getIntent().getSerializableExtra("id");

        enterTitle.setText(title);
        noteBody.setText(note);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Ensuring a title has been entered before the note can be saved
                String t = enterTitle.getText().toString().trim();
                if (TextUtils.isEmpty(t)) {
                    enterTitle.setError("Cannot save without a title!");
                    enterTitle.requestFocus();
                } else {
                    saveNote();
                    Intent i = new Intent(v.getContext(), MainActivity.class);
                    v.getContext().startActivity(i);
                    // Finishing removes this editor, so back from the new MainActivity does not
                    // return to it.
                    finish();
                }

            }
        });
    }

    public void saveNote() {
        String titleText = enterTitle.getText().toString().trim();
        String noteText = noteBody.getText().toString().trim();

        // An empty body leaves the stored note unchanged; the "Untitled" fallback covers back and
        // up, which skip the button's title check.
        if (!noteText.isEmpty()) {
            if (titleText.isEmpty()) {
                titleText = "Untitled";
            }
            // replaceNote binds the id as a string SQL argument, hence the conversion from int.
            dbHelper.replaceNote("" + noteId, noteText, titleText);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveNote();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean processed = false;
        if (item.getItemId() == android.R.id.home) {
            saveNote();
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
            processed = true;
        } else
            processed = super.onOptionsItemSelected(item);
        return processed;
    }
}
