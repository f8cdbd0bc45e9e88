package lamp.lime.sand.spaceWeaselDemo;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

public class SpaceWeasel extends Activity
{
    /** A handle to the View in which the game is running. */
    private SpaceWeaselView mLunarView;

    public boolean onCreateOptionsMenu(Menu menu)
    {
		super.onCreateOptionsMenu(menu);
		// Pause and resume forward to the game thread taken in onCreate.
		menu.add(Menu.NONE, MENU_PAUSE, Menu.NONE, R.string.menu_pause);
		menu.add(Menu.NONE, MENU_RESUME, Menu.NONE, R.string.menu_resume);
		return true;
    }

	public boolean onOptionsItemSelected(MenuItem item)
	{
        switch (item.getItemId())
        {
        case MENU_PAUSE :
			mLunarThread.pause();      
			return true;
        case MENU_RESUME :
			mLunarThread.unpause();
			return true;
        }
		return false;
	}

	/**
	 * These ids only need to be distinct within this options menu.
	 */
	private static final int MENU_PAUSE = 4;
    private static final int MENU_RESUME = 5;
    
    /** A handle to the thread that's actually running the animation. */
    private SpaceWeaselView.LunarThread mLunarThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // tell system to use the layout defined in our XML file
        setContentView(R.layout.lunar_layout);

        // get handles to the LunarView from XML, and its LunarThread
        mLunarView = findViewById(R.id.lunar);
        mLunarThread = mLunarView.getThread();
}

@Override
protected void onResume() 
{
	super.onResume();
	// The level is read on every resume. It defaults to the level1 resource id when the intent has
	// no extra.
	int level = getIntent().getIntExtra("level", R.raw.level1);
	mLunarView.setLevel(level);
}

@Override
protected void onPause()
{
    super.onPause();
	mLunarThread.stop();
	// Pausing also finishes the activity, so leaving the screen ends the game and a new one starts
	// from the level list.
	finish();	
}

@Override
public void onConfigurationChanged(Configuration newConfig)
{
	super.onConfigurationChanged(newConfig);
}

@Override
protected void onSaveInstanceState(Bundle outState)
{
    super.onSaveInstanceState(outState);
    Log.w(getClass().getName(), "SIS called");
}
}
