/*
 * Creates a note: on save, back or up it trims the two fields and, if the body is not empty,
 * inserts the title and the body as separate rows through DBHelper. It then starts MainActivity
 * and finishes, so the list is reloaded from the database. Only the save button requires a title.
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

public class NewNoteActivity extends AppCompatActivity {

    private Button btnSave;
    private EditText noteBody, noteTitle;
    DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_note_activity);
        dbHelper = new DBHelper(this);
        btnSave = findViewById(R.id.btnSave);
        noteBody = findViewById(R.id.noteBody);
        noteTitle = findViewById(R.id.enterTitle);

        //Save button allows the user to save their notes
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String t = noteTitle.getText().toString().trim();
                if (TextUtils.isEmpty(t)) {
                    noteTitle.setError("Cannot save without a title!");
                    noteTitle.requestFocus();
                } else {
                    saveNote();
                    Intent i = new Intent(v.getContext(), MainActivity.class);
                    v.getContext().startActivity(i);
                    finish();
                }
            }
        });
    }




    /**
     * Title and body go into separate tables with no link stored besides their generated _id;
     * MainActivity pairs them by list position and DBHelper by that id. An empty body saves
     * nothing, even when a title is entered.
     */
    public void saveNote() {
        String titleText = noteTitle.getText().toString().trim();
        String noteText = noteBody.getText().toString().trim();

        if (!noteText.isEmpty()) {
            if (titleText.isEmpty()) {
                // Back and up reach here without the title check, so a note without a title is
                // stored as "Untitled".
                titleText = "Untitled";
            }
            dbHelper.SaveTitle(titleText);
            dbHelper.SaveNote(noteText);
        }
    }

    // When back is pressed save the note and return to main activity to view saved note titles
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
        // when up is clicked save the note and return to the main activity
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
