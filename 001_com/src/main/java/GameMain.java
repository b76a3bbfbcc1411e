/*
 * Static game state and asset loading for a fishing game, with matching load and clear methods
 * that fill or null shared arrays and images; resetAll runs the clear methods. Sprites are built
 * from "/n/<id>.hy" layout files plus an image, and packed ".p" images are rebuilt into PNG bytes
 * before decoding. The fish setup methods (initFish, initFishWith, loadStage) replace fish and
 * fishInfo, then create Enemy sprites, reusing graphics when sprite ids repeat, and size the coin
 * slots to the same count. Music plays through one MIDI Player whose volume follows musicMode.
 * Loaders catch their own exceptions and return null or leave state partly updated.
 */
import java.io.DataInputStream;

import javax.microedition.enhance.MIDPHelper;
import com.mobile.api.ui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final public class GameMain {
	/**
	 * Filled by loadGlyphs; its length is the int at the start of the glyph file.
	 */
	public static byte[] glyphBitmaps;
	public static Image bgImageA;
	public static Image bgImageB;
	public static Image bgImageC;
	public static Image cImage;
	public static Image aImage;
	/**
	 * Filled by loadGlyphs, one short array per row, each with a length read from the file.
	 */
	public static short[][] glyphTexts;
	public static GameConstants[] extraSprites;
	public static GameConstants extraSpriteA;
	public static GameConstants extraSpriteB;
	public static GameConstants extraSpriteC;
	public static int slotCount = 25;
	/**
	 * Sized by slotCount only at first. initFish, initFishWith and loadStage later replace
	 * fish and fishInfo with arrays of 5, count or rowCount entries.
	 */
	public static Enemy[] fish = new Enemy[25];
	/**
	 * Rows usually point at GameData.fishTable rows rather than copies, so writing a cell here
	 * changes that table. Column 6 is the sprite id passed to loadFish; columns 3, 5, 4 and 9 feed
	 * spawn.
	 */
	public static int[][] fishInfo;
	private static int[] slotIndices;
	public static int maxSprites;
	public static GameConstants[] coinSprites;
	public static int[][] coinInfo;
	public static int poolSize;
	/**
	 * Column 0 holds the kind that rebuildEntities writes for each entity slot.
	 */
	public static int[][] poolInfo;
	public static Bullet[] entities;
	/**
	 * Indexed by GameData.netLevel in rebuildEntities and filled by loadDefaultEntities.
	 */
	private static Bullet[] defaultEntities;
	private static int netCount;
	public static int[][] netInfo;
	public static int nextNet;
	public static GameConstants[] netSprites;
	public static GameConstants[] panelSprites;
	public static GameConstants[] weaponSprites;
	public static int nextScorePopup;
	public static int[][] scorePopups;
	public static int gold;
	public static int normalGold;
	public static int endlessGold;
	public static PlayerController cannon;
	public static GameConstants focusSprite;
	public static GameConstants[] iconSprites;
	public static Image titleImage;
	public static Image[] numberImages;
	public static Image logoImage;
	public static Image goldImage;
	public static Image topBarImage;
	public static Image panelImage;
	public static Image pauseImage;
	public static Image menuButtonImage;
	public static Image hudImageA;
	public static Image hudImageB;
	public static Image hudImageC;
	public static Image hudImageD;
	public static Image shopBgImage;
	public static Image shopImageA;
	public static Image sysziImage;
	public static Image shopImageB;
	public static Image tipImageA;
	public static Image tipImageB;
	public static Image zibgImage;
	public static Image shopItemImageA;
	public static Image netLevelImage;
	public static Image shopItemImageC;
	public static Image[] spriteImages;
	public static Image levelImage;
	public static Image introImage;
	public static Image trailerImage;
	public static Image trailer2Image;
	public static Image dialogImage;
	public static GameConstants dialogSprite;
	public static Image[] buttonImages;
	public static GameConstants[] buttonSprites;
	public static Image hxImage;
	public static Image[] buttonHoverImages;
	public static Image[] menuImages;
	public static GameConstants menuSprite;
	public static GameConstants menuSpriteB;
	public static Image[] shopImages;
	public static Image queryImage;
	public static Image backImage;
	public static GameConstants shopSprite;
	public static GameConstants detailSprite;
	public static GameConstants[] rewardSprites;
	public static Image rewardImageA;
	public static Image rewardImageB;
	public static Image rankImage;
	public static Image starImage;
	public static Image emptyStarImage;
	public static Image rewardImageF;
	public static Image rewardImageG;
	public static Image rewardImageH;
	public static Image arrowImage;
	public static Image cornerImage;
	public static Image leftButtonImage;
	public static Image rightButtonImage;
	/**
	 * Stage layout from loadStage: one row per fish, and column 2 is matched against fishTable
	 * column 6.
	 */
	public static int[][] stageRows;
	public static int extraSpriteCount;
	/**
	 * Loaded once from "/n/1" and shared by every Bullet that loadEntity builds, whatever the id.
	 */
	private static Image bulletImage;
	/**
	 * Written at offsets 0 and 4 of each PNG rebuilt by loadPackedImage.
	 */
	private static int pngSignatureHigh;
	private static int pngSignatureLow;
	private static int ihdrType;
	/**
	 * Holds the stream only while loadPackedImage runs; it is nulled after a successful load.
	 */
	private static DataInputStream reader;
	/**
	 * Lookup table for crc32, built on its first call while crcTableReady is 0.
	 */
	private static long[] crcTable;
	private static int crcTableReady;
	/**
	 * Number used in the resource name "/u/<track>.mid".
	 */
	private static byte musicTrack;
	/**
	 * Zero turns music off; any other value also scales the volume, e.g. 3 gives level 36.
	 */
	public static byte musicMode;
	/**
	 * At most one player exists; null when no music is loaded or after stopMusic.
	 */
	private static Player player;

	static {
		fishInfo = new int[slotCount][12];
		// Rows of GameData.fishTable used by initFish. It reads five entries, so this array must
		// hold at least five.
		slotIndices = new int[] { 2, 6, 7, 9, 13 };
		maxSprites = slotCount;
		coinSprites = new GameConstants[maxSprites];
		coinInfo = new int[maxSprites][6];
		// rebuildEntities indexes poolInfo with entity indices, so poolInfo needs at least as many
		// rows as entities has slots.
		poolSize = 20;
		poolInfo = new int[poolSize][2];
		entities = new Bullet[poolSize];
		// Five defaults, so GameData.netLevel must stay within 0 to 4 when rebuildEntities reads
		// it.
		defaultEntities = new Bullet[5];
		netCount = 5;
		// One row per net sprite (netCount, 5). Column 0 holds the sprite id that
		// initNetSprites loads.
		netInfo = new int[netCount][3];
		nextNet = 0;
		netSprites = new GameConstants[netCount];
		panelSprites = new GameConstants[3];
		weaponSprites = new GameConstants[2];
		nextScorePopup = 0;
		scorePopups = new int[10][5];
		gold = 1000;
		normalGold = 1000;
		endlessGold = 1000;
		cannon = null;
		focusSprite = null;
		iconSprites = new GameConstants[8];
		titleImage = null;
		numberImages = new Image[5];
		logoImage = null;
		goldImage = null;
		topBarImage = null;
		panelImage = null;
		pauseImage = null;
		menuButtonImage = null;
		hudImageA = null;
		hudImageB = null;
		hudImageC = null;
		hudImageD = null;
		shopBgImage = null;
		shopImageA = null;
		sysziImage = null;
		shopImageB = null;
		tipImageA = null;
		tipImageB = null;
		zibgImage = null;
		shopItemImageA = null;
		netLevelImage = null;
		shopItemImageC = null;
		spriteImages = new Image[17];
		levelImage = null;
		introImage = null;
		trailerImage = null;
		trailer2Image = null;
		dialogImage = null;
		dialogSprite = null;
		buttonImages = new Image[3];
		buttonSprites = new GameConstants[3];
		hxImage = null;
		buttonHoverImages = new Image[3];
		menuImages = new Image[5];
		menuSprite = null;
		menuSpriteB = null;
		shopImages = new Image[10];
		queryImage = null;
		backImage = null;
		shopSprite = null;
		detailSprite = null;
		rewardSprites = new GameConstants[6];
		rewardImageA = null;
		rewardImageB = null;
		rankImage = null;
		starImage = null;
		emptyStarImage = null;
		rewardImageF = null;
		rewardImageG = null;
		rewardImageH = null;
		stageRows = null;
		extraSpriteCount = 0;
		bulletImage = null;
		pngSignatureHigh = -1991225785;
		pngSignatureLow = 218765834;
		ihdrType = 1229472850;
		reader = null;
		crcTable = new long[256];
		crcTableReady = 0;
		musicTrack = 1;
		musicMode = 0;
		player = null;
	}

	/**
	 * Nulls the sprites but keeps the array and coinInfo; loadCoinSprites replaces both anyway.
	 */
	public static void clearCoinSprites() {
		int i = 0;

		for (int count = coinSprites.length; i < count; ++i) {
			coinSprites[i] = null;
		}

	}

	public static void clearEntities() {
		int i = 0;

		for (int count = entities.length; i < count; ++i) {
			entities[i] = null;
		}

	}

	/**
	 * Builds one Bullet for each of rows 0 to 4 of GameData.netPowerTable, using column 0 as the
	 * sprite id. A failed load leaves that slot null. Must run before rebuildEntities, which reads
	 * these defaults.
	 */
	public static void loadDefaultEntities() {
		int i = 0;

		for (int count = defaultEntities.length; i < count; ++i) {
			defaultEntities[i] = loadEntity(GameData.netPowerTable[i][0]);
		}

	}

	/**
	 * Only empty slots are loaded, so clearNetSprites must run first for new ids from fillNetRows
	 * to take effect. A slot whose id matches an earlier slot copies that sprite instead of
	 * reading the file again.
	 */
	public static void initNetSprites() {
		int i = 0;

		for (int count = netSprites.length; i < count; ++i) {
			for (int previous = i - 1; previous >= 0; --previous) {
				// Stops at the nearest earlier slot with the same id; if that slot is filled, the
				// copy shares its graphics.
				if (netInfo[i][0] == netInfo[previous][0]) {
					if (netSprites[i] == null) {
						netSprites[i] = GameConstants.copy(netSprites[previous]);
					}
					break;
				}
			}

			if (netSprites[i] == null) {
				// A failed load gives null, and the place call below then throws.
				netSprites[i] = loadSprite(netInfo[i][0]);
			}

			// Every net sprite is placed at the same 1000,1000 position with mode 0, whether it
			// was new or already loaded.
			netSprites[i].place(1000, 1000, (byte) 0);
		}

	}

	public static void clearNetSprites() {
		int i = 0;

		for (int count = netSprites.length; i < count; ++i) {
			netSprites[i] = null;
		}

	}

	// CRC-32 (reflected polynomial 0xEDB88320); the lookup table is built on first use
	private static long crc32(byte[] data, int length) {
		int i;
		int j;
		if (crcTableReady == 0) {
			for (i = 0; i < 256; ++i) {
				long value = i;

				for (j = 0; j < 8; ++j) {
					if ((1L & value) != 0) {
						value = 3988292384L ^ value >> 1;
					} else {
						value >>= 1;
					}
				}

				crcTable[i] = value;
			}

			crcTableReady = 1;
		}

		// Starts from all ones and inverts at the end; only the first length bytes of data are
		// read.
		long crc = 4294967295L;

		for (i = 0; i < length; ++i) {
			// The low byte of crc xor the next data byte picks the table entry, and that entry xor
			// crc shifted right by eight bits gives the new crc, which stays within 32 bits.
			j = (int) (data[i] ^ crc) & 255;
			crc = crcTable[j] ^ crc >> 8;
		}

		return crc ^ 4294967295L;
	}

	/**
	 * Uses five fixed fishTable rows chosen by slotIndices, randomises two columns of each, then
	 * builds the sprites. Unlike initFishWith, it does not resize the coin slots.
	 */
	public static void initFish() {
		fish = new Enemy[5];
		fishInfo = new int[5][12];

		int i;
		for (i = 0; i < 5; ++i) {
			// The rows are shared, not copied, so the writes below change GameData.fishTable
			// itself.
			fishInfo[i] = GameData.fishTable[slotIndices[i]];
		}

		for (i = 0; i < fish.length; ++i) {
			fishInfo[i][5] = LevelLoader.randomInRange(1, 3);
			fishInfo[i][2] = LevelLoader.randomInRange(0, 1);
		}

		initFishSprites();
	}

	/**
	 * Refills entities for the given kind unless one of them is in mode 1, in which case nothing
	 * changes.
	 */
	public static void rebuildEntities(int kind, boolean flag) {
		int i;
		for (i = 0; i < entities.length; ++i) {
			if (entities[i] != null && entities[i].mode == 1) {
				return;
			}
		}

		// Every row gets the same kind, so in the loop below each slot after the first finds a
		// match at previous = i - 1.
		for (i = 0; i < poolSize; ++i) {
			poolInfo[i][0] = kind;
		}

		for (i = 0; i < entities.length; ++i) {
			entities[i] = null;
		}

		nextEntity:
		for (i = 0; i < entities.length; ++i) {
			for (int previous = i - 1; previous >= 0; --previous) {
				if (poolInfo[i][0] == poolInfo[previous][0]) {
					GameConstants source = entities[previous];
					entities[i] = new Bullet(source.graphicsSet, source.imageData, source.frameData, source.actionTable);
					continue nextEntity;
				}
			}

			if (entities[i] == null) {
				// Slot 0 holds the shared default object itself, not a copy.
				entities[i] = defaultEntities[GameData.netLevel];
			}
		}

	}

	/**
	 * Big-endian: value 13 at offset 8 gives bytes 0, 0, 0, 13 at offsets 8 to 11.
	 */
	private static void writeInt(byte[] buffer, int offset, int value) {
		buffer[offset] = (byte) (value >>> 24 & 255);
		buffer[offset + 1] = (byte) (value >>> 16 & 255);
		buffer[offset + 2] = (byte) (value >>> 8 & 255);
		buffer[offset + 3] = (byte) (value >>> 0 & 255);
	}

	public static void clearWeaponSprites() {
		weaponSprites[0] = null;
		weaponSprites[1] = null;
	}

	public static void clearPanelSprites() {
		int i = 0;

		for (int count = panelSprites.length; i < count; ++i) {
			panelSprites[i] = null;
		}

	}

	/**
	 * Fills only empty slots: slot 0 from GameData.iconSpriteId, the others as copies of slot 0,
	 * each hidden when created. If slot 0 fails to load, the copies or setVisible calls throw.
	 */
	public static void loadIconSprites() {
		int i = 0;

		for (int count = iconSprites.length; i < count; ++i) {
			if (iconSprites[i] == null) {
				if (i == 0) {
					iconSprites[i] = loadSprite(GameData.iconSpriteId);
				} else {
					iconSprites[i] = GameConstants.copy(iconSprites[0]);
				}

				iconSprites[i].setVisible(false);
			}
		}

	}

	public static void clearRewardSprites() {
		int i = 0;

		for (int count = rewardSprites.length; i < count; ++i) {
			rewardSprites[i] = null;
		}

	}

	/**
	 * Loads the two menu sprites at fixed positions and five images; a gameCode of "97" selects
	 * "/u/menuzish" instead of "/u/menuzi".
	 */
	public static void loadMenuSprites() {
		menuSprite = loadSprite(GameData.menuSpriteId);
		menuSprite.place(320, 310, (byte) 0);
		menuSpriteB = loadSprite(34);
		menuSpriteB.place(590, 340, (byte) 0);
		menuImages[0] = loadPackedImage("/u/jiandi");
		if (FishingCanvas.gameCode.equals("97")) {
			menuImages[1] = loadPackedImage("/u/menuzish");
		} else {
			menuImages[1] = loadPackedImage("/u/menuzi");
		}

		menuImages[2] = loadPackedImage("/u/menu1");
		menuImages[3] = loadPackedImage("/u/menu2");
		menuImages[4] = loadPackedImage("/u/menu3");
	}

	public static void clearMenuSprites() {
		menuImages[0] = null;
		menuImages[1] = null;
		menuImages[2] = null;
		menuImages[3] = null;
		menuImages[4] = null;
		menuSprite = null;
		menuSpriteB = null;
	}

	public static void loadButtonImages() {
		for (int i = 0; i < 3; ++i) {
			buttonImages[i] = loadPackedImage("/u/but" + i);
		}

		hxImage = loadPackedImage("/u/hx");
	}

	/**
	 * Also drops aImage from loadCoreImages and the dialog image and sprite, not just the button
	 * images.
	 */
	public static void clearButtonImages() {
		aImage = null;
		dialogImage = null;
		dialogSprite = null;
		buttonSprites[0] = null;
		buttonSprites[1] = null;
		buttonSprites[2] = null;
		hxImage = null;

		for (int i = 0; i < 3; ++i) {
			buttonImages[i] = null;
		}

	}

	/**
	 * Skips images already loaded, so repeated calls read nothing new.
	 */
	public static void loadIntroImages() {
		if (introImage == null) {
			introImage = loadPackedImage("/u/intro");
		}

		if (trailerImage == null) {
			trailerImage = loadPackedImage("/u/tro");
		}

		if (trailer2Image == null) {
			trailer2Image = loadPackedImage("/u/tro1");
		}

	}

	/**
	 * Stores "/u/shopbg" in shopBgImage, which makes loadShopAssets keep it instead of loading
	 * "/u/menubg".
	 */
	public static void loadShopImages() {
		shopBgImage = loadPackedImage("/u/shopbg");
		sysziImage = loadPackedImage("/u/syszi");
		zibgImage = loadPackedImage("/u/zibg");
	}

	public static void clearShopImages() {
		shopBgImage = null;
		sysziImage = null;
		zibgImage = null;
		shopItemImageA = null;
		shopImageB = null;
	}

	public static void clearFish() {
		for (int i = 0; i < fish.length; ++i) {
			fish[i] = null;
		}

	}

	public static void clearMainImages() {
		logoImage = null;
		goldImage = null;
		topBarImage = null;
		tipImageA = null;
		pauseImage = null;
		menuButtonImage = null;
		titleImage = null;
		tipImageB = null;
		netLevelImage = null;
		levelImage = null;

		for (int i = 0; i < 3; ++i) {
			buttonHoverImages[i] = null;
		}

		rewardImageA = null;
		shopSprite = null;
		rankImage = null;
		starImage = null;
		emptyStarImage = null;
	}

	public static void loadCoreImages() {
		cImage = loadPackedImage("/u/c");
		aImage = loadPackedImage("/u/a");
	}

	public static void loadCurrentScript() {
		GameView.loadCurrentScript();
	}

	public static void loadPanelSprites() {
		int i = 0;

		for (int count = panelSprites.length; i < count; ++i) {
			if (panelSprites[i] == null) {
				if (i == 0) {
					panelSprites[i] = loadSprite(GameData.panelSpriteId);
				} else {
					panelSprites[i] = GameConstants.copy(panelSprites[0]);
				}

				panelSprites[i].setVisible(false);
			}
		}

	}

	public static void clearIconSprites() {
		int i = 0;

		for (int count = iconSprites.length; i < count; ++i) {
			iconSprites[i] = null;
		}

	}

	/**
	 * Always reloads: ids 36, 37 and 38 each fill one slot, and the next slot copies it. All six
	 * start hidden.
	 */
	public static void loadRewardSprites() {
		rewardSprites[0] = loadSprite(36);
		rewardSprites[1] = GameConstants.copy(rewardSprites[0]);
		rewardSprites[2] = loadSprite(37);
		rewardSprites[3] = GameConstants.copy(rewardSprites[2]);
		rewardSprites[4] = loadSprite(38);
		rewardSprites[5] = GameConstants.copy(rewardSprites[4]);

		for (int i = 0; i < rewardSprites.length; ++i) {
			rewardSprites[i].setVisible(false);
		}

	}

	public static void clearIntroImages() {
		introImage = null;
		trailerImage = null;
		trailer2Image = null;
	}

	/**
	 * Loads "/u/shop0" through "/u/shop9", one for each of the ten slots in shopImages.
	 */
	public static void loadShopAssets() {
		if (shopBgImage == null) {
			shopBgImage = loadPackedImage("/u/menubg");
		}

		for (int i = 0; i < shopImages.length; ++i) {
			shopImages[i] = loadPackedImage("/u/shop" + i);
		}

		queryImage = loadPackedImage("/u/q");
		backImage = loadPackedImage("/u/fanhui");
	}

	public static void clearShopAssets() {
		shopBgImage = null;

		for (int i = 0; i < shopImages.length; ++i) {
			shopImages[i] = null;
		}

		queryImage = null;
		backImage = null;
	}

	/**
	 * Runs the clear methods, but cImage, menuImages, glyph data, stageRows, defaultEntities and
	 * bulletImage stay loaded.
	 */
	public static void resetAll() {
		clearFish();
		clearEntities();
		clearNetSprites();
		clearCoinSprites();
		clearShopImages();
		clearMainImages();
		focusSprite = null;
		cannon = null;
		clearShopAssets();
		clearIntroImages();
		clearIconSprites();
		clearPanelSprites();
		clearWeaponSprites();
		clearButtonImages();
		clearRewardSprites();
	}

	public static void stopMusicIfOn() {
		if (musicMode != 0) {
			stopMusic();
		}

	}

	/**
	 * Stops the player only if it is running, then closes it and drops the reference so playMusic
	 * can create a new one.
	 */
	private static void stopMusic() {
		if (player != null) {
			try {
				if (player.getState() == Player.STARTED) {
					player.stop();
				}

				player.close();
				player = null;
			} catch (MediaException e) {
				;
			}
		}

	}

	public static void loadWeaponSprites() {
		int i = 0;

		for (int count = weaponSprites.length; i < count; ++i) {
			if (weaponSprites[i] == null) {
				// Loads ids weaponSpriteId and weaponSpriteId + 1. Both sprites are made inactive, including
				// ones that were already loaded.
				weaponSprites[i] = loadSprite(GameData.weaponSpriteId + i);
			}

			weaponSprites[i].setVisible(false);
		}

	}

	/**
	 * Records the track, then stops music when musicMode is 0 or starts a looping MIDI player when
	 * none exists. An existing player keeps its track; the new one is used only after stopMusic.
	 */
	public static void playMusic(byte track) {
		musicTrack = track;
		if (musicMode == 0) {
			stopMusic();
		} else if (player == null) {
			try {
				// A failure while creating or starting the player is ignored.
				DataInputStream dataStream = new DataInputStream(MIDPHelper.getResourceAsStream("/u/" + musicTrack + ".mid"));
				player = Manager.createPlayer(dataStream, "audio/midi");
				player.realize();
				player.prefetch();
				// A loop count of -1 repeats the track until it is stopped.
				player.setLoopCount(-1);
				setVolume(musicMode * 12);
				player.start();
				dataStream.close();
			} catch (Exception e) {
				;
			}
		}

		// Runs on every call, so a changed musicMode changes the volume even when no new player
		// was made.
		if (musicMode != 0) {
			setVolume(musicMode * 12);
		}

	}

	/**
	 * Called by initFishWith and loadStage with the fish count, so there is one coin sprite and
	 * one zeroed six-column coinInfo row per fish. A count of 0 gives empty arrays.
	 */
	public static void loadCoinSprites(int count) {
		// The arrays are always new here, so every slot is empty. Slot 0 is loaded from coinSpriteId
		// and the rest copy it.
		coinSprites = null;
		coinInfo = null;
		coinSprites = new GameConstants[count];
		coinInfo = new int[count][6];
		int i = 0;

		for (int length = coinSprites.length; i < length; ++i) {
			if (coinSprites[i] == null) {
				if (i == 0) {
					coinSprites[i] = loadSprite(GameData.coinSpriteId);
				} else {
					coinSprites[i] = GameConstants.copy(coinSprites[0]);
				}

				coinSprites[i].setVisible(false);
			}
		}

	}

	/**
	 * Reads "/d/zk.hy": an int byte count and that many bytes, then a short row count and, for
	 * each row, a short length followed by that many shorts. A failure leaves whatever arrays were
	 * already replaced.
	 */
	public static void loadGlyphs() {
		try {
			DataInputStream stream = new DataInputStream(MIDPHelper.getResourceAsStream("/d/zk.hy"));
			int byteCount = stream.readInt();
			glyphBitmaps = new byte[byteCount];

			int i;
			for (i = 0; i < byteCount; ++i) {
				glyphBitmaps[i] = stream.readByte();
			}

			// The variable i now holds the row count.
			i = stream.readShort();
			glyphTexts = new short[i][];

			for (int row = 0; row < i; ++row) {
				int length = stream.readShort();
				glyphTexts[row] = new short[length];

				for (int column = 0; column < length; ++column) {
					glyphTexts[row][column] = stream.readShort();
				}
			}

			stream.close();
			// Asks for garbage collection after the load.
			System.gc();
		} catch (Exception e) {
			;
		}

	}

	/**
	 * Builds a sprite for each fish slot from fishInfo column 6, copying the nearest earlier slot
	 * with the same id. All are made visible and spawned from the same row's columns.
	 */
	public static void initFishSprites() {
		for (int i = 0; i < fish.length; ++i) {
			for (int previous = i - 1; previous >= 0; --previous) {
				// Once fish[i] is set, the null check skips any earlier matches, so only the
				// nearest one is used.
				if (fishInfo[i][6] == fishInfo[previous][6] && fish[i] == null) {
					fish[i] = copyFish(fish[previous]);
				}
			}

			if (fish[i] == null) {
				fish[i] = loadFish(fishInfo[i][6]);
			}

			fish[i].setVisible(true);
			fish[i].spawn(fishInfo[i][3], fishInfo[i][5], fishInfo[i][4], fishInfo[i][9], fishInfo[i][6]);
		}

	}

	private static Enemy copyFish(GameConstants sprite) {
		return new Enemy(sprite.graphicsSet, sprite.imageData, sprite.frameData, sprite.actionTable);
	}

	/**
	 * Resets columns 1 and 2 of each net row to 0.
	 */
	public static void fillNetRows(int kind) {
		int i = 0;

		for (int count = netSprites.length; i < count; ++i) {
			// Every net slot gets the same id, so initNetSprites loads it once and copies it
			// for the other slots.
			netInfo[i][0] = kind;
			netInfo[i][1] = 0;
			netInfo[i][2] = 0;
		}

	}

	/**
	 * Every slot points at the same fishTable row, so one sprite file is read and the others are
	 * copies. A count of 0 gives empty arrays; a negative count throws.
	 */
	public static void initFishWith(int fishIndex, int count) {
		fish = new Enemy[count];
		fishInfo = new int[count][12];

		for (int i = 0; i < count; ++i) {
			fishInfo[i] = GameData.fishTable[fishIndex];
		}

		initFishSprites();
		loadCoinSprites(count);
	}

	// IHDR chunk type followed by its data, used to compute the chunk CRC
	private static byte[] makeHeader(int width, int height) {
		byte[] header = new byte[17];
		// Holds the same bytes as offsets 12 to 28 of the PNG built in loadPackedImage, so its CRC
		// is the one stored at offset 29.
		writeInt(header, 0, ihdrType);
		writeInt(header, 4, width);
		writeInt(header, 8, height);
		header[12] = 8;
		writeInt(header, 13, 50331648);

		return header;
	}

	/**
	 * Reads "/q/<stage>.hy": int row and column counts, then the ints row by row. Each row's
	 * column 2 selects a fishTable row, then the fish and coin slots are rebuilt for that many
	 * rows. Column counts below 3 make the matching below throw.
	 */
	public static void loadStage(int stage) {
		try {
			DataInputStream stream = new DataInputStream(MIDPHelper.getResourceAsStream("/q/" + stage + ".hy"));
			int rowCount = stream.readInt();
			int columnCount = stream.readInt();
			stageRows = new int[rowCount][columnCount];

			int row;
			int column;
			for (row = 0; row < rowCount; ++row) {
				for (column = 0; column < columnCount; ++column) {
					stageRows[row][column] = stream.readInt();
				}
			}

			fishInfo = null;
			fishInfo = new int[rowCount][12];
			int[] fishIndices = new int[rowCount];

			int index;
			for (row = 0; row < rowCount; ++row) {
				// The last maxNetLevel rows of fishTable are left out. A later match overwrites an
				// earlier one, so the highest matching index wins; with no match the index stays
				// 0.
				for (index = 0; index < GameData.fishTable.length - GameData.maxNetLevel; ++index) {
					if (stageRows[row][2] == GameData.fishTable[index][6]) {
						fishIndices[row] = index;
					}
				}
			}

			// Sets column 5 of every fishTable row to 2. The fishInfo rows point at these same
			// arrays, so they see the change.
			for (column = 0; column < GameData.fishTable.length; ++column) {
				GameData.fishTable[column][5] = 2;
			}

			for (row = 0; row < rowCount; ++row) {
				fishInfo[row] = GameData.fishTable[fishIndices[row]];
			}

			fish = null;
			fish = new Enemy[rowCount];

			for (row = 0; row < fish.length; ++row) {
				for (index = row - 1; index >= 0; --index) {
					if (fishInfo[row][6] == fishInfo[index][6]) {
						if (fish[row] == null) {
							fish[row] = copyFish(fish[index]);
						}
						break;
					}
				}

				if (fish[row] == null) {
					fish[row] = loadFish(fishInfo[row][6]);
				}

				fish[row].setVisible(true);
				// Unlike initFishSprites, the first spawn argument here is always 10.
				fish[row].spawn(10, fishInfo[row][5], fishInfo[row][4], fishInfo[row][9], fishInfo[row][6]);
			}

			// Any exception stops the load part way. stageRows, fishInfo or fish may already
			// have been replaced.
			FishingCanvas.repositionFish();
			loadCoinSprites(rowCount);
			stream.close();
			System.gc();
		} catch (Exception e) {
			;
		}

	}

	/**
	 * Loads name + ".png" directly and returns null if that fails.
	 */
	public static Image loadPngImage(String name) {
		Image image = null;

		try {
			image = Image.createImage(name + ".png");
		} catch (Exception e) {
			;
		}

		return image;
	}

	// Rebuilds a PNG in memory from the packed ".p" format: restores the signature,
	// the IHDR chunk with its CRC, the PLTE chunk header and the IEND chunk around the stored data.
	public static Image loadPackedImage(String name) {
		Image image = null;
		byte[] sizeBytes = new byte[4];

		try {
			reader = new DataInputStream(MIDPHelper.getResourceAsStream(name + ".p"));
			reader.readFully(sizeBytes);
			// Builds the first three bytes of a big-endian int; the masks stop sign extension of
			// negative bytes, e.g. bytes 0, 0, 3 and 232 give 1000.
			int high = sizeBytes[0] << 24 & -16777216 | sizeBytes[1] << 16 & 16711680 | sizeBytes[2] << 8 & 65280;
			int dataSize = sizeBytes[3] & 255 | high;
			short width = reader.readShort();
			short height = reader.readShort();
			int paletteSize = reader.readByte() & 255;
			// The stored data goes between offset 41 and the last 12 bytes: a dataSize of 1000
			// gives total 1048, and 995 bytes are read into offsets 41 to 1035.
			int total = dataSize + 48;
			byte[] png = new byte[total];
			reader.readFully(png, 41, total - 41 - 12);
			writeInt(png, 0, pngSignatureHigh);
			writeInt(png, 4, pngSignatureLow);
			writeInt(png, 8, 13);
			writeInt(png, 12, ihdrType);
			// Width and height are shorts, so negative values become negative ints here.
			writeInt(png, 16, width);
			writeInt(png, 20, height);
			png[24] = 8;
			writeInt(png, 25, 50331648);
			byte[] header = makeHeader(width, height);
			// The cast keeps the low 32 bits of the long CRC.
			writeInt(png, 29, (int) crc32(header, header.length));
			// The PLTE length is three bytes per palette entry, e.g. 16 entries give 48.
			writeInt(png, 33, paletteSize * 3);
			writeInt(png, 37, 1347179589);
			// The last 12 bytes are the IEND chunk: a zero length, the type, then the CRC.
			writeInt(png, total - 12, 0);
			writeInt(png, total - 8, 1229278788);
			writeInt(png, total - 4, -1371381630);
			image = Image.createImage(png, 0, total);
			reader.close();
			reader = null;
		} catch (Exception e) {
			// Any read or decode failure returns null.
			image = null;
		}

		return image;
	}

	/**
	 * Does nothing without a player or when it has no volume control; the level is also unmuted.
	 */
	private static void setVolume(int level) {
		try {
			if (player != null) {
				VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
				if (control != null) {
					control.setLevel(level);
					control.setMute(false);
				}
			}
		} catch (Exception e) {
			;
		}

	}

	// The ".hy" sprite files hold the image rectangles, the frames and the run-length encoded
	// actions (first half of each entry holds run lengths, second half the values).
	private static Bullet loadEntity(int id) {
		Bullet entity = null;

		try {
			DataInputStream stream = new DataInputStream(MIDPHelper.getResourceAsStream("/n/" + id + ".hy"));
			// The first unsigned byte is the rectangle count, and each rectangle has four bytes.
			byte[][] images = new byte[stream.readUnsignedByte()][4];

			int i;
			int j;
			for (i = 0; i < images.length; ++i) {
				for (j = 0; j < images[i].length; ++j) {
					images[i][j] = stream.readByte();
				}
			}

			i = stream.readUnsignedByte();
			byte[][][] frames = new byte[i][][];

			int k;
			for (k = 0; k < frames.length; ++k) {
				// Each frame has its own count of four-byte parts.
				frames[k] = new byte[stream.readUnsignedByte()][4];

				for (j = 0; j < frames[k].length; ++j) {
					for (int n = 0; n < frames[k][j].length; ++n) {
						frames[k][j][n] = stream.readByte();
					}
				}
			}

			k = stream.readUnsignedByte();
			byte[][] actions = new byte[k][];

			byte[] encoded;
			for (i = 0; i < actions.length; ++i) {
				// Example: the encoded bytes 2, 3, 7, 9 have half length 2, so the runs 2 and 3
				// carry the values 7 and 9, giving the action 7, 7, 9, 9, 9 with total 5. With an
				// odd length the last byte is not used.
				encoded = new byte[stream.readUnsignedByte()];
				int total = 0;

				for (int n = 0; n < encoded.length; ++n) {
					encoded[n] = stream.readByte();
					if (n < encoded.length >> 1) {
						total += encoded[n];
					}
				}

				actions[i] = new byte[total];
				j = 0;

				for (int run = 0; run < encoded.length >> 1; ++run) {
					for (int r = 0; r < encoded[run]; ++r) {
						actions[i][j++] = encoded[(encoded.length >> 1) + run];
					}
				}
			}

			// One image for every entity, loaded on the first call.
			if (bulletImage == null) {
				bulletImage = loadPackedImage("/n/1");
			}
			entity = new Bullet(bulletImage, images, frames, actions);
			stream.close();
			System.gc();
		} catch (Exception e) {
			entity = null;
		}

		return entity;
	}

	/**
	 * Parses the same layout as loadEntity, but each enemy gets its own image from the packed
	 * "/n/<id>". Returns null on failure.
	 */
	private static Enemy loadFish(int id) {
		Enemy enemy = null;

		try {
			DataInputStream stream = new DataInputStream(MIDPHelper.getResourceAsStream("/n/" + id + ".hy"));
			byte[][] images = new byte[stream.readUnsignedByte()][4];

			int i;
			int j;
			for (i = 0; i < images.length; ++i) {
				for (j = 0; j < images[i].length; ++j) {
					images[i][j] = stream.readByte();
				}
			}

			i = stream.readUnsignedByte();
			byte[][][] frames = new byte[i][][];

			int k;
			for (k = 0; k < frames.length; ++k) {
				frames[k] = new byte[stream.readUnsignedByte()][4];

				for (j = 0; j < frames[k].length; ++j) {
					for (int n = 0; n < frames[k][j].length; ++n) {
						frames[k][j][n] = stream.readByte();
					}
				}
			}

			k = stream.readUnsignedByte();
			byte[][] actions = new byte[k][];

			byte[] encoded;
			for (i = 0; i < actions.length; ++i) {
				encoded = new byte[stream.readUnsignedByte()];
				int total = 0;

				for (int n = 0; n < encoded.length; ++n) {
					encoded[n] = stream.readByte();
					if (n < encoded.length >> 1) {
						total += encoded[n];
					}
				}

				actions[i] = new byte[total];
				j = 0;

				for (int run = 0; run < encoded.length >> 1; ++run) {
					for (int r = 0; r < encoded[run]; ++r) {
						actions[i][j++] = encoded[(encoded.length >> 1) + run];
					}
				}
			}

			Image image = loadPackedImage("/n/" + id);

			enemy = new Enemy(image, images, frames, actions);
			stream.close();
			System.gc();
		} catch (Exception e) {
			enemy = null;
		}

		return enemy;
	}

	/**
	 * Parses the same layout as loadEntity and returns a plain sprite, or null on failure.
	 */
	public static GameConstants loadSprite(int id) {
		GameConstants sprite = null;

		try {
			DataInputStream stream = new DataInputStream(MIDPHelper.getResourceAsStream("/n/" + id + ".hy"));
			byte[][] images = new byte[stream.readUnsignedByte()][4];

			int i;
			int j;
			for (i = 0; i < images.length; ++i) {
				for (j = 0; j < images[i].length; ++j) {
					images[i][j] = stream.readByte();
				}
			}

			i = stream.readUnsignedByte();
			byte[][][] frames = new byte[i][][];

			int k;
			for (k = 0; k < frames.length; ++k) {
				frames[k] = new byte[stream.readUnsignedByte()][4];

				for (j = 0; j < frames[k].length; ++j) {
					for (int n = 0; n < frames[k][j].length; ++n) {
						frames[k][j][n] = stream.readByte();
					}
				}
			}

			k = stream.readUnsignedByte();
			byte[][] actions = new byte[k][];

			byte[] encoded;
			for (i = 0; i < actions.length; ++i) {
				encoded = new byte[stream.readUnsignedByte()];
				int total = 0;

				for (int n = 0; n < encoded.length; ++n) {
					encoded[n] = stream.readByte();
					if (n < encoded.length >> 1) {
						total += encoded[n];
					}
				}

				actions[i] = new byte[total];
				j = 0;

				for (int run = 0; run < encoded.length >> 1; ++run) {
					for (int r = 0; r < encoded[run]; ++r) {
						actions[i][j++] = encoded[(encoded.length >> 1) + run];
					}
				}
			}

			Image image;
			// Ids 0, 5, 6 and 8 read a normal ".png"; all other ids use the packed format. A
			// failed image gives a null image, not an exception.
			switch (id) {
			case 0:
			case 5:
			case 6:
			case 8:
				image = loadPngImage("/n/" + id);
				break;
			default:
				image = loadPackedImage("/n/" + id);
			}

			sprite = new GameConstants(image, images, frames, actions);
			stream.close();
			System.gc();
		} catch (Exception e) {
			sprite = null;
		}

		return sprite;
	}
}
