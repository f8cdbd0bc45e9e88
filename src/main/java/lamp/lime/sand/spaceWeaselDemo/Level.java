/*
 * Holds one level's state: the enemy list, the player, the decoded sprite bitmaps and a high score
 * saved in the app's private SharedPreferences under the level name plus "Score". The Context
 * constructor decodes the images and reads the stored score. Callers then fill the enemy list, and
 * each frame they query it with the elapsed time, which also recomputes the finished flag that
 * isLevelFinished returns. Parcel writing and CREATOR must keep the same field order.
 */
package lamp.lime.sand.spaceWeaselDemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Level implements Parcelable, Serializable
{
	private static final long serialVersionUID = -5876766130145665677L;
	/**
	 * Names are "level" plus the raw resource id; LevelView builds its score keys the same way, so
	 * the two must stay in step.
	 */
	public static final String LEVEL1 = "level" + String.valueOf(R.raw.level1);
	public static final String LEVEL2 = "level" + String.valueOf(R.raw.level2);
	public static final String LEVEL3 = "level" + String.valueOf(R.raw.level3);
	public static final String LEVEL4 = "level" + String.valueOf(R.raw.level4);
	public static final String LEVEL5 = "level" + String.valueOf(R.raw.level5);
	private Marine _player = null;
	private List<Alien> _enemies = new ArrayList<Alien>();
	private String _name = "";
	private boolean _levelFinished = false;
	private int _highScore = 0;
	private Bitmap _background = null;
	public Bitmap AlienImage = null;
	public Bitmap AsteroidImage = null;
	public Bitmap EnergyBall = null;
	public Bitmap EnergyBallAimed = null;
	/**
	 * Stays null after the name-only constructor, so setHighScore needs a Level built with a
	 * Context.
	 */
	private SharedPreferences _prefs;
	
	public Level(Context context,String name)
	{
		_prefs = context.getSharedPreferences("lamp.lime.sand.spaceWeasel", Context.MODE_PRIVATE);
		_name = name;
		AlienImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ufo);
		AsteroidImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.asteroid);
		EnergyBall = BitmapFactory.decodeResource(context.getResources(), R.drawable.energyball);
		EnergyBallAimed = BitmapFactory.decodeResource(context.getResources(), R.drawable.energyball2);
		_player = new Marine(1, 3, 180, 300, BitmapFactory.decodeResource(context.getResources(), R.drawable.player));
		loadHighScore();
		
		// Only LEVEL1 and LEVEL2 get a background here; other names leave it null until
		// setBackground is called.
		if (name.equals(LEVEL1))
			_background = BitmapFactory.decodeResource(context.getResources(), R.drawable.background);
		else if (name.equals(LEVEL2))
			_background = BitmapFactory.decodeResource(context.getResources(), R.drawable.background2);			
	}

	/**
	 * Used by CREATOR: it sets only the name and loads no images, player or preferences.
	 */
	public Level(String name)
	{
		_name = name;
	}
	
	/**
	 * Reads the same key that setHighScore writes, without building a Level; it gives 0 when
	 * nothing is stored.
	 */
	public static int GetLevelHighscore(Context context, String name)
	{
		SharedPreferences p = context.getSharedPreferences("lamp.lime.sand.spaceWeasel", Context.MODE_PRIVATE);
		return p.getInt(name + "Score", 0);
	}
	
	/**
	 * Only level1 maps to a successor (level2); every other raw id gives -1.
	 */
	public static int getNextLevel(int currentLevel)
	{
		int nextLevel = -1;
		
		switch (currentLevel)
		{
			case R.raw.level1 : nextLevel = R.raw.level2;
			break;
		}
		
		return nextLevel;		

	}
	
	public Marine getPlayer()
	{
		return _player;
	}
	
	public Bitmap getBackground()
	{
		return _background;
	}
	
	public void setBackground(Bitmap background)
	{
		_background = background;
	}
	
	/**
	 * Types 1, 2 and 4 share the alien image, 3 and 5 are energy balls, and 0 or any unknown type
	 * uses the asteroid.
	 */
	public Bitmap getBitmap(int enemyType)
	{
		Bitmap bitmap = null;
		
		switch (enemyType)
		{
			case 0 : bitmap = AsteroidImage;
			break;
			case 1 : bitmap = AlienImage;
			break;
			case 2 : bitmap = AlienImage;
			break;
			case 3 : bitmap = EnergyBall;
			break;
			case 4 : bitmap = AlienImage;
			break;
			case 5 : bitmap = EnergyBallAimed;
			break;
			default : bitmap = AsteroidImage;
			break;
		}
		
		return bitmap;
	}
	
	public int getFrameWidth(int enemyType)
	{
		int width = 64;
		
		switch (enemyType)
		{
			case 5 :
			case 3 : width = 16;
			break;
		}
		
		return width;		
	}
	
	/**
	 * Frames are 64 high by default, 30 for types 1, 2 and 4, and 16 for types 3 and 5. Together
	 * with getFrameWidth, type 2 gives a 64x30 frame and type 3 gives 16x16.
	 */
	public int getFrameHeight(int enemyType)
	{
		int height = 64;
		
		switch (enemyType)
		{
			case 2 :
			case 4 :
			case 1 : height = 30;
			break;
			case 5 :
			case 3 : height = 16;
			break;
		}
		
		return height;
	}

	public String getLevelName()
	{
		return _name;		
	}
	
	public void setEnemies(List<Alien> enemies)
	{
		_enemies = enemies;
	}
	
	/**
	 * An enemy has spawned once elapsedTime strictly exceeds its delay. The level counts as
	 * finished only when every enemy has spawned and none is alive. For example, three enemies
	 * with delays 0, 500 and 9000 at time 1000 leave the level unfinished even if the first two
	 * are dead. An empty list counts as finished.
	 */
	public List<Alien> getLiveEnemies(long elapsedTime)
	{
		
		List<Alien> living = new ArrayList<Alien>();
		int spawnedCount = 0;
        
		for(int x = 0; x < _enemies.size(); x++)
		{
			Alien a = _enemies.get(x);
			if (elapsedTime > a.getSpawnDelay())
			{
				if (a.isAlive())
					living.add(a);
				
				spawnedCount++;
			}
		}
		
		_levelFinished = ((spawnedCount == _enemies.size())? (living.size() == 0) : false);
		return living;
	}
	
	/**
	 * Uses the same spawn test, but keeps enemies that are drawable within a fixed 320x480 rect
	 * and sets the finished flag from that list instead.
	 */
	public List<Alien> getDrawableEnemies(long elapsedTime)
	{
		List<Alien> living = new ArrayList<Alien>();
		int spawnedCount = 0;
        Rect r = new Rect(0, 0, 320, 480);
		for(int x = 0; x < _enemies.size(); x++)
		{
			Alien a = _enemies.get(x);
			if (elapsedTime > a.getSpawnDelay())
			{
				if (a.isDrawable(r))
				{
					living.add(a);
				}
				
				spawnedCount++;
			}
		}

		_levelFinished = ((spawnedCount == _enemies.size())? (living.size() == 0) : false);
		return living;
	}
	
	public int getHighScore()
	{
		return _highScore;
	}
	
	/**
	 * Overwrites the stored score without comparing it, so callers decide whether it is a new
	 * best.
	 */
	public void setHighScore(int score)
	{
		_highScore = score;
		SharedPreferences.Editor editor = _prefs.edit();
		editor.putInt( _name + "Score", _highScore);
		editor.commit();
	}

	/**
	 * Clears the alive flag first, so other lists still holding this enemy see it as dead; remove
	 * drops only the first equal entry.
	 */
	public void killEnemy(Alien a)
	{
		a._isAlive = false;
		_enemies.remove(a);
	}

	public void removeEnemy(Alien a)
	{
		_enemies.remove(a);
	}

	public boolean isLevelFinished()
	{
		return _levelFinished;
	}

	public void addAlien(Alien a)
	{
		_enemies.add(a);
	}
	
    private void loadHighScore()
    {
		_highScore = _prefs.getInt(_name + "Score", 0);
    }
    
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The name, score and finished flag are written, the flag as 1 or 0, then the five bitmaps in
	 * the order CREATOR reads them.
	 */
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(_name) ;
		parcel.writeInt(_highScore);
		parcel.writeInt(_levelFinished ? 1 : 0);
		parcel.writeParcelable(_background, flags);
		parcel.writeParcelable(AlienImage, flags);
		parcel.writeParcelable(AsteroidImage, flags);
		parcel.writeParcelable(EnergyBall, flags);
		parcel.writeParcelable(EnergyBallAimed, flags);
	}

	public static final Parcelable.Creator<Level> CREATOR = new Parcelable.Creator<Level>()
	{
		// Reads the fields in writeToParcel's order, and any positive state int means finished. It
		// then builds a name-only Level and sets its score, flag and background. Any exception is
		// logged and null is returned.
		public Level createFromParcel(Parcel in)
		{
			Level level = null;
			try
			{
				String name = in.readString();
				int score = in.readInt();
				Boolean finished = false;
				int levelstate = in.readInt();
				
				if (levelstate > 0)
					finished = true;
				
				Bitmap background = in.readParcelable(null);
				Bitmap alienImage = in.readParcelable(null);
				Bitmap asteroidImage = in.readParcelable(null);
				Bitmap energyBall = in.readParcelable(null);
				Bitmap energyBallAimed = in.readParcelable(null);
				
				level = new Level(name);
				level._highScore = score;
				level._levelFinished = finished;
				level.setBackground(background);
			}
			catch (Exception e)
			{
				Log.i("Restore state error", e.getMessage());
			}
			return level;
		}

		public Level[] newArray(int size)
		{
			return new Level[size];
		}
	};
}
