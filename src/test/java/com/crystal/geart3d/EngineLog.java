/*
 * Reads the messages Robolectric's ShadowLog captured per tag, and offers bounded polls that sleep
 * and run the main looper until a condition holds. The polls give up after about five seconds and
 * then fail or return what they have. fromEngine() runs a call on its own thread, so a sender
 * blocked on the handler can be answered by the idled main looper.
 */
package com.crystal.geart3d;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLog;

/** What the stand-ins logged, and the engine's side of the threads, for the tests. */
public class EngineLog {

	public static List<String> calls(String tag) {
		List<String> calls = new ArrayList<String>();
		// Messages keep their logged order, so tests can compare positions.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			calls.add(item.msg);
		}
		return calls;
	}

	public static List<String> calls() {
		return calls(ShadowGTNativeInterface.TAG);
	}

	public static int count(String call) {
		int n = 0;
		for (String c : calls()) {
			if (c.equals(call)) n++;
		}
		return n;
	}

	public static void idle() {
		// Runs everything queued on the main looper now, which is how posted messages get handled
		// in these tests.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the engine has got at least n calls; returns them all. */
	public static List<String> awaitCalls(int n) throws InterruptedException {
		for (int i = 0; i < 500 && calls().size() < n; i++) {
			Thread.sleep(10);
			idle();
		}
		// After 500 rounds it returns whatever was logged, for the caller's own assertions.
		return calls();
	}

	/** Idles the main looper until the engine has got a call that starts with prefix. */
	public static String await(String prefix) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			for (String c : calls()) {
				if (c.startsWith(prefix)) return c;
			}
			Thread.sleep(10);
			idle();
		}
		fail("the engine never got " + prefix + "; it got " + calls());
		return null;
	}

	/** Idles the main looper until the activity has started another one. */
	public static Intent awaitStarted(Activity activity) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 500 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
			Thread.sleep(10);
			idle();
		}
		assertNotNull(next);
		return next;
	}

	/** Calls from a thread of its own, as the engine does, idling the main looper until it returns. */
	public static <T> T fromEngine(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task).start();
		// Idles before each sleep so a sender blocked in sendAndWait gets its answer; up to 1000
		// rounds of 5 ms.
		for (int i = 0; i < 1000 && !task.isDone(); i++) {
			idle();
			Thread.sleep(5);
		}
		// A last idle runs messages posted just before the task finished.
		idle();
		// A failure inside call comes back wrapped in ExecutionException; waiting stops after one
		// second.
		return task.get(1, TimeUnit.SECONDS);
	}
}
