import java.io.IOException;

import javax.microedition.midlet.MIDlet;

import com.platform.ui.display.Screen;
import com.platform.ui.display.ScreenManager;

/**
 * One instance per run: x() builds gameLoop only once, and y() clears it.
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
	public final void x() throws IOException
	{
		// Repeated calls reuse the running loop instead of starting a second thread.
		if (gameLoop == null)
		{
			gameLoop = new FishingCanvas();
			ScreenManager.forMidlet(this).setScreen(gameLoop);
			new Thread(gameLoop).start();
		}
	}
	
	// Clears the shown screen and shuts down
	@Override
	public final void y()
	{
		ScreenManager.forMidlet(this).setScreen((Screen) null);
		MIDlet.z();
		// Clearing lets a later x() build a fresh loop.
		gameLoop = null;
	}
}
