// Stand-in for Firebase Installations' token result (InstallationTokenResult), under the name the
// project's installations/Zobl.java uses: only named as a result type there, no member is called.
package com.google.firebase.installations;

public interface uvcl {
}
