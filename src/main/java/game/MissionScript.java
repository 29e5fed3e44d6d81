/*
 * Holds the per-level mission script of a driving game. The static flags describe the current
 * mission state. setLevelFlags clears and presets them when a level starts. After that,
 * updateCheckpoint is called with each checkpoint number reached; it flips those flags and acts on
 * the passed Level by spawning ghosts, moving the player, setting a delay counter or assigning a
 * car. The constructor builds the instance tables: for each of the ten levels, a list of
 * coordinate triples and a parallel list of German messages.
 */
package game;

public class MissionScript
{
	/**
	 * These static flags are shared program-wide by every instance. setLevelFlags resets all of
	 * them except introPlaying and cutsceneActive, so those two keep their value across level
	 * changes.
	 */
	static boolean chaseStarted = false;
	static boolean bonusUnlocked = false;
	static boolean policeAlerted = false;
	static boolean introPlaying = true;
	static boolean checkpointDone = false;
	static boolean cutsceneActive = false;
	static boolean missionReady = false;
	static boolean wantedFlag = false;
	static int stageTimer = 0;
	static boolean waitingForInput = false;
	/**
	 * Fixed German player messages: the failure prompt offering Continue (same level) or New Game,
	 * the arrest line, a warning before leaving the car that uses <br/> line breaks, and a police
	 * radio call.
	 */
	static final String retryText = "Leider hast du es nicht geschafft. Versuche es noch mal. Mit Continue kannst du im gleichen Level starten, mit New Game ein neues Spiel beginnen";
	static final String arrestText = "Du bist verhaftet, mein Junge.";
	static final String escapeWarningText = "Wage dich, jetzt auszusteigen...<br/><br/>Solltest Du trotzdem aussteigen wollen, druecke wie immer die 0.";
	static final String policeAttackText = "Code 243. Angriff auf Polizist - Verfolgung aufnehmen.";
	static final int[] stageIndexes = new int[] {0, 0, 0, 0, 1, 2, 4, 5, 6, 7, 9};
	final int introStage = 0;
	static final int newGameStage = 2;
	final int firstStage = 1;
	final int checkpointStage = 3;
	final int chaseStage = 4;
	final int arrestStage = 5;
	static final int finalStageLimit = 6;
	static final int maxCheckpoint = 8;
	final int finalStage = 7;
	/**
	 * homeCoords and shopCoords are placed as elements in several point tables below, so those
	 * tables hold these same array objects; writing into one of them changes every table that
	 * refers to it.
	 */
	final int[] homeCoords = new int[] {763,137,4};
	final int[] shopCoords = new int[] {1303, 698,1};
	/**
	 * Each points table is a list of triples whose first two values are map coordinates. Its texts
	 * table has the same length, and index i of both belongs to the same mission step.
	 */
	int[][] startPoints;
	String[] jobTexts;
	int[][] chasePoints;
	String[] chaseTexts;
	int[][] routePoints;
	String[] grannyTexts;
	int[][] hideoutPoints;
	String[] weaponTexts;
	int[][] missionPoints;
	String[] informantTexts;
	int[][] dropPoints;
	String[] oldtimerTexts;
	int[][] bankPoints;
	String[] bankTexts;
	int[][] escapePoints;
	String[] girlTexts;
	int[][] wantedPoints;
	String[] tuningTexts;
	int[][] raceCheckpoints;
	String[] raceTexts;
	int[][][] allPoints;
	String[][] allTexts;
	
	/**
	 * Puts the static flags into the state a level expects at its start. Everything is cleared
	 * first, then flags are added cumulatively by falling through the cases. Levels 1 to 10 all
	 * end at the case 1 block, while levels outside that range keep only the cleared state.
	 */
	static void setLevelFlags(final int levelNumber)
	{
		chaseStarted = false;
		bonusUnlocked = false;
		policeAlerted = false;
		wantedFlag = false;
		missionReady = false;
		checkpointDone = false;
		stageTimer = 0;
		waitingForInput = false;
		
		// later levels fall through and also get the flags of the earlier ones
		switch (levelNumber)
		{
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			{
				chaseStarted = true;
			}
			case 2:
			case 3:
			case 4:
			{
				policeAlerted = true;		
				bonusUnlocked = true;
			}
			case 1:
			{
				// Ends the fall-through for every level from 1 to 10. The assignment repeats the
				// reset above; the second switch may set wantedFlag again.
				wantedFlag = false;
				break;
			}
		}
		
		// A second pass for extras that don't stack. Example: level 10 ends with chaseStarted,
		// policeAlerted and bonusUnlocked true, wantedFlag false and stageTimer 20. Level 2 ends
		// with policeAlerted, bonusUnlocked and wantedFlag true, and chaseStarted false.
		switch (levelNumber)
		{
			case 2:	
			{
				wantedFlag = true;
				break;
			}
			case 10:
			{
				stageTimer = 20;
			}
			break;
		}
	}
	
	/**
	 * Applies the scripted reaction for one checkpoint of one level; checkpoints with no case
	 * change nothing beyond the log line. Levels 4, 5 and 9 open a scene on one checkpoint: they
	 * set cutsceneActive and waitingForInput, spawn ghosts on gameLevel and set delayCounter to
	 * the number of ghosts spawned. The next checkpoint clears both flags again.
	 */
	static void updateCheckpoint(final int levelNumber, final int checkpoint, final Level gameLevel)
	{	
		// Printed to standard output on every call, for any level and checkpoint.
		System.out.println("update Level "+levelNumber+", Checkpoint: "+checkpoint);
		switch (levelNumber)
		{
			case 1:
			{
				if (checkpoint == 2)
				{
					bonusUnlocked = true;
					gameLevel.player.setPosition(1, 5, 24, 88);
				}
				break;
			}
			case 2:
			{
				if (checkpoint == 2)
				{
					// Checkpoint 3 clears only checkpointDone, so missionReady stays true for the
					// rest of level 2 until setLevelFlags runs again.
					checkpointDone = true;
					missionReady = true;
					gameLevel.spawnRandomGhost(3);
				}
				else if (checkpoint == 3)
				{
					checkpointDone = false;
				}
				break;
			}
			case 3:
			{
				if (checkpoint == 2)
				{
					// wantedFlag stays set from checkpoint 2 until checkpoint 10 of level 3 is
					// reported.
					wantedFlag = true;
				}
				else if (checkpoint == 10)
				{
					wantedFlag = false;
				}
				break;
			}
			case 4:
			{
				if (checkpoint == 2)
				{
					cutsceneActive = true;
					gameLevel.spawnGhost(3, 132, 1575);
					gameLevel.spawnGhost(3, 149, 1568);
					waitingForInput = true;
					gameLevel.delayCounter = 2;
				}
				else if (checkpoint == 3)
				{
					waitingForInput = false;
					cutsceneActive = false;
				}
				else if (checkpoint == 4)
				{
					// chaseStarted stays true for the rest of level 4; only setLevelFlags clears
					// it again.
					checkpointDone = false;
					chaseStarted = true;
				}
				break;
			}
			case 5:
			{
				if (checkpoint == 3)
				{
					cutsceneActive = true;
					gameLevel.spawnGhost(4, 420, 980);
					gameLevel.delayCounter = 1;
					waitingForInput = true;
				}
				// This is a separate if rather than else if. Since checkpoint cannot be both 3 and
				// 4, the effect is the same.
				if (checkpoint == 4)
				{
					waitingForInput = false;
					cutsceneActive = false;
				}
				break;
			}
			case 6:
			{
				if (checkpoint == 2)
				{
					// Replaces gameLevel.player.otherCar with a Car newly built on gameLevel from
					// fixed arguments; the reference held there before is dropped.
					gameLevel.player.otherCar = new Car(gameLevel, 1, 138, 1929, false, true, -1);
				}
				else if (checkpoint == 4)
				{
					checkpointDone = true;
					gameLevel.spawnRandomGhost(3);
				}
				break;
			}
			case 7:
			{
				if (checkpoint == 2)
				{
					wantedFlag = true;
				}
				else if (checkpoint == 3)
				{
					checkpointDone = true;
					missionReady = true;
				}
				else
				{
					// Any checkpoint other than 2 and 3, including 0, 1 and 4, lands here.
					// missionReady and checkpointDone therefore hold only while checkpoint 3 is
					// the latest one reported, and wantedFlag is left as it is.
					missionReady = false;
					checkpointDone = false;
				}
				break;
			}
			case 8:
			{
				if (checkpoint == 3)
				{
					// Level 8 sets waitingForInput without cutsceneActive, and no level 8
					// checkpoint in this method clears it again.
					gameLevel.spawnGhost(2, 284, 910);
					gameLevel.delayCounter = 1;
					waitingForInput = true;
				}
				break;
			}
			case 9:
			{
				if (checkpoint == 2)
				{
					cutsceneActive = true;
					gameLevel.spawnGhost(3, 1400, 1920);
					gameLevel.spawnGhost(3, 1410, 2000);
					waitingForInput = true;
					gameLevel.delayCounter = 2;
				}
				else if (checkpoint == 3)
				{
					// Closes the scene opened at checkpoint 2 and starts the wanted phase.
					// Checkpoint 4 later ends it by clearing wantedFlag and missionReady but keeps
					// checkpointDone set.
					cutsceneActive = false;
					checkpointDone = true;
					wantedFlag = true;
					missionReady = true;
					waitingForInput = false;
				}
				else if (checkpoint == 4)
				{
					wantedFlag = false;
					missionReady = false;
				}
				break;
			}
			case 10:
			{
				if (checkpoint == 3)
				{
					wantedFlag = true;
					missionReady = true;
				}
				break;
			}
		}
	}
		
	/**
	 * Fills the tables in level order, so allPoints[i] and allTexts[i] belong to level i + 1. The
	 * closing texts of the first, second and fourth tables name levels 1, 2 and 4. The combined
	 * tables hold references to the same arrays as the individual fields, so both share contents.
	 */
	public MissionScript()
	{
		startPoints = new int[][] {{271, 558, 8}, shopCoords, homeCoords, {200, 839, 8}, {170, 795, 8}};

		jobTexts = new String[] {"Such dir einen Wagen, damit du Jobs bekommst. Folge dem Radar.", 
				"Hey Cee, einen Wagen bekommst du nur fuer Geld. Komm wieder, wenn du welches hast. Aber probier es mal bei Jimmy.", 
				"Sorry, habe keine Karre uebrig, aber am Strand steht so nen alter Lader, wenn du dich nicht dumm anstellst, koenntest du dir den besorgen. Folge einfach dem Radar.",
				"Geh zu dem parkenden Auto und klaue es. Einsteigen mit 0.",
				"Level 1 erfogreich erledigt."};
		
		chasePoints = new int[][] {{170, 778, 8}, {170, 778, 6}, {1551, 109, 8}};
		chaseTexts = new String[] {"Die geklaute Karre musst du nun erstmal in Sicherheit bringen. Der Radar zeigt dir den Weg zum Versteck. Du hast nur wenig Zeit.",
				"Achtung, an alle. Verfolgt den geklauten Wagen.",	
				"Level 2 erfolgreich erledigt. Weiter so."};
		
		// Eleven triples paired with the eleven grannyTexts. homeCoords appears at the end, and
		// {524, 2380, 5} appears twice.
		routePoints = new int[][] {{1551, 109, 8}, {524, 2380, 5}, {977, 2397, 5}, {1425, 2376, 5}, 
				{2139, 2117, 5}, {2093, 837, 5},{1995, 138, 5}, {1127, 417, 5}, {692, 1961, 8}, {524, 2380, 5}, homeCoords};
		grannyTexts = new String[] {"Nun heisst es die Karre aufzumotzen. Dafuer muss Geld her. Deine Oma muss ein paar Sachen einkaufen. Fahr zu Ihr.",
				"Hallo mein Kleiner Cee. Gleich beginnt die neue pimp-Folge. Kannst Du mir schnell ein paar Sachen besorgen.",
				"Weiter geht es.",
				"Weiter geht es.",
				"Und weiter geht es.",
				"Weiter geht es.",
				"Immer weiter.",
				"Vorwaerts, weiter.",
				"Das war alles. Fahr zurueck zu Oma.",
				"Vielen Dank, mein Kleiner. Hier ein bisschen Taschengeld. Hol dir bei Jimmy dafuer neue Sachen fuer dein Auto.",
				"Du hast Deinem Ride einen ersten Pimp verpasst. Cool."};
		
		hideoutPoints = new int[][] {homeCoords, {1475, 417, 7}, {132, 1562, 8}, {1814, 2229, 2}, {1814, 2229, 8}, homeCoords};
		weaponTexts = new String[] {"Hol dir im Nordosten eine Nachricht von dem Mafiaboss ab.", "Am Hafen kommt ein Paket mit heisser Ware an, das von Wachleuten bewacht wird, Verpruegel die Wachleute, damit sie nichts verraten und hol das Paket ab.",	"Bring das Paket zum Auftraggeber.", "Leute, wie dich kann ich brauchen, nimm diese Waffe, ich werde mich bei dir melden.", "Um die Waffe zu benutzen, druecke 5, wenn du nicht im Auto sitzt. Bei Jimmy kannst du dir ausserdem ein neues Teil abholen.", "Level 4 ok. Dein Wagen hat jetzt breite Schlappen."};
		// Some triples here and in escapePoints carry -1 for both coordinates.
		missionPoints = new int[][] {homeCoords, {843, 1242, 7}, {355, 980, 0}, {-1, -1, 8}, {1814, 2229, 2}, homeCoords};
				informantTexts = new String[] {"Hol dir eine Nachricht am Steg ab. ", "Ein Typ hat den Mafioso betrogen, finde den Verraeter am Weststrand, verfolge ihn und bring ihn zur Strecke. Pass auf, dass er nicht davonkommt. Nutze Deine Waffe", "Mich kriegst du nicht. Nimm das...",	"Bringe das Beweisfoto zum Boss.", "Du bist mein bester Mann. Hol dir bei Jimmy ein neues Teil ab. Ich melde mich spaeter...", "Du hast Dir nen Auspuff verdient"};
		dropPoints = new int[][] {homeCoords, shopCoords, {134, 1966, 8}, {134, 1966, 6}, shopCoords};
		oldtimerTexts = new String[] {"Jack hat einen Job fuer dich, fahr zu ihm.", "Gehe in den Sued-Westen der Stadt und klaue mir den Oldtimer, der am Supermarkt steht. Bring den Wagen zu mir. Lass Deinen Wagen am besten hier stehen.", 	"Bring den Oldtimer zurueck zu Jacks Werkstatt.", "An alle Streifenwagen: Verfolgt den geklauten braunen Oldtimer", "Danke, Mann. Als Dankeschoen habe ich nen Spoiler fuer dich."};
		bankPoints = new int[][] {shopCoords, {152, 142, 2}, {1162, 1959, 0}, {614, 307, 0}, {763, 137, 8}};
		bankTexts = new String[] {"Triff dich mit Deinem Boss bei den Lagerhaeusern im Nord-Westen.", "Cee, ich brauch einen Fahrer fuer einen Bankraub. Hole aus Uptown zwei meiner Leute rechtzeitig bei der Bank ab.",	"Schnell, bring uns zum Versteck. Der Alarm wurde ausgeloest, alle Bullen sind hinter uns her.", "Thanks, man. Du bist ein cooler Fahrer. Fuer deinen Anteil an der Beute gibt es ein neues Teil bei Jimmy. Fahre zu ihm", "Coole Sache. Du bekommst jetzt einen Rammbock."};
		escapePoints = new int[][] {{763, 137, 8}, {1813, 2241, 2}, {154, 977, 8}, {-1, -1, 8}, {1813, 2241, 2}, {763, 137, 8}};
		girlTexts = new String[] {"Fahre zu der Villa von deinem Boss. ", "Hey Cee, tu mir einen Gefallen und hol mein Maedchen am Strand ab, und wehe sie macht wieder mit anderen Typen rum.",	"Sie hat dich bemerkt und versucht abzuhauen. Folge Ihrem Wagen und versuch sie zu stoppen.", "Gut gemacht, bring sie zu deinem Boss.", "Danke Cee. Hol dir ein neues Teil bei Jimmy ab", "Weiter so, und Du hast schon bald den ultimativen Ride. "};
		wantedPoints = new int[][] {{763, 137, 8}, shopCoords, {1411, 1837, 8}, {1411, 1837, 6}, {1822, 137, 8}, {155, 137, 8}};
		tuningTexts = new String[] {"Fahre zu Jack.", "Ich habe einen Tipp fuer dich, Cee. Fahre zum Lagerhaus im Sueden, um ein Tuningteil zu bekommen. Das Teil wird bewacht. Vorsicht, es darf keine Zeugen geben.",	"Zwei weitere Teile sind wohl auch in der Stadt versteckt. Hol dir auch diese, bevor sie abtransportiert werden. Die Zeit laeuft. Achtung, die Wachen werden dich verfolgen.", "An alle Streifenwagen: Holt Euch den Typ, tot oder lebendig.", "Fahre zu einem Versteck, bevor sie dich erwischen", "Die 3 Teile verstaerken deine Motorleistung. Du hast nun den heissesten Ride in Westcoast City"};
		// Sixteen entries, matched by the sixteen raceTexts. Indexes 3 to 14 carry -1 as third
		// value and pair with null texts, so any reader of raceTexts has to allow null.
		raceCheckpoints = new int[][] {{155, 137, 8}, homeCoords, {281, 527, 8}, {841, 287, -1}, {2103, 427, -1}, {1681, 709, -1}, {1266, 572, -1}, {981, 642, -1}, {141, 777, -1}, {566, 1257, -1}, {1401, 1697, -1}, {2103, 1892, -1}, {1121, 2109, -1}, {981, 2247, -1}, {1261, 2467, -1}, {202, 2519, 8}};
		raceTexts = new String[] {"Ein letztes Mal fuehrt dich dein Weg zu Jimmy. Fahre zu ihm.", "Hey, Du hast ja jetzt den coolsten Ride der Stadt. Damit musst Du unbedingt den Cat Alley Race - Rekord von Sugar Ray brechen. Fahre zum Startpunkt und hol dir den Sieg.", "So, Du willst also den legendaeren Rekord von Sugar Ray brechen. Na, los, versuche es. Die Zeit laeuft.", null, null, null, null, null, null, null, null, null, null, null, null, "Herzlichen Glueckwunsch, du hast es gepackt. Mehr Pimp My Ride gibt es natuerlich auf MTV. " };
		// Both combined tables have ten entries, one per level handled by setLevelFlags.
		allPoints = new int[][][] {startPoints, chasePoints, routePoints, hideoutPoints, missionPoints, dropPoints, bankPoints, escapePoints, wantedPoints, raceCheckpoints};
		allTexts = new String[][] {jobTexts, chaseTexts, grannyTexts, weaponTexts, informantTexts, oldtimerTexts, bankTexts, girlTexts, tuningTexts, raceTexts};
	}
}
