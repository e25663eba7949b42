/*
 * Tests GameActivity under Robolectric through its ActivityController: start-up, frame pacing of
 * the renderer, touch translation, the shake sensor, keys with the exit dialog, and pause and
 * resume. Engine and SDK calls are checked in logged order, so several tests first wait for
 * nativeResume.
 */
package com.crystal.geart3d;

import static com.crystal.geart3d.EngineLog.await;
import static com.crystal.geart3d.EngineLog.calls;
import static com.crystal.geart3d.EngineLog.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Process;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.jalvalia.zs.uc.GameActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	private ActivityController<GameActivity> controller;
	private GameActivity game;

	@Before
	public void start() {
		// The controller is kept so tests can pause and resume the same activity later.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
	}

	@Test
	public void startJoinsTheViewTheHandlerAndTheEngineAndStartsTheSdks() throws Exception {
		// The GL view is the first child of the content view.
		GTGLSurfaceView view = (GTGLSurfaceView) ((ViewGroup) shadowOf(game).getContentView()).getChildAt(0);
		assertTrue(view.isShown());
		await("nativeResume");
		assertTrue(calls("TCAgent").contains("setReportUncaughtExceptions true"));
		// Both SDK calls have to appear, in any order.
		assertTrue(calls("UCGameSDK").containsAll(Arrays.asList("setOrientation LANDSCAPE", "initSDK")));
		assertEquals(Arrays.asList("BPSDKInit channelId=10046 languageId=1"), calls("BPMiniPlatformEntry"));
		// The handler is joined to the engine bridge: a sender reaches the engine through it.
		GTNativeInterface engine = ReflectionHelpers.getField(game, "mNativeInterface");
		// Called on the test thread, as payComplete only posts; nativePayCallback arrives once the
		// main looper runs the message.
		engine.payComplete();
		await("nativePayCallback");
	}

	@Test
	public void theRendererInitsTheEngineThenUpdatesAndDrawsAtMost30FramesASecond() throws Exception {
		GTGLSurfaceView view = ReflectionHelpers.getField(game, "mView");
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
		await("nativeResume");
		// Called by hand with nulls; nativeInit must then carry the view's size and the res folder
		// under external storage.
		renderer.onSurfaceCreated(null, null);
		assertEquals("nativeInit " + view.getWidth() + " " + view.getHeight() + " "
				+ Environment.getExternalStorageDirectory() + "/com.jalvalia.zs/res", await("nativeInit"));
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
		long begin = System.currentTimeMillis();
		for (int i = 0; i < 3; i++) {
			renderer.onDrawFrame(null);
		}
		// At most 30 frames a second puts two gaps of at least 1000/30 ms between three frames; in
		// integer arithmetic 2 * 1000 / 30 is 66 ms.
		assertTrue(System.currentTimeMillis() - begin >= 2 * 1000 / 30);
		// The first two logged calls are the awaited nativeResume and nativeInit; each frame then
		// adds one update followed by one draw.
		assertEquals(Arrays.asList("nativeUpdate", "nativeDraw", "nativeUpdate", "nativeDraw", "nativeUpdate",
				"nativeDraw"), calls().subList(2, calls().size()));
	}

	private void touch(int action, float... xy) {
		// Coordinates come in x, y pairs, so four floats make two pointers with ids 0 and 1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down and event time 0, meta and button state 0, x and y precision 1, and device id, edge
		// flags, source and flags 0.
		game.onTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void touchesReachTheEngineAsEventBytes() throws Exception {
		// Puts pointer index 1 into the action bits, marking the second pointer as the one going
		// down or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40);
		touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41);
		touch(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 31, 41);
		touch(MotionEvent.ACTION_UP, 11, 21);
		touch(MotionEvent.ACTION_CANCEL, 12, 22);
		await("nativeOnEvent EVENT_TYPE_TOUCH EVENT_CODE_TOUCH_CANCEL");
		String touch = "nativeOnEvent EVENT_TYPE_TOUCH EVENT_CODE_TOUCH_";
		// A pointer going down or up is sent alone as DOWN or UP, whether by the plain or the
		// pointer action, while MOVE carries every pointer; in each event the previous points
		// equal the current ones.
		assertEquals(Arrays.asList(touch + "DOWN 1 points (10.0,20.0) previous (10.0,20.0)",
				touch + "DOWN 1 points (30.0,40.0) previous (30.0,40.0)",
				touch + "MOVE 2 points (11.0,21.0) (31.0,41.0) previous (11.0,21.0) (31.0,41.0)",
				touch + "UP 1 points (31.0,41.0) previous (31.0,41.0)",
				touch + "UP 1 points (11.0,21.0) previous (11.0,21.0)",
				touch + "CANCEL 1 points (12.0,22.0) previous (12.0,22.0)"),
				calls().subList(calls().size() - 6, calls().size()));
	}

	private void accelerate(float x, float y, float z) throws InterruptedException {
		// Each reading comes 110 ms after the last, and the event timestamp stays 0, so only
		// wall-clock time separates readings.
		Thread.sleep(110);
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, z }).setTimestamp(0).build());
	}

	@Test
	public void aShakeOver20SendsTheShakeEventAndVibratesWhileTheGameIsShown() throws Exception {
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		controller.pause();
		// Pausing removes the sensor listener; resume registers it again.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		controller.resume();
		accelerate(0, 9.8f, 0);
		accelerate(6, 9.8f, 6);
		// The rest reading and a small tilt stay under the shake threshold.
		assertEquals(0, count("nativesendrokeevent"));
		accelerate(18, -2, 9);
		// The larger swing sends one shake event and a 100 ms vibration.
		assertEquals(1, count("nativesendrokeevent"));
		assertEquals(100, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void keysAreConsumedVolumeChangesTheMusicAndBackAsksBeforeLeaving() {
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		// Volume down is consumed and lowers the music stream by one step, from 5 to 4.
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));

		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			// Both the down and up of Back are consumed, and the exit question is showing by then.
			assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("您确定退出游戏？", shadowOf(dialog).getMessage());
			assertEquals(button == DialogInterface.BUTTON_NEGATIVE ? "继续玩" : "是的", dialog.getButton(button).getText());
			dialog.getButton(button).performClick();
			EngineLog.idle();
			// Neither answer calls finish(); the positive one kills the process and calls the
			// SDK's exitSDK, the negative one does neither.
			assertFalse(game.isFinishing());
			assertEquals(button == DialogInterface.BUTTON_POSITIVE, ShadowProcess.wasKilled(Process.myPid()));
			assertEquals(button == DialogInterface.BUTTON_POSITIVE, calls("UCGameSDK").contains("exitSDK"));
		}
	}

	@Test
	public void pauseAndResumeReachTheEngine() throws Exception {
		await("nativeResume");
		controller.pause();
		await("nativePause");
		controller.resume();
		// awaitCalls(3) returns the whole log, so this also shows no other engine call came in
		// between.
		assertEquals(Arrays.asList("nativeResume", "nativePause", "nativeResume"), EngineLog.awaitCalls(3));
	}
}
