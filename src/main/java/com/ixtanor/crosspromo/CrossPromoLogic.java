package com.ixtanor.crosspromo;

import android.content.Context;

import com.ixtanor.animateddrawings.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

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
        ImageLoader.getInstance().init(this.getImageLoaderConfiguration());
        refreshSet(); // read the persisted set (if it exist), so a new process doesn't replace it with the initial one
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
        try (FileInputStream fis = context.openFileInput(CrossPromoConsts.dataFilename)) {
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
        try (FileOutputStream fos = context.openFileOutput(CrossPromoConsts.dataFilename, Context.MODE_PRIVATE)) {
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

    private ImageLoaderConfiguration getImageLoaderConfiguration() {
        return new ImageLoaderConfiguration.Builder(this.context).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13).diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
                .defaultDisplayImageOptions(this.getDisplayImageOptions()).writeDebugLogs().build();
    }

    private DisplayImageOptions getDisplayImageOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ico_hourglass)
                .showImageForEmptyUri(R.drawable.ico_hourglass).showImageOnFail(R.drawable.ico_hourglass)
                .delayBeforeLoading(0).cacheInMemory(true).build();
    }
}
