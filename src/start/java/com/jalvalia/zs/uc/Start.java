/*
 * Runs the app's start path as one Robolectric test in a 960×640 landscape mdpi configuration with
 * native graphics, so screens draw into real bitmaps. step() prints a label followed by the engine
 * calls logged since the previous step, and screenshot() draws an activity's window into a PNG at
 * the given relative path. The splash is launched, its next intent builds GameActivity, then an
 * image is written to external storage and the preview opened on it.
 */
package com.jalvalia.zs.uc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.bp.sdkmini.chat.BPMiniImagePreviewActivity;
import com.crystal.geart3d.EngineLog;
import com.crystal.geart3d.GTResDownloaderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric, its host here (see README): it launches the splash with
 * the network up, waits for the copy, follows the splash's intent into GameActivity, then opens the
 * image preview on an image that it makes. It prints each step with what the engine stand-in
 * received, and saves a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h640dp-land-mdpi")
public class Start {

	/**
	 * How many logged engine calls have been printed, so each step prints only the new ones.
	 */
	private int printed = 0;

	private void step(String what) {
		System.out.println("== " + what);
		List<String> log = EngineLog.calls();
		for (; printed < log.size(); printed++) {
			System.out.println("   engine: " + log.get(printed));
		}
	}

	private static void save(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private void screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// Sized from the decor view as laid out, so the image covers the whole window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		save(bitmap, name);
		step("saved target/" + name);
	}

	@Test
	public void start() throws Exception {
		step("launching GTResDownloaderActivity with the network up");
		GTResDownloaderActivity splash = Robolectric.setupActivity(GTResDownloaderActivity.class);
		screenshot(splash, "splash.png");

		// Idles the main looper until the splash has started its next activity, which is taken as
		// the copy being done.
		Intent game = EngineLog.awaitStarted(splash);
		File res = new File(Environment.getExternalStorageDirectory(), GameGlobalVar.RESPATH);
		step("copy done into " + res + ", splash finishing: " + splash.isFinishing() + ", next: "
				+ game.getComponent().getClassName());

		// Built from the splash's own intent, so GameActivity gets exactly what the splash sent.
		Activity gameActivity = Robolectric.buildActivity(GameActivity.class, game).setup().get();
		step("GameActivity started");
		screenshot(gameActivity, "game.png");

		File image = new File(Environment.getExternalStorageDirectory(), "preview.png");
		Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(0x1e, 0x88, 0xe5));
		save(bitmap, image.getPath());
		step("opening BPMiniImagePreviewActivity on " + image);
		Activity preview = Robolectric.buildActivity(BPMiniImagePreviewActivity.class,
				new Intent().putExtra("preViewPath", image.getPath())).setup().get();
		// About two seconds of idling, 100 rounds of 20 ms, for the preview to load and show the
		// image before the screenshot.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			EngineLog.idle();
		}
		screenshot(preview, "preview.png");
	}
}
