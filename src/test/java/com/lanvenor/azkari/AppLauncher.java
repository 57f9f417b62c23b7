/*
 * Drives the real activities under Robolectric with native graphics. setup takes each activity
 * through create, start and resume. The intent the splash starts next is fed to a Menu built the
 * same way, and its tabs, both grids and a drawn image of its window are reported.
 */
package com.lanvenor.azkari;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on its host: starts SplashActivity as the launcher intent does, runs the main
 * looper through the splash, follows it to Menu, prints what Menu shows and writes
 * target/menu.png. Run by the README's start command (mvn test -Dtest=AppLauncher).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		idle(3000);
		// getNextStartedActivity returns null if the splash started nothing during the idle time,
		// and the next line then fails.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("splash started " + next.getComponent().getClassName());
		// Menu is built with the splash's own intent, so any extras the splash put there reach it.
		Menu menu = Robolectric.buildActivity(Menu.class, next).setup().get();
		idle(100);
		TabWidget tabs = ((android.widget.TabHost) menu.findViewById(R.id.tab)).getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
			System.out.println("tab " + i + ": " + title.getText());
		}
		printGrid("azkar", (GridView) menu.findViewById(R.id.gvPrayers));
		printGrid("tasbeeh", (GridView) menu.findViewById(R.id.gvTasabeh));
		View root = menu.getWindow().getDecorView();
		// The decor view must already be laid out by setup; a zero width or height makes
		// createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File out = new File("target/menu.png");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screenshot " + out.getAbsolutePath());
	}

	private static void printGrid(String name, GridView grid) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter create and bind a fresh cell; for CategoryItem
			// cells, the tag is the category id.
			View cell = grid.getAdapter().getView(i, null, grid);
			System.out.println(name + " " + cell.getTag() + ": "
					+ ((TextView) cell.findViewById(R.id.tvTxt)).getText());
		}
	}
}
