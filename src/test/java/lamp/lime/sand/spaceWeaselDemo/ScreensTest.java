/*
 * Drives the menu, the level list, the how-to page and the options page through Robolectric, and
 * checks the intents they start and the preferences they write. prefs() opens the same preference
 * file the game reads its move amounts from. nextStarted gives the class of the next intent that
 * Robolectric recorded for an activity. GameTest shares scoreText to read a level row's score
 * line.
 */
package lamp.lime.sand.spaceWeaselDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The menu, the level list, the how-to page and the options, through the real activities.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("lamp.lime.sand.spaceWeasel", Context.MODE_PRIVATE);
	}

	static String nextStarted(Activity activity)
	{
		// getNextStartedActivity removes the intent it returns, so each call sees the next started
		// one.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void menuStartsFromTheLauncherAndOpensEachScreen()
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher intent must name MenuPage, and the menu is then built from that same
		// intent.
		assertEquals(MenuPage.class.getName(), launch.getComponent().getClassName());
		MenuPage menu = Robolectric.buildActivity(MenuPage.class, launch).setup().get();

		menu.findViewById(R.id.btnNewGame).performClick();
		assertEquals(LevelsPage.class.getName(), nextStarted(menu));
		menu.findViewById(R.id.btnOptions).performClick();
		assertEquals(OptionsPage.class.getName(), nextStarted(menu));
		menu.findViewById(R.id.btnHelp).performClick();
		Intent help = shadowOf(menu).getNextStartedActivity();
		// Help starts a view intent with a data URI, not one of the app's own activities.
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://help.example/game.html", help.getDataString());
		menu.findViewById(R.id.btnExit).performClick();
		// Exit closes the menu.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void levelListShowsScoresAndOpensOnlyTheFirstTwoLevels()
	{
		// The score is stored under the level name plus "Score", the key the row reads.
		prefs().edit().putInt(Level.LEVEL1 + "Score", 420).commit();
		LevelsPage page = Robolectric.buildActivity(LevelsPage.class).setup().get();
		ListView list = page.getListView();
		ListAdapter rows = list.getAdapter();
		// LevelAdapter always reports 8 rows.
		assertEquals(8, rows.getCount());
		assertEquals("High-score: 420", scoreText(rows, 0, list));
		assertEquals("High-score: 0", scoreText(rows, 1, list));
		// Every row from the third one on shows as locked.
		for (int row = 2; row < 8; row++)
			assertEquals("*Locked*", scoreText(rows, row, list));

		list.performItemClick(null, 1, 1);
		Intent howTo = shadowOf(page).getNextStartedActivity();
		assertEquals(HowToPage.class.getName(), howTo.getComponent().getClassName());
		// With showHowTo not stored, picking row 1 opens the how-to page and passes level2's raw
		// id on.
		assertEquals(R.raw.level2, howTo.getIntExtra("level", 0));

		// With showHowTo false, the list skips the how-to page and starts the game directly.
		prefs().edit().putBoolean("showHowTo", false).commit();
		list.performItemClick(null, 0, 0);
		Intent game = shadowOf(page).getNextStartedActivity();
		assertEquals(SpaceWeasel.class.getName(), game.getComponent().getClassName());
		assertEquals(R.raw.level1, game.getIntExtra("level", 0));

		list.performItemClick(null, 2, 2);
		// A locked row starts nothing and only shows a toast.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals("Full version only", ShadowToast.getTextOfLatestToast());
	}

	static String scoreText(ListAdapter rows, int row, ListView list)
	{
		// Builds a fresh view for the row, with no recycled view.
		return ((TextView) rows.getView(row, null, list).findViewById(R.id.tvLevelScore)).getText().toString();
	}

	@Test
	public void howToShowsItsPictureAndATouchStartsTheGameOnce()
	{
		Intent intent = new Intent().putExtra("level", R.raw.level2);
		HowToPage page = Robolectric.buildActivity(HowToPage.class, intent).setup().get();
		Drawable picture = ((ImageView) page.findViewById(R.id.ImageView01)).getDrawable();
		assertEquals(320, picture.getIntrinsicWidth());

		page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent game = shadowOf(page).getNextStartedActivity();
		assertEquals(SpaceWeasel.class.getName(), game.getComponent().getClassName());
		assertEquals(R.raw.level2, game.getIntExtra("level", 0));
		// The touch stores showHowTo false, so later picks from the list skip this page.
		assertEquals(false, prefs().getBoolean("showHowTo", true));
		assertTrue(page.isFinishing());
	}

	@Test
	public void optionsStartAtTheStoredAmountsAndSaveTheBars()
	{
		OptionsPage page = Robolectric.buildActivity(OptionsPage.class).setup().get();
		SeekBar hor = page.findViewById(R.id.SeekBarHorizontal);
		SeekBar ver = page.findViewById(R.id.SeekBarVertical);
		// With nothing stored, the bars start at 36 and 34, the same defaults setLevel uses.
		assertEquals(36, hor.getProgress());
		assertEquals(34, ver.getProgress());

		hor.setProgress(50);
		ver.setProgress(60);
		page.findViewById(R.id.BtnSave).performClick();
		assertEquals(50, prefs().getInt("hMoveAmount", 0));
		assertEquals(60, prefs().getInt("vMoveAmount", 0));
		// Save writes both bars' progress and closes the page.
		assertTrue(page.isFinishing());

		page = Robolectric.buildActivity(OptionsPage.class).setup().get();
		// A new page reads the saved value back into its bar.
		assertEquals(50, ((SeekBar) page.findViewById(R.id.SeekBarHorizontal)).getProgress());
	}
}
