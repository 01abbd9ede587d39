// Stand-in for the PLDroidPlayer prepared listener (gets the preparing time in ms).
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTimeMs);
}
