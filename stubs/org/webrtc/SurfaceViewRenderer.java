// Stand-in for WebRTC's SurfaceViewRenderer: an Android SurfaceView sink that reports frame sizes to its events; it draws nothing.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private RendererCommon.RendererEvents events;
    private boolean initialized;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        if (initialized) {
            throw new IllegalStateException("Already initialized");
        }
        events = rendererEvents;
        initialized = true;
        firstFrameRendered = false;
        frameWidth = 0;
        frameHeight = 0;
        frameRotation = 0;
    }

    public void setMirror(boolean mirror) {}

    public void setEnableHardwareScaler(boolean enabled) {}

    public void setScalingType(RendererCommon.ScalingType scalingType) {}

    public synchronized void release() {
        initialized = false;
        events = null;
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        if (!initialized) {
            return;
        }
        VideoFrame.Buffer buffer = frame.getBuffer();
        int width = buffer.getWidth();
        int height = buffer.getHeight();
        int rotation = frame.getRotation();
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            if (events != null) {
                events.onFirstFrameRendered();
            }
        }
        if (width != frameWidth || height != frameHeight || rotation != frameRotation) {
            frameWidth = width;
            frameHeight = height;
            frameRotation = rotation;
            if (events != null) {
                events.onFrameResolutionChanged(width, height, rotation);
            }
        }
    }
}
