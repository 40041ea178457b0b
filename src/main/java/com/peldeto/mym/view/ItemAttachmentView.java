package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldeto.mym.R;

/**
 * A row of an incident's attachments: the file name and its state. Status modes: 0 waiting to be
 * sent, 1 being sent (a spinner), 2 sent (a check), 3 failed (an error mark), 4 chosen and not
 * sent yet, with a button that removes it.
 */
public class ItemAttachmentView extends LinearLayout {

    public ItemAttachmentView(Context context) {
        this(context, null);
    }

    public ItemAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_item_attachment, this, true);
    }

    public void setFileName(String fileName) {
        ((TextView) findViewById(R.id.attachment_name)).setText(fileName);
    }

    public void setStatusMode(int statusMode) {
        ProgressBar progress = findViewById(R.id.attachment_progress);
        ImageView status = findViewById(R.id.attachment_status);
        ImageView remove = findViewById(R.id.attachment_remove);
        progress.setVisibility(statusMode == 1 ? VISIBLE : GONE);
        remove.setVisibility(statusMode == 4 ? VISIBLE : GONE);
        if (statusMode == 2) {
            status.setImageResource(R.drawable.icon_check);
            status.setVisibility(VISIBLE);
        } else if (statusMode == 3) {
            status.setImageResource(R.drawable.ic_ac_error);
            status.setVisibility(VISIBLE);
        } else {
            status.setVisibility(GONE);
        }
    }

    public void displayDivider() {
        findViewById(R.id.attachment_divider).setVisibility(VISIBLE);
    }

    public void removeFile(View.OnClickListener listener) {
        findViewById(R.id.attachment_remove).setOnClickListener(listener);
    }
}
