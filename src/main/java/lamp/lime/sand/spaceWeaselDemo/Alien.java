/*
 * An enemy or an enemy shot that follows a list of waypoints, with its stats set by type and
 * level. The constructor takes its sprite sheet and frame size from the Level, sets its stats and
 * aims it at the first waypoint. Each animate call first moves on to the next waypoint once the
 * current one is reached, then lets a living shooter count down and fire, then hands off to
 * Actor.animate for movement and frames. Shots are Aliens of type 3 or 5, passed to the Level
 * through addAlien.
 */
package lamp.lime.sand.spaceWeaselDemo;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class Alien extends Unit
{
	private List<Point> _movePoints;
	private int _currentTargetPoint = -1;
	private int _scoreValue = 0;
	private int _enemyType = 0;
	private int _spawnDelay;
	private long _attackInterval = -1;
	private Level _level;

	//게임에서 사용할 에일린 기본 생성자
	public Alien(Level level, int enemyType, int enemyLevel, int spawnDelay, double posX, double posY, List<Point> points)
	{
		super(posX, posY, level.getBitmap(enemyType), level.getFrameWidth(enemyType), level.getFrameHeight(enemyType));

		_level = level;
		setAlienType(enemyType, enemyLevel);
		_movePoints = points;
		_spawnDelay = spawnDelay;
		_enemyType = enemyType;

		// With an empty list, _currentTargetPoint stays -1 and the destination stays at the spawn
		// point, so the alien never moves.
		if (_movePoints.size() > 0)
		{
			Point p = _movePoints.get(0);
			setDestination(p.x, p.y);
			_currentTargetPoint = 0;
		}		
	}

	@Override
	//외계인 액터는 특수 특성이 있기 때문에 어나이메이트 메소드를 오버라이드 한다.
	public void animate(long milliElapsed)
	{
		//도착 조치
		if (isMoving() == false) 
		{
			// isMoving also snaps the position onto a destination that is within 1 unit. After the
			// last waypoint the index keeps growing past the list size, so the alien stays at the
			// final point.
			if (_currentTargetPoint > -1) 
			{
				_currentTargetPoint++;
				if (_currentTargetPoint < _movePoints.size()) 
				{
					Point p = _movePoints.get(_currentTargetPoint);
					setDestination(p.x, p.y);
				}
			}
		}
		//액터 정보를 업데이트 하고 실제 그래픽 처리를 한다.
		if (getState() == Actor.ALIVE) 
		{
			fireProjectile(milliElapsed);
		}
		super.animate(milliElapsed);
	}
	
	public int getSpawnDelay()
	{
		return _spawnDelay;
	}
	
	public int getScoreValue()
	{
		return _scoreValue;
	}
	
	@Override
	public boolean isAlive()
	{
		// Reaching y 550 or more counts as no longer alive; type 3 shots aim for y 555 and pass
		// this line.
		return super.isAlive() && getY() < 550;
	}
	
	//화면 영역에서 차지하는 영역이 있으면 해당 액터를 화면에 그린다.
	public boolean isDrawable(Rect screenBounds)
	{
		return (_state != DEAD) ? Rect.intersects(screenBounds, getBounds()) : false;
	}

	//발사체를 발사 한다.
	private void fireProjectile(long milliElapsed)
	{
		// Only types 2 and 4 get a positive _attackInterval. The countdown runs only while the
		// alien is inside 0..320 by 0..480.
		if (getY() > 0 && getY() < 480 && getX() > 0 && getX() < 320 && _attackInterval > 0)
		{
			_timeToNextAttack -= milliElapsed;
			if (_timeToNextAttack <= 0)
			{
				Alien a = createProjectile();
				if (a != null)
				{
					_level.addAlien(a);
				}
				_timeToNextAttack = _attackInterval;
			}
		}
	}

	//외계인 유닛이 발사체를 만든다.
	private Alien createProjectile()
	{
		Alien a = null;
		List<Point> dest = new ArrayList<Point>();
		switch (_enemyType)
		{
		case 2:
			dest.add(new Point((int)getX(), 555));
			a = new Alien(_level, 3, 1, 0, getX(), getY() + 5, dest);
			break;
		case 4:
			Unit player = _level.getPlayer();
			//플레이어 방향으로 발사
			double distance = getDistanceToEnemy(player);
			double x = getX();
			double y = getY();
			double pX = player.getX();
			double pY = player.getY();
			// The shot aims 600 units past the player along the line from this alien. Example:
			// alien at (100,100), player at (100,400), distance 300, gives a target of (100,1000).
			double destX = pX + (600.0 * (pX - x) / distance);
			double destY = pY + (600.0 * (pY - y) / distance);
			dest.add(new Point((int)destX, (int)destY));
			a = new Alien(_level, 5, 1, 0, getX(), getY() + 5, dest);
			break;
		}
		
		return a;
	}

	private void setAlienType(int type, int enemyLevel)
	{
		switch (type)
		{
		case 0:
			_health = 2;
			_scoreValue = 25;
			_attackStrength = 1;
			_moveSpeed = 28;
			break;
		case 1:
			_scoreValue = enemyLevel * 65;
			_attackStrength = 1;
			_moveSpeed = 80;
			break;
		case 2:
		case 4:
			_scoreValue = (enemyLevel + 1) * 75;
			_attackStrength = 1;
			_moveSpeed = 69;
			if (enemyLevel > 1)
			{
				// Example: enemyLevel 3 gives 3600 / 2 = 1800 ms between shots and a first shot
				// after 900 ms; for type 4 that first delay becomes 800 - 200 = 600 ms instead.
				_attackInterval = 3600 / (enemyLevel - 1);
			}
			else
			{
				_attackInterval = 3600;
			}
			_timeToNextAttack = _attackInterval / 2;
			break;
		case 3:
		case 5:
			_health = 99;
			_scoreValue = 0;
			_moveSpeed = 96;
			_attackStrength = 1;
			break;
		}

		if (type == 4)
		{
				_timeToNextAttack = 800 - ((enemyLevel - 1) * 100);
		}

		//에너미 레벨에 비례하여 체력과 무브 스피드를 업그래이드 하자.
		if (enemyLevel > 1)
		{
			int mod = enemyLevel - 1;
			_health = _health * mod;
			// Integer division: a speed of 69 at enemyLevel 3 gives 69 + 6 * 2 = 81. Health is
			// multiplied by mod, so level 2 keeps it and level 3 doubles it.
			_moveSpeed = _moveSpeed + (_moveSpeed / 10 * mod);
		}
	}
}
