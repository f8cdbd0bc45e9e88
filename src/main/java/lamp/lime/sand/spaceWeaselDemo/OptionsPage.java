/*
 * Lets the player tune horizontal and vertical move amounts with two seek bars, stored as the
 * "hMoveAmount" and "vMoveAmount" ints in the app's shared preferences. The bars start at the
 * stored values, or at 36 and 34 when none are saved. Only the Save button writes them back and
 * closes the page, so leaving any other way discards changes.
 */
package lamp.lime.sand.spaceWeaselDemo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.SeekBar;

public class OptionsPage extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.optionspage);
        SharedPreferences prefs = getSharedPreferences("lamp.lime.sand.spaceWeasel", Context.MODE_PRIVATE);
        
        int horVal = prefs.getInt("hMoveAmount", 36);
        int verVal = prefs.getInt("vMoveAmount", 34)    ;
        
        SeekBar hor = findViewById(R.id.SeekBarHorizontal);
        hor.setProgress(horVal);
        
        SeekBar ver = findViewById(R.id.SeekBarVertical);
        ver.setProgress(verVal);
        
        Button save = findViewById(R.id.BtnSave);
        save.setOnClickListener(new OnClickListener()
        {
			public void onClick(View v)
			{
				// Reads the bars' positions at click time rather than reusing the values loaded in
				// onCreate.
				SeekBar hor = findViewById(R.id.SeekBarHorizontal);
				SeekBar ver = findViewById(R.id.SeekBarVertical);
				int horVal = hor.getProgress();
				int verVal = ver.getProgress();
				
				SharedPreferences prefs = getSharedPreferences("lamp.lime.sand.spaceWeasel", Context.MODE_PRIVATE);
				Editor edit = prefs.edit();
				edit.putInt("hMoveAmount", horVal);
				edit.putInt("vMoveAmount", verVal);
				edit.commit();
				
				finish();
			}
        });
    }
}
