/*
 * Builds a Level and its list of enemies from an XML raw resource by SAX callbacks. startElement
 * sets a flag for the tag being read, characters appends text to the string field for that flag,
 * and endElement clears the flag or turns the gathered text into objects. Each closed point adds a
 * Point to the current path. Each closed enemy builds an Alien with that path. The closing enemies
 * tag hands the whole list to the Level. LoadLevel must run first, because it creates the Level
 * that the callbacks use.
 */
package lamp.lime.sand.spaceWeaselDemo;

import android.content.Context;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FeedParser extends DefaultHandler
{
	Level _level;
	private boolean inEnemies = false;
	private boolean inEnemy = false;
	private boolean inEnemyType = false;
	private boolean inEnemyLevel = false;
	private boolean inEnemyPositionX = false;
	private boolean inEnemyPositionY = false;
	private boolean inEnemySpawnDelay = false;
	private boolean inPoints = false;
	private boolean inPoint = false;
	private boolean inPointX = false;
	private boolean inPointY = false;
	
	String _levelName ="";
	String _enemyType = "";
	String _enemyLevel = "";
	String _enemyPositionX = "";
	String _enemyPositionY = "";
	String _enemyDestinationX = "";
	String _enemyDestinationY = "";
	String _enemySpawnDelay = "";
	String _pointX = "";
	String _pointY = "";
	
	List<Alien> _enemies = new ArrayList<Alien>();
	List<Point> _points = new ArrayList<Point>();
	
	@Override
	public void startElement(String uri, String name, String qName, Attributes atts)
	{
		// The field tags, and the points tags, are only flagged inside an enemy element. Outside
		// one they are ignored.
		if (name.equals("enemies"))
		{
			inEnemies = true;
		}
		else if (name.equals("enemy"))
		{
			inEnemy = true;
		}
		else if (inEnemy)
		{
			if (name.equals("type"))
			{
				inEnemyType = true;
			}
			else if (name.equals("level"))
			{
				inEnemyLevel = true;
			}
			else if (name.equals("positionX"))
			{
				inEnemyPositionX = true;
			}
			else if (name.equals("positionY"))
			{
				inEnemyPositionY = true;
			}
			else if (name.equals("spawnDelay"))
			{
				inEnemySpawnDelay = true;
			}
			else if (name.equals("points"))
			{
				inPoints = true;
			}
			else if (name.equals("point"))
			{
				inPoint = true;
			}
			else if (name.equals("pointX"))
			{
				inPointX = true;
			}
			else if (name.equals("pointY"))
			{
				inPointY = true;
			}
		}
	}
	
	@Override
	public void endElement(String uri, String name, String qName) throws SAXException
	{
		if (name.equals("enemies"))
		{
			_level.setEnemies(_enemies);
			inEnemies = false;
		}
		else if (name.equals("enemy"))
		{
			inEnemy = false;
			Alien a = null;
			// An empty or non-numeric field throws NumberFormatException. It escapes the parse, is
			// caught in LoadLevel and ends the load at this enemy.
			int type = Integer.parseInt(_enemyType);
			int level = Integer.parseInt(_enemyLevel);
			double x = Double.parseDouble(_enemyPositionX);
			double y = Double.parseDouble(_enemyPositionY);
			int delay = Integer.parseInt(_enemySpawnDelay);
			// The Alien keeps this list as its path, so a fresh list is started below instead of
			// clearing this one.
			a = new Alien(_level, type, level, delay, x, y, _points);
			_enemies.add(a);
			_levelName = "";
			_enemyType = "";
			_enemyLevel = "";
			_enemyPositionX = "";
			_enemyPositionY = "";
			_enemySpawnDelay = "";
			_points = new ArrayList<Point>();
		}
		else if (name.equals("type"))
		{
			inEnemyType = false;
		}
		else if (name.equals("level"))
		{
			inEnemyLevel = false;
		}
		else if (name.equals("positionX"))
		{
			inEnemyPositionX = false;
		}
		else if (name.equals("positionY"))
		{
			inEnemyPositionY = false;
		}
		else if (name.equals("spawnDelay"))
		{
			inEnemySpawnDelay = false;
		}
		else if (name.equals("points"))
		{
			inPoints = false;
		}
		else if (inPoints && name.equals("point"))
		{
			int x = Integer.parseInt(_pointX);
			int y = Integer.parseInt(_pointY);
			_points.add(new Point(x, y));
			_pointX = "";
			_pointY = "";
			inPoint = false;
		}
		else if (name.equals("pointX"))
		{
			inPointX = false;
		}
		else if (name.equals("pointY"))
		{
			inPointY = false;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
	{
		//chunk individually before setting
		if (inEnemy)
		{
			// A parser may deliver one text node over several calls, so each piece is appended.
			// Only text inside an enemy is kept, and only while one field flag is set.
			String chars = new String(ch).substring(start, start + length);
			if (inEnemyType)
			{
				_enemyType += chars;
			}
			else if (inEnemyLevel)
			{
				_enemyLevel += chars;
			}
			else if (inEnemyPositionX)
			{
				_enemyPositionX += chars;
			}
			else if (inEnemyPositionY)
			{
				_enemyPositionY += chars;
			}
			else if (inEnemySpawnDelay)
			{
				_enemySpawnDelay += chars;
			}
			else if (inPointX)
			{
				_pointX += chars;
			}
			else if (inPointY)
			{
				_pointY += chars;
			}
		}
	}
	
	public Level LoadLevel(Context context, String name, int level)
	{
		// This clears enemies left from an earlier load on the same handler.
		_enemies.clear();
		_level = new Level(context, name);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// The handler reads the local name, which only a namespace-aware parser fills.
		spf.setNamespaceAware(true);
		try
		{
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			xr.setContentHandler(this);
			xr.parse(new InputSource(context.getResources().openRawResource(level))); 	
		}
		catch (Exception e)
		{
			
		}
		// On any parse error the Level is still returned. setEnemies runs only if the closing
		// enemies tag was reached.
		return _level;
	}
}
