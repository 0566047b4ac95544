package unnamed;
import com.ea.sdk.Graphics;

class GameScreen
{
    public static byte[] byteBuffer;
    private static int[][] glyphTable;
    public static boolean hasTeamA;
    public static int cursor;
    public static boolean hasBottomLayer;
    private static boolean usesSecondaryBank = false;
    private static boolean dirty;
    private static com.ea.sdk.Text[][] spriteCache;
    private static int[] lineCounts;
    public static com.ea.sdk.Text textBuffer;
    public static com.ea.sdk.GameCanvas canvas;
    public static int initState;
    public static int currentState;
    private static StringBuffer nameBuffer;
    private static StringBuffer pathBuffer;
    private static byte[] menuData;
    private static int dataReadPos;
    private static int bytePos;
    private static int blockCount;
    private static int listSize;
    private static int attrBase;
    private static int cursorX;
    private static byte[] commandBuf;
    public static int selection;
    public static int scrollPos;
    private static int offset;
    private static short[] commandCodes;
    public static com.ea.sdk.Text currentImage;
    private static char[] charData;
    public static Graphics graphics2;
    public static SpriteSheet[] sprites;
    private static com.ea.sdk.Image overlayImage;
    private static short[] glyphWidths;
    private static int scrollLine;
    private static int clipDepth;
    private static int lineCount;
    private static int scrollMax;
    public static int[] configValues;
    public static int[] flags;
    private static byte[] charTable;
    private static int gap;
    private static int dataLeft;
    private static boolean needsRedraw;
    private static int bgTimer;
    private static int barY;
    public static int currentIndex;
    public static int count;
    private static int[] counters;
    private static int[] positionBuf;
    private static boolean ready;
    private static com.ea.sdk.Image fontHelper;
    private static Graphics graphics;
    private static int defaultValue;
    private static int[] colorMap;
    private static int lastSprite;
    private static int lastFrame;
    public static int resultValue = 0;
    public static int stepValue = 1;
    public static int modeValue = 0;
    public static int frameOffset = -1;
    private static com.ea.sdk.Text cacheBuffer = new com.ea.sdk.Text();
    private static int[][] sortTable = new int[32][6];
    private static int lastRegion = -1;
    private static String emptyText;
    private static SpriteSheet[] arrowSprites = null;
    private static SpriteSheet[] arrows = null;
    public static int frame = 0;
    public static int cursorIndex2 = 0;
    public static byte[] altBitmap = null;
    private static int seedValue = 4751129;
    public static String[] localeSuffixes = { "_en", "_fr", "_it", "_de", "_es" };
    private static int[] levelCosts = { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 };
    private static short[][] animationFrames;
    public static long elapsedTime2 = 0L;
    public static long elapsedTime = 0L;
    public static char[] titleChars;
    public static char[] labelChars;
    public static char[] hintChars;
    public static char[] messageChars;
    public static char[] footerChars;
    public static char[] buttonChars;
    public static int timeLimit = 30000;
    public static int displayOffset;
    public static int scrollOffset;
    public static int charWidth;
    public static int lastIndex;
    public static int charHeight;
    public static int wrapWidth;
    public static int itemsPerPage;
    public static int top;
    public static int groupX;
    public static int groupY;
    public static int maxWidth;
    public static int frameDelay;
    public static int prevFrame;
    public static int dataStart;
    public static byte mode;
    public static byte level;
    public static byte stage;
    public static byte phase;
    public static byte step;
    public static byte tier;
    public static byte rank;
    public static byte slot;
    public static byte side;
    public static byte kind;
    public static byte style;
    public static byte variant;
    public static byte setting;
    private static byte bufferFlagA = 0;
    private static byte bufferFlagB = 0;
    private static byte bufferFlagC = 0;
    private static byte pendingFlag = 0;
    private static byte lastInput;
    private static byte heldInput;
    public static byte currentMode;
    public static byte previousMode;
    public static long startTime;
    public static long endTime;
    public static byte timerState;
    private static short tickCount;
    private static long baseTime = 0L;
    private static long pausedTime = 0L;
    public static int[] intValues;
    public static short[] entryIds;
    public static short[] entryValues;
    public static char[] charData2;
    public static int[] valueTable;
    private static boolean loaded;
    public static int[][] intMatrix;
    public static short[][] entryRecords;
    public static short[] currentEntry;
    public static byte[] recordBytes;
    public static int recordCount;
    public static byte recordType;
    public static byte recordFlag;
    public static byte recordIndex;
    private static int activeCount = 0;
    private static byte[][] activeRecords;
    private static byte[] activeOrder;
    private static int[] activeValues;
    private static int activeIndex = 0;
    private static int[] layoutCoords = { 298, 0, 402, 0, 434, 0, 448, 0, 57, 0, 434, 0 };
    private static int layoutIndex = 0;
    private static int layoutX;
    private static int layoutY;
    private static int layoutStep = 0;
    private static long layoutTime;
    public static long displayTime;
    public static int displayCount = 0;

	static {
	animationFrames = new short[ 60 ][];
	counters = new int[10];
	positionBuf = new int[8];
	commandCodes = new short[ 2 ];
}

    public static void init( final com.ea.sdk.GameCanvas canvas )
	{
		GameScreen.canvas = canvas;
		GameScreen.nameBuffer = new StringBuffer( 32 );
		GameScreen.pathBuffer = new StringBuffer( 32 );
		GameScreen.fontHelper = com.ea.sdk.GameData.createImage( 240, 32 );
		GameScreen.graphics = GameScreen.fontHelper.getGraphics();
		GameScreen.configValues = new int[32];
		for ( int i = 0; i < 32; ++i )
		{
			GameScreen.configValues[i] = 0;
		}

		if ( selectLanguage( loadLanguage() ? GameScreen.configValues[0] : frameOffset ) )
			GameMain.screenState = 0;

		GameScreen.textBuffer = new com.ea.sdk.Text( 255, 0 );
		GameScreen.spriteCache = new com.ea.sdk.Text[2][100];
		GameScreen.lineCounts = new int[2];
		for ( int i = 0; i < 2; ++i )
		{
			GameScreen.lineCounts[i] = 0;
			for ( int j = 0; j < 100; ++j )
			{
				GameScreen.spriteCache[i][j] = new com.ea.sdk.Text();
			}
		}

		emptyText = "";
    }

	private static void applyRegionSetting()
    {
		if ( currentState == 1 )
			com.ea.sdk.GameData.selectFont( 2 );
		else if ( currentState == 2 )
			com.ea.sdk.GameData.selectFont( 3 );
	}
	
    public static void loadStage( final int currentState, final int state, final int arg )
    {
		try
		{

			switch( state )
			{
				case 0:
				{
					GameScreen.currentState = currentState;
					charData = new char[128];

					flags = new int[256];
					charTable = new byte[256];
					glyphTable = new int[3][27];
					glyphWidths = new short[128];

					currentImage = new com.ea.sdk.Text();

					lastSprite = -1;
					lastFrame = -1;

					ready = false;

					nameBuffer.setLength( 0 );

					nameBuffer.insert( 0, "/menu00.bin" );

					// put the two-digit state number into the file name
					nameBuffer.setCharAt( 5, (char) ( '0' + GameScreen.currentState / 10 ) );
					nameBuffer.setCharAt( 6, (char) ( '0' + GameScreen.currentState % 10 ) );

					menuData = ResourceIndex.loadBytes( nameBuffer.toString() );
					applyRegionSetting();

					dataReadPos = menuData[12] & 0xFF | ( menuData[13] & 0xFF ) << 8;
				int spriteCount = GameScreen.readUnsignedByte();
				GameScreen.sprites = new SpriteSheet[spriteCount];
				int i = 0;
				while ( i < spriteCount )
				{
					int frameW = -1;
					int charCount = -1;
					final String spriteName = GameScreen.readString( GameScreen.nameBuffer );
					final String framesName = GameScreen.readString( GameScreen.pathBuffer );
					if ( GameScreen.nameBuffer.length() > 0 )
					{
						if ( GameScreen.pathBuffer.length() > 0 )
						{
							final byte[] array = ResourceIndex.loadBytes( framesName );
							frameW = ( array[4] & 0xFF | ( array[5] & 0xFF ) << 8 );
							charCount = ( array.length - 8 ) / frameW;
							GameScreen.sprites[i] = SpriteSheet.loadFrames( spriteName, array, 8, frameW / 3, charCount, true );
							Object o = null;
						}
						else if ( ( currentState == 1 && i == 7 ) || ( currentState == 2 && i == 4 ) )
						{
							GameScreen.sprites[i] = loadTintedSprite( "/mbg", 4751129, true, 0 );
						}
						else
						{
							GameScreen.sprites[i] = SpriteSheet.loadFile( spriteName );
						}
					}
					GameScreen.readString( GameScreen.nameBuffer );
					++i;
				}
					break;
				}
				case 1:

					if ( currentState == 1 )
					{
						loadMatchAssets();
						arrowSprites = new SpriteSheet[2];
						arrows = new SpriteSheet[2];
						for ( int i = 0; i < 2; i++ )
						{
							arrowSprites[i] = SpriteSheet.loadFile( "/match_colour_bar.spr" );
							arrows[i] = SpriteSheet.loadFile( "/match_arrow.spr" );
						}
						GameScreen.frame = 1;
						GameScreen.cursorIndex2 = 2;
					}
					break;
				case 2:
				{
				GameScreen.commandBuf = new byte[ ( GameScreen.menuData[8] & 0xFF | ( GameScreen.menuData[9] & 0xFF ) << 8 ) - ( GameScreen.menuData[6] & 0xFF | ( GameScreen.menuData[7] & 0xFF ) << 8 ) ];
					int b = loadOnCreate( GameScreen.currentState, arg );
				if ( b < 0 )
				{
					b = ( GameScreen.menuData[16] & 0xFF );
				}
				GameScreen.drawPage( b );
				if ( GameScreen.currentState == 1 )
				{
					showRecordText( 4, 0, 0, 26 );
				}
				GameScreen.initState = 10;
					break;
				}
			}
		}
		catch ( final Exception ex )
		{
			GameMain.errorFlag = 1;
		}
		catch ( final OutOfMemoryError outOfMemoryError )
		{
			GameMain.errorFlag = 1;
		}
		catch ( final Error error )
		{
			GameMain.errorFlag = 1;
		}
    }

    public static void unload()
    {
		GameState.exportData = null;
		if ( arrowSprites != null )
		{
			for ( int i = 0; i < 2; i++ )
			{
				arrowSprites[i] = null;
			}
			arrowSprites = null;
		}
		
		if ( arrows != null )
		{
			for ( int i = 0; i < 2; i++ )
			{
				arrows[i] = null;
			}
			arrows = null;
		}

		if ( menuData != null )
			switchState( currentState );

		if ( GameScreen.sprites != null )
    	{
			for ( int i = 0; i < GameScreen.sprites.length; ++i )
			{
				if ( GameScreen.sprites[i] != null )
				{
					GameScreen.sprites[i].release();
					GameScreen.sprites[i] = null;
				}
			}
    	}
		GameScreen.sprites = null;
		menuData = null;
		currentImage = null;
		commandBuf = null;

		charData = null;

		glyphWidths = null;
		flags = null;
		charTable = null;

		colorMap = null;

		glyphTable = (int[][]) null;
    }

	private static void loadMatchAssets()
	{
		GameState.exportData = null;
		if ( frameOffset >= 0 )
		{
			GameState.exportData = ResourceIndex.loadBytes( "/export" + localeSuffixes[frameOffset] + ".fmx" );
			CommentaryGenerator.loadPackedData( "/country" + localeSuffixes[frameOffset] + ".bin" );
		}

		defaultValue = 0;
		prepareDialog(2, 2);
		if ( GameState.exportData != null && GameState.exportData[3] == 0 )
			usesSecondaryBank = false;
		else
			usesSecondaryBank = true;
	}

    public static void updateScreen( final long n, final int flags, final boolean b )
    {
		if ( b )
		{
			if ( GameScreen.currentIndex == 31 || GameScreen.currentIndex == -46 )
			{
				GameScreen.lastIndex = GameScreen.currentIndex;
				GameScreen.enterPage( 43 );
			}
			GameScreen.initState = 4;
			GameMain.repaintNeeded = false;
		}

		int k = flags;

		if ( ( k & 0x200 ) != 0 )
		{
			if ( !GameScreen.tryTransition() )
			{
				k |= 0x20;
			}
			k &= 0xFFFFFDFF;
		}
		
		if ( ( k & 0x10 ) != 0 )
			k |= 0x40;

		runScript( k );

		if ( k != 0 )
		{
			GameScreen.initState = 1;
		}
		GameScreen.updateState( currentState, currentIndex, k );
	}

    public static void paintScreen( final Graphics graphics2 )
    {
		GameScreen.graphics2 = graphics2;

		GameScreen.initState = 1;

		if ( GameScreen.initState > 0 )
		{
			--GameScreen.initState;
			if ( !hasTeamA && !hasBottomLayer )
			{
				paintLayers( true, true );
			}
			else
			{
				if ( hasTeamA )
				{
					saveState( 2 );
					restoreState( 0 );
				}
				paintLayers( GameScreen.currentIndex == count, true );
				if ( hasBottomLayer )
				{
					saveState( 0 );
					restoreState( 1 );
					paintLayers( false, true );
					restoreState( 0 );
				}
				if ( hasTeamA )
				{
					restoreState( 2 );
					paintLayers( true, true );
				}
			}
		}
    }

	private static void paintLayers( final boolean b, final boolean b2 )
    {
		GameScreen.resetState( graphics2, GameScreen.currentState, GameScreen.currentIndex );
		if ( GameScreen.cursorX >= 0 )
		{
			GameScreen.dataReadPos = GameScreen.cursorX;
			final int frameIndex = GameScreen.readUnsignedByte();
			final int n = GameScreen.readUnsignedByte();
			GameScreen.readUnsignedByte();
			GameScreen.readUnsignedByte();
			GameScreen.readUnsignedByte();
			GameScreen.readUnsignedByte();
			final int groupId = GameScreen.readUnsignedByte();
			final int frameIndex2 = GameScreen.readUnsignedByte();
			GameScreen.readUnsignedByte();
				final int scenarioLabelList = GameScreen.readUnsignedByte();
			GameScreen.dataReadPos += scenarioLabelList;
			GameScreen.dataReadPos += 2;
			final int dialogPageList;
			GameScreen.dataReadPos += ( dialogPageList = GameScreen.readUnsignedByte() );
			final int eventCount = GameScreen.readUnsignedByte();
			GameScreen.dataReadPos += eventCount;
			GameScreen.loadSegment();
			GameScreen.drawLayer( 0, 0, 0, 0, b2, false );
			if ( b )
			{
			GameScreen.drawBanner( graphics2, frameIndex, n, groupId, frameIndex2 );
				if ( GameScreen.overlayImage != null && ( GameScreen.counters[7] > 0 || GameScreen.clipDepth > GameScreen.lineCount ) )
				{
					graphics2.setClip( 0, 0, 240, 320 );
					graphics2.drawImage( GameScreen.overlayImage, 120, 320, 33 );
				}
			}
			GameScreen.drawOverlay( graphics2, GameScreen.currentState, GameScreen.currentIndex, b2 );
		}
    }

    public static void drawBanner( final Graphics o3, final int n, final int n2, final int n3, final int ctop )
    {
		if ( n3 != 255 )
		{
			GameScreen.loadSegment();
			final int offset = ( GameScreen.commandBuf[( n3 << 1 ) + 0] & 0xFF | ( GameScreen.commandBuf[( n3 << 1 ) + 1] & 0xFF ) << 8 );
			final int height = getHeight( offset );

			GameScreen.drawCommand( offset, true, 0, 320 - height, 240, height, 0 );
		}
		graphics2.setClip( 0, 0, 240, 320 );
		// low nibble of ctop is the horizontal margin, the rest the vertical one
		currentImage = getImage( 0, commandCodes[0], 0 );
		final int d = currentImage.length();
		GameScreen.drawImageAt( ( ctop & 0xF ), 320 - ( ctop >> 4 ), n, currentImage, 0, d, n2, 255, 36 );
		currentImage = getImage( 0, commandCodes[1], 0 );
		final int d2 = currentImage.length();
		GameScreen.drawImageAt( 240 - ( ctop & 0xF ), 320 - ( ctop >> 4 ), n, currentImage, 0, d2, n2, 255, 40 );
    }

    public static void drawSprite( final Graphics graphics2, final int ctopY, final int cTopX, final int frameIndex, final int frameIndex2, final int objId, final int frame, final int n )
    {
		GameScreen.graphics2 = graphics2;
		currentImage = getImage( 0, objId, frame );
		final int d = currentImage.length();
		GameScreen.drawImageAt( ctopY, cTopX, frameIndex, currentImage, 0, d, frameIndex2, 255, n );
    }

	// reads a zero-terminated string from the menu data into the buffer
	private static String readString( final StringBuffer sb )
	{
		sb.setLength( 0 );
		int length = 0;
		char c;
		while ( ( c = (char) GameScreen.readUnsignedByte() ) != '\0' )
		{
			sb.insert( length, c );
			++length;
		}
		return sb.toString();
	}

	private static int readByte()
	{
		final int val = menuData[bytePos] & 0xFF;
		++bytePos;
		return val;
	}

	private static int readShort()
	{
		final int val = menuData[bytePos + 0] & 0xFF | ( menuData[bytePos + 1] & 0xFF ) << 8;
		bytePos += 2;
		return val;
	}

	private static int readInt()
	{
		final int val = ( menuData[bytePos + 0] & 0xFF | ( menuData[bytePos + 1] & 0xFF ) << 8 | ( menuData[bytePos + 2] & 0xFF ) << 16 | ( menuData[bytePos + 3] & 0xFF ) << 24 );
		bytePos += 4;
		return val;
	}

    private static int readUnsignedByte()
	{
		final int val = menuData[dataReadPos] & 0xFF;
		++dataReadPos;
		return val;
	}

    private static int readUnsignedShort()
	{
		final int val = menuData[dataReadPos + 0] & 0xFF | ( menuData[dataReadPos + 1] & 0xFF ) << 8;
		dataReadPos += 2;
		return val;
	}

    public static com.ea.sdk.Text getImage( final int n, final int n2, final int n3 )
    {
		com.ea.sdk.Text text = null;
		// the high bit selects a cached entry instead of a resource string
		if ( ( n2 & 0x8000 ) != 0x0 )
		{
			final int n4 = n2 & 0x7FFF;
			final int d = GameScreen.spriteCache[n4][n3].length();
			text = GameScreen.spriteCache[n4][n3].substring( 0, d );
		}
		else
		{
			text = com.ea.sdk.GameData.getString( n2 + n3, (com.ea.sdk.Text) null );
		}
		return text.format( GameScreen.spriteCache[0] );
	}

    private static void drawImageAt( final int x, final int y, final int frameIndex, final com.ea.sdk.Text image, final int n4, final int n5, final int n6, final int n7, final int transform )
    {
		com.ea.sdk.GameData.setGraphics( graphics2 );
		GameScreen.setAnimation( frameIndex, n6 );
		com.ea.sdk.GameData.drawText( image, n4, n5, x, y, transform );
	}

    private static void prepareSpriteBuffer( final int buildId, final com.ea.sdk.Text text, final int n, final int n2, final int n3, final int n4 )
	{
		setAnimationId( buildId );
		GameScreen.glyphWidths = com.ea.sdk.GameData.wrapText( text, n, n2, GameScreen.glyphWidths, n3, (short) 124 );
		GameScreen.clipDepth = GameScreen.glyphWidths[0];
		GameScreen.lineCount = n4 / com.ea.sdk.GameData.getLineHeight();
	}

    private static void drawSpriteRow( final int n, final int n2, final int n3, final int frameIndex, final com.ea.sdk.Text image, final int n4, final int buildId, final int n5, final int n6, final int transform )
    {
		com.ea.sdk.GameData.setGraphics( graphics2 );
		GameScreen.setAnimation( frameIndex, n5 );
		final int min = TrigTables.min( GameScreen.lineCount, GameScreen.clipDepth - n );
		com.ea.sdk.GameData.drawWrappedText( image, GameScreen.glyphWidths, n + 1, min, n2, n3, transform );
	}

    private static int formatNumber( final int n, final int n2, final int n3 )
    {
		int n4 = 0;
		int n5 = n;
		if ( n5 < 0 )
		{
			GameScreen.charData[0] = '-';
			n5 = -n5;
			n4 = 1;
		}
		int n6 = 1;
		for ( int n7 = n2 - 1; n7 > 0; --n7 ) n6 *= 10;
		int n8 = n3;
		for ( int n9 = n2; n9 > 0; --n9 )
		{
			final int n10 = n5 / n6 % 10;
			// leading zeros are skipped unless n3 asks for them; the last digit is always written
			if ( n9 == 1 || n8 != 0 || n10 != 0 )
			{
				GameScreen.charData[n4] = (char) ( n10 + 48 );
				n8 = 1;
				++n4;
			}
			n6 /= 10;
		}
		return n4;
	}

    private static void drawGrid( int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7 )
    {
		final int[] array = {
				0, 0, 0
			};
		final int[] array2 = {
				0, 0, 0
			};
		int n8 = 0;
		int n9 = 0;
		n += 2;
		final int startOffset = n;
		for ( int n10 = 0; n10 < n7; ++n10 )
		{
			for ( int n11 = 0; n11 < n6; ++n11 )
			{
				if ( n10 == 0 )
				{
					array[n11] = GameScreen.getWidth( n );
				}
				if ( n11 == 0 )
				{
					array2[n10] = getHeight( n );
				}
				n += GameScreen.measureCommand( n );
			}
		}
		n = startOffset;
		int n12 = n3;
		// the middle row and column repeat to fill the area
		for ( int n13 = 0; n13 < n7; ++n13 )
		{
			int n14 = 1;
			int n15 = 0;
			if ( n13 == 1 )
			{
				n14 = ( n5 - ( array2[0] + array2[2] ) ) / array2[1] + 1;
					n15 = n12 + n14 * array2[n13] - ( n3 + n5 - array2[2] );
			}
			final int rowStart = n;
			while ( n14 > 0 )
			{
				int n16 = n2;
				n = rowStart;
				for ( int n17 = 0; n17 < n6; ++n17 )
				{
					int n18 = 1;
					int n19 = 0;
					if ( n17 == 1 )
					{
						n18 = ( n4 - ( array[0] + array[2] ) ) / array[1] + 1;
					n19 = n16 + n18 * array[n17] - ( n2 + n4 - array[2] );
					}
					while ( n18 > 0 )
					{
						GameScreen.drawCommand( n, false, n16, n12, array[n17], array2[n13], 0 );
						n16 += array[n17] - n19;
						n19 = 0;
						--n18;
					}
					if ( n17 == 1 )
					{
						n16 = n2 + n4 - array[2];
					}
					n += GameScreen.measureCommand( n );
				}
				n12 += array2[n13] - n15;
				n15 = 0;
				--n14;
			}
			if ( n13 == 1 )
			{
				n12 = n3 + n5 - array2[2];
			}
		}
	}

    private static int getWidth( int n )
    {
		int n2 = 0;
		switch ( GameScreen.commandBuf[n] & 0xFF )
		{
			case 1:
			{
				n2 = GameScreen.sprites[GameScreen.commandBuf[n + 2] & 0xFF].getFrameWidth( GameScreen.commandBuf[n + 3] & 0xFF );
				break;
			}
			case 3:
			{
				n2 = GameScreen.sprites[GameScreen.commandBuf[n + 2] & 0xFF].getFrameWidth( 0 );
				break;
			}
			case 4:
			case 10:
			{
				n += 2;
				for ( int n3 = 0; n3 < 3; ++n3 )
				{
					n2 += getWidth( n );
					n += measureCommand( n );
				}
				break;
			}
			case 5:
			{
				n2 = ( GameScreen.commandBuf[n + 2] & 0xFF );
				break;
			}
			case 6:
			{
				n2 = GameScreen.sprites[GameScreen.commandBuf[n + 2] & 0xFF].getFrameWidth( 0 ) * ( GameScreen.commandBuf[n + 3] & 0xFF );
				break;
			}
			case 7:
			case 8:
			case 12:
			{
				n2 = ( GameScreen.commandBuf[n + 2] & 0xFF );
				break;
			}
			case 11:
			{
				n2 += getWidth( n + 2 );
				break;
			}
			case 16:
			{
				n2 = ( GameScreen.commandBuf[n + 3] & 0xFF ) << 0;
				break;
			}
		}
		return n2;
	}

    private static int getHeight( int n )
    {
		int n2 = 0;
		switch ( GameScreen.commandBuf[n] & 0xFF )
		{
			case 1:
			{
				n2 = GameScreen.sprites[GameScreen.commandBuf[n + 2] & 0xFF].getFrameHeight( GameScreen.commandBuf[n + 3] & 0xFF );
				break;
			}
			case 3:
			{
				n2 = GameScreen.sprites[GameScreen.commandBuf[n + 2] & 0xFF].getFrameHeight( 0 );
				break;
			}
			case 4:
			{
				n += 2;
				for ( int n3 = 0; n3 < 3; ++n3 )
				{
					n2 += getHeight( n );
					for ( int n4 = 0; n4 < 3; ++n4 )
					{
						n += measureCommand( n );
					}
				}
				break;
			}
			case 5:
			{
				n2 = ( GameScreen.commandBuf[n + 3] & 0xFF );
				break;
			}
			case 6:
			{
				n2 = GameScreen.sprites[GameScreen.commandBuf[n + 2] & 0xFF].getFrameHeight( 0 );
				break;
			}
			case 7:
			case 8:
			case 12:
			{
				n2 = ( GameScreen.commandBuf[n + 3] & 0xFF );
				break;
			}
			case 10:
			{
				n2 += getHeight( n + 2 );
				break;
			}
			case 11:
			{
				n += 2;
				for ( int n5 = 0; n5 < 3; ++n5 )
				{
					n2 += getHeight( n );
					n += measureCommand( n );
				}
				break;
			}
			case 16:
			{
				n2 = ( GameScreen.commandBuf[n + 5] & 0xFF ) << 0;
				break;
			}
		}
		return n2;
	}
}
