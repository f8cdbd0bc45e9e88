/*
 * Builds one row of the level list by inflating the levelview layout into itself and filling in
 * the picture, title and score text for a zero-based position. Positions 0 and 1 show the stored
 * high score from Level.GetLevelHighscore, using the same "level"-plus-raw-id key that Level uses.
 * Positions 2 to 7 show a locked label, and any other position leaves the inflated views
 * unchanged.
 */
package lamp.lime.sand.spaceWeaselDemo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LevelView extends RelativeLayout
{
	public LevelView(Context context, int level)
	{
		super(context);
		View view = inflate(context, R.layout.levelview, this);
		
		// Because inflate attaches the layout to this view as root, the returned view is this row,
		// and the lookups search its children.
		ImageView pic = view.findViewById(R.id.imgLevelPic);
		TextView name = view.findViewById(R.id.tvLevelName);
		TextView score = view.findViewById(R.id.tvLevelScore);
		
		switch (level)
		{
			case 0 :
				pic.setBackgroundResource(R.drawable.backgroundsmall);
				name.setText("Level 1");
				score.setText("High-score: " + Level.GetLevelHighscore(context, "level" + String.valueOf(R.raw.level1)));
				break;
			case 1 :
				pic.setBackgroundResource(R.drawable.background2small);
				name.setText("Level 2");
				score.setText("High-score: " + Level.GetLevelHighscore(getContext(), "level" + String.valueOf(R.raw.level2)));
				break;
			case 2 :
				pic.setBackgroundResource(R.drawable.background3small);
				name.setText("Level 3");
				score.setText("*Locked*");		
				break;
			case 3 :
				pic.setBackgroundResource(R.drawable.background4small);
				name.setText("Level 4");
				score.setText("*Locked*");		
				break;
			case 4 :
				pic.setBackgroundResource(R.drawable.background5small);
				name.setText("Level 5");
				score.setText("*Locked*");		
				break;
			case 5 :
				pic.setBackgroundResource(R.drawable.backgroundsmall);
				name.setText("Level 6");
				score.setText("*Locked*");		
				break;
			case 6 :
				pic.setBackgroundResource(R.drawable.background2small);
				name.setText("Level 7");
				score.setText("*Locked*");		
				break;
			case 7 :
				pic.setBackgroundResource(R.drawable.background2small);
				name.setText("Random enemies");
				score.setText("*Locked*");	
				break;
		}

	}
}
