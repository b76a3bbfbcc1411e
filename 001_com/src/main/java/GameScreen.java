/**
 * Timer class for timed events in the game.
 */
public final class GameScreen extends Thread
{
    private boolean running = true;
    public boolean expired = false;
    private long delayMillis = 0;
    private Thread timerThread = null;
    
    /**
     * Starts the timer with delay in seconds.
     */
    public final void startSeconds(int seconds)
    {
        if (timerThread == null)
        {
            timerThread = new Thread(this);
            timerThread.start();
            running = true;
        }
        
        // The new delay applies from the next sleep; a sleep already under way keeps its old
        // length.
        delayMillis = seconds * 1000;
    }
    
    /**
     * Starts the timer with delay in milliseconds.
     */
    public final void startMillis(int millis)
    {
        if (timerThread == null)
        {
            timerThread = new Thread(this);
            timerThread.start();
        }
        
        delayMillis = millis;
    }
    
    /**
     * Sleeps and sets the expired flag.
     */
    @Override
    public final void run()
    {
        while (running)
        {
            try
            {
                Thread.sleep(delayMillis);
                // Nothing here clears expired, so callers must reset it; it is set again after
                // every further delay.
                expired = true;
            }
            catch (InterruptedException ignored) {}
        }
    }
}
