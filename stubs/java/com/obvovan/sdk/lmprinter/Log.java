// Stand-in (not the printer maker's SDK): one log entry of an SDK operation.
package com.obvovan.sdk.lmprinter;

public class Log {
    public enum Level { Error, Warning, Info, Debug }

    private final Level level;
    private final String message;

    public Log(Level level, String message) {
        this.level = level;
        this.message = message;
    }

    public Level getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }
}
