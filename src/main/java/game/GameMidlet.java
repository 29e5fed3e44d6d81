/*
 * Abstract MIDlet base whose subclasses must supply exit().
 */
package game;

import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet {

    public abstract void exit();
}
