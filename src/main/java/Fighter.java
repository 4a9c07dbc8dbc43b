/*
 * Shared player behaviour for the four playable characters, built through create from a type byte.
 * Key presses are mapped to actions relative to facing and turned into state changes through
 * setState, which also rewinds the animation, zeroes speeds and clears attack bookkeeping. Each
 * update runs the timers, moves by speed times dt over 150 as far as the tile map allows, applies
 * the current state's gravity, attack or recovery logic, snaps onto elevators and platforms,
 * decides between falling and landing, and then reacts to level markers. Health, force and the
 * post-hit blink are kept here and drawn as a HUD over the player sprite.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Fighter extends Sprite {
    /**
     * Speeds are in units per 150 ms: x moves by speedX, y by speedY and z by jumpSpeed; previousY
     * holds z as it was at the start of the current update, for the platform checks.
     */
    protected int speedX, jumpSpeed, speedY, previousY;
    protected boolean jumping, dead;
    /**
     * checkpointY stores z and checkpointZ stores y, and reset reads them back the same way; index
     * -1 means no checkpoint has been reached.
     */
    protected int checkpointIndex, checkpointX = -1, checkpointY = -1, checkpointZ = -1;
    
    /**
     * health runs up to maxHealth and force from 0 to 100, with exactly 100 needed for FORCE 1.
     */
    int health, force;
    protected int runSpeed, deceleration, attackWidth, maxHealth, attackDamage, heavyDamage;
    protected Image headImage;
    
    /**
     * Milliseconds left before recovering clears; setState(0) sets it to 65, so attacks and FORCE
     * 2 are held off for about 65 ms after a ground attack or FORCE 2 ends.
     */
    protected long recoveryTimer;
    /**
     * Milliseconds of invulnerability after a hit; hit discards all damage while it is positive.
     */
    private long blinkTimer;
    
    /**
     * Cleared by any nonzero damage and by every update spent in the death state.
     */
    boolean unhurt = true;
    /**
     * inputLocked starts true and is cleared by a checkpoint marker or a type 4 subtitle marker;
     * knockback holds the flag passed to hit and, when true, stops the knockback push.
     */
    protected boolean recovering, inputLocked, knockback;
    /**
     * blinkState toggles on each HUD draw at full force to flash the force bar.
     */
    private boolean hitLanded, blinkState;

    public static Fighter create(Level level, int x, int y, int z, byte type, String[] extra) {
        // Type 0 is Anakin, 1 ObiWan, 2 Mace and 3 Yoda; any other type gives null.
        switch (type) {
            case 1: return new ObiWan(level, x, y, z);
            case 0: return new Anakin(level, x, y, z);
            case 2: return new Mace(level, x, y, z);
            case 3: return new Yoda(level, x, y, z);
        }
        return null;
    }

    protected Fighter(Level level, int x, int y, int z) {
        super(level, x, y, z);
        inputLocked = true;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void draw(Graphics g, int camX, int camY) {
        // blink while invulnerable after a hit
        if ((blinkTimer <= 0) || ((blinkTimer / 200) % 2 == 0)) {
            super.draw(g, camX, camY);
        }
        drawHUD(g);
    }

    public void keyPressed(int key) {
        // Actions are relative to facing, so forward and back swap with facingLeft; keys with no
        // action map to -1 and match no case.
        int action = mapKeyToAction(key);
        if (inputLocked) return;
        
        
        switch (action) {
            case 0: // FORWARD
                if (this.state == 0) { // IDLE
                    this.setState(3); // WALK
                    if (this.facingLeft) this.speedX = -this.runSpeed;
                    else this.speedX = this.runSpeed;
                    this.speedY = 0;
                } else if (this.state == 4) { // SLOW DOWN
                    // A forward press while still sliding becomes a dash at twice runSpeed in the
                    // direction of travel, unless blinking or already stopped.
                    if (this.speedX != 0 && this.blinkTimer <= 0) {
                        this.setState(5); // DASH
                        if (this.speedX > 0) this.speedX = this.runSpeed * 2;
                        else this.speedX = -this.runSpeed * 2;
                    } else {
                        this.setState(3); // WALK
                        this.speedX = this.facingLeft ? -this.runSpeed : this.runSpeed;
                    }
                    this.speedY = 0;
                }
                break;
            case 1: // BACK
                if (this.state == 0) { // IDLE
                    // Back from idle turns the fighter round and walks the other way; back while
                    // slowing stops at once.
                    this.facingLeft = !this.facingLeft;
                    this.setState(3); // WALK
                    if (this.facingLeft) this.speedX = -this.runSpeed;
                    else this.speedX = this.runSpeed;
                } else if (this.state == 4) { // SLOW DOWN
                    this.setState(0); // IDLE
                }
                break;
            case 2: // UP
                // Up and down walk along y only, at runSpeed.
                if (this.state == 0 || this.state == 4) {
                    this.setState(3); // WALK
                    this.speedX = 0;
                    this.speedY = -this.runSpeed;
                }
                break;
            case 3: // DOWN
                if (this.state == 0 || this.state == 4) {
                    this.setState(3); // WALK
                    this.speedX = 0;
                    this.speedY = this.runSpeed;
                }
                break;
            case 4: // ATTACK
                if (!this.recovering) {
                    if (this.state == 0 || this.state == 3 || this.state == 4) {
                        this.setState(6); // ATTACK
                        // Caps speed at runSpeed so a dash does not carry double speed into the
                        // attack; an attack press while falling (state 2) gives the air attack,
                        // while rising (state 1) it does nothing.
                        if (this.speedX > this.runSpeed) this.speedX = this.runSpeed;
                        else if (this.speedX < -this.runSpeed) this.speedX = -this.runSpeed;
                    } else if (this.state == 2) {
                        this.setState(7); // AIR ATTACK
                    }
                }
                break;
            case 5: // BLOCK
                if (this.state == 0 || this.state == 4) this.setState(10); // BLOCK
                // A block can also cancel a ground attack once it is past the halfway frame.
                if (this.state == 6 && this.isPastHalfway()) {
                    this.setState(10); // BLOCK
                }
                break;
            case 6: // FORCE 1
                if (this.state == 0 || this.state == 3 || this.state == 4) {
                    // Needs exactly full force; setState(8) then empties it unless force is
                    // infinite.
                    if (this.force == 100) this.setState(8); // FORCE 1
                }
                break;
            case 7: // FORCE 2
                if (!this.recovering) {
                    // The 25 force is taken in setState(9).
                    if ((this.state == 0 || this.state == 3 || this.state == 4) && this.force >= 25) {
                        this.setState(9); // FORCE 2
                    }
                }
                break;
            case 8: // JUMP
                if (this.state == 0 || this.state == 4) {
                    this.setState(1); // JUMP
                    // Launch speed -50 decreases z; at dt 75 gravity adds 8 per update (-42, -34,
                    // ... , 6), so the rise turns into a fall on the seventh update.
                    this.jumpSpeed = -50;
                    if (this.facingLeft) {
                        // Ensures at least runSpeed in the facing direction while keeping a faster
                        // dash speed.
                        if (this.speedX > -this.runSpeed) this.speedX = -this.runSpeed;
                    } else {
                        if (this.speedX < this.runSpeed) this.speedX = this.runSpeed;
                    }
                }
                break;
        }
    }

    public void onKeyRelease(int key) {
        // Any key release ends walking, dashing or blocking and clears jumping, whichever key it
        // was.
        if (this.state == 3 || this.state == 5) this.setState(4); // SLOW DOWN
        else if (this.state == 10) this.setState(0); // IDLE
        this.jumping = false;
    }


    public void update(long dt) {
        // Animation stops once dead is set, which only the lethal marker does.
        if (!this.dead) this.advanceFrame(dt);

        this.blinkTimer -= dt;
        // Both timers keep counting below zero; only their sign is tested.
        this.recoveryTimer -= dt;
        
        if (this.recovering && this.recoveryTimer <= 0) {
            this.recovering = false;
        }
        
        this.previousY = this.z;
         

        // Distance is speed times dt over 150, clamped by getMoveLimit with direction 3 (left), 2
        // (right), 4 (decreasing y) or 5 (increasing y); for example speedX 10 and dt 60 ask for
        // 4.
        if (this.speedX < 0) this.x -= this.level.tiles.getMoveLimit(this, 3, (int)(-(this.speedX * dt)) / 150);
        else if (this.speedX > 0) this.x += this.level.tiles.getMoveLimit(this, 2, (int)(this.speedX * dt) / 150);

        if (this.speedY < 0) this.y -= this.level.tiles.getMoveLimit(this, 4, (int)(-(this.speedY * dt)) / 150);
        else if (this.speedY > 0) this.y += this.level.tiles.getMoveLimit(this, 5, (int)(this.speedY * dt) / 150);

        // Infinite force refills force on every update.
        if (this.level.game.infiniteForce && this.force != 100) this.force = 100;
    
        if (this.state == 2) { // FALL
            // Gravity adds 16 per 150 ms to jumpSpeed, so 8 at dt 75; falling moves z through
            // getMoveLimit direction 1, whereas the rising jump below moves z with no tile check.
            this.jumpSpeed = (int)(this.jumpSpeed + (16 * dt) / 150);
            this.z += this.level.tiles.getMoveLimit(this, 1, (int)(this.jumpSpeed * dt) / 150);
        } else if (this.state == 1) { // JUMP
            this.jumpSpeed = (int)(this.jumpSpeed + (16 * dt) / 150);
            if (this.jumpSpeed > 0) {
                this.setState(2); // FALL
            } else {
                this.z = (int)(this.z + (this.jumpSpeed * dt) / 150);
            }
        } else if (this.state == 4 || this.state == 10) { // SLOW DOWN (4) or BLOCK (10)
            if (this.speedX < 0) {
                // Deceleration pulls each speed toward zero and stops at zero; Anakin's 10 with
                // deceleration 5 at dt 150 stops after two updates.
                this.speedX = (int)(this.speedX + this.deceleration * dt / 150);
                if (this.speedX > 0) this.speedX = 0;
            } else if (this.speedX > 0) {
                this.speedX = (int)(this.speedX - this.deceleration * dt / 150);
                if (this.speedX < 0) this.speedX = 0;
            }
            
            if (this.speedY < 0) {
                this.speedY = (int)(this.speedY + this.deceleration * dt / 150);
                if (this.speedY > 0) this.speedY = 0;
            } else if (this.speedY > 0) {
                this.speedY = (int)(this.speedY - this.deceleration * dt / 150);
                if (this.speedY < 0) this.speedY = 0;
            }
            
            // Only slowing returns to idle on stopping; a block stays until a key is released.
            if (this.state == 4 && this.speedX == 0 && this.speedY == 0) {
                this.setState(0); 
            }
        } else if (this.state == 7) { // AIR ATTACK
            this.jumpSpeed = (int)(this.jumpSpeed + (16 * dt) / 150);
            this.z += this.level.tiles.getMoveLimit(this, 1, (int)(this.jumpSpeed * dt) / 150);
            
            // There is no hitLanded check here, so every update from the halfway frame can hit and
            // add 15 force; the last frame returns to falling.
            if (this.frameIndex >= this.frameCounts[this.state] / 2) { 
                if (this.attack(this.attackDamage) != null) {
                    this.force += 15;
                    if (this.force > 100) this.force = 100;
                }
                if (this.frameIndex == this.frameCounts[this.state] - 1) {
                    this.setState(2); 
                }
            }
        } else if (this.state == 6) { // ATTACK
            if (this.frameIndex >= this.frameCounts[this.state] / 2) {
                // hitLanded limits the hit and the force gain to once per ground attack.
                // setState to 0, 6 or 11 clears it.
                if (!this.hitLanded && this.attack(this.attackDamage) != null) {
                    this.force += 15;
                    if (this.force > 100) this.force = 100;
                    this.hitLanded = true;
                }
                if (this.frameIndex == this.frameCounts[this.state] - 1) {
                    // Returning to idle sets recoveryTimer to 65, and recovering then holds off
                    // the next attack until it runs out.
                    this.setState(0);
                    this.recovering = true;
                }
            }
        } else if (this.state == 8) { //FORCE1
            if (this.frameIndex >= this.frameCounts[this.state] / 2) {
                // Heavy damage is applied on every update from the halfway frame to the end of the
                // animation.
                this.attack(this.heavyDamage);
            }
            if (this.frameIndex == this.frameCounts[this.state] - 1) {
                this.setState(0);
            }
        } else if (this.state == 9) { //FORCE2
            if (this.frameIndex == this.frameCounts[this.state] - 1) {
                // The push happens once, on the last frame.
                this.pushEnemies();
                this.setState(0);
                this.recovering = true;
            }
        } else if (this.state == 12) {  //DEATH
            // A lethal marker sets dead, which keeps the fall speed and drops the fighter with no
            // tile checks until it passes the level's pixelHeight; other deaths wait for the last
            // death frame. Either way resetObjects restarts, and the return skips the ground and
            // marker checks.
            if (this.dead) {
                this.jumpSpeed = (int)(this.jumpSpeed + (16 * dt) / 150);
                this.z = (int)(this.z + (this.jumpSpeed * dt) / 150);
                if (this.z + this.height > this.level.pixelHeight) this.level.resetObjects();
            } else if (this.frameIndex == this.frameCounts[this.state] - 1) {
                this.level.resetObjects();
            }
            this.unhurt = false;
            return;
        } else if (this.state == 11) { //KNOCKBACK
            if (!this.knockback) {
                // Without the knockback flag the fighter is pushed backwards at runSpeed, against
                // its facing, for the whole animation.
                if (this.facingLeft) this.x += this.level.tiles.getMoveLimit(this, 2, (int)(this.runSpeed * dt) / 150);
                else this.x -= this.level.tiles.getMoveLimit(this, 3, (int)(this.runSpeed * dt) / 150);
            }
            if (this.frameIndex == this.frameCounts[this.state] - 1) {
                this.setState(0);
            }
        }
        
        int groundZ = Integer.MAX_VALUE;
        boolean onMovingPlatform = false;
        
        // Scans from the last object; an elevator counts when it overlaps the span from previousY
        // to z and its z is below the best ground found so far.
        for (int i = this.level.objectCount - 1; i >= 0; i--) {
            if (this.level.objects[i] instanceof Elevator) {
                Elevator p = (Elevator)this.level.objects[i];
                if (p.collides(this, this.previousY) && p.z < groundZ) {
                    // getPos is the elevator's next height, so the fighter moves with it rather
                    // than one update behind.
                    groundZ = p.getPos();
                    onMovingPlatform = true;
                }
            }
        }
        
        if (onMovingPlatform) {
            // Moving down onto the elevator is clamped by tiles and moving up is not. A clamp of
            // zero drops the elevator so platforms and the fall test still run, and a rising jump
            // (negative jumpSpeed) is not pulled back.
            int allowed = groundZ - this.z;
            if (groundZ > this.z) allowed = this.level.tiles.getMoveLimit(this, 1, allowed);
            
            if (allowed == 0) {
                onMovingPlatform = false; 
            } else if (this.jumpSpeed >= 0) {
                this.z += allowed;
            }
        }
        
        if (!onMovingPlatform) {
            for (int i = this.level.objectCount - 1; i >= 0; i--) {
                if (this.level.objects[i] instanceof Platform) {
                    Platform p = (Platform)this.level.objects[i];
                    if (p.collides(this, this.previousY)) {
                        // Standing on a platform sets z to its z and adds its next step to x, so
                        // the fighter rides along; with several overlapping platforms the offsets
                        // add up and the lowest index sets z.
                        this.z = p.z;
                        this.x += p.getOffset();
                        onMovingPlatform = true;
                    }
                }
            }
        }
        
        // A nonzero slide distance, with no platform or elevator underfoot, counts as airborne.
        boolean isFalling = (this.level.tiles.getSlideDistance(this) != 0) && !onMovingPlatform;
        
        if (isFalling) {
            // Walking off an edge starts a fall; states already airborne or dying are kept.
            if (this.state != 1 && this.state != 7 && this.state != 2 && this.state != 12) { // != JUMP, != AIR ATTACK, != FALL, != DEATH
                this.setState(2); // FALL
            }
        } else {
            if (this.state == 2 || this.state == 7) { // FALL || AIR ATTACK
                // Landing with jumpSpeed above 80 is fatal; falling from rest at dt 150 that takes
                // six updates (96), since five give exactly 80.
                if (this.jumpSpeed > 80) {
                    this.setState(12); // DEATH
                    return;
                }
                
                this.jumpSpeed = 0;
                if (this.state == 2) { // FALL
                    // jumping, set when the fall began from walking or dashing and cleared by any
                    // key release, resumes walking at runSpeed in the direction of speedX,
                    // rightwards when it is zero.
                    if (this.jumping) {
                        if (this.speedX < 0) this.speedX = -this.runSpeed;
                        else this.speedX = this.runSpeed;
                        this.setState(3); // WALK
                    } else {
                        this.setState(0); // IDLE
                    }
                } else { 
                    // Assigned directly, bypassing setState, so the frame, speeds and
                    // hitLanded carry over from the air attack.
                    this.state = 6; // ATTACK
                }
            }
        }
        
        // Markers are checked from last to first on every update, so each type needs its own
        // once-only guard.
        for (int i = this.level.markerCount - 1; i >= 0; i--) {
            Hitbox m = this.level.markers[i];
            if (m.intersects(this)) {
                switch (m.type) {
                    case 1: // LETHAL
                        this.dead = true;
                        this.setState(12); // DEATH
                        break;
                    case 2: // CHECKPOINT
                        // Only a marker with a higher index than the last one reached is recorded,
                        // so each checkpoint fires once and their order matters; it saves the
                        // position, unlocks input and pauses the game.
                        if (i > this.checkpointIndex) {
                            this.checkpointIndex = i;
                            this.checkpointX = this.x;
                            this.checkpointY = this.z;
                            this.checkpointZ = this.y;
                            this.inputLocked = false;
                            this.level.game.paused = true;
                        }
                        break;
                    case 4: // subtitle, releases input
                        // active makes each subtitle start once; this type also unlocks input.
                        if (!m.active) {
                            this.setState(0); // IDLE
                            this.level.startText(m.extra);
                            m.active = true;
                            this.inputLocked = false;
                        }
                        break;
                    case 5: // subtitle while the boss is alive
                        // Reads level.boss directly, so this type needs a boss in the level; type
                        // 6 also fires when there is none.
                        if (!m.active && this.level.boss.isAlive()) {
                            this.setState(0); // IDLE
                            this.level.startText(m.extra);
                            m.active = true;
                        }
                        break;
                    case 6: // subtitle once the boss is gone
                        if (!m.active && (this.level.boss == null || !this.level.boss.isAlive())) {
                            this.setState(0); // IDLE
                            this.level.startText(m.extra);
                            m.active = true;
                        }
                        break;
                }
            }
        }
    }

    public void reset() {
        // With no checkpoint the start position is used; the checkpoint fields come back with the
        // same y and z swap they were saved with.
        if (this.checkpointIndex == -1) {
            this.x = this.startX;
            this.z = this.startZ;
            this.y = this.startY;
        } else {
            this.x = this.checkpointX;
            this.z = this.checkpointY;
            this.y = this.checkpointZ;
        }
        this.health = this.maxHealth;
        this.force = 0;
        this.facingLeft = false;
        this.blinkTimer = 0;
        this.dead = false;
        this.setState(0); // IDLE
    }

    public boolean isBlocking() {
        return this.state == 10;
    }

    public void hit(int dmg, boolean knockbackForce) {
        this.hit(dmg, knockbackForce, true);
    }

    public void hit(int dmg, boolean knockbackForce, boolean shouldBlink) {
        // God mode or an active blink discards the hit entirely, including the unhurt update.
        if (this.level.game.godMode || this.blinkTimer > 0) return;
        // During knockback or death health is not reduced.
        if (this.state != 11 && this.state != 12) { // != KNOCKBACK, != DEATH
            this.health = (this.health - dmg);
            
            if (this.health <= 0) {
                this.setState(12); // DEATH
            } else if (shouldBlink && this.state != 6 && this.state != 8) { // != ATTACK, != FORCE1
                this.knockback = knockbackForce;
                this.setState(11); // KNOCKBACK
                if (dmg == 0) this.blinkTimer = 375;
                else this.blinkTimer = 750;
            }
        }
        if (dmg != 0) this.unhurt = false;
    }

    public boolean restore(int type, int amount) {
        // Returns false only when the stat is already full, which lets PowerUp keep its pickup;
        // amounts over the cap are clipped, and types other than 0 and 1 return true with no
        // change.
        if (type == 0) {
            if (this.health == this.maxHealth) return false;
            this.health += amount;
            if (this.health > this.maxHealth) this.health = this.maxHealth;
        } else if (type == 1) {
            if (this.force == 100) return false;
            this.force += amount;
            if (this.force > 100) this.force = 100;
        }
        return true;
    }

    //ANIMATION STATE SETTER
    protected void setState(int newState) {
        switch (newState) {
            // Idle falls through into the attack and knockback cases, so after setting
            // recoveryTimer it also rewinds the frame, zeroes every speed and clears hitLanded.
            case 0: // IDLE
                this.recoveryTimer = 65L;
            case 6: // ATTACK
            case 11: // KNOCKBACK
                this.resetFrame(newState);
                this.speedY = this.jumpSpeed = this.speedX = 0;
                this.hitLanded = false;
                break;
            case 2: // FALL
                this.resetFrame(newState);
                // Records whether the fall started from walking or dashing, for the landing in
                // update.
                this.jumping = (this.state == 3 || this.state == 5); // WALK || DASH
                break;
            case 1: // JUMP
            case 5: // DASH
            case 7: // AIR ATTACK
            case 10: // BLOCK
                this.resetFrame(newState);
                break;
            case 3: // WALK
                // Switching between walking and slowing keeps the current frame so the walk cycle
                // does not restart.
                if (this.state != 4) this.resetFrame(newState);
                break;
            case 4: // SLOW DOWN
                if (this.state != 3) this.resetFrame(newState);
                break;
            case 9: // FORCE2
                this.resetFrame(newState);
                this.speedY = this.jumpSpeed = this.speedX = 0;
                // Taken even under infinite force, which the next update refills.
                this.force -= 25;
                break;
            case 8: // FORCE1
                this.resetFrame(newState);
                this.speedY = this.jumpSpeed = this.speedX = 0;
                if (!this.level.game.infiniteForce) this.force = 0;
                break;
            case 12: // DEATH
                // When dead is already set the frame and speeds are kept, so the lethal fall goes
                // on with its current jumpSpeed; blinking stops in both cases.
                if (!this.dead) {
                    this.resetFrame(newState);
                    this.speedY = this.jumpSpeed = this.speedX = 0;
                }
                this.blinkTimer = 0;
                break;
        }
        this.state = newState;
    }

    protected Enemy attack(int dmg) {
        Enemy targetObj = null;
        // Only the nearest alive enemy in reach, by distanceSquared, is damaged; it is returned,
        // or null when there is none, and the callers use that to award force.
        int minDist = Integer.MAX_VALUE;
        
        for (int i = this.level.objectCount - 1; i >= 0; i--) {
            if (this.level.objects[i] instanceof Enemy) {
                Enemy other = (Enemy)this.level.objects[i];
                if (other.isAlive() && this.collides(other)) {
                    int dist = this.distanceSquared(other);
                    if (dist < minDist) {
                        targetObj = other;
                        minDist = dist;
                    }
                }
            }
        }
        if (targetObj != null) targetObj.takeDamage(dmg);
        return targetObj;
    }
    
    protected boolean collides(Enemy other) {
        // The swing box reaches attackWidth ahead of x in the facing direction, e.g. x 100 facing
        // right with width 40 gives 100 to 140; it spans height above z and attackWidth/2 either
        // side of y, while the enemy's y span runs from y to y plus half its width.
        int mX1 = this.facingLeft ? this.x - this.attackWidth : this.x;
        int mX2 = this.facingLeft ? this.x : this.x + this.attackWidth;
        int mZ1 = this.z - this.height;
        int mZ2 = this.z;
        int mY1 = this.y - this.attackWidth / 2;
        int mY2 = this.y + this.attackWidth / 2;
        
        int oX1 = other.x;
        int oX2 = other.x + other.width;
        int oZ1 = other.z - other.height;
        int oZ2 = other.z;
        int oY1 = other.y;
        int oY2 = other.y + other.width / 2;
        
        return !(mX1 > oX2 || mX2 < oX1 || mZ1 > oZ2 || mZ2 < oZ1 || mY1 > oY2 || mY2 < oY1);
    }

    private void pushEnemies() {
        for (int i = this.level.objectCount - 1; i >= 0; i--) {
            if (this.level.objects[i] instanceof Enemy) {
                Enemy other = (Enemy)this.level.objects[i];
                if (other.isAlive() && this.inReach(other)) {
                    // Every alive enemy in reach is moved 30 in the facing direction.
                    other.move(this.facingLeft ? -30 : 30);
                }
            }
        }
    }
    
    private boolean inReach(Enemy other) {
        int mZ1 = this.z - this.height;
        int mZ2 = this.z;
        int mY1 = this.y - this.width / 2;
        int mY2 = this.y + this.width / 2;
        
        int oZ1 = other.z - other.height;
        int oZ2 = other.z;
        int oY1 = other.y - other.width / 2;
        int oY2 = other.y + other.width / 2;
        
        // There is no x distance limit: any enemy on the facing side, or at the same x, whose z
        // and y spans overlap is in reach.
        return !((this.x < other.x && this.facingLeft) || (this.x > other.x && !this.facingLeft) || mZ1 > oZ2 || mZ2 < oZ1 || mY1 > oY2 || mY2 < oY1);
    }

    private boolean isPastHalfway() {
        if (this.state != 6) return false; // != ATTACK
        // For example, with 8 frames this needs frame 5 or later.
        return this.frameIndex >= this.frameCounts[this.state] / 2 + 1;
    }

    private void drawHUD(Graphics g) {
    if (this.headImage != null) {
        // The HUD backdrop and portrait need a loaded head image; the bars are drawn regardless.
        g.drawImage(this.level.hudImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.headImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    
    g.setColor(4194304);
    g.fillRect(31, 5, 30, 3);

    g.setColor(15728640);
    // Bars are 30 pixels wide, with the fill in proportion, e.g. 45 of 90 health gives 15; the
    // track colour is painted first and the fill over it.
    g.fillRect(31, 5, 30 * this.health / this.maxHealth, 3);

    g.setColor(16448);
    g.fillRect(31, 10, 30, 3);

    g.setColor(49344);
    g.fillRect(31, 10, 30 * this.force / 100, 3);
    
    // At full force the bar is covered with its track colour on every other draw, which makes it
    // flash.
    if (this.force == 100) {
        this.blinkState = !this.blinkState;
        if (this.blinkState) {
            g.setColor(16448);
            g.fillRect(31, 10, 30, 3);
        }
    }
}

    // keys are game actions (1-8) or key codes of the number pad, '*' and '#'
    private int mapKeyToAction(int key) {
        // Game actions 1, 2, 5, 6 and 8 are UP, LEFT, RIGHT, DOWN and FIRE, and key codes 48 to 57
        // are '0' to '9', 35 is '#' and 42 is '*'; left and right become forward or back by
        // facing.
        switch (key) {
            case 1:
            case 50: return 2;
            case 2:
            case 52: return this.facingLeft ? 0 : 1;
            case 5:
            case 54: return this.facingLeft ? 1 : 0;
            case 6:
            case 56: return 3;
            case 8: return 4;
            case 35:
            case 42: return 7;
            case 48: return 6;
            case 49:
            case 51: return 8;
            case 55:
            case 57: return 5;
            default: return -1;
        }
    }
}
