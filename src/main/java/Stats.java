/**
 * Holds public flags and integer fields with no behavior; every field starts at false or zero.
 */
public final class Stats {
	public boolean enabled = false, locked = false;
	public int level, xOffset, yOffset, velocity, health, shield, bonus, cost,
			armor, force, energy, age, zoom, depth, power, offset, quality, range, distance, weight, jump, count, lives, mass, gain, index2, unit, extra, timer, bonusBase, kills;
}
