/*
 * Preference row that shows a label and an icon and opens its url when tapped. Values come from
 * XML attributes through the two- and three-argument constructors, or from the setters after the
 * context-only constructor, as PainterPreferenceActivity does. onCreateView inflates
 * link_preference2 and onBindView fills it on every bind. The icon comes from a local resource id
 * when positive, otherwise from a remote URL through the Universal Image Loader singleton.
 */
package com.ixtanor.animateddrawings;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class LinkPreference2 extends Preference {

	private static final String ANDROIDNS = "http://schemas.android.com/apk/res/android";
	/**
	 * Namespace under which the url, label and icon attributes are read.
	 */
	private static final String INFINZMEDIA = "http://infinzmedia.pl";

	private String url;
    private String iconUrl;
    private String label;
	/**
	 * Zero means no local icon, which sends updateView to the iconUrl path.
	 */
	private int iconId;
	private TextView mDescriptionText = null;
    private ImageView mIconView=null;
	private final String TAG = this.getClass().getName();

	/**
	 * Used when rows are built in code: url and label start empty, iconId stays 0 and iconUrl null
	 * until the setters run.
	 */
	public LinkPreference2(Context context) {
		super(context);
		
		url = "";
		label = "";
	}

	public LinkPreference2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPreference(context, attrs);
	}

	public LinkPreference2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPreference(context, attrs);
	}

	private void initPreference(Context context, AttributeSet attrs) {
		setValuesFromXml(attrs);
	}

	/**
	 * A missing url or label becomes an empty string and a missing icon becomes 0.
	 */
	private void setValuesFromXml(AttributeSet attrs) {
		url = getAttributeStringValue(attrs, INFINZMEDIA, "url", "");
		label = getAttributeStringValue(attrs, INFINZMEDIA, "label", "");
		iconId = attrs.getAttributeResourceValue(INFINZMEDIA, "icon", 0);

	}

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public void setUrl(String url ){this.url=url;}
    public void setLabel(String label){this.label=label;}


    private String getAttributeStringValue(AttributeSet attrs, String namespace, String name,
                                           String defaultValue) {
		// getAttributeValue gives null when the attribute is absent, which is replaced by the
		// default.
		String value = attrs.getAttributeValue(namespace, name);
		if (value == null)
			value = defaultValue;

		return value;
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// If inflation fails the error is logged and null is returned as the view.
		LinearLayout layout = null;
		try {
			LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) mInflater.inflate(R.layout.link_preference2, parent, false);
		} catch (Exception e) {
			Log.e(TAG, "Error creating link preference", e);
		}

		return layout;
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		updateView(view);
	}

	protected void updateView(View view) {
		// Any failure, such as a view that is not a LinearLayout or a missing child id, is logged
		// and skips the rest of the binding.
		try {
			LinearLayout layout = (LinearLayout) view;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty or null url makes the tap a no-op instead of firing an intent with
					// an empty URI.
					if (url != null && url.length() > 0) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						getContext().startActivity(intent);
					}
				}
			});
			mDescriptionText = (TextView) layout.findViewById(R.id.txvLinkDescription);
			// String.valueOf shows a null label as the text "null".
			mDescriptionText.setText(String.valueOf(label));
			mIconView=(ImageView)layout.findViewById(R.id.linkPreferenceIcon);
            // A positive resource id wins; otherwise the image loader shows iconUrl in the view.
            if(iconId>0){
                mIconView.setImageDrawable(getContext().getResources().getDrawable(iconId));
            }else{
                ImageLoader.getInstance().displayImage(iconUrl, mIconView);
            }


		} catch (Exception e) {
			Log.e(TAG, "Error updating link preference", e);
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The XML default is read as a string.
		return (a.getString(index));
	}
}
