/*
 * The start example (README "Start", mvn -B test -Pstart): runs the app under Robolectric, its Android host, against
 * the server stand-in, and does the Unity game's part with the calls a game makes at its start. It prints each
 * UnitySendMessage line and the visible text of each screen reached, and saves each screen as target/screens/*.png.
 * Not part of the test run.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvenor.library.AFSDK;
import com.zenvenor.sdk.MySplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	private int printed; // game messages printed so far
	private int screens; // screens saved so far

	@Test
	public void start() throws Exception {
		StandInServer.start();
		try {
			// 1. the launcher, then MainActivity, as Android would start them (the float button's service bound)
			TestSupport.serveFloatButtonBinding();
			Activity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
			show(splash);
			TestSupport.idleFor(2000); // the splash's 1500 ms
			final Activity main = TestSupport.launchNext(splash);
			TestSupport.awaitGameMessage("U3D_InitResult true");
			show(main);
			// MainActivity opened RendererLoader for the GPU extensions: there is no GPU here, so it stops there
			show(TestSupport.launchNext(main));

			// 2. the game's calls at its start
			AFSDK.globalInit("AFSDK", 1);
			TestSupport.idleFor(10);
			AFSDK.AF_Login();
			TestSupport.idleUntil("the login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
			show(TestSupport.launchNext(main));
		} finally {
			StandInServer.stop();
		}
	}

	/** 3. Prints the game's new messages and the screen's visible text, and saves the screen as a PNG. */
	private void show(Activity a) throws Exception {
		TestSupport.idleFor(10);
		List<String> messages = TestSupport.gameMessages();
		for (; printed < messages.size(); printed++) {
			System.out.println("UnitySendMessage AF_Recieve " + messages.get(printed));
		}
		View root = a.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collectText(root, text);
		String name = String.format("%d_%s.png", ++screens, a.getClass().getSimpleName());
		System.out.println("Screen " + a.getClass().getName() + " (" + name + "):" + text);

		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** The text of the shown text views (buttons too); an empty edit field gives its hint. */
	private static void collectText(View v, StringBuilder text) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence s = ((TextView) v).getText();
			if (s.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
				s = "[" + ((EditText) v).getHint() + "]";
			}
			if (s.length() > 0) {
				text.append("\n  ").append(s);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectText(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}
}
