package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zalbenia.gamesdk.service.FloatButtonService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests share: Android's part that Robolectric leaves out (starting the activities the app starts,
 * binding the float button service), waiting for answers that come back on the main looper, the game's
 * messages from the log, and clearing the program's static state between tests.
 */
public final class TestSupport {

	private static final String[] STATIC_HOLDERS = { "com.zenvenor.library.AFSDK", "com.zenvenor.sdk.SDK",
			"com.zenvenor.library.SupportClass", "com.belsanex.cn.ganga.helper.SFOnlineHelper",
			"com.belsanex.cn.ganga.zalbenia.stub.UserManagerImpl",
			"com.belsanex.cn.ganga.zalbenia.resource.ZalbeniaData", "com.zalbenia.gamesdk.base.WdGameSDK",
			"com.zalbenia.gamesdk.base.WdSDKControl", "com.zalbenia.gamesdk.base.WdFloatCenter",
			"com.zalbenia.gamesdk.ui.WdAccountActivity", "com.unity3d.player.UnityPlayer" };

	private TestSupport() {
	}

	/** A fresh process (see resetStatics) against a running server stand-in with no accounts or orders. */
	public static void freshStart() throws Exception {
		resetStatics();
		StandInServer.start();
		StandInServer.reset();
	}

	/** Clears the program's static state (singletons, flags, listeners) so each test starts as a fresh process. */
	public static void resetStatics() throws Exception {
		for (String name : STATIC_HOLDERS) {
			for (Field f : Class.forName(name).getDeclaredFields()) {
				int m = f.getModifiers();
				// a main-looper Handler (SDK.handler) holds no state and is made only when the class loads: keep it
				if (!Modifier.isStatic(m) || Modifier.isFinal(m) || Handler.class.isAssignableFrom(f.getType())) {
					continue;
				}
				f.setAccessible(true);
				// a primitive's default value is the first element of a new one-element array of it
				f.set(null, f.getType().isPrimitive() ? Array.get(Array.newInstance(f.getType(), 1), 0) : null);
			}
		}
		ShadowLog.clear();
	}

	/** Runs the main looper until the condition holds (answers from the network threads land there), or fails. */
	public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Lets the main looper's clock run on (delayed posts such as the splash timers). */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets late answers from the network threads land and delayed posts (up to 2 s) run. */
	public static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			idleFor(200);
		}
	}

	/** What the game was told, one "method message" entry each, read from the Unity log lines. */
	public static List<String> gameMessages() {
		List<String> out = new ArrayList<String>();
		String prefix = "UnitySendMessage AF_Recieve ";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith(prefix)) {
				out.add(item.msg.substring(prefix.length()));
			}
		}
		return out;
	}

	/** Waits until the game was told exactly this ("U3D_InitResult true"). */
	public static void awaitGameMessage(final String message) throws Exception {
		idleUntil(message, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return gameMessages().contains(message);
			}
		});
	}

	/** Does what Android does on bindService(FloatButtonService): hands the service's binder to the caller. */
	public static void serveFloatButtonBinding() {
		FloatButtonService service = Robolectric.buildService(FloatButtonService.class).create().get();
		IBinder binder = service.onBind(new Intent());
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), FloatButtonService.class), binder);
	}

	/** Starts the activity that the given one started last, as Android would, and returns it resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launchNext(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			fail(from.getClass().getSimpleName() + " started no activity");
		}
		Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
