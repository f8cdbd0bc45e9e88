/*
 * Checks the game's rules on plain objects under Robolectric, without an activity running. A fresh
 * LEVEL1 Level for every test supplies the images, the player and the enemy list that shooters add
 * their shots to. alien() builds an Alien on that level from a type, an enemy level, a spawn
 * delay, a start point and a path. The tests cover movement, hit boxes and collisions, stats by
 * type, firing, spawning by delay, the finish rule, stored high scores, and the XML loader with
 * both good and broken input.
 */
package lamp.lime.sand.spaceWeaselDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Point;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the game rests on: Actor, Alien, Marine, Level and FeedParser.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	private Context _app;
	private Level _level;

	@Before
	public void setUp()
	{
		_app = RuntimeEnvironment.getApplication();
		// Built before each test, so enemies one test adds don't carry into the next.
		_level = new Level(_app, Level.LEVEL1);
	}

	private Alien alien(int type, int enemyLevel, int delay, double x, double y, Point... path)
	{
		// Copies the points into a mutable list.
		return new Alien(_level, type, enemyLevel, delay, x, y, new ArrayList<Point>(Arrays.asList(path)));
	}

	@Test
	public void actorMovesAtItsSpeedSnapsOnArrivalAndStopsWhenDead()
	{
		Actor a = new Actor(100, 100, _level.AsteroidImage, 64, 64);
		a.setDestination(100, 200);
		// 1000 ms moves it from y 100 to y 105, so this actor covers 5 px per second.
		a.animate(1000);
		assertEquals(105, a.getY(), 0.001);
		// A step longer than the remaining distance lands exactly on the destination, not past it.
		a.animate(100000);
		assertEquals(200, a.getY(), 0.0);
		// At x 100 with a 64 px box, x 68 is inside and x 67 is not, so the box reaches 32 px
		// either side of the position.
		assertTrue(a.doHitTest(68, 168));
		assertFalse(a.doHitTest(67, 168));

		// A DEAD actor ignores a new destination and stays where it is.
		a.setState(Actor.DEAD);
		a.setDestination(100, 300);
		a.animate(1000);
		assertEquals(200, a.getY(), 0.0);
	}

	@Test
	public void collisionNeedsVisiblePixelsOnBothSidesAndAnAliveActor()
	{
		Actor a = new Actor(100, 100, _level.AsteroidImage, 64, 64);
		// The boxes share a corner, where both round sprites are clear.
		assertFalse(a.doCollisionTest(new Actor(160, 160, _level.AsteroidImage, 64, 64)));
		Actor touching = new Actor(150, 100, _level.AsteroidImage, 64, 64);
		// At 50 px apart on x, visible pixels of both sprites overlap.
		assertTrue(a.doCollisionTest(touching));
		a.setState(Actor.DYING);
		// Once DYING, the same overlap no longer counts as a collision.
		assertFalse(a.doCollisionTest(touching));
	}

	@Test
	public void alienTypesAndLevelsSetHealthScoreAndSpeed()
	{
		// Type 0 at enemy level 3 is expected to have health 4, speed 32 and score 25.
		Alien asteroid = alien(0, 3, 0, 100, 100);
		assertEquals(4, asteroid._health);
		assertEquals(32, asteroid._moveSpeed);
		assertEquals(25, asteroid.getScoreValue());
		Alien ufo = alien(1, 3, 0, 100, 100);
		// At the same enemy level, type 1 scores 195.
		assertEquals(195, ufo.getScoreValue());
		assertEquals(2, ufo._health);
		assertTrue(ufo.isAlive());
		assertEquals(150, alien(2, 1, 0, 100, 100).getScoreValue());
	}

	@Test
	public void alienFollowsItsPointsAndIsGoneBelow550()
	{
		Alien ufo = alien(1, 1, 0, 50, 50, new Point(100, 50), new Point(100, 600));
		// It reaches (100,50) within 1000 ms, and the next animate aims at the second point.
		ufo.animate(1000);
		assertEquals(100, ufo.getX(), 0.0);
		ufo.animate(20);
		assertEquals(600, ufo.getDestinationY(), 0.0);
		ufo.animate(100000);
		// Moving on towards y 600 takes it past 550, which ends its life.
		assertFalse(ufo.isAlive());
	}

	@Test
	public void shootersFireDownOrPastThePlayerOnlyOnScreen()
	{
		List<Alien> enemies = new ArrayList<Alien>();
		// Shots go into the list the level holds, so a fresh list lets the test count them.
		_level.setEnemies(enemies);
		Alien dropper = alien(2, 1, 0, 100, 100);
		// The dropper fires only once 1800 ms have passed: 1799 ms gives no shot, one more gives a
		// shot 5 px below it, headed for y 555.
		dropper.animate(1799);
		assertEquals(0, enemies.size());
		dropper.animate(1);
		Alien shot = enemies.get(0);
		assertEquals(105, shot.getY(), 0.0);
		assertEquals(555, shot.getDestinationY(), 0.0);

		// The player stands at (180,300): the aimed shot heads 600 px past it.
		Alien aimer = alien(4, 1, 0, 180, 100);
		aimer.animate(800);
		// After 800 ms the aimer's first shot is headed for y 900, which is the player's 300 plus
		// 600.
		assertEquals(900, enemies.get(1).getDestinationY(), 0.0);

		Alien above = alien(2, 1, 0, 100, -10);
		// At y -10 it is above the screen, so 5000 ms brings no shot and the count stays at 2.
		above.animate(5000);
		assertEquals(2, enemies.size());
	}

	@Test
	public void marineKeepsItsDestinationOnScreen()
	{
		Marine m = _level.getPlayer();
		// The destination is clamped to x 35..282 and y 24..450.
		m.setDestination(0, 0);
		assertEquals(35, m.getDestinationX(), 0.0);
		assertEquals(24, m.getDestinationY(), 0.0);
		m.setDestination(1000, 1000);
		assertEquals(282, m.getDestinationX(), 0.0);
		assertEquals(450, m.getDestinationY(), 0.0);
	}

	@Test
	public void ammoRechargesSlowerBelowZeroAndStopsAtTheMaximum()
	{
		Marine m = _level.getPlayer();
		m.rechargeAmmo(500);
		// 500 ms of recharge from the starting ammo gives 162; a long recharge stops at AMMO_MAX.
		assertEquals(162, m.getAmmo());
		m.rechargeAmmo(10000);
		assertEquals(Marine.AMMO_MAX, m.getAmmo());
		// consumeAmmo can push ammo below zero, and 1000 ms then only climbs to -9, slower than
		// above zero.
		m.consumeAmmo(300);
		m.rechargeAmmo(1000);
		assertEquals(-9, m.getAmmo());
	}

	@Test
	public void enemiesSpawnAfterTheirDelayAndTheLevelEndsWhenNoneIsLeft()
	{
		Alien first = alien(1, 1, 0, 100, 100);
		Alien second = alien(1, 1, 1000, 200, 100);
		_level.setEnemies(new ArrayList<Alien>(Arrays.asList(first, second)));
		// An enemy is live only once the clock exceeds its delay: delay 0 is absent at 0, delay
		// 1000 is absent at 1000, and both are present at 1001.
		assertEquals(0, _level.getLiveEnemies(0).size());
		assertEquals(1, _level.getLiveEnemies(1000).size());
		assertFalse(_level.isLevelFinished());
		assertEquals(2, _level.getLiveEnemies(1001).size());

		// killEnemy makes it not alive; with both enemies gone, the level is finished.
		_level.killEnemy(first);
		assertFalse(first.isAlive());
		second.setState(Actor.DEAD);
		assertEquals(0, _level.getLiveEnemies(1001).size());
		assertTrue(_level.isLevelFinished());

		// An aimed shot off the top is still alive, but no longer drawn.
		_level.setEnemies(new ArrayList<Alien>(Arrays.asList(alien(5, 1, 0, 100, -100))));
		_level.getLiveEnemies(1);
		assertFalse(_level.isLevelFinished());
		_level.getDrawableEnemies(1);
		// Only getDrawableEnemies marks the off-screen shot as finished, which is why updateGame
		// calls it before isLevelFinished.
		assertTrue(_level.isLevelFinished());
	}

	@Test
	public void highScoreIsStoredUnderTheLevelNameAndLevelOneLeadsToTwo()
	{
		_level.setHighScore(300);
		// The score is stored, so a new Level of the same name reads 300; a level with nothing
		// stored reads 0, and level2 has no next level.
		assertEquals(300, new Level(_app, Level.LEVEL1).getHighScore());
		assertEquals(0, Level.GetLevelHighscore(_app, Level.LEVEL2));
		assertEquals(R.raw.level2, Level.getNextLevel(R.raw.level1));
		assertEquals(-1, Level.getNextLevel(R.raw.level2));
	}

	@Test
	public void feedParserReadsEachEnemyWithItsOwnPath()
	{
		Level level = new FeedParser().LoadLevel(_app, Level.LEVEL1, R.raw.level1);
		// Long.MAX_VALUE as the clock makes every parsed enemy live whatever its delay, so all 12
		// of level1 are counted in file order.
		List<Alien> enemies = level.getLiveEnemies(Long.MAX_VALUE);
		assertEquals(12, enemies.size());
		Alien first = enemies.get(0);
		assertEquals(60, first.getX(), 0.0);
		assertEquals(-10, first.getY(), 0.0);
		assertEquals(90, first.getDestinationX(), 0.0);
		assertEquals(1500, enemies.get(1).getSpawnDelay());
		assertEquals(150, enemies.get(1).getDestinationY(), 0.0);
	}

	@Test
	public void aMalformedLevelFileGivesNoEnemiesAndNoError()
	{
		final Resources res = _app.getResources();
		// Swaps the raw resource for an inline document whose second enemy has a non-numeric type.
		Context malformed = new ContextWrapper(_app)
		{
			@Override
			public Resources getResources()
			{
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration())
				{
					@Override
					public InputStream openRawResource(int id)
					{
						String xml = "<enemies><enemy><type>1</type><level>1</level><positionX>9</positionX>"
								+ "<positionY>9</positionY><spawnDelay>0</spawnDelay></enemy>"
								+ "<enemy><type>x</type></enemy></enemies>";
						return new ByteArrayInputStream(xml.getBytes());
					}
				};
			}
		};
		Level level = new FeedParser().LoadLevel(malformed, Level.LEVEL1, R.raw.level1);
		// The parser drops every enemy rather than throwing, and a level with no enemies counts as
		// finished.
		assertEquals(0, level.getLiveEnemies(Long.MAX_VALUE).size());
		assertTrue(level.isLevelFinished());
	}
}
