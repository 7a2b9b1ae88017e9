/*
 * A preference row that shows one linked ad, with its icon and title, and opens the ad's link when
 * tapped. Only the constructor that takes a LinkedAd fills the row. The XML constructors read url,
 * label and icon from the custom attribute namespace, but those values are only returned by the
 * getters, and onCreateView draws from linkedAd alone. When the row view is created, the view
 * listener is told the ad was shown. A tap tells the click listener, starts an ACTION_VIEW intent
 * and then runs ClickAdsTask.
 */
package com.tellato.android.crosspromo.components;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.R;
import com.tellato.android.crosspromo.ClickAdsTask;
import com.tellato.android.crosspromo.CrossPromoConst;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.OnCrossViewListener;
import com.tellato.android.crosspromo.PicassoBigCache;
import com.tellato.android.crosspromo.domain.LinkedAd;

public class CrossLinkPreference extends Preference implements CrossPromoConst {

    /**
     * Read when a tap happens, so it may be set after the row view exists.
     */
    OnCrossClickListener onCrossClickListener;
    /**
     * Read only while the row view is created, so it must be set before the preference is
     * displayed to receive onItemView.
     */
    OnCrossViewListener onCrossViewListener;

    // CUSTOM ATTRIBUTES
    // Your custom namespace for xml attributes
    private static final String JALBEZA = "http://jalbeza.com";

    // CUSTOM ATTRIBUTES
    private String url = "";
    private String label = "";
    /**
     * Stays zero when the XML gives no icon resource.
     */
    private int iconId;


    private LinkedAd linkedAd;
    Context context;
    /**
     * Replaced on each onCreateView call; it is still returned when filling it failed partway.
     */
    private View layout;

    public CrossLinkPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreference(context, attrs);
    }

    public CrossLinkPreference(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initPreference(context, attrs);
    }

    /**
     * The only constructor that sets linkedAd, so only rows built in code show an ad.
     */
    public CrossLinkPreference(Context context, LinkedAd bookStoreItem) {
        super(context);
        linkedAd = bookStoreItem;
        this.context = context;
    }

    private void initPreference(Context context, AttributeSet attrs) {
        this.context = context;
        // A null attribute set leaves url and label empty and iconId zero.
        if (attrs != null) {
            setValuesFromXml(attrs);
        }
    }

    @SuppressWarnings("deprecation")
    private void setValuesFromXml(AttributeSet attrs) {
        url = getAttributeStringValue(attrs, JALBEZA, "url", "");
        label = getAttributeStringValue(
                attrs, JALBEZA, "label", "");
        iconId = attrs.getAttributeResourceValue(JALBEZA, "icon", 0);

    }

    /**
     * Returns defaultValue when the attribute is absent from the namespace, so a missing url or
     * label becomes an empty string.
     */
    private String getAttributeStringValue(AttributeSet attrs,
                                           String namespace, String name, String defaultValue) {

        String value = attrs.getAttributeValue(namespace, name);
        if (value == null)
            value = defaultValue;

        return value;

    }

    @SuppressWarnings("deprecation")
    @Override
    protected View onCreateView(ViewGroup parent) {
        try {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching to parent, which supplies only the layout parameters; the
            // preference list adds the view itself.
            layout = li.inflate(R.layout.item_ad, parent, false);
            CCLog.i("Cross promo click: " + linkedAd);
            if (linkedAd != null) {
                ImageView imgAdViewIcon =
                        ((ImageView) layout.findViewById(R.id.imageAdIcon));
                imgAdViewIcon.setVisibility(View.VISIBLE);

                // A bundled resource takes priority over the remote image; otherwise the tag
                // records which image this view was asked to load.
                if (linkedAd.getResource() != null) {
                    imgAdViewIcon
                            .setImageResource(linkedAd.getResource());
                } else {
                    imgAdViewIcon.setTag(linkedAd.getImgResource());
                    new PicassoBigCache()
                            .getPicassoBigCache(getContext())
                            .a(linkedAd.getImgResource())
                            .a(imgAdViewIcon);
                }

                ((TextView) layout.findViewById(R.id.textViewAdTitle))
                        .setText(String.valueOf(linkedAd.getTitle()));

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An ad with a null or empty link ignores taps entirely: no listener call,
                        // no intent and no ClickAdsTask.
                        if (linkedAd.getLink() != null && linkedAd.getLink().length() > 0) {
                            // Order on tap: listener first, then the activity. ClickAdsTask runs
                            // once startActivity has returned, or failed for want of an app.
                            if (onCrossClickListener != null) {
                                onCrossClickListener.onItemClick(linkedAd);
                            }
                            Intent marketIntent = new Intent(
                                    Intent.ACTION_VIEW, Uri
                                    .parse(linkedAd.getLink()));
                            try {
                                getContext().startActivity(marketIntent);
                            } catch (ActivityNotFoundException e) {
                                CCLog.e("No app opens the cross promo link", e);
                            }
                            new ClickAdsTask(context, linkedAd)
                                    .execute();
                        }
                    }
                });
                // Fires each time a row view is created for this ad, so a rebuilt list reports the
                // ad as viewed again.
                if (onCrossViewListener != null) {
                    onCrossViewListener.onItemView(linkedAd);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing view id, is logged, and the partly filled layout, or
            // null if inflation failed, is returned.
            CCLog.e("Error creating link preference", e);
        }
        return layout;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {

        // The default value from XML is kept as a string.
        return a.getString(index);

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public OnCrossClickListener getOnCrossClickListener() {
        return onCrossClickListener;
    }

    public void setOnCrossClickListener(OnCrossClickListener onCrossClickListener) {
        this.onCrossClickListener = onCrossClickListener;
    }

    public OnCrossViewListener getOnCrossViewListener() {
        return onCrossViewListener;
    }

    public void setOnCrossViewListener(OnCrossViewListener onCrossViewListener) {
        this.onCrossViewListener = onCrossViewListener;
    }
}
