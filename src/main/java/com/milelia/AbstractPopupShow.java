/*
 * Provides the shared skeleton for popups. createView runs the inflateLayout, prepareContent and
 * bindViews hooks and returns popView, which a subclass must assign because the base inflateLayout
 * does nothing. show passes the popup itself to PopManager. showFake instead passes a WrapperPop
 * or FakePop built around it. bindViews collects the standard buttons, content view and ad
 * container by id, and loadPopAd sizes the ad area and shows or hides adLayout from the load
 * callbacks.
 */
package com.milelia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.skiny.huey.okata.R;

/**
 * Base for popups shown through PopManager. createView order matters: inflateLayout must set
 * popView before bindViews looks up children, and prepareContent must fill showInfo before subclass
 * bindViews reads it.
 */
public abstract class AbstractPopupShow extends BaseShow {

    /**
     * Root of the popup, assigned by a subclass's inflateLayout. bindViews calls findViewById on
     * it, so it must be non-null by then or a NullPointerException follows.
     */
    View popView;
    /**
     * Filled by bindViews. Until createView has run, this field and the getters that return it
     * hold null.
     */
    Button cancelButton;
    Button okButton;
    View contentView;

    View rootView;
    /**
     * Container handed to the ad loader; the typed onAdLoaded and onAdFailed callbacks switch it
     * between VISIBLE and GONE.
     */
    ViewGroup adLayout;

    Context context;
    LayoutInflater inflater;

    public AbstractPopupShow(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Key that identifies this popup type, for example BasePopChecker.PopKey.BATTERY.
     */
    public abstract String getPopKey();

    /**
     * Empty hook; overrides assign popView here before bindViews reads it.
     */
    void inflateLayout(){

    }

    /**
     * Returns null until bindViews has found R.id.content_view.
     */
    public View getContentView(){
        return contentView;
    }

    public View createView(){
        inflateLayout();
        prepareContent();
        bindViews();
        return popView;
    }

    /**
     * Empty hook; overrides decide where the ok action leads.
     */
    public void onOkClick(){

    }

    public void onCancelClick(){

    }


    /**
     * Returns true whatever showPop does. Note that it uses the context argument, not the stored
     * field.
     */
    @Override
    public boolean show(Context context) {
        PopManager.getInstance(context).showPop(this);
        return true;
    }


    @Override
    public boolean showFake(Context context) {
        // showInfo is filled lazily and must be non-null after prepareContent, because its style is
        // read next. NOTIFY style is wrapped in WrapperPop, and any other style in FakePop.
        if (showInfo == null) {
            prepareContent();
        }
        if (showInfo.style == FakeStyle.NOTIFY) {
            WrapperPop w = new WrapperPop(context, this);
            PopManager.getInstance(context).showPop(w);
        } else {
            FakePop f = new FakePop(context, this);
            PopManager.getInstance(context).showPop(f);
        }
        return true;
    }

    /**
     * Empty hook; overrides assign showInfo, which showFake and subclass bindViews read without a
     * null check.
     */
    public void prepareContent(){

    }





    /**
     * The casts assume btn_cancel and btn_ok are Buttons and ad_layout is a ViewGroup; another
     * view type throws ClassCastException. A missing id leaves the field null.
     */
    void bindViews(){
        cancelButton = (Button)popView.findViewById(R.id.btn_cancel);
        okButton = (Button) popView.findViewById(R.id.btn_ok);
        contentView = popView.findViewById(R.id.content_view);

        rootView = popView.findViewById(R.id.root);
        adLayout = (ViewGroup) popView.findViewById(R.id.ad_layout);
    }

    public View getOkButton(){
        return okButton;
    }

    public View getCancelButton(){
        return cancelButton;
    }

    /**
     * Sizes the ad in dp with integer math. A 411 dp wide screen gives width 411 - 40 = 371 and
     * height 371 * 250 / 320 = 289, truncated from 289.8.
     */
    protected void loadPopAd(){
        int padding = 20;
        int width = DisplayUtils.pxToDp(DisplayUtils.getScreenWidth()) - padding * 2;
        int height = width * 250 / 320;

        AdManager.getInstance().loadAdWithListener(Constant.AD_SLOT_NAME.SLOT_POP_AD,
                adLayout,
                R.layout.pop_ad_layout,
                width,
                height,
                new AdLoadListener(){
                    public void onAdLoaded(NativeAd ad) {
                        super.onAdLoaded(ad);
                        adLayout.setVisibility(View.VISIBLE);
                    }

                    public void onAdShown(NativeAd ad) {
                        super.onAdShown(ad);
                    }

                    // The cast selects the NativeAd overload instead of calling this one again. A
                    // payload of another type throws ClassCastException.
                    @Override
                    public void onAdShown(Object payload) {
                        onAdShown((NativeAd) payload);
                    }


                    @Override
                    public void onAdFailed(Object payload, int adExpiredTime, String adEventTracker, Object ad) {
                        onAdFailed((NativeAd) payload, adExpiredTime, adEventTracker, ad);
                    }

                    @Override
                    public void onAdLoaded(Object payload) {
                        onAdLoaded((NativeAd) payload);
                    }

                    public void onAdClicked(NativeAd ad) {
                        super.onAdClicked(ad);
                    }

                    @Override
                    public void onAdClicked(Object payload) {
                        onAdClicked((NativeAd) payload);
                    }

                    // On failure the ad container is collapsed with GONE, so it takes no space in
                    // the popup.
                    public void onAdFailed(NativeAd ad, int adExpiredTime, String tag, Object payload) {
                        super.onAdFailed(ad, adExpiredTime, tag, payload);
                        adLayout.setVisibility(View.GONE);
                    }
                },
                true);
    }


}
