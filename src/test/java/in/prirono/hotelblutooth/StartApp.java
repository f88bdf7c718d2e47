/*
 * The walk builds each activity from the intent that the previous one started and stops at the
 * first activity that starts nothing; that activity is treated as the current screen. The screen
 * is then painted into one shared bitmap. draw lays out a view tree and paints it, then calls
 * texts to print its visible strings. Any dialog still showing is drawn over the screen on the
 * same canvas.
 */
package in.prirono.hotelblutooth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would: FirstActivity, then each activity it starts. With -Dip and -Dport
 * the server address is saved first, as the server screen does. Prints the screen's texts and saves
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		String ip = System.getProperty("ip");
		// Nothing is written unless -Dip is given; the port then defaults to 8080. commit writes
		// synchronously, so the FirstActivity built next already sees these values.
		if (ip != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
					.putString("ip", ip).putString("port", System.getProperty("port", "8080")).commit();
		}
		Activity current = Robolectric.buildActivity(FirstActivity.class).setup().get();
		// getNextStartedActivity pops one intent per call, so only the first intent each activity
		// started is followed.
		for (Intent next = shadowOf(current).getNextStartedActivity(); next != null; next = shadowOf(current)
				.getNextStartedActivity()) {
			// The class is loaded by the name in the intent's component. A class that is not an
			// Activity fails at asSubclass with ClassCastException.
			current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		}
		// Running the main looper's posted work first lets delayed updates land before the screen
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + current.getClass().getSimpleName() + " \"" + current.getTitle() + "\"");
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		draw(current.getWindow().getDecorView(), canvas, 1920);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			// The dialog is shifted 60 px right and 600 px down and drawn 960 px wide, so it sits
			// inside the 1080 px screen with margins.
			canvas.translate(60, 600);
			draw(dialog.getWindow().getDecorView(), canvas, 1200);
		}
		// The path is relative to the working directory; if target does not exist,
		// FileOutputStream throws.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Only a root view drawn at the full height of 1920 gets the full width of 1080; anything
	 * else, such as the dialog at 1200, gets 960. The height is AT_MOST, so the tree is laid out
	 * only as tall as it measures.
	 */
	static void draw(View root, Canvas canvas, int height) {
		int width = root.getRootView() == root && height == 1920 ? 1080 : 960;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, width, root.getMeasuredHeight());
		root.draw(canvas);
		texts(root);
	}

	/**
	 * Depth-first, this prints every shown TextView with non-empty text; Button and EditText count
	 * too, as TextView subclasses.
	 */
	static void texts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
