/*
 * Holds the whole career state of a football management game in static fields and runs it. League
 * data is parsed into fixed 88-byte team records. A season is laid out by queuing dated events
 * (matches, fixture generation, messages, cup rounds, transfers, season end) into a 1024-slot
 * queue, and update advances the calendar one day at a time while processEvents passes each due
 * event to handleEvent. A match is prepared by setGameMode(1) and settled by setGameMode(6), which
 * writes back player condition, results, tables and money. load must run first, since it reads the
 * data files, sizes every table from the league count and starts a new career; saveGame and
 * loadGame stream the same fields in the same order through a 6144-byte chunk buffer.
 */
package unnamed;

class GameState {

	// Per-player state of the managed squad; bytes 28..33 hold fitness, form, injury,
	// availability, morale and rating.
	public static byte[][] playerStats;

	// Per-player state of the opposing squad during a match.
	public static byte[][] opponentStats;

	// Shared buffer for decoded player records.
	public static byte[] playerBuffer;

	// Per-player flags: bit 0 = transfer listed, bit 1 = bid pending, bit 2 = moved from original team.
	public static byte[] playerFlags;

	// Squad order for both sides during a match.
	public static byte[][] lineupOrder;

	// Pending calendar events; [0] = event type, [1] = date.
	public static short[][] eventQueue;

	// The match being played: teams at [3]/[4], leagues at [6]/[7], competition type at [5].
	public static short[] currentMatch;

	// Current game state (1 = match, 2 = calendar running, 3 = menu, 6 = after match, 9 = player search).
	public static int gameMode;

	// Current date, packed as day << 10 | month << 5 | year.
	public static short currentDate;

	// Set when the game should be saved from the menu.
	public static boolean savePending;

	// Set while a queued match is waiting to be played.
	public static boolean matchPending;

	// Per-season history: [0] = league position, [1] = domestic cup progress, [2] = European cup progress.
	public static byte[][] seasonHistory;

	// Fixtures of the current week per league: [league][match][9 fields].
	public static short[][][] weekFixtures;

	// Number of matches per week in each league.
	public static byte[] leagueMatchCounts;

	// Season schedule per league: [league][round][0] = round order, [1] = date.
	public static short[][][] leagueSchedule;

	// Number of rounds in each league.
	public static byte[] leagueRoundCounts;

	// League tables: [league][row][0] = team, [1] = played, [2] = won, [3] = drawn, [4] = lost, [5] = goal difference.
	public static short[][][] teamStandings;

	// Per league: [0] = upper and [1] = lower club rating threshold.
	public static byte[][] ratingLimits;

	// Confidence values, 0..100.
	public static byte boardConfidence;
	public static byte fanMood;
	public static byte mediaConfidence;

	// Last match result: 1 = draw, 2 = win, 3 = loss.
	public static byte lastResult;

	// Last five results: [0] = our goals, [1] = their goals, [2] = opponent, [3] = away flag, [4] = competition.
	public static short[][] recentResults;

	// Write position in recentResults.
	public static int recentCursor;

	// Recent message log, 20 entries of 12 fields.
	public static short[][] eventLog;

	// Write position in eventLog.
	public static byte eventLogCursor;

	// League and team managed by the player.
	public static byte currentLeague;
	public static byte currentTeam;

	// League and team selected in the team picker.
	public static byte pickLeague;
	public static byte pickTeam;

	// League and team shown in the team browser.
	public static byte browseLeague;
	public static byte browseTeam;

	public static byte guardFlag;

	// True once the game data has been set up.
	public static boolean initialized;

	// The managed team's league fixtures for the season (9 fields each).
	public static short[][] teamFixtureList;

	// League and team used for the career start and the player search.
	public static byte savedLeague;
	public static byte savedTeam;

	// Date of the end of the season.
	public static short seasonEndDate;

	// Time of the last calendar step.
	public static long clockStamp;

	// Number of completed seasons.
	public static byte completedSeasons;

	/**
	 * Players already taken off in this match; load sizes it to 5, and match setup fills the first
	 * substitutionLimit entries with -1.
	 */
	public static short[] substitutedPlayers;

	/**
	 * Reset to 0 at every match setup.
	 */
	public static byte substitutionCount = 0;

	/**
	 * 3 for competitive matches and 5 for match types 0 and 4, set at match setup; setupPickedTeam
	 * also sets 5. It never exceeds the 5 entries of substitutedPlayers.
	 */
	public static byte substitutionLimit = 0;

	// Promotions and relegations applied so far: [0] = upper league, [1] = its team,
	// [2] = lower league, [3] = its team.
	public static byte[][] promotionLog;

	// Number of entries in promotionLog.
	public static byte promotionCount;

	// Domestic cup fixtures of all rounds (31 entries).
	public static short[][] domesticCupFixtures;

	// Dates of the domestic cup rounds.
	public static short[] domesticCupDates;

	// Number of domestic cup rounds won by the managed team, -1 when not entered.
	public static short domesticRoundsWon;

	// Current domestic cup round.
	public static byte domesticCupIndex;

	// The managed team's domestic cup fixture in each round.
	public static short[][] teamDomesticCupFixtures;

	// European cup fixtures of all rounds (15 entries).
	public static short[][] europeanCupFixtures;

	// Dates of the European cup rounds.
	public static short[] europeanCupDates;

	// Number of European cup rounds won by the managed team, -1 when not entered.
	public static short europeanRoundsWon;

	// Current European cup round.
	public static byte europeanRoundIndex;

	// The managed team's European cup fixture in each round.
	public static short[][] teamEuropeanCupFixtures;

	// Pre-season friendly fixtures.
	public static short[][] friendlyFixtures;

	// Suppresses the commentary tick during match setup.
	public static boolean matchPaused;

	// Money available; rebuilt from the totals below when a game is loaded.
	public static int cashBalance;
	public static int transferBudget;
	public static int gateIncome;
	public static int seasonIncome;
	public static int salesIncome;
	public static int wageExpenses;
	public static int purchaseSpending;

	public static short selectedPlayerId = 0;

	public static byte offerLeague = 0;

	public static byte offerTeam = 0;

	public static int offerPrice = 0;

	// Transfer budget in millions by club rating band (above 79, above 69, rest).
	public static byte[] transferBudgetBands;

	// Season income in millions by club rating band (above 79, above 69, rest).
	public static byte[] seasonIncomeBands;

	// Days in each month.
	public static byte[] monthLengths;

	// Default European cup qualifiers of the five top divisions.
	public static byte[][] defaultEuropeanQualifiers = { { 0, 5, 9, 11 }, { 0, 11, 12, 13 }, { 2, 3, 11, 17 }, { 6, 7, 10, 15 },
			{ 3, 7, 12, 16 } };

	// Current European cup qualifiers of the five top divisions.
	public static byte[][] europeanQualifiers = { { 0, 5, 9, 11 }, { 0, 11, 12, 13 }, { 2, 3, 11, 17 }, { 6, 7, 10, 15 },
			{ 3, 7, 12, 16 } };

	// Dates of the form checks.
	public static short[] formCheckDates;

	// Dates of the pre-season friendlies.
	public static short[] baseFriendlyDates;

	// Dates of the league rounds.
	public static short[] baseLeagueRoundDates;

	// True while the domestic cup final is being played.
	public static boolean domesticFinalPending;

	// Dates of the domestic cup rounds at the start of a career.
	public static short[] baseDomesticCupDates;

	public static byte[] challengeMatches = { 0, 10, 0, 5, 0, 1, 5, 2, 5, 13, 0, 1, 6, 9, 6, 10, 1, 1, 3, 12, 2, 18, 0, 2, 8, 4,
			9, 14, 1, 2, 1, 1, 0, 6, 0, 2, 6, 12, 6, 7, 1, 1, 1, 19, 1, 20, 0, 1, 8, 8, 8, 2, 1, 1, 0, 0, 0, 17, 0, 1, 8,
			8, 8, 3, 0, 1, 4, 1, 4, 0, 1, 1, 7, 19, 7, 12, 0, 1, 9, 2, 9, 12, 0, 1, 1, 11, 1, 12, 1, 1 };

	// True while the European cup final is being played.
	public static boolean europeanCupFinished;

	// Dates of the European cup rounds at the start of a career.
	public static short[] baseEuropeanCupDates;

	// Per-side values passed to the commentary by the goal cheats.
	public static byte matchFormationA;
	public static byte matchFormationB;

	// Teams of the current match: A is the home side, B the away side.
	public static byte matchTeamA;
	public static byte matchLeagueA;
	public static byte matchTeamB;
	public static byte matchLeagueB;

	// Competition type of the current match.
	public static int matchType;

	// Total number of players.
	public static short playerCount;

	// Size of the free player pool.
	public static int transferSlotCount;

	// Number of leagues minus one after loading.
	public static byte leagueCount;

	// Kit colours chosen for the home and away side.
	public static byte kitColourA;
	public static byte kitColourB;

	// Number of player search results.
	public static short searchResultCount;

	/**
	 * Copied back from GameScreen.configValues[5] after a match, and written there when a game is
	 * loaded; a career starts with 1.
	 */
	public static byte playingStyle;
	public static byte passingStyle;
	public static byte tacklingStyle;

	// Values of passingStyle and tacklingStyle kept during a match.
	public static byte savedPassingStyle;
	public static byte savedTacklingStyle;

	// Season skip cheat: 0 = off, 1 = win, 2 = lose, 3 = lose the first half of the season and win the rest.
	public static byte cheatMode = 0;

	// Position in the save buffer.
	public static int saveOffset;

	// Number of save buffer chunks written or read.
	public static byte saveSegment;

	// Milliseconds between calendar steps.
	public static int calendarStepDelay = 500;

	// Pool of free players: [0] = player id (-1 = empty), [1] = league << 8 | team of origin.
	public static short[][] transferSlots;

	// League data, 2130 bytes per league: [0..15] name, [16] team count, [17] flags,
	// then 88 bytes per team from offset 18.
	public static byte[][] teamData;

	// Match statistics of both sides; [0] and [1] are the scores.
	public static byte[] matchStats;

	// Number of leagues.
	public static byte leagueTotal;

	// Index of the last league.
	public static byte lastLeagueIndex;

	// Kit colour table.
	public static int[] kitColours;

	// Player search criteria.
	public static byte[] searchCriteria;

	// Player search results.
	public static short[] searchResults;

	/**
	 * Rows filled by storeSearchResultRow: 16 record bytes, the value byte at [16], then id and
	 * location bytes at [17..19].
	 */
	public static byte[][] searchResultRows;

	// Training settings, two pairs per position group.
	public static byte[] trainingSettings;

	public static byte[] commentaryTexts;

	// Position group by position code.
	public static byte[] positionTypes;

	/**
	 * load allocates it as 11 rows of (x, y); getFormationLayout fills an array of this shape with
	 * pitch positions.
	 */
	public static byte[][] formationLayout;

	public static short[][] clubMatchData;

	// Formations: [0] = number of lines, then players per line.
	public static byte[][] formationTemplates;

	// Pitch depth of each formation line.
	private static int[][] lineDepths = { { 45, 90, 135, 0 }, { 45, 75, 85, 95, 135 }, { 45, 90, 135, 0 },
			{ 45, 90, 135, 0 }, { 45, 90, 135, 0 }, { 45, 90, 135, 0 }, { 45, 90, 135, 0 }, { 45, 90, 135, 0 },
			{ 45, 90, 125, 140 }, { 45, 90, 125, 140 }, { 45, 90, 115, 135 }, { 45, 90, 115, 135 } };

	// Depth offset of each formation line by playing style.
	private static byte[][] styleDepthOffsets = { { -20, -20, -20, -20, -20 }, { 0, 0, 0, 0, 0, 0 },
			{ 20, 20, 20, 20, 20, 20 }, { -10, -5, 10, 10, 10, 10 }, { 0, 0, 0, 0, 0, 0 }, { 0, 15, 20, 20, 20, 5 } };

	// Save buffer, written and read in chunks of 6144 bytes.
	public static byte[] saveBuffer;

	public static final int[] teamTalkMorale = { 0, -5, -1, 3, -2, -3, 3, 0, 3, 1, 2, -3, -3, 4, -2, -8 };

	public static byte[] periodEndPages = { 31, 5, -1, -1, -1, 23, 23, -1, -1, -1, 22, 22, 22, 22, 22, 21, 21, 21, 21,
			21, 31, 67, -1, -1, -1 };

	// Transfer cheats: every bid succeeds, or every bid fails.
	public static boolean buyFlag = false;
	public static boolean noBuyFlag = false;

	// Ring buffer of the last ten keys.
	public static int[] cheatHistory = new int[10];

	/**
	 * -1 means the key history and the activation flags are cleared on the next processCheatKey
	 * call; otherwise it is the slot, 0..9, that the next key goes into.
	 */
	public static int cheatHead = -1;

	/**
	 * Number of cheat patterns, counted on the first key; -1 until then.
	 */
	public static int cheatPatternCount = -1;

	/**
	 * One flag per pattern, set when its key sequence has been typed and cleared by update once
	 * acted on.
	 */
	public static boolean[] cheatActivated = null;

	// Key sequences of the cheats, each ended by -1; the list is ended by { -1 }.
	public static int[][] cheatPatterns = { { 262144, 1024, 8192, 128, 32768, 131072, 128, 256, -1 },
			{ 262144, 1024, 8192, 128, 32768, 131072, 128, 512, -1 },
			{ 262144, 1024, 8192, 128, 32768, 131072, 128, 1024, -1 },
			{ 262144, 1024, 8192, 128, 32768, 131072, 128, 2048, -1 },
			{ 262144, 1024, 8192, 128, 32768, 131072, 128, 4096, -1 },
			{ 262144, 1024, 8192, 128, 32768, 131072, 128, 8192, -1 },
			{ 262144, 1024, 8192, 128, 32768, 131072, 128, 16384, -1 },
			{ 262144, 1024, 8192, 128, 32768, 131072, 128, 32768, -1 },
			{ 262144, 1024, 8192, 128, 32768, 131072, 128, 65536, -1 },
			{ 262144, 1024, 8192, 128, 32768, 131072, 256, 128, -1 },
			{ 262144, 1024, 8192, 128, 32768, 131072, 256, 256, -1 },
			{ 262144, 1024, 8192, 128, 32768, 131072, 256, 512, -1 },
			{ 262144, 1024, 8192, 128, 32768, 131072, 256, 1024, -1 },
			{ 262144, 1024, 8192, 128, 32768, 131072, 256, 2048, -1 }, { -1 } };

	// Frames left before the player search runs.
	public static int searchDelay = 0;

	// Random event state: [0] = type, [1] = event, [2], [3] = answered flags, [4] and [5] = players involved.
	public static int[] eventState;

	/**
	 * load replaces it with the length of eventFlags, so each entry of that file is one event.
	 */
	public static int eventCount = 23;

	// Event effects: 7 bytes per answer, 3 answers per event.
	public static byte[] eventData;

	// Event conditions: bit 0 = after a win, bit 1 = after a loss, bit 2 = low board confidence,
	// bit 3 = low media confidence, bits 4 and 5 = pick a particular player.
	public static byte[] eventFlags;

	/**
	 * Cleared each time tryRandomEvent lets an event start.
	 */
	public static boolean eventLocked = false;

	// Position group masks by position code.
	public static final int[] positionGroupMasks = { 256, 512, 512, 512, 1024, 1024, 1024, 2048, 2048, 2048, 0, 0 };

	public static final short[] trainingFocusBonus = { 5, -5, 0, -5, 4, 3, 2, 1, 0, -1, 5, -3, 1, -4, -3, 4, 2, 3, 3, 5, 3,
			3, 4, 3, 3, 2, 2, 2, 4, -2, -1, 5, 1, 5, 1, 3, 2, 4, 3, -5 };

	/**
	 * Feeds one key code into the ten-entry ring cheatHistory and checks every pattern against the
	 * most recent keys. For each pattern the start position is set back by the pattern's length,
	 * so the key just stored lines up with the pattern's last element. The compare then walks
	 * forward, wrapping at 10, until it reaches the pattern's -1 terminator or a mismatch.
	 * Reaching the terminator sets that pattern's flag. A pattern longer than ten keys could never
	 * match, because the history keeps only ten keys.
	 */
	public static void processCheatKey(int key) {
		// The pattern table ends with a row whose first entry is -1. Counting up to that row gives
		// the number of cheats (14 here), which sizes cheatActivated.
		if (cheatPatternCount == -1) {
			cheatPatternCount = 0;
			while (cheatPatterns[cheatPatternCount][0] != -1)
				cheatPatternCount++;
			cheatActivated = new boolean[cheatPatternCount];
		}
		// On the first call, or after cheatHead was set to -1, the history is cleared to -1 and
		// every activation flag is dropped. No stored key can equal -1, because keys of zero or
		// less are ignored.
		if (cheatHead == -1) {
			cheatHead = 0;
			for (int i = 0; i < 10; i++)
				cheatHistory[i] = -1;
			for (int i = 0; i < cheatPatternCount; i++)
				cheatActivated[i] = false;
		}
		// Zero or negative values are ignored only after the setup above, so a first call without
		// a key still prepares the tables.
		if (key <= 0)
			return;
		cheatHistory[cheatHead] = key;
		for (int i = 0; i < cheatPatternCount; i++) {
			int length;
			for (length = 0; cheatPatterns[i][length] != -1; length++)
				;
			// Adding 10 keeps the left operand positive, because Java's % gives a negative result
			// for a negative dividend. Example: head 7 and length 8 give (7 - 8 + 1 + 10) % 10 =
			// 0, so history slots 0..7 are compared with the pattern.
			int pos = (cheatHead - length + 1 + 10) % 10;
			int matched;
			for (matched = 0; cheatPatterns[i][matched] != -1 && cheatPatterns[i][matched] == cheatHistory[pos]; matched++)
				if (++pos >= 10)
					pos = 0;
			// matched stops either at a mismatch or at the terminator; only stopping at the
			// terminator means the whole sequence was typed.
			if (cheatPatterns[i][matched] == -1) {
				cheatActivated[i] = true;
				Log.log(new StringBuffer().append("Activated Cheat index: ").append(i).toString());
				// After a hit the head is set to -1, so the increment below puts the next key into
				// slot 0.
				cheatHead = -1;
			}
		}
		// Advance the ring position for the next key, wrapping from 9 back to 0.
		if (++cheatHead >= 10)
			cheatHead = 0;
	}

	/**
	 * Resets commentary state and fills the fixed calendar tables of the first season: nine form
	 * checks on the 11th of each month from September to May, five domestic cup dates and four
	 * European cup dates. Years are the small values packed by makeDate, 9 for the autumn and 10
	 * for the following spring. setDomesticCupDates and setEuropeanCupDates add completedSeasons
	 * to the cup years in later seasons.
	 */
	public static void init() {
		CommentaryGenerator.resetState();
		matchPaused = false;

		// Sized for the 14 rows of cheatPatterns; processCheatKey allocates it again with the
		// counted size on its first key.
		cheatActivated = new boolean[14];

		formCheckDates = new short[9];
		formCheckDates[0] = makeDate(11, 9, 9);
		formCheckDates[1] = makeDate(11, 10, 9);
		formCheckDates[2] = makeDate(11, 11, 9);
		formCheckDates[3] = makeDate(11, 12, 9);
		formCheckDates[4] = makeDate(11, 1, 10);
		formCheckDates[5] = makeDate(11, 2, 10);
		formCheckDates[6] = makeDate(11, 3, 10);
		formCheckDates[7] = makeDate(11, 4, 10);
		formCheckDates[8] = makeDate(11, 5, 10);

		baseDomesticCupDates = new short[5];
		baseDomesticCupDates[0] = makeDate(3, 9, 9);
		baseDomesticCupDates[1] = makeDate(12, 12, 9);
		baseDomesticCupDates[2] = makeDate(16, 1, 10);
		baseDomesticCupDates[3] = makeDate(5, 3, 10);
		baseDomesticCupDates[4] = makeDate(7, 5, 10);

		baseEuropeanCupDates = new short[4];
		baseEuropeanCupDates[0] = makeDate(25, 11, 9);
		baseEuropeanCupDates[1] = makeDate(27, 1, 10);
		baseEuropeanCupDates[2] = makeDate(30, 3, 10);
		baseEuropeanCupDates[3] = makeDate(18, 5, 10);
	}

	/**
	 * Reads the league, commentary and setup files, then allocates every per-league table from
	 * leagueCount. loadLeagueData leaves leagueCount one below the real number of leagues. All
	 * these tables and loops therefore cover every league but the last, which keeps its team
	 * records in teamData but gets no schedule, table or week fixtures. The method ends with
	 * newCareer, so a fresh game is ready; loadGame reads a saved game over this state.
	 */
	public static void load() {
		CommentaryGenerator.loadedChunkIndex = -1;
		CommentaryGenerator.loadTableHeader();
		loadLeagueData("/leagueandteamdata.bin");
		CommentaryGenerator.loadNodeTable("/treedata.fmx");
		CommentaryGenerator.loadSetupData("/misc.bin");

		formationLayout = new byte[11][2];
		clubMatchData = new short[3][2];
		substitutedPlayers = new short[5];
		CommentaryGenerator.candidateNodes = new short[100];

		initialized = false;

		currentDate = getStartDate();
		CommentaryGenerator.tableData = new short[571];
		CommentaryGenerator.eventBuffer = new short[125];
		CommentaryGenerator.usedPlayers = new byte[2][50];
		CommentaryGenerator.eventWriteIndex = 0;
		// -1 marks a cup not yet entered and no round drawn. The round start and size helpers
		// return -1 for it, so the save and load loops over cup fixtures do nothing.
		europeanRoundsWon = -1;
		europeanRoundIndex = -1;
		domesticRoundsWon = -1;
		domesticCupIndex = -1;
		trainingSettings = new byte[16];
		matchStats = new byte[20];
		eventQueue = new short[1024][];
		recentResults = new short[5][5];
		eventLog = new short[20][12];
		currentMatch = new short[8];
		lineupOrder = new byte[2][20];
		CommentaryGenerator.playerStats = new short[20][8];
		saveBuffer = new byte[6144];
		saveOffset = 0;
		saveSegment = 0;

		// Identity lineup: squad slot i plays at position i until a match reorders it.
		for (int i = 0; i < 20; i++) {
			lineupOrder[0][i] = (byte) i;
			lineupOrder[1][i] = (byte) i;
		}

		seasonHistory = new byte[5][3];

		// A double round robin of n teams needs 2n - 2 rounds, e.g. 20 teams give 38 rounds, each
		// with n / 2 = 10 matches, as set further down.
		leagueRoundCounts = new byte[leagueCount];
		leagueSchedule = new short[leagueCount][][];
		for (int i = 0; i < leagueCount; i++) {
			leagueRoundCounts[i] = (byte) ((teamData[i][16] << 1) - 2);
			leagueSchedule[i] = new short[leagueRoundCounts[i]][2];
		}

		teamStandings = new short[leagueCount][][];
		for (int i = 0; i < leagueCount; i++)
			teamStandings[i] = new short[teamData[i][16]][6];

		leagueMatchCounts = new byte[leagueCount];
		weekFixtures = new short[leagueCount][][];
		for (int i = 0; i < leagueCount; i++) {
			leagueMatchCounts[i] = (byte) (teamData[i][16] >> 1);
			weekFixtures[i] = new short[leagueMatchCounts[i]][9];
		}

		friendlyFixtures = new short[3][9];
		// 75 entries of four bytes; -1 marks an unused entry.
		promotionLog = new byte[75][4];
		for (int i = 0; i < 75; i++)
			for (int j = 0; j < 4; j++)
				promotionLog[i][j] = -1;
		promotionCount = 0;
		europeanCupFixtures = new short[15][];
		teamEuropeanCupFixtures = new short[4][];
		europeanCupDates = new short[4];
		domesticCupFixtures = new short[31][];
		teamDomesticCupFixtures = new short[5][];
		domesticCupDates = new short[5];
		// 46 rows are enough for the 2n - 2 rounds of a league of up to 24 teams.
		teamFixtureList = new short[46][9];
		eventState = new int[6];

		resetEventState();
		// applyEventChoice reads 7 bytes per answer and 3 answers per event from eventData, so
		// that file holds 21 bytes per entry of eventFlags.
		eventData = ResourceIndex.loadBytes("/a.bin");
		eventFlags = ResourceIndex.loadBytes("/q.bin");
		eventCount = eventFlags.length;
		newCareer();
	}

	/**
	 * Returns every career value to its starting point. Confidence values go to 70, styles and
	 * training to their defaults, and the result and message logs are emptied. The default
	 * European qualifiers are restored, promotions cleared and the event queue emptied. The date
	 * becomes the day after the season start (26 July of year 9), in menu mode. No season is
	 * scheduled here; startCareer does that once a team is chosen.
	 */
	public static void newCareer() {
		savePending = false;
		completedSeasons = 0;
		playingStyle = 1;
		passingStyle = 1;
		tacklingStyle = 2;
		boardConfidence = 70;
		fanMood = 70;
		mediaConfidence = 70;
		lastResult = 0;
		for (int i = 0; i < playerCount; i++)
			playerFlags[i] = 0;
		// Empty results hold -1. queueFormReport skips entries whose [4] is -1, while
		// getFormMessage and checkGoodForm see -1 against -1 as a draw.
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 5; j++)
				recentResults[i][j] = -1;
		recentCursor = 0;
		for (int i = 0; i < 20; i++)
			for (int j = 0; j < 12; j++)
				eventLog[i][j] = -1;
		eventLogCursor = 0;
		// Four position groups of four bytes each. Bytes +0 and +2 are set to 6 and 8, and bytes
		// +1 and +3 to 1; getTrainingEffect turns the two odd bytes into the daily fitness change,
		// which is 1 + 1 = 2 with these defaults.
		for (int i = 0; i < 16; i += 4) {
			trainingSettings[i + 0] = 6;
			trainingSettings[i + 1] = 1;
			trainingSettings[i + 2 + 0] = 8;
			trainingSettings[i + 3] = 1;
		}
		for (int i = 0; i < 5; i++)
			recentResults[i][4] = -1;
		recentCursor = 0;
		domesticFinalPending = false;
		europeanCupFinished = false;
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 4; j++)
				europeanQualifiers[i][j] = defaultEuropeanQualifiers[i][j];
		}
		// The step timer starts now, so the first calendar day does not pass at once.
		clockStamp = GameMain.frameTime;
		currentDate = getStartDate();
		seasonEndDate = getSeasonEndDate();
		matchPending = false;
		// startCareer passes the season start to startSeason, which queues the first week-fixture
		// event for the day after it. That is this date, so the event is due as soon as the
		// calendar runs.
		currentDate = addDays(currentDate, 1);
		setGameMode(3);
		initialized = true;
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 3; j++)
				seasonHistory[i][j] = -1;
		}
		for (int i = 0; i < 75; i++) {
			for (int j = 0; j < 4; j++)
				promotionLog[i][j] = -1;
		}
		promotionCount = 0;
		// Drop every queued event; null slots are free for queueEvent.
		for (int i = 0; i < 1024; i++)
			eventQueue[i] = null;
		System.gc();
	}

	/**
	 * Parses the league file into teamData: a count byte, then for each league a length-prefixed
	 * name, the team count at [16], a flag byte at [17] and the teams. Each team becomes an
	 * 88-byte record at 18 + 88 * team. It holds the long name [0..15], short name [16..23], two
	 * packed five-byte groups [24..33], a capacity byte [34] and the squad size [35], fixed at 17.
	 * Bytes [36..39] follow, of which 36 is the formation, 37 the rating and 38 the badge. Then
	 * come 17 player ids [40..73], three empty slots [74..79] and four role player ids [80..87].
	 */
	public static void loadLeagueData(String path) {
		int pos = 0;

		byte[] src = ResourceIndex.loadBytes(path);
		// leagueCount holds the real count until the decrement at the end, so the pool size and
		// ratingLimits cover every league.
		leagueCount = src[pos++];
		// Allocated on the first call only; later calls clear and reuse the same arrays.
		if (teamData == null)
			teamData = new byte[leagueCount][2130];
		for (int l = 0; l < leagueCount; l++)
			for (int i = 0; i < 2130; i++)
				teamData[l][i] = 0;
		// 72 free-player slots per league.
		transferSlotCount = leagueCount * 24 * 3;
		if (transferSlots == null)
			transferSlots = new short[transferSlotCount][2];
		for (int i = 0; i < transferSlotCount; i++) {
			transferSlots[i][0] = -1;
			transferSlots[i][1] = -1;
		}

		for (int l = 0; l < leagueCount; l++) {
			byte nameLen = src[pos++];
			System.arraycopy(src, pos, teamData[l], 0, nameLen);
			pos += nameLen;
			teamData[l][16] = src[pos++];
			teamData[l][17] = src[pos++];
			int out = 18;
			for (int t = 0; t < teamData[l][16]; t++) {
				// A length above 128 means the short name equals the long name.
				boolean sameName = false;
				int len = src[pos++] & 0xff;
				// Example: a byte read as 140 gives len 140 % 128 = 12, with one name copied into
				// both fields.
				if (len > 128) {
					len %= 128;
					sameName = true;
				}

				if (!sameName) {
					System.arraycopy(src, pos, teamData[l], out, len);
					// Names are padded: the long name always takes 16 bytes and the short name 8,
					// whatever their real length.
					out += 16;
					int next = pos + len;
					byte shortLen = src[next++];
					System.arraycopy(src, next, teamData[l], out, shortLen);
					pos = next + shortLen;
					out += 8;
				} else {
					System.arraycopy(src, pos, teamData[l], out, len);
					out += 16;
					System.arraycopy(src, pos, teamData[l], out, len);
					out += 8;
					pos += len;
				}

				// The low six bits of each packed byte go to the first byte of its group, the top
				// two bits to the last; the three bytes between are copied as they are. Example:
				// packed 0xC5 gives 5 at [24] and, after the sign-extending shift, 3 at [28].
				byte packed = src[pos++];
				teamData[l][out++] = (byte) (packed & 0x3f);
				teamData[l][out++] = src[pos++];
				teamData[l][out++] = src[pos++];
				teamData[l][out++] = src[pos++];
				teamData[l][out++] = (byte) (packed >> 6 & 3);
				packed = src[pos++];
				teamData[l][out++] = (byte) (packed & 0x3f);
				teamData[l][out++] = src[pos++];
				teamData[l][out++] = src[pos++];
				teamData[l][out++] = src[pos++];
				teamData[l][out++] = (byte) (packed >> 6 & 3);
				teamData[l][out++] = src[pos++];
				// The squad size starts at 17, the number of ids copied below; the last three of
				// the 20 slots are left empty.
				teamData[l][out++] = 17;
				teamData[l][out++] = src[pos++];
				teamData[l][out++] = src[pos++];
				teamData[l][out++] = src[pos++];
				teamData[l][out++] = src[pos++];
				byte playerTotal = src[pos++];
				// 34 bytes hold 17 big-endian player ids.
				System.arraycopy(src, pos, teamData[l], out, 34);
				pos += 34;
				out += 34;
				// Two -1 bytes, read as 0xFFFF, mark an empty slot everywhere in this code.
				for (int i = 17; i < 20; i++) {
					teamData[l][out++] = -1;
					teamData[l][out++] = -1;
				}

				// Players beyond the squad go to the free player pool.
				for (int i = 17; i < playerTotal; i++) {
					// Each id is two big-endian bytes. The origin is packed as league << 8 | team,
					// so takeReplacementPlayer can prefer returning a player to the club he came
					// from.
					addToTransferPool((short) (((byte) (src[pos++] & 0xff) & 0xff) << 8 | ((byte) (src[pos++] & 0xff) & 0xff) << 0),
							(short) ((l & 0xff) << 8 | (t & 0xff) << 0));
				}

				// The four role bytes are squad indices. Each one is turned into the id already
				// written at that index of this record; e.g. index 3 reads the id at record bytes
				// [46..47].
				int slot = 18 + 88 * t + 40 + src[pos++] * 2;
				short id = (short) ((teamData[l][slot] & 0xff) << 8 | (teamData[l][slot + 1] & 0xff) << 0);
				teamData[l][out++] = (byte) (id >> 8 & 0xff);
				teamData[l][out++] = (byte) (id >> 0 & 0xff);
				slot = 18 + 88 * t + 40 + src[pos++] * 2;
				id = (short) ((teamData[l][slot] & 0xff) << 8 | (teamData[l][slot + 1] & 0xff) << 0);
				teamData[l][out++] = (byte) (id >> 8 & 0xff);
				teamData[l][out++] = (byte) (id >> 0 & 0xff);
				slot = 18 + 88 * t + 40 + src[pos++] * 2;
				id = (short) ((teamData[l][slot] & 0xff) << 8 | (teamData[l][slot + 1] & 0xff) << 0);
				teamData[l][out++] = (byte) (id >> 8 & 0xff);
				teamData[l][out++] = (byte) (id >> 0 & 0xff);
				slot = 18 + 88 * t + 40 + src[pos++] * 2;
				id = (short) ((teamData[l][slot] & 0xff) << 8 | (teamData[l][slot + 1] & 0xff) << 0);
				teamData[l][out++] = (byte) (id >> 8 & 0xff);
				teamData[l][out++] = (byte) (id >> 0 & 0xff);
			}
		}
		// For each league, [0] is the lowest rating plus 70 % of the rating range and [1] the
		// lowest plus 30 %. Example: ratings from 60 to 90 give a range of 30, so the limits are
		// 81 and 69. The << 16 and >> 16 cancel out for these non-negative values.
		ratingLimits = new byte[leagueCount][2];
		for (int l = 0; l < leagueCount; l++) {
			byte highest = 0;
			byte lowest = 100;
			for (int t = 0; t < teamData[l][16]; t++) {
				byte rating = teamData[l][18 + t * 88 + 37];
				if (rating > highest)
					highest = rating;
				if (rating < lowest)
					lowest = rating;
			}
			int range = highest - lowest;
			int upper = (range << 16) * 70 / 100 >> 16;
			ratingLimits[l][0] = (byte) (lowest + upper);
			int lower = (range << 16) * 30 / 100 >> 16;
			ratingLimits[l][1] = (byte) (lowest + lower);
		}
		// leagueTotal keeps the real count. After the decrement leagueCount is one less, and that
		// is the bound most later loops use.
		leagueTotal = leagueCount;
		lastLeagueIndex = (byte) (leagueCount - 1);
		leagueCount--;
		System.gc();
	}

	/**
	 * Gives the squad rows of playerStats a fresh condition: full fitness, form 6, morale 70 and a
	 * random rating. It then copies the picked team's formation into GameScreen.configValues[4]
	 * and returns to menu mode. It does not decode the picked squad itself.
	 */
	public static void setupPickedTeam() {
		int teamOffset = 18 + 88 * pickTeam;
		for (int i = 0; i < 20; i++) {
			lineupOrder[0][i] = (byte) i;
			lineupOrder[1][i] = (byte) i;
			// The commentary keeps fitness times 256 in [2], so 25600 >> 8 = 100 goes to [28], and
			// 600 / 100 = 6 goes to form at [29].
			CommentaryGenerator.playerStats[i][0] = 600;
			CommentaryGenerator.playerStats[i][2] = 25600;
			playerStats[i][28] = (byte) (CommentaryGenerator.playerStats[i][2] >> 8);
			playerStats[i][29] = (byte) (CommentaryGenerator.playerStats[i][0] / 100);
			playerStats[i][30] = 0;
			playerStats[i][31] = 0;
			playerStats[i][32] = 70;
			playerStats[i][33] = (byte) TrigTables.randomInt(99);
		}
		for (int i = 0; i < playerCount; i++)
			playerFlags[i] = 0;
		playingStyle = 1;
		passingStyle = 1;
		tacklingStyle = 2;
		GameScreen.configValues[4] = teamData[pickLeague][teamOffset + 36];
		GameScreen.configValues[5] = 1;
		setGameMode(3);
		substitutionLimit = 5;
	}

	/**
	 * Begins a career with the team in savedLeague and savedTeam. It decodes that squad into
	 * playerStats, gives every player the same fresh condition as setupPickedTeam, queues a
	 * welcome message and lays out the first season with a new transfer budget. savePending makes
	 * the menu mode write a save once the calendar stops.
	 */
	public static void startCareer() {
		currentLeague = savedLeague;
		currentTeam = savedTeam;
		CommentaryGenerator.decodeSquad(playerStats, teamData, currentLeague, currentTeam);
		for (int i = 0; i < 20; i++) {
			lineupOrder[0][i] = (byte) i;
			lineupOrder[1][i] = (byte) i;
			CommentaryGenerator.playerStats[i][0] = 600;
			CommentaryGenerator.playerStats[i][2] = 25600;
			playerStats[i][28] = (byte) (CommentaryGenerator.playerStats[i][2] >> 8);
			playerStats[i][29] = (byte) (CommentaryGenerator.playerStats[i][0] / 100);
			playerStats[i][30] = 0;
			playerStats[i][31] = 0;
			playerStats[i][32] = 70;
			playerStats[i][33] = (byte) TrigTables.randomInt(99);
		}
		for (int i = 0; i < playerCount; i++)
			playerFlags[i] = 0;
		int teamOffset = 18 + 88 * currentTeam;
		GameScreen.configValues[4] = teamData[currentLeague][teamOffset + 36];
		GameScreen.configValues[5] = 1;
		queueMessage(8, 0, 58, 0, currentDate, (short) 0, (short) 0, (short) 0, (short) 0);
		startSeason(getStartDate(), true);
		savePending = true;
	}

	// True when the managed team's league position is below what the board expects.
	public static boolean isBelowTarget() {
		boolean below = false;
		int teamOffset = 18 + currentTeam * 88;
		int position = getLeaguePosition();
		byte teams = teamData[currentLeague][16];
		// A non-zero low nibble of the league flags marks a league that is not a top division,
		// since the European cup code treats nibble 0 as top. There the target is only to stay out
		// of the bottom three; e.g. with 20 teams, 18th place is above 17 and misses it.
		if ((teamData[currentLeague][17] & 0xf) != 0) {
			if (position > teams - 3)
				below = true;
		} else if (teamData[currentLeague][teamOffset + 37] > ratingLimits[currentLeague][0]) {
			// In a top division a club rated above the upper limit must finish in the top three.
			// One above the lower limit must avoid the bottom eight, so with 20 teams 13th or
			// worse misses. Weaker clubs never miss the target.
			if (position > 3)
				below = true;
		} else if (teamData[currentLeague][teamOffset + 37] > ratingLimits[currentLeague][1] && position > teams - 8)
			below = true;
		return below;
	}

	// Takes the top four of each top division as next season's European cup qualifiers.
	public static void updateEuropeanQualifiers() {
		int row = 0;
		for (int l = 0; l < leagueCount; l++) {
			// Rows are filled in league order, so row k belongs to the k-th top division;
			// generateEuropeanCupRound walks the top divisions in the same order to read them
			// back. The top four are taken from the sorted table rows.
			if ((teamData[l][17] & 0xf) == 0) {
				for (int p = 0; p < 4; p++)
					europeanQualifiers[row][p] = (byte) teamStandings[l][p][0];
				row++;
			}
		}
	}

	/**
	 * Exchanges two 88-byte team records, possibly across leagues. The team indices stay where
	 * they are, so each index now names the other club. loadGame uses this to replay promotionLog
	 * on freshly loaded league data.
	 */
	public static void swapTeams(byte league1, byte team1, byte league2, byte team2) {
		int offset1 = 18 + 88 * team1;
		int offset2 = 18 + 88 * team2;
		int size = 88;
		byte[] tmp = new byte[size];
		System.arraycopy(teamData[league1], offset1, tmp, 0, size);
		System.arraycopy(teamData[league2], offset2, teamData[league1], offset1, size);
		System.arraycopy(tmp, 0, teamData[league2], offset2, size);
		System.gc();
	}

	// Swaps the bottom three of each upper league with the top three of the league below.
	// Returns 1 if the managed team went down, 2 if it went up, else 0.
	public static byte applyPromotionsAndRelegations() {
		int moved = 0;
		byte[] relegated = new byte[3];
		byte[] promoted = new byte[3];
		// Leagues are taken in pairs (0, 1), (2, 3) and so on, the even index being the upper
		// league. A pair is used only when the high nibbles of the two flag bytes are equal.
		for (int l = 0; l < leagueCount; l += 2) {
			if ((byte) (teamData[l][17] >> 4 & 0xff) == (byte) (teamData[l + 1][17] >> 4 & 0xff)) {
				byte upper = (byte) l;
				byte lower = (byte) (l + 1);
				byte upperTeams = teamData[upper][16];
				// The bottom three in table order, e.g. rows 17, 18 and 19 of a 20-team league.
				for (int i = 0, row = upperTeams - 3; i < 3; i++, row++)
					relegated[i] = (byte) teamStandings[upper][row][0];
				for (int i = 0; i < 3; i++)
					promoted[i] = (byte) teamStandings[lower][i][0];
				// The i-th relegated club swaps with the i-th promoted club, so 18th changes
				// places with 1st, 19th with 2nd and 20th with 3rd. The records swap while the
				// indices stay, so a managed team that moves takes the index of the club it
				// swapped with.
				for (int i = 0; i < 3; i++) {
					int lowerOffset = 18 + 88 * promoted[i];
					int upperOffset = 18 + 88 * relegated[i];
					if (promoted[i] == currentTeam && lower == currentLeague) {
						currentLeague = upper;
						currentTeam = relegated[i];
						moved = 2;
					} else if (relegated[i] == currentTeam && upper == currentLeague) {
						currentLeague = lower;
						currentTeam = promoted[i];
						moved = 1;
					}
					int size = 88;
					byte[] tmp = new byte[size];
					System.arraycopy(teamData[upper], upperOffset, tmp, 0, size);
					System.arraycopy(teamData[lower], lowerOffset, teamData[upper], upperOffset, size);
					System.arraycopy(tmp, 0, teamData[lower], lowerOffset, size);
					// Every swap is logged in order. loadGame replays the log with swapTeams, so
					// records end up in the same places only if the order is kept.
					promotionLog[promotionCount][0] = upper;
					promotionLog[promotionCount][1] = relegated[i];
					promotionLog[promotionCount][2] = lower;
					promotionLog[promotionCount][3] = promoted[i];
					promotionCount++;
				}
			}
		}
		return (byte) moved;
	}

	/**
	 * Lays out a whole season from date. It clears every table and schedules friendlies, the
	 * league rounds of every league and both cup draws. It builds the managed team's league
	 * fixtures and queues its matches, weekly fixture events, the season end, form checks, a board
	 * message, a first sale offer and a form report. It then sets the season's money from the club
	 * rating; with newBudget false, last season's remaining cash becomes the transfer budget.
	 */
	public static void startSeason(short date, boolean newBudget) {
		int ratingOffset = 18 + currentTeam * 88 + 37;
		byte rating = teamData[currentLeague][ratingOffset];
		for (int l = 0; l < leagueCount; l++) {
			for (int t = 0; t < teamData[l][16]; t++) {
				// Rows start in team-index order with every count at zero, so a table before the
				// first round lists clubs by index.
				teamStandings[l][t][0] = (short) t;
				teamStandings[l][t][1] = 0;
				teamStandings[l][t][2] = 0;
				teamStandings[l][t][4] = 0;
				teamStandings[l][t][3] = 0;
				teamStandings[l][t][5] = 0;
			}
		}
		savedLeague = currentLeague;
		// Counters in bits 3..5 of byte 30 do not carry over into a new season.
		for (int i = 0; i < 20; i++)
			playerStats[i][30] = clearBookingCount(playerStats[i][30]);
		scheduleFriendlies();
		for (int l = 0; l < leagueCount; l++)
			generateLeagueSchedule((short) l);
		setEuropeanCupDates();
		setDomesticCupDates();
		// Scores of -1 mark fixtures not yet played.
		for (int i = 0; i < leagueRoundCounts[currentLeague]; i++) {
			teamFixtureList[i][3] = -1;
			teamFixtureList[i][4] = -1;
		}
		// Row i of teamFixtureList takes the managed team's pairing and date from schedule row i.
		for (int i = 0; i < leagueRoundCounts[currentLeague]; i++)
			buildRoundFixtures((short) currentLeague, leagueSchedule[currentLeague][i][0], teamData[currentLeague][16],
					leagueSchedule[currentLeague][i][1], i);
		for (int i = 0; i < leagueRoundCounts[currentLeague]; i++) {
			queueFixture(teamFixtureList[i], 1);
			short[] round = new short[6];
			// Type 5 events build the managed league's week fixtures: [3] round, [4] date, [5]
			// league, and [2] = 1 keeps them from stopping the calendar. The first one is moved to
			// the day after date, so the first week's fixtures exist as soon as the calendar runs.
			round[0] = 5;
			if (i == 0) {
				round[1] = addDays(date, 1);
			} else {
				round[1] = leagueSchedule[currentLeague][i][1];
			}
			round[2] = 1;
			round[3] = leagueSchedule[currentLeague][i][0];
			round[4] = leagueSchedule[currentLeague][i][1];
			round[5] = (short) currentLeague;
			queueEvent(round, false);
		}
		// Round 0 of each cup is drawn now; later rounds follow from the type 12 and type 11
		// result events.
		nextEuropeanCupRound(0);
		GameScreen.europeanRoundShown = 0;
		europeanCupFinished = false;
		nextDomesticCupRound(0);
		GameScreen.domesticRoundShown = 0;
		domesticFinalPending = false;
		short[] seasonEnd = new short[3];
		seasonEnd[0] = 7;
		seasonEnd[1] = seasonEndDate;
		seasonEnd[2] = 0;
		queueEvent(seasonEnd, false);
		for (int i = 0; i < formCheckDates.length; i++) {
			short[] formCheck = new short[3];
			formCheck[0] = 13;
			formCheck[1] = formCheckDates[i];
			queueEvent(formCheck, false);
		}
		int income;
		// The income band depends on the rating: above 79 uses band 0, above 69 band 1, otherwise
		// band 2. The band is in millions and is scaled by rating / 100. Example: band 10 and
		// rating 85 give 10,000,000 * 85 / 100 = 8,500,000.
		if (rating > 79) {
			income = seasonIncomeBands[0] * 1000000;
		} else if (rating > 69) {
			income = seasonIncomeBands[1] * 1000000;
		} else {
			income = seasonIncomeBands[2] * 1000000;
		}
		gateIncome = 0;
		seasonIncome = income * rating / 100;
		salesIncome = 0;
		wageExpenses = 0;
		purchaseSpending = 0;
		if (newBudget) {
			int budget;
			if (rating > 79) {
				budget = transferBudgetBands[0] * 1000000;
			} else if (rating > 69) {
				budget = transferBudgetBands[1] * 1000000;
			} else {
				budget = transferBudgetBands[2] * 1000000;
			}
			transferBudget = budget * rating / 100;
		} else {
			// Without a new budget, the cash left over becomes the budget, so money carries into
			// the new season.
			transferBudget = cashBalance;
		}
		// Cash is the budget plus the season's income; loadGame instead rebuilds it from all six
		// totals.
		cashBalance = transferBudget + seasonIncome;
		short nextDay = addDays(date, 1);
		int variant;
		// Message variants 0..2 are for clubs above the upper rating limit, 3..5 for those above
		// the lower limit and 6..8 for the rest. & 0xffff makes the random value non-negative
		// before %.
		if (teamData[currentLeague][ratingOffset] > ratingLimits[currentLeague][0]) {
			variant = (TrigTables.nextRandom() & 0xffff) % 3;
		} else if (teamData[currentLeague][ratingOffset] > ratingLimits[currentLeague][1]) {
			variant = (TrigTables.nextRandom() & 0xffff) % 3;
			variant += 3;
		} else {
			variant = (TrigTables.nextRandom() & 0xffff) % 3;
			variant += 6;
		}
		queueMessage(0, 0, 45, variant, nextDay, (short) 0, (short) 0, (short) 0, (short) 0);
		// The first speculative sale comes 1 to 14 days after date; handleEvent schedules the next
		// one each time it runs.
		short saleDate = addDays(date, (TrigTables.nextRandom() & 0xff) % 14 + 1);
		short[] sale = new short[3];
		sale[0] = 8;
		sale[1] = saleDate;
		sale[2] = 0;
		queueEvent(sale, false);
		// The first form report comes three weeks in; it repeats only while a match is queued.
		short formDate = addDays(date, 21);
		short[] form = new short[3];
		form[0] = 9;
		form[1] = formDate;
		form[2] = 0;
		queueEvent(form, false);
	}

	/**
	 * Builds a 12-short message event. [0] is 1, [1] the date and [2] stays 0, so handling the
	 * message stops the calendar. [3] holds the sender, [4] the category, [5] the text id, [6] the
	 * variant, [7] 1, [8..10] the arguments and [11] the kind. handleEvent copies this layout into
	 * eventLog. Queuing a message also switches the game to calendar mode.
	 */
	public static void queueMessage(int sender, int category, int textId, int variant, short date, short kind,
			short arg1, short arg2, short arg3) {
		short[] message = new short[12];
		message[0] = 1;
		message[1] = date;
		message[3] = (short) sender;
		message[4] = (short) category;
		message[5] = (short) textId;
		message[6] = (short) variant;
		message[7] = 1;
		message[11] = kind;
		message[8] = arg1;
		message[9] = arg2;
		message[10] = arg3;
		queueEvent(message, true);
	}

	/**
	 * Turns a 9-field fixture into an 8-short match event. The fixture holds [0]/[1] home and away
	 * team, [2] the date, [3]/[4] goals, [5] attendance, [6]/[7] the two leagues and [8] the
	 * competition; the event takes teams, date and leagues, with the competition at [5]. Event [2]
	 * stays 0, so the match stops the calendar on its day.
	 */
	public static void queueFixture(short[] fixture, int competition) {
		short[] match = new short[8];
		match[0] = 2;
		match[1] = fixture[2];
		match[3] = fixture[0];
		match[4] = fixture[1];
		match[5] = (short) competition;
		match[6] = fixture[6];
		match[7] = fixture[7];
		queueEvent(match, false);
	}

	/**
	 * Stores the new mode and runs setup for two modes. Mode 1 prepares the match in currentMatch
	 * and mode 6 settles it; other modes only store the value. Mode 6 relies on matchStats and
	 * CommentaryGenerator.playerStats still holding the finished match.
	 */
	public static void setGameMode(int mode) {
		gameMode = mode;
		switch (mode) {
			case 1: {
				Log.log("========== BEGIN MATCH SETUP ===========");
				// A fresh time-based seed makes each match play out differently; the seed is
				// logged.
				long seed = System.currentTimeMillis();
				TrigTables.setSeed(seed);
				Log.log(new StringBuffer().append("Match seed = ").append(seed).toString());
				matchPaused = false;
				GameScreen.configValues[19] = 0;
				CommentaryGenerator.period = -1;
				CommentaryGenerator.momentum = 0;
				CommentaryGenerator.targetMomentum = 0;
				CommentaryGenerator.currentTextId = 0;
				CommentaryGenerator.eventCursor = 0;
				CommentaryGenerator.possessionSide = 0;
				CommentaryGenerator.eventWriteIndex = 0;
				CommentaryGenerator.blinkState = 0;
				matchType = currentMatch[5];
				CommentaryGenerator.primarySlot = 0;
				CommentaryGenerator.secondarySlot = 0;
				// The match screens may change passing and tackling; mode 6 restores these copies.
				savedPassingStyle = passingStyle;
				savedTacklingStyle = tacklingStyle;
				if (matchType == 2 && domesticCupIndex >= 0)
					GameScreen.domesticRoundShown = domesticCupIndex;
				if (matchType == 3 && europeanRoundIndex >= 0)
					GameScreen.europeanRoundShown = europeanRoundIndex;
				// Competitive matches allow three substitutes; types 0 (friendlies) and 4 allow
				// five, the size of substitutedPlayers.
				substitutionLimit = 3;
				if (matchType == 0 || matchType == 4)
					substitutionLimit = 5;
				substitutionCount = 0;
				for (int i = 0; i < 20; i++)
					matchStats[i] = 0;
				for (int i = 0; i < substitutionLimit; i++)
					substitutedPlayers[i] = -1;
				int tacticOffset = 18 + currentTeam * 88 + 36;
				byte tactic = teamData[currentLeague][tacticOffset];
				for (int i = 0; i < 20; i++) {
					lineupOrder[0][i] = (byte) i;
					lineupOrder[1][i] = (byte) i;
					// Starters get a rating for their formation slot and 600 at [0]. Bench players
					// get -1 in both, so mode 6 leaves their form and rating alone. [2] carries
					// fitness times 256, e.g. fitness 80 becomes 20480.
					if (i < 11) {
						CommentaryGenerator.playerStats[i][1] = (short) CommentaryGenerator.getPositionRating(playerStats[i],
								getPositionType((int) tactic, i));
						CommentaryGenerator.playerStats[i][0] = 600;
					} else {
						CommentaryGenerator.playerStats[i][1] = -1;
						CommentaryGenerator.playerStats[i][0] = -1;
					}
					CommentaryGenerator.playerStats[i][2] = (short) (playerStats[i][28] << 8);
				}
				matchLeagueA = (byte) currentMatch[6];
				matchTeamA = (byte) currentMatch[3];
				matchLeagueB = (byte) currentMatch[7];
				matchTeamB = (byte) currentMatch[4];
				CommentaryGenerator.rolePlayers[0] = CommentaryGenerator.readRolePlayers((short) matchLeagueA, (short) matchTeamA);
				CommentaryGenerator.rolePlayers[1] = CommentaryGenerator.readRolePlayers((short) matchLeagueB, (short) matchTeamB);
				// The opposing squad starts from a neutral condition: fitness 100, morale 50 and 0
				// for the other state bytes.
				for (int i = 0; i < 20; i++) {
					for (int j = 28; j < 34; j++)
						opponentStats[i][j] = 0;
					opponentStats[i][32] = 50;
					opponentStats[i][28] = 100;
				}
				// userSide is 0 when the managed team is at home; the other side's squad is
				// decoded into opponentStats.
				if (matchTeamA == currentTeam && matchLeagueA == currentLeague) {
					CommentaryGenerator.userSide = 0;
					CommentaryGenerator.decodeSquad(opponentStats, teamData, matchLeagueB, matchTeamB);
				} else {
					CommentaryGenerator.userSide = 1;
					CommentaryGenerator.decodeSquad(opponentStats, teamData, matchLeagueA, matchTeamA);
				}
				CommentaryGenerator.setState(1);
				Log.log("=============== END MATCH SETUP ===============");
				break;
			}
			case 6: {
				int us;
				int them;
				// Index 0 of each matchStats pair is the home side, so us is 0 when the managed
				// team played at home.
				if (currentMatch[3] == currentTeam && currentMatch[6] == currentLeague) {
					us = 0;
					them = 1;
				} else {
					us = 1;
					them = 0;
				}
				short ourGoals = (short) matchStats[0 + us];
				short theirGoals = (short) matchStats[0 + them];
				short goalDiff = (short) (ourGoals - theirGoals);
				// lastResult is 1 for a draw, 2 for a win and 3 for a loss; startEvent tests it.
				lastResult = 1;
				if (goalDiff > 0) {
					lastResult = 2;
				} else if (goalDiff < 0) {
					lastResult = 3;
				}
				for (int i = 0; i < 20; i++)
					lineupOrder[0][i] = (byte) i;
				// Players with a positive value at [0] average their form with the match value
				// rounded to hundreds: form 6 and 740 give (6 + 7) / 2 = 6. Their rating moves a
				// quarter of the way toward the match value / 10: rating 50 and 740 give 50 + ((79
				// - 50) >> 2) = 57.
				for (int i = 0; i < 20; i++) {
					playerStats[i][28] = (byte) (CommentaryGenerator.playerStats[i][2] >> 8);
					if (CommentaryGenerator.playerStats[i][0] > 0) {
						playerStats[i][29] += (byte) ((CommentaryGenerator.playerStats[i][0] + 50) / 100);
						playerStats[i][29] /= 2;
						playerStats[i][33] += (byte) ((CommentaryGenerator.playerStats[i][0] + 50) / 10 - playerStats[i][33] >> 2);
					}
					// Everyone's morale moves 3 points per goal of margin, so a 2-0 win adds 6,
					// clamped to 0..100.
					playerStats[i][32] += goalDiff * 3;
					if (playerStats[i][32] > 100) {
						playerStats[i][32] = 100;
					} else if (playerStats[i][32] < 0) {
						playerStats[i][32] = 0;
					}
				}
				// Three pairs of match stats are summed per side and turned into shares of 100. If
				// the managed side has none it gets 1, or both get 50 when neither has any, which
				// also keeps the division away from zero. Example: 30 and 10 give 75 and 25, a
				// difference of 50.
				short ourPossession = (short) (matchStats[12 + us] + matchStats[14 + us] + matchStats[16 + us]);
				short theirPossession = (short) (matchStats[12 + them] + matchStats[14 + them] + matchStats[16 + them]);
				if (ourPossession == 0) {
					if (theirPossession == 0) {
						theirPossession = 50;
						ourPossession = 50;
					} else {
						ourPossession = 1;
					}
				}
				short ourShare = (short) (ourPossession * 100 / (ourPossession + theirPossession));
				short theirShare = (short) (100 - ourShare);
				debugValue(ourShare);
				debugValue(theirShare);
				queueMatchReport((short) (matchStats[4 + us] - matchStats[2 + us] / 2),
						(short) (ourShare - theirShare), goalDiff);
				// Non-friendlies won or lost by 2 to 5 goals add a message, with variants 0..2 for
				// a win and 3..5 for a loss; other margins add none.
				if (currentMatch[5] != 0) {
					int variant = (TrigTables.nextRandom() & 0xff) % 3;
					switch (goalDiff) {
						case -5:
						case -4:
						case -3:
						case -2: {
							short[] message = new short[12];
							message[0] = 1;
							message[1] = currentDate;
							message[3] = 5;
							message[4] = 0;
							message[5] = 458;
							message[6] = (short) (3 + variant);
							message[7] = 1;
							message[11] = 5;
							queueEvent(message, true);
							break;
						}
						case 2:
						case 3:
						case 4:
						case 5: {
							short[] message = new short[12];
							message[0] = 1;
							message[1] = currentDate;
							message[3] = 5;
							message[4] = 0;
							message[5] = 458;
							message[6] = (short) (0 + variant);
							message[7] = 1;
							message[11] = 5;
							queueEvent(message, true);
							break;
						}
						default:
							break;
					}
				}
				// Results are stored only when CommentaryGenerator.gameMode is 0. A league score
				// goes into today's teamFixtureList row, and all of the managed league's week
				// fixtures are added to its table. Cup scores go into the team's cup fixture dated
				// today, and a friendly goes to recentResults with competition 3.
				if (CommentaryGenerator.gameMode == 0) {
					if (currentMatch[5] == 1) {
						for (int i = 0; i < leagueRoundCounts[currentLeague]; i++) {
							if (teamFixtureList[i][2] == currentDate) {
								short[] fixture = teamFixtureList[i];
								fixture[3] = (short) matchStats[0];
								fixture[4] = (short) matchStats[1];
								break;
							}
						}
						updateStandings((short) currentLeague);
					} else if (currentMatch[5] == 0) {
						short[] result = new short[5];
						if (currentTeam == currentMatch[3] && currentLeague == currentMatch[6]
								|| currentTeam == currentMatch[4] && currentLeague == currentMatch[7]) {
							result[0] = ourGoals;
							result[1] = theirGoals;
							result[2] = 0;
							result[3] = 0;
							result[4] = 3;
						}
						addRecentResult(result);
					} else if (currentMatch[5] == 3) {
						for (int i = 0; i < 4; i++) {
							if (teamEuropeanCupFixtures[i][2] == currentDate) {
								short[] fixture = teamEuropeanCupFixtures[i];
								fixture[3] = (short) matchStats[0];
								fixture[4] = (short) matchStats[1];
								break;
							}
						}
					} else if (currentMatch[5] == 2) {
						for (int i = 0; i < 5; i++) {
							if (teamDomesticCupFixtures[i][2] == currentDate) {
								short[] fixture = teamDomesticCupFixtures[i];
								fixture[3] = (short) matchStats[0];
								fixture[4] = (short) matchStats[1];
								break;
							}
						}
					}
				}
				// Gate money, the rating change, cup prizes and wages are booked for every match.
				calculateWeeklyFinance(goalDiff, currentMatch[5]);
				matchPending = false;
				int squadOffset = 18 + 88 * currentTeam + 35;
				// The low three bits of byte 31 hold a status; statuses 1 and 2 count weeks in
				// bits 3..5, one step per match settled here. Example: 26 is status 2 with 3 weeks
				// and becomes 18, status 2 with 2 weeks. Status 1 clears to 0 when its count runs
				// out; status 2 also clears byte 30 then.
				for (int i = 0; i < teamData[currentLeague][squadOffset]; i++) {
					if ((playerStats[i][31] & 7) == 1) {
						int weeks = getStatusCount((int) playerStats[i][31]);
						if (--weeks <= 0)
							playerStats[i][31] = 0;
						else
							playerStats[i][31] = (byte) (encodeStatusCount(weeks) | 1);
					} else if ((playerStats[i][31] & 7) == 2) {
						debugValue(playerStats[i][31]);
						int weeks = getStatusCount(playerStats[i][31]);
						weeks--;
						debugValue(weeks);
						if (weeks <= 0) {
							Log.log("ACTIVE AGAIN");
							playerStats[i][31] = 0;
							playerStats[i][30] = 0;
						} else {
							playerStats[i][31] = (byte) (encodeStatusCount(weeks) | 2);
							debugValue(playerStats[i][31]);
						}
					}
					// Players not in status 2 are checked for new flags in byte 30. Bit 2 gives
					// status 2 for 1 week when bit 1 is set, else for 3 weeks. Otherwise bit 0
					// raises the counter in bits 3..5, and a sixth mark gives status 2 for 1 week.
					if ((playerStats[i][31] & 7) != 2) {
						if ((playerStats[i][30] & 4) != 0) {
							if ((playerStats[i][30] & 2) != 0) {
								playerStats[i][31] = 2;
								playerStats[i][31] |= 8;
							} else {
								playerStats[i][31] = 2;
								playerStats[i][31] |= 0x18;
							}
						} else if ((playerStats[i][30] & 1) != 0) {
							int count = getBookingCount((int) playerStats[i][30]);
							if (++count > 5) {
								playerStats[i][31] = 2;
								playerStats[i][31] |= 8;
							} else {
								// encodeBookingCount keeps only the counter, so flag bits 0..2 of
								// byte 30 are cleared at the same time.
								playerStats[i][30] = (byte) encodeBookingCount(count);
							}
						}
					}
				}
				// Replace unavailable starters with the first available substitute.
				int teamOffset = 18 + 88 * currentTeam;
				// The four role ids at record bytes 80..87 are read once. A role held by a starter
				// who is swapped out passes to the substitute, and the local copy follows so later
				// swaps compare against the new holder.
				int roleAt80 = (teamData[currentLeague][teamOffset + 80] & 0xff) << 8 | teamData[currentLeague][teamOffset + 81] & 0xff;
				int roleAt84 = (teamData[currentLeague][teamOffset + 84] & 0xff) << 8 | teamData[currentLeague][teamOffset + 85] & 0xff;
				int roleAt82 = (teamData[currentLeague][teamOffset + 82] & 0xff) << 8 | teamData[currentLeague][teamOffset + 83] & 0xff;
				int roleAt86 = (teamData[currentLeague][teamOffset + 86] & 0xff) << 8 | teamData[currentLeague][teamOffset + 87] & 0xff;
				for (int i = 0; i < 11; i++) {
					if ((playerStats[i][31] & 7) != 0) {
						// Search bench slots 11..19 for the first player with status 0 and a
						// non-zero byte 24; if there is none, the starter stays where he is.
						int sub = 11;
						boolean found = false;
						do {
							if ((playerStats[sub][31] & 7) == 0 && playerStats[sub][24] != 0)
								found = true;
							else
								sub++;
						} while (!found && sub < 20);
						debugValue(sub);
						if (!found)
							continue;
						int outId = (teamData[currentLeague][teamOffset + 40 + (i << 1)] & 0xff) << 8
								| teamData[currentLeague][teamOffset + 41 + (i << 1)] & 0xff;
						int inId = (teamData[currentLeague][teamOffset + 40 + (sub << 1)] & 0xff) << 8
								| teamData[currentLeague][teamOffset + 41 + (sub << 1)] & 0xff;
						if (outId == roleAt80) {
							teamData[currentLeague][teamOffset + 80] = (byte) (inId >> 8 & 0xff);
							teamData[currentLeague][teamOffset + 81] = (byte) (inId >> 0 & 0xff);
							roleAt80 = inId;
						}
						if (outId == roleAt84) {
							teamData[currentLeague][teamOffset + 84] = (byte) (inId >> 8 & 0xff);
							teamData[currentLeague][teamOffset + 85] = (byte) (inId >> 0 & 0xff);
							roleAt84 = inId;
						}
						if (outId == roleAt82) {
							teamData[currentLeague][teamOffset + 82] = (byte) (inId >> 8 & 0xff);
							teamData[currentLeague][teamOffset + 83] = (byte) (inId >> 0 & 0xff);
							roleAt82 = inId;
						}
						if (outId == roleAt86) {
							teamData[currentLeague][teamOffset + 86] = (byte) (inId >> 8 & 0xff);
							teamData[currentLeague][teamOffset + 87] = (byte) (inId >> 0 & 0xff);
							roleAt86 = inId;
						}
						// The two id slots in the team record and the two rows of playerStats are
						// swapped together, so they stay aligned by slot. The unavailable player
						// lands on the bench slot, where he cannot be picked again in this loop.
						byte tmp = teamData[currentLeague][teamOffset + 40 + (i << 1) + 0];
						teamData[currentLeague][teamOffset + 40 + (i << 1) + 0] = teamData[currentLeague][teamOffset + 40 + (sub << 1) + 0];
						teamData[currentLeague][teamOffset + 40 + (sub << 1) + 0] = tmp;
						tmp = teamData[currentLeague][teamOffset + 40 + (i << 1) + 1];
						teamData[currentLeague][teamOffset + 40 + (i << 1) + 1] = teamData[currentLeague][teamOffset + 40 + (sub << 1) + 1];
						teamData[currentLeague][teamOffset + 40 + (sub << 1) + 1] = tmp;
						byte[] stats = playerStats[i];
						playerStats[i] = playerStats[sub];
						playerStats[sub] = stats;
					}
				}
				// The formation and playing style chosen on the match screens go back into the
				// team record and playingStyle, and the saved passing and tackling styles are
				// restored.
				playingStyle = (byte) GameScreen.configValues[5];
				int tacticOffset = 18 + currentTeam * 88 + 36;
				teamData[currentLeague][tacticOffset] = (byte) GameScreen.configValues[4];
				passingStyle = savedPassingStyle;
				tacklingStyle = savedTacklingStyle;
				savePending = true;
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Runs once per frame for the current mode. It ticks the match commentary, steps the calendar,
	 * drives the save page, leaves the after-match mode and runs a pending player search. After
	 * the switch it acts on the flags set by processCheatKey, either during a match or on menu
	 * page 5.
	 */
	public static void update(long now) {
		switch (gameMode) {
			case 1:
				// The commentary advances only on page 31 and not while paused during setup.
				if (GameScreen.currentIndex == 31 && !matchPaused) {
					CommentaryGenerator.tick();
				}
				GameScreen.flags[228] = matchStats[0];
				GameScreen.flags[229] = matchStats[1];
				GameScreen.storeScoreText(0, 26);
				break;
			case 2:
				// Any key with bit 0x100 stops a running season skip and restores the normal step
				// delay.
				if (cheatMode != 0 && (GameMain.keyFlags & 0x100) != 0) {
					Log.log("Season skip cheat interrupted");
					cheatMode = 0;
					calendarStepDelay = 500;
					setGameMode(3);
					break;
				}
				Log.log("gstate update calendar");
				// Each event that needs attention returns the game to menu mode. The loop keeps
				// calling processEvents until nothing is due today, so all of today's events run
				// in this frame.
				while (processEvents() == 1) {
					Log.log("success");
					setGameMode(3);
				}
				// A day passes only if no event left calendar mode and calendarStepDelay ms have
				// gone since the last step (500 normally, 10 during a season skip).
				if (gameMode == 2 && MathUtil.checkedDifference(now, clockStamp) > calendarStepDelay) {
					Log.log("XMLMenuSystem.menuUpdateDate()");
					currentDate = addDays(currentDate, 1);
					clockStamp = GameMain.frameTime;
					GameScreen.updateDateDisplay();
					int teamOffset = 18 + currentTeam * 88;
					byte tactic = teamData[currentLeague][teamOffset + 36];
					// Daily training for each squad player adds the training effect of his
					// position group to fitness [28], one less when byte 26 is above 30, clamped
					// to 0..100. Bench slots get position type 4 from getPositionType, so the
					// player's own position type is used instead.
					for (int i = 0; i < teamData[currentLeague][18 + currentTeam * 88 + 35]; i++) {
						int position = getPositionType((int) tactic, i);
						if (position == 4) {
							position = getPlayerPositionType(playerStats[i]);
						}
						int change = getTrainingEffect(i, position);
						if (playerStats[i][26] > 30) {
							change--;
						}
						playerStats[i][28] += change;
						if (playerStats[i][28] > 100) {
							playerStats[i][28] = 100;
						} else if (playerStats[i][28] < 0) {
							playerStats[i][28] = 0;
						}
					}
					// On roughly one day in 64 a random event opens page 53 and the game switches
					// to mode 11.
					if (tryRandomEvent()) {
						GameScreen.enterPage(53);
						setGameMode(11);
					}
				}
				break;
			case 3:
				if (CommentaryGenerator.gameMode == 0) {
					// Saving takes two frames: the first one shows page 44, and the next one saves
					// while it is visible. Once nothing is pending, page 44 is closed.
					if (savePending) {
						if (GameScreen.currentIndex != 44) {
							GameScreen.enterPage(44);
							break;
						}
						saveGame();
						savePending = false;
						break;
					}
					if (GameScreen.currentIndex == 44) {
						GameScreen.exitPage();
					}
				}
				break;
			case 6:
				// Go back to the menu once the commentary period is no longer 1.
				if (CommentaryGenerator.period != 1) {
					setGameMode(3);
				}
				break;
			case 9:
				Log.log("start searching..");
				// The search runs once searchDelay frames have passed. The criteria come from
				// screen flags: [0] and [1] from flags 87 and 88, [2] the position type, [3] the
				// value limit as flags[10] + 1, and [4..10] the attribute minimums.
				if (--searchDelay < 0) {
					searchCriteria[0] = (byte) GameScreen.flags[87];
					searchCriteria[1] = (byte) GameScreen.flags[88];
					searchCriteria[2] = (byte) GameScreen.flags[9];
					searchCriteria[3] = (byte) (GameScreen.flags[10] + 1);
					GameScreen.storedLeague = savedLeague;
					GameScreen.storedTeam = savedTeam;
					GameScreen.storedFlag = (byte) GameScreen.flags[9];
					GameScreen.storedOption = (byte) GameScreen.flags[10];
					GameScreen.savedSelection = 0;
					GameScreen.savedScroll = 0;
					for (int i = 0; i < 7; i++) {
						searchCriteria[4 + i] = (byte) GameScreen.flags[168 + i];
						GameScreen.attributeValues[i] = (byte) GameScreen.flags[168 + i];
					}
					searchPlayers(searchCriteria, (int) playerCount);
					// Results go to page 29; with none found, page 17 is shown with page 50 on
					// top.
					if (searchResultCount > 0) {
						GameScreen.exitPage();
						GameScreen.gotoPage(29, false);
					} else {
						Log.log("found no results.!!");
						GameScreen.gotoPage(17, false);
						GameScreen.enterPage(50);
					}
					Log.log("finish searching");
					setGameMode(3);
				}
				break;
			default:
				break;
		}
		// us and them index matchStats, with us set to 1 when the managed team is the away side.
		// Flags 0 and 1 end the match 3-0 for or against the managed side, flag 2 ends it 1-1, and
		// each flag is cleared once used.
		if (gameMode == 1) {
			int us = 0;
			int them = 1;
			if (currentMatch[4] == currentTeam && currentMatch[7] == currentLeague) {
				us ^= 1;
				them ^= 1;
			}
			// Both periods are closed. With CommentaryGenerator.gameMode 0 the game goes to mode 6
			// and page 5; otherwise the commentary is set to period 1 and state 0.
			if (cheatActivated[0]) {
				matchStats[0 + us] = 3;
				matchStats[0 + them] = 0;
				cheatActivated[0] = false;
				CommentaryGenerator.onPeriodEnd(0);
				CommentaryGenerator.onPeriodEnd(1);
				if (CommentaryGenerator.gameMode == 0) {
					setGameMode(6);
					GameScreen.gotoPage(5, false);
				} else {
					CommentaryGenerator.period = 1;
					CommentaryGenerator.setState(0);
				}
			}
			if (cheatActivated[1]) {
				matchStats[0 + us] = 0;
				matchStats[0 + them] = 3;
				cheatActivated[1] = false;
				CommentaryGenerator.onPeriodEnd(0);
				CommentaryGenerator.onPeriodEnd(1);
				if (CommentaryGenerator.gameMode == 0) {
					setGameMode(6);
					GameScreen.gotoPage(5, false);
				} else {
					CommentaryGenerator.period = 1;
					CommentaryGenerator.setState(0);
				}
			}
			if (cheatActivated[2]) {
				matchStats[0 + us] = 1;
				matchStats[0 + them] = 1;
				cheatActivated[2] = false;
				CommentaryGenerator.onPeriodEnd(0);
				CommentaryGenerator.onPeriodEnd(1);
				// A 1-1 in a cup match (types 2 and 3) also closes period 2 and sets period 3
				// instead of going to mode 6.
				if (matchType != 2 && matchType != 3) {
					if (CommentaryGenerator.gameMode == 0) {
						setGameMode(6);
						GameScreen.gotoPage(5, false);
					}
				} else {
					CommentaryGenerator.onPeriodEnd(2);
					CommentaryGenerator.period = 3;
					CommentaryGenerator.setState(0);
				}
			}
			// Flags 5 to 8 add commentary for codes 512, 1024 and 2048. Flags 6 and 8 first pick a
			// player of the side without possession and set focusPlayer to him again after
			// building.
			if (cheatActivated[5]) {
				CommentaryGenerator.buildCommentary(512);
				cheatActivated[5] = false;
			}
			if (cheatActivated[6]) {
				int focus = CommentaryGenerator.focusPlayer = CommentaryGenerator.selectPlayer(highByte(CommentaryGenerator.currentMarkers),
						CommentaryGenerator.possessionSide ^ 1,
						(CommentaryGenerator.possessionSide ^ 1) == 0 ? (int) matchFormationA : (int) matchFormationB, false);
				CommentaryGenerator.buildCommentary(1024);
				CommentaryGenerator.focusPlayer = focus;
				cheatActivated[6] = false;
			}
			if (cheatActivated[7]) {
				CommentaryGenerator.buildCommentary(1024);
				cheatActivated[7] = false;
			}
			if (cheatActivated[8]) {
				int side = highByte(CommentaryGenerator.currentMarkers);
				if (side == 0)
					side = 2;
				int focus = CommentaryGenerator.focusPlayer = CommentaryGenerator.selectPlayer(side,
						CommentaryGenerator.possessionSide ^ 1,
						(CommentaryGenerator.possessionSide ^ 1) == 0 ? (int) matchFormationA : (int) matchFormationB, false);
				CommentaryGenerator.buildCommentary(2048);
				CommentaryGenerator.focusPlayer = focus;
				cheatActivated[8] = false;
			}
		} else if (gameMode == 3 && GameScreen.currentIndex == 5) {
			// On menu page 5, flags 9 and 10 toggle the two transfer cheats, each switching the
			// other off. Flags 11 to 13 start a season skip with 10 ms steps, setting gameMode to
			// 2 directly without setGameMode.
			if (cheatActivated[9]) {
				cheatActivated[9] = false;
				buyFlag = !buyFlag;
				noBuyFlag = false;
			}
			if (cheatActivated[10]) {
				cheatActivated[10] = false;
				noBuyFlag = !noBuyFlag;
				buyFlag = false;
			}
			if (cheatActivated[11]) {
				Log.log("***CHEAT*** Win league");
				cheatActivated[11] = false;
				cheatMode = 1;
				calendarStepDelay = 10;
				gameMode = 2;
			}
			if (cheatActivated[12]) {
				cheatActivated[12] = false;
				cheatMode = 2;
				calendarStepDelay = 10;
				gameMode = 2;
			}
			if (cheatActivated[13]) {
				cheatActivated[13] = false;
				cheatMode = 3;
				calendarStepDelay = 10;
				gameMode = 2;
			}
		}
	}

	// Runs today's events; returns 1 when one of them needs the player's attention.
	public static int processEvents() {
		boolean repeat;
		do {
			repeat = false;
			// Each pass scans all 1024 slots; only events dated today are handled.
			for (int i = 0; i < 1024; i++) {
				if (eventQueue[i] != null && eventQueue[i][1] == currentDate) {
					int result = handleEvent(eventQueue[i]);
					// The scan stops at the first event that needs attention. The rest of today's
					// events wait for the next call, which update makes at once.
					if (result == 1) {
						eventQueue[i] = null;
						return 1;
					}
					// Handled events are removed, and another pass follows, because a handler may
					// queue new events for today into slots already passed. Events that return 0
					// stay in the queue.
					if (result == 2) {
						eventQueue[i] = null;
						repeat = true;
					}
				}
			}
		} while (repeat);
		return 0;
	}

	/**
	 * Stores the event in the first free slot and returns 1, or returns 0 and drops the event when
	 * all 1024 slots are taken. With startCalendar the game also switches to calendar mode.
	 */
	public static int queueEvent(short[] event, boolean startCalendar) {
		for (int i = 0; i < 1024; i++) {
			if (eventQueue[i] == null) {
				eventQueue[i] = event;
				if (startCalendar)
					setGameMode(2);
				return 1;
			}
		}
		return 0;
	}

	/**
	 * True if any match event (type 2) is queued, whatever its date.
	 */
	public static boolean hasPendingMatch() {
		if (eventQueue != null) {
			for (int i = 0; i < 1024; i++) {
				if (eventQueue[i] != null && eventQueue[i][0] == 2) {
					return true;
				}
			}
		}
		return false;
	}

	// Returns 0 to keep the event, 1 to stop the calendar, 2 to go on.
	public static int handleEvent(short[] event) {
		// Most types end with the same rule: [2] = 1 marks a silent event, which lets the calendar
		// go on (2). Any other value stops the calendar (1), unless a season skip is running.
		switch (event[0]) {
			case 1:
				GameScreen.newMessageTime = GameMain.frameTime;
				GameScreen.newMessageBlinkTime = GameScreen.newMessageTime;
				// The log is a ring of 20. The cursor is reduced before use, so it may sit at 20
				// after the increment and still index correctly next time.
				eventLogCursor %= 20;
				for (int i = 0; i < 12; i++)
					eventLog[eventLogCursor][i] = event[i];
				eventLogCursor++;
				GameScreen.updateUnreadMarker();
				if (event[2] != 1 && cheatMode == 0)
					return 1;
				return 2;
			case 2:
				matchPending = true;
				for (int i = 0; i < 8; i++)
					currentMatch[i] = event[i];
				// During a season skip, the friendly dated today gets random scores of 0..2 for
				// each side.
				if (currentMatch[5] == 0 && cheatMode != 0) {
					for (int i = 0; i < 3; i++) {
						if (compareDates(friendlyFixtures[i][2], currentDate) == 1) {
							friendlyFixtures[i][3] = (short) ((TrigTables.nextRandom() & 0xffff) % 3);
							friendlyFixtures[i][4] = (short) ((TrigTables.nextRandom() & 0xffff) % 3);
							break;
						}
					}
				}
				if (event[2] != 1 && cheatMode == 0)
					return 1;
				return 2;
			case 3: {
				// findPlayerTeam packs team << 8 | league. The difference is the rating of that
				// club minus the rating of the club in the event ([5] league, [4] team); it is 0
				// when the player is not found.
				int location = findPlayerTeam((int) event[3]);
				byte ratingDiff;
				if (location != -1) {
					ratingDiff = (byte) (teamData[location & 0xff][18 + (location >> 8 & 0xff) * 88 + 37]
							- teamData[event[5]][18 + event[4] * 88 + 37]);
				} else {
					ratingDiff = 0;
				}
				Log.log(new StringBuffer().append("Team diff ").append(ratingDiff).toString());
				CommentaryGenerator.decodePlayerRecord(event[3], playerBuffer);
				// The asking price is record byte 27 plus the difference plus a random term, at
				// least 1. The transfer cheats decide first; otherwise a bid of event[6] units
				// succeeds when it reaches the price and event[6] * 250,000 is within cashBalance,
				// e.g. 12 units cost 3,000,000. Outcomes for text 450 are 0 bought, 1 refused, 2
				// too expensive and 4 no free squad slot.
				int askingPrice = playerBuffer[27] + ratingDiff + TrigTables.nextRandom() % 4;
				if (askingPrice < 1)
					askingPrice = 1;
				int outcome;
				if (!hasFreeSquadSlot((short) currentLeague, (short) currentTeam)) {
					outcome = 4;
				} else if (buyFlag) {
					outcome = 0;
					buyPlayer(event[3]);
				} else if (noBuyFlag) {
					outcome = 1;
				} else if (event[6] >= askingPrice) {
					if (event[6] * 250000 <= cashBalance) {
						Log.log("BUY SUCCESSFUL");
						outcome = 0;
						buyPlayer(event[3]);
						debugValue(event[6]);
						purchaseSpending += event[6] * 250000;
						cashBalance -= event[6] * 250000;
						debugValue(purchaseSpending);
					} else {
						outcome = 2;
					}
				} else {
					outcome = 1;
				}
				queueMessage(1, 0, 450, outcome, currentDate, (short) 1, event[3],
						(short) ((event[5] & 0xff) << 8 | (event[4] & 0xff) << 0), event[6]);
				// Toggles off the bid-pending bit that makeTransferOffer set.
				playerFlags[event[3]] ^= 2;
				if (event[2] != 1 && cheatMode == 0)
					return 1;
				return 2;
			}
			case 5:
				// Builds the week's fixtures of league [5] for the round dated [4].
				generateWeekFixtures(event[5], event[4]);
				if (event[2] != 1 && cheatMode == 0)
					return 1;
				return 2;
			case 6:
				// Other leagues play their week here: fixtures built, two halves simulated and the
				// table updated. The managed league's event returns 0 and stays queued, unless a
				// season skip runs.
				if (event[4] == currentLeague && cheatMode == 0)
					return 0;
				generateWeekFixtures(event[4], event[1]);
				simulateWeekResults(event[4], false);
				simulateWeekResults(event[4], true);
				updateStandings(event[4]);
				if (event[2] != 1 && cheatMode == 0)
					return 1;
				return 2;
			case 7: {
				cheatMode = 0;
				calendarStepDelay = 500;
				matchPending = false;
				// History stores the league position counted from 0 and the cup progress.
				// completedSeasons picks the row, so five seasons fill the five rows.
				seasonHistory[completedSeasons][0] = (byte) (getLeaguePosition() - 1);
				seasonHistory[completedSeasons][1] = (byte) domesticRoundsWon;
				seasonHistory[completedSeasons][2] = (byte) europeanRoundsWon;
				byte teams = teamData[currentLeague][16];
				int prize;
				// League prize is (teams + 1 - position) * upper rating limit * 4000 in a top
				// division, * 2000 below. Example: 20 teams, 1st place and limit 81 give 20 * 81 *
				// 4000 = 6,480,000. The message carries the prize split into high and low 16 bits.
				if ((teamData[currentLeague][17] & 0xf) == 0) {
					prize = (1 + teams - getLeaguePosition()) * ratingLimits[currentLeague][0] * 4000;
				} else {
					prize = (1 + teams - getLeaguePosition()) * ratingLimits[currentLeague][0] * 2000;
				}
				transferBudget += prize;
				queueMessage(7, 0, 60, 0, currentDate, (short) 7, (short) (prize >> 16 & 0xffff),
						(short) (prize >> 0 & 0xffff), (short) getLeaguePosition());
				// The next season starts on 25 July of the same year, and the following season end
				// moves to 24 June of the next year.
				short nextSeason = makeDate(25, 7, getYear(currentDate));
				seasonEndDate = makeDate(24, 6, getYear(currentDate) + 1);
				short[] next = new short[3];
				next[0] = 10;
				next[1] = nextSeason;
				queueEvent(next, false);
				if (event[2] != 1 && cheatMode == 0)
					return 1;
				return 2;
			}
			case 8: {
				Log.log("Speculative Sale");
				// generateTransferOffer returns 0 when a bid was made, so its message stops the
				// calendar; 1 lets this event pass silently. A new sale event follows 1 to 14 days
				// later either way.
				event[2] = generateTransferOffer(event);
				debugValue(event[2]);
				int days = (TrigTables.nextRandom() & 0xff) % 14;
				debugValue(days);
				short nextDate = addDays(currentDate, days + 1);
				short[] next = new short[3];
				next[0] = 8;
				next[1] = nextDate;
				next[2] = 0;
				queueEvent(next, false);
				if (event[2] != 1 && cheatMode == 0)
					return 1;
				return 2;
			}
			case 9:
				// Form reports go on every one, two or three weeks while a match is queued. When
				// none is queued, the event is dropped and not scheduled again.
				if (hasPendingMatch()) {
					queueFormReport();
					int weeks = (TrigTables.nextRandom() & 0xff) % 3;
					short nextDate = addDays(currentDate, (weeks + 1) * 7);
					short[] next = new short[3];
					next[0] = 9;
					next[1] = nextDate;
					next[2] = 0;
					queueEvent(next, false);
					if (event[2] != 1 && cheatMode == 0)
						return 1;
					return 2;
				}
				return 2;
			case 10: {
				// When the career is over or the target was missed, page 42 is shown and the
				// season-end event is removed.
				if (checkSeasonEnd() != 2) {
					GameScreen.gotoPage(42, false);
					return 1;
				}
				completedSeasons++;
				byte moved = applyPromotionsAndRelegations();
				if (moved == 1) {
					queueMessage(5, 0, 33, (TrigTables.nextRandom() & 0xff) % 3, currentDate, (short) 0, (short) 0, (short) 0, (short) 0);
				} else if (moved == 2) {
					queueMessage(5, 0, 36, (TrigTables.nextRandom() & 0xff) % 3, currentDate, (short) 0, (short) 0, (short) 0, (short) 0);
				}
				updateEuropeanQualifiers();
				// The next season starts on 25 July of year 9 + completedSeasons and keeps the
				// cash left over.
				startSeason(makeDate(25, 7, (byte) (9 + completedSeasons)), false);
				return 2;
			}
			case 11:
				Log.log("GENERATE : MESSAGE_TYPE_GENERATE_DOMESTIC_CUP_FIXTURE_AND_RESULT");
				// The domestic round is simulated here only if the managed team is not in it, or
				// during a season skip; the next round is then drawn. During a skip mode 0 also
				// fills in the managed team's fixture.
				if (!isInDomesticCupRound((short) currentTeam, (short) currentLeague, domesticCupIndex) || cheatMode != 0) {
					if (cheatMode != 0) {
						calculateCupResults(0, false, 0);
						calculateCupResults(0, true, 0);
					} else {
						calculateCupResults(0, false, 1);
						calculateCupResults(0, true, 1);
					}
					domesticCupIndex++;
					nextDomesticCupRound((int) domesticCupIndex);
				}
				if (event[2] != 1 && cheatMode == 0)
					return 1;
				return 2;
			case 12:
				debugValue(europeanRoundIndex);
				if (!isInEuropeanCupRound((short) currentTeam, (short) currentLeague, europeanRoundIndex) || cheatMode != 0) {
					if (cheatMode != 0) {
						calculateCupResults(1, false, 0);
						calculateCupResults(1, true, 0);
					} else {
						calculateCupResults(1, false, 1);
						calculateCupResults(1, true, 1);
					}
					Log.log("MESSAGE_TYPE_GENERATE_EUROPEAN_CUP_FIXTURE_AND_RESULT");
					europeanRoundIndex++;
					nextEuropeanCupRound((int) europeanRoundIndex);
					debugValue(europeanRoundIndex);
				}
				if (event[2] != 1 && cheatMode == 0)
					return 1;
				return 2;
			case 13:
				// [2] is cleared, so outside a season skip the good-form check always stops the
				// calendar; checkGoodForm queues its message only after a strong run.
				event[2] = 0;
				checkGoodForm(event[1]);
				if (event[2] != 1 && cheatMode == 0)
					return 1;
				return 2;
			default:
				return 0;
		}
	}

	// 0 = career over, 1 = below target, 2 = next season.
	public static byte checkSeasonEnd() {
		// Five seasons at most: the end of the fifth (completedSeasons 4) ends the career,
		// matching the five rows of seasonHistory.
		if (completedSeasons + 1 >= 5)
			return 0;
		if (isBelowTarget())
			return 1;
		return 2;
	}

	// Another club bids for one of our transfer-listed players; returns 0 when a bid was made.
	public static short generateTransferOffer(short[] event) {
		byte ownRating = teamData[currentLeague][18 + currentTeam * 88 + 37];
		short league;
		short team;
		byte squadSize;
		// The bidder is a random club that is not the managed one, does not have a full squad, and
		// is rated above the managed rating minus 5. Example: with own rating 80 the bidder needs
		// 76 or more.
		do {
			league = (short) ((TrigTables.nextRandom() & 0xff) % leagueCount);
			team = (short) ((TrigTables.nextRandom() & 0xff) % teamData[league][16]);
			squadSize = teamData[league][18 + team * 88 + 35];
		} while (ownRating >= teamData[league][18 + team * 88 + 37] + 5 || league == currentLeague && team == currentTeam
				|| squadSize == 20);
		short[] listed = new short[20];
		int count = 0;
		int playersOffset = 18 + currentTeam * 88 + 40;
		// Collect transfer-listed players (flag bit 0) from all 20 slots, skipping empty ones.
		for (int i = 0; i < 20; i++) {
			int slot = 18 + currentTeam * 88 + 40 + i * 2;
			short id = (short) ((teamData[currentLeague][slot + 0] & 0xff) << 8 | (teamData[currentLeague][slot + 1] & 0xff) << 0);
			if ((id & 0xffff) != 65535 && (playerFlags[id] & 1) == 1) {
				listed[count] = MathUtil.readShortBe(teamData[currentLeague], playersOffset + i * 2);
				debugValue(listed[count]);
				count++;
			}
		}
		// A bid comes only if someone is listed and the squad has more than 14 players. The offer
		// is the player's value (byte 27) raised by 0..59 %: value 20 with markup 30 gives 26. The
		// message carries the offer's low byte shifted up by 8, with 0xe in the low bits.
		if (count != 0 && teamData[currentLeague][18 + 88 * currentTeam + 35] > 14) {
			short id = listed[(TrigTables.nextRandom() & 0xffff) % count];
			debugValue(id);
			playerBuffer = CommentaryGenerator.decodePlayerRecord(id, playerBuffer);
			int markup = (TrigTables.nextRandom() & 0xff) % 60;
			int offer = (playerBuffer[27] * (100 + markup) << 16) / 100 >> 16;
			queueMessage(2, 0, 484, 0, currentDate, (short) 2, id, (short) ((league & 0xff) << 8 | (team & 0xff) << 0),
					(short) ((offer & 0xff) << 8 | 0xe));
			return 0;
		}
		Log.log("RETURN MESSAGE_FLAG_OFF");
		return 1;
	}

	/**
	 * 1-based place of the managed team in its sorted table; 1 when the tables are missing or the
	 * team is not found.
	 */
	public static int getLeaguePosition() {
		if (teamData != null && teamData[currentLeague] != null && teamStandings != null) {
			for (int i = 0; i < teamData[currentLeague][16]; i++)
				if (teamStandings[currentLeague][i][0] == currentTeam)
					return i + 1;
		}
		return 1;
	}

	/**
	 * Adds days by walking whole months: while the day is past the month's length, that length is
	 * subtracted and the month moves on, rolling over into January of the next year after
	 * December. Example: 25 July plus 14 is day 39; with 31 days in July that becomes 8 August.
	 * February gets an extra day only when it is the starting month and year % 4 == 0. The sum is
	 * held in a byte, so day + days must fit in one.
	 */
	public static short addDays(short date, int days) {
		byte day = (byte) getDay(date);
		byte month = (byte) getMonth(date);
		byte year = (byte) getYear(date);
		byte newDay = (byte) (day + days);
		byte monthLength = monthLengths[month - 1];
		if (month == 2 && year % 4 == 0)
			monthLength++;
		for (; newDay > monthLength; monthLength = monthLengths[month - 1]) {
			newDay -= monthLength;
			month++;
			if (month > 12) {
				month = 1;
				year++;
			}
		}
		return makeDate(newDay, month, year);
	}

	// 2 if first is later, 0 if earlier, 1 if equal.
	public static int compareDates(short first, short second) {
		int day1 = getDay(first);
		int month1 = getMonth(first);
		int year1 = getYear(first);
		int day2 = getDay(second);
		int month2 = getMonth(second);
		int year2 = getYear(second);
		// Year, then month, then day are compared, the same order as their weight in the packed
		// date.
		if (year1 > year2)
			return 2;
		if (year1 < year2)
			return 0;
		if (month1 > month2)
			return 2;
		if (month1 < month2)
			return 0;
		if (day1 > day2)
			return 2;
		if (day1 < day2)
			return 0;
		return 1;
	}

	/**
	 * Stores the array in the five-entry ring, so each new result replaces the oldest.
	 */
	public static void addRecentResult(short[] result) {
		recentResults[recentCursor] = result;
		recentCursor = (recentCursor + 1) % 5;
	}

	/**
	 * Returns a text variant for recent results. With overall, wins minus losses over the five
	 * entries gives 9 (3 or more), 10 (-3 or less) or 11 otherwise. Without it, the last written
	 * entry at (recentCursor + 4) % 5 maps its margin: wins by 1, 2 or more give 0, 1, 2; draws
	 * 0-0, 1-1 or higher give 3, 4, 5; losses by 1, 2 or more give 6, 7, 8. Empty entries (-1
	 * against -1) count as 0-0... as draws.
	 */
	public static int getFormMessage(boolean overall) {
		int balance = 0;
		if (overall) {
			for (int i = 0; i < 5; i++) {
				short[] result = recentResults[i];
				if (result[0] > result[1])
					balance++;
				else if (result[0] < result[1])
					balance--;
			}
			if (balance >= 3)
				return 9;
			if (balance <= -3)
				return 10;
			return 11;
		}
		short[] result = recentResults[(recentCursor + 4) % 5];
		int diff = result[0] - result[1];
		if (diff == 1)
			return 0;
		if (diff == 2)
			return 1;
		if (diff > 2)
			return 2;
		if (diff == 0) {
			switch (result[0]) {
				case 0:
					return 3;
				case 1:
					return 4;
				default:
					return 5;
			}
		}
		if (diff == -1)
			return 6;
		if (diff == -2)
			return 7;
		if (diff < -2)
			return 8;
		return -1;
	}

	/**
	 * The first fixture's home score stays -1 until results are in, so it stands for the managed
	 * league's whole week.
	 */
	public static boolean hasWeekResults() {
		if (weekFixtures[currentLeague][0][3] != -1)
			return true;
		return false;
	}

	/**
	 * Three home friendlies, dated from baseFriendlyDates with completedSeasons added to the year.
	 * The first opponent always comes from the last league, the others from any league. A draw is
	 * repeated while it lands in the managed league, unless there is only one league. Attendance
	 * is the home capacity byte scaled by 80..99 %: 50 with variation 10 gives 45.
	 */
	public static void scheduleFriendlies() {
		byte leagues = leagueTotal;
		for (int i = 0; i < 3; i++) {
			short date = makeDate((byte) getDay(baseFriendlyDates[i]), (byte) getMonth(baseFriendlyDates[i]),
					(byte) (getYear(baseFriendlyDates[i]) + completedSeasons));
			short league;
			short team;
			do {
				if (i == 0)
					league = (short) lastLeagueIndex;
				else
					league = (short) ((TrigTables.nextRandom() & 0xffff) % leagueTotal);
				team = (short) ((TrigTables.nextRandom() & 0xffff) % teamData[league][16]);
			} while (league == currentLeague && leagues > 1);
			short[] fixture = friendlyFixtures[i];
			fixture[0] = (short) currentTeam;
			fixture[1] = team;
			fixture[2] = date;
			fixture[3] = -1;
			fixture[4] = -1;
			int variation = (TrigTables.nextRandom() & 0xffff) % 20;
			int capacityOffset = 18 + currentTeam * 88 + 34;
			fixture[5] = (short) ((teamData[currentLeague][capacityOffset] * (80 + variation) << 16) / 100 >> 16);
			fixture[6] = (short) currentLeague;
			fixture[7] = league;
			fixture[8] = 0;
			queueFixture(fixture, 0);
			friendlyFixtures[i] = fixture;
		}
	}

	/**
	 * Draws one European round into europeanCupFixtures[first .. first + count - 1]. It gathers 2
	 * * count clubs as (league, team) pairs, shuffles them with 2 * count random swaps and pairs
	 * neighbours, the first of each pair at home. The managed team's fixture is queued as a type 3
	 * match and kept in teamEuropeanCupFixtures. A silent type 12 event on the round date later
	 * simulates the round.
	 */
	public static void generateEuropeanCupRound(int round, int first, int count) {
		short[] teams = new short[count * 4];
		int start = 0;
		int size = 0;
		// Round 0 takes qualifiers by finishing place, then by top division. With five divisions
		// and 16 places, all the firsts, seconds and thirds enter, plus the fourth of the first
		// division. europeanRoundsWon becomes 0 when the managed team is drawn.
		if (round == 0) {
			europeanRoundsWon = -1;
			short[] topLeagues = new short[5];
			int leagues = 0;
			for (int l = 0; l < leagueCount; l++) {
				if ((teamData[l][17] & 0xf) == 0) {
					topLeagues[leagues] = (short) l;
					leagues++;
				}
			}
			int pos = 0;
			for (int p = 0; p < 4; p++) {
				for (int l = 0; l < 5; l++) {
					// In the first season the managed team never takes part, even if it is in the
					// default qualifier list; its place goes to the next club in the order.
					if (completedSeasons == 0 && topLeagues[l] == currentLeague && europeanQualifiers[l][p] == currentTeam) {
						europeanRoundsWon = -1;
					} else if (pos < count * 4) {
						if (topLeagues[l] == currentLeague && europeanQualifiers[l][p] == currentTeam)
							europeanRoundsWon = 0;
						teams[pos++] = topLeagues[l];
						teams[pos++] = (short) europeanQualifiers[l][p];
					}
				}
			}
		} else {
			switch (round) {
				case 1:
					start = 0;
					size = 8;
					break;
				case 2:
					start = 8;
					size = 4;
					break;
				case 3:
					start = 12;
					size = 2;
					break;
				default:
					break;
			}
			// Later rounds take the winner of each fixture of the previous round: home when the
			// home goals are higher, otherwise away. Fixtures with both scores at -1 are skipped.
			int pos = 0;
			for (int i = 0; i < size; i++) {
				short[] fixture = europeanCupFixtures[start + i];
				if (fixture[3] != -1 || fixture[4] != -1) {
					if (fixture[3] > fixture[4]) {
						teams[pos++] = fixture[6];
						teams[pos++] = fixture[0];
					} else {
						teams[pos++] = fixture[7];
						teams[pos++] = fixture[1];
					}
				}
			}
		}
		// Random pair swaps on (league, team) entries; a equal to b is drawn again, so every step
		// really swaps two entries.
		for (int i = 0; i < count * 2; i++) {
			short a;
			short b;
			do {
				a = (short) ((TrigTables.nextRandom() & 0xff) % (count * 2));
				b = (short) ((TrigTables.nextRandom() & 0xff) % (count * 2));
			} while (a == b);
			short league = teams[a * 2 + 0];
			short team = teams[a * 2 + 1];
			teams[a * 2 + 0] = teams[b * 2 + 0];
			teams[a * 2 + 1] = teams[b * 2 + 1];
			teams[b * 2 + 0] = league;
			teams[b * 2 + 1] = team;
		}
		for (int i = 0; i < count; i++) {
			short[] fixture = new short[9];
			fixture[6] = teams[i * 4 + 0];
			fixture[0] = teams[i * 4 + 1];
			fixture[7] = teams[i * 4 + 2];
			fixture[1] = teams[i * 4 + 3];
			fixture[8] = 3;
			fixture[2] = europeanCupDates[round];
			fixture[3] = -1;
			fixture[4] = -1;
			// Attendance is the home club's capacity byte as it stands.
			fixture[5] = (short) teamData[fixture[6]][18 + fixture[0] * 88 + 34];
			europeanCupFixtures[first + i] = fixture;
			if (fixture[6] == currentLeague && fixture[0] == currentTeam || fixture[7] == currentLeague && fixture[1] == currentTeam) {
				queueFixture(fixture, 3);
				teamEuropeanCupFixtures[round] = fixture;
			}
		}
		short[] next = new short[3];
		next[0] = 12;
		next[1] = europeanCupDates[round];
		// [2] = 1 makes the result event silent.
		next[2] = 1;
		queueEvent(next, false);
	}

	/**
	 * Maps a round to its slice of the 15 fixtures (0: 0..7, 1: 8..11, 2: 12..13, 3: 14), draws it
	 * and returns true. Round 4 is past the final: it sets europeanCupFinished, keeps the index at
	 * 3 and returns false.
	 */
	public static boolean nextEuropeanCupRound(int round) {
		int first = 0;
		int count = 0;
		if (round < 4) {
			Log.log("gameGenerateNextEuropeanCupRound");
			europeanRoundIndex = (byte) round;
			debugValue(europeanRoundIndex);
			switch (round) {
				case 0:
					first = 0;
					count = 8;
					break;
				case 1:
					first = 8;
					count = 4;
					break;
				case 2:
					first = 12;
					count = 2;
					break;
				case 3:
					first = 14;
					count = 1;
					break;
				default:
					break;
			}
			generateEuropeanCupRound(round, first, count);
			return true;
		}
		Log.log("gameGenerateNextEuropeanCupRound");
		europeanCupFinished = true;
		europeanRoundIndex = 3;
		debugValue(europeanRoundIndex);
		return false;
	}

	/**
	 * Uses the same draw scheme as the European cup over 31 fixtures, with byes. Round 0 looks for
	 * a partner league, the first other league whose flag high nibble equals the managed league's.
	 * With a partner there are 16 ties, each matching one club from each league, and the managed
	 * team is always among them. Without one, every club of the managed league enters and the rest
	 * of the 32 places hold team -1.
	 */
	public static void generateDomesticCupRound(int round, int first, int count) {
		short[] teams = new short[count * 4];
		int start = 0;
		int size = 0;
		if (round == 0) {
			short partner = -1;
			for (short l = 0; l < leagueCount; l++) {
				if (l != currentLeague && (byte) (teamData[currentLeague][17] >> 4 & 0xff) == (byte) (teamData[l][17] >> 4 & 0xff)) {
					partner = l;
					break;
				}
			}
			debugValue(partner);
			short[] ownTeams = new short[teamData[currentLeague][16]];
			for (short t = 0; t < teamData[currentLeague][16]; t++)
				ownTeams[t] = t;
			if (partner != -1) {
				short[] partnerTeams = new short[teamData[partner][16]];
				for (short t = 0; t < teamData[partner][16]; t++)
					partnerTeams[t] = t;
				int pos = 0;
				// The managed team is the first own-league pick; the others are drawn at random
				// without repeats by marking used entries -1. Each league must have at least 16
				// clubs, since 16 different clubs are drawn from each.
				for (short i = 0; i < 16; i++) {
					short pick;
					if (i == 0) {
						pick = (short) currentTeam;
					} else {
						do {
							pick = (short) ((TrigTables.nextRandom() & 0xff) % teamData[currentLeague][16]);
						} while (ownTeams[pick] == -1 || pick == currentTeam);
					}
					teams[pos++] = (short) currentLeague;
					teams[pos++] = ownTeams[pick];
					ownTeams[pick] = -1;
					short other;
					do {
						other = (short) ((TrigTables.nextRandom() & 0xff) % teamData[partner][16]);
					} while (partnerTeams[other] == -1);
					teams[pos++] = partner;
					teams[pos++] = partnerTeams[other];
					partnerTeams[other] = -1;
				}
			} else {
				int pos = 0;
				for (short i = 0; i < 32; i++) {
					if (i < teamData[currentLeague][16]) {
						teams[pos++] = (short) currentLeague;
						teams[pos++] = ownTeams[i];
						ownTeams[i] = -1;
					} else {
						teams[pos++] = (short) currentLeague;
						teams[pos++] = -1;
					}
				}
			}
		} else {
			switch (round) {
				case 1:
					start = 0;
					size = 16;
					break;
				case 2:
					start = 16;
					size = 8;
					break;
				case 3:
					start = 24;
					size = 4;
					break;
				case 4:
					start = 28;
					size = 2;
					break;
				default:
					break;
			}
			int pos = 0;
			// A side with team -1 is a bye and the other side goes through. Otherwise the home
			// side goes through only with more goals.
			for (short i = 0; i < size; i++) {
				short[] fixture = domesticCupFixtures[start + i];
				if (fixture[0] == -1) {
					teams[pos++] = fixture[7];
					teams[pos++] = fixture[1];
				} else if (fixture[1] == -1) {
					teams[pos++] = fixture[6];
					teams[pos++] = fixture[0];
				} else if (fixture[3] > fixture[4]) {
					teams[pos++] = fixture[6];
					teams[pos++] = fixture[0];
				} else {
					teams[pos++] = fixture[7];
					teams[pos++] = fixture[1];
				}
			}
		}
		for (short i = 0; i < count * 2; i++) {
			short a;
			short b;
			do {
				a = (short) ((TrigTables.nextRandom() & 0xff) % (count * 2));
				b = (short) ((TrigTables.nextRandom() & 0xff) % (count * 2));
			} while (a == b);
			short league = teams[a * 2 + 0];
			short team = teams[a * 2 + 1];
			teams[a * 2 + 0] = teams[b * 2 + 0];
			teams[a * 2 + 1] = teams[b * 2 + 1];
			teams[b * 2 + 0] = league;
			teams[b * 2 + 1] = team;
		}
		for (short i = 0; i < count; i++) {
			short[] fixture = new short[9];
			fixture[6] = teams[i * 4 + 0];
			fixture[0] = teams[i * 4 + 1];
			fixture[7] = teams[i * 4 + 2];
			fixture[1] = teams[i * 4 + 3];
			fixture[8] = 2;
			fixture[2] = domesticCupDates[round];
			fixture[3] = -1;
			fixture[4] = -1;
			fixture[5] = (short) teamData[fixture[6]][18 + fixture[0] * 88 + 34];
			domesticCupFixtures[first + i] = fixture;
			if (fixture[6] == currentLeague && fixture[0] == currentTeam || fixture[7] == currentLeague && fixture[1] == currentTeam) {
				queueFixture(fixture, 2);
				Log.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWW");
				debugValue(round);
				debugValue(fixture[6]);
				debugValue(fixture[0]);
				debugValue(fixture[7]);
				debugValue(fixture[1]);
				teamDomesticCupFixtures[round] = fixture;
			}
		}
		short[] next = new short[3];
		next[0] = 11;
		next[1] = domesticCupDates[round];
		next[2] = 1;
		queueEvent(next, false);
	}

	/**
	 * Maps rounds 0..4 to fixtures 0..15, 16..23, 24..27, 28..29 and 30, draws the round and
	 * returns true. Round 0 also sets domesticRoundsWon to 0, entering the managed team. Round 5
	 * marks the final as pending, keeps the index at 4 and returns false.
	 */
	public static boolean nextDomesticCupRound(int round) {
		int first = 0;
		int count = 0;
		if (round < 5) {
			domesticCupIndex = (byte) round;
			switch (round) {
				case 0:
					domesticRoundsWon = (short) round;
					first = 0;
					count = 16;
					break;
				case 1:
					first = 16;
					count = 8;
					break;
				case 2:
					first = 24;
					count = 4;
					break;
				case 3:
					first = 28;
					count = 2;
					break;
				case 4:
					first = 30;
					count = 1;
					break;
				default:
					break;
			}
			generateDomesticCupRound(round, first, count);
			return true;
		}
		domesticFinalPending = true;
		domesticCupIndex = 4;
		return false;
	}

	// Sorts a league table by points, then teams on equal points by goal difference.
	public static void sortStandings(short[][] table, short count) {
		short[] keys = new short[count];
		for (int i = 0; i < count; i++) {
			short[] row = table[i];
			// Points are 3 per win plus 1 per draw.
			keys[i] = (short) (row[2] * 3 + row[3]);
		}
		sortRowsDescending(table, keys, 0, count - 1);
		// The key array is reused for goal difference now that the rows are in points order.
		for (int i = 0; i < count; i++)
			keys[i] = table[i][5];
		// Walks runs of equal points and sorts each run by goal difference. Example: points 10, 7,
		// 7, 4. The run of rows 1..2 ends when row 3's 4 points differ; hi steps back to 2 and
		// those two rows are sorted. The hi == count - 1 branch closes a run that reaches the last
		// row.
		int lo = 0;
		int hi = lo + 1;
		do {
			if (table[lo][2] * 3 + table[lo][3] != table[hi][2] * 3 + table[hi][3]) {
				hi--;
				sortRowsDescending(table, keys, lo, hi);
				lo = hi + 1;
				hi = lo + 1;
			} else if (hi == count - 1) {
				sortRowsDescending(table, keys, lo, hi);
				lo = hi + 1;
				hi = lo + 1;
			} else {
				hi++;
			}
		} while (hi < count);
	}

	/**
	 * In-place quicksort of ids by keys, largest key first. Keys are swapped along with the ids,
	 * so each stays paired with its id; equal keys end up in no fixed order.
	 */
	public static void sortIdsDescending(short[] ids, byte[] keys, int lo, int hi) {
		int i = lo;
		int j = hi;
		byte pivot = keys[(lo + hi) / 2];
		while (true) {
			// Left scan: skip keys that already belong before the pivot.
			if (keys[i] > pivot) {
				i++;
				continue;
			}
			while (keys[j] < pivot)
				j--;
			if (i <= j) {
				byte key = keys[i];
				keys[i] = keys[j];
				keys[j] = key;
				short id = ids[i];
				ids[i] = ids[j];
				ids[j] = id;
				i++;
				j--;
			}
			if (i > j) {
				if (lo < j)
					sortIdsDescending(ids, keys, lo, j);
				if (i < hi)
					sortIdsDescending(ids, keys, i, hi);
				return;
			}
		}
	}

	/**
	 * The same quicksort for table rows; the row arrays are swapped as references, not copied.
	 */
	public static void sortRowsDescending(short[][] rows, short[] keys, int lo, int hi) {
		int i = lo;
		int j = hi;
		short pivot = keys[(lo + hi) / 2];
		while (true) {
			if (keys[i] > pivot) {
				i++;
				continue;
			}
			while (keys[j] < pivot)
				j--;
			if (i <= j) {
				short key = keys[i];
				keys[i] = keys[j];
				keys[j] = key;
				short[] row = rows[i];
				rows[i] = rows[j];
				rows[j] = row;
				i++;
				j--;
			}
			if (i > j) {
				if (lo < j)
					sortRowsDescending(rows, keys, lo, j);
				if (i < hi)
					sortRowsDescending(rows, keys, i, hi);
				return;
			}
		}
	}

	/**
	 * Round dates are the base dates with completedSeasons added to the year, so the second season
	 * plays a year after the first.
	 */
	public static void setEuropeanCupDates() {
		for (int i = 0; i < 4; i++) {
			short date = makeDate((byte) getDay(baseEuropeanCupDates[i]), (byte) getMonth(baseEuropeanCupDates[i]),
					(byte) (getYear(baseEuropeanCupDates[i]) + completedSeasons));
			europeanCupDates[i] = date;
		}
	}

	/**
	 * Domestic counterpart of setEuropeanCupDates, for five rounds.
	 */
	public static void setDomesticCupDates() {
		for (int i = 0; i < 5; i++) {
			short date = makeDate((byte) getDay(baseDomesticCupDates[i]), (byte) getMonth(baseDomesticCupDates[i]),
					(byte) (getYear(baseDomesticCupDates[i]) + completedSeasons));
			domesticCupDates[i] = date;
		}
	}

	// Shuffles the round order of a league season; negative rounds are the return legs.
	public static void generateLeagueSchedule(short league) {
		int half = leagueRoundCounts[league] >> 1;
		short[][] schedule = leagueSchedule[league];
		for (int i = 0; i < leagueRoundCounts[league]; i++)
			schedule[i][0] = -1;
		// A random order of 0..n-1, built by drawing again whenever a number is already used, then
		// shifted to 1..n.
		for (int i = 0; i < leagueRoundCounts[league]; i++) {
			int round;
			boolean used;
			do {
				round = (TrigTables.nextRandom() & 0xff) % leagueRoundCounts[league];
				used = false;
				for (int k = 0; k < i; k++)
					if (round == schedule[k][0])
						used = true;
			} while (used);
			if (!used) {
				schedule[i][0] = (short) round;
			}
		}
		for (int i = 0; i < leagueRoundCounts[league]; i++)
			schedule[i][0]++;
		// Values 1..half stay first legs with index value - 1; larger values become -(value %
		// half) - 1, a return leg. With 20 teams (38 rounds, half 19): 5 gives 4, 24 gives -6 (the
		// return of index 5) and 38 gives -1 (the return of index 0). Every index 0..18 thus
		// appears once in each leg. Each round gets baseLeagueRoundDates[i] shifted by
		// completedSeasons and a type 6 event.
		for (int i = 0; i < leagueRoundCounts[league]; i++) {
			short date = makeDate((byte) getDay(baseLeagueRoundDates[i]), (byte) getMonth(baseLeagueRoundDates[i]),
					(byte) (getYear(baseLeagueRoundDates[i]) + completedSeasons));
			if (schedule[i][0] >= half + 1)
				schedule[i][0] = (short) (schedule[i][0] % half * -1);
			schedule[i][0]--;
			schedule[i][1] = date;
			short[] event = new short[5];
			event[0] = 6;
			event[1] = schedule[i][1];
			event[2] = 0;
			event[3] = schedule[i][0];
			event[4] = league;
			queueEvent(event, false);
		}
	}

	/**
	 * Clears the scores, finds the round dated date, builds its pairings into weekFixtures and
	 * sorts them by home name. Returns 1 if found, or 0 when no round has that date, leaving the
	 * scores at -1.
	 */
	public static int generateWeekFixtures(short league, short date) {
		Log.log("gameCalculateWeeklyFixture");
		for (int i = 0; i < leagueMatchCounts[league]; i++) {
			weekFixtures[league][i][3] = -1;
			weekFixtures[league][i][4] = -1;
		}
		for (int i = 0; i < leagueRoundCounts[league]; i++) {
			if (leagueSchedule[league][i][1] == date) {
				buildRoundFixtures(league, leagueSchedule[league][i][0], teamData[league][16], date, -1);
				sortWeekFixtures((byte) league);
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Adds every fixture of the league's week to the table: 3 points for a win, 1 for a draw, 0
	 * for a loss, plus goal difference for both sides, then sorts the table again.
	 */
	public static void updateStandings(short league) {
		for (int i = 0; i < leagueMatchCounts[league]; i++) {
			short[] fixture = weekFixtures[league][i];
			int homePoints;
			int awayPoints;
			if (fixture[3] > fixture[4]) {
				homePoints = 3;
				awayPoints = 0;
			} else if (fixture[3] < fixture[4]) {
				homePoints = 0;
				awayPoints = 3;
			} else {
				homePoints = 1;
				awayPoints = 1;
			}
			short homeDiff = (short) (fixture[3] - fixture[4]);
			short awayDiff = (short) (fixture[4] - fixture[3]);
			addStandingResult(league, fixture[0], (short) homePoints, homeDiff);
			addStandingResult(league, fixture[1], (short) awayPoints, awayDiff);
		}
		sortStandings(teamStandings[league], (short) teamData[league][16]);
	}

	/**
	 * Finds the row whose column 0 holds the team index and counts a game played, the result and
	 * the goal difference. Points other than 0, 1 or 3 count only as played.
	 */
	public static void addStandingResult(short league, short team, short points, short goalDiff) {
		for (int i = 0; i < teamData[league][16]; i++) {
			if (team == teamStandings[league][i][0]) {
				teamStandings[league][i][1]++;
				switch (points) {
					case 0:
						teamStandings[league][i][4]++;
						break;
					case 1:
						teamStandings[league][i][3]++;
						break;
					case 3:
						teamStandings[league][i][2]++;
						break;
					default:
						break;
				}
				teamStandings[league][i][5] += goalDiff;
				return;
			}
		}
	}

	/**
	 * Each side scores 0..1 goals, or 0..2 when clearly stronger. Because of the +1, side 1 needs
	 * a rating 3 higher and side 2 a rating 4 higher. Example: 70 against 66 gives side 1 a range
	 * of 0..2 and side 2 0..1. Java division truncates toward zero, so small negative differences
	 * give 0.
	 */
	public static byte[] simulateScore(byte league1, byte team1, byte league2, byte team2) {
		byte[] score = new byte[2];
		byte rating1 = teamData[league1][18 + team1 * 88 + 37];
		byte rating2 = teamData[league2][18 + team2 * 88 + 37];
		byte edge1 = (byte) ((rating1 - rating2 + 1) / 4);
		byte edge2 = (byte) ((rating2 - rating1) / 4);
		int range1;
		if (edge1 > 0) {
			range1 = 3;
		} else {
			range1 = 2;
		}
		int range2;
		if (edge2 > 0) {
			range2 = 3;
		} else {
			range2 = 2;
		}
		score[0] = (byte) ((TrigTables.nextRandom() & 0xff) % range1);
		score[1] = (byte) ((TrigTables.nextRandom() & 0xff) % range2);
		return score;
	}

	/**
	 * Two calls make a full match: the first sets the scores and the second adds to them, so each
	 * side ends with 0..4 goals. The managed team's fixture always takes matchStats instead. In
	 * the second call a season skip may then fix it, and it goes into recentResults and
	 * teamFixtureList.
	 */
	public static void simulateWeekResults(short league, boolean secondHalf) {
		if (!secondHalf) {
			for (int i = 0; i < leagueMatchCounts[league]; i++) {
				byte[] score = simulateScore((byte) league, (byte) weekFixtures[league][i][0], (byte) league, (byte) weekFixtures[league][i][1]);
				weekFixtures[league][i][3] = (short) score[0];
				weekFixtures[league][i][4] = (short) score[1];
				if (league == currentLeague && (currentTeam == weekFixtures[league][i][0] || currentTeam == weekFixtures[league][i][1])) {
					weekFixtures[league][i][3] = (short) matchStats[0];
					weekFixtures[league][i][4] = (short) matchStats[1];
				}
			}
		} else {
			for (int i = 0; i < leagueMatchCounts[league]; i++) {
				byte[] score = simulateScore((byte) league, (byte) weekFixtures[league][i][0], (byte) league, (byte) weekFixtures[league][i][1]);
				weekFixtures[league][i][3] += (short) score[0];
				weekFixtures[league][i][4] += (short) score[1];
				if (league == currentLeague && (currentTeam == weekFixtures[league][i][0] || currentTeam == weekFixtures[league][i][1])) {
					weekFixtures[league][i][3] = (short) matchStats[0];
					weekFixtures[league][i][4] = (short) matchStats[1];
					// Skip mode 1 wins 2-0 and mode 2 loses 0-1. Mode 3 gives 0-1 to fixtures in
					// the first half of the week's list and 1-0 to the rest, whichever side the
					// managed team is on.
					switch (cheatMode) {
						case 1:
							if (currentTeam == weekFixtures[league][i][0]) {
								weekFixtures[league][i][3] = 2;
								weekFixtures[league][i][4] = 0;
								break;
							}
							weekFixtures[league][i][3] = 0;
							weekFixtures[league][i][4] = 2;
							break;
						case 2:
							if (currentTeam == weekFixtures[league][i][0]) {
								weekFixtures[league][i][3] = 0;
								weekFixtures[league][i][4] = 1;
								break;
							}
							weekFixtures[league][i][3] = 1;
							weekFixtures[league][i][4] = 0;
							break;
						case 3:
							if (i < leagueMatchCounts[league] / 2) {
								weekFixtures[league][i][3] = 0;
								weekFixtures[league][i][4] = 1;
								break;
							}
							weekFixtures[league][i][3] = 1;
							weekFixtures[league][i][4] = 0;
							break;
						default:
							break;
					}
					// The result is stored from the managed side's view: [2] the opponent, [3] 1
					// when away, [4] 0 for a league match.
					short[] result = new short[5];
					if (currentTeam == weekFixtures[league][i][0]) {
						result[0] = weekFixtures[league][i][3];
						result[1] = weekFixtures[league][i][4];
						result[2] = weekFixtures[league][i][1];
						result[3] = 0;
						result[4] = 0;
					} else {
						result[0] = weekFixtures[league][i][4];
						result[1] = weekFixtures[league][i][3];
						result[2] = weekFixtures[league][i][0];
						result[3] = 1;
						result[4] = 0;
					}
					addRecentResult(result);
					short[] fixture = findFixtureByDate(weekFixtures[league][i][2], teamFixtureList);
					if (fixture != null) {
						fixture[3] = weekFixtures[league][i][3];
						fixture[4] = weekFixtures[league][i][4];
					}
				}
			}
		}
	}

	// Builds the pairings of one league round with the circle method.
	public static void buildRoundFixtures(short league, int round, int teams, short date, int listIndex) {
		int signedRound = round;
		int index;
		// A negative round is the return leg of round -round - 1, with home and away swapped.
		if (signedRound < 0) {
			index = signedRound * -1 - 1;
		} else {
			index = signedRound;
		}
		int slot = 0;
		int offset;
		// Team n - 1 stays fixed while the others rotate around a circle of n - 1. Even indices
		// start the rotation at index / 2, odd ones half a circle further, and the fixed team
		// changes between home and away. Example with 4 teams: index 0 gives 0 v 3 and 1 v 2,
		// index 1 gives 3 v 2 and 0 v 1, and index 2 gives 1 v 3 and 2 v 0, so every pair meets
		// once.
		if ((index & 1) == 0) {
			offset = index / 2;
		} else {
			offset = (teams - 1) / 2 + index / 2 + 1;
		}
		for (int i = 0; i < teams / 2; i++) {
			int first = (offset + i) % (teams - 1);
			int second;
			if (i == 0) {
				if ((index & 1) != 0) {
					second = first;
					first = teams - 1;
				} else {
					second = teams - 1;
				}
			} else {
				second = (teams - 1 - i + offset) % (teams - 1);
			}
			if (signedRound < 0) {
				weekFixtures[league][slot][0] = (short) second;
				weekFixtures[league][slot][1] = (short) first;
			} else {
				weekFixtures[league][slot][0] = (short) first;
				weekFixtures[league][slot][1] = (short) second;
			}
			weekFixtures[league][slot][2] = date;
			weekFixtures[league][slot][6] = league;
			weekFixtures[league][slot][7] = league;
			// Attendance is worked out only for the managed team's match, from the home capacity
			// scaled by 80..99 %.
			if (league == currentLeague && (weekFixtures[league][slot][0] == currentTeam || weekFixtures[league][slot][1] == currentTeam)) {
				int capacityOffset = 18 + weekFixtures[league][slot][0] * 88 + 34;
				int variation = (TrigTables.nextRandom() & 0xffff) % 20;
				int attendance = (teamData[league][capacityOffset] * (80 + variation) << 16) / 100 >> 16;
				weekFixtures[league][slot][5] = (short) attendance;
			}
			// With a list index, the managed team's pairing and date are also copied to that row
			// of teamFixtureList and marked as a league fixture.
			if (listIndex != -1 && league == currentLeague && (currentTeam == first || currentTeam == second)) {
				teamFixtureList[listIndex][0] = weekFixtures[league][slot][0];
				teamFixtureList[listIndex][1] = weekFixtures[league][slot][1];
				teamFixtureList[listIndex][6] = (short) currentLeague;
				teamFixtureList[listIndex][7] = (short) currentLeague;
				teamFixtureList[listIndex][8] = 1;
				teamFixtureList[listIndex][2] = date;
			}
			slot++;
		}
	}

	// Fills searchResults with the players matching the criteria, best rated first.
	public static void searchPlayers(byte[] criteria, int count) {
		searchResultCount = 0;
		byte[] ratings;
		// savedLeague and savedTeam set the scope. A valid team searches that squad, a league with
		// an out-of-range team searches the whole league, and an out-of-range league searches
		// every league but the last. The managed squad is always left out. ratings is sized 20,
		// 200 or 1500 for the three scopes.
		if (savedLeague < leagueCount) {
			short teams = (short) teamData[savedLeague][16];
			if (savedTeam < teams) {
				ratings = new byte[20];
				int playersOffset = 18 + 88 * savedTeam + 40;
				for (int i = 0; i < 20; i++) {
					short id = (short) ((teamData[savedLeague][playersOffset + (i << 1) + 0] & 0xff) << 8
							| teamData[savedLeague][playersOffset + (i << 1) + 1] & 0xff);
					if (!isInCurrentTeam(id) && matchesCriteria(criteria, id)) {
						searchResults[searchResultCount] = id;
						ratings[searchResultCount] = CommentaryGenerator.decodePlayerRecord(id, playerBuffer)[27];
						searchResultCount++;
					}
				}
			} else {
				ratings = new byte[200];
				for (int t = 0; t < teams; t++) {
					int playersOffset = 18 + 88 * t + 40;
					for (int i = 0; i < 20; i++) {
						short id = (short) ((teamData[savedLeague][playersOffset + (i << 1) + 0] & 0xff) << 8
								| teamData[savedLeague][playersOffset + (i << 1) + 1] & 0xff);
						if (!isInCurrentTeam(id) && matchesCriteria(criteria, id) && id != -1) {
							searchResults[searchResultCount] = id;
							ratings[searchResultCount] = CommentaryGenerator.decodePlayerRecord(id, playerBuffer)[27];
							searchResultCount++;
						}
					}
				}
			}
		} else {
			ratings = new byte[1500];
			for (int l = 0; l < leagueCount; l++) {
				short teams = (short) teamData[l][16];
				for (int t = 0; t < teams; t++) {
					for (int i = 0; i < 20; i++) {
						int playersOffset = 18 + 88 * t + 40;
						short id = (short) ((teamData[l][playersOffset + (i << 1) + 0] & 0xff) << 8
								| teamData[l][playersOffset + (i << 1) + 1] & 0xff);
						if (matchesCriteria(criteria, id) && id != -1 && (currentTeam != t || currentLeague != l)) {
							searchResults[searchResultCount] = id;
							ratings[searchResultCount] = CommentaryGenerator.decodePlayerRecord(id, playerBuffer)[27];
							searchResultCount++;
						}
					}
				}
			}
		}
		// Results are ordered by the value in record byte 27, highest first.
		if (searchResults != null && ratings != null && searchResultCount > 0) {
			sortIdsDescending(searchResults, ratings, 0, searchResultCount - 1);
		}
	}

	/**
	 * A player matches if he is not under a pending bid and is valued at most criteria[3] * 4; 3
	 * allows up to 12. He must also have position type criteria[2] and reach criteria[4..10] in
	 * attributes 16..22, where 0 means no minimum. The empty id -1 never matches.
	 */
	public static boolean matchesCriteria(byte[] criteria, short id) {
		boolean matches = true;
		if (id == -1)
			return false;
		byte[] record = CommentaryGenerator.decodePlayerRecord(id, playerBuffer);
		if ((playerFlags[id] & 2) != 0)
			matches = false;
		if (record[27] > criteria[3] * 4)
			matches = false;
		if (getPlayerPositionType(record) != criteria[2])
			matches = false;
		for (int i = 16; i <= 22; i++) {
			if (record[i] < criteria[4 + i - 16] && criteria[4 + i - 16] > 0)
				matches = false;
		}
		return matches;
	}

	/**
	 * Copies record bytes 0..15 and the value byte into a result row. The id's high byte goes to
	 * [17], and the team and league from findPlayerTeam go to [18] and [19].
	 */
	public static void storeSearchResultRow(byte[] record, int id, int slot) {
		System.arraycopy(record, 0, searchResultRows[slot], 0, 16);
		searchResultRows[slot][16] = record[27];
		searchResultRows[slot][17] = (byte) (id >> 8 & 0xff);
		searchResultRows[slot][18] = (byte) (id & 0xff);
		int location = findPlayerTeam(id);
		searchResultRows[slot][18] = (byte) (location >> 8 & 0xff);
		searchResultRows[slot][19] = (byte) (location & 0xff);
	}

	/**
	 * Checks only the first squad-size slots of the managed team.
	 */
	public static boolean isInCurrentTeam(short id) {
		int teamOffset = 18 + currentTeam * 88;
		for (int i = 0; i < teamData[currentLeague][teamOffset + 35]; i++)
			if ((short) ((teamData[currentLeague][teamOffset + 40 + i * 2] & 0xff) << 8
					| (teamData[currentLeague][teamOffset + 40 + i * 2 + 1] & 0xff) << 0) == id)
				return true;
		return false;
	}

	// Returns team << 8 | league of the player, or -1.
	public static int findPlayerTeam(int id) {
		// Searches all 20 slots of every team in leagues 0..leagueCount - 1, so the last league is
		// not searched. Empty slots read 65535 and never equal a real id.
		for (int l = 0; l < leagueCount; l++) {
			for (int t = 0; t < teamData[l][16]; t++) {
				int offset = 18 + 88 * t + 40;
				for (int i = 0; i < 20; i++) {
					if (((teamData[l][offset + 0] & 0xff) << 8 | (teamData[l][offset + 1] & 0xff) << 0) == id)
						return (t & 0xff) << 8 | (l & 0xff) << 0;
					offset += 2;
				}
			}
		}
		return -1;
	}

	/**
	 * Picks the report variant by attack balance (0 or less, or above), possession difference (-10
	 * or less, or above) and result. Wins and losses get three variants each, draws two. Example:
	 * balance 3, possession +20 and a one-goal win give text 18..20.
	 */
	public static void queueMatchReport(short attackBalance, short possessionDiff, short goalDiff) {
		short variant = (short) ((TrigTables.nextRandom() & 0xffff) % 3);
		short text;
		if (attackBalance <= 0) {
			if (possessionDiff <= -10) {
				if (goalDiff < 0) {
					text = (short) (12 + variant);
				} else if (goalDiff > 0) {
					text = (short) (15 + variant);
				} else {
					text = (short) (28 + (TrigTables.nextRandom() & 0xffff) % 2);
				}
			} else if (goalDiff < 0) {
				text = (short) (3 + variant);
			} else if (goalDiff > 0) {
				text = (short) (6 + variant);
			} else {
				text = (short) (26 + (TrigTables.nextRandom() & 0xffff) % 2);
			}
		} else if (possessionDiff <= -10) {
			if (goalDiff < 0) {
				text = (short) (21 + variant);
			} else if (goalDiff > 0) {
				text = (short) (9 + variant);
			} else {
				text = (short) (24 + (TrigTables.nextRandom() & 0xffff) % 2);
			}
		} else if (goalDiff < 0) {
			text = (short) (0 + variant);
		} else if (goalDiff > 0) {
			text = (short) (18 + variant);
		} else {
			text = (short) (30 + (TrigTables.nextRandom() & 0xffff) % 2);
		}
		debugValue(attackBalance);
		debugValue(possessionDiff);
		debugValue(goalDiff);
		debugValue(text);
		queueMessage(6, 1, 342, text, currentDate, (short) 0, (short) 0, (short) 0, (short) 0);
	}

	// cup: 0 = domestic, 1 = European. mode: 0 = all matches, 1 = other matches only, 2 = own match only.
	public static void calculateCupResults(int cup, boolean secondLeg, int mode) {
		byte first = 0;
		byte count = 0;
		if (cup == 0) {
			// Only the fixtures of the current round are used; for round -1 the count is -1 and
			// nothing is done.
			first = domesticRoundStart(domesticCupIndex);
			count = domesticRoundSize(domesticCupIndex);
		}
		if (cup == 1) {
			first = europeanRoundStart(europeanRoundIndex);
			count = europeanRoundSize(europeanRoundIndex);
		}
		short[] fixture = null;
		if (!secondLeg) {
			for (int i = 0; i < count; i++) {
				if (cup == 0) {
					fixture = domesticCupFixtures[first + i];
				}
				if (cup == 1) {
					fixture = europeanCupFixtures[first + i];
				}
				// First leg: fixtures are simulated in modes 0 and 1. Outside a season skip, the
				// managed fixture takes matchStats in modes 0 and 2. Skip mode 1 makes it 3-0 for
				// the managed team, and the other skip modes keep the simulated score.
				if (mode == 0 || mode == 1) {
					byte[] score = simulateScore((byte) fixture[6], (byte) fixture[0], (byte) fixture[7], (byte) fixture[1]);
					fixture[3] = (short) score[0];
					fixture[4] = (short) score[1];
				}
				if (fixture[0] == currentTeam && fixture[6] == currentLeague || fixture[1] == currentTeam && fixture[7] == currentLeague) {
					if (cheatMode == 0) {
						if (mode == 0 || mode == 2) {
							fixture[3] = (short) matchStats[0];
							fixture[4] = (short) matchStats[1];
						}
					} else if (cheatMode == 1) {
						if (fixture[0] == currentTeam && fixture[6] == currentLeague) {
							fixture[3] = 3;
							fixture[4] = 0;
						} else {
							fixture[3] = 0;
							fixture[4] = 3;
						}
					}
				}
			}
		} else {
			for (int i = 0; i < count; i++) {
				if (cup == 0) {
					fixture = domesticCupFixtures[first + i];
				}
				if (cup == 1) {
					fixture = europeanCupFixtures[first + i];
				}
				// Second-leg scores are added until they differ, so every tie has a winner.
				if (mode == 0 || mode == 1) {
					do {
						byte[] score = simulateScore((byte) fixture[6], (byte) fixture[0], (byte) fixture[7], (byte) fixture[1]);
						fixture[3] += score[0];
						fixture[4] += score[1];
					} while (fixture[3] == fixture[4]);
				}
				// The managed fixture then takes matchStats, and a win raises cup progress, capped
				// at 5 domestic and 4 European rounds.
				if (mode == 0 || mode == 2) {
					if (fixture[0] == currentTeam && fixture[6] == currentLeague) {
						fixture[3] = (short) matchStats[0];
						fixture[4] = (short) matchStats[1];
						if (fixture[3] > fixture[4]) {
							if (fixture[8] == 2) {
								domesticRoundsWon++;
								if (domesticRoundsWon > 5)
									domesticRoundsWon = 5;
								debugValue(domesticRoundsWon);
								Log.log("m_gameDomesticProgress 1111111");
							}
							if (fixture[8] == 3) {
								europeanRoundsWon++;
								if (europeanRoundsWon > 4)
									europeanRoundsWon = 4;
							}
						}
					} else if (fixture[1] == currentTeam && fixture[7] == currentLeague) {
						fixture[3] = (short) matchStats[0];
						fixture[4] = (short) matchStats[1];
						if (fixture[4] > fixture[3]) {
							if (fixture[8] == 2) {
								domesticRoundsWon++;
								Log.log("m_gameDomesticProgress 2222222222");
								if (domesticRoundsWon > 5)
									domesticRoundsWon = 5;
							}
							if (fixture[8] == 3) {
								europeanRoundsWon++;
								if (europeanRoundsWon > 4)
									europeanRoundsWon = 4;
							}
						}
					}
				}
				if ((mode == 0 || mode == 2)
						&& (fixture[0] == currentTeam && fixture[6] == currentLeague || fixture[1] == currentTeam && fixture[7] == currentLeague)) {
					if (cheatMode == 0) {
						fixture[3] = (short) matchStats[0];
						fixture[4] = (short) matchStats[1];
					}
					// The managed team's result goes to recentResults from its own point of view,
					// with competition 1 for domestic and 2 for European.
					short[] result = new short[5];
					if (currentTeam == fixture[0]) {
						result[0] = fixture[3];
						result[1] = fixture[4];
						result[2] = fixture[1];
						result[3] = 0;
					} else {
						result[0] = fixture[4];
						result[1] = fixture[3];
						result[2] = fixture[0];
						result[3] = 1;
					}
					if (cup == 1)
						result[4] = 2;
					if (cup == 0)
						result[4] = 1;
					addRecentResult(result);
				}
			}
		}
		Log.log("gameCalculateCupResults");
		debugValue(mode);
	}

	/**
	 * True if the club plays in any fixture of the round's slice; for round -1 the size is -1, so
	 * the answer is false.
	 */
	public static boolean isInEuropeanCupRound(short team, short league, byte round) {
		byte first = europeanRoundStart(round);
		byte count = europeanRoundSize(round);
		for (int i = 0; i < count; i++) {
			if (europeanCupFixtures[i + first][0] == team && europeanCupFixtures[i + first][6] == league)
				return true;
			if (europeanCupFixtures[i + first][1] == team && europeanCupFixtures[i + first][7] == league)
				return true;
		}
		return false;
	}

	/**
	 * Slice start of each European round. Rounds outside 0..3 give -1, so save and load loops up
	 * to first + count (-2) run zero times.
	 */
	public static byte europeanRoundStart(byte round) {
		switch (round) {
			case 0:
				return 0;
			case 1:
				return 8;
			case 2:
				return 12;
			case 3:
				return 14;
			default:
				return -1;
		}
	}

	/**
	 * Slice size of each European round: 8, 4, 2, 1, or -1 outside 0..3.
	 */
	public static byte europeanRoundSize(byte round) {
		switch (round) {
			case 0:
				return 8;
			case 1:
				return 4;
			case 2:
				return 2;
			case 3:
				return 1;
			default:
				return -1;
		}
	}

	/**
	 * Domestic counterpart of isInEuropeanCupRound.
	 */
	public static boolean isInDomesticCupRound(short team, short league, byte round) {
		byte first = domesticRoundStart(round);
		byte count = domesticRoundSize(round);
		for (int i = 0; i < count; i++) {
			if (domesticCupFixtures[i + first][0] == team && domesticCupFixtures[i + first][6] == league)
				return true;
			if (domesticCupFixtures[i + first][1] == team && domesticCupFixtures[i + first][7] == league)
				return true;
		}
		return false;
	}

	public static byte domesticRoundStart(byte round) {
		switch (round) {
			case 0:
				return 0;
			case 1:
				return 16;
			case 2:
				return 24;
			case 3:
				return 28;
			case 4:
				return 30;
			default:
				return -1;
		}
	}

	public static byte domesticRoundSize(byte round) {
		switch (round) {
			case 0:
				return 16;
			case 1:
				return 8;
			case 2:
				return 4;
			case 3:
				return 2;
			case 4:
				return 1;
			default:
				return -1;
		}
	}

	/**
	 * Moves a club rating by delta without letting it pass the league limits. It may not rise
	 * above the larger of its old value and the upper limit, nor fall below the smaller of its old
	 * value and the lower limit. Example with limits 81 and 69: 80 + 1 gives 81, 81 + 1 stays 81,
	 * 69 - 1 stays 69, and a club already at 85 cannot go higher.
	 */
	public static void adjustTeamRating(short league, short team, int delta) {
		byte rating = teamData[league][18 + team * 88 + 37];
		teamData[league][18 + team * 88 + 37] += (byte) delta;
		if (teamData[league][18 + team * 88 + 37] > MathUtil.max(rating, ratingLimits[league][0]))
			teamData[league][18 + team * 88 + 37] = (byte) MathUtil.max(rating, ratingLimits[league][0]);
		else if (teamData[league][18 + team * 88 + 37] < MathUtil.min(rating, ratingLimits[league][1]))
			teamData[league][18 + team * 88 + 37] = (byte) MathUtil.min(rating, ratingLimits[league][1]);
	}

	/**
	 * Books one match: home gate money, a rating step for league and cup results, cup prizes and
	 * the squad's wages. Gate is capacity * 1000 * rating * 60 / 100, so capacity 40 and rating 75
	 * give 1,800,000.
	 */
	public static void calculateWeeklyFinance(short goalDiff, short competition) {
		Log.log("gameCalculateWeeklyFinance");
		int gate = 0;
		if (currentMatch[3] == currentTeam && currentMatch[6] == currentLeague) {
			gate = teamData[currentLeague][18 + currentTeam * 88 + 34] * 1000 * teamData[currentLeague][18 + currentTeam * 88 + 37] * 60 / 100;
			gateIncome += gate;
		}
		Log.log(new StringBuffer().append("Gate receipts: ").append(gate).toString());
		if (currentMatch[5] == 1) {
			if (goalDiff > 0) {
				adjustTeamRating((short) currentLeague, (short) currentTeam, 1);
			} else if (goalDiff < 0) {
				adjustTeamRating((short) currentLeague, (short) currentTeam, -1);
			}
		}
		if (currentMatch[5] == 2) {
			// Before the final, a cup win pays (rounds won + 1) * 500,000, e.g. 1,500,000 with two
			// rounds won, and a loss lowers the rating. The final clears domesticFinalPending and
			// sends a message; only a win pays.
			if (domesticRoundsWon < 5 && !domesticFinalPending) {
				if (goalDiff > 0) {
					adjustTeamRating((short) currentLeague, (short) currentTeam, 1);
					int prize = (domesticRoundsWon + 1) * 500000;
					transferBudget += prize;
					queueMessage(9, 0, 60, 1, currentDate, (short) 7, (short) (prize >> 16 & 0xffff), (short) (prize >> 0 & 0xffff), (short) 0);
				} else if (goalDiff < 0) {
					adjustTeamRating((short) currentLeague, (short) currentTeam, -1);
				}
			} else if (domesticFinalPending) {
				domesticFinalPending = false;
				debugValue(domesticRoundsWon);
				if (goalDiff < 0) {
					Log.log("LOSE DOMESTIC FINAL");
					queueMessage(9, 0, 111, 2 + (TrigTables.nextRandom() & 0xff) % 2, currentDate, (short) 7, (short) 0, (short) 0, (short) 0);
				} else if (goalDiff > 0) {
					Log.log("WIN DOMESTIC FINAL");
					int variant = (TrigTables.nextRandom() & 0xff) % 2;
					int prize = (domesticRoundsWon + 1) * 500000;
					transferBudget += prize;
					queueMessage(9, 0, 111, 0 + variant, currentDate, (short) 7, (short) (prize >> 16 & 0xffff),
							(short) (prize >> 0 & 0xffff), (short) 0);
				}
			}
		}
		if (currentMatch[5] == 3) {
			// The European cup uses the same scheme with 1,000,000 per round and a cap of four
			// rounds.
			if (europeanRoundsWon < 4 && !europeanCupFinished) {
				if (goalDiff > 0) {
					adjustTeamRating((short) currentLeague, (short) currentTeam, 1);
					int prize = (europeanRoundsWon + 1) * 1000000;
					transferBudget += prize;
					queueMessage(10, 0, 60, 2, currentDate, (short) 7, (short) (prize >> 16 & 0xffff), (short) (prize >> 0 & 0xffff), (short) 0);
				} else if (goalDiff < 0) {
					adjustTeamRating((short) currentLeague, (short) currentTeam, -1);
				}
			} else if (europeanCupFinished) {
				europeanCupFinished = false;
				if (goalDiff < 0) {
					queueMessage(10, 0, 121, 2 + (TrigTables.nextRandom() & 0xff) % 2, currentDate, (short) 7, (short) 0, (short) 0, (short) 0);
				} else if (goalDiff > 0) {
					int variant = (TrigTables.nextRandom() & 0xff) % 2;
					int prize = (europeanRoundsWon + 1) * 1000000;
					transferBudget += prize;
					queueMessage(10, 0, 121, 0 + variant, currentDate, (short) 7, (short) (prize >> 16 & 0xffff),
							(short) (prize >> 0 & 0xffff), (short) 0);
				}
			}
		}
		int wages = 0;
		int teamOffset = 18 + currentTeam * 88;
		// Wages per match are value byte 27 * 1,250 (25,000 * 5 / 100) for each squad player;
		// value 20 costs 25,000.
		for (int i = 0; i < teamData[currentLeague][teamOffset + 35]; i++)
			wages += playerStats[i][27] * 25000 * 5 / 100;
		wageExpenses += wages;
		Log.log(new StringBuffer().append("Wages: ").append(wages).toString());
	}

	/**
	 * Places a bid of price units, 250,000 each. If the squad has room and cash covers the price,
	 * the player is marked bid-pending and a silent type 3 reply is queued a week later for
	 * handleEvent to decide. Otherwise the outcome is 4 (no room) or, at random, 2 or 3 (too
	 * expensive). A message is queued in every case, which starts the calendar.
	 */
	public static void makeTransferOffer(int player, int league, int team, int offerType, int price) {
		int text;
		short outcome;
		if (!hasFreeSquadSlot((short) currentLeague, (short) currentTeam)) {
			text = 450;
			outcome = 4;
		} else if (price * 250000 <= cashBalance) {
			text = 56;
			outcome = 0;
			playerFlags[player] |= 2;
			short replyDate = addDays(currentDate, 7);
			short[] bid = new short[9];
			bid[0] = 3;
			bid[1] = replyDate;
			bid[2] = 1;
			bid[3] = (short) player;
			bid[4] = (short) team;
			bid[5] = (short) league;
			bid[6] = (short) price;
			bid[7] = (short) offerType;
			bid[8] = 0;
			queueEvent(bid, false);
		} else {
			short variant = (short) (TrigTables.nextRandom() & 1);
			text = 450;
			outcome = (short) (2 + variant);
		}
		queueMessage(1, 0, text, outcome, currentDate, (short) 1, (short) player, (short) ((league & 0xff) << 8 | (team & 0xff) << 0), (short) price);
	}

	/**
	 * Slot 0..19 of id in the team, or -1; the extra check keeps the empty id -1 from matching an
	 * empty slot.
	 */
	public static int findPlayerSlot(byte league, byte team, short id) {
		for (int i = 0; i < 20; i++) {
			int offset = 18 + team * 88 + 40 + i * 2;
			short slotId = (short) ((teamData[league][offset] & 0xff) << 8 | (teamData[league][offset + 1] & 0xff) << 0);
			if (slotId == id && slotId != -1)
				return i;
		}
		return -1;
	}

	// Moves a player into the managed team; the selling team gets a replacement from the free pool.
	public static int buyPlayer(short id) {
		int location = findPlayerTeam((int) id);
		byte league = (byte) (location & 0xff);
		byte team = (byte) (location >> 8 & 0xff);
		// -1 means the player is not in any squad of leagues 0..leagueCount - 1.
		if (location == -1)
			return -1;
		int slot = findPlayerSlot(league, team, id);
		byte position = CommentaryGenerator.decodePlayerRecord(id, playerBuffer)[24];
		// A starter is first swapped with the selling team's first bench player of the same
		// position code, so the gap opens on the bench; that bench player is marked as moved.
		if (slot < 11) {
			for (int i = 11; i < 20; i++) {
				int offset = 18 + team * 88 + 40 + i * 2;
				short sub = (short) ((teamData[league][offset] & 0xff) << 8 | (teamData[league][offset + 1] & 0xff) << 0);
				if (sub != -1 && position == CommentaryGenerator.decodePlayerRecord(sub, playerBuffer)[24]) {
					teamData[league][offset] = (byte) (id >> 8 & 0xff);
					teamData[league][offset + 1] = (byte) (id >> 0 & 0xff);
					int starterOffset = 18 + team * 88 + 40 + slot * 2;
					teamData[league][starterOffset] = (byte) (sub >> 8 & 0xff);
					teamData[league][starterOffset + 1] = (byte) (sub >> 0 & 0xff);
					playerFlags[sub] |= 4;
					slot = i;
					break;
				}
			}
		}
		// The gap is refilled from the free pool. Roles that named the sold player pass to the
		// replacement, or become 0xFFFF when the pool had none.
		short replacement = takeReplacementPlayer((short) league, (short) team, id);
		if (replacement != -1) {
			int offset = 18 + team * 88 + 40 + slot * 2;
			teamData[league][offset] = (byte) (replacement >> 8 & 0xff);
			teamData[league][offset + 1] = (byte) (replacement >> 0 & 0xff);
		}
		int roleOffset = 18 + team * 88 + 80;
		if ((short) ((teamData[league][roleOffset] & 0xff) << 8 | (teamData[league][roleOffset + 1] & 0xff) << 0) == id) {
			teamData[league][roleOffset] = (byte) (replacement >> 8 & 0xff);
			teamData[league][roleOffset + 1] = (byte) (replacement >> 0 & 0xff);
		}
		roleOffset = 18 + team * 88 + 82;
		if ((short) ((teamData[league][roleOffset] & 0xff) << 8 | (teamData[league][roleOffset + 1] & 0xff) << 0) == id) {
			teamData[league][roleOffset] = (byte) (replacement >> 8 & 0xff);
			teamData[league][roleOffset + 1] = (byte) (replacement >> 0 & 0xff);
		}
		roleOffset = 18 + team * 88 + 84;
		if ((short) ((teamData[league][roleOffset] & 0xff) << 8 | (teamData[league][roleOffset + 1] & 0xff) << 0) == id) {
			teamData[league][roleOffset] = (byte) (replacement >> 8 & 0xff);
			teamData[league][roleOffset + 1] = (byte) (replacement >> 0 & 0xff);
		}
		roleOffset = 18 + team * 88 + 86;
		if ((short) ((teamData[league][roleOffset] & 0xff) << 8 | (teamData[league][roleOffset + 1] & 0xff) << 0) == id) {
			teamData[league][roleOffset] = (byte) (replacement >> 8 & 0xff);
			teamData[league][roleOffset + 1] = (byte) (replacement >> 0 & 0xff);
		}
		// The player takes the managed team's first empty slot with a fresh condition (fitness
		// 100, form 6, morale 70, random rating), the squad size goes up and the squad is decoded
		// again. With no empty slot nothing is added; handleEvent checks hasFreeSquadSlot before
		// calling.
		for (int i = 0; i < 20; i++) {
			int offset = 18 + 88 * currentTeam + 40 + i * 2;
			if (((short) ((teamData[currentLeague][offset] & 0xff) << 8 | (teamData[currentLeague][offset + 1] & 0xff) << 0) & 0xffff) != 65535)
				continue;
			teamData[currentLeague][offset] = (byte) (id >> 8 & 0xff);
			teamData[currentLeague][offset + 1] = (byte) (id >> 0 & 0xff);
			teamData[currentLeague][18 + 88 * currentTeam + 35]++;
			playerFlags[id] |= 4;
			Log.log(new StringBuffer().append("add player fatigue : ").append(i).toString());
			playerStats[i][28] = 100;
			playerStats[i][29] = 6;
			playerStats[i][30] = 0;
			playerStats[i][31] = 0;
			playerStats[i][32] = 70;
			playerStats[i][33] = (byte) TrigTables.randomInt(100);
			CommentaryGenerator.decodeSquad(playerStats, teamData, currentLeague, currentTeam);
			break;
		}
		return 0;
	}

	// Moves a player from the managed team to another team, which gives one of its players in return.
	public static int sellPlayer(short id, byte league, byte team) {
		byte ownLeague = currentLeague;
		byte ownTeam = currentTeam;
		short other = -1;
		boolean replaced = false;
		byte squadSize = teamData[ownLeague][18 + ownTeam * 88 + 35];
		// Returns 2 without any change when the squad has fewer than 14 players.
		if (squadSize < 14)
			return 2;
		int slot = findPlayerSlot(ownLeague, ownTeam, id);
		for (int i = 0; i < 20; i++) {
			int offset = 18 + ownTeam * 88 + 40 + i * 2;
			other = (short) ((teamData[ownLeague][offset] & 0xff) << 8 | (teamData[ownLeague][offset + 1] & 0xff) << 0);
			if (other == id) {
				teamData[ownLeague][offset] = -1;
				teamData[ownLeague][offset + 1] = -1;
				break;
			}
		}
		// A starter's place is taken from the bench. The first fit bench player (decoded byte 31
		// equal to 0) with the same position code is used, else the last fit one, else the last
		// squad slot. lastFit 0 means none, since bench slots start at 11. The playerStats rows
		// move with the ids.
		if (slot < 11) {
			int lastFit = 0;
			for (int i = 11; i < squadSize; i++) {
				int offset = 18 + ownTeam * 88 + 40 + i * 2;
				other = (short) ((teamData[ownLeague][offset] & 0xff) << 8 | (teamData[ownLeague][offset + 1] & 0xff) << 0);
				byte soldPosition = CommentaryGenerator.decodePlayerRecord(id, playerBuffer)[24];
				if (other != -1) {
					byte[] record = CommentaryGenerator.decodePlayerRecord(other, playerBuffer);
					if (record[31] == 0) {
						lastFit = i;
						if (soldPosition == record[24]) {
							teamData[ownLeague][offset] = -1;
							teamData[ownLeague][offset + 1] = -1;
							int starterOffset = 18 + ownTeam * 88 + 40 + slot * 2;
							teamData[ownLeague][starterOffset] = (byte) (other >> 8 & 0xff);
							teamData[ownLeague][starterOffset + 1] = (byte) (other >> 0 & 0xff);
							replaced = true;
							byte[] stats = playerStats[i];
							playerStats[i] = playerStats[slot];
							playerStats[slot] = stats;
							slot = i;
							break;
						}
					}
				}
			}
			if (!replaced) {
				if (lastFit == 0)
					lastFit = squadSize - 1;
				int offset = 18 + ownTeam * 88 + 40 + lastFit * 2;
				other = (short) ((teamData[ownLeague][offset] & 0xff) << 8 | (teamData[ownLeague][offset + 1] & 0xff) << 0);
				teamData[ownLeague][offset] = -1;
				teamData[ownLeague][offset + 1] = -1;
				int starterOffset = 18 + ownTeam * 88 + 40 + slot * 2;
				teamData[ownLeague][starterOffset] = (byte) (other >> 8 & 0xff);
				teamData[ownLeague][starterOffset + 1] = (byte) (other >> 0 & 0xff);
				byte[] stats = playerStats[lastFit];
				playerStats[lastFit] = playerStats[slot];
				playerStats[slot] = stats;
				slot = lastFit;
			}
			// Roles that named the sold player pass to the player moved into his place.
			int roleOffset = 18 + ownTeam * 88 + 80;
			if ((short) ((teamData[ownLeague][roleOffset] & 0xff) << 8 | (teamData[ownLeague][roleOffset + 1] & 0xff) << 0) == id) {
				teamData[ownLeague][roleOffset] = (byte) (other >> 8 & 0xff);
				teamData[ownLeague][roleOffset + 1] = (byte) (other >> 0 & 0xff);
			}
			roleOffset = 18 + ownTeam * 88 + 82;
			if ((short) ((teamData[ownLeague][roleOffset] & 0xff) << 8 | (teamData[ownLeague][roleOffset + 1] & 0xff) << 0) == id) {
				teamData[ownLeague][roleOffset] = (byte) (other >> 8 & 0xff);
				teamData[ownLeague][roleOffset + 1] = (byte) (other >> 0 & 0xff);
			}
			roleOffset = 18 + ownTeam * 88 + 84;
			if ((short) ((teamData[ownLeague][roleOffset] & 0xff) << 8 | (teamData[ownLeague][roleOffset + 1] & 0xff) << 0) == id) {
				teamData[ownLeague][roleOffset] = (byte) (other >> 8 & 0xff);
				teamData[ownLeague][roleOffset + 1] = (byte) (other >> 0 & 0xff);
			}
			roleOffset = 18 + ownTeam * 88 + 86;
			if ((short) ((teamData[ownLeague][roleOffset] & 0xff) << 8 | (teamData[ownLeague][roleOffset + 1] & 0xff) << 0) == id) {
				teamData[ownLeague][roleOffset] = (byte) (other >> 8 & 0xff);
				teamData[ownLeague][roleOffset + 1] = (byte) (other >> 0 & 0xff);
			}
		}
		// The squad size drops by one, and the emptied slot bubbles to the end with the
		// playerStats rows swapped along, so the squad stays packed at the front.
		teamData[ownLeague][18 + ownTeam * 88 + 35]--;
		// Close the gap left in the squad list.
		int gapOffset = 18 + ownTeam * 88 + 40 + slot * 2;
		while (slot < squadSize - 1) {
			teamData[ownLeague][gapOffset] = teamData[ownLeague][gapOffset + 2];
			teamData[ownLeague][gapOffset + 1] = teamData[ownLeague][gapOffset + 3];
			teamData[ownLeague][gapOffset + 2] = -1;
			teamData[ownLeague][gapOffset + 3] = -1;
			byte[] stats = playerStats[slot + 1];
			playerStats[slot + 1] = playerStats[slot];
			playerStats[slot] = stats;
			slot++;
			gapOffset += 2;
		}
		byte position = CommentaryGenerator.decodePlayerRecord(id, playerBuffer)[24];
		short swapped = id;
		// In the buying team, the first player with the same position code gives up his slot to
		// the sold player. That player, or the sold one if nobody matched, then takes the buying
		// team's first empty slot, and its squad size grows. Both are flagged as moved and not
		// listed.
		for (int i = 0; i < 20; i++) {
			int offset = 18 + 88 * team + 40 + i * 2;
			short theirs = (short) ((teamData[league][offset] & 0xff) << 8 | (teamData[league][offset + 1] & 0xff) << 0);
			if (CommentaryGenerator.decodePlayerRecord(theirs, playerBuffer)[24] != position)
				continue;
			swapped = theirs;
			teamData[league][offset] = (byte) (id >> 8 & 0xff);
			teamData[league][offset + 1] = (byte) (id >> 0 & 0xff);
			playerFlags[id] |= 4;
			playerFlags[id] &= ~1;
			break;
		}
		for (int i = 0; i < 20; i++) {
			int offset = 18 + 88 * team + 40 + i * 2;
			if (((short) ((teamData[league][offset] & 0xff) << 8 | (teamData[league][offset + 1] & 0xff) << 0) & 0xffff) != 65535)
				continue;
			teamData[league][offset] = (byte) (swapped >> 8 & 0xff);
			teamData[league][offset + 1] = (byte) (swapped >> 0 & 0xff);
			teamData[league][18 + 88 * team + 35]++;
			playerFlags[swapped] |= 4;
			playerFlags[swapped] &= ~1;
			break;
		}
		return 0;
	}

	// Takes a player from the free pool, preferring one from the same team and position.
	public static short takeReplacementPlayer(short league, short team, short id) {
		short sameTeam = -1;
		int sameTeamIndex = 0;
		short anyPlayer = -1;
		int anyIndex = 0;
		short origin = (short) ((league & 0xff) << 8 | (team & 0xff) << 0);
		byte position = CommentaryGenerator.decodePlayerRecord(id, playerBuffer)[24];
		// One pass looks for a same-team, same-position player, taken at once, while noting the
		// first same-team player and the first pool player. If none is found, the order is a
		// same-team player of any position, then any same-position player, then any player, else
		// -1 when the pool is empty. The taken player is marked as moved and his slot freed; the
		// origin field is left as it was.
		for (int i = 0; i < transferSlotCount; i++) {
			if ((transferSlots[i][0] & 0xffff) != 65535) {
				short candidate = transferSlots[i][0];
				if (anyPlayer < 0) {
					anyPlayer = candidate;
					anyIndex = i;
				}
				if (transferSlots[i][1] == origin) {
					if (sameTeam < 0) {
						sameTeam = candidate;
						sameTeamIndex = i;
					}
					CommentaryGenerator.decodePlayerRecord(candidate, playerBuffer);
					if (playerBuffer[24] == position) {
						playerFlags[candidate] |= 4;
						transferSlots[i][0] = -1;
						return candidate;
					}
				}
			}
		}
		if (sameTeam >= 0) {
			playerFlags[sameTeam] |= 4;
			transferSlots[sameTeamIndex][0] = -1;
			return sameTeam;
		}
		for (int i = 0; i < transferSlotCount; i++) {
			if ((transferSlots[i][0] & 0xffff) != 65535) {
				CommentaryGenerator.decodePlayerRecord(transferSlots[i][0], playerBuffer);
				if (playerBuffer[24] == position) {
					short candidate = transferSlots[i][0];
					playerFlags[candidate] |= 4;
					transferSlots[i][0] = -1;
					return candidate;
				}
			}
		}
		if (anyPlayer >= 0) {
			playerFlags[anyPlayer] |= 4;
			transferSlots[anyIndex][0] = -1;
			return anyPlayer;
		}
		return -1;
	}

	/**
	 * True if any of the 20 slots reads 0xFFFF.
	 */
	public static boolean hasFreeSquadSlot(short league, short team) {
		int offset = 18 + 88 * team + 40;
		for (int i = 0; i < 20; i++) {
			if (((short) ((teamData[league][offset] & 0xff) << 8 | (teamData[league][offset + 1] & 0xff) << 0) & 0xffff) == 65535)
				return true;
			offset += 2;
		}
		return false;
	}

	public static boolean isInTransferPool(short id) {
		for (int i = 0; i < transferSlotCount; i++)
			if (id == transferSlots[i][0])
				return true;
		return false;
	}

	/**
	 * Fills the first free pool slot and returns its index, or -1 when every slot is taken and the
	 * player is not pooled.
	 */
	public static int addToTransferPool(short id, short origin) {
		for (int i = 0; i < transferSlotCount; i++) {
			if ((transferSlots[i][0] & 0xffff) == 65535) {
				transferSlots[i][0] = id;
				transferSlots[i][1] = origin;
				return i;
			}
		}
		return -1;
	}

	// Pitch coordinates of the players of a formation; style 4 spreads them wider.
	public static byte[][] getFormationLayout(int formation, int style, byte[][] layout) {
		int slot = 1;
		byte lines = formationTemplates[formation][0];
		// The keeper always stands at (45, 2).
		layout[0][0] = 45;
		layout[0][1] = 2;
		for (int line = 1; line < lines + 1; line++) {
			byte players = formationTemplates[formation][line];
			// The players of a line are spread evenly over 90 units with half a gap at each end,
			// so four players get x = 11, 33, 55, 77. Style 4 spreads them over 105 and shifts
			// them back by 7: 6, 32, 58, 84.
			for (int i = 0; i < players; i++) {
				if (style == 4) {
					int width = 105;
					layout[slot][0] = (byte) (i * (width / players) + width / (players << 1) - (width - 90 >> 1));
				} else {
					layout[slot][0] = (byte) (i * (90 / players) + 90 / (players << 1));
				}
				// Depth per line comes from lineDepths plus the style's offset in
				// styleDepthOffsets.
				layout[slot][1] = (byte) lineDepths[formation][line - 1];
				layout[slot][1] += styleDepthOffsets[style][line - 1];
				slot++;
			}
		}
		return layout;
	}

	/**
	 * Slot 0 is always type 0 and bench slots above 10 type 4. Other slots read the position code
	 * from the formation table and map it through positionTypes.
	 */
	public static int getPositionType(int formation, int slot) {
		if (slot <= 0)
			return 0;
		if (slot > 10)
			return 4;
		return positionTypes[CommentaryGenerator.formationTable[formation][slot]];
	}

	/**
	 * Position type of a decoded record from its position code at byte 24; 4 for a null record.
	 */
	public static int getPlayerPositionType(byte[] record) {
		if (record != null)
			return positionTypes[record[24]];
		return 4;
	}

	/**
	 * Counts wins minus losses among recorded results ([4] not -1) and picks variant 6 (5), 7 (4),
	 * 8 (2..3), 9 (-1..1), 10 (-3..-2) or 11 (-5..-4) of text 458. Queuing the message starts the
	 * calendar.
	 */
	public static void queueFormReport() {
		int balance = 0;
		for (int i = 0; i < 5; i++) {
			if (recentResults[i][4] != -1) {
				int diff = recentResults[i][0] - recentResults[i][1];
				if (diff > 0) {
					balance++;
				} else if (diff < 0) {
					balance--;
				}
			}
		}
		short[] message = new short[12];
		message[0] = 1;
		message[1] = currentDate;
		message[3] = 5;
		message[4] = 0;
		message[5] = 458;
		message[7] = 1;
		message[11] = 5;
		switch (balance) {
			case -5:
			case -4:
				message[6] = 11;
				break;
			case -3:
			case -2:
				message[6] = 10;
				break;
			case 2:
			case 3:
				message[6] = 8;
				break;
			case 4:
				message[6] = 7;
				break;
			case 5:
				message[6] = 6;
				break;
			default:
				message[6] = 9;
				break;
		}
		queueEvent(message, true);
	}

	/**
	 * Returns the first of the leagueRoundCounts[currentLeague] rows whose date equals date, or
	 * null. The row count comes from the managed league, whatever list is passed.
	 */
	public static short[] findFixtureByDate(short date, short[][] fixtures) {
		for (int i = 0; i < leagueRoundCounts[currentLeague]; i++)
			if (compareDates(date, fixtures[i][2]) == 1)
				return fixtures[i];
		return null;
	}

	/**
	 * Three points per win and one per draw over the last five results; more than 9, e.g. three
	 * wins and a draw, queues message 449. Empty entries (-1 against -1) count as draws.
	 */
	public static void checkGoodForm(short date) {
		int points = 0;
		for (int i = 0; i < 5; i++) {
			short[] result = recentResults[i];
			if (result[0] > result[1])
				points += 3;
			else if (result[0] == result[1])
				points++;
		}
		if (points > 9) {
			queueMessage(5, 0, 449, 0, date, (short) 0, (short) 0, (short) 0, (short) 0);
		}
	}

	/**
	 * Big-endian, highest byte first, the order writeInt uses. Java evaluates the operands left to
	 * right, so the four readByte calls happen in order.
	 */
	public static int readInt() {
		return (readByte() & 0xff) << 24 | (readByte() & 0xff) << 16 | (readByte() & 0xff) << 8 | (readByte() & 0xff) << 0;
	}

	public static short readShort() {
		return (short) ((readByte() & 0xff) << 8 | (readByte() & 0xff) << 0);
	}

	public static void readShorts(short[] values, int count) {
		for (int i = 0; i < count; i++)
			values[i] = readShort();
	}

	public static void readBytes(byte[] values, int count) {
		for (int i = 0; i < count; i++)
			values[i] = readByte();
	}

	public static void readChars(char[] values, int count) {
		for (int i = 0; i < count; i++)
			values[i] = (char) readShort();
	}

	/**
	 * When the 6144-byte buffer is used up, GameScreen.loadChunk is called for the next chunk. The
	 * byte is then read at saveOffset, so loadChunk must refill saveBuffer and reset saveOffset.
	 */
	public static byte readByte() {
		if (saveOffset < 6144)
			return saveBuffer[saveOffset++];
		GameScreen.loadChunk();
		return saveBuffer[saveOffset++];
	}

	/**
	 * Reads a save in exactly the order saveGame writes it: names, history, schedules, logs,
	 * tables, money, the managed squad, queued events, cups, moved players and squad condition.
	 * League data is expected in its loaded state, since logged promotions and player moves are
	 * applied to it again. cashBalance is rebuilt from the six money totals.
	 */
	public static void loadGame() {
		saveOffset = 0;
		saveSegment = 0;
		GameScreen.loadChunk();
		readChars(GameScreen.managerFirstName, 8);
		readChars(GameScreen.managerLastName, 8);
		readChars(GameScreen.managerNickname, 11);
		for (int i = 0; i < 5; i++)
			readBytes(seasonHistory[i], 3);
		// Schedules are read using the round counts already in memory, and the stored counts
		// follow, matching saveGame.
		for (int l = 0; l < leagueCount; l++) {
			for (int i = 0; i < leagueRoundCounts[l]; i++)
				readShorts(leagueSchedule[l][i], 2);
		}
		readBytes(leagueRoundCounts, leagueCount);
		recentCursor = readByte();
		for (int i = 0; i < 5; i++)
			readShorts(recentResults[i], 5);
		for (int i = 0; i < 20; i++)
			readShorts(eventLog[i], 12);
		eventLogCursor = readByte();
		currentLeague = readByte();
		savedLeague = currentLeague;
		currentTeam = readByte();
		savedTeam = currentTeam;
		seasonEndDate = readShort();
		for (int i = 0; i < leagueRoundCounts[currentLeague]; i++)
			readShorts(teamFixtureList[i], 9);
		for (int l = 0; l < leagueCount; l++) {
			for (int i = 0; i < leagueMatchCounts[l]; i++)
				readShorts(weekFixtures[l][i], 9);
		}
		for (int l = 0; l < leagueCount; l++) {
			for (int i = 0; i < teamData[l][16]; i++) {
				// Table values are stored as single bytes and sign-extended on reading.
				for (int k = 0; k < 6; k++)
					teamStandings[l][i][k] = (short) readByte();
			}
		}
		completedSeasons = readByte();
		for (int i = 0; i < 3; i++)
			readShorts(friendlyFixtures[i], 9);
		transferBudget = readInt();
		gateIncome = readInt();
		seasonIncome = readInt();
		salesIncome = readInt();
		wageExpenses = readInt();
		purchaseSpending = readInt();
		// cashBalance is not saved: it is the budget plus all income minus purchases and wages.
		cashBalance = transferBudget + gateIncome + seasonIncome + salesIncome - purchaseSpending - wageExpenses;
		boardConfidence = readByte();
		fanMood = readByte();
		mediaConfidence = readByte();
		lastResult = readByte();
		for (int i = 0; i < 16; i++)
			trainingSettings[i] = readByte();
		currentDate = readShort();
		promotionCount = readByte();
		// Each logged promotion is applied again in its original order, so the swapped records end
		// up where they were.
		for (int i = 0; i < promotionCount; i++) {
			promotionLog[i][0] = readByte();
			promotionLog[i][1] = readByte();
			promotionLog[i][2] = readByte();
			promotionLog[i][3] = readByte();
			swapTeams(promotionLog[i][0], promotionLog[i][1], promotionLog[i][2], promotionLog[i][3]);
		}
		int teamOffset = 18 + currentTeam * 88;
		teamData[currentLeague][teamOffset + 35] = readByte();
		// A flag byte was stored only for occupied slots, so one is read only for them.
		for (int i = 0; i < 20; i++) {
			byte high = readByte();
			byte low = readByte();
			short id = (short) ((high & 0xff) << 8 | (low & 0xff) << 0);
			teamData[currentLeague][teamOffset + 40 + i * 2 + 0] = high;
			teamData[currentLeague][teamOffset + 40 + i * 2 + 1] = low;
			if ((id & 0xffff) != 65535)
				playerFlags[id] = readByte();
			debugValue(id);
		}
		GameScreen.configValues[4] = readByte();
		teamData[currentLeague][teamOffset + 36] = (byte) GameScreen.configValues[4];
		playingStyle = readByte();
		GameScreen.configValues[5] = playingStyle;
		passingStyle = readByte();
		tacklingStyle = readByte();
		teamData[currentLeague][teamOffset + 37] = readByte();
		teamData[currentLeague][teamOffset + 80] = readByte();
		teamData[currentLeague][teamOffset + 81] = readByte();
		teamData[currentLeague][teamOffset + 82] = readByte();
		teamData[currentLeague][teamOffset + 83] = readByte();
		teamData[currentLeague][teamOffset + 84] = readByte();
		teamData[currentLeague][teamOffset + 85] = readByte();
		teamData[currentLeague][teamOffset + 86] = readByte();
		teamData[currentLeague][teamOffset + 87] = readByte();
		if (readByte() == 1) {
			matchPending = true;
		} else {
			matchPending = false;
		}
		readShorts(currentMatch, 8);
		short queued = readShort();
		// Each event is stored as its type followed by the remaining shorts, their count given by
		// getEventLength.
		for (int i = 0; i < queued; i++) {
			short type = readShort();
			byte length = getEventLength(type);
			short[] event = new short[length];
			event[0] = type;
			for (int k = 1; k < length; k++)
				event[k] = readShort();
			queueEvent(event, false);
		}
		domesticRoundsWon = (short) readByte();
		domesticCupIndex = readByte();
		GameScreen.domesticRoundShown = domesticCupIndex;
		byte domesticFirst = domesticRoundStart(domesticCupIndex);
		byte domesticCount = domesticRoundSize(domesticCupIndex);
		// Cup fixtures are stored up to the end of the current round; for index -1 none are
		// stored.
		for (int i = 0; i < domesticFirst + domesticCount; i++) {
			domesticCupFixtures[i] = new short[9];
			readShorts(domesticCupFixtures[i], 9);
		}
		readShorts(domesticCupDates, 5);
		if (domesticRoundsWon != -1) {
			// The team's own cup fixtures are stored for rounds 0 up to its progress.
			for (int i = 0; i <= domesticRoundsWon && i < 5; i++) {
				teamDomesticCupFixtures[i] = new short[9];
				readShorts(teamDomesticCupFixtures[i], 9);
			}
		}
		europeanRoundsWon = (short) readByte();
		europeanRoundIndex = readByte();
		GameScreen.europeanRoundShown = europeanRoundIndex;
		byte europeanFirst = europeanRoundStart(europeanRoundIndex);
		byte europeanCount = europeanRoundSize(europeanRoundIndex);
		for (int i = 0; i < europeanFirst + europeanCount; i++) {
			europeanCupFixtures[i] = new short[9];
			readShorts(europeanCupFixtures[i], 9);
		}
		readShorts(europeanCupDates, 4);
		if (europeanRoundsWon != -1) {
			for (int i = 0; i <= europeanRoundsWon && i < 4; i++) {
				teamEuropeanCupFixtures[i] = new short[9];
				readShorts(teamEuropeanCupFixtures[i], 9);
			}
		}
		for (int i = 0; i < 5; i++)
			readBytes(europeanQualifiers[i], 4);
		short transferred = readShort();
		Log.log(new StringBuffer().append("Num players transferred ").append(transferred).toString());
		int targetOffset = 0;
		// Each moved player is put back in his slot. A player already there who is not in the pool
		// is sent to the pool under that team. Slot -1, a player in no squad, places nothing.
		for (int i = 0; i < transferred; i++) {
			short id = readShort();
			byte league = readByte();
			byte team = readByte();
			byte slot = readByte();
			Log.log(new StringBuffer().append("Player ").append(i).append(": ").append(id).append(" of +").append(league)
					.append(".").append(team).append(" pos ").append(slot).toString());
			if (slot >= 0 && league != -1 && team != -1) {
				targetOffset = 18 + team * 88;
				short previous = (short) ((teamData[league][targetOffset + 40 + slot * 2 + 0] & 0xff) << 8
						| (teamData[league][targetOffset + 40 + slot * 2 + 1] & 0xff) << 0);
				if (previous != -1 && !isInTransferPool(previous)) {
					short origin = (short) ((league & 0xff) << 8 | (team & 0xff) << 0);
					playerFlags[previous] |= 4;
					addToTransferPool(previous, origin);
				}
				teamData[league][targetOffset + 40 + slot * 2 + 0] = (byte) (id >> 8 & 0xff);
				teamData[league][targetOffset + 40 + slot * 2 + 1] = (byte) (id >> 0 & 0xff);
				playerFlags[id] |= 4;
			}
			// Squads are loaded with 17 players, so for other clubs a player in slot 17 or higher
			// raises the squad size.
			if (slot >= 17 && (currentLeague != league || currentTeam != team)) {
				Log.log("Increment num players");
				debugValue(league);
				debugValue(team);
				teamData[league][targetOffset + 35]++;
			}
		}
		// Six condition bytes per squad player, bytes 28..33.
		int ownOffset = 18 + currentTeam * 88;
		for (int i = 0; i < teamData[currentLeague][ownOffset + 35]; i++) {
			playerStats[i][28] = readByte();
			playerStats[i][29] = readByte();
			playerStats[i][30] = readByte();
			playerStats[i][31] = readByte();
			playerStats[i][32] = readByte();
			playerStats[i][33] = readByte();
		}
		for (int i = 0; i < 6; i++)
			eventState[i] = readShort();
	}

	public static void writeShorts(short[] values, int count) {
		for (int i = 0; i < count; i++)
			writeShort(values[i]);
	}

	public static void writeBytes(byte[] values, int count, boolean masked) {
		for (int i = 0; i < count; i++) {
			if (masked) {
				writeByte((byte) (values[i] & 0xff));
			} else {
				writeByte(values[i]);
			}
		}
	}

	public static void writeChars(char[] values, int count) {
		for (int i = 0; i < count; i++)
			writeShort((short) values[i]);
	}

	public static void writeInt(int value) {
		writeByte((byte) (value >> 24 & 0xff));
		writeByte((byte) (value >> 16 & 0xff));
		writeByte((byte) (value >> 8 & 0xff));
		writeByte((byte) (value >> 0 & 0xff));
	}

	public static void writeShort(short value) {
		writeByte((byte) (value >> 8 & 0xff));
		writeByte((byte) (value >> 0 & 0xff));
	}

	/**
	 * Once the buffer holds 6144 bytes, GameScreen.saveChunk is called before writing, so it must
	 * store the full buffer and reset saveOffset.
	 */
	public static void writeByte(byte value) {
		if (saveOffset < 6144) {
			saveBuffer[saveOffset++] = value;
		} else {
			GameScreen.saveChunk();
			saveBuffer[saveOffset++] = value;
		}
	}

	/**
	 * Writes the career in chunks of 6144 bytes after storing the settings and deleting the old
	 * record stores; every field must keep the order loadGame reads. The logged labels mark each
	 * section with its chunk and offset. The final saveChunk stores the last, partly filled
	 * buffer.
	 */
	public static void saveGame() {
		saveOffset = 0;
		saveSegment = 0;
		// leagueCount is packed from bit 8 upward in config value 20.
		GameScreen.configValues[20] = 0xa | leagueCount << 8;
		GameScreen.saveSettings();
		GameScreen.deleteRecordStores();
		Log.log("--- Begin save ---");
		writeChars(GameScreen.managerFirstName, 8);
		writeChars(GameScreen.managerLastName, 8);
		writeChars(GameScreen.managerNickname, 11);
		for (int i = 0; i < 5; i++)
			writeBytes(seasonHistory[i], 3, false);
		Log.log(new StringBuffer().append("A (Manager name/history): ").append(saveSegment).append(",").append(saveOffset).toString());
		for (int l = 0; l < leagueCount; l++) {
			for (int i = 0; i < leagueRoundCounts[l]; i++)
				writeShorts(leagueSchedule[l][i], 2);
		}
		for (int l = 0; l < leagueCount; l++)
			writeByte(leagueRoundCounts[l]);
		Log.log(new StringBuffer().append("B (Master season fixtures): ").append(saveSegment).append(",").append(saveOffset).toString());
		writeByte((byte) (recentCursor & 0xff));
		for (int i = 0; i < 5; i++)
			writeShorts(recentResults[i], 5);
		for (int i = 0; i < 20; i++)
			writeShorts(eventLog[i], 12);
		writeByte(eventLogCursor);
		Log.log(new StringBuffer().append("C (SMS): ").append(saveSegment).append(",").append(saveOffset).toString());
		writeByte(currentLeague);
		writeByte(currentTeam);
		writeShort(seasonEndDate);
		for (int i = 0; i < leagueRoundCounts[currentLeague]; i++)
			writeShorts(teamFixtureList[i], 9);
		Log.log(new StringBuffer().append("D (Team season fixtures): ").append(saveSegment).append(",").append(saveOffset).toString());
		for (int l = 0; l < leagueCount; l++) {
			for (int i = 0; i < leagueMatchCounts[l]; i++)
				writeShorts(weekFixtures[l][i], 9);
		}
		Log.log(new StringBuffer().append("E (Week fixtures): ").append(saveSegment).append(",").append(saveOffset).toString());
		for (int l = 0; l < leagueCount; l++) {
			// One byte per table value.
			for (int i = 0; i < teamData[l][16]; i++) {
				for (int k = 0; k < 6; k++)
					writeByte((byte) (teamStandings[l][i][k] & 0xff));
			}
		}
		writeByte(completedSeasons);
		Log.log(new StringBuffer().append("F (League table): ").append(saveSegment).append(",").append(saveOffset).toString());
		for (int i = 0; i < 3; i++)
			writeShorts(friendlyFixtures[i], 9);
		writeInt(transferBudget);
		writeInt(gateIncome);
		writeInt(seasonIncome);
		writeInt(salesIncome);
		writeInt(wageExpenses);
		writeInt(purchaseSpending);
		writeByte(boardConfidence);
		writeByte(fanMood);
		writeByte(mediaConfidence);
		writeByte(lastResult);
		for (int i = 0; i < 16; i++)
			writeByte(trainingSettings[i]);
		writeShort(currentDate);
		Log.log(new StringBuffer().append("G (misc): ").append(saveSegment).append(",").append(saveOffset).toString());
		writeByte(promotionCount);
		for (int i = 0; i < promotionCount; i++) {
			writeByte(promotionLog[i][0]);
			writeByte(promotionLog[i][1]);
			writeByte(promotionLog[i][2]);
			writeByte(promotionLog[i][3]);
		}
		Log.log(new StringBuffer().append("O (relegations/promotions): ").append(saveSegment).append(",").append(saveOffset).toString());
		int teamOffset = 18 + currentTeam * 88;
		writeByte(teamData[currentLeague][teamOffset + 35]);
		for (int i = 0; i < 20; i++) {
			short id = (short) ((teamData[currentLeague][teamOffset + 40 + i * 2 + 0] & 0xff) << 8
					| (teamData[currentLeague][teamOffset + 40 + i * 2 + 1] & 0xff) << 0);
			writeShort(id);
			// A flag byte follows only occupied slots.
			if ((id & 0xffff) != 65535)
				writeByte(playerFlags[id]);
			debugValue(id);
		}
		Log.log(new StringBuffer().append("H (Your team players): ").append(saveSegment).append(",").append(saveOffset).toString());
		writeByte(teamData[currentLeague][teamOffset + 36]);
		writeByte(playingStyle);
		writeByte(passingStyle);
		writeByte(tacklingStyle);
		writeByte(teamData[currentLeague][teamOffset + 37]);
		writeByte(teamData[currentLeague][teamOffset + 80]);
		writeByte(teamData[currentLeague][teamOffset + 81]);
		writeByte(teamData[currentLeague][teamOffset + 82]);
		writeByte(teamData[currentLeague][teamOffset + 83]);
		writeByte(teamData[currentLeague][teamOffset + 84]);
		writeByte(teamData[currentLeague][teamOffset + 85]);
		writeByte(teamData[currentLeague][teamOffset + 86]);
		writeByte(teamData[currentLeague][teamOffset + 87]);
		Log.log(new StringBuffer().append("I (Your team info): ").append(saveSegment).append(",").append(saveOffset).toString());
		if (matchPending) {
			writeByte((byte) 1);
		} else {
			writeByte((byte) 0);
		}
		writeShorts(currentMatch, 8);
		// The count comes first, then each event's first getEventLength shorts, starting with its
		// type.
		writeShort(countQueuedEvents());
		for (int i = 0; i < 1024; i++) {
			if (eventQueue[i] != null) {
				byte length = getEventLength(eventQueue[i][0]);
				writeShorts(eventQueue[i], length);
			}
		}
		Log.log(new StringBuffer().append("J (queue): ").append(saveSegment).append(",").append(saveOffset).toString());
		writeByte((byte) (domesticRoundsWon & 0xff));
		writeByte(domesticCupIndex);
		// Fixtures from 0 up to the end of the current round; for index -1 first + count is -2 and
		// nothing is written.
		byte domesticFirst = domesticRoundStart(domesticCupIndex);
		byte domesticCount = domesticRoundSize(domesticCupIndex);
		for (int i = 0; i < domesticFirst + domesticCount; i++)
			writeShorts(domesticCupFixtures[i], 9);
		writeShorts(domesticCupDates, 5);
		if (domesticRoundsWon != -1) {
			for (int i = 0; i <= domesticRoundsWon && i < 5; i++)
				writeShorts(teamDomesticCupFixtures[i], 9);
		}
		Log.log(new StringBuffer().append("K (dom cup): ").append(saveSegment).append(",").append(saveOffset).toString());
		writeByte((byte) (europeanRoundsWon & 0xff));
		writeByte(europeanRoundIndex);
		byte europeanFirst = europeanRoundStart(europeanRoundIndex);
		byte europeanCount = europeanRoundSize(europeanRoundIndex);
		for (int i = 0; i < europeanFirst + europeanCount; i++)
			writeShorts(europeanCupFixtures[i], 9);
		writeShorts(europeanCupDates, 4);
		if (europeanRoundsWon != -1) {
			for (int i = 0; i <= europeanRoundsWon && i < 4; i++)
				writeShorts(teamEuropeanCupFixtures[i], 9);
		}
		for (int i = 0; i < 5; i++)
			writeBytes(europeanQualifiers[i], 4, true);
		Log.log(new StringBuffer().append("L (euro cup): ").append(saveSegment).append(",").append(saveOffset).toString());
		// Moved players (flag bit 2) are stored with league, team and squad slot, or slot -1 when
		// they are in no squad, so loadGame can redo the moves on the original data. When
		// findPlayerTeam returns -1, league and team are both written as -1.
		int moved = 0;
		for (int i = 0; i < playerCount; i++)
			if ((playerFlags[i] & 4) != 0)
				moved++;
		writeShort((short) moved);
		Log.log(new StringBuffer().append("Players not in original team: ").append(moved).toString());
		for (int i = 0; i < playerCount; i++) {
			if ((playerFlags[i] & 4) != 0) {
				int location = findPlayerTeam(i);
				byte league = (byte) (location & 0xff);
				byte team = (byte) (location >> 8 & 0xff);
				byte slot = -1;
				writeShort((short) i);
				writeByte(league);
				writeByte(team);
				Log.log(new StringBuffer().append("playerID : ").append(i).append(" @ ").append(league).append(".").append(team).toString());
				if (team != -1 && league != -1) {
					int otherOffset = 18 + team * 88;
					for (int k = 0; k < teamData[league][otherOffset + 35]; k++) {
						if ((short) ((teamData[league][otherOffset + 40 + k * 2 + 0] & 0xff) << 8
								| (teamData[league][otherOffset + 40 + k * 2 + 1] & 0xff) << 0) == i) {
							Log.log(new StringBuffer().append("position : ").append(k).toString());
							slot = (byte) k;
							break;
						}
					}
				}
				writeByte(slot);
			}
		}
		Log.log(new StringBuffer().append("M (transfers): ").append(saveSegment).append(",").append(saveOffset).toString());
		int ownOffset = 18 + currentTeam * 88;
		for (int i = 0; i < teamData[currentLeague][ownOffset + 35]; i++) {
			writeByte(playerStats[i][28]);
			writeByte(playerStats[i][29]);
			writeByte(playerStats[i][30]);
			writeByte(playerStats[i][31]);
			writeByte(playerStats[i][32]);
			writeByte(playerStats[i][33]);
		}
		Log.log(new StringBuffer().append("N (Your player stats): ").append(saveSegment).append(",").append(saveOffset).toString());
		for (int i = 0; i < 6; i++)
			writeShort((short) eventState[i]);
		Log.log(new StringBuffer().append("P (special event): ").append(saveSegment).append(",").append(saveOffset).toString());
		// Total size is chunks * 6144 + offset, e.g. one full chunk plus 1000 bytes is 7144.
		Log.log(new StringBuffer().append("(total ").append(saveSegment * 6144 + saveOffset).append(")").toString());
		GameScreen.saveChunk();
		Log.log("--- Save complete ---");
	}

	// Number of shorts stored for an event of the given type.
	public static byte getEventLength(short type) {
		// Lengths match how each type is built: messages 12, matches 8, bids 9, week fixtures 6,
		// league rounds 5 and the others 3.
		switch (type) {
			case 0:
				return -1;
			case 1:
				return 12;
			case 2:
				return 8;
			case 3:
				return 9;
			case 4:
				return 5;
			case 5:
				return 6;
			case 6:
				return 5;
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				return 3;
			default:
				return -1;
		}
	}

	/**
	 * Number of occupied slots; saveGame writes it before the events.
	 */
	public static short countQueuedEvents() {
		short count = 0;
		for (int i = 0; i < 1024; i++)
			if (eventQueue[i] != null)
				count++;
		return count;
	}

	/**
	 * During a match, the managed team's slot is first mapped through lineupOrder[0], so callers
	 * see the match order.
	 */
	public static short getPlayerId(int league, int team, int slot) {
		int playersOffset = 18 + team * 88 + 40;
		if (league == currentLeague && team == currentTeam && gameMode == 1)
			slot = lineupOrder[0][slot];
		return MathUtil.readShortBe(teamData[league], playersOffset + (slot << 1));
	}

	/**
	 * Inverse of getPlayerId: during a match it finds the position whose lineup slot holds id,
	 * otherwise the plain slot. Returns -1 if the id is not among the first squad-size entries.
	 */
	public static int getPlayerSlot(int league, int team, int id) {
		int teamOffset = 18 + team * 88;
		if (league == currentLeague && team == currentTeam && gameMode == 1) {
			for (int i = 0; i < teamData[league][teamOffset + 35]; i++) {
				byte slot = lineupOrder[0][i];
				if (MathUtil.readShortBe(teamData[league], teamOffset + 40 + (slot << 1)) == id)
					return i;
			}
		} else {
			for (int i = 0; i < teamData[league][teamOffset + 35]; i++)
				if (MathUtil.readShortBe(teamData[league], teamOffset + 40 + (i << 1)) == id)
					return i;
		}
		return -1;
	}

	/**
	 * Compares the 16 long-name bytes as signed values and returns the first difference, or 0 when
	 * they are equal.
	 */
	public static int compareTeamNames(byte league1, byte league2, byte team1, byte team2) {
		int offset1 = 18 + 88 * team1 + 0;
		int offset2 = 18 + 88 * team2 + 0;
		int length = 16;
		for (int i = 0; i < length; i++) {
			int diff = teamData[league1][offset1 + i] - teamData[league2][offset2 + i];
			if (diff != 0)
				return diff;
		}
		return 0;
	}

	// Orders a league's week fixtures by home team name.
	public static void sortWeekFixtures(byte league) {
		// Bubble sort by neighbouring swaps, so fixtures with equal names keep their order.
		for (int i = 0; i < leagueMatchCounts[league] - 1; i++) {
			for (int j = 0; j < leagueMatchCounts[league] - 1 - i; j++) {
				if (compareTeamNames(league, league, (byte) weekFixtures[league][j][0], (byte) weekFixtures[league][j + 1][0]) > 0) {
					short[] fixture = weekFixtures[league][j];
					weekFixtures[league][j] = weekFixtures[league][j + 1];
					weekFixtures[league][j + 1] = fixture;
				}
			}
		}
	}

	/**
	 * Moves the browsed team one step only while browse and pick point at the same team, wrapping
	 * within the league. With 20 teams, 19 forward becomes 0 and 0 back becomes 19.
	 */
	public static void stepBrowseTeam(boolean forward) {
		if (pickLeague == browseLeague && browseTeam == pickTeam) {
			if (forward) {
				browseTeam++;
			} else {
				browseTeam--;
			}
			if (browseTeam < 0) {
				browseTeam = (byte) (teamData[browseLeague][16] - 1);
			}
			browseTeam = (byte) ((browseTeam & 0xff) % teamData[browseLeague][16]);
		}
	}

	/**
	 * Same stepping for the picked team, under the same condition.
	 */
	public static void stepPickTeam(boolean forward) {
		if (pickLeague == browseLeague && browseTeam == pickTeam) {
			if (forward) {
				pickTeam++;
			} else {
				pickTeam--;
			}
			if (pickTeam < 0) {
				pickTeam = (byte) (teamData[pickLeague][16] - 1);
			}
			pickTeam = (byte) ((pickTeam & 0xff) % teamData[pickLeague][16]);
		}
	}

	// Weeks counter kept in bits 3..5 of the availability byte.
	public static int getStatusCount(int value) {
		return value >> 3 & 7;
	}

	/**
	 * Inverse of getStatusCount: count 3 becomes 24, and the caller ORs in the status bits.
	 */
	private static int encodeStatusCount(int count) {
		return (count & 7) << 3;
	}

	// Counter kept in bits 3..5 of the injury byte.
	public static int getBookingCount(int value) {
		return value >> 3 & 7;
	}

	private static int encodeBookingCount(int count) {
		return (count & 7) << 3;
	}

	/**
	 * Clears the counter in bits 3..5 (0x38) and keeps the other bits.
	 */
	private static byte clearBookingCount(byte value) {
		return (byte) (value & ~0x38);
	}

	private static void debugValue(int value) {
	}

	/**
	 * Year in bits 0..4, month in 5..9, day in 10..14. Example: makeDate(25, 7, 9) is 25 * 1024 +
	 * 7 * 32 + 9 = 25833, and getYear gives 9 back.
	 */
	public static int getYear(short date) {
		return date & 0x1f;
	}

	public static int getMonth(short date) {
		return date >> 5 & 0x1f;
	}

	public static int getDay(short date) {
		return date >> 10 & 0x1f;
	}

	/**
	 * Packs without range checks; day 31, month 12 and year 31 still fit in a positive short
	 * (32159).
	 */
	public static short makeDate(int day, int month, int year) {
		return (short) ((day << 10) + (month << 5) + year);
	}

	public static int lowByte(int value) {
		return value & 0xff;
	}

	public static int highByte(int value) {
		return value >> 8 & 0xff;
	}

	/**
	 * Season start, 25 July of year 9; getSeasonEndDate gives 24 June of year 10.
	 */
	public static short getStartDate() {
		return makeDate(25, 7, 9);
	}

	public static short getSeasonEndDate() {
		return makeDate(24, 6, 10);
	}

	// Starts a random event on about one day in 64.
	public static boolean tryRandomEvent() {
		int roll = TrigTables.nextRandom() & 0xffff;
		if ((roll & 0x3f) != 0)
			return false;
		eventLocked = false;
		return startEvent(roll >> 8);
	}

	/**
	 * Applies the choice when the active event has type 3, and in every case marks the event as
	 * answered with bit 1 of [3].
	 */
	public static void answerEvent(int choice) {
		switch (eventState[0]) {
			case 3:
				applyEventChoice(choice);
				break;
			default:
				break;
		}
		eventState[3] |= 2;
	}

	/**
	 * Clears type, event and the two flag words; the player ids at [4] and [5] are kept.
	 */
	public static void resetEventState() {
		eventState[0] = 0;
		eventState[1] = 0;
		eventState[2] = 0;
		eventState[3] = 0;
	}

	/**
	 * Arms event seed % eventCount and checks its eventFlags conditions, returning false if any
	 * fails and leaving the state set. Confidence conditions compare against a random 30..61:
	 * board confidence 70 always fails, 30 or less always passes. Bit 4 picks the lowest-morale
	 * player with morale under 40 (filter bit 17), bit 5 the lowest-morale player of position type
	 * 4 (filter bit 4). Without them, two random squad players are used.
	 */
	public static boolean startEvent(int seed) {
		eventState[0] = 3;
		int event = seed % eventCount;
		eventState[1] = event;
		Log.log(new StringBuffer().append("Event ").append(event).toString());
		eventState[2] = 0;
		eventState[3] = 0;
		int filter = 0;
		if (eventFlags[event] != 0) {
			if ((eventFlags[event] & 1) != 0 && lastResult != 2) {
				Log.log("Prev result not a win");
				return false;
			}
			if ((eventFlags[event] & 2) != 0 && lastResult != 3) {
				Log.log("Prev result not a loss");
				return false;
			}
			if ((eventFlags[event] & 4) != 0 && (TrigTables.nextRandom() & 0x1f) + 30 < boardConfidence) {
				Log.log("Board confidence too high");
				return false;
			}
			if ((eventFlags[event] & 8) != 0 && (TrigTables.nextRandom() & 0x1f) + 30 < mediaConfidence) {
				Log.log("Media confidence too high");
				return false;
			}
			if ((eventFlags[event] & 0x10) != 0) {
				filter = 131072;
				eventState[4] = pickEventPlayer(filter);
			}
			if ((eventFlags[event] & 0x20) != 0) {
				filter = 16;
				eventState[4] = pickEventPlayer(filter);
			}
		}
		if (filter == 0) {
			int teamOffset = 18 + currentTeam * 88;
			byte squadSize = teamData[currentLeague][teamOffset + 35];
			int first = TrigTables.randomInt(squadSize);
			int second = (first + TrigTables.randomInt(squadSize - 1)) % squadSize;
			eventState[4] = MathUtil.readShortBe(teamData[currentLeague], teamOffset + 40 + (first << 1));
			eventState[5] = MathUtil.readShortBe(teamData[currentLeague], teamOffset + 40 + (second << 1));
		} else {
			int teamOffset = 18 + currentTeam * 88;
			// With a chosen player, the second player is whoever is in the first squad slot.
			eventState[5] = MathUtil.readShortBe(teamData[currentLeague], teamOffset + 40);
		}
		return true;
	}

	/**
	 * Applies one answer only once, since bits 0 and 1 of [3] guard against a second call. The
	 * seven effect bytes at (event * 3 + choice) * 7 hold the morale changes of the two players
	 * and of the whole squad, then the board, fan and media changes. Bit 0 of the last byte
	 * transfer-lists the first player. Values are clamped to 0..100. Example: event 4 and choice 2
	 * read bytes 98..104.
	 */
	public static void applyEventChoice(int choice) {
		if ((eventState[3] & 2) == 0) {
			eventState[3] |= 3;
			int effect = (eventState[1] * 3 + choice) * 7;
			int first = getPlayerSlot(currentLeague, currentTeam, eventState[4]);
			playerStats[first][32] += eventData[effect + 0];
			playerStats[first][32] = (byte) clamp(playerStats[first][32], 0, 100);
			int second = getPlayerSlot(currentLeague, currentTeam, eventState[5]);
			playerStats[second][32] += eventData[effect + 1];
			playerStats[second][32] = (byte) clamp(playerStats[second][32], 0, 100);
			adjustMorale(0, eventData[effect + 2]);
			boardConfidence += eventData[effect + 3];
			boardConfidence = (byte) clamp(boardConfidence, 0, 100);
			fanMood += eventData[effect + 4];
			fanMood = (byte) clamp(fanMood, 0, 100);
			mediaConfidence += eventData[effect + 5];
			mediaConfidence = (byte) clamp(mediaConfidence, 0, 100);
			if ((eventData[effect + 6] & 1) != 0) {
				Log.log(new StringBuffer().append("Transfer list ").append(eventState[4]).toString());
				playerFlags[eventState[4]] |= 1;
			}
		}
	}

	/**
	 * Adds delta to the morale of each of the 20 players matching filter, clamped to 0..100;
	 * filter 0 matches every player.
	 */
	public static void adjustMorale(int filter, int delta) {
		for (int i = 0; i < 20; i++) {
			if (playerMatchesFilter(i, filter)) {
				playerStats[i][32] += (byte) delta;
				if (playerStats[i][32] < 0) {
					playerStats[i][32] = 0;
				} else if (playerStats[i][32] > 100) {
					playerStats[i][32] = 100;
				}
			}
		}
	}

	// Filter: bits 0..7 = position types, bits 8..15 = position groups, bit 16 = high morale, bit 17 = low morale.
	public static boolean playerMatchesFilter(int slot, int filter) {
		boolean matches = false;
		int positions = filter & 0xff;
		// Each of the three parts passes when its bits are 0. Position bits test the slot's
		// position type in the current formation, and group bits test the mask of the player's
		// position code (byte 24). Morale bits pass below 40 for bit 17 and above 60 for bit 16.
		// Example: 131072 matches any player with morale under 40.
		if (positions == 0) {
			matches = true;
		} else {
			int tacticOffset = 18 + currentTeam * 88 + 36;
			if ((1 << getPositionType((int) teamData[currentLeague][tacticOffset], slot) & positions) != 0)
				matches = true;
		}
		if (matches) {
			matches = false;
			int groups = filter & 0xff00;
			if (groups == 0) {
				matches = true;
			} else if ((positionGroupMasks[playerStats[slot][24]] & groups) != 0) {
				matches = true;
			}
		}
		if (matches) {
			matches = false;
			int morale = filter & 0xff0000;
			if (morale == 0) {
				matches = true;
			} else {
				if ((morale & 0x20000) != 0 && playerStats[slot][32] < 40)
					matches = true;
				if ((morale & 0x10000) != 0 && playerStats[slot][32] > 60)
					matches = true;
			}
		}
		return matches;
	}

	// Picks the matching player with the lowest morale, at random among ties.
	public static short pickEventPlayer(int filter) {
		int chosen = 0;
		int ties = 0;
		byte lowest = 100;
		int teamOffset = 18 + currentTeam * 88;
		byte squadSize = teamData[currentLeague][teamOffset + 35];
		for (int i = 0; i < squadSize; i++) {
			if (playerMatchesFilter(i, filter) && playerStats[i][32] <= lowest) {
				chosen = i;
				if (playerStats[i][32] == lowest) {
					ties++;
				} else {
					lowest = playerStats[i][32];
					ties = 1;
				}
			}
		}
		// When several players tie at the lowest morale, a random one of them is taken by counting
		// down. With no match at all, slot 0 is used.
		if (ties > 1) {
			int pick = TrigTables.randomInt(ties);
			for (int i = 0; i < squadSize; i++) {
				if (playerMatchesFilter(i, filter) && playerStats[i][32] == lowest && --pick < 0) {
					chosen = i;
					break;
				}
			}
		}
		return getPlayerId(currentLeague, currentTeam, chosen);
	}

	// Chooses kit colours for both sides that do not clash.
	public static void chooseKitColours() {
		byte homeLeague = (byte) currentMatch[6];
		byte homeTeam = (byte) currentMatch[3];
		byte awayLeague = (byte) currentMatch[7];
		byte awayTeam = (byte) currentMatch[4];
		if (homeTeam == currentTeam && homeLeague == currentLeague)
			GameScreen.setRightBadge(teamData[awayLeague][18 + awayTeam * 88 + 38]);
		else
			GameScreen.setRightBadge(teamData[homeLeague][18 + homeTeam * 88 + 38]);
		// Kit colours are at record bytes 24 and 29. Pairs are tried in order: first against
		// first, first against second, second against first, then second against second. A pair is
		// used when the indices differ and GameScreen.sameColorGroup finds the colours unlike. If
		// even the seconds clash, home keeps its first colour and away gets the lowest colour
		// index unlike it.
		byte homeFirst = teamData[homeLeague][18 + homeTeam * 88 + 24];
		byte homeSecond = teamData[homeLeague][18 + homeTeam * 88 + 29];
		byte awayFirst = teamData[awayLeague][18 + awayTeam * 88 + 24];
		byte awaySecond = teamData[awayLeague][18 + awayTeam * 88 + 29];
		if (homeFirst != awayFirst && !GameScreen.sameColorGroup(kitColours[homeFirst], kitColours[awayFirst])) {
			kitColourA = homeFirst;
			kitColourB = awayFirst;
		} else if (homeFirst != awaySecond && !GameScreen.sameColorGroup(kitColours[homeFirst], kitColours[awaySecond])) {
			kitColourA = homeFirst;
			kitColourB = awaySecond;
		} else if (homeSecond != awayFirst && !GameScreen.sameColorGroup(kitColours[homeSecond], kitColours[awayFirst])) {
			kitColourA = homeSecond;
			kitColourB = awayFirst;
		} else if (homeSecond == awaySecond || GameScreen.sameColorGroup(kitColours[homeSecond], kitColours[awaySecond])) {
			kitColourA = homeFirst;
			int colour;
			for (colour = 0; kitColourA == colour || GameScreen.sameColorGroup(kitColours[homeFirst], kitColours[colour]); colour++)
				;
			kitColourB = (byte) colour;
		} else {
			kitColourA = homeSecond;
			kitColourB = awaySecond;
		}
		GameScreen.loadMatchBars(kitColours[kitColourA], kitColours[kitColourB]);
	}

	// Daily fitness change from the training settings of a position group.
	public static int getTrainingEffect(int slot, int position) {
		int[] levels = { 2, 1, 0 };
		// Setting values 0, 1 and 2 give 2, 1 and 0, and the group's two settings are added, so
		// the default 1 and 1 give +2 fitness a day. A group's bytes start at position * 4.
		return levels[trainingSettings[position * 4 + 1]] + levels[trainingSettings[position * 4 + 3]];
	}

	/**
	 * Limits value to min..max using TrigTables' min and max.
	 */
	public static int clamp(int value, int min, int max) {
		return TrigTables.max(min, TrigTables.min(max, value));
	}

}
