package app.ui;

/**
 * Implemented by the activity hosting the Wi-Fi fragments: type 1 is the finished security check,
 * type 2 the finished speed test with its result text.
 */
public interface HostCallback
{
    void onTaskFinished(int type, String result);
}
