/*
 * Holds the launch settings that MeetingBridge.createView turns into properties for the meeting
 * view, with setters that return the same object so calls can be chained.
 */
package meeting.session;

public class MeetingConfig {
    /**
     * Both are null until set, and createView leaves their keys out of the bundle while they stay
     * null.
     */
    public String roomName;
    public String authToken;

    public String orgId = "";
    public String uiConfig = "";
    public String apiBase = "https://api.meeting.example";
    public boolean showSetupScreen = false;
    public boolean autoTune = true;
    /**
     * Has no setter, so it is changed by assigning the field; createView sends its enum name.
     */
    public BackgroundBehaviour backgroundBehaviour = BackgroundBehaviour.CONTINUE_CAMERA_CAPTURE;

    public MeetingConfig setApiBase(String apiBase) {
        this.apiBase = apiBase;
        return this;
    }

    public MeetingConfig setAuthToken(String authToken) {
        this.authToken = authToken;
        return this;
    }

    public MeetingConfig setAutoTune(boolean autoTune) {
        this.autoTune = autoTune;
        return this;
    }

    public MeetingConfig setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public MeetingConfig setRoomName(String roomName) {
        this.roomName = roomName;
        return this;
    }

    public MeetingConfig setShowSetupScreen(boolean showSetupScreen) {
        this.showSetupScreen = showSetupScreen;
        return this;
    }

    public MeetingConfig setUiConfig(String uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public enum BackgroundBehaviour {
        PICTURE_IN_PICTURE,
        DISABLE_CAMERA_CAPTURE,
        CONTINUE_CAMERA_CAPTURE,
    }
}
