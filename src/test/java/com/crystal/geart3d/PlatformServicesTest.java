package com.crystal.geart3d;

import static com.crystal.geart3d.EngineLog.await;
import static com.crystal.geart3d.EngineLog.calls;
import static com.crystal.geart3d.EngineLog.count;
import static com.crystal.geart3d.EngineLog.fromEngine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.UCGameSDK;

import com.jalvalia.zs.uc.GameActivity;
import com.jalvalia.zs.uc.GameGlobalVar;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The game's servers are played by an HTTP server of the test's own on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {

	private ActivityController<GameActivity> controller;
	private GTNativeInterface engine;
	private HttpServer server;
	private String base;
	private int status = 200;
	private String update;
	private CompletableFuture<Void> hold = CompletableFuture.completedFuture(null);

	@Before
	public void start() throws Exception {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		engine = ReflectionHelpers.getField(controller.get(), "mNativeInterface");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		serve("/daapi", null);
		serve("/game.apk", "APK");
		serve("/notice", "17");
		serve("/error", "Error 500");
		server.start();
	}

	private void serve(String path, final String body) {
		server.createContext(path, exchange -> {
			hold.join();
			byte[] answer = (body != null ? body : update).getBytes("UTF-8");
			exchange.sendResponseHeaders(body != null ? 200 : status, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void send(Runnable sender) throws Exception {
		fromEngine(() -> { sender.run(); return null; });
	}

	/** Lets the handler's own thread finish with the server's answer. */
	private static void settle() throws Exception {
		Thread.sleep(300);
		EngineLog.idle();
	}

	@Test
	public void signInHandsTheGuestToTheEngineAndLogoutSignsOut() throws Exception {
		send(() -> engine.login(GameGlobalVar.DOWNJOY_AUTO_LOGIN));
		String uid = GTActivity.strUid;
		assertEquals(32, uid.length());
		assertEquals("nativeLoginCallback " + uid + " " + GTActivity.strNikeName, await("nativeLoginCallback"));
		send(() -> engine.logout());
		assertTrue(calls("UCGameSDK").contains("logout " + uid));
	}

	@Test
	public void aPaymentIsReportedOnlyWhenPaidOnceOnResumeOrAtOnceWhenComplete() throws Exception {
		send(() -> engine.pay(600));
		controller.pause().resume();
		assertFalse(GameGlobalVar.bIsPaying);
		UCGameSDK.answerPaid(true);
		try {
			send(() -> engine.pay(600));
		} finally {
			UCGameSDK.answerPaid(false);
		}
		assertTrue(GameGlobalVar.bIsPaying);
		List<String> pays = new ArrayList<String>();
		for (String call : calls("UCGameSDK")) {
			if (call.startsWith("pay ")) pays.add(call);
		}
		assertTrue(pays.toString(), pays.get(0).matches("pay amount=600.0 customInfo=\\p{XDigit}{32} .* paid=false"));
		assertNotEquals(pays.get(0).split(" ")[2], pays.get(1).split(" ")[2]);
		assertEquals(0, count("nativePayCallback " + GTActivity.strUid + " 1"));
		controller.pause().resume();
		controller.pause().resume();
		assertEquals(1, count("nativePayCallback " + GTActivity.strUid + " 1"));
		send(() -> engine.payComplete());
		assertEquals(2, count("nativePayCallback " + GTActivity.strUid + " 1"));
	}

	@Test
	public void aNewVersionIsDownloadedAndInstalledWhenThePlayerSaysYes() throws Exception {
		GameGlobalVar.apkUpdateURL = base + "/daapi";
		update = base + "/game.apk\u00064.4";
		// The server answers only when the test lets it: the check must not hold the screen.
		hold = new CompletableFuture<Void>().completeOnTimeout(null, 3, TimeUnit.SECONDS);
		send(() -> engine.downloadNewVersion());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		hold.complete(null);
		for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			settle();
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = EngineLog.awaitStarted(controller.get());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(GameGlobalVar.APP_FILE_FULLNAME).getAbsoluteFile(), apk.getAbsoluteFile());
		assertEquals("APK", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void noUpdateIsOfferedOnAServerErrorOrAnEmptyAddress() throws Exception {
		GameGlobalVar.apkUpdateURL = base + "/daapi";
		status = 500;
		update = base + "/game.apk";
		send(() -> engine.downloadNewVersion());
		settle();
		status = 200;
		update = "\u00064.4";
		send(() -> engine.downloadNewVersion());
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theNoticeIdReachesTheEngineUnlessTheServerIsDownOrSendsNoNumber() throws Exception {
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			GameGlobalVar.noticeIdURL = base + "/notice";
			send(() -> engine.showUpdateNotice());
			assertEquals("nativeUpdateNoticeCallback 17", await("nativeUpdateNoticeCallback"));
			GameGlobalVar.noticeIdURL = base + "/error";
			send(() -> engine.showUpdateNotice());
			settle();
			server.stop(0);
			send(() -> engine.showUpdateNotice());
			settle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals(1, count("nativeUpdateNoticeCallback 17"));
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	private static void assertPlaced(WebView web, int x, int y, int w, int h) {
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) web.getLayoutParams();
		assertEquals(Arrays.asList(x, y, w, h), Arrays.asList(p.leftMargin, p.topMargin, p.width, p.height));
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-mdpi")
	public void webViewsAreScaledToTheScreenShownHiddenAndReleased() throws Exception {
		send(() -> {
			engine.createWebView("http://127.0.0.1/page.html", 96, 64, 480, 320);
			engine.createNotifyWebView(0, 64, 568, 320, 2, 5);
		});
		GTActivityHandler handler = ReflectionHelpers.getField(controller.get(), "mHandler");
		WebView page = handler.mWebView;
		WebView notice = handler.mWebView2;
		assertPlaced(page, 48, 32, 240, 160);
		assertEquals("http://127.0.0.1/page.html", shadowOf(page).getLastLoadedUrl());
		// 480x320 is narrower than 1136x640: scaled by width and centred vertically.
		assertPlaced(notice, 0, 52, 240, 135);
		assertTrue(shadowOf(notice).getLastLoadedUrl().endsWith("type=2&language=1&apptype=3&servernum=5"));

		send(() -> engine.hideWebView());
		assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE), Arrays.asList(page.getVisibility(), notice.getVisibility()));
		send(() -> engine.showWebView());
		assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), Arrays.asList(page.getVisibility(), notice.getVisibility()));
		send(() -> engine.releaseWebView());
		assertTrue(shadowOf(page).wasDestroyCalled() && shadowOf(notice).wasDestroyCalled());
		assertNull(handler.mWebView);
		assertNull(handler.mWebView2);
	}
}
