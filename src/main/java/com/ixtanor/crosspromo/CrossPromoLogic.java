package com.ixtanor.crosspromo;

import android.content.Context;

import com.g.a.a.b.a.b;
import com.g.a.b.c_2;
import com.g.a.b.d_2;
import com.g.a.b.e_2;
import com.ixtanor.animateddrawings.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import retrofit.RestAdapter;

/**
 * CrossPromoLogic is a gateway to CrossPromo API on the server side. It's responsible for
 * persisting/downloading CrossPromo set for ONE app, so it can be neglected that there will be
 * data sets from different apps on client's side.
 */
public class CrossPromoLogic {
    private static volatile CrossPromoLogic instance = null;
    private Context context;
    private String appId;
    private CrossPromoService service;
    private CrossPromoSet set;

    private CrossPromoLogic() {
    }

    public void initialize(String appId, Context context) {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(CrossPromoConsts.endpointUrl).build();
        this.service = restAdapter.create(CrossPromoService.class);
        this.appId = appId;
        this.context = context;
        d_2.a().a(this.getImageLoaderConfiguration());
    }

    public static CrossPromoLogic getInstance() {
        if (instance == null) {
            synchronized (CrossPromoLogic.class) {
                if (instance == null) {
                    instance = new CrossPromoLogic();
                }
            }
        }
        return instance;
    }

    /*
     * set array content with persisted data (if it exist)
    */
    public boolean refreshSet() {
        CrossPromoSet res = null;
        boolean flag = false;
        try {
            FileInputStream fis = context.openFileInput(CrossPromoConsts.dataFilename);
            ObjectInputStream ois = new ObjectInputStream(fis);
            res = (CrossPromoSet) ois.readObject();
            ois.close();
            set = res;
            flag = true;

            if(context instanceof CrossPromoRefreshable) {
                ((CrossPromoRefreshable)context).refreshData();
            }
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        }
        return flag;
    }

    /*
    * persists set object for future use
     */
    public boolean saveCrossPromoSet(CrossPromoSet set) {
        boolean flag = false;
        try {
            FileOutputStream fos = context.openFileOutput(CrossPromoConsts.dataFilename, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(set);
            oos.close();
            refreshSet();
            flag = true;
        } catch (IOException e) {
        }
        return flag;
    }

    public CrossPromoSet getCrossPromoSet() {
        return set;
    }

    /*
     * call this to asynchronously update data set
     */
    public void downloadData() {
        service.crossPromoAsync(appId, new CrossPromoCallback(this));
    }

    /*
    * Get time of last data downloading (or null for the initial data set)
     */
    public Date lastDownloadDataTime() {
        return this.set.downloadDate;
    }

    /*
    * Decide if we need to download new data set (default, when last download was more than 24h ago,
     * or return true if set doesn't exist).
     */
    public boolean ifDownloadNewData() {
        if(this.set == null || this.set.downloadDate == null) {
            return true;
        }
        long difference = (new Date().getTime() - this.set.downloadDate.getTime()) / 1000;
        return difference > 86400; // every 24h
    }

    private e_2 getImageLoaderConfiguration() {
        return new e_2.a_2(this.context).a().a(new b(2 * 1024 * 1024)).a(2 * 1024 * 1024).b(13).c(50 * 1024 * 1024).d(100).a(this.getDisplayImageOptions()).b().c();
    }

    private c_2 getDisplayImageOptions() {
        return new c_2.a_2().a(R.drawable.ico_hourglass).b(R.drawable.ico_hourglass).c(R.drawable.ico_hourglass).d(0).a(true).a();
    }
}
