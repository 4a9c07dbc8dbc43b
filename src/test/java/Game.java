/**
 * Test helper: a StarWars MIDlet joined to its GameView as GameMidlet.begin joins them, without the
 * view's own loop thread; the test steps the game and presses the phone's keys on the view.
 */
class Game {
    static final int SELECT = -6, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    static final int FORCE1 = 48, FORCE2 = 42, BLOCK = 35;

    final StarWars midlet = new StarWars();
    final GameView view = new GameView(midlet, midlet);
    private int held;

    /** Writes a fresh save over the record store, as a first start would leave it. */
    static void forgetTheSave() {
        SaveState fresh = new SaveState(null, null);
        fresh.reset();
        new StarWars().saveState(fresh);
    }

    Game() {
        GameMidlet.instance = midlet;
        midlet.startGame();
        tick(2);
    }

    void tick(int frames) {
        for (int i = 0; i < frames; i++)
            midlet.updateGame(50);
    }

    void key(int code) {
        release();
        view.sendKeyPressed(code);
        view.sendKeyReleased(code);
        tick(1);
    }

    void hold(int code) {
        if (held != code) {
            release();
            view.sendKeyPressed(code);
            held = code;
        }
    }

    /** Holds a direction key, pressing it again whenever the fighter has stopped. */
    private void walk(Fighter p, int code) {
        if (p.state == 0)
            release();
        hold(code);
    }

    void release() {
        if (held != 0)
            view.sendKeyReleased(held);
        held = 0;
    }

    /** Moves the menu cursor down to the given visible row and selects it. */
    void choose(int row) {
        for (int i = 0; i < row; i++)
            key(DOWN);
        key(SELECT);
    }

    /** Types a code in the input state: UP steps a letter from 'A', RIGHT moves on. */
    void type(String code) {
        for (int i = 0; i < code.length(); i++) {
            if (i > 0)
                key(RIGHT);
            for (char c = 'A'; c < code.charAt(i); c++)
                key(UP);
        }
        key(SELECT);
    }

    int menu() throws Exception {
        return (Integer) Phone.get(midlet.screens, "currentIndex");
    }

    int state() throws Exception {
        return (Integer) Phone.get(midlet, "state");
    }

    Level level() throws Exception {
        return (Level) Phone.get(midlet, "level");
    }

    /** From a level's intro state: select it and step until it has loaded. */
    Level start() throws Exception {
        key(SELECT);
        while (state() == 3)
            tick(1);
        return level();
    }

    /**
     * Plays the current level with the phone's keys: walks right, turns the text pages, attacks
     * what is in reach, blocks a boss's blow, and uses Force 1 on a boss (Force 2 on a beaten one)
     * once the bar allows. Returns true when the level ended within the given seconds.
     */
    boolean play(int seconds) throws Exception {
        for (int t = 0; t < seconds * 20; t++)
            if (!step(t)) {
                release();
                return true;
            }
        release();
        return false;
    }

    /** One step of play; false once the level is no longer playing. */
    boolean step(int t) throws Exception {
        if (state() != 4)
            return false;
        Level level = level();
        Fighter p = level.player;
        Enemy target = null;
        for (int i = 1; i < level.objectCount; i++)
            if (level.objects[i] instanceof Enemy) {
                Enemy e = (Enemy) level.objects[i];
                boolean asleep = e instanceof Boss && level.startMarker != null && !level.startMarker.active;
                if ((e.isAlive() || beaten(e)) && !asleep && !(e instanceof GunPlatform)
                        && Math.abs(e.x - p.x) < 60 && Math.abs(e.z - p.z) < 20
                        && (target == null || Math.abs(e.x - p.x) < Math.abs(target.x - p.x)))
                    target = e;
            }
        if (level.textMode) {
            release();
            if (t % 4 == 0)
                key(SELECT);
        } else if (p.state == 12 || p.state == 11) {
            release();
        } else if (target != null) {
            fight(p, target);
        } else {
            walk(p, RIGHT);
        }
        tick(1);
        return true;
    }

    /** The boss that damage cannot kill, once beaten: it still has to be pushed. */
    private static boolean beaten(Enemy e) {
        return e instanceof AnakinSprite && ((Boss) e).health == 0;
    }

    private void fight(Fighter p, Enemy target) {
        int distance = Math.abs(target.x - p.x);
        boolean right = target.x > p.x;
        boolean beaten = beaten(target);
        if (right == p.facingLeft && p.state == 0)
            key(right ? RIGHT : LEFT);
        else if (Math.abs(target.y - p.y) > 6 && p.state == 0)
            key(target.y < p.y ? UP : DOWN);
        else if (distance > 40)
            walk(p, right ? RIGHT : LEFT);
        else if (beaten && p.force >= 25)
            key(FORCE2);
        else if (target instanceof Boss && !beaten && p.force == 100)
            key(FORCE1);
        else if (target instanceof Boss && target.state == 4 && p.state != 8)
            hold(BLOCK);
        else
            key(FIRE);
    }
}
