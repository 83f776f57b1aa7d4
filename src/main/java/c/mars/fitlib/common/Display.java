/*
 * Base for displays: logs debug lines under its tag, while subclasses define show.
 */
package c.mars.fitlib.common;

import android.util.Log;

public abstract class Display {

    private String tag;

    protected Display(String tag) {
        this.tag = tag;
    }

    public void log(String msg) {
        Log.d(tag, msg);
    }

    abstract public void show(String msg);
}
