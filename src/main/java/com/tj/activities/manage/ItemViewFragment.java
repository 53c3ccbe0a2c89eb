/*
 * Shows a read-only summary of one item with edit and delete buttons. onCreate takes item_id from
 * the arguments, and onResume reloads the item from ItemDao and refills every view each time, so
 * the screen reflects the database whenever it returns to the foreground. The delete button opens
 * a confirmation dialog whose yes button is a DeleteItemListener holding this fragment. That
 * listener reads the package-private item field, which is set only once onResume has run.
 */
package com.tj.activities.manage;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.format.AppConfig;
import com.tj.db.dao.CategoryDao;
import com.tj.db.dao.ItemDao;
import com.tj.model.Item;
import com.tj.model.Reminder;
import com.tj.time.ElapsedSinceText;
import com.tj.time.TimeFormatter;

public class ItemViewFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Package-private so DeleteItemListener can read its id and name; null until the first
	 * onResume.
	 */
	Item item;
	private int itemId;
	
	/**
	 * Called when the delete button is clicked,
	 * asks the user to confirm the deletion
	 */	
	private void confirmDelete() {
		// The count is fixed at one and bolded, and the whole message is built as HTML and
		// rendered with Html.fromHtml.
		String selectedForDeletion = " <b>1</b> ";
		String selected = getString(R.string.selected_for_deletion, selectedForDeletion, getString(R.string.item));
		selected += "<br/><br/>";
		selected += getString(R.string.deleting_selected_info_1, getString(R.string.items), getString(R.string.entrys));
		selected +="<br/><br/>";
		selected += getString(R.string.proceed);
		
		// setCancelable(false) means the dialog closes only through yes or no; no does nothing
		// further.
		new AlertDialog.Builder(this.getActivity())
		.setMessage(Html.fromHtml(selected))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.yes), new DeleteItemListener(this))
		.setNegativeButton(getString(R.string.no), null)
		.show();
	}
	
	@Override
	public void onClick(View v) {
		
		TJActivity activity = (TJActivity) getActivity();
		
		switch(v.getId()){
			case R.id.edit_button:
				// Opens the edit screen with code 201 for this item id.
				activity.showFragment(201, "TimeDatePickerBaseFragment", true, this.itemId, null, -1, -1, null);
				break;
			case R.id.delete_button:
				confirmDelete();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		this.itemId = args.getInt("item_id");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item_details, container, false);
				
		Button edit = (Button) view.findViewById(R.id.edit_button);
		Button delete = (Button) view.findViewById(R.id.delete_button);
	
		edit.setOnClickListener(this);
		delete.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		TJActivity activity = (TJActivity) getActivity();
		activity.updateNavigation(202);

		// fetch this item each time
		item = ItemDao.getItem(getActivity(), itemId);

		// refresh title
		activity.setTitle(item.getName());

		TextView nameView = (TextView) getView().findViewById(R.id.name_value);
		TextView categoryView = (TextView) getView().findViewById(R.id.category_value);
		TextView etsView = (TextView) getView().findViewById(R.id.time_since_latest_value);
		TextView entriesView = (TextView) getView().findViewById(R.id.no_of_entries_value);
		TextView timeLatestView = (TextView) getView().findViewById(R.id.time_latest_value);
		TextView createdOnView = (TextView) getView().findViewById(R.id.createdon_value);
		ImageButton favButton = (ImageButton) getView().findViewById(R.id.fav_button);
		
		nameView.setText(item.getName());
		
		int categoryId = item.getCategoryId();
		// Category id -2 is shown as the uncategorized label; any other id is looked up through
		// CategoryDao.
		String categoryName = (categoryId == -2) ? this.getResources().getString(R.string.uncategorized) : CategoryDao.getCategoryName(getActivity(), categoryId);
		categoryView.setText(categoryName);
		
		// Requires at least one entry, since the first element of getEntries() is shown as the
		// latest entry.
		Reminder latest = item.getEntries().get(0);
		ElapsedSinceText elapsedText = new ElapsedSinceText(getActivity(), latest.getDate(), latest.getTime());
		
		// The elapsed text is coloured only when isReversed() is true: yellow in mode 1 and
		// night yellow otherwise.
		if(elapsedText.isReversed()){
    		
    		if(AppConfig.mode == 1){
    			etsView.setTextColor(getActivity().getResources().getColor(R.color.Yellow));
    		}else{
    			etsView.setTextColor(getActivity().getResources().getColor(R.color.nightYellow));
    		}
    	}
		
		etsView.setText(elapsedText.getDateOnlyText());
		entriesView.setText(String.valueOf(item.getEntries().size()));
		timeLatestView.setText(latest.getDate() + " at " + latest.getTime());
		// The stored timestamp string must parse as an int, or this throws NumberFormatException.
		createdOnView.setText(TimeFormatter.formatTimestamp(Integer.parseInt(item.getTimestamp())));
				
		// A non-favorite item leaves the button with whatever background it already has.
		if(item.getFavorite() > 0){
    		// this is a favorite item
    		int heart = (AppConfig.mode == 1) ? R.drawable.action_heart : R.drawable.action_heart_night;
    		favButton.setBackgroundResource(heart);
    	}
	}

}
