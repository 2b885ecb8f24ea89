/*
 * Stand-in for the native game (libgame, the C++ side), which is not here: shadows of the
 * native methods that the Java side calls, registered in robolectric.properties. Each call is
 * recorded as "name(args) on thread" and printed; the timer ticks are counted instead.
 */
package libgame;

import com.garrivo.ron.Alipay.AlipayController;
import com.garrivo.ron.Receiver;
import com.garrivo.ron.RoN;
import com.garrivo.ron.util.TimerJavaToC;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBroadcastReceiver;

public class NativeGame {
	public static final List<String> calls = new ArrayList<>();
	public static final AtomicInteger secondTicks = new AtomicInteger();
	public static final AtomicInteger milsecondTicks = new AtomicInteger();
	public static volatile String tickThread;

	static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i > 0 ? ", " : "").append(args[i]);
		}
		call.append(") on ").append(Thread.currentThread().getName());
		System.out.println("native game: " + call);
		synchronized (calls) {
			calls.add(call.toString());
		}
	}

	/** Waits up to two seconds for a call that starts with the given text. */
	public static String await(String start) throws InterruptedException {
		// Returns the first recorded match, which may come from earlier in the test unless reset()
		// cleared it, and null after 200 polls of 10 ms.
		for (int i = 0; i < 200; i++) {
			synchronized (calls) {
				for (String call : calls) {
					if (call.startsWith(start)) {
						return call;
					}
				}
			}
			Thread.sleep(10);
		}
		return null;
	}

	public static void reset() {
		synchronized (calls) {
			calls.clear();
		}
		secondTicks.set(0);
		milsecondTicks.set(0);
	}

	@Implements(RoN.class)
	public static class ShadowRoN extends ShadowActivity {
		@Implementation
		protected static void nativeOnloginOK(String code, String userId, String imsi, int codeNum) {
			record("nativeOnloginOK", code, userId, imsi, codeNum);
		}

		@Implementation
		protected static void nativeLogoutHandler() {
			record("nativeLogoutHandler");
		}

		@Implementation
		protected static void OnBuyOK() {
			record("OnBuyOK");
		}

		@Implementation
		protected static void OnBuyErr() {
			record("OnBuyErr");
		}

		@Implementation
		protected static void appDestory() {
			record("appDestory");
		}
	}

	@Implements(Receiver.class)
	public static class ShadowReceiver extends ShadowBroadcastReceiver {
		@Implementation
		protected static void nativeOnShutDown() {
			record("nativeOnShutDown");
		}
	}

	@Implements(TimerJavaToC.class)
	public static class ShadowTimerJavaToC {
		@Implementation
		protected static void secondTickHandler() {
			// Unlike the native tick, nothing runs here. Only the thread of the latest second tick
			// is kept, and the millisecond tick is just counted.
			tickThread = Thread.currentThread().getName();
			secondTicks.incrementAndGet();
		}

		@Implementation
		protected static void milsecondTickHandler() {
			milsecondTicks.incrementAndGet();
		}
	}

	@Implements(AlipayController.class)
	public static class ShadowAlipayController {
		@Implementation
		protected static void payResultHandler(boolean result) {
			record("payResultHandler", result);
		}
	}
}
