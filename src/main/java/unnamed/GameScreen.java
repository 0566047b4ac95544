package unnamed;

import com.ea.sdk.o;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.n;
import com.ea.sdk.Text;
import com.ea.sdk.g;

// Class representing the Menus and Dashboards in the game
class GameScreen
{
    public static byte[] pluralForms;
    private static int[][] savedPageStates;
    public static boolean popupOpen;
    public static int popupParentPage;
    public static boolean overlayOpen;
    private static boolean utf8Text = false;
    private static boolean dirty;
    private static com.ea.sdk.Text[][] textSlots;
    private static int[] textSlotCounts;
    public static com.ea.sdk.Text textBuffer;
    public static com.ea.sdk.d canvas;
    public static int redrawCount;
    public static int currentState;
    private static StringBuffer nameBuffer;
    private static StringBuffer pathBuffer;
    private static byte[] menuData;
    private static int dataReadPos;
    private static int bytePos;
    private static int pageHasCursor;
    private static int fontTableOffset;
    private static int wrappedTextKey;
    private static int pageOffset;
    private static byte[] commandBuf;
    public static int selection;
    public static int scrollPos;
    private static int offset;
    public static com.ea.sdk.Text scratchText;
    private static char[] digitChars;
    public static o targetGraphics;
    public static SpriteSheet[] sprites;
    private static short[] lineStarts;
    private static int scrollLine;
    private static int wrappedLineCount;
    private static int visibleLineCount;
    private static int scrollMax;
    public static int[] configValues;
    public static int[] flags;
    private static byte[] flagAttributes;
    private static int gap;
    private static int dataLeft;
    private static int bgTimer;
    private static int barY;
    public static int currentIndex;
    public static int inputPage;
    private static boolean argbBufferReady;
    private static com.ea.sdk.h headerImage;
    private static int defaultValue;
    private static int[] argbBuffer;
    private static int lastSprite;
    private static int lastFrame;
    public static int resultValue = 0;
    public static int stepValue = 1;
    public static int modeValue = 0;
    public static int activeLanguage = -1;
    private static com.ea.sdk.Text cacheBuffer = new com.ea.sdk.Text();
    private static int[][] sortTable = new int[32][6];
    private static int lastRegion = -1;
    private static String emptyText;
    private static SpriteSheet[] colourBars = null;
    private static SpriteSheet[] arrows = null;
    public static int leftBadge = 0;
    public static int rightBadge = 0;
    public static byte[] markedPlayerRecord = null;
    private static int seedValue = 4751129;
    public static String[] localeSuffixes = { "_en", "_fr", "_it", "_de", "_es" };
    private static int[] levelCosts = { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 };
    public static long newMessageTime = 0L;
    public static long elapsedTime = 0L;
    public static char[] managerFirstName;
    public static char[] labelChars;
    public static char[] managerNickname;
    public static char[] messageChars;
    public static char[] footerChars;
    public static char[] nicknameEditCopy;
    public static int timeLimit = 30000;
    public static int scrollOffset;
    public static int charWidth;
    public static int matchReturnPage;
    public static int charHeight;
    public static int wrapWidth;
    public static int itemsPerPage;
    public static int top;
    public static int groupX;
    public static int groupY;
    public static int maxWidth;
    public static int frameDelay;
    public static int selectedItemScript;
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
    private static byte momentumBoxPending = 0;
    private static byte bufferFlagB = 0;
    private static byte tipsCycling = 0;
    private static byte pendingFlag = 0;
    private static byte lastInput;
    private static byte heldInput;
    public static byte currentMode;
    public static byte previousMode;
    public static long endTime;
    public static byte timerState;
    private static long tipShownTime = 0L;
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
    public static long spinnerFrameTime;
    public static int displayCount = 0;

	static {
	animationFrames = new short[ 60 ][];
	scrollState = new int[10];
	positionBuf = new int[8];
	softKeyTextIds = new short[ 2 ];
}

    public static void init( final com.ea.sdk.d canvas )
	{
		GameScreen.canvas = canvas;
		GameScreen.nameBuffer = new StringBuffer( 32 );
		GameScreen.pathBuffer = new StringBuffer( 32 );
		GameScreen.headerImage = com.ea.sdk.g.createImage( 240, 32 );
		GameScreen.headerImageGraphics = GameScreen.headerImage.getGraphics();
		GameScreen.configValues = new int[32];
		for ( int i = 0; i < 32; ++i )
		{
			GameScreen.configValues[i] = 0;
		}

		if ( selectLanguage( loadSettings() ? GameScreen.configValues[0] : activeLanguage ) )
			GameMain.startPage = 0;

		GameScreen.textBuffer = new com.ea.sdk.Text( 255, 0 );
		GameScreen.textSlots = new com.ea.sdk.Text[2][100];
		GameScreen.textSlotCounts = new int[2];
		for ( int i = 0; i < 2; ++i )
		{
			GameScreen.textSlotCounts[i] = 0;
			for ( int j = 0; j < 100; ++j )
			{
				GameScreen.textSlots[i][j] = new com.ea.sdk.Text();
			}
		}

		emptyText = "";
    }

	private static void applyRegionSetting()
    {
		if ( currentState == 1 )
			com.ea.sdk.g.selectFont( 2 );
		else if ( currentState == 2 )
			com.ea.sdk.g.selectFont( 3 );
	}
	
    public static void loadStage( final int currentState, final int loadStep, final int startPage )
    {
		try
		{

			switch( loadStep )
			{
				case 0:
				{
					GameScreen.currentState = currentState;
					digitChars = new char[128];

					flags = new int[256];
					flagAttributes = new byte[256];
					savedPageStates = new int[3][27];
					lineStarts = new short[128];

					scratchText = new com.ea.sdk.Text();

					cachedFont = -1;
					cachedFontRow = -1;

					argbBufferReady = false;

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
					int paletteSize = -1;
					int paletteCount = -1;
					final String spriteName = GameScreen.readString( GameScreen.nameBuffer );
					final String paletteName = GameScreen.readString( GameScreen.pathBuffer );
					if ( GameScreen.nameBuffer.length() > 0 )
					{
						if ( GameScreen.pathBuffer.length() > 0 )
						{
							final byte[] palettes = ResourceIndex.loadBytes( paletteName );
							paletteSize = ( palettes[4] & 0xFF | ( palettes[5] & 0xFF ) << 8 );
							paletteCount = ( palettes.length - 8 ) / paletteSize;
							GameScreen.sprites[i] = SpriteSheet.loadWithPalettes( spriteName, palettes, 8, paletteSize / 3, paletteCount, true );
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
						colourBars = new SpriteSheet[2];
						arrows = new SpriteSheet[2];
						for ( int i = 0; i < 2; i++ )
						{
							colourBars[i] = SpriteSheet.loadFile( "/match_colour_bar.spr" );
							arrows[i] = SpriteSheet.loadFile( "/match_arrow.spr" );
						}
						GameScreen.leftBadge = 1;
						GameScreen.rightBadge = 2;
					}
					break;
				case 2:
				{
				GameScreen.commandBuf = new byte[ ( GameScreen.menuData[8] & 0xFF | ( GameScreen.menuData[9] & 0xFF ) << 8 ) - ( GameScreen.menuData[6] & 0xFF | ( GameScreen.menuData[7] & 0xFF ) << 8 ) ];
					int firstPage = loadOnCreate( GameScreen.currentState, startPage );
				if ( firstPage < 0 )
				{
					firstPage = ( GameScreen.menuData[16] & 0xFF );
				}
				GameScreen.drawPage( firstPage );
				if ( GameScreen.currentState == 1 )
				{
					storeResourceText( 4, 0, 0, 26 );
				}
				GameScreen.redrawCount = 10;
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
		GameState.commentaryTexts = null;
		if ( colourBars != null )
		{
			for ( int i = 0; i < 2; i++ )
			{
				colourBars[i] = null;
			}
			colourBars = null;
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
			onLeave( currentState );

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
		scratchText = null;
		commandBuf = null;

		digitChars = null;

		lineStarts = null;
		flags = null;
		flagAttributes = null;

		argbBuffer = null;

		savedPageStates = null;
    }

	private static void loadMatchAssets()
	{
		GameState.commentaryTexts = null;
		if ( activeLanguage >= 0 )
		{
			GameState.commentaryTexts = ResourceIndex.loadBytes( "/export" + localeSuffixes[activeLanguage] + ".fmx" );
			CommentaryGenerator.loadPackedData( "/country" + localeSuffixes[activeLanguage] + ".bin" );
		}

		defaultValue = 0;
		prepareProgressLabel(2, 2);
		if ( GameState.commentaryTexts != null && GameState.commentaryTexts[3] == 0 )
			utf8Text = false;
		else
			utf8Text = true;
	}

    public static void updateScreen( final long frameTime, final int mappedKeys, final boolean repaintNeeded )
    {
		if ( repaintNeeded )
		{
			if ( GameScreen.currentIndex == 31 || GameScreen.currentIndex == -46 )
			{
				GameScreen.matchReturnPage = GameScreen.currentIndex;
				GameScreen.enterPage( 43 );
			}
			GameScreen.redrawCount = 4;
			GameMain.repaintNeeded = false;
		}

		int keys = mappedKeys;

		if ( ( keys & 0x200 ) != 0 )
		{
			if ( !GameScreen.toggleHelpScreen() )
			{
				keys |= 0x20;
			}
			keys &= 0xFFFFFDFF;
		}
		
		if ( ( keys & 0x10 ) != 0 )
			keys |= 0x40;

		handleMenuInput( keys );

		if ( keys != 0 )
		{
			GameScreen.redrawCount = 1;
		}
		GameScreen.updateState( currentState, currentIndex, keys );
	}

    public static void paintScreen( final o graphics2 )
    {
		GameScreen.targetGraphics = graphics2;

		GameScreen.redrawCount = 1;

		if ( GameScreen.redrawCount > 0 )
		{
			--GameScreen.redrawCount;
			if ( !popupOpen && !overlayOpen )
			{
				paintLayers( true, true );
			}
			else
			{
				if ( popupOpen )
				{
					saveState( 2 );
					restoreState( 0 );
				}
				paintLayers( GameScreen.currentIndex == inputPage, true );
				if ( overlayOpen )
				{
					saveState( 0 );
					restoreState( 1 );
					paintLayers( false, true );
					restoreState( 0 );
				}
				if ( popupOpen )
				{
					restoreState( 2 );
					paintLayers( true, true );
				}
			}
		}
    }

	private static void paintLayers( final boolean showSoftKeys, final boolean draw )
    {
		GameScreen.resetState( targetGraphics, GameScreen.currentState, GameScreen.currentIndex );
		if ( GameScreen.pageOffset >= 0 )
		{
			GameScreen.dataReadPos = GameScreen.pageOffset;
			final int softKeyFont = GameScreen.readUnsignedByte();
			final int softKeyColour = GameScreen.readUnsignedByte();
			GameScreen.readUnsignedByte();
			GameScreen.readUnsignedByte();
			GameScreen.readUnsignedByte();
			GameScreen.readUnsignedByte();
			final int softKeyBar = GameScreen.readUnsignedByte();
			final int softKeyMargins = GameScreen.readUnsignedByte();
			GameScreen.readUnsignedByte();
				final int flagInitLength = GameScreen.readUnsignedByte();
			GameScreen.dataReadPos += flagInitLength;
			GameScreen.dataReadPos += 2;
			final int horizontalScrollLength;
			GameScreen.dataReadPos += ( horizontalScrollLength = GameScreen.readUnsignedByte() );
			final int verticalScrollLength = GameScreen.readUnsignedByte();
			GameScreen.dataReadPos += verticalScrollLength;
			GameScreen.loadSegment();
			GameScreen.drawLayer( 0, 0, 0, 0, draw, false );
			if ( showSoftKeys )
			{
			GameScreen.drawSoftKeys( targetGraphics, softKeyFont, softKeyColour, softKeyBar, softKeyMargins );
				if ( GameScreen.overlayImage != null && ( GameScreen.scrollState[7] > 0 || GameScreen.wrappedLineCount > GameScreen.visibleLineCount ) )
				{
					targetGraphics.setClip( 0, 0, 240, 320 );
					targetGraphics.drawImage( GameScreen.overlayImage, 120, 320, 33 );
				}
			}
			GameScreen.drawOverlay( targetGraphics, GameScreen.currentState, GameScreen.currentIndex, draw );
		}
    }

    public static void drawSoftKeys( final o o3, final int font, final int colour, final int barCommand, final int margins )
    {
		if ( barCommand != 255 )
		{
			GameScreen.loadSegment();
			final int offset = ( GameScreen.commandBuf[( barCommand << 1 ) + 0] & 0xFF | ( GameScreen.commandBuf[( barCommand << 1 ) + 1] & 0xFF ) << 8 );
			final int height = getHeight( offset );

			GameScreen.drawCommand( offset, true, 0, 320 - height, 240, height, 0 );
		}
		targetGraphics.setClip( 0, 0, 240, 320 );
		// low nibble of margins is the horizontal margin, the rest the vertical one
		scratchText = getImage( 0, softKeyTextIds[0], 0 );
		GameScreen.drawText( ( margins & 0xF ), 320 - ( margins >> 4 ), font, scratchText, 0, scratchText.length(), colour, 255, 36 );
		scratchText = getImage( 0, softKeyTextIds[1], 0 );
		GameScreen.drawText( 240 - ( margins & 0xF ), 320 - ( margins >> 4 ), font, scratchText, 0, scratchText.length(), colour, 255, 40 );
    }

    public static void drawResourceString( final o graphics2, final int x, final int y, final int font, final int colour, final int textId, final int textIndex, final int anchor )
    {
		GameScreen.targetGraphics = graphics2;
		scratchText = getImage( 0, textId, textIndex );
		GameScreen.drawText( x, y, font, scratchText, 0, scratchText.length(), colour, 255, anchor );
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

    public static com.ea.sdk.Text getImage( final int n, final int textId, final int index )
    {
		com.ea.sdk.Text text = null;
		// the high bit selects a cached entry instead of a resource string
		if ( ( textId & 0x8000 ) != 0x0 )
		{
			final int bank = textId & 0x7FFF;
			text = GameScreen.textSlots[bank][index].substring( 0, GameScreen.textSlots[bank][index].length() );
		}
		else
		{
			text = com.ea.sdk.g.getString( textId + index, null );
		}
		return text.format( GameScreen.textSlots[0] );
	}

    private static void drawText( final int x, final int y, final int font, final com.ea.sdk.Text text, final int start, final int length, final int colour, final int n7, final int anchor )
    {
		com.ea.sdk.g.setGraphics( targetGraphics );
		GameScreen.selectFontRow( font, colour );
		com.ea.sdk.g.drawText( text, start, length, x, y, anchor );
	}

    private static void wrapText( final int font, final com.ea.sdk.Text text, final int start, final int length, final int width, final int height )
	{
		selectFont( font );
		GameScreen.lineStarts = com.ea.sdk.g.wrapText( text, start, length, GameScreen.lineStarts, width, (short) 124 );
		GameScreen.wrappedLineCount = GameScreen.lineStarts[0];
		GameScreen.visibleLineCount = height / com.ea.sdk.g.getLineHeight();
	}

    private static void drawWrappedText( final int firstLine, final int x, final int y, final int font, final com.ea.sdk.Text text, final int n4, final int length, final int colour, final int n6, final int anchor )
    {
		com.ea.sdk.g.setGraphics( targetGraphics );
		GameScreen.selectFontRow( font, colour );
		final int linesToDraw = TrigTables.min( GameScreen.visibleLineCount, GameScreen.wrappedLineCount - firstLine );
		com.ea.sdk.g.drawWrappedText( text, GameScreen.lineStarts, firstLine + 1, linesToDraw, x, y, anchor );
	}

    private static int formatNumber( final int value, final int digits, final int zeroPad )
    {
		int length = 0;
		int magnitude = value;
		if ( magnitude < 0 )
		{
			GameScreen.digitChars[0] = '-';
			magnitude = -magnitude;
			length = 1;
		}
		int divisor = 1;
		for ( int n7 = digits - 1; n7 > 0; --n7 ) divisor *= 10;
		int showZeros = zeroPad;
		for ( int n9 = digits; n9 > 0; --n9 )
		{
			final int digit = magnitude / divisor % 10;
			// leading zeros are skipped unless zeroPad asks for them; the last digit is always written
			if ( n9 == 1 || showZeros != 0 || digit != 0 )
			{
				GameScreen.digitChars[length] = (char) ( digit + 48 );
				showZeros = 1;
				++length;
			}
			divisor /= 10;
		}
		return length;
	}

    private static void drawGrid( int commandOffset, final int x, final int y, final int width, final int height, final int columns, final int rows )
    {
		final int[] cellWidths = {
				0, 0, 0
			};
		final int[] cellHeights = {
				0, 0, 0
			};
		commandOffset += 2;
		final int startOffset = commandOffset;
		for ( int n10 = 0; n10 < rows; ++n10 )
		{
			for ( int n11 = 0; n11 < columns; ++n11 )
			{
				if ( n10 == 0 )
				{
					cellWidths[n11] = GameScreen.getWidth( commandOffset );
				}
				if ( n11 == 0 )
				{
					cellHeights[n10] = getHeight( commandOffset );
				}
				commandOffset += GameScreen.measureCommand( commandOffset );
			}
		}
		commandOffset = startOffset;
		int cellY = y;
		// the middle row and column repeat to fill the area
		for ( int n13 = 0; n13 < rows; ++n13 )
		{
			int rowRepeats = 1;
			int rowOverlap = 0;
			if ( n13 == 1 )
			{
				rowRepeats = ( height - ( cellHeights[0] + cellHeights[2] ) ) / cellHeights[1] + 1;
					rowOverlap = cellY + rowRepeats * cellHeights[n13] - ( y + height - cellHeights[2] );
			}
			final int rowStart = commandOffset;
			while ( rowRepeats > 0 )
			{
				int cellX = x;
				commandOffset = rowStart;
				for ( int n17 = 0; n17 < columns; ++n17 )
				{
					int columnRepeats = 1;
					int columnOverlap = 0;
					if ( n17 == 1 )
					{
						columnRepeats = ( width - ( cellWidths[0] + cellWidths[2] ) ) / cellWidths[1] + 1;
					columnOverlap = cellX + columnRepeats * cellWidths[n17] - ( x + width - cellWidths[2] );
					}
					while ( columnRepeats > 0 )
					{
						GameScreen.drawCommand( commandOffset, false, cellX, cellY, cellWidths[n17], cellHeights[n13], 0 );
						cellX += cellWidths[n17] - columnOverlap;
						columnOverlap = 0;
						--columnRepeats;
					}
					if ( n17 == 1 )
					{
						cellX = x + width - cellWidths[2];
					}
					commandOffset += GameScreen.measureCommand( commandOffset );
				}
				cellY += cellHeights[n13] - rowOverlap;
				rowOverlap = 0;
				--rowRepeats;
			}
			if ( n13 == 1 )
			{
				cellY = y + height - cellHeights[2];
			}
		}
	}

    private static int getWidth( int commandOffset )
    {
		int width = 0;
		switch ( GameScreen.commandBuf[commandOffset] & 0xFF )
		{
			case 1:
			{
				width = GameScreen.sprites[GameScreen.commandBuf[commandOffset + 2] & 0xFF].getFrameWidth( GameScreen.commandBuf[commandOffset + 3] & 0xFF );
				break;
			}
			case 3:
			{
				width = GameScreen.sprites[GameScreen.commandBuf[commandOffset + 2] & 0xFF].getFrameWidth( 0 );
				break;
			}
			case 4:
			case 10:
			{
				commandOffset += 2;
				for ( int n3 = 0; n3 < 3; ++n3 )
				{
					width += getWidth( commandOffset );
					commandOffset += measureCommand( commandOffset );
				}
				break;
			}
			case 5:
			{
				width = ( GameScreen.commandBuf[commandOffset + 2] & 0xFF );
				break;
			}
			case 6:
			{
				width = GameScreen.sprites[GameScreen.commandBuf[commandOffset + 2] & 0xFF].getFrameWidth( 0 ) * ( GameScreen.commandBuf[commandOffset + 3] & 0xFF );
				break;
			}
			case 7:
			case 8:
			case 12:
			{
				width = ( GameScreen.commandBuf[commandOffset + 2] & 0xFF );
				break;
			}
			case 11:
			{
				width += getWidth( commandOffset + 2 );
				break;
			}
			case 16:
			{
				width = ( GameScreen.commandBuf[commandOffset + 3] & 0xFF ) << 0;
				break;
			}
		}
		return width;
	}

    private static int getHeight( int commandOffset )
    {
		int height = 0;
		switch ( GameScreen.commandBuf[commandOffset] & 0xFF )
		{
			case 1:
			{
				height = GameScreen.sprites[GameScreen.commandBuf[commandOffset + 2] & 0xFF].getFrameHeight( GameScreen.commandBuf[commandOffset + 3] & 0xFF );
				break;
			}
			case 3:
			{
				height = GameScreen.sprites[GameScreen.commandBuf[commandOffset + 2] & 0xFF].getFrameHeight( 0 );
				break;
			}
			case 4:
			{
				commandOffset += 2;
				for ( int n3 = 0; n3 < 3; ++n3 )
				{
					height += getHeight( commandOffset );
					for ( int n4 = 0; n4 < 3; ++n4 )
					{
						commandOffset += measureCommand( commandOffset );
					}
				}
				break;
			}
			case 5:
			{
				height = ( GameScreen.commandBuf[commandOffset + 3] & 0xFF );
				break;
			}
			case 6:
			{
				height = GameScreen.sprites[GameScreen.commandBuf[commandOffset + 2] & 0xFF].getFrameHeight( 0 );
				break;
			}
			case 7:
			case 8:
			case 12:
			{
				height = ( GameScreen.commandBuf[commandOffset + 3] & 0xFF );
				break;
			}
			case 10:
			{
				height += getHeight( commandOffset + 2 );
				break;
			}
			case 11:
			{
				commandOffset += 2;
				for ( int n5 = 0; n5 < 3; ++n5 )
				{
					height += getHeight( commandOffset );
					commandOffset += measureCommand( commandOffset );
				}
				break;
			}
			case 16:
			{
				height = ( GameScreen.commandBuf[commandOffset + 5] & 0xFF ) << 0;
				break;
			}
		}
		return height;
	}
    private static int[] scrollState = new int[10];
    private static short[] softKeyTextIds = new short[2];
    private static int[] positionBuf = new int[8];

    private static int currentValue;
    private static int selectedItem;
    private static int templateTableOffset;
    private static int commandBlockOffset;
    public static int listEndItem;
    public static int listFirstItem;
    private static int foundOffset;
    private static boolean drawingSelectedItem;
    public static com.ea.sdk.Text activeImage;

    public static o headerImageGraphics;

    private static int packRgb(int r, int g, int b) {
        return ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    private static void drawCommand(int commandOffset, boolean useNodeSize, int x, int y, int width,
            int height, int align) {
        targetGraphics.d(x, y, width, height);
        int anchor = 4;
        if (align == 1) {
            x += width;
            anchor = 8;
        } else if (align == 2) {
            x += width / 2;
            anchor = 1;
        }
        switch (commandBuf[commandOffset] & 0xff) {
            case 1: // '\001'
                if (commandBuf[commandOffset + 1] != 0) {
                    targetGraphics.d(0, 0, 240, 320);
                    sprites[commandBuf[commandOffset + 2] & 0xff].paintFrame(targetGraphics, x, y,
                            commandBuf[commandOffset + 3] & 0xff,
                            commandBuf[commandOffset + 4] & 0xff, anchor, 0);
                }
                break;

            case 3: // '\003'
                if (commandBuf[commandOffset + 1] != 0) {
                    sprites[commandBuf[commandOffset + 2] & 0xff].paintFrame(targetGraphics, x, y, 0,
                            commandBuf[commandOffset + 3] & 0xff, anchor, 0);
                }
                break;

            case 4: // '\004'
                if (commandBuf[commandOffset + 1] != 0) {
                    drawGrid(commandOffset, x, y, width, height, 3, 3);
                }
                break;

            case 7: // '\007'
                if (commandBuf[commandOffset + 1] != 0) {
                    scratchText = getImage(
                            0,
                            (commandBuf[commandOffset + 4] & 0xff) << 8
                                    | (commandBuf[commandOffset + 5] & 0xff) << 0,
                            commandBuf[commandOffset + 6] & 0xff);
                    drawText(x, y, commandBuf[commandOffset + 7] & 0xff, scratchText, 0, scratchText.d(),
                            commandBuf[commandOffset + 8] & 0xff, 255, 0x10 | anchor);
                }
                break;

            case 10: // '\n'
                if (commandBuf[commandOffset + 1] != 0) {
                    drawGrid(commandOffset, x, y, width, height, 3, 1);
                }
                break;

            case 11: // '\013'
                if (commandBuf[commandOffset + 1] != 0) {
                    drawGrid(commandOffset, x, y, width, height, 1, 3);
                }
                break;

            case 5: // '\005'
                if ((commandBuf[commandOffset + 1] & 1) != 0) {
                    if (!useNodeSize) {
                        width = commandBuf[commandOffset + 2] & 0xff;
                        height = commandBuf[commandOffset + 3] & 0xff;
                    }
                    targetGraphics.d(0, 0, 240, 320);
                    if ((anchor & 1) != 0) {
                        x -= width >> 1;
                    }
                    if (commandBuf[commandOffset + 13] < 0) {
                        targetGraphics.a(packRgb(commandBuf[commandOffset + 10],
                                commandBuf[commandOffset + 11], commandBuf[commandOffset + 12]));
                        targetGraphics.c(x + 1, y + 1, width, height);
                    }
                    if ((commandBuf[commandOffset + 1] & 4) != 0 && width > 32) {
                        x++;
                        y++;
                        width -= 2;
                        height -= 2;
                    }
                    if (argbBufferReady && (commandBuf[commandOffset + 14] & 0xff) != 255) {
                        for (int k4 = 0; k4 < width * height; k4++) {
                            argbBuffer[k4] = (commandBuf[commandOffset + 14] & 0xff) << 24
                                    | (commandBuf[commandOffset + 4] & 0xff) << 16
                                    | (commandBuf[commandOffset + 5] & 0xff) << 8
                                    | (commandBuf[commandOffset + 6] & 0xff) << 0;
                        }

                        targetGraphics.a(argbBuffer, 0, width, x, y, width, height, true);
                    } else {
                        if ((commandBuf[commandOffset + 1] & 2) == 0) {
                            targetGraphics.a(packRgb(commandBuf[commandOffset + 4],
                                    commandBuf[commandOffset + 5], commandBuf[commandOffset + 6]));
                            targetGraphics.c(x, y, width, height);
                        }
                        targetGraphics.a(packRgb(commandBuf[commandOffset + 7],
                                commandBuf[commandOffset + 8], commandBuf[commandOffset + 9]));
                        targetGraphics.b(x, y, width - 1, height - 1);
                    }
                }
                break;

            case 6: // '\006'
                if (commandBuf[commandOffset + 1] != 0) {
                    int barValue = (commandBuf[commandOffset + 5] & 0xff) << 24
                            | (commandBuf[commandOffset + 6] & 0xff) << 16
                            | (commandBuf[commandOffset + 7] & 0xff) << 8
                            | (commandBuf[commandOffset + 8] & 0xff) << 0;
                    if (barValue < commandBuf[commandOffset + 4]) {
                        width = barValue * width / commandBuf[commandOffset + 4];
                    }
                    targetGraphics.d(x, y, width, height);
                    for (int l3 = commandBuf[commandOffset + 3] & 0xff; l3 > 0; l3--) {
                        sprites[commandBuf[commandOffset + 2] & 0xff].paintFrame(targetGraphics, x, y, 0,
                                commandBuf[commandOffset + 9] & 0xff, anchor, 0);
                        x += sprites[commandBuf[commandOffset + 2] & 0xff]
                                .getFrameWidth(commandBuf[commandOffset + 3] & 0xff);
                    }
                }
                break;

            case 8: // '\b'
                if (commandBuf[commandOffset + 1] != 0) {
                    scratchText = getImage(
                            0,
                            (commandBuf[commandOffset + 4] & 0xff) << 8
                                    | (commandBuf[commandOffset + 5] & 0xff) << 0,
                            commandBuf[commandOffset + 6] & 0xff);
                    int textLength = scratchText.d();
                    // Rebuild the cached buffer only when this command or its image changed
                    if (wrappedTextKey != (commandOffset << 24
                            | ((commandBuf[commandOffset + 4] & 0xff) << 8 | (commandBuf[commandOffset + 5] & 0xff) << 0) | (commandBuf[commandOffset + 6] & 0xff) << 16)) {
                        wrappedTextKey = commandOffset << 24
                                | ((commandBuf[commandOffset + 4] & 0xff) << 8 | (commandBuf[commandOffset + 5] & 0xff) << 0)
                                | (commandBuf[commandOffset + 6] & 0xff) << 16;
                        wrapText(commandBuf[commandOffset + 7] & 0xff,
                                scratchText, 0, textLength, width, height);
                    }
                    drawWrappedText(currentValue, x, y,
                            commandBuf[commandOffset + 7] & 0xff, scratchText, 0, textLength,
                            commandBuf[commandOffset + 8] & 0xff, 255, 0x10 | anchor);
                }
                break;

            case 12: // '\f'
                if (commandBuf[commandOffset + 1] != 0) {
                    int length = formatNumber((commandBuf[commandOffset + 6] & 0xff) << 24
                            | (commandBuf[commandOffset + 7] & 0xff) << 16
                            | (commandBuf[commandOffset + 8] & 0xff) << 8
                            | (commandBuf[commandOffset + 9] & 0xff) << 0,
                            commandBuf[commandOffset + 2], commandBuf[commandOffset + 3]);
                    drawText(x, y, commandBuf[commandOffset + 4] & 0xff,
                            new com.ea.sdk.Text(digitChars, 0, length), 0, length,
                            commandBuf[commandOffset + 5] & 0xff, 255, 16 | anchor);
                }

                break;

            case 16: // '\020'
                if (commandBuf[commandOffset + 1] != 0) {
                    drawWidget(
                            commandBuf[commandOffset + 4] & 0xff,
                            x,
                            y,
                            commandBuf[commandOffset + 2] & 0xff,
                            commandBuf[commandOffset + 3] & 0xff,
                            (commandBuf[commandOffset + 5] & 0xff) << 24
                                    | (commandBuf[commandOffset + 6] & 0xff) << 16
                                    | (commandBuf[commandOffset + 7] & 0xff) << 8
                                    | (commandBuf[commandOffset + 8] & 0xff) << 0,
                            (commandBuf[commandOffset + 9] & 0xff) << 24
                                    | (commandBuf[commandOffset + 10] & 0xff) << 16
                                    | (commandBuf[commandOffset + 11] & 0xff) << 8
                                    | (commandBuf[commandOffset + 12] & 0xff) << 0,
                            (commandBuf[commandOffset + 13] & 0xff) << 24
                                    | (commandBuf[commandOffset + 14] & 0xff) << 16
                                    | (commandBuf[commandOffset + 15] & 0xff) << 8
                                    | (commandBuf[commandOffset + 16] & 0xff) << 0,
                            (commandBuf[commandOffset + 17] & 0xff) << 24
                                    | (commandBuf[commandOffset + 18] & 0xff) << 16
                                    | (commandBuf[commandOffset + 19] & 0xff) << 8
                                    | (commandBuf[commandOffset + 20] & 0xff) << 0);
                }
                break;
        }
    }

    private static int measureCommand(int commandOffset) {
        int size = 0;
        switch (commandBuf[commandOffset] & 0xff) {
            case 1: // '\001'
                size = 5;
                break;

            case 3: // '\003'
                size = 4;
                break;

            case 4: // '\004'
                commandOffset += 2;
                size += 2;
                for (int k = 0; k < 9; k++) {
                    size += measureCommand(commandOffset);
                }
                break;

            case 5: // '\005'
                size = 15;
                break;

            case 6: // '\006'
                size = 10;
                break;

            case 7: // '\007'
                size = 9;
                break;

            case 8: // '\b'
                size = 13;
                break;

            case 10: // '\n'
            case 11: // '\013'
                commandOffset += 2;
                size += 2;
                for (int l = 0; l < 3; l++) {
                    size += measureCommand(commandOffset);
                }
                break;

            case 16: // '\020'
                size = 21;
                break;
        }
        return size;
    }

    private static void loadSegment() {
        System.arraycopy(menuData, commandBlockOffset, commandBuf, 0, fontTableOffset - commandBlockOffset);
    }

    private static void decodeRows(boolean apply) {
        int rowCount = readUnsignedByte();
        for (int j = 0; j < rowCount; j++) {
            int k = readUnsignedByte();
            int patchPos = readUnsignedByte() + 1;
            patchPos += (commandBuf[(k << 1) + 0] & 0xff)
                    | ((commandBuf[(k << 1) + 1] & 0xff) << 8);
            int spec = readUnsignedByte();
            k = 0;
            if ((spec & 0x80) != 0) {
                k = readUnsignedByte();
            }
            for (int i2 = 0; i2 < (spec & 0x07); i2++) {
                int value;
                if ((spec & 0x80) != 0) {
                    value = (flags[k] >> (((spec & 0x07) - 1 - i2) * 8)) & 0xFF;
                } else {
                    value = readUnsignedByte();
                }
                if (apply) {
                    commandBuf[patchPos] = (byte) value;
                }
                patchPos++;
            }
        }
    }

    private static int findItemOffset(int item) {
        foundOffset = -1;
        if (pageOffset >= 0) {
            bytePos = pageOffset;
            bytePos += 9;
            int length = readByte();
            bytePos += length;
            bytePos += 2;
            length = readByte();
            bytePos += length;
            length = readByte();
            bytePos += length;
            countItems(item, 0);
        }
        return foundOffset;
    }

    private static int countItems(int targetItem, int itemIndex) {
        int nodeType = readByte();
        bytePos += 8;

        if ((nodeType & 0x03) < 2) {
            int childCount = readByte();
            if ((nodeType & 0x80) != 0) {
                bytePos++;
            }
            if ((nodeType & 0x40) != 0) {
                bytePos++;
            }
            if ((nodeType & 0x20) != 0) {
                bytePos++;
            }
            for (int l2 = 0; l2 < childCount; l2++) {
                itemIndex = countItems(targetItem, itemIndex);
            }
            return itemIndex;
        }
        if ((nodeType & 0x03) == 3) {
            bytePos++;
            int rowCount = readByte();
            for (int j2 = 0; j2 < rowCount; j2++) {
                bytePos += 2;
                int spec = readByte();
                if ((spec & 0x80) != 0) {
                    bytePos++;
                } else if ((spec & 0x80) == 0) {
                    bytePos += spec & 0x07;
                }
            }
            if ((nodeType & 0x80) != 0) {
                if (targetItem == itemIndex) {
                    foundOffset = bytePos;
                }
                bytePos += 4;
                int scriptLength = readByte();
                bytePos += scriptLength;
                itemIndex++;
            }
            return itemIndex;
        }
        bytePos += 2;
        return itemIndex;
    }

    // Walks one layout node and its children, drawing visible elements; returns the running item count
    private static int drawLayer(int itemIndex, int scrollFlags, int originX, int originY, boolean draw,
            boolean selected) {
        int rect[] = positionBuf;
        int nodeType = readUnsignedByte();
        for (int l1 = 0; l1 < 4; l1++) {
            rect[l1] = readUnsignedShort();
        }
        if ((scrollFlags & 0x01) != 0) {
            scrollFlags = 0;
            rect[0] -= scrollState[1];
            rect[1] -= scrollState[6];
            if (scrollState[7] > 0
                    && (rect[1] < 0 || rect[1] >= scrollState[8])) {
                scrollFlags = 2;
            }
        }
        rect[0] += originX;
        rect[1] += originY;
        int nodeX = rect[0];
        int nodeY = rect[1];
        int command;
        int childCount;
        int leafAttr;
        if ((nodeType & 0x03) < 2) {
            int selectedCommand = 0xff;
            command = 0xff;
            childCount = readUnsignedByte();
            if ((nodeType & 0x80) != 0) {
                command = readUnsignedByte();
            }
            if ((nodeType & 0x40) != 0) {
                selectedCommand = readUnsignedByte();
            }
            if (drawingSelectedItem) {
                if (selectedCommand != 255) {
                    command = selectedCommand;
                }
            }
            if ((nodeType & 0x20) != 0) {
                readUnsignedByte();
                scrollFlags = 1;
            }
            if ((nodeType & 0x10) != 0) {
                nodeX -= scrollState[1];
            }
            System.arraycopy(rect, 0, rect, 4, 4);
            leafAttr = 0;
        } else {
            if ((nodeType & 0x03) == 3) {
                int templateIndex = readUnsignedByte();
                loadSegment();
                decodeRows(true);
                if ((nodeType & 0x80) != 0) {
                    if (pageHasCursor == 0 || selectedItem == itemIndex) {
                        drawingSelectedItem = true;
                        if (currentIndex == inputPage) {
                            selectedItemScript = dataReadPos;
                        }
                    }
                    dataReadPos += 4;
                    int scriptLength = readUnsignedByte();
                    dataReadPos += scriptLength;
                    itemIndex++;
                }
                int resumePos = dataReadPos;
                dataReadPos = ((menuData[templateTableOffset + templateIndex * 2 + 0] & 0xff) | ((menuData[templateTableOffset
                        + templateIndex * 2 + 1] & 0xff) << 8));
                readUnsignedByte();
                decodeRows(drawingSelectedItem);
                if (draw) {
                    drawLayer(itemIndex, scrollFlags, nodeX, nodeY, draw, drawingSelectedItem);
                }
                drawingSelectedItem = false;
                loadSegment();
                dataReadPos = resumePos;
                return itemIndex;
            }
            command = readUnsignedByte();
            leafAttr = readUnsignedByte();
            childCount = 0;
        }
        if (command != 255) {
            if ((scrollFlags & 0x02) == 0) {
                int commandOffset = (commandBuf[(command << 1) + 0] & 0xff)
                        | ((commandBuf[(command << 1) + 1] & 0xff) << 8);
                if (applyLayoutOp(currentState, rect, leafAttr >> 2, selected)) {
                    if (draw) {
                        drawCommand(commandOffset, leafAttr != 2, rect[0], rect[1], rect[2],
                                rect[3], leafAttr & 0x03);
                    }
                }
            }
        }
        for (int k4 = 0; k4 < childCount; k4++) {
            itemIndex = drawLayer(itemIndex, scrollFlags, nodeX, nodeY, draw, selected);
        }

        return itemIndex;
    }

    private static void syncPageFlags(boolean save) {
        if (pageOffset >= 0) {
            int savedPos = bytePos;
            bytePos = pageOffset;
            bytePos += 9;
            for (int k = readByte() / 0x06; k > 0; k--) {
                int flagIndex = readByte();
                int attr = readByte();
                flagAttributes[flagIndex] = (byte) attr;

                int value = readInt();

                if ((attr & 0x40) != 0) {
                    if (save) {
                        configValues[value] = flags[flagIndex];
                    } else {
                        flags[flagIndex] = configValues[value];
                    }
                } else if (!save) {
                    flags[flagIndex] = value;
                }
            }
            bytePos = savedPos;
        }
    }

    public static void setSoftKeys(int leftTextId, int rightTextId) {
        softKeyTextIds[0] = (short) leftTextId;
        softKeyTextIds[1] = (short) rightTextId;
    }

    public static void enterPage(int page) {
        if (!popupOpen) {
            saveState(0);
            popupParentPage = currentIndex;
            popupOpen = true;
        }
        gotoPage(page, true);
    }

    public static void exitPage() {
        if (popupOpen) {
            restoreState(0);
            popupOpen = false;
            inputPage = currentIndex;
        }
    }

    public static void showOverlay(int page) {
        saveState(0);
        overlayOpen = true;
        gotoPage(page, true);
        saveState(1);
        restoreState(0);
    }

    public static void hideOverlay() {
        overlayOpen = false;
    }

    private static void saveState(int i) {
        savedPageStates[i][0] = currentValue;
        savedPageStates[i][0x01] = visibleLineCount;
        savedPageStates[i][0x02] = selectedItem;
        if (drawingSelectedItem) {
            savedPageStates[i][0x03] = 1;
        } else {
            savedPageStates[i][0x03] = 0;
        }
        savedPageStates[i][0x04] = selectedItemScript;
        savedPageStates[i][0x05] = currentIndex;
        savedPageStates[i][0x06] = templateTableOffset;
        savedPageStates[i][0x07] = commandBlockOffset;
        savedPageStates[i][0x08] = fontTableOffset;
        savedPageStates[i][0x09] = bytePos;
        savedPageStates[i][0x0A] = pageOffset;
        savedPageStates[i][0x0B] = pageHasCursor;
        savedPageStates[i][0x0C] = wrappedLineCount;
        savedPageStates[i][0x0D] = softKeyTextIds[0];
        savedPageStates[i][0x0E] = softKeyTextIds[1];
        savedPageStates[i][0x0F] = listFirstItem;
        savedPageStates[i][0x10] = listEndItem;
        for (int j = 0; j < 10; j++) {
            savedPageStates[i][0x11 + j] = scrollState[j];
        }

    }

    private static void restoreState(int i) {
        currentValue = savedPageStates[i][0];
        visibleLineCount = savedPageStates[i][0x01];
        selectedItem = savedPageStates[i][0x02];
        if (savedPageStates[i][0x03] == 1) {
            drawingSelectedItem = true;
        } else {
            drawingSelectedItem = false;
        }
        selectedItemScript = savedPageStates[i][0x04];
        currentIndex = savedPageStates[i][0x05];
        templateTableOffset = savedPageStates[i][0x06];
        commandBlockOffset = savedPageStates[i][0x07];
        fontTableOffset = savedPageStates[i][0x08];
        bytePos = savedPageStates[i][0x09];
        pageOffset = savedPageStates[i][0x0A];
        pageHasCursor = savedPageStates[i][0x0B];
        wrappedLineCount = savedPageStates[i][0x0C];
        softKeyTextIds[0] = (short) savedPageStates[i][0x0D];
        softKeyTextIds[1] = (short) savedPageStates[i][0x0E];
        listFirstItem = savedPageStates[i][0x0F];
        listEndItem = savedPageStates[i][0x10];
        for (int j = 0; j < 10; j++) {
            scrollState[j] = savedPageStates[i][0x11 + j];
        }

        wrappedTextKey = -1;
    }

    public static void drawPage(int page) {
        gotoPage(page, false);
    }

    public static void gotoPage(int page, boolean keepCurrent) {
        inputPage = page;
        if (!keepCurrent) {
            popupOpen = false;
            overlayOpen = false;
            handlePageExit(currentState, currentIndex);
        }
        if (currentState == 1 && page == 0
                && GameMain.isMoreGamesReady()) {
            page = 2;
            inputPage = page;
        }
        wrappedLineCount = 0;
        currentValue = 0;
        visibleLineCount = 0;
        selectedItem = 0;
        drawingSelectedItem = false;
        selectedItemScript = -1;
        wrappedTextKey = -1;
        currentIndex = page;
        redrawCount = 1;
        templateTableOffset = (menuData[4] & 0xff) | ((menuData[5] & 0xff) << 8);
        commandBlockOffset = (menuData[6] & 0xff) | ((menuData[7] & 0xff) << 8);
        fontTableOffset = (menuData[8] & 0xff) | ((menuData[9] & 0xff) << 8);
        bytePos = (menuData[2] & 0xff) | ((menuData[3] & 0xff) << 8);
        if (currentIndex < (menuData[bytePos] & 0xff)) {
            bytePos++;
            bytePos = pageOffset = (menuData[bytePos + currentIndex * 2 + 0] & 0xff)
                    | ((menuData[bytePos + currentIndex * 2 + 1] & 0xff) << 8);
            bytePos += 8;
            pageHasCursor = readByte();
            int flagInitLength = readByte();
            bytePos += flagInitLength;
            listFirstItem = readByte();
            listEndItem = readByte();
            setSoftKeys((menuData[pageOffset + 2] & 0xff) << 8
                    | (menuData[pageOffset + 3] & 0xff) << 0,
                    (menuData[pageOffset + 4] & 0xff) << 8
                            | (menuData[pageOffset + 5] & 0xff) << 0);
            for (int k = 0, l = 0; k < 2; k++, l += 5) {
                scrollState[l + 0] = 0;
                scrollState[l + 1] = 0;
                scrollState[l + 2] = -1;
                int scrollLength = readByte();
                if (scrollLength > 0) {
                    scrollState[l + 2] = readByte();
                    scrollState[l + 3] = readShort();

                    scrollState[l + 4] = bytePos;
                    bytePos += scrollLength - 3;
                }
            }

        } else {
            pageOffset = -1;
        }

        if (!keepCurrent) {
            for (int i1 = 0; i1 < 256; i1++) {
                flags[i1] = 0;
                flagAttributes[i1] = 0;
            }

        }
        syncPageFlags(false);
        handleScreen(currentState, currentIndex);
    }
   public static int counter;
   private static boolean selectionOverridden;
   private static byte[] screenData;
   private static int readPos;
   private static int spriteTableOffset;
   public static int itemRangeStart;
   public static int itemRangeEnd;
   public static com.ea.sdk.Text currentText;
   public static o activeGraphics;
   private static int scrollTotal;
   public static int[] varArray;
   private static byte[] varLimits;
   private static int cursorEnabled;
   private static int scriptOffset;
   public static int returnScreen;
   public static int screenOption;
   // [0] selection, [1] selected value, [2] max selection, [4] value table offset,
   // [5]..[9] the same for the paged list
   private static int[] stack = new int[10];
   private static com.ea.sdk.h textMeasurer;
   private static o headerGraphics;
   private static int headerHeight;
   private static int[] pixelBuffer;
   private static int cachedFont;
   private static int cachedFontRow;
   public static int iconIndex = 0;
   public static int iconFrame = 0;
   public static int language = -1;
   private static com.ea.sdk.Text textStore = new com.ea.sdk.Text();
   private static String appVersion;
   public static int selectedMode = 0;
   public static String[] languageSuffixes = new String[]{"_en", "_fr", "_it", "_de", "_es"};
   public static char[] firstNameChars;
   public static char[] lastNameChars;
   public static char[] teamNameChars;
   public static char[] firstNameEdit;
   public static char[] lastNameEdit;
   public static char[] teamNameEdit;
   public static int visibleLines;
   public static int homeScore;
   public static int awayScore;
   public static byte formation;
   public static byte homeTeam;
   public static byte awayTeam;
   public static byte league;
   public static byte round;
   public static byte skillLevel;
   public static int[] matchStats;
   public static short[] roundScoresHome;
   public static short[] roundScoresAway;
   public static char[] separatorChar;
   public static int[] fixtures;
   public static int[][] groupTable;
   public static byte[] trophies;
   public static int season;
   public static byte cupStage;
   public static byte cupRound;
   private static int[] rankings;

   private static int handleMenuInput(int keys) {
      int[] actions = {-1, -1, -1, -1, -1, -1, -1, -1, -1};
      int actionCount = 0;
      if (selectedItemScript > 0) {
         bytePos = selectedItemScript;
         int eventPending = 0;
         int eventId = 0;
         int nextScreen = -1;
         int handledKeys = 0;
         // packed cursor steps for the four directions, key rule in the top byte
         int cursorSteps = readInt();
         int keyRule = cursorSteps >> 24 & 255;

         for(int remaining = readByte(); remaining > 0; remaining -= 2) {
            int opcode = readByte();
            int operand = readByte();
            int target = 0;
            if ((opcode & 128) != 0) {
               int condVar = readByte();
               target = readByte();
               remaining -= 2;
               if (flags[condVar] == 0) {
                  operand = target;
               }
            }

            int command = opcode & 15;
            int keyBit = opcode >> 4 & 7;
            if (command == 7 || command == 9 || command == 8) {
               target = readByte();
               --remaining;
            }

            if ((keys & 1 << keyBit) != 0) {
               switch(command) {
               case 0:
                  syncPageFlags(true);
                  // falls through
               case 1:
                  returnScreen = currentIndex;
                  nextScreen = operand;
                  break;
               case 2:
                  syncPageFlags(true);
                  // falls through
               case 3:
                  nextScreen = returnScreen;
                  break;
               case 4:
                  flags[operand]++;
                  if (flags[operand] >= (flagAttributes[operand] & 63)) {
                     if ((flagAttributes[operand] & 128) == 0) {
                        flags[operand] = (flagAttributes[operand] & 63) - 1;
                     } else {
                        flags[operand] -= flagAttributes[operand] & 63;
                     }
                  }

                  refreshPageTexts(currentIndex, 0);
                  break;
               case 5:
                  flags[operand]--;
                  if (flags[operand] < 0) {
                     if ((flagAttributes[operand] & 128) == 0) {
                        flags[operand] = 0;
                     } else {
                        flags[operand] = (flagAttributes[operand] & 63) - 1;
                     }
                  }

                  refreshPageTexts(currentIndex, 0);
                  break;
               case 6:
                  eventPending = 1;
                  eventId = operand;
                  syncPageFlags(true);
                  break;
               case 7:
               case 8:
               case 9:
                  configValues[target] = operand;
                  break;
               case 10:
                  actions[actionCount++] = operand;
                  break;
               default:
                  break;
               }

               handledKeys |= 1 << keyBit;
            }
         }

         if (actionCount > 0) {
            int screen = currentIndex;

            for(int index = 0; index < actionCount; ++index) {
               handleCommand(currentState, screen, keys, actions[index]);
            }
         }

         if (keyRule != 255) {
            keys = handleKeyCommand(currentState, currentIndex, keys, keyRule);
         }

         keys &= ~handledKeys;
         if (nextScreen >= 0) {
            drawPage(nextScreen);
         }

         if (eventPending != 0) {
            handleExitOrSave(currentState, eventId);
            return keys;
         }

         if (pageHasCursor != 0) {
            int oldCursor = selectedItem;
            int direction = 0;
            if ((keys & 4) != 0) {
               selectedItem += cursorSteps << 26 >> 26;
               direction = 4;
            } else if ((keys & 8) != 0) {
               selectedItem += cursorSteps << 20 >> 26;
               direction = 8;
            } else if ((keys & 1) != 0) {
               selectedItem += cursorSteps << 14 >> 26;
               direction = 1;
            } else if ((keys & 2) != 0) {
               selectedItem += cursorSteps << 8 >> 26;
               direction = 2;
            }

            selectionOverridden = false;
            selectedItem = handleKeyInput(currentState, currentIndex, oldCursor, selectedItem, direction);
            if (!selectionOverridden && scrollState[7] > 0) {
               if (selectedItem >= listFirstItem && selectedItem < listEndItem) {
                  int itemPos = menuData[scrollState[9] + (selectedItem - listFirstItem) * 2 + 0] & 255 | (menuData[scrollState[9] + (selectedItem - listFirstItem) * 2 + 1] & 255) << 8;

                  // scroll the page until the selected item is visible
                  while (itemPos < scrollState[6] && scrollState[5] > 0) {
                     scrollState[5]--;
                     scrollState[6] = menuData[scrollState[9] + scrollState[5] * 2 + 0] & 255 | (menuData[scrollState[9] + scrollState[5] * 2 + 1] & 255) << 8;
                  }

                  while (itemPos > scrollState[6] + scrollState[8] && scrollState[5] < scrollState[7]) {
                     scrollState[5]++;
                     scrollState[6] = menuData[scrollState[9] + scrollState[5] * 2 + 0] & 255 | (menuData[scrollState[9] + scrollState[5] * 2 + 1] & 255) << 8;
                  }
               }

               if (scrollState[5] > 0) {
                  flags[253] = 1;
               } else {
                  flags[253] = 0;
               }

               if (scrollState[5] < scrollState[7]) {
                  flags[254] = 1;
               } else {
                  flags[254] = 0;
               }
            }
         }
      }

      if (scrollState[7] < 0) {
         if ((keys & 4) != 0) {
            currentValue -= visibleLineCount;
            if (currentValue < 0) {
               currentValue = 0;
            }
         }

         if ((keys & 8) != 0 && currentValue + visibleLineCount < wrappedLineCount) {
            currentValue += visibleLineCount;
         }

         if (wrappedLineCount > 1) {
            if (currentValue > 0) {
               flags[253] = 1;
            } else {
               flags[253] = 0;
            }

            if (currentValue + visibleLineCount < wrappedLineCount) {
               flags[254] = 1;
            } else {
               flags[254] = 0;
            }
         }
      }

      moveScrollStep(keys, 1, 0);
      if (pageHasCursor == 0 && currentIndex != 41 && currentIndex != 21 && currentIndex != 22 && currentIndex != 23) {
         moveScrollStep(keys, 4, 5);
         if (scrollState[7] > 0) {
            if (scrollState[5] > 0) {
               flags[253] = 1;
            } else {
               flags[253] = 0;
            }

            if (scrollState[5] < scrollState[7]) {
               flags[254] = 1;
            } else {
               flags[254] = 0;
            }
         }
      }

      return keys;
   }

   private static void moveScrollStep(int keys, int decreaseKey, int base) {
      if (scrollState[base + 2] > 0) {
         if ((keys & decreaseKey) != 0) {
            scrollState[base + 0]--;
            if (scrollState[base + 0] < 0) {
               scrollState[base + 0] = 0;
            }
         }

         // the increase key is the bit above the decrease key
         if ((keys & decreaseKey + decreaseKey) != 0) {
            scrollState[base + 0]++;
            if (scrollState[base + 0] > scrollState[base + 2]) {
               scrollState[base + 0] = scrollState[base + 2];
            }
         }

         scrollState[base + 1] = menuData[scrollState[base + 4] + scrollState[base + 0] * 2 + 0] & 255 | (menuData[scrollState[base + 4] + scrollState[base + 0] * 2 + 1] & 255) << 8;
      }

   }

   private static boolean toggleHelpScreen() {
      int target = -1;
      switch(currentState) {
      case 1:
         switch(currentIndex) {
         case 0:
         case 2:
            target = 59;
            break;
         case 59:
            target = 0;
            break;
         default:
            break;
         }
         break;
      default:
         break;
      }

      if (target == -1) {
         return false;
      }
      drawPage(target);
      return true;
   }

   private static boolean loadSettings() {
      int failed = 0;

      try {
         byte[] data = com.ea.sdk.g.e(0);
         if (data != null) {
            int index = 0;

            for(int offset = 0; index < 32; offset += 4) {
               configValues[index] = bytesToInt(data, offset);
               ++index;
            }

            language = configValues[0];
            Log.log(new StringBuffer().append("Loaded language ").append(language).toString());
            GameMain.setSoundOn(configValues[1] == 0);
            GameMain.setSoundEnabled(configValues[2] == 0);
         } else {
            failed = 1;
         }
      } catch (Exception e) {
         failed = 1;
      }

      return failed == 0;
   }

   private static int bytesToInt(byte[] data, int offset) {
      return (data[offset + 0] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8
            | data[offset + 3] << 0 & 255;
   }

   public static boolean saveSettings() {
      int failed = 0;
      byte[] data = new byte[128];
      language = activeLanguage;
      configValues[0] = language;
      configValues[1] = GameMain.isSoundOn() ? 0 : 1;
      configValues[2] = GameMain.isSoundEnabled() ? 0 : 1;
      int index = 0;

      for(int offset = 0; index < 32; offset += 4) {
         intToBytes(data, offset, configValues[index]);
         ++index;
      }

      try {
         com.ea.sdk.g.a(0, data);
      } catch (Exception e) {
         failed = 1;
      }

      return failed == 0;
   }

   private static void intToBytes(byte[] data, int offset, int value) {
      data[offset + 0] = (byte)(value >> 24 & 255);
      data[offset + 1] = (byte)(value >> 16 & 255);
      data[offset + 2] = (byte)(value >> 8 & 255);
      data[offset + 3] = (byte)(value >> 0 & 255);
   }

   public static void prepareProgressLabel(int fontIndex, int textId) {
      if (headerHeight == 0) {
         targetGraphics = headerImageGraphics;
         targetGraphics.d(0, 0, 240, 32);
         targetGraphics.a(0);
         targetGraphics.c(0, 0, 240, 32);
         scratchText = getImage(0, textId, 0);
         drawText(120, 0, fontIndex, scratchText, 0, scratchText.d(), 0, 255, 17);
         headerHeight = (menuData[fontTableOffset + fontIndex * 6 + 1] & 255) + menuData[fontTableOffset + fontIndex * 6 + 4];
      }

   }

   public static void drawProgressBar(o graphics, int progress, int total) {
      int barY = 288;
      graphics.d(0, 0, 240, 320);
      graphics.a(16777215);
      if (headerHeight > 0) {
         graphics.a(headerImage, 0, barY, 20);
      }

      graphics.b(58, barY + 2 + headerHeight, 123, 5);
      if (progress > 0) {
         if (progress > total) {
            progress = total;
         }

         int width = 120 * progress / total;
         graphics.c(60, barY + 4 + headerHeight, width, 2);
      }

   }

   private static boolean selectLanguage(int defaultLanguage) {
      boolean selected = false;

      try {
         com.ea.sdk.g.a(n.a("/hdr", null, 0));
         int chosen = com.ea.sdk.g.d(defaultLanguage);
         // a negative result marks a language picked by the user
         if (chosen < 0) {
            chosen = -1 - chosen;
            selected = true;
         }

         configValues[0] = language = chosen;
         com.ea.sdk.g.c(chosen);
         Log.log(new StringBuffer().append("Lang ").append(chosen).append(" sel ").append(selected).toString());
         com.ea.sdk.g.b(1);
         com.ea.sdk.g.a(chosen, 1, textStore);
      } catch (Exception e) {
      }

      return selected;
   }

   private static void selectFont(int font) {
      selectFontRow(font, 0);
   }

   private static void selectFontRow(int font, int row) {
      if (font != cachedFont || row != cachedFontRow) {
         sprites[menuData[fontTableOffset + font * 6] & 255].selectFontRow(row);
         cachedFont = font;
         cachedFontRow = row;
      }

   }

   public static Object[] getIconImages() {
      fontTableOffset = menuData[8] & 255 | (menuData[9] & 255) << 8;
      Object[] images = new Object[5];
      images[0] = sprites[menuData[fontTableOffset + iconIndex * 6] & 255].selectFontRow(iconFrame);
      images[1] = images[0];
      images[2] = sprites[menuData[fontTableOffset + iconIndex * 6] & 255].selectFontRow(1);
      images[3] = images[0];
      images[4] = images[1];
      return images;
   }

   public static void initSeparatorChar() {
      scratchText = getImage(0, 412, 0);
      thousandsSeparator = new char[1];
      if (scratchText.d() == 0) {
         thousandsSeparator[0] = ' ';
      } else {
         thousandsSeparator[0] = scratchText.b(0);
      }

   }

   private static int loadOnCreate(int state, int startPage) {
      argbBuffer = new int[76800];
      argbBufferReady = true;
      Log.log(new StringBuffer().append("load on create in").append(state).toString());
      switch(state) {
      case 1: {
         String version = SDKMIDlet.a("MIDlet-Version");
         if (version != null) {
            appVersion = version;
         }

         cupStage = 0;
         cupRound = 0;
         hitRegions = new int[40];
         savedRects = new int[5][8];
         frameRectA = new short[8];
         frameRectB = new short[8];
         GameState.searchCriteria = new byte[11];
         formation = 5;
         homeTeam = 29;
         awayTeam = 28;
         league = GameState.leagueCount;
         round = 0;
         homeScore = 0;
         awayScore = 0;
         skillLevel = 9;
         season = 0;
         hexWheelBox = new int[4];
         attributeValues = new byte[7];

         for(int index = 0; index < 7; ++index) {
            attributeValues[index] = 0;
         }

         markedRow = -1;
         managerFirstName = new char[18];
         firstNameEditCopy = new char[18];
         managerLastName = new char[18];
         lastNameEditCopy = new char[18];
         managerNickname = new char[24];
         nicknameEditCopy = new char[24];
         initSeparatorChar();
         teamTalkChoices = new int[20];

         for(int index = 0; index < 20; ++index) {
            teamTalkChoices[index] = 0;
         }
         break;
      }
      default:
         break;
      }

      return startPage;
   }

   private static void onLeave(int state) {
      switch(state) {
      case 1:
         teamTalkChoices = null;
         break;
      case 2:
         prepareProgressLabel(2, 2);
         break;
      default:
         break;
      }

   }

   private static void updateVisibleLines() {
      if (scrollState[7] == -1) {
         pageSize = listEndItem - listFirstItem;
      } else {
         int lineHeight = menuData[scrollState[9] + 2 + 0] & 255 | (menuData[scrollState[9] + 2 + 1] & 255) << 8;
         pageSize = 1 + (scrollState[6] + scrollState[8]) / lineHeight;
      }

   }
    public static byte[] resourceData;
    public static boolean needsRedraw;
    public static com.ea.sdk.h backgroundImage;
    public static int stateTimer;
    private static int scrollDelay;
    private static int nextTip;
    public static int menuIndex;
    private static int animFrame;
    public static com.ea.sdk.h overlayImage;
    public static ScreenItem[] items;
    private static int blinkTimer;
    private static byte[] scratchBytes;
    private static int cursorRow;
    private static int previousScreen;
    public static int savedIndex;
    private static int[] tempValues = new int[8];
    public static int displayMode = 0;
    public static int zoomLevel = 1;
    public static int tickCount = 0;
    public static int waitCounter = 0;
    public static byte[] loadBuffer = null;
    public static long startTime = 0L;
    public static char[] inputChars;
    public static char[] editChars;
    public static int attendance = 30000;
    public static int dirX;
    public static int dirY;
    public static int offsetX;
    public static int offsetY;
    public static int pageSize;
    public static int selectedIndex;
    public static int itemCount;
    public static int pageColumns;
    public static int pageMode;
    public static int savedSelection;
    public static int savedScroll;
    public static int inputValue;
    public static byte menuType;
    public static byte optionLevel;
    public static byte currentMenu;
    public static byte parentScreen;
    public static byte listMenu;
    public static byte backScreen;
    public static byte detailScreen;
    public static byte highlightIndex;
    public static byte activeCount;
    public static byte storedLeague;
    public static byte storedTeam;
    public static byte storedFlag;
    public static byte storedOption;
    private static byte repeatCount = 0;
    private static byte scrollPhase;
    public static byte pendingAction;
    public static byte pendingParam;
    public static long lastUpdate;
    public static long screenStartTime;
    public static byte fixtureScroll;
    public static short selectedPlayer = 0;
    private static long frameTick = 0L;
    private static long lastTick = 0L;
    public static int[] columnWidths;
    public static short[] rowHeights;
    private static boolean detailsShown;
    public static byte[] attributeValues;
    public static int squadScroll;
    public static byte coachingTier;
    public static byte trainingTier;
    public static byte scrollFlag;
    // Pairs of tip text ids, selected by tipIndex
    private static int[] tipTextIds = {298, 0, 402, 0, 434, 0, 448, 0, 57, 0, 434, 0};
    private static int tipIndex = 0;
    private static int menuPhase = 0;
    private static long sessionStart;
    public static int displayCounter = 0;

    private static void handleScreen(int state, int page) {
        int showsPeriod = 0;
        int needsFlagUpdate = 0;
        pageMode = 0;

        switch (state) {
            case 1:
                switch (page) {
                    case 5: {
                        needsFlagUpdate = 1;
                        menuPhase = 2;
                        currentMenu = 5;
                        long time = GameMain.frameTime;
                        lastTick = time;
                        frameTick = time;
                        sessionStart = time;
                        screenStartTime = time;

                        for (int teamIndex = 0; teamIndex < 9; ++teamIndex) {
                            flags[30 + teamIndex] = teamIndex;
                        }

                        spinnerFrameTime = sessionStart;
                        displayCounter = 0;
                        selectedItem = configValues[13];
                        flags[16] = selectedItem;
                        dirX = 0;
                        dirY = 0;
                        updateVisibleRange();
                        CommentaryGenerator.period = 0;
                        break;
                    }

                    case 6: {
                        currentMenu = 5;
                        if (CommentaryGenerator.gameMode == 1) {
                            flags[0] = 409;
                            flags[1] = 0;
                        } else {
                            flags[0] = 719;
                            flags[1] = configValues[24];
                        }
                        break;
                    }

                    case 8:
                        CommentaryGenerator.gameMode = 2;
                        break;

                    case 9: {
                        needsFlagUpdate = 1;
                        updateVisibleLines();
                        activeCount = 0;

                        for (int i = 0; i < 20; ++i) {
                            if (GameState.eventLog[i][0] == 1) {
                                ++activeCount;
                            }
                        }

                        itemCount = activeCount;
                        Log.log("Max " + itemCount);
                        selectedRow = 0;
                        scrollOffset = 0;
                        pageColumns = 5;
                        int boardLine;
                        for (boardLine = 0; boardLine < 9; ++boardLine) {
                            flags[36 + boardLine] = 1;
                            if (scrollOffset + boardLine >= itemCount) {
                                flags[36 + boardLine] = 0;
                            }
                        }

                        updateVisibleRange();
                        if (itemCount > scrollOffset + pageSize) {
                            flags[253] = 0;
                            flags[254] = 1;
                        }
                        break;
                    }

                    case 10: {
                        needsFlagUpdate = 1;
                        currentEntry = recentEntries[selectedRow];
                        if (currentEntry[11] == 2 && (currentEntry[10] & 255) != 0 || currentEntry[11] == 8) {
                            setSoftKeys(485, 5);
                        } else {
                            setSoftKeys(4, 5);
                        }

                        currentEntry[7] = 0;
                        flags[12] = currentEntry[5];
                        flags[13] = currentEntry[6];
                        if (currentEntry[11] == 2 || currentEntry[11] == 1 || currentEntry[11] == 6) {
                            GameState.selectedPlayerId = currentEntry[8];
                            GameState.offerLeague = (byte) ((currentEntry[9] >> 8) & 255);
                            GameState.offerTeam = (byte) ((currentEntry[9] >> 0) & 255);
                            GameState.offerPrice = (currentEntry[10] >> 8) & 255;
                            shownPlayerId = GameState.selectedPlayerId;
                            GameState.playerBuffer = CommentaryGenerator.decodePlayerRecord(shownPlayerId, GameState.playerBuffer);
                        }
                        break;
                    }

                    case 11:
                        needsFlagUpdate = 1;
                        switch (GameState.getFormMessage(true)) {
                            case 9:
                                flags[10] = 2;
                                break;

                            case 10:
                                flags[10] = 0;
                                break;

                            case 11:
                                flags[10] = 1;
                                break;

                            default:
                                break;
                        }

                        updateVisibleRange();
                        break;

                    case 12: {
                        needsFlagUpdate = 1;
                        flags[20] = GameState.playerBuffer[24];
                        flags[232] = GameState.playerBuffer[26];
                        flags[19] = GameState.playerBuffer[25];
                        flags[7] = GameState.playerBuffer[27] - 1;
                        if (GameState.cashBalance < 0) {
                            flags[33] = 5;
                        } else {
                            flags[33] = 0;
                        }
                        break;
                    }

                    case 13:
                    case 14: {
                        needsFlagUpdate = 1;
                        if (page == 14) {
                            if (backScreen == 0) {
                                if (previousScreen != 9 && previousScreen != 10) {
                                    if (GameState.gameMode == 1) {
                                        backScreen = 38;
                                    } else {
                                        backScreen = 36;
                                    }
                                } else {
                                    backScreen = 10;
                                }
                            }

                            softKeyTextIds[0] = 4;
                            if (backScreen == 10) {
                                // Low byte is the league, next byte the team the player belongs to
                                int location = GameState.findPlayerTeam((int) shownPlayerId);
                                if ((byte) (location & 255) == GameState.currentLeague
                                        && (byte) ((location >> 8) & 255) == GameState.currentTeam
                                        && GameState.teamData[GameState.currentLeague][18 + GameState.currentTeam * 88 + 35] > 14) {
                                    softKeyTextIds[0] = 486;
                                }
                            }
                            softKeyTextIds[1] = 5;
                        } else if (backScreen == 0) {
                            Log.log("Set up return menu as " + previousScreen);
                            backScreen = (byte) previousScreen;
                        }

                        detailScreen = 13;
                        flags[22] = 10;
                        detailsShown = false;
                        byte position = GameState.playerBuffer[24];
                        flags[20] = position;
                        flags[232] = GameState.playerBuffer[26];
                        // Each team record is 88 bytes after an 18-byte header
                        int teamBase = 18 + GameState.currentTeam * 88;
                        for (int squadSlot = 0; squadSlot < GameState.teamData[GameState.currentLeague][teamBase + 35]; ++squadSlot) {
                            short playerId = (short) (((GameState.teamData[GameState.currentLeague][teamBase + 40 + squadSlot * 2] & 255) << 8)
                                    | ((GameState.teamData[GameState.currentLeague][teamBase + 40 + squadSlot * 2 + 1] & 255) << 0));
                            if (playerId == shownPlayerId) {
                                flags[218] = GameState.playerStats[squadSlot][29];
                                flags[219] = GameState.playerStats[squadSlot][28];
                            }
                        }
                        int labelBase = position != 0 ? 4 : 11;
                        flags[222] = computeBaseValue(GameState.playerBuffer, position);
                        for (int attr = 0; attr < 7; ++attr) {
                            flags[10 + attr] = attr + labelBase;
                            flags[210 + attr] = GameState.playerBuffer[16 + attr];
                        }
                        flags[9] = GameState.playerFlags[shownPlayerId] & 1;
                        break;
                    }

                    case 16: {
                        short[] roleIds;
                        if (popupParentPage == 38) {
                            roleIds = CommentaryGenerator.rolePlayers[CommentaryGenerator.userSide];
                        } else {
                            roleIds = CommentaryGenerator.readRolePlayers((short) GameState.currentLeague, (short) GameState.currentTeam);
                        }

                        if (shownPlayerId == roleIds[0]) {
                            flags[57] = 1;
                        } else {
                            flags[57] = 0;
                        }

                        if (shownPlayerId == roleIds[1]) {
                            flags[58] = 1;
                        } else {
                            flags[58] = 0;
                        }

                        if (shownPlayerId == roleIds[2]) {
                            flags[59] = 1;
                        } else {
                            flags[59] = 0;
                        }

                        if (shownPlayerId == roleIds[3]) {
                            flags[60] = 1;
                        } else {
                            flags[60] = 0;
                        }
                        break;
                    }

                    case 17: {
                        needsFlagUpdate = 1;
                        GameState.savedLeague = storedLeague;
                        GameState.savedTeam = storedTeam;
                        flags[9] = storedFlag;
                        flags[10] = storedOption;
                        if (GameState.cashBalance < 0) {
                            flags[33] = 5;
                        } else {
                            flags[33] = 0;
                        }

                        for (int attr = 0; attr < 7; ++attr) {
                            flags[164 + attr + 4] = attributeValues[attr];
                            flags[164 + attr + 4] = MathUtil.replaceIfBelow(flags[164 + attr + 4], 0, 100);
                        }

                        int labelBase;
                        if (flags[9] != 0) {
                            labelBase = 4;
                        } else {
                            labelBase = 11;
                        }

                        flags[18] = labelBase + 0;
                        flags[19] = labelBase + 1;
                        flags[20] = labelBase + 2;
                        flags[21] = labelBase + 3;
                        flags[22] = labelBase + 4;
                        flags[23] = labelBase + 5;
                        flags[24] = labelBase + 6;
                        break;
                    }

                    case 18: {
                        needsFlagUpdate = 1;
                        flags[52] = 1;
                        int statIndex = 4;
                        flags[50] = GameState.trainingSettings[statIndex + 0];
                        flags[53] = GameState.trainingSettings[statIndex + 1];
                        statIndex += 2;
                        flags[51] = GameState.trainingSettings[statIndex + 0];
                        flags[54] = GameState.trainingSettings[statIndex + 1];
                        break;
                    }

                    case 19:
                        needsFlagUpdate = 1;
                        GameState.cashBalance = GameState.transferBudget + GameState.gateIncome + GameState.seasonIncome + GameState.salesIncome - GameState.purchaseSpending - GameState.wageExpenses;
                        if (GameState.cashBalance < 0) {
                            flags[6] = 5;
                        } else {
                            flags[6] = 0;
                        }

                        updateVisibleRange();
                        break;

                    case 20: {
                        needsFlagUpdate = 1;
                        historySeason = 0;
                        scrollFlag = 0;
                        flags[253] = 0;
                        if (GameState.completedSeasons == 0) {
                            flags[254] = 0;
                        } else {
                            flags[254] = 1;
                        }
                        break;
                    }

                    case 21: {
                        needsFlagUpdate = 1;
                        updateVisibleLines();
                        if (pageSize == 0) {
                            pageSize = 10;
                        }
                        itemCount = 8 >> europeanRoundShown;
                        selectedIndex = 0;
                        scrollOffset = 0;
                        pageColumns = 5;
                        updateVisibleRange();
                        flags[88] = europeanRoundShown;
                        if (GameState.europeanRoundIndex > 0) {
                            flags[89] = 1;
                        } else {
                            flags[89] = 0;
                        }

                        if (GameState.gameMode == 1) {
                            softKeyTextIds[0] = 3;
                            softKeyTextIds[1] = 4;
                        } else {
                            softKeyTextIds[0] = 4;
                            softKeyTextIds[1] = 5;
                        }

                        if (scrollOffset > 0) {
                            flags[253] = 1;
                        }

                        if (scrollOffset + pageSize < itemCount) {
                            flags[254] = 1;
                        }
                        break;
                    }

                    case 22: {
                        needsFlagUpdate = 1;
                        updateVisibleLines();
                        if (pageSize == 0) {
                            pageSize = 14;
                        }
                        itemCount = 16 >> domesticRoundShown;
                        selectedIndex = 0;
                        scrollOffset = 0;
                        pageColumns = 5;
                        updateVisibleRange();
                        flags[87] = domesticRoundShown;
                        if (GameState.domesticCupIndex > 0) {
                            flags[89] = 1;
                        } else {
                            flags[89] = 0;
                        }

                        if (GameState.gameMode == 1) {
                            softKeyTextIds[0] = 3;
                            softKeyTextIds[1] = 4;
                        } else {
                            softKeyTextIds[0] = 4;
                            softKeyTextIds[1] = 5;
                        }

                        if (scrollOffset > 0) {
                            flags[253] = 1;
                        }

                        if (scrollOffset + pageSize < itemCount) {
                            flags[254] = 1;
                        }
                        break;
                    }

                    case 23: {
                        needsFlagUpdate = 1;
                        if (GameState.gameMode == 1 || GameState.gameMode == 6) {
                            if (CommentaryGenerator.period == 0) {
                                flags[84] = 2;
                            } else if (CommentaryGenerator.period == 1) {
                                flags[84] = 3;
                            }
                        } else if (GameState.hasWeekResults()) {
                            flags[84] = 1;
                        } else {
                            flags[84] = 0;
                        }

                        updateVisibleLines();
                        if (pageSize == 0) {
                            pageSize = 12;
                        }

                        itemCount = GameState.leagueMatchCounts[GameState.currentLeague];
                        selectedIndex = 0;
                        scrollOffset = 0;
                        pageColumns = 5;
                        updateVisibleRange();
                        if (scrollOffset > 0) {
                            flags[253] = 1;
                        }

                        if (scrollOffset + pageSize < itemCount) {
                            flags[254] = 1;
                        }

                        if (CommentaryGenerator.period == 1) {
                            softKeyTextIds[1] = 550;
                        } else if (CommentaryGenerator.period == 0 && GameState.gameMode == 1) {
                            softKeyTextIds[1] = 4;
                        } else {
                            softKeyTextIds[0] = 4;
                            softKeyTextIds[1] = 5;
                        }
                        break;
                    }

                    case 24: {
                        needsFlagUpdate = 1;
                        buildFixtureRows();
                        listMenu = 24;
                        parentScreen = 35;
                        updateVisibleLines();
                        int rowCount = GameState.leagueRoundCounts[GameState.currentLeague] + 3;

                        int roundIndex;
                        for (roundIndex = 0; roundIndex <= GameState.domesticRoundsWon && roundIndex < 5; ++roundIndex) {
                            if (GameState.teamDomesticCupFixtures[roundIndex] != null) {
                                ++rowCount;
                            }
                        }

                        for (roundIndex = 0; roundIndex <= GameState.europeanRoundsWon && roundIndex < 4; ++roundIndex) {
                            if (GameState.teamEuropeanCupFixtures[roundIndex] != null) {
                                ++rowCount;
                            }
                        }

                        itemCount = rowCount;
                        if (fixtureScroll > itemCount - pageSize) {
                            fixtureScroll = (byte) (itemCount - pageSize);
                        }

                        scrollOffset = fixtureScroll;
                        selectedIndex = fixtureScroll;
                        pageColumns = 12;
                        updateVisibleRange();
                        flags[253] = 0;
                        flags[254] = 1;
                        break;
                    }

                    case 25: {
                        int teamBase = 18 + GameState.savedTeam * 88;
                        setLeftBadge(GameState.teamData[GameState.savedLeague][teamBase + 38]);
                        break;
                    }

                    case 26: {
                        GameState.pickLeague = 0;
                        GameState.pickTeam = 0;
                        GameState.browseLeague = 0;
                        GameState.browseTeam = 1;
                        currentMenu = 6;
                        int leftBase = 18 + GameState.pickTeam * 88;
                        setLeftBadge(GameState.teamData[GameState.pickLeague][leftBase + 38]);
                        flags[2] = GameState.teamData[GameState.pickLeague][leftBase + 39];
                        int rightBase = 18 + GameState.browseTeam * 88;
                        setRightBadge(GameState.teamData[GameState.browseLeague][rightBase + 38]);
                        flags[5] = GameState.teamData[GameState.browseLeague][rightBase + 39];
                        flags[56] = 22;
                        break;
                    }

                    case 27: {
                        if (CommentaryGenerator.gameMode == 1) {
                            gotoPage(26, false);
                        } else {
                            loadMatchState(configValues[24], configValues[25]);
                        }
                        break;
                    }

                    case 28: {
                        needsFlagUpdate = 1;
                        if (CommentaryGenerator.period == 1) {
                            softKeyTextIds[0] = 4;
                        }

                        currentMenu = 28;
                        parentScreen = 35;
                        updateVisibleLines();
                        cursorRow = 0;
                        if (GameState.savedLeague == GameState.leagueCount) {
                            GameState.savedLeague = GameState.currentLeague;
                        }

                        itemCount = GameState.teamData[GameState.savedLeague][16];
                        if (squadScroll > itemCount - pageSize) {
                            squadScroll = itemCount - pageSize;
                        }

                        selectedIndex = squadScroll;
                        scrollOffset = squadScroll;
                        pageColumns = 12;
                        updateVisibleRange();
                        flags[253] = 0;
                        flags[254] = 0;
                        if (scrollOffset > 0) {
                            flags[253] = 1;
                        }
                        if (scrollOffset + pageSize < itemCount) {
                            flags[254] = 1;
                        }
                        break;
                    }

                    case 29: {
                        needsFlagUpdate = 1;
                        parentScreen = 29;
                        detailScreen = 29;
                        updateVisibleLines();
                        itemCount = GameState.searchResultCount;
                        if (savedScroll > itemCount - pageSize || savedSelection < 0) {
                            savedSelection = 0;
                            savedScroll = 0;
                        }

                        selectedRow = selectedIndex = savedSelection;
                        scrollOffset = savedScroll;
                        selectedItem = cursorRow = selectedIndex - scrollOffset;
                        pageColumns = 2;
                        pageMode = 1;
                        updateVisibleRange();
                        if (cursorRow > 0) {
                            flags[253] = 1;
                        } else {
                            flags[253] = 0;
                        }
                        if (selectedIndex < itemCount - 1) {
                            flags[254] = 1;
                        }
                        break;
                    }

                    case 30: {
                        showsPeriod = 1;
                        if (GameState.matchStats[2] < GameState.matchStats[4]) {
                            GameState.matchStats[2] = GameState.matchStats[4];
                        }

                        if (GameState.matchStats[3] < GameState.matchStats[5]) {
                            GameState.matchStats[3] = GameState.matchStats[5];
                        }

                        flags[168] = GameState.matchStats[2];
                        flags[169] = GameState.matchStats[3];
                        flags[170] = GameState.matchStats[4];
                        flags[171] = GameState.matchStats[5];
                        flags[172] = GameState.matchStats[2] - GameState.matchStats[4];
                        flags[173] = GameState.matchStats[3] - GameState.matchStats[5];
                        flags[174] = GameState.matchStats[6];
                        flags[175] = GameState.matchStats[7];
                        flags[176] = GameState.matchStats[18];
                        flags[177] = GameState.matchStats[19];
                        flags[178] = GameState.matchStats[8];
                        flags[179] = GameState.matchStats[9];
                        flags[182] = GameState.matchStats[10];
                        flags[183] = GameState.matchStats[11];
                        int homePossession = GameState.matchStats[12] + GameState.matchStats[14] + GameState.matchStats[16];
                        int awayPossession = GameState.matchStats[13] + GameState.matchStats[15] + GameState.matchStats[17];

                        if (homePossession == 0 && awayPossession == 0) {
                            awayPossession = 50;
                            homePossession = 50;
                        }

                        flags[180] = homePossession * 100 / (homePossession + awayPossession);
                        flags[181] = 100 - flags[180];
                        break;
                    }

                    case 31: {
                        showsPeriod = 1;
                        if (GameState.matchPaused) {
                            flags[19] = 265;
                        } else {
                            flags[19] = 241;
                        }
                        flags[18] = 2708765;
                        flags[16] = CommentaryGenerator.currentTextId;
                        break;
                    }

                    case 32: {
                        showsPeriod = 1;
                        break;
                    }

                    case 34:
                        needsFlagUpdate = 1;

                    case 33: {
                        if (page == 33) {
                            showsPeriod = 1;
                        }
                        flags[16] = GameState.teamData[GameState.currentLeague][18 + GameState.currentTeam * 88 + 36];
                        flags[17] = GameState.playingStyle;
                        flags[18] = GameState.passingStyle;
                        flags[19] = GameState.tacklingStyle;
                        GameState.getFormationLayout(flags[16], flags[17], GameState.formationLayout);
                        break;
                    }

                    case 35: {
                        needsFlagUpdate = 1;
                        flags[16] = 5;
                        updateVisibleLines();
                        itemCount = GameState.teamData[GameState.savedLeague][18 + GameState.savedTeam * 88 + 35];
                        if (previousScreen != 14 && previousScreen != 13) {
                            selectedIndex = 0;
                            scrollOffset = 0;
                        } else {
                            selectedIndex = configValues[14];
                            scrollOffset = configValues[15];
                            cursorRow = configValues[16];
                        }
                        pageColumns = 12;
                        updateVisibleRange();
                        flags[253] = 0;
                        flags[254] = 1;
                        flags[8] = 0;
                        flags[9] = 1;
                        break;
                    }

                    case 36:
                        showOverlay(51);
                        inputPage = currentIndex;
                        needsFlagUpdate = 1;

                    case 38:
                        previousScreen = currentIndex;

                    case 39:
                    case 40: {
                        if (page != 36) {
                            showsPeriod = 1;
                        }
                        markedRow = -1;
                        scrollPhase = 0;
                        if (page == 38) {
                            flags[16] = 5;
                            if (CommentaryGenerator.phase == 0 && CommentaryGenerator.matchOver || CommentaryGenerator.period == 4) {
                                softKeyTextIds[0] = 4;
                            }
                        }

                        updateVisibleLines();
                        itemCount = GameState.teamData[GameState.currentLeague][18 + GameState.currentTeam * 88 + 35];
                        if (previousScreen != 14 && previousScreen != 13) {
                            selectedRow = 0;
                            scrollOffset = 0;
                        } else {
                            selectedIndex = configValues[14];
                            scrollOffset = configValues[15];
                            cursorRow = configValues[16];
                        }

                        pageColumns = 8;
                        updateVisibleRange();
                        if (CommentaryGenerator.gameMode != 1) {
                            GameState.savedTeam = GameState.currentTeam;
                            GameState.savedLeague = GameState.currentLeague;
                        } else {
                            GameState.savedTeam = GameState.pickTeam;
                            GameState.savedLeague = GameState.pickLeague;
                        }

                        flags[253] = selectedRow == 0 ? 0 : 1;
                        flags[254] = selectedRow < itemCount - 1 ? 1 : 0;
                        flags[251] = 1;
                        flags[252] = 1;
                        flags[8] = 0;
                        flags[9] = 1;
                        if (page == 36) {
                            shownPlayerId = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, selectedRow);
                            GameState.playerBuffer = CommentaryGenerator.decodePlayerRecord(shownPlayerId, GameState.playerBuffer);
                        }

                        refreshVisibleRows(state, page);
                        break;
                    }

                    case 37: {
                        if (CommentaryGenerator.gameMode != 0) {
                            flags[15] = 408;
                            flags[16] = 0;
                        } else {
                            flags[15] = 525;
                            flags[16] = 0;
                        }
                        break;
                    }

                    case 41: {
                        showsPeriod = 1;
                        updateVisibleLines();
                        if (pageSize == 0) {
                            pageSize = 12;
                        }
                        itemCount = CommentaryGenerator.eventWriteIndex;
                        selectedIndex = 0;
                        scrollOffset = 0;
                        flags[253] = 0;
                        flags[254] = 0;
                        if (itemCount > pageSize) {
                            if (scrollOffset > 0) {
                                flags[253] = 1;
                            }
                            if (scrollOffset + pageSize < itemCount) {
                                flags[254] = 1;
                            }
                        }
                        pageColumns = 5;
                        break;
                    }

                    case 42: {
                        switch (GameState.checkSeasonEnd()) {
                            case 0: {
                                flags[58] = 42;
                                flags[59] = (TrigTables.nextRandom() & 0xffff) % 3;
                                break;
                            }

                            case 1: {
                                flags[58] = 39;
                                flags[59] = (TrigTables.nextRandom() & 0xffff) % 3;
                                break;
                            }

                            default:
                                break;
                        }
                        break;
                    }

                    case 53: {
                        GameState.selectedPlayerId = (short) GameState.eventState[4];
                        CommentaryGenerator.decodePlayerRecord(GameState.selectedPlayerId, GameState.playerBuffer);
                        int textBase = GameState.eventState[1] * 4;
                        flags[100] = textBase;
                        flags[101] = textBase + 1;
                        flags[102] = textBase + 2;
                        flags[103] = textBase + 3;
                        Log.log("Special Event number " + GameState.eventState[1]);
                        break;
                    }

                    case 55: {
                        needsFlagUpdate = 1;
                        GameState.selectedPlayerId = shownPlayerId;
                        break;
                    }

                    case 61: {
                        switch (optionLevel) {
                            case 0:
                                flags[8] = 22;
                                flags[10] = 26;
                                break;
                            case 1:
                                flags[8] = 23;
                                flags[10] = 27;
                                break;
                            case 2:
                                flags[8] = 24;
                                flags[10] = 28;
                                break;
                            default:
                                break;
                        }
                        break;
                    }

                    case 62: {
                        needsFlagUpdate = 1;
                        if (GameState.hasWeekResults()) {
                            flags[0] = 3;
                        } else {
                            flags[0] = 0;
                        }
                        updateVisibleRange();
                        break;
                    }

                    case 63: {
                        cursorRow = configValues[18];
                        selectedItem = cursorRow;
                        if (cursorRow == 0) {
                            int length = charStringLength(managerFirstName, 0, 8);
                            BitUtil.startEditing(managerFirstName, 0, length, BitUtil.CAPITALISE, 8);
                        }

                        if (cursorRow == 1) {
                            int length = charStringLength(managerLastName, 0, 8);
                            BitUtil.startEditing(managerLastName, 0, length, BitUtil.CAPITALISE, 8);
                        }

                        if (cursorRow == 2) {
                            int length = charStringLength(managerNickname, 0, 11);
                            BitUtil.startEditing(managerNickname, 0, length, BitUtil.CAPITALISE, 11);
                        }
                        break;
                    }

                    case 65:
                        needsFlagUpdate = 1;

                    case 66: {
                        GameState.chooseKitColours();
                        byte homeLeague = (byte) GameState.currentMatch[6];
                        byte awayLeague = (byte) GameState.currentMatch[7];
                        byte homeSlot = (byte) GameState.currentMatch[3];
                        int homeBase = 18 + GameState.currentMatch[3] * 88;
                        int awayBase = 18 + GameState.currentMatch[4] * 88;
                        if (homeLeague == GameState.currentLeague && homeSlot == GameState.currentTeam) {
                            flags[53] = 21;
                            flags[56] = 22;
                        } else {
                            flags[53] = 22;
                            flags[56] = 21;
                        }
                        flags[2] = GameState.teamData[homeLeague][homeBase + 39];
                        flags[5] = GameState.teamData[awayLeague][awayBase + 39];
                        Log.log("matchType " + getMatchType());
                        switch (getMatchType()) {
                            case 0:
                                for (int matches = 0; matches < 3; ++matches) {
                                    if (GameState.friendlyFixtures[matches][2] == GameState.currentDate) {
                                        attendance = GameState.friendlyFixtures[matches][5] * 1000;
                                    }
                                }
                                break;

                            case 1:
                                if (CommentaryGenerator.gameMode == 0) {
                                    for (int matches = 0; matches < GameState.leagueMatchCounts[GameState.currentLeague]; ++matches) {
                                        if (getHomeTeam() == GameState.weekFixtures[getHomeLeague()][matches][0] && getHomeLeague() == GameState.weekFixtures[getHomeLeague()][matches][6]
                                                || getAwayTeam() == GameState.weekFixtures[getAwayLeague()][matches][1] && getAwayLeague() == GameState.weekFixtures[getAwayLeague()][matches][7]) {
                                            attendance = GameState.weekFixtures[GameState.currentLeague][matches][5] * 1000;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                attendance = GameState.teamData[GameState.pickLeague][18 + GameState.pickTeam * 88 + 34] * 1000;
                                break;

                            case 2:
                                attendance = GameState.teamData[GameState.currentMatch[6]][homeBase + 34] * 1000 * (70 + (TrigTables.nextRandom() & 255) % 30) / 100;
                                Log.log("match attendance is calculated as " + attendance);
                                break;

                            case 3:
                                attendance = GameState.teamData[GameState.currentMatch[6]][homeBase + 34] * 1000 * (70 + (TrigTables.nextRandom() & 255) % 30) / 100;
                                break;

                            case 4:
                                attendance = GameState.teamData[GameState.currentLeague][18 + GameState.currentTeam * 88 + 34] * 1000;
                                break;

                            default:
                                break;
                        }
                        break;
                    }

                    case 67: {
                        int messageIndex = (TrigTables.nextRandom() & 65535) % 3;
                        int goalDifference = GameState.matchStats[0] - GameState.matchStats[1];
                        if (CommentaryGenerator.gameMode == 2 && (GameState.pickTeam != GameState.currentTeam || GameState.pickLeague != GameState.currentLeague)) {
                            goalDifference = -goalDifference;
                        }

                        if (goalDifference > 0) {
                            if (CommentaryGenerator.gameMode == 2) {
                                configValues[21 + configValues[25]] |= 1 << configValues[24];
                                saveSettings();
                            }
                        } else if (goalDifference == 0) {
                            messageIndex += 3;
                        } else {
                            messageIndex += 6;
                        }

                        if (CommentaryGenerator.gameMode == 2 && messageIndex == 0) {
                            messageIndex = 1;
                        }

                        flags[15] = messageIndex;
                        break;
                    }

                    default:
                        break;
                }

                if (showsPeriod != 0) {
                    if (CommentaryGenerator.period == 4) {
                        flags[7] = CommentaryGenerator.periodBase;
                    } else {
                        flags[7] = CommentaryGenerator.periodBase + CommentaryGenerator.periodMinute;
                    }

                    flags[6] = CommentaryGenerator.period;
                    if (CommentaryGenerator.phase == 0) {
                        if (CommentaryGenerator.period != 0 && CommentaryGenerator.period != 2) {
                            flags[6] = 6;
                        } else {
                            flags[6] = 5;
                        }
                    }
                } else {
                    flags[246] = tipTextIds[(tipIndex << 1) + 0];
                    flags[247] = tipTextIds[(tipIndex << 1) + 1];
                    if (needsFlagUpdate != 0) {
                        updateUnreadMarker();
                    }
                }

                refreshPageTexts(page, 0);
                break;

            case 2:
                return;

            default:
                break;
        }
    }
    public static int focusState = 0;
    public static char[] managerLastName;
    public static char[] firstNameEditCopy;
    public static char[] lastNameEditCopy;
    public static int selectedRow;
    public static int pendingY;
    public static byte bidPrice;
    private static byte substitutionMade;
    private static byte lineupSwapped;

    private static void handlePageExit(int state, int page) {
        switch (state) {
            case 1:
                switch (page) {
                    case 5:
                        pendingX = 0;
                        pendingY = 0;
                        configValues[13] = (byte) selectedItem;
                        break;
                    case 9:
                    case 23:
                    case 62:
                        previousScreen = currentIndex;
                        break;
                    case 12:
                        bidPrice = (byte) (flags[7] + 1);
                        touchChunk(bidPrice);
                        break;
                    case 16:
                        if (GameState.gameMode == 1) {
                            storePlayerNames(CommentaryGenerator.getTeamStats(0), CommentaryGenerator.getTeamStats(1), 1);
                        }
                        break;
                    case 26:
                        GameState.currentMatch[0] = 2;
                        GameState.currentMatch[1] = 0;
                        GameState.currentMatch[3] = (short) GameState.pickTeam;
                        GameState.currentMatch[4] = (short) GameState.browseTeam;
                        GameState.currentMatch[5] = 4;
                        GameState.currentMatch[6] = (short) GameState.pickLeague;
                        GameState.currentMatch[7] = (short) GameState.browseLeague;
                        GameState.setupPickedTeam();
                        break;
                    case 27:
                        GameState.currentMatch[0] = 2;
                        GameState.currentMatch[1] = 0;
                        GameState.currentMatch[3] = (short) GameState.pickTeam;
                        GameState.currentMatch[4] = (short) GameState.browseTeam;
                        GameState.currentMatch[5] = (short) GameState.matchType;
                        GameState.currentMatch[6] = (short) GameState.pickLeague;
                        GameState.currentMatch[7] = (short) GameState.browseLeague;
                        GameState.setupPickedTeam();
                        break;
                    case 33: {
                            int formationOffset = 18 + GameState.currentTeam * 88 + 36;
                            if (CommentaryGenerator.phase != 0) {
                                if (GameState.playingStyle != flags[17] || GameState.passingStyle != flags[18] || GameState.tacklingStyle != flags[19]) {
                                    CommentaryGenerator.buildCommentary(131072);
                                }
                                if ((GameState.teamData[GameState.currentLeague][formationOffset] & 255) != flags[16]) {
                                    CommentaryGenerator.buildCommentary(262144);
                                }
                            }

                            GameState.playingStyle = (byte) flags[17];
                            GameState.teamData[GameState.currentLeague][formationOffset] = (byte) flags[16];
                            GameState.passingStyle = (byte) flags[18];
                            GameState.tacklingStyle = (byte) flags[19];
                            break;
                        }
                    case 34: {
                            GameState.playingStyle = (byte) flags[17];
                            GameState.teamData[GameState.currentLeague][18 + GameState.currentTeam * 88 + 36] = (byte) flags[16];
                            GameState.passingStyle = (byte) flags[18];
                            GameState.tacklingStyle = (byte) flags[19];
                            break;
                        }
                    case 35:
                    case 36:
                        configValues[14] = (byte) selectedRow;
                        configValues[15] = (byte) scrollOffset;
                        configValues[16] = (byte) selectedItem;
                        markedPlayerRecord = null;
                        break;
                    case 38:
                        if (substitutionMade == 1) {
                            substitutionMade = 0;
                            storePlayerNames(CommentaryGenerator.getTeamStats(0), CommentaryGenerator.getTeamStats(1), 1);
                            CommentaryGenerator.buildCommentary(64);
                        } else if (lineupSwapped == 1) {
                            lineupSwapped = 0;
                            storePlayerNames(CommentaryGenerator.getTeamStats(0), CommentaryGenerator.getTeamStats(1), 1);
                        }
                        configValues[14] = (byte) selectedRow;
                        configValues[15] = (byte) scrollOffset;
                        configValues[16] = (byte) selectedItem;
                        break;
                    case 54: {
                            // Reloads the resources and text tables when configValues[0] changes.
                            if (activeLanguage != configValues[0]) {
                                activeLanguage = configValues[0];
                                g.select(g.resolve(activeLanguage));
                                g.load(activeLanguage, 1, cacheBuffer);
                                loadMatchAssets();
                                initSeparatorChar();
                                copyTextInto(managerFirstName, 0, 541, 0);
                                copyTextInto(firstNameEditCopy, 0, 541, 0);
                                copyTextInto(managerLastName, 0, 541, 1);
                                copyTextInto(lastNameEditCopy, 0, 541, 1);
                                copyTextInto(managerNickname, 0, 541, 2);
                                copyTextInto(nicknameEditCopy, 0, 541, 2);
                            }
                            saveSettings();
                            break;
                        }
                    case 63:
                        configValues[18] = (byte) selectedItem;
                        break;
                    case 67:
                        GameState.setGameMode(3);
                        break;
                }
                break;
            case 2:
                if (page == 0) {
                    activeLanguage = configValues[0];
                    g.select(g.resolve(activeLanguage));
                    g.load(activeLanguage, 1, cacheBuffer);
                }
        }
    }

	private static short[][] animationFrames = new short[60][];
	private static int[] intArrayC;

	public static byte pageDirY;
	public static byte pageCursorIndex;

	public static byte pendingTeam;

	private static short shownPlayerId;
	public static byte bestSlot;

	public static byte markedRow;
	public static int enteringSlot;
	public static byte dummy1;
	public static int dummy0;
	public static int secondaryIndex;
	public static int tertiaryIndex;
	private static int currentTip = 0;
	public static int leavingSlot;

	private static int tipSlidePercent;
	private static int returnPage;
	public static int indexB;
	private static boolean hexWheelShown;

	public static int pendingX = -1;
	public static int selectedTeam;
	public static Text primaryGraphic;
	public static Text secondaryGraphic;
	private static Text scratchGraphic = new Text();
	public static short[] frameRectA;
	public static byte bufferFlagW;
	public static byte bufferFlagX;
	public static byte squadReturnPage;

	// Runs menu command "command" raised while "page" is the active page.
	public static void handleCommand(int state, int page, int prevIndex, int command) {
        switch(state) {
            case 1:
                switch(command) {
                    case 2:
                        enterPage(43);
                        touchChunk(CommentaryGenerator.phase);
                        if (page == 32 || page == 31 || page == 41 || page == 39 || page == 38 || page == 33 || page == 30 || page == -46) {
                            matchReturnPage = page;
                        }
                        break;
                    case 3:
                        flags[7]--;
                        if (flags[7] < 0) {
                            flags[7] = 119;
                        }
                        refreshPageTexts(currentIndex, 0);
                        redrawCount = 2;
                        break;
                    case 4:
                        flags[7]++;
                        if (flags[7] >= 120) {
                            flags[7] = 0;
                        }
                        refreshPageTexts(currentIndex, 0);
                        redrawCount = 2;
                        break;
                    case 5:
                        exitPage();
                        gotoPage(currentIndex, false);
                        break;
                    case 6:
                        gotoPage(matchReturnPage, false);
                        break;
                    case 7:
                        GameState.searchDelay = 2;
                        enterPage(45);
                        GameState.setGameMode(9);
                        break;
                    case 8:
                        refreshPageTexts(currentIndex, 0);
                        redrawCount = 2;
                        break;
                    case 10:
                        if (CommentaryGenerator.gameMode != 0) {
                            gotoPage(66, false);
                        } else if (GameState.gameMode == 3) {
                            if (GameState.matchPending) {
                                gotoPage(65, false);
                            } else {
                                GameState.setGameMode(2);
                            }
                        }
                        break;
                    case 11:
                        GameState.setGameMode(3);
                        GameState.matchPending = false;
                        handleCommand(state, page, prevIndex, 18);
                        if (CommentaryGenerator.gameMode != 0) {
                            gotoPage(0, false);
                        } else {
                            handleCommand(state, page, prevIndex, 70);
                            gotoPage(5, false);
                        }
                        break;
                    case 14:
                        flags[selectedItem + 164] -= 10;
                        flags[selectedItem + 164] = MathUtil.replaceIfBelow(flags[selectedItem + 164], 0, 100);
                        if (flags[selectedItem + 164] == 0) {
                            storeResourceText(491, 0, 0, flags[25 + selectedItem - 4]);
                        } else {
                            storeNumber(flags[selectedItem + 164], 0, flags[25 + selectedItem - 4]);
                        }
                        redrawCount = 1;
                        break;
                    case 15:
                        flags[selectedItem + 164] += 10;
                        flags[selectedItem + 164] = MathUtil.replaceIfAbove(flags[selectedItem + 164], 100, 0);
                        if (flags[selectedItem + 164] == 0) {
                            storeResourceText(491, 0, 0, flags[25 + selectedItem - 4]);
                        } else {
                            storeNumber(flags[selectedItem + 164], 0, flags[25 + selectedItem - 4]);
                        }
                        redrawCount = 1;
                        break;
                    case 16:
                        if (scrollOffset > 0) {
                            --scrollOffset;
                            scrollOffset = TrigTables.max(scrollOffset, 0);
                        }
                        flags[253] = 0;
                        flags[254] = 0;
                        if (itemCount > pageSize) {
                            if (scrollOffset > 0) {
                                flags[253] = 1;
                            }
                            if (scrollOffset + pageSize < itemCount) {
                                flags[254] = 1;
                            }
                        }
                        refreshVisibleRows(1, page);
                        refreshPageTexts(currentIndex, 0);
                        break;
                    case 17:
                        if (scrollOffset + pageSize < itemCount) {
                            ++scrollOffset;
                        }
                        flags[253] = 0;
                        flags[254] = 0;
                        if (itemCount > pageSize) {
                            if (scrollOffset > 0) {
                                flags[253] = 1;
                            }
                            if (scrollOffset + pageSize < itemCount) {
                                flags[254] = 1;
                            }
                        }
                        refreshVisibleRows(1, page);
                        refreshPageTexts(currentIndex, 0);
                        break;
                    case 19:
                        enterPage(47);
                        break;
                    case 20:
                        syncPageFlags(true);
                        if (page == 47) {
                            saveSettings();
                        }
                        break;
                    case 21:
                        shownPlayerId = GameState.searchResults[selectedRow];
                        GameState.playerBuffer = CommentaryGenerator.decodePlayerRecord(shownPlayerId, GameState.playerBuffer);
                        savedSelection = selectedRow;
                        savedScroll = scrollOffset;
                        backScreen = (byte)currentIndex;
                        break;
                    case 22: {

                        GameState.makeTransferOffer(shownPlayerId,
                                        GameState.currentLeague,
                                        GameState.currentTeam,
                                        flags[21],
                                        bidPrice);
                        break;
                    }
                    case 23:
                        if((GameState.playerStats[selectedRow][31] & 7) != 0) {
                           return;
                        }

                        if(flags[16] == 3) {
                            if(selectedRow < 11) {
                                enterPage(16);
                            }
                            break;
                        }

                        if(flags[16] == 4) {
                            GameState.playerFlags[shownPlayerId] ^= 1;
                            refreshPageTexts(currentIndex, 0);
                            break;
                        }

                        if(markedRow == -1) {
                            markedRow = (byte) selectedRow;
                            softKeyTextIds[0] = 20;

                            if(overlayOpen) {
                                hideOverlay();
                                showOverlay(52);
                                inputPage = currentIndex;
                            }

                            flags[8] = 1;
                            flags[9] = 0;
                            markedPlayerRecord = new byte[34];
                            System.arraycopy(GameState.playerBuffer, 0, markedPlayerRecord, 0, 34);
                        } else {
                            markedPlayerRecord = null;
                            if(markedRow == selectedRow) {
                               markedRow = -1;
                            } else {
                                int idxOne = markedRow;
                                int idxTwo = selectedRow;
                                if(idxOne > idxTwo) {
                                   int swap = idxOne;
                                   idxOne = idxTwo;
                                   idxTwo = swap;
                                }

                                if(idxOne < 11 && idxTwo >= 11) {
                                   int teamBase = 18 + GameState.currentTeam * 88;
                                   int firstRole = (GameState.teamData[GameState.currentLeague][teamBase + 80] & 255) << 8 | GameState.teamData[GameState.currentLeague][teamBase + 81] & 255;
                                   int thirdRole = (GameState.teamData[GameState.currentLeague][teamBase + 84] & 255) << 8 | GameState.teamData[GameState.currentLeague][teamBase + 85] & 255;
                                   int secondRole = (GameState.teamData[GameState.currentLeague][teamBase + 82] & 255) << 8 | GameState.teamData[GameState.currentLeague][teamBase + 83] & 255;
                                   int fourthRole = (GameState.teamData[GameState.currentLeague][teamBase + 86] & 255) << 8 | GameState.teamData[GameState.currentLeague][teamBase + 87] & 255;
                                   short firstId = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, idxOne);
                                   short secondId = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, idxTwo);
                                   if(firstId == firstRole) {
                                      GameState.teamData[GameState.currentLeague][teamBase + 80] = (byte)(secondId >> 8 & 255);
                                      GameState.teamData[GameState.currentLeague][teamBase + 81] = (byte)(secondId >> 0 & 255);
                                   }

                                   if(firstId == thirdRole) {
                                      GameState.teamData[GameState.currentLeague][teamBase + 84] = (byte)(secondId >> 8 & 255);
                                      GameState.teamData[GameState.currentLeague][teamBase + 85] = (byte)(secondId >> 0 & 255);
                                   }

                                   if(firstId == secondRole) {
                                      GameState.teamData[GameState.currentLeague][teamBase + 82] = (byte)(secondId >> 8 & 255);
                                      GameState.teamData[GameState.currentLeague][teamBase + 83] = (byte)(secondId >> 0 & 255);
                                   }

                                   if(firstId == fourthRole) {
                                      GameState.teamData[GameState.currentLeague][teamBase + 86] = (byte)(secondId >> 8 & 255);
                                      GameState.teamData[GameState.currentLeague][teamBase + 87] = (byte)(secondId >> 0 & 255);
                                   }
                                }

                                int teamBase = 18 + 88 * GameState.currentTeam;
                                byte swapHigh = GameState.teamData[GameState.currentLeague][40 + teamBase + (idxOne << 1)];
                                GameState.teamData[GameState.currentLeague][40 + teamBase + (idxOne << 1)] = GameState.teamData[GameState.currentLeague][40 + teamBase + (idxTwo << 1)];
                                GameState.teamData[GameState.currentLeague][40 + teamBase + (idxTwo << 1)] = swapHigh;
                                byte swapLow = GameState.teamData[GameState.currentLeague][41 + teamBase + (idxOne << 1)];
                                GameState.teamData[GameState.currentLeague][41 + teamBase + (idxOne << 1)] = GameState.teamData[GameState.currentLeague][41 + teamBase + (idxTwo << 1)];
                                GameState.teamData[GameState.currentLeague][41 + teamBase + (idxTwo << 1)] = swapLow;
                                byte[] swapStats = GameState.playerStats[idxOne];
                                GameState.playerStats[idxOne] = GameState.playerStats[idxTwo];
                                GameState.playerStats[idxTwo] = swapStats;
                                markedRow = -1;
                            }

                            if(overlayOpen) {
                                shownPlayerId = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, selectedRow);
                                GameState.playerBuffer = CommentaryGenerator.decodePlayerRecord(shownPlayerId, GameState.playerBuffer);
                                hideOverlay();
                                showOverlay(51);
                                inputPage = currentIndex;
                            }

                            flags[8] = 0;
                            flags[9] = 1;
                            softKeyTextIds[0] = 252;
                        }

                        refreshPageTexts(currentIndex, 0);
                        break;
                    case 24:
                        if(currentIndex == 63) {
                            BitUtil.setFlag(BitUtil.DELETE);
                        }
                        break;
                    case 25:
                        CommentaryGenerator.gameMode = 1;
                        GameState.loadLeagueData("/leagueandteamdata.bin");
                        GameState.currentTeam = GameState.pickTeam;
                        GameState.currentLeague = GameState.pickLeague;
                        CommentaryGenerator.decodeSquad(GameState.playerStats, GameState.teamData, GameState.currentLeague, GameState.currentTeam);
                        tipSlidePercent = 100;
                        break;
                    case 26:
                        if(hasSavedGame() && configValues[20] == (10 | GameState.leagueCount << 8)) {
                            gotoPage(4, false);
                        } else {
                            gotoPage(3, false);
                        }
                        break;
                    case 27:
                        CommentaryGenerator.gameMode = 0;
                        GameState.loadGame();
                        CommentaryGenerator.decodeSquad(GameState.playerStats, GameState.teamData, GameState.currentLeague, GameState.currentTeam);
                        break;
                    case 28:
                        Log.log("Load match");

                        GameMain.setState(5);
                        Log.log("Masterstate set");
                        break;
                    case 29:
                        GameState.savePending = true;
                        break;
                    case 30:
                        scrollOffset -= pageSize;
                        scrollOffset = MathUtil.max(scrollOffset, 0);
                        selectedRow = scrollOffset;
                        updateVisibleRange();
                        redrawCount = 1;
                        selectedItem = listFirstItem;
                        refreshPageTexts(currentIndex, 0);
                        break;
                    case 31:
                        if(itemCount > pageSize) {
                           scrollOffset += pageSize;
                           scrollOffset = MathUtil.min(scrollOffset, itemCount - pageSize);
                           selectedRow = scrollOffset;
                           selectedItem = listFirstItem;
                           updateVisibleRange();
                           redrawCount = 1;
                           refreshPageTexts(currentIndex, 0);
                        }
                        break;
                    case 32:
                        scrollOffset -= pageSize;
                        scrollOffset = MathUtil.max(scrollOffset, 0);
                        selectedRow = scrollOffset;
                        redrawCount = 1;
                        selectedItem = listFirstItem;
                        refreshPageTexts(currentIndex, 0);
                        break;
                    case 33:
                        if(itemCount > pageSize) {
                           scrollOffset += pageSize;
                           scrollOffset = MathUtil.min(scrollOffset, itemCount - pageSize);
                           selectedRow = scrollOffset;
                           selectedItem = listFirstItem;
                           redrawCount = 1;
                           refreshPageTexts(currentIndex, 0);
                        }
                        break;
                    case 35:
                        if(backScreen == 10 && page == 14) {
                            int location = GameState.findPlayerTeam((int) shownPlayerId);
                            if((byte) (location & 255) == GameState.currentLeague && (byte) (location >> 8 & 255) == GameState.currentTeam
                                    && GameState.teamData[GameState.currentLeague][18 + GameState.currentTeam * 88 + 35] > 14) {
                               if(GameState.sellPlayer(GameState.selectedPlayerId, GameState.offerLeague, GameState.offerTeam) == 0) {
                                  GameState.salesIncome += GameState.offerPrice * 250000;
                               }

                               GameState.selectedPlayerId = 0;
                               GameState.offerLeague = 0;
                               GameState.offerTeam = 0;
                               GameState.offerPrice = 0;
                               backScreen = 0;
                               gotoPage(5, false);
                            }
                        }
                        break;
                    case 37:
                        if(popupParentPage == 38) {
                            CommentaryGenerator.rolePlayers[CommentaryGenerator.userSide][0] = shownPlayerId;
                        } else {
                            int teamBase = 88 * GameState.currentTeam + 18;
                            GameState.teamData[GameState.currentLeague][teamBase + 80] = (byte) (shownPlayerId >> 8 & 255);
                            GameState.teamData[GameState.currentLeague][teamBase + 80 + 1] = (byte) (shownPlayerId & 255);
                        }
                        redrawCount = 1;
                        flags[57] = 1;
                        break;
                    case 38:
                        if(popupParentPage == 38) {
                            CommentaryGenerator.rolePlayers[CommentaryGenerator.userSide][1] = shownPlayerId;
                        } else {
                            int teamBase = 88 * GameState.currentTeam + 18;
                            GameState.teamData[GameState.currentLeague][teamBase + 82] = (byte) (shownPlayerId >> 8 & 255);
                            GameState.teamData[GameState.currentLeague][teamBase + 82 + 1] = (byte) (shownPlayerId & 255);
                        }
                        redrawCount = 1;
                        flags[58] = 1;
                        break;
                    case 39:
                        if(popupParentPage == 38) {
                            CommentaryGenerator.rolePlayers[CommentaryGenerator.userSide][2] = shownPlayerId;
                        } else {
                            int teamBase = 88 * GameState.currentTeam + 18;
                            GameState.teamData[GameState.currentLeague][teamBase + 84] = (byte) (shownPlayerId >> 8 & 255);
                            GameState.teamData[GameState.currentLeague][teamBase + 84 + 1] = (byte) (shownPlayerId & 255);
                        }
                        redrawCount = 1;
                        flags[59] = 1;
                        break;
                    case 40:
                        if(popupParentPage == 38) {
                            CommentaryGenerator.rolePlayers[CommentaryGenerator.userSide][3] = shownPlayerId;
                        } else {
                            int teamBase = 88 * GameState.currentTeam + 18;
                            GameState.teamData[GameState.currentLeague][teamBase + 86] = (byte) (shownPlayerId >> 8 & 255);
                            GameState.teamData[GameState.currentLeague][teamBase + 86 + 1] = (byte) (shownPlayerId & 255);
                        }
                        redrawCount = 1;
                        flags[60] = 1;
                        break;
                    case 42:
                        exitPage();
                        refreshPageTexts(currentIndex, 0);
                        break;
                    case 43:
                        GameState.savedLeague = GameState.currentLeague;
                        GameState.savedTeam = GameState.currentTeam;
                        break;
                    case 44:
                        gotoPage(pageDirY, false);
                        break;
                    case 45:
                        gotoPage(pageCursorIndex, false);
                        break;
                    case 46:
                        if(currentEntry[11] == 2 && (currentEntry[10] & 255) != 0) {
                            backScreen = 0;
                            gotoPage(currentEntry[10] & 255, false);
                            break;
                        }
                        if(currentEntry[11] == 8) {
                            backScreen = 0;
                            returnPage = currentIndex;
                            gotoPage(currentEntry[10] & 255, false);
                            if((currentEntry[10] & 255) == 36) {
                               flags[16] = 4;
                            }
                        }
                        break;
                    case 48:
                        if(fixtureRows[selectedRow][0] == GameState.currentTeam && fixtureRows[selectedRow][6] == GameState.currentLeague) {
                            GameState.savedLeague = (byte)fixtureRows[selectedRow][7];
                            GameState.savedTeam = (byte)fixtureRows[selectedRow][1];
                            bestSlot = (byte)selectedRow;
                        } else {
                            GameState.savedLeague = (byte)fixtureRows[selectedRow][6];
                            GameState.savedTeam = (byte)fixtureRows[selectedRow][0];
                            bestSlot = (byte)selectedRow;
                        }
                        break;
                    case 49:
                        gotoPage(squadReturnPage, false);
                        break;
                    case 50:
                        configValues[11] = configValues[4];
                        configValues[12] = configValues[5];
                        GameState.setGameMode(1);
                        gotoPage(31, false);
                        Log.log("Match start");
                        break;
                    case 54:
                        gotoPage(backScreen, false);
                        break;
                    case 58:
                        if(softKeyTextIds[0] != 4) {
                            if(CommentaryGenerator.period == 1 || GameState.gameMode != 1) {
                                gotoPage(5, false);
                                break;
                            }
                            gotoPage(31, false);
                            CommentaryGenerator.setState(1);
                        }
                        break;
                    case 60: {
                        if((GameState.playerStats[activeOrder[selectedRow]][31] & 7) != 0) {
                            return;
                        }

                        short playerId = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, selectedRow);
                        if(flags[16] == 3) {
                            if(selectedRow < 11) {
                                shownPlayerId = playerId;
                                enterPage(16);
                            }
                            break;
                        }

                        boolean substituted = false;
                        for(int i = 0; i < GameState.substitutionLimit; ++i) {
                            if(playerId == GameState.substitutedPlayers[i]) {
                                substituted = true;
                            }
                        }

                        if(markedRow == -1) {
                            if((CommentaryGenerator.phase != 0 || !CommentaryGenerator.matchOver) && CommentaryGenerator.period != 4 && !substituted && GameState.substitutionCount < GameState.substitutionLimit) {
                                markedRow = (byte)selectedRow;
                                softKeyTextIds[0] = 20;
                            }
                        } else {
                            if(selectedRow == markedRow) {
                               markedRow = -1;
                               softKeyTextIds[0] = 252;
                            } else {
                                if(!substituted) {
                                    enteringSlot = markedRow;
                                    leavingSlot = selectedRow;
                                    softKeyTextIds[0] = 252;

                                    if (enteringSlot < leavingSlot) {
                                        int swap = enteringSlot;
                                        enteringSlot = leavingSlot;
                                        leavingSlot = swap;
                                    }

                                    if (enteringSlot >= 11 && leavingSlot < 11) {
                                        if (GameState.substitutionCount < GameState.substitutionLimit) {
                                            markedRow = -1;
                                            enterPage(46);
                                        }
                                    } else {
                                        byte swapped = GameState.lineupOrder[0][enteringSlot];
                                        GameState.lineupOrder[0][enteringSlot] = GameState.lineupOrder[0][leavingSlot];
                                        GameState.lineupOrder[0][leavingSlot] = swapped;
                                        markedRow = -1;
                                        lineupSwapped = 1;
                                    }
                                }
                            }
                        }
                        refreshPageTexts(currentIndex, 0);
                        break;
                    }
                    case 68:
                        GameState.savedLeague = GameState.currentLeague;
                        GameState.savedTeam = GameState.currentTeam;
                        selectedTeam = GameState.getLeaguePosition() - 1;
                        break;
                    case 69:
                        GameState.savePending = true;
                        break;
                    case 70:
                        currentTip = 0;
                        GameState.gameMode = 3;
                        GameState.loadLeagueData("/leagueandteamdata.bin");
                        GameState.newCareer();
                        GameState.startCareer();
                        CommentaryGenerator.decodeSquad(GameState.playerStats, GameState.teamData, GameState.currentLeague, GameState.currentTeam);
                        CommentaryGenerator.gameMode = 0;
                        handleCommand(state, page, prevIndex, 71);
                        break;
                    case 71: {
                        int teamBase = 88 * GameState.currentTeam + 18;
                        int kitColour = GameState.teamData[GameState.currentLeague][teamBase + 24] & 63;
                        sprites[7] = null;
                        sprites[7] = loadTintedSprite("/mbg", GameState.kitColours[kitColour], true, 0);
                        sprites[5] = null;
                        sprites[5] = loadTintedSprite("/icons_selected", GameState.kitColours[kitColour], false, 15);
                        buildShirtSprite(GameState.currentLeague, GameState.currentTeam);
                        setLeftBadge(GameState.teamData[GameState.currentLeague][teamBase + 38]);
                        System.gc();
                        break;
                    }
                    case 72:
                        bufferFlagX = (byte) selectedItem;
                        break;
                    case 75:
                        if(GameState.gameMode == 1) {
                            int endMatch = 0;
                            switch(CommentaryGenerator.period) {
                                case 1:
                                case 3:
                                    if(GameState.matchStats[0] != GameState.matchStats[1]) {
                                        endMatch = 1;
                                    }
                                    break;
                                case 4:
                                    endMatch = 1;
                                    break;
                            }

                            if(endMatch == 1) {
                                GameState.setGameMode(6);
                                gotoPage(5, false);
                            } else {
                                gotoPage(31, false);
                                CommentaryGenerator.setState(1);
                            }
                        }
                        break;
                    case 76:
                        if(GameState.gameMode != 1) {
                            gotoPage(62, false);
                        }
                        break;
                    case 77:
                        currentTip = 0;
                        GameState.savedLeague = 0;
                        GameState.savedTeam = 0;
                        GameState.loadLeagueData("/leagueandteamdata.bin");
                        GameState.newCareer();
                        break;
                    case 78:
                        gotoPage(CommentaryGenerator.gameMode == 0 ? 5 : 6, false);
                        break;
                    case 80:
                        if(CommentaryGenerator.gameMode != 0) {
                           if(selectedItem == 0) {
                              gotoPage(6, false);
                           } else if(selectedItem == 1) {
                              gotoPage(6, false);
                           }
                        } else if(selectedItem == 0) {
                           gotoPage(5, false);
                        } else if(selectedItem == 1) {
                           gotoPage(5, false);
                        }
                        break;
                    case 81:
                        gotoPage(36, false);
                        break;
                    case 82:
                        configValues[20] = 0;
                        saveSettings();
                        break;
                    case 83:
                        GameMain.playSound(1);
                        break;
                    case 84:
                        GameMain.playSound(2);
                        break;
                    case 91: {
                        int slot;
                        for (slot = 0; GameState.substitutedPlayers[slot] >= 0; ++slot) {
                        }

                        GameState.substitutedPlayers[slot] = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, leavingSlot);
                        ++GameState.substitutionCount;
                        short pitchId = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, leavingSlot);
                        short benchId = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, enteringSlot);
                        int side;
                        if (GameState.matchTeamA == GameState.currentTeam && GameState.matchLeagueA == GameState.currentLeague) {
                            side = 0;
                        } else {
                            side = 1;
                        }

                        CommentaryGenerator.recordEvent(3, pitchId, side, CommentaryGenerator.periodBase + CommentaryGenerator.periodMinute);
                        CommentaryGenerator.recordEvent(4, benchId, side, CommentaryGenerator.periodBase + CommentaryGenerator.periodMinute);
                        byte benchPlayer = GameState.lineupOrder[0][enteringSlot];
                        byte pitchPlayer = GameState.lineupOrder[0][leavingSlot];
                        if (CommentaryGenerator.playerStats[benchPlayer][1] < 0) {
                            int formationPos = 18 + GameState.savedTeam * 88 + 36;
                            byte formation = GameState.teamData[GameState.savedLeague][formationPos];
                            CommentaryGenerator.playerStats[benchPlayer][1] = (short) CommentaryGenerator.getPositionRating(GameState.playerStats[benchPlayer],
                                    GameState.getPositionType((int) formation, leavingSlot));
                            CommentaryGenerator.playerStats[benchPlayer][0] = 600;
                        }

                        short firstRole = CommentaryGenerator.rolePlayers[side][0];
                        short thirdRole = CommentaryGenerator.rolePlayers[side][2];
                        short secondRole = CommentaryGenerator.rolePlayers[side][1];
                        short fourthRole = CommentaryGenerator.rolePlayers[side][3];
                        short leavingId = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, leavingSlot);
                        short enteringId = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, enteringSlot);
                        if (leavingId == firstRole) {
                            CommentaryGenerator.rolePlayers[side][0] = enteringId;
                        }

                        if (leavingId == thirdRole) {
                            CommentaryGenerator.rolePlayers[side][2] = enteringId;
                        }

                        if (leavingId == secondRole) {
                            CommentaryGenerator.rolePlayers[side][1] = enteringId;
                        }

                        if (leavingId == fourthRole) {
                            CommentaryGenerator.rolePlayers[side][3] = enteringId;
                        }

                        substitutionMade = 1;
                        GameState.lineupOrder[0][enteringSlot] = pitchPlayer;
                        GameState.lineupOrder[0][leavingSlot] = benchPlayer;
                        break;
                    }
                    case 92:
                        hexWheelShown = !hexWheelShown;
                        if(hexWheelShown) {
                            flags[22] = 17;
                        } else {
                            flags[22] = 10;
                        }
                        break;
                    case 93:
                        Log.log("go back from player details  menu " + pendingTeam);
                        gotoPage(backScreen, false);
                        backScreen = 0;
                        break;
                    case 94:
                        if(GameState.findPlayerTeam((int) shownPlayerId) != -1) {
                            gotoPage(12, false);
                        }
                        break;
                    case 95:
                        if(softKeyTextIds[1] == 550) {
                           if(CommentaryGenerator.period == 1) {
                              handleCommand(state, page, prevIndex, 68);
                              gotoPage(28, false);
                           }
                        } else if(softKeyTextIds[1] == 5) {
                           gotoPage(configValues[17], false);
                        }
                        break;
                    case 96:
                        if(returnPage != 23) {
                           selectedTeam = selectedRow;
                           GameState.savedTeam = (byte)GameState.teamStandings[GameState.savedLeague][selectedRow][0];
                           squadReturnPage = 28;
                           gotoPage(35, false);
                        }
                        break;
                    case 97:
                        if(returnPage == 23)
                           gotoPage(23, false);
                        else
                           gotoPage(62, false);
                        break;
                    case 98:
                        if(GameState.gameMode != 1 && GameState.gameMode != 6 && GameState.gameMode != 10) {
                           gotoPage(0, false);
                        } else {
                           gotoPage(31, false);
                           enterPage(43);
                        }
                        break;
                    case 99:
                        enterPage(48);
                        break;
                    case 100:
                    case 101:
                    case 108:
                        if(currentIndex == 63) {
                           if(charStringLength(managerFirstName, 0, 8) == 0) {
                              GameMain.resetInput();
                              enterPage(49);
                              flags[10] = 0;
                           } else if(charStringLength(managerLastName, 0, 8) == 0) {
                              GameMain.resetInput();
                              enterPage(49);
                              flags[10] = 1;
                           } else if(charStringLength(managerNickname, 0, 11) == 0) {
                              GameMain.resetInput();
                              enterPage(49);
                              flags[10] = 2;
                           } else {
                              prevIndex = selectedItem;
                              if(command == 100) {
                                 --selectedItem;
                                 selectedItem = MathUtil.replaceIfBelow(selectedItem, 0, 2);
                                 handleKeyInput(currentState, currentIndex, prevIndex, selectedItem, 4);
                              } else if(command == 101) {
                                 ++selectedItem;
                                 selectedItem = MathUtil.replaceIfAbove(selectedItem, 2, 0);
                                 handleKeyInput(currentState, currentIndex, prevIndex, selectedItem, 8);
                              } else if(command == 108) {
                                 gotoPage(64, false);
                              }
                           }
                        }
                        break;
                    case 102:
                        exitPage();
                        break;
                    case 103:
                        if(CommentaryGenerator.gameMode != 0)
                           gotoPage(6, false);
                        else
                           gotoPage(5, false);
                        break;
                    case 104:
                        configValues[17] = 62;
                        break;
                    case 105:
                        if(GameState.gameMode == 3) {
                           gotoPage(58, false);
                        }
                        break;
                    case 106:
                        if(CommentaryGenerator.phase == 0) {
                           if(CommentaryGenerator.period != 0 && CommentaryGenerator.period != 2) {
                              gotoPage(30, false);
                           } else {
                              gotoPage(38, false);
                           }
                        } else {
                           gotoPage(38, false);
                        }
                        break;
                    case 107:
                        if(CommentaryGenerator.phase == 0) {
                           if(CommentaryGenerator.period != 0 && CommentaryGenerator.period != 2) {
                              gotoPage(31, false);
                           } else {
                              gotoPage(33, false);
                           }
                        } else {
                           gotoPage(33, false);
                        }
                        break;
                    case 109:
                        copyTextInto(managerFirstName, 0, 541, 0);
                        copyTextInto(firstNameEditCopy, 0, 541, 0);
                        copyTextInto(managerLastName, 0, 541, 1);
                        copyTextInto(lastNameEditCopy, 0, 541, 1);
                        copyTextInto(managerNickname, 0, 541, 2);
                        copyTextInto(nicknameEditCopy, 0, 541, 2);
                        gotoPage(63, false);
                        break;
                    case 111:
                        GameMain.setState(8);
                        break;
                    case 112: {
                        boolean valid;
                        do {
                            valid = true;
                            ++flags[16];
                            if(flags[16] >= 6) {
                               flags[16] = 0;
                            }

                            if(page != 36 && flags[16] == 4) {
                               valid = false;
                            } else if(page == 35 && (flags[16] == 0 || flags[16] == 1 || flags[16] == 2)) {
                               valid = false;
                            }
                        } while(!valid);

                        if(page != 35) {
                           switch(flags[16]) {
                           case 3:
                              if(selectedRow < 11)
                                 softKeyTextIds[0] = 596;
                              else
                                 softKeyTextIds[0] = 4;
                              break;
                           case 4:
                              softKeyTextIds[0] = 596;
                              break;
                           default:
                              if(page == 38 && (CommentaryGenerator.phase == 0 && CommentaryGenerator.matchOver || CommentaryGenerator.period == 4))
                                 softKeyTextIds[0] = 4;
                              else if(markedRow == -1)
                                 softKeyTextIds[0] = 252;
                              else
                                 softKeyTextIds[0] = 20;
                           }
                        }
                        break;
                    }
                    case 113: {
                        boolean valid;
                        do {
                            valid = true;
                            --flags[16];
                            if(flags[16] < 0) {
                              flags[16] = 5;
                            }

                            if(page != 36 && flags[16] == 4) {
                                valid = false;
                            } else if(page == 35 && (flags[16] == 0 || flags[16] == 1 || flags[16] == 2)) {
                                valid = false;
                            }
                        } while(!valid);

                        if(page != 35) {
                            switch(flags[16]) {
                            case 3:
                                if(selectedRow < 11)
                                   softKeyTextIds[0] = 596;
                                else
                                   softKeyTextIds[0] = 4;
                                break;
                            case 4:
                                softKeyTextIds[0] = 596;
                                break;
                            default:
                                if(page == 38 && (CommentaryGenerator.phase == 0 && CommentaryGenerator.matchOver || CommentaryGenerator.period == 4))
                                   softKeyTextIds[0] = 4;
                                else if(markedRow == -1)
                                   softKeyTextIds[0] = 252;
                                else
                                   softKeyTextIds[0] = 20;
                            }
                        }
                        break;
                    }
                    case 114:
                        switch(configValues[19]) {
                        case 0:
                            switch(CommentaryGenerator.phase) {
                                case 0:
                                    GameState.matchPaused = false;
                                    if(CommentaryGenerator.period != 0 && CommentaryGenerator.gameMode != 0) {
                                        handleCommand(state, page, prevIndex, 126);
                                    } else {
                                        gotoPage(40, false);
                                    }
                                    break;
                                case 2:
                                    if(GameState.matchPaused) {
                                       GameState.matchPaused = false;
                                    }
                                    break;
                            }
                            break;
                        case 1:
                            gotoPage(38, false);
                            break;
                        case 2:
                            gotoPage(39, false);
                            break;
                        case 3:
                            gotoPage(33, false);
                            break;
                        case 4:
                            gotoPage(30, false);
                            break;
                        case 5:
                            gotoPage(41, false);
                        }
                        break;
                    case 115:
                        --configValues[19];
                        if(configValues[19] < 0) {
                            configValues[19] = 5;
                        }

                        if(configValues[19] != 0) {
                            GameState.matchPaused = true;
                        }
                        break;
                    case 116:
                        ++configValues[19];
                        if((configValues[19] >= 6)) {
                            configValues[19] = 0;
                        }
                        if(configValues[19] != 0) {
                            GameState.matchPaused = true;
                        }
                        break;
                    case 117: {
                        int offset = flags[52] * 4;
                        GameState.trainingSettings[offset + 0] = (byte)flags[50];
                        GameState.trainingSettings[offset + 0 + 1] = (byte)flags[53];
                        offset += 2;
                        GameState.trainingSettings[offset + 0] = (byte)flags[51];
                        GameState.trainingSettings[offset + 0 + 1] = (byte)flags[54];
                        break;
                    }
                    case 118: {
                        handleCommand(state, page, prevIndex, 117);
                        --flags[52];
                        if(flags[52] < 0) {
                            flags[52] = 3;
                        }

                        int offset = flags[52] * 4;
                        flags[50] = GameState.trainingSettings[offset + 0];
                        flags[53] = GameState.trainingSettings[offset + 0 + 1];
                        offset += 2;
                        flags[51] = GameState.trainingSettings[offset + 0];
                        flags[54] = GameState.trainingSettings[offset + 0 + 1];
                        break;
                    }
                    case 119: {
                        handleCommand(state, page, prevIndex, 117);
                        ++flags[52];
                        if(flags[52] >= 4) {
                            flags[52] = 0;
                        }

                        int offset = flags[52] * 4;
                        flags[50] = GameState.trainingSettings[offset + 0];
                        flags[53] = GameState.trainingSettings[offset + 0 + 1];
                        offset += 2;
                        flags[51] = GameState.trainingSettings[offset + 0];
                        flags[54] = GameState.trainingSettings[offset + 0 + 1];
                        break;
                    }
                    case 120:
                        switch(GameState.eventState[0]) {
                            case 3:
                                enterPage(53);
                                break;
                            default:
                                exitPage();
                        }
                        break;
                    case 121:
                        GameState.answerEvent(GameState.eventState[2]);
                        exitPage();
                        if(GameState.gameMode == 11) {
                            if(GameState.matchPending) {
                                GameState.setGameMode(3);
                                gotoPage(65, false);
                            } else {
                                GameState.setGameMode(2);
                            }
                        }
                        break;
                    case 122:
                    case 123:
                    case 124:
                        GameState.answerEvent(command - 122);
                        GameState.setGameMode(2);
                        exitPage();
                        break;
                    case 125:
                        for (int i = 0; i < 20; ++i) {
                            byte player = activeOrder[i];
                            int band = CommentaryGenerator.playerStats[player][0] / 250;
                            if (band == 4) {
                                --band;
                            }

                            activeRecords[player][32] += GameState.teamTalkMorale[(band << 2) + teamTalkChoices[i]];
                            if (activeRecords[player][32] < 0) {
                                activeRecords[player][32] = 0;
                            } else if (activeRecords[player][32] > 100) {
                                activeRecords[player][32] = 100;
                            }

                            teamTalkChoices[i] = 0;
                        }

                        handleCommand(state, page, prevIndex, 126);
                        break;
                    case 126: {
                        short nextPage;
                        short matchType = GameState.currentMatch[5];
                        if (CommentaryGenerator.gameMode != 0) {
                            if (!CommentaryGenerator.matchOver) {
                                nextPage = 31;
                                CommentaryGenerator.setState(1);
                            } else {
                                nextPage = 67;
                                GameState.setGameMode(3);
                            }

                            gotoPage(nextPage, false);
                        } else {
                            nextPage = (short) (GameState.periodEndPages[5 * matchType + CommentaryGenerator.period] & 255);
                            touchChunk(5 * matchType + CommentaryGenerator.period);
                            touchChunk(matchType);
                            touchChunk(nextPage);
                            if (matchType == 1) {
                                configValues[17] = 5;
                                if (CommentaryGenerator.period == 1) {
                                    GameState.setGameMode(6);
                                }
                            } else if (matchType == 4 || matchType == 0) {
                                if (CommentaryGenerator.period == 0) {
                                    CommentaryGenerator.setState(1);
                                } else if (CommentaryGenerator.period == 1 && matchType == 0) {
                                    GameState.setGameMode(6);
                                }
                            }
                            gotoPage(nextPage, false);
                        }
                        break;
                    }
                    case 127:
                        CommentaryGenerator.gameMode = 2;
                        CommentaryGenerator.decodeSquad(GameState.playerStats, GameState.teamData, GameState.currentLeague, GameState.currentTeam);
                        tipSlidePercent = 100;
                        break;
                 }
                 break;
            default:
        }
    }
    public static char[] titleTextChars;
    public static char[] labelTextChars;




    public static int cellIndex;

    public static byte lastNavItem;

    private static byte rectSaved = 0;
    private static byte slideApplied = 0;
    private static byte blinkRequest = 0;
    public static int[] hexWheelBox;
    public static short[] frameRectB;
    public static int[] hitRegions;

    public static int[][] savedRects;
    public static int listScroll;
    public static byte domesticRoundShown;
    public static byte europeanRoundShown;
    public static byte historySeason;
    private static int pendingShift = 0;
    private static int[] lineupInteraction;
    private static int[] slideTipTextIds = new int[] { 298, 0, 402, 0, 434, 0, 448, 0, 57, 0, 434, 0 };
    private static int slideTipIndex = 0;
    private static int slideDirection = 0;


    private static int handleKeyCommand(int state, int page, int key, int keyRule) {
        switch (state) {
            case 1:
                switch (keyRule) {
                    case 27: {
                        if ((key & 0x3) == 0) break;
                        loadMatchState(configValues[24], flags[50]);
                        refreshPageTexts(page, 0);
                        break;
                    }








                    case 28:
                    case 36: {
                        if ((key & 1) != 0) {
                            --GameState.savedLeague;
                            if (GameState.savedLeague < 0) {
                                GameState.savedLeague = (byte)(GameState.leagueCount - 1);
                            }
                            lastNavItem = 28;
                            GameState.savedLeague = (byte)((GameState.savedLeague & 0xFF) % GameState.leagueCount);
                            listScroll = 0;
                            handleScreen(state, page);
                            redrawCount = 1;
                            break;
                        } else if ((key & 2) == 0) break;
                        ++GameState.savedLeague;
                        GameState.savedLeague = (byte)((GameState.savedLeague & 0xFF) % GameState.leagueCount);
                        listScroll = 0;
                        handleScreen(state, page);
                        break;
                    }
                    case 32: {
                        // The last league entry has no team list; the user's own team is skipped
                        if (GameState.savedLeague != GameState.leagueCount) {
                            short teamCount;
                            if ((key & 1) != 0) {
                                teamCount = (short)GameState.teamData[(int)GameState.savedLeague][16];
                                --GameState.savedTeam;
                                if (GameState.currentLeague == GameState.savedLeague && GameState.currentTeam == GameState.savedTeam) {
                                    --GameState.savedTeam;
                                }
                                if (GameState.savedTeam < 0) {
                                    GameState.savedTeam = (byte)teamCount;
                                }
                                refreshPageTexts(page, 0);
                            } else if ((key & 2) != 0) {
                                teamCount = (short)GameState.teamData[(int)GameState.savedLeague][16];
                                ++GameState.savedTeam;
                                GameState.savedTeam = (byte)((GameState.savedTeam & 0xFF) % (teamCount + 1));
                                if (GameState.currentLeague == GameState.savedLeague && GameState.currentTeam == GameState.savedTeam) {
                                    ++GameState.savedTeam;
                                }
                                refreshPageTexts(page, 0);
                            }
                        }
                        break;
                    }
                    case 29: {
                        if ((key & 1) != 0) {
                            GameState.savedTeam = 0;
                            --GameState.savedLeague;
                            if (GameState.savedLeague < 0) {
                                GameState.savedLeague = (byte)(GameState.leagueCount - 1);
                            }
                            GameState.savedLeague = (byte)((GameState.savedLeague & 0xFF) % GameState.leagueCount);
                            refreshPageTexts(page, 0);
                            int mctr1 = 18 + 88 * GameState.savedTeam;
                            setLeftBadge(GameState.teamData[(int)GameState.savedLeague][mctr1 += 38]);
                            break;
                        } else if ((key & 2) == 0) break;
                        GameState.savedTeam = 0;
                        ++GameState.savedLeague;
                        GameState.savedLeague = (byte)((GameState.savedLeague & 0xFF) % GameState.leagueCount);
                        refreshPageTexts(page, 0);
                        int mctr1 = 18 + 88 * GameState.savedTeam;
                        setLeftBadge(GameState.teamData[(int)GameState.savedLeague][mctr1 += 38]);
                        break;
                    }
                    case 30: {
                        short teamCount;
                        if ((key & 1) != 0) {
                            teamCount = (short)GameState.teamData[(int)GameState.savedLeague][16];
                            --GameState.savedTeam;
                            if (GameState.savedTeam < 0) {
                                GameState.savedTeam = (byte)(teamCount - 1);
                            }
                            GameState.savedTeam = (byte)((GameState.savedTeam & 0xFF) % teamCount);
                            refreshPageTexts(page, 0);
                            break;
                        } else if ((key & 2) == 0) break;
                        teamCount = (short)GameState.teamData[(int)GameState.savedLeague][16];
                        ++GameState.savedTeam;
                        GameState.savedTeam = (byte)((GameState.savedTeam & 0xFF) % teamCount);
                        refreshPageTexts(page, 0);
                        break;
                    }
                    case 31: {
                        if ((key & 1) != 0) {
                            --GameState.savedLeague;
                            if (GameState.savedLeague < 0) {
                                GameState.savedLeague = GameState.leagueCount;
                                GameState.savedTeam = 0;
                            } else {
                                GameState.savedTeam = GameState.teamData[(int)GameState.savedLeague][16];
                            }
                            refreshPageTexts(page, 0);
                            break;
                        } else if ((key & 2) == 0) break;
                        ++GameState.savedLeague;
                        GameState.savedLeague = (byte)((GameState.savedLeague & 0xFF) % (GameState.leagueCount + 1));
                        if (GameState.savedLeague >= GameState.leagueCount) {
                            GameState.savedTeam = 0;
                        } else {
                            GameState.savedTeam = GameState.teamData[(int)GameState.savedLeague][16];
                        }
                        refreshPageTexts(page, 0);
                        break;
                    }
                    case 34: {
                        if ((key & 0x100) != 0 || page == 35 && (key & 0x50) != 0) {
                            if (GameState.gameMode == 1) {
                                returnScreen = (byte)currentIndex;
                                shownPlayerId = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, selectedRow);
                                GameState.playerBuffer = CommentaryGenerator.decodePlayerRecord(shownPlayerId, GameState.playerBuffer);
                                gotoPage(14, false);
                            } else if (CommentaryGenerator.gameMode != 0 && GameState.gameMode != 1 || GameState.savedLeague == GameState.currentLeague && GameState.savedTeam == GameState.currentTeam) {
                                returnScreen = (byte)currentIndex;
                                shownPlayerId = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, selectedRow);
                                GameState.playerBuffer = CommentaryGenerator.decodePlayerRecord(shownPlayerId, GameState.playerBuffer);
                                gotoPage(14, false);
                            } else {
                                returnScreen = (byte)currentIndex;
                                shownPlayerId = GameState.getPlayerId(GameState.savedLeague, GameState.savedTeam, selectedRow);
                                GameState.playerBuffer = CommentaryGenerator.decodePlayerRecord(shownPlayerId, GameState.playerBuffer);
                                gotoPage(13, false);
                            }
                        }
                        if (page != 35 && (key & 0xC) != 0) {
                            int target = selectedRow;
                            if ((key & 8) != 0) {
                                ++target;
                            } else {
                                --target;
                            }
                            if (flags[16] == 3) {
                                if (target < 11) {
                                    softKeyTextIds[0] = 596;
                                } else {
                                    softKeyTextIds[0] = 4;
                                }
                            }
                        }
                        break;
                    }






                    case 67:
                    {
                        byte previousRound = europeanRoundShown;
                        if ((key & 1) != 0) {
                            --europeanRoundShown;
                            if (europeanRoundShown < 0) {
                                europeanRoundShown = GameState.europeanRoundIndex;
                            }
                            if (previousRound != europeanRoundShown) {
                                gotoPage(21, false);
                            }






                        } else if ((key & 2) != 0) {
                            ++europeanRoundShown;
                            europeanRoundShown = (byte)((europeanRoundShown & 0xFF) % (GameState.europeanRoundIndex + 1));
                            if (previousRound != europeanRoundShown) {
                                gotoPage(21, false);
                            }
                        }
                        break;
                    }
                    case 66:
                    {
                        byte previousRound = domesticRoundShown;
                        if ((key & 1) != 0) {
                            --domesticRoundShown;
                            if (domesticRoundShown < 0) {
                                domesticRoundShown = GameState.domesticCupIndex;
                            }
                            if (previousRound != domesticRoundShown) {
                                gotoPage(22, false);
                            }







                        } else if ((key & 2) != 0) {
                            ++domesticRoundShown;
                            domesticRoundShown = (byte)(((domesticRoundShown & 0xFF) % (GameState.domesticCupIndex + 1))); 
                            if (previousRound != domesticRoundShown) {
                                gotoPage(22, false);
                            }
                        }
                        break;
                    }
                    case 33: {
                        int labelBase = 0;
                        if ((key & 3) == 0) break;
                        if (flags[9] != 0) {
                            labelBase = 4;
                        } else {
                            labelBase = 11;
                        }
                        flags[18] = 0 + labelBase;
                        flags[19] = 1 + labelBase;
                        flags[20] = 2 + labelBase;
                        flags[21] = 3 + labelBase;
                        flags[22] = 4 + labelBase;
                        flags[23] = 5 + labelBase;
                        flags[24] = 6 + labelBase;
                        break;
                    }


                    case 73: {
                        short teamCount;
                        if ((key & 1) != 0) {
                            teamCount = (short)GameState.teamData[(int)GameState.pickLeague][16];
                            --GameState.pickTeam;
                            if (GameState.pickTeam < 0) {
                                GameState.pickTeam = (byte)(teamCount - 1);
                            }
                            GameState.pickTeam = (byte)((GameState.pickTeam & 0xFF) % teamCount);
                            GameState.stepPickTeam(false);
                            refreshPageTexts(page, 0);
                            int mctr3 = 18 + 88 * GameState.pickTeam;
                            flags[2] = GameState.teamData[(int)GameState.pickLeague][mctr3 += 39];
                            break;
                        } else if ((key & 2) == 0) break;
                        teamCount = (short)GameState.teamData[(int)GameState.pickLeague][16];
                        GameState.pickTeam = (byte)(++GameState.pickTeam % teamCount);
                        GameState.stepPickTeam(true);
                        refreshPageTexts(page, 0);
                        int mctr3 = 18 + 88 * GameState.pickTeam;
                        flags[2] = GameState.teamData[(int)GameState.pickLeague][mctr3 += 39];
                        break;
                    }
                    case 125: {
                        int i = 0;
                        if ((key & 3) == 0) break;
                        Log.log("Save to lineupInteraction array");
                        while (i < 11) {
                            teamTalkChoices[scrollOffset + i] = flags[217 + i];
                            ++i;
                        }
                        break;
                    }
                    case 72: {
                        if ((key & 1) != 0) {
                            GameState.pickTeam = 0;
                            --GameState.pickLeague;
                            if (GameState.pickLeague < 0) {
                                GameState.pickLeague = (byte)(GameState.leagueTotal - 1);
                            }
                            GameState.stepPickTeam(true);
                            refreshPageTexts(page, 0);
                            int teamBase = 18 + 88 * GameState.pickTeam;
                            setLeftBadge(GameState.teamData[(int)GameState.pickLeague][teamBase += 38]);
                            flags[2] = GameState.teamData[(int)GameState.pickLeague][teamBase += 1];
                            break;
                        }
                        if ((key & 2) == 0) break;
                        GameState.pickTeam = 0;
                        GameState.pickLeague = (byte)(++GameState.pickLeague % GameState.leagueTotal);
                        GameState.stepPickTeam(true);
                        refreshPageTexts(page, 0);
                        int teamBase = 18 + 88 * GameState.pickTeam;
                        setLeftBadge(GameState.teamData[(int)GameState.pickLeague][teamBase += 38]);
                        flags[2] = GameState.teamData[(int)GameState.pickLeague][teamBase += 1];
                        break;
                    }
                    case 75: {
                        short teamCount;
                        if ((key & 1) != 0) {
                            teamCount = (short)GameState.teamData[(int)GameState.browseLeague][16];
                            --GameState.browseTeam;
                            if (GameState.browseTeam < 0) {
                                GameState.browseTeam = (byte)(teamCount - 1);
                            }
                            GameState.browseTeam = (byte)((GameState.browseTeam & 0xFF) % teamCount);
                            GameState.stepBrowseTeam(false);
                            refreshPageTexts(page, 0);
                            int mctr4 = 18 + 88 * GameState.browseTeam;
                            flags[5] = GameState.teamData[(int)GameState.browseLeague][mctr4 += 39];
                            break;
                        } else if ((key & 2) == 0) break;
                        teamCount = (short)GameState.teamData[(int)GameState.browseLeague][16];
                        GameState.browseTeam = (byte)(++GameState.browseTeam % teamCount);
                        GameState.stepBrowseTeam(true);
                        refreshPageTexts(page, 0);
                        int mctr4 = 18 + 88 * GameState.browseTeam;
                        flags[5] = GameState.teamData[(int)GameState.browseLeague][mctr4 += 39];
                        break;
                    }
                    case 74: {
                        if ((key & 1) != 0) {
                            GameState.browseTeam = 0;
                            --GameState.browseLeague;
                            if (GameState.browseLeague < 0) {
                                GameState.browseLeague = (byte)(GameState.leagueTotal - 1);
                            }
                            GameState.stepBrowseTeam(true);
                            refreshPageTexts(page, 0);
                            int teamBase = 18 + 88 * GameState.browseTeam;
                            setRightBadge(GameState.teamData[(int)GameState.browseLeague][teamBase += 38]);
                            flags[5] = GameState.teamData[(int)GameState.browseLeague][teamBase += 1];
                            break;
                        }
                        if ((key & 2) == 0) break;
                        GameState.browseTeam = 0;
                        GameState.browseLeague = (byte)(++GameState.browseLeague % GameState.leagueTotal);
                        GameState.stepBrowseTeam(true);
                        refreshPageTexts(page, 0);
                        int teamBase = 18 + 88 * GameState.browseTeam;
                        setRightBadge(GameState.teamData[(int)GameState.browseLeague][teamBase += 38]);
                        flags[5] = GameState.teamData[(int)GameState.browseLeague][teamBase += 1];
                        break;
                    }
                    case 39: {
                        if ((key & 4) != 0) {
                            --historySeason;
                            flags[253] = 1;
                            if (historySeason <= 0) {
                                flags[253] = 0;
                                historySeason = 0;
                            }
                            if (GameState.completedSeasons > 0) {
                                flags[254] = 1;
                            }
                            refreshPageTexts(page, 0);
                            break;
                        } else if ((key & 8) == 0) break;
                        ++historySeason;
                        flags[254] = 1;
                        if (historySeason >= GameState.completedSeasons) {
                            flags[254] = 0;
                            historySeason = GameState.completedSeasons;
                        } else if (historySeason >= 4) {
                            flags[254] = 0;
                            historySeason = 4;
                        }
                        if (GameState.completedSeasons > 0) {
                            flags[253] = 1;
                        }
                        refreshPageTexts(page, 0);
                        break;
                    }
                    case 55: {
                        if ((key & 3) == 0) break;
                        if (flags[241] == 0) {
                            GameMain.setSoundOn(true);
                            GameMain.playSound(1);
                            break;
                        }
                        GameMain.releaseSounds();
                        GameMain.setSoundOn(false);
                        break;
                    }







                    case 51: {
                        if ((key & 1) != 0) {
                            do {
                                --flags[50];
                                if (flags[50] < 0) {
                                    flags[50] = 9;
                                }
                                flags[50] = flags[50] % 10;
                            } while (flags[50] == flags[51]);
                            break;
                        }
                        if ((key & 2) == 0) break;
                        do {
                            ++flags[50];
                            flags[50] = flags[50] % 10;
                        } while (flags[50] == flags[51]);
                        break;
                    }
                    case 52: {
                        if ((key & 1) != 0) {
                            do {
                                --flags[51];
                                if (flags[51] < 0) {
                                    flags[51] = 9;
                                }
                                flags[51] = flags[51] % 10;
                            } while (flags[50] == flags[51]);
                            break;
                        }
                        if ((key & 2) == 0) break;
                        do {
                            ++flags[51];
                            flags[51] = flags[51] % 10;
                        } while (flags[50] == flags[51]);
                        break;
                    }
                }
                break;
        }
        return key;
    }








    private static void handleExitOrSave(int state, int command) {
        switch (state) {
            case 1:
                switch (command) {
                    case 1: {
                        SDKMIDlet.quit();
                        return;
                    }
                }
                break;
            case 2:
                switch (command) {
                    case 0: {
                        if (configValues[1] == 0) {
                            GameMain.setSoundOn(true);
                        } else {
                            GameMain.setSoundOn(false);
                        }
                        GameMain.setState(2);
                        Log.log("Attempting to save");
                        saveSettings();
                        return;
                    }
                }
                break;
        }
    }

    private static boolean applyLayoutOp(int state, int[] params, int operationId, boolean selected) {
        switch (state) {
            case 2: {
                switch (operationId) {
                    case 1: {
                        if (selected) {
                            pendingShift = 16;
                        }
                        break;
                    }
                    case 2: {
                        if (pendingShift > 0) {
                            params[0] = params[0] + pendingShift;
                            pendingShift = 0;
                        }
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (operationId) {
                    case 8: {
                        if (selected) {
                            pendingShift = 16;
                        }
                        break;
                    }
                    case 12: {
                        flags[246] = slideTipTextIds[(slideTipIndex << 1) + 0];
                        flags[247] = slideTipTextIds[(slideTipIndex << 1) + 1];
                        // Shift horizontally by the part of the screen width still to slide
                        switch (slideDirection) {
                            case 1: {
                                params[0] = params[0] - 240 * (100 - tipSlidePercent) / 100;
                                break;
                            }
                            case 2: {
                                params[0] = params[0] + 240 * (100 - tipSlidePercent) / 100;
                                break;
                            }
                        }
                        params[0] = params[0] - 1;
                        slideApplied = 1;
                        params[1] = params[1] + 0;
                        break;
                    }
                    case 13: {
                        params[0] = params[0] + 2;
                        params[1] = params[1] + 1;
                        break;
                    }





                    case 29: {
                        if (cellIndex >= itemCount * pageColumns) {
                            ++cellIndex;
                            return false;
                        }
                        ++cellIndex;
                        int eventIndex = scrollOffset + (cellIndex - 1) / pageColumns;
                        short eventType = CommentaryGenerator.eventBuffer[eventIndex * 5 + 0];
                        targetGraphics.setClip(0, 0, 240, 320);
                        if (eventType == 1) {
                            sprites[39].paintFrame(targetGraphics, params[0] + 1, params[1] + 1, 0, 0, 20, 0);
                            break;
                        }
                        if (eventType == 2) {
                            sprites[39].paintFrame(targetGraphics, params[0] + 1, params[1] + 1, 1, 0, 20, 0);
                            break;
                        }
                        if (eventType == 0) {
                            sprites[39].paintFrame(targetGraphics, params[0] + 1, params[1] + 1, 7, 0, 20, 0);
                            break;
                        }
                        if (eventType == 3) {
                            sprites[39].paintFrame(targetGraphics, params[0] + 1, params[1] + 1, 10, 0, 20, 0);
                            break;
                        }
                        if (eventType != 4) break;
                        sprites[39].paintFrame(targetGraphics, params[0] + 1, params[1] + 1, 11, 0, 20, 0);
                        break;
                    }
                    case 42: {
                        if (cellIndex >= itemCount * pageColumns) {
                            ++cellIndex;
                            return false;
                        }
                        ++cellIndex;
                        break;
                    }
                    case 41: {
                        hitRegions[(cellIndex << 2) + 0] = params[0];
                        hitRegions[(cellIndex << 2) + 1] = params[1];
                        hitRegions[(cellIndex << 2) + 2] = params[2];
                        hitRegions[(cellIndex << 2) + 3] = params[3];
                        ++cellIndex;
                        break;
                    }
                    case 9: {
                        if (pendingShift > 0) {
                            params[0] = params[0] + pendingShift;
                            pendingShift = 0;
                        }
                        break;
                    }
                    case 10: {
                        for (int i = 0; i < 4; ++i) {
                            params[i] = params[i + 4];
                        }
                        params[1] = params[1] + 2;
                        break;
                    }
                    case 7: {
                        for (int i = 0; i < 8; ++i) {
                            frameRectB[i] = (short)params[i];
                        }
                        break;
                    }
                    case 6: {
                        for (int i = 0; i < 8; ++i) {
                            frameRectA[i] = (short)params[i];
                        }
                        break;
                    }
                    case 22: {
                        System.arraycopy(params, 0, savedRects[0], 0, 8);
                        momentumBoxPending = 1;
                        break;
                    }
                    case 23: {
                        System.arraycopy(params, 0, savedRects[1], 0, 8);
                        break;
                    }
                    case 56: {
                        if (hexWheelShown) {
                            return false;
                        }
                        break;
                    }
                    case 26: {
                        if (!selected) break;
                        if (!BitUtil.changed) break;
                        BitUtil.changed = false;
                        BitUtil.writeText(managerLastName, 0, false);
                        BitUtil.writeText(lastNameEditCopy, 0, true);
                        refreshPageTexts(currentIndex, 0);
                        break;
                    }
                    case 54: {
                        blinkRequest = 1;
                        break;
                    }
                    case 27: {
                        if (!selected) break;
                        if (!BitUtil.changed) break;
                        BitUtil.changed = false;
                        BitUtil.writeText(managerFirstName, 0, false);
                        BitUtil.writeText(firstNameEditCopy, 0, true);
                        refreshPageTexts(currentIndex, 0);
                        break;
                    }
                    case 28: {
                        if (!selected) break;
                        if (!BitUtil.changed) break;
                        BitUtil.changed = false;
                        BitUtil.writeText(managerNickname, 0, false);
                        BitUtil.writeText(nicknameEditCopy, 0, true);
                        refreshPageTexts(currentIndex, 0);
                        break;
                    }
                    case 5: {
                        hexWheelBox[2] = 240 - 2 * hexWheelBox[0];
                        hexWheelBox[3] = params[5] - hexWheelBox[1];
                        break;
                    }
                    case 4: {
                        hexWheelBox[0] = params[4];
                        hexWheelBox[1] = params[5];
                        break;
                    }
                    case 19: {
                        if (cellIndex == 0) {
                            hitRegions[(cellIndex << 1) + 0] = params[4] + (params[6] >> 1);
                            hitRegions[(cellIndex << 1) + 1] = params[5] + (params[7] >> 1);
                        }
                        ++cellIndex;
                        break;
                    }
                    case 24: {
                        if (selected) break;
                        params[1] = params[1] + 4;
                        break;
                    }







                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53: {
                        params[0] = params[4] + (GameState.formationLayout[operationId - 43][0] & 0xFF) * (params[6] - params[2]) / 90;
                        params[1] = params[5] + (params[7] - params[3]) - (GameState.formationLayout[operationId - 43][1] & 0xFF) * (params[7] - params[3]) / 160;
                        break;
                    }
                }
                break;
            }
        }
        if (pendingShift > 0) {
            params[0] = params[0] + pendingShift;
        }
        return true;
    }
    public static int stateBack;
    public static com.ea.sdk.Text menu;
    private static o offscreenGraphics;
    public static long newMessageBlinkTime = 0L;
    public static int wrapMode;
    public static byte blinkPhase;
    public static long lastTime;
    public static long blinkTime;
    public static int[] loaderPos;
    public static int[][] intMatrixA;
    private static int tipFadePhase = 0;
    public static int spinnerFrame = 0;

    private static int handleKeyInput(int state, int page, int oldCursor, int newCursor, int direction) {
        if ((direction & 4) != 0) {
            dirY = -1;
        }
        if ((direction & 8) != 0) {
            dirY = 1;
        }
        if ((direction & 1) != 0) {
            dirX = -1;
        }
        if ((direction & 2) != 0) {
            dirX = 1;
        }
        if ((direction != 0) && (state == 1)) {
            if (page == 63) {
                if (newCursor == 0) {
                    int len = charStringLength(managerFirstName, 0, 8);
                    BitUtil.startEditing(managerFirstName, 0, len, BitUtil.CAPITALISE, 8);
                }
                if (newCursor == 1) {
                    int len = charStringLength(managerLastName, 0, 8);
                    BitUtil.startEditing(managerLastName, 0, len, BitUtil.CAPITALISE, 8);
                }
                if (newCursor == 2) {
                    int len = charStringLength(managerNickname, 0, 11);
                    BitUtil.startEditing(managerNickname, 0, len, BitUtil.CAPITALISE, 11);
                }
                refreshPageTexts(currentIndex, 0);
            }
            if ((page == 5)) {
                if ((direction & 0xf) != 0) {
                    handleCommand(state, page, direction, 88);
                }
                if (GameState.gameMode == 2) {
                    newCursor = oldCursor;
                }
            }
        }
        if ((page == 22) || (page == 21) || (page == 23)) {
            dirty = true;
        }
        if ((page == 29) || (page == 9) || (page == 24) || (page == 28) || (page == 35) || (page == 36) || (page == 39) || (page == 41) || (page == 38) || (page == 40)) {
            if ((direction & 0xc) != 0) {
                Log.log("UpDown " + newCursor + " " + oldCursor + " scr:" + listFirstItem + "-" + listEndItem);
                if ((oldCursor < listFirstItem) || (oldCursor >= listEndItem)) {
                    if ((newCursor >= listFirstItem) && (newCursor < listEndItem)) {
                        Log.log("Sel " + newCursor + " scroll:" + listFirstItem + "-" + listEndItem);
                        selectedRow = (scrollOffset + (newCursor - listFirstItem));
                    }
                } else if ((direction & 8) != 0) {
                    Log.log("Sel:" + selectedRow + " max:" + itemCount);
                    if (selectedRow + 1 < itemCount) {
                        selectedRow += 1;
                        if (selectedRow >= scrollOffset + pageSize) {
                            if (pageMode == 1) {
                                scrollOffset += pageSize;
                                scrollOffset = MathUtil.min(scrollOffset, itemCount - pageSize);
                                newCursor = listFirstItem + (selectedRow - scrollOffset);
                                selectedItem = newCursor;
                                if (page == 29) {
                                    updateVisibleRange();
                                }
                            } else {
                                scrollOffset = (selectedRow - pageSize + 1);
                                newCursor = ((listFirstItem + pageSize) - 1);
                            }
                        }
                    } else {
                        selectedItem = (listEndItem - 1);
                        int offset = findItemOffset(selectedItem);
                        // little-endian word; signed bits 6..11 link to the next entry downwards
                        int delta = (menuData[offset + 0] & 0xFF) | (menuData[offset + 1] & 0xFF) << 8 | (menuData[offset + 2] & 0xFF) << 16 | (menuData[offset + 3] & 0xFF) << 24;
                        newCursor = (selectedItem += (delta << 20 >> 26));
                        if ((delta << 20 >> 26) == 0) {
                            newCursor = listFirstItem + (itemCount - scrollOffset) - 1;
                        } else if ((newCursor >= listFirstItem) && (newCursor <= listEndItem)) {
                            newCursor = oldCursor;
                        }
                        redrawCount = 1;
                    }
                } else if ((direction & 4) != 0) {
                    if (selectedRow > 0) {
                        selectedRow -= 1;
                        if (selectedRow < scrollOffset) {
                            if (pageMode == 1) {
                                int delta = pageSize - 1;
                                scrollOffset -= pageSize;
                                if (scrollOffset < 0) {
                                    delta = pageSize - 1 + scrollOffset;
                                }
                                scrollOffset = MathUtil.max(scrollOffset, 0);
                                newCursor = delta;
                                selectedItem = newCursor;
                                selectedRow = (scrollOffset + newCursor);
                                updateVisibleRange();
                            } else {
                                scrollOffset -= 1;
                                scrollOffset = MathUtil.max(scrollOffset, 0);
                            }
                        }
                        if (selectedRow < 0) {
                            selectedRow = 0;
                            scrollOffset = 0;
                            selectedItem = listFirstItem;
                            int offset = findItemOffset(selectedItem);
                            // little-endian word; signed bits 0..5 link to the next entry upwards
                            int delta = (menuData[offset + 0] & 0xFF) | (menuData[offset + 1] & 0xFF) << 8 | (menuData[offset + 2] & 0xFF) << 16 | (menuData[offset + 3] & 0xFF) << 24;
                            newCursor = (selectedItem += (delta << 26 >> 26));
                            redrawCount = 1;
                        }
                    }
                }
                if (page == 36) {
                    shownPlayerId = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, selectedRow);
                    GameState.playerBuffer = CommentaryGenerator.decodePlayerRecord(shownPlayerId, GameState.playerBuffer);
                }
                if (itemCount > pageSize) {
                    if (selectedRow == 0) {
                        flags[253] = 0;
                    } else {
                        flags[253] = 1;
                    }
                    if (selectedRow == itemCount - 1) {
                        flags[254] = 0;
                    } else {
                        flags[254] = 1;
                    }
                    if (itemCount == 0) {
                        flags[253] = 0;
                        flags[254] = 0;
                    }
                } else {
                    flags[253] = 0;
                    flags[254] = 0;
                }
                refreshVisibleRows(state, page);
                refreshPageTexts(currentIndex, 0);
            }
            dirty = true;
        }
        if ((page == 34) || (page == 33)) {
            GameState.getFormationLayout(flags[16], flags[17], GameState.formationLayout);
        }
        if ((page == 41) && (itemCount == 0) && (newCursor == 1)) {
            newCursor = 0;
        }
        return newCursor;
    }

    private static void resetState(o graphics, int state, int page) {
        cellIndex = 0;
        tipsCycling = 0;
    }

    private static void drawOverlay(o graphics, int state, int screen, boolean overlay) {
        long now = GameMain.frameTime;
        if (overlay) {
            if ((screen == 30) || (screen == 31) || (screen == 32) || (screen == 33) || (screen == 38)
                    || (screen == 41) || (screen == 39) || (screen == 40) || (screen == -46)) {
                {
                    graphics.d(0, 0, 240, 320);
                    drawSpriteRow(graphics, frameRectA[0] + 5, frameRectA[1] + 2, frameRectA[2] - 10, colourBars[0], 0, 1, 2);
                    drawSpriteRow(graphics, frameRectB[0] + 5, frameRectB[1] + 2, frameRectB[2] - 10, colourBars[1], 0, 1, 2);
                }
            }
            if ((screen == 14) || (screen == 13)) {
                if (hexWheelShown) {
                    drawHexWheel(graphics, hexWheelBox[0] + (hexWheelBox[2] / 2), hexWheelBox[1] + (hexWheelBox[3] / 2), 0);
                }
            }
            if (momentumBoxPending == 1) {
                momentumBoxPending = 0;
                int left = savedRects[0][4];
                int top = savedRects[0][5];
                int width = savedRects[0][6];
                int height = savedRects[0][7];
                int pad = Integer.parseInt("0");
                int barX = left + 10 + pad;
                int barY = top + height - 18 + Integer.parseInt("0");
                int barWidth = width - 20 - 2 * pad;
                int fillWidth = barWidth * CommentaryGenerator.momentum / 100;
                graphics.d(0, 0, 240, 320);
                if (currentIndex == 31) {
                    if (CommentaryGenerator.possessionSide == 0) {
                        graphics.d(barX, barY, fillWidth, 320 - barY);
                        drawSpriteRow(graphics, barX, barY, barWidth, colourBars[0], 0, 1, 2);
                    } else {
                        graphics.d(barX + fillWidth, barY, barWidth - fillWidth, 320 - barY);
                        drawSpriteRow(graphics, barX, barY, barWidth, colourBars[1], 0, 1, 2);
                    }
                    graphics.d(0, 0, 240, 320);
                    sprites[11].paintFrame(targetGraphics, barX + fillWidth, barY + (colourBars[0].getFrameHeight(1) >> 1), 0, 0, 3, 0);
                } else if (pendingTeam != 0) {
                    drawResourceString(graphics, left + (width >> 1), top + (height >> 1) - 1, 1, 1, 265, 0, 3);
                }
            }
            if (screen == 32) {
                int left = savedRects[1][4];
                int top = savedRects[1][5];
                int width = savedRects[1][6];
                int height = savedRects[1][7];
                int third = width / 3;
                int sixth = width / 6;
                graphics.d(0, 0, 240, 320);
                int total = 0;
                int used = 0;
                for (int slot = 0; slot < 6; slot++) {
                    total += GameState.matchStats[12 + slot];
                }
                for (int slot = 0; slot < 3; slot++) {
                    if (slot == 0) {
                        arrows[0].paintFrame(graphics, sixth + slot * third + left - 6, top + (height >> 2), 0, 0, 3, 0);
                        arrows[0].paintFrame(graphics, sixth + slot * third + left + 6, top + (height >> 1), 0, 0, 3, 0);
                    } else if (slot == 2) {
                        arrows[1].paintFrame(graphics, sixth + slot * third + left + 6, top + (height >> 2), 1, 0, 3, 0);
                        arrows[1].paintFrame(graphics, sixth + slot * third + left - 6, top + (height >> 1), 1, 0, 3, 0);
                    }
                    // the last share takes the remainder so the percentages add up to 100
                    if ((slot == 2) && (total > 0)) {
                        flags[187] = 100 - used;
                    } else {
                        flags[187] = GameState.matchStats[(6 + slot << 1) + 0] + GameState.matchStats[(6 + slot << 1) + 1];
                        flags[187] = flags[187] * 100;
                        flags[187] = flags[187] / (total == 0 ? 1 : total);
                        used += flags[187];
                    }
                    storeNumber(flags[187], 0, 30);
                    drawResourceString(graphics, sixth + slot * third + left, top + height - (height >> 3), 0, 0, 253, 0, 33);
                }
            }
            if (((screen == 36) || (screen == 35) || (screen == 38)) && blinkPhase == 1) {
                drawResourceString(graphics, 0 + 4, 320 - 24, 0, 4, 497, 0, 36);
            }
            if ((screen == 5) && (GameState.gameMode == 2)) {
                int x = hitRegions[0] + 3;
                int y = hitRegions[1] + 6;
                if (MathUtil.checkedDifference(now, spinnerFrameTime) > 200) {
                    spinnerFrame = (spinnerFrame + 1) % sprites[1].getFrameCount();
                    spinnerFrameTime = now;
                }
                sprites[1].paintFrame(targetGraphics, x, y, spinnerFrame, 0, 3, 0);
            }
        }
    }

    private static void updateState(int state, int screen, int keys) {
        long now = GameMain.frameTime;
        GameState.update(now);
        BitUtil.update();
        if (((screen == 36) || (screen == 38) || (screen == 35) || (screen == 51) || (screen == 52))
                && (MathUtil.checkedDifference(now, blinkTime) > 1000)) {
            blinkTime = now;
            blinkPhase ^= 1;
            redrawCount = 1;
        }
        if ((screen == 5)) {
            if ((selectedItem == 0) && (!GameState.matchPending)) {
                flags[18] = 14;
            } else {
                flags[18] = selectedItem;
            }
        }
        if (blinkRequest == 1) {
            blinkRequest = 0;
            if (MathUtil.checkedDifference(now, newMessageTime) < 10000) {
                if (MathUtil.checkedDifference(now, newMessageBlinkTime) > 1000) {
                    newMessageBlinkTime = now;
                    flags[239] = (flags[239] ^ 1);
                    redrawCount = 1;
                }
            } else {
                flags[239] = 0;
                redrawCount = 1;
            }
        }
        if (currentIndex == 31) {
            if (configValues[19] == 0) {
                if (CommentaryGenerator.phase == 0) {
                    softKeyTextIds[0] = 539;
                } else if (GameState.matchPaused) {
                    softKeyTextIds[0] = 266;
                } else {
                    softKeyTextIds[0] = 4;
                }
            } else {
                softKeyTextIds[0] = 252;
            }
            if (GameState.matchPaused) {
                flags[19] = 265;
            } else {
                flags[19] = 241;
            }
            pendingTeam = 1;
            lastTime = ((int) now);
            flags[17] = (CommentaryGenerator.blinkState == 0 ? 1 : 2);
            flags[18] = (CommentaryGenerator.blinkState == 0 ? 2708765 : 5259296);
            redrawCount = 1;
        }
        if (tipsCycling == 1) {
            if (CommentaryGenerator.gameMode == 0) {
                // 0: wait, 1: fade out, 2: fade in with the next entry
                switch (tipFadePhase) {
                    case 0: {
                        if ((MathUtil.checkedDifference(now, tipShownTime) > 3000) || (GameState.gameMode == 2)) {
                            if (GameState.gameMode == 2) {
                                nextTip = 0;
                            } else {
                                nextTip = currentTip + 1;
                                nextTip = MathUtil.replaceIfAbove(nextTip, 4, 0);
                            }
                            if (currentTip == nextTip) {
                                tipShownTime = now;
                            } else {
                                tipFadePhase = 1;
                            }
                        }
                        break;
                    }
                    case 1: {
                        tipSlidePercent -= 10;
                        redrawCount = 1;
                        if (tipSlidePercent <= 0) {
                            tipSlidePercent = 0;
                            tipFadePhase = 2;
                            currentTip = nextTip;
                            tipShownTime = now;
                        }
                        break;
                    }
                    case 2: {
                        tipSlidePercent += 10;
                        redrawCount = 1;
                        if (tipSlidePercent >= 100) {
                            tipSlidePercent = 100;
                            tipFadePhase = 0;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else {
                currentTip = 5;
                tipSlidePercent = 100;
            }
        }
        if ((currentIndex == 36) || (currentIndex == 38) || (currentIndex == 35) || (currentIndex == 40)) {
            if (selectedRow == markedRow) {
                flags[204] = 2;
                flags[205] = 16711680;
            } else {
                flags[204] = 3;
                flags[205] = 16776960;
            }
        }
        if (currentIndex == 28) {
            int row = selectedRow - scrollOffset;
            if (flags[1 + row * 2 + 1] == 1) {
                flags[204] = 2;
            } else {
                flags[204] = 3;
            }
        }
    }

    public static int listOffset;

    public static byte[] comparisonRecord = null;

    public static long timerValue = 0L;

    public static int matchTimeout = 30000;


    private static byte[][] playerAttributes;

    private static int[] teamTalkChoices;


    // Draws one element of a screen row; the kind selects the layout.
    private static void drawWidget(int kind, int x, int y, int width, int height, int variant, int index, int font, int highlight) {
        switch(kind) {
            case 1:
                drawHexWheel(targetGraphics, x + width / 2, y + height / 2, 0);
                break;
            case 4: {
                byte[] stats;
                if(markedRow != -1 && markedPlayerRecord != null) {
                    stats = markedPlayerRecord;
                }
                else {
                    stats = GameState.playerBuffer;
                }
                int barWidth = width * stats[16 + variant] / 100;
                int barX = x;
                int barY = y + 2;
                targetGraphics.d(barX, barY, barWidth, height);
                sprites[37].paintFrame(targetGraphics, barX, barY, 1, 0, 20, 0);
                if(markedPlayerRecord != null && markedRow != selectedRow) {
                    int baseWidth = width * GameState.playerBuffer[16 + variant] / 100;
                    targetGraphics.d(x, y, baseWidth, height);
                    sprites[37].paintFrame(targetGraphics, x, y, 0, 0, 20, 0);
                }
                break;
            }
            case 5: {
                if(x + width + 2 > 240) {
                    width = 240 - x - 2;
                }
                int left = x;
                int top = y;
                int cellHeight = height;
                int textY = top + cellHeight / 2 - 6;
                switch(variant) {
                    case 0: {
                        if((flags[72 + index] & 3) != 0) {
                            sprites[39].paintFrame(targetGraphics, left, top + cellHeight / 2, 2, 0, 6, 0);
                            int textX = left + (sprites[39].getFrameWidth(2) + 1);
                            int len = formatNumber(GameState.getStatusCount(flags[72 + index]), 2, 0);
                            drawText(textX, textY, 0, new com.ea.sdk.Text(digitChars, 0, len), 0, len, font, 255, 20);
                        }
                        else {
                            sprites[39].paintFrame(targetGraphics, left, top + cellHeight / 2, 4 + highlight * 2, 0, 6, 0);
                        }
                        int column = x + width / 3;
                        if(flags[193 + index] > 0) {
                            sprites[39].paintFrame(targetGraphics, column, top + cellHeight / 2, 0, 0, 6, 0);
                            int textX = column + (sprites[39].getFrameWidth(0) + 1);
                            int len = formatNumber(flags[193 + index], 2, 0);
                            drawText(textX, textY, 0, new com.ea.sdk.Text(digitChars, 0, len), 0, len, font, 255, 20);
                        }
                        else {
                            sprites[39].paintFrame(targetGraphics, column, top + cellHeight / 2, 3 + highlight * 2, 0, 6, 0);
                        }
                        int column2 = x + width * 2 / 3;
                        if(flags[94 + index] != 0) {
                            sprites[39].paintFrame(targetGraphics, column2, top + cellHeight / 2, 1, 0, 6, 0);
                            break;
                        }
                        sprites[39].paintFrame(targetGraphics, column2, top + cellHeight / 2, 3 + highlight * 2, 0, 6, 0);
                        break;
                    }
                    case 1: {
                        byte playerId = activeOrder[index + scrollOffset];
                        byte[] attributes = activeRecords[playerId];
                        int frame = 14;
                        if(attributes[32] < 40) {
                            frame = 13;
                        }
                        else if(attributes[32] > 60) {
                            frame = 12;
                        }
                        sprites[39].paintFrame(targetGraphics, left, top + cellHeight / 2, frame, 0, 6, 0);
                        int barLeft = x + width - sprites[38].getFrameWidth(1);
                        sprites[38].paintFrame(targetGraphics, barLeft, y + height / 2, 1, highlight, 6, 0);
                        int innerWidth = sprites[38].getFrameWidth(1) - 4;
                        int innerHeight = sprites[38].getFrameHeight(1) - 4;
                        int segmentWidth = (innerWidth - 9) / 10;
                        int spare = innerWidth - 8 - segmentWidth * 10;
                        int centerX = barLeft + (2 + innerWidth / 2);
                        int segmentY = top + (height / 2 - innerHeight / 2);
                        int segments = attributes[33] / 9 - 5;
                        // Segments grow right of the centre for positive values, left for negative ones
                        if(segments >= 0) {
                            targetGraphics.a(4109637);
                            int segmentX = centerX + spare / 2;
                            for(int s = 1; s <= segments; s++) {
                                targetGraphics.c(segmentX, segmentY, segmentWidth, innerHeight);
                                segmentX += segmentWidth + 1;
                            }
                            break;
                        }
                        targetGraphics.a(14492455);
                        int segmentX = centerX - spare / 2;
                        for(int s = 0; s > segments; s--) {
                            segmentX -= segmentWidth;
                            targetGraphics.c(segmentX, segmentY, segmentWidth, innerHeight);
                            segmentX--;
                        }
                        break;
                    }
                    case 2: {
                        sprites[38].paintFrame(targetGraphics, x, y + height / 2, 0, highlight, 6, 0);
                        int fitness = flags[206 + index];
                        int barX = x + 2;
                        int barHeight = sprites[38].getFrameHeight(0);
                        int barY = y + height / 2 - barHeight / 2 + 2;
                        int barWidth = sprites[38].getFrameWidth(0) - 4;
                        barHeight -= 4;
                        targetGraphics.a(4109637);
                        if(fitness < 17920) {
                            targetGraphics.a(14588180);
                        }
                        if(fitness < 10240) {
                            targetGraphics.a(14492455);
                        }
                        targetGraphics.c(barX, barY, barWidth * fitness / 100 >> 8, barHeight);
                        break;
                    }
                    case 3: {
                        int slotWidth = width / 4 - 1;
                        int slotHeight = height;
                        if(flags[138 + index] > 0) {
                            drawWidget(7, left, top, slotWidth, slotHeight, 3, 0, 0, 0);
                            left += slotWidth;
                        }
                        if(flags[149 + index] > 0) {
                            drawWidget(7, left, top, slotWidth, slotHeight, 1, 2, 0, 0);
                            left += slotWidth;
                        }
                        if(flags[160 + index] > 0) {
                            drawWidget(7, left, top, slotWidth, slotHeight, 2, 1, 0, 0);
                            left += slotWidth;
                        }
                        if(flags[171 + index] > 0) {
                            drawWidget(7, left, top, slotWidth, slotHeight, 0, 3, 0, 0);
                            left += slotWidth;
                        }
                        break;
                    }
                    case 4: {
                        short playerId = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, scrollOffset + index);
                        drawResourceString(targetGraphics, x, textY, 0, font, 471, GameState.playerFlags[playerId] & 1, 20);
                        break;
                    }
                    case 5: {
                        int len = formatNumber(flags[182 + index], 3, 0);
                        drawText(left, textY, 0, new com.ea.sdk.Text(digitChars, 0, len), 0, len, font, 255, 20);
                        int color = 0;
                        switch(GameState.positionTypes[flags[17 + index]]) {
                            case 0:
                                color = 12355349;
                                break;
                            case 1:
                                color = 1094478;
                                break;
                            case 2:
                                color = 2663930;
                                break;
                            case 3:
                                color = 15478582;
                                break;
                            default:
                                break;
                        }
                        targetGraphics.a(color);
                        int iconX = x + width - 3;
                        targetGraphics.c(x + width - 3, y + 1, 3, height - 2);
                        iconX -= 4;
                        drawResourceString(targetGraphics, iconX, textY, 0, font, 276, flags[17 + index], 24);
                        break;
                    }
                    case 6: {
                        int arrowFrame = highlight == 1 ? 2 : 0;
                        sprites[3].paintFrame(targetGraphics, left, y + height / 2, 0, arrowFrame, 6, 0);
                        int textX = left + (sprites[3].getFrameWidth(0) + 2);
                        drawResourceString(targetGraphics, textX, textY, 0, font, 712, flags[217 + index], 20);
                        int rightX = textX + (com.ea.sdk.g.a(scratchText) + 2);
                        sprites[3].paintFrame(targetGraphics, rightX, y + height / 2, 1, arrowFrame, 6, 0);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 6: {
                int stringId = 271;
                int stringIndex = 0;
                int slot = configValues[19];
                int spacing = sprites[10].getFrameWidth(0);
                int barWidth = 240;
                int barX = 0;
                targetGraphics.d(barX, y, barWidth, height);
                int centerX = barX + barWidth / 2;
                int top = y;
                sprites[10].paintFrame(targetGraphics, centerX, top, 0, 1, 17, 0);
                sprites[10].paintFrame(targetGraphics, centerX + spacing, top + 8, 0, 0, 17, 0);
                sprites[10].paintFrame(targetGraphics, centerX - spacing, top + 8, 0, 0, 17, 0);
                sprites[3].paintFrame(targetGraphics, centerX - spacing / 2 + 2, top + 8, 0, 3, 20, 0);
                sprites[3].paintFrame(targetGraphics, centerX + spacing / 2 - 2, top + 8, 1, 3, 24, 0);
                if(--slot < 0) {
                    slot = 5;
                }
                int itemX = centerX - spacing;
                for(int i = 0; i < 3; i++) {
                    switch(slot) {
                        case 0:
                            stringId = 240;
                            break;
                        case 1:
                            stringId = 271;
                            break;
                        case 2:
                            stringId = 493;
                            break;
                        case 3:
                            stringId = 270;
                            break;
                        case 4:
                            stringId = 238;
                            break;
                        case 5:
                            stringId = 515;
                            break;
                        default:
                            break;
                    }
                    int itemY;
                    if(i == 1) {
                        itemY = y + 4;
                    }
                    else {
                        itemY = y + 4 + 8;
                    }
                    drawResourceString(targetGraphics, itemX, itemY, 0, 4, stringId, stringIndex, 17);
                    if(++slot >= 6) {
                        slot = 0;
                    }
                    itemX += spacing;
                }
                break;
            }
            case 7: {
                int centerX = x + width / 2;
                sprites[0].paintFrame(targetGraphics, centerX, y + 2, variant, 0, 17, 0);
                drawResourceString(targetGraphics, centerX, y, 0, 0, 480, index, 17);
                break;
            }
            case 8: {
                int barWidth = width * variant / 100;
                int barX = x;
                int barY = y + 2;
                targetGraphics.d(barX, barY, barWidth, height);
                sprites[37].paintFrame(targetGraphics, barX, barY, 1, 0, 20, 0);
                break;
            }
            case 9: {
                if(x + width + 2 > 240) {
                    width = 240 - x - 2;
                }
                int left = x;
                int top = y;
                int cellHeight = height;
                int textY = top + cellHeight / 2 - 6;
                switch(variant) {
                    case 0: {
                        sprites[39].paintFrame(targetGraphics, left, top + cellHeight / 2, 2, 0, 6, 0);
                        int column = left + width / 3;
                        sprites[39].paintFrame(targetGraphics, column, top + cellHeight / 2, 0, 0, 6, 0);
                        int column2 = column + width / 3;
                        sprites[39].paintFrame(targetGraphics, column2, top + cellHeight / 2, 1, 0, 6, 0);
                        break;
                    }
                    case 1:
                        drawResourceString(targetGraphics, left, textY, 0, 4, 588, variant, 20);
                        drawResourceString(targetGraphics, left + width, textY, 0, 4, 588, 6, 24);
                        break;
                    case 5:
                        drawResourceString(targetGraphics, left, textY, 0, 4, 567, 14, 20);
                        drawResourceString(targetGraphics, left + width, textY, 0, 4, 588, variant, 24);
                        break;
                    case 6:
                        drawResourceString(targetGraphics, x, textY, 0, 4, 716, 0, 20);
                        break;
                    default:
                        drawResourceString(targetGraphics, x, textY, 0, 4, 588, variant, 20);
                        break;
                }
                break;
            }
            case 11:
                if(variant == 0) {
                    targetGraphics.a(GameState.kitColours[GameState.kitColourA]);
                }
                else {
                    targetGraphics.a(GameState.kitColours[GameState.kitColourB]);
                }
                targetGraphics.c(x, y, width, height);
                break;
            case 14:
                targetGraphics.a(GameState.kitColours[GameState.kitColourA]);
                targetGraphics.c(x, y, width, height);
                break;
            case 15:
                targetGraphics.a(GameState.kitColours[GameState.kitColourB]);
                targetGraphics.c(x, y, width, height);
                break;
            default:
                break;
        }
    }

    public static void refreshVisibleRows(int state, int page) {
        if(page == 40) {
            for(int i = 0; i < 11; i++) {
                flags[217 + i] = teamTalkChoices[i + scrollOffset];
            }
        }
    }

    public static void updateDateDisplay() {
        refreshPageTexts(currentIndex, 0);
        flags[248] = GameState.getMonth(GameState.currentDate) - 1;
        flags[230] = GameState.getDay(GameState.currentDate);
        flags[231] = toCalendarYear(GameState.getYear(GameState.currentDate));
        redrawCount = 1;
    }

    public static void updateUnreadMarker() {
        if(hasUnreadMessages()) {
            flags[249] = 1;
        }
        else {
        	 flags[249] = 0;
        }
    }

    public static void storePlayerNames(byte [][] list1, byte [][] list2, int bank) {
        Log.log("Set up teams.");
        textSlotCounts[bank] = 0;
        
        if(GameState.teamData != null) {
            for(int i = 0; i < 20; i++) {
                int playerIndex;

                if(list1 == GameState.playerStats) {
                    playerIndex = GameState.lineupOrder[0][i];
                }
                else {
                    playerIndex = i;
                }

                if(list1[playerIndex] != null) {
                    int len = byteStringLength(list1[playerIndex], 0, 16);
                    if(list1[playerIndex][1] == '.') {
                        storeByteText(list1[playerIndex], 2, len - 2, bank, -1, true);
                    }
                    else {
                        storeByteText(list1[playerIndex], 0, len, bank, -1, true);
                    }
                }
                else {
                    storeString(" ", bank, -1);
                }

            }

            for(int i = 0; i < 20; i++) {
                int playerIndex;
                if(list2 == GameState.playerStats) {
                    playerIndex = GameState.lineupOrder[0][i];
                }
                else {
                    playerIndex = i;
                }

                if(list2[playerIndex] != null) {
                    int len = byteStringLength(list2[playerIndex], 0, 16);
                    if(list2[playerIndex][1] == '.') {
                        storeByteText(list2[playerIndex], 2, len - 2, bank, -1, true);
                    }
                    else {
                        storeByteText(list2[playerIndex], 0, len, bank, -1, true);
                    }
                }
                else {
                    storeString(" ", bank, -1);
                }

            }
        }
    }

    public static int byteStringLength(byte[] array, int start, int max) {
        int i;
        
        for(i = 0; i < max && array[start + i] != 0; i++)
            ;

        return i;
    }

    public static int charStringLength(char[] array, int start, int max) {
        int i;
        
        for(i = 0; i < max && array[start + i] != 0; i++)
            ;

        return i;
    }

    public static void refreshPageTexts(int page, int bank) {
        byte showsMatchTeams = 0;
        int budget = (flags[10] + 1) * 1000000;
        int leaguePosition = 0;
        try {
            textSlotCounts[bank] = 0;
            int len = charStringLength(managerFirstName, 0, 8);
            textBuffer.d(len);
            for(int i = 0; i < len; i++) {
                textBuffer.a(i, managerFirstName[i]);
            }	
            GameScreen.storeText(0, 0);

            len = charStringLength(managerLastName, 0, 8);
            textBuffer.d(len);

            for(int i = 0; i < len; i++) {
                textBuffer.a(i, managerLastName[i]);
            }

            GameScreen.storeText(0, 1);

            
            if(GameState.currentLeague < GameState.leagueCount) {
                int len0 = 0;
                int start = 18 + 88 * GameState.currentTeam + 0;

                while(GameState.teamData[GameState.currentLeague][start + len0] != 0 && len0 < 16)
                    len0++;

                storeByteText(GameState.teamData[GameState.currentLeague], start, len0, 0, 2, false);

                flags[245] = GameState.teamData[GameState.currentLeague][start + 39];
            }
            else if(GameState.currentLeague == GameState.lastLeagueIndex) {
            	storeResourceText(134, GameState.currentTeam, 0, 2);
            }
            else {
                storeResourceText(435, 0, 0, 2);
            }

            storeResourceText(443, pluralForm(GameState.getDay(GameState.currentDate)), 0, 3);

            storeResourceText(413, 0, 0, 4);

            GameState.cashBalance = GameState.transferBudget + GameState.gateIncome + GameState.seasonIncome + 
            GameState.salesIncome - GameState.purchaseSpending - GameState.wageExpenses;

            storeString(formatWithSeparator(GameState.cashBalance, thousandsSeparator), 0, 5);
            storeString(formatWithSeparator(budget, thousandsSeparator), 0, 6);

            storeString(formatWithSeparator(GameState.playerBuffer[27] * 250000, thousandsSeparator), 0, 7);

            String name;
            if(managerFirstName != null && managerFirstName[0] != 0) {
                int len0 = charStringLength(managerLastName, 0, 8);
                name = new String(managerLastName, 0, len0);
                name = "" + managerFirstName[0] + "." + name;
            }
            else {
                int len0 = 0;
                    
                while(managerLastName[len0] != 0)
                    len0++;
                
                name = new String(managerLastName, 0, len0);
            }
            storeString(name, 0, 8);

            slideTipTextIds[1] = GameState.getMonth(GameState.currentDate) - 1;
            flags[1] = MathUtil.max(flags[1], 0);

            flags[248] = GameState.getMonth(GameState.currentDate) - 1;
            flags[230] = GameState.getDay(GameState.currentDate);
            flags[231] = toCalendarYear(GameState.getYear(GameState.currentDate));

            if(GameState.selectedPlayerId >= 0) {
                byte[] rec = GameState.playerBuffer;
                
                int len0 = 0;
                while(rec[0 + len0] != 0 && len0 < 16) {
                    len0++;
                }
                storeByteText(rec, 0, len0, 0, 9, true);
            }
            else {
                storeString(" ", 0, 9);
            }
            
            int nameLength = 0;
            if(GameState.offerLeague == GameState.lastLeagueIndex) {
                storeResourceText(134, GameState.offerTeam, 0, 10);
            }
            else {
                int start = 18 + 88 * GameState.offerTeam + 0;
                for(; GameState.teamData[GameState.offerLeague][start + nameLength] != 0 && nameLength < 16; nameLength++) ;
                storeByteText(GameState.teamData[GameState.offerLeague], start, nameLength, 0, 10, false);
            }

            storeString(formatWithSeparator(GameState.offerPrice * 250000, thousandsSeparator), 0, 11);	

            for(int i = 0; i < 5; i++) {
                int form = (i + GameState.recentCursor) % 5;
                if(GameState.recentResults[form][4] != -1) {
                    int goalDifference = GameState.recentResults[form][0] - GameState.recentResults[form][1];

                    if(goalDifference > 0) {
                        storeResourceText(139, 0, 0, 12 + i);
                    }
                    else if(goalDifference < 0) {
                        storeResourceText(139, 1, 0, 12 + i);
                    }
                    else {
                        storeResourceText(139, 2, 0, 12 + i);
                    }
                }
                else {
                    storeResourceText(507, 0, 0, 12 + i);
                }
                
            }

            if(CommentaryGenerator.gameMode == 0) {
                leaguePosition = GameState.getLeaguePosition();

                storeResourceText(443, pluralForm(leaguePosition), 0, 17);
            }
            else {
                storeString("", bank, 17);
            }

            if(GameState.teamData != null && GameState.currentLeague < GameState.leagueCount) {
                int len0 = 0;
                int start = 0;
                while(GameState.teamData[GameState.currentLeague][start + len0] != 0 && len0 < 16) 
                    len0++;
                storeByteText(GameState.teamData[GameState.currentLeague], start, len0, 0, 18, false);
            }
            else {
                storeResourceText(435, 0, 0, 18);
            }

            storeString(formatWithSeparator((flags[7] + 1) * 250000, thousandsSeparator), 0, 19);

            storeString(" ", 0, 20);

            if(enteringSlot >= 0 && leavingSlot >= 0 && GameState.lineupOrder != null) {	
                short playerId = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, leavingSlot);
                int start = 18 + 88 * GameState.currentTeam + 40;

                boolean foundA = false;
                boolean foundB = false;

                for(int i = 0; i < 20; i++) {
                    if(MathUtil.readShortBe(GameState.teamData[GameState.currentLeague], start + (i << 1)) == playerId) {
                        int len0 = byteStringLength(GameState.playerStats[i], 0, 16);
                        storeByteText(GameState.playerStats[i], 0, len0, bank, 21, true);
                        foundA = true;
                    }
                }

                playerId = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, enteringSlot);
                start = 18 + 88 * GameState.currentTeam + 40;
                for(int i = 0; i < 20; i++) {
                    if(MathUtil.readShortBe(GameState.teamData[GameState.currentLeague], start + (i << 1)) == playerId) {
                        int len0 = byteStringLength(GameState.playerStats[i], 0, 16);
                        storeByteText(GameState.playerStats[i], 0, len0, bank, 22, true);
                        foundB = true;
                    }
                }

                if(foundA == false) {
                    storeString("", 0, 21);
                }

                if(foundB == false) {
                    storeString("", 0, 22);
                }
            }
            else {
                storeString("", 0, 21);
                storeString("", 0, 22);
            }

            storeNumber(flags[230], 0, 23);
            storeNumber(flags[231], 0, 24);
            storeNumber(leaguePosition, 0, 25);
            storeNumber(flags[7], 0, 27);
            storeString("", 0, -1);
            storeString(formatWithSeparator(attendance, thousandsSeparator), 0, 29);

            textSlotCounts[0] = 30;

            int nextSlot = -1;
            
            int len0 = 1;
            if(popupOpen) {
                len0++;
            }
            if(overlayOpen) {
                len0++;
            }

            for(int i = 0; i < len0; i++) {
                int layerPage;

                if(i == 0 && popupOpen) {
                    layerPage = popupParentPage;
                }
                else if(i == 1 && overlayOpen) {
                    layerPage = savedPageStates[1][5];
                }
                else {
                    layerPage = page;
                }

                showsMatchTeams = buildPageTexts(bank, name, showsMatchTeams, layerPage);
            }

            if(showsMatchTeams == 1) {
                short[] matchSettings = GameState.currentMatch;
                if(matchSettings != null && matchSettings[0] == 2) {
                    
                	if(matchSettings[6] == GameState.lastLeagueIndex) {
                        storeResourceText(134, matchSettings[3], 0, nextSlot);
                        flags[0] = textSlotCounts[bank] - 1;
                    }
                    else {
                        int start = 18 + 88 * matchSettings[3] + 16;
                        len0 = 0;
                        while(GameState.teamData[matchSettings[6]][start + len0] != 0 && len0 < 8)
                            len0++;
                        storeByteText(GameState.teamData[matchSettings[6]], start, len0, 0, nextSlot, false);
                        flags[0] = textSlotCounts[bank] - 1;
                    }

                    if(matchSettings[7] == GameState.lastLeagueIndex) {
                        len0 = 0;
                        storeResourceText(134, matchSettings[4], 0, nextSlot);
                        flags[1] = textSlotCounts[bank] - 1;
                    }
                    else {
                        int start = 18 + 88 * matchSettings[4] + 16;
                        len0 = 0;
                        while(GameState.teamData[matchSettings[7]][start + len0] != 0 && len0 < 8)
                            len0++;
                        storeByteText(GameState.teamData[matchSettings[7]], start, len0, 0, nextSlot, false);
                        flags[1] = textSlotCounts[bank] - 1;
                    }

                    if(matchSettings[3] == GameState.currentTeam && matchSettings[6] == GameState.currentLeague) {
                        flags[2] = 21;
                        flags[4] = 22;
                    }
                    else {
                        flags[2] = 22;
                        flags[4] = 21;
                    }

                    int start = 18 + 88 * matchSettings[3] + 39;
                    flags[3] = GameState.teamData[matchSettings[6]][start];
                    start = 18 + 88 * matchSettings[4] + 39;
                    flags[5] = GameState.teamData[matchSettings[7]][start];
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.log("Index = " + textSlotCounts[0]);
        }

    }
    public static int activeState;
    public static Text spareTextBuffer;
    public static int currentScreen;
    public static int pendingScreen;
    public static int selectedOption = 0;
    public static int optionStep = 1;
    public static int optionOffset = 0;
    private static String messageText;
    private static short[][] resultRows = new short[60][];
    public static byte highlightedRow;
    private static short recordId;
    public static char[] thousandsSeparator;
    public static short[][] recentEntries;
    public static byte byteC;
    private static byte[][] squadPlayers;
    private static byte[] squadOrder;

    private static byte buildPageTexts(int bank, String managerName, byte showsMatchTeams, int page) {
    switch (page)
    {
        case -46:
        case 30:
        case 33:
        case 43:
        case 46:
        case 47:
        case 48:
            showsMatchTeams = 1;
            break;

        case 9:
            GameScreen.recentEntries = new short[20][];
            int logIndex = GameState.eventLogCursor - 1;
            for(int i=0;i<20;i++)
            {
                if(logIndex < 0) logIndex = 19;
                GameScreen.recentEntries[i] = GameState.eventLog[logIndex];
                logIndex--;
            }
            flags[46] = 0;

            Log.log("----------------------------------");

            for(int i = 0; i < GameScreen.pageSize; i++) {
                if(i + GameScreen.scrollOffset >= GameScreen.itemCount) break;
                short[] message = GameScreen.recentEntries[i + GameScreen.scrollOffset];
                flags[0 + i * 4] = message[7] + 2;
                if((GameScreen.scrollOffset + i) == GameScreen.selectedRow)
                    flags[0 + i *4] -= 2;
                GameScreen.storeResourceText(163, (int)message[3],0,-1);

                flags[1 + i * 4] = GameScreen.textSlotCounts[bank]-1;

                flags[164] = GameState.getDay(message[1]);
                flags[165] = GameState.getMonth(message[1]);
                flags[166] = toCalendarYear(GameState.getYear(message[1]));
                GameScreen.storeDateText(0,-1);

                flags[2 + i * 4] = GameScreen.textSlotCounts[bank]-1;

                GameScreen.storeResourceText(176,(int)message[4],0,-1);
                flags[3 + i * 4] = GameScreen.textSlotCounts[bank]-1;
            }
            break;
        case 10:
            if(GameScreen.currentEntry != null && GameScreen.currentEntry[11] == 7)
            {
                GameScreen.storeString(GameScreen.formatWithSeparator((((int)GameScreen.currentEntry[8]&0xFFFF) << 16) | (((int)GameScreen.currentEntry[9]&0xFFFF) << 0), GameScreen.thousandsSeparator), 0, 30);
                short price = GameScreen.currentEntry[10];
                GameScreen.storeNumber((int)price,0,31);
                GameScreen.storeResourceText(443, GameScreen.pluralForm(price),0,32);
            }
            flags[7] = 163;
            flags[8] = (int)GameScreen.recentEntries[GameScreen.selectedRow][3];

            flags[164] = GameState.getDay(GameScreen.recentEntries[GameScreen.selectedRow][1]);
            flags[165] = GameState.getMonth(GameScreen.recentEntries[GameScreen.selectedRow][1]);
            flags[166] = toCalendarYear(GameState.getYear(GameScreen.recentEntries[GameScreen.selectedRow][1]));
            GameScreen.storeDateText(0,-1);
            flags[11] = GameScreen.textSlotCounts[bank] - 1;
            break;

        case 12:
        case 13:
        case 14:
            GameScreen.touchChunk(GameScreen.shownPlayerId);
            GameScreen.storeNumber(flags[232],0,-1);
            GameScreen.storeNumber(flags[218],0,-1);
            GameScreen.storeNumber(flags[219],0,-1);
            GameScreen.storeNumber(flags[222],0,-1);

            int length = 0;
            for(length = 0; GameState.playerBuffer[length+0] != 0 && length < 16 ; length++){}
            GameScreen.storeByteText(GameState.playerBuffer,0,length,0,-1,true);
            flags[3] = GameScreen.textSlotCounts[bank]-1;

            int packedTeam = GameState.findPlayerTeam((int)GameScreen.shownPlayerId);
            int leagueSlot = packedTeam&0xFF;
            int teamSlot = (packedTeam>>8)&0xFF;
            int teamOffset = 18+88*teamSlot;
            if(packedTeam >= 0) {
                for(length = 0; GameState.teamData[leagueSlot][teamOffset + length] != 0 && length < 16 ; length++){}
                GameScreen.storeByteText(GameState.teamData[leagueSlot], teamOffset, length, 0, -1, false);
                flags[4] = GameScreen.textSlotCounts[bank] - 1;
            } else {
                GameScreen.softKeyTextIds[0] = 4;
                GameScreen.storeResourceText(546,0,0,-1);
                flags[4] = GameScreen.textSlotCounts[bank] - 1;
            }

            int nationalityOffset = CommentaryGenerator.seekPacked(GameState.playerBuffer[25]);
            GameScreen.storeByteText(CommentaryGenerator.packedStrings, nationalityOffset+1, (int) CommentaryGenerator.packedStrings[nationalityOffset],0,-1,false);

            flags[19] = GameScreen.textSlotCounts[bank]-1;
            break;

        case 17: //dynamic league table
            if (GameState.savedLeague == GameState.leagueCount) {
                GameScreen.storeResourceText(435, 0, 0, -1);
                flags[87] = GameScreen.textSlotCounts[bank] - 1;
                GameScreen.storeResourceText(435, 0, 0, -1);
                flags[88] = GameScreen.textSlotCounts[bank] - 1;
            } else {
                for (length = 0; GameState.teamData[GameState.savedLeague][length + 0] != 0 && length < 16; length++) {
                }
                GameScreen.storeByteText(GameState.teamData[GameState.savedLeague], 0, length, 0, -1, false);
                flags[87] = GameScreen.textSlotCounts[bank] - 1;

                if (GameState.savedTeam == (short)GameState.teamData[GameState.savedLeague][16]) {
                    GameScreen.storeResourceText(435, 0, 0, -1);
                    flags[88] = GameScreen.textSlotCounts[bank] - 1;
                } else {
                    int teamBase = 18 + 88 * GameState.savedTeam;
                    for (length = 0; GameState.teamData[GameState.savedLeague][teamBase + 0 + length] != 0 && length < 16; length++) {
                    }
                    GameScreen.storeByteText(GameState.teamData[GameState.savedLeague], teamBase, length, 0, -1, false);
                    flags[88] = GameScreen.textSlotCounts[bank] - 1;
                }
            }
            for(int q=0;q<7;q++)
            {
                if(flags[4+164+q] == 0)
                {
                    GameScreen.storeResourceText(491, 0,0,-1);
                    flags[25+q] = GameScreen.textSlotCounts[bank]-1;
                }
                else {
                    GameScreen.storeNumber(flags[4 + 164 + q], 0, -1);
                    flags[25 + q] = GameScreen.textSlotCounts[bank] - 1;
                }
            }
            break;

        case 19:
            {
                if(GameState.cashBalance < 0)
                {
                    GameScreen.storeString(GameScreen.formatWithSeparator(GameState.cashBalance, GameScreen.thousandsSeparator), 0, 30);
                    flags[0] = 0;
                }
                else
                {
                    GameScreen.storeString(GameScreen.formatWithSeparator(GameState.cashBalance, GameScreen.thousandsSeparator), 0, 30);
                    flags[0] = 0;
                }

                GameScreen.storeString(GameScreen.formatWithSeparator(GameState.gateIncome, GameScreen.thousandsSeparator), 0, 31);
                flags[1] = 1;

                GameScreen.storeString(GameScreen.formatWithSeparator(GameState.seasonIncome, GameScreen.thousandsSeparator), 0, 32);
                flags[2] = 2;

                GameScreen.storeString(GameScreen.formatWithSeparator(GameState.salesIncome, GameScreen.thousandsSeparator), 0, 33);
                flags[3] = 3;

                GameScreen.storeString(GameScreen.formatWithSeparator(GameState.wageExpenses, GameScreen.thousandsSeparator), 0, 34);
                flags[4] = 4;

                GameScreen.storeString(GameScreen.formatWithSeparator(GameState.purchaseSpending, GameScreen.thousandsSeparator), 0, 35);
                flags[5] = 5;
            }
            break;

        case 20: //alllleagues
            flags[3] = GameScreen.historySeason;
            GameScreen.storeString(managerName,0,-1);
            flags[0] = GameScreen.textSlotCounts[bank]-1;

            int nicknameLength = GameScreen.charStringLength(GameScreen.managerNickname,0,11);

            GameScreen.textBuffer.d(nicknameLength);
            for(int i=0;i<nicknameLength;i++) {
                GameScreen.textBuffer.a(i,GameScreen.managerNickname[i]);
            }
            GameScreen.storeText(0,-1);
            flags[1] = GameScreen.textSlotCounts[bank]-1;

            if(GameState.currentLeague == GameState.lastLeagueIndex)
            {
                GameScreen.storeResourceText(134,GameState.currentTeam,0,-1);
                flags[2] = GameScreen.textSlotCounts[bank]-1;
            }
            else
            {
                for(length = 0; GameState.teamData[GameState.currentLeague][18+88*GameState.currentTeam+length] != 0 && length < 16 ; length++){}
                GameScreen.storeByteText(GameState.teamData[GameState.currentLeague],18+88*GameState.currentTeam,length,0,-1,false);
                flags[2] = GameScreen.textSlotCounts[bank]-1;
                flags[12] = 57;
            }

            if(GameScreen.historySeason < 5)
            {
                byte[] seasonRecord = GameState.seasonHistory[GameScreen.historySeason];
                if(seasonRecord != null)
                {
                    if(seasonRecord[0] == -1)
                        flags[4] = 24;
                    else
                        flags[4] = seasonRecord[0];

                    if(seasonRecord[1] == -1)
                    {
                        GameScreen.storeString("-",0,-1);
                        flags[5] = GameScreen.textSlotCounts[bank]-1;
                    }
                    else
                    {
                        GameScreen.storeResourceText(115, (int)seasonRecord[1],0,-1);
                        flags[5] = GameScreen.textSlotCounts[bank]-1;
                    }

                    if(seasonRecord[2] == -1)
                    {
                        GameScreen.storeString("-",0,-1);
                        flags[6] = GameScreen.textSlotCounts[bank]-1;
                    }
                    else
                    {
                        GameScreen.storeResourceText(129, (int)seasonRecord[2],0,-1);
                        flags[6] = GameScreen.textSlotCounts[bank]-1;
                    }
                }
            }
            break;

        case 21: //player stats
        {
            int roundStart = 0;
            switch(GameScreen.europeanRoundShown)
            {
                case 0:roundStart = 0;break;
                case 1:roundStart = 8;break;
                case 2:roundStart = 12;break;
                case 3:roundStart = 14;break;
            }

            int nameOffset = 0;
            int maxNameLength = 16;

            Log.log("Scroll:"+GameScreen.scrollOffset+","+GameScreen.pageSize+","+GameScreen.itemCount);
            for (int i = 0; i < GameScreen.pageSize; i++) {
                if (i + GameScreen.scrollOffset >= GameScreen.itemCount) break;
                Log.log("Add "+i);
                short[] fixture = GameState.europeanCupFixtures[roundStart + i + GameScreen.scrollOffset];

                short teamA = fixture[0];
                int teamB = fixture[1];
                int leagueA = fixture[6];
                int leagueB = fixture[7];

                int teamBase = 18 + 88 * teamA + nameOffset;
                for (length = 0; GameState.teamData[leagueA][teamBase + length] != 0 && length < maxNameLength; length++) {
                }
                GameScreen.storeByteText(GameState.teamData[leagueA], teamBase, length, 0, -1, false);
                flags[0 + i * 6 + 0] = GameScreen.textSlotCounts[bank] - 1;

                teamBase = 18 + 88 * teamB + nameOffset;
                for (length = 0; GameState.teamData[leagueB][teamBase + length] != 0 && length < maxNameLength; length++) {
                }
                GameScreen.storeByteText(GameState.teamData[leagueB], teamBase, length, 0, -1, false);
                flags[0 + i * 6 + 1] = GameScreen.textSlotCounts[bank] - 1;

                if (fixture[3] != -1 && fixture[4] != -1) {
                    flags[162] = fixture[3];
                    GameScreen.storeNumber(flags[162], 0, -1);
                    flags[0 + i * 6 + 2] = GameScreen.textSlotCounts[bank] - 1;

                    flags[163] = fixture[4];
                    GameScreen.storeNumber(flags[163], 0, -1);
                    flags[0 + i * 6 + 3] = GameScreen.textSlotCounts[bank] - 1;
                } else {
                    GameScreen.storeString("", 0, -1);
                    flags[0 + i * 6 + 2] = GameScreen.textSlotCounts[bank] - 1;
                    GameScreen.storeString("", 0, -1);
                    flags[0 + i * 6 + 3] = GameScreen.textSlotCounts[bank] - 1;
                }

                if (fixture[6] == GameState.currentLeague && fixture[0] == GameState.currentTeam) {
                    flags[0 + i * 6 + 4] = 1;
                } else {
                    flags[0 + i * 6 + 4] = 0;
                }

                if (fixture[7] == GameState.currentLeague && fixture[1] == GameState.currentTeam) {
                    flags[0 + i * 6 + 5] = 1;
                } else {
                    flags[0 + i * 6 + 5] = 0;
                }
            }
        }
            break;

        case 22: //swd
        {
            int roundStart = 0;
            switch(GameScreen.domesticRoundShown)
            {
                case 0:roundStart = 0;break;
                case 1:roundStart = 16;break;
                case 2:roundStart = 24;break;
                case 3:roundStart = 28;break;
                case 4:roundStart = 30;break;
            }

            int nameOffset = 0;
            int maxNameLength = 16;

            for (int i = 0; i + GameScreen.scrollOffset < GameScreen.scrollOffset+GameScreen.pageSize; i++) {
                if (i + GameScreen.scrollOffset >= GameScreen.itemCount) break;
                short[] fixture = GameState.domesticCupFixtures[roundStart + i + GameScreen.scrollOffset];

                short teamA = fixture[0];
                int teamB = fixture[1];
                int leagueA = fixture[6];
                int leagueB = fixture[7];

                int teamBase = 18 + 88 * teamA + nameOffset;
                for (length = 0; GameState.teamData[leagueA][teamBase + length] != 0 && length < maxNameLength; length++) {
                }
                GameScreen.storeByteText(GameState.teamData[leagueA], teamBase, length, 0, -1, false);
                flags[0 + i * 6 + 0] = GameScreen.textSlotCounts[bank] - 1;

                teamBase = 18 + 88 * teamB + nameOffset;
                for (length = 0; GameState.teamData[leagueB][teamBase + length] != 0 && length < maxNameLength; length++) {
                }
                GameScreen.storeByteText(GameState.teamData[leagueB], teamBase, length, 0, -1, false);
                flags[0 + i * 6 + 1] = GameScreen.textSlotCounts[bank] - 1;

                if (fixture[3] != -1 && fixture[4] != -1) {
                    flags[162] = fixture[3];
                    GameScreen.storeNumber(flags[162], 0, -1);
                    flags[0 + i * 6 + 2] = GameScreen.textSlotCounts[bank] - 1;

                    flags[163] = fixture[4];
                    GameScreen.storeNumber(flags[163], 0, -1);
                    flags[0 + i * 6 + 3] = GameScreen.textSlotCounts[bank] - 1;
                } else {
                    GameScreen.storeString("", 0, -1);
                    flags[0 + i * 6 + 2] = GameScreen.textSlotCounts[bank] - 1;
                    GameScreen.storeString("", 0, -1);
                    flags[0 + i * 6 + 3] = GameScreen.textSlotCounts[bank] - 1;
                }

                if (fixture[6] == GameState.currentLeague && fixture[0] == GameState.currentTeam) {
                    flags[0 + i * 6 + 4] = 1;
                } else {
                    flags[0 + i * 6 + 4] = 0;
                }

                if (fixture[7] == GameState.currentLeague && fixture[1] == GameState.currentTeam) {
                    flags[0 + i * 6 + 5] = 1;
                } else {
                    flags[0 + i * 6 + 5] = 0;
                }
            }
        }
            break;

        case 23: //swd
        {
            int slot = 0;
            byte leagueB = GameState.currentLeague;

            int nameOffset = 0;
            int maxNameLength = 16;

            for (int i = 0; i + GameScreen.scrollOffset < GameScreen.scrollOffset+GameScreen.pageSize; i++) {
                if (i + GameScreen.scrollOffset >= GameScreen.itemCount) break;
                short[] fixture = GameState.weekFixtures[leagueB][slot + i + GameScreen.scrollOffset];

                short teamA = fixture[0];
                int teamB = fixture[1];

                int teamBase = 18 + 88 * teamA + nameOffset;
                for (length = 0; GameState.teamData[leagueB][teamBase + length] != 0 && length < maxNameLength; length++) {
                }
                GameScreen.storeByteText(GameState.teamData[leagueB], teamBase, length, 0, -1, false);
                flags[0 + i * 6 + 0] = GameScreen.textSlotCounts[bank] - 1;

                teamBase = 18 + 88 * teamB + nameOffset;
                for (length = 0; GameState.teamData[leagueB][teamBase + length] != 0 && length < maxNameLength; length++) {
                }
                GameScreen.storeByteText(GameState.teamData[leagueB], teamBase, length, 0, -1, false);
                flags[0 + i * 6 + 1] = GameScreen.textSlotCounts[bank] - 1;

                if (fixture[3] != -1 && fixture[4] != -1) {
                    flags[162] = fixture[3];
                    GameScreen.storeNumber(flags[162], 0, -1);
                    flags[0 + i * 6 + 2] = GameScreen.textSlotCounts[bank] - 1;

                    flags[163] = fixture[4];
                    GameScreen.storeNumber(flags[163], 0, -1);
                    flags[0 + i * 6 + 3] = GameScreen.textSlotCounts[bank] - 1;
                } else {
                    GameScreen.storeString("", 0, -1);
                    flags[0 + i * 6 + 2] = GameScreen.textSlotCounts[bank] - 1;
                    GameScreen.storeString("", 0, -1);
                    flags[0 + i * 6 + 3] = GameScreen.textSlotCounts[bank] - 1;
                }

                if (fixture[6] == GameState.currentLeague && fixture[0] == GameState.currentTeam) {
                    flags[0 + i * 6 + 4] = 1;
                } else {
                    flags[0 + i * 6 + 4] = 0;
                }

                if (fixture[7] == GameState.currentLeague && fixture[1] == GameState.currentTeam) {
                    flags[0 + i * 6 + 5] = 1;
                } else {
                    flags[0 + i * 6 + 5] = 0;
                }
            }
        }
            break;

        case 24://swd player records
            for (int i = 0; i + GameScreen.scrollOffset < GameScreen.scrollOffset + GameScreen.pageSize; i++) {
                if (i + GameScreen.scrollOffset >= GameScreen.itemCount) break;
                short[] fixture = GameScreen.fixtureRows[i + GameScreen.scrollOffset];

                short opponentTeam = fixture[0];
                int opponentLeague = fixture[6];
                if (opponentTeam == GameState.currentTeam && opponentLeague == GameState.currentLeague) {
                    opponentLeague = fixture[7];
                    opponentTeam = fixture[1];

                    flags[0 + i * 5 + 2] = 311;

                } else {
                    flags[0 + i * 5 + 2] = 312;
                }

                flags[0 + i * 5 + 4] = fixture[8];

                if (opponentLeague == GameState.lastLeagueIndex) {
                    GameScreen.storeResourceText(134, (int)opponentTeam, 0, -1);
                    flags[0 + i * 5 + 0] = GameScreen.textSlotCounts[bank] - 1;
                } else {
                    GameScreen.storeByteText(GameState.teamData[opponentLeague], 18 + 88 * opponentTeam, 16, 0, -1, false);
                    flags[0 + i * 5 + 0] = GameScreen.textSlotCounts[bank] - 1;
                }

                if (fixture[3] != -1 && fixture[4] != -1) {
                    flags[228] = (int)fixture[3];
                    flags[229] = (int)fixture[4];
                    GameScreen.storeScoreText(0,-1);
                    flags[0 + i * 5 + 1] = GameScreen.textSlotCounts[bank] - 1;
                    flags[70+i] = 1;
                } else {
                    GameScreen.storeResourceText(4, 0, 0, -1);
                    flags[0 + i * 5 + 1] = GameScreen.textSlotCounts[bank] - 1;
                    flags[70+i] = 0;
                }

                flags[164] = GameState.getDay(fixture[2]);
                flags[165] = GameState.getMonth(fixture[2]);
                flags[166] = toCalendarYear(GameState.getYear(fixture[2]));
                GameScreen.storeDateText(0,-1);

                flags[0 + i * 5 + 3] = GameScreen.textSlotCounts[bank] - 1;
            }
            break;

        case 25: //team details
            {
                for (length = 0; GameState.teamData[GameState.savedLeague][length + 0] != 0 && length < 16; length++) {
                }
                GameScreen.storeByteText(GameState.teamData[GameState.savedLeague], 0, length, 0, -1, false);
                flags[87] = GameScreen.textSlotCounts[bank] - 1;

                int teamBase = 18 + 88 * GameState.savedTeam;
                for (length = 0; GameState.teamData[GameState.savedLeague][teamBase + 0 + length] != 0 && length < 16; length++) {
                }

                GameScreen.storeByteText(GameState.teamData[GameState.savedLeague], teamBase + 0, length, 0, -1, false);
                flags[88] = GameScreen.textSlotCounts[bank] - 1;

                flags[245] = GameState.teamData[GameState.savedLeague][18 + 88 * GameState.savedTeam + 39];
            }
            break;

        case 26:
        case 27:
            if(GameState.pickLeague == GameState.lastLeagueIndex)
            {
                GameScreen.storeResourceText(410,0,0,-1);
                flags[0] = GameScreen.textSlotCounts[bank]-1;
                GameScreen.storeResourceText(134,GameState.pickTeam,0,-1);
                flags[1] = GameScreen.textSlotCounts[bank]-1;
            }
            else
            {
                for(length = 0; GameState.teamData[GameState.pickLeague][length+0] != 0 && length < 16 ; length++){}
                GameScreen.storeByteText(GameState.teamData[GameState.pickLeague],0,length,0,-1,false);
                flags[0] = GameScreen.textSlotCounts[bank]-1;

                int teamBase = 18 + 88 * GameState.pickTeam;
                for(length = 0; GameState.teamData[GameState.pickLeague][teamBase + 0 + length] != 0 && length < 16 ; length++){}

                GameScreen.storeByteText(GameState.teamData[GameState.pickLeague],teamBase + 0,length,0,-1,false);
                flags[1] = GameScreen.textSlotCounts[bank] - 1;
            }
            if(GameState.browseLeague == GameState.lastLeagueIndex)
            {
                GameScreen.storeResourceText(410,0,0,-1);
                flags[3] = GameScreen.textSlotCounts[bank]-1;
                GameScreen.storeResourceText(134,GameState.browseTeam,0,-1);
                flags[4] = GameScreen.textSlotCounts[bank]-1;
            }
            else
            {
                for(length = 0; GameState.teamData[GameState.browseLeague][length+0] != 0 && length < 16 ; length++){}
                GameScreen.storeByteText(GameState.teamData[GameState.browseLeague],0,length,0,-1,false);
                flags[3] = GameScreen.textSlotCounts[bank]-1;

                int teamBase = 18 + 88 * GameState.browseTeam;
                for(length = 0; GameState.teamData[GameState.browseLeague][teamBase + 0 + length] != 0 && length < 16 ; length++){}

                GameScreen.storeByteText(GameState.teamData[GameState.browseLeague],teamBase + 0,length,0,-1,false);
                flags[4] = GameScreen.textSlotCounts[bank] - 1;
            }
            break;

        case 28:
            {
                byte leagueIndex = GameState.savedLeague;
                for(length = 0; GameState.teamData[leagueIndex][length+0] != 0 && length < 16 ; length++){}
                GameScreen.storeByteText(GameState.teamData[leagueIndex],0,length,0,-1,false);
                flags[0] = GameScreen.textSlotCounts[bank] - 1;

                int row = 0;
                for (int i = 0; i < GameScreen.pageSize; i++) {
                    if (i + GameScreen.scrollOffset >= GameScreen.itemCount) break;

                    short[] standing = GameState.teamStandings[leagueIndex][i + GameScreen.scrollOffset];
                    int teamBase = 18 + 88 * (int)standing[0] + 0;
                    GameScreen.storeByteText(GameState.teamData[leagueIndex], teamBase, 16, 0, -1, false);
                    flags[1 + i * 2 + 0] = GameScreen.textSlotCounts[bank] - 1;

                    if (standing[0] == (short)GameState.currentTeam && leagueIndex == GameState.currentLeague) {
                        flags[1 + i * 2 + 1] = 1;
                    } else {
                        if (i + GameScreen.scrollOffset >= GameScreen.itemCount - 3 && i + GameScreen.scrollOffset < GameScreen.itemCount) {
                            flags[1 + i * 2 + 1] = 5;
                        } else {
                            flags[1 + i * 2 + 1] = 0;
                        }
                    }

                    flags[102 + row * 7 + 0] = i + GameScreen.scrollOffset + 1;
                    flags[102 + row * 7 + 1] = standing[1];
                    flags[102 + row * 7 + 2] = standing[2];
                    flags[102 + row * 7 + 3] = standing[3];
                    flags[102 + row * 7 + 4] = standing[4];
                    flags[102 + row * 7 + 5] = standing[5];
                    flags[102 + row * 7 + 6] = standing[2] * 3 + standing[3];
                    row++;
                }
            }
            break;

        case 29:
            {
                int nameOffset = 0;

                flags[226] = GameScreen.selectedRow+1;
                GameScreen.storeNumber(flags[226],0,30);
                flags[227] = GameScreen.itemCount;
                GameScreen.storeNumber(flags[227],0,31);

                for (int i = 0; i < GameScreen.pageSize; i++) {
                    if (i + GameScreen.scrollOffset >= GameScreen.itemCount) break;
                    int tempB = GameScreen.byteStringLength(GameState.searchResultRows[i],0,16);
                    GameScreen.storeByteText(GameState.searchResultRows[i], 0, tempB, 0, -1, true);
                    flags[1+(i<<1)+0] = GameScreen.textSlotCounts[bank] - 1;

                    tempB = GameState.searchResultRows[i][19]&0xFF;
                    int tempC = GameState.searchResultRows[i][18]&0xff;
                    if(tempB != 255 && tempC != 255) {
                        tempC = 18 + 88 * tempC + nameOffset;
                        int textLen = GameScreen.byteStringLength(GameState.teamData[tempB], tempC, 16);
                        GameScreen.storeByteText(GameState.teamData[tempB], tempC, textLen, 0, -1, false);
                    }
                    else {
                        GameScreen.storeResourceText(546, 0, 0, -1);
                    }
                    flags[1+(i<<1)+1] = GameScreen.textSlotCounts[bank] - 1;
                }
            }
            break;

        case 31:
            showsMatchTeams = 1;

            if(GameState.commentaryTexts != null) {
                int textOffset = 4;
                for (int i = 0; i < CommentaryGenerator.currentTextId; i++) {
                    textOffset = textOffset + MathUtil.readInt(GameState.commentaryTexts, textOffset) + 4;
                }
                int len = MathUtil.readInt(GameState.commentaryTexts, textOffset);
                textOffset = textOffset + 4;

                GameScreen.storeCommentaryText(GameState.commentaryTexts, textOffset, len, 0, -1);
            }
            else
            {
                GameScreen.storeString("",0,-1);
            }
            flags[16] = GameScreen.textSlotCounts[bank]-1;
            flags[17] = 1;
            break;

        case 32:
            GameScreen.storeNumber(flags[187],0,30);
            showsMatchTeams = 1;
            break;

        case 35:
        case 36:
        case 38:
        case 39:
        case 40:
            showsMatchTeams = 1;

            if(GameState.teamData != null) {
                GameScreen.storeNumber(0,0,30);

                if(page == 35) {
                    if (GameState.savedLeague == GameState.lastLeagueIndex) {
                        GameScreen.storeResourceText(134, (int) GameState.savedTeam, 0, -1);
                    } else {
                        int teamBase = 18 + 88 * GameState.savedTeam;
                        for (length = 0; GameState.teamData[GameState.savedLeague][teamBase + 0 + length] != 0 && length < 16; length++) {
                        }
                        GameScreen.storeByteText(GameState.teamData[GameState.savedLeague], teamBase + 0, length, 0, -1, false);
                    }
                    flags[10] = GameScreen.textSlotCounts[bank] - 1;
                }

                int teamBase = 18 + GameState.savedTeam * 88;

                short fourthRole;
                short secondRole;
                short thirdRole;
                short firstRole;

                if(page == 35 || page == 36) {
                    fourthRole = (short)((GameState.teamData[GameState.savedLeague][teamBase+86]&0xFF)<<8 | (GameState.teamData[GameState.savedLeague][teamBase+87]&0xFF)<<0);
                    secondRole = (short)((GameState.teamData[GameState.savedLeague][teamBase+82]&0xFF)<<8 | (GameState.teamData[GameState.savedLeague][teamBase+83]&0xFF)<<0);
                    thirdRole = (short)((GameState.teamData[GameState.savedLeague][teamBase+84]&0xFF)<<8 | (GameState.teamData[GameState.savedLeague][teamBase+85]&0xFF)<<0);
                    firstRole = (short)((GameState.teamData[GameState.savedLeague][teamBase+80]&0xFF)<<8 | (GameState.teamData[GameState.savedLeague][teamBase+81]&0xFF)<<0);
                }
                else {
                    fourthRole = CommentaryGenerator.rolePlayers[CommentaryGenerator.userSide][3];
                    secondRole = CommentaryGenerator.rolePlayers[CommentaryGenerator.userSide][1];
                    thirdRole = CommentaryGenerator.rolePlayers[CommentaryGenerator.userSide][2];
                    firstRole = CommentaryGenerator.rolePlayers[CommentaryGenerator.userSide][0];
                }


                teamBase = 18 + GameState.savedTeam * 88;
                int formation = (int)GameState.teamData[GameState.savedLeague][teamBase+36];
                Log.log("Formation: "+formation);

                GameScreen.squadPlayers = GameScreen.activeRecords = GameState.opponentStats;
                GameScreen.squadOrder = GameScreen.activeOrder = GameState.lineupOrder[1];

                if(GameState.savedLeague == GameState.currentLeague && GameState.savedTeam == GameState.currentTeam)
                {
                    GameScreen.squadPlayers = GameScreen.activeRecords = GameState.playerStats;
                    GameScreen.squadOrder = GameScreen.activeOrder = GameState.lineupOrder[0];
                }

                byte[] playerRecord;
                for (int i = 0; i+GameScreen.scrollOffset < GameScreen.scrollOffset+GameScreen.pageSize; i++) {
                    if (i + GameScreen.scrollOffset >= GameScreen.itemCount) break;

                    flags[61+i] = CommentaryGenerator.formationTable[formation][i + GameScreen.scrollOffset];

                    byte index = 0;

                    short playerId;
                    if(GameState.savedLeague == GameState.currentLeague && GameState.savedTeam == GameState.currentTeam) {
                        if(page == 38 || page == 39 || page == 40) {
                            byte realIndex = GameScreen.squadOrder[i + GameScreen.scrollOffset];
                            playerRecord = GameScreen.squadPlayers[realIndex];

                            index = realIndex;
                        }
                        else {
                            playerRecord = GameScreen.squadPlayers[i + GameScreen.scrollOffset];
                            index = -1;
                        }

                        playerId = GameState.getPlayerId(GameState.currentLeague, GameState.currentTeam, i + GameScreen.scrollOffset);

                        if(page == 38) {
                            flags[72 + i] = (int) playerRecord[31];
                            flags[193 + i] = CommentaryGenerator.playerStats[index][5];
                        }
                        else {
                            flags[72 + i] = (int)playerRecord[31];
                            flags[193 + i] = GameState.getBookingCount((int)playerRecord[30]);
                        }
                        flags[94 + i] = 0;
                        if((playerRecord[30]&4) != 0)
                            flags[94 + i] = 1;
                    }
                    else
                    {
                        playerId = GameState.getPlayerId(GameState.savedLeague, GameState.savedTeam, i + GameScreen.scrollOffset);
                        playerRecord = CommentaryGenerator.decodePlayerRecord(playerId, GameState.playerBuffer);
                        flags[72+i] = 0;
                        flags[193+i] = 0;
                        flags[94+i] = 0;
                    }
                    GameScreen.storeByteText(playerRecord, 0, 16, 0, -1, true);
                    flags[83 + i] = GameScreen.textSlotCounts[bank]-1;

                    byte position = playerRecord[24];
                    flags[17 + i] = (int)position;

                    flags[182 + i] = GameScreen.computeBaseValue(playerRecord,flags[61+i]);

                    if(index >= 0)
                        flags[206 + i] = CommentaryGenerator.playerStats[index][2];
                    else
                        flags[206 + i] = playerRecord[28]<<8;

                    if(page == 39)
                    {
                        flags[127+i] = (int)CommentaryGenerator.playerStats[index][0];
                        flags[127+i] /= 100;
                        GameScreen.storeNumber(flags[127+i],0,30);
                        GameScreen.touchChunk(flags[127+i]);

                        if(CommentaryGenerator.playerStats[index][0] < 0)
                        {
                            GameScreen.storeResourceText(495,1,0,-1);
                            flags[116+i] = GameScreen.textSlotCounts[bank]-1;
                        }
                        else
                        {
                            GameScreen.storeResourceText(495,0,0,-1);
                            flags[116+i] = GameScreen.textSlotCounts[bank]-1;
                        }
                    }
                    else
                    {
                        if (fourthRole == playerId) {
                            flags[138 + i] = 1;
                        } else {
                            flags[138 + i] = 0;
                        }

                        if (secondRole == playerId) {
                            flags[149 + i] = 1;
                        } else {
                            flags[149 + i] = 0;
                        }

                        if (thirdRole == playerId) {
                            flags[160 + i] = 1;
                        } else {
                            flags[160 + i] = 0;
                        }

                        if (firstRole == playerId) {
                            flags[171 + i] = 1;
                        } else {
                            flags[171 + i] = 0;
                        }
                    }

                    if(GameScreen.markedRow != i + GameScreen.scrollOffset) {
                        if((playerRecord[31]&7) == 0)
                            flags[28+i] = 0;
                        else
                            flags[28 + i] = 5;
                    }
                    else {
                        flags[28+i] = 1;
                    }

                    switch(GameState.getPositionType(formation, i + GameScreen.scrollOffset))
                    {
                        case 0:
                            flags[105+i] = 12355349;
                            break;
                        case 1:
                            flags[105+i] = 1094478;
                            break;
                        case 2:
                            flags[105+i] = 2663930;
                            break;
                        case 3:
                            flags[105+i] = 15478582;
                            break;
                        case 4:
                            flags[105+i] = 1118240;
                            break;
                    }
                }
            }
            break;

        case 41:
            showsMatchTeams = 1;
            if(GameState.teamData != null) {
                Log.log("Dynamic: "+GameScreen.scrollOffset+","+GameScreen.pageSize+","+GameScreen.itemCount);
                for (int i = 0; i < GameScreen.pageSize; i++) {
                    if (i + GameScreen.scrollOffset >= GameScreen.itemCount) break;

                    final int slot = i + GameScreen.scrollOffset;

                    short playerId = MathUtil.combineShorts(CommentaryGenerator.eventBuffer, slot*5+1);
                    short teamSide = CommentaryGenerator.eventBuffer[slot*5+3];
                    int minute = CommentaryGenerator.eventBuffer[slot*5+4]&0xFF;
                    short eType = CommentaryGenerator.eventBuffer[slot*5+0];

                    int playerSlot;

                    if (teamSide == 0) {
                        playerSlot = GameState.getPlayerSlot(GameState.matchLeagueA, GameState.matchTeamA, playerId);
                    } else {
                        playerSlot = GameState.getPlayerSlot(GameState.matchLeagueB, GameState.matchTeamB, playerId);
                    }

                    flags[42 + i] = 0;
                    if (teamSide == CommentaryGenerator.userSide) {
                        playerSlot = GameState.lineupOrder[0][playerSlot];
                        flags[42 + i] = 1;
                    }

                    GameScreen.storeByteText(CommentaryGenerator.getTeamStats(teamSide)[playerSlot], 0, 16, 0, -1, true);

                    flags[19 + i * 2] = GameScreen.textSlotCounts[bank] - 1;
                    flags[18 + i * 2] = eType;
                    flags[233 + i] = minute;
                }
            }
            break;

        case 51:
            flags[232] = GameState.playerBuffer[26];
            GameScreen.storeNumber(flags[232],0,30);

            for(length = 0; GameState.playerBuffer[length+0] != 0 && length < 16 ; length++){}
            GameScreen.storeByteText(GameState.playerBuffer,0,length,0,-1,true);
            flags[11] = GameScreen.textSlotCounts[0] - 1;

            GameScreen.storeResourceText(207, (int)GameState.playerBuffer[24],0,-1);
            flags[12] = GameScreen.textSlotCounts[0] - 1;

            nationalityOffset = CommentaryGenerator.seekPacked(GameState.playerBuffer[25]);
            GameScreen.storeByteText(CommentaryGenerator.packedStrings, (int) (nationalityOffset+1),(int) CommentaryGenerator.packedStrings[nationalityOffset],0, -1,false);

            flags[13] = GameScreen.textSlotCounts[0] - 1;
            break;

        case 52:
            for (int i = 0; i < 5; i++) {
                if(GameState.playerBuffer[24] == 0)
                    flags[39+i] = 7+i;
                else
                    flags[39+i] = i;

                flags[45+i] = (int)GameState.playerBuffer[16+i];
            }
            break;

        //Coded text for event
        case 53:
            Log.log("Set up coded text for event");

            int playerSlot = GameState.getPlayerSlot(GameState.currentLeague, GameState.currentTeam, GameState.eventState[5]);

            for(length = 0; GameState.playerStats[playerSlot][0 + length] != 0 && length < 16 ; length++){}
            GameScreen.storeByteText(GameState.playerStats[playerSlot], 0, length, 0, 30, true);

            GameScreen.storeResourceText(615,flags[100],0,31);
            GameScreen.storeResourceText(615,flags[101],0,32);
            GameScreen.storeResourceText(615,flags[102],0,33);
            GameScreen.storeResourceText(615,flags[103],0,34);
            break;

        case 60:
            GameScreen.storeString(GameScreen.appVersion, 0, -1);
            break;

        case 63:
        case 64:
            char[] firstName = GameScreen.managerFirstName;
            char[] surname = GameScreen.managerLastName;
            char[] nickname = GameScreen.managerNickname;

            int selectedField = GameScreen.selectedItem;
            if(page == 64) selectedField = -1;

            if(selectedField == 0) {
                firstName = GameScreen.firstNameEditCopy;
            }
            length = GameScreen.charStringLength(firstName,0,8);
            GameScreen.textBuffer.d(length);
            for(int i=0;i<length;i++) {
                GameScreen.textBuffer.a(i,firstName[i]);
            }
            GameScreen.storeText(0,-1);
            flags[0] = GameScreen.textSlotCounts[bank]-1;

            if(selectedField == 1) {
                surname = GameScreen.lastNameEditCopy;
            }
            length = GameScreen.charStringLength(surname,0,8);
            GameScreen.textBuffer.d(length);
            for(int i=0;i<length;i++) {
                GameScreen.textBuffer.a(i,surname[i]);
            }
            GameScreen.storeText(0,-1);
            flags[1] = GameScreen.textSlotCounts[bank]-1;

            if(selectedField == 2) {
                nickname = GameScreen.nicknameEditCopy;
            }
            length = GameScreen.charStringLength(nickname,0,11);
            GameScreen.textBuffer.d(length);
            for(int i=0;i<length;i++) {
                GameScreen.textBuffer.a(i,nickname[i]);
            }
            GameScreen.storeText(0,-1);
            flags[2] = GameScreen.textSlotCounts[bank]-1;
            break;

        case 65:
        case 66:
            int teamBase = 0;
            int maxNameLength = 16;
            if(getHomeLeague() == GameState.lastLeagueIndex) {
                GameScreen.storeResourceText(134, getHomeTeam(), 0, -1);
                flags[10] = GameScreen.textSlotCounts[bank] - 1;
            }
            else {
                teamBase = 18 + 88*getHomeTeam();


                for(length = 0; GameState.teamData[getHomeLeague()][teamBase+length] != 0 && length < maxNameLength ; length++){}

                GameScreen.storeByteText(GameState.teamData[getHomeLeague()], teamBase, length, 0, -1, false);
                flags[10] = GameScreen.textSlotCounts[bank] - 1;
            }
            if(getAwayLeague() == GameState.lastLeagueIndex) {
                GameScreen.storeResourceText(134, getAwayTeam(), 0, -1);
                flags[11] = GameScreen.textSlotCounts[bank] - 1;
            }
            else {
                teamBase = 18 + 88*getAwayTeam();


                for(length = 0; GameState.teamData[getAwayLeague()][teamBase+length] != 0 && length < maxNameLength ; length++){}

                GameScreen.storeByteText(GameState.teamData[getAwayLeague()], teamBase, length, 0, -1, false);
                flags[11] = GameScreen.textSlotCounts[bank] - 1;
            }

            flags[12] = getMatchType()&3;
            break;

    }
    return showsMatchTeams;
}
    private static int fixtureMode;
    public static int scrollPosition = 0;
    public static int scrollStep = 1;
    public static int scrollTimer = 0;
    private static short[][] fixtureRows = new short[60][];
    public static byte currentFixtureRow;

    // Fills fixtureRows with the three header rows followed by league, extra and cup fixtures.
    public static void buildFixtureRows() {
        short leagueIdx = 0;
        int extraCount = 0;
        short extraIdx = 0;
        short cupIdx = 0;
        int rowCount = GameState.leagueRoundCounts[GameState.currentLeague] + 3;
        try {
            for (; extraCount < 5 && GameState.teamDomesticCupFixtures[extraCount] != null; extraCount++) {
                rowCount++;
            }
            for (int i = 0; i < 4 && GameState.teamEuropeanCupFixtures[i] != null; i++) {
                rowCount++;
            }
            for (int i = 0; i < 60; i++) {
                fixtureRows[i] = null;
            }
            for (int i = 0; i < rowCount; i++) {
                if (i < 3) {
                    fixtureRows[i] = GameState.friendlyFixtures[i];
                } else {
                    short[] row;
                    if (leagueIdx < GameState.leagueRoundCounts[GameState.currentLeague]) {
                        row = GameState.teamFixtureList[leagueIdx];
                        leagueIdx++;
                    } else {
                        row = null;
                    }
                    touchChunk(GameState.domesticRoundsWon);
                    if (extraIdx <= GameState.domesticRoundsWon && extraIdx < 5) {
                        if (row != null) {
                            if (GameState.compareDates(row[2], GameState.teamDomesticCupFixtures[extraIdx][2]) == 2) {
                                row = GameState.teamDomesticCupFixtures[extraIdx];
                                extraIdx++;
                                leagueIdx--;
                            }
                        } else if (GameState.isInDomesticCupRound((short) GameState.currentTeam,
                                (short) GameState.currentLeague, (byte) extraIdx)) {
                            row = GameState.teamDomesticCupFixtures[extraIdx];
                            extraIdx++;
                        }
                    }
                    if (cupIdx <= GameState.europeanRoundsWon && cupIdx < 4 && GameState.teamEuropeanCupFixtures[cupIdx] != null) {
                        if (row != null) {
                            if (GameState.compareDates(row[2], GameState.teamEuropeanCupFixtures[cupIdx][2]) == 2) {
                                row = GameState.teamEuropeanCupFixtures[cupIdx];
                                cupIdx++;
                                leagueIdx--;
                            }
                        } else if (GameState.isInEuropeanCupRound((short) GameState.currentTeam,
                                (short) GameState.currentLeague, (byte) cupIdx)) {
                            row = GameState.teamEuropeanCupFixtures[cupIdx];
                            cupIdx++;
                        }
                    }
                    if (row != null) {
                        Log.log("added : " + i);
                        fixtureRows[i] = row;
                    }
                }
            }
            if (fixtureMode == 5) {
                for (int i = 0; i < rowCount; i++) {
                    if (fixtureRows[i] != null) {
                        int order = GameState.compareDates(fixtureRows[i][2], GameState.currentDate);
                        if (order == 2 || order == 1) {
                            currentFixtureRow = (byte) i;
                            return;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean hasUnreadMessages() {
        for (int i = 0; i < 20; i++) {
            if (GameState.eventLog[i][7] == 1)
                return true;
        }
        return false;
    }

    // Formats n with a thousands separator between groups of three digits.
    // sep  - the separator string (e.g. ",") stored as a char array.
    // Returns the formatted value as a String.
    private static String formatWithSeparator(int n, char[] sep) {
        // separatorRaw - separator as a String wrapping sep.
        // commafied    - the commafied string, built right-to-left.
        // seps         - digits written since the last separator.
        String separatorRaw = new String(sep);
        String commafied = new String("");
        int digitsInGroup = 0;

        // Make sure n is positive
        if (n < 0) {
            n *= -1;
        }

        // Build commafied string right-to-left
        do {
            int digitN = n % 10;
            String leadingChar = new String(digitN + "");
            commafied = leadingChar.concat(commafied);
            n /= 10;

            digitsInGroup++;
            if (digitsInGroup == 3 && n > 0) {
                digitsInGroup = 0;
                commafied = separatorRaw.concat(commafied);
            }

        } while (n > 0);

        return commafied;
    }

    private static void storeByteText(byte[] data, int offset, int length, int bank, int slotIdx, boolean utf8) {
        int textLength = length;
        textBuffer.setLength(length);
        for (int j1 = 0; j1 < length; j1++) {
            char c;
            if ((data[offset] & 0x80) != 0 && utf8) {
                int byteCount = 1;
                for (; (data[offset] & 1 << (7 - byteCount)) != 0 && byteCount < 7; byteCount++)
                    ;
                int code = data[offset] & (1 << 7 - byteCount) - 1;
                while (byteCount > 1) {
                    code = code << 6 | data[offset + 1] & 0x3f;
                    textLength--;
                    byteCount--;
                    offset++;
                }
                c = (char) code;
                offset++;
            } else {
                c = (char)(data[offset++] & 0xff);
            }
            textBuffer.setCharAt(j1, c);
            if (c == 0) {
                textLength = j1;
                break;
            }
        }

        textBuffer.setLength(textLength);
        storeText(bank, slotIdx);
    }

    // Builds the text of a byte string, replacing player tokens with escape codes,
    // and stores it in the given slot of the given bank.
    private static void storeCommentaryText(byte[] text, int start, int len, int bank, int slotIdx) {
        int wordStart;
        int wordLength;

        textBuffer.setLength(0);

        for (int i = 0; i < len; i++) {
            wordStart = start + i;

            // length of the word starting at sp
            wordLength = 0;
            do {
                wordLength++;
            } while (wordStart + wordLength - start < len
                    && (text[wordStart + wordLength] & 0xff) != ' '
                    && (text[wordStart + wordLength] & 0xff) != ','
                    && (text[wordStart + wordLength] & 0xff) != '.'
                    && (text[wordStart + wordLength] & 0xff) != '!'
                    && (text[wordStart + wordLength] & 0xff) != '\''
                    && (text[wordStart + wordLength] & 0xff) != '?'
                    && (utf8Text || (text[wordStart + wordLength] & 0xff) != 160)
                    && (!utf8Text || (text[wordStart + wordLength] & 0xff) != 194 || (text[wordStart + wordLength + 1] & 0xff) != 160)
                    && (text[wordStart + wordLength] & 0xff) != 0
                    && (text[wordStart + wordLength] & 0xff) != 10
                    && (text[wordStart + wordLength] & 0xff) != 13);

            int teamSide;
            int charLen;
            if (i + 1 < len
                    && (text[start + i] & 0xff) >= '0'
                    && (text[start + i] & 0xff) <= '9'
                    && (text[start + i + 1] & 0xff) == '-') {
                teamSide = text[wordStart] - '0' - 1 ^ CommentaryGenerator.possessionSide;

                wordStart += 2;
                charLen = wordLength - 2;

            } else {
                teamSide = CommentaryGenerator.possessionSide;
                charLen = wordLength;

            }

            boolean matched = false;
            for (int searchIdx = 0; searchIdx < CommentaryGenerator.markerCount; searchIdx++) {
                if (matchBytes(
                        text,
                        CommentaryGenerator.markerTokens[searchIdx],
                        wordStart,
                        charLen,
                        0,
                        CommentaryGenerator.markerTokens[searchIdx].length) != 0) {
                    continue;
                }

                if (searchIdx != 41 && searchIdx != 44) {
                    if (searchIdx == 48 || searchIdx == 49) {


                        teamSide =
                                GameState.matchTeamA == GameState.currentTeam
                                && GameState.matchLeagueA == GameState.currentLeague
                                ? 0 : 1;
                    }
                } else {


                    teamSide = CommentaryGenerator.possessionSide ^ 1;
                }

                matched = true;
                textBuffer.append("\\");
                int playerSlot =
                        CommentaryGenerator.selectPlayer(
                                searchIdx,
                                teamSide,
                                (teamSide == 0)
                                ? GameState.matchFormationA
                                : GameState.matchFormationB,
                                false);
                textBuffer.append("" + (char) ('0' + 20 * teamSide + playerSlot));
                i += wordLength - 1;
            }

            if (!matched) {
                char c = (char) (text[start + i] & 0xff);
                if (c == '\\') {
                    c = '|';
                }

                if (utf8Text
                        && ((text[start + i] & 0x80) != 0)) {
                    int charIdx = 1;

                    for (; (text[start + i] & 1 << (7 - charIdx)) != 0 && charIdx < 7; charIdx++) {
                        ;
                    }

                    c = (char) (text[start + i] & (1 << 7 - charIdx) - 1);
                    while (charIdx > 1) {
                        i++;
                        c = (char) (c << 6 | text[start + i] & 0x3f);
                        charIdx--;
                    }
                }

                if (c == '\222' || c == '\u2019') {
                    textBuffer.append("'");
                } else if (c == '\205' || c == '\u2026') {
                    textBuffer.append("...");
                } else {
                    textBuffer.append(c + "");
                }
            }
        }

        if (slotIdx == -1) {
            slotIdx = textSlotCounts[bank];
            textSlotCounts[bank]++;

        } else if (slotIdx >= textSlotCounts[bank]) {
            textSlotCounts[bank] = slotIdx + 1;
        }

        textSlots[bank][slotIdx] = null;
        textSlots[bank][slotIdx] = textBuffer.snapshotWithBank(textSlots[1]);

    }

    // Returns 0 if len equals len2 and all `len` bytes at a[offset] and b[offset2] are identical, -1 otherwise.
    private static int matchBytes(byte[] a, byte[] b, int offset, int len, int offset2, int len2) {
        if (len != len2) return -1;
        for (int i = 0; i < len; i++) {
            if (a[i + offset] != b[i + offset2]) {
                return -1;
            }
        }

        return 0;
    }

    private static void storeResourceText(int textId, int index, int bank, int slotIdx) {

        scratchText = getImage(0, textId, index);
        scratchText.length();

        textBuffer.setLength(0);
        textBuffer.appendText(scratchText);

        storeText(bank, slotIdx);

    }

    private static void storeString(String str, int bank, int slotIdx) {
        textBuffer.setLength(0);
        textBuffer.append(str);

        storeText(bank, slotIdx);

    }

    private static void storeDateText(int bank, int slotIdx) {
        final int dateSeparatorText = 310;

        scratchText = getImage(0, dateSeparatorText, 0);

        textBuffer.setLength(0);
        textBuffer.appendNumber(flags[164]);
        textBuffer.appendText(scratchText);
        textBuffer.appendNumber(flags[165]);
        textBuffer.appendText(scratchText);
        if (flags[166] < 10) {
            textBuffer.appendNumber(0);
        }

        textBuffer.appendNumber(flags[166]);

        storeText(bank, slotIdx);

    }

    public static void storeScoreText(int bank, int slotIdx) {
        final int scoreSeparatorText = 275;

        scratchText = getImage(0, scoreSeparatorText, 0);

        textBuffer.setLength(0);
        textBuffer.appendNumber(flags[228]);
        textBuffer.appendText(scratchText);
        textBuffer.appendNumber(flags[229]);

        storeText(bank, slotIdx);

    }

    public static void storeNumber(int num, int bank, int slotIdx) {
        textBuffer.setLength(0);
        textBuffer.appendNumber(num);

        storeText(bank, slotIdx);

    }

    private static int storeText(int bank, int slotIdx) {
        int idx = slotIdx;
        if (idx == -1) {
            idx = textSlotCounts[bank];
            textSlotCounts[bank]++;

        } else if (idx >= textSlotCounts[bank]) {
            textSlotCounts[bank] = idx + 1;
        }

        try {
            textSlots[bank][idx] = null;
            textSlots[bank][idx] = textBuffer.snapshot();

        } catch (Exception ex) {
            Log.log("*** Blam: " + idx);
        }

        return idx;

    }

    public static void updateVisibleRange() {

        for (int i = 0; i < pageSize; i++) {
            GameState.storeSearchResultRow(
                    CommentaryGenerator.decodePlayerRecord(GameState.searchResults[scrollOffset + i], GameState.playerBuffer),
                    GameState.searchResults[scrollOffset + i],
                    i);
        }

        flags[252] = 0;
        if (itemCount > scrollOffset + pageSize) {
            flags[252] = 1;
        }

        flags[251] = 0;
        if (scrollOffset > 0) {
            flags[251] = 1;
        }

    }

    public static void deleteRecordStores() {
        try {
            for (int i = 0; i < 4; i++) {
                if (g.isEmpty(1 + i)) {
                    continue;
                }

                g.deleteRecord(1 + i);
            }

        } catch (Exception ex) {
            Log.log("ERROR DELETING RECORD STORE");
        }

    }

    public static boolean hasSavedGame() {
        if (g.isEmpty(1)) {
            return false;
        }
        return true;
    }

    public static void loadChunk() {

        try {

            byte[] data = g.readRecord(1 + GameState.saveSegment);
            System.arraycopy(data, 0, GameState.saveBuffer, 0, data.length);
            data = null;
            GameState.saveOffset = 0;
            GameState.saveSegment++;

            touchChunk(GameState.saveSegment);

        } catch (Exception ex) {
            Log.log("Can't load RMS Chunk " + GameState.saveSegment);
        }

    }

    public static void saveChunk() {
        try {
            g.deleteRecord(1 + GameState.saveSegment);
        } catch (Exception ignored) {
        }

        try {

            byte[] data = new byte[GameState.saveOffset];
            System.arraycopy(GameState.saveBuffer, 0, data, 0, GameState.saveOffset);
            g.writeRecord(1 + GameState.saveSegment, data);

            data = null;
            GameState.saveOffset = 0;
            GameState.saveSegment++;

        } catch (Exception ex) {
            Log.log("ERROR ADDING RECORD STORE");
        }

    }

    // Does nothing.
    private static void touchChunk(int slot) {
    }

    public static int toCalendarYear(int n) {
        return n + 2000;
    }

    public static int getHomeTeam() {
        return GameState.currentMatch[3];
    }

    public static int getAwayTeam() {
        return GameState.currentMatch[4];
    }

    public static int getHomeLeague() {
        return GameState.currentMatch[6];
    }

    public static int getAwayLeague() {
        return GameState.currentMatch[7];
    }

    public static int getMatchType() {
        return GameState.currentMatch[5];
    }

    public static int copyTextInto(char[] buf, int dst, int strId, int index) {
        scratchText = getImage(0, strId, index);
        int strLen = scratchText.length();

        for (int i = 0; i < strLen; i++) {
            buf[dst++] = scratchText.charAt(i);
        }

        buf[dst] = '\0';
        return strLen;
    }

    public static int pluralForm(int number) {
        if (number < 0) {
            number = -number;
        }

        byte pluralForm = pluralForms[number % 10];

        if (number > 10) {
            while (number > 100) {
                number /= 10;
            }

            switch (number) {
                case 13:
                    pluralForm = 3;
                    break;

                case 12:
                    pluralForm = 3;
                    break;

                case 11:
                    pluralForm = 3;
                    break;

            }
        }

        return pluralForm;
    }

    public static SpriteSheet loadTintedSprite(String sprName, int color, boolean loadIntoReserve, int nColors) {

        int pngSize = ResourceIndex.getResourceSize(sprName + ".png");
        int offsetOfPngData;
        int colorCount;
        byte[] rgb = new byte[3];
        byte[] png = ResourceIndex.loadBytes(sprName + ".png");
        if (nColors <= 0) {
            nColors = 256;
        }

        for (int i = 2; i >= 0; i--) {
            rgb[i] = (byte) (color & 0xff);
            color >>= 8;
        }

        offsetOfPngData = SpriteSheet.findPaletteChunk(png, pngSize);
        colorCount = (png[offsetOfPngData - 6] & 0xff) << 8
                | (png[offsetOfPngData - 5] & 0xff) << 0;
        colorCount /= 3;

        if (colorCount < nColors) {
            nColors = colorCount;
        }

        int colorIdx = 0;
        int palOffset = offsetOfPngData;
        while (colorIdx < nColors) {

            int r = png[palOffset] & 0xff;
            int b = png[palOffset + 2] & 0xff;
            int intensity = r + b >> 1;

            if (intensity <= 128) {

                for (int rgbIdx = 0; rgbIdx < 3; rgbIdx++) {
                    png[palOffset + rgbIdx] = (byte) (((rgb[rgbIdx] & 0xff) * intensity / 128) & 0xff);
                }
            } else {
                for (int rgbIdx = 0; rgbIdx < 3; rgbIdx++) {

                    int iMid = ((255 - (rgb[rgbIdx] & 0xff)) << 8);
                    int power = iMid / 128;
                    int dRgb = power * (intensity - 128);
                    dRgb = dRgb >> 8;

                    png[palOffset + rgbIdx] = (byte) dRgb;

                    png[palOffset + rgbIdx] += rgb[rgbIdx];
                }

            }

            colorIdx++;
            palOffset += 3;
        }

        SpriteSheet.writeCrc(png, offsetOfPngData);

        return SpriteSheet.fromBytes(png, pngSize, sprName + ".spr");
    }

    private static void drawSpriteRow(o g, int x, int y, int width, SpriteSheet ss, int leftFrame,
            int middleFrame, int rightFrame) {
        final int SPRITE_OFFSET_PARTS = 3;

        int[] widths = {0, 0, 0};
        int[] frames = {0, 0, 0};
        int i, j;

        j = 0;
        frames[j++] = leftFrame;
        frames[j++] = middleFrame;
        frames[j++] = rightFrame;

        j = 0;
        for (i = 0; i < SPRITE_OFFSET_PARTS; i++) {
            widths[j++] = ss.getFrameWidth(frames[i]);
        }

        int x0 = x;
        for (i = 0; i < SPRITE_OFFSET_PARTS; i++) {
            int n, overlap, tilesEnd;

            n = 1;
            overlap = 0;
            if (i == 1) {
                n = (width - (widths[0] + widths[2])) / widths[1] + 1;
                tilesEnd = x + n * widths[i];
                int rightCapX = x0 + width - widths[2];
                overlap = tilesEnd - rightCapX;
            }

            while (n > 0) {
                ss.paintFrame(targetGraphics, x, y, frames[i], 0, 20, 0);

                x += (widths[i] - overlap);
                overlap = 0;
                n--;
            }

            if (i == 1) {
                x = x0 + width - widths[2];
            }
        }

    }

    public static void loadMatchBars(int teamColor1, int teamColor2) {

        colourBars[0] = null;
        colourBars[0] = loadTintedSprite("/match_colour_bar", teamColor1, false, 0);
        arrows[0] = null;
        arrows[0] = loadTintedSprite("/match_arrow", teamColor1, false, 0);
        colourBars[1] = null;
        colourBars[1] = loadTintedSprite("/match_colour_bar", teamColor2, false, 0);
        arrows[1] = null;
        arrows[1] = loadTintedSprite("/match_arrow", teamColor2, false, 0);

    }

    public static void setRightBadge(int badge) {
        final int RIGHT_BADGE_SLOT = 22;

        if (badge != rightBadge) {
            rightBadge = badge;

            sprites[RIGHT_BADGE_SLOT] = null;

            if (leftBadge == rightBadge) {
                sprites[RIGHT_BADGE_SLOT] = sprites[RIGHT_BADGE_SLOT - 1];
            } else {

                nameBuffer.setLength(0);
                nameBuffer.insert(0, "/mlb00.spr");
                nameBuffer.setCharAt(4, (char) ('0' + rightBadge / 10));
                nameBuffer.setCharAt(5, (char) ('0' + rightBadge % 10));
                sprites[RIGHT_BADGE_SLOT] = SpriteSheet.loadFile(nameBuffer.toString());
            }
        }
    }

    public static void setLeftBadge(int badge) {
        final int LEFT_BADGE_SLOT = 21;

        if (badge != leftBadge) {
            leftBadge = badge;

            sprites[LEFT_BADGE_SLOT] = null;

            if (leftBadge == rightBadge) {
                sprites[LEFT_BADGE_SLOT] = sprites[LEFT_BADGE_SLOT + 1];

            } else {

                nameBuffer.setLength(0);
                nameBuffer.insert(0, "/mlb00.spr");
                nameBuffer.setCharAt(4, (char) ('0' + badge / 10));
                nameBuffer.setCharAt(5, (char) ('0' + badge % 10));
                sprites[LEFT_BADGE_SLOT] = SpriteSheet.loadFile(nameBuffer.toString());
            }
        }
    }

    public static void drawHexWheel(o g, int cx, int cy, int index) {
        final int sm_hex_wheel = 13;

        int[] points = new int[12];
        int[] map = {3, 0, 4, 1, 5, 2};
        int[] val = new int[6];
        int axisCount = 3;
        int side;
        int angle;

        int r = GameScreen.sprites[sm_hex_wheel].getFrameHeight(0) >> 1;
        g.setClip(0, 0, 240, 320);

        int x = cx - GameScreen.sprites[sm_hex_wheel].getFrameWidth(0) / 2;
        int y = cy - r;
        int ox = GameScreen.sprites[sm_hex_wheel].getFrameOffsetX(0);
        int oy = GameScreen.sprites[sm_hex_wheel].getFrameOffsetY(0);
        GameScreen.sprites[sm_hex_wheel].paintFrame(g, x + ox, y + oy, 0, 0, 20, 0);
        GameScreen.sprites[sm_hex_wheel].paintFrame(g, x + ox, y + oy, GameScreen.activeLanguage + 1, 0, 20, 0);

        if (index == 0) {
            byte[] hexwheelAsPlayer;
            if (GameScreen.markedRow != -1 && GameScreen.markedPlayerRecord != null) {
                hexwheelAsPlayer = GameScreen.markedPlayerRecord;
            } else {
                hexwheelAsPlayer = GameState.playerBuffer;
            }

            val[0] = hexwheelAsPlayer[16];
            val[1] = hexwheelAsPlayer[18];
            val[2] = hexwheelAsPlayer[21];
            val[3] = hexwheelAsPlayer[22];
            val[4] = hexwheelAsPlayer[23];
            val[5] = hexwheelAsPlayer[17];

            int vpi = 0;
            g.setColor(15391244);

            for (int j = 0; j < axisCount; j++) {
                for (side = 0; side < 2; side++) {
                    int t;

                    t = val[map[vpi + side]];

                    t = TrigTables.min(t, 100);
                    t = TrigTables.max(t, 40);
                    t -= 40;
                    t *= r;
                    t /= 60;

                    int sign;
                    if (side == 0) {
                        sign = 1;
                    } else {
                        sign = -1;
                    }

                    angle = j * 256 / axisCount;
                    points[(map[vpi + side] << 1) + 0] =
                            cx + sign * ((t * TrigTables.sin(angle)) >> 16);

                    points[(map[vpi + side] << 1) + 1] =
                            cy + sign * ((t * TrigTables.cos(angle)) >> 16);

                }
                vpi += 2;
            }

            for (int i = 0; i < 6; i++) {
                int x0 = points[(i << 1)];
                int y0 = points[(i << 1) + 1];
                int x1, y1;
                if (i == 5) {
                    x1 = points[0];
                    y1 = points[1];
                } else {
                    x1 = points[((i + 1) << 1)];
                    y1 = points[((i + 1) << 1) + 1];
                }

                g.drawLine(x0, y0, x1, y1);

            }

            if ((GameScreen.markedPlayerRecord != null)
                    && (GameScreen.markedRow != GameScreen.selectedRow)) {

                hexwheelAsPlayer = GameState.playerBuffer;
                val[0] = hexwheelAsPlayer[16];
                val[1] = hexwheelAsPlayer[18];
                val[2] = hexwheelAsPlayer[21];
                val[3] = hexwheelAsPlayer[22];
                val[4] = hexwheelAsPlayer[23];
                val[5] = hexwheelAsPlayer[17];

                g.setColor(16600367);

                vpi = 0;
                for (int j = 0; j < axisCount; j++) {
                    for (side = 0; side < 2; side++) {
                        int t;

                        t = val[map[vpi + side]];

                        t = TrigTables.min(t, 100);
                        t = TrigTables.max(t, 40);
                        t -= 40;
                        t *= r;
                        t /= 60;

                        int sign;
                        if (side == 0) {
                            sign = 1;
                        } else {
                            sign = -1;
                        }
                        angle = j * 256 / axisCount;
                        points[(map[vpi + side] << 1) + 0] =
                                cx + sign * ((t * TrigTables.sin(angle)) >> 16);

                        points[(map[vpi + side] << 1) + 1] =
                                cy + sign * ((t * TrigTables.cos(angle)) >> 16);

                    }

                    vpi += 2;
                }

                for (int i = 0; i < 6; i++) {
                    int x0 = points[(i << 1)];
                    int y0 = points[(i << 1) + 1];
                    int x1, y1;

                    if (i == 5) {
                        x1 = points[0];
                        y1 = points[1];

                    } else {
                        x1 = points[((i + 1) << 1)];
                        y1 = points[((i + 1) << 1) + 1];

                    }

                    GameScreen.targetGraphics.drawLine(x0, y0, x1, y1);

                }

            }
        }

    }

    public static final void loadMatchState(int group, int matchNo) {
        int tableOffset = (group * 3 + matchNo) * 6;

        GameState.pickLeague = GameState.challengeMatches[tableOffset + 0];
        GameState.pickTeam = GameState.challengeMatches[tableOffset + 1];
        GameState.browseLeague = GameState.challengeMatches[tableOffset + 2];
        GameState.browseTeam = GameState.challengeMatches[tableOffset + 3];
        GameState.matchType = GameState.challengeMatches[tableOffset + 5];

        int homeOffset = 18 + 88 * GameState.pickTeam;
        GameScreen.flags[2] = GameState.teamData[GameState.pickLeague][homeOffset + 39];

        int awayOffset = 18 + 88 * GameState.browseTeam;
        GameScreen.flags[5] = GameState.teamData[GameState.browseLeague][awayOffset + 39];

        if (GameState.challengeMatches[tableOffset + 4] == 0) {
            GameState.currentLeague = GameState.pickLeague;
            GameState.currentTeam = GameState.pickTeam;
            GameScreen.flags[51] = 2;
            GameScreen.flags[54] = 0;
            GameScreen.flags[52] = 1;
            GameScreen.flags[55] = 0;

            GameScreen.setLeftBadge(GameState.teamData[GameState.pickLeague][homeOffset + 38]);
            GameScreen.setRightBadge(GameState.teamData[GameState.browseLeague][awayOffset + 38]);

            GameScreen.flags[53] = 21;
            GameScreen.flags[56] = 22;

        } else {
            GameState.currentLeague = GameState.browseLeague;
            GameState.currentTeam = GameState.browseTeam;
            GameScreen.flags[51] = 0;
            GameScreen.flags[54] = 2;
            GameScreen.flags[52] = 0;
            GameScreen.flags[55] = 1;

            GameScreen.setLeftBadge(GameState.teamData[GameState.browseLeague][awayOffset + 38]);
            GameScreen.setRightBadge(GameState.teamData[GameState.pickLeague][homeOffset + 38]);

            GameScreen.flags[53] = 22;
            GameScreen.flags[56] = 21;
        }

        GameScreen.flags[57] = 0;

        if ((GameScreen.configValues[21 + matchNo]
                & (1 << group)) != 0) {
            GameScreen.flags[57] = 1;
        }

    }

    private static void buildShirtSprite(int leagueIndex, int slot) {
        int[] palette = new int[5];
        int height = 4;
        int width = 3;
        loadPalette(palette, leagueIndex, slot, 0);
        byte[] pixels = new byte[(((width * 3) * height) + 1) + 2];
        int index = 0;
        for (int x = 0; x < 3; x += 1) {
            pixels[index] = 0;
            index++;
        }
        // Each palette colour gets a row of shades, darker with each column
        for (int y = 0; y < height; y += 1) {
            for (int x = 0; x < width; x += 1) {
                for (int bitShift = 2; bitShift >= 0; bitShift--) {
                    pixels[index] = (byte) ((palette[y] >> bitShift * 8) & 255);
                    pixels[index] = (pixels[index] & 255) - (x * (50 - (x * 5))) < 0 ? 0 : (byte) (pixels[index] - (x * (50 - (x * 5))));
                    PixelUtil.toPixel(pixels[index], 0);
                    index++;
                }
            }
        }
        sprites[2] = SpriteSheet.loadWithPalettes("/m_shirt.spr", pixels, 0, 13, 1, false);
        pixels = null;
        palette = null;
    }

    public static void loadPalette(int[] paletteOut, int leagueIndex, int slot, int pairIndex) {
        int styleOffset = (18 + (88 * slot)) + (28 + pairIndex);
        byte kitStyle = GameState.teamData[leagueIndex][styleOffset];
        paletteOut[1] = GameState.kitColours[GameState.teamData[leagueIndex][styleOffset - 4]];
        paletteOut[3] = GameState.kitColours[GameState.teamData[leagueIndex][styleOffset - 3]];
        paletteOut[0] = GameState.kitColours[GameState.teamData[leagueIndex][styleOffset - 4]];
        paletteOut[4] = GameState.kitColours[GameState.teamData[leagueIndex][styleOffset - 1]];
        paletteOut[2] = GameState.kitColours[GameState.teamData[leagueIndex][styleOffset - 2]];
        if (kitStyle == 1) {
            paletteOut[1] = paletteOut[3];
        } else if (kitStyle == 0) {
            paletteOut[3] = paletteOut[1];
        }
    }

    public static boolean sameColorGroup(int a, int b) {
        return (a & 12632256) == (b & 12632256);
    }

    private static int computeBaseValue(byte[] stats, int position) {
        int result = 0;
        switch (GameState.positionTypes[position >= 10 ? stats[24] : position]) {
            case 0:
                result = stats[20];
                break;
            case 1:
                result = ((stats[19] + stats[22]) + stats[17]) / 3;
                break;
            case 2:
                result = ((stats[18] + stats[20]) + stats[21]) / 3;
                break;
            case 3:
                result = ((stats[16] + stats[22]) + stats[17]) / 3;
                break;
        }
        return result;
    }
}
