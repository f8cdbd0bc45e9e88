/*
 * Lists the levels through a LevelAdapter that is rebuilt on every resume, so the scores shown are
 * current, and launches a game for a tapped row. The first two rows start either the how-to page
 * or the game, passing the level's raw resource id in the "level" extra; other rows show a toast.
 */
package lamp.lime.sand.spaceWeaselDemo;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

public class LevelsPage extends ListActivity implements OnItemClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
		setListAdapter(new LevelAdapter(this));
		getListView().setOnItemClickListener(this);
	}
	
	public void onItemClick(AdapterView<?> av, View v, int position, long id)
	{
		Intent game;
		
		// The how-to page is chosen while the "showHowTo" preference is unset or true, and it
		// receives the same level extra.
		if (showHowTo())
			game = new Intent(getApplicationContext(), HowToPage.class);
		else
			game = new Intent(getApplicationContext(), SpaceWeasel.class);
		
		switch (position)
		{
		case 0 : game.putExtra("level", R.raw.level1);
		startActivity(game);
		break;
		case 1 : game.putExtra("level", R.raw.level2);
		startActivity(game);
		break;
		default: Toast.makeText(getApplicationContext(), "Full version only", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean showHowTo()
	{
		SharedPreferences prefs = getSharedPreferences("lamp.lime.sand.spaceWeasel", Context.MODE_PRIVATE);
		return prefs.getBoolean("showHowTo", true);
	}	
}
