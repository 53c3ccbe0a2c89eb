/*
 * Email button handler for the manage-category dialog. It collects the category's items from
 * ItemDao and writes each item and its reminder entries into a plain-text body. It then opens a
 * chooser for a mailto intent that carries that body and a subject built from the category name,
 * and finally closes the dialog.
 */
package com.tj.activities.categories;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rvg.timejotpro.R;
import com.tj.model.Category;
import com.tj.model.Item;
import com.tj.model.Reminder;
import com.tj.db.dao.ItemDao;
import com.tj.time.ElapsedSinceText;

import java.util.List;

class EmailCategoryListener implements View.OnClickListener {
    final CategoryAdapter adapter;
    private final Dialog dialog;
    private final Context context;
    private final Category category;

    EmailCategoryListener(CategoryAdapter adapter, Dialog dialog, Context context, Category category) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.context = context;
        this.category = category;
    }

    private void emailCategory(Dialog dialog, Context context, Category category) {
        String subject = "'"+category.getName()+"' timejots";
        List<Item> items = ItemDao.getByCategory(context, category.getId());
        String body = "";
        for(int i=0; i<items.size(); i++) {
            Item item = items.get(i);
            // Items are numbered from 1, and each reminder becomes an indented line under its
            // item, e.g. '1) <name>' then '        - <date> at <time> (<elapsed> <suffix>)'.
            body += ""+(i+1)+") "+ item.getName()+"\n\r";
            List<Reminder> reminders = item.getEntries();
            for(int j=0; j< reminders.size(); j++) {
                Reminder reminder = reminders.get(j);
                String date = reminder.getDate();
                String time = reminder.getTime();
                ElapsedSinceText elapsedSinceText = new ElapsedSinceText(adapter.context, date, time);
                String elapsed = elapsedSinceText.getDateOnlyText();
                String clause = null;
                // The suffix comes from the togo string when ElapsedSinceText reports isReversed,
                // otherwise from the ago string.
                if (elapsedSinceText.isReversed())
                    clause = context.getString(R.string.togo);
                else
                    clause = context.getString(R.string.ago);
                body += "        - "+date+" at "+time+" ("+elapsed+" " +clause +")" + "\n\r";
            }
            body+="\n";
        }

        // An empty mailto address leaves the recipient for the user to fill in; ACTION_SENDTO with
        // a mailto URI limits the chooser to apps that handle that scheme.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
                .fromParts("mailto", "", null));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        emailIntent.putExtra(Intent.EXTRA_TEXT,
                body);
        context.startActivity(Intent.createChooser(emailIntent,
                "Compose: "));

        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        emailCategory(dialog, context, category);
    }
}
