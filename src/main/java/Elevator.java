/**
 * Moving platform that travels along z between min and max at speed units per 150 ms and reverses
 * at each end; Fighter uses it as ground. Each update z takes the previous target currentZ before
 * the target advances, so collides tests a span covering previousZ, z and currentZ, and getPos
 * gives fighters the next height. Props give min, max and speed in that order.
 */
public class Elevator extends SpriteFactory {
    private int previousZ;
    private int currentZ;
    private short min, max, speed;

    public Elevator(Level level, int x, int y, int z, String[] props) {
        super(level, x, y, z);
        this.loadSprite("/elevator_ship.spr", false);
        this.applyAnimation();
        // props must hold at least three numeric strings; a non-numeric one throws
        // NumberFormatException from the constructor.
        this.min = Short.parseShort(props[0]);
        this.max = Short.parseShort(props[1]);
        this.speed = Short.parseShort(props[2]);
        this.currentZ = this.z;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void update(long dt) {
        this.previousZ = this.z;
        // z lags currentZ by one update, and previousZ keeps z from the update before.
        this.z = this.currentZ;
        switch (this.state) {
            case 0:
                // State 0 lowers z and state 1 raises it; for example speed 15 and dt 50 move
                // currentZ by 5, and overshooting min clamps it and switches to state 1.
                this.currentZ -= this.speed * dt / 150;
                if (this.currentZ < this.min) {
                    this.currentZ = this.min;
                    this.updateDirection(1);
                }
                break;
            case 1:
                this.currentZ += this.speed * dt / 150;
                if (this.currentZ > this.max) {
                    this.currentZ = this.max;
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
        this.previousZ = this.currentZ = this.z;
        this.updateDirection(0);
    }

    public boolean collides(Sprite myObj, int otherY) {
        int myStart = this.x;
        int myEnd = this.x + this.width;
        int myTop = Math.min(this.previousZ, this.currentZ);
        myTop = Math.min(this.z, myTop);
        int myBottom = Math.max(this.previousZ, this.currentZ);
        myBottom = Math.max(this.z, myBottom);

        int otherStart = myObj.x;
        int otherEnd = myObj.x + myObj.width;
        int otherTop = Math.min(myObj.z, otherY);
        int otherBottom = Math.max(myObj.z, otherY);

        return myStart <= otherEnd && myEnd >= otherStart && myTop <= otherBottom
                && myBottom >= otherTop;
    }

    public int getPos() {
        return this.currentZ;
    }

    private void updateDirection(int newState) {
        this.state = newState;
    }

}
