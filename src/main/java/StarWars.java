/*
 * Drives the whole game through an int state: 0 and 1 load resources, 2 shows menu screens, 3
 * loads a level, 4 plays it and 5 quits. Key, update and render calls each dispatch on that state
 * to the MenuScene or the Level. The menu reports choices back through onAction, onToggle,
 * onWaitState and onText. These set levelIndex and save flags, open the level file (onWaitState 18
 * leads to state 3), and start play (onWaitState 19 leads to state 4). When a level completes, the
 * game returns to state 2 and picks the next screen from levelIndex or the flawless check.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class StarWars extends GameMidlet implements InputListener
{
    protected void initGame()
    {
    }

    protected void startGame()
    {
        // Jumps past state 0 so the next update loads resources.
        state = 1;
    }

    protected void resumeGame()
    {
    }

    protected void cleanupGame()
    {
    }

    /**
     * Pausing during play reloads the menu and drops back to state 2. Pausing during start-up
     * flags GameView.restorePending. Music stops in every state.
     */
    public void pauseGame()
    {
        if(state == 1)
            GameView.restorePending = true;
        if(state == 4)
        {
            screens.reload();
            state = 2;
        }
        MusicPlayer.stopMusic();
    }

    protected synchronized void onKeyPressed(int keyCode)
    {
        // In the menu, and in a level's text mode, the keys -5, -10 and FIRE are all turned into -6.
        // During play outside text mode, -5 and -10 become FIRE instead.
        if((state == 2 || state == 4 && level.textMode) && (keyCode == -5 || keyCode == -10 || keyCode == Canvas.FIRE))
            keyCode = -6;
        if(state == 4 && !level.textMode && (keyCode == -5 || keyCode == -10))
            keyCode = Canvas.FIRE;
        switch(state)
        {
        default:
            break;

        case 2:
            screens.handleKey(keyCode);
            break;

        case 3:
            // While a level loads, only -7 acts: it drops the level and returns to the menu.
            if(keyCode == -7)
            {
                level = null;
                screens.gotoState(2);
                state = 2;
            }
            break;

        case 4:
            level.onKey(keyCode);
            break;
        }
    }

    protected synchronized void onKeyReleased(int keyCode)
    {
        switch(state)
        {
        default:
            break;

        case 2:
            screens.keyReleased(keyCode);
            break;

        case 4:
            level.onKeyReleased(keyCode);
            break;
        }
    }

    protected synchronized void updateGame(long elapsed)
    {
        // States 0 to 2 each move on after one update, so resources load on the second frame.
        switch(state)
        {
        case 0:
            state = 1;
            break;

        case 1:
            loadResources();
            state = 2;
            break;

        case 2:
            paused = false;
            screens.update(elapsed);
            break;

        case 3:
            // loadNext is called once per frame until it returns true, while renderLoadingBar
            // shows getProgress.
            if(level != null && level.loadNext())
                state = 4;
            break;

        case 4:
            level.update(elapsed);
            if(level.isTriggered())
            {
                state = 2;
                // When a level completes, the index advances. If the save screen has not been
                // shown yet, godMode is off and the player was never hurt, screen 35 is shown and
                // marked visible so it appears only once. Otherwise the screen for the new index
                // is shown.
                levelIndex++;
                if(!saveData.flawlessShown && !godMode && level.isPlayerUnhurt())
                {
                    screens.gotoState(35);
                    saveData.flawlessShown = true;
                    saveState(saveData);
                } else
                {
                    updateScreen();
                }
            }
            break;
        }
    }

    protected synchronized void renderGame(Graphics graphics)
    {
        switch(state)
        {
        default:
            break;

        case 0:
        case 1:
            renderLoading(graphics);
            break;

        case 2:
            screens.paint(graphics);
            break;

        case 3:
            renderLoadingBar(graphics);
            break;

        case 4:
            level.render(graphics);
            break;
        }
    }

    private void loadResources()
    {
        // If no stored save loads, the fresh SaveState is reset before use.
        saveData = new SaveState(this, null);
        if(!loadState(saveData))
            saveData.reset();
        Sprite.initCache();
        textRenderer = new TextRenderer();
        screens = new MenuScene("/screens.scr", this, textRenderer, 7829367, 0);
    }

    private void renderLoading(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, MusicPlayer.screenWidth, MusicPlayer.screenHeight);
        graphics.setColor(7829367);
        // The computed x centres the text horizontally, and its bottom sits at mid-height.
        graphics.drawString("LOADING...", (MusicPlayer.screenWidth - graphics.getFont().stringWidth("LOADING...")) / 2, MusicPlayer.screenHeight / 2, Graphics.BOTTOM | Graphics.LEFT);
    }

    private void renderLoadingBar(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, MusicPlayer.screenWidth, MusicPlayer.screenHeight);
        graphics.setColor(7829367);
        graphics.drawString("LOADING...", (MusicPlayer.screenWidth - graphics.getFont().stringWidth("LOADING...")) / 2, MusicPlayer.screenHeight / 2, Graphics.BOTTOM | Graphics.LEFT);
        // The bar spans the middle two thirds of the screen, 10 below mid-height. With width 176
        // and height 220 it sits at x 29 and y 120 with width 117. A progress of 50 fills 58.
        int x = MusicPlayer.screenWidth / 6;
        int y = MusicPlayer.screenHeight / 2 + 10;
        int width = (MusicPlayer.screenWidth * 2) / 3;
        int height = 10;
        int progress = level != null ? level.getProgress() : 0;
        graphics.drawRect(x, y, width, height);
        graphics.fillRect(x, y, (width * progress) / 100, height);
        // The BACK label sits bottom-right, matching the -7 cancel handled in onKeyPressed.
        textRenderer.drawString(graphics, "BACK", MusicPlayer.screenWidth - textRenderer.stringWidth("BACK"), MusicPlayer.screenHeight - textRenderer.getHeight());
    }

    /**
     * Level indexes 0 to 9 map to screens 6 to 15 (index + 6), and any other index maps to 17. For
     * example, levelIndex 3 shows screen 9.
     */
    private void updateScreen()
    {
        int screen;
        switch(levelIndex)
        {
        case 0:
            screen = 6;
            break;

        case 1:
            screen = 7;
            break;

        case 2:
            screen = 8;
            break;

        case 3:
            screen = 9;
            break;

        case 4:
            screen = 10;
            break;

        case 5:
            screen = 11;
            break;

        case 6:
            screen = 12;
            break;

        case 7:
            screen = 13;
            break;

        case 8:
            screen = 14;
            break;

        case 9:
            screen = 15;
            break;

        default:
            screen = 17;
            break;
        }
        screens.gotoState(screen);
    }

    /**
     * Level-choice ids only set levelIndex. The file "/l" + levelIndex + ".lvl" is opened later by
     * onWaitState 18.
     */
    public void onAction(int id)
    {
        switch(id)
        {
        case 5:
            levelIndex = 5;
            break;

        case 0:
            levelIndex = 1;
            break;

        case 1:
            levelIndex = 4;
            break;

        case 2:
            levelIndex = 7;
            break;

        case 3:
            levelIndex = 8;
            break;

        case 21:
            levelIndex = 2;
            break;

        case 19:
            levelIndex = 6;
            break;

        case 18:
            levelIndex = 3;
            break;

        case 10:
            levelIndex = 9;
            break;

        case 4:
            // saveData.savedLevel holds the saved level index. restoreSave makes the next load (command
            // 18) pass in the saved player values.
            levelIndex = saveData.savedLevel;
            restoreSave = true;
            level = null;
            break;

        case 9:
            // A new game starts from index 0 without checkpoint values.
            levelIndex = 0;
            restoreSave = false;
            level = null;
            break;

        case 13:
            // Stores the current index with the player's checkpoint, or -1 for all three
            // coordinates when no level is loaded.
            saveData.savedLevel = levelIndex;
            if(level != null)
            {
                saveData.checkpointX = level.player.checkpointX;
                saveData.checkpointY = level.player.checkpointY;
                saveData.checkpointZ = level.player.checkpointZ;
            } else
            {
                saveData.checkpointZ = saveData.checkpointY = saveData.checkpointX = -1;
            }
            saveData.hasSave = true;
            saveState(saveData);
            break;

        case 16:
            // Clears the save and the three unlocks. soundOn and flawlessShown are kept.
            saveData.hasSave = false;
            saveData.levelSelectUnlocked = false;
            saveData.godModeUnlocked = false;
            saveData.infiniteForceUnlocked = false;
            saveState(saveData);
            break;
        }
    }

    /**
     * The save is written after every call, including unknown ids. godMode and infiniteForce live
     * only in fields here, not in saveData.
     */
    public void onToggle(int id)
    {
        switch(id)
        {
        case 14:
            saveData.soundOn = !saveData.soundOn;
            if(!saveData.soundOn)
                MusicPlayer.stopMusic();
            break;

        case 11:
            godMode = !godMode;
            break;

        case 6:
            infiniteForce = !infiniteForce;
            break;
        }
        saveState(saveData);
    }

    public boolean isOn(int id)
    {
        // Id 12 is always on, and any id not listed is off.
        switch(id)
        {
        default:
            return false;

        case 17:
            return saveData.godModeUnlocked;

        case 20:
            return saveData.infiniteForceUnlocked;

        case 15:
            return saveData.levelSelectUnlocked;

        case 12:
            return true;

        case 14:
            return saveData.soundOn;

        case 8:
            return saveData.hasSave;

        case 11:
            return godMode;

        case 6:
            return infiniteForce;
        }
    }

    public void onWaitState(int index)
    {
        switch(index)
        {
        case 5:
            updateScreen();
            break;

        case 18:
            // The old level and sprite cache are dropped, and garbage is collected twice around a
            // 100 ms pause before the new file opens. For example, levelIndex 4 opens "/l4.lvl".
            level = null;
            Sprite.initCache();
            System.gc();
            try
            {
                Thread.sleep(100L);
                System.gc();
            }
            catch(Exception exception) { }
            if(restoreSave)
            {
                level = Level.openAt(this, "/l" + levelIndex + ".lvl", saveData.checkpointX, saveData.checkpointY, saveData.checkpointZ);
                // The saved checkpoint is used for one load only.
                restoreSave = false;
            } else
            {
                level = Level.open(this, "/l" + levelIndex + ".lvl");
            }
            state = 3;
            break;

        case 19:
            // Moves from the loaded level into play.
            state = 4;
            break;
        }
    }

    public void onText(int id, char text[], int length)
    {
        // Only text id 7 is checked. Each of the three codes unlocks its feature once and saves.
        // Entering it again shows screen 33, and any other text shows screen 34.
        if(id != 7)
            return;
        String code = new String(text, 0, length);
        if(code.equals("YRLSRVNG"))
        {
            if(saveData.godModeUnlocked)
            {
                screens.gotoState(33);
            } else
            {
                saveData.godModeUnlocked = true;
                saveState(saveData);
                screens.gotoState(30);
            }
        } else
        if(code.equals("UNLMTDPWR"))
        {
            if(saveData.infiniteForceUnlocked)
            {
                screens.gotoState(33);
            } else
            {
                saveData.infiniteForceUnlocked = true;
                saveState(saveData);
                screens.gotoState(31);
            }
        } else
        if(code.equals("FLTHEFRC"))
        {
            if(saveData.levelSelectUnlocked)
            {
                screens.gotoState(33);
            } else
            {
                saveData.levelSelectUnlocked = true;
                saveState(saveData);
                screens.gotoState(32);
            }
        } else
        {
            screens.gotoState(34);
        }
    }

    public void onMusic(byte music[])
    {
        // Music and tones play only while saveData.soundOn is on.
        if(saveData.soundOn)
            MusicPlayer.playMusic(music);
    }

    public void playTone(int frequency, int duration, int volume)
    {
        // Same sound-on check as onMusic.
        if(saveData.soundOn)
            MusicPlayer.playSong(frequency, duration, volume);
    }

    public void onClose()
    {
        // No update or render case handles state 5, so nothing more is drawn before quit.
        state = 5;
        quit();
    }

    TextRenderer textRenderer;
    boolean godMode;
    boolean infiniteForce;
    boolean paused;
    /**
     * Current game state, 0 to 5, read by every update, render and key method.
     */
    private int state;
    private SaveState saveData;
    public MenuScene screens;
    private Level level;
    private int levelIndex;
    /**
     * Set by id 4 and cleared by the next level open, so only that open uses the saved checkpoint.
     */
    private boolean restoreSave;
}
