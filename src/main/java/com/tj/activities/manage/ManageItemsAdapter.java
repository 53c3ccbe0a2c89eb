/*
 * Binds item rows from a cursor and manages a bulk selection of items. Each row shows its name,
 * the date and time of the one entry fetched for it, and how long ago or how long until that is.
 * Row checkboxes report to ItemCheckListener, which records checked rows in checkedItems and
 * checkedItemIds keyed by list position. showManageDialog opens a dialog only when something is
 * selected. Its buttons lead to emailEntries, showDeleteConfirmation or showMoveConfirmation
 * through small listener classes. The category spinner writes its position into selectionCat,
 * which the move confirmation turns back into a category.
 */
package com.tj.activities.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rvg.timejotpro.R;
import com.tj.model.Category;
import com.tj.model.Item;
import com.tj.model.Reminder;
import com.tj.db.dao.CategoryDao;
import com.tj.db.dao.EntryDao;
import com.tj.db.dao.ItemDao;
import com.tj.format.AppConfig;
import com.tj.settings.ThemeUtils;
import com.tj.time.ElapsedSinceText;

import java.util.ArrayList;
import java.util.List;

public class ManageItemsAdapter extends CursorAdapter implements AdapterView.OnItemSelectedListener {	
	
	/**
	 * Both arrays are keyed by cursor position and updated together by ItemCheckListener;
	 * checkedItemIds holds the item id for each checked position.
	 */
	SparseBooleanArray checkedItems = new SparseBooleanArray();	
	SparseIntArray checkedItemIds = new SparseIntArray(); 	  
	/**
	 * Must be an Activity for emailEntries and a TJActivity for ItemDetailsClickListener, since
	 * both cast it.
	 */
	Context context;
	/**
	 * Set only in newView, so it stays null until a row has been created, and hasSelection reports
	 * nothing until then.
	 */
	private Cursor cursor;
	/**
	 * Spinner position, where 0 is the "uncategorized" entry put at the front of the list and
	 * position n is categories.get(n - 1).
	 */
	private int selectionCat = 0;
	
	public ManageItemsAdapter(Context ctx, Cursor c, int flags) {
		super(ctx, c, flags);
		context = ctx;
	}

	/**
	 * Builds a mailto intent for the selected items and dismisses the manage dialog after starting
	 * the chooser.
	 */
	void emailEntries(final Dialog dialog) {
		String subject = "'"
				+ ((Activity) context).getActionBar().getTitle() + "' ";
		subject = subject + "timejots";
		String msgBody = "";		
		// SparseIntArray keeps its keys sorted, so items are listed in list-position order.
		for (int i = 0; i < checkedItemIds.size(); i++) {
			int itemId = checkedItemIds.valueAt(i);
			Item item = ItemDao.getItem(context, itemId);
			// One selected item with one past entry gives "1) name" and then a line "- date at
			// time (elapsed ago)", each ending in "\n\r", plus a blank line after the item.
			msgBody = msgBody + (i + 1) + ") " + item.getName() +"\n\r";
			List<Reminder> entries = item.getEntries();							
			for (int y = 0; y < entries.size(); y++){
				Reminder entry = entries.get(y);
				String date = entry.getDate();
				String time = entry.getTime();
				ElapsedSinceText est = new ElapsedSinceText(context, date, time);							
				String elapsed = est.getDateOnlyText();
				boolean isTogo = est.isReversed();
				String clause = isTogo ? context.getString(R.string.togo) : context.getString(R.string.ago);
				msgBody = msgBody 
						+ "        - " + date + " at " + time;							
				msgBody = msgBody 
						+ " (" + elapsed + " " + clause + ")" + "\n\r";							
			}
			msgBody = msgBody + "\n";
		}		
		// The mailto URI has no address, so the mail app opens with no recipient.
		Uri uri = Uri.fromParts("mailto", "", null);
		Intent email = new Intent(Intent.ACTION_SENDTO, uri);
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.putExtra(Intent.EXTRA_TEXT, msgBody);
		context.startActivity(Intent.createChooser(email,"Compose: "));
		dialog.dismiss();		
	}
	
	/**
	 * Turns the spinner choice into a target category and asks for confirmation; nothing moves
	 * until the positive button fires MoveConfirmListener.
	 */
	final void showMoveConfirmation(final Dialog dialog, final List<Category> categories) {		
		int categoryId = -2;
		String categoryName = context.getString(R.string.uncategorized);
		// With selectionCat 2 the target is categories.get(1); with 0, categoryId stays -2 and the
		// "uncategorized" label is used.
		if (selectionCat > 0) {
			categoryId = categories.get(selectionCat - 1).getId();
			categoryName = categories.get(selectionCat - 1).getName();					
		}
		int theme = ThemeUtils.getDialogTheme(context, 1);
		int numselected = checkedItemIds.size();
		String bstart = " <b>";
		String bend = "</b> ";
		// The count and category name are wrapped in bold tags and the message is rendered with
		// Html.fromHtml.
		String lineOne = context.getString(R.string.selected_for_moving,
				bstart + numselected + bend, bstart + categoryName + bend);							
		String paragraphBreak = "<br/><br/>";
		String msg = context.getString(R.string.proceed);
		msg = lineOne + paragraphBreak + msg;
		new AlertDialog.Builder(context, theme)
				.setMessage(Html.fromHtml(msg))
				.setCancelable(false)
				.setPositiveButton(context.getString(R.string.yes),
						new MoveConfirmListener(this, categoryId, numselected, categoryName, dialog))
				.setNegativeButton(context.getString(R.string.no),
						null).show();					
	}

	/**
	 * Returns true only when a cursor exists and at least one item id is checked; with none
	 * checked it shows an alert whose OK button does nothing.
	 */
	private boolean hasSelection(int theme) {
		boolean hasSelection = false;
		if ((cursor != null) && (checkedItems != null)
				&& (checkedItemIds != null)
				&& (checkedItemIds.size() == checkedItemIds
						.size())) {
			if (checkedItemIds.size() == 0) {
				String msg = context.getString(R.string.no_items_sel_to_manage);
				new AlertDialog.Builder(
						context, theme)
						.setMessage(msg)
						.setCancelable(false)
						.setPositiveButton(
								context.getString(R.string.ok),
								new NoOpDialogListener(this))
						.show();
			} else {
				hasSelection = true;
			}
		}
		return hasSelection;
	}

	/**
	 * Shows the deletion count in bold and hands the positive button to DeleteSelectedListener
	 * with the count, label and manage dialog.
	 */
	final void showDeleteConfirmation(final Dialog dialog) {
		int theme = ThemeUtils.getDialogTheme(context, 1);
		int numItems = checkedItemIds.size();
		String itemsLabel = context.getString(R.string.items);
		String bstart = " <b>";
		String bend = "</b> ";
		String msgStart = context.getString(
				R.string.selected_for_deletion, bstart + numItems + bend, itemsLabel);
		String paragraphBreak = "<br/><br/>";
		String msgOne = context.getString(R.string.deleting_selected_info_1,
				itemsLabel, context.getString(R.string.entrys));
		String msgTwo = context.getString(R.string.proceed);
		String msg = msgStart + paragraphBreak + msgOne + paragraphBreak + msgTwo;			
		new AlertDialog.Builder(context,
						theme).setMessage(Html.fromHtml(msg))
				.setCancelable(false)
				.setPositiveButton(context.getString(R.string.yes),					
						new DeleteSelectedListener(this, numItems, itemsLabel, dialog))
				.setNegativeButton(context.getString(R.string.no),
						null).show();					
	}

	/**
	 * Builds the manage dialog only when hasSelection passes; hasSelection uses dialog theme 1,
	 * while the dialog itself uses theme 0.
	 */
	void showManageDialog() {						
		int dtheme = ThemeUtils.getDialogTheme(context, 1);
		if (hasSelection(dtheme)) {
			int theme = ThemeUtils.getDialogTheme(context, 0);
			final Dialog dialog = new Dialog(context, theme);
			dialog.setContentView(R.layout.dialog_manageitems);	
			dialog.setTitle(context.getString(R.string.manage_events));	
			Button email = (Button) dialog.findViewById(R.id.emailButton);	
			email.setOnClickListener(new EmailClickListener(this, dialog));					
			Button delete = (Button) dialog.findViewById(R.id.deletebutton);	
			delete.setOnClickListener(new DeleteClickListener(this, dialog));					
			final List<Category> categories = CategoryDao.getCategories(context);
			List<String> categoryNames = new ArrayList<String>();
			for (int i = 0; i < categories.size(); i++) {
				String category = categories.get(i).getName();
				categoryNames.add(category);					
			}		
			// Uncategorized is inserted at index 0 after the loop, so spinner positions are one
			// higher than indexes in categories.
			categoryNames.add(0, context.getString(R.string.uncategorized));					
			Spinner spinner = (Spinner) dialog
					.findViewById(R.id.categories_spinner);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					R.layout.spinner_item, categoryNames);
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spinner.setAdapter(adapter);
			// The adapter itself takes spinner selections, storing the position in selectionCat
			// for showMoveConfirmation.
			spinner.setOnItemSelectedListener(this);
			Button done = (Button) dialog
					.findViewById(R.id.donebutton);					
			// The same categories list the spinner was built from goes to the move listener, so
			// selectionCat - 1 indexes it correctly.
			done.setOnClickListener(new MoveClickListener(this, dialog, categories));
			Button cancelBtn = (Button) dialog
					.findViewById(R.id.cancelbutton);					
			cancelBtn.setOnClickListener(new CancelClickListener(this, dialog));
			dialog.show();					
		}
	}
	
	/**
	 * Empties both position arrays; the checkbox views and the Item objects tagged on them are
	 * left as they are.
	 */
	void clearSelection() {
		checkedItems.clear();
		checkedItemIds.clear();
	}
	
	/**
	 * Reads the row's columns as strings and parses the ids and favorite flag as ints, then
	 * fetches at most one entry for the item.
	 */
	@Override
	public void bindView(View view, Context ctx, Cursor cursor) {
		// The cursor position becomes the selection key, so a recycled view rebound to another row
		// picks up that row's checked state.
		int position = cursor.getPosition();
		ItemViewHolder holder = (ItemViewHolder) view.getTag();		
		String idx = cursor.getString(cursor.getColumnIndex("_id"));
		int id = Integer.parseInt(idx);
		String catx = cursor.getString(cursor.getColumnIndex("categoryid"));
		int cid = Integer.parseInt(catx);
		String name = cursor.getString(cursor.getColumnIndex("name"));										
		String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
		String favoriteS = cursor.getString(cursor.getColumnIndex("favorite"));
		int favorite = Integer.parseInt(favoriteS);
		int limit = 1;
		// With limit 1, the single entry returned supplies the date and time shown in the row.
		List<Reminder> entries = EntryDao.getEntriesByItem(ctx, id, name, limit);	
		if (entries != null && !entries.isEmpty()) {
			Reminder entry = entries.get(0);		
			String date = entry.getDate();		
			String time = entry.getTime();		
			holder.nameView.setText(name);
			holder.lastTimeView.setText(date + " at " + time);			
			ElapsedSinceText est = new ElapsedSinceText(context, date, time);
			String elapsed = est.getDateOnlyText();
			boolean isTogo = est.isReversed();		
			// Items whose time is still ahead are shown in yellow with "to go"; the rest are shown
			// in brown with "ago".
			if (isTogo) {
				int color = context.getResources().getColor(R.color.Yellow);
				// When AppConfig.mode is 2, the night variants of the colors are used.
				if (AppConfig.mode == 2) {
					color = context.getResources().getColor(R.color.nightYellow);
				}
				holder.timeSinceView.setTextColor(color);
				holder.itsBeenView.setText(context
						.getString(R.string.togo));
			} else {
				int color = context.getResources().getColor(R.color.Brown);
				if (AppConfig.mode == 2) {
					color = context.getResources().getColor(R.color.nightBrown);
				}
				holder.timeSinceView.setTextColor(color);
				holder.itsBeenView.setText(context
						.getString(R.string.ago));
			}
			if (favorite > 0) {
				holder.favoriteIcon.setVisibility(View.VISIBLE);
			} else {
				holder.favoriteIcon.setVisibility(View.GONE);
			}
			holder.timeSinceView.setText(elapsed);
			holder.detailsButton.setFocusable(false);
			holder.checkBox.setFocusable(false);
			holder.detailsButton.setOnClickListener(new ItemDetailsClickListener(this, id));
			// The listener for this position is attached before the saved state is applied, so
			// setChecked reports to this row's listener rather than the one from the view's
			// previous binding.
			holder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, holder, position, id));
			holder.checkBox.setChecked(checkedItems.get(position));
			// The Item tagged on the checkbox carries this row's entries and checked state for
			// ItemCheckListener.
			Item item = new Item(id, name, favorite, timestamp, entries, cid);			
			holder.checkBox.setTag(item);						
		} else {
			// An item without entries: a recycled row must not keep another item's values
			holder.nameView.setText(name);
			holder.lastTimeView.setText("");
			holder.timeSinceView.setText("");
			holder.itsBeenView.setText("");
			holder.favoriteIcon.setVisibility(favorite > 0 ? View.VISIBLE : View.GONE);
			holder.detailsButton.setOnClickListener(null);
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(false);
			holder.checkBox.setTag(null);
		}
	}

	/**
	 * Inflates a row and caches its child views in an ItemViewHolder tag so bindView can avoid
	 * lookups.
	 */
	@Override
	public View newView(Context ctx, Cursor cursor, ViewGroup parent) {		
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.row_item_allitems, parent, false);
		ItemViewHolder holder = new ItemViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.itemname);
		holder.lastTimeView = (TextView) view.findViewById(R.id.lasttime);
		holder.timeSinceView = (TextView) view.findViewById(R.id.timesince);
		holder.itsBeenView = (TextView) view.findViewById(R.id.itsbeen);
		holder.detailsButton = (ImageButton) view.findViewById(R.id.itemdetailsarrow);
		holder.checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
		holder.favoriteIcon = (ImageView) view.findViewById(R.id.favorite_icon);
		view.setTag(holder);
		// Remembers the adapter's cursor so hasSelection can tell that rows exist.
		this.cursor = cursor;
		return view;	
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {				
		// position counts the "uncategorized" entry as 0.
		selectionCat = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// do nothing
	}		

}
