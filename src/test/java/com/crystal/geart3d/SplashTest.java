/*
 * Drives the splash activity, GTResDownloaderActivity, under Robolectric and checks what it leaves
 * behind. With no network it only shows a settings dialog. Otherwise it copies the resources under
 * the external RESPATH folder, writes a version file, asks the launcher once for a shortcut and
 * starts GameActivity. Each test builds the activity, waits with awaitStarted for the game's start
 * intent, then reads files, broadcasts and shadows. The fields res and copied name the resource
 * folder and one copied file, and some tests create these paths beforehand to steer the copy.
 */
package com.crystal.geart3d;

import static com.crystal.geart3d.EngineLog.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;

import com.jalvalia.zs.uc.GameActivity;
import com.jalvalia.zs.uc.GameGlobalVar;
import com.jalvalia.zs.uc.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private final File res = new File(Environment.getExternalStorageDirectory(), GameGlobalVar.RESPATH);
	/**
	 * Witness that the copy ran; tests put a folder or a pipe at this path to make the copy fail
	 * or block.
	 */
	private final File copied = new File(res, "res/placeholder.txt");

	/**
	 * setup() runs create, start and resume, so the network check and the copy have begun by the
	 * time the controller is returned.
	 */
	private ActivityController<GTResDownloaderActivity> launch() {
		return Robolectric.buildActivity(GTResDownloaderActivity.class).setup();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static List<Intent> shortcuts() {
		List<Intent> shortcuts = new ArrayList<Intent>();
		// Robolectric records every broadcast the app sends; only install-shortcut ones are kept,
		// so their count is how many times a shortcut was requested.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) shortcuts.add(i);
		}
		return shortcuts;
	}

	@Test
	public void withoutNetworkOnlyOffersTheSettings() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the splash reads as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<GTResDownloaderActivity> controller = Robolectric.buildActivity(GTResDownloaderActivity.class);
		GTResDownloaderActivity splash = controller.create().get();
		// The dialog is taken right after create(), so the offline dialog must already be shown in
		// onCreate, before start and resume.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		controller.start().resume().pause();
		assertEquals("网络状态不可用，请设置网络连接", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Work queued by the click gets a chance to run before the settings start and the process
		// kill are checked.
		EngineLog.idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// The short sleep gives any background copy time to begin, so the checks that no folder
		// and no shortcut appeared mean something.
		Thread.sleep(100);
		assertFalse(res.exists());
		assertTrue(shortcuts().isEmpty());
	}

	@Test
	public void withNetworkCopiesTheResourcesThenStartsTheGame() throws Exception {
		GTResDownloaderActivity splash = launch().get();
		// Blocks until the splash starts an activity, which happens after the copy, so the file
		// checks below see its result.
		Intent game = awaitStarted(splash);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		// The flags are compared exactly, so any extra flag on the intent fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, game.getFlags());
		assertEquals(android.R.anim.fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
		assertTrue(splash.isFinishing());
		assertTrue(read(copied).startsWith("Placeholder"));
		// The version file holds exactly RES_VERSION_CODE, which is the content
		// aMatchingVersionFileSkipsTheCopy writes to make the splash skip the copy.
		assertEquals(GameGlobalVar.RES_VERSION_CODE, read(new File(res, GameGlobalVar.RES_VERSION_FILE)));

		// bg.jpg, logo.png, progressBg.png, and the whole of progress.png
		Canvas canvas = new Canvas(Bitmap.createBitmap(960, 640, Bitmap.Config.ARGB_8888));
		shadowOf(splash).getContentView().draw(canvas);
		String drawn = shadowOf(canvas).getDescription();
		// Each bitmap draw shows in the canvas description with its source rectangle; 580, 20 as
		// the source means progress.png is drawn uncropped.
		for (String image : new String[] { "960, 640", "360, 160", "600, 40", "580, 20" }) {
			assertTrue(drawn, drawn.contains("taken from Rect(0, 0 - " + image + ")"));
		}
	}

	@Test
	public void aMatchingVersionFileSkipsTheCopy() throws Exception {
		res.mkdirs();
		// Writing the same code the splash writes after a copy makes it skip the copy, so the
		// witness file never appears.
		Files.write(new File(res, GameGlobalVar.RES_VERSION_FILE).toPath(), GameGlobalVar.RES_VERSION_CODE.getBytes());
		awaitStarted(launch().get());
		assertFalse(copied.exists());
	}

	@Test
	public void anEmptyVersionFileCopiesAgainAndAFailedCopyWritesNoVersion() throws Exception {
		File version = new File(res, GameGlobalVar.RES_VERSION_FILE);
		// A folder in place of the file fails the copy.
		copied.mkdirs();
		// An empty version file does not match RES_VERSION_CODE, so the copy is tried and fails at
		// the folder placed at copied.
		Files.write(version.toPath(), new byte[0]);
		awaitStarted(launch().get());
		// Still empty: the version is written only after a copy that succeeds.
		assertEquals("", read(version));
	}

	@Test
	public void onlyTheFirstLaunchAddsTheShortcut() throws Exception {
		awaitStarted(launch().get());
		// The second launch shares the app's stored state with the first and must send no second
		// shortcut.
		awaitStarted(launch().get());
		assertEquals(1, shortcuts().size());
		Intent shortcut = shortcuts().get(0);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gl2jni_activity),
				shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(GTResDownloaderActivity.class.getName(), open.getComponent().getClassName());
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		// The icon is given by its full resource name, package:type/name.
		assertEquals("com.jalvalia.zs.uc:drawable/icon", icon.resourceName);
	}

	@Test
	public void duringTheCopyKeysAreSwallowedAndLeavingEndsTheProcess() throws Exception {
		// A pipe in place of the file holds the copy until the test reads it.
		copied.getParentFile().mkdirs();
		// mkfifo needs a Unix host; opening a FIFO to write blocks until a reader opens it, so the
		// copy waits at this file.
		new ProcessBuilder("mkfifo", copied.getPath()).start().waitFor();
		ActivityController<GTResDownloaderActivity> splash = launch();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			// Both the press and the release of Back are consumed while the copy is held, and the
			// activity does not finish.
			assertTrue(splash.get().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK)));
		}
		assertFalse(splash.get().isFinishing());
		splash.pause();
		// ShadowProcess only records the kill, so the test process and the held copy keep running.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		InputStream pipe = new BufferedInputStream(new FileInputStream(copied));
		// Opening the pipe releases the writer, and the copy's data then arrives despite the
		// recorded kill.
		assertTrue(new String(pipe.readAllBytes(), "UTF-8").startsWith("Placeholder"));
		pipe.close();
	}
}
