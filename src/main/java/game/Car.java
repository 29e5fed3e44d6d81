/*
 * Moves one traffic car over the tile map, tracking it as a cell (xKoord, yKoord) plus a pixel
 * offset (dkx, dky) that advanceTile carries across cell borders while reporting each change to
 * level.markCell. place, called by most constructor paths, picks a start cell and a first heading
 * through possibleDirs, directionToTarget and chooseMove. Each tick runs a two-step turn machine
 * that picks the next heading at a point inside the cell and steers until the angle matches;
 * syncPosition then moves the car by speed plus crashPenalty and computes its screen position.
 * checkCollisions sets crashPenalty and brakes cars by comparing this car with the player, the
 * player's other car and nearby cars. Headings are the DIR_ bit flags, combined into masks.
 */
package game;

import javax.microedition.lcdui.Image;

/**
 * speed, angle, fleeing, visible, ship, image and the drawing fields used below are inherited;
 * visible marks a car that carries a Ship, and such cars get smaller offsets in chooseMove and
 * snapToEdge.
 */
public class Car extends Spinner {


    /**
     * Single-bit flags, so a set of open headings fits in one byte and is tested with hasBit.
     */
    static final byte DIR_UP = 1;
    static final byte DIR_LEFT = 2;
    static final byte DIR_DOWN = 4;
    static final byte DIR_RIGHT = 8;
    /**
     * Current heading as one DIR_ flag, or 0 when place found no open heading; possibleDirs uses
     * it to leave out the reverse heading.
     */
    byte direction;
    boolean isPolice = false;
    /**
     * Set in tick the first time the car reaches the view cell and never cleared; after that,
     * non-police cars stop narrowing to the target direction in chooseMove.
     */
    boolean arrived = false;
    boolean visible2 = false;
    boolean ghost = false;
    /**
     * Cell coordinates; dkx and dky are the pixel offset inside that cell, brought back into 0 to
     * cellSize - 1 by advanceTile one cell per call.
     */
    int xKoord;
    int yKoord;
    /**
     * Index into level.ghosts and the bit this car uses in the cell masks read in checkCollisions;
     * the distance removal in tick never applies to index 0.
     */
    int carIndex;
    int dkx = 0;
    int dky = 0;

    /**
     * Loaded once for all cars: entries 0 and 1 are the images type 0 alternates between, and
     * entry 2 is the police image.
     */
    static Image[] carImages = {Settings.loadImage("/res/c/_a_0.png"), Settings.loadImage("/res/c/_a_1.png"), Settings.loadImage("/res/c/_a_2.png")};

    Level level;

    /**
     * Sized to level.ghosts.length, filled by setNeighbour and read by logCollisions.
     */
    Car[] neighbours;

    /**
     * Speed that tick accelerates back to after braking; setting it to 0 keeps tick from
     * accelerating the car.
     */
    int cruiseSpeed;

    /**
     * Lokales Geisterauto, Koordinaten werden in Pixeln übergeben.
     */

    public Car(Level level, int type, int xKoord, int yKoord, boolean fleeing, boolean visible, int carIndex) {
        System.out.println("CREATING LOCAL GHOST");
        this.ghost = true;
        this.fleeing = fleeing;
        // Fleeing ghosts start and cruise at 60; others start and cruise at 0, so tick never
        // accelerates them.
        if (fleeing) {
            this.speed = 60;
        } else {
            this.speed = 0;
        }
        cruiseSpeed = speed;

        this.level = level;
        visible2 = visible;
        neighbours = new Car[level.ghosts.length];
        // Integer division turns pixels into a cell, e.g. a pixel x of 2.6 cells gives cell 2, and
        // type 1 below rounds that up to 3.
        this.xKoord = xKoord / TileMapRenderer.cellSize;
        this.yKoord = yKoord / TileMapRenderer.cellSize;
        this.carIndex = carIndex;

        switch (type) {
            case 1: {
                // Type 1 rounds to the nearest cell when the remainder is more than half a cell,
                // then calls place with access true so no neighbour search runs.
                if (xKoord % TileMapRenderer.cellSize > TileMapRenderer.cellSize / 2) {
                    this.xKoord++;
                }
                if (yKoord % TileMapRenderer.cellSize > TileMapRenderer.cellSize / 2) {
                    this.yKoord++;
                }
                image = carImages[type];
                place(this.xKoord, this.yKoord, -1, true);
                break;
            }
            // Types 3 and 4 create a ship car and keep the sub-cell remainder as the offset; place
            // is not called, so direction stays 0 and no cell is marked.
            case 3: {
                ship = new Ship(true, true, false);
                this.visible = true;
                dkx = xKoord % TileMapRenderer.cellSize;
                dky = yKoord % TileMapRenderer.cellSize;
                System.out.println("CREATING BULLE PESSANT");
                break;
            }
            case 4:
                ship = new Ship(true, false, true);
                this.visible = true;
                dkx = xKoord % TileMapRenderer.cellSize;
                dky = yKoord % TileMapRenderer.cellSize;

                break;
            // Other types only pick an image, so type must be a valid carImages index.
            default:
                image = carImages[type];
                break;
        }

    }

    public Car(Level level, int type, int xKoord, int yKoord, int speed, int dir, int carIndex) {
        // Type 0 alternates between the first two images across all cars through the static
        // leftToggle; types 1 and 3 make ship cars and type 2 a police car.
        switch (type) {
            case 0: {
                leftToggle = !leftToggle;
                image = leftToggle ? carImages[0] : carImages[1];
                break;
            }
            case 1: {
                ship = new Ship(true, true, false);
                visible = true;
                break;
            }
            case 2: {
                isPolice = true;
                image = carImages[2];
                break;
            }
            case 3: {
                ship = new Ship(true, false, false);
                visible = true;
                break;
            }
        }

        if (isPolice) {
            System.out.println("BULLE");
        }


        this.level = level;
        neighbours = new Car[level.ghosts.length];

        this.carIndex = carIndex;

        this.speed = speed;

        cruiseSpeed = speed;

        // Ship cars ignore the speed argument and run and cruise at 24.
        if (visible) {
            this.speed = 24;
            cruiseSpeed = 24;
        }


        // dir only sets the search order in place; the heading itself comes from chooseMove.
        place(xKoord, yKoord, dir, false);
    }

    static boolean leftToggle = false;

    /**
     * With access true, (x, y) is taken as the cell directly; otherwise a nearby occupied cell is
     * searched. In both cases the first heading, lane offsets and angle then come from chooseMove,
     * and the cell is registered with level.markCell.
     */
    void place(int x, int y, int dx, boolean access) {
        if (access) {
            this.xKoord = x;
            this.yKoord = y;
        } else {
            int i = 1;
            if (dx > 0) {
                i = -1;
            }
            // Scans row offsets j and column offsets k from {-2, -1, 0, 2} (offset 1 and the
            // centre are skipped) for an isOccupied cell, from 2 downward when dx is 0 or less and
            // from -2 upward when dx is positive. break ends only the k loop, so the last row with
            // a hit wins, using its first hit; with no hit, the coordinates keep their prior
            // values.
            for (int j = 2 * i; j != 3 * -i; j += -i) {
                if (j == 1) {
                    continue;
                }
                for (int k = 2 * i; k != 3 * -i; k += -i) {
                    if (k == 1) {
                        continue;
                    }
                    if (Math.abs(j) + Math.abs(k) >= 1) {
                        if (TileMapRenderer.isOccupied(y + j, x + k)) {
                            this.xKoord = x + k;
                            this.yKoord = y + j;
                            break;
                        }
                    }
                }
            }
        }

        // direction is still 0 here, so possibleDirs excludes no heading as a reversal.
        int dirs[] = chooseMove(possibleDirs(0, 0), directionToTarget());
        angle = dirs[0];
        direction = (byte) dirs[1];
        dkx = dirs[2];
        dky = dirs[3];

        // No open heading: the cell becomes -1, -1 and the car is not marked on the map.
        if (direction == 0) {

            xKoord = -1;
            yKoord = -1;
        } else {

            // Aligns the lane offset for the new heading before the first move and the initial
            // markCell call with true.
            snapToEdge(direction);

            syncPosition(true);
            level.markCell(carIndex, xKoord, yKoord, 0, 0, true);
            System.out.println("CAR " + carIndex + " OK --- " + xKoord + "|" + yKoord);
        }
    }

    /**
     * Narrows the open headings in dirs using the target mask dir, then takes the first remaining
     * flag in the order LEFT, RIGHT, UP, DOWN, returning {angle, flag, x offset, y offset}, all 0
     * when nothing is left. Fleeing cars drop target headings unless that empties the mask; others
     * keep only target headings if any exist and the car has not arrived or is police. E.g. dirs
     * LEFT|UP with dir UP for a chasing car gives {1800, 1, -20, 0}, or {1800, 1, -12, 0} for a
     * ship car.
     */
    int[] chooseMove(byte dirs, byte dir) {
        // Spieler meiden die Zielrichtung, andere Autos bevorzugen sie
        if (fleeing) {
            byte temp = (byte) (dirs & ~dir);
            if (temp != 0) {
                dirs = temp;
            }
        } else {
            byte temp = (byte) (dirs & dir);
            if (temp != 0 && (!arrived || isPolice)) {
                dirs = temp;
            }
        }

        int res[] = {0, 0, 0, 0};

        if (hasBit(dirs, DIR_LEFT)) {
            res[0] = 900;
            res[1] = DIR_LEFT;
            res[3] = visible ? 8 : 20;
        } else if (hasBit(dirs, DIR_RIGHT)) {
            res[0] = 2700;
            res[1] = DIR_RIGHT;
            res[3] = visible ? -12 : -20;
        } else if (hasBit(dirs, DIR_UP)) {
            res[0] = 1800;
            res[1] = DIR_UP;
            res[2] = visible ? -12 : -20;
        } else if (hasBit(dirs, DIR_DOWN)) {
            res[0] = 0;
            res[1] = DIR_DOWN;
            res[2] = visible ? 8 : 20;
        }

        return res;
    }

    void tick() {

        // hornTimer is -1 while idle; checkCollisions sets it to 0 on a honk, and here it counts
        // past 100 before going back to -1, so a car honks about once per 100 ticks at most.
        if (hornTimer >= 0) {
            hornTimer++;
            if (hornTimer > 100) {
                hornTimer = -1;
            }
        }

        // Accelerates by 3 per tick toward cruiseSpeed, but a stopped car only starts again once
        // level.player.speed is at least 7; when the gap is not a multiple of 3, speed ends up to
        // 2 above cruiseSpeed.
        if (speed < cruiseSpeed) {
            if (level.player.speed >= 7 || speed != 0) {
                speed += 3;
            }
        }

        // In step 0 the car drives straight until it passes the decision point for its heading; in
        // step 1 it steers toward route until the angle matches.
        switch (step) {
            case 0:
                stopping = false;
                yielding = false;
                // Each heading has a decision threshold on its travel axis (dkx < 50 for RIGHT,
                // dkx > 90 for LEFT, dky < 50 for DOWN, dky > 90 for UP) and probes its own cell
                // offset in possibleDirs. One turn per heading is flagged stopping, which steers
                // at once, and the opposite one yielding, which waits for patience to run out;
                // keeping the heading sets neither.
                if (dkx < 50 && direction == DIR_RIGHT) {
                    byte dir = directionToTarget();
                    route = chooseMove(possibleDirs(0, 1), dir);
                    if (route[1] == DIR_DOWN) {
                        stopping = true;
                    } else if (route[1] == DIR_UP) {
                        // Ship cars with a positive dky triple their wait, e.g. patience 240
                        // becomes 720.
                        if (visible && dky > 0) {
                            patience *= 3;
                        }

                        yielding = true;
                    }
                    // With no open heading the car parks by zeroing speed and cruiseSpeed.
                    if (route[1] == 0) {
                        speed = 0;
                        cruiseSpeed = 0;
                    }
                    step++;
                } else if (dkx > 90 && direction == DIR_LEFT) {
                    byte dir = directionToTarget();
                    route = chooseMove(possibleDirs(1, 0), dir);
                    if (route[1] == DIR_UP) {
                        stopping = true;
                    } else if (route[1] == DIR_DOWN) {
                        if (visible && dky > 0) {
                            patience *= 3;
                        }

                        yielding = true;
                    }
                    if (route[1] == 0) {
                        speed = 0;
                        cruiseSpeed = 0;
                    }
                    // The LEFT probe uses the cell at x + 1, so the route x offset is shifted by
                    // one cell to match.
                    route[2] += TileMapRenderer.cellSize;
                    step++;
                } else if (dky < 50 && direction == DIR_DOWN) {
                    byte dir = directionToTarget();
                    route = chooseMove(possibleDirs(0, 0), dir);
                    if (route[1] == DIR_LEFT) {
                        stopping = true;
                    } else if (route[1] == DIR_RIGHT) {
                        if (visible) {
                            if (dkx > 0) {
                                patience *= 3;
                            }

                            yielding = true;
                        } else if (!visible) {
                            yielding = true;
                        }
                    }
                    if (route[1] == 0) {
                        speed = 0;
                        cruiseSpeed = 0;
                    }
                    step++;
                } else if (dky > 90 && direction == DIR_UP) {
                    byte dir = directionToTarget();
                    route = chooseMove(possibleDirs(1, 1), dir);
                    if (route[1] == DIR_RIGHT) {
                        stopping = true;
                    } else if (route[1] == DIR_LEFT) {
                        if (visible) {
                            if (dkx > 0) {
                                // This branch doubles patience where the other branches triple it.
                                patience *= 2;
                            }
                            yielding = true;
                        } else if (!visible) {
                            yielding = true;
                        }
                    }
                    if (route[1] == 0) {
                        speed = 0;
                        cruiseSpeed = 0;
                    }
                    step++;
                }
                break;
            case 1:
                int dx = route[2] - dkx;
                int dy = route[3] - dky;

                // A yielding car spends patience at its current speed per tick and starts steering
                // only once patience is negative; e.g. 240 at speed 60 reaches 0 after 4 ticks,
                // and steering begins on the 5th. A yielding car with speed 0 never turns.
                if (yielding) {
                    patience -= speed;
                    if (patience < 0) {

                        if (visible) {
                            advanceAngle(-2);
                        } else {
                            advanceAngle(-1);
                        }
                    }
                } else if (stopping) {
                    if (visible) {
                        advanceAngle(3);
                    } else {
                        advanceAngle(2);
                    }
                }

                // The turn ends when the angle is within 300 of route[0] or more than 3200 away,
                // which covers wrap-around such as angle 3400 against a target of 0. The angle
                // then snaps exactly, patience resets to 240 and the lane is realigned for the new
                // heading.
                int ddir = Math.abs(angle - route[0]);
                if (ddir < 300 || ddir > 3200) {
                    angle = route[0];
                    patience = 240;
                    snapToEdge(route[1]);
                    direction = (byte) route[1];
                    step = 0;
                    break;
                }
                break;
        }

        int tx = TileMapRenderer.viewX;
        int ty = TileMapRenderer.viewY;

        // The target cell is the view cell (viewX, viewY); arrived stays set once reached.
        if (!arrived) {

            if (xKoord == tx && yKoord == ty) {
                arrived = true;

            }
        }
        advanceTile();


        // Cars more than 2 cells from the view cell on either axis are removed, except fleeing
        // cars, ghosts and carIndex 0.
        if ((Math.abs(xKoord - tx) > 2 || Math.abs(yKoord - ty) > 2) && !fleeing && !ghost && carIndex > 0) {
            // Dadurch werden die Autos entfernt, wenn man sehr weit von ihnen entfernt ist
            level.removeGhost(carIndex);
        }

        advanceAngle(steerAmount);

        // syncPosition performs the actual move for this tick.
        syncPosition(step != 0);

    }

    /**
     * Turn state: step is 0 or 1 as used in tick, route holds the chooseMove result for the
     * pending turn, and patience is the budget a yielding turn spends before steering.
     */
    int step = 0;
    int spawnTick;
    int steerAmount = 0;
    int[] route = null;
    boolean stopping = false;
    boolean yielding = false;
    int patience = 240;

    /**
     * Dies gibt an, bei einem Crash Situationsabhängig Bremse auf Auto.
     */

    int crashPenalty = 0;

    /**
     * Stores other in slot dir, or clears the slot when access is false.
     */
    void setNeighbour(Car other, int dir, boolean access) {
        neighbours[dir] = access ? other : null;
    }

    int hornTimer = -1;

    void idle() {
    }

    /**
     * Three checks set speed and crashPenalty, the amount syncPosition adds to speed for the next
     * move: one against the player at the view position, one against the player's other car or
     * bounds, and one against other cars nearby or in the same cell. A ship car whose ship is dead
     * skips all of them.
     */
    void checkCollisions() {

        if (visible && ship.dead) {
            return;
        }


        // crashPenalty is recomputed from 0 on each call, so a penalty lasts for one move.
        crashPenalty = 0;
        if (Math.abs(TileMapRenderer.viewX - xKoord) < 2 && Math.abs(TileMapRenderer.viewY - yKoord) < 2) {
            // Pixel gap to the player: the cell difference times cellSize plus the player's shift,
            // minus the car's own offset.
            int dx = TileMapRenderer.shiftX
                    + (TileMapRenderer.viewX - xKoord)
                    * TileMapRenderer.cellSize;
            dx -= dkx;
            int dy = TileMapRenderer.shiftY
                    + (TileMapRenderer.viewY - yKoord)
                    * TileMapRenderer.cellSize;
            dy -= dky;
            int absDX = Math.abs(dx);
            int absDY = Math.abs(dy);
            // Within 32 pixels on both axes, a non-ship car honks once per hornTimer cycle, using
            // the crash sound for police once the mission checkpoint is done; crashPenalty becomes
            // speed / 4, e.g. 15 at speed 60.
            if (absDX < 32 && absDY < 32) {
                if (!visible) {
                    if (hornTimer < 0) {
                        if (isPolice && MissionScript.checkpointDone) {
                            SoundEffects.playCrash();
                        } else {
                            SoundEffects.playClick();
                        }
                        hornTimer = 0;
                    }
                }


                crashPenalty = speed / 4;
                // Within 28 pixels, a ship car reacts only while the player has no ship, killing
                // its ship within 12 pixels if the player is moving. While the player has a ship,
                // ship cars ignore it and other cars react only within 12 pixels.
                if (absDX < 28 && absDY < 28) {
                    if (visible && !level.player.visible) {
                        if (absDX <= 12 && absDY <= 12) {
                            if (level.player.speed != 0) {
                                ship.kill();
                            }
                            speed = 0;

                            cruiseSpeed = 0;
                        }
                        return;
                    }
                    if (level.player.visible) {
                        if (visible) {
                            return;
                        }
                        if (absDX > 12 || absDY > 12) {
                            return;
                        }
                    }
                    // A moving car reports the hit to level, and a fleeing one also parks; the
                    // player is nudged by the gap, and this car stops with no penalty.
                    if (speed > 0) {
                        level.onHit(fleeing, isPolice && MissionScript.checkpointDone);

                        if (fleeing) {
                            cruiseSpeed = 0;
                        }
                    }

                    level.player.nudgePan(dx, dy);
                    crashPenalty = 0;
                    speed = 0;
                }
            }
        }

        // Same test against the player's other car, or against the player when it has a ship and
        // the bonus is unlocked; getBounds is used as cell x, cell y, x offset and y offset, and
        // null skips the test.
        if (level.player.otherCar != null
                || level.player.visible && MissionScript.bonusUnlocked) {
            int bounds[] = level.player.getBounds();
            if (bounds != null) {
                int dx = bounds[2]
                        + (bounds[0] - xKoord)
                        * TileMapRenderer.cellSize;
                dx -= dkx;
                int dy = bounds[3]
                        + (bounds[1] - yKoord)
                        * TileMapRenderer.cellSize;
                dy -= dky;
                int absDX = Math.abs(dx);
                int absDY = Math.abs(dy);
                if (absDX < 30 && absDY < 30) {


                    // Within 30 pixels the car is slowed by 24. Within 28, a non-ship car gets
                    // crashPenalty -speed and speed 0, so the next move goes backwards while speed
                    // is still 0, e.g. old speed 24 gives a move of -24.
                    crashPenalty = -24;
                    if (absDX < 28 && absDY < 28) {
                        if (visible) {
                            if (absDX <= 12 && absDY <= 12) {
                                speed = 0;
                            }
                            return;
                        } else {
                            System.out.println("otherCar crash");
                            crashPenalty = -speed;
                            speed = 0;
                        }
                    }
                }
            }
        }

        // Only non-ship cars in mid-turn check other non-ship cars here; the cell test keeps cars
        // exactly one cell apart on some axis, and the pixel gap across that border must be under
        // 30 on both axes.
        if (step == 1 && !visible) {
            //Kollisionserkennung mit anderen Autos
            for (int i = 0; i < level.ghosts.length; i++) {

                if (level.ghosts[i] != null) {
                    Car other = level.ghosts[i];
                    if (!other.visible) {

                        if (!(Math.abs(other.xKoord - xKoord) == 1 || Math.abs(other.yKoord - yKoord) == 1)) {
                            continue;
                        }
                        int dx = TileMapRenderer.cellSize
                                * (xKoord - other.xKoord);
                        dx -= other.dkx;
                        dx += dkx;
                        int dy = TileMapRenderer.cellSize
                                * (yKoord - other.yKoord);
                        dy -= other.dky;
                        dy += dky;
                        if (Math.abs(dx) < 30 && Math.abs(dy) < 30) {
                            reactTo(other, dx, dy);
                            other.advanceTile();
                        }
                    }
                }
            }
        }
        // The cell value is read as a mask with bit i set for each level.ghosts[i] marked in this
        // cell.
        int value = level.cellValue(xKoord, yKoord);
        for (int i = 0; i < level.ghosts.length; i++) {
            if ((value & (1 << i)) != 0 && i != carIndex) {
                Car other = level.ghosts[i];
                if (other != null) {
                    if (other.yKoord == yKoord
                            && other.xKoord == xKoord) {
                        // Cars in the same cell with different non-zero headings are crossing:
                        // within 26 pixels on both axes they get crashPenalty -12 and neither is
                        // braked.
                        if (direction != other.direction && direction != 0
                                && other.direction != 0) {
                            if (Math.abs(dkx - other.dkx) < 26
                                    && Math.abs(dky - other.dky) < 26) {
                                crashPenalty = -12;
                            }
                            continue;
                        }
                        int dx = dkx - other.dkx;
                        int dy = dky - other.dky;


                        // When exactly one car of the pair carries a ship, they react only within
                        // 12 pixels and only while that ship is alive.
                        if (!visible || !other.visible) {

                            if (other.visible && !visible) {
                                if (Math.abs(dx) > 12 || Math.abs(dy) > 12 || other.ship.dead) {
                                    continue;
                                }
                            } else if (visible && !other.visible) {
                                if (Math.abs(dx) > 12 || Math.abs(dy) > 12 || ship.dead) {
                                    continue;
                                }
                            }
                        }

                        reactTo(other, dx, dy);
                        other.advanceTile();
                    }
                }
            }
        }
        advanceTile();
    }

    /**
     * Brakes one of two close cars based on this car's heading and the signed gap dx, dy (this car
     * minus other). For UP and LEFT, a positive gap under 30 stops other and a negative one stops
     * this car; DOWN and RIGHT swap the roles, and a gap of exactly 0 stops neither. With no
     * heading, other stops if either gap is under 30.
     */
    void reactTo(Car other, int dx, int dy) {
        switch (direction) {
            case 0:
                if (Math.abs(dx) < 30
                        || Math.abs(dy) < 30) {
                    other.speed = 0;
                }
                break;
            case DIR_UP:
                if (dy < 30 && dy > 0) {
                    other.speed = 0;
                } else if (dy > -30 && dy < 0) {
                    speed = 0;
                }
                break;
            case DIR_LEFT:
                if (dx < 30 && dx > 0) {
                    other.speed = 0;
                } else if (dx > -30 && dx < 0) {
                    speed = 0;
                }
                break;
            case DIR_DOWN:
                if (dy < 30 && dy > 0) {

                    System.out.println("CAR_" + carIndex + " breaking, going UP");
                    speed = 0;
                } else if (dy > -30 && dy < 0) {
                    other.speed = 0;
                }
                break;
            case DIR_RIGHT:
                if (dx < 30 && dx > 0) {
                    speed = 0;
                } else if (dx > -30 && dx < 0) {
                    other.speed = 0;
                }
                break;
        }

    }

    /**
     * Debug output of each filled neighbour slot with both cars' headings.
     */
    void logCollisions() {
        for (int i = 0; i < neighbours.length; i++) {

            if (neighbours[i] != null) {
                System.out.println("CAR_" + carIndex + ", Koll.: " + i + ", mDir: " + direction + ", hDir: " + neighbours[i].direction);
            }
        }
    }

    /**
     * Puts the car in its lane for heading dir by setting the cross-axis offset to one of two
     * values, picked by which side of the cell it is on, then lets advanceTile carry negative or
     * oversized values into the next cell. Ship cars use offset -16, e.g. LEFT gives dky 176 or 36
     * instead of 160 or 20, and RIGHT gives -36 or 104 instead of -20 or 120.
     */
    void snapToEdge(int dir) {
        int offset = 0;
        if (visible) {
            offset = -16;
        }

        switch (dir) {
            case DIR_LEFT:
                if (dky > 140) {
                    dky = 160 - offset;

                } else {
                    dky = 20 - offset;
                }
                break;
            case DIR_RIGHT:
                if (dky < 0) {
                    dky = -20 + offset;
                } else {
                    dky = 120 + offset;
                }
                break;
            case DIR_UP:
                if (dkx < 0) {
                    dkx = -20 + offset;
                } else {
                    dkx = 120 + offset;
                }
                break;
            case DIR_DOWN:
                if (dkx > 140) {
                    dkx = 160 - offset;
                } else {
                    dkx = 20 - offset;
                }
                break;
        }
        advanceTile();
    }

    /**
     * Berechnet die Richtung in die das Auto fahren soll
     */
    byte directionToTarget() {

        // Cells are compared first: an xKoord above viewX adds RIGHT and one below adds LEFT, and
        // likewise DOWN or UP for y. Only when both cells match are dkx and dky compared with
        // shiftX and shiftY. E.g. car cell (5, 3) with view cell (2, 3) gives RIGHT alone; the
        // same cell with equal offsets gives 0.
        byte ret = 0;
        ret |= (xKoord > TileMapRenderer.viewX ? DIR_RIGHT
                : (xKoord < TileMapRenderer.viewX ? DIR_LEFT : 0));
        ret |= (yKoord > TileMapRenderer.viewY ? DIR_DOWN
                : (yKoord < TileMapRenderer.viewY ? DIR_UP
                : 0));
        if (ret == 0) {
            ret |= (dkx > TileMapRenderer.shiftX ? DIR_RIGHT
                    : (dkx < TileMapRenderer.shiftX ? DIR_LEFT : 0));
            ret |= (dky > TileMapRenderer.shiftY ? DIR_DOWN
                    : (dky < TileMapRenderer.shiftY ? DIR_UP : 0));
        }
        return ret;
    }

    /**
     * Returns the headings open from the cell at offset (x, y) from the car, each tested with
     * isBlocking and the wallTypes[1][1] bit on the grid value: UP and LEFT read that cell, DOWN
     * reads row y - 1 and RIGHT column x - 1, so those neighbours must exist in grid. The reverse
     * of the current heading is never added.
     */
    byte possibleDirs(int x, int y) {

        x = xKoord + x;
        y = yKoord + y;
        byte ret = 0;
        if (TileMapRenderer.isBlocking(y, x, true)
                && !TileMapRenderer.hasShiftedBit(
                TileMapRenderer.grid[y][x],
                TileMapRenderer.wallTypes[1][1], TileMapRenderer.VERTICAL_SHIFT)) {
            if (direction != DIR_DOWN) {
                ret |= DIR_UP;
            }
        }
        if (TileMapRenderer.isBlocking(y, x, false)
                && !TileMapRenderer.hasBit(TileMapRenderer.grid[y][x],
                TileMapRenderer.wallTypes[1][1])) {
            if (direction != DIR_RIGHT) {
                ret |= DIR_LEFT;
            }
        }
        if (TileMapRenderer.isBlocking(y - 1, x, true)
                && !TileMapRenderer.hasShiftedBit(
                TileMapRenderer.grid[y - 1][x],
                TileMapRenderer.wallTypes[1][1], TileMapRenderer.VERTICAL_SHIFT)) {
            if (direction != DIR_UP) {
                ret |= DIR_DOWN;
            }
        }
        if (TileMapRenderer.isBlocking(y, x - 1, false)
                && !TileMapRenderer.hasBit(
                TileMapRenderer.grid[y][x - 1],
                TileMapRenderer.wallTypes[1][1])) {
            if (direction != DIR_LEFT) {
                ret |= DIR_RIGHT;
            }
        }
        return ret;
    }

    boolean hasBit(byte bitfield, byte mask) {
        return (bitfield & mask) != 0;
    }

    /**
     * Moves at most one cell per axis when an offset is outside 0 to cellSize - 1, shifting the
     * offset by cellSize and passing the new and old cell to markCell; e.g. dkx = cellSize + 5
     * becomes the next cell with dkx 5. An offset more than one cell out is only partly corrected
     * per call.
     */
    void advanceTile() {
        if (dkx >= TileMapRenderer.cellSize) {
            xKoord++;
            level.markCell(carIndex, xKoord, yKoord, xKoord - 1, yKoord,
                    false);
            dkx -= TileMapRenderer.cellSize;
        } else if (dkx < 0) {
            xKoord--;
            level.markCell(carIndex, xKoord, yKoord, xKoord + 1, yKoord,
                    false);
            dkx += TileMapRenderer.cellSize;
        }
        if (dky >= TileMapRenderer.cellSize) {
            yKoord++;
            level.markCell(carIndex, xKoord, yKoord, xKoord, yKoord - 1,
                    false);
            dky -= TileMapRenderer.cellSize;
        } else if (dky < 0) {
            yKoord--;
            level.markCell(carIndex, xKoord, yKoord, xKoord, yKoord + 1,
                    false);
            dky += TileMapRenderer.cellSize;
        }
    }

    /**
     * World pixel position at the previous syncPosition of a ship car; both start at 0, so the
     * first call reports the whole position as movement.
     */
    int lastScreenX = 0;
    int lastScreenY = 0;

    void syncPosition(boolean turning) {

        if (fleeing) {

            // A fleeing car gives the HUD the player's world pixel position (view cell times
            // cellSize plus shift) and its own, for computeDirection.
            level.hud.computeDirection(
                    TileMapRenderer.viewX
                            * TileMapRenderer.cellSize
                            + TileMapRenderer.shiftX,
                    TileMapRenderer.viewY
                            * TileMapRenderer.cellSize
                            + TileMapRenderer.shiftY,
                    (xKoord * TileMapRenderer.cellSize)
                            + dkx,
                    (yKoord * TileMapRenderer.cellSize)
                            + dky);

        }

        // The tables are indexed by Spinner.lastAngle / 100 and scaled by 1000; e.g. an entry of
        // 1000 at speed 24 with no penalty adds 24, and integer division drops fractions, so entry
        // 500 at speed 1 moves nothing.
        dkx += Spinner.cosTable[Spinner.lastAngle / 100] * (speed + crashPenalty) / 1000;
        dky -= Spinner.sinTable[Spinner.lastAngle / 100] * (speed + crashPenalty) / 1000;




        advanceTile();

        // Fahrer erhält die Bewegung seit dem letzten Aufruf
        if (visible && speed > 0) {

            // A dead ship stops the car; until the ship is visible it is checked against the
            // current cell on each call.
            if (ship.dead) {
                speed = 0;
            }

            if (!ship.visible) {

                ship.checkVisible(xKoord, yKoord);
            }

            int x = (xKoord * TileMapRenderer.cellSize) + dkx;
            int y = (yKoord * TileMapRenderer.cellSize) + dky;

            int tempX = x;
            int tempY = y;
            // y is flipped (previous minus current) while x is current minus previous, and they
            // are passed to the ship as (y, x).
            y = lastScreenY - y;
            x = x - lastScreenX;

            lastScreenY = tempY;
            lastScreenX = tempX;

            ship.computeDirection(y, x, false);

        }


        // Screen position relative to the view cell plus the map origin; the sprite is centred
        // horizontally on half the segment width from segmentBounds and drawn 19 pixels above.
        x = (xKoord - TileMapRenderer.viewX)
                * TileMapRenderer.cellSize + TileMapRenderer.originX + dkx;
        y = (yKoord - TileMapRenderer.viewY)
                * TileMapRenderer.cellSize + TileMapRenderer.originY + dky;

        // angle / 225 picks the sprite segment, e.g. angle 900 gives segment 4.
        segment = angle / 225;

        drawX = x - (Spinner.segmentBounds[segment][1]/2);

        drawY = y - 19;
    }

}
