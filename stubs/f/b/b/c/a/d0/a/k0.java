package f.b.b.c.a.d0.a;

import android.os.RemoteException;

/**
 * Stand-in for the rewarded-ad SDK, under its shrunk name (no ad service is reached here): the remote side of a loaded ad, which takes the content callback.
 */
public interface k0 {

    void a(s callback) throws RemoteException;
}
