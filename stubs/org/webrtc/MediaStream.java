// Stand-in for WebRTC's MediaStream: a remote stream with its video tracks.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<VideoTrack> videoTracks = new ArrayList<>();

    MediaStream() {}
}
