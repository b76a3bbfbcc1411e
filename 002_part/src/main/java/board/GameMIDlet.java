/*
 * Builds the GameView when constructed, keeping itself in a static field, and makes that view
 * current on the display when started.
 */
package board;

import java.io.IOException;

import com.mobile.api.ui.Display;

import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
	private GameView game; 
	public static GameMIDlet instance;
	
	public GameMIDlet() throws IOException{
		 instance = this;
		 game = new GameView(this);
	}

	@Override
	protected final void startApp() {
		Display.getDisplay(this).setCurrent(game);
	}
	

}
