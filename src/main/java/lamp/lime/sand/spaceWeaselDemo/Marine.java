/*
 * Player unit whose destination is clamped to the screen area; its ammo is spent by callers and
 * recharged over time up to AMMO_MAX.
 */
package lamp.lime.sand.spaceWeaselDemo;

import android.graphics.Bitmap;

public class Marine extends Unit
{
	public final static int AMMO_MAX = 250;
	public final static int AMMO_MIN = -20;
	private float _ammo = 100;
	private int _ammoRechargeRate = 124;
	
	public Marine(int attack, int health, double x, double y, Bitmap image)
	{
		super(x, y, image, 77, 48);
		_attackStrength = attack;
		_health = health;
		_moveSpeed = 50;
	}
	
	public void setDestination(double x, double y)
	{
		// Clamps x to 35..282 and y to 24..450; for example, x 300 becomes 282 before the base
		// class stores it.
		if (x < 35)
			x = 35;
		else if (x > 280)
			x = 320-38;
		
		if (y < 24)
			y = 24;
		else if (y > 480-30)
			y = 480-30;		
		
		super.setDestination(x, y);
	}
	
	public int getAmmo()
	{
		return ((int)_ammo);
	}

	public void consumeAmmo(float amount)
	{
		_ammo-= amount;
	}

	/**
	 * Adds the recharge rate per second of elapsed time, at a third of that rate while ammo is
	 * negative. With 500 ms elapsed, 100 ammo gains 62, while -10 ammo gains 41 × 0.5 = 20.5. The
	 * result is capped at 250.
	 */
	public void rechargeAmmo(long milliElapsed)
	{
		if (_ammo < AMMO_MAX)
		{
			if (_ammo < 0)
				_ammo += ((_ammoRechargeRate/3) * (milliElapsed / 1000.0f));
			else
				_ammo += (_ammoRechargeRate * (milliElapsed / 1000.0f));
			if (_ammo > AMMO_MAX)
				_ammo = AMMO_MAX;
		}
	}
}
