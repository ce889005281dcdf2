package de.zenveza.maniac;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import de.zenveza.maniac.activities.MathManiacMain;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game's launcher activity under Robolectric and writes a picture of the screen it
 * shows to target/main_menu.png. Run with: mvn -B test -Dtest=LaunchMain
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMain extends ManiacTestCase {

	@Test
	public void launch() throws Exception {
		MathManiacMain main = Robolectric.buildActivity(MathManiacMain.class).setup().get();
		View root = main.getWindow().getDecorView();
		// setup() has laid out the window, so the decor view has its size; a zero width or height
		// would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/main_menu.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main menu screen written to " + file);
	}
}
