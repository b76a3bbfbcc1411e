package board;

public  final class GameScreen{
	 public SmsInviteScreen mapHeight;
	 
	 public GameScreen(SmsInviteScreen map)  
	 {
		 this.mapHeight = map;
	 }
	 /**
	  * These start at zero and nothing in this class changes them.
	  */
	 int imageCache = 0;
	 int tileColumns = 0;
	 byte tileData = 0;
}
