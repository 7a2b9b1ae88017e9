package com.ixtanor.crosspromo;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixtanor.animateddrawings.R;

import java.util.List;

/**
 * Activity for displaying published apps using list view.
 */
public class CrossPromoActivity extends ListActivity implements AdapterView.OnItemClickListener, CrossPromoRefreshable {
    private String crossType = "launcher";
    private ImageButton btnClose;

    private List<CrossPromoItem> rowItems;

    private CrossPromoLogic crossPromoLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turn off title:
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_cross_promo);

        // Set up Close button:
        btnClose = (ImageButton) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new ButtonCloseOnClickListener());

        // Get CrossPromoLogic instance:
        crossPromoLogic = CrossPromoLogic.getInstance();

        // Initialize CrossPromoLogic:
        crossPromoLogic.initialize(CrossPromoConsts.appId, this);

        // Check if crosspromo data set already exist, if don't create initial set:
        if(crossPromoLogic.getCrossPromoSet() == null) {
            crossPromoLogic.saveCrossPromoSet(CrossPromoSet.initial(CrossPromoConsts.appId));
        }

        // Check if we need to download new data set, if so, do it:
        if(crossPromoLogic.ifDownloadNewData()) {
            crossPromoLogic.downloadData(); // it will cause CrossPromoLogic::refreshSet() to be called in async mode
        }

        // We need the lister to handle list item clicks:
        ListView listView = this.getListView();
        listView.setOnItemClickListener(this);

        // Check which cross promo list we need to display? Get it as an intent argument:
        if(savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                crossType = "launcher";
            } else {
                crossType = extras.getString("CROSS_TYPE");
            }
        } else {
            crossType = (String) savedInstanceState.getSerializable("CROSS_TYPE");
        }

        // Show content list (from initial or last downloaded data set):
        refreshData();
    }

    // keep the list type for a recreated activity, such as after a rotation:
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("CROSS_TYPE", crossType);
    }

    // list item click listener:
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(rowItems.get(position).url != null && rowItems.get(position).url.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rowItems.get(position).url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            if(intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    private class ButtonCloseOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    // reload whole cross promo list:
    @Override
    public void refreshData() {
        if(crossType == null) {
            crossType = "launcher";
        }
        switch(crossType) {
            case "wall":
                rowItems = crossPromoLogic.getCrossPromoSet().wall;
                break;
            case "launcher":
                rowItems = crossPromoLogic.getCrossPromoSet().launcher;
                break;
            case "settings":
                rowItems = crossPromoLogic.getCrossPromoSet().settings;
                break;
            default:
                rowItems = crossPromoLogic.getCrossPromoSet().wall;
        }
        CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(
                this, R.layout.custom_list_item, rowItems);
        setListAdapter(adapter);
    }
}
