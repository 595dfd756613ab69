/*
 * Builds and drives the view tree for a self-rendered native ad in an interstitial, splash or
 * banner slot, with a close button, an ad tag and two chained countdowns shown over it. The
 * constructor inflates a layout chosen by position and screen orientation into a container inside
 * the hidden root frame `self`. Callers fill it through chained setters, toggle the container with
 * the request result methods and make the root visible with show(). setCountDownTimes must come
 * before startCountDown: an optional delay timer hides the close button, then hands off to the
 * main timer, which reports to an AdCountDownListener.
 */
package com.fenvabex.fm.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.fenvabex.fm.R;
import com.fenvabex.fm.ads.common.AdProperty;
import com.fenvabex.fm.ads.utils.AdUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.ScreenUtils;

public class OVNativeLayout {
    /**
     * Milliseconds per countdown step. Counts arrive in seconds and are multiplied by this long,
     * so a product such as delayShowCount * BASIC_UNIT is computed as a long.
     */
    private static final long BASIC_UNIT = 1000;
    private LayoutInflater mInflater;
    private Activity mContext;
    private TextView mDesc;
    private TextView mTitle;
    private TextView mClick;
    private ImageView mIcon;
    private ImageView mImage;
    private FrameLayout mFrameContainer;
    
    private AdProperty.AdPosition mAdPosition;
    private AQuery mQuery;
    private ViewGroup mNativeFrame;
    private ViewGroup mNativeContentFrame;
    private TextView mTag;
    private TextView mClose;
    /**
     * Main countdown whose ticks and end reach the listener; it stays null until setCountDownTimes
     * gets a count of at least 1.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Optional delay before the main countdown, during which the close button stays hidden.
     */
    private CountDownTimer mShowCountDownTimer;
    private AdCountDownListener mAdCountDownListener;
    /**
     * Root view that callers attach to their own hierarchy; it starts GONE and becomes visible
     * through show().
     */
    public FrameLayout self;

    public OVNativeLayout(Activity context, AdProperty.AdPosition position) {
        this.mContext = context;
        this.mAdPosition = position;
        this.mInflater = mContext.getLayoutInflater();
        inflate();
        Log.d("OVNativeLayout", "cons----");
    }

    /**
     * Creates the root and container, inflates the position's layout into the container, looks up
     * the shared child views by id, and adds the close and tag views.
     */
    private void inflate() {
        self = new FrameLayout(mContext);
        self.setVisibility(View.GONE);
        self.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFrameContainer = new FrameLayout(mContext);
        self.addView(mFrameContainer);

        // Interstitial and splash pick a portrait or landscape layout from the activity's current
        // orientation, and banner has one layout. Any other position throws
        // IllegalArgumentException, so the id lookups below only run once a layout has been
        // inflated.
        switch (mAdPosition) {
            case INTERSTITIAL: {
                if (ScreenUtils.getActivityScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                    mInflater.inflate(R.layout.layout_native_inter_port, mFrameContainer, true);
                } else {
                    mInflater.inflate(R.layout.layout_native_inter, mFrameContainer, true);
                }
                break;
            }
            case SPLASH: {
                if (ScreenUtils.getActivityScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                    mInflater.inflate(R.layout.layout_native_splash_port, mFrameContainer, true);
                } else {
                    mInflater.inflate(R.layout.layout_native_splash, mFrameContainer, true);
                }
                break;
            }
            case BANNER: {
                mInflater.inflate(R.layout.layout_native_banner, mFrameContainer, true);
                break;
            }
            default:
                throw new IllegalArgumentException("this position (" + mAdPosition + ") isn't support.");
        }

        mNativeFrame = mFrameContainer.findViewById(R.id.frame_native_root);
        // Banner layouts use a different id for the content container. It starts GONE, and icon()
        // is what shows it.
        if (mAdPosition != AdProperty.AdPosition.BANNER) {
            mNativeContentFrame = mFrameContainer.findViewById(R.id.con_native_content_container);
        } else {
            mNativeContentFrame = mFrameContainer.findViewById(R.id.ret_native_content_container);
        }
        mNativeContentFrame.setVisibility(View.GONE);
        mImage = mFrameContainer.findViewById(R.id.im_ad_image);
        mIcon = mFrameContainer.findViewById(R.id.im_native_icon);
        mTitle = mFrameContainer.findViewById(R.id.tv_native_title);
        mDesc = mFrameContainer.findViewById(R.id.tv_native_desc);
        mClick = mFrameContainer.findViewById(R.id.tv_native_click);

        mTag = new TextView(mContext);
        mClose = new TextView(mContext);
        mClose.setTextSize(14);
        mClose.setTextColor(Color.WHITE);
        mClose.setGravity(Gravity.CENTER);
        mClose.setVisibility(View.GONE);
        mClose.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTag.setTextSize(10);
        mTag.setClickable(false);
        mTag.setGravity(Gravity.CENTER);
        mTag.setVisibility(View.GONE);
        mTag.setTextColor(Color.parseColor("#CCffffff"));
        mTag.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // These are added after the inflated layout, so in this FrameLayout they draw above the ad
        // content; both start GONE.
        mFrameContainer.addView(mClose);
        mFrameContainer.addView(mTag);
        // The tag is 30x15 dp in the bottom-right corner and the close button is 18x18 dp in the
        // top-right. Both params sit in public fields, so callers can adjust them and pass them
        // back to tag(param) or close(param).
        tagParam = new FrameLayout.LayoutParams(ConvertUtils.dip2px(30), ConvertUtils.dip2px(15));
        tagParam.gravity = Gravity.END | Gravity.BOTTOM;
        tagParam.setMargins(0, 0, ConvertUtils.dip2px(6), 0);
        mTag.setLayoutParams(tagParam);
        closeParam = new FrameLayout.LayoutParams(ConvertUtils.dip2px(18), ConvertUtils.dip2px(18));
        closeParam.gravity = Gravity.END | Gravity.TOP;
        closeParam.setMargins(0, ConvertUtils.dip2px(3), ConvertUtils.dip2px(6), 0);
        mClose.setLayoutParams(closeParam);

        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Splash fills the root; interstitial and banner wrap their content and sit centered.
        if (mAdPosition == AdProperty.AdPosition.SPLASH) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height);
        param.gravity = Gravity.CENTER;
        mFrameContainer.setLayoutParams(param);

        // Backgrounds are looked up by resource name at runtime. Non-banner layouts set both the
        // outer frame and the content frame, while banner sets only the content frame.
        int nativeFrameBGRes = AdUtils.findResIDByName(mContext, "bg_full_screen_background","drawable");
        int nativeContentBGRes = AdUtils.findResIDByName(mContext, "bg_full_screen_frame","drawable");
        Drawable bannerBGDrawable = AdUtils.res2NinePatchDrawable(mContext,"bg_banner_background", "drawable");

        if (mAdPosition != AdProperty.AdPosition.BANNER) {
            mNativeFrame.setBackgroundResource(nativeFrameBGRes);
            mNativeContentFrame.setBackgroundResource(nativeContentBGRes);
        } else {
            mNativeContentFrame.setBackground(bannerBGDrawable);
        }


        // The query is rooted at the native frame. Each id(View) call below retargets it at the
        // given view, including views outside that frame such as self.
        mQuery = new AQuery(mNativeFrame);
    }

    /**
     * Returns the query aimed at the close view, so callers can chain text, visibility or click
     * settings.
     */
    public AQuery close() {
        return mQuery.id(mClose);
    }

    /**
     * Replaces the close view's layout params, then returns the same query as close().
     */
    public AQuery close(FrameLayout.LayoutParams param) {
        mQuery.id(mClose).getView().setLayoutParams(param);
        return mQuery.id(mClose);
    }

    public AQuery tag() {
        return mQuery.id(mTag);
    }

    public AQuery tag(FrameLayout.LayoutParams param) {
        mQuery.id(mTag).getView().setLayoutParams(param);
        return mQuery.id(mTag);
    }

    /**
     * Icon mode hides the large image and shows the content container holding the icon. image()
     * does the reverse, so whichever is called last decides what shows.
     */
    public OVNativeLayout icon(String iconUrl) {
        mQuery.id(mImage).gone();
        mQuery.id(mNativeContentFrame).visible();
        mQuery.id(mIcon).image(iconUrl);
        return this;
    }

    public OVNativeLayout image(String imageUrl) {
        mQuery.id(mNativeContentFrame).gone();
        mQuery.id(mImage).image(imageUrl).visible();
        return this;
    }

    public OVNativeLayout title(String titleText) {
        mQuery.id(mTitle).text(titleText);
        return this;
    }

    public OVNativeLayout des(String des) {
        mQuery.id(mDesc).text(des);
        return this;
    }

    public OVNativeLayout clickButton(String text) {
        mQuery.id(mClick).text(text);
        return this;
    }

    public OVNativeLayout clickButton(int resID) {
        mQuery.id(mClick).text(resID);
        return this;
    }

    /**
     * The listener goes on the whole native frame, so a tap anywhere in the ad triggers it, not
     * only a tap on the button.
     */
    public OVNativeLayout click(View.OnClickListener clickListener) {
        mQuery.id(mNativeFrame).clicked(clickListener);
        return this;
    }

    /**
     * The logo becomes the tag's background only; the tag stays hidden until it is made visible
     * through tag().
     */
    public OVNativeLayout logo(Bitmap logo) {
        tag().getView().setBackground(new BitmapDrawable(mContext.getResources(), logo));
        return this;
    }

    public void show() {
        mQuery.id(self).visible();
    }

    public void hide() {
        mQuery.id(self).gone();
    }

    /**
     * These show or hide the inner container only; show() and hide() set the root's visibility
     * separately.
     */
    public void adRequestSuccess() {
        mQuery.id(mFrameContainer).visible();
    }

    public void adRequestFailed() {
        mQuery.id(mFrameContainer).gone();
    }

    /**
     * Cancels whichever timers were built, then clears the root's children. The root itself stays
     * in whatever parent it was added to.
     */
    public void destroy() {
        if (mShowCountDownTimer != null) {
            mShowCountDownTimer.cancel();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (self != null) {
            self.removeAllViews();
        }
    }

    @Deprecated
    public void setCountDownTimes(int countDownCount) {
        // Equivalent to a delay of 0, which builds no delay timer, so the main countdown starts at
        // once.
        this.setCountDownTimes(0, countDownCount);
    }

    public void setCountDownTimes(int delayShowCount, int countDownCount) {
        this.initTimer(delayShowCount, countDownCount);
    }

    /**
     * With a delay timer, the close button stays hidden and onCountDownStart waits for the delay
     * to end. Without one, the main timer starts now, the close button shows and the listener is
     * told at once. If neither timer was built, only a warning is logged. Example:
     * setCountDownTimes(3, 5) gives 3 s with the close hidden, then 5 s of ticks, then onFinish.
     */
    public void startCountDown(AdCountDownListener l) {
        this.mAdCountDownListener = l;

        if (mShowCountDownTimer != null) {
            mShowCountDownTimer.start();
            mClose.setVisibility(View.GONE);
        } else if (mCountDownTimer != null) {
            mCountDownTimer.start();
            mClose.setVisibility(View.VISIBLE);
            if (mAdCountDownListener != null) {
                mAdCountDownListener.onCountDownStart();
            }
        } else {
            LogUtils.W("timer isn't init .");
        }
    }
    
    public FrameLayout.LayoutParams closeParam;
    
    public FrameLayout.LayoutParams tagParam;

    /**
     * A count below 1 skips that timer and logs a warning, but it leaves in place any timer built
     * by an earlier call.
     */
    private void initTimer(int delayShowCount, int countDownCount) {
        if (delayShowCount >= 1) {
            mShowCountDownTimer = new CountDownTimer(delayShowCount * BASIC_UNIT, BASIC_UNIT) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Hands off to the main countdown; if none was built, the delay simply ends
                    // with the close button still hidden.
                    if (mCountDownTimer != null) {
                        mCountDownTimer.start();
                        if (mAdCountDownListener != null) {
                            mAdCountDownListener.onCountDownStart();
                        }
                        if (mClose != null) {
                            mClose.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
        } else {
            LogUtils.W("delay show timer init failed.");
        }

        if (countDownCount >= 1) {
            mCountDownTimer = new CountDownTimer(countDownCount * BASIC_UNIT, BASIC_UNIT) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds remaining, truncated by integer division: 4,980 ms left gives
                    // 4.
                    int second = (int) (millisUntilFinished / BASIC_UNIT);
                    if (mAdCountDownListener != null) {
                        mAdCountDownListener.onTick(second);
                    }
                }

                @Override
                public void onFinish() {
                    if (mAdCountDownListener != null) {
                        mAdCountDownListener.onFinish();
                    }
                }
            };
        } else {
            LogUtils.W("countDown timer init failed.");
        }
    }

    /**
     * Receives the main countdown's start, its per-second ticks and its end.
     */
    public interface AdCountDownListener {
        void onCountDownStart();
        void onTick(int second);
        void onFinish();
    }

}
