package com.zalbenia.gamesdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalbenia.gamesdk.bean.GameInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * initialize() asks the passport server for the device's login history, then the pay server for the game's
 * settings, and caches them as "game_info" (the stand-in server answers both).
 */
@RunWith(RobolectricTestRunner.class)
public class WdSDKControlGameInfoTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		StandInServer.reset();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	@Test
	public void initializeCachesGameInfoFromServer() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		WdSDKControl.getInstance().initialize(activity, "1001", "key1001", 1);

		GameInfo gameInfo = null;
		long deadline = System.currentTimeMillis() + 15000;
		while (gameInfo == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			gameInfo = (GameInfo) WdCache.get(activity).getWdObject("game_info");
			if (gameInfo == null) {
				Thread.sleep(50);
			}
		}

		assertNotNull("game_info not cached", gameInfo);
		assertEquals(1, gameInfo.getRet());
		assertEquals("1001", gameInfo.getAppid());
		assertEquals("10", gameInfo.getExchange_rate());
		assertEquals(1, gameInfo.getPhone_view());

		List<String> ops = new ArrayList<String>();
		for (StandInServer.Request r : StandInServer.requests()) {
			ops.add(r.host + " " + r.params.get("do"));
			if ("gameInfo".equals(r.params.get("do"))) {
				assertEquals("1001", r.params.get("appid"));
				assertEquals("android", r.params.get("os"));
			}
		}
		assertTrue(ops.toString(), ops.indexOf("www.sdk-host.example getuuid") == 0);
		assertTrue(ops.toString(), ops.contains("pay.sdk-host.example gameInfo"));
	}
}
