/*
 * Drives the note screens end to end under Robolectric and checks both what the list shows and
 * what DBHelper stores. Each test seeds rows directly through DBHelper or through a screen. It
 * then chains screens with next(), which takes the intent the previous screen started and builds
 * the following activity from it, so every hop also checks where navigation went. Titles and notes
 * are paired by the order they were saved. Several tests add a duplicate title to show that edits
 * and removals follow list position rather than title text.
 */
package com.dravodex.wainick.notemaker;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteMakerTest {

    /**
     * The activities use this same application context, so rows written through db here are what
     * the screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private DBHelper db;

    @Before
    public void setUp() {
        // A new helper is made for each test, and the first assertion of
        // startListsSavedTitlesInOrder relies on the database starting with no rows.
        db = new DBHelper(context);
    }

    @Test
    public void startListsSavedTitlesInOrder() {
        // An empty database gives an empty list, with no placeholder row.
        assertEquals(asList(), titlesShown(startMain()));
        saveTwoNotes();
        assertEquals(asList("Shopping", "Ideas"), titlesShown(startMain()));
    }

    @Test
    public void newNoteSavesTitleAndBodyUnderOneId() {
        MainActivity main = startMain();
        main.findViewById(R.id.fabNewNote).performClick();
        NewNoteActivity screen = next(main, NewNoteActivity.class);
        type(screen, "Shopping", "Milk");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(asList("Shopping"), titlesShown(next(screen, MainActivity.class)));
        assertEquals(asList("Milk"), db.getNotes());
        // The join counts title and note rows whose _id values match, so a result of 1 means the
        // single title and single note were stored under the same id.
        assertEquals(1, DatabaseUtils.longForQuery(db.getReadableDatabase(),
                "select count(*) from titleTable join noteTable using (_id)", null));
    }

    @Test
    public void newNoteWithBlankTitleIsNotSavedBySave() {
        NewNoteActivity screen = Robolectric.buildActivity(NewNoteActivity.class).setup().get();
        // Two spaces count as a blank title, so a title made only of whitespace is refused.
        type(screen, "  ", "Milk");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Cannot save without a title!",
                ((EditText) screen.findViewById(R.id.enterTitle)).getError().toString());
        // A refused save must keep the screen open so the user can fix the title.
        assertFalse(screen.isFinishing());
        assertEquals(asList(), db.getTitles());
        assertEquals(asList(), db.getNotes());
    }

    @Test
    public void newNoteBackAndUpSaveUntitledButNotEmptyBody() {
        NewNoteActivity screen = Robolectric.buildActivity(NewNoteActivity.class).setup().get();
        type(screen, "", "Milk");
        // Back with an empty title and a non-empty body stores the note under "Untitled" and
        // returns to the list.
        screen.onBackPressed();
        assertEquals(asList("Untitled"), titlesShown(next(screen, MainActivity.class)));

        screen = Robolectric.buildActivity(NewNoteActivity.class).setup().get();
        type(screen, "Ideas", "A boat");
        // The up arrow must be enabled, and selecting android.R.id.home saves the note just as
        // back does.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertEquals(asList("Untitled", "Ideas"), titlesShown(next(screen, MainActivity.class)));

        screen = Robolectric.buildActivity(NewNoteActivity.class).setup().get();
        // A body of one space counts as empty, so back saves nothing even with a title; the
        // unchanged lists below confirm this.
        type(screen, "Empty", " ");
        screen.onBackPressed();
        assertEquals(asList("Milk", "A boat"), db.getNotes());
        assertEquals(asList("Untitled", "Ideas"), db.getTitles());
    }

    @Test
    public void openAndEditChangesOnlyThatNote() {
        saveTwoNotes();
        // Position 1 is the second saved note, and its title and body fill the fields.
        LoadNoteActivity screen = openNote(1);
        assertEquals("Ideas", ((EditText) screen.findViewById(R.id.enterTitle)).getText().toString());
        assertEquals("A boat", ((EditText) screen.findViewById(R.id.noteBody)).getText().toString());
        type(screen, "Plans", "A ship");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(asList("Shopping", "Plans"), titlesShown(next(screen, MainActivity.class)));
        assertEquals(asList("Milk", "A ship"), db.getNotes());

        // A second "Shopping" row makes titles ambiguous. Editing position 2 changes only the
        // third note (Milk, A ship, Eggs becomes Milk, A ship, Bread), so edits follow the row,
        // not the title.
        db.SaveTitle("Shopping");
        db.SaveNote("Eggs");
        screen = openNote(2);
        type(screen, "Shopping", "Bread");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(asList("Milk", "A ship", "Bread"), db.getNotes());
    }

    @Test
    public void editRefusesBlankTitleOnSaveAndSavesOnBackAndUp() {
        saveTwoNotes();
        LoadNoteActivity screen = openNote(1);
        type(screen, "", "A ship");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Cannot save without a title!",
                ((EditText) screen.findViewById(R.id.enterTitle)).getError().toString());
        assertFalse(screen.isFinishing());
        // A refused save leaves the stored note untouched.
        assertEquals(asList("Milk", "A boat"), db.getNotes());

        // Back on the same screen, after the refused save, stores the blank title as "Untitled"
        // together with the edited body.
        screen.onBackPressed();
        assertEquals(asList("Shopping", "Untitled"), titlesShown(next(screen, MainActivity.class)));
        assertEquals(asList("Milk", "A ship"), db.getNotes());

        screen = openNote(0);
        type(screen, "List", "Eggs");
        // Up from an edited note also saves, and here it changes only the first row.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertEquals(asList("List", "Untitled"), titlesShown(next(screen, MainActivity.class)));
        assertEquals(asList("Eggs", "A ship"), db.getNotes());
    }

    @Test
    public void removeFromContextMenuDeletesNoteFromBothTables() {
        saveTwoNotes();
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.noteNames);
        // A long click opens the list's context menu, which this test reads as an AlertDialog
        // whose list holds the menu items.
        list.getChildAt(0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        MenuItem remove = (MenuItem) menu.getListView().getAdapter().getItem(0);
        assertEquals("Remove note", remove.getTitle().toString());
        // Choosing item 0 removes the note. The same main instance is read afterwards, so the list
        // must refresh without a restart.
        menu.getListView().performItemClick(null, 0, 0);
        assertEquals(asList("Ideas"), titlesShown(main));
        assertEquals(asList("Ideas"), db.getTitles());
        assertEquals(asList("A boat"), db.getNotes());

        // The duplicate "Ideas" sits at position 1, and removing that row must leave the first
        // note's body, so removal follows position, not title.
        db.SaveTitle("Ideas");
        db.SaveNote("Plans");
        main = startMain();
        ((ListView) main.findViewById(R.id.noteNames)).getChildAt(1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(asList("A boat"), db.getNotes());
    }

    @Test
    public void aboutHelpMenuOpensHelpScreen() {
        MainActivity main = startMain();
        // The PopupMenu only supplies an empty Menu for the options to be inflated into; it is
        // never shown.
        Menu menu = new PopupMenu(main, main.findViewById(R.id.fabNewNote)).getMenu();
        assertTrue(main.onCreateOptionsMenu(menu));
        assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.action_about_help)));
        AboutActivity about = next(main, AboutActivity.class);
        ViewGroup content = about.findViewById(android.R.id.content);
        // The help text is expected as the first child of the about layout's root view group.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(context.getString(R.string.about_help_text), text.getText().toString());
    }

    @Test
    public void saveTitlesStoresListAsJsonRow() {
        ArrayList<String> titles = new ArrayList<>(asList("Shopping", "Ideas"));
        // -1 is the SQLite insert failure result, so any other value means a row was written.
        assertNotEquals(-1, db.SaveTitles(titles));
        // The whole list is stored as one JSON string, so it reads back as a single title.
        assertEquals(asList(new Gson().toJson(titles)), db.getTitles());
    }

    /**
     * Each title is saved just before its note, so the two rows of a pair line up by order.
     */
    private void saveTwoNotes() {
        db.SaveTitle("Shopping");
        db.SaveNote("Milk");
        db.SaveTitle("Ideas");
        db.SaveNote("A boat");
    }

    private MainActivity startMain() {
        // Starting through the launch intent also checks that MainActivity is the app's launcher
        // entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private LoadNoteActivity openNote(int position) {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.noteNames);
        // The click goes through the list's item-click listener, which must start LoadNoteActivity
        // for the row at this position.
        list.performItemClick(list.getChildAt(position), position, position);
        return next(main, LoadNoteActivity.class);
    }

    /** Checks that from started the given screen, then starts it with that intent. */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        // The intent is taken off the shadow's queue, so each started activity can be used only
        // once; if no activity was started, the intent is null and the test fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity screen, String title, String body) {
        ((EditText) screen.findViewById(R.id.enterTitle)).setText(title);
        ((EditText) screen.findViewById(R.id.noteBody)).setText(body);
    }

    /**
     * Reads the adapter rather than the child views, so rows that are not laid out still count;
     * every item must be a String.
     */
    private static List<String> titlesShown(MainActivity main) {
        ListView list = main.findViewById(R.id.noteNames);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add((String) list.getAdapter().getItem(i));
        }
        return titles;
    }
}
