/*
 * Snapshot of one remote participant, built from the extras of a join broadcast and then edited in
 * place by MeetingBridge on update events.
 */
package meeting.session;

import android.os.Bundle;

public class Participant {
    public String name;
    public String id;
    public String picture;
    public String clientSpecificId;

    public boolean audioEnabled;
    public boolean videoEnabled;
    public boolean pinned;
    public boolean screensharing;

    /**
     * A missing string key leaves its field null and a missing boolean key leaves its field false.
     */
    Participant(Bundle params) {
        this.name = params.getString("name");
        this.id = params.getString("id");
        this.picture = params.getString("picture");
        this.clientSpecificId = params.getString("clientSpecificId");

        this.audioEnabled = params.getBoolean("audioEnabled");
        this.videoEnabled = params.getBoolean("videoEnabled");
        this.pinned = params.getBoolean("isPinned");
        this.screensharing = params.getBoolean("isScreensharing");
    }

}
