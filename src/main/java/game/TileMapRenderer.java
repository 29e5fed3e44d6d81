/*
 * Draws and collides a scrolling top-down tile map in which each cell packs a floor colour and two
 * wall edges into one int. paint draws a 3x3 window of cells around (viewX, viewY) in three
 * passes: floor fills, then wall bars with tiled edge trims and dashes, then decoration sprites.
 * Every cell is positioned as (cell - view) * cellSize + origin. scroll moves the sub-cell offset
 * and shifts the view one cell at a time. hitTest checks a point against the walls meeting at one
 * cell corner and writes shiftX/shiftY, which scroll also updates. All state is static and shared,
 * so reset restores the starting view.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

abstract class TileMapRenderer
{
    static ParkingLevel screen;
    
    /**
     * Sprite atlas for decorations; spriteRects gives each sprite's source rectangle within it.
     */
    static Image decorImage = Settings.loadImage("/res/r/h.png");
    
    static final int COLOR_DARK = 0x666666;
    static final int COLOR_LIGHT = 0xCCCCCC;
    
    /**
     * Bit 3 of a wall nibble marks the wall as present, and bits 0-2 select its kind through
     * wallTypes[k][1], e.g. 9 = 8 + 1 is a present kind-0 wall.
     */
    static final int WALL_BIT = 3;
    /**
     * The vertical wall nibble sits 4 bits above the horizontal one, so its present bit is bit 7
     * and its kind bits are 4-6.
     */
    static final int VERTICAL_SHIFT = 4;
    
    /**
     * Column 1 is the kind bit tested for kind k; paint, getWallSize and getWallWidth all try
     * kinds in order 0, 1, 2 and take the first set bit.
     */
    static final int[][] wallTypes = { { 0, 0 }, { COLOR_DARK, 1 }, { COLOR_LIGHT, 2 } };
    /**
     * Per kind: thickness in pixels and bar colour. Kind 2 (20 px) is the thin wall that
     * isBlocking ignores and that hitTest only applies on foot.
     */
    static final int[][] wallSizes = { { 68, 0x333333 }, { 38, 0x333333 }, { 20, 0x660000 } };
    
    /**
     * Strips of square edge tiles laid side by side; drawEdgeTile picks one by index with the same
     * tile size for both strips.
     */
    static Image blockImage = Settings.loadImage("/res/r/b.png");
    static Image blockImageAlt = Settings.loadImage("/res/r/bsg.png");
    
    /**
     * Tile indices within the edge strips; INDEX_0 is also used as the heavy-kind bit number in
     * drawSideEdges.
     */
    static final int INDEX_0 = 0;
    static final int INDEX_1 = 1;
    static final int INDEX_2 = 2;
    static final int INDEX_3 = 3;
    static final int INDEX_4 = 4;
    static final int INDEX_5 = 5;
    
    static final int[] offsets = { INDEX_0, 12, 24, 33, 48, 60 };
    
    /**
     * Edge length of one square tile, taken from the strip's height; it must stay declared after
     * blockImage because static fields initialise in textual order.
     */
    static int blockHeight = blockImage.getHeight();
    
    // Cell flags: bits 0-3 horizontal wall (bit 3 = present, bits 0-2 = kind),
    // bits 4-7 the same for the vertical wall, bits 8-11 floor colour index
    static int[][] grid = { { 0, 0, 0, 0, 0, 0, 1024, 1024, 1024, 256, 256, 256, 256, 256, 256, 256 },
                       { 0, 12, 12, 144, 0, 12, 1184, 1024, 1024, 400, 256, 412, 256, 268, 268, 448 },
                       { 0, 0, 409, 1193, 1033, 153, 9, 1177, 1033, 409, 265, 265, 265, 265, 265, 400 },
                       { 0, 153, 400, 1194, 1034, 144, 12, 1168, 1036, 400, 268, 268, 448, 256, 256, 400 },
                       { 0, 9, 0, 9, 9, 9, 9, 1177, 1033, 1033, 265, 400, 460, 409, 265, 400 },
                       { 256, 153, 9, 9, 153, 9, 9, 1168, 1024, 460, 265, 265, 265, 410, 416, 256 },
                       { 256, 265, 409, 265, 409, 265, 409, 266, 266, 428, 268, 268, 256, 400, 266, 256 },
                       { 512, 524, 524, 512, 656, 522, 714, 522, 522, 522, 522, 522, 522, 666, 522, 512 },
                       { 768, 768, 768, 768, 912, 768, 960, 768, 768, 768, 768, 768, 768, 912, 768, 768 },
                       { 768, 768, 768, 768, 912, 768, 768, 768, 768, 768, 768, 768, 768, 912, 768, 768 },
                       { 768, 768, 768, 768, 912, 768, 768, 768, 768, 768, 768, 768, 768, 912, 768, 768 },
                       { 256, 416, 416, 256, 400, 256, 256, 256, 256, 256, 256, 256, 256, 400, 256, 256 },
                       { 256, 265, 265, 153, 9, 9, 9, 153, 9, 153, 9, 153, 9, 9, 153, 400 },
                       { 256, 460, 268, 144, 0, 0, 0, 144, 0, 144, 192, 144, 153, 144, 153, 400 },
                       { 256, 400, 256, 144, 160, 160, 10, 144, 10, 156, 204, 144, 153, 0, 153, 400 },
                       { 256, 409, 265, 409, 265, 265, 265, 409, 265, 409, 265, 409, 265, 265, 265, 448 },
                       { 256, 256, 256, 400, 256, 256, 266, 400, 416, 400, 256, 400, 256, 400, 256, 448 },
                       { 256, 256, 268, 268, 256, 416, 256, 265, 265, 400, 266, 400, 265, 409, 256, 448 },
                       { 256, 265, 265, 457, 265, 265, 265, 425, 265, 265, 265, 265, 265, 457, 265, 256 },
                       { 256, 256, 268, 256, 256, 266, 266, 266, 266, 266, 256, 268, 268, 268, 268, 256 } };
    
    /**
     * Floor colours picked by bits 8-11; the grid only uses indices 0 to 4, e.g. 1024 >> 8 = 4
     * gives 0x553311.
     */
    static final int[] cellColors = { 0x444444, 0x5500, 0xF4F4D5, 0x66CC, 0x553311 };
    
    /**
     * Cell edge in pixels; threshold and the run lengths in drawWallEdges use the literal 140
     * rather than this field.
     */
    static int cellSize = 140;
    static int thirdHeight = Settings.clipHeight / 3;
    
    /**
     * Cell whose top-left corner is drawn at (originX, originY).
     */
    static int viewX = 2;
    static int viewY = 2;
    
    /**
     * Screen position of the view cell's top-left corner, starting at the centre of the clip area.
     */
    static int originX = Settings.screenWidth / 2;
    static int originY = Settings.clipHeight / 2;
    
    /**
     * Sub-cell scroll position that scroll keeps between 0 and cellSize and copies into the
     * origin.
     */
    static int offsetX = originX;
    static int offsetY = originY;
    
    static int savedOriginX;
    static int savedOriginY;
    
    /**
     * Two thirds of a cell, 93 px, which computeCenter compares the origin against.
     */
    static final int threshold = 2 * 140 / 3;
    
    /**
     * Cell shifts accumulated by scroll, plus or minus 140 per crossed cell; hitTest overwrites
     * both with a point's offset from the scroll position.
     */
    static int shiftX = 0;
    static int shiftY = 0;
    
    /**
     * Source rectangles {x, y, width, height} in decorImage indexed by sprite number, e.g. sprite
     * 0 is a 32x48 area at (32, 0).
     */
    static int[][] spriteRects = { { 32, 0, 32, 48 }, { 64, 0, 62, 40 }, { 0, 48, 62, 39 }, { 64, 41, 32, 48 }, { 96, 41, 29, 30 }, { 125, 62, 51, 31 }, { 272, 267, 31, 41 }, { 129, 93, 32, 40 }, { 0, 87, 64, 62 }, { 64, 89, 64, 62 }, { 194, 136, 42, 63 }, { 67, 151, 78, 51 }, { 146, 136, 42, 61 }, { 0, 203, 79, 57 }, { 80, 202, 79, 57 }, { 126, 0, 64, 62 }, { 190, 0, 115, 88 }, { 177, 90, 127, 46 }, { 0, 261, 158, 57 }, { 0, 152, 64, 51 }, { 170, 202, 63, 96 }, { 240, 137, 64, 128 }, { 159, 298, 21, 19 }, { 222, 304, 27, 9 }, { 242, 268, 26, 30 } };
    
    // Decoration sprites per cell, indexed [column][row]; each entry is { sprite index, x, y }
    static byte[][][][] decorations = {{{{0, 14, 78}, {10, 22, 9}, {0, 51, 78}, {10, 85, 9}, {0, 95, 79}},
            {{0, 4, 9}, {0, 40, 9}, {0, 110, 9}}, {{1, 25, 86}, {12, 92, 24}}, {{21, 29, 10}},
            {{1, 30, 8}, {3, 58, 70}, {2, 103, 48}}, {{3, 48, -17}, {3, 57, 62}},
            {{3, 38, -16}, {5, 78, 51}, {5, 78, 91}}, {{5, 50, 2}}, {null}, {null}, {null},
            {{12, 38, 105}, {12, 58, 5}}, {{12, 38, -35}, {12, 48, 55}, {11, 101, 57}}, {{9, 57, 29}},
            {{13, 13, 76}, {9, 27, -3}}, {{13, 6, 30}}, {{19, 23, 43}, {12, 109, 52}}, {{13, 65, 32}}, {null}, {null}},
            {{{12, 43, 63}, {12, 92, 40}}, {{10, 43, 16}, {10, 43, 98}, {10, 92, 26}}, {{12, 7, 28}, {0, 57, 35}},
            {null}, {{2, -37, 48}, {3, 32, 45}, {3, 86, 42}}, {{3, 47, 44}, {2, 85, 51}},
            {{5, 9, 94}, {4, 22, 51}, {3, 63, 43}}, {{5, 25, 13}}, {null}, {null}, {null}, {{11, 31, -9}, {11, 31, 43}},
            {{11, -7, 57}, {11, 64, 57}}, {{7, 16, 63}, {9, 76, 13}}, {{16, 80, 1}}, {{13, 54, 49}, {13, 53, 109}},
            {{14, 43, 111}, {12, 53, 39}, {13, 53, -31}}, {{14, 43, -29}}, {{19, 37, 47}, {19, 115, 74}}, {null}},
            {{{12, 0, -29}, {12, 0, 61}, {12, 48, -1}, {12, 48, 60}, {0, 100, -2}}, {{10, 0, 13}, {10, 47, 24}},
            {{1, 47, 49}, {1, 47, 94}}, {{1, 46, 12}, {10, 50, 62}}, {{5, -9, 56}, {10, 50, 23}, {4, 109, 53}},
            {{2, 11, 51}, {3, 74, 44}, {3, 106, 43}}, {{5, 50, 47}, {2, 87, 85}}, {{5, 65, 12}}, {null}, {null}, {null},
            {{12, 39, 24}, {11, 91, 17}}, {{11, 3, 57}}, {{9, 18, 36}}, {{16, -60, 1}}, {{19, 14, 52}},
            {{13, 6, 72}, {6, 56, 13}}, {{19, 8, 14}, {6, 106, 49}}, {{19, -25, 74}, {19, 51, 75}},
            {{19, -17, 17}, {19, 52, 14}}},
            {{{0, 10, -2}, {0, 50, -2}, {0, 50, 54}, {0, 90, 20}}, {{0, 49, 41}, {0, 60, -14}, {0, 95, 41}},
            {{1, 37, 56}, {10, 109, 44}}, {{0, 35, 27}, {0, 83, 38}}, {{4, 10, 53}, {3, 51, 43}, {3, 97, 43}},
            {{5, 4, 55}, {4, 60, 54}}, {{5, 19, 48}, {5, 31, 97}}, {{5, 21, 11}}, {null}, {null}, {null},
            {{11, -49, 17}, {12, 41, 23}}, {{11, 56, 52}, {9, 54, 113}}, {{7, 51, 75}, {9, 54, -27}, {9, 108, 43}},
            {{7, 63, -3}, {7, 63, 47}}, {{13, 50, 47}}, {{13, 53, 71}, {6, 59, 24}},
            {{6, 6, 49}, {12, 54, 15}, {12, 103, 15}}, {{14, 18, 48}, {6, 18, 114}}, {null}},
            {{{0, 90, 47}, {0, 90, 102}}, {{12, 3, 31}, {12, 53, 24}}, {{1, 24, 56}}, {{1, 19, 38}},
            {{5, 11, 55}, {3, 81, 44}}, {{2, 51, 50}}, {{4, 52, 48}, {4, 59, 92}, {5, 99, 57}}, {{5, 56, 34}}, {null},
            {null}, {null}, {{11, 53, 35}}, {{11, 6, 52}, {8, 108, 54}},
            {{9, -7, 43}, {8, 40, -19}, {6, 58, 72}, {6, 101, 60}}, {{7, 32, 49}, {7, 78, 0}, {7, 78, 49}},
            {{19, 11, 47}, {19, 97, 52}}, {{12, 29, 88}}, {{13, 25, 24}}, {{13, 96, 50}}, {null}},
            {{{18, 2, 66}}, {{12, 20, 13}, {12, 64, 26}}, {{21, 44, 44}, {1, 112, 45}, {1, 112, 89}},
            {{21, 44, -96}, {12, 48, 31}, {12, 92, 20}}, {{5, -20, 55}, {5, 36, 55}, {4, 101, 54}},
            {{2, -18, 50}, {4, 59, 51}, {2, 105, 50}}, {{5, 27, 59}}, {{5, 31, 34}}, {null}, {null}, {null},
            {{6, 66, 48}, {12, 102, 8}}, {{8, -32, 54}, {7, 54, 45}, {7, 113, 45}},
            {{6, 1, 60}, {8, 35, 113}, {9, 59, -17}}, {{7, 32, 50}, {8, 35, -27}, {7, 79, 50}}, {{19, 70, 56}},
            {{20, -29, 16}, {12, 69, -1}}, {{6, 35, 45}, {13, 44, -19}, {6, 75, 45}},
            {{13, -44, 50}, {6, 74, 67}, {6, 114, 67}}, {{19, 6, 29}}},
            {{null}, {{0, 36, -18}, {1, 37, 46}, {12, 105, 26}}, {{1, -28, 45}, {1, -28, 89}, {1, 33, 45}, {1, 33, 89}},
            {{1, -4, 9}, {1, 31, 50}}, {{5, -4, 52}, {4, 55, 53}}, {{2, -35, 50}, {4, 47, 54}},
            {{3, 50, 47}, {2, 91, 55}}, {{5, 50, 40}}, {null}, {null}, {null}, {{12, 23, 28}, {12, 71, 28}},
            {{7, 5, 45}, {7, 61, 55}, {7, 61, 101}}, {{8, -7, 49}, {7, 60, 11}}, {{7, 21, 33}, {7, 59, 49}},
            {{15, 17, 44}}, {{13, 8, 33}}, {{14, 8, 16}, {19, 113, 43}}, {{14, 31, 50}}, {{19, 44, 29}}},
            {{null}, {{10, 12, 9}, {0, 65, 27}, {0, 97, 39}}, {{11, 51, 49}, {0, 53, 109}, {0, 93, 109}},
            {{10, 48, 25}, {10, 94, 28}}, {{21, 46, 46}}, {{21, 46, -94}, {3, 51, 55}, {3, 87, 40}},
            {{5, 19, 74}, {5, 47, 33}, {5, 81, 75}, {4, 109, 35}}, {{5, -1, 30}, {5, 83, 38}}, {null}, {null}, {null},
            {{12, 21, 18}, {6, 72, 48}, {6, 108, 28}}, {{6, 54, 51}, {6, 55, 104}, {6, 99, 60}, {6, 100, 113}},
            {{9, 49, 92}, {9, 78, 19}}, {{9, 49, 22}}, {{12, 50, 47}}, {{19, 48, 41}},
            {{19, -27, 43}, {6, 46, 47}, {6, 84, 47}}, {{13, 54, 48}}, {{19, -10, 29}, {14, 98, 27}}},
            {{{1, 11, 75}, {1, 32, 31}}, {{10, -4, 23}, {10, 50, 23}}, {{11, 13, 71}}, {{10, 4, 11}, {10, 50, 25}},
            {{2, -17, 50}, {2, -17, 97}, {3, 58, 55}, {4, 103, 44}, {17, 103, 80}},
            {{2, -17, 17}, {2, -14, 69}, {2, 60, 66}, {12, 75, -5}},
            {{4, -1, 75}, {4, 9, 35}, {5, 47, 34}, {5, 47, 75}}, {{5, 2, 37}, {4, 63, 42}, {4, 102, 35}}, {null},
            {null}, {null}, {{6, 4, 28}, {12, 52, 28}, {12, 102, 19}}, {{6, 4, 51}, {6, 5, 106}, {6, 54, 65}},
            {{8, 18, 42}}, {{6, -3, 36}, {6, 43, 36}}, {{15, -31, 53}, {12, 50, 54}}, {{19, 30, 40}}, {{19, 26, 43}},
            {{13, 69, 53}}, {{14, -42, 27}}},
            {{{10, 51, 3}, {10, 68, 91}}, {{10, 50, 27}, {12, 105, 25}}, {{2, 50, 48}, {10, 79, 95}},
            {{10, 49, 20}, {10, 92, 27}}, {{4, -1, 47}, {17, -37, 80}, {4, 32, 44}, {4, 66, 44}},
            {{3, 14, 10}, {5, 31, 93}, {4, 54, 14}, {4, 54, 52}, {5, 87, 93}, {4, 95, 52}},
            {{3, 31, 9}, {3, 31, 59}, {3, 68, 9}}, {{4, 1, 42}, {5, 41, 43}, {5, 111, 37}}, {null}, {null}, {null},
            {{12, 9, 18}, {12, 58, 28}, {6, 111, 47}}, {{7, 48, 102}, {7, 60, 54}, {7, 106, 84}},
            {{7, 48, 20}, {9, 62, 64}, {7, 94, -7}}, {{8, 63, 14}}, {{20, 53, 46}}, {{12, 52, 33}, {16, 109, 14}},
            {{19, 63, 36}}, {{14, 65, 48}}, {{13, 28, 30}}},
            {{{11, -1, 48}, {2, 34, 113}}, {{11, 16, 40}}, {{1, -22, 47}, {1, 5, 83}, {1, 71, 53}, {0, 90, 72}},
            {{1, -4, 50}, {1, 7, 10}, {0, 75, 31}, {12, 112, 19}}, {{5, -24, 55}, {5, 37, 55}},
            {{3, 2, 49}, {3, 40, 65}, {3, 83, 45}, {5, 91, 95}}, {{2, -24, 65}, {3, 47, 9}, {3, 77, 59}, {3, 88, 9}},
            {{4, 35, 36}, {4, 71, 36}, {5, 112, 35}}, {null}, {null}, {null}, {null}, {{7, 18, 84}, {7, 58, 54}},
            {{8, 15, 64}, {7, 16, 14}, {7, 62, 20}}, {{8, 16, 12}}, {{20, 19, 46}}, {{16, -19, 14}}, {{19, 15, 36}},
            {{14, 30, 109}}, {{14, 30, -31}}},
            {{{19, 85, 76}}, {{12, 57, 24}, {10, 104, 12}}, {{1, 5, 78}, {1, 80, 58}, {0, 109, 78}},
            {{12, 24, 19}, {1, 55, 100}, {12, 75, 19}}, {{1, 55, 5}, {1, 55, 50}},
            {{5, 13, 95}, {3, 57, 47}, {5, 99, 83}}, {{3, 1, 34}, {3, 42, 9}, {3, 42, 57}, {2, 86, 67}, {5, 93, 15}},
            {{5, 67, 34}}, {null}, {null}, {null}, {{10, 17, 24}, {11, 68, 26}},
            {{7, 55, 54}, {7, 55, 101}, {19, 110, 45}}, {{7, 55, 22}, {7, 55, 64}}, {{7, 55, 35}}, {{13, 62, 60}},
            {{12, 52, 103}, {12, 99, 24}}, {{12, 52, 29}}, {{13, 7, 68}, {6, 98, 83}}, {{14, 39, 11}}},
            {{{19, 60, 109}}, {{12, 12, 23}, {11, 70, 27}}, {{0, 26, 106}, {1, 32, 56}, {0, 106, 59}}, {{20, 24, 30}},
            {{0, 17, 35}, {0, 57, 35}}, {{4, 16, 97}, {3, 17, 46}, {3, 60, 45}, {4, 62, 96}},
            {{4, 17, 77}, {5, 22, -3}, {4, 40, 38}, {4, 62, 76}}, {{5, -15, 41}, {4, 62, 37}}, {null}, {null}, {null},
            {{11, 10, 36}}, {{19, -30, 45}, {6, 33, 50}, {6, 64, 50}, {19, 95, 45}}, {{6, 53, 46}},
            {{6, 50, 46}, {6, 96, 46}}, {{15, 31, 44}, {13, 95, 46}}, {{14, 7, 25}}, {{11, 9, 43}},
            {{6, -2, 83}, {13, 47, 48}}, {{14, -2, 11}, {6, 112, 14}}},
            {{{19, -9, 77}, {19, 60, 77}}, {{11, 10, 38}, {10, 93, 25}},
            {{0, 6, 59}, {0, 46, 49}, {5, 95, 61}, {21, 105, 105}}, {{2, 39, 49}, {21, 105, -35}}, {{1, 52, 50}},
            {{2, 49, 46}, {2, 49, 93}}, {{2, 49, 27}, {2, 49, 70}}, {{4, 55, 72}, {5, 77, 32}}, {null}, {null}, {null},
            {{12, 54, 26}, {11, 106, 33}}, {{7, 51, 49}, {7, 51, 93}}, {{7, 53, 9}, {6, 56, 61}},
            {{7, 3, 47}, {7, 53, 47}}, {{13, -45, 46}, {15, 35, 44}}, {{14, 56, 26}}, {{11, 55, 43}},
            {{6, 18, 80}, {6, 58, 80}}, {{6, 8, 24}, {6, 59, 14}, {6, 94, 14}}},
            {{{19, -10, 77}}, {{10, -3, 15}, {10, 40, 22}, {10, 80, 22}}, {{21, -35, 105}, {21, 30, 44}},
            {{21, -35, -35}, {21, 30, -96}, {5, 39, 37}}, {{1, -18, 50}, {12, 49, 47}},
            {{1, 30, 71}, {12, 38, -11}, {1, 100, 49}}, {{2, -12, 62}, {3, 57, 25}},
            {{4, 1, 41}, {4, 34, 46}, {5, 106, 39}}, {null}, {null}, {null}, {{11, -6, 33}, {11, 67, 33}}, {null},
            {null}, {null}, {{12, 75, 54}}, {{12, 3, 24}, {9, 58, 89}}, {{9, 58, 21}}, {{6, 22, 47}, {14, 61, 51}},
            {{14, 17, 8}}},
            {{null}, {{10, 21, 20}, {2, 49, 108}, {10, 61, 20}}, {null}, {{0, 51, 4}, {6, 51, 59}},
            {{6, 51, -5}, {6, 51, 45}}, {{6, 32, 88}}, {{2, 18, 66}, {6, 32, 4}, {3, 89, 61}}, {{4, 54, 48}}, {null},
            {null}, {null}, {{11, 6, 33}, {11, 50, 97}}, {{12, 50, -16}, {11, 50, 87}}, {{12, 50, -27}},
            {{19, 51, 69}, {12, 52, -21}}, {{12, 24, 76}, {19, 51, -12}}, {{16, 21, 28}}, {null}, {null}, {null}}};
    
    static void setScreen(ParkingLevel mb)
    {
        screen = mb;
    }
    
    /**
     * Restores the starting view: cell (2, 2) at the centre of the clip area, offset equal to the
     * origin and no accumulated shift, since all of this static state outlives any earlier use.
     */
    static void reset()
    {
        viewX = 2;
        viewY = 2;
        originX = Settings.screenWidth / 2;
        originY = Settings.clipHeight / 2;
        offsetX = originX;
        offsetY = originY;
        shiftX = 0;
        shiftY = 0;
    }
    
    /**
     * Moves the map by a pixel delta, wrapping the offset back into 0..cellSize and moving the
     * view cell the opposite way, e.g. offsetX 130 + 20 = 150 becomes 10 with viewX one lower and
     * shiftX up by 140. Each axis wraps at most once per call, so a delta larger than cellSize
     * leaves the offset out of range.
     */
    static void scroll(int deltaX, int deltaY)
    {
        TileMapRenderer.offsetX += deltaX;
        TileMapRenderer.offsetY += deltaY;
        // An offset past the cell's right edge means the previous column's corner, at offsetX -
        // 140, is now on screen, so that column becomes the view column.
        if (offsetX > cellSize)
        {
            TileMapRenderer.offsetX -= cellSize;
            viewX--;
            shiftX += cellSize;
            // Prints view and shift to the console on every wrap.
            System.out.println(viewX + "|" + shiftX + "..." + viewY + "|" + shiftY);
        }
        else if (offsetX < 0)
        {
            TileMapRenderer.offsetX += cellSize;
            viewX++;
            shiftX -= cellSize;
            System.out.println(viewX + "|" + shiftX + "..." + viewY + "|" + shiftY);
        }
        if (offsetY > cellSize)
        {
            TileMapRenderer.offsetY -= cellSize;
            viewY--;
            shiftY += cellSize;
            System.out.println(viewX + "|" + shiftX + "..." + viewY + "|" + shiftY);
        }
        else if (offsetY < 0)
        {
            TileMapRenderer.offsetY += cellSize;
            viewY++;
            shiftY -= cellSize;
            System.out.println(viewX + "|" + shiftX + "..." + viewY + "|" + shiftY);
        }
        // The origin follows the offset, except that at column 0 the x origin is pinned to 0 so
        // the map's left edge sits at the screen's left edge.
        originX = offsetX;
        originY = offsetY;
        if (viewX == 0)
        {
            originX = 0;
            System.out.println(originX);
        }
    }
    
    /**
     * Chooses how many cells before the view cell the 3x3 window starts on each axis: with the
     * corner more than 93 px in, two earlier cells are visible, otherwise one. E.g. originX 120
     * gives 2, so columns viewX-2 to viewX are drawn.
     */
    static int[] computeCenter()
    {
        return (new int[] { originX > threshold ? 2 : 1, originY > threshold ? 2 : 1 });
    }
    
    /**
     * Fills one cell with its floor colour after setting the clip to the cell's rectangle; cells
     * outside the grid are skipped.
     */
    static void drawCell(Graphics g, int col, int row)
    {
        if (!inBounds(row, col))
        {
            return;
        }
        // E.g. 400 >> 8 & 15 = 1 selects 0x5500.
        g.setColor(cellColors[(grid[row][col] >> 8) & 15]);
        Settings.setClipRect(g, (col - viewX) * cellSize + originX, (row - viewY) * cellSize + originY, cellSize, cellSize);
        g.fillRect((col - viewX) * cellSize + originX, (row - viewY) * cellSize + originY, cellSize, cellSize);
    }
    
    /**
     * Draws the window in three passes over the same cells so that every floor is filled before
     * any wall and every wall before any decoration; walls overhang into neighbouring cells by
     * half their thickness, so a merged pass would let a later floor cover them.
     */
    static void paint(Graphics g)
    {
        int[] center = computeCenter();
        
        // Rows run from viewY - center to viewY + 2 - center; rows above the grid are skipped and
        // the loop stops past the last row, and columns are handled the same way.
        for (int y = viewY - center[1]; y < viewY + 3 - center[1]; y++)
        {
            if (y < 0)
            {
                continue;
            }
            if (y >= grid.length)
            {
                break;
            }
            for (int x = viewX - center[0]; x < viewX + 3 - center[0]; x++)
            {
                if (x < 0)
                {
                    continue;
                }
                if (x >= grid[y].length)
                {
                    break;
                }
                drawCell(g, x, y);
            }
        }
        for (int y = viewY - center[1]; y < viewY + 3 - center[1]; y++)
        {
            if (y < 0)
            {
                continue;
            }
            if (y >= grid.length)
            {
                break;
            }
            for (int x = viewX - center[0]; x < viewX + 3 - center[0]; x++)
            {
                if (x < 0)
                {
                    continue;
                }
                if (x >= grid[y].length)
                {
                    break;
                }
                if (!inBounds(y, x))
                {
                    continue;
                }
                
                // Horizontal wall: a bar on the cell's top edge, centred on it and extended half
                // its thickness past both corners, e.g. a 68 px wall fills 208x68 starting 34 px
                // left of and above the corner.
                if (hasBit(grid[y][x], WALL_BIT))
                {
                    for (int k = 0; k < wallTypes.length; k++)
                    {
                        if (hasBit(grid[y][x], wallTypes[k][1]))
                        {
                            int wallSize = wallSizes[k][0] / 2;
                            
                            g.setColor(wallSizes[k][1]);
                            Settings.setClipRect(g, (x - viewX) * cellSize - wallSize + originX, (y - viewY) * cellSize - wallSize + originY, cellSize + wallSizes[k][0], wallSizes[k][0]);
                            g.fillRect((x - viewX) * cellSize - wallSize + originX, (y - viewY) * cellSize - wallSize + originY, cellSize + wallSizes[k][0], wallSizes[k][0]);
                            
                            // Only heavy and medium walls get tiled edge trims, and only heavy
                            // walls get the light dashes; drawWallEdges receives the half
                            // thickness.
                            if (k < 2)
                            {
                                drawWallEdges(g, wallSizes[k][0] / 2, y, x, viewY, viewX, false);
                                if (k == 0)
                                {
                                    drawSideEdges(g, false, x, y);
                                }
                            }
                            break;
                        }
                    }
                }
                
                // Vertical wall: a bar on the cell's left edge, centred on it.
                if (hasShiftedBit(grid[y][x], WALL_BIT, VERTICAL_SHIFT))
                {
                    for (int k = 0; k < wallTypes.length; k++)
                    {
                        if (hasShiftedBit(grid[y][x], wallTypes[k][1], VERTICAL_SHIFT))
                        {
                            int wallSize = wallSizes[k][0] / 2;
                            // Thin vertical wall: wallSizes[2][0] / 2 is 10, so the second branch
                            // always runs and the bar starts below the left neighbour's horizontal
                            // wall, e.g. a 68 px wall there gives -34, so the bar starts 34 px
                            // under the top and is 106 px tall; with no wall there it starts at
                            // the top.
                            if (k == 2)
                            {
                                wallSize = wallSizes[k][0] / 2;
                                wallSize = wallSize == 0 ? wallSize : getWallSize(y, x - 1) / -2;
                            }
                            
                            g.setColor(wallSizes[k][1]);
                            Settings.setClipRect(g, (x - viewX) * cellSize - wallSizes[k][0] / 2 + originX, (y - viewY) * cellSize - wallSize + originY, wallSizes[k][0], cellSize + wallSize);
                            g.fillRect((x - viewX) * cellSize - wallSizes[k][0] / 2 + originX, (y - viewY) * cellSize - wallSize + originY, wallSizes[k][0], cellSize + wallSize);
                            
                            if (k < 2)
                            {
                                drawWallEdges(g, wallSizes[k][0] / 2, y, x, viewY, viewX, true);
                                if (k == 0)
                                {
                                    drawSideEdges(g, true, x, y);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        
        for (int y = viewY - center[1]; y < viewY + 3 - center[1]; y++)
        {
            if (y < 0)
            {
                continue;
            }
            if (y >= grid.length)
            {
                break;
            }
            for (int x = viewX - center[0]; x < viewX + 3 - center[0]; x++)
            {
                if (x < 0)
                {
                    continue;
                }
                if (x >= grid[y].length)
                {
                    break;
                }
                
                // A cell without decorations holds a single null entry, so only index 0 needs
                // testing.
                if (decorations[x][y][0] != null)
                {
                    drawDecorations(g, x, y);
                }
            }
        }
    }
    
    /**
     * Draws each sprite of a cell: the clip is the sprite's size placed at the cell corner plus
     * its x, y, and the whole atlas is drawn shifted back by the sprite's source position so only
     * that rectangle shows. E.g. {0, 14, 78} clips 32x48 at corner + (14, 78) and draws the atlas
     * at corner + (-18, 78); negative offsets overhang into neighbours.
     */
    static void drawDecorations(Graphics g, int col, int row)
    {
        byte[][] decoration = decorations[col][row];
        for (int k = 0; k < decoration.length; k++)
        {
            Settings.setClipRect(g, (col - viewX) * cellSize + decoration[k][1] + originX, (row - viewY) * cellSize + decoration[k][2] + originY, spriteRects[decoration[k][0]][2], spriteRects[decoration[k][0]][3]);
            g.drawImage(decorImage, (col - viewX) * cellSize + decoration[k][1] - spriteRects[decoration[k][0]][0] + originX, (row - viewY) * cellSize + decoration[k][2] - spriteRects[decoration[k][0]][1] + originY, 0);
        }
    }
    
    /**
     * Paints light dashes along a heavy wall: 18x2 along a horizontal wall or 2x18 along a
     * vertical one, spaced 28 px from the cell corner. Indices -1 to 5 give offsets -28 to 140. A
     * crossing heavy wall at the start corner drops the first two dashes, and one at the far
     * corner drops the last.
     */
    static void drawSideEdges(Graphics g, boolean shiftedFlag, int x, int y)
    {
        g.setColor(0xEEEEEE);
        int width = shiftedFlag ? 2 : 18;
        int height = shiftedFlag ? 18 : 2;
        int xIncrement = shiftedFlag ? 0 : (18 + 10);
        int yIncrement = shiftedFlag ? (18 + 10) : 0;
        int from = -1;
        int to = 6;
        if (shiftedFlag)
        {
            // The start corner of a vertical wall touches this cell's horizontal wall and the left
            // neighbour's. The end check reads grid[y + 1] without inBounds, so a row must exist
            // below.
            if (hasBit(grid[y][x], INDEX_0) || (inBounds(y, x - 1) && hasBit(grid[y][x - 1], INDEX_0)))
            {
                from = 1;
            }
            if (hasBit(grid[y + 1][x], INDEX_0))
            {
                to = 5;
            }
        }
        else
        {
            // The start corner of a horizontal wall touches this cell's vertical wall and the
            // upper neighbour's. The end check reads grid[y][x + 1] without inBounds, so a column
            // must exist to the right.
            if (hasShiftedBit(grid[y][x], INDEX_0, VERTICAL_SHIFT) || (inBounds(y - 1, x) && hasShiftedBit(grid[y - 1][x], INDEX_0, VERTICAL_SHIFT)))
            {
                from = 1;
            }
            if (hasShiftedBit(grid[y][x + 1], INDEX_0, VERTICAL_SHIFT))
            {
                to = 5;
            }
        }
        for (int k = from; k < to; k++)
        {
            Settings.setClipRect(g, (x - viewX) * cellSize + originX + xIncrement * k, (y - viewY) * cellSize + originY + yIncrement * k, width, height);
            g.fillRect((x - viewX) * cellSize + originX + xIncrement * k, (y - viewY) * cellSize + originY + yIncrement * k, width, height);
        }
    }
    
    /**
     * Draws tile chunkId of a strip as a blockHeight square at (x, y) relative to the origin: clip
     * to the square, then draw the strip shifted left by chunkId tiles, e.g. chunk 3 puts the
     * strip at x - 3 * blockHeight.
     */
    static void drawEdgeTile(Graphics g, int x, int y, int chunkId, boolean fancyFlag)
    {
        Settings.setClipRect(g, x + originX, y + originY, blockHeight, blockHeight);
        if (fancyFlag)
        {
            g.drawImage(blockImageAlt, x - blockHeight * chunkId + originX, y + originY, 0);
        }
        else
        {
            g.drawImage(blockImage, x - blockHeight * chunkId + originX, y + originY, 0);
        }
    }
    
    /**
     * Lays runs of edge tiles along both long sides of a heavy or medium wall, where wallSize is
     * the half thickness. Each run starts with a chosen end tile and then repeats a middle tile
     * every blockHeight px. The ends of each run move in or out by the half thickness of crossing
     * walls, found through isBlocking, getWallSize and getWallWidth. The viewY and viewX
     * parameters shadow the fields and receive their values from paint.
     */
    static void drawWallEdges(Graphics g, int wallSize, int y, int x, int viewY, int viewX, boolean shiftedFlag)
    {
        if (shiftedFlag)
        {
            int from;
            int initialChunkId = INDEX_4;
            int to = 140;
            int initialX = 0;
            boolean fancyFlag = false;
            // Left side of a vertical wall: if the left neighbour's top wall meets this corner,
            // the run starts below it with alt tile 2; otherwise it starts one tile above this
            // cell's own top wall, capped with tile 0 when the wall does not continue upward.
            if (isBlocking(y, x - 1, false))
            {
                initialX = getWallSize(y, x - 1) / 2;
                initialChunkId = INDEX_2;
                fancyFlag = true;
            }
            else
            {
                initialX = getWallSize(y, x) / -2 - blockHeight;
                if (!isBlocking(y - 1, x, true))
                {
                    initialChunkId = INDEX_0;
                }
                fancyFlag = false;
            }
            
            // Stretches the run over half the lower cell's top wall when that wall crosses here
            // and does not continue to the left.
            if (isBlocking(y + 1, x, false))
            {
                if (!isBlocking(y + 1, x - 1, false))
                {
                    to += getWallSize(y + 1, x) / 2;
                }
            }
            
            from = initialX;
            
            for (int k = from; k < to; k += blockHeight)
            {
                // Only the first tile of a run uses the chosen end tile; the rest use middle tile
                // 4.
                int chunkId = k == initialX ? initialChunkId : INDEX_4;
                drawEdgeTile(g, (x - viewX) * cellSize - wallSize - blockHeight, (y - viewY) * cellSize + k, chunkId, fancyFlag);
            }
            
            // A vertical wall ending on a horizontal wall below gets tile 3 placed past that
            // wall's near half.
            if (!isBlocking(y + 1, x, true))
            {
                if (isBlocking(y + 1, x, false))
                {
                    drawEdgeTile(g, (x - viewX) * cellSize - wallSize - blockHeight, (y - viewY) * cellSize + cellSize + getWallSize(y + 1, x) / 2, INDEX_3, false);
                }
            }
            
            from = 0;
            to = 140;
            initialChunkId = INDEX_4;
            
            // Right side: the run restarts at 0..140 and, when the lower cell has no blocking top
            // wall but the lower-left cell has a wall, stretches by the difference of their
            // horizontal half thicknesses.
            if (!isBlocking(y + 1, x, false))
            {
                if (isOccupied(y + 1, x - 1))
                {
                    to += getWallSize(y + 1, x - 1) / 2 - getWallSize(y + 1, x) / 2;
                }
            }
            
            if (isBlocking(y, x - 1, false))
            {
                if (isBlocking(y - 1, x - 1, false))
                {
                    if (!isBlocking(y - 1, x, true))
                    {
                        initialChunkId = INDEX_2;
                    }
                }
            }
            
            // A top wall in this cell starts the right-side run below it with alt tile 0;
            // otherwise the run starts one tile above the left neighbour's top wall, and fancyFlag
            // keeps the left side's value when the wall continues upward.
            if (isBlocking(y, x, false))
            {
                initialX = getWallSize(y, x) / 2;
                initialChunkId = INDEX_0;
                fancyFlag = true;
            }
            else
            {
                if (!isBlocking(y - 1, x, true))
                {
                    initialChunkId = INDEX_2;
                    fancyFlag = true;
                }
                initialX = wallSize / -2;
                initialX = getWallSize(y, x - 1) / -2 - blockHeight;
            }
            
            from = initialX;
            for (int k = from; k < to; k += blockHeight)
            {
                int chunkId = k == initialX ? initialChunkId : INDEX_4;
                drawEdgeTile(g, (x - viewX) * cellSize + wallSize, (y - viewY) * cellSize + k, chunkId, fancyFlag);
            }
        }
        else
        {
            // Top side of a horizontal wall: when the upper cell's vertical wall meets the left
            // corner, the run starts right of it with alt tile 3; otherwise it starts two tiles
            // before the corner, less a quarter of the thickness because wallSize is already a
            // half.
            int initialImageX = INDEX_1;
            int initialX = 140;
            int wallWidth = wallSize;
            boolean fancyFlag = false;
            
            if (isBlocking(y - 1, x, true))
            {
                wallWidth = getWallWidth(y - 1, x) / 2;
                initialImageX = INDEX_1 + INDEX_2;
                fancyFlag = true;
            }
            else
            {
                wallWidth = wallSize / -2;
                wallWidth = wallWidth - blockHeight * 2;
                fancyFlag = true;
            }
            
            int to = initialX;
            
            // A vertical wall in the upper-right cell ends the run one tile before it, and alt
            // tile 5 then closes it; otherwise a vertical wall in the right neighbour stretches
            // the run by half that wall's width.
            if (isBlocking(y - 1, x + 1, true))
            {
                to -= getWallWidth(y - 1, x + 1) / 2 + blockHeight;
            }
            else
            {
                if (isBlocking(y, x + 1, true))
                {
                    to += getWallWidth(y, x + 1) / 2;
                }
            }
            
            int from = wallWidth;
            for (int k = from; k < to; k += blockHeight)
            {
                // Only the first tile uses the chosen end tile; the rest use middle tile 1.
                int imageX = k == wallWidth ? initialImageX : INDEX_1;
                drawEdgeTile(g, (x - viewX) * cellSize + k, (y - viewY) * cellSize - wallSize - blockHeight, imageX, fancyFlag);
            }
            
            if (isBlocking(y - 1, x + 1, true))
            {
                drawEdgeTile(g, (x - viewX) * cellSize + to, (y - viewY) * cellSize - wallSize - blockHeight, INDEX_5, true);
            }
            
            // Bottom side: this cell's own vertical wall starts the run half its width before the
            // corner. Without one, a left top wall together with the upper cell's vertical wall
            // starts the run half that width after the corner. With neither side wall, the run
            // starts half the upper wall's width, or a quarter thickness, before the corner.
            to = 140;
            int initialY = 0;
            
            if (isBlocking(y, x, true) || isBlocking(y, x - 1, false))
            {
                if (isBlocking(y, x, true))
                {
                    initialY -= getWallWidth(y, x) / 2;
                }
                else
                {
                    if (isBlocking(y, x - 1, false))
                    {
                        if (isBlocking(y - 1, x, true))
                        {
                            initialY += getWallWidth(y - 1, x) / 2;
                        }
                    }
                }
            }
            else
            {
                if (isBlocking(y - 1, x, true))
                {
                    initialY = initialY - getWallWidth(y - 1, x) / 2;
                }
                else
                {
                    initialY = -wallSize / 2;
                }
            }
            
            // Without a vertical wall in the right neighbour, the run stretches by half the
            // upper-right cell's vertical width, which is 0 when that cell has none.
            if (!isBlocking(y, x + 1, true))
            {
                to += getWallWidth(y - 1, x + 1) / 2;
            }
            
            from = initialY;
            for (int k = from; k < to; k += blockHeight)
            {
                drawEdgeTile(g, (x - viewX) * cellSize + k, (y - viewY) * cellSize + wallSize, INDEX_1, false);
            }
            
            // With no wall of any kind in the right neighbour, tile 5 closes the bottom run at its
            // end.
            if (!isOccupied(y, x + 1))
            {
                drawEdgeTile(g, (x - viewX) * cellSize + to, (y - viewY) * cellSize + getWallSize(y, x) / 2, INDEX_5, false);
            }
        }
    }
    
    /**
     * Takes the row first and checks columns against row 0's length, which relies on all rows
     * being as long as row 0.
     */
    static boolean inBounds(int y, int x)
    {
        return y > -1 && x > -1 && y < grid.length && x < grid[0].length;
    }
    
    /**
     * Thickness of the cell's vertical wall from the first set kind bit, or 0 when the cell is
     * outside the grid, has no wall, or has one with no kind bit; e.g. 153 has bits 7 and 4 set,
     * giving 68.
     */
    static int getWallWidth(int y, int x)
    {
        if (!inBounds(y, x))
        {
            return 0;
        }
        if (!hasShiftedBit(grid[y][x], WALL_BIT, VERTICAL_SHIFT))
        {
            return 0;
        }
        for (int k = 0; k < wallTypes.length; k++)
        {
            if (hasShiftedBit(grid[y][x], wallTypes[k][1], VERTICAL_SHIFT))
            {
                return wallSizes[k][0];
            }
        }
        return 0;
    }
    
    /**
     * Same for the horizontal wall; e.g. 12 = present + kind 2 gives 20.
     */
    static int getWallSize(int y, int x)
    {
        if (!inBounds(y, x))
        {
            return 0;
        }
        if (!hasBit(grid[y][x], WALL_BIT))
        {
            return 0;
        }
        for (int k = 0; k < wallTypes.length; k++)
        {
            if (hasBit(grid[y][x], wallTypes[k][1]))
            {
                return wallSizes[k][0];
            }
        }
        return 0;
    }
    
    /**
     * True for a present heavy or medium wall on the chosen edge, which is vertical when
     * shiftedFlag is set; thin kind-2 walls and cells outside the grid never count, so edge trims
     * pass through them.
     */
    static boolean isBlocking(int y, int x, boolean shiftedFlag)
    {
        if (shiftedFlag)
        {
            return (inBounds(y, x) && (hasShiftedBit(grid[y][x], WALL_BIT, VERTICAL_SHIFT) && !hasShiftedBit(grid[y][x], wallTypes[2][1], VERTICAL_SHIFT)));
        }
        else
        {
            return (inBounds(y, x) && (hasBit(grid[y][x], WALL_BIT) && !hasBit(grid[y][x], wallTypes[2][1])));
        }
    }
    
    /**
     * True for any wall, thin ones included, on either edge of an in-grid cell.
     */
    static boolean isOccupied(int y, int x)
    {
        return inBounds(y, x) && (hasBit(grid[y][x], WALL_BIT) || hasShiftedBit(grid[y][x], WALL_BIT, VERTICAL_SHIFT));
    }
    
    static boolean hasBit(int mat, int id)
    {
        return (mat & (1 << id)) != 0;
    }
    
    /**
     * Tests a bit of the vertical nibble, e.g. id 3 with shift 4 is bit 7.
     */
    static boolean hasShiftedBit(int mat, int id, int shift)
    {
        return (mat & ((1 << id) << shift)) != 0;
    }
    
    /**
     * Tests whether a point collides with the walls meeting at one corner. m and n are taken
     * relative to offsetX/offsetY, and past 4/7 of a cell (80 px) the point switches to the next
     * column or row's corner with a negative coordinate, e.g. 100 becomes -40 and x becomes x + 1.
     * That relative position is left in shiftX/shiftY.
     */
    static boolean hitTest(int x, int y, int m, int n, boolean onFoot)
    {
        shiftX = m - offsetX;
        shiftY = n - offsetY;
        m = shiftX;
        n = shiftY;
        if (shiftX > cellSize * 4 / 7)
        {
            m = shiftX - cellSize;
            x = 1 + x;
        }
        if (shiftY > cellSize * 4 / 7)
        {
            n = shiftY - cellSize;
            y = 1 + y;
        }
        // On foot, heavy and medium wall bands widen by 10 px across their thickness and thin
        // walls also block, e.g. a heavy wall covers -44 < n < 44; otherwise thin walls are
        // passable.
        final int margin = onFoot ? 10 : 0;
        if (!inBounds(y, x))
        {
            return false;
        }
        // The cell's own top wall reaches from the corner to the right, so only m > -half is
        // required; its own left wall likewise reaches downward.
        boolean horizontal0 = (hasBit(grid[y][x], wallTypes[0][1]) && n > -wallSizes[0][0] / 2 - margin && n < wallSizes[0][0] / 2 + margin && m > -wallSizes[0][0] / 2);
        boolean horizontal1 = hasBit(grid[y][x], wallTypes[1][1]) && n > -wallSizes[1][0] / 2 - margin && n < wallSizes[1][0] / 2 + margin && m > -wallSizes[1][0] / 2;
        boolean horizontal2 = (onFoot && hasBit(grid[y][x], wallTypes[2][1]) && n > -wallSizes[2][0] / 2 && n < wallSizes[2][0] / 2 && m > -wallSizes[2][0] / 2);
        boolean vertical0 = hasShiftedBit(grid[y][x], wallTypes[0][1], VERTICAL_SHIFT) && m > -wallSizes[0][0] / 2 - margin && m < wallSizes[0][0] / 2 + margin && n > -wallSizes[0][0] / 2;
        boolean vertical1 = (hasShiftedBit(grid[y][x], wallTypes[1][1], VERTICAL_SHIFT) && m > -wallSizes[1][0] / 2 - margin && m < wallSizes[1][0] / 2 + margin && n > -wallSizes[1][0] / 2);
        boolean vertical2 = (onFoot && hasShiftedBit(grid[y][x], wallTypes[2][1], VERTICAL_SHIFT) && m > -wallSizes[2][0] / 2 && m < wallSizes[2][0] / 2 && n > -wallSizes[2][0] / 2);
        // The left neighbour's top wall reaches the same corner from the left, so it needs m <
        // half.
        if (inBounds(y, x - 1))
        {
            boolean leftHorizontal0 = (hasBit(grid[y][x - 1], wallTypes[0][1]) && n > -wallSizes[0][0] / 2 - margin && n < wallSizes[0][0] / 2 + margin && m < wallSizes[0][0] / 2);
            boolean leftHorizontal1 = (hasBit(grid[y][x - 1], wallTypes[1][1]) && n > -wallSizes[1][0] / 2 - margin && n < wallSizes[1][0] / 2 + margin && m < wallSizes[1][0] / 2);
            boolean leftHorizontal2 = (onFoot && hasBit(grid[y][x - 1], wallTypes[2][1]) && n > -wallSizes[2][0] / 2 && n < wallSizes[2][0] / 2 && m < wallSizes[2][0] / 2);
            if (leftHorizontal0 || leftHorizontal1 || leftHorizontal2)
            {
                return true;
            }
        }
        // The upper neighbour's left wall reaches the same corner from above, so it needs n <
        // half.
        if (inBounds(y - 1, x))
        {
            boolean upperVertical0 = (hasShiftedBit(grid[y - 1][x], wallTypes[0][1], VERTICAL_SHIFT) && m > -wallSizes[0][0] / 2 - margin && m < wallSizes[0][0] / 2 + margin && n < wallSizes[0][0] / 2);
            boolean upperVertical1 = (hasShiftedBit(grid[y - 1][x], wallTypes[1][1], VERTICAL_SHIFT) && m > -wallSizes[1][0] / 2 - margin && m < wallSizes[1][0] / 2 + margin && n < wallSizes[1][0] / 2);
            boolean upperVertical2 = (onFoot && hasShiftedBit(grid[y - 1][x], wallTypes[2][1], VERTICAL_SHIFT) && m > -wallSizes[2][0] / 2 && m < wallSizes[2][0] / 2 && n < wallSizes[2][0] / 2);
            if (upperVertical0 || upperVertical1 || upperVertical2)
            {
                return true;
            }
        }
        return horizontal0 || horizontal1 || horizontal2 || vertical0 || vertical1 || vertical2;
    }
}
