package lamp.lime.sand.spaceWeaselDemo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

/**
 * The game screen, 320x480. LunarThread plays one level on it at a time; the layout's text view
 * shows the messages between plays.
 */
public class SpaceWeaselView extends SurfaceView
{
	/**
	 * Runs the game loop on a thread of its own. It is no Thread subclass, because Thread.stop()
	 * is final: its own stop() ends the loop.
	 */
	public class LunarThread implements Runnable
	{
		public static final int STATE_READY = 1;
		public static final int STATE_RUNNING = 2;
		public static final int STATE_PAUSE = 3;
		public static final int STATE_WIN = 4;
		public static final int STATE_LOSE = 5;
		
		// The ammo one shot costs.
		private static final int SHOT_AMMO = 20;
		private static final long MILLIS_PER_FRAME = 20;
		
		private SurfaceHolder mSurfaceHolder;
		private Paint mPaint = new Paint();
		private Thread mLoop;
		private volatile boolean mRun = false;
		
		Level mLevel;
		int mLevelId;
		int mMode;
		// Play time of the level in milliseconds; it stands still outside STATE_RUNNING.
		long mClock;
		int mScore;
		private int mHMoveAmount;
		private int mVMoveAmount;
		
		public LunarThread(SurfaceHolder surfaceHolder)
		{
			mSurfaceHolder = surfaceHolder;
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(14);
		}
		
		/**
		 * Loads the level of a raw resource id with the score at 0, and starts the loop unless it
		 * runs.
		 */
		public void setLevel(int rawId)
		{
			synchronized (mSurfaceHolder)
			{
				mLevelId = rawId;
				mLevel = new FeedParser().LoadLevel(getContext(), "level" + rawId, rawId);
				mClock = 0;
				mScore = 0;
				SharedPreferences prefs = getContext().getSharedPreferences("lamp.lime.sand.spaceWeasel", Context.MODE_PRIVATE);
				// The defaults are OptionsPage's.
				mHMoveAmount = prefs.getInt("hMoveAmount", 36);
				mVMoveAmount = prefs.getInt("vMoveAmount", 34);
				setMode(STATE_READY, message(R.string.mode_ready, "", R.string.tap_screen));
			}
			if (mLoop == null)
			{
				mRun = true;
				mLoop = new Thread(this, "LunarThread");
				mLoop.start();
			}
		}
		
		public void pause()
		{
			synchronized (mSurfaceHolder)
			{
				if (mMode == STATE_RUNNING)
					setMode(STATE_PAUSE, getResources().getString(R.string.mode_pause));
			}
		}
		
		public void unpause()
		{
			synchronized (mSurfaceHolder)
			{
				if (mMode == STATE_PAUSE)
					setMode(STATE_RUNNING, null);
			}
		}
		
		/**
		 * Ends the loop and waits for its thread.
		 */
		public void stop()
		{
			mRun = false;
			if (mLoop != null)
			{
				mLoop.interrupt();
				try
				{
					mLoop.join();
				}
				catch (InterruptedException e)
				{
				}
				mLoop = null;
			}
		}
		
		public void run()
		{
			long last = SystemClock.uptimeMillis();
			while (mRun)
			{
				long now = SystemClock.uptimeMillis();
				doFrame(now - last);
				last = now;
				try
				{
					Thread.sleep(MILLIS_PER_FRAME);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
		
		/**
		 * One frame: play goes on by milliElapsed while running, then the frame is drawn where the
		 * surface gives a canvas.
		 */
		public void doFrame(long milliElapsed)
		{
			synchronized (mSurfaceHolder)
			{
				if (mMode == STATE_RUNNING)
					updateGame(milliElapsed);
				Canvas canvas = mSurfaceHolder.lockCanvas();
				if (canvas != null)
				{
					doDraw(canvas);
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
		
		/**
		 * A tap starts play, fires at the enemy under it or moves the player there; after a win it
		 * starts the next level, and after the last level or a loss it closes the game.
		 */
		public void doTouch(float x, float y)
		{
			synchronized (mSurfaceHolder)
			{
				switch (mMode)
				{
				case STATE_READY :
					setMode(STATE_RUNNING, null);
					break;
				case STATE_RUNNING :
					fireOrMove(x, y);
					break;
				case STATE_WIN :
				case STATE_LOSE :
					int next = (mMode == STATE_WIN) ? Level.getNextLevel(mLevelId) : -1;
					if (next != -1)
						setLevel(next);
					else
						((Activity) getContext()).finish();
					break;
				}
			}
		}
		
		public void doTrackball(float x, float y)
		{
			synchronized (mSurfaceHolder)
			{
				if (mMode == STATE_RUNNING)
				{
					Marine player = mLevel.getPlayer();
					player.setDestination(player.getDestinationX() + (x * mHMoveAmount), player.getDestinationY() + (y * mVMoveAmount));
				}
			}
		}
		
		private void fireOrMove(float x, float y)
		{
			Marine player = mLevel.getPlayer();
			for (Alien a : mLevel.getLiveEnemies(mClock))
			{
				if (a.getState() == Actor.ALIVE && a.doHitTest(x, y))
				{
					if (player.getAmmo() > Marine.AMMO_MIN)
					{
						player.consumeAmmo(SHOT_AMMO);
						a._health -= player._attackStrength;
						if (a._health <= 0)
						{
							a.setState(Actor.DYING);
							mScore += a.getScoreValue();
						}
					}
					return;
				}
			}
			player.setDestination(x, y);
		}
		
		private void updateGame(long milliElapsed)
		{
			mClock += milliElapsed;
			Marine player = mLevel.getPlayer();
			for (Alien a : mLevel.getLiveEnemies(mClock))
			{
				a.animate(milliElapsed);
				if (a.doCollisionTest(player))
				{
					player._health -= a._attackStrength;
					mLevel.killEnemy(a);
				}
			}
			player.animate(milliElapsed);
			player.rechargeAmmo(milliElapsed);
			
			// The drawable list sets the finished flag: a shot off the top is alive but gone.
			mLevel.getDrawableEnemies(mClock);
			if (player._health <= 0)
			{
				setMode(STATE_LOSE, message(R.string.mode_lose, "", R.string.mode_lose_line2));
			}
			else if (mLevel.isLevelFinished())
			{
				if (mScore > mLevel.getHighScore())
					mLevel.setHighScore(mScore);
				setMode(STATE_WIN, message(R.string.mode_win_prefix, String.valueOf(mScore), R.string.mode_win_line2));
			}
		}
		
		private void doDraw(Canvas canvas)
		{
			Marine player = mLevel.getPlayer();
			canvas.drawBitmap(mLevel.getBackground(), 0, 0, null);
			for (Alien a : mLevel.getDrawableEnemies(mClock))
				a.doDraw(canvas);
			player.doDraw(canvas);
			canvas.drawText("Score: " + mScore + "  Ammo: " + player.getAmmo() + "  Health: " + player._health, 4, 16, mPaint);
		}
		
		// Two lines of the text view: the first string followed by extra, then the second.
		private String message(int first, String extra, int second)
		{
			return getResources().getString(first) + extra + "\n" + getResources().getString(second);
		}
		
		/**
		 * The text view shows the message, or hides while there is none. It changes on the UI
		 * thread, since the loop's thread may call this.
		 */
		private void setMode(int mode, final String message)
		{
			mMode = mode;
			((Activity) getContext()).runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (message == null)
					{
						mStatusText.setVisibility(View.INVISIBLE);
					}
					else
					{
						mStatusText.setText(message);
						mStatusText.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
	
	private LunarThread mLunarThread;
	private TextView mStatusText;
	
	public SpaceWeaselView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mLunarThread = new LunarThread(getHolder());
		// The trackball's events go to the focused view.
		setFocusable(true);
	}
	
	public LunarThread getThread()
	{
		return mLunarThread;
	}
	
	public void setLevel(int rawId)
	{
		mStatusText = getRootView().findViewById(R.id.text);
		mLunarThread.setLevel(rawId);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			mLunarThread.doTouch(event.getX(), event.getY());
		return true;
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		mLunarThread.doTrackball(event.getX(), event.getY());
		return true;
	}
}
