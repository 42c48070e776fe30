/*
 * Plays a video ad in a dialog that cannot be cancelled, over a blurred first frame taken from the
 * cached video file. When the player is prepared, its instance is kept and a countdown over the
 * video's length starts. When the first frame renders, a 5-second progress ring runs before the
 * close button appears, and the display is reported to the ad. pause() and resume() save the
 * playback position and hold the countdown. Dismissing stops and releases the player, finishes the
 * host activity and reports the close. A playback error leads to dismiss().
 */
package com.selvotro.www.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotro.www.R;
import com.selvotro.www.utils.BitmapUtils;
import com.selvotro.www.utils.CacheFileUtil;
import com.selvotro.www.utils.CustomCountDownTimer;
import com.calrono.www.utils.DisplayUtil;
import com.calrono.www.http.base.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InterstitialAdVideo extends ADUI {
	/**
	 * Null until showDialog() runs and again after dismiss(); isShowing() and updatePopupPos()
	 * test for that.
	 */
	private AlertDialog dialog = null;
	/**
	 * Created in onPrepared, so pause() and resume() leave it alone until playback has been
	 * prepared.
	 */
	private CustomCountDownTimer timer;
	/**
	 * Captured in onPrepared and shared by the sound switch, pause() and the dismiss listener,
	 * which releases it.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Playback position in milliseconds saved by pause(). When it is nonzero, onPrepared and the
	 * first-render callback seek to it before starting.
	 */
	private int mSeekPosition = 0;

	public InterstitialAdVideo(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void show() {
		// Without an ad, no dialog is built and nothing is shown.
		if (ad == null) {
			return;
		}
		showDialog();
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	@Override
	public boolean isShowing() {
		if (dialog != null && dialog.isShowing()) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void pause() {
		try {
			if (mediaPlayer != null) {
				mSeekPosition = mediaPlayer.getCurrentPosition();
				LogUtil.print("mSeekPosition>>>>>>>>>>>>>>>>>" + mSeekPosition);
			}
		} catch (Exception e) {
			try {
				if (e instanceof IllegalStateException) {
					boolean retry = true;
					for (int i = 0; i < 2; i++) {
						if (retry) {
							mediaPlayer.reset();
							mSeekPosition = mediaPlayer.getCurrentPosition();
							if (mSeekPosition > 0) {
								retry = false;
							}
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// The countdown is paused whether or not the position could be read, so it does not run
		// while the host is paused.
		if (timer != null) {
			timer.pause();
		}
	}

	@Override
	public void resume() {
		if (timer != null) {
			timer.resume();
		}
	}

	@Override
	public void updatePopupPos(int orientation) {
		if (dialog == null) {
			return;
		}
		Window window = dialog.getWindow();
		window.setDimAmount(0);
		window.setBackgroundDrawableResource(R.color.translucent_background);
		WindowManager.LayoutParams params = window.getAttributes();
		if (isFullScreen) {
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
		} else {
			// Landscape and undefined orientations swap w and h for the window. Portrait uses them
			// as given, and any other value keeps the window's own size.
			if ((orientation == Configuration.ORIENTATION_LANDSCAPE) || (orientation == Configuration.ORIENTATION_UNDEFINED)) {
				params.width = h;
				params.height = w;
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				params.width = w;
				params.height = h;
			}
		}
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialogAnimVideo);
		DisplayUtil.setDialogFullScreen(dialog);
		window.setAttributes(params);
	}

	private void showDialog() {
		LinearLayout parent = new LinearLayout(mActivity);
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.interstitial_video, parent, false);
		// The play button starts hidden. A touch on the video shows it for 3 seconds through
		// resetTime.
		final Button btn_play = contentView.findViewById(R.id.btn_play);
		btn_play.setVisibility(View.GONE);
		LinearLayout ic_buttom_landscape = contentView.findViewById(R.id.ic_buttom_landscape);
		LinearLayout ic_buttom_portrait = contentView.findViewById(R.id.ic_buttom_portrait);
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
		dialog = new AlertDialog.Builder(mActivity).setView(contentView).create();
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				// stop() and release() can throw IllegalStateException when the player is in an
				// error state. That exception is ignored, so the activity is still finished and
				// the close is still reported.
				try {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
						}
						mediaPlayer.release();
					}
				} catch (IllegalStateException e) {
				}
				if (mActivity != null && !mActivity.isFinishing()) {
					mActivity.finish();
				}
				ad.onClosed(mActivity);
			}
		});

		final ImageView btn_close = contentView.findViewById(R.id.iv_close);
		RelativeLayout rl_videocontent = contentView.findViewById(R.id.rl_videocontent);
		Button btn_download = ic_buttom.findViewById(R.id.btn_download);
		btn_download.setText(ad.getTitle());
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
		final CountDownProgressBar countDownProgressBar = contentView.findViewById(R.id.cpb_countdown);
		countDownProgressBar.setVisibility(View.VISIBLE);
		// The close button appears only after the 5-second progress ring that starts on the first
		// rendered frame.
		btn_close.setVisibility(View.GONE);
		final TextView tv_countdown = contentView.findViewById(R.id.tv_countdown);
		tv_countdown.setVisibility(View.GONE);
		FTCheckRadioButton sound = contentView.findViewById(R.id.sound_switch);
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogUtil.print("sound_switch = " + isChecked);
				// Before the player is prepared the switch has no effect, and onPrepared sets full
				// volume.
				if (mediaPlayer == null) {
					return;
				}
				if (isChecked) {
					mediaPlayer.setVolume(1f, 1f);
				} else {
					mediaPlayer.setVolume(0f, 0f);
				}
			}
		});
		btn_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.onClick(mActivity);
			}
		});

		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		final FTVideoView videoview = contentView.findViewById(R.id.rl_videolayout);
		videoview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				LogUtil.print("videoview.setOnTouchListener");
				if (videoview.isPlaying()) {
					btn_play.setBackgroundResource(R.drawable.video_pause);
				} else {
					btn_play.setBackgroundResource(R.drawable.video_play);
				}
				resetTime(btn_play);
				return false;
			}
		});
		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback and the countdown are paused or resumed together, so the countdown text
				// follows the video.
				if (videoview.isPlaying()) {
					if (videoview != null) {
						videoview.pause();
					}
					if (timer != null) {
						timer.pause();
					}
					btn_play.setBackgroundResource(R.drawable.video_play);
				} else {
					if (videoview != null) {
						videoview.start();
					}
					if (timer != null) {
						timer.resume();
					}
					btn_play.setBackgroundResource(R.drawable.video_pause);
				}
				btn_play.setVisibility(View.GONE);
			}
		});

		videoview.setVideoSize(getH(), getW());
		// The video container is always w by h. Only the window is swapped in landscape.
		ViewGroup.LayoutParams params = rl_videocontent.getLayoutParams();
		params.width = w;
		params.height = h;
		rl_videocontent.setLayoutParams(params);

		// The thumbnail is read from the cached file for the video URL and blurred with radius 90.
		// If it cannot be read, the exception is caught and the default background stays.
		try {
			String videoUrl = ad.getVideo().getUrl();
			File f = CacheFileUtil.getCacheFile(videoUrl);
			Bitmap firstFrame = getVideoThumb(f.getAbsolutePath());
			Bitmap bg = BitmapUtils.fastblur(mActivity, firstFrame, 90);
			contentView.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), bg));
		} catch (Exception e) {
			e.printStackTrace();
		}
		videoview.isUseCache = true;
		videoview.setVideoURI(Uri.parse(ad.getVideo().getUrl()));
		videoview.setDISPLAYTYPE(FTVideoView.VIDEO_FILL_VIEW);
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				LogUtil.print("onPrepared");
				mediaPlayer = mp;
				mediaPlayer.setVolume(1f, 1f);
				// With a saved position, the player seeks there, starts and returns before the
				// countdown and the info listener are set up. Otherwise it starts from the
				// beginning.
				if (!mediaPlayer.isPlaying()) {
					if (mSeekPosition != 0) {
						mediaPlayer.seekTo(mSeekPosition);
						mediaPlayer.start();
						return;
					}
					mediaPlayer.start();
				}
				tv_countdown.setVisibility(View.VISIBLE);
				// The countdown spans the video length and ticks every 1000 ms. The text shows
				// whole seconds left, so 14500 ms shows "14s".
				timer = new CustomCountDownTimer(videoview.getDuration(), 1000) {
					public void onTick(long millisUntilFinished) {
						tv_countdown.setText(millisUntilFinished / 1000 + "s");
					}

					public void onFinish() {
						tv_countdown.setText("0s");
						cancel();
					}
				}.start();
				mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						// On the first rendered frame, the view's background is cleared and the
						// 5000 ms ring starts, after which the ring is hidden and the close button
						// is shown.
						if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
							videoview.setBackgroundColor(Color.TRANSPARENT);
							countDownProgressBar.setDuration(5000, new CountDownProgressBar.OnFinishListener() {
								@Override
								public void onFinish() {
									btn_close.setVisibility(View.VISIBLE);
									countDownProgressBar.setVisibility(View.GONE);
								}
							});
							// With a saved position, playback restarts there and returns before
							// onDisplay, so the display is reported only from the start position.
							if (mSeekPosition != 0) {
								mp.seekTo(mSeekPosition);
								mp.start();
								return true;
							}
							ad.onDisplay(mActivity);
						}
						// Returning true marks every info event as handled.
						return true;
					}
				});
			}
		});
		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogUtil.print("onError");
				// dismiss() runs the dismiss listener, which finishes the activity and reports the
				// close. Returning true marks the error as handled.
				videoview.stopPlayback();
				dismiss();
				return true;
			}
		});

		videoview.requestFocus();
		videoview.start();
		dialog.show();
		// The window is sized after show() using the orientation the activity has at that moment.
		int orientation = mActivity.getResources().getConfiguration().orientation;
		updatePopupPos(orientation);
	}

	private final int MOBILE_QUERY = 1;

	private boolean copyAssetAndWrite(String fileName) {
		try {
			File cacheDir = mActivity.getCacheDir();
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			File outFile = new File(cacheDir, fileName);
			if (!outFile.exists()) {
				boolean res = outFile.createNewFile();
				if (!res) {
					return false;
				}
			} else {
				if (outFile.length() > 10) {// 表示已经写入一次
					return true;
				}
			}
			InputStream is = mActivity.getAssets().open(fileName);
			FileOutputStream fos = new FileOutputStream(outFile);
			byte[] buffer = new byte[1024];
			int byteCount = 0;
			while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
				fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
			}
			fos.flush();// 刷新缓冲区
			is.close();
			fos.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取视频第一帧图片
	 */
	public static Bitmap getVideoThumb(String videoPath) {
		// setDataSource throws an unchecked exception for a path it cannot read, and that
		// exception reaches the caller. getFrameAtTime() with no argument takes a frame near the
		// start. The catch is needed only because release() declares IOException.
		LogUtil.print("getVideoThumb path = " + videoPath);
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		File f = new File(videoPath);
		retriever.setDataSource(f.getAbsolutePath());
		Bitmap b = retriever.getFrameAtTime();
		try {
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Each call shows the view, drops any pending hide message (what 1) and schedules a new hide
	 * 3000 ms later. A touch at 0 s and another at 2 s therefore hide the button at 5 s.
	 */
	public void resetTime(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		if (mtimeHandler == null) {
			// Created lazily on first use. Its no-argument constructor binds it to the looper of
			// the thread that calls resetTime, here the touch listener's thread.
			mtimeHandler = new EffectInvisibleHandler();
		}
		mtimeHandler.removeMessages(1);
		Message message = mtimeHandler.obtainMessage(1);
		message.obj = view;
		mtimeHandler.sendMessageDelayed(message, 3000);
	}

	private EffectInvisibleHandler mtimeHandler;

	/**
	 * Hides the view carried in a message's obj once its delay ends, and ignores a message that
	 * carries no view.
	 */
	private class EffectInvisibleHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				View view = (View) msg.obj;
				if (view == null) {
					return;
				}
				view.setVisibility(View.GONE);
			}
		}
	}
}
