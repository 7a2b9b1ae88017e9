package com.ixtanor.crosspromo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.g.a.b.d_2;
import com.ixtanor.animateddrawings.R;

import java.util.List;

/**
 * Custom adapter for displaying an array of CrossPromoItem objects.
 */
public class CrossPromoListViewAdapter extends ArrayAdapter<CrossPromoItem> {
    private Context context;

    public CrossPromoListViewAdapter(Context context, int resourceId,
                                     List<CrossPromoItem> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CrossPromoItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_list_item, null);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.url = rowItem.url;
        holder.txtTitle.setText(rowItem.title);
        if(rowItem.ico_local > 0) {
            holder.imageView.setImageResource(rowItem.ico_local);
        } else { // load the icon from its URL
            d_2.a().a(rowItem.ico_url, holder.imageView);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView txtTitle;
        String url;
    }
}
