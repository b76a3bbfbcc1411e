/**
 * Timer class for timed events in the game.
 */
public final class GameScreen extends Thread
{
    private volatile boolean running = true;
    public volatile boolean expired = false;
    private volatile long delayMillis = 0;
    private Thread timerThread = null;
    
    /**
     * Starts the timer with delay in seconds.
     */
    public final void startSeconds(int seconds)
    {
        // The new delay applies from the next sleep; a sleep already under way keeps its old
        // length. It is set before the first start, so the first sleep has it too.
        delayMillis = seconds * 1000;
        if (timerThread == null)
        {
            timerThread = new Thread(this);
            timerThread.start();
            running = true;
        }
    }
    
    /**
     * Starts the timer with delay in milliseconds.
     */
    public final void startMillis(int millis)
    {
        delayMillis = millis;
        if (timerThread == null)
        {
            timerThread = new Thread(this);
            timerThread.start();
        }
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
            catch (InterruptedException e)
            {
                // An interrupt stops the timer.
                running = false;
            }
        }
    }
}
