/*
 * Main menu screen that wires four buttons: open the level list, open the options page, open the
 * help page in a browser through an ACTION_VIEW intent, and finish this activity.
 */
package lamp.lime.sand.spaceWeaselDemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class MenuPage extends Activity {

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menupage);
        
        Button newGame = findViewById(R.id.btnNewGame);
        newGame.setOnClickListener(new OnClickListener()
        {
			public void onClick(View v)
			{
				// LevelsPage picks the level from the tapped row and puts its own "level" extra on
				// the game intent.
				Intent game = new Intent(getApplicationContext(), LevelsPage.class);
				game.putExtra("level", R.raw.level1);
				startActivity(game);
			}
        });
        
        Button options = findViewById(R.id.btnOptions);
        options.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v)
        	{
                Intent h = new Intent(MenuPage.this, OptionsPage.class);
                startActivity(h);
        	}
        });
        
        Button help = findViewById(R.id.btnHelp);
        help.setOnClickListener(new OnClickListener()
        {
			public void onClick(View v)
			{
                Intent h = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/game.html"));
                startActivity(h);				
			}
        });
        
        Button exit = findViewById(R.id.btnExit);
        exit.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v)
        	{
        		// Finishing closes only this menu; activities below it in the back stack remain.
        		finish();
        	}
        });
	}
}
