/*
 * Drives the main screen through its drawer to check adding, renaming, emailing and deleting
 * categories, then reads the results back through the DAOs and the drawer's adapter. Each test
 * starts the main activity fresh, so the drawer holds seven fixed rows plus the default category
 * Personal at position 7. The helpers type into a field, open a row's manage dialog, and read a
 * category row's name. AppRobot.idle() follows each action that reloads a list, so the assertions
 * see the settled state.
 */
package com.tj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.db.dao.CategoryDao;
import com.tj.db.dao.EntryDao;
import com.tj.db.dao.ItemDao;
import com.tj.model.Category;
import com.tj.model.Item;
import com.tj.model.Reminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J4 a new category from the drawer and J5 managing a category from its drawer row. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * Sets the text, then hands back the same EditText so a caller can later read the error the
     * form puts on it.
     */
    private static EditText type(View field, String name) {
        ((EditText) field).setText(name);
        return (EditText) field;
    }

    /** Clicks the options icon on the drawer row of a category and returns its manage dialog. */
    private static Dialog manage(TJActivity main, int position) {
        ListView drawer = AppRobot.drawer(main);
        // Builds the row's view from the adapter with no view to reuse and clicks its options
        // icon; the manage dialog is then fetched as the latest dialog shown.
        drawer.getAdapter().getView(position, null, drawer).findViewById(R.id.categoryoptions).performClick();
        return AppRobot.latestDialog();
    }

    private static String drawerName(TJActivity main, int position) {
        // Only category rows, position 7 onward, are passed here, because the adapter item is cast
        // to Category.
        return ((Category) AppRobot.drawer(main).getAdapter().getItem(position)).getName();
    }

    @Test
    public void newCategoryIsAddedToTheDrawerAndItsListShown() {
        TJActivity main = AppRobot.startMain();
        // Row 5 is the New category row, which opens the add form under that title.
        AppRobot.chooseDrawerRow(main, 5);
        assertEquals("New category", main.getTitle().toString());
        // The spaces around the name are trimmed before it is saved, so the drawer and the title
        // both show "Work".
        type(main.findViewById(R.id.name_value), "  Work ");
        main.findViewById(R.id.add_button).performClick();
        AppRobot.idle();

        // Personal plus Work make 2 categories, and the drawer grows from 8 rows to 9, with Work
        // at position 8 after Personal.
        assertEquals(2, CategoryDao.countCategories(main));
        assertEquals(9, AppRobot.drawer(main).getAdapter().getCount());
        assertEquals("Work", drawerName(main, 8));
        assertEquals("Work", main.getTitle().toString());
        assertEquals(0, AppRobot.itemsList(main).getAdapter().getCount());
        // A zero back-stack count shows the add form is not kept to return to.
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void manageRenamesEmailsAndDeletesACategory() {
        TJActivity main = AppRobot.startMain();
        // Adds a second item, Walk, to category 1 with a 2099 entry, so the email holds one past
        // entry and one future entry.
        int walk = ItemDao.insertItem(main, new Item("Walk", 0, 1));
        EntryDao.insertEntry(main, new Reminder(walk, "12 / 18 / 2099", "11 : 46 am", 0, ""));

        Dialog dialog = manage(main, 7);
        dialog.findViewById(R.id.emailButton).performClick();
        // The started activity is a chooser, and its wrapped intent under EXTRA_INTENT carries the
        // mail.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("'Personal' "));
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        // The sample item's first entry gives the date and time the body must begin with; its
        // elapsed text changes with the clock, so the comparison stops at the opening bracket.
        Reminder first = ItemDao.getByCategory(main, 1).get(0).getEntries().get(0);
        assertTrue(body, body.startsWith("1) Sample item\n\r        - " + first.getDate() + " at " + first.getTime() + " ("));
        // Items are numbered, each entry line ends in "\n\r", and a blank line separates items;
        // the past entry reads "ago" and the 2099 entry reads "to go".
        assertTrue(body, body.contains(" ago)\n\r\n2) Walk\n\r        - 12 / 18 / 2099 at 11 : 46 am ("));
        assertTrue(body, body.endsWith(" to go)\n\r\n"));
        // Sending the email closes the manage dialog, so the rename below opens a new one.
        assertFalse(dialog.isShowing());

        dialog = manage(main, 7);
        type(dialog.findViewById(R.id.newname), "Home");
        dialog.findViewById(R.id.donebutton).performClick();
        AppRobot.idle();
        assertEquals("Home", CategoryDao.getCategoryName(main, 1));
        // Renaming keeps the drawer at 8 rows, with the category still at position 7.
        assertEquals(8, AppRobot.drawer(main).getAdapter().getCount());
        assertEquals("Home", drawerName(main, 7));

        // Opens the category's list first, so deleting the category on screen must move the screen
        // to All items.
        AppRobot.chooseDrawerRow(main, 7);
        manage(main, 7).findViewById(R.id.deletebutton).performClick();
        // The delete waits on a confirmation alert, and its positive button carries the delete
        // out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRobot.idle();
        assertEquals("Deleted: category Home", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CategoryDao.countCategories(main));
        // Deleting the category also removes its items and their entries, Walk's 2099 entry among
        // them.
        assertEquals(0, ItemDao.getByCategory(main, 1).size());
        assertEquals(0, EntryDao.countEntriesByItem(main, walk));
        // Only the 7 fixed rows are left, with no category row.
        assertEquals(7, AppRobot.drawer(main).getAdapter().getCount());
        assertEquals("All items", main.getTitle().toString());
        assertEquals(0, AppRobot.itemsList(main).getAdapter().getCount());
    }

    @Test
    public void emptyAndUncategorizedNamesAreRefusedInBothForms() {
        TJActivity main = AppRobot.startMain();
        AppRobot.chooseDrawerRow(main, 5);
        // Each name pairs by index with the error it must raise: a blank name, then the reserved
        // one.
        String[] names = {"   ", "uncategorized"};
        String[] errors = {"Name cannot be empty", "This name is reserved"};
        for (int i = 0; i < names.length; i++) {
            EditText field = type(main.findViewById(R.id.name_value), names[i]);
            main.findViewById(R.id.add_button).performClick();
            // The error is set on the field and nothing is saved, so the add form stays open for
            // the next name.
            assertEquals(errors[i], field.getError().toString());

            Dialog dialog = manage(main, 7);
            // The rename form gets the upper-cased name, so "UNCATEGORIZED" must also be refused;
            // the blank name stays blank.
            field = type(dialog.findViewById(R.id.newname), names[i].toUpperCase());
            dialog.findViewById(R.id.donebutton).performClick();
            assertEquals(errors[i], field.getError().toString());
            // A refused rename leaves the dialog open; dismissing it lets the next pass open a new
            // one.
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
        AppRobot.idle();
        // Neither form saved anything, so only Personal remains and the add form is still shown.
        assertEquals(1, CategoryDao.countCategories(main));
        assertEquals("Personal", CategoryDao.getCategoryName(main, 1));
        assertEquals("New category", main.getTitle().toString());
    }

    @Test
    public void deletingACategoryAlreadyGoneReportsTheError() {
        TJActivity main = AppRobot.startMain();
        Dialog dialog = manage(main, 7);
        // Deletes category 1 behind the open dialog; the anonymous subclass sets the id because
        // the constructor takes only a name.
        CategoryDao.delete(main, new Category("Personal") {{ setId(1); }});
        AppRobot.idle();
        dialog.findViewById(R.id.deletebutton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRobot.idle();
        // The failed delete is reported by a toast, and the drawer already shows just the 7 fixed
        // rows because the earlier delete removed the category.
        assertEquals("Could not delete category", ShadowToast.getTextOfLatestToast());
        assertEquals(7, AppRobot.drawer(main).getAdapter().getCount());
    }
}
