/*
 * Shows the how-to screen, which lasts until the first touch is released. Releasing it stores
 * showHowTo as false, starts the game activity with the same level resource, and closes this page.
 */
package lamp.lime.sand.spaceWeaselDemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

public class HowToPage extends Activity
{
	private int _levelId;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// With no level extra, the first level resource is used.
		_levelId = getIntent().getIntExtra("level", R.raw.level1);

		setContentView(R.layout.howto);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);
		//move to game activity
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			//인트로를 다시는 듣지 않게 처리
			SharedPreferences prefs = getSharedPreferences("lamp.lime.sand.spaceWeasel", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("showHowTo", false);
			// commit writes the flag before the game starts.
			edit.commit();

			Intent game = new Intent(this, SpaceWeasel.class);
			game.putExtra("level", _levelId);
			startActivity(game);
			finish();
			return true;
		}
		// Down and move events are not consumed here.
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
}
