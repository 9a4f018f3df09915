/*
 * Shows the stored note titles in a list and routes to the other screens: the floating button
 * opens NewNoteActivity, a tap opens LoadNoteActivity with that note's body, title and row id, and
 * a long-press menu removes a note. The two static lists hold titles and bodies loaded from
 * DBHelper in onCreate and are paired by index, so entry n of one matches entry n of the other.
 * Row ids are not kept; getIdAt finds them again from the title each time.
 */
package com.dravodex.wainick.notemaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends AppCompatActivity {

    /**
     * Menu.FIRST is 1, so this item id is 2.
     */
    private static final int MENU_REMOVE = Menu.FIRST + 1;
    DBHelper dbHelper;
    /**
     * Being static, these lists outlive the activity; onCreate replaces both with fresh copies
     * from the database each time it runs.
     */
    public static ArrayList<String> savedNoteTitles = new ArrayList<>();
    public static ArrayList<String> savedNotes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dbHelper = new DBHelper(this);
        //load up the notes with database
        savedNotes = dbHelper.getNotes();
        savedNoteTitles = dbHelper.getTitles();



        //show a list of the notes currently being saved
        final ArrayAdapter<String> savedNotesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, savedNoteTitles);
        final ListView noteNames = findViewById(R.id.noteNames);
        registerForContextMenu(noteNames);
        noteNames.setClickable(true);
        noteNames.setAdapter(savedNotesAdapter);


        //launch new note activity when clicked
        findViewById(R.id.fabNewNote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getBaseContext(), NewNoteActivity.class);
                startActivity(i);
                // Finishing here means the list is rebuilt by a new onCreate when a note screen
                // starts MainActivity again.
                finish();
            }
        });

        //display note requested by user
        noteNames.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adptView, View target, int position, long id) {

                Intent i = new Intent(MainActivity.this, LoadNoteActivity.class);
                i.putExtra("note", savedNotes.get(position));
                i.putExtra("title", savedNoteTitles.get(position));
                // getIdAt returns an int, boxed into the extra that LoadNoteActivity casts back.
                i.putExtra("id", getIdAt(position));
                startActivity(i);
                finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean processed;
//display help/about screen
        if (item.getItemId() == R.id.action_about_help) {
            Intent i = new Intent(getBaseContext(), AboutActivity.class);
            startActivity(i);
            processed = true;
        } else
            processed = super.onOptionsItemSelected(item);
        return processed;
    }

    //override and set items for context menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, MENU_REMOVE, 0, getResources().getString(R.string.remove_note_menu));
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean processed;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case MENU_REMOVE:
                // info.position is the index in the adapter, which is also the index into both
                // static lists.
                int toDelete = info.position;
                processed = true;
                removeItem(toDelete);
                break;
            default:
                processed = super.onContextItemSelected(item);
        }
        return processed;
    }

    public void removeItem(int toRemove) {

        // The id must be looked up before the title leaves savedNoteTitles, since getIdAt reads
        // the title at this position and counts earlier duplicates. Both lists then drop the same
        // index so they stay paired.
        String sId = "" + getIdAt(toRemove);
        dbHelper.removeItem(sId);
        savedNoteTitles.remove(toRemove);
        savedNotes.remove(toRemove);
        loadList();
    }

    /**
     * The row id is looked up by title; earlier notes in the list with the same title are skipped.
     */
    private int getIdAt(int position) {
        String title = savedNoteTitles.get(position);
        // Example: with titles A, B, A and position 2, A occurs once in the first two entries, so
        // skip is 1 and the second row titled A is used.
        return dbHelper.getIdfromName(title, Collections.frequency(savedNoteTitles.subList(0, position), title));
    }

    public void loadList() {
        // A new adapter is bound over the same list object after a removal so the ListView
        // redraws.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, savedNoteTitles);
        final ListView noteNames = findViewById(R.id.noteNames);
        noteNames.setAdapter(adapter);
    }
}
