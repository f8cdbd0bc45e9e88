package lamp.lime.sand.spaceWeaselDemo;

import android.graphics.Bitmap;

//an actor that fights: health, attack strength and a fire timer
public class Unit extends Actor
{
	// Starts at 1, so a unit whose type sets no health stays alive until it is hit.
	protected int _health = 1;
	protected int _attackStrength = 0;
	protected long _timeToNextAttack = 0;
	protected boolean _isAlive = true;

	public Unit(double x, double y, Bitmap image, int width, int height)
	{
		super(x, y, image, width, height);
	}

	/**
	 * A unit stays alive while it dies, so its dying animation still runs; it ends at DEAD.
	 */
	public boolean isAlive()
	{
		return _isAlive && _state != DEAD;
	}

	public double getDistanceToEnemy(Unit enemy)
	{
		return getDistanceToPoint(getX(), getY(), enemy.getX(), enemy.getY());
	}
}
