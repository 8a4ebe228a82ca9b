/*
 * Hosts a React Native meeting screen inside an Android activity and mirrors its broadcast events
 * into static Java state. createView reads the static config into launch properties, builds a
 * fresh React instance and root view, and registers one receiver for the meeting event actions.
 * That receiver keeps the participants list in step with join, update, leave and end broadcasts
 * and forwards the handled events to the registered listeners. setConfig has to run before
 * createView, because config is read only during that call; updateUiConfig pushes later UI config
 * strings through the bridge.
 */
package meeting.session;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dyteMobileSdk.MobileSdkBridge;
import com.dyteMobileSdk.MobileSdkPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.soloader.SoLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MeetingBridge {
    /**
     * Read once per createView call, so replacing it afterwards does not change a view that is
     * already running.
     */
    public static MeetingConfig config;
    /**
     * Kept in join order by the event receiver: entries are added on join, edited in place on
     * update, removed on leave and all dropped when the meeting ends.
     */
    public static ArrayList<Participant> participants = new ArrayList<Participant>();
    /**
     * Replaced by a new instance on every createView call, so a reference taken after an earlier
     * call is no longer the one exposed here.
     */
    public static SelfParticipant selfState;

    /**
     * Hold the view and React instance from the latest createView; the old instance is destroyed
     * before it is replaced.
     */
    private static ReactRootView rootView;
    private static ReactInstanceManager instanceManager;
    /**
     * Called in insertion order; adding the same listener twice makes it receive each event twice,
     * and removeListener drops only the first copy.
     */
    private static ArrayList<MeetingListener> listeners = new ArrayList<>();
    /**
     * One receiver object serves every meeting action, so createView can drop all earlier filters
     * with a single unregister call.
     */
    private static EventReceiver eventReceiver = new EventReceiver();
    /**
     * Called by setConfig only while it is non-null.
     */
    private static ConfigCallback configCallback;

    public interface ConfigCallback {
        void onConfigChanged();
    }

    /**
     * Every method has an empty default, so an implementation overrides only the events it cares
     * about.
     */
    public interface MeetingListener {
        default void onMeetingJoined() {
        };

        default void onMeetingEnded() {
        };

        default void onParticipantJoin(Participant participant) {
        }

        default void onParticipantUpdate(Participant participant) {
        }

        default void onParticipantLeave(Participant participant) {
        }

        default void onActiveSpeaker(Participant participant) {
        }

        default void onConnect() {
        }

        default void onLocalMediaConnected() {
        }

        default void onDisconnect() {
        }

    }

    /**
     * Dispatches on the intent action; actions without a case, and lookups that find no matching
     * participant, change nothing and notify no one.
     */
    private static class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "dyte::events::meetingJoined":
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onMeetingJoined();
                    }
                    break;
                case "dyte::events::meetingEnded":
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onMeetingEnded();
                    }
                    // Listeners run before the list is cleared, so they can still read the last
                    // participants during onMeetingEnded.
                    MeetingBridge.participants.clear();
                    break;
                case "dyte::events::participantJoin":
                    // There is no check for an existing id, so a second join with the same id adds
                    // a second entry.
                    Participant p = new Participant(intent.getExtras());
                    MeetingBridge.participants.add(p);
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onParticipantJoin(p);
                    }
                    break;
                case "dyte::events::participantUpdate":
                    Participant prevParticipant = null;
                    String id = intent.getStringExtra("id");
                    // When several entries share the id, the last one in the list is the one
                    // chosen.
                    for (int i = 0; i < participants.size(); i++) {
                        if (Objects.equals(participants.get(i).id, id)) {
                            prevParticipant = participants.get(i);
                        }
                    }
                    // An update for an id that is not in the list is dropped without notifying
                    // listeners.
                    if (prevParticipant == null) {
                        break;
                    }
                    // Each flag uses its current value as the default, so an intent carrying only
                    // audioEnabled=false turns audio off and leaves screensharing, pinned and
                    // video unchanged.
                    prevParticipant.screensharing = intent.getBooleanExtra("isScreensharing",
                            prevParticipant.screensharing);
                    prevParticipant.pinned = intent.getBooleanExtra("isPinned", prevParticipant.pinned);
                    prevParticipant.audioEnabled = intent.getBooleanExtra("audioEnabled",
                            prevParticipant.audioEnabled);
                    prevParticipant.videoEnabled = intent.getBooleanExtra("videoEnabled",
                            prevParticipant.videoEnabled);
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onParticipantUpdate(prevParticipant);
                    }
                    break;
                case "dyte::events::participantLeave":
                    Participant leavingParticipant = null;
                    // Same lookup as for updates, but the id is read from the peerId extra rather
                    // than id.
                    String pID = intent.getStringExtra("peerId");
                    for (int i = 0; i < participants.size(); i++) {
                        if (Objects.equals(participants.get(i).id, pID)) {
                            leavingParticipant = participants.get(i);
                        }
                    }
                    if (leavingParticipant != null) {
                        // Removes the exact object found above, since Participant does not
                        // override equals.
                        participants.remove(leavingParticipant);
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onParticipantLeave(leavingParticipant);
                        }
                    }
                    break;
                case "dyte::events::activeSpeaker":
                    String peerID = intent.getStringExtra("peerId");
                    Participant activeParticipant = null;
                    for (int i = 0; i < participants.size(); i++) {
                        if (Objects.equals(participants.get(i).id, peerID)) {
                            activeParticipant = participants.get(i);
                        }
                    }

                    // Active-speaker events for ids not in the list notify no one.
                    if (activeParticipant != null) {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onActiveSpeaker(activeParticipant);
                        }
                    }
                    break;

                case "dyte::events::connect":
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onConnect();
                    }
                    break;

                case "dyte::events::disconnect":
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onDisconnect();
                    }
                    break;

                case "dyte::events::localMediaConnected":
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onLocalMediaConnected();
                    }
                    break;
            }
        }
    }

    /**
     * Builds and starts the meeting view and returns its root; non-null width and height go to the
     * script side as launch properties. Each call creates a new self state, React instance and
     * root view.
     */
    public static View createView(Activity context, Integer width, Integer height) {
        // Has to run before the React root view and instance are built, since they depend on the
        // native libraries it sets up.
        SoLoader.init(context, false);
        selfState = new SelfParticipant(context.getApplicationContext());

        // Dropping every earlier filter first keeps repeated createView calls from stacking one
        // more set of registrations per call.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(eventReceiver);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(eventReceiver,
                new IntentFilter("dyte::events::meetingJoined"));
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(eventReceiver,
                new IntentFilter("dyte::events::meetingEnded"));
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(eventReceiver,
                new IntentFilter("dyte::events::connect"));
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(eventReceiver,
                new IntentFilter("dyte::events::activeSpeaker"));
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(eventReceiver,
                new IntentFilter("dyte::events::participantJoin"));
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(eventReceiver,
                new IntentFilter("dyte::events::participantUpdate"));
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(eventReceiver,
                new IntentFilter("dyte::events::participantLeave"));
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(eventReceiver,
                new IntentFilter("dyte::events::disconnect"));
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(eventReceiver,
                new IntentFilter("dyte::events::message"));
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(eventReceiver,
                new IntentFilter("dyte::events::roomMessage"));
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(eventReceiver,
                new IntentFilter("dyte::events::roomMessage"));
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(eventReceiver,
                new IntentFilter("dyte::events::localMediaConnected"));

        rootView = new ReactRootView(context);
        MobileSdkBridge.rootView = rootView;

        // Starts from the autolinked package list and appends the bridge package so its native
        // module is available to the script.
        PackageList packageList = new PackageList(context.getApplication());

        List<ReactPackage> packages = packageList.getPackages();
        packages.add(new MobileSdkPackage());

        // Releases the previous React instance before the static field points at the new one.
        if (instanceManager != null) {
            instanceManager.destroy();
        }
        // Loads the script from the bundled asset with developer support off and starts in the
        // resumed state, so it runs without waiting for a lifecycle call.
        instanceManager = ReactInstanceManager.builder()
                .setApplication(context.getApplication())
                .setCurrentActivity(context)
                .setBundleAssetName("index.android.bundle")
                .setJSMainModulePath("index")
                .addPackages(packages)
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();

        MobileSdkBridge.instanceManager = instanceManager;

        Bundle bundle = new Bundle();
        // Reads the static field once so the whole bundle comes from one config object.
        MeetingConfig config_ = config;
        if (config_ != null) {
            // roomName and authToken are put only when set; the other fields are always put, with
            // backgroundBehaviour sent as its enum name, for example CONTINUE_CAMERA_CAPTURE.
            if (config_.roomName != null) {
                bundle.putString("roomName", config_.roomName);
            }
            if (config_.authToken != null) {
                bundle.putString("authToken", config_.authToken);
            }
            bundle.putBoolean("showSetupScreen", config_.showSetupScreen);
            bundle.putBoolean("autoTune", config_.autoTune);
            bundle.putString("apiBase", config_.apiBase);
            bundle.putString("orgId", config_.orgId);
            bundle.putString("backgroundBehaviour", String.valueOf(config_.backgroundBehaviour));
            bundle.putString("uiConfig", config_.uiConfig);
        }
        // A null width or height leaves the key out of the bundle instead of sending a value.
        if (width != null) {
            bundle.putInt("width", width);
        }
        if (height != null) {
            bundle.putInt("height", height);
        }

        rootView.startReactApplication(instanceManager, "dyteClientMobile", bundle);
        return rootView;
    }

    /**
     * Stores the config for the next createView and calls the callback; the running view is not
     * rebuilt here.
     */
    public static void setConfig(MeetingConfig config_) {
        config = config_;
        if (configCallback != null) {
            configCallback.onConfigChanged();
        }
    }

    /**
     * Sends the string to the script side under the key config; the uiConfig stored in config is
     * left unchanged, so a later createView uses the old value unless setConfig is called as well.
     */
    public static void updateUiConfig(String config) {
        WritableMap map = new WritableNativeMap();
        map.putString("config", config);
        MobileSdkBridge.sendEvent("UPDATE_UICONFIG", map);
    }

    public static void addListener(MeetingListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(MeetingListener listener) {
        listeners.remove(listener);
    }
}
