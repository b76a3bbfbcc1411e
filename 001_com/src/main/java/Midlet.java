import java.io.IOException;

import javax.microedition.midlet.MIDlet;

import com.mobile.api.ui.Display;

/**
 * One instance per run: startApp() builds gameLoop only once, and destroyApp() clears it.
 */
public class Midlet extends MIDlet
{
	public static Midlet instance;
	public static FishingCanvas gameLoop;
	
	public Midlet()
	{
		Midlet.instance = this;
	}
	
	// Creates the game loop once, shows it and starts its thread
	@Override
	public final void startApp() throws IOException
	{
		// Repeated calls reuse the running loop instead of starting a second thread.
		if (gameLoop == null)
		{
			gameLoop = new FishingCanvas();
			Display.getDisplay(this).setCurrent(gameLoop);
			new Thread(gameLoop).start();
		}
	}
	
	// Clears the shown screen and shuts down
	@Override
	public final void destroyApp(boolean unconditional)
	{
		Display.getDisplay(this).setCurrent(null);
		notifyDestroyed();
		// Clearing lets a later startApp() build a fresh loop.
		gameLoop = null;
	}
}
