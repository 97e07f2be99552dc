package unnamed;

import java.io.File;

/**
 * The choices of an external call being set up: its dates, avatar files, capabilities and the two
 * switches of its settings list.
 */
public class ExternalCallSettings {
    public CalendarDate beginDate;
    public CalendarDate endDate;
    public File profileAvatar;
    public File receiverAvatar;
    public boolean restricted;
    public boolean hidden;
    public boolean following;
    public boolean firstSwitchOn;
    public boolean secondSwitchOn;
}
