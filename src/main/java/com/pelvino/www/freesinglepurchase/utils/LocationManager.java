/*
 * Wraps a Baidu LocationClient in one shared instance held in mInstance, and keeps the last fix
 * both in memory and in SettingUtil preferences. init or getInstance builds the instance with the
 * application context. Through initData, it seeds the coordinates from preferences and registers
 * itself as the client's listener. startLocation either answers from the in-memory fix or
 * configures and starts the client. Each result comes back in onReceiveLocation, which retries,
 * stores the new fix or falls back to the stored one. Callers learn the outcome only through the
 * VLocationListener given to the latest startLocation call.
 */
package com.pelvino.www.freesinglepurchase.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationManager implements BDLocationListener
{
    /**
     * 时间间隔
     */
    private static final int timeSpan = 5 * 1000;
    private Context context;
    private LocationClient locationClient;
    private double latitude;
    private double longitude;
    /**
     * Epoch milliseconds of the last request. release resets it to 0, which makes the next
     * startLocation request anew.
     */
    private long updateTime;
    /**
     * Set on every startLocation call. The no-argument overload stores null, so that request
     * reports to nobody.
     */
    private VLocationListener listener;
    /**
     * Consecutive null results retried so far; it is cleared only when the cache fallback runs.
     */
    private int count;

    private static LocationManager mInstance;

    public LocationManager(Context context)
    {
        this.context = context;
    }

    /**
     * Calling init again on an existing instance keeps its LocationClient; initData runs only
     * while there is none (first call, or after release/stopLocation). A null context does nothing.
     */
    public static void init(Context context)
    {
        if (context != null)
        {
            if (mInstance == null)
                mInstance = new LocationManager(context.getApplicationContext());
            if (mInstance.locationClient == null)
                mInstance.initData();
        }
    }

    public static LocationManager getInstance(Context context)
    {
        init(context);
        return mInstance;
    }

    /**
     * updateTime is still 0 after this, so even with seeded coordinates the first startLocation
     * makes a request.
     */
    private void initData()
    {
        latitude = SettingUtil.getCityLat(context);
        longitude = SettingUtil.getCityLon(context);
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(this);
    }

    public void release()
    {
        stopLocation();
        updateTime = 0;
    }

    /**
     * Turns on GPS, high-accuracy mode, bd09ll coordinates and address lookup. Of the two
     * setScanSpan calls, the later one, with timeSpan, is the value that stays set.
     */
    private void initOption()
    {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setScanSpan(1000);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(timeSpan);//设置扫描间隔，单位是毫秒
        option.setIsNeedAddress(true);
        if (locationClient != null)
            locationClient.setLocOption(option);
    }

    /**
     * Skips the request and reports success at once when cached coordinates are positive and the
     * last request is under 5 seconds old. A client nulled by stopLocation is made again here.
     */
    public void startLocation(VLocationListener listener)
    {
        this.listener = listener;

        if (!ifReLoc())
        {
            if (this.listener != null)
                this.listener.onLocationSucess();
        } else
        {
            updateTime = System.currentTimeMillis();
            if (locationClient == null)
                initData();
            initOption();
            if (locationClient.isStarted())
                locationClient.requestLocation();
            else
            {
                locationClient.start();
                locationClient.requestLocation();
            }
        }
    }

    public void startLocation()
    {
        startLocation(null);
    }

    /**
     * Retry path for null results; it does nothing unless the client exists and is started.
     */
    public void restartLocation()
    {
        if (locationClient != null && locationClient.isStarted())
        {
            locationClient.registerLocationListener(this);
            locationClient.requestLocation();
        }
    }

    /**
     * Nulls the client even if it was never started; the next startLocation or init makes a new
     * one.
     */
    public void stopLocation()
    {
        if (locationClient != null && locationClient.isStarted())
        {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        locationClient = null;
    }

    /**
     * Example: three null results in a row raise count from 0 to 3 with three retries. A fourth
     * null uses the stored fix and resets count to 0.
     */
    @Override
    public void onReceiveLocation(BDLocation location)
    {
        if (location == null)
        {
            if (count < 3)
            {
                restartLocation();
                count++;
            } else
            {
                setLocationFromCache();
                count = 0;
            }
        } else
        {
            setLocationFromLoc(location);
        }
    }


    @Override
    public void onConnectHotSpotMessage(String s, int i)
    {

    }

    /**
     * Reads preferences, not the fields. 0,0 is also what the getters return when nothing is
     * stored, so that pair reports failure.
     */
    private void setLocationFromCache()
    {
        double mLat = SettingUtil.getCityLat(context);
        double mLon = SettingUtil.getCityLon(context);
        if (mLat == 0 && mLon == 0)
        {
            if (listener != null)
                listener.onLocationFailed();
        } else
        {
            latitude = mLat;
            longitude = mLon;
            if (listener != null)
                listener.onLocationSucess();
        }
    }

    /**
     * 判断是否需要定位
     */
    private boolean ifReLoc()
    {
        // Example: updateTime 10000 and now 13000 give 3000 < 5000, so with latitude 30 and
        // longitude 120 no request is made. Any coordinate at or below 0 forces a request whatever
        // the fix's age.
        long tempTimeSpan = System.currentTimeMillis() - updateTime;
        return latitude <= 0 || longitude <= 0 || tempTimeSpan >= timeSpan;
    }

    private void setLocationFromLoc(BDLocation location)
    {
        double mLat = location.getLatitude();
        double mLon = location.getLongitude();

        if (mLat == 0 && mLon == 0)
        {
            setLocationFromCache();
        } else
        {
            latitude = mLat;
            longitude = mLon;

            String details = location.getAddrStr();
            String area = location.getDistrict();
            // Persisted so that setLocationFromCache, and initData in a later process, can fall
            // back to this fix.
            SettingUtil.setCityLat(context, mLat);
            SettingUtil.setCityLon(context, mLon);
            SettingUtil.setRadius(context, location.getRadius());
            SettingUtil.setCityAddress(context, location.getCity());
            SettingUtil.setProvinceAddress(context, location.getProvince());
            SettingUtil.setArea(context, area);
            SettingUtil.setAddress(context, details);

            if (null != listener)
                listener.onLocationSucess();
        }
    }

    public interface VLocationListener
    {
        void onLocationSucess();

        void onLocationFailed();
    }
}
