/*
 * Holds an int tag and two untyped arguments that run casts according to the tag. Only tag 18
 * acts: it passes the TokenResult to the TokenListener. Any other tag makes run do nothing, and
 * arguments of the wrong types throw ClassCastException.
 */
package queue;

import repo.TokenListener;
import tokens.TokenResult;

// Runnable whose job is picked by its tag, like DispatchTask.
public final class TaggedTask implements Runnable {
    public final int tag;
    public final Object firstArg;
    public final Object secondArg;

    public TaggedTask(int tag, Object firstArg, Object secondArg) {
        this.tag = tag;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public void run() {
        switch (tag) {
            case 18:
                ((TokenListener) firstArg).onTokenChanged((TokenResult) secondArg);
                break;
        }
    }
}
