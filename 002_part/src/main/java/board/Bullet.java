package board;

import com.mobile.api.ui.Image;
import com.mobile.api.ui.Painter;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Bullet
{
	private SmsInviteScreen game;
	
    public Bullet(SmsInviteScreen game){
    	this.game = game;	
    }
    

	public final void fillScreen(Painter g, int i)
	{
		Painter graphics;
		graphics = g;
		graphics.setColor(i);
		// Covers the size held in GameConstants, 240 by 320 unless those fields are changed.
		graphics.fillRect(0, 0, game.constants.screenWidth, game.constants.screenHeight);	
	}
	
	/**
	 * Calls drawString at one pixel left, right, above and below (i, j) in a fixed colour, then last at (i,
	 * j) with colour k.
	 */
	public static void drawOutlinedString(Painter graphics, String s, int i, int j, int k, int l)
	{
		graphics.setColor(10053120);
		graphics.drawString(s, i - 1, j, 17);
		graphics.drawString(s, i + 1, j, 17);
		graphics.drawString(s, i, j - 1, 17);
		graphics.drawString(s, i, j + 1, 17);
		graphics.setColor(k);
		graphics.drawString(s, i, j, 17);
	}
	// Draws the text twice: clipped to its top 8 pixels in white, then to the 16 pixels below in a second colour
	public static void drawTwoToneString(Painter graphics, String s, int i, int j)
	{
		// Width is 25 per character, centred on i: a 4-character string gives 100, starting at i -
		// 50.
		graphics.setClip(i - (s.length() * 25) / 2, j, s.length() * 25, 8);
		graphics.setColor(16777215);
		graphics.drawString(s, i, j, 17);
		graphics.setClip(i - (s.length() * 25) / 2, j + 8, s.length() * 25, 16);
		graphics.setColor(250522197);
		graphics.drawString(s, i, j, 17);
	}
	public static void log(String s)
	{
		System.out.println(s);
	}
	
	
	/**
	 * A null path throws NullPointerException; a failure in Image.createImage is printed and null is returned,
	 * so callers must check.
	 */
	public final Image loadImage(String imagePath)
    { 
     Image image = null;
      if(imagePath == null)
      {
       System.out.println("图片路径为空!");
       throw new NullPointerException();
      }
     else
      {
       try
        { 
         image = Image.createImage(imagePath);
         }
       catch(Exception ex)
        {
         String msg = "图片 " + imagePath + " 加载错误! " + ex;
         System.out.println(msg);
        }
      }
     return image;  
    }
	
	// Creates a looping MIDI player; returns null if it cannot be created
	public final Player loadMidiPlayer(String path) throws IOException
	{
		Player player = null;
		InputStream is = null;
		is = MIDPHelper.getResourceAsStream(path);
		try
		{
			player = Manager.createPlayer(is, "audio/midi");
			// -1 loops indefinitely; if only this call fails, the player is still returned.
			player.setLoopCount(-1);
		}
		catch(Exception ex) {
			// Without a player, nothing else closes the stream.
			if (player == null && is != null) {
				is.close();
			}
		}
		return player;
	}


 }
