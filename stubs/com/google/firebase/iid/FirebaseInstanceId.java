/*
 * Stand-in for Firebase Instance ID (Google's instance-ID servers can't be reached here). The
 * token is this install's id, kept in SharedPreferences, joined to the Firebase sender from the
 * host settings ("firebase.sender"); with no sender the task fails, as the real SDK does
 * unconfigured. The task completes on the main thread.
 */
package com.google.firebase.iid;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.jalnoren.app.App;
import com.jalnoren.app.HostSettings;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        Task<InstanceIdResult> task = new Task<>();
        String sender = HostSettings.get("firebase.sender", "");
        if (TextUtils.isEmpty(sender)) {
            task.complete(null, new IllegalStateException("no Firebase sender configured"));
            return task;
        }
        SharedPreferences prefs = App.get().getSharedPreferences("firebase_iid", 0);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        String token = id + ":" + sender;
        task.complete(() -> token, null);
        return task;
    }
}
