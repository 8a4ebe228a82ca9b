/*
 * Runnable example of a host activity using MeetingBridge. It stores a config, adds a listener and
 * shows the view from createView, then plays the JavaScript side by sending local broadcasts.
 * Last, it prints every event the bridge emitted to the app. The anonymous listener overrides only
 * four callbacks, which compiles only because MeetingListener gives the others default bodies.
 */
package meeting.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dyteMobileSdk.MobileSdkBridge;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The host app's part, run under Robolectric: mvn -B test -Dtest=MeetingExample */
@RunWith(RobolectricTestRunner.class)
public class MeetingExample {
    /**
     * Config and listener are set before createView, because the view's app properties are built
     * from the config stored at that moment.
     */
    public static class MeetingActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MeetingBridge.setConfig(new MeetingConfig().setRoomName("standup").setAuthToken("example-token"));
            MeetingBridge.addListener(new MeetingBridge.MeetingListener() {
                public void onMeetingJoined() {
                    System.out.println("heard: meeting joined");
                }

                public void onParticipantJoin(Participant participant) {
                    System.out.println("heard: " + participant.name + " joined");
                }

                public void onActiveSpeaker(Participant participant) {
                    System.out.println("heard: " + participant.name + " is speaking");
                }

                public void onMeetingEnded() {
                    System.out.println("heard: meeting ended");
                }
            });
            // Sets the static rootView and instanceManager on MobileSdkBridge, which run() reads
            // afterwards.
            setContentView(MeetingBridge.createView(this, 1080, 1920));
        }
    }

    @Test
    public void run() {
        // setup() runs onCreate, so the view, listener and config all exist before the first
        // broadcast.
        Activity activity = Robolectric.buildActivity(MeetingActivity.class).setup().get();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        System.out.println("started: " + MobileSdkBridge.rootView.getJSModuleName()
                + " with " + MobileSdkBridge.rootView.getAppProperties());

        broadcasts.sendBroadcastSync(new Intent("dyte::events::meetingJoined"));
        // Marking audio as on first means the muteAudio below differs from the state and emits
        // SELF_TOGGLE_AUDIO.
        broadcasts.sendBroadcastSync(new Intent("dyte::self::audio").putExtra("audioEnabled", true));
        broadcasts.sendBroadcastSync(new Intent("dyte::events::participantJoin").putExtra("id", "p1")
                .putExtra("name", "Bo"));
        broadcasts.sendBroadcastSync(new Intent("dyte::events::activeSpeaker").putExtra("peerId", "p1"));
        MeetingBridge.selfState.muteAudio();
        MeetingBridge.updateUiConfig("{\"colors\":{\"brand\":\"#2160fd\"}}");
        MeetingBridge.selfState.leaveRoom();
        broadcasts.sendBroadcastSync(new Intent("dyte::events::meetingEnded"));

        // The expected order is SELF_TOGGLE_AUDIO, UPDATE_UICONFIG and LEAVE_ROOM. The null check
        // lets events sent without a data map print only their name.
        for (Map.Entry<String, Object> event : MobileSdkBridge.instanceManager.getCurrentReactContext()
                .getEmittedEvents()) {
            WritableMap data = (WritableMap) event.getValue();
            System.out.println("sent to the app: " + event.getKey() + (data == null ? "" : " " + data.getString("config")));
        }
    }
}
