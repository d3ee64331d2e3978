/*
 * Drives the player-controlled actor: each tick reads Input, runs a state machine over numbered
 * modes (idle, walk, fire, hurt, jump, crouch and others) that picks animations and spawns damage
 * effects through Effects, then applies movement. It also keeps equipment and inventory in two
 * Hashtables keyed by the item id as a decimal string, plus two starter slot items. Static fields
 * (summon, charge meters, after-image animators, counters) are shared with the rest of the game
 * rather than held per player. resetForNewGame sets up stats and ends in applyBonusStats, and
 * selectWeapon captures the frame data that paint later draws with.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import game.Collision;
import game.Game;
import game.GameScene;
import game.Inventory;
import game.Item;

public final class Player extends Actor implements StateCodes {
	/**
	 * The one summoned companion actor, or null when none exists; tick spawns it when
	 * summonPending is set and dismisses it once Hazard.fireStones reaches zero.
	 */
	public static Actor summon = null;
	public static boolean summonPending = false;
	public static int idleTicks = 0;
	public static int pendingDamage = 0;
	private static int regenTicks = 0;
	/**
	 * Row 0 belongs to weapon 1 and row 1 to weapon 2; column 0 counts landed shots up to 50 or
	 * 60, and column 1 receives a cooldown value once that cap is hit. While a row sits at its cap
	 * with that weapon selected, every fire path plays animation 18 instead of shooting.
	 */
	public static int[][] chargeMeters = new int[2][2];
	public static int coins = 0;
	public static int arrows = 0;
	public static int magicCount = 0;
	/**
	 * Set by tryJump when the jump came from one of the alternate direction bits; the jump state
	 * reads and clears it to choose animations[6][3] over the plain rise animation.
	 */
	private static boolean turnAround = false;
	public static int kills = 0;
	public static boolean paused = false;
	public static int stage = 0;
	public int level;
	/**
	 * Allows one double jump or air dash per airborne period; only tryLand clears it.
	 */
	private static boolean airMoveUsed;
	public int groundY;
	private static byte highFallTiles = 7;
	private Animator lastFrame;
	private Hashtable equipment = new Hashtable();
	private Hashtable inventory = new Hashtable();
	/**
	 * Advanced by every addEquipment call and reduced modulo 32767 so the serial stays within
	 * positive short range.
	 */
	private static int itemSerial;
	private Item[] slots = new Item[2];
	private short[] frameData;
	/**
	 * Two after-image animators shared by all players; recordGhost rotates them so index 1 always
	 * holds the most recent snapshot.
	 */
	private static Animator[] ghosts;
	private Animator tempGhost;
	public int spawnCount;
	private static int[][] scaleTable;
	/**
	 * Cleared at the start of each tick and set only when the death animation finishes, so it is
	 * true for exactly the tick that ends the death sequence.
	 */
	public static boolean finished;

	static {
		int[][] zeroTable = {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
		scaleTable = new int[][]{{16384, 16384, 16384}, {16384, 16384, 16384}, {16384, 16384, 16384}};
		ghosts = new Animator[2];
	}

	// Adds the equipment bonuses to the base stats and recomputes derived values.
	public final void applyBonusStats() {
		// applyLevel rewrites the stat array from the level, so the current values at indexes 0, 2
		// and 35 are saved first and put back afterwards; a saved 0 at index 0 or 2 is not
		// restored and keeps whatever applyLevel produced.
		short hp = this.stats[0];
		short mp = this.stats[2];
		short saved = this.stats[35];
		this.applyLevel(this.stats[19]);
		if (hp != 0) {
			this.stats[0] = hp;
		}

		if (mp != 0) {
			this.stats[2] = mp;
		}

		this.stats[35] = saved;
		// Bonuses are added on top of freshly recomputed level stats, so calling this repeatedly
		// does not stack them.
		this.stats[4] += Inventory.equippedStats[4];
		this.stats[5] += Inventory.equippedStats[5];
		this.stats[6] += Inventory.equippedStats[6];
		if (this.stats[6] >= 100) {
			this.stats[6] = 100;
		}

		this.stats[7] += Inventory.equippedStats[7];
		this.stats[8] += Inventory.equippedStats[8];
		this.refreshStats();
	}

	public final void init() {
		super.init();
		// Sets bits 0 and 24 of the actor flags; setMode later keeps or clears bit 0 depending on
		// the mode.
		this.flags |= 0x1000001;
		this.initPhysics();
		this.changeState(0, -1, true);
		// Both after-image animators start at the player's pixel position (posX and posY are 8-bit
		// fixed point, hence the shift).
		ghosts[0] = new Animator(Resources.spriteSets[this.spriteIndex], this.posX >> 8, this.posY >> 8);
		ghosts[1] = new Animator(Resources.spriteSets[this.spriteIndex], this.posX >> 8, this.posY >> 8);
		this.lastFrame = null;
	}

	public final void resetForNewGame() {
		this.equipment.clear();
		this.inventory.clear();
		this.slots = new Item[2];
		// Every stat is zeroed first so nothing from a previous game survives; the -1 and 1 values
		// written next are the non-zero starting values.
		for (int index = 0; index < this.stats.length; index++) {
			this.stats[index] = 0;
		}

		this.stats[21] = -1;
		this.stats[22] = -1;
		this.stats[20] = -1;
		this.stats[24] = -1;
		this.stats[27] = -1;
		this.stats[31] = 1;
		this.stats[33] = 1;
		this.stats[34] = 0;
		// Level 1 stats must exist before the starter items are created and before applyBonusStats
		// adds equipment bonuses to them.
		this.applyLevel(1);
		effects.removeAllElements();
		this.stats[37] = 0;
		this.spriteIndex = 0;
		this.slots[0] = Item.create((short) 2, ItemTable.starterItems[0][3]);
		this.slots[1] = Item.create((short) 2, ItemTable.starterItems[0][5]);
		this.applyBonusStats();
	}

	public final void selectWeapon(int weapon, boolean animate) {
		// Only weapons 0, 1 and 2 change the sprite set; any other value keeps the previous
		// spriteIndex but still rebuilds the animator.
		if (weapon == 0) {
			this.spriteIndex = 0;
		} else if (weapon == 1) {
			this.spriteIndex = 1;
		} else if (weapon == 2) {
			this.spriteIndex = 2;
		}

		this.animator = new Animator(Resources.spriteSets[this.spriteIndex], this.posX >> 8, this.posY >> 8);
		// paint draws with this frame data, so it has to be refreshed whenever the sprite set
		// changes.
		this.frameData = this.animator.sprite.getFrameData();
		if (animate) {
			// Mode 14 plays the weapon-switch animation; tick returns to idle when it finishes.
			this.changeState(14, -1, true);
		} else {
			this.changeState(0, -1, true);
		}
	}

	public final void copyFrom(Player other) {
		// These are reference assignments, so both players share the same Hashtables, slot array
		// and stat array afterwards and a change through one shows in the other.
		this.equipment = other.equipment;
		this.inventory = other.inventory;
		this.slots = other.slots;
		this.stats = other.stats;
		this.level = other.level;
		new StringBuffer().append(this.stats[19]).append("").toString();
	}

	public final boolean setMode(int newState) {
		super.setMode(newState);
		// Only idle, mode 1 and walking while not riding another actor keep flag bit 0 set; every
		// other mode clears it.
		if (newState != 1 && newState != 0 && newState != 2 || this.ridingActor != null) {
			this.flags &= ~1;
		} else {
			this.flags |= 1;
		}

		// Every mode change resets the hit mask to the same value and the method always reports
		// success.
		this.hitMask = 1293;
		return true;
	}

	public final boolean changeState(int newState, int unused, boolean playAnim) {
		// Modes without a case below (such as 1, 3, 4 or 16) only change mode; their callers play
		// an animation themselves.
		this.setMode(newState);
		this.airborne = false;
		if (playAnim) {
			switch (newState) {
				case 0:
					this.playAnimation(animations[0][0]);
					break;
				case 2:
					this.playAnimation(animations[2][0]);
					break;
				case 5:
					this.playAnimation(animations[5][0]);
					break;
				case 6:
					this.playAnimation(animations[6][0]);
					break;
				case 9:
					// Crouching starts with animations[9][2]; the crouch handler in tick moves on
					// to the held crouch animation when it ends.
					this.playAnimation(animations[9][2]);
					break;
				case 10:
					// The 16 * highFallTiles << 8 term parses as (16 * 7) << 8 = 28672, i.e. 112
					// pixels in the 8-bit fixed-point units posY uses; both branches currently
					// pick the same animation.
					if (this.posY - this.groundY > (16 * highFallTiles << 8)) {
						this.playAnimation(animations[10][0]);
					} else {
						this.playAnimation(animations[10][0]);
					}
					break;
				case 11:
					this.playAnimation(animations[11][0]);
					break;
				case 12:
					this.playAnimation(animations[12][0]);
					break;
				case 13:
					this.playAnimation(animations[13][0]);
					break;
				case 14:
					this.playAnimation(animations[14][0]);
					break;
				default:
					break;
			}
		}

		return true;
	}

	private int directionBit(boolean forward) {
		// Turns forward or backward into a horizontal input bit using the facing flag: with the
		// flag clear, forward gives 8 and backward gives 4; with it set the two swap. Mode 17
		// shows 4 moving left and 8 moving right.
		return forward ^ this.hasFlag(-2147483647) ? 8 : 4;
	}

	private int altDirectionBit(boolean forward) {
		// Same choice for the alternate direction bits 64 and 32, used for diagonal jumps and air
		// dashes.
		return forward != this.hasFlag(-2147483647) ? 64 : 32;
	}

	public final boolean damage(int damage) {
		if (super.damage(damage)) {
			// A hit that lands grants 12 ticks of invincibility; a rejected hit leaves the timer
			// as it was.
			this.invincibleTicks = 12;
			return true;
		} else {
			return false;
		}
	}

	private boolean tryWalk() {
		if (!Input.isHeld(this.directionBit(true)) && !Input.isPressed(this.directionBit(true))) {
			return false;
		} else {
			this.changeState(2, -1, true);
			return true;
		}
	}

	private boolean tryTurn() {
		if (!Input.isHeld(this.directionBit(false)) && !Input.isPressed(this.directionBit(false))) {
			return false;
		} else {
			this.turn();
			return true;
		}
	}

	private void tryJump() {
		// A plain jump bit starts a straight jump; a forward alternate bit jumps and marks
		// turnAround; a backward alternate bit turns first, then jumps the same way.
		if (Input.isPressed(1) || Input.isHeld(1)) {
			this.changeState(6, -1, true);
		} else if (!Input.isPressed(this.altDirectionBit(true)) && !Input.isHeld(this.altDirectionBit(true))) {
			if (Input.isPressed(this.altDirectionBit(false)) || Input.isHeld(this.altDirectionBit(false))) {
				this.turn();
				turnAround = true;
				this.changeState(6, -1, true);
			}
		} else {
			this.changeState(6, -1, true);
			turnAround = true;
		}
	}

	private boolean tryCrouch() {
		if (!Input.isPressed(2) && !Input.isHeld(2)) {
			return false;
		} else {
			this.changeState(9, -1, true);
			return true;
		}
	}

	private boolean tryFall() {
		if (!this.onGround) {
			// Walking or standing off a ledge enters the jump mode directly in its falling
			// animation rather than through the jump start.
			this.airborne = true;
			this.setMode(6);
			this.playAnimation(animations[6][2]);
			return true;
		} else {
			int tileX = (this.posX >> 8) / 16;
			int tileY = ((this.posY >> 8) + 1) / 16;
			// Dropping through a one-way tile while crouching.
			if (this.mode == 9 && TileRenderer.map.tileAt(tileX, tileY) == 17 && Input.isPressed(2)) {
				this.tileCollision = false;
				// 4096 in fixed point is 16 pixels, one tile, which moves the player below the
				// tile's surface while tile collision is off.
				this.posY += 4096;
				this.airborne = true;
				this.setMode(6);
				this.playAnimation(animations[6][2]);
				return true;
			} else {
				return false;
			}
		}
	}

	private boolean tryFire() {
		if (!Input.isPressed(16384) && !Input.isHeld(16384)) {
			return false;
		} else {
			// Fire mode is entered even when the shot is blocked, so a blocked attempt still plays
			// the cooldown animation 18 and leaves fire mode as usual.
			this.setMode(3);
			if (!Actor.fireLocked && (chargeMeters[0][0] < 50 || this.stats[37] != 1)
					&& (chargeMeters[1][0] < 60 || this.stats[37] != 2)) {
				this.playAnimation(16);
			} else {
				if (!Actor.fireLocked) {
					this.showMessage(0, "\u67aa\u68b0\u672a\u51b7\u5374", (byte) 0);
				}

				this.playAnimation(18);
			}

			return true;
		}
	}

	private boolean hasValidWeapon() {
		// Only the three weapon values 0 to 2 allow the double jump and air dash.
		return this.stats[37] == 0 || this.stats[37] == 1 || this.stats[37] == 2;
	}

	private boolean tryLand() {
		if (!this.onGround) {
			return false;
		} else {
			// Landing is the only place the air-move allowance is restored.
			airMoveUsed = false;
			this.airborne = false;
			// Falling faster than 11776 (46 pixels per tick in fixed point) lands into the heavy
			// landing mode 10 instead of idle.
			if (this.velY > 11776) {
				this.changeState(10, -1, true);
			} else {
				this.changeState(0, -1, true);
			}

			return true;
		}
	}

	public final void checkCollisions() {
		// Walks the actor list from Game.headIndex through Game.nextIndex until -1, handling only
		// actors whose state bit 32 is set.
		for (int index = Game.headIndex; index != -1; index = Game.nextIndex[index]) {
			Actor other;
			if ((other = Game.actors[index]).testState(32)) {
				if (this.carryVelX != 0) {
					// Velocity from the actor being ridden is added before the contact test and
					// taken back out only after a contact that is resolved.
					this.velX += this.carryVelX;
				}

				if (other != this && this.handleContact(other)) {
					this.resolveCollision();
					if (this.carryVelX != 0) {
						this.velX -= this.carryVelX;
					}
				}
			}
		}
	}

	public final boolean handleContact(Actor other) {
		switch (Resources.types[other.kind]) {
			case 107:
			case 400:
				// When already riding this actor, box 1 of each is compared; once they stop
				// intersecting the player detaches and no collision is resolved.
				if (this.ridingActor == other && this.ridingActor != null) {
					this.ridingActor.fillBox(1, Actor.boxA);
					this.fillBox(1, Actor.boxB);
					if (this.ridingActor == other && !Collision.intersects(Actor.boxA, Actor.boxB)) {
						this.ridingSide = 0;
						this.ridingActor = null;
						return false;
					}
				} else {
					int sides;
					// Types 107 and 400 are ridden when the overlap touches either side bit 4 or 8
					// of mask 15; types 213 and 214 below require side bit 2.
					if (((sides = this.overlapSides(other, 15)) & 0xc) != 0) {
						this.ridingSide = sides;
						this.ridingActor = other;
						return true;
					}
				}
				break;
			case 213:
			case 214:
				if (this.ridingActor == other && this.ridingActor != null) {
					this.ridingActor.fillBox(1, Actor.boxA);
					this.fillBox(1, Actor.boxB);
					if (this.ridingActor == other && !Collision.intersects(Actor.boxA, Actor.boxB)) {
						this.ridingSide = 0;
						this.ridingActor = null;
						return false;
					}
				} else {
					int sides;
					if (((sides = this.overlapSides(other, 2)) & 2) != 0) {
						this.ridingSide = sides;
						this.ridingActor = other;
						return true;
					}
				}
				break;
			default:
				break;
		}

		// Every other actor type, and a ride that still overlaps, reports contact so
		// checkCollisions resolves it.
		return true;
	}

	public final boolean tick() {
		// These globals are reset every tick so a state that needs them must set them again on the
		// same tick.
		finished = false;
		TileRenderer.visible = true;
		Monster.disabled = false;
		if (super.tick()) {
			if (this.dying && this.mode != 4) {
				this.changeState(4, -1, true);
				this.playAnimation(26);
			}

			if (Actor.levelUpPending()) {
				// A level-up refills health and the spendable pool to their maximums before
				// equipment bonuses are re-added.
				this.applyLevel(this.stats[19] + 1);
				this.stats[35] = 0;
				this.stats[0] = this.stats[1];
				this.stats[2] = this.stats[3];
				this.applyBonusStats();
			}

			// The hurt flag picks a reaction by situation: no health left means the death mode, in
			// the air or crouching a matching hurt animation, otherwise hurt mode 5 unless
			// silentHurt suppresses the animation.
			if (this.hasFlag(1074790400)) {
				if (this.stats[0] <= 0) {
					this.setMode(4);
					this.playAnimation(animations[4][0]);
				} else if (this.mode == 6) {
					this.playAnimation(animations[6][9]);
				} else if (this.mode == 9) {
					this.playAnimation(animations[9][4]);
				} else {
					this.setMode(5);
					if (!this.silentHurt) {
						this.playAnimation(animations[5][0]);
					}
				}

				this.clearFlag(1074790400);
				this.silentHurt = false;
			}

			if (summonPending && summon == null) {
				summon = Actor.prepare(Game.player.param(16403), true);
				// The summon appears 3840 fixed-point units (15 pixels) behind the player's facing
				// and 12288 (48 pixels) above.
				int spawnX = Game.player.posX - Game.player.dir() * 3840;
				summon = Actor.spawn(Game.player.param(16403), spawnX, Game.player.posY - 12288, false);
				summon.playAnimation(0);
			}

			// Debug toggles.
			switch (this.attackId()) {
				case 8:
					Effects.playSound(2, 100);
					break;
				case 9:
					Effects.setSoundEnabled(!Effects.soundEnabled);
					break;
				case 12:
					Effects.debugInfo = !Effects.debugInfo;
					break;
				case 13:
					Effects.debugGrid = !Effects.debugGrid;
					break;
				case 14:
					Effects.debugBoxes = !Effects.debugBoxes;
					break;
				case 15:
					Effects.resetDebug();
					break;
				default:
					break;
			}

			if (this.mode != 4 && Input.isPressed(1024) && Hazard.firstAidKits > 0 && this.stats[0] < this.stats[1]) {
				Hazard.firstAidKits--;
				// A kit heals half of max HP, up to the maximum.
				this.stats[0] += this.stats[1] / 2;
				this.refreshStats();
				this.updateHealthBar();
			}

			if (Input.isPressed(2048) && summon == null) {
				// Summoning needs exactly four fire stones; any other count shows a message
				// instead.
				if (Hazard.fireStones == 4 && summon == null) {
					summon = Actor.prepare(Game.player.param(16403), true);
					int spawnX = Game.player.posX - Game.player.dir() * 3840;
					summon = Actor.spawn(Game.player.param(16403), spawnX, Game.player.posY - 12288, false);
					summon.playAnimation(0);
					summonPending = true;
				} else if (summon != null && Hazard.fireStones > 0) {
					this.showMessage(0, "\u706b\u9e1f\u5df2\u88ab\u53ec\u5524", (byte) 0);
				} else {
					this.showMessage(0, "\u706b\u9e1f\u77f3\u4e0d\u8db3", (byte) 0);
				}
			}

			// A summon that was not marked pending is dismissed as soon as the fire stones run
			// out.
			if (!summonPending && summon != null && Hazard.fireStones == 0) {
				summon.finish(false);
				summon = null;
			}

			// Slow MP regeneration in game state 4 (play).
			if (Game.state == 4 && this.mode != 4 && this.stats[2] < this.stats[3] && ++regenTicks >= 40) {
				// One pool point is restored per 40 qualifying ticks, and the counter only
				// advances while the pool is below its maximum.
				regenTicks = 0;
				this.stats[2]++;
			}

			if (this.mode != 4 && Input.isPressed(512)) {
				// The special costs one fifth of the pool maximum; with a maximum of 50 it needs
				// and spends 10. Pressing again while already in mode 13 does nothing.
				if (this.stats[2] < this.stats[3] / 5) {
					this.showMessage(0, "\u9b54\u80fd\u4e0d\u8db3", (byte) 0);
				} else if (this.mode != 13) {
					this.changeState(13, -1, true);
					this.stats[2] -= this.stats[3] / 5;
				}
			}

			if (Input.isPressed(256) && (this.mode == 0 || this.mode == 2 || this.mode == 9)) {
				// Cycles the weapon 0, 1, 2, 0 and is allowed only while idle, walking or
				// crouching.
				this.stats[37]++;
				if (this.stats[37] > 2) {
					this.stats[37] = 0;
				}

				this.selectWeapon(this.stats[37], true);
			}

			switch (this.mode) {
				case 0: {
					int idleAnim = animations[0][0];
					if (!this.tryFall()) {
						boolean rolled;
						// Double-tapping either horizontal bit starts the roll mode 16 with
						// animation 24 and skips every other idle action this tick.
						if (!Input.isDoubleTapped(8) && !Input.isDoubleTapped(4)) {
							rolled = false;
						} else {
							this.setMode(16);
							this.playAnimation(24);
							rolled = true;
						}

						// Further actions wait until the idle animation is actually playing;
						// tryWalk runs after tryJump, so when both fire the walk state, set last,
						// is the one kept.
						if (!rolled && !this.tryFire() && this.animId == idleAnim && !this.tryTurn() && !this.tryCrouch()) {
							this.tryJump();
							this.tryWalk();
						}
					}
					break;
				}
				case 2: {
					this.stateTicks++;
					int walkAnim = animations[2][0];
					int stopAnim = animations[2][1];
					if (!this.tryFall() && !this.tryFire() && !this.tryCrouch()) {
						if (this.animId == walkAnim) {
							if (!Input.isHeld(this.directionBit(true))) {
								// Releasing the direction after more than 8 walk ticks plays the
								// stop animation; a shorter walk returns to idle at once.
								if (this.stateTicks > 8) {
									this.stateTicks = 0;
									this.playAnimation(stopAnim);
								} else {
									this.changeState(0, -1, true);
								}
							} else {
								this.tryJump();
							}
						} else if (this.animId == stopAnim) {
							if (!this.tryTurn()) {
								if (this.animator.checkFlag(4)) {
									this.changeState(0, -1, true);
								}
							} else {
								this.changeState(0, -1, true);
							}
						}
					}
					break;
				}
				case 3: {
					if (!this.tryFall()) {
						if (this.animator.checkFlag(4)) {
							// Holding bit 128 when the shot animation ends restarts animation 16,
							// giving continuous fire.
							if (Input.isHeld(128)) {
								this.animator.setAnimation(16);
							} else {
								this.changeState(0, -1, true);
								this.clearFlag(1073807360);
							}
						}

						if (this.animId == 16) {
							if (this.isHit()) {
								this.fillBox(2, Actor.boxA);
								// Shot damage is the player's stats[4] plus the weapon's own row:
								// row 0 for weapon 0, row 1 for weapon 1 and row 3 for weapon 2,
								// so stats[4] 10 with weaponStats[1][0] 5 spawns a 15-damage
								// effect.
								if (this.stats[37] == 0) {
									Effects.spawn(Actor.boxA[0] << 8, Actor.boxA[1] << 8, this.attackId(), this.dir(),
											this.stats[4] + GameScene.weaponStats[0][0]);
								} else if (this.stats[37] == 1) {
									Effects.spawn(Actor.boxA[0] << 8, Actor.boxA[1] << 8, this.attackId(), this.dir(),
											this.stats[4] + GameScene.weaponStats[1][0]);
									if (chargeMeters[0][0] < 50) {
										chargeMeters[0][0]++;
									}

									if (chargeMeters[0][0] == 50) {
										// Reaching the cap writes a cooldown of 30 minus three
										// times weaponStats[2][1], for example 30 - 2 * 3 = 24;
										// weapon 2 uses 60 and row 4 the same way.
										chargeMeters[0][1] = 30 - GameScene.weaponStats[2][1] * 3;
									}
								} else if (this.stats[37] == 2) {
									Effects.spawn(Actor.boxA[0] << 8, Actor.boxA[1] << 8, this.attackId(), this.dir(),
											this.stats[4] + GameScene.weaponStats[3][0]);
									if (chargeMeters[1][0] < 60) {
										chargeMeters[1][0]++;
									}

									if (chargeMeters[1][0] == 60) {
										chargeMeters[1][1] = 60 - GameScene.weaponStats[4][1] * 3;
									}
								}
							}
						} else {
							this.clearHitbox();
						}
					}
					break;
				}
				case 4:
					if (this.animId == animations[4][0] && this.animator.checkFlag(4)) {
						finished = true;
					}
					break;
				case 5:
					if (this.animator.checkFlag(4)) {
						this.changeState(0, -1, true);
					}
					break;
				case 6: {
					int startAnim = animations[6][0];
					int riseAnim = animations[6][1];
					int fallAnim = animations[6][2];
					int jumpTurnAnim = animations[6][3];
					int doubleJumpAnim = animations[6][6];
					int landAnim = animations[6][4];
					int airDashAnim = animations[6][5];
					int hurtAnim = animations[6][9];
					boolean landed;
					if (this.airborne) {
						if (this.tryLand()) {
							landed = true;
						} else {
							boolean fired;
							// An air shot uses animation 19, which freezes all movement while it
							// plays; the message appears only when firing is blocked by the charge
							// meter and not by fireLocked.
							if (this.animId != 19 && Input.isPressed(16384)) {
								this.clearFlag(1077936128);
								if (!Actor.fireLocked && (chargeMeters[0][0] < 50 || this.stats[37] != 1)
										&& (chargeMeters[1][0] < 60 || this.stats[37] != 2)) {
									this.playAnimation(19);
								} else if (!Actor.fireLocked) {
									this.showMessage(0, "\u67aa\u68b0\u672a\u51b7\u5374", (byte) 0);
								}
								fired = true;
							} else {
								fired = false;
							}

							if (!fired) {
								// The jump bit in the air spends the air move on a double jump,
								// while an alternate direction bit spends it on a dash that also
								// spawns a trail actor; the backward dash turns the player after
								// starting.
								if (Input.isPressed(1) && this.hasValidWeapon() && !airMoveUsed) {
									airMoveUsed = true;
									this.changeState(6, -1, false);
									this.playAnimation(animations[6][6]);
								} else if (!airMoveUsed && this.airborne) {
									if (Input.isPressed(this.altDirectionBit(true)) && this.hasValidWeapon()) {
										airMoveUsed = true;
										this.changeState(6, -1, false);
										this.playAnimation(animations[6][5]);
										Actor trail = Actor.spawn(this.param(16399), this.posX, this.posY, true);
										trail.playAnimation(9);
									} else if (Input.isPressed(this.altDirectionBit(false)) && this.hasValidWeapon()) {
										airMoveUsed = true;
										this.changeState(6, -1, false);
										this.playAnimation(animations[6][5]);
										Actor trail = Actor.spawn(this.param(16399), this.posX, this.posY, true);
										trail.playAnimation(9);
										this.turn();
									}
								}

								int turnLockAnim = animations[3][3];
								if (Input.isPressed(this.directionBit(false)) && this.animId != turnLockAnim) {
									this.turn();
								}

								if (Input.isPressed(this.directionBit(true)) || Input.isHeld(this.directionBit(true))) {
									// Holding forward sets horizontal speed to dir() << 11, that
									// is 2048 or 8 pixels per tick in the facing direction.
									this.velX = this.dir() << 11;
								}

								if (this.velY > 0) {
									// While falling, vertical acceleration grows by 256 per tick
									// until it reaches 768.
									this.accY = this.accY == 768 ? 768 : this.accY + 256;
								}

								// Holding jump extends the rise for a limited time.
								if (this.velY <= 0 && this.stateTicks < 4 * Timing.frameScale()) {
									if (this.animId == animations[6][1]) {
										if (Input.isHeld(1)) {
											// Holding jump keeps lifting by 256 per tick; letting
											// go adds half the acceleration, so a short press
											// gives a lower jump.
											this.velY -= 256;
										} else {
											this.velY += this.accY >> 1;
										}
									} else if (this.animId == animations[6][3]) {
										if (!Input.isHeld(this.altDirectionBit(true))
												&& (!Input.isHeld(this.directionBit(true)) || !Input.isHeld(1))) {
											this.velY += this.accY >> 1;
										} else {
											this.velY -= 256;
										}
									}
								}
							}

							// Hitting a ceiling cancels any remaining upward speed.
							if (this.velY <= 0 && this.touchingCeiling) {
								this.velY = 0;
							}

							landed = false;
						}
					} else {
						landed = false;
					}

					if (!landed) {
						if (this.animId == startAnim && this.animator.checkFlag(4)) {
							// When the jump start animation ends, a jump flagged by turnAround
							// continues in animations[6][3] instead of the plain rise.
							if (turnAround) {
								turnAround = false;
								this.playAnimation(animations[6][3]);
							} else {
								this.playAnimation(riseAnim);
							}
						} else if (this.animId == riseAnim) {
							if (this.animId != animations[6][0]) {
								this.airborne = true;
							}

							// The rise switches to the falling animation at the top of the arc,
							// once vertical speed is no longer negative.
							if (this.velY >= 0) {
								this.clearFlag(1077936128);
								this.playAnimation(fallAnim);
							}
						} else if (this.animId != jumpTurnAnim && this.animId != doubleJumpAnim && this.animId != airDashAnim) {
							if (this.animId == 19) {
								this.velY = 0;
								this.accY = 0;
								this.velX = 0;
								this.accX = 0;
								if (this.isHit()) {
									this.fillBox(2, Actor.boxA);
									if (this.stats[37] == 0) {
										Effects.spawn(Actor.boxA[0] << 8, Actor.boxA[1] << 8, this.attackId(), this.dir(),
												this.stats[4] + GameScene.weaponStats[0][0]);
									} else if (this.stats[37] == 1) {
										Effects.spawn(Actor.boxA[0] << 8, Actor.boxA[1] << 8, this.attackId(), this.dir(),
												this.stats[4] + GameScene.weaponStats[1][0]);
										if (chargeMeters[0][0] < 50) {
											chargeMeters[0][0]++;
										}

										if (chargeMeters[0][0] == 50) {
											chargeMeters[0][1] = 30 - GameScene.weaponStats[2][1] * 3;
										}
									} else if (this.stats[37] == 2) {
										Effects.spawn(Actor.boxA[0] << 8, Actor.boxA[1] << 8, this.attackId(), this.dir(),
												this.stats[4] + GameScene.weaponStats[3][0]);
										if (chargeMeters[1][0] < 60) {
											chargeMeters[1][0]++;
										}

										if (chargeMeters[1][0] == 60) {
											chargeMeters[1][1] = 60 - GameScene.weaponStats[4][1] * 3;
										}
									}
								} else {
									this.clearHitbox();
								}

								// When the air shot ends the player drops into the falling
								// animation and endAction closes the action.
								if (this.animator.checkFlag(4)) {
									this.clearFlag(1077936128);
									this.playAnimation(fallAnim);
									this.endAction();
								}
							} else if (this.animId == hurtAnim) {
								// The air hurt animation moves the player itself and checks for
								// landing every tick.
								this.applyMovement();
								if (this.animator.checkFlag(4)) {
									this.tryFall();
								}

								this.tryLand();
							}
						} else {
							if (this.animId != animations[6][0]) {
								this.airborne = true;
							}

							// Jump-turn, double jump and dash animations give way to
							// animations[6][4] once descending, with animator flag 8 set first.
							if (this.velY >= 0) {
								this.clearFlag(1077936128);
								this.animator.setFlag(8);
								this.playAnimation(landAnim);
							}
						}
					}
					break;
				}
				case 9: {
					int crouchAnim = animations[9][0];
					int standUpAnim = animations[9][1];
					int crouchStartAnim = animations[9][2];
					int crouchHurtAnim = animations[9][4];
					int crouchFireAnim = animations[9][5];
					if (!this.tryFall()) {
						if (this.animId == crouchStartAnim) {
							if (this.animator.checkFlag(4)) {
								this.playAnimation(crouchAnim);
							}
						} else if (this.animId == standUpAnim) {
							if (this.animator.checkFlag(4)) {
								this.changeState(0, -1, true);
							}
						} else if (this.animId == crouchAnim) {
							// The jump bit stands the player up from a crouch, and Input.consume
							// is called once the press has been handled.
							if (Input.isPressed(1)) {
								this.playAnimation(animations[9][1]);
								Input.consume();
							} else if (!Input.isPressed(16384) && !Input.isHeld(16384)) {
								if (this.animId == 20) {
									if (!this.tryTurn()) {
										this.tryWalk();
									}
								}
							} else {
								// A crouching shot stays in mode 9 with animation 21; a blocked
								// shot leaves the crouch for fire mode with animation 18.
								if (!Actor.fireLocked && (chargeMeters[0][0] < 50 || this.stats[37] != 1)
										&& (chargeMeters[1][0] < 60 || this.stats[37] != 2)) {
									this.setMode(9);
									this.playAnimation(21);
								} else {
									this.setMode(3);
									if (!Actor.fireLocked) {
										this.showMessage(0, "\u67aa\u68b0\u672a\u51b7\u5374", (byte) 0);
									}

									this.playAnimation(18);
								}

								Input.consume();
							}
						} else if (this.animId == crouchHurtAnim) {
							if (this.animator.checkFlag(4)) {
								this.playAnimation(crouchAnim);
							}
						} else if (this.animId == crouchFireAnim) {
							if (this.animator.checkFlag(4)) {
								this.playAnimation(crouchAnim);
							}

							if (this.isHit()) {
								this.fillBox(2, Actor.boxA);
								if (this.stats[37] == 0) {
									Effects.spawn(Actor.boxA[0] << 8, Actor.boxA[1] << 8, this.attackId(), this.dir(),
											this.stats[4] + GameScene.weaponStats[0][0]);
								} else if (this.stats[37] == 1) {
									Effects.spawn(Actor.boxA[0] << 8, Actor.boxA[1] << 8, this.attackId(), this.dir(),
											this.stats[4] + GameScene.weaponStats[1][0]);
									if (chargeMeters[0][0] < 50) {
										chargeMeters[0][0]++;
									}

									if (chargeMeters[0][0] == 50) {
										chargeMeters[0][1] = 30 - GameScene.weaponStats[2][1] * 3;
									}
								} else if (this.stats[37] == 2) {
									Effects.spawn(Actor.boxA[0] << 8, Actor.boxA[1] << 8, this.attackId(), this.dir(),
											this.stats[4] + GameScene.weaponStats[3][0]);
									if (chargeMeters[1][0] < 60) {
										chargeMeters[1][0]++;
									}

									if (chargeMeters[1][0] == 60) {
										chargeMeters[1][1] = 60 - GameScene.weaponStats[4][1] * 3;
									}
								}
							} else {
								this.clearHitbox();
							}
						}
					}
					break;
				}
				case 10:
					// At the end of a heavy landing the player turns if backward is held, walks if
					// forward is held, and otherwise goes idle.
					if (this.animator.checkFlag(4)) {
						this.tryTurn();
						if (!this.tryWalk()) {
							this.changeState(0, -1, true);
						}
					}
					break;
				case 12:
					// Modes 12 and 13 hold invincibility at 2 each tick so it lapses shortly
					// after leaving them.
					this.invincibleTicks = 2;
					if (this.animator.checkFlag(4)) {
						this.changeState(0, -1, true);
					}
					break;
				case 13:
					this.invincibleTicks = 2;
					if (!this.tryFall()) {
						if (this.animator.checkFlag(4)) {
							this.changeState(0, -1, true);
							this.invincibleTicks = 0;
						}

						if (this.isHit()) {
							this.fillBox(2, Actor.boxA);
							// The special hits only with weapon 2, dealing one and a half times
							// Game.player's stats[4] plus weaponStats[3][0]; stats[4] 10 and a
							// weapon value 5 give 10 * 3 / 2 + 5 = 20. Other weapons clear the
							// hitbox.
							if (this.stats[37] == 2) {
								int damage = Game.player.stats[4] * 3 / 2 + GameScene.weaponStats[3][0];
								Effects.spawn(Actor.boxA[0] << 8, Actor.boxA[1] << 8, this.attackId(), this.dir(), damage);
							} else {
								this.clearHitbox();
							}
						}
					}
					break;
				case 14: {
					boolean done = this.animator.checkFlag(4);
					if (this.animId == animations[14][0] && done) {
						this.changeState(0, -1, true);
					}
					break;
				}
				case 16:
					if (this.animator.checkFlag(4)) {
						this.changeState(0, -1, true);
					}

					if (this.isHit()) {
						this.fillBox(2, Actor.boxA);
						// A roll hit only clears the hitbox, so the roll itself deals no damage.
						this.clearHitbox();
					}
					break;
				case 17:
					this.tryTurn();
					// Speeds are zeroed every tick, so movement stops as soon as input is
					// released; each axis moves 1280 (5 pixels per tick), and down or right wins
					// when both of a pair are held.
					this.velX = 0;
					this.velY = 0;
					if (Input.isHeld(1)) {
						this.velY = -1280;
					}

					if (Input.isHeld(2)) {
						this.velY = 1280;
					}

					if (Input.isHeld(4)) {
						this.velX = -1280;
					}

					if (Input.isHeld(8)) {
						this.velX = 1280;
					}
					break;
				default:
					break;
			}

			// In game states 2 and 23 movement is skipped and the update reports false.
			if (Game.state == 2 || Game.state == 23) {
				return false;
			}

			this.applyMovement();
		}

		// Quest 15 tracks whether at least ten of item 4097 are carried.
		if (Overlay.questProgress[15] > 0 && Overlay.questProgress[15] < 100) {
			// Runs even when the actor update above failed. Key 4097 is kind 1, id 1 in
			// countItem's key scheme; at ten or more the quest is marked 99, and dropping below
			// ten afterwards sets it back to 98.
			short carried = 0;
			Item questItem;
			if ((questItem = (Item) this.inventory.get("4097")) != null) {
				carried = questItem.amount();
			}

			if (carried >= 10 && Overlay.questProgress[15] < 99) {
				Overlay.questProgress[15] = 99;
			} else if (carried < 10 && Overlay.questProgress[15] == 99) {
				Overlay.questProgress[15] = 98;
			}
		}

		return true;
	}

	public final void paint(Graphics graphics) {
		if (this.animator != null) {
			if (this.effects.size() > 0) {
				// Effects and the actor are placed in pixels, the effects relative to the camera.
				this.drawEffects(graphics, (this.posX >> 8) - Camera.cameraX, this.drawY() - Camera.cameraY);
			}

			this.drawShadow(graphics);
			this.animator.setPosition(this.posX >> 8, this.posY >> 8);
			this.animator.draw(graphics, this.frameData);
		}
	}

	/**
	 * Static and always applied to Game.player, not to any other instance; it always returns true.
	 */
	public static boolean addLevel(int amount) {
		Game.player.level += amount;
		return true;
	}

	public final boolean addEquipment(Item item) {
		// data[2] is the item's count, bumped on adding; the entry is stored under its id, so an
		// equipment entry with the same id is replaced.
		item.data[2]++;
		item.setSerial(itemSerial++ % 32767);
		this.equipment.put(String.valueOf(item.getId()), item);
		System.out.println(new StringBuffer().append("增加装备： ").append(item.getName()).toString());
		return true;
	}

	public final int countItem(int id) {
		int count = 0;
		int kind = 0;
		// Ids at or beyond the number of equipment types refer to inventory items; with 20 types,
		// id 23 becomes kind 1, id 3 and key (1 << 12) | 3 = 4099.
		if (id >= ItemTable.equipmentTypes.length) {
			kind = 1;
			id -= ItemTable.equipmentTypes.length;
		}

		short key = (short) (kind << 12 | id);
		if (kind == 0) {
			Item template;
			// Equipment is counted by matching names across all owned entries, so differently
			// keyed copies of one piece are all counted.
			if ((template = Item.create((short) 0, (short) id)) == null) {
				count = 0;
			} else {
				String name = template.getName();
				Enumeration keys = this.equipment.keys();
				while (keys.hasMoreElements()) {
					Item owned = (Item) this.equipment.get(keys.nextElement());
					if (owned.getName().equals(name)) {
						count++;
					}
				}
			}

			return count;
		}

		Item stack;
		short amount;
		// Inventory items are looked up by the decimal form of the key, and a missing item counts
		// as 0.
		if ((stack = (Item) this.inventory.get(new StringBuffer().append(key).append("").toString())) == null) {
			amount = 0;
		} else {
			amount = stack.data[2];
		}

		return amount;
	}

	public final boolean addItem(Item item) {
		Enumeration keys = this.inventory.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			Item owned;
			// Scans every stack for one that Item.matches; a hit raises its count by one, capped
			// at 999, and the passed item is not stored.
			if (Item.matches(owned = (Item) this.inventory.get(key), item)) {
				owned.data[2]++;
				if (owned.data[2] > 999) {
					owned.data[2] = 999;
				}

				return true;
			}
		}

		// A new item starts at its existing count plus one and is keyed by its id.
		item.data[2]++;
		this.inventory.put(String.valueOf(item.getId()), item);
		System.out.println(new StringBuffer().append("增加物品： ").append(item.getName()).toString());
		return true;
	}

	public final boolean removeItem(int id, int amount) {
		Item stack;
		if ((stack = (Item) this.inventory.get(String.valueOf(id))) == null) {
			// The message masks the id with 0xfff, printing the id without its kind bits.
			System.out.println(new StringBuffer().append("丢弃的物品不存在，id =  ").append(id & 0xfff).toString());
			return false;
		} else {
			int remaining;
			// When the result reaches zero or below, the stack is removed from the inventory
			// altogether.
			if ((remaining = stack.data[2] - amount) > 0) {
				stack.data[2] = (short) remaining;
			} else {
				stack.data[2] = (short) remaining;
				this.inventory.remove(String.valueOf(id));
			}

			return true;
		}
	}

	// Rotates the two after-image animators, storing the current frame in the newest one.
	public final void recordGhost() {
		// The older snapshot in index 0 is reused for the new frame, so no animator is allocated
		// per call.
		this.tempGhost = ghosts[0];
		ghosts[0] = ghosts[1];
		this.tempGhost.setAnimation(this.animId);
		this.tempGhost.mirrored = this.animator.mirrored;
		this.tempGhost.setPosition(this.posX >> 8, this.posY >> 8);
		this.tempGhost.setFrame(this.animator.getFrame());
		ghosts[1] = this.tempGhost;
	}
}
