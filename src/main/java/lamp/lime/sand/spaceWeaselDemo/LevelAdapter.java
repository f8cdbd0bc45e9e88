package lamp.lime.sand.spaceWeaselDemo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The rows of the level list: one LevelView for each of the eight positions it knows.
 */
public class LevelAdapter extends BaseAdapter
{
	private Context _context;

	public LevelAdapter(Context context)
	{
		_context = context;
	}

	public int getCount()
	{
		return 8;
	}

	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		return new LevelView(_context, position);
	}
}
