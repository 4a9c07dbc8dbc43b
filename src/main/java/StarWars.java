import javax.microedition.lcdui.Graphics;

/**
 * Runs the game as a state machine. States 0 and 1 show loading text, 2 runs the menu scene, 3
 * loads a level behind a progress bar, 4 plays the level, and 5 is set on close. Input, update and
 * render are synchronized so key handling never runs in the middle of an update or a paint.
 */
public class StarWars extends GameMidlet implements InputListener
{
    protected void initGame()
    {
    }

    protected void startGame()
    {
        state = 1;
    }

    protected void resumeGame()
    {
    }

    protected void cleanupGame()
    {
    }

    public void pauseGame()
    {
        // Pausing during state 1 flags a pending restore. Pausing during play reloads the menus
        // and drops to state 2, so the game resumes on the menu. Music is stopped in every case.
        if(state == 1)
            GameView.restorePending = true;
        if(state == 4)
        {
            screens.reload();
            state = 2;
        }
        MusicPlayer.stopMusic();
    }

    protected synchronized void onKeyPressed(int i)
    {
        // In the menu, and in a level's text mode, the keys -5, -10 and 8 are all turned into -6.
        // During play outside text mode, -5 and -10 become 8 instead.
        if((state == 2 || state == 4 && level.textMode) && (i == -5 || i == -10 || i == 8))
            i = -6;
        if(state == 4 && !level.textMode && (i == -5 || i == -10))
            i = 8;
        switch(state)
        {
        default:
            break;

        case 2: // '\002'
            screens.handleKey(i);
            break;

        case 3: // '\003'
            // While a level loads, only -7 does anything: it drops the level and returns to the
            // menu.
            if(i == -7)
            {
                level = null;
                screens.gotoState(2);
                state = 2;
            }
            break;

        case 4: // '\004'
            level.onKey(i);
            break;
        }
    }

    protected synchronized void onKeyReleased(int i)
    {
        switch(state)
        {
        default:
            break;

        case 2: // '\002'
            screens.keyReleased(i);
            break;

        case 4: // '\004'
            level.onKeyReleased(i);
            break;
        }
    }

    protected synchronized void updateGame(long l)
    {
        switch(state)
        {
        case 0: // '\0'
            state = 1;
            break;

        case 1: // '\001'
            // Menus and save data are built on the first update in state 1, while render still
            // shows the loading text.
            initGame2();
            state = 2;
            break;

        case 2: // '\002'
            paused = false;
            screens.update(l);
            break;

        case 3: // '\003'
            // loadNext is polled on every update. The state moves to 4 only once it reports true,
            // and stays at 3 while level is null.
            if(level != null && level.loadNext())
                state = 4;
            break;

        case 4: // '\004'
            level.update(l);
            if(level.isTriggered())
            {
                state = 2;
                // When a level completes, the index advances. If the save screen has not been
                // shown yet, sfxEnabled is off and the player is ready, screen 35 is shown and
                // marked visible so it appears only once. Otherwise the screen for the new index
                // is shown.
                levelIndex++;
                if(!saveData.visible && !sfxEnabled && level.isPlayerReady())
                {
                    screens.gotoState(35);
                    saveData.visible = true;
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

        case 0: // '\0'
        case 1: // '\001'
            renderLoading(graphics);
            break;

        case 2: // '\002'
            screens.paint(graphics);
            break;

        case 3: // '\003'
            renderLoadingBar(graphics);
            break;

        case 4: // '\004'
            level.render(graphics);
            break;
        }
    }

    private void initGame2()
    {
        saveData = new SaveState(this, null);
        // If no saved state loads, the defaults are used.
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
        // Anchor 36 is BOTTOM|LEFT. The computed x centres the text horizontally, and its bottom
        // sits at mid-height.
        graphics.drawString("LOADING...", (MusicPlayer.screenWidth - graphics.getFont().stringWidth("LOADING...")) / 2, MusicPlayer.screenHeight / 2, 36);
    }

    private void renderLoadingBar(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, MusicPlayer.screenWidth, MusicPlayer.screenHeight);
        graphics.setColor(7829367);
        graphics.drawString("LOADING...", (MusicPlayer.screenWidth - graphics.getFont().stringWidth("LOADING...")) / 2, MusicPlayer.screenHeight / 2, 36);
        // The bar starts at 1/6 of the width and spans 2/3, leaving equal margins. It is 10 px
        // tall, 10 px below centre. At width 176: x=29, width 117, and 50% progress fills 58 px.
        int i = MusicPlayer.screenWidth / 6;
        int j = MusicPlayer.screenHeight / 2 + 10;
        int l = (MusicPlayer.screenWidth * 2) / 3;
        int i1 = 10;
        int j1 = level != null ? level.getProgress() : 0;
        graphics.drawRect(i, j, l, i1);
        graphics.fillRect(i, j, (l * j1) / 100, i1);
        // Labels the cancel that onKeyPressed handles in state 3.
        textRenderer.drawString(graphics, "BACK", MusicPlayer.screenWidth - textRenderer.stringWidth("BACK"), MusicPlayer.screenHeight - textRenderer.getHeight());
    }

    private void updateScreen()
    {
        int i;
        // Level indexes 0–9 map to screens 6–15 (index + 6). Any other index goes to screen 17.
        switch(levelIndex)
        {
        case 0: // '\0'
            i = 6;
            break;

        case 1: // '\001'
            i = 7;
            break;

        case 2: // '\002'
            i = 8;
            break;

        case 3: // '\003'
            i = 9;
            break;

        case 4: // '\004'
            i = 10;
            break;

        case 5: // '\005'
            i = 11;
            break;

        case 6: // '\006'
            i = 12;
            break;

        case 7: // '\007'
            i = 13;
            break;

        case 8: // '\b'
            i = 14;
            break;

        case 9: // '\t'
            i = 15;
            break;

        default:
            i = 17;
            break;
        }
        screens.gotoState(i);
    }

    /**
     * Menu callbacks. Most ids pick a level. Id 4 resumes from the save, 9 starts a new game at
     * level 0, 13 writes progress, and 16 clears the flags.
     */
    public void onKeyDown(int i)
    {
        switch(i)
        {
        case 5: // '\005'
            levelIndex = 5;
            break;

        case 0: // '\0'
            levelIndex = 1;
            break;

        case 1: // '\001'
            levelIndex = 4;
            break;

        case 2: // '\002'
            levelIndex = 7;
            break;

        case 3: // '\003'
            levelIndex = 8;
            break;

        case 21: // '\025'
            levelIndex = 2;
            break;

        case 19: // '\023'
            levelIndex = 6;
            break;

        case 18: // '\022'
            levelIndex = 3;
            break;

        case 10: // '\n'
            levelIndex = 9;
            break;

        case 4: // '\004'
            // saveData.score holds the saved level index. restoreSave makes the next load (command
            // 18) pass in the saved player values.
            levelIndex = saveData.score;
            restoreSave = true;
            level = null;
            break;

        case 9: // '\t'
            levelIndex = 0;
            restoreSave = false;
            level = null;
            break;

        case 13: // '\r'
            saveData.score = levelIndex;
            if(level != null)
            {
                saveData.level = level.player.checkpointX;
                saveData.lives = level.player.checkpointY;
                saveData.coins = level.player.checkpointZ;
            } else
            {
                // With no level loaded, -1 is stored in all three player fields.
                saveData.coins = saveData.lives = saveData.level = -1;
            }
            saveData.dirty = true;
            saveState(saveData);
            break;

        case 16: // '\020'
            saveData.dirty = false;
            saveData.finished = false;
            saveData.paused = false;
            saveData.muted = false;
            saveState(saveData);
            break;
        }
    }

    public void onKeyUp(int i)
    {
        switch(i)
        {
        case 14: // '\016'
            saveData.started = !saveData.started;
            // Turning this option off also stops any music that is playing.
            if(!saveData.started)
                MusicPlayer.stopMusic();
            break;

        case 11: // '\013'
            sfxEnabled = !sfxEnabled;
            break;

        case 6: // '\006'
            musicEnabled = !musicEnabled;
            break;
        }
        // Saved after every key-up, including ids that change nothing.
        saveState(saveData);
    }

    public boolean isKeyHeld(int i)
    {
        switch(i)
        {
        default:
            return false;

        case 17: // '\021'
            return saveData.paused;

        case 20: // '\024'
            return saveData.muted;

        case 15: // '\017'
            return saveData.finished;

        case 12: // '\f'
            // Id 12 always reports on. Unlisted ids report off.
            return true;

        case 14: // '\016'
            return saveData.started;

        case 8: // '\b'
            return saveData.dirty;

        case 11: // '\013'
            return sfxEnabled;

        case 6: // '\006'
            return musicEnabled;
        }
    }

    public void onKeyPress(int i)
    {
        switch(i)
        {
        case 5: // '\005'
            updateScreen();
            break;

        case 18: // '\022'
            // The old level and sprite cache are released and collected twice before the next
            // level is created, so their memory can be reclaimed first.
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
                // The file name comes from the index, e.g. 3 gives "/l3.lvl". Clearing restoreSave
                // limits the saved values to one load.
                level = Level.openAt(this, "/l" + levelIndex + ".lvl", saveData.level, saveData.lives, saveData.coins);
                restoreSave = false;
            } else
            {
                level = Level.open(this, "/l" + levelIndex + ".lvl");
            }
            state = 3;
            break;

        case 19: // '\023'
            state = 4;
            break;
        }
    }

    public void onText(int i, char achar[], int j)
    {
        // Only text from field 7 is handled. Each code sets its flag once, saves and shows its own
        // screen. A repeat shows 33, and unknown text shows 34.
        if(i != 7)
            return;
        String s = new String(achar, 0, j);
        if(s.equals("YRLSRVNG"))
        {
            if(saveData.paused)
            {
                screens.gotoState(33);
            } else
            {
                saveData.paused = true;
                saveState(saveData);
                screens.gotoState(30);
            }
        } else
        if(s.equals("UNLMTDPWR"))
        {
            if(saveData.muted)
            {
                screens.gotoState(33);
            } else
            {
                saveData.muted = true;
                saveState(saveData);
                screens.gotoState(31);
            }
        } else
        if(s.equals("FLTHEFRC"))
        {
            if(saveData.finished)
            {
                screens.gotoState(33);
            } else
            {
                saveData.finished = true;
                saveState(saveData);
                screens.gotoState(32);
            }
        } else
        {
            screens.gotoState(34);
        }
    }

    public void onData(byte abyte0[])
    {
        // Music and songs play only while saveData.started is on.
        if(saveData.started)
            MusicPlayer.playMusic(abyte0);
    }

    public void onRecord(int i, int j, int l)
    {
        if(saveData.started)
            MusicPlayer.playSong(i, j, l);
    }

    public void onClose()
    {
        // State 5 matches no case, so nothing updates or renders while quitting.
        state = 5;
        quit();
    }

    TextRenderer textRenderer;
    boolean sfxEnabled;
    boolean musicEnabled;
    boolean paused;
    private int state;
    private SaveState saveData;
    public MenuScene screens;
    private Level level;
    private int levelIndex;
    private boolean restoreSave;
}
