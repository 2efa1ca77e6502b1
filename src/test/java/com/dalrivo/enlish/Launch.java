package com.dalrivo.enlish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dalrivo.enlish.activity.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app from its launcher under Robolectric, its host here (run: mvn test -Dtest=Launch).
 * The host's part only: storage mounted, network up and the stand-in servers running (see
 * AppTestBase), time let pass; each screen the app opens is followed, saved as a PNG under
 * target/launch/ and named.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in servers on http://localhost:" + server.port());
		Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		for (int n = 1; screen != null; n++) {
			Thread.sleep(1000);
			waitFor(() -> true);
			save(screen, n);
			shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = next == null ? null
					: (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class), next).setup().get();
		}
	}

	private static void save(Activity screen, int n) throws Exception {
		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/launch/" + n + "-" + screen.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + screen.getClass().getName() + " -> " + file);
	}
}
