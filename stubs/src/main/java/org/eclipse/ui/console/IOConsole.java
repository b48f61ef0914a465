// Stand-in for org.eclipse.ui.console.IOConsole (Eclipse console), written from its callers.
package org.eclipse.ui.console;

import org.eclipse.jface.resource.ImageDescriptor;

/** A console on the host's terminal: its output streams write to stdout, its input stream reads stdin. */
public class IOConsole implements IConsole {
    private final String name_;
    private final IOConsoleInputStream input_ = new IOConsoleInputStream();

    public IOConsole(String name, ImageDescriptor imageDescriptor) {
        name_ = name;
    }

    @Override
    public String getName() {
        return name_;
    }

    public IOConsoleInputStream getInputStream() {
        return input_;
    }

    public IOConsoleOutputStream newOutputStream() {
        return new IOConsoleOutputStream();
    }

    /** The host's terminal shows every console at once: nothing to bring forward. */
    public void activate() {
        // nothing to do
    }

    /** What was written to stdout stays there. */
    public void clearConsole() {
        // nothing to do
    }

    /** The terminal itself interprets control characters. */
    public void setHandleControlCharacters(boolean handleControlCharacters) {
        // nothing to do
    }

    /** The terminal itself interprets carriage returns. */
    public void setCarriageReturnAsControlCharacter(boolean carriageReturnAsControlCharacter) {
        // nothing to do
    }
}
