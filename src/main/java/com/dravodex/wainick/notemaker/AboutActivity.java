/*
 * Inflates the activity_about layout when the screen is created; it keeps no state and reads no
 * data from other screens.
 */
package com.dravodex.wainick.notemaker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the about/help text: what the app is and how to write, open, edit and remove a note.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
