/*
 * Drives SpaceWeasel through Robolectric and checks play through SpaceWeaselView and its
 * LunarThread. Most tests call start(), which launches the activity and then ends the background
 * loop, so only play() moves the game, one 20 ms doFrame call at a time. The pause test calls
 * launch() instead, so the real loop keeps running. Taps and trackball moves go through the view's
 * dispatch methods. text() flushes the main looper first, because setMode posts its text changes
 * with runOnUiThread.
 */
package lamp.lime.sand.spaceWeaselDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/**
 * The game screen as the how-to page starts it: SpaceWeasel with a "level" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	/**
	 * Kept so the pause test can drive the activity's lifecycle.
	 */
	private ActivityController<SpaceWeasel> _controller;
	private SpaceWeasel _game;
	private SpaceWeaselView _view;
	/**
	 * The tests read and set its package-private fields mLevel, mClock and mScore directly.
	 */
	private SpaceWeaselView.LunarThread _thread;

	// The game with its own loop ended, so that only the test's frames move it.
	private void start(int level)
	{
		launch(level);
		// stop() clears mRun, interrupts the sleep, joins the thread and sets mLoop to null.
		_thread.stop();
	}

	private void launch(int level)
	{
		// setup() takes the activity through create, start and resume; the extra holds a raw level
		// resource id.
		_controller = Robolectric.buildActivity(SpaceWeasel.class, new Intent().putExtra("level", level)).setup();
		_game = _controller.get();
		_view = _game.findViewById(R.id.lunar);
		_thread = _view.getThread();
	}

	// finish() alone does not pause the activity here, so the loop is ended by hand.
	@After
	public void endLoop()
	{
		// This also ends a loop that a winning tap restarted through setLevel, since stop() had
		// left mLoop null.
		_thread.stop();
	}

	private void tap(float x, float y)
	{
		// onTouchEvent passes only ACTION_DOWN on to doTouch; the event's times are not read.
		_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private void play(long millis)
	{
		// Each step passes a fixed 20 ms, so play(1000) is 50 frames and adds exactly 1000 to
		// mClock while running; a length that is not a multiple of 20 rounds up a frame.
		for (long t = 0; t < millis; t += 20)
			_thread.doFrame(20);
	}

	// The loop's thread may have changed the mode too: its text changes wait on the main looper.
	private TextView text()
	{
		shadowOf(Looper.getMainLooper()).idle();
		return _game.findViewById(R.id.text);
	}

	// A shot dropped just above the player, falling through it.
	private Alien dropShotOnPlayer()
	{
		Level level = _thread.mLevel;
		Marine player = level.getPlayer();
		List<Point> path = new ArrayList<Point>(Arrays.asList(new Point((int) player.getX(), 555)));
		Alien shot = new Alien(level, 3, 1, 0, player.getX(), player.getY() - 60, path);
		// Once added, the shot is seen by getLiveEnemies and by the collision check in updateGame.
		level.addAlien(shot);
		return shot;
	}

	@Test
	public void enemiesSpawnOnTheirDelaysMoveAndDieToTaps()
	{
		start(R.raw.level1);
		assertEquals("Ready\nTap the screen to start", text().getText().toString());
		// No tap yet, so the mode is still READY and updateGame never runs, leaving mClock at 0.
		play(500);
		assertEquals(0, _thread.mClock);

		// A tap in READY only starts play and hides the text; it neither fires nor moves.
		tap(300, 400);
		assertEquals(View.INVISIBLE, text().getVisibility());
		play(1000);
		List<Alien> live = _thread.mLevel.getLiveEnemies(_thread.mClock);
		// At 1000 ms only the first enemy is live; RulesTest reads a 1500 ms spawn delay for the
		// second from the same file.
		assertEquals(1, live.size());
		Alien asteroid = live.get(0);
		// The first enemy starts at (60,-10) heading for x 90, so these bounds show it has moved.
		assertTrue(asteroid.getY() > 10 && asteroid.getX() > 60);

		play(1000);
		Alien ufo = _thread.mLevel.getLiveEnemies(_thread.mClock).get(1);
		tap((float) ufo.getX(), (float) ufo.getY());
		assertEquals(Actor.DYING, ufo.getState());
		assertEquals(65, _thread.mScore);
		// One shot costs SHOT_AMMO, 20, from a full clip.
		assertEquals(Marine.AMMO_MAX - 20, _thread.mLevel.getPlayer().getAmmo());
		play(200);
		// 200 ms later the level no longer lists it as live.
		assertFalse(_thread.mLevel.getLiveEnemies(_thread.mClock).contains(ufo));
	}

	@Test
	public void aShotThatReachesThePlayerTakesHealthAndZeroHealthLoses()
	{
		start(R.raw.level2);
		tap(300, 400);
		Marine player = _thread.mLevel.getPlayer();
		Alien shot = dropShotOnPlayer();
		play(600);
		assertEquals(2, player._health);
		assertFalse(_thread.mLevel.getLiveEnemies(_thread.mClock).contains(shot));

		// With health at 1, the next hit leaves it at zero or below, which updateGame turns into
		// LOSE.
		player._health = 1;
		dropShotOnPlayer();
		play(600);
		assertEquals("Game over\nTap the screen to go back", text().getText().toString());
		// In LOSE, a tap finishes the activity without looking for a next level.
		tap(10, 10);
		assertTrue(_game.isFinishing());
	}

	@Test
	public void winningStoresAHigherScoreAndLeadsToTheNextLevel()
	{
		start(R.raw.level1);
		tap(300, 400);
		_thread.mScore = 120;
		// An empty enemy list makes the level finished on the next running frame, so one 20 ms
		// frame wins with score 120.
		_thread.mLevel.setEnemies(new ArrayList<Alien>());
		play(20);
		assertEquals("Level cleared! Score: 120\nTap the screen to go on", text().getText().toString());
		assertEquals(120, Level.GetLevelHighscore(_game, Level.LEVEL1));
		// A fresh level list reads the stored score into its first row.
		ListView levels = Robolectric.buildActivity(LevelsPage.class).setup().get().getListView();
		assertEquals("High-score: 120", ScreensTest.scoreText(levels.getAdapter(), 0, levels));

		// After a win, a tap loads getNextLevel of level1, which is level2, and resets the score
		// to 0.
		tap(10, 10);
		assertEquals(Level.LEVEL2, _thread.mLevel.getLevelName());
		assertEquals("Ready\nTap the screen to start", text().getText().toString());
		tap(300, 400);
		_thread.mLevel.setEnemies(new ArrayList<Alien>());
		play(20);
		// Level 2 is won with score 0, which leaves level 1's stored 120 alone.
		assertEquals(120, Level.GetLevelHighscore(_game, Level.LEVEL1));
		// getNextLevel of level2 is -1, so this tap finishes the game.
		tap(10, 10);
		assertTrue(_game.isFinishing());
	}

	private static boolean loopRuns()
	{
		// Matches the thread name that setLevel gives its loop.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("LunarThread") && t.isAlive())
				return true;
		return false;
	}

	@Test
	public void pauseAndResumeFromTheMenuAndLeavingStopsTheLoop()
	{
		// No stop() here, so the real loop runs alongside the test's own frames.
		launch(R.raw.level1);
		assertTrue(loopRuns());
		tap(300, 400);
		play(100);
		RoboMenu menu = new RoboMenu(_game);
		_game.onCreateOptionsMenu(menu);
		assertEquals("Pause", menu.getItem(0).getTitle().toString());
		_game.onOptionsItemSelected(menu.getItem(0));
		assertEquals("Paused", text().getText().toString());
		// The loop's own frames add real time to the clock as well.
		long paused = _thread.mClock;
		play(1000);
		// While paused, neither the test's frames nor the loop's frames advance mClock.
		assertEquals(paused, _thread.mClock);

		_game.onOptionsItemSelected(menu.getItem(1));
		assertEquals(View.INVISIBLE, text().getVisibility());
		play(100);
		// The check is at least, not equal, because the loop's real frames may add time on top.
		assertTrue(_thread.mClock >= paused + 100);

		_controller.pause();
		assertFalse(loopRuns());
		assertTrue(_game.isFinishing());
	}

	@Test
	public void theTrackballMovesByTheSavedAmounts()
	{
		OptionsPage options = Robolectric.buildActivity(OptionsPage.class).setup().get();
		((SeekBar) options.findViewById(R.id.SeekBarHorizontal)).setProgress(10);
		((SeekBar) options.findViewById(R.id.SeekBarVertical)).setProgress(20);
		// Saving must come before start(), because setLevel reads hMoveAmount and vMoveAmount when
		// the level loads.
		options.findViewById(R.id.BtnSave).performClick();

		start(R.raw.level1);
		tap(300, 400);
		Marine player = _thread.mLevel.getPlayer();
		// doTrackball adds x times 10 and y times 20 to the destination, so from (180,300) a move
		// of (1,-2) gives (190,260).
		_view.dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, -2, 0));
		assertEquals(180 + 10, player.getDestinationX(), 0.001);
		assertEquals(300 - 2 * 20, player.getDestinationY(), 0.001);
	}
}
