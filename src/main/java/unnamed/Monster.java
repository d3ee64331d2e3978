/*
 * Runs the per-update behaviour of monster actors: tick lets Actor.tick run first, then switches
 * on Resources.types[kind] and runs that kind's state machine, keyed on mode and usually advanced
 * when animator flag 4 is set. Each kind reads its numbers from param() on the update where flag
 * 1074266112 is set, then clears that flag; kinds 100 and 999 set it again to respawn at
 * startX/startY after a 200-update wait. Damage and score go through the shared Game.player and
 * effects through Effects.spawn. Several kinds write the static Actor.nearPlayer, Hazard.guardOn
 * and HudPanel.hud[14], and paint adds a health bar for kind 105.
 */
package unnamed;

import game.Collision;
import game.Game;
import javax.microedition.lcdui.Graphics;

public final class Monster extends Actor {

    /**
     * Origin recorded when parameters load; patrol limits are measured from startX, and kinds 100
     * and 999 return to this point on respawn.
     */
    private int startX = 0;
    private int startY = 0;
    /**
     * Set from param(16406) == 1 in kinds 100 and 101; in kind 100, true starts in mode 9 with
     * animation 24, which hands over to mode 0 once animator flag 4 is set.
     */
    private boolean appears;
    /**
     * Score given to the player on death by kinds 100 and 101; equals params[6] at load time.
     */
    private int maxHp = 0;
    /**
     * Counter used by kinds 100 and 999 for the respawn wait; in kind 999 it is also the sine
     * phase during flight.
     */
    private int aiPhase = 0;
    /**
     * Bob amplitude passed to Collision.sinScaled for kind 999; 5120 is 20 << 8 in the 8-bit
     * fixed-point scale that positions use.
     */
    private int waveAmplitude = 5120;
    /**
     * Set when a kind 999 monster runs out of health, so its end-of-flight step spawns a drop and
     * an effect; cleared after that step.
     */
    private boolean dropped = false;
    /**
     * Static, so setting it stops the kind logic of all Monster instances at once; Actor.tick
     * still runs before the check.
     */
    public static boolean disabled;

    /**
     * When state bit 8 is set, motion and AI are reset and flag bits 0x1000001 are set before the
     * stats are zeroed; super.resetState runs last, so it sees the zeroed stats.
     */
    public final void resetState() {
        if (testState(8)) {
            resetMotion();
            setupAi();
            flags |= 0x1000001;
        }
        for (int i = 0; i < stats.length; i++) {
            stats[i] = 0;
        }
        super.resetState();
    }

    /**
     * Always reports false after delegating to Actor.setMode; the calls inside tick ignore the
     * result.
     */
    public final boolean setMode(int ev) {
        super.setMode(ev);

        return false;
    }

    /**
     * Returns false when Actor.tick returns false or when disabled is set, so no kind logic runs;
     * otherwise runs one kind's branch and returns true.
     */
    public final boolean tick() {
        short type;

        if (!super.tick()) {
            return false;
        }
        if (Monster.disabled) {
            return false;
        }
        // Types with no case here run no kind logic, but the shared tail after the switch still
        // runs.
        switch (Resources.types[this.kind]) {
            case 4:
                // Kind 4 has no AI: it ends through finish(false) once outOfBounds(10, 20) reports
                // true.
                if (outOfBounds(10, 20)) {
                    finish(false);
                }
                break;

            case 100:
                // first update after spawning: load parameters
                if (hasFlag(1074266112)) {
                    // params[0] is the patrol half-width and params[1] the attack reach; both are
                    // shifted left by 8 where they are compared with positions below.
                    this.params[0] = param(16399);
                    this.params[1] = param(16400);
                    this.params[2] = param(16401);
                    this.params[3] = param(16402);
                    this.params[4] = param(16403);
                    this.params[5] = param(16404);
                    this.appears = param(16406) == 1;

                    int i;

                    // + binds tighter than |, so the key is (i + 23) | 0x4000. For i = 0..5 that
                    // is 16407..16412, because 0x4000 is 16384 and i + 23 shares no bits with it;
                    // params[6] feeds health and score, and params[11] names the death effect.
                    for (i = 0; i < 6; i++) {
                        this.params[i + 6] = param(i + 8 + 15 | 0x4000);
                    }
                    // Row index into StatTables.curves that selects this monster's stat curves.
                    type = param(16413);

                    int health;

                    this.maxHp = health = this.params[6];
                    // Each stat is a cubic in health: c0*h^3/100 + c1*h^2/100 + c2*h/100 + c3/100,
                    // with coefficients from curves[type][stat]. Each term is truncated on its own
                    // before the sum is cast to short; with h = 10 and coefficients 0, 0, 150,
                    // 5000 this gives 0 + 0 + 15 + 50 = 65. stats[0] and stats[1] start equal, so
                    // the monster starts at full health.
                    this.stats[0] = this.stats[1] = (short) (StatTables.curves[type][0][0] * health * health * health / 100 + StatTables.curves[type][0][1] * health * health / 100 + StatTables.curves[type][0][2] * health / 100 + StatTables.curves[type][0][3] / 100);
                    // stats[4] is the contact and attack damage used below; stats[5] comes from
                    // the same cubic form.
                    this.stats[4] = (short) (StatTables.curves[type][4][0] * health * health * health / 100 + StatTables.curves[type][4][1] * health * health / 100 + StatTables.curves[type][4][2] * health / 100 + StatTables.curves[type][4][3] / 100);
                    this.stats[5] = (short) (StatTables.curves[type][5][0] * health * health * health / 100 + StatTables.curves[type][5][1] * health * health / 100 + StatTables.curves[type][5][2] * health / 100 + StatTables.curves[type][5][3] / 100);
                    // Clearing the load flag makes this block run once per spawn; the break then
                    // skips contact and AI until the next update.
                    clearFlag(1074266112);
                    alignBox();
                    if (this.appears) {
                        super.setMode(9);
                        playAnimation(24);
                    } else {
                        super.setMode(0);
                        playAnimation(4);
                    }
                    // The origin is taken after alignBox, so patrol limits and respawn use the
                    // aligned position.
                    this.startX = this.posX;
                    this.startY = this.posY;
                    break;
                }
                // Contact damage: the player takes stats[4] on each update in which the two box-1
                // rectangles overlap.
                fillBox(1, boxA);
                Game.player.fillBox(1, boxB);
                if (Collision.intersects(boxA, boxB)) {
                    Game.player.damage(this.stats[4]);
                }
                // Flag 1074790400 is handled once and then cleared: zero health kills, and
                // otherwise the monster reacts either to the taunt or by turning to chase.
                if (hasFlag(1074790400)) {
                    if (this.stats[0] <= 0) {
                        Game.player.addScore(this.maxHp);
                        setMode(4);
                        playAnimation(21);
                        if (this.params[11] != -1) {
                            Effects.spawn(this.posX, this.posY, this.params[11], Game.player.dir(), 0);
                        }
                    } else if (Game.player.stats[37] == 2 && Hazard.taunt) {
                        Hazard.taunt = false;
                        setMode(5);
                        playAnimation(1);
                    } else if (!faces(Game.player)) {
                        chase(Game.player);
                        setMode(3);
                        playAnimation(8);
                    }
                    clearFlag(1074790400);
                    // Clearing animator flag 4 keeps the mode checks below from acting on it
                    // during this same update.
                    this.animator.clearFlag(4);
                }
                // Actor.nearPlayer is static and each monster writes it, so the value left is the
                // last writer's, unless Hazard.inRange forces it true at the end of tick.
                if (playerWithin(48, false)) {
                    Actor.nearPlayer = true;
                } else {
                    Actor.nearPlayer = false;
                }
                step();
                // boxA is refilled by fillBox before it is read again, so the value left here by
                // moveAlong does not carry over.
                moveAlong(boxA, dir());
                // Hitting a wall turns the monster around and drops it back to idle, which cancels
                // any attack or patrol in progress.
                if (this.blocked) {
                    turn();
                    setMode(0);
                    playAnimation(4);
                }
                switch (this.mode) {
                    case 0:
                        // 60 * 1024 is 240 << 8 and 80 * 1024 is 320 << 8, so idle wakes into
                        // patrol when the player is within 240 horizontally and 320 vertically in
                        // unshifted units.
                        if (Math.abs(this.posX - Game.player.posX) <= 60 * 1024 && Math.abs(this.posY - Game.player.posY) <= 80 * 1024) {
                            setMode(10);
                            playAnimation(6);
                        }
                        break;

                    case 3: // ATTACK
                        if (this.animator.checkFlag(4)) {
                            // Once animator flag 4 is set, a random pick either restarts the
                            // attack toward the player or turns away and patrols.
                            if (Collision.randomRange(0, 1) == 0) {
                                chase(Game.player);
                                playAnimation(8);
                            } else {
                                turn();
                                setMode(10);
                                playAnimation(6);
                            }
                        }
                        // While the hit frame is active, an effect spawns at box 2's corner,
                        // shifted into position scale, with stats[4] as damage; gravity applies
                        // only on updates without a hit.
                        if (isHit() && attackId() != 0) {
                            fillBox(2, boxA);
                            Effects.spawn(boxA[0] << 8, boxA[1] << 8, attackId(), dir(), this.stats[4]);
                        } else {
                            applyGravity();
                        }
                        break;

                    case 4: // DIE
                        if (!hasFlag(1075838976)) {
                            setFlag(1075838976);
                        }

                        if (this.animator.checkFlag(4)) {
                            Actor.nearPlayer = false;
                            Hazard h;
                            type = Game.player.param(16400);
                            // The drop spawns 1920 * 4 = 7680 (30 << 8) off this Y, with an
                            // initial velocity of -2560 and an acceleration of 512 on Y. Its type
                            // comes from the player's param and the result is cast to Hazard, so
                            // that param must name a Hazard kind.
                            h = (Hazard) Actor.spawn(type, this.posX, this.posY - 1920 * 4, this.dir() == -1);
                            h.velX = -768;
                            h.velY = -2560;
                            h.accY = 512;
                            h.scoreValue = this.params[6];
                            // The monster leaves play and comes back at its origin 200 ticks later,
                            // reloading its parameters.
                            finish(true);
                        }
                        break;

                    case 5:
                        // Mode 5 plays animation 1 and then 18, telling them apart by animId, and
                        // then returns to patrol.
                        if (this.animator.checkFlag(4) && this.animId == 1) {
                            this.playAnimation(18);
                        } else if (this.animator.checkFlag(4) && this.animId == 18) {
                            setMode(10);
                            playAnimation(6);
                        }

                        break;

                    case 9:
                        if (this.animator.checkFlag(4)) {
                            setMode(0);
                            playAnimation(4);
                        }
                        break;

                    case 10: // MOVE
                        // Attacks when facing the player, with the horizontal gap within params[1]
                        // << 8 and the vertical gap within 5 * 1024 (20 << 8). Otherwise it turns
                        // at the patrol bound: with params[0] = 64 and startX = 1000 << 8, a
                        // right-facing monster turns once posX reaches 1064 << 8.
                        if (faces(Game.player) && Math.abs(this.posX - Game.player.posX) <= this.params[1] << 8 && Math.abs(this.posY - Game.player.posY) <= 5 * 1024) {
                            setMode(3);
                            playAnimation(8);

                        } else if ((this.posX - this.startX >= this.params[0] << 8 && this.dir() == 1) || (this.posX - this.startX <= -(this.params[0] << 8) && this.dir() == -1)) {
                            turn();
                        }
                        break;

                    case 495: // SPAWN
                        aiPhase++;
                        // aiPhase is reset on respawning, so every respawn waits its 200 updates.
                        if (aiPhase >= 200) {
                            aiPhase = 0;
                            setMode(9);
                            playAnimation(24);
                            // Moving back to the origin and setting the load flag makes the next
                            // update reload the parameters, including full health.
                            this.posX = this.startX;
                            this.posY = this.startY;
                            setFlag(1074266112);
                        }
                }
                break;

            case 101:
                if (hasFlag(1074266112)) {
                    this.params[0] = param(16399);
                    this.params[1] = param(16400);
                    this.params[2] = param(16401);
                    this.params[3] = param(16402);
                    this.params[4] = param(16403);
                    this.params[5] = param(16404);
                    this.appears = param(16406) == 1;
                    for (int i = 0; i < 6; i++) {
                        this.params[i + 6] = param(i + 8 + 15 | 0x4000);
                    }
                    // Kind 101 takes health straight from params[6] without a curve, and stats[5]
                    // is fixed at 1.
                    this.stats[0] = this.stats[1] = (short) this.params[6];
                    this.maxHp = this.params[6];
                    this.stats[5] = 1;
                    this.startX = this.posX;
                    this.startY = this.posY;
                    // Starts facing the same way as the player.
                    setDir(Game.player.dir());
                    setMode(2);
                    playAnimation(0);
                    clearFlag(1074266112);
                }
                step();
                moveAlong(boxA, dir());
                if (this.blocked) {
                    turn();
                }
                // Unlike kind 100, flag 1074790400 is cleared here only when health is gone.
                if (hasFlag(1074790400) && this.stats[0] <= 0) {
                    Game.player.addScore(this.maxHp);
                    clearFlag(1074790400);
                    setMode(4);
                    playAnimation(2);
                    Effects.spawn(this.posX, this.posY, this.params[11], dir(), 0);
                }
                switch (this.mode) {
                    case 2: // JUMP
                        // Position moves by the current velocity before velocity takes the
                        // acceleration, giving one explicit integration step per update.
                        this.posX += this.velX;
                        this.posY += this.velY;
                        this.velX += this.accX;
                        this.velY += this.accY;
                        // Attacks when facing the player and the player's Y exceeds this Y by at
                        // least the horizontal gap; for a gap of 10 << 8, the player must be 10 <<
                        // 8 or more further along Y.
                        if (faces(Game.player) && Game.player.posY - this.posY >= Math.abs(this.posX - Game.player.posX)) {
                            setMode(3);
                            playAnimation(1);
                        }
                        if ((this.posX - this.startX >= this.params[0] << 8 && this.dir() == 1) || (this.posX - this.startX <= -(this.params[0] << 8) && this.dir() == -1)) {
                            turn();
                        }
                        break;

                    case 3: // ATTACK
                        if (isHit() && attackId() != 0) {
                            fillBox(2, boxA);
                            // Kind 101 uses params[7] as its attack damage.
                            Effects.spawn(boxA[0] << 8, boxA[1] << 8, attackId(), dir(), this.params[7]);
                        }

                        if (this.animator.checkFlag(4)) {
                            // When animator flag 4 is set, a random value below 5 turns the
                            // monster; it keeps attacking if the player is still inside the same
                            // cone, and otherwise it goes back to jumping.
                            if (Collision.randomRange(0, 7) < 5) {
                                turn();
                            }

                            if (faces(Game.player) && Game.player.posY - this.posY >= Math.abs(this.posX - Game.player.posX)) {
                                playAnimation(1);
                            } else {
                                setMode(2);
                                playAnimation(0);
                            }
                        }
                        break;

                    case 4: // DIE
                        if (this.animator.checkFlag(4)) {
                            // Kind 101 does not respawn: finish(false) ends it after the death
                            // animation.
                            finish(false);
                        }
                        break;
                }
                break;

            case 105:
                if (hasFlag(1074266112)) {
                    this.params[0] = param(16399);
                    // Kinds 105 and 106 take health and stats[5] straight from param; params[0]
                    // names the death effect and params[3] is the attack damage.
                    this.stats[0] = param(16400);
                    this.stats[1] = this.stats[0];
                    this.stats[5] = param(16401);
                    this.params[3] = param(16402);
                    // guardOn stays true from load until the death step below clears it.
                    Hazard.guardOn = true;
                    setMode(0);
                    playAnimation(0);
                    clearFlag(1074266112);
                    break;
                } else if (hasFlag(1074790400)) {
                    if (this.stats[0] <= 0) {
                        Game.player.addScore(50);
                        HudPanel.hud[14] = 0;
                        setMode(4);
                        playAnimation(3);
                        Effects.spawn(this.posX, this.posY, this.params[0], dir(), 0);
                        clearFlag(1074790400);
                    }
                }
                // Positions are shifted down by 8 before the comparison, so 48 is in unshifted
                // units.
                if (Math.abs((this.posX >> 8) - (Game.player.posX >> 8)) <= 48) {
                    Actor.nearPlayer = true;
                } else {
                    Actor.nearPlayer = false;
                }
                step();
                moveAlong(boxA, dir());
                if (this.blocked) {
                    turn();
                    setMode(0);
                    playAnimation(0);
                }

                switch (this.mode) {
                    case 0:
                        // Animation 0 restarts each time animator flag 4 is set, so idle keeps
                        // looping while the monster chases.
                        if (this.animator.checkFlag(4)) {
                            playAnimation(0);
                        }
                        // Both branches chase. Within 40 pixels (40 * 1024 fixed point) the
                        // monster also starts attack animation 1 or 2 at random.
                        if (Math.abs(this.posX - Game.player.posX) >= 40 * 1024) {
                            chase(Game.player);
                        } else {
                            chase(Game.player);
                            setMode(3);
                            playAnimation(Collision.randomRange(1, 2));
                        }
                        break;

                    case 3: // ATTACK
                        if (isHit() && attackId() != 0) {
                            fillBox(2, boxA);
                            Effects.spawn(boxA[0] << 8, boxA[1] << 8, attackId(), dir(), this.params[3]);
                        }
                        if (this.animator.checkFlag(4)) {
                            setMode(0);
                            playAnimation(0);
                        }
                        break;

                    case 4: // DIE
                        if (this.animator.checkFlag(4)) {
                            Actor.nearPlayer = false;
                            Hazard h;
                            type = Game.player.param(16400);
                            h = (Hazard) Actor.spawn(type, this.posX, this.posY - 1920 * 4, this.dir() == -1);
                            h.velX = -768;
                            h.velY = -2560;
                            h.accY = 512;
                            // Kinds 105 and 106 give a fixed 50, both as score on death and as the
                            // drop's scoreValue.
                            h.scoreValue = 50;
                            Hazard.guardOn = false;
                            finish(false);
                        }
                        break;
                }
                break;

            case 106:
                // Beyond 320 unshifted units horizontally, the monster hides the hud bar and skips
                // all its logic this update, including parameter loading; the shared tail after
                // the switch still runs.
                if (Math.abs((Game.player.posX - this.posX) >> 8) > 320) {
                    HudPanel.hud[14] = 0;
                    break;
                }
                if (hasFlag(1074266112)) {
                    this.params[0] = param(16399);
                    this.stats[0] = param(16400);
                    this.stats[1] = this.stats[0];
                    this.stats[5] = param(16401);
                    this.params[3] = param(16402);
                    Hazard.guardOn = true;
                    setMode(0);
                    playAnimation(0);
                    HudPanel.hud[14] = 1;
                    // The hud bar's maximum is the starting health; updateBar then tracks stats[0]
                    // on each later update.
                    HudPanel.setMax(this.stats[1]);
                    clearFlag(1074266112);
                    break;
                } else {
                    HudPanel.updateBar(this.stats[0]);
                    if (hasFlag(1074790400)) {
                        if (this.stats[0] <= 0) {
                            Game.player.addScore(50);
                            HudPanel.hud[14] = 0;
                            setMode(4);
                            playAnimation(3);
                            Effects.spawn(this.posX, this.posY, this.params[0], dir(), 0);
                            clearFlag(1074790400);
                        }
                    }
                }
                if (Math.abs((this.posX >> 8) - (Game.player.posX >> 8)) <= 48) {
                    Actor.nearPlayer = true;
                } else {
                    Actor.nearPlayer = false;
                }

                // This runs checkCollisions on the player, not on this monster.
                Game.player.checkCollisions();
                // keep the player from passing through this actor
                if (testState(32) && faces(Game.player)) {
                    // boxB is filled from this monster's box 1, not from the player's.
                    fillBox(1, boxB);

                    // A player past the facing edge is put 16 units outside it: facing left with a
                    // box left edge of 100, a player at 110 is moved to 84, written back shifted
                    // left by 8.
                    if (dir() == -1 && Game.player.posX >> 8 > boxB[0]) {
                        Game.player.posX = (boxB[0] + 16 * dir()) << 8;
                    } else if (dir() == 1 && Game.player.posX >> 8 < boxB[2]) {
                        Game.player.posX = (boxB[2] + 16 * dir()) << 8;
                    }
                }
                switch (this.mode) {
                    case 0:
                        // Kind 106 attacks each time its idle animation sets animator flag 4,
                        // whatever the distance to the player.
                        if (this.animator.checkFlag(4)) {
                            setMode(3);
                            playAnimation(Collision.randomRange(1, 2));
                        }
                        break;

                    case 3: // ATTACK
                        if (isHit() && attackId() != 0) {
                            fillBox(2, boxA);
                            Effects.spawn(boxA[0] << 8, boxA[1] << 8, attackId(), dir(), this.params[3]);
                        }
                        if (this.animator.checkFlag(4)) {
                            setMode(0);
                            playAnimation(0);
                        }
                        break;

                    case 4: // DIE
                        if (this.animator.checkFlag(4)) {
                            Actor.nearPlayer = false;
                            Hazard h;
                            type = Game.player.param(16400);
                            h = (Hazard) Actor.spawn(type, this.posX, this.posY - 1920 * 4, this.dir() == -1);
                            h.velX = -768;
                            h.velY = -2560;
                            h.accY = 512;
                            h.scoreValue = 50;
                            Hazard.guardOn = false;
                            finish(false);
                        }
                        break;
                }
                break;

            case 504:
                if (hasFlag(1074266112)) {
                    // Kinds 504 to 507 load the same first keys: params[0] is the damage,
                    // params[1] the final effect, then health into stats[0] and stats[1], then
                    // stats[5].
                    this.params[0] = param(16399);
                    this.params[1] = param(16400);
                    this.stats[0] = param(16401);
                    this.stats[1] = this.stats[0];
                    this.stats[5] = param(16402);
                    setMode(0);
                    playAnimation(0);
                    clearFlag(1074266112);
                }
                if (hasFlag(1074790400) && this.stats[0] <= 0) {
                    setMode(4);
                    playAnimation(1);
                    fillBox(1, boxA);
                    Game.player.fillBox(1, boxB);
                    // The blast hurts the player by params[0] only if the boxes overlap on the
                    // update when health runs out.
                    if (Collision.intersects(boxA, boxB)) {
                        Game.player.damage(this.params[0]);
                    }
                    spawnEffectAt(this.params[0], (short) 504);
                    // Message 3 is shown with argument 500 only when msgTimer has run out, so a
                    // running message is not cut short.
                    if (HudPanel.msgTimer <= 0) {
                        HudPanel.showMessage(3, 500);
                    }
                    clearFlag(1074790400);
                }
                switch (this.mode) {
                    case 0:
                        // Idle keeps looping only while health remains.
                        if (this.animator.checkFlag(4) && this.stats[0] > 0) {
                            playAnimation(0);
                        }
                        break;

                    case 4: // DIE
                        if (this.animator.checkFlag(4)) {
                            // After the death animation, effect params[1] spawns with params[0] as
                            // damage, and then the monster ends.
                            Effects.spawn(this.posX, this.posY, this.params[1], dir(), this.params[0]);
                            finish(false);
                        }
                        break;
                }
                break;

            case 505:
                if (hasFlag(1074266112)) {
                    this.params[0] = param(16399);
                    this.params[1] = param(16400);
                    this.stats[0] = param(16401);
                    this.stats[1] = this.stats[0];
                    this.stats[5] = param(16402);
                    setMode(0);
                    playAnimation(0);
                    clearFlag(1074266112);
                }
                // Kind 505 fires on its own hit frame rather than on damage: an effect spawns and
                // the monster switches to mode 3, which spawns params[1] when it finishes and then
                // ends.
                if (isHit() && attackId() != 0) {
                    fillBox(2, boxA);
                    Effects.spawn(boxA[0] << 8, boxA[1] << 8, attackId(), dir(), this.params[0]);
                    setMode(3);
                    playAnimation(1);
                }
                switch (this.mode) {
                    case 0:
                        if (this.animator.checkFlag(4) && this.stats[0] > 0) {
                            playAnimation(0);
                        }
                        break;

                    case 3:
                        if (this.animator.checkFlag(4)) {
                            Effects.spawn(this.posX, this.posY, this.params[1], dir(), this.params[0]);
                            if (HudPanel.msgTimer <= 0) {
                                HudPanel.showMessage(3, 500);
                            }
                            finish(false);
                        }
                        break;
                }
                break;

            case 506:
                if (hasFlag(1074266112)) {
                    this.params[0] = param(16399);
                    this.params[1] = param(16400);
                    this.stats[0] = param(16401);
                    this.stats[1] = this.stats[0];
                    this.stats[5] = param(16402);
                    setMode(0);
                    playAnimation(0);
                    clearFlag(1074266112);
                }
                // The break here skips the attack and mode logic after deactivation on this
                // update.
                if (hasFlag(1074790400) && this.stats[0] <= 0) {
                    clearFlag(1074790400);
                    Effects.spawn(this.posX, this.posY, this.params[1], dir(), this.params[0]);
                    if (HudPanel.msgTimer <= 0) {
                        HudPanel.showMessage(3, 500);
                    }
                    finish(false);
                    break;
                }
                // Kind 506 alternates between modes 0 and 3 each time animator flag 4 is set,
                // attacking with params[0] damage while its hit frame is active.
                if (isHit() && attackId() != 0) {
                    fillBox(2, boxA);
                    Effects.spawn(boxA[0] << 8, boxA[1] << 8, attackId(), dir(), this.params[0]);
                }
                switch (this.mode) {
                    case 0:
                        if (this.animator.checkFlag(4)) {
                            setMode(3);
                            playAnimation(1);
                        }
                        break;

                    case 3:
                        if (this.animator.checkFlag(4)) {
                            setMode(0);
                            playAnimation(0);
                        }
                        break;
                }
                break;

            case 507:
                if (hasFlag(1074266112)) {
                    this.params[0] = param(16399);
                    this.params[1] = param(16400);
                    this.stats[0] = param(16401);
                    this.stats[1] = this.stats[0];
                    this.stats[5] = param(16402);
                    this.params[2] = param(16403);
                    this.startX = this.posX;
                    this.startY = this.posY;
                    setMode(0);
                    playAnimation(0);
                    clearFlag(1074266112);
                }
                // Box 1 of both actors is filled on each update; the overlap test serves twice, as
                // a trigger and for damage.
                fillBox(1, boxA);
                Game.player.fillBox(1, boxB);
                // Kind 507 also triggers when the player walks into it while it is in mode 0,
                // even at full health.
                if ((hasFlag(1074790400) && this.stats[0] <= 0) || (Collision.intersects(boxA, boxB) && this.mode == 0)) {
                    setMode(4);
                    playAnimation(1);
                    if (Collision.intersects(boxA, boxB)) {
                        Game.player.damage(this.params[0]);
                    }
                    spawnEffectAt(this.params[0], (short) 507);
                    if (HudPanel.msgTimer <= 0) {
                        HudPanel.showMessage(3, 500);
                    }
                    clearFlag(1074790400);
                }
                step();
                moveAlong(boxA, dir());
                if (this.blocked) {
                    turn();
                    setMode(0);
                    playAnimation(0);
                }
                // The patrol bound for kind 507 is params[2], measured from startX in the same way
                // as params[0] in kind 100.
                if ((this.posX - this.startX >= this.params[2] << 8 && this.dir() == 1) || (this.posX - this.startX <= -(this.params[2] << 8) && this.dir() == -1)) {
                    turn();
                }
                switch (this.mode) {
                    case 0:
                        if (this.animator.checkFlag(4) && this.stats[0] > 0) {
                            playAnimation(0);
                        }
                        break;

                    case 4: // DIE
                        if (this.animator.checkFlag(4)) {
                            Effects.spawn(this.posX, this.posY, this.params[1], dir(), this.params[0]);
                            finish(false);
                        }
                        break;
                }
                break;

            case 999:
                if (hasFlag(1074266112)) {
                    this.startX = this.posX;
                    this.startY = this.posY;
                    this.params[0] = param(16399);
                    // Kind 999 has a fixed health of 5 and stats[5] of 20; only params[0], the
                    // flight distance, comes from param.
                    this.stats[1] = this.stats[0] = 5;
                    this.stats[5] = 20;
                    setMode(0);
                    playAnimation(24);
                    this.aiPhase = 0;
                    clearFlag(1074266112);
                }
                if (hasFlag(1074790400)) {
                    if (this.stats[0] <= 0) {
                        // A kill jumps straight to mode 2 and marks dropped; damage without a kill
                        // only clears the flag.
                        setMode(2);
                        playAnimation(21);
                        this.dropped = true;
                    }
                    clearFlag(1074790400);
                }
                switch (this.mode) {
                    case 0:
                        if (this.animator.checkFlag(4)) {
                            setMode(1);
                            playAnimation(6);
                            // 10 * 128 = 1280, which is 5 << 8 per update, signed by dir() when
                            // applied.
                            this.velX = 10 * 128;
                        }
                        break;

                    case 1:
                        fillBox(1, boxA);
                        Game.player.fillBox(1, boxB);
                        if (Collision.intersects(boxA, boxB)) {
                            if (Player.stage == 1) {
                                Game.player.damage(3);
                            } else {
                                Game.player.damage(3);
                            }
                        }
                        this.posX += this.velX * this.dir();
                        // The vertical bob comes from Collision.sinScaled with amplitude
                        // waveAmplitude and phase aiPhase. The phase advances 10 per update modulo 256.
                        this.posY = this.startY + Collision.sinScaled(this.waveAmplitude, this.aiPhase);
                        // For example, 250 + 10 = 260 wraps to 4, so the phase does not repeat
                        // exactly on each lap.
                        this.aiPhase = (this.aiPhase + 10) % 256;
                        // Reaching params[0] << 8 from startX ends the flight without a kill, so
                        // dropped stays false and no drop spawns.
                        if (Math.abs(this.posX - this.startX) >= this.params[0] << 8) {
                            setMode(2);
                            this.animator.setFlag(2);
                            this.animator.setFlag(8);
                            playAnimation(24);
                        }
                        break;

                    case 2: // DIE
                        if (this.animator.checkFlag(4)) {
                            Hazard h;
                            // A drop spawns only after a kill and outside stages 1 and 12; the
                            // effect param(16412) follows any kill.
                            if (this.dropped && Player.stage != 12 && Player.stage != 1) {
                                type = Game.player.param(16401);
                                h = (Hazard) Actor.spawn(type, this.posX, this.posY - 1920 * 4, this.dir() == -1);
                                h.velX = 3 << 8;
                                h.velY = -10 << 8;
                                h.accY = 2 << 8;
                                h.scoreValue = 1;
                            }
                            if (this.dropped) {
                                Effects.spawn(this.posX, this.posY, param(16412), 1, 0);
                            }
                            this.dropped = false;
                            playAnimation(24);
                            this.animator.clearFlag(2);
                            this.animator.clearFlag(8);
                            // Parked at (-50, -50) during the mode 3 wait; respawn restores startX
                            // and startY.
                            this.posX = -50;
                            this.posY = -50;
                            setMode(3);
                        }
                        break;

                    case 3: // SPAWN
                        // Here aiPhase counts the wait, going on from whatever value the flight
                        // left in it.
                        this.aiPhase++;
                        if (this.aiPhase >= 200) {
                            this.aiPhase = 0;
                            this.posX = this.startX;
                            this.posY = this.startY;
                            setFlag(1074266112);
                            setMode(0);
                        }
                        break;
                }
                break;
        }

        // Shared tail for every kind: moved is reset on each update, and Hazard.inRange overrides
        // any false that a kind wrote to nearPlayer.
        moved = false;
        if (Hazard.inRange) {
            Actor.nearPlayer = true;
        }
        return true;
    }

    /**
     * For each other actor in the linked list with state bit 32, adds carryVelX to velX and calls
     * resolveCollision on this monster.
     */
    public final void pushOthers() {
        Actor a;

        // This walks the linked actor list from Game.headIndex through Game.nextIndex until -1.
        for (int i = Game.headIndex; i != -1; i = Game.nextIndex[i]) {
            a = Game.actors[i];
            if (a == this || !a.testState(32)) {
                continue;
            }
            // carryVelX is added to velX once for each pushable actor, so several neighbours
            // stack the push. The matching subtraction below is unreachable because a == this is
            // skipped above.
            if (this.carryVelX != 0) {
                this.velX += this.carryVelX;
            }
            if (a != this) {
                resolveCollision();
            } else {
                if (this.carryVelX != 0) {
                    this.velX -= this.carryVelX;
                }
            }
        }
    }

    /**
     * Returns true for any argument, including null, because a is never read.
     */
    public final boolean canCollide(Actor a) {
        return true;
    }

    /**
     * Draws the sprite through Actor.paint, then, for kind 105 outside mode 4, a health bar 60
     * left of and 20 above the box corner, in screen space after the camera offset is subtracted.
     */
    public final void paint(Graphics g) {
        super.paint(g);

        if (Resources.types[this.kind] == 105 && this.mode != 4) {
            fillBox(1, boxA);
            int x = boxA[0] - Camera.cameraX - 60;
            // The fill width scales health to 179 so that it fits inside the 180-wide outline
            // starting at x + 1; with 50 of 100 health the width is 179 * 50 / 100 = 89. stats[1]
            // must be nonzero.
            int length = 179 * this.stats[0] / this.stats[1];
            int y = boxA[1] - Camera.cameraY - 20;
            g.setColor(0xFFFFFF);
            g.drawRect(x, y, 180, 7);
            g.setColor(0xD60B0B);
            g.fillRect(x + 1, y + 1, length, 6);
        }
    }
}
