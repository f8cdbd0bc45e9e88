package lamp.lime.sand.spaceWeaselDemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

//basic nonplayer entity
public class Actor
{
	//entity state constants
	public static final int ALIVE = 0;
	/**
	 * State codes are not in declaration order. getFrameRect and setNextFrame switch on these
	 * exact values, so renumbering changes which sprite row is drawn.
	 */
	public static final int HIT = 3;
	public static final int DYING = 1;
	public static final int DEAD = 2;
	public static final int BACKGROUND = 4;
	
	Rect colBox = new Rect(0,0,0,0);

	double _normX;
	double _normY;
	
	//frame info
	private int _heightUnit = 64;
	private int _widthUnit = 64;
	private int _maxFrames = 1;
	
	private long _timeSinceLastFrame = 0;
	private final int MILLIS_PER_FRAME = 33;
	
	private int _currentFrame = 0;
	private Rect _sourceRect;
	
	protected int _moveSpeed = 5;
	private double _currentX;
	private double _currentY;
	private double _destinationX;
	private double _destinationY;
	protected Rect _bounds;
	protected int _state = ALIVE;
	private Bitmap _image;
			
	public Actor(double posX, double posY, Bitmap image, int width, int height)
	{
		_currentX = posX;
		_currentY = posY;
		_destinationX = posX;
		_destinationY = posY;
		_image = image;
		_widthUnit = width;
		_heightUnit = height;
		// Frame count is the sheet width divided by one frame width, using integer division. For
		// example, a 256 px sheet with 64 px frames gives 4 frames.
		_maxFrames = image.getWidth() / _widthUnit;
		
		_sourceRect = new Rect(0, 0, _widthUnit, _heightUnit);
		setRect();
	}
	
	public double getX()
	{
		return _currentX;
	}
	
	public double getY()
	{
		return _currentY;
	}
	
	public double getDestinationX()
	{
		return _destinationX;
	}
	
	public double getDestinationY()
	{
		return _destinationY;
	}
	
	public int getState()
	{
		return _state;
	}
	
	public void setState(int state)
	{
		_state = state;
		// Every state change restarts the animation at column 0.
		_currentFrame = 0;
	}
	
	public boolean IsSelectable()
	{
		return false;
	}

	public void setDestination(double posX, double posY)
	{
		_destinationX = posX;
		_destinationY = posY;
		setDestinationNorms();
	}

	public boolean doHitTest(double x, double y)
	{
		return _bounds.contains((int)x, (int) y);
	}

	//Follows iterative method
	public void animate(long milliElapsed)
	{
		// DEAD actors stop moving, but their frame counter still advances.
		if (_state != DEAD)
		{
			double distanceToDest = getDistanceToDestination();
			float secsPerFrame = milliElapsed / 1000.0f;
			// This is the pixels allowed this tick. For example, speed 80 at 33 ms gives 2.64 px.
			// If that reaches the destination, the actor snaps there instead of overshooting.
			float maxMoveDistance = (_moveSpeed) * secsPerFrame;
			
			//move to destination if there is enough time left in current frame
			if (maxMoveDistance < distanceToDest)
			{
				_currentX += getDeltaX(milliElapsed);
				_currentY += getDeltaY(milliElapsed);
			}
			else
			{
				_currentX = _destinationX;
				_currentY = _destinationY;
			}
			setRect();
		}	
		setNextFrame(milliElapsed);
	}
	
	//get tentative next pos if velocity does not change
	public Rect getNextPosition(long elapsedMili)
	{
		Rect nextPos = new Rect();
		nextPos.set(_bounds);
		
		// Deltas are truncated to whole pixels, so a step under 1 px leaves the predicted rect
		// unmoved.
		double nextX = getDeltaX(elapsedMili);
		double nextY = getDeltaY(elapsedMili);
		//위치를 세팅해서 나온 결과가 정수이어야 한다. 고로 더블로 하면 안된다.
		nextPos.offset((int) nextX, (int) nextY);
		
		return nextPos;
	}
	
	//draw to canvas
	public void doDraw(Canvas canvas)
	{
		canvas.drawBitmap(_image, getFrameRect(), getBounds(), null);
	}
	
	//test with a rect
	public boolean doCollisionTest(Rect target)
	{
		// Only ALIVE actors collide. HIT, DYING and BACKGROUND always return false.
		return (_state != ALIVE) ? false : Rect.intersects(_bounds, target);
	}
	
	//test with other Actor
	public boolean doCollisionTest(Actor target)
	{
		// The per-pixel test runs only after the cheap bounding-box test passes.
		boolean isColl = (_state != ALIVE) ? false : Rect.intersects(_bounds, target.getBounds());
		if (isColl == true)
		{
			isColl = doPerPixelCollision(target);
		}
		return isColl;
	}

	public boolean isMoving()
	{
		double currentDist = getDistanceToDestination();
		boolean needMove = true;
		if (currentDist > 0)
		{
			// Arrival means the same integer coordinates or within 1 px. This check also snaps the
			// position, so calling isMoving can move the actor.
			if (((int) _currentX == (int) _destinationX) && ((int)_currentY == (int)_destinationY) || currentDist <= 1)
			{
				needMove = false;
			}

			//snap to destination once close enough
			if (!needMove)
			{
				_currentX = _destinationX;
				_currentY = _destinationY;
			}
		}
		else
		{
			needMove = false;
		}
		return needMove;
	}

	public void StopMoving()
	{
		_destinationX = _currentX;
		_destinationY = _currentY;
	}
	
	//아래 코드 좀 다시 볼것.
	public int getPixel(int x, int y)
	{
		return (x < _image.getWidth() && y < _image.getHeight()) ? _image.getPixel(x, y) : -1;
	}
	
	protected double getDistanceToPoint(double sourceX, double sourceY, double targetX, double targetY)
	{
		double dX = targetX - sourceX;
		double dY = targetY - sourceY;
		return Math.sqrt((dX * dX) + (dY * dY));
	}
	
	protected Rect getBounds()
	{
		return _bounds;
	}
	
	protected int[] getIntersectingPixels(int x1, int x2, int y1, int y2)
	{
		//TODO: Maybe just cache whole image int[]
		int startX = Math.abs(getBounds().left - x1);
		int startY = Math.abs(getBounds().top - y1);
		//finds each pixel for my current location
		int intersectWidth = (x2 - x1);
		int intersectHeight = (y2 - y1);
		int[] pixels = new int[intersectWidth * intersectHeight];
		// Boxes that only touch give zero width or height. That returns null, which
		// doPerPixelCollision treats as no collision.
		if (intersectWidth > 0 && intersectHeight > 0)
		{
			//TODO:메모리 사용량이 너무 커서 그래픽을 캐참하는걸 먼저 생각을 좀 해봐야 할듯..
			_image.getPixels(pixels, 0, intersectWidth, startX, startY, intersectWidth, intersectHeight);
		}
		else
		{
			pixels = null;
		}
		return  pixels;
	}
	
	protected void setRect()
	{
		//bounds are centered on the current position
		int left = (int)(_currentX - (_widthUnit / 2));
		int top = (int)(_currentY - (_heightUnit / 2));
		// Bounds are centred on the position. For example, x 100 with width 64 gives left 68 and
		// right 132.
		_bounds = new Rect (left, top, left + _widthUnit, top + _heightUnit);
	}
	
	//physical collision with bitmaps
	private boolean doPerPixelCollision(Actor target)
	{
		//find the intersecting rectangle
		int myX = getBounds().left;
		int myY = getBounds().top;
		int myRight = getBounds().right;
		int myBottom = getBounds().bottom;
		int tX = target.getBounds().left;
		int tY = target.getBounds().top;
		int tRight = target.getBounds().right;
		int tBottom = target.getBounds().bottom;

		int x1 = Math.max(myX, tX);
		int x2 = Math.min(myRight, tRight);
		int y1 = Math.max(myY, tY);
		int y2 = Math.min(myBottom, tBottom);

		//ask each sprite for their color data within this rect
		int[] myPix = getIntersectingPixels(x1, x2, y1, y2);
		int[] tPix = target.getIntersectingPixels(x1, x2, y1, y2);

		//step through each pixel
		//if both pixels are visible, we have a collision
		if ((myPix != null) && (tPix != null))
		{
			int count = myPix.length;
			for (int x = 0; x < count; x++)
			{
				// A pixel value of 0 counts as empty. Both arrays share the same intersection
				// width and height, so index x is the same screen pixel in each.
				if ((myPix[x] != 0) && (tPix[x] != 0) )
				{
					//wow... a collision!
					return true;
				}
			}
		}

		return false;
	}
	
	//find next pos vector
	private void setDestinationNorms()
	{
		// The unit direction is fixed when the destination is set. Later moves keep using it until
		// setDestination is called again.
		double dX = _destinationX - _currentX;
		double dY = _destinationY - _currentY;
		double len = Math.sqrt((dX * dX) + (dY * dY));
		_normX = dX / len;
		_normY = dY / len;
	}
	
	private double getDistanceToDestination()
	{
		return getDistanceToPoint(_currentX, _currentY, _destinationX, _destinationY);
	}

	private double getDeltaX(long milliElapsed)
	{
		float secsPerFrame = milliElapsed / 1000.0f;
		return _normX * _moveSpeed * secsPerFrame;
	}
	
	private double getDeltaY(long milliElapsed)
	{
		float secsPerFrame = milliElapsed / 1000.0f;
		return _normY * _moveSpeed * secsPerFrame;
	}
	
	private Rect getFrameRect()
	{
		int columnFrame = 0;
		int topFrame = 0;
		switch(_state)
		{
			case ALIVE:
				return _sourceRect;
			case HIT:
				break;
			case DYING:
				topFrame = 1;
				break;
			case BACKGROUND:
				topFrame = 0;
				break;
			default:
				return _sourceRect;
		}
		
		// DYING uses sprite row 1, HIT and BACKGROUND use row 0. For example, frame 2 of DYING at
		// 64x64 gives the rect (128,64)-(192,128).
		columnFrame = _currentFrame * _widthUnit;
		topFrame = topFrame * _heightUnit;			
		return new Rect(columnFrame, topFrame, columnFrame + _widthUnit, topFrame + _heightUnit);
	}
	
	private void setNextFrame(long milliElapsed)
	{
		_timeSinceLastFrame += milliElapsed;
		// The frame advances once more than 33 ms have built up. Once the last frame has shown that
		// long, HIT returns to ALIVE, DYING becomes DEAD, and BACKGROUND loops from frame 0.
		if (_currentFrame < _maxFrames - 1 || _timeSinceLastFrame <= MILLIS_PER_FRAME)
		{
			if (_timeSinceLastFrame > MILLIS_PER_FRAME)
			{
				_currentFrame++;
				_timeSinceLastFrame = 0;
			}
		}
		else
		{
			switch (_state)
			{
			case HIT:
				setState(ALIVE);
				break;
			case BACKGROUND:
				setState(BACKGROUND);
				break;
			case DYING: 
				setState(DEAD);
				break;

			default:
				break;
			}
		}
	}
}
