package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;

public interface InstallationsApi {
    /**
     * Both calls complete later, so callers must wait on the returned Task.
     */
    Task<InstallationTokenResult> getToken(boolean forceRefresh);

    Task<String> getId();
}
