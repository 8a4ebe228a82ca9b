/*
 * Robolectric tests that drive MeetingBridge the way the JavaScript side would. Each test first
 * opens a view with createView, then sends local broadcasts synchronously and checks the recorded
 * listener callbacks, the participants list, selfState, or the events captured by the stub React
 * context. Broadcasts with a "dyte::events::" prefix feed meeting and participant callbacks, and
 * those with "dyte::self::" feed selfState. Methods on selfState and updateUiConfig go the other
 * way, as emitted events.
 */
package meeting.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dyteMobileSdk.MobileSdkBridge;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MeetingBridgeTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity, taken
     * through its full Robolectric lifecycle.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** MeetingBridge and LocalBroadcastManager keep static state across tests: start each test anew. */
    @Before
    public void reset() throws Exception {
        // Nulling the singleton makes the next getInstance build a fresh manager, so receivers
        // registered in an earlier test hear nothing here. If the field name changes,
        // getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // listeners is read by reflection and cleared, while participants and config below are
        // reached directly.
        Field listeners = MeetingBridge.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        MeetingBridge.participants.clear();
        MeetingBridge.config = null;
    }

    /**
     * Records every callback as a string in call order, so tests can compare whole sequences.
     * joined keeps the last joined participant for identity checks with assertSame.
     */
    static class Recorder implements MeetingBridge.MeetingListener {
        final List<String> heard = new ArrayList<>();
        Participant joined;

        public void onMeetingJoined() { heard.add("meetingJoined"); }
        public void onMeetingEnded() { heard.add("meetingEnded"); }
        public void onConnect() { heard.add("connect"); }
        public void onDisconnect() { heard.add("disconnect"); }
        public void onLocalMediaConnected() { heard.add("localMediaConnected"); }
        public void onParticipantJoin(Participant p) { heard.add("join " + p.id); joined = p; }
        public void onParticipantUpdate(Participant p) { heard.add("update " + p.id); }
        public void onParticipantLeave(Participant p) { heard.add("leave " + p.id); }
        public void onActiveSpeaker(Participant p) { heard.add("speaker " + p.id); }
    }

    /**
     * Width or height may be null, so tests can check that unset sizes are left out of the app
     * properties.
     */
    private ReactRootView open(Integer width, Integer height) {
        return (ReactRootView) MeetingBridge.createView(activity, width, height);
    }

    /**
     * Extras come as alternating key and value pairs. For example, ("id", "p1", "audioEnabled",
     * true) gives a String extra id=p1 and a boolean extra audioEnabled=true. Any value that is
     * not a Boolean is cast to String, so other types throw ClassCastException, and an odd count
     * throws ArrayIndexOutOfBoundsException.
     */
    private void broadcast(String action, Object... extras) {
        Intent intent = new Intent(action);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        // sendBroadcastSync delivers to receivers before it returns, so assertions right after a
        // broadcast already see its effects.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(intent);
    }

    /**
     * Reads from the instance manager stored by the latest createView, so events from an earlier
     * view's context are not included.
     */
    private List<Map.Entry<String, Object>> sentToApp() {
        return MobileSdkBridge.instanceManager.getCurrentReactContext().getEmittedEvents();
    }

    private List<String> namesSentToApp() {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, Object> event : sentToApp()) {
            names.add(event.getKey());
        }
        return names;
    }

    /**
     * Besides the configured values, autoTune, apiBase and backgroundBehaviour are expected at
     * fixed values that no setter here provides.
     */
    @Test
    public void createViewStartsTheMeetingAppWithTheConfig() {
        MeetingBridge.setConfig(new MeetingConfig().setRoomName("standup").setAuthToken("token")
                .setShowSetupScreen(true).setOrgId("org").setUiConfig("{}"));
        ReactRootView view = open(320, 640);

        assertSame(view, MobileSdkBridge.rootView);
        assertEquals("dyteClientMobile", view.getJSModuleName());
        assertNotNull(view.getReactInstanceManager().getCurrentReactContext().getNativeModule(MobileSdkBridge.class));
        Bundle props = view.getAppProperties();
        assertEquals("standup", props.getString("roomName"));
        assertEquals("token", props.getString("authToken"));
        assertEquals(true, props.getBoolean("showSetupScreen"));
        assertEquals(true, props.getBoolean("autoTune"));
        assertEquals("https://api.meeting.example", props.getString("apiBase"));
        assertEquals("org", props.getString("orgId"));
        assertEquals("CONTINUE_CAMERA_CAPTURE", props.getString("backgroundBehaviour"));
        assertEquals("{}", props.getString("uiConfig"));
        assertEquals(320, props.getInt("width"));
        assertEquals(640, props.getInt("height"));
    }

    /**
     * With no config set, only the given width reaches the props: open(320, null) yields exactly
     * {"width"}.
     */
    @Test
    public void createViewLeavesOutWhatIsNotSet() {
        ReactRootView first = open(320, null);
        assertEquals(Set.of("width"), first.getAppProperties().keySet());

        MeetingBridge.setConfig(new MeetingConfig().setAuthToken("token"));
        Bundle props = open(null, null).getAppProperties();
        assertFalse(props.containsKey("roomName"));
        assertEquals("token", props.getString("authToken"));
        assertFalse(props.containsKey("width"));
        // In the stub, a context is null only after destroy, so this shows that a second
        // createView destroys the previous view's instance manager.
        assertNull(first.getReactInstanceManager().getCurrentReactContext());
    }

    @Test
    public void updateUiConfigSendsItToTheApp() {
        open(320, 640);
        MeetingBridge.updateUiConfig("{\"colors\":{}}");

        // get(0) holds because createView itself emits nothing to the app, as the selfControls
        // test also relies on.
        Map.Entry<String, Object> event = sentToApp().get(0);
        assertEquals("UPDATE_UICONFIG", event.getKey());
        assertEquals("{\"colors\":{}}", ((WritableMap) event.getValue()).getString("config"));
    }

    /**
     * A listener that was added and then removed hears none of the five meeting events. The kept
     * one hears all five, in the order they were broadcast.
     */
    @Test
    public void meetingEventsReachEveryListenerAddedAndNoneRemoved() {
        open(320, 640);
        Recorder kept = new Recorder();
        Recorder removed = new Recorder();
        MeetingBridge.addListener(kept);
        MeetingBridge.addListener(removed);
        MeetingBridge.removeListener(removed);

        for (String event : List.of("meetingJoined", "connect", "localMediaConnected", "disconnect", "meetingEnded")) {
            broadcast("dyte::events::" + event);
        }

        assertEquals(List.of("meetingJoined", "connect", "localMediaConnected", "disconnect", "meetingEnded"),
                kept.heard);
        assertEquals(List.of(), removed.heard);
    }

    @Test
    public void participantsFollowJoinUpdateSpeakerAndLeaveForEveryListener() {
        open(320, 640);
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        MeetingBridge.addListener(first);
        MeetingBridge.addListener(second);

        // Boolean values must be sent as Booleans, since broadcast turns them into boolean extras.
        broadcast("dyte::events::participantJoin", "name", "Bo", "id", "p1", "picture", "bo.png",
                "clientSpecificId", "c1", "audioEnabled", true, "videoEnabled", true);
        assertEquals(1, MeetingBridge.participants.size());
        Participant bo = MeetingBridge.participants.get(0);
        // Both listeners and the participants list share one object, so later updates to bo are
        // seen through every reference.
        assertSame(bo, first.joined);
        assertSame(bo, second.joined);
        assertEquals(List.of("Bo", "bo.png", "c1"), List.of(bo.name, bo.picture, bo.clientSpecificId));

        broadcast("dyte::events::participantJoin", "id", "p2");
        // Only the keys present are applied. Trace: audio goes from true to false and pinned from
        // false to true, video stays true from the join, and screensharing stays false.
        broadcast("dyte::events::participantUpdate", "id", "p1", "audioEnabled", false, "isPinned", true);
        assertEquals(List.of(false, true, true, false),
                List.of(bo.audioEnabled, bo.videoEnabled, bo.pinned, bo.screensharing));
        // Update and join look participants up by "id", while leave and activeSpeaker use
        // "peerId". Unknown ids change nothing and call no listener, as the expected list and the
        // final videoEnabled check show.
        broadcast("dyte::events::participantUpdate", "id", "nobody", "videoEnabled", false);
        broadcast("dyte::events::participantLeave", "peerId", "nobody");
        broadcast("dyte::events::activeSpeaker", "peerId", "p1");
        broadcast("dyte::events::participantLeave", "peerId", "p1");

        assertEquals(1, MeetingBridge.participants.size());
        assertEquals("p2", MeetingBridge.participants.get(0).id);
        List<String> expected = List.of("join p1", "join p2", "update p1", "speaker p1", "leave p1");
        assertEquals(expected, first.heard);
        assertEquals(expected, second.heard);
        assertEquals(true, bo.videoEnabled);
    }

    /**
     * Participants are tracked even with no listener added.
     */
    @Test
    public void participantsAreKeptWithNoListenerAndEmptiedOnMeetingEnd() {
        open(320, 640);
        // After a second open, one join still adds one entry, so recreating the view does not
        // deliver each broadcast twice.
        open(320, 640); // the host screen is recreated

        broadcast("dyte::events::participantJoin", "id", "p1");
        assertEquals(1, MeetingBridge.participants.size());
        broadcast("dyte::events::participantUpdate", "id", "p1", "isScreensharing", true);
        assertEquals(true, MeetingBridge.participants.get(0).screensharing);

        // meetingEnded empties the list in place; the test compares it with an empty list.
        broadcast("dyte::events::meetingEnded");
        assertEquals(List.of(), MeetingBridge.participants);
    }

    @Test
    public void selfStateFollowsTheSelfEvents() {
        open(320, 640);
        // The reference is taken before any broadcast and read afterwards, so self events must
        // update this same object.
        SelfParticipant self = MeetingBridge.selfState;

        broadcast("dyte::self::basic", "name", "Ada", "id", "self-1", "picture", "ada.png");
        broadcast("dyte::self::audio", "audioEnabled", true);
        broadcast("dyte::self::video", "videoEnabled", true);
        broadcast("dyte::self::pin", "isPinned", true);
        broadcast("dyte::self::screensharing", "isScreensharing", true);
        assertEquals(List.of("Ada", "self-1", "ada.png"), List.of(self.name, self.id, self.picture));
        assertEquals(List.of(true, true, true, true),
                List.of(self.audioEnabled, self.videoEnabled, self.pinned, self.screensharing));

        // Keys missing from an update reset to false. Trace: pinned and screensharing were true
        // and become false, audio becomes false, and video stays true.
        broadcast("dyte::self::update", "audioEnabled", false, "videoEnabled", true);
        assertEquals(List.of(false, true, false, false),
                List.of(self.audioEnabled, self.videoEnabled, self.pinned, self.screensharing));
    }

    /**
     * selfState starts with everything off, so mute and stop emit nothing, while unmute and start
     * each emit one toggle. Once the broadcast marks audio, video and screensharing as on, the
     * repeated unmute and start emit nothing, and mute and stop emit three more toggles. Pin,
     * unpin and leaveRoom each emit their own event.
     */
    @Test
    public void selfControlsSendTogglesOnlyWhenTheStateDiffers() {
        open(320, 640);
        SelfParticipant self = MeetingBridge.selfState;

        self.muteAudio();
        self.stopVideo();
        self.stopScreenshare();
        assertEquals(List.of(), namesSentToApp());

        self.unmuteAudio();
        self.startVideo();
        self.startScreenshare();
        broadcast("dyte::self::update", "audioEnabled", true, "videoEnabled", true, "isScreensharing", true);
        self.unmuteAudio();
        self.startVideo();
        self.startScreenshare();
        self.muteAudio();
        self.stopVideo();
        self.stopScreenshare();
        self.pin();
        self.unpin();
        self.leaveRoom();

        assertEquals(List.of("SELF_TOGGLE_AUDIO", "SELF_TOGGLE_VIDEO", "SELF_TOGGLE_SCREENSHARING",
                "SELF_TOGGLE_AUDIO", "SELF_TOGGLE_VIDEO", "SELF_TOGGLE_SCREENSHARING",
                "SELF_PIN", "SELF_UNPIN", "LEAVE_ROOM"), namesSentToApp());
    }
}
