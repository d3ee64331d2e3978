package unnamed;

/** Spawns the actor of an effect id (attack shots, sparks, death bursts). */
public final class Effects {
    // The effect's type parameter 4 is its speed in pixels per tick along dir.
    public static Actor spawn(int x, int y, int id, int dir, int damage) {
        if (id < 0 || id >= Resources.effects.length) {
            return null;
        }
        Actor effect = Actor.spawn(Resources.effects[id], x, y, dir < 0);
        // Spawned without damage, the effect keeps its type's default damage.
        if (damage != 0) {
            effect.stats[4] = (short) damage;
        }
        effect.velX = effect.param(0x4004) * dir << 8;
        return effect;
    }
    public static Actor spawnBullet(int x, int y, int id, int dir, int damage) { return spawn(x, y, id, dir, damage); }
}
