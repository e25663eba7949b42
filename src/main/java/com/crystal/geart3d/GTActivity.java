/*
 * Hosts the game. It builds an OpenGL surface view and a handler around one native interface,
 * wires them to each other, and then starts analytics and the SDK. While the activity is resumed
 * it watches the accelerometer and turns a sharp change between samples into a shake event for
 * native code, plus a short vibration. Touches are copied and queued onto the GL thread. Volume
 * keys change music volume, and back asks for confirmation before killing the process. On resume,
 * a pending payment flag makes it send the payment callback to native code once.
 */
package com.crystal.geart3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.UCGameSDK;

import com.jalvalia.ju.BPMiniInterface;
import com.jalvalia.zs.uc.GameGlobalVar;
import com.jalvalia.zs.uc.R;
import com.tendcloud.tenddata.TCAgent;

public class GTActivity extends Activity {

	private RelativeLayout mLayout;
	private GTGLSurfaceView mView;
	private GTActivityHandler mHandler;
	private GTNativeInterface mNativeInterface;
	private SensorManager mSensorManager;
	private SensorEventListener mSensorEventListener;
	// 记录加速度数据
	private float last_x;
	private float last_y;
	private float last_z;
	private long duration;
	private float shake;// 实际加速度
	private float totalShake;// 摇晃一次的总能量
	private long lastTime;// 时间
	private long curTime;
	private long initTime;
	public static int state;
	/**
	 * Passed to nativePayCallback when onResume finds a payment pending.
	 */
	public static String strUid;
	public static String strNikeName;
	@Override
	protected void onStart() {
		super.onStart();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The native interface is created first because both the view and the handler take it; the
		// handler is then handed back to the interface.
		mNativeInterface = new GTNativeInterface(this);

		mView = new GTGLSurfaceView(this);
		mView.setNativeInterface(mNativeInterface);

		mLayout = new RelativeLayout(this);
		mLayout.addView(mView);
		mHandler = new GTActivityHandler(this, mView, mNativeInterface, mLayout);
		mNativeInterface.setHandler(mHandler);

		setContentView(mLayout);

		TCAgent.setReportUncaughtExceptions(true);

		GTActivityHandler.init();
		
        BPMiniInterface.initSDK(this);// 初始化SDK
		// 监听传感器数据用
		/**** SensorEventListener *****/
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorEventListener = new SensorEventListener() {

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}

			public void onSensorChanged(SensorEvent event) {

				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

					// The DATA_X, DATA_Y and DATA_Z constants are indices 0, 1 and 2 into the
					// values array.
					float x = event.values[SensorManager.DATA_X];
					float y = event.values[SensorManager.DATA_Y];
					float z = event.values[SensorManager.DATA_Z];

					long curTime = System.currentTimeMillis();

					// 距上次采样超过100毫秒才处理
					if ((curTime - lastTime) > 100) {

						duration = curTime - lastTime;

						// With no previous sample no difference can be taken, so shake keeps its
						// old value, which is 0 at start and after initShake.
						if (last_x == 0 && last_y == 0 && last_z == 0) {
							initTime = System.currentTimeMillis();

						} else {

							// Sum of absolute per-axis changes. For example, x 0.5→12, y 9.8→2 and
							// z 1→4 give 11.5 + 7.8 + 3 = 22.3, which is above the threshold of
							// 20.
							shake = Math.abs(x - last_x) + Math.abs(y - last_y) + Math.abs(z - last_z);
						}
						totalShake += shake;

						if (shake > 20) {
							action();// 执行摇一摇的效果
							onVibrator();
							// The lines after this still overwrite last_x/y/z and lastTime with
							// the current sample, so in practice the reset clears shake,
							// totalShake, duration and initTime.
							initShake();

						}

						last_x = x;
						last_y = y;
						last_z = z;
						lastTime = curTime;

					}

				}

			}

		};

		mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);

	}

	private void action() {
		mNativeInterface.nativesendrokeevent();
	}

	private void onVibrator() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator == null) {
			vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		}

		// Vibrates for 100 ms.
		vibrator.vibrate(100);

	}

	/** 初始化摇晃数据 */
	public void initShake() {
		lastTime = 0;
		duration = 0;
		curTime = 0;
		initTime = 0;
		last_x = 0;
		last_y = 0;
		last_z = 0;
		shake = 0;
		totalShake = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mView.onPause();
		// The sensor is released while paused and registered again in onResume.
		mSensorManager.unregisterListener(mSensorEventListener);
		TCAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
		mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
		TCAgent.onResume(this);
		TCAgent.onEvent(this, "EnterGame");
		// The flag is cleared right after the callback, so each pending payment is reported to
		// native code once, with status 1.
		if (GameGlobalVar.bIsPaying) {
			mNativeInterface.nativePayCallback(strUid, 1);
			GameGlobalVar.bIsPaying = false;
		}
	}

	/**
	 * Always returns 0 straight away; the dialog is asynchronous. "是的" exits the UC SDK and then
	 * kills the process, and "继续玩" only dismisses the dialog.
	 */
	public static int ShowExitCommitDialog(Context cnt) {
		new AlertDialog.Builder(cnt).setTitle("神之战").setIcon(R.drawable.icon).setMessage("您确定退出游戏？")

		// 设置确定按钮

		.setPositiveButton("是的", new DialogInterface.OnClickListener() {

			// 处理确定按钮点击事件

			@Override
			public void onClick(DialogInterface dialog, int which) {
				UCGameSDK.defaultSDK().exitSDK();
				android.os.Process.killProcess(android.os.Process.myPid());

			}

		})

		// 设置取消按钮

		.setNegativeButton("继续玩", null)

		// 显示对话框

		.show();

		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are applied by hand to the music stream, with the system volume UI shown.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			int direction = 0;
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				direction = AudioManager.ADJUST_LOWER;
			else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				direction = AudioManager.ADJUST_RAISE;
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.adjustStreamVolume(
					AudioManager.STREAM_MUSIC,
					direction,
					AudioManager.FLAG_SHOW_UI);
		}

		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShowExitCommitDialog(this);
		}
		// Every key is reported as handled, so no key reaches the default handling. Back therefore
		// never finishes the activity itself, only through the dialog.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		// A copy is needed because the framework recycles the original event after this method
		// returns, while the runnable runs later on the GL thread.
		final MotionEvent event_obtain = MotionEvent.obtain(event);
		mView.queueEvent(new Runnable() {
			@Override
			public void run() {
				mView.onViewTouchEvent(event_obtain);
			}
		});
		return true;
	}

}
