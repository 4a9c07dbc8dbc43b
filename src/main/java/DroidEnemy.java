/*
 * An enemy that idles, chases, fires and dies through an int state machine. The states are: 0
 * stand, 1 chase, 2 aim and fire, 3 dying, 4 gone. Each update advances the shot, then either
 * plays the explosion in state 3 or animates and runs the state logic, drifts along z and checks
 * markers. It always ends with contact damage and placing the explosion. A Bullet2 carries the
 * shot and an optional Explosion serves both as the death effect and as a one-frame flash on
 * non-lethal hits. reset restores the start position, 20 hit points and state 0.
 */
import javax.microedition.lcdui.Graphics;

public class DroidEnemy extends Enemy
{

    /**
     * With explodes false, blaster stays null and every use of it is guarded. State 3 then ends
     * through the sprite's own last frame in update instead of through the explosion finishing.
     */
    public DroidEnemy(Level level, int x, int y, int z, int palette[], boolean explodes)
    {
        super(level, x, y, z);
        facingLeft = false;
        gun = new Bullet2(this, level, 0, 0, 0, palette);
        // explodes decides whether there is an explosion. The short constructor always builds one.
        if(explodes)
            blaster = new Explosion(this, level, 0, 0, 0);
    }

    public DroidEnemy(Level level, int x, int y, int z)
    {
        super(level, x, y, z);
        facingLeft = false;
        gun = new Bullet2(this, level, 0, 0, 0, null);
        blaster = new Explosion(this, level, 0, 0, 0);
    }

    public boolean isAlive()
    {
        // States 3 and 4 count as dead. This blocks contact damage and keeps other droids from
        // treating this one as an obstacle in chasePlayer.
        return state != 3 && state != 4;
    }

    public boolean isActive()
    {
        // && binds before ||. The droid is active while not gone and within 140 units (19600 = 140
        // * 140), or while its shot is still active. A gone droid therefore stays active until its
        // last shot ends.
        return state != 4 && distanceSquared(level.player) < 19600 || gun.isActive();
    }

    public boolean isOnScreen()
    {
        return state != 4 && super.isOnScreen() || gun.isOnScreen();
    }

    public void draw(Graphics g, int cameraX, int cameraZ)
    {
        // During the explosion only the explosion is drawn. Otherwise the shot, the body (unless
        // gone) and a one-frame flash from a non-lethal hit are drawn in that order.
        if(blaster != null && state == 3)
        {
            blaster.draw(g, cameraX, cameraZ);
        } else
        {
            if(gun.isActive())
                gun.draw(g, cameraX, cameraZ);
            if(state != 4)
                super.draw(g, cameraX, cameraZ);
            if(hitFlash)
            {
                if(blaster != null)
                    blaster.draw(g, cameraX, cameraZ);
                // The flash lasts exactly one draw, however many updates pass.
                hitFlash = false;
            }
        }
    }

    public void update(long timeDelta)
    {
        // The shot advances on every update, even while the droid is dying or gone.
        if(gun.isActive())
            gun.update(timeDelta);
        if(blaster != null && state == 3)
        {
            blaster.update(timeDelta);
            // Once the explosion reports inactive, the droid moves to state 4.
            if(!blaster.isActive())
                setState(4);
        } else
        {
            // Animation only advances outside the explosion phase.
            advanceFrame(timeDelta);
            switch(state)
            {
            case 0:
                if(level.player.z != z)
                    break;
                // The player must be on the same z, closer than closeRange and within 5 in y to be
                // fired at. Only the distance test is needed to start a chase.
                if(distanceSquared(level.player) < closeRangeSq && Math.abs(level.player.y - y) < 5)
                {
                    setState(2);
                    break;
                }
                //Switch to a chasing state
                if(distanceSquared(level.player) < rangeSq)
                    setState(1);
                break;

            case 1:
                if(level.player.z == z)
                {
                    if(distanceSquared(level.player) < closeRangeSq && Math.abs(level.player.y - y) < 5)
                    {
                        setState(2);
                        break;
                    }
                    //Move toward player when in chasing range
                    if(distanceSquared(level.player) < rangeSq)
                        chasePlayer(timeDelta);
                    else
                        //Stand when the player is out of range
                        setState(0);
                } else
                {
                    setState(0);
                }
                break;

            case 2:
                // fireTimer counts down in ms. The frame that brings it to 0 or below fires once,
                // and later frames fall through to the shot check below. For example, with
                // maxTimer 1500 and 50 ms frames, the shot comes on the 30th frame.
                if(fireTimer > 0)
                {
                    fireTimer -= timeDelta;
                    // If the player moves beyond rangeSq before the shot, the droid gives up and
                    // stands.
                    if(distanceSquared(level.player) > rangeSq)
                        setState(0);
                    else
                    {
                        //Chase again when the player leaves the firing line
                        if(level.player.z != z || Math.abs(level.player.y - y) > 5)
                        {
                            setState(1);
                            break;
                        }
                        if(fireTimer <= 0)
                            //Fire once the timer runs out
                            fire();
                    }
                    break;
                }
                //The shot in flight moves at the top of update
                if(gun.isActive())
                    break;
                else
                //Once the shot is over, pick the next state from the player's position
                if(level.player.z == z && distanceSquared(level.player) < closeRangeSq && Math.abs(level.player.y - y) < 5)
                    setState(2);
                else
                if(distanceSquared(level.player) < rangeSq)
                    setState(1);
                else
                    setState(0);
                break;

            case 3:
                if(frameIndex == frameCounts[state] - 1)
                    setState(4);
                break;
            }
            //Move along z as far as the map allows
            z += level.tiles.getMoveLimit(this, 1, (int)(30L * timeDelta) / 150);
            // Touching any type-1 marker sends the droid straight to state 4, skipping the
            // explosion.
            for(int i = level.markerCount - 1; i >= 0; i--)
            {
                Hitbox marker = level.markers[i];
                if(marker.intersects(this) && marker.type == 1)
                    setState(4);
            }

        }
        //Hurt player when in contact
        if(isAlive() && overlaps(level.player))
        {
            // fromBehind is true when the player is right of the droid facing right, or left of it
            // facing left, so the droid is behind the player.
            boolean fromBehind = level.player.x >= x && !level.player.facingLeft || level.player.x <= x && level.player.facingLeft;
            level.player.hit(0, fromBehind);
        }
        if(blaster != null)
        {
            // The explosion is centred on the droid in x and shifted in z by half the height
            // difference. This runs every update so it follows the droid.
            blaster.x = x - (blaster.width - width) / 2;
            blaster.z = z - (height - blaster.height) / 2;
            blaster.y = y;
        }
    }

    public void reset()
    {
        x = startX;
        z = startZ;
        y = startY;
        hitPoints = 20;
        // The shot waits a full maxTimer before firing again after a reset.
        fireTimer = maxTimer;
        gun.reset();
        if(blaster != null)
            blaster.reset();
        hitFlash = false;
        setState(0);
    }

    public void takeDamage(int damage)
    {
        handleAttack(true);
    }

    /**
     * A lethal hit starts dying at once. A non-lethal hit removes 10 of the 20 reset hit points,
     * so the first one only flashes and the second one kills. takeDamage always passes lethal,
     * ignoring the damage value.
     */
    private void handleAttack(boolean lethal)
    {
        if(lethal)
        {
            setState(3);
        } else
        {
            hitPoints -= 10;
            if(hitPoints <= 0)
                setState(3);
            else
                hitFlash = true;
        }
    }

    /**
     * Entering state 2, even from state 2, turns the droid to the player and re-arms the full fire
     * delay.
     */
    private void setState(int newState)
    {
        state = newState;
        applyAnimation();
        switch(state)
        {
        case 2:
            turnToPlayer();
            fireTimer = maxTimer;
            break;
        }
    }

    /**
     * The droid closes in horizontally only while outside close range, by speed * timeDelta / 150
     * (speed 10 and 50 ms give 3). That x step is undone if the map then reports a positive slide
     * distance. y always steps toward the player's y. Both moves are undone if the droid then
     * overlaps another live Enemy.
     */
    private void chasePlayer(long timeDelta)
    {
        turnToPlayer();
        int lastX = x;
        int lastY = y;
        //Move towards player when out of close range
        if(distanceSquared(level.player) >= closeRangeSq)
        {
            if(x - level.player.x > 0)
                x -= level.tiles.getMoveLimit(this, 3, (int)(speed * timeDelta) / 150);
            else
                x += level.tiles.getMoveLimit(this, 2, (int)(speed * timeDelta) / 150);
            if(level.tiles.getSlideDistance(this) > 0)
                x = lastX;
        }
        //Vertical pursuit when player is in different row
        int diffY = y - level.player.y;
        if(diffY > 0)
            y -= level.tiles.getMoveLimit(this, 4, (int)(speed * timeDelta) / 150);
        else
            if(diffY < 0)
                y += level.tiles.getMoveLimit(this, 5, (int)(speed * timeDelta) / 150);
        for(int i = level.objectCount - 1; i >= 0; i--)
            if(level.objects[i] instanceof Enemy)
            {
                Enemy enemy = (Enemy)level.objects[i];
                //Undo movement when it runs into another enemy
                if(enemy != this && enemy.isAlive() && enemy.overlaps(this))
                {
                    x = lastX;
                    y = lastY;
                }
            }

    }

    //Look toward the player
    private void turnToPlayer()
    {
        if(!isFacingPlayer())
            facingLeft = !facingLeft;
    }

    private boolean isFacingPlayer()
    {
        // A dx of 0 counts as facing the player in either direction, so no turn happens.
        int dx = x - level.player.x;
        return dx >= 0 && facingLeft || dx <= 0 && !facingLeft;
    }

    private void fire()
    {
        // The shot starts reach ahead on the facing side and yOffset back along z.
        int mx = x + (facingLeft ? -reach : reach);
        int mz = z - yOffset;
        gun.launch(this, mx, mz, y, facingLeft);
        level.game.playTone(sfxFreq, sfxDuration, sfxVolume);
    }

    /**
     * Static entry point that applies either kind of hit, lethal or non-lethal, to a given droid.
     */
    static void triggerAttack(DroidEnemy enemy, boolean lethal)
    {
        enemy.handleAttack(lethal);
    }

    private static final int screenWidth = MusicPlayer.screenWidth;
    /**
     * These values are read once when the class initialises. With screenWidth 176, rangeSq is
     * 30976, closeRange is 58 and closeRangeSq is 3364.
     */
    private static final int rangeSq = screenWidth * screenWidth;
    private static final int closeRange = screenWidth / 3;
    private static final int closeRangeSq = closeRange * closeRange;
    /**
     * This tone plays with each shot, through the game's sound-on check.
     */
    private static int sfxFreq = 440;
    private static int sfxDuration = 250;
    private static int sfxVolume = 100;
    protected int speed;
    protected int shotDamage;
    protected int reach;
    protected int yOffset;
    protected int maxTimer;
    private int hitPoints;
    /**
     * Milliseconds left before the next shot in state 2.
     */
    private int fireTimer;
    private Bullet2 gun;
    private Explosion blaster;
    private boolean hitFlash;
}
