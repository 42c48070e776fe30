/*
 * Shows an image ad in a dialog that cannot be cancelled, but only once the ad image has loaded.
 * On load, a blurred copy of the image becomes the background, the dialog is shown and its window
 * is sized; a load error finishes the host activity instead. The dialog field is shared by the
 * load callback, dismiss() and updatePopupPos(). Showing the dialog reports a display to the ad.
 * Dismissing it finishes the activity and then reports the close.
 */
package com.selvotro.www.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotro.www.R;
import com.selvotro.www.utils.BitmapUtils;
import com.calrono.www.utils.DisplayUtil;
import com.calrono.www.http.base.LogUtil;

public class InterstitialAdImg extends ADUI {
	private AlertDialog dialog = null;

	public InterstitialAdImg(Activity mActivity) {
		super(mActivity);
	}

	public void show() {
		final View contentView = LayoutInflater.from(mActivity).inflate(R.layout.interstitial_img, null);
		LinearLayout ic_buttom_landscape = contentView.findViewById(R.id.ic_buttom_landscape);
		LinearLayout ic_buttom_portrait = contentView.findViewById(R.id.ic_buttom_portrait);
		// Only the bottom bar that matches the current orientation is filled below with the button
		// text, icon, name and score; the other bar is hidden.
		LinearLayout ic_buttom = ic_buttom_portrait;
		if (isLandScape()) {
			ic_buttom_landscape.setVisibility(View.VISIBLE);
			ic_buttom_portrait.setVisibility(View.GONE);
			ic_buttom = ic_buttom_landscape;
		} else {
			ic_buttom_landscape.setVisibility(View.GONE);
			ic_buttom_portrait.setVisibility(View.VISIBLE);
			ic_buttom = ic_buttom_portrait;
		}
		// The dialog is created before the image load starts, so onFinish can show it. dismiss()
		// sets it back to null, so a load that finishes after that finishes the activity instead.
		dialog = new AlertDialog.Builder(mActivity).setView(contentView).create();
		// Back and outside touches do nothing, so the dialog closes only through the close button
		// or dismiss().
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				if (mActivity != null && !mActivity.isFinishing()) {
					mActivity.finish();
				}
				ad.onClosed(mActivity);
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				ad.onDisplay(mActivity);
			}
		});
		ImageView btn_close = contentView.findViewById(R.id.iv_close);
		CountDownProgressBar countDownProgressBar = contentView.findViewById(R.id.cpb_countdown);
		countDownProgressBar.setVisibility(View.GONE);
		TextView tv_countdown = contentView.findViewById(R.id.tv_countdown);
		FTCheckRadioButton sound = contentView.findViewById(R.id.sound_switch);
		tv_countdown.setVisibility(View.GONE);
		sound.setVisibility(View.GONE);

		Button btn_download = ic_buttom.findViewById(R.id.btn_download);
		btn_download.setText(ad.getTitle());
		// A score that Float.parseFloat cannot read throws here, for example "abc" but not "4.5".
		// The icon and name are already set by then, and the rating and score text keep their
		// layout defaults.
		try {
			FTImageView iv_appicon = ic_buttom.findViewById(R.id.iv_appicon);
			iv_appicon.isUseCache = true;
			TextView tv_appname = ic_buttom.findViewById(R.id.tv_appname);
			RatingBar rb_rating = ic_buttom.findViewById(R.id.rb_rating);
			TextView tv_pingfen = ic_buttom.findViewById(R.id.tv_pingfen);

			iv_appicon.setImageURL(ad.getIcon());
			tv_appname.setText(ad.getName());
			rb_rating.setSelectedNumber(Float.parseFloat(ad.getScore()));
			tv_pingfen.setText(Float.parseFloat(ad.getScore()) + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		FTImageView iv_adimg = contentView.findViewById(R.id.iv_adimg);
		ViewGroup.LayoutParams params = iv_adimg.getLayoutParams();
		// The image view always gets the inherited w by h. Only the window size is swapped for
		// landscape, in updatePopupPos.
		params.width = w;
		params.height = h;
		iv_adimg.setLayoutParams(params);
		iv_adimg.rounded = false;
		iv_adimg.isUseCache = true;
		iv_adimg.setImageURLLoadListener(new FTImageView.ImageURLLoadListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish(Bitmap bmp) {
				LogUtil.print("img onfinish");
				try {
					// The loaded bitmap is blurred with radius 90 and used as the backdrop. Any
					// failure leaves the default background and the dialog is still shown.
					Bitmap bg = BitmapUtils.fastblur(mActivity, bmp, 90);
					contentView.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), bg));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (dialog == null) {
					mActivity.finish();
				} else {
					dialog.show();
					int orientation = mActivity.getResources().getConfiguration().orientation;
					updatePopupPos(orientation);
				}
			}

			@Override
			public void onError() {
				mActivity.finish();
			}
		});
		// The load listener is set before loading starts, so it is already in place when the load
		// reports back.
		iv_adimg.setImageURL(ad.getImg().getUrl());
		btn_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.onClick(mActivity);
			}
		});

		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing runs the dismiss listener, which finishes the activity and reports
				// the close.
				dialog.dismiss();
			}
		});
	}

	public void dismiss() {
		if (isShowing()) {
			dialog.dismiss();
		}
		// Clearing the field also makes a later image load finish the activity rather than show
		// the dialog.
		dialog = null;
	}

	public boolean isShowing() {
		if (dialog != null && dialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Does nothing before show() or after dismiss(). Outside full screen, landscape and undefined
	 * swap the sizes: with w=600 and h=900 the window is 900 wide and 600 high. Any other
	 * orientation value leaves the window's own size.
	 */
	public void updatePopupPos(int orientation) {
		if (dialog == null) {
			return;
		}
		Window window = dialog.getWindow();
		// With no dim, the activity behind is not darkened, and clearing the decor padding lets
		// the content fill the window.
		window.setDimAmount(0);
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setBackgroundDrawableResource(R.color.translucent_background);
		WindowManager.LayoutParams params = window.getAttributes();
		if (isFullScreen) {
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
		} else {
			if ((orientation == Configuration.ORIENTATION_LANDSCAPE) || (orientation == Configuration.ORIENTATION_UNDEFINED)) {
				params.width = h;
				params.height = w;
				LogUtil.print("SCREEN_ORIENTATION_LANDSCAPE");
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				params.width = w;
				params.height = h;
				LogUtil.print("SCREEN_ORIENTATION_PORTRAIT");
			}
		}
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialogAnim);
		DisplayUtil.setDialogFullScreen(dialog);
		// The attributes are written last, after the other window changes, with the computed width
		// and height.
		window.setAttributes(params);
	}

	/**
	 * There is no playback or timer to pause or resume for a still image.
	 */
	public void pause() {
	}

	public void resume() {
	}
}
