/*
 * Contract for an ad unit that reports its source, platform, position, size property and loaded
 * and shown state. The nested interfaces add loading and showing, forwarding of activity lifecycle
 * calls, and event callbacks that carry the ad together with an Event.
 */
package com.fenvabex.fm.ads.common;

public interface Ads {
    AdProperty.AdSource origin();

    AdProperty.AdPlatform platform();

    AdProperty.AdPosition position();

    /**
     * get ad width or height property
     */
    String getAdWH();

    boolean isAdLoaded();

    boolean isAdShown();

    interface Behavior {
        void load();

        boolean show();

        void param(String s);
    }

    interface LifeCycle {
        void onResume();

        void onPause();

        void onCreate();

        void onStart();

        void onStop();

        void onDestroy();
    }

    interface AdEventListener {
        /**
         * Each event arrives with the ad instance, so one listener can serve several ads.
         */
        void onEvent(Ads ad, Event e);

        enum Event {
            LOAD        //广告加载请求
            , CACHED      //广告缓存成功 或 加载成功
            , CACHE_ERROR   //广告缓存失败
            , START       //广告开始播放
            , EXPOSURE    //广告暴露成功
            , EXPOSURE_ERROR//广告暴露失败
            , CLOSE       //广告关闭
            , CLICK       //广告点击
            , REWARDED
            , DESTROY     //广告销毁
            , @Deprecated
            ERROR
        }
    }

}
