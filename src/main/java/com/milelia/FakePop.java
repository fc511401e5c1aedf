/*
 * Shows another popup's prepared content in the fake layout and hands the key and both button
 * actions back to that popup. FakePop's own prepareContent builds nothing, so the inner popup's
 * showInfo must be filled before bindViews runs.
 */
package com.milelia;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skiny.huey.okata.R;

/**
 * Renders another popup's showInfo in the fake layout. The key and the ok and cancel actions come
 * from the inner popup.
 */
public class FakePop extends AbstractPopupShow {

	AbstractPopupShow inner;

	public FakePop(Context context,AbstractPopupShow inner) {
		super(context);
		this.inner = inner;
	}

	@Override
	void inflateLayout() {
		super.inflateLayout();
		popView = LayoutInflater.from(context).inflate(R.layout.pop_fake, null);
	}

	@Override
	public View createView() {
		super.createView();
		return popView;
	}

	@Override
	public void onOkClick() {
		super.onOkClick();
		// The base handling runs first, then the inner popup's own ok action.
		inner.onOkClick();
	}

	@Override
	public String getPopKey() {
		return inner.getPopKey();
	}


	@Override
	public void prepareContent() {

	}

	@Override
	public void onCancelClick() {
		super.onCancelClick();
		inner.onCancelClick();
	}

	@Override
	void bindViews() {
		super.bindViews();
		// Both button fields point at the single btn view, so the layout has one button.
		okButton = cancelButton = (Button) popView.findViewById(R.id.btn);
		// That one button shows the inner button text. The icon shows the inner icon, and the
		// title view gets the inner content, not the inner title.
		cancelButton.setText(inner.showInfo.buttonText);
		((ImageView)popView.findViewById(R.id.icon)).setImageResource(inner.showInfo.iconRes);
		((TextView)popView.findViewById(R.id.title)).setText(inner.showInfo.content);
		// With no value, the icon text group is hidden. Otherwise the value and unit are written
		// into it.
		if (TextUtils.isEmpty(inner.showInfo.value)) {
			popView.findViewById(R.id.icon_text_vp).setVisibility(View.GONE);
		} else {
			popView.findViewById(R.id.icon_text_vp).setVisibility(View.VISIBLE);
			((TextView) popView.findViewById(R.id.icon_text)).setText(inner.showInfo.value);
			((TextView) popView.findViewById(R.id.icon_text_unit)).setText(inner.showInfo.unit);
			// Battery and temperature icons get the small and max text sizes, read as pixels from
			// dimens; any other icon keeps the sizes set in the layout.
			if (inner.showInfo.iconRes == R.drawable.pop_battery_icon) {
				((TextView) popView.findViewById(R.id.icon_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.pop_icon_txt_size_small));
				((TextView) popView.findViewById(R.id.icon_text_unit)).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.pop_icon_utnit_txt_size_small));
			} else if (inner.showInfo.iconRes == R.drawable.pop_temperature_icon) {
				((TextView) popView.findViewById(R.id.icon_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.pop_icon_txt_size_max));
				((TextView) popView.findViewById(R.id.icon_text_unit)).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.pop_icon_utnit_txt_size_max));
			}
		}
	}
}
