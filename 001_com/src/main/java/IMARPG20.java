/*
 * Builds one GameScreen when constructed and keeps itself in a static field; l() makes that screen
 * current and then runs it on a new thread.
 */
import java.io.IOException;

import javax.microedition.midlet.MIDlet;

import com.mobile.messaging.ui.MessageConstants;

public class IMARPG20 extends MIDlet implements SmsInviteScreen {

	/**
	 * Set in the constructor, so it holds the most recently built instance.
	 */
	static IMARPG20 instance;
	private static GameScreen gameScreen;

	public IMARPG20() throws IOException {
		instance = this;
		MessageConstants.getDisplay(this);
		gameScreen = new GameScreen();
	}

	@Override
	public final void l() {
		MessageConstants.getDisplay(this).setCurrent(gameScreen);
		new Thread(gameScreen).start();
	}

	@Override
	public final void m() {
		MIDlet.B();
	}
}
