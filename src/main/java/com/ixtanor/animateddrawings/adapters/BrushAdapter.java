/*
 * Renders choice-dialog rows from an array of AdapterItem values, one row per item, each with the
 * item's icon and label.
 */
package com.ixtanor.animateddrawings.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanor.animateddrawings.R;

/**
 * Shows each item's icon and label with the dialog_item layout.
 */
public class BrushAdapter extends ArrayAdapter<AdapterItem> {

    public BrushAdapter(Context context, AdapterItem[] items) {
        super(context, R.layout.dialog_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its image and text are overwritten, so any
        // other row state carries over from the item it showed before.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.dialog_item, parent, false);
        // getItem returns the array entry at this position in the order the array was passed in.
        AdapterItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.imageViewItem)).setImageDrawable(item.icon);
        ((TextView) view.findViewById(R.id.textViewItem)).setText(item.label);
        return view;
    }
}
