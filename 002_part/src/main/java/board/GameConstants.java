/*
 * Holds a screen size of 240 by 320 pixels, which each instance can change, and the key codes as
 * shared constants.
 */
package board;

public final class GameConstants 
{ 
	private SmsInviteScreen game;
	
	 public int screenWidth = 240;  
	 public int screenHeight = 320;  
	 /**
	  * Digit, pound and star keys use their character codes: '8' is 56, '#' is 35.
	  */
	 public static final int key8 = 56; 
	 public static final int key9 = 57;  
	 public static final int key0 = 48; 
	 public static final int keyPound = 35;  
	 public static final int keyStar = 42;
	 /**
	  * Direction, fire and soft keys use negative codes.
	  */
	 public static final int keyUp = -1;
	 public static final int keyDown = -2;
	 public static final int keyLeft = -3;
	 public static final int keyRight = -4;
	 public static final int keyFire = -5;
	 public static final int keySoftLeft = -6;
	 public static final int keySoftRight = -7;
	 public static final int key1 = 49;
	 public static final int key2 = 50;
	 public static final int key3 = 51; 
	 public static final int key4 = 52;
	 public static final int key5 = 53;
	 public static final int key6 = 54;
	 public static final int key7 = 55;
	 
	 
	  public GameConstants(SmsInviteScreen game)  
	  {
		  this.game = game;
	  }
 
}
