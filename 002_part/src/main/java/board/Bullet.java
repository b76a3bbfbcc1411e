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
    

	public final void fillScreen(Painter g, int color)
	{
		g.setColor(color);
		// Covers the size held in GameConstants, 240 by 320 unless those fields are changed.
		g.fillRect(0, 0, game.constants.screenWidth, game.constants.screenHeight);	
	}
	
	/**
	 * Calls drawString at one pixel left, right, above and below (x, y) in a fixed colour, then last at (x,
	 * y) with colour color.
	 * outlineColor is not read: the outline is always 10053120 (0x996600).
	 */
	public static void drawOutlinedString(Painter graphics, String s, int x, int y, int color, int outlineColor)
	{
		graphics.setColor(10053120);
		graphics.drawString(s, x - 1, y, 17);
		graphics.drawString(s, x + 1, y, 17);
		graphics.drawString(s, x, y - 1, 17);
		graphics.drawString(s, x, y + 1, 17);
		graphics.setColor(color);
		graphics.drawString(s, x, y, 17);
	}
	// Draws the text twice: clipped to its top 8 pixels in white, then to the 16 pixels below in a second colour
	public static void drawTwoToneString(Painter graphics, String s, int x, int y)
	{
		// Width is 25 per character, centred on x: a 4-character string gives 100, starting at x -
		// 50.
		graphics.setClip(x - (s.length() * 25) / 2, y, s.length() * 25, 8);
		graphics.setColor(16777215);
		graphics.drawString(s, x, y, 17);
		graphics.setClip(x - (s.length() * 25) / 2, y + 8, s.length() * 25, 16);
		graphics.setColor(250522197);
		graphics.drawString(s, x, y, 17);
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
         System.out.println("图片 " + imagePath + " 加载错误! " + ex);
        }
      }
     return image;  
    }
	
	// Creates a looping MIDI player; returns null if it cannot be created
	public final Player loadMidiPlayer(String path) throws IOException
	{
		Player player = null;
		InputStream is = MIDPHelper.getResourceAsStream(path);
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
