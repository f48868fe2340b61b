// Stand-in for the configuration holder of an embedding video-client library, written from the
// app's callers. This app registers no conference listener, so getConferenceStateListener is null.
package org.easydarwin.easyclient;

public class EasyclientConfig {

    private static final EasyclientConfig INSTANCE = new EasyclientConfig();

    private ConferenceStateListener mConferenceStateListener;

    /**
     * Told of the conference state and of whether the floating window may be shown.
     */
    public interface ConferenceStateListener {

        void conferenceState(int state);

        void windowPermisson(boolean granted);
    }

    public static EasyclientConfig getInstance() {
        return INSTANCE;
    }

    public ConferenceStateListener getConferenceStateListener() {
        return mConferenceStateListener;
    }
}
