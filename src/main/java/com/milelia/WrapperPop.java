/*
 * Shows another popup's prepared showInfo in the notification layout and hands the key and both
 * button actions to that popup. Its own prepareContent is empty, so the inner showInfo must be
 * filled before bindViews runs.
 */
package com.milelia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.pop.checker.BasePopChecker;
import com.skiny.huey.okata.R;

/**
 * Shows another popup's prepared showInfo in the notification layout. The key and the ok and cancel
 * actions are delegated to the inner popup.
 */
public class WrapperPop extends AbstractPopupShow {

	AbstractPopupShow inner;

	public WrapperPop(Context context,AbstractPopupShow inner) {
		super(context);
		this.inner = inner;
	}

	@Override
	void inflateLayout() {
		super.inflateLayout();
		popView = LayoutInflater.from(context).inflate(R.layout.layout_notification, null);
	}

	@Override
	public View createView() {
		super.createView();
		return popView;
	}

	@Override
	public void onOkClick() {
		super.onOkClick();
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
		// One btn view serves as both the ok and the cancel button, and contentView and rootView
		// are re-pointed at this layout's views.
		okButton = cancelButton = (Button) popView.findViewById(R.id.btn);
		contentView = popView.findViewById(R.id.content_view);
		rootView = popView.findViewById(R.id.root);
		cancelButton.setText(inner.showInfo.buttonText);
		((ImageView)popView.findViewById(R.id.icon)).setImageResource(inner.showInfo.iconRes);
		((TextView)popView.findViewById(R.id.title)).setText(inner.showInfo.title);
		// Only the Wi-Fi security key switches the bottom icon to corner_danger; other keys keep
		// the layout's icon.
		if (getPopKey() == BasePopChecker.PopKey.WIFI_SECURITY) {
			((ImageView)popView.findViewById(R.id.bottom_icon)).setImageResource(R.drawable.corner_danger);
		}
		((TextView)popView.findViewById(R.id.content)).setText(inner.showInfo.content);
	}
}
