/*
 * Binds each CrossPromoItem to a list row that shows a title and an icon. A row is inflated only
 * when no recycled view is offered, and its child views are kept in a holder on the view's tag, so
 * later calls skip the lookups. An icon comes from the local drawable id when one is set, and
 * otherwise from its URL through the shared image loader. CrossPromoLogic.initialize sets up that
 * loader, so it must run before any row is drawn.
 */
package com.ixtanor.crosspromo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanor.animateddrawings.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Custom adapter for displaying an array of CrossPromoItem objects.
 */
public class CrossPromoListViewAdapter extends ArrayAdapter<CrossPromoItem> {
    private Context context;
    private Typeface typeface;

    public CrossPromoListViewAdapter(Context context, int resourceId,
                                     List<CrossPromoItem> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    // titles are shown in the given font
    public CrossPromoListViewAdapter(Context context, int resourceId,
                                     List<CrossPromoItem> items, Typeface typeface) {
        this(context, resourceId, items);
        this.typeface = typeface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CrossPromoItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        // A recycled row already carries the holder set here, so its views are read back from the
        // tag instead of being found again.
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
        // With no typeface the row keeps whatever font it already has, which may come from an
        // earlier recycled use.
        if(typeface != null) {
            holder.txtTitle.setTypeface(typeface);
        }
        // Zero or less means there is no local icon. For example, an item with ico_local 0 and an
        // ico_url is loaded over the network, and the loader shows its placeholder while it waits
        // or if the load fails.
        if(rowItem.ico_local > 0) {
            holder.imageView.setImageResource(rowItem.ico_local);
        } else { // load the icon from its URL
            ImageLoader.getInstance().displayImage(rowItem.ico_url, holder.imageView);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so each reuse of the row skips findViewById.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView txtTitle;
        String url;
    }
}
