/*
 * Tracks the local user's state from broadcasts and sends control events to the script side
 * through MobileSdkBridge. The constructor registers an inner receiver for six self actions, and
 * that receiver overwrites the public fields as broadcasts arrive. The start, stop, mute and
 * unmute methods read those cached flags and send a toggle only when the cached state differs from
 * the one asked for. pin, unpin and leaveRoom send their event unconditionally.
 */
package meeting.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dyteMobileSdk.MobileSdkBridge;

public class SelfParticipant {
    public boolean audioEnabled;
    public String name;
    public String id;
    public String picture;
    public boolean videoEnabled;
    public boolean pinned;
    public boolean screensharing;

    /**
     * Registered with whichever context the constructor receives; MeetingBridge passes the
     * application context.
     */
    private SelfEventReceiver receiver;

    /**
     * Package-private, and MeetingBridge creates a new instance on every createView call.
     */
    SelfParticipant(Context context) {
        receiver = new SelfEventReceiver(this);

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("dyte::self::basic"));
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("dyte::self::audio"));
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("dyte::self::video"));
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("dyte::self::pin"));
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("dyte::self::screensharing"));
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("dyte::self::update"));
    }

    /**
     * The event carries only a toggle name and no target state, so this guard is what stops
     * muteAudio from sending it while the cached flag already says off. That flag changes only
     * when an audio or update broadcast arrives.
     */
    public void muteAudio() {
        if (this.audioEnabled)
            MobileSdkBridge.sendEvent("SELF_TOGGLE_AUDIO", null);
    }

    public void stopScreenshare() {
        if (this.screensharing)
            MobileSdkBridge.sendEvent("SELF_TOGGLE_SCREENSHARING", null);
    }

    public void stopVideo() {
        if (this.videoEnabled) {
            MobileSdkBridge.sendEvent("SELF_TOGGLE_VIDEO", null);
        }
    }

    public void unmuteAudio() {
        if (!this.audioEnabled)
            MobileSdkBridge.sendEvent("SELF_TOGGLE_AUDIO", null);
    }

    public void startScreenshare() {
        if (!this.screensharing)
            MobileSdkBridge.sendEvent("SELF_TOGGLE_SCREENSHARING", null);
    }

    public void startVideo() {
        if (!this.videoEnabled) {
            MobileSdkBridge.sendEvent("SELF_TOGGLE_VIDEO", null);
        }
    }

    /**
     * pin, unpin and leaveRoom have no guard and send their event on every call.
     */
    public void leaveRoom() {
        MobileSdkBridge.sendEvent("LEAVE_ROOM", null);
    }

    public void pin() {
        MobileSdkBridge.sendEvent("SELF_PIN", null);
    }

    public void unpin() {
        MobileSdkBridge.sendEvent("SELF_UNPIN", null);
    }

    private class SelfEventReceiver extends BroadcastReceiver {
        SelfParticipant participant;

        SelfEventReceiver(SelfParticipant instance) {
            participant = instance;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // A missing name, id or picture extra sets that field to null.
                case "dyte::self::basic":
                    participant.name = intent.getStringExtra("name");
                    participant.id = intent.getStringExtra("id");
                    participant.picture = intent.getStringExtra("picture");
                    break;
                case "dyte::self::audio":
                    participant.audioEnabled = intent.getBooleanExtra("audioEnabled", false);
                    break;
                case "dyte::self::video":
                    participant.videoEnabled = intent.getBooleanExtra("videoEnabled", false);
                    break;
                case "dyte::self::pin":
                    participant.pinned = intent.getBooleanExtra("isPinned", false);
                    break;
                case "dyte::self::screensharing":
                    participant.screensharing = intent.getBooleanExtra("isScreensharing", false);
                    break;
                // Unlike the participant update in MeetingBridge, an absent key here resets its
                // flag to false instead of keeping the old value, so an update carrying only
                // audioEnabled=true also clears video, pinned and screensharing.
                case "dyte::self::update":
                    participant.audioEnabled = intent.getBooleanExtra("audioEnabled", false);
                    participant.videoEnabled = intent.getBooleanExtra("videoEnabled", false);
                    participant.pinned = intent.getBooleanExtra("isPinned", false);
                    participant.screensharing = intent.getBooleanExtra("isScreensharing", false);
                    break;
            }
        }
    }

}
