/*
 * Tests the chat image preview screen under Robolectric. open() starts it with the path in one of
 * two extras and idles until it has set its resultBitmap field or begun finishing. The tests check
 * the send bar and its buttons, loading from a local HTTP server, closing on a failed load, and
 * saving on a long press.
 */
package com.bp.sdkmini.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.bp.sdkmini.R;
import com.crystal.geart3d.EngineLog;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewTest {

	/**
	 * A 40×30 blank PNG, encoded anew on each call.
	 */
	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** An image under a folder named sdcard, as a chat picture's local path has. */
	private static String localImage() throws Exception {
		File image = new File(Environment.getExternalStorageDirectory(), "sdcard/chat.png");
		image.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(image);
		out.write(png());
		out.close();
		return image.getPath();
	}

	/** Opens the screen and waits until the image has loaded or the screen has closed. */
	private static BPMiniImagePreviewActivity open(String extra, String path) throws Exception {
		BPMiniImagePreviewActivity preview = Robolectric.buildActivity(BPMiniImagePreviewActivity.class,
				new Intent().putExtra(extra, path)).setup().get();
		// Up to 500 rounds of 10 ms, about five seconds; the loop also stops once the screen
		// finishes, which is how a failed load shows.
		for (int i = 0; i < 500 && !preview.isFinishing() && ReflectionHelpers.getField(preview, "resultBitmap") == null; i++) {
			Thread.sleep(10);
			EngineLog.idle();
		}
		return preview;
	}

	@Test
	public void aPreviewShowsTheBarOkReturns2AndCancelOrBackClose() throws Exception {
		String image = localImage();
		BPMiniImagePreviewActivity preview = open("preViewPath", image);
		// Opened with "preViewPath" the screen shows its send bar, and OK finishes it with result
		// code 2.
		assertEquals(View.VISIBLE, preview.findViewById(R.id.bottonLayout).getVisibility());
		preview.findViewById(R.id.okToSend).performClick();
		assertEquals(2, shadowOf(preview).getResultCode());
		assertTrue(preview.isFinishing());

		preview = open("preViewPath", image);
		// Cancel also closes the screen; no result code is checked for it.
		preview.findViewById(R.id.cancelToSend).performClick();
		assertTrue(preview.isFinishing());

		preview = open("picName", image);
		// With "picName" the bar is hidden, and Back closes the screen with the push-right-out
		// exit animation.
		assertEquals(View.GONE, preview.findViewById(R.id.bottonLayout).getVisibility());
		preview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(preview.isFinishing());
		assertEquals(R.anim.bp_push_right_out, shadowOf(preview).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void aChatPictureLoadsFromTheFullImageAddressAndAFailureClosesTheScreen() throws Exception {
		final List<String> asked = new ArrayList<String>();
		// Port 0 lets the system pick a free port, read back below for the base address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			asked.add(path);
			// Only /pic/big.png gets an image; any other path gets 404, and a length of -1 means
			// no body follows.
			byte[] body = path.equals("/pic/big.png") ? png() : new byte[0];
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// Given th_big.png, the screen fetches /pic/big.png: the th_ prefix is dropped to
			// reach the full image.
			assertNotNull(ReflectionHelpers.getField(open("picName", base + "/pic/th_big.png"), "resultBitmap"));
			assertEquals("/pic/big.png", asked.get(0));
			// For th_gone.png the server answers 404, and the screen closes itself.
			assertTrue(open("picName", base + "/pic/th_gone.png").isFinishing());
		} finally {
			// In finally, so a failed assertion does not leave the server bound to its port.
			server.stop(0);
		}
	}

	@Test
	public void aLongPressOffersToSaveIntoTheAlbum() throws Exception {
		BPMiniImagePreviewActivity preview = open("picName", localImage());
		// A long press on the big picture opens a dialog whose save entry stores the image and
		// shows a toast.
		preview.findViewById(R.id.chat_big_pic).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.save_to_local_textview).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}
}
