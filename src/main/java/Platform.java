/**
 * Moving platform that travels along x between min and max at speed units per 150 ms and reverses
 * at each end. Each update x takes the previous target currentX before the target advances.
 * Fighter stands on it at its z and moves along with getOffset, the step from x to currentX. Props
 * give min, max and speed in that order.
 */
public class Platform extends SpriteFactory {
    private int previousX;
    private int currentX;
    private short min, max, speed;

    public Platform(Level level, int x, int y, int z, String[]props) {
        super(level, x, y, z);
        this.loadSprite("/platform.spr", false);
        this.applyAnimation();
        // As in Elevator, a missing or non-numeric prop fails construction.
        this.min = Short.parseShort(props[0]);
        this.max = Short.parseShort(props[1]);
        this.speed = Short.parseShort(props[2]);
        this.currentX = this.x;
    }
    
    
    @Override
    public boolean isActive() {
        return true;
    }
    
    @Override
    public void update(long dt) {
        this.previousX = this.x;
        this.x = this.currentX;
        switch (this.state) {
            case 0:
                // For example speed 20 and dt 30 move currentX by 4; crossing min clamps it and
                // switches to state 1, which moves it the other way.
                this.currentX -= this.speed * dt / 150;
                if (this.currentX < this.min) {
                    this.currentX = this.min;
                    this.updateDirection(1);
                }
                break;
            case 1:
                this.currentX += this.speed * dt / 150;
                if (this.currentX > this.max) {
                    this.currentX = this.max;
                    this.updateDirection(0);
                }
                break;
        }
    }
    
    @Override
    public void reset() {
        this.x = this.startX;
        this.z = this.startZ;
        this.y = this.startY;
        this.previousX = this.currentX = this.x;
        this.updateDirection(0);
    }
    
    /**
     * Uses currentX, one step ahead of x, and a zero-height band at z, so a fighter counts only
     * when its z range from otherY to z includes the platform's z.
     */
    public boolean collides(Sprite myObj, int otherY) {
        int myStart = this.currentX;
        int myEnd = this.currentX + this.width;
        int myTop = this.z;
        int myBottom = this.z;
        
        int otherStart = myObj.x;
        int otherEnd = myObj.x + myObj.width;
        int otherTop = Math.min(myObj.z, otherY);
        int otherBottom = Math.max(myObj.z, otherY);
        
        return myStart <= otherEnd && myEnd >= otherStart && myTop <= otherBottom && myBottom >= otherTop;
    }
    
    public int getOffset() {
        return this.currentX - this.x;
    }
    
    private void updateDirection(int newState) {
        this.state = newState;
    }
}
